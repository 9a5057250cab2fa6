/*
 * Holds the metrics, names, style flags, character map and raw bytes of one OpenType font, filled
 * in through setters and loadNames by package code. Text measurement sums advance widths from the
 * cmap and converts font units to the requested em size with toScaledValue. getMaxGlyphIndex
 * builds a GlyphMapper over this font to reach glyph outlines. getFileName returns either a name
 * taken from the name source or one synthesized from the family name hash and the revision.
 * Several members (getCmap-based measuring, isScalable, hasFontName, buildFileName) require their
 * backing field to be set before use.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fonts2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.collections.FontDictionary;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.ArgumentValidator;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.Guid;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.runtime.TypeUtils;

/**
 * Class accumulates information about OpenType font.
 */
public class OpenTypeFont {
    /**
     * The table holder read by GlyphMapper through getTable and by isScalable; it is accessible
     * only within the package.
     */
    private Glyph fontHeader;
    private boolean bold;
    private boolean italic;
    private boolean fixedWidth;
    private String familyName;
    private String subfamilyName;
    private String fullName;
    private String postScriptName;
    /**
     * Every family name across languages, set by loadNames; hasFontName searches it.
     */
    private String[] familyNames;
    private GlyphMap cmap;
    private int revision;
    private int unitsPerEm;
    private int ascent;
    private int descent;
    private int lineGap;
    private int averageWidth;
    private int weight;
    private int minX;
    private int minY;
    private int maxX;
    private int capHeight;
    private int maxY;
    private int stemWidth;
    private int xHeight;
    private int slant;
    private int leading;
    private int spaceWidth;
    private float scale;
    /**
     * Decides how getFileName gets its result: a NamedTextStyle supplies its own name, any other
     * style causes a synthesized name, and null yields null.
     */
    private TextStyle nameSource;
    private byte[] rawData;
    private short flags;
    /**
     * macStyle and fsSelection start at zero until set; the other numeric fields take Java
     * defaults.
     */
    private short macStyle = 0;
    private short fsSelection = 0;

    /**
     * Get font family name
     */
    public String getFamilyName() {
        return this.familyName;
    }


    /**
     * Get font subfamily name
     */
    public String getSubfamilyName() {
        return this.subfamilyName;
    }


    /**
     * Get font full name
     */
    public String getFullName() {
        return this.fullName;
    }

    public String getPostScriptName() {
        return this.postScriptName;
    }


    /**
     * Get font file name used as style identificator.
     */
    public String getFileName() {
        // A null name source gives null even when names are loaded; buildFileName is reached only
        // for a non-null source that is not a NamedTextStyle.
        if (this.nameSource == null) {
            return null;
        } else if (TypeUtils.isInstance(this.nameSource, NamedTextStyle.class)) {
            return ((NamedTextStyle) this.nameSource).getName();
        } else {
            return buildFileName();
        }
    }


    /**
     * Gets font character to glyph mapping.
     */
    public GlyphMap getCmap() {
        return this.cmap;
    }

    public void setCmap(GlyphMap value) {
        this.cmap = value;
    }


    /**
     * Gets or sets font file revision.
     */
    public int getRevision() {
        return this.revision;
    }

    public void setRevision(int value) {
        this.revision = value;
    }


    /**
     * Gets units per EM value.
     */
    public int getUnitsPerEm() {
        return this.unitsPerEm;
    }

    public void setUnitsPerEm(int value) {
        this.unitsPerEm = value;
    }


    /**
     * Gets font ascent value.
     */
    public int getAscent() {
        return this.ascent;
    }

    public void setAscent(int value) {
        this.ascent = value;
    }


    /**
     * Gets font descent value.
     */
    public int getDescent() {
        return this.descent;
    }


    public void setDescent(int value) {
        this.descent = value;
    }


    /**
     * Gets the sum of ascent and descent.
     */
    public int getTotalHeight() {
        // Adds descent as stored, so the result is the full height only if descent is kept as a
        // positive magnitude.
        return this.ascent + this.descent;
    }


    /**
     * Gets font line gap value.
     */
    public int getLineGap() {
        return this.lineGap;
    }

