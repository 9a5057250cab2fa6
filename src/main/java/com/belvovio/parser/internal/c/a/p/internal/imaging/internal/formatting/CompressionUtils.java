/*
 * Compresses and decompresses data with a codec chosen by a method code: 0 selects RawStream, 1
 * selects LzwStream, and any other value throws InvalidOperationException. Byte-array overloads
 * wrap their input in a MemoryStream2, delegate to the stream overloads, and dispose the wrapper
 * afterwards. createCodec is given mode 1 when reading compressed data and mode 0 when writing it.
 * The copyCompressed and writeCompressed methods write into the caller's stream and return how far
 * its position advanced.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.formatting;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utilities.ArgumentValidator;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.buffers.ByteSource;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.compression.LzwStream;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.compression.RawStream;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streams.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streams.DataStream;

public final class CompressionUtils {
    public static byte[] decompress(byte[] compressedData, int capacity, int method) {
        MemoryStream2 dataStream = new MemoryStream2(compressedData);
        try {
            return decompress(dataStream, capacity, method);
        } finally {
            dataStream.dispose();
        }
    }

    public static byte[] decompress(DataStream compressedData, int capacity, int method) {
        // A capacity of 0 falls back to the compressed length as the initial capacity of the
        // result stream.
        if (capacity == 0)
            capacity = (int) compressedData.getLength();

        MemoryStream2 resultStream = new MemoryStream2(capacity);
        DataStream decompressor = createCodec(method, compressedData, 1);
        try {
            // The codec is disposed before toArray is called, so it is closed even when copying
            // fails.
            ArgumentValidator.copyStream(decompressor, resultStream);
        } finally {
            decompressor.dispose();
        }

        return resultStream.toArray();
    }

    public static byte[] compress(byte[] data, int method) {
        MemoryStream2 dataStream = new MemoryStream2(data);
        try {
            return compress(dataStream, method);
        } finally {
            dataStream.dispose();
        }
    }

    public static byte[] compress(DataStream data, int method) {
        MemoryStream2 compressedStream = new MemoryStream2();
        try {
            copyCompressed(data, compressedStream, method);
            return compressedStream.toArray();
        } finally {
            compressedStream.dispose();
        }
    }

    public static int copyCompressed(DataStream input, DataStream output, int method) {
        // The starting position is recorded so the result counts only this call's bytes; starting
        // at 100 and ending at 160 returns 60. It is measured after the codec is disposed, so
        // anything written on disposal is included.
        int start = (int) output.getPosition();

        DataStream compressor = createCodec(method, output, 0);
        try {
            ArgumentValidator.copyStream(input, compressor);
        } finally {
            compressor.dispose();
        }

        return (int) output.getPosition() - start;
    }

    public static int writeCompressed(byte[] input, int offset, int length, DataStream output, int method) {
        ByteSource source = new ByteSource(input);

        return writeCompressed(source, offset, length, output, method);
    }

    public static int writeCompressed(ByteSource source, int offset, int length, DataStream output, int method) {
        int start = (int) output.getPosition();

        // The codec is cast to LzwStream, so method 1 is required here; method 0 yields a
        // RawStream and the cast throws ClassCastException.
        DataStream compressor = createCodec(method, output, 0);
        try {
            ((LzwStream) compressor).write(source, offset, length);
        } finally {
            compressor.dispose();
        }

        return (int) output.getPosition() - start;
    }

    /**
     * Mode selects the direction of the codec: callers pass 1 to decode from the stream and 0 to
     * encode into it.
     */
    private static DataStream createCodec(int method, DataStream stream, int mode) {
        switch (method) {
            case 0:
                return new RawStream(stream, mode, true);
            case 1:
                return new LzwStream(stream, mode, true);
            default:
                throw new InvalidOperationException("Unknown compression method specified.");
        }
    }

    private CompressionUtils() {
    }
}
