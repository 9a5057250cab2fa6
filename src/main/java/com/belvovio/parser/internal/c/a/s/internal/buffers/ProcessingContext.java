/*
 * Mutable settings object that carries a callback, a color space, bits per component, a filter, a
 * palette and horizontal and vertical resolutions from the code that fills it to the code that
 * reads it. Only the callback setter validates its input.
 */
package com.belvovio.parser.internal.c.a.s.internal.buffers;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.render.callbacks.IndexMap;
import com.belvovio.parser.internal.render.callbacks.Marker;
import com.belvovio.parser.internal.render.callbacks.Tag;

public class ProcessingContext {

    private PixelFormat2 callback;
    private IndexMap colorSpace;
    private int bitsPerComponent;
    private Tag filter;
    private Marker palette;
    private int xResolution;
    private int yResolution;

    public PixelFormat2 getCallback() {
        return callback;
    }

    /**
     * Rejects null with ArgumentNullException, so once a callback is set getCallback cannot return
     * null; before the first set it returns null.
     */
    public void setCallback(PixelFormat2 value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        callback = value;
    }

    public void setColorSpace(IndexMap value) {
        colorSpace = value;
    }

    public int getBitsPerComponent() {
        return bitsPerComponent;
    }

    /**
     * Stored as given with no range check, so zero or negative values pass through.
     */
    public void setBitsPerComponent(int value) {
        bitsPerComponent = value;
    }

    public void setFilter(Tag value) {
        filter = value;
    }

    public Marker getPalette() {
        return palette;
    }

    public void setPalette(Marker value) {
        palette = value;
    }

    public int getXResolution() {
        return xResolution;
    }

    public void setXResolution(int value) {
        xResolution = value;
    }

    public int getYResolution() {
        return yResolution;
    }

    public void setYResolution(int value) {
        yResolution = value;
    }
}
