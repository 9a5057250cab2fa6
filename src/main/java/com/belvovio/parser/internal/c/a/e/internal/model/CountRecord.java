package com.belvovio.parser.internal.c.a.e.internal.model;

/// <summary>
/// The Count Record
/// </summary>
public class CountRecord extends BaseRecordA {

    /// <summary>
    /// The index
    /// </summary>
    private int index;

    /// <summary>
    /// Initializes a new instance of the <see cref="CountRecord"/> class.
    /// </summary>
    /// <param name="sourceRecord">The source record.</param>
    public CountRecord(Record sourceRecord) {
        super(sourceRecord);
    }

    /// <summary>
    /// Gets or sets the index.
    /// </summary>
    /// <value>
    /// The index.
    /// </value>
    public final int getIndex() {
        // The index is stored as given, with no range check.
        return index;
    }

    public final void setIndex(int value) {
        index = value;
    }
}