    public void setLineGap(int value) {
        this.lineGap = value;
    }


    /**
     * Gets font average width value.
     */
    public int getAverageWidth() {
        return this.averageWidth;
    }

    public void setAverageWidth(int value) {
        this.averageWidth = value;
    }


    /**
     * Gets font weight
     */
    public int getWeight() {
        return this.weight;
    }

    public void setWeight(int value) {
        this.weight = value;
    }


    /**
     * Gets or sets blackbox minX value
     */
    public int getMinX() {
        return this.minX;
    }

    public void setMinX(int value) {
        this.minX = value;
    }


    /**
     * Gets or sets blackbox minY value
     */
    public int getMinY() {
        return this.minY;
    }

    public void setMinY(int value) {
        this.minY = value;
    }


    /**
     * Gets or sets blackbox maxX value
     */
    public int getMaxX() {
        return this.maxX;
    }

    public void setMaxX(int value) {
        this.maxX = value;
    }


    /**
     * Height of the English capital letters from the baseline.
     */
    public int getCapHeight() {
        return this.capHeight;
    }

    public void setCapHeight(int value) {
        this.capHeight = value;
    }


    /**
     * Gets or sets blackbox maxY value
     */
    public int getMaxY() {
        return this.maxY;
    }

    public void setMaxY(int value) {
        this.maxY = value;
    }


    /**
     * The width of the vertical stems (stright lines of the font)
     */
    public int getStemWidth() {
        return this.stemWidth;
    }

    public void setStemWidth(int value) {
        this.stemWidth = value;
    }


    /**
     * Gets x-height of the font
     */
    public int getXHeight() {
        return this.xHeight;
    }

    public void setXHeight(int value) {
        this.xHeight = value;
    }


    /**
     * Gets slant of the font
     */
    public int getSlant() {
        return this.slant;
    }

    public void setSlant(int value) {
        this.slant = value;
    }


    /**
     * Gets leading of the font. Measurement is the same as for ascent and descent.
     * It determines interline spacing
     */
    public int getLeading() {
        return this.leading;
    }

    public void setLeading(int value) {
        this.leading = value;
    }

    public int getSpaceWidth() {
        return this.spaceWidth;
    }

    public void setSpaceWidth(int value) {
        this.spaceWidth = value;
    }

    public float getScale() {
        return this.scale;
    }

    public void setScale(float value) {
        this.scale = value;
    }

    /**
     * Measures the whole string; a null text throws from text.length().
     */
    public float measureWidth(String text, float emSize) {
        return this.measureText(text, 0, text.length(), emSize);
    }

    public float measureText(String text, int offset, int length, float emSize) {
        int end = offset + length;
        // Clamps the end to the string length so an overlong length is tolerated; offset itself is
        // not checked, and a negative offset fails in charAt.
        if (end > text.length()) {
            end = text.length();
        }
        int width = 0;
        for (int i = offset; i < end; i++) {
            // Widths are summed as integer font units and scaled once at the end, so no rounding
            // builds up per character.
            width += this.getAdvanceWidth(text.charAt(i));
        }
        return toScaledValue(width, emSize);
    }

    public float measureChar(char ch, float emSize) {
        return this.toScaledValue(this.getAdvanceWidth(ch), emSize);
    }

    /**
     * Requires cmap to be set; getGlyphOrDefault supplies a glyph even for unmapped characters,
     * whose width is then used.
     */
    private int getAdvanceWidth(char ch) {
        return this.cmap.getGlyphOrDefault(ch).getWidth();
    }

    /**
     * Despite its name, returns the largest yMax among the outlines of the text's glyphs, or -1
     * when no character maps to a glyph.
     */
    public final short getMaxGlyphIndex(String text) {
        // The first pass registers every character with the mapper so that getGlyphMap includes
        // their outlines; the second pass reads back the assigned indices.
        GlyphMapper mapper = new GlyphMapper(this, false);
        for (int i = 0; i < text.length(); i++) {
            mapper.getGlyphIndex(text.charAt(i));
        }

        FontDictionary glyphMap = mapper.getGlyphMap();
        short maxGlyphIndex = -1;

        for (int index = 0; index < text.length(); index++) {
            int glyph = mapper.getGlyphIndex(text.charAt(index));
            // Characters the mapper reports as -1 (zero-width glyphs outside the exempt ranges)
            // are skipped, so they never reach the outline lookup.
            if (glyph >= 0) {
                // The glyph map is keyed by the mapper's sequential index, not by the font's glyph
                // id, which is why the index from getGlyphIndex is used here.
                GlyphPathBuilder outline = (GlyphPathBuilder) glyphMap.get(glyph);
                if (outline.getYMax() > maxGlyphIndex) {
                    maxGlyphIndex = outline.getYMax();
                }
            }
        }

        return maxGlyphIndex;
    }

