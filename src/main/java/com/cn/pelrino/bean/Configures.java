package com.cn.pelrino.bean;

/**
 * Holds app configuration: upgrade details for Android, namely a version string and a link, and
 * feature switches.
 */
public class Configures {

    public class Android {
        public String ver; // APP版本
        public String url; // APP链接
    }

    public class Upgrade {
        public Android android;
    }
    public Upgrade upgrade;


    public class Functions {
        public int auto_reading =1;
        /**
         * Auto reading is on only when auto_reading is exactly 1, which is its default.
         */
        public boolean autoReading() {
            return auto_reading == 1;
        }
    }
    public Functions functions;



}
