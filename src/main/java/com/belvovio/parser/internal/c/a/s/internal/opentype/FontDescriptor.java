/*
 * Holds a font's names, legal strings, per-glyph metric arrays, scale, counts and vertical
 * metrics, each with its own setter. Only settings, widths, heights, scale, glyph count and line
 * gap can be read back. No setter checks its value, and arrays are stored by reference, so they
 * stay shared with the caller.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

public class FontDescriptor {

    /**
     * Starts as a new FontSettings, so getSettings is non-null until setSettings is given null.
     */
    private FontSettings settings = new FontSettings();
    private String fullName;
    private String subfamily;
    private String postScript;
    /**
     * Every array stays null until its setter runs, so getWidths and getHeights return null on a
     * fresh object.
     */
    private double[] widths;
    private double[] heights;
    private double[] advances;
    private double[] offsets;
    /**
     * The scale defaults to 0.0 until setScale is called.
     */
    private double scale;
    /**
     * Integer fields such as glyphCount and lineGapUnits default to 0.
     */
    private int glyphCount;
    private int faceIndex;
    private String copyright;
    private String trademark;
    private String designer;
    private String license;
    /**
     * Defaults to false until setEmbeddingAllowed(true) is called.
     */
    private boolean embeddingAllowed;
    private int ascentUnits;
    private int descentUnits;
    private int lineGapUnits;
    private String vendorId;

    public final FontSettings getSettings() {
        return settings;
    }

    public final void setSettings(FontSettings value) {
        settings = value;
    }

    public final void setFullName(String value) {
        fullName = value;
    }

    public final void setSubfamily(String value) {
        subfamily = value;
    }

    public final void setPostScript(String value) {
        postScript = value;
    }

    public final double[] getWidths() {
        return widths;
    }

    /**
     * The caller's array is stored as-is, so later writes to it show through getWidths.
     */
    public final void setWidths(double[] value) {
        widths = value;
    }

    public final double[] getHeights() {
        return heights;
    }

    public final void setHeights(double[] value) {
        heights = value;
    }

    public final void setAdvances(double[] value) {
        advances = value;
    }

    public final void setOffsets(double[] value) {
        offsets = value;
    }

    public final double getScale() {
        return scale;
    }

    public final void setScale(double value) {
        scale = value;
    }

    public final int getGlyphCount() {
        return glyphCount;
    }

    public final void setGlyphCount(int value) {
        glyphCount = value;
    }

    public final void setFaceIndex(int value) {
        faceIndex = value;
    }

    public final void setCopyright(String value) {
        copyright = value;
    }

    public final void setTrademark(String value) {
        trademark = value;
    }

    public final void setDesigner(String value) {
        designer = value;
    }

    public final void setLicense(String value) {
        license = value;
    }

    public final void setEmbeddingAllowed(boolean value) {
        embeddingAllowed = value;
    }

    public final void setAscentUnits(int value) {
        ascentUnits = value;
    }

    public final void setDescentUnits(int value) {
        descentUnits = value;
    }

    public final int getLineGapUnits() {
        return lineGapUnits;
    }

    public final void setLineGapUnits(int value) {
        lineGapUnits = value;
    }

    public final void setVendorId(String value) {
        vendorId = value;
    }
}
