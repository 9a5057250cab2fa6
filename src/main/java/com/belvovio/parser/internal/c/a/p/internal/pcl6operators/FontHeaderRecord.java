/*
 * Passes a font header's data bytes to the visitor's font loader through loadFont. It serializes
 * the record as its FontHeaderLength attribute followed by the operator byte.
 */
package com.belvovio.parser.internal.c.a.p.internal.pcl6operators;

import com.belvovio.parser.internal.c.a.p.internal.attributes.Attribute2;
import com.belvovio.parser.internal.c.a.p.internal.attributes.AttributeName;
import com.belvovio.parser.internal.pcl.composer.CommandVisitor;
import com.belvovio.parser.internal.pcl6.commands.Pcl6Command;

import java.io.DataOutput;
import java.io.IOException;

public class FontHeaderRecord extends Pcl6Command {
    public static final int OPCODE = 0x50;
    /**
     * Only written back out by write; execute uses the data bytes, not this length.
     */
    private Attribute2 fontHeaderLength;

    @Override
    public void execute(CommandVisitor visitor) {
        // With no data attached nothing is loaded, so a header record without a payload does
        // nothing.
        if (this.getData() != null) {
            visitor.getFontLoader().loadFont(this.getData());
        }

    }

    @Override
    public String code() {
        return toHex(OPCODE);
    }

    @Override
    public void write(DataOutput writer) throws IOException {
        writeAttribute(this.fontHeaderLength, writer);
        writer.writeByte(OPCODE);
    }

    @Override
    protected void applyAttribute(Attribute2 attribute) {
        // Any other attribute name is ignored, and a second FontHeaderLength replaces the first.
        if (attribute.getName().equals(AttributeName.FontHeaderLength)) {
            this.fontHeaderLength = attribute;
        }
    }

    public Attribute2 getFontHeaderLength() {
        return fontHeaderLength;
    }

    public void setFontHeaderLength(Attribute2 fontHeaderLength) {
        this.fontHeaderLength = fontHeaderLength;
    }
}
