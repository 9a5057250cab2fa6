/*
 * Holds one logical font definition read from a metafile record and turns it into a DrawingFont
 * through FontSettings. It reads either 16-bit fields with an ANSI face name or 32-bit fields with
 * a wide face name. Both readers finish with applyAtSignVertical, which shrinks the height and
 * drops a leading @ from the face name. The charset field doubles as the object handle, so when
 * ObjectTable assigns a handle through setHandle it overwrites the value readFont stored there.
 */
package com.belvovio.parser.internal.c.a.s.internal.metafile2;

import com.belvovio.parser.internal.c.a.s.internal.comparison.CharsetResolver;
import com.belvovio.parser.internal.c.a.s.internal.conversion.Int32Extensions;
import com.belvovio.parser.internal.c.a.s.internal.drawing.DrawingFont;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.c.a.s.internal.font.FontSettings;
import com.belvovio.parser.internal.c.a.s.internal.strings.ByteStrings;
import com.belvovio.parser.internal.c.a.s.internal.textio.CodePages;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class FontRecord implements GdiObject {

    /**
     * Raw record height; it may be negative, and zero makes getHeightPixels fall back to 12.
     */
    private int height;
    private int sizeTenths;
    private int weight;
    private boolean italic;
    private boolean underline;
    private boolean strikeOut;
    private int pitchAndFamily;
    private String faceName;
    private int charset;
    /**
     * Cached style bits built lazily by buildStyleFlags; 0 means not yet computed.
     */
    private int flags;

    public FontRecord() {
        height = 0;
        sizeTenths = 0;
        weight = 0;
        flags = 0;
        italic = false;
        underline = false;
        strikeOut = false;
        faceName = "Microsoft Sans Serif";
    }

    public final void readFont16(Int16RecordReader reader) {
        height = reader.readInt16();

        reader.readInt16();
        sizeTenths = reader.readInt16();
        reader.readInt16();
        weight = reader.readInt16();
        italic = reader.readBoolean();
        underline = reader.readBoolean();
        strikeOut = reader.readBoolean();
        // Masked to 0..255 so a high-bit byte is not sign-extended. It must be read before the
        // face name, because getCharsetFont derives the decoding from it.
        pitchAndFamily = reader.readByte() & 0xFF;
        reader.readByte();
        reader.readByte();
        reader.readByte();
        reader.readByte();

        faceName = ByteStrings.toText(reader.readAnsiString(32, getCharsetFont()));
        applyAtSignVertical();
    }

    public final void readFont(Int32RecordReader reader) {
        // The first 32-bit value is kept in charset, which is also what getHandle returns.
        charset = reader.readInt32();
        height = reader.readInt32();

        reader.readInt32();
        sizeTenths = reader.readInt32();
        reader.readInt32();

        weight = reader.readInt32();
        italic = reader.readBoolean();
        underline = reader.readBoolean();
        strikeOut = reader.readBoolean();
        pitchAndFamily = reader.readByte() & 0xFF;
        reader.readByte();
        reader.readByte();
        reader.readByte();
        reader.readByte();

        faceName = ByteStrings.toText(reader.readWideString(32));
        applyAtSignVertical();
    }

    public final DrawingFont toFont() {
        return FontSettings.getInstance().createScaledFontWithName(faceName, getHeightPixels(), buildStyleFlags(),
                "Microsoft Sans Serif");
    }

    private int buildStyleFlags() {
        // Once any bit is set, the cached value is returned, so later edits to weight or the style
        // booleans are ignored; a plain font recomputes 0 on each call.
        if (flags != 0)
            return flags;

        // Example: weight 700 with italic set gives 1 | 2 = 3.
        if (weight >= 700) {
            flags |= 1;
        }
        if (italic) {
            flags |= 2;
        }
        if (underline) {
            flags |= 4;
        }
        if (strikeOut) {
            flags |= 8;
        }
        return flags;
    }

    private float getHeightPixels() {
        // A height of -16 yields 16 pixels; only zero uses the 12-pixel default.
        if (height != 0) {
            return MathHelper.abs(height);
        }
        return 12.0f;
    }

    @Override
    public final int getType() {
        return 6;
    }

    @Override
    public final int getHandle() {
        return charset;
    }

    @Override
    public final void setHandle(int value) {
        charset = value;
    }

    public final AsciiEncoding getCharsetFont() {
        return CharsetResolver.forName(
                CodePages.getEncoding(getPitchAndFamily(),
                        1252));
    }

    public final float getPointSize() {
        // A stored value of 120 gives 12.0.
        return this.sizeTenths / 10f;
    }

    public final String getFaceName() {
        return faceName;
    }

    public final void setFaceName(String value) {
        faceName = value;
    }

    public final int getPitchAndFamily() {
        return pitchAndFamily;
    }

    private void applyAtSignVertical() {
        if (StringHelper.startsWith(faceName, "@")) {
            // For a height of 20 this stores round(16.0) = 16. The name is then replaced by its
            // substring from index 1, which drops the @.
            height = Int32Extensions.toInt32(
                    MathHelper.round(height * 0.8),
                    14);
            faceName = StringHelper.substring(faceName, 1, faceName.length() - 1);
        }
    }
}
