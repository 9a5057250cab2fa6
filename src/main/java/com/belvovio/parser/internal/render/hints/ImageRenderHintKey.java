package com.belvovio.parser.internal.render.hints;

import com.belvovio.parser.internal.c.a.e.internal.bytes.ColorMap;
import com.belvovio.parser.internal.c.a.e.internal.bytes.ColorTransform;

import java.awt.RenderingHints;
import java.util.Map;

/**
 * Key for a rendering hint.
 */
public final class ImageRenderHintKey extends RenderingHints.Key {

    private String label;

    /**
     * Initializes a new instance of the {@link ImageRenderHintKey} class.
     *
     * @param keyInt The key identifier.
     * @param label The label.
     */
    public ImageRenderHintKey(int keyInt, String label) {
        // RenderingHints.Key requires a distinct id within the same subclass, so two instances
        // built with the same keyInt would clash.
        super(keyInt);
        this.label = label;
    }

    /**
     * Returns if the specified object is valid for the values of this key.
     *
     * @param val The object to be tested for validity.
     * @return True if {@code val} is valid, false otherwise.
     */
    @Override
    public boolean isCompatibleValue(Object val) {
        // Key id 1 accepts a Map, a ColorMap or a ColorTransform, and key id 3 accepts only a
        // Boolean. Any other id rejects every value, so a new id needs its own branch here.
        if (this.intKey() == 1 && (val instanceof Map || val instanceof ColorMap)) {
            return true;
        }
        if (this.intKey() == 1 && val instanceof ColorTransform) {
            return true;
        }
        if (this.intKey() == 3 && val instanceof Boolean) {
            return true;
        }
        return false;
    }
}
