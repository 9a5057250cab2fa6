package com.belvovio.parser.internal.c.a.e.internal.icc;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;

/**
 * ICC profile 'mft1' or 'mft2' tag reader.
 */
class CurveSetTag extends CurveSet {
    /**
     * Byte read after the grid point count.
     */
    private byte mode;

    /**
     * Matrix values.
     */
    private float[] matrix2;

    /**
     * Initializes a new curve set tag.
     */
    public CurveSetTag() {
        super();
    }

    /**
     * Read this instance from a stream.
     *
     * @param reader The reader.
     */
    @Override
    public void read(TagReader reader) {
        this.signature = TypeHelper.castToInt32(reader.readUInt32(), 10);
        validateSignature();
        this.offset = reader.readUInt32();
        this.inputChannels = reader.readByte();
        this.outputChannels = reader.readByte();
        byte gridPoints = reader.readByte();
        this.mode = reader.readByte();
        // Nine fixed-point values form the 3x3 matrix stored in row order.
        this.matrix2 = reader.readFixed16Floats(9);

        // Both counts must be read before any curve data, since they precede it in the stream.
        int linLengthIn = readEntryCount(reader);
        int linLengthOut = readEntryCount(reader);
        // The order input curves, then CLUT, then output curves matches the stream layout;
        // reordering these reads desynchronizes the stream.
        readSegments(this.getBlueCurves(), reader, linLengthIn);
        ClutTable clut = getClut(gridPoints, getTypeCode());
        clut.readTable(reader);
        readSegments(this.getRedCurves(), reader, linLengthOut);
    }

    /**
     * Validates 'mft1' signature.
     */
    @Override
    protected void validateSignature() {
        if (signature != 1835430961) {
            throw new InvalidProfileException();
        }
    }

    /**
     * Reads curve set segments.
     *
     * @param segments      The segments.
     * @param reader        The reader.
     * @param segmentLength The segment length.
     */
    private void readSegments(ToneCurve[] segments, TagReader reader, int segmentLength) {
        // One curve is read per array slot; the slot count comes from the array length, not from
        // the stream.
        for (byte i = 0; TypeHelper.castToInt32(i, 6) < (int) segments.length; i++) {
            segments[TypeHelper.castToInt32(i, 6)] = (ToneCurve) TagBase.createTag(1668641398);
            float[] values = readValues(reader, segmentLength);
            segments[TypeHelper.castToInt32(i, 6)].setTable(values);
        }
    }

    /**
     * Sets the conversion direction and curve set scale.
     *
     * @param direction The conversion direction.
     * @param range     The range.
     */
    @Override
    public void setRange(int direction, int range) {
        // Optimize the transform.
        if (direction == 1482250784) {
            // Only when no green curves or matrix are set yet are the input curves moved and the
            // stored matrix applied.
            if (greenCurves == null && peekMatrix() == null) {
                // Treat as channel curves.
                greenCurves = blueCurves;
                blueCurves = null;

                // Apply the stored matrix.
                getMatrix(this.matrix2);
            }
        } else {
            // Intermediate range.
            matrix2[0] = matrix2[4] = matrix2[8] = (float) (1. / 65536.);
            matrix2[1] = matrix2[2] = matrix2[3] = matrix2[5] = matrix2[6] = matrix2[7] = 0.f;
        }

        super.setRange(direction, range);
    }

    /**
     * Read entry count for a curve set, depending on its type.
     *
     * @param reader The reader.
     * @return Entries count.
     */
    protected int readEntryCount(TagReader reader) {
        // 'mft1' has no stored counts; its curves always hold 256 entries and nothing is read from
        // the stream.
        return 256;
    }

    /**
     * Reads tone curve for curve set, depending on its type.
     *
     * @param reader        The reader.
     * @param segmentLength The segment length.
     * @return Table values.
     */
    protected float[] readValues(TagReader reader, int segmentLength) {
        // Entries are single bytes, scaled to 0..1.
        return reader.readByteFloats(TypeHelper.castToInt32(segmentLength, 8));
    }

    /**
     * Gets the type code for the given curve set type.
     */
    protected byte getTypeCode() {
        return 1;
    }
}
