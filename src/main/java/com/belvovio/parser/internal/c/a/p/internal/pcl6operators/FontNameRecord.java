/*
 * Makes a named soft font current by passing its FontName string to the loader's selectFont.
 * Without a FontName attribute, execute does nothing. Otherwise the loader must be a
 * SoftFontLoader for the cast to succeed. write emits the attribute and then the operator byte.
 */
package com.belvovio.parser.internal.c.a.p.internal.pcl6operators;

import com.belvovio.parser.internal.c.a.p.internal.attributes.Attribute2;
import com.belvovio.parser.internal.c.a.p.internal.attributes.AttributeName;
import com.belvovio.parser.internal.pcl.composer.CommandVisitor;
import com.belvovio.parser.internal.pcl6.commands.Pcl6Command;
import com.belvovio.parser.internal.c.a.p.internal.fonts2.SoftFontLoader;

import java.io.DataOutput;
import java.io.IOException;

// Selects a font
public class FontNameRecord extends Pcl6Command {
    public static final int OPCODE = 0x52;
    private Attribute2 fontName;

    @Override
    public void execute(CommandVisitor visitor) {
        if (this.fontName != null) {
            // This local String shadows the attribute field of the same name.
            String fontName = this.asString(this.fontName);
            ((SoftFontLoader) visitor.getFontLoader()).selectFont(fontName);
        }
    }

    @Override
    public String code() {
        return toHex(OPCODE);
    }

    @Override
    public void write(DataOutput writer) throws IOException {
        writeAttribute(this.fontName, writer);
        writer.writeByte(OPCODE);
    }

    @Override
    protected void applyAttribute(Attribute2 attribute) {
        // Other attribute names are ignored, and a repeated FontName replaces the earlier one.
        if (attribute.getName().equals(AttributeName.FontName)) {
            this.fontName = attribute;
        }
    }

    public Attribute2 getFontName() {
        return fontName;
    }

    public void setFontName(Attribute2 fontName) {
        this.fontName = fontName;
    }
}
