/*
 * Reads a float from the given value once, converting with the unit argument 18, and matches pages
 * whose resolution value is at most that number. The cast to FloatWithUnit means a value of any
 * other type fails at construction with a ClassCastException.
 */
package com.belvovio.parser.internal.drawing5.internal.mediafeatures;

import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.c.a.s.internal.mediaqueries.MediaFeature;
import com.belvovio.parser.internal.page.PageSettings;
import com.belvovio.parser.internal.cssvalue.FloatWithUnit;

public class MaxValueCondition extends MediaFeature {
    private float maxValue;

    public MaxValueCondition(String name, Value value) {
        super(name, value);
        this.maxValue = ((FloatWithUnit)value).getFloat((short) 18);
    }

    @Override
    public boolean matches(PageSettings pageSettings) {
        return pageSettings.getResolution().getValue() <= maxValue;
    }
}
