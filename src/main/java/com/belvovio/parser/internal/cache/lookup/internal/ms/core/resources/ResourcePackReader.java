/*
 * Reads the resource pack layout that ResourcePackWriter produces: an ASCII signature, an 8-byte
 * timestamp, a 4-byte entry count, then for each entry a 4-byte name length, the UTF-8 name, a
 * 4-byte data length and the compressed data. readEntries collects every entry into a list,
 * readIntoMap fills a map keyed by lower-cased name, and findEntry stops at the first exact name
 * match, seeking past the others. Each reader parses from the stream's current position, so it
 * must sit at the signature. Entry data is copied into memory and decompressed through
 * CompressionStream unless decompression is turned off; extractAll writes entries out as files.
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
import com.belvovio.parser.internal.barcode.core.StringUtils;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ResourcePackReader {
    /**
     * Each entry's combined path is made absolute and normalized and must still lie under the
     * normalized directory; a name such as ../a.txt resolves beside the directory and throws.
     * Path.startsWith compares whole name elements, so a sibling like out2 does not pass for out.
     * Files for earlier entries stay written when a later entry throws.
     */
    public static void extractAll(List<ResourceEntry> entries, String directory) {
        Path base = Paths.get(directory).toAbsolutePath().normalize();
        for (ResourceEntry entry : entries) {
            String filename = PathUtils.combine(directory, entry.getName());
            if (!Paths.get(filename).toAbsolutePath().normalize().startsWith(base)) {
                throw new IllegalArgumentException("entry outside target directory: " + entry.getName());
            }
            FileStream2 fileStream = FileHelper.create(filename);
            // The created file stream is flushed and then closed.
            try {
                // copyKnownLength reads getLength bytes from the stream's current position, which
                // readEntries leaves at 0; a stream already partly read runs short and throws.
                copyKnownLength(entry.getStream(), fileStream);
                fileStream.flush();
            } finally {
                fileStream.dispose();
            }
        }
    }

    /**
     * Reads the entries from input stream.
     *
     * @param sourceStream the input stream.
     * @return the list of resource entries
     */
    public static List<ResourceEntry> readEntries(AbstractStream sourceStream) {
        //verify signature
        byte[] signatureBuf = new byte[ResourcePackWriter.SIGNATURE.length()];
        sourceStream.read(signatureBuf, 0, ResourcePackWriter.SIGNATURE.length());
        String signature = Encoding2.getASCII().getString(signatureBuf);
        // The signature is compared as ASCII text; a mismatch throws before any further bytes are
        // read.
        if (!StringUtils.areEqual(ResourcePackWriter.SIGNATURE, signature)) {
            throw new IllegalArgumentException("unknown format");
        }
        // Read stream creation timestamp (not used)
        byte[] buffer = new byte[8];
        sourceStream.read(buffer, 0, 8);
        BitConverter2.toInt64Bits(buffer, 0);

        List<ResourceEntry> entries = new ArrayList<ResourceEntry>();
        buffer = new byte[4];
        sourceStream.read(buffer, 0, buffer.length);
        // A count of 0 skips the loop and returns an empty list.
        int count = BitConverter2.toInt32Unsigned(buffer, 0);
        for (int i = 0; i < count; ++i) {
            buffer = new byte[4];
            sourceStream.read(buffer, 0, buffer.length);
            int nameLen = BitConverter2.toInt32Unsigned(buffer, 0);
            // The length prefix counts UTF-8 bytes, not characters, so the buffer is sized from it
            // directly before decoding.
            buffer = new byte[nameLen];
            sourceStream.read(buffer, 0, nameLen);
            String name = Encoding2.getUTF8().getString(buffer);
            buffer = new byte[4];
            sourceStream.read(buffer, 0, buffer.length);
            int len = BitConverter2.toInt32Unsigned(buffer, 0);
            // This overload always decompresses, so each entry holds decompressed data positioned
            // at 0.
            ByteArrayStream stream = readStream(sourceStream, len);
            entries.add(new ResourceEntry(name, stream));
        }
        return entries;
    }

    /**
     * Reads entries and adds them to specified map, keyed by lower-case name.
     */
    public static void readIntoMap(AbstractStream sourceStream, Map<String, ResourceEntry> entries) {
        readIntoMap(sourceStream, entries, true);
    }

    /**
     * Reads entries and adds them to specified map, keyed by lower-case name.
     * @param decompress if true the entry data is decompressed, otherwise it is kept compressed
     */
    public static void readIntoMap(AbstractStream sourceStream, Map<String, ResourceEntry> entries, boolean decompress) {
        //verify signature
        byte[] signatureBuf = new byte[ResourcePackWriter.SIGNATURE.length()];
        sourceStream.read(signatureBuf, 0, ResourcePackWriter.SIGNATURE.length());
        String signature = Encoding2.getASCII().getString(signatureBuf);
        if (!StringUtils.areEqual(ResourcePackWriter.SIGNATURE, signature)) {
            throw new IllegalArgumentException("unknown format");
        }
        // Read stream creation timestamp (not used)
        byte[] buffer = new byte[8];
        sourceStream.read(buffer, 0, buffer.length);
        BitConverter2.toInt64Bits(buffer, 0);

        buffer = new byte[4];
        sourceStream.read(buffer, 0, buffer.length);
        int count = BitConverter2.toInt32Unsigned(buffer, 0);
        for (int index = 0; index < count; ++index) {
            buffer = new byte[4];
            sourceStream.read(buffer, 0, buffer.length);
            int nameLen = BitConverter2.toInt32Unsigned(buffer, 0);
            buffer = new byte[nameLen];
            sourceStream.read(buffer, 0, nameLen);
            String name = Encoding2.getUTF8().getString(buffer);
            buffer = new byte[4];
            sourceStream.read(buffer, 0, buffer.length);
            int len = BitConverter2.toInt32Unsigned(buffer, 0);
            // With decompress false the entry stream holds the raw compressed bytes, still
            // positioned at 0.
            ByteArrayStream stream = readStream(sourceStream, len, decompress);

            ResourceEntry entry = new ResourceEntry(name, stream);
            // Names differing only in case share a key, so a later entry replaces an earlier one;
            // the entry keeps its original-case name. toLowerCase() here uses the default locale.
            entries.put(name.toLowerCase(), entry);
        }
    }

    /**
     * Reads only specified entry from stream or null if entry was not found.
     *
     * @param sourceStream the input stream.
     * @param entryName the entry name.
     *
     * @return the resource entry.
     */
    public static ResourceEntry findEntry(AbstractStream sourceStream , String entryName) {
        //verify signature
        byte[] signatureBuf = new byte[ResourcePackWriter.SIGNATURE.length()];
        sourceStream.read(signatureBuf, 0, ResourcePackWriter.SIGNATURE.length());
        String signature = Encoding2.getASCII().getString(signatureBuf);
        if (!StringUtils.areEqual(ResourcePackWriter.SIGNATURE, signature)) {
            throw new IllegalArgumentException("unknown format");
        }
        // Read stream creation timestamp (not used)
        byte[] buffer = new byte[8];
        sourceStream.read(buffer, 0, 8);
        BitConverter2.toInt64Bits(buffer, 0);

        buffer = new byte[4];
        sourceStream.read(buffer, 0, buffer.length);
        int count = BitConverter2.toInt32Unsigned(buffer, 0);
        for (int i = 0; i < count; ++i) {
            buffer = new byte[4];
            sourceStream.read(buffer, 0, buffer.length);
            int nameLen = BitConverter2.toInt32Unsigned(buffer, 0);
            buffer = new byte[nameLen];
            sourceStream.read(buffer, 0, nameLen);
            String name = Encoding2.getUTF8().getString(buffer);
            buffer = new byte[4];
            sourceStream.read(buffer, 0, buffer.length);
            int len = BitConverter2.toInt32Unsigned(buffer, 0);
            // Matching is exact and case-sensitive, unlike the lower-cased map keys, and the first
            // match wins; the source is left just past that entry's data.
            if (StringUtils.areEqual(entryName, name)) {
                ByteArrayStream stream = readStream(sourceStream, len);
                return new ResourceEntry(name, stream);
            } else {
                // Non-matching entries are skipped by seeking, so the source stream must support
                // seek.
                skipBytes(sourceStream, len);
            }
        }
        // Reached after all count entries were skipped without a match.
        return null;
    }

    private static ByteArrayStream readStream(AbstractStream sourceStream, int length) {
        return readStream(sourceStream, length, true);
    }

    private static ByteArrayStream readStream(AbstractStream sourceStream, int length, boolean decompress) {

        ByteArrayStream compressed = new ByteArrayStream(length);
        // Copying exactly length bytes into memory first confines decompression to this entry and
        // leaves the source at the next entry's header.
        copyExactly(sourceStream, compressed, length);

        // Rewound so the caller, or the decompressor below, reads from the first byte.
        compressed.setPosition(0);
        if (!decompress) {
            return compressed;
        }

        ByteArrayStream buffer = new ByteArrayStream(length);
        try {
            copyStream(compressed, buffer);
        } finally {
            // The compressed copy is released once decompressed; on the non-decompress path it is
            // returned instead and the caller owns it.
            compressed.dispose();
        }

        buffer.setPosition(0);
        return buffer;
    }

    private static void skipBytes(AbstractStream sourceStream, int length) {
        // origin 1: relative to the current position
        sourceStream.seek(length, 1);
    }

    private static void copyStream(AbstractStream input, AbstractStream destination)
    {
        // mode 0 decompresses the input
        AbstractStream compressed = new CompressionStream(input, 0, true);
        try {
            byte[] buffer = new byte[65536];
            int read = 0;
            // Reads 64 KiB chunks until the decompressor returns 0 or less.
            while ((read = compressed.read(buffer, 0, buffer.length)) > 0) {
                destination.write(buffer, 0, read);
            }
        } finally {
            compressed.dispose();
        }
    }

    /**
     * The total comes from input.getLength() cast to int and the buffer is sized to it; each read
     * asks only for the bytes still owed, so nothing past the total is consumed. Example: length
     * 100 with reads of 60 and 40 leaves total 0 and returns.
     */
    static void copyKnownLength(AbstractStream input, AbstractStream destination) {
        int total = (int)input.getLength();
        byte[] buffer = new byte[total];
        int read = 0;
        while ((read = input.read(buffer, 0, total)) > 0) {
            destination.write(buffer, 0, read);
            total -= read;
            if (total <= 0) {
                return;
            }
        }
        // Reached when the input stops returning data before the full total was copied.
        if (total > 0) {
            throw new IllegalArgumentException("input stream length less then Count");
        }
    }

    /**
     * Same loop as copyKnownLength, but the caller supplies the count, so the reader can pull one
     * entry's bytes out of a longer stream.
     */
    static void copyExactly(AbstractStream input, AbstractStream destination, int total) {
        byte[] buffer = new byte[total];
        int read = 0;
        while ((read = input.read(buffer, 0, total)) > 0) {
            destination.write(buffer, 0, read);
            total -= read;
            if (total <= 0) {
                return;
            }
        }
        if (total > 0) {
            throw new IllegalArgumentException("input stream length less then Count");
        }
    }


}
