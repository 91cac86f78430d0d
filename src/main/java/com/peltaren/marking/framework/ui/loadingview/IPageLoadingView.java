/*
 * Adds a retry entry point, tryRefreshAgain, to the page loading contract.
 */
package com.peltaren.marking.framework.ui.loadingview;

public interface IPageLoadingView extends IPageLoading
{
    void tryRefreshAgain();
}
