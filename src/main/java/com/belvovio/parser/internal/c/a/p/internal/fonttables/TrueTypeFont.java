/*
 * Describes one font face for text layout: its names, style flags, metrics in font design units
 * and the source of its raw data, all filled in through setters and readNames. Width measurement
 * sums per-character advance widths from the FontStream given to setReader, then scales the sum to
 * the requested point size with convertUnits. getData, getDataSize and getFileName all work
 * through the FontDataSource given to setDataSource. hasName searches the name list stored by
 * readNames, so these must be set before the calls that depend on them.
 */
package com.belvovio.parser.internal.c.a.p.internal.fonttables;

import com.belvovio.parser.internal.c.a.p.internal.html.drawing.ITrueTypeFont;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ByteArrayUtil;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.xml.FontNameChecker;

public class TrueTypeFont implements ITrueTypeFont {
    private int faceIndex;
    private int tableVersion;
    private boolean italic;
    private boolean bold;
    private boolean fixedPitch;
    private CharMap charMap;
    private String familyName;
    private String subFamilyName;
    private String fullFontName;
    private String postScriptName;
    /**
     * Supplies the per-character metrics for every width measurement. It is null until setReader
     * is called, and measuring before then throws.
     */
    private FontStream reader;
    /**
     * The divisor for every conversion from design units to points. It is also the key that
     * FontFamily stores this font under, and part of the generated file name.
     */
    private int unitsPerEm;
    private int glyphCount;
    private int ascender;
    private int descender;
    private int lineGap;
    private int xHeight;
    private int spaceWidth;
    private int capHeight;
    private int underlinePosition;
    private int underlineThickness;
    private int strikeoutPosition;
    private int strikeoutThickness;
    private int averageWidth;
    private int subscriptSize;
    private int subscriptOffset;
    private int superscriptSize;
    private int superscriptOffset;
    private float scale;
    private FontDataSource dataSource;
    private byte[] rawData;
    private short flags;
    private short styleCode = 0;
    private short weight = 0;

    public TrueTypeFont() {
    }

    @Override
    public String getFamilyName() {
        return familyName;
    }

    @Override
    public String getSubFamilyName() {
        return subFamilyName;
    }

    @Override
    public String getFullFontName() {
        return fullFontName;
    }

    public String getPostScriptName() {
        return postScriptName;
    }

    /**
     * Returns null when no data source is set. A file-backed source gives its own path, and any
     * other source gets a name built by generateFileName.
     */
    public String getFileName() {
        if (getDataSource() == null)
            return null;

        return TypeHelper.is(getDataSource(), FileFontSource.class)
                ? ((FileFontSource) getDataSource()).getFilePath() : generateFileName();
    }

    @Override
    public Stream getData() {
        // Each call opens a new stream from the data source; a null data source throws
        // NullPointerException.
        return getDataSource().openStream();
    }

    public void setDataSource(FontDataSource value) {
        dataSource = value;
    }

    @Override
    public float getDataSize() {
        // Reports the source's byte length as a float, so a ByteFontSource with a null array
        // reports 0.
        return getDataSource().getLength();
    }

    public FontStream getReader() {
        return reader;
    }

    public void setReader(FontStream value) {
        reader = value;
    }

    public int getUnitsPerEm() {
        return unitsPerEm;
    }

    public void setUnitsPerEm(int value) {
        unitsPerEm = value;
    }

    public int getGlyphCount() {
        return glyphCount;
    }

    public void setGlyphCount(int value) {
        glyphCount = value;
    }

    public int getFaceIndex() {
        return faceIndex;
    }

    public void setFaceIndex(int value) {
        faceIndex = value;
    }

    public int getTableVersion() {
        return tableVersion;
    }

    public void setTableVersion(int value) {
        tableVersion = value;
    }

    public int getAscender() {
        return ascender;
    }

    public void setAscender(int value) {
        ascender = value;
    }

    public int getDescender() {
        return descender;
    }

    public void setDescender(int value) {
        descender = value;
    }

    public int getLineHeight() {
        // A plain sum of the stored ascender and descender, so the result depends on the sign of
        // the descender value that was set. lineGap is not included.
        return ascender + descender;
    }

    public int getLineGap() {
        return lineGap;
    }

    public void setLineGap(int value) {
        lineGap = value;
    }

    public int getXHeight() {
        return xHeight;
    }

    public void setXHeight(int value) {
        xHeight = value;
    }

    public int getCapHeight() {
        return capHeight;
    }

    public void setCapHeight(int value) {
        capHeight = value;
    }

    public int getUnderlinePosition() {
        return underlinePosition;
    }

    public void setUnderlinePosition(int value) {
        underlinePosition = value;
    }

    public int getUnderlineThickness() {
        return underlineThickness;
    }

    public void setUnderlineThickness(int value) {
        underlineThickness = value;
    }

    public int getStrikeoutPosition() {
        return strikeoutPosition;
    }

    public void setStrikeoutPosition(int value) {
        strikeoutPosition = value;
    }

    public int getSpaceWidth() {
        return spaceWidth;
    }

    public void setSpaceWidth(int value) {
        spaceWidth = value;
    }

    public int getStrikeoutThickness() {
        return strikeoutThickness;
    }

    public void setStrikeoutThickness(int value) {
        strikeoutThickness = value;
    }

    public int getAverageWidth() {
        return averageWidth;
    }

