package com.belvovio.parser.internal.c.a.e.internal.emfplus;

import com.belvovio.parser.internal.document.model.PenData;
import com.belvovio.parser.internal.libs.imaging.metafile.internal.streams.StreamReader2;

/// <summary>
/// Flags reader
/// </summary>
class FlagsReader {
    /**
     * Bit 0 selects dash data and bit 1 selects fill data.
     */
    private final int flags;

    /// <summary>
    /// Initializes a new instance of the <see cref="FlagsReader"/> class.
    /// Flags are obtained as a previous step of reading.
    /// </summary>
    /// <param name="localFlags">Flags of pen data.</param>
    public FlagsReader(int localFlags) {
        flags = localFlags;
    }

    /// <summary>
    /// Reades the specified reader.
    /// </summary>
    /// <param name="reader">StreamReader where bytes are stored.</param>
    public final PenData read(StreamReader2 reader) {
        PenData penData = new PenData();
        // The dash block is read before the fill block, so this order must match the stream.
        if ((flags & 1) > 0) {
            penData.setDashInfo(ContentReader.read(reader));
        }
        if ((flags & 2) > 0) {
            penData.setFillInfo(PointReader.read(reader));
        }

        return penData;
    }
}
