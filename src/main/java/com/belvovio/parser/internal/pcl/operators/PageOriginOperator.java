/*
 * Moves the current page origin to an absolute point: when run, it reads a float pair from its
 * attribute, stores it as the page origin and flags the composer modified. write emits the
 * attribute, then the operator byte.
 */
package com.belvovio.parser.internal.pcl.operators;

import com.belvovio.parser.internal.c.a.p.internal.attributes.Attribute2;
import com.belvovio.parser.internal.c.a.p.internal.attributes.AttributeType;
import com.belvovio.parser.internal.pcl.composer.CommandVisitor;
import com.belvovio.parser.internal.pcl.composer.Pcl6Composer;
import com.belvovio.parser.internal.pcl6.commands.Pcl6Command;

import java.awt.geom.Point2D;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Page origin #117
 * <p>
 * Sets the origin of the coordinate system of the current page.
 */
public class PageOriginOperator extends Pcl6Command {
    public static final int OPERATOR_CODE = 117;
    private Attribute2 pageOrigin;

    @Override
    public void execute(CommandVisitor visitor) {

        Pcl6Composer composer = ((Pcl6Composer) visitor);
        if (pageOrigin != null) {
            // Index 0 is x and 1 is y; unlike PageAngleOperator the new value replaces the old
            // one, so origin (100, 200) followed by (10, 20) leaves (10, 20), not (110, 220).
            float[] origin = asFloatPair(pageOrigin);
            float x = origin[0];
            float y = origin[1];
            // A new Point2D.Float is built from the two floats, so the page does not hold the
            // array returned by asFloatPair.
            composer.getGraphicsState().getPage().setOrigin(new Point2D.Float(x, y));
            // Flagged only when the attribute exists; without it execute changes nothing.
            composer.setModified(true);
        }
    }

    @Override
    public String toHexString() {
        return toHex(OPERATOR_CODE);
    }

    @Override
    public void write(DataOutput output) throws IOException {
        writeAttribute(pageOrigin, output);

        output.writeByte(OPERATOR_CODE);
    }


    @Override
    protected void applyAttribute(Attribute2 attribute) {
        if (attribute.getType().equals(AttributeType.PageOrigin)) {
            pageOrigin = attribute;
        }
    }

    public Attribute2 getPageOrigin() {
        return pageOrigin;
    }

    public void setPageOrigin(Attribute2 pageOrigin) {
        this.pageOrigin = pageOrigin;
    }
}
