/*
 * Holds the names, metrics, flags, cmap table and raw bytes of one font entry. readHeader fills
 * the name strings, and setters fill the rest. Many fields have only a setter here.
 */
package com.belvovio.parser.internal.c.a.e.internal.opentype;

import com.belvovio.parser.internal.vendor.core.drawing.internal.fontio.NameComparer;

public class GlyphInfo {
    private short flags;
    private short lookupFlags = 0;
    private short lookupIndex = 0;

    /**
     * GlyphEntryCollection.addEntry uses this value both as its map key and as bits ORed into its
     * flags, so changing it after the entry is added leaves the old key in place.
     */
    private int glyphId;
    private FontSource outlineData;

    /**
     * Returns null until readHeader has set the name.
     */
    public final String getPostScriptName() {
        return postScriptName;
    }

    private String postScriptName;
    private String familyName;
    private String uniqueId;
    private String versionString;

    /**
     * Null until readHeader runs; supportsName loops over it without a check, so calling
     * supportsName first throws a NullPointerException.
     */
    private String[] nameAliases;

    /**
     * GenericFamilyTable hands these bytes directly to the Os2Table constructor.
     */
    private byte[] rawData;
    private boolean hasOutline;

    private boolean isHinted;
    private boolean isComposite;
    private CmapTable cmapTable;
    private GlyphResult glyph;
    /**
     * The metrics below are plain stored ints; this class applies no scaling to them, and scale is
     * only stored.
     */
    private int advanceWidth;
    private int leftSideBearing;
    private int xMin;
    private int yMin;
    private int xMax;
    private int yMax;
    private int advanceHeight;
    private int topSideBearing;
    private int verticalOrigin;
    private int hMetricIndex;
    private int vMetricIndex;
    private int italicAngleRaw;
    private int underlinePosition;
    private int underlineThickness;
    private int weightClass;
    private int widthClass;
    private int fsType;
    private float scale;

    public final GlyphResult getGlyph() {
        return glyph;
    }

    public final void setGlyph(GlyphResult value) {
        glyph = value;
    }

    public final int getAdvanceWidth() {
        return advanceWidth;
    }

    public final void setAdvanceWidth(int value) {
        advanceWidth = value;
    }

    public int getGlyphId() {
        return glyphId;
    }

    public void setGlyphId(int value) {
        glyphId = value;
    }

    public final int getLeftSideBearing() {
        return leftSideBearing;
    }

    public final void setLeftSideBearing(int value) {
        leftSideBearing = value;
    }

    public final int getXMin() {
        return xMin;
    }

    public final void setXMin(int value) {
        xMin = value;
    }

    public final int getYMin() {
        return yMin;
    }

    public final void setYMin(int value) {
        yMin = value;
    }

    public final int getXMax() {
        return xMax;
    }

    public final void setXMax(int value) {
        xMax = value;
    }

    public final void setYMax(int value) {
        yMax = value;
    }

    public final void setTopSideBearing(int value) {
        topSideBearing = value;
    }

    public final void setVerticalOrigin(int value) {
        verticalOrigin = value;
    }

    public final void setHMetricIndex(int value) {
        hMetricIndex = value;
    }

    public final void setVMetricIndex(int value) {
        vMetricIndex = value;
    }

    public final void setAdvanceHeight(int value) {
        advanceHeight = value;
    }

    public final void setItalicAngleRaw(int value) {
        italicAngleRaw = value;
    }

    public final void setUnderlinePosition(int value) {
        underlinePosition = value;
    }

    public final void setUnderlineThickness(int value) {
        underlineThickness = value;
    }

    public final void setWeightClass(int value) {
        weightClass = value;
    }

    public final void setWidthClass(int value) {
        widthClass = value;
    }

    public final void setFsType(int value) {
        fsType = value;
    }

    public final void setScale(float value) {
        scale = value;
    }

    /**
     * Each call overwrites all five name fields, so only the last header read is kept.
     */
    public final void readHeader(OpenTypeReader reader) {
        familyName = reader.readName(1);
        postScriptName = reader.readName(6);
        uniqueId = reader.readName(4);
        versionString = reader.readVersion(6);

        nameAliases = reader.readNameArray(1);
    }

    /**
     * Stops at the first alias that NameComparer.matches accepts; an empty alias array gives
     * false.
     */
    public final boolean supportsName(String name) {
        for (String alias : nameAliases) {
            if (NameComparer.matches(alias, name)) {
                return true;
            }
        }

        return false;
    }

    public final void setCmapTable(CmapTable value) {
        cmapTable = value;
    }

    public final void setHinted(boolean value) {
        isHinted = value;
    }

    public final boolean getHasOutline() {
        return hasOutline;
    }

    public final void setHasOutline(boolean value) {
        hasOutline = value;
    }

    public final void setComposite(boolean value) {
        isComposite = value;
    }

    public final void setOutlineData(FontSource value) {
        outlineData = value;
    }

    /**
     * Returns the stored array reference itself, so changes made by the caller show up in this
     * object.
     */
    public final byte[] getRawData() {
        return rawData;
    }

    public final void setRawData(byte[] value) {
        rawData = value;
    }

    /**
     * Stored as a 16-bit short, unlike the int flags that GlyphEntryCollection builds from glyph
     * ids.
     */
    public final void setFlags(short value) {
        flags = value;
    }
}
