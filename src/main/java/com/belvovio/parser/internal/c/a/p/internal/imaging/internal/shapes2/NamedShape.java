/*
 * An element with a fixed name and a position that it keeps in its own point object. When visited
 * it reports itself as a named shape, and TransformCalculator counts only its position as a
 * zero-size point. A leading underscore in the name marks it as hidden.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.PointF3;
import com.belvovio.parser.internal.vendor.shared.core.internal.imaging.internal.util.StringUtils;
import com.belvovio.parser.internal.vendor.shared.core.internal.system.TypeMarker;

@TypeMarker
public class NamedShape extends ChildItem {
    private final String name;
    private PointF3 position = PointF3.ZERO.copy();

    public NamedShape(PointF3 position, String name) {
        // Copies into the field's own point, so later changes to the caller's point do not move
        // this shape.
        position.copyTo(this.position);
        this.name = name;
    }

    @Override
    public void accept(ElementVisitor visitor) {
        if (isVisible()) {
            visitor.visitNamedShape(this);
        }
    }

    public PointF3 getPosition() {
        return this.position;
    }

    /**
     * Copies the given point into the stored position, which makes this act as a setter.
     */
    public void copyPositionTo(PointF3 position) {
        position.copyTo(this.position);
    }

    public String getName() {
        return this.name;
    }

    public boolean isHidden() {
        return StringUtils.startsWith(this.name, "_");
    }
}
