/*
 * Holds the per-image state that the WebP chunk reader fills in and the WebP writer reads back:
 * container flags, canvas and frame sizes, chunk bookkeeping, animation timing, raw ICC bytes and
 * encoder quality. The reader stores each chunk's FourCC in frameX and dispatches on it, and the
 * writer picks the chunk it emits through frameX in the same way. Two bytes have packing helpers:
 * the extended-header flags byte and a scale byte. A nonzero scale byte makes the reader run an
 * extra lossless transform-header pass over a decoded frame. The object is mutable and shared, so
 * values set while reading one chunk are seen when later chunks are handled.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.webp;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bits.BitArray2;

public class ImageHeader {

    private boolean hasImageData;
    private boolean hasIccProfile;
    private boolean hasAlpha;
    private boolean hasExif;
    private boolean hasXmp;
    private boolean hasAnimation;
    private int frameWidth;
    private int frameHeight;
    private int frameX;
    private int frameY;
    /**
     * Set by parseScaleByte from bits 2-3 of the scale byte; unlike its neighbours it is
     * package-visible, so classes in this package can read or assign it directly.
     */
    int horizontalScaleFactor;
    private int verticalScaleFactor;
    /**
     * Receives the 32-bit word that the reader finds right after the RIFF tag.
     */
    private long chunkOffset;
    private int chunkSize;
    private int chunkPayloadSize;
    private int dataOffset;
    private int frameDuration;
    private short frameFlags;
    private int imageDataOffset;
    private int unknownChunkLength;
    private int skippedChunkLength;
    private int dataLength;
    /**
     * Raw ICC profile bytes; the writer emits only the first dataLength of them, so dataLength
     * must not exceed this array's length.
     */
    private byte[] rawChunkData;
    private float quality;

    public boolean getHasImageData() {
        return hasImageData;
    }

    public void setHasImageData(boolean value) {
        hasImageData = value;
    }

    public boolean getHasIccProfile() {
        return hasIccProfile;
    }

    public void setHasIccProfile(boolean value) {
        hasIccProfile = value;
    }

    public boolean getHasAlpha() {
        return hasAlpha;
    }

    void setHasAlpha(boolean value) {
        hasAlpha = value;
    }

    boolean getHasExif() {
        return hasExif;
    }

    void setHasExif(boolean value) {
        hasExif = value;
    }

    boolean getHasXmp() {
        return hasXmp;
    }

    void setHasXmp(boolean value) {
        hasXmp = value;
    }

    public boolean getHasAnimation() {
        return hasAnimation;
    }

    public void setHasAnimation(boolean value) {
        hasAnimation = value;
    }

    public int getFrameWidth() {
        return frameWidth;
    }

    public void setFrameWidth(int value) {
        frameWidth = value;
    }

    public int getFrameHeight() {
        return frameHeight;
    }

    public void setFrameHeight(int value) {
        frameHeight = value;
    }

    int getFrameX() {
        return frameX;
    }

    public void setFrameX(int value) {
        frameX = value;
    }

    int getFrameY() {
        return frameY;
    }

    public int getHorizontalScaleFactor() {
        return horizontalScaleFactor;
    }

    public int getVerticalScaleFactor() {
        return verticalScaleFactor;
    }

    long getChunkOffset() {
        return chunkOffset;
    }

    void setChunkOffset(long value) {
        chunkOffset = value;
    }

    int getChunkSize() {
        return chunkSize;
    }

    void setChunkSize(int value) {
        chunkSize = value;
    }

    int getChunkPayloadSize() {
        return chunkPayloadSize;
    }

    void setChunkPayloadSize(int value) {
        chunkPayloadSize = value;
    }

    int getDataOffset() {
        return dataOffset;
    }

    void setDataOffset(int value) {
        dataOffset = value;
    }

    public int getFrameDuration() {
        return frameDuration;
    }

    public void setFrameDuration(int value) {
        frameDuration = value;
    }

    public short getFrameFlags() {
        return frameFlags;
    }

    public void setFrameFlags(short value) {
        frameFlags = value;
    }

    int getImageDataOffset() {
        return imageDataOffset;
    }

    void setImageDataOffset(int value) {
        imageDataOffset = value;
    }

    int getUnknownChunkLength() {
        return unknownChunkLength;
    }

    void setUnknownChunkLength(int value) {
        unknownChunkLength = value;
    }

    public final int getSkippedChunkLength() {
        return skippedChunkLength;
    }

    public final void setSkippedChunkLength(int value) {
        skippedChunkLength = value;
    }

    public final int getDataLength() {
        return dataLength;
    }

    public final void setDataLength(int value) {
        dataLength = value;
    }

    public final byte[] getRawChunkData() {
        return rawChunkData;
    }

    public final void setRawChunkData(byte[] value) {
        rawChunkData = value;
    }

    /**
     * Places the flags at boolean positions 1 (animation), 2 (XMP), 3 (EXIF), 4 (alpha) and 5
     * (ICC), leaves 0, 6 and 7 false, and keeps only the first packed byte; parseFlagsByte reads
     * the same positions back.
     */
    byte getFlagsByte() {
        final byte[] flags = ByteUtils.packBits(new boolean[]{false, getHasAnimation(), getHasXmp(), getHasExif(), getHasAlpha(), getHasIccProfile(), false, false});
        return flags[0];
    }

    /**
     * Reads BitArray2 positions 5 down to 1 of the single byte into the five flags; positions 0, 6
     * and 7 are ignored and hasImageData is left untouched.
     */
    void parseFlagsByte(final byte flags) {
        BitArray2 bitArray = new BitArray2(new byte[]{flags});
        hasIccProfile = bitArray.get(5);
        hasAlpha = bitArray.get(4);
        hasExif = bitArray.get(3);
        hasXmp = bitArray.get(2);
        hasAnimation = bitArray.get(1);
    }

    /**
     * Takes BitArray2 positions 0 and 1 of frameY, the horizontal factor and the vertical factor
     * and lays them into boolean positions 5-4, 3-2 and 1-0; anything beyond those two positions
     * of each value is dropped.
     */
    byte getScaleByte() {
        final boolean[] bits = new boolean[8];

        BitArray2 frameY = new BitArray2(new int[]{getFrameY()});
        bits[5] = frameY.get(0);
        bits[4] = frameY.get(1);

        BitArray2 horizontalScale = new BitArray2(new int[]{getHorizontalScaleFactor()});
        bits[3] = horizontalScale.get(0);
        bits[2] = horizontalScale.get(1);

        BitArray2 verticalScale = new BitArray2(new int[]{getVerticalScaleFactor()});
        bits[1] = verticalScale.get(0);
        bits[0] = verticalScale.get(1);

        final byte[] scaleBytes = ByteUtils.packBits(bits);
        return scaleBytes[0];
    }

    /**
     * Splits the unsigned byte into two 2-bit factors: for 0x0E (binary 00001110) horizontal is
     * (14 >> 2) & 3 = 3 and vertical is 14 & 3 = 2; bits 4-7 are discarded and frameY is not
     * restored.
     */
    void parseScaleByte(final byte scaleByte) {
        horizontalScaleFactor = ((scaleByte & 0xFF) >> 2) & 0x03;
        verticalScaleFactor = (scaleByte & 0xFF) & 0x03;
    }

    public float getQuality() {
        return quality;
    }

    public void setQuality(float value) {
        quality = value;
    }

    /**
     * Returns quality unchanged only inside a valid band, else 80: the lossy path allows (0, 100]
     * and the other path (0, 80]. Quality 90 gives 90 when lossy and 80 otherwise; 0, negatives
     * and NaN give 80 either way.
     */
    public final float getClampedQuality(boolean isLossy) {
        if (isLossy) {
            return quality > 0F && quality <= 100F ? quality : 80F;
        }

        return quality > 0F && quality <= 80F ? quality : 80F;
    }
}
