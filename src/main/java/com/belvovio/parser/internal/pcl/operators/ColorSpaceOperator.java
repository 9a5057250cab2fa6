/*
 * Holds up to three attributes gathered through applyAttribute. When executed against a
 * Pcl6Composer, it stores the chosen color space and, optionally, a palette in the composer's
 * state. The palette step runs only inside the colorSpace branch and reads back the color space
 * just stored, so a palette depth or palette data given without a color space is ignored. write
 * passes the attributes to writeAttribute in a fixed order and then writes the opcode byte.
 */
package com.belvovio.parser.internal.pcl.operators;

import com.belvovio.parser.internal.c.a.p.internal.attributes.Attribute;
import com.belvovio.parser.internal.c.a.p.internal.attributes.AttributeId;
import com.belvovio.parser.internal.c.a.p.internal.attributes.ByteArrayAttribute;
import com.belvovio.parser.internal.c.a.p.internal.attributes.IntegerAttribute;
import com.belvovio.parser.internal.pcl6.commands.Pcl6Command;
import com.belvovio.parser.internal.c.a.p.internal.palette.BitDepth;
import com.belvovio.parser.internal.c.a.p.internal.palette.FontTableFactory;
import com.belvovio.parser.internal.c.a.p.internal.palette.GrayPalette;
import com.belvovio.parser.internal.pcl.composer.CommandVisitor;
import com.belvovio.parser.internal.pcl.composer.Pcl6Composer;
import com.belvovio.parser.internal.pcl.document.ColorSpace;

import java.io.DataOutput;
import java.io.IOException;

public class ColorSpaceOperator extends Pcl6Command {
    public static final int OPCODE = 0x6a;

    private Attribute colorSpace;
    private Attribute paletteDepth;
    private Attribute paletteData;

    @Override
    public void execute(CommandVisitor visitor) {
        // The cast assumes the visitor is a Pcl6Composer; any other CommandVisitor makes this
        // throw ClassCastException.
        Pcl6Composer pcl6 = (Pcl6Composer)visitor;

        if (this.colorSpace != null) {
            // The attribute is cast to IntegerAttribute, so a color space carried by another
            // attribute type fails here with ClassCastException.
            int colorSpaceValue = ((IntegerAttribute)colorSpace).getValue();
            if (colorSpaceValue == ColorSpace.Gray.getCode()) {
                pcl6.getState().setColorSpace(ColorSpace.Gray);
            } else if (colorSpaceValue == ColorSpace.RGB.getCode()) {
                pcl6.getState().setColorSpace(ColorSpace.RGB);
            } else {
                // Any code other than the Gray and RGB codes aborts execution before any palette
                // is applied.
                throw new UnsupportedOperationException("Colorspaces other than Gray nad RGB are currently unsupported.");
            }

            if (this.paletteDepth != null) {
                int depth = ((IntegerAttribute)paletteDepth).getValue();
                // The depth value is used directly as an index into BitDepth.getValues(), so depth
                // 1 picks the second entry and a value outside the array's range throws
                // ArrayIndexOutOfBoundsException.
                BitDepth bitDepth = BitDepth.getValues()[depth];

                if (this.paletteData != null) {
                    byte[] data = ((ByteArrayAttribute)paletteData).getValue();
                    GrayPalette grayPalette = FontTableFactory.createPalette(bitDepth.getBits(), pcl6.getState().getColorSpace(), data);
                    pcl6.getState().setPalette(grayPalette);
                }
            }
        }
    }

    @Override
    public String getHexCode() {
        return toHex(OPCODE);
    }

    @Override
    public void write(DataOutput dataOutput) throws IOException {
        // This call order fixes the layout of the output: color space, palette depth and palette
        // data, followed by the opcode.
        writeAttribute(colorSpace, dataOutput);
        writeAttribute(paletteDepth, dataOutput);
        writeAttribute(paletteData, dataOutput);

        dataOutput.writeByte(OPCODE);
    }

    @Override
    protected void applyAttribute(Attribute attr) {
        // Each check is independent, so a matching attribute replaces an earlier one with the same
        // id, and ids that match none of the three are dropped.
        if (attr.getId().equals(AttributeId.ColorSpace)) {
            this.colorSpace = attr;
        }

        if (attr.getId().equals(AttributeId.PaletteDepth)) {
            this.paletteDepth = attr;
        }

        if (attr.getId().equals(AttributeId.PaletteData)) {
            this.paletteData = attr;
        }
    }

    public Attribute getColorSpace() {
        return colorSpace;
    }

    public void setColorSpace(Attribute colorSpace) {
        this.colorSpace = colorSpace;
    }

    public Attribute getPaletteDepth() {
        return paletteDepth;
    }

    public void setPaletteDepth(Attribute paletteDepth) {
        this.paletteDepth = paletteDepth;
    }

    public Attribute getPaletteData() {
        return paletteData;
    }

    public void setPaletteData(Attribute paletteData) {
        this.paletteData = paletteData;
    }
}
