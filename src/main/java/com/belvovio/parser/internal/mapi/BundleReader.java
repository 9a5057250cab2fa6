/*
 * Parses a bundle from a stream in a fixed order: a signature whose byte length equals the
 * expected name's length, an 8-byte size, a gzip-compressed section, and an 8-byte checksum read
 * from the outer stream. The compressed section holds a 4-byte entry count and, for each entry, a
 * length-prefixed name and length-prefixed data. Each entry's data is copied into its own
 * MemoryStream, so the returned entries no longer depend on the source stream. The helpers
 * readBlock and copyStream move a given number of bytes through a buffer of at most 32 KB. A
 * negative count or length aborts with ArgumentException.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.internal.compression.GzipDecompressStream;
import com.belvovio.parser.internal.mapi.internal.encoding.NativeImage;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.BitConverter;
import com.belvovio.parser.internal.mapi.system.collections.generic.IGenericCollection;
import com.belvovio.parser.internal.mapi.system.collections.generic.List;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.mapi.system.io.MemoryStream;
import com.belvovio.parser.internal.mapi.system.io.Stream;

import java.io.ByteArrayOutputStream;

/**
 * Provides method to read bundles from streams.
 */
class BundleReader { // Bundle reading utility

    /**
     * A structure which describes bundle file.
     */
    static class Bundle { // Parsed bundle
        private final String name; 
        private final IGenericCollection<BundleEntry> entries; 
        private final long checksum; 
        private final long size; 

        public final IGenericCollection<BundleEntry> getEntries() {
            return entries;
        }

        public Bundle(String name, long size, IGenericCollection<BundleEntry> entries, long checksum) {
            this.name = name;
            this.size = size;
            this.entries = entries;
            this.checksum = checksum;
            verifyChecksum();
        }

        private long computeChecksum() { 
            return 0; // An implementation is not provided.
        }

        private void verifyChecksum() {
            if (this.checksum != this.computeChecksum())
                throw new ArgumentException(StringDecoder.decode(new byte[]{}));
        }
    }

    /**
     * Represents entry in a bundle file.
     */
    static class BundleEntry { 
        private final String name; 
        /**
         * getStream returns this same instance, and read leaves it at position 0, so the first
         * consumer starts at the beginning of the entry's data.
         */
        private final Stream stream; 

        public final String getName() {
            return name;
        }

        public final Stream getStream() {
            return stream;
        }

        public BundleEntry(String name, Stream stream) {
            this.name = name;
            this.stream = stream;
        }
    }

    /**
     * Reads bundle from specified stream.
     * 
     * 
     * @param bundleStream - Stream to read bundle from.
     * 
     * @param bundleName - Name of bundle.
     * 
     * @return uncompressed bundle.
     */
    public static Bundle read(Stream bundleStream, final String bundleName) {
        // Only the stream is guarded here; a null bundleName fails on the next line when its
        // length is taken.
        ArgumentGuard.check(bundleStream, StringDecoder.decode(new byte[]{}));
        // One byte is read per character of the expected name, so a 4-character name reads 4 bytes
        // before they are decoded and compared.
        byte[] fileSignatureBytes = new byte[bundleName.length()];
        bundleStream.read(fileSignatureBytes, 0, fileSignatureBytes.length);
        final String fileSignature = NativeImage.Handler().getString(fileSignatureBytes);

        if (!StringHelper.areEqual(bundleName, fileSignature))
            throw new ArgumentException(StringDecoder.decode(new byte[]{}));
        byte[] totalSizeBytes = new byte[8];
        bundleStream.read(totalSizeBytes, 0, totalSizeBytes.length);
        // This value is only stored as the bundle's size; the entry count comes from the
        // compressed section instead.
        final long count = BitConverter.toInt64(totalSizeBytes, 0);

        final List<BundleEntry> entries = new List<BundleEntry>();
        // Every field up to the checksum is read through this decompressor; the finally block
        // disposes it even when a length check throws.
        GzipDecompressStream decompressStream = new GzipDecompressStream(bundleStream, 1, true);
        try {
            byte[] countBytes = new byte[4];
            decompressStream.read(countBytes, 0, 4);
            final int entryCount = BitConverter.toInt32(countBytes, 0);
            // A negative count is rejected; zero is accepted and yields a bundle with no entries.
            if (entryCount < 0)
                throw new ArgumentException(StringDecoder.decode(new byte[]{}));
            for (int index = 0; index < entryCount; index++) {
                byte[] nameSizeBytes = new byte[4];
                decompressStream.read(nameSizeBytes, 0, nameSizeBytes.length);
                final int nameSize = BitConverter.toInt32(nameSizeBytes, 0);
                if (nameSize < 0)
                    throw new ArgumentException(StringDecoder.decode(new byte[]{}));
                // If the stream ends early, readBlock returns fewer than nameSize bytes instead of
                // throwing the way copyStream does.
                final byte[] nameBytes = readBlock(decompressStream, nameSize);
                final String name = NativeImage.initPage().getString(nameBytes);
                byte[] sizeBytes = new byte[4];
                decompressStream.read(sizeBytes, 0, sizeBytes.length);
                final int size = BitConverter.toInt32(sizeBytes, 0);
                if (size < 0)
                    throw new ArgumentException(StringDecoder.decode(new byte[]{}));
                final MemoryStream stream = new MemoryStream();
                // Copies exactly size bytes and throws if the data ends first, so the next entry's
                // length field is read from the right place.
                copyStream(decompressStream, stream, size);
                // The copy left the position at the end; without this rewind a consumer would read
                // no data from the entry.
                stream.setPosition(0);
                entries.addItem(new BundleEntry(name, stream));
            }
        } finally {
            if (decompressStream != null) decompressStream.dispose();
        }

        // The checksum follows the compressed section and is read directly from bundleStream.
        byte[] checksumBytes = new byte[8];
        bundleStream.read(checksumBytes, 0, checksumBytes.length);
        final long checksum = BitConverter.toInt64(checksumBytes, 0);

        return new Bundle(bundleName, count, entries, checksum);
    }

    private static byte[] readBlock(Stream input, int count) {
        // The buffer is capped at 32 KB; when count is 0 it is empty, the loop never runs, and an
        // empty array is returned.
        byte[] buffer = new byte[Math.min(count, 32 * 1024)];
        ByteArrayOutputStream output = new ByteArrayOutputStream(buffer.length);
        int read;
        // Each read asks for no more than remains: count 40000 reads up to 32768 bytes, then up to
        // 7232. A read of 0 or less ends the loop.
        while (count > 0 && (read = input.read(buffer, 0, Math.min(buffer.length, count))) > 0) {
            output.write(buffer, 0, read);
            count -= read;
        }
        return output.toByteArray();
    }

    public static void copyStream(Stream input, Stream output, int bytes) {
        byte[] buffer = new byte[32 * 1024];
        int read;
        while (bytes > 0 && (read = input.read(buffer, 0, bytes > buffer.length ? buffer.length : bytes)) > 0) {
            output.write(buffer, 0, read);
            bytes -= read;
        }
        // Bytes left over mean the input ended before the requested amount had been copied; when
        // bytes is 0, nothing is copied and no exception is thrown.
        if (bytes > 0) {
            throw new ArgumentException(StringDecoder.decode(new byte[]{}));
        }
    }
}
