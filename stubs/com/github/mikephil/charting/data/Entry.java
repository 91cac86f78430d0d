// Stand-in for MPAndroidChart's Entry (com.github.mikephil.charting), written for this app; not the library.
package com.github.mikephil.charting.data;

/**
 * One data point: x, y and any object the app attaches.
 */
public class Entry {
    /**
     * x and y are fixed here; the library's Entry also has setX and setY.
     */
    private float x;
    private float y;
    private Object data;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public Entry(float x, float y, Object data) {
        this(x, y);
        this.data = data;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
