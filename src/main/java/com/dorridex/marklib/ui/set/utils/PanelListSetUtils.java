/*
 * Reads and writes panel list marking settings. A step length and a list of preferred scores are
 * bundled into PanelListSetInfo and stored through CacheManage under a caller-built key.
 * getCacheId and getCacheIdNew build that key by adding question info to a base id. The boolean
 * and mode switches live in PreferencesUtil under the KEY_ constants. Each of those switches reads
 * false when unset, and the panel type falls back to PanelListType.DEFAULT.
 */
package com.dorridex.marklib.ui.set.utils;

import com.peltaren.marking.framework.utils.PreferencesUtil;
import com.dorridex.marklib.cache.MarkCacheType;
import com.dorridex.marklib.cache.cache.CacheManage;
import com.dorridex.marklib.cache.cache.CacheType;
import com.dorridex.marklib.cache.utils.TypeUtils;
import com.dorridex.marklib.ui.mark.bean.MarkInfo;
import com.dorridex.marklib.ui.mark.bean.MarkInfoNew;
import com.dorridex.marklib.ui.set.bean.PanelListSetInfo;
import com.dorridex.marklib.ui.set.panellist.PanelListType;

import java.util.ArrayList;

public class PanelListSetUtils {


    /**
     * 是否自动提交试卷
     */
    public static final String KEY_AUTO_COMMIT = "key_auto_commit";

    /**
     * 当前平板评卷显示模式
     */
    public static final String KEY_PANEL_TYPE = "key_panel_type";

    /**
     * 手动切换横竖屏
     */
    public static final String KEY_LANDSCAPE = "key_landscape";

    public static final String KEY_STEP_LENGTH = "key_step_length";

    public static final String KEY_LIKE_SCORE = "key_like_score";

    public static final String KEY_PAPER_TOPIC_ID = "key_paper_topic_id";

    /**
     * 反序评卷
     */
    public static final String KEY_INVERTED_ORDER = "key_invert_order";

    /**
     * 是否0分优先
     */
    public static final String KEY_ZERO_FULL_BEFORE = "key_zero_full_before";

    public static final String KEY_MAX_SCORE = "key_max_score";

    /**
     * Returns null when nothing is cached or when the lookup or cast throws. Callers must handle
     * null rather than getting a default PanelListSetInfo.
     */
    public static PanelListSetInfo getCacheData(String key) {
        PanelListSetInfo bean = null;
        // The same type is built in setCacheData, so a save and a later read target the same cache
        // category.
        CacheType type = TypeUtils.build(MarkCacheType.PANLE_LIST_SET, "panel_list_set");
        try {
            bean = (PanelListSetInfo) CacheManage.getInstance().getDataByType(key, type, 5184000L);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bean;
    }

    public static  void setCacheData(String key, float curStepLength, ArrayList<String> likeScoreList) {

        // Each save builds a fresh bean, so both fields are replaced together under the key.
        PanelListSetInfo bean = new PanelListSetInfo();

        bean.setStepLength(curStepLength);

        bean.setLikeScore(likeScoreList);

        CacheType type = TypeUtils.build(MarkCacheType.PANLE_LIST_SET, "panel_list_set");

        CacheManage.getInstance().saveOrReplaceData(key, bean, type);
    }

    /**
     * A null base id gives "" instead of null. Otherwise the topic number is appended when
     * present, e.g. "abc" with topic "3" gives "abc3"; without a topic the base id is returned
     * unchanged.
     */
    public static String getCacheId(String cacheId, MarkInfo markInfo) {
        if(cacheId != null) {
            //加上题号
            if(markInfo != null && markInfo.getTopicNum() != null)
                cacheId += markInfo.getTopicNum();
        }else {
            return "";
        }
        return cacheId;
    }

    /**
     * The index list is appended by string concatenation, so the key uses its string form; as with
     * getCacheId, a null base id gives "".
     */
    public static String getCacheIdNew(String cacheId, MarkInfoNew markInfo) {
        if(cacheId != null) {
            //加上题号列表
            if(markInfo != null && markInfo.getResult().getBaseInfo().getIndexList() != null)
                cacheId += markInfo.getResult().getBaseInfo().getIndexList();
        }else {
            return "";
        }
        return cacheId;
    }

    public static boolean isAutoCommit(){
        return PreferencesUtil.getBoolean(KEY_AUTO_COMMIT, false);
    }

    public static PanelListType getPanelListType() {
        // The stored string is mapped back to an enum through PanelListType.getType, and the
        // default is DEFAULT's own string.
        return PanelListType.getType(PreferencesUtil.getString(KEY_PANEL_TYPE, PanelListType.DEFAULT.getType()));
    }

    public static boolean isLandscape() {
        return PreferencesUtil.getBoolean(KEY_LANDSCAPE,false);
    }

    public static boolean isInvertOrder() {
        return PreferencesUtil.getBoolean(KEY_INVERTED_ORDER,false);
    }

    public static boolean isZeroFullBefore() {
        return PreferencesUtil.getBoolean(KEY_ZERO_FULL_BEFORE, false);
    }
}
