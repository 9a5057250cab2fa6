/*
 * Stores the attributes of one run as plain fields: short kind and weight; int offset, length,
 * ids, colorIndex, version and flags; float scale, angle, left and top; a SegmentList; and a long
 * timestamp. Every setter stores its argument unchecked, and every getter returns it as is. left
 * and top are write-only here. The SegmentList reference is shared with the caller, so edits to
 * its arrays show through.
 */
package com.belvovio.parser.internal.document.model;

public class GlyphRun extends ObjectBase {
    /**
     * kind and weight are short, so callers passing int values must cast, and values above 32767
     * wrap when narrowed.
     */
    private short kind;
    private int offset;
    private float scale;
    /**
     * offset and length are independent ints. Nothing checks that either is non-negative or that
     * their sum stays within data.
     */
    private int length;
    private short weight;
    private float angle;
    private int colorIndex;
    private int fontId;
    private int styleId;
    private SegmentList data;
    /**
     * timestamp is the only 64-bit field in this class.
     */
    private long timestamp;
    private int version;
    private float left;
    private float top;
    private int flags;

    public final short getKind() {
        return this.kind;
    }

    public final void setKind(short value) {
        this.kind = value;
    }

    public final int getOffset() {
        return this.offset;
    }

    public final void setOffset(int value) {
        this.offset = value;
    }

    public final float getScale() {
        return this.scale;
    }

    public final void setScale(float value) {
        this.scale = value;
    }

    public final int getLength() {
        return this.length;
    }

    public final void setLength(int value) {
        this.length = value;
    }

    public final short getWeight() {
        return this.weight;
    }

    public final void setWeight(short value) {
        this.weight = value;
    }

    public final float getAngle() {
        return this.angle;
    }

    public final void setAngle(float value) {
        this.angle = value;
    }

    public final int getColorIndex() {
        return this.colorIndex;
    }

    public final void setColorIndex(int value) {
        this.colorIndex = value;
    }

    public final int getFontId() {
        return this.fontId;
    }

    public final void setFontId(int value) {
        this.fontId = value;
    }

    public final int getStyleId() {
        return this.styleId;
    }

    public final void setStyleId(int value) {
        this.styleId = value;
    }

    public final SegmentList getData() {
        return this.data;
    }

    public final void setData(SegmentList value) {
        this.data = value;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final void setTimestamp(long value) {
        this.timestamp = value;
    }

    public final int getVersion() {
        return this.version;
    }

    public final void setVersion(int value) {
        this.version = value;
    }

    public final void setLeft(float value) {
        this.left = value;
    }

    public final void setTop(float value) {
        this.top = value;
    }

    public final int getFlags() {
        return this.flags;
    }

    public final void setFlags(int value) {
        this.flags = value;
    }
}
