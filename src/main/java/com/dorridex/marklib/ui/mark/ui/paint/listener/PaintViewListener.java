/*
 * Callbacks handed to the paint helper through CanvasPhotoView.setListener.
 */
package com.dorridex.marklib.ui.mark.ui.paint.listener;

public interface PaintViewListener {
	boolean clickCheckScore(String isCheckScore);

	boolean clickSetMark();

	void setMark(float x, float y);

}
