package com.belvovio.parser.internal.c.a.e.internal.model;

/// <summary>
/// The Point Record
/// </summary>
public class PointRecord extends BaseRecordC {

    /// <summary>
    /// Initializes a new instance of the <see cref="PointRecord"/> class.
    /// </summary>
    /// <param name="sourceRecord">The source record.</param>
    public PointRecord(Record sourceRecord) {
        // Adds no fields; it only copies the source record.
        super(sourceRecord);
    }
}
