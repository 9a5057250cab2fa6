package com.belvovio.parser.internal.c.a.e.internal.model;

import com.belvovio.parser.internal.c.a.e.internal.drawing.AffineMatrix;

/// <summary>
/// The Image Record
/// </summary>
public class ImageRecord extends BaseRecordB {

    /// <summary>
    /// The brush
    /// </summary>
    private AffineMatrix brush;

    /// <summary>
    /// Initializes a new instance of the <see cref="ImageRecord"/> class.
    /// </summary>
    /// <param name="sourceRecord">The source record.</param>
    public ImageRecord(Record sourceRecord) {
        super(sourceRecord);
    }

    /// <summary>
    /// Gets a value indicating whether this instance is flagged.
    /// </summary>
    /// <value>
    ///   <c>true</c> if this instance is flagged; otherwise, <c>false</c>.
    /// </value>
    public final boolean isFlagged() {
        // Bit 13 of the flags sets this value; for example 0x2000 gives true.
        return hasFlag(13);
    }

    /// <summary>
    /// Gets or sets the brush.
    /// </summary>
    /// <value>
    /// The brush.
    /// </value>
    public final AffineMatrix getBrush() {
        return brush;
    }

    public final void setBrush(AffineMatrix value) {
        brush = value;
    }
}
