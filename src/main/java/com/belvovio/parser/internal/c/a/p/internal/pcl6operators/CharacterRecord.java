/*
 * Turns one character record into a glyph in the active soft font, and writes the record back out.
 * execute needs both a CharCode attribute and the record's data bytes. It gives the font loader
 * the 16-bit code first, then the bytes, then tells it the glyph is finished. The loader is cast
 * to SoftFontLoader, so the visitor must supply that type or execute throws ClassCastException.
 * write emits the two attributes and then the operator byte.
 */
package com.belvovio.parser.internal.c.a.p.internal.pcl6operators;

import com.belvovio.parser.internal.c.a.p.internal.attributes.Attribute2;
import com.belvovio.parser.internal.c.a.p.internal.attributes.AttributeName;
import com.belvovio.parser.internal.pcl.composer.CommandVisitor;
import com.belvovio.parser.internal.pcl6.commands.Pcl6Command;
import com.belvovio.parser.internal.c.a.p.internal.fonts2.SoftFontLoader;

import java.io.DataOutput;
import java.io.IOException;

public class CharacterRecord extends Pcl6Command {
    public static final int OPCODE = 0x53;
    private Attribute2 charCode;
    /**
     * Kept only so that write can emit it again; execute does not read it.
     */
    private Attribute2 charDataSize;


    @Override
    public void execute(CommandVisitor visitor) {
        if (this.charCode != null && this.getData() != null) {
            // The mask keeps the low 16 bits, so -1 becomes 65535 and larger values wrap into
            // 0..65535.
            int index = this.asInt(charCode) & 0xFFFF;
            // The loader receives the code before the bytes, and finishCharacter comes only after
            // parsing; keep this order.
            visitor.getFontLoader().setCurrentChar(index);
            visitor.getFontLoader().parseCharacter(this.getData());
            ((SoftFontLoader) visitor.getFontLoader()).finishCharacter();
        }
    }

    @Override
    public String code() {
        return toHex(OPCODE);
    }

    @Override
    public void write(DataOutput writer) throws IOException {
        writeAttribute(this.charCode, writer);
        writeAttribute(this.charDataSize, writer);
        writer.writeByte(OPCODE);
    }

    @Override
    protected void applyAttribute(Attribute2 attribute) {
        // Other attribute names are ignored, and a repeated name replaces the earlier value.
        if (attribute.getName().equals(AttributeName.CharCode)) {
            this.charCode = attribute;
        } else if (attribute.getName().equals(AttributeName.CharDataSize)) {
            this.charDataSize = attribute;
        }
    }

    public Attribute2 getCharCode() {
        return charCode;
    }

    public void setCharCode(Attribute2 charCode) {
        this.charCode = charCode;
    }

    public Attribute2 getCharDataSize() {
        return charDataSize;
    }

    public void setCharDataSize(Attribute2 charDataSize) {
        this.charDataSize = charDataSize;
    }
}
