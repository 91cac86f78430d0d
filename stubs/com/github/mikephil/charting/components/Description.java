// Stand-in for MPAndroidChart's Description (com.github.mikephil.charting), written for this app; not the library.
package com.github.mikephil.charting.components;

/**
 * The chart's description corner text; this stand-in draws none, the flag is only kept.
 */
public class Description extends ComponentBase {
}
