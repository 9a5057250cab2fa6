package com.belvovio.parser.internal.c.a.e.internal.model;

/// <summary>
/// The Point Pair Record
/// </summary>
public class PointPairRecord extends BaseRecordB {

    /// <summary>
    /// The x
    /// </summary>
    private float x;

    /// <summary>
    /// The y
    /// </summary>
    private float y;

    /// <summary>
    /// Initializes a new instance of the <see cref="PointPairRecord"/> class.
    /// </summary>
    /// <param name="sourceRecord">The source record.</param>
    public PointPairRecord(Record sourceRecord) {
        super(sourceRecord);
    }

    /// <summary>
    /// Gets a value indicating whether this instance is flagged.
    /// </summary>
    /// <value>
    ///   <c>true</c> if this instance is flagged; otherwise, <c>false</c>.
    /// </value>
    public final boolean isFlagged() {
        // Bit 13 of the flags sets this value; X and Y are stored as floats with no range check.
        return hasFlag(13);
    }

    /// <summary>
    /// Gets or sets the x.
    /// </summary>
    /// <value>
    /// The x.
    /// </value>
    public final float getX() {
        return x;
    }

    public final void setX(float value) {
        x = value;
    }

    /// <summary>
    /// Gets or sets the y.
    /// </summary>
    /// <value>
    /// The y.
    /// </value>
    public final float getY() {
        return y;
    }

    public final void setY(float value) {
        y = value;
    }
}
