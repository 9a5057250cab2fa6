/*
 * Matches pages whose margins have the same width-to-height ratio as a ratio given as a three-item
 * value list, which is read once at construction. The two float quotients are compared with exact
 * equality, so a 4/3 ratio matches margins of 400 by 300 but not 400 by 301.
 */
package com.belvovio.parser.internal.drawing5.internal.mediafeatures;

import com.belvovio.parser.internal.vendor.port.runtime.internal.css.TypedValue;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.ValueList;
import com.belvovio.parser.internal.c.a.s.internal.mediaqueries.MediaFeature;
import com.belvovio.parser.internal.page.PageSettings;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public class ViewRatioCondition  extends MediaFeature {

    private float ratioWidth;
    private float ratioHeight;

    public ViewRatioCondition(String name, Value value) {
        super(name, value);
        ValueList list = ObjectCasts.castTo(value, ValueList.class);
        // A value that is not a list leaves both fields at 0, making the stored ratio 0/0, which
        // is NaN, so matches returns false for every page.
        if (list != null) {
            // Items 0 and 2 hold the two numbers around the separator
            this.ratioWidth = ((TypedValue) list.getItem(0)).getFloatValue((short) 1);
            this.ratioHeight = ((TypedValue) list.getItem(2)).getFloatValue((short) 1);
        }
    }

    @Override
    public boolean matches(PageSettings pageSettings) {
        // Casting the width to float before dividing keeps the margin quotient fractional even if
        // the sizes are integers, so 400/300 gives about 1.333 instead of 1.
        return ratioWidth / ratioHeight == (float) pageSettings.getMargins().getWidth() / pageSettings.getMargins().getHeight();
    }
}
