/*
 * Read-only bean with getters only, so its fields can only be filled by reflection, as Gson does,
 * and they stay null for keys the response lacks.
 */
package com.peltaren.marking.framework.ui.widget.banner;

/**
 * One banner of the carousel list answered by the server (Gson bean): title, image url and the
 * url a tap leads to.
 */
public class BannerVO {

    private String title;
    private String url;
    private String navigateUrl;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getNavigateUrl() {
        return navigateUrl;
    }
}
