/*
 * Holds the names, metrics and flags of one font and turns its glyph widths into scaled text
 * widths. A loader fills it through the setters and through readFrom, which takes the family,
 * style, full, file and alternate names from a NameTable. Text measurement adds up per-character
 * advance widths from the CharacterMap set by setCharMap, then scales the total once through
 * scaleWidth. For that reason charMap and capHeight must be set before any measure call.
 * getSourceName reports the attached FontFile's own name when it has one, and otherwise builds a
 * file name from the family name and units per em.
 */
package com.belvovio.parser.internal.core.graphics.model.internal.fonts;

import com.belvovio.parser.internal.foundation.StreamUtils;
import com.belvovio.parser.internal.core.shared.lib.internal.io.Stream2;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.ByteSequence;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.StringHelper;

public class FontRecord implements FontInfo {

    private String familyName;
    private String styleName;
    private String fullName;
    private String fileName;
    private boolean characterized;
    private boolean cff;
    private boolean subsetted;
    private float pixelScale;
    private FontFile fontFile;
    private int unitsPerEm;
    /**
     * Both flag words start at zero until setPrimaryFlags or setSecondaryFlags stores a value.
     */
    private short primaryFlags = 0;
    private short secondaryFlags = 0;
    private int capHeight;
    private int ascent;
    private int descent;
    private int lineGap;
    private int xHeight;
    private int weightClass;
    private int italicAngle;
    private int underlinePosition;
    private int underlineThickness;
    private int avgWidth;
    private int strikeoutPosition;
    private int strikeoutSize;
    private int subscriptY;
    private int superscriptY;
    private int flags;
    private CmapTable charMapping;
    private CharacterMap charMap;
    /**
     * Alternate names stored by readFrom. supportsName iterates over them, so it throws a
     * NullPointerException if readFrom has not run.
     */
    private String[] names;
    private int fsType;
    private byte[] fontData;
    private short fontId;

    @Override
    public String getFamilyName() {
        return familyName;
    }

    @Override
    public String getStyleName() {
        return styleName;
    }

