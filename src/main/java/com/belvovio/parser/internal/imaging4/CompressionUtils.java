/*
 * Moves data through Deflate or Zlib filter streams picked by a CompressionMethod code. Each
 * byte-array overload wraps the array in a memory stream, delegates to the matching stream
 * overload and disposes the wrapper afterwards. Every path builds its filter in
 * createCompressionStream: mode 1 wraps a source that is read from, and mode 0 wraps a target that
 * is written into. The writing helpers report their output size as the target's position after the
 * filter is disposed minus its position before.
 */
package com.belvovio.parser.internal.imaging4;

import com.belvovio.parser.internal.c.a.p.internal.zip.DeflateStream;
import com.belvovio.parser.internal.c.a.p.internal.zip.ZlibStream;
import com.belvovio.parser.internal.c.a.p.internal.support.EmptyArrays;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;

public class CompressionUtils {
    private CompressionUtils() {
    }

    public static byte[] decompress(byte[] data, int decodedSize, int compression) {
        MemoryStream2 memoryStream = new MemoryStream2(data);
        try {
            return decompress(memoryStream, decodedSize, compression);
        } finally {
            if (memoryStream != null) {
                memoryStream.dispose();
            }
        }
    }

    public static byte[] decompress(Stream stream, int decodedSize, int compression) {
        // A decodedSize of 0 is replaced by the full length of the input stream, so a 4096-byte
        // input gives an initial size of 4096 for the buffer below.
        if (decodedSize == 0) {
            decodedSize = (int) stream.getLength();
        }
        MemoryStream2 memoryStream = new MemoryStream2(decodedSize);
        Stream decompressor = createCompressionStream(compression, stream, 1);
        try {
            EmptyArrays.copyStream(decompressor, memoryStream);
        } finally {
            if (decompressor != null) {
                decompressor.dispose();
            }
        }
        // The array is taken after the decompressor is disposed; this memory stream is not
        // disposed here.
        return memoryStream.toArray();
    }

    public static byte[] decompress(byte[] data, int compression) {
        MemoryStream2 memoryStream = new MemoryStream2(data);
        try {
            return decompress(memoryStream, compression);
        } finally {
            if (memoryStream != null) {
                memoryStream.dispose();
            }
        }
    }


    public static byte[] decompress(Stream stream, int compression) {
        MemoryStream2 memoryStream = new MemoryStream2();
        try {
            copyCompressed(stream, memoryStream, compression);
            // toArray runs inside the try so the bytes are read before the finally disposes the
            // stream.
            return memoryStream.toArray();
        } finally {
            if (memoryStream != null) {
                memoryStream.dispose();
            }
        }
    }

    public static int copyCompressed(Stream compressed, Stream decompressed, int method) {
        // The starting position is saved so the result counts only bytes written by this call,
        // even when decompressed already holds data.
        int oldPos = (int) decompressed.getPosition();
        Stream compressor = createCompressionStream(method, decompressed, 0);

        try {
            EmptyArrays.copyStream(compressed, compressor);
        } finally {
            // The filter is disposed before the position is read again, so any output it emits on
            // dispose is counted in the result.
            if (compressor != null) {
                compressor.dispose();
            }
        }
        return (int) decompressed.getPosition() - oldPos;
    }

    /**
     * Same flow as copyCompressed, but the data is the slice of length bytes starting at offset in
     * bytes.
     */
    public static int writeCompressed(byte[] bytes, int offset, int length, Stream stream, int compression) {
        int pos = (int) stream.getPosition();
        Stream compressor = createCompressionStream(compression, stream, 0);
        try {
            compressor.write(bytes, offset, length);
        } finally {
            if (compressor != null) {
                compressor.dispose();
            }
        }
        return (int) stream.getPosition() - pos;
    }

    /**
     * Any code other than DEFLATE (0) or ZLIB (1), for example 2, throws ArgumentException2 before
     * any stream is wrapped.
     */
    private static Stream createCompressionStream(int method, Stream stream, int mode) {
        switch (method) {
            case CompressionMethod.DEFLATE:
                return new DeflateStream(stream, mode, true);
            case CompressionMethod.ZLIB:
                return new ZlibStream(stream, mode, true);
            default:
                throw new ArgumentException2("Unknown compression method specified.");
        }
    }
}
