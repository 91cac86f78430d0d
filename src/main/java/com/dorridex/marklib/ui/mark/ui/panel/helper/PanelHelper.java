/*
 * Declares an empty helper class with no fields or methods.
 */
package com.dorridex.marklib.ui.mark.ui.panel.helper;

public class PanelHelper {
}
