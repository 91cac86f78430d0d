/*
 * Maps each product tag string used by PlugManager to the plugin id its calls are dispatched to;
 * lookups scan values() in order and compare with equals.
 */
package com.peltaren.marking.framework.plugactivator;

public enum ProductTag {
    ZXB("zxb", IPlugRules.PAPER_ID),
    ZYZX("zyzx", IPlugRules.ASSIGNMENT_ID),
    RQ("rq", IPlugRules.MASTER_ID),
    KDKT("kdkt", IPlugRules.POCKET_ID),
    ZPG("zpg", IPlugRules.ZPG_ID),
    ZZXX("zzxx", IPlugRules.STUDY_ID),
    TFB("tfb", IPlugRules.TFB_ID);

    private String value;
    private int plugId;

    ProductTag(String value, int plugId) {
        this.value = value;
        this.plugId = plugId;
    }

    public String getValue() {
        return value;
    }

    public int getPlugId() {
        return plugId;
    }
}
