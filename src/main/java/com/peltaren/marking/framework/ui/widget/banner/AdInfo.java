/*
 * Plain mutable bean for one banner: every field starts null, and each getter returns whatever its
 * setter last stored, with no checks or copying.
 */
package com.peltaren.marking.framework.ui.widget.banner;

/**
 * One banner: its title, its image (url) and where a tap leads (url2).
 */
public class AdInfo {

    private String title;
    private String url;
    private String url2;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl2() {
        return url2;
    }

    public void setUrl2(String url2) {
        this.url2 = url2;
    }
}
