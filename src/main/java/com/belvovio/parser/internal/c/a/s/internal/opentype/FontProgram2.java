/*
 * Groups the parts of one parsed font program: top and private dictionaries, font info, name, font
 * matrix, bounding box, charstrings, encoding, raw data, face index and glyph count. The container
 * objects are created with the instance, and the getters hand out those same instances, so callers
 * fill them in place rather than replacing them.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

public class FontProgram2 {
    private DictionaryData topDict = new DictionaryData();
    private FontInfo fontInfo = new FontInfo();
    private String name;

    @Deprecated
    private NumberConverter privateDict = new NumberConverter();
    private MatrixValues matrix = new MatrixValues();
    private BoundingBox fontBBox = new BoundingBox();
    private int strokeWeight;
    private IndentData privateData = new IndentData();
    private double italicAngle;
    private FontDescriptor charStrings = new FontDescriptor();
    private EncodingTable encoding = new EncodingTable();
    private byte[] data;
    private int faceIndex;
    private int glyphCount;

    /**
     * Starts the font matrix at the identity transform, 1 0 0 1 0 0, and the bounding box at all
     * zeros, so both hold defined values until they are replaced.
     */
    public FontProgram2() {
        this.matrix.setValues(new double[]{1, 0, 0, 1, 0, 0});
        this.fontBBox.setValues(new double[]{0, 0, 0, 0});
    }

    public final byte[] getData() {
        return this.data;
    }

    /**
     * The array reference is kept as given, so later changes by the caller show through getData.
     */
    public final void setData(byte[] value) {
        this.data = value;
    }

    public final FontInfo getFontInfo() {
        return this.fontInfo;
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String value) {
        this.name = value;
    }

    public final void setFaceIndex(int value) {
        this.faceIndex = value;
    }

    public final void setGlyphCount(int value) {
        this.glyphCount = value;
    }

    public final MatrixValues getMatrix() {
        return this.matrix;
    }

    public final BoundingBox getFontBBox() {
        return this.fontBBox;
    }

    public final void setStrokeWeight(int value) {
        this.strokeWeight = value;
    }

    public final IndentData getPrivateData() {
        return this.privateData;
    }

    public final void setItalicAngle(double value) {
        this.italicAngle = value;
    }

    public final FontDescriptor getCharStrings() {
        return this.charStrings;
    }

    public final EncodingTable getEncoding() {
        return this.encoding;
    }
}
