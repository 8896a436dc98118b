/*
 * Lists the server base addresses the app can target, each paired with a short label returned by
 * getType.
 */
package com.garneno.logistics.qsy.utils;

public enum UrlsType {
    ADMIN("http://logistics.example/jzt-mdsl-web/", "admin"),
    ADMIN_45("http://admin45.example//jzt-mdsl-web/", "prepare_46"),
    PREPARE("http://prepare.example//jzt-mdsl-web/", "prepare"),
    DEV_48("http://10.3.5.48:8080//jzt-mdsl-web/", "dev_48"),
    TEST_45("http://10.3.5.45:2023/jzt-mdsl-web/", "45");
    private String type;
    private String url;

    /**
     * Takes the address first and the label second, the reverse of the field order and of
     * toString's output.
     */
    private UrlsType(String url, String type) {
        this.url = url;
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "UrlsType{" +
                "type='" + type + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
