package com.belvovio.parser.internal.c.a.e.internal.model;

/// <summary>
/// The Size Record
/// </summary>
public class SizeRecord extends BaseRecordC {

    /// <summary>
    /// The width
    /// </summary>
    private float width;

    /// <summary>
    /// The height
    /// </summary>
    private float height;

    /// <summary>
    /// Initializes a new instance of the <see cref="SizeRecord"/> class.
    /// </summary>
    /// <param name="sourceRecord">The source record.</param>
    public SizeRecord(Record sourceRecord) {
        super(sourceRecord);
    }

    /// <summary>
    /// Gets or sets the width.
    /// </summary>
    /// <value>
    /// The width.
    /// </value>
    public final float getWidth() {
        // Width and height are stored as floats with no range check.
        return width;
    }

    public final void setWidth(float value) {
        width = value;
    }

    /// <summary>
    /// Gets or sets the height.
    /// </summary>
    /// <value>
    /// The height.
    /// </value>
    public final float getHeight() {
        return height;
    }

    public final void setHeight(float value) {
        height = value;
    }
}
