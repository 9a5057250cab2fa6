package com.belvovio.parser.internal.c.a.e.internal.model;

import com.belvovio.parser.internal.libs.imaging.metafile.system.Array;

/// <summary>
/// The Path Record
/// </summary>
public class PathRecord extends ElementBase {

    /// <summary>
    /// The length
    /// </summary>
    private int length;

    /// <summary>
    /// The count
    /// </summary>
    private int count;

    /// <summary>
    /// The points
    /// </summary>
    private Array points;

    /// <summary>
    /// Initializes a new instance of the <see cref="PathRecord"/> class.
    /// </summary>
    /// <param name="sourceRecord">The source record.</param>
    public PathRecord(Record sourceRecord) {
        super(sourceRecord);
    }

    /// <summary>
    /// Gets a value indicating whether this instance is filled.
    /// </summary>
    /// <value>
    ///   <c>true</c> if this instance is filled; otherwise, <c>false</c>.
    /// </value>
    public final boolean isFilled() {
        // Bit 15 marks filled and bit 14 marks stroked, as in the shape record.
        return hasFlag(15);
    }

    /// <summary>
    /// Gets a value indicating whether this instance is stroked.
    /// </summary>
    /// <value>
    ///   <c>true</c> if this instance is stroked; otherwise, <c>false</c>.
    /// </value>
    public final boolean isStroked() {
        return hasFlag(14);
    }

    /// <summary>
    /// Gets or sets the length.
    /// </summary>
    /// <value>
    /// The length.
    /// </value>
    public final int getLength() {
        return length;
    }

    public final void setLength(int value) {
        length = value;
    }

    /// <summary>
    /// Gets or sets the count.
    /// </summary>
    /// <value>
    /// The count.
    /// </value>
    public final int getCount() {
        return count;
    }

    public final void setCount(int value) {
        count = value;
    }

    /// <summary>
    /// Gets or sets the points.
    /// </summary>
    /// <value>
    /// The points.
    /// </value>
    public final Array getPoints() {
        return points;
    }

    public final void setPoints(Array value) {
        points = value;
    }
}
