/*
 * Converts the two animation-play-state keywords to AnimationPlayState values and back. Parsing
 * goes through the normalized text's table index, and formatting goes through getValue.
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.vendor.html.engine.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.vendor.html.engine.internal.collections.ElementTypeTable;
import com.belvovio.parser.internal.vendor.html.engine.internal.values.AnimationPlayState;
import com.belvovio.parser.internal.vendor.html.engine.internal.util.StringUtils;

class AnimationPlayStateConverter extends CssEnumConverter<AnimationPlayState> {
    /**
     * Index 0 is "running" and index 1 is "paused", matching the values format expects.
     */
    private static final ElementTypeTable lookup = new ElementTypeTable("running", "paused");

    @Override
    public String format(AnimationPlayState value) {
        switch (value.getValue()) {
            case 0:
                return "running";
            case 1:
                return "paused";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, AnimationPlayState[] result) {
        switch (lookup.indexOf(StringUtils.normalize(text))) {
            case 0:
                result[0] = AnimationPlayState.RUNNING;
                return true;
            case 1:
                result[0] = AnimationPlayState.PAUSED;
                return true;
            default:
                // Other text returns false without touching result[0].
                return false;
        }
    }
}
