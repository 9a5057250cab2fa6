package com.belvovio.parser.internal.c.a.e.internal.model;

/// <summary>
/// The Line Record
/// </summary>
public class LineRecord extends ElementBase {

    /// <summary>
    /// The value
    /// </summary>
    private int value;

    /// <summary>
    /// Initializes a new instance of the <see cref="LineRecord"/> class.
    /// </summary>
    /// <param name="sourceRecord">The source record.</param>
    public LineRecord(Record sourceRecord) {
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
    /// Gets or sets the value.
    /// </summary>
    /// <value>
    /// The value.
    /// </value>
    public final int getValue() {
        return value;
    }

    public final void setValue(int value) {
        this.value = value;
    }
}
