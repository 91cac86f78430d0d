// Stand-in for MPAndroidChart's Legend (com.github.mikephil.charting), written for this app; not the library.
package com.github.mikephil.charting.components;

/**
 * The chart's legend; this stand-in draws none, the flag is only kept.
 */
public class Legend extends ComponentBase {
}
