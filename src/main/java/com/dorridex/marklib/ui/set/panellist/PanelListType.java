/*
 * Each constant carries the prefix that is written before a score, and getType(String) maps a
 * prefix back to its constant by scanning values().
 */
package com.dorridex.marklib.ui.set.panellist;

import android.text.TextUtils;

/**
 * Scoring type of the score panel. getType() is the prefix written before a score: "" for plain
 * scores, "+" for click-to-add and "-" for click-to-reduce.
 */
public enum PanelListType {

    DEFAULT(""),
    ADD("+"),
    REDUCE("-");

    private final String mType;

    PanelListType(String type) {
        this.mType = type;
    }

    public String getType() {
        return mType;
    }

    /**
     * The type whose prefix is type; null or an unknown prefix gives DEFAULT.
     */
    public static PanelListType getType(String type) {
        for (PanelListType panelListType : values()) {
            // None of the prefixes is null, so a null argument matches nothing and reaches
            // DEFAULT; "" matches DEFAULT directly.
            if (TextUtils.equals(panelListType.mType, type)) {
                return panelListType;
            }
        }
        // For example "*" also gives DEFAULT.
        return DEFAULT;
    }
}
