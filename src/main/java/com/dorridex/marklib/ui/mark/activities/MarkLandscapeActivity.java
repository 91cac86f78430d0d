package com.dorridex.marklib.ui.mark.activities;

/**
 * 横屏阅卷: the marking screen held in landscape (the manifest declares it with
 * screenOrientation landscape). MarkActivity.launch starts it when the landscape setting is on.
 */
public class MarkLandscapeActivity extends MarkActivity {
}
