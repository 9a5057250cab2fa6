/*
 * When execute runs, copies a single pen-width attribute, read as a float, into the composer
 * state's line width; with no attribute set, the width is left alone. write passes the attribute
 * to writeAttribute before the opcode byte.
 */
package com.belvovio.parser.internal.pcl.operators;

import com.belvovio.parser.internal.c.a.p.internal.attributes.Attribute;
import com.belvovio.parser.internal.c.a.p.internal.attributes.AttributeId;
import com.belvovio.parser.internal.pcl6.commands.Pcl6Command;
import com.belvovio.parser.internal.pcl.composer.CommandVisitor;
import com.belvovio.parser.internal.pcl.composer.Pcl6Composer;

import java.io.DataOutput;
import java.io.IOException;

public class PenWidthOperator extends Pcl6Command {
    public static final int OPCODE = 0x7a;

    private Attribute penWidth;

    @Override
    public void execute(CommandVisitor visitor) {
        if (penWidth != null) {
            // The width is passed on as read, with no scaling by the transform at this point.
            float v = asFloat(penWidth);

            ((Pcl6Composer)visitor).getState().setLineWidth(v);
        }
    }

    @Override
    public String getHexCode() {
        return toHex(OPCODE);
    }

    @Override
    public void write(DataOutput dataOutput) throws IOException {
        writeAttribute(penWidth, dataOutput);

        dataOutput.writeByte(OPCODE);
    }

    @Override
    protected void applyAttribute(Attribute attr) {
        // Other ids are ignored, and a second PenWidth attribute replaces the first.
        if (attr.getId().equals(AttributeId.PenWidth)) {
            this.penWidth = attr;
        }
    }

    public Attribute getPenWidth() {
        return penWidth;
    }

    public void setPenWidth(Attribute penWidth) {
        this.penWidth = penWidth;
    }
}
