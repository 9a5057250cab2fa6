package com.belvovio.parser.internal.c.a.e.internal.model;

/// <summary>
/// The Float Record
/// </summary>
public class FloatRecord extends BaseRecordB {

    /// <summary>
    /// The scale
    /// </summary>
    private float scale;

    /// <summary>
    /// Initializes a new instance of the <see cref="FloatRecord"/> class.
    /// </summary>
    /// <param name="sourceRecord">The source record.</param>
    public FloatRecord(Record sourceRecord) {
        super(sourceRecord);
    }

    /**
     * Gets a value indicating whether this instance is flagged.
     * @return {@code True} if this instance is flagged; otherwise, {@code false}.
     */
    public final boolean isFlagged() {
        // Bit 13 of the flags sets this value; for example 0x2000 gives true.
        return hasFlag(13);
    }

    /// <summary>
    /// Gets or sets the scale.
    /// </summary>
    /// <value>
    /// The scale.
    /// </value>
    public final float getScale() {
        return scale;
    }

    public final void setScale(float value) {
        scale = value;
    }
}
