package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.formatting;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.compression.ArchiveBuilder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streams.DataStream;

/**
 * Archive writer.
 */
public class ArchiveWriter {
    private final ArchiveBuilder builder = new ArchiveBuilder();
    private final DataStream output;

    /**
     * Initializes a new instance of the {@link ArchiveWriter} class.
     * @param output The output stream.
     */
    public ArchiveWriter(DataStream output) {
        // Compression level 5 applies to every entry added later.
        builder.setCompressionLevel(5);
        this.output = output;
    }

    /**
     * Writes the specified data as the file in the archive.
     * @param name The archive entry name.
     * @param data The data.
     */
    public void write(String name, DataStream data) {
        // Stream entries are read when save runs, so the data stream must stay open until finish.
        builder.addStreamEntry(name, null, data);
    }

    /**
     * Writes the specified data as the file in the archive.
     * @param name The archive entry name.
     * @param data The data.
     */
    public void write(String name, byte[] data) {
        // Byte-array entries use compression method 0 and are stored without compression.
        builder.addEntry(name, null, data).setCompressionMethod((short) 0);
    }

    /**
     * Finalizes archive creation.
     */
    public void finish() {
        // Nothing is written to the output until this call.
        builder.save(output);
    }
}
