package com.belvovio.parser.internal.c.a.e.internal.model;

import com.belvovio.parser.internal.libs.imaging.metafile.system.Array;
import com.belvovio.parser.internal.libs.imaging.metafile.system.exceptions.ArgumentOutOfRangeException;

/// <summary>
/// The Shape Record
/// </summary>
public class ShapeRecord extends ElementBase {

    /// <summary>
    /// The width
    /// </summary>
    private int width;

    /// <summary>
    /// The height
    /// </summary>
    private int height;

    /// <summary>
    /// The points
    /// </summary>
    private Array points;

    /// <summary>
    /// Initializes a new instance of the <see cref="ShapeRecord"/> class.
    /// </summary>
    /// <param name="sourceRecord">The source record.</param>
    public ShapeRecord(Record sourceRecord) {
        super(sourceRecord);
    }

    /// <summary>
    /// Gets a value indicating whether this instance is filled.
    /// </summary>
    /// <value>
    ///   <c>true</c> if this instance is filled; otherwise, <c>false</c>.
    /// </value>
    public final boolean isFilled() {
        // Bit 15 of the flags marks a filled shape; for example flags 0x8000 sets it.
        return hasFlag(15);
    }

    /// <summary>
    /// Gets a value indicating whether this instance is stroked.
    /// </summary>
    /// <value>
    ///   <c>true</c> if this instance is stroked; otherwise, <c>false</c>.
    /// </value>
    public final boolean isStroked() {
        // Bit 14 of the flags marks a stroked shape.
        return hasFlag(14);
    }

    /// <summary>
    /// Gets a value indicating whether this instance is closed.
    /// </summary>
    /// <value>
    ///   <c>true</c> if this instance is closed; otherwise, <c>false</c>.
    /// </value>
    public final boolean isClosed() {
        // Bit 11 of the flags marks a closed shape.
        return hasFlag(11);
    }

    /// <summary>
    /// Gets or sets the width.
    /// </summary>
    /// <value>
    /// The width.
    /// </value>
    public final int getWidth() {
        return width;
    }

    public final void setWidth(int value) {
        width = value;
    }

    /// <summary>
    /// Gets or sets the height.
    /// </summary>
    /// <value>
    /// The height.
    /// </value>
    public final int getHeight() {
        return height;
    }

    public final void setHeight(int value) {
        // Heights below 3 are rejected and the previous height is kept.
        if (value < 3) {
            throw new ArgumentOutOfRangeException("value");
        }

        height = value;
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
