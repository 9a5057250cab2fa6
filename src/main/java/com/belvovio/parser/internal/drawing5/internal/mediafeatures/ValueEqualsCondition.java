/*
 * Reads a float from the given FloatWithUnit once at construction, converting with the unit
 * argument 18. It matches only when the page resolution value equals that float exactly, with no
 * tolerance, so a resolution of 299.9 against 300 fails.
 */
package com.belvovio.parser.internal.drawing5.internal.mediafeatures;

import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.c.a.s.internal.mediaqueries.MediaFeature;
import com.belvovio.parser.internal.page.PageSettings;
import com.belvovio.parser.internal.cssvalue.FloatWithUnit;

public class ValueEqualsCondition extends MediaFeature {
    private float expectedValue;

    public ValueEqualsCondition(String name, Value value) {
        super(name, value);
        this.expectedValue = ((FloatWithUnit)value).getFloat((short) 18);
    }

    @Override
    public boolean matches(PageSettings pageSettings) {
        return pageSettings.getResolution().getValue() == expectedValue;
    }
}
