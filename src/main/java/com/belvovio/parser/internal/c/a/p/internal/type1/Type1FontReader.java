/*
 * Base for readers that take a Type 1 font program with its AWT metrics and give subclasses a
 * 256-slot table of glyph names and character codes. load fills the table and then calls
 * parseFont, readFontData and onLoaded in that order. Before load, glyphCount is -1 and the glyph
 * arrays are null.
 */
package com.belvovio.parser.internal.c.a.p.internal.type1;

import com.belvovio.parser.internal.core.engine.pdf.internal.fontmetrics.AwtFontMetrics;
import com.belvovio.parser.internal.core.engine.pdf.internal.fontprogram.Type1FontProgram;

import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.io.IOException;

public abstract class Type1FontReader {
    public static final double UNITS_PER_EM = 1000.0;
    private FontRenderContext renderContext;
    private AwtFontMetrics fontProgram;
    private String fontName;
    private Rectangle2D maxCharBounds;
    private Type1FontProgram fontData;
    private String[] glyphNames;
    private char[] glyphCodes;
    // -1 until a font has been loaded
    private int glyphCount;

    protected abstract void parseFont() throws IOException;

    protected abstract void readFontData(Type1FontProgram data) throws IOException;

    protected void onLoaded() throws IOException {
    }

    public Type1FontReader(FontRenderContext context) {
        this.renderContext = context;
        this.glyphCount = -1;
    }

    protected FontRenderContext getRenderContext() {
        return this.renderContext;
    }

    protected String getFontName() {
        return this.fontName;
    }

    protected AwtFontMetrics getFontProgram() {
        return this.fontProgram;
    }

    protected Type1FontProgram getFontData() {
        return this.fontData;
    }

    protected Rectangle2D getMaxCharBounds() {
        return this.maxCharBounds;
    }

    /**
     * Valid only after load and for index 0 to 255.
     */
    protected String getGlyphName(int index) {
        return this.glyphNames[index];
    }

    protected char getGlyphCode(int index) {
        return this.glyphCodes[index];
    }

    protected char[] getGlyphCodes() {
        return this.glyphCodes;
    }

    protected int getGlyphCount() {
        return this.glyphCount;
    }

    public void load(AwtFontMetrics fontProgram, Type1FontProgram type1Program, String fontName) throws IOException {
        this.glyphCodes = null;
        this.glyphNames = null;
        this.fontProgram = fontProgram;
        this.fontData = type1Program;
        this.fontName = fontName;
        // Bounds come from the AWT font for the render context given at construction.
        this.maxCharBounds = fontProgram.getFont().getMaxCharBounds(this.renderContext);
        this.glyphCount = 0;
        this.glyphCodes = new char[256];
        this.glyphNames = new String[256];
        char[] codes = this.glyphCodes;
        for (int i = 0; i < codes.length; i++) {
            this.glyphNames[i] = type1Program.getGlyphName(i);
            // Slots with no name or named .notdef get code 0 and are not counted, so glyphCount
            // ends as the number of named slots among the 256.
            if (this.glyphNames[i] == null || this.glyphNames[i].equals(".notdef")) {
                this.glyphCodes[i] = 0;
            } else {
                this.glyphCodes[i] = type1Program.getCharCode(this.glyphNames[i]);
                this.glyphCount++;
            }
        }
        // The hooks run after the glyph table is filled, so they can rely on the glyph getters.
        parseFont();
        readFontData(type1Program);
        onLoaded();
    }

    /**
     * Returns the same fixed 1000 as UNITS_PER_EM rather than reading the font.
     */
    protected double getUnitsPerEm() {
        return 1000.0;
    }
}
