package com.belvovio.parser.internal.c.a.e.internal.model;

import com.belvovio.parser.internal.libs.imaging.metafile.system.exceptions.ArgumentOutOfRangeException;

/// <summary>
/// The Zero Record
/// </summary>
public class ZeroRecord extends BaseRecordD {

    /// <summary>
    /// Initializes a new instance of the <see cref="ZeroRecord"/> class.
    /// </summary>
    /// <param name="sourceRecord">The source record.</param>
    public ZeroRecord(Record sourceRecord) {
        super(sourceRecord);
    }

    /// <summary>
    /// Gets or sets the flags.
    /// </summary>
    /// <value>
    /// The flags.
    /// </value>
    @Override
    public short getFlags() {
        // Flags are returned unchanged from the base record.
        return super.getFlags();
    }

    @Override
    public void setFlags(short value) {
        // Only zero is accepted; any other value throws and the flags stay as they were.
        if (value != 0) {
            throw new ArgumentOutOfRangeException("value");
        }

        super.setFlags(value);
    }

}
