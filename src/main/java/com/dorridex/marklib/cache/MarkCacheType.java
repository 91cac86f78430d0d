/*
 * Concrete CacheType whose Builder creates MarkCacheType instances, plus the PanelListSetInfo
 * class name to pass to setType as the data class.
 */
package com.dorridex.marklib.cache;

import com.dorridex.marklib.cache.cache.CacheType;
import com.dorridex.marklib.ui.set.bean.PanelListSetInfo;

public class MarkCacheType extends CacheType {

    public static String  PANLE_LIST_SET = getPackageName(PanelListSetInfo.class);
    public static class Builder extends BaseBuilder<MarkCacheType> {
        public Builder() {
            mCacheType = new MarkCacheType();
        }
    }
    public MarkCacheType( ) {
    }
}
