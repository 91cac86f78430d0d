/*
 * Returns twelve cell labels for a panel type: ten score steps, then 满分 and 零分, so the grid has
 * the same shape in every mode. Arrays.asList gives a fixed-size list, so callers cannot add or
 * remove cells.
 */
package com.dorridex.marklib.ui.mark.ui.panel.model;

import com.dorridex.marklib.ui.set.panellist.PanelListType;

import java.util.Arrays;
import java.util.List;

/**
 * The cells of the score panel grid for each panel type: digits for DEFAULT, "+n" for ADD and
 * "-n" for REDUCE, each with 满分 and 零分.
 */
public class PanelText {

    public static List<String> getText(PanelListType type) {
        if (type == PanelListType.ADD) {
            return Arrays.asList("+0.5", "+1", "+2", "+3", "+4", "+5", "+6", "+7", "+8", "+9", "满分", "零分");
        } else if (type == PanelListType.REDUCE) {
            return Arrays.asList("-0.5", "-1", "-2", "-3", "-4", "-5", "-6", "-7", "-8", "-9", "满分", "零分");
        }
        // DEFAULT, and a null type, fall through to plain digits with 0.5 placed after 9.
        return Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9", "0.5", "满分", "零分");
    }
}
