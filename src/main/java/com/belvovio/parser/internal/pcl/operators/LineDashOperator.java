/*
 * Turns up to three line attributes into the composer state's dash pattern, which is stored as a
 * ClipPath built from a float array. A dash style takes precedence: when it is present, a ClipPath
 * is built from it, given the optional offset, and stored. solidLine is consulted only when no
 * dash style is set, and it then clears the stored pattern. With neither attribute set, execute
 * changes nothing, and write passes style, offset and solid-line attributes to writeAttribute
 * before the opcode byte.
 */
package com.belvovio.parser.internal.pcl.operators;

import com.belvovio.parser.internal.c.a.p.internal.attributes.Attribute;
import com.belvovio.parser.internal.c.a.p.internal.attributes.AttributeId;
import com.belvovio.parser.internal.pcl6.commands.Pcl6Command;
import com.belvovio.parser.internal.c.a.p.internal.graphics2.ClipPath;
import com.belvovio.parser.internal.pcl.composer.CommandVisitor;
import com.belvovio.parser.internal.pcl.composer.Pcl6Composer;

import java.io.DataOutput;
import java.io.IOException;

public class LineDashOperator extends Pcl6Command {
    public static final int OPCODE = 0x70;

    private Attribute lineDashStyle;
    private Attribute dashOffset;
    private Attribute solidLine;

    @Override
    public void execute(CommandVisitor visitor) {
        if (this.lineDashStyle != null) {
            float[] style = asFloatArray(lineDashStyle);

            // A new ClipPath is built on each execute, so a previous dash pattern is replaced
            // rather than modified.
            ClipPath clipPath = new ClipPath(style);

            if (this.dashOffset != null) {
                // The offset is read through asInt, unlike the style values, which are read as
                // floats.
                int offset = this.asInt(this.dashOffset);
                clipPath.setDashOffset(offset);
            }

            ((Pcl6Composer)visitor).getState().setClipPath(clipPath);
        } else if (this.solidLine != null) {
            ((Pcl6Composer)visitor).getState().setClipPath((ClipPath)null); // reset
        }
    }

    @Override
    public String getHexCode() {
        return toHex(OPCODE);
    }

    @Override
    public void write(DataOutput dataOutput) throws IOException {
        writeAttribute(lineDashStyle, dataOutput);
        writeAttribute(dashOffset, dataOutput);
        writeAttribute(solidLine, dataOutput);

        dataOutput.writeByte(OPCODE);
    }

    @Override
    protected void applyAttribute(Attribute attr) {
        // Setting solidLine does not stop a dash style from taking effect, because execute checks
        // solidLine only when the style is absent.
        if (attr.getId().equals(AttributeId.LineDashStyle)) {
            this.lineDashStyle = attr;
        }

        if (attr.getId().equals(AttributeId.DashOffset)) {
            this.dashOffset = attr;
        }

        if (attr.getId().equals(AttributeId.SolidLine)) {
            this.solidLine = attr;
        }
    }

    public Attribute getLineDashStyle() {
        return lineDashStyle;
    }

    public void setLineDashStyle(Attribute lineDashStyle) {
        this.lineDashStyle = lineDashStyle;
    }

    public Attribute getDashOffset() {
        return dashOffset;
    }

    public void setDashOffset(Attribute dashOffset) {
        this.dashOffset = dashOffset;
    }

    public Attribute getSolidLine() {
        return solidLine;
    }

    public void setSolidLine(Attribute solidLine) {
        this.solidLine = solidLine;
    }
}
