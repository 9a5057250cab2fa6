/*
 * Abstract base for a named shape with an origin point, a visibility flag, a font family and an
 * optional clip path; subclasses supply getBounds. Both constructors and copyOriginTo write into
 * the private origin PointF2 rather than replacing it.
 */
package com.belvovio.parser.internal.c.a.s.internal.layout;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;

public abstract class NamedShape extends BaseItem {
    private String name;

    private PointF2 origin = PointF2.Empty.copy();
    private boolean visible = true;
    private String fontFamily = StringHelper.Empty;
    private BlockElement clipPath = null;
    private boolean hasClipPath = false;

    protected NamedShape(PointF2 origin, String name) {
        origin.copyTo(this.origin);
        this.name = name;
    }

    /**
     * Leaves name null and origin at its initial copy of PointF2.Empty.
     */
    protected NamedShape() {
    }

    public final PointF2 getOrigin() {
        return origin;
    }

    public final void copyOriginTo(PointF2 value) {
        value.copyTo(origin);
    }

    public abstract RectangleF2 getBounds();

    public final String getName() {
        return name;
    }

    public final boolean isVisible() {
        return visible;
    }

    public final void setFontFamily(String value) {
        fontFamily = value;
    }

    public final BlockElement getClipPath() {
        return clipPath;
    }

    public final void setClipPath(BlockElement value) {
        // hasClipPath is derived here, so passing null clears both fields together.
        clipPath = value;
        hasClipPath = clipPath != null;
    }
}
