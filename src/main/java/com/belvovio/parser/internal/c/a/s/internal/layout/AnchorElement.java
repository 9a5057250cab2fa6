/*
 * A named point in the layout tree: getLocation returns the stored point, copyLocationTo passes it
 * to the given point's copyFrom, and isHidden is true when the name starts with an underscore.
 */
package com.belvovio.parser.internal.c.a.s.internal.layout;

import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class AnchorElement extends BaseItem {
    private PointF2 location;
    private String name;

    public final PointF2 getLocation() {
        return this.location;
    }

    public final void copyLocationTo(PointF2 point) {
        point.copyFrom(this.location);
    }

    public final String getName() {
        return this.name;
    }

    public final boolean isHidden() {
        return StringHelper.startsWith(this.name, "_");
    }
}
