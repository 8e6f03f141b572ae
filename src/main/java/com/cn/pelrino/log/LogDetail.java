/*
 * Plain serializable record of values logged for one reader action, such as chapter and search
 * details and display settings. Every value is a string except one boolean flag, and the class
 * holds only getters and setters.
 */
package com.cn.pelrino.log;

import java.io.Serializable;

/**
 * 日志详细记录
 */
public class LogDetail implements Serializable {

    /**
     * Fixed so serialized records stay readable after the class changes, as long as the fields
     * remain compatible.
     */
    private static final long serialVersionUID = 7331442709318960091L;
    private String cartoonlist;  //画集
    private String index;        //集数
    private String chapterId;    //章回ID
    private String keyword; 	 //搜索词
    private String size;         //字体大小比例
    private String order;        //顺序
    private String brightness;   //亮度
    /**
     * Its getter is isChecked and its setter setChecked, so the bean property derived from them is
     * named checked rather than isChecked.
     */
    private boolean isChecked;   //是否星标
    private String fenXiang;     //分享
    private String recommender;  //推荐人

    public String getCartoonlist() {
        return cartoonlist;
    }

    public void setCartoonlist(String cartoonlist) {
        this.cartoonlist = cartoonlist;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getBrightness () {
        return brightness;
    }

    public void setBrightness (String brightness) {
        this.brightness = brightness;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public String getFenXiang() {
        return fenXiang;
    }

    public void setFenXiang(String fenXiang) {
        this.fenXiang = fenXiang;
    }

    public String getRecommender() {
        return recommender;
    }

    public void setRecommender(String recommender) {
        this.recommender = recommender;
    }


}
