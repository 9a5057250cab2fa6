package com.belvovio.parser.internal.c.a.e.internal.model;

import com.belvovio.parser.internal.document.model.ObjectBase;

/// <summary>
/// The Gradient Record
/// </summary>
public class GradientRecord extends BaseRecord {

    /// <summary>
    /// The offset
    /// </summary>
    private int offset;

    /// <summary>
    /// The colors
    /// </summary>
    private ObjectBase colors;

    /// <summary>
    /// Initializes a new instance of the <see cref="GradientRecord"/> class.
    /// </summary>
    /// <param name="sourceRecord">The source record.</param>
    public GradientRecord(Record sourceRecord) {
        super(sourceRecord);
    }

    /// <summary>
    /// Gets a value indicating whether this instance is flagged.
    /// </summary>
    /// <value>
    ///   <c>true</c> if this instance is flagged; otherwise, <c>false</c>.
    /// </value>
    public final boolean isFlagged() {
        // Bit 15 of the flags sets this value.
        return hasFlag(15);
    }

    /// <summary>
    /// Gets the angle.
    /// </summary>
    /// <value>
    /// The angle.
    /// </value>
    public final byte getAngle() {
        // The mask 32512 (0x7F00) keeps bits 8 to 14 only, so the angle lies between 0 and 127;
        // for flags 0x7F05 it is 127.
        return (byte) ((getFlags() & 32512) >> 8);
    }

    /// <summary>
    /// Gets the stops.
    /// </summary>
    /// <value>
    /// The stops.
    /// </value>
    public final byte getStops() {
        // The stop count is the low byte of the flags; for flags 0x0105 it is 5.
        return getLowByte();
    }

    /// <summary>
    /// Gets or sets the gradient offset.
    /// </summary>
    /// <value>
    /// The offset.
    /// </value>
    public final int getGradientOffset() {
        return offset;
    }

    public final void setGradientOffset(int value) {
        offset = value;
    }

    /// <summary>
    /// Gets or sets the colors.
    /// </summary>
    /// <value>
    /// The colors.
    /// </value>
    public final ObjectBase getColors() {
        return colors;
    }

    public final void setColors(ObjectBase value) {
        colors = value;
    }
}
