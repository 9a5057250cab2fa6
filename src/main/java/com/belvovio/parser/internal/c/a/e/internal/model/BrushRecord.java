package com.belvovio.parser.internal.c.a.e.internal.model;

/// <summary>
/// The Brush Record
/// </summary>
public class BrushRecord extends BaseRecordB {

    /// <summary>
    /// Initializes a new instance of the <see cref="BrushRecord" /> class.
    /// </summary>
    /// <param name="sourceRecord">The source record.</param>
    public BrushRecord(Record sourceRecord) {
        // Adds no fields; it only copies the source record.
        super(sourceRecord);
    }

}