    public float toScaledValue(float value, float emSize) {
        // Divides by units per em over em size. For example, with unitsPerEm 2048, emSize 12 and
        // value 1024, the divisor is 170.67 and the result is 6. If unitsPerEm is 0, float
        // division yields infinity or NaN rather than throwing.
        return (float) (value / ((float) this.unitsPerEm / emSize));
    }

    /**
     * Family, subfamily and full names are mandatory, and getName throws if any is absent; the
     * PostScript name uses findName and may stay null.
     */
    public void loadNames(FontNameTable names) {
        this.familyName = names.getName(1);
        this.subfamilyName = names.getName(2);
        this.fullName = names.getName(4);
        this.postScriptName = names.findName(6);
        this.familyNames = names.getAllNames(1);
    }

    /**
     * Must follow loadNames, since familyNames is null until then and the loop would throw.
     */
    public boolean hasFontName(String name) {
        String[] names = this.familyNames;

        for (String previousName : names) {
            if (ArgumentValidator.isEqual(previousName, name)) {
                return true;
            }
        }

        return false;
    }

    Glyph getFontHeader() {
        return this.fontHeader;
    }

    void setFontHeader(Glyph value) {
        this.fontHeader = value;
    }

    public boolean getBold() {
        return this.bold;
    }

    /**
     * The bold, italic and fixed-width setters are package-private, so only code in this package
     * can change these flags.
     */
    void setBold(boolean value) {
        this.bold = value;
    }

    public boolean getItalic() {
        return this.italic;
    }

    void setItalic(boolean value) {
        this.italic = value;
    }

    public boolean getFixedWidth() {
        return this.fixedWidth;
    }

    void setFixedWidth(boolean value) {
        this.fixedWidth = value;
    }

    /**
     * The font name and style reference.
     */
    public TextStyle getNameSource() {
        return this.nameSource;
    }


    /**
     * Sets the name/style reference for this font.
     */
    public void setNameSource(TextStyle value) {
        this.nameSource = value;
    }


    /**
     * True for outline fonts.
     */
    public boolean isScalable() {
        // Delegates to the font header, so it throws if setFontHeader was never called.
        return this.fontHeader.isScalable();
    }


    /**
     * The raw font data. Can be NULL.
     */
    public byte[] getRawData() {
        return this.rawData;
    }

    public void setRawData(byte[] value) {
        this.rawData = value;
    }

    public short getFlags() {
        return this.flags;
    }

    public void setFlags(short value) {
        this.flags = value;
    }

    /**
     * Builds a file name from the family name hash and the font revision.
     */
    private String buildFileName() {
        // The first four bytes hold the family name hash and the next four the revision; the last
        // eight stay zero. Fonts sharing both values get the same name. Requires familyName to be
        // non-null.
        final byte[] bytes = new byte[16];
        ArgumentValidator.writeInt(this.familyName.hashCode(), bytes, 0);
        ArgumentValidator.writeInt(this.revision, bytes, 4);
        final String guidText = (new Guid(bytes)).toString("D");
        // The extension is chosen by the italic flag alone.
        final String extension = this.italic ? "otf" : "ttf";
        return StringUtils.format("{0}.{1}", new Object[]{guidText, extension});
    }

    public short getFsSelection() {
        return this.fsSelection;
    }

    public void setFsSelection(short value) {
        this.fsSelection = value;
    }

    public short getMacStyle() {
        return this.macStyle;
    }

    public void setMacStyle(short value) {
        this.macStyle = value;
    }
}