    @Override
    public String getFullName() {
        return fullName;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * Returns null when no FontFile is attached, the file's own name when it is a NamedFontFile,
     * and otherwise a name generated by buildFileName.
     */
    public String getSourceName() {
        if (getFontFile() == null)
            return null;

        if (getFontFile() instanceof NamedFontFile) {
            NamedFontFile stream = (NamedFontFile) getFontFile();
            return stream.getName();
        }
        return buildFileName();
    }

    /**
     * getPaint and getFontSize both call fontFile with no null check, so a FontFile must be
     * attached first.
     */
    @Override
    public Stream2 getPaint() {
        return fontFile.getStream();
    }

    @Override
    public float getFontSize() {
        return fontFile.getFontSize();
    }


    public CharacterMap getCharMap() {
        return charMap;
    }

    public void setCharMap(CharacterMap charMap) {
        this.charMap = charMap;
    }


    public int getUnitsPerEm() {
        return unitsPerEm;
    }

    public void setUnitsPerEm(int unitsPerEm) {
        this.unitsPerEm = unitsPerEm;
    }

    public int getCapHeight() {
        return capHeight;
    }

    public void setCapHeight(int capHeight) {
        this.capHeight = capHeight;
    }

    public int getAscent() {
        return ascent;
    }

    public void setAscent(int ascent) {
        this.ascent = ascent;
    }

    public int getDescent() {
        return descent;
    }

    public void setDescent(int descent) {
        this.descent = descent;
    }

    public int getHeight() {
        return ascent + descent;
    }


    public int getLineGap() {
        return lineGap;
    }

    public void setLineGap(int lineGap) {
        this.lineGap = lineGap;
    }

    public int getXHeight() {
        return xHeight;
    }

    public void setXHeight(int xHeight) {
        this.xHeight = xHeight;
    }

    public int getItalicAngle() {
        return italicAngle;
    }

    public void setItalicAngle(int italicAngle) {
        this.italicAngle = italicAngle;
    }

    public int getUnderlinePosition() {
        return underlinePosition;
    }

    public void setUnderlinePosition(int underlinePosition) {
        this.underlinePosition = underlinePosition;
    }

    public int getUnderlineThickness() {
        return underlineThickness;
    }

    public void setUnderlineThickness(int underlineThickness) {
        this.underlineThickness = underlineThickness;
    }

    public int getAvgWidth() {
        return avgWidth;
    }

    public void setAvgWidth(int avgWidth) {
        this.avgWidth = avgWidth;
    }

    public int getWeightClass() {
        return weightClass;
    }

    public void setWeightClass(int weightClass) {
        this.weightClass = weightClass;
    }

    public int getStrikeoutPosition() {
        return strikeoutPosition;
    }

    public void setStrikeoutPosition(int strikeoutPosition) {
        this.strikeoutPosition = strikeoutPosition;
    }

    public int getStrikeoutSize() {
        return strikeoutSize;
    }

    public void setStrikeoutSize(int strikeoutSize) {
        this.strikeoutSize = strikeoutSize;
    }

    public int getSubscriptY() {
        return subscriptY;
    }

    public void setSubscriptY(int subscriptY) {
        this.subscriptY = subscriptY;
    }

    public int getSuperscriptY() {
        return superscriptY;
    }

    public void setSuperscriptY(int superscriptY) {
        this.superscriptY = superscriptY;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int value) {
        flags = value;
    }

    public int getFsType() {
        return fsType;
    }

    public void setFsType(int value) {
        fsType = value;
    }


    public float getPixelScale() {
        return pixelScale;
    }

    public void setPixelScale(float value) {
        pixelScale = value;
    }


    public float measureString(String str, float emSize) {
       return measureRange(str, 0, str.length(), emSize);
    }

    /**
     * Adds raw glyph widths from offset up to offset + length, clamping the end to the string
     * length but not checking offset, then scales the integer total once. For example, "AB" with
     * widths 600 and 700 gives 1300 font units before scaling.
     */
    public float measureRange(String str, int offset, int length, float emSize) {
        int end = offset + length;
        if (end > str.length())
            end = str.length();

        int width = 0;
        for (int i = offset; i < end; i++) {
            char ch = str.charAt(i);
            int cw = getGlyphWidth(ch);
            width += cw;
        }
        return scaleWidth(width, emSize);
    }

    public float measureChar(char ch, float emSize) {
        return scaleWidth(getGlyphWidth((char) ch), emSize);
    }

    /**
     * Looks the character up in charMap, so setCharMap must have been called before any
     * measurement.
     */
    private int getGlyphWidth(char ch) {
        return charMap.getCharacter(ch).getWidth();
    }

    /**
     * Dividing by capHeight / emSize returns w * emSize / capHeight. With capHeight 700 and emSize
     * 10, w 1400 gives 1400 / 70 = 20. A capHeight of 0 makes coef 0 and the result infinite, or
     * NaN when w is 0. An emSize of 0 with a positive capHeight makes coef infinite and the result
     * 0.
     */
    public float scaleWidth(float w, float emSize) {
        float coef = getCapHeight() / emSize;
        return w / coef;
    }

    /**
     * Name ids 1, 2 and 4 fill the family, style and full names, and id 6 goes through
     * getFileName. names receives whatever getNames(1) returns. Each call overwrites all five
     * fields.
     */
    public void readFrom(NameTable idx) {
        familyName = idx.getName(1);
        styleName = idx.getName(2);
        fullName = idx.getName(4);
        fileName = idx.getFileName(6);
        names = idx.getNames(1);
    }

    /**
     * True when any stored alternate name matches under StreamUtils.stringsEqual. readFrom must
     * have set names first, because iterating a null array throws.
     */
    public boolean supportsName(String name) {
        for (String s : names) {
            if (StreamUtils.stringsEqual(s, name))
                return true;
        }
        return false;
    }

    public CmapTable getCharMapping() {
        return charMapping;
    }

    public void setCharMapping(CmapTable value) {
        charMapping = value;
    }


    public boolean isCharacterized() {
        return characterized;
    }

    public void setCharacterized(boolean value) {
        characterized = value;
    }

    public boolean isCff() {
        return cff;
    }

    public void setCff(boolean value) {
        cff = value;
    }

    public boolean isSubsetted() {
        return subsetted;
    }

    public void setSubsetted(boolean value) {
        subsetted = value;
    }

    public FontFile getFontFile() {
        return fontFile;
    }

    public void setFontFile(FontFile value) {
        fontFile = value;
    }

    /**
     * Delegates to the cmap table, so setCharMapping must have been called.
     */
    public boolean isSymbolic() {
        return charMapping.isSymbolic();
    }

    public byte[] getFontData() {
        return fontData;
    }

    public void setFontData(byte[] fontData) {
        this.fontData = fontData;
    }

    public short getFontId() {
        return fontId;
    }

    public void setFontId(short fontId) {
        this.fontId = fontId;
    }

    /**
     * Writes the family name's hashCode into bytes 0–3 and unitsPerEm into bytes 4–7 of a 16-byte
     * buffer, renders the buffer with ByteSequence format "D", and appends "otf" for CFF fonts or
     * "ttf" otherwise. The same family name, units per em and CFF flag always produce the same
     * name. getFamilyName must not be null.
     */
    private String buildFileName() {
        byte[] buffer = new byte[4 * 4];
        StreamUtils.writeInt(getFamilyName().hashCode(), buffer, 0);
        StreamUtils.writeInt(getUnitsPerEm(), buffer, 4);
        String str = new ByteSequence(buffer).toString("D");
        String ext = cff ? "otf" : "ttf";
        return StringHelper.format("{0}.{1}", new Object[]{str, ext});
    }

    /**
     * Converts a vertical metric in font units to the requested point size through scaleWidth,
     * that is, metric * pointSize / capHeight.
     */
    @Override
    public float getAscentSize(float pointSize) {
        return scaleWidth(getDescent(), pointSize);
    }

    @Override
    public float getDescentSize(float pointSize) {
        return scaleWidth(getAscent(), pointSize);
    }


    public short getSecondaryFlags() {
        return secondaryFlags;
    }

    public void setSecondaryFlags(short secondaryFlags) {
        this.secondaryFlags = secondaryFlags;
    }

    public short getPrimaryFlags() {
        return primaryFlags;
    }

    public void setPrimaryFlags(short primaryFlags) {
        this.primaryFlags = primaryFlags;
    }
}
