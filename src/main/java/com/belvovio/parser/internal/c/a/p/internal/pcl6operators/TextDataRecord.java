/*
 * Draws a run of text by handing a TextData integer array, plus optional per-character X and Y
 * spacing arrays, to the composer's drawText. execute needs TextData; a spacing array whose
 * attribute is absent is passed as null. The visitor is cast to Pcl6Composer, so drawing works
 * only with that visitor type. write emits the three attributes and then the operator byte.
 * toString rebuilds the same characters for display and prints each code to standard output.
 */
package com.belvovio.parser.internal.c.a.p.internal.pcl6operators;

import com.belvovio.parser.internal.c.a.p.internal.attributes.Attribute2;
import com.belvovio.parser.internal.c.a.p.internal.attributes.AttributeName;
import com.belvovio.parser.internal.pcl.composer.CommandVisitor;
import com.belvovio.parser.internal.pcl.composer.Pcl6Composer;
import com.belvovio.parser.internal.pcl6.commands.Pcl6Command;

import java.io.DataOutput;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class TextDataRecord extends Pcl6Command {
    public static final int OPCODE = 0xA8;
    /**
     * Holds the code points of the text; this is the only attribute that execute requires.
     */
    private Attribute2 textData;
    /**
     * Optional; when null, no X spacing array reaches drawText.
     */
    private Attribute2 xSpacingData;
    private Attribute2 ySpacingData;

    @Override
    public void execute(CommandVisitor visitor) {
        if (this.textData != null) {
            int[] data = this.asIntArray(this.textData);
            char[] text = new char[data.length];
            for (int i = 0; i < data.length; i++) {
                // The cast keeps the low 16 bits, so 0x1F600 becomes the char 0xF600, while values
                // up to 0xFFFF pass unchanged.
                text[i] = (char)data[i];
            }
            // The spacing arrays stay null unless their attribute was applied, and drawText
            // receives them as they are, with false as its last argument.
            int[] x = null;
            if (this.xSpacingData != null) {
                x = this.asIntArray(this.xSpacingData);
            }
            int[] y = null;
            if (this.ySpacingData != null) {
                y = this.asIntArray(this.ySpacingData);
            }
            ((Pcl6Composer)visitor).drawText(text, x, y, false);
        }
    }

    @Override
    public String code() {
        return toHex(OPCODE);
    }

    @Override
    public void write(DataOutput writer) throws IOException {
        writeAttribute(this.textData, writer);
        writeAttribute(this.xSpacingData, writer);
        writeAttribute(this.ySpacingData, writer);
        // Same value as OPCODE, written last after the three attributes.
        writer.writeByte(0xA8);
    }

    @Override
    protected void applyAttribute(Attribute2 attribute) {
        // Names other than these three are ignored, and a repeated name replaces the earlier
        // value.
        if (attribute.getName().equals(AttributeName.TextData)) {
            this.textData = attribute;
        } else if (attribute.getName().equals(AttributeName.XSpacingData)) {
            this.xSpacingData = attribute;
        } else if (attribute.getName().equals(AttributeName.YSpacingData)) {
            this.ySpacingData = attribute;
        }
    }

    @Override
    public String toString() {
        // Besides building the string, this prints a divider, each code point followed by "|" on
        // its own line, and a closing divider to System.out, so every call produces console
        // output. With no TextData it returns an empty string and prints nothing.
        if (this.textData != null) {
            int[] codePoints = this.asIntArray(this.textData);
            char[] text = new char[codePoints.length];
            System.out.println("-----------------------------------------------------------------------------------------------------");
            for (int i = 0; i < codePoints.length; i++) {
                System.out.println(codePoints[i] + "|");
                // Applies the same 16-bit truncation as execute.
                text[i] = (char)(codePoints[i]);
            }
            System.out.println();
            System.out.println("-----------------------------------------------------------------------------------------------------");
            return new String(text);
        }
        return "";
    }

    public Attribute2 getTextData() {
        return textData;
    }

    public void setTextData(Attribute2 textData) {
        this.textData = textData;
    }

    public Attribute2 getXSpacingData() {
        return this.xSpacingData;
    }

    public void setXSpacingData(Attribute2 attribute) {
        this.xSpacingData = attribute;
    }

    public Attribute2 getYSpacingData() {
        return ySpacingData;
    }

    public void setYSpacingData(Attribute2 ySpacingData) {
        this.ySpacingData = ySpacingData;
    }

    /**
     * A stand-alone routine that prints little-endian short and float conversions made with
     * ByteBuffer; it reads and changes no record state.
     */
    public static void main(String[] args) {
        ByteBuffer s = ByteBuffer.wrap(new byte[]{0x3E, 0x01}).order(ByteOrder.LITTLE_ENDIAN);
        System.out.println(s.getShort());

        ByteBuffer shi = ByteBuffer.wrap(new byte[2]).order(ByteOrder.LITTLE_ENDIAN);
        shi.putShort((short)181);
        byte[] b = shi.array();


        System.out.println(Integer.toHexString(b[0])+" "+Integer.toHexString(b[1]));
        System.out.println(Integer.toHexString(1200));

        ByteBuffer f = ByteBuffer.wrap(new byte[]{0x00, 0x00, (byte)0xC8, 0x42}).order(ByteOrder.LITTLE_ENDIAN);
        System.out.println(f.getFloat());

        ByteBuffer fhi = ByteBuffer.wrap(new byte[4]).order(ByteOrder.LITTLE_ENDIAN);
        fhi.putFloat(3000f);
        byte[] fb = fhi.array();

        System.out.println(
                Integer.toHexString(fb[0])+" "+
                        Integer.toHexString(fb[1])+" "+
                        Integer.toHexString(fb[2])+" "+
                        Integer.toHexString(fb[3]));

        System.out.println(Float.toHexString(133.33f));

        System.out.println(Integer.toHexString(196));
    }
}
