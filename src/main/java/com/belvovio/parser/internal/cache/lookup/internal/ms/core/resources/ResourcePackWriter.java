/*
 * Writes the resource pack layout that ResourcePackReader parses. writeFiles opens each named file
 * and uses only its file name as the entry name, then writeEntries emits the signature, the
 * current time in milliseconds, the entry count and each entry. Each entry's data is compressed
 * into memory first, because its compressed length must be written before the bytes themselves.
 */
package com.belvovio.parser.internal.cache.lookup.internal.ms.core.resources;

import com.belvovio.parser.internal.cache.lookup.internal.compression.CompressionStream;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.io.streams.ByteArrayStream;
import com.belvovio.parser.internal.cache.lookup.internal.io.FileHelper;
import com.belvovio.parser.internal.io.streams.FileStream2;
import com.belvovio.parser.internal.io.streams.PathUtils;
import com.belvovio.parser.internal.cache.lookup.internal.ms.System.Text.Encoding2;
import com.belvovio.parser.internal.barcode.core.BitConverter2;

import java.util.ArrayList;
import java.util.List;
import java.util.zip.Deflater;

public class ResourcePackWriter {
    /**
     * Shared with the reader; written with length() as the byte count, which matches because every
     * character is ASCII.
     */
    public static final String SIGNATURE = "PAK";

    /**
     * Writes the specified files to a resource pack.
     */
    public static void writeFiles(String[] fileNames, AbstractStream output) {
        List<ResourceEntry> entries = new ArrayList<ResourceEntry>();
        try {
            // Directory parts are dropped, so two files with the same name in different folders
            // give duplicate entry names. If an open fails, the streams opened so far are still
            // disposed, and output is flushed only after a successful write.
            for (String fileName : fileNames) {
                // Each opened file stream is handed to an entry and closed once the entries are
                // written.
                FileStream2 fileStream = FileHelper.openRead(fileName);
                entries.add(new ResourceEntry(PathUtils.getFileName(fileName), fileStream));
            }
            writeEntries(entries, output);
        } finally {
            for (ResourceEntry entry : entries) {
                entry.getStream().dispose();
            }
        }
        output.flush();
    }

    /**
     * Writes the entries.
     *
     * @param entries the entries.
     * @param output the output stream.
     */
    public static void writeEntries(List<ResourceEntry> entries, AbstractStream output) {
        // signature
        output.write(Encoding2.getASCII().getBytes(SIGNATURE), 0, SIGNATURE.length());

        // current timestamp
        output.write(BitConverter2.getBytesInt64(System.currentTimeMillis()), 0, 8);

        // Before the first entry the header takes 3 + 8 + 4 = 15 bytes.
        output.write(BitConverter2.getBytesUInt32(entries.size()), 0, 4);
        for (ResourceEntry entry : entries) {
            byte[] nameBytes = Encoding2.getUTF8().getBytes(entry.getName());
            output.write(BitConverter2.getBytesUInt32(nameBytes.length), 0, 4);
            output.write(nameBytes, 0, nameBytes.length);

            writeCompressed(entry.getStream(), output);
        }

        output.flush();
    }

    private static void writeCompressed(AbstractStream sourceStream, AbstractStream output) {
        ByteArrayStream compressed = new ByteArrayStream();
        try {
            compressTo(sourceStream, compressed);

            // Rewound so copyKnownLength copies the whole compressed buffer from its first byte.
            compressed.setPosition(0);
            output.write(BitConverter2.getBytesUInt32((int) compressed.getLength()), 0, 4);
            ResourcePackReader.copyKnownLength(compressed, output);
        } finally {
            compressed.dispose();
        }
    }

    /**
     * Uses Deflater.BEST_COMPRESSION, level 9; the compression stream is disposed before
     * writeCompressed reads the buffer's length.
     */
    private static void compressTo(AbstractStream source, AbstractStream destination) {
        // mode 1 compresses into the destination
        AbstractStream compressed = new CompressionStream(destination, 1, Deflater.BEST_COMPRESSION, true);
        try {
            ResourcePackReader.copyKnownLength(source, compressed);
        } finally {
            compressed.dispose();
        }
    }
}
