/*
 * Opens a new soft font in the font loader from a FontName string and a FontFormat integer. Both
 * attributes must have been applied; if either is missing, execute does nothing. The loader is
 * cast to SoftFontLoader, so the visitor must provide one or a ClassCastException is thrown. write
 * emits the name, then the format, then the operator byte.
 */
package com.belvovio.parser.internal.c.a.p.internal.pcl6operators;

import com.belvovio.parser.internal.c.a.p.internal.attributes.Attribute2;
import com.belvovio.parser.internal.c.a.p.internal.attributes.AttributeName;
import com.belvovio.parser.internal.pcl.composer.CommandVisitor;
import com.belvovio.parser.internal.pcl6.commands.Pcl6Command;
import com.belvovio.parser.internal.c.a.p.internal.fonts2.SoftFontLoader;

import java.io.DataOutput;
import java.io.IOException;

// Starts a new soft font from its name and format.
public class FontNameFormatRecord extends Pcl6Command {
    public static final int OPCODE = 0x4F;
    /**
     * Raw attribute; execute converts it with asString, and the local variable of the same name in
     * execute shadows this field.
     */
    private Attribute2 fontName;
    private Attribute2 fontFormat;

    @Override
    public void execute(CommandVisitor visitor) {
        if (this.fontName != null && this.fontFormat != null) {
            String fontName = this.asString(this.fontName);
            // Converted with asInt before the call, so the loader receives plain values, not
            // attributes.
            int fontFormat = this.asInt(this.fontFormat);
            ((SoftFontLoader) visitor.getFontLoader()).start(fontName, fontFormat);
        }
    }

    @Override
    public String code() {
        return toHex(OPCODE);
    }

    @Override
    public void write(DataOutput writer) throws IOException {
        writeAttribute(this.fontName, writer);
        writeAttribute(this.fontFormat, writer);
        // The operator byte goes last, after both attributes, in the same order as the fields.
        writer.writeByte(OPCODE);
    }

    @Override
    protected void applyAttribute(Attribute2 attribute) {
        // Unmatched names are ignored, and a repeated name overwrites the earlier value.
        if (attribute.getName().equals(AttributeName.FontName)) {
            this.fontName = attribute;
        } else if (attribute.getName().equals(AttributeName.FontFormat)) {
            this.fontFormat = attribute;
        }
    }

    public Attribute2 getFontName() {
        return fontName;
    }

    public void setFontName(Attribute2 fontName) {
        this.fontName = fontName;
    }

    public Attribute2 getFontFormat() {
        return fontFormat;
    }

    public void setFontFormat(Attribute2 fontFormat) {
        this.fontFormat = fontFormat;
    }
}
