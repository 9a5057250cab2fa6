/*
 * Rotates the current page by a relative angle: when run, it adds the attribute's integer to the
 * page's stored angle and marks the composer modified. write emits the attribute, then the
 * operator byte.
 */
package com.belvovio.parser.internal.pcl.operators;

import com.belvovio.parser.internal.c.a.p.internal.attributes.Attribute2;
import com.belvovio.parser.internal.c.a.p.internal.attributes.AttributeType;
import com.belvovio.parser.internal.pcl.composer.CommandVisitor;
import com.belvovio.parser.internal.pcl.composer.Pcl6Composer;
import com.belvovio.parser.internal.pcl6.commands.Pcl6Command;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Page angle #118
 * <p>
 * Rotates the coordinate system of the current page by the given angle.
 */
public class PageAngleOperator extends Pcl6Command {
    public static final int OPERATOR_CODE = 118;
    private Attribute2 pageAngle;

    @Override
    public void execute(CommandVisitor visitor) {
        Pcl6Composer composer = ((Pcl6Composer) visitor);
        if (pageAngle != null) {
            int angle = asInt(pageAngle);
            int oldAngle = composer.getGraphicsState().getPage().getAngle();
            // The angle accumulates rather than replaces: a page at 90 given 90 ends at 180, and
            // one at 270 given 180 ends at 450, as no wrap at 360 is applied here.
            composer.getGraphicsState().getPage().setAngle(oldAngle + angle);
            // Modified is flagged only when an angle attribute was present.
            composer.setModified(true);
        }
    }

    @Override
    public String toHexString() {
        return toHex(OPERATOR_CODE);
    }

    @Override
    public void write(DataOutput output) throws IOException {
        writeAttribute(pageAngle, output);

        output.writeByte(OPERATOR_CODE);
    }

    
    @Override
    protected void applyAttribute(Attribute2 attribute) {
        // Other types are ignored; a later PageAngle replaces an earlier one before execute.
        if (attribute.getType().equals(AttributeType.PageAngle)) {
            pageAngle = attribute;
        }
    }

    public Attribute2 getPageAngle() {
        return pageAngle;
    }

    public void setPageAngle(Attribute2 pageAngle) {
        this.pageAngle = pageAngle;
    }
}