    public void setAverageWidth(int value) {
        averageWidth = value;
    }

    public int getSubscriptSize() {
        return subscriptSize;
    }

    public void setSubscriptSize(int value) {
        subscriptSize = value;
    }

    public int getSubscriptOffset() {
        return subscriptOffset;
    }

    public void setSubscriptOffset(int value) {
        subscriptOffset = value;
    }

    public int getSuperscriptSize() {
        return superscriptSize;
    }

    public void setSuperscriptSize(int value) {
        superscriptSize = value;
    }

    public int getSuperscriptOffset() {
        return superscriptOffset;
    }

    public void setSuperscriptOffset(int value) {
        superscriptOffset = value;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float value) {
        scale = value;
    }

    public float measureString(String text, float pointSize) {
        // Measures the whole string, so text must not be null.
        return measureSubstring(text, 0, text.length(), pointSize);
    }

    public float measureSubstring(String text, int offset, int count, float pointSize) {
        // The end is clamped to the text length, but offset is not checked. A negative offset
        // makes charAt throw, while an offset at or past the end sums nothing and returns 0.
        int end = offset + count;
        if (end > text.length())
            end = text.length();

        // Widths are summed as integer design units and converted once. For example, "ab" with
        // advances 500 and 600, at 12 pt and 1000 units per em, gives 1100 * 12 / 1000 = 13.2.
        int sum = 0;
        for (int i = offset; i < end; i++) {
            sum += getCharWidth(text.charAt(i));
        }
        return convertUnits(sum, pointSize);
    }

    public float measureChar(char value, float pointSize) {
        int width = getCharWidth(value);
        return convertUnits(width, pointSize);
    }

    private int getCharWidth(char requestedCode) {
        // Takes the advance width from the reader's metric for the character, so reader must have
        // been set with setReader first.
        return reader.getCharMetric(requestedCode).getAdvanceWidth();
    }

    /**
     * Divides by unitsPerEm per point, so value * pointSize / unitsPerEm. Example: 1000 units at
     * 12 pt with unitsPerEm 2000 gives 6. A unitsPerEm of 0 gives a zero divisor and an infinite
     * result.
     */
    public float convertUnits(float value, float pointSize) {
        final float CUNIT = getUnitsPerEm() / pointSize;
        return value / CUNIT;
    }

    public void readNames(NameRecordReader reader) {
        // Name ids 1, 2, 4 and 6 fill the family, subfamily, full and PostScript names. The list
        // that hasName searches is built from id 1.
        familyName = reader.readName(1);
        subFamilyName = reader.readName(2);
        fullFontName = reader.readName(4);
        postScriptName = reader.readPostScriptName(6);
        names = reader.readNameList(1);
    }

    public boolean hasName(String name) {
        // Throws NullPointerException when readNames has not run, because names stays null until
        // then. Each stored name is compared through FontNameChecker.matches.
        for (String string : names) {
            if (FontNameChecker.matches(string, name))
                return true;
        }
        return false;
    }

    public CharMap getCharMap() {
        return charMap;
    }

    public void setCharMap(CharMap value) {
        charMap = value;
    }

    public boolean isFixedPitch() {
        return fixedPitch;
    }

    public void setFixedPitch(boolean value) {
        fixedPitch = value;
    }

    public boolean isItalic() {
        return italic;
    }

    public void setItalic(boolean value) {
        italic = value;
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean value) {
        bold = value;
    }

    public FontDataSource getDataSource() {
        return dataSource;
    }

    public boolean hasUnicodeCmap() {
        // Requires a char map set through setCharMap.
        return charMap.isUnicode();
    }

    public byte[] getRawData() {
        return rawData;
    }

    public void setRawData(byte[] value) {
        rawData = value;
    }

    public short getFlags() {
        return flags;
    }

    public void setFlags(short value) {
        flags = value;
    }

    private String generateFileName() {
        // The 16-byte identifier holds the family name's hash code placed from offset 0 and
        // unitsPerEm placed from offset 4. Fonts with the same family name and unitsPerEm
        // therefore get the same file name, and getFamilyName must not be null.
        byte[] ident = new byte[16];
        int hash = getFamilyName().hashCode();
        FontNameChecker.putInt(hash, ident, 0);
        FontNameChecker.putInt(getUnitsPerEm(), ident, 4);

        String uniqueName = new ByteArrayUtil(ident).encode("D");
        // The extension depends only on the italic flag: italic faces get otf and all others get
        // ttf.
        String ext = italic ? "otf" : "ttf";
        return StringHelper.format("{0}.{1}", new Object[]{uniqueName, ext});
    }

    @Override
    public float getDescent(float fontSize) {
        // Converts the stored descender to the given size and passes its sign through unchanged.
        return convertUnits(getDescender(), fontSize);
    }

    @Override
    public float getAscent(float fontSize) {
        // Example: an ascender of 1800 with unitsPerEm 2048 at size 12 gives 1800 * 12 / 2048 =
        // 10.546875.
        return convertUnits(getAscender(), fontSize);
    }

    public short getWeight() {
        return weight;
    }

    public void setWeight(short value) {
        weight = value;
    }

    public short getStyleCode() {
        return styleCode;
    }

    public void setStyleCode(short value) {
        styleCode = value;
    }

    /**
     * Filled only by readNames and iterated by hasName.
     */
    private String[] names;
}
