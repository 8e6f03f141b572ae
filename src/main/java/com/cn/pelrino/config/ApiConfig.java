/*
 * Holds the server base address and the agreement page address as mutable statics.
 */
package com.cn.pelrino.config;

public class ApiConfig {

    public static String BASE_URL = "http://api.reader.example";

    public static String AGREEMENT_URL = "http://api.reader.example/agreement.html";

}
