/*
 * Moves the composer's current position to the point carried by a single attribute, passing each
 * coordinate separately along with a true flag. Without the attribute, execute moves nothing.
 * write passes the point attribute to writeAttribute and then writes the opcode byte.
 */
package com.belvovio.parser.internal.pcl.operators;

import com.belvovio.parser.internal.c.a.p.internal.attributes.Attribute;
import com.belvovio.parser.internal.c.a.p.internal.attributes.AttributeId;
import com.belvovio.parser.internal.pcl6.commands.Pcl6Command;
import com.belvovio.parser.internal.pcl.composer.CommandVisitor;
import com.belvovio.parser.internal.pcl.composer.Pcl6Composer;
import com.belvovio.parser.internal.c.a.p.internal.pcl.raster.PageCursor;

import java.io.DataOutput;
import java.io.IOException;

public class PointOperator extends Pcl6Command {
    public static final int OPCODE = 0x6b;

    private Attribute point;

    @Override
    public void execute(CommandVisitor visitor) {
        Pcl6Composer pcl6 = (Pcl6Composer)visitor;
        // The page layout is cast to PageCursor, so a layout of another type throws
        // ClassCastException here even when no point is set.
        PageCursor pcl5 = (PageCursor) visitor.getPageLayout();
        if (this.point != null) {
            float[] pair = asFloatPair(point);

            // X is set from the pair's first entry before Y is set from its second.
            pcl6.setX(pair[0], true);
            pcl6.setY(pair[1], true);
        }
    }

    @Override
    public String getHexCode() {
        return toHex(OPCODE);
    }

    @Override
    public void write(DataOutput dataOutput) throws IOException {
        writeAttribute(point, dataOutput);

        dataOutput.writeByte(OPCODE);
    }

    @Override
    protected void applyAttribute(Attribute attr) {
        if (attr.getId().equals(AttributeId.Point)) {
            this.point = attr;
        }
    }

    public Attribute getPoint() {
        return point;
    }

    public void setPoint(Attribute point) {
        this.point = point;
    }
}
