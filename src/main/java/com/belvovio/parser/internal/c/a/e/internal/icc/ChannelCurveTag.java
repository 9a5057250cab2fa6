package com.belvovio.parser.internal.c.a.e.internal.icc;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;

/**
 * ICC profile channel curves tag.
 */
class ChannelCurveTag extends CurveSetTag {
    /**
     * Initializes a new channel curves tag.
     */
    public ChannelCurveTag() {
        super();
    }


    /**
     * Read entry count for a curve set, depending on its type.
     *
     * @param reader The reader.
     * @return Entries count.
     */
    @Override
    protected int readEntryCount(TagReader reader) {
        // Unlike 'mft1', which always uses 256 entries, the count is read from the stream here.
        return reader.readUInt16();
    }

    /**
     * Reads tone curve for curve set, depending on its type.
     *
     * @param reader        The reader.
     * @param segmentLength The segment length.
     * @return Table values.
     */
    @Override
    protected float[] readValues(TagReader reader, int segmentLength) {
        // Entries are 16-bit, scaled to 0..1.
        return reader.readUInt16Floats(TypeHelper.castToInt32(segmentLength, 8));
    }

    /**
     * Gets the type code for the given curve set type.
     */
    @Override
    protected byte getTypeCode() {
        // Selects the 16-bit CLUT layout, passed to getClut.
        return 2;
    }

    /**
     * Gets a value indicating whether the transform uses the multi-dimensional CLUT.
     */
    @Override
    public boolean usesClut() {
        return true;
    }

    /**
     * Validates 'mft2' signature.
     */
    @Override
    protected void validateSignature() {
        if (signature != 1835430962) {
            throw new InvalidProfileException();
        }
    }
}
