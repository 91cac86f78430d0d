/*
 * Contract for two loading indicators: a full-page loading state that can switch to a network
 * error, and a local loading indicator with a text and a cancelable flag.
 */
package com.peltaren.marking.framework.ui.loadingview;

public interface IPageLoading {

    void setShowPageLoading(boolean showPageLoading);

    void showPageLoading();

    boolean isPageLoading();

    void stopPageLoading();

    void showNetworkError();

    void showNetworkErrorWithRefresh();

    void setLocalLoadingCancelable(boolean isLocalLoadingCancelable);

    void showLocalLoading(String desLoadingText);

    boolean isLocalLoading();

    void stopLocalLoading();
}
