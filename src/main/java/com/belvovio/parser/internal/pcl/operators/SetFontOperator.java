/*
 * Selects the active font for rendering from up to four attributes. When writingMode is set, it
 * alone is used: its text, minus the first character, is parsed as a FontSelection that writes
 * itself to the visitor, and the name and size are ignored. Otherwise, a font name plus a char
 * size pick a font, with the size rescaled by the page scale divided by the transform's vertical
 * scale. A loaded soft font of that name is preferred, and a by-name call on the rendering context
 * is the fallback. write passes all four attributes to writeAttribute in order before the opcode
 * byte.
 */
package com.belvovio.parser.internal.pcl.operators;

import com.belvovio.parser.internal.c.a.p.internal.attributes.Attribute;
import com.belvovio.parser.internal.c.a.p.internal.attributes.AttributeId;
import com.belvovio.parser.internal.pcl6.commands.Pcl6Command;
import com.belvovio.parser.internal.c.a.p.internal.fonts2.SoftFontLoader;
import com.belvovio.parser.internal.c.a.p.internal.pclcommands.FontSelection;
import com.belvovio.parser.internal.pcl.composer.CommandVisitor;
import com.belvovio.parser.internal.pcl.composer.Pcl6Composer;
import com.belvovio.parser.internal.pcl.document.PclFont;
import com.belvovio.parser.internal.c.a.p.internal.pcl.util.BaseFontHelper;
import com.belvovio.parser.internal.c.a.p.internal.pcl.raster.PageCursor;

import java.io.DataOutput;
import java.io.IOException;

public class SetFontOperator extends Pcl6Command {
    public static final int OPCODE = 0x6f;

    /**
     * Upper bound for the rescaled font size; larger sizes are ignored without error.
     */
    private static final int MAX_SIZE = Short.MAX_VALUE;

    private Attribute fontName;
    private Attribute charSize;
    private Attribute symbolSet;
    private Attribute writingMode;

    @Override
    public void execute(CommandVisitor visitor) {
        if (writingMode != null) {
            String s = asString(writingMode);
            FontSelection fontSelection = new FontSelection();
            // substring(1) needs a non-empty string, so an empty writing-mode value throws
            // StringIndexOutOfBoundsException.
            fontSelection.parse(s.substring(1)); // drop the leading character
            fontSelection.write(visitor);
        } else {
            if (fontName != null) {
                // Surrounding whitespace is trimmed before both the soft-font lookup and the
                // fallback.
                String s = asString(fontName).trim();

                // A font name without a char size selects nothing.
                if (charSize != null) {
                    float f = asFloat(charSize);
                    PageCursor pl = (PageCursor) visitor.getPageLayout();
                    float scale = pl.getScale();
                    Pcl6Composer composer = (Pcl6Composer) visitor;
                    // A larger transform Y scale gives a smaller size: with a page scale of 1 and
                    // a Y scale of 2, a size of 24 becomes 12.
                    scale /= composer.getState().getTransform().getScaleY();
                    f *= scale; // normalize font size w.r.t. scale

                    // Sizes above 32767 are dropped, leaving the current font unchanged.
                    if (f <= MAX_SIZE) {
                        PclFont font =
                                ((SoftFontLoader) visitor.getFontLoader())
                                        .getFont(s);
                        // A soft font found by name is set together with its size; otherwise the
                        // rendering context, cast to BaseFontHelper, receives the name and size
                        // directly.
                        if (font != null) {
                            visitor.getRenderingContext().setFont(font, true);
                            visitor.getRenderingContext().setFontSize(f, true);
                        } else {
                            ((BaseFontHelper) visitor.getRenderingContext()).setFont(s, f);
                        }
                    }
                }
            }

            if (symbolSet != null) {
            }
        }
    }

    @Override
    public String getHexCode() {
        return toHex(OPCODE);
    }

    @Override
    public void write(DataOutput dataOutput) throws IOException {
        writeAttribute(fontName, dataOutput);
        writeAttribute(charSize, dataOutput);
        writeAttribute(symbolSet, dataOutput);
        writeAttribute(writingMode, dataOutput);

        dataOutput.writeByte(OPCODE);
    }

    @Override
    protected void applyAttribute(Attribute attr) {
        if (attr.getId().equals(AttributeId.FontName)) {
            fontName = attr;
        }

        if (attr.getId().equals(AttributeId.CharSize)) {
            charSize = attr;
        }

        if (attr.getId().equals(AttributeId.SymbolSet)) {
            symbolSet = attr;
        }

        if (attr.getId().equals(AttributeId.WritingMode)) {
            writingMode = attr;
        }
    }


    public Attribute getFontName() {
        return fontName;
    }

    public void setFontName(Attribute fontName) {
        this.fontName = fontName;
    }

    public Attribute getCharSize() {
        return charSize;
    }

    public void setCharSize(Attribute charSize) {
        this.charSize = charSize;
    }

    public Attribute getSymbolSet() {
        return symbolSet;
    }

    public void setSymbolSet(Attribute symbolSet) {
        this.symbolSet = symbolSet;
    }

    public Attribute getWritingMode() {
        return writingMode;
    }

    public void setWritingMode(Attribute writingMode) {
        this.writingMode = writingMode;
    }
}
