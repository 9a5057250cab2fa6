/*
 * Compresses and decompresses bytes through DeflateStream or InflateStream, chosen by an encoding
 * code of 0 or 1. The array overloads wrap the bytes in a MemoryStream2 and delegate to the stream
 * overloads, disposing the wrapper on both success and failure. Encoding writes through a
 * compression stream over the target and reports the bytes written as the change in the target's
 * position. Decoding reads through a compression stream over the source into a new buffer, which
 * is returned as an array.
 */
package com.belvovio.parser.internal.render;

import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.utils.StreamHelper;
import com.belvovio.parser.internal.c.a.s.internal.compression.DeflateStream;
import com.belvovio.parser.internal.c.a.s.internal.compression.InflateStream;
import com.belvovio.parser.internal.imaging.io.MemoryStream2;
import com.belvovio.parser.internal.imaging.io.SeekableStream;

public class ValueBuffer {
    public static byte[] decode(byte[] data, int originalLength, int encoding){
        MemoryStream2 memoryStream = new MemoryStream2(data);
        byte[] decode;
        try{
            decode = decode(memoryStream, originalLength, encoding);
            memoryStream.dispose();
        }
        catch(Throwable th){
            if(memoryStream != null){
                memoryStream.dispose();
            }
            throw th;
        }
        return decode;
    }

    public static byte[] decode(SeekableStream seekableStream, int originalLength, int encoding){
        // A zero originalLength falls back to the source length; either value only sizes the
        // initial buffer, so 0 with a 120 byte source starts the buffer at 120.
        int capacity = originalLength == 0 ? (int)seekableStream.getLength() : originalLength;
        MemoryStream2 memoryStream = new MemoryStream2(capacity);
        SeekableStream compressionStream = createCompressionStream(encoding, seekableStream, 1);
        try{
            StreamHelper.copyStream(compressionStream, memoryStream);
            // The stream is disposed in the try on success or in the catch before the rethrow, so
            // it is closed exactly once on either path.
            compressionStream.dispose();
        }
        catch(Throwable th){
            if(compressionStream != null){
                compressionStream.dispose();
            }
            throw th;
        }
        return memoryStream.toArray();
    }

    public static byte[] encode(byte[] data, int encoding){
        MemoryStream2 memoryStream = new MemoryStream2(data);
        byte[] encode;
        try{
            encode = encode(memoryStream, encoding);
            memoryStream.dispose();
        }
        catch(Throwable th){
            if(memoryStream != null){
                memoryStream.dispose();
            }
            throw th;
        }
        return encode;
    }

    public static byte[] encode(SeekableStream seekableStream, int encoding){
        MemoryStream2 memoryStream = new MemoryStream2();
        try{
            encodeTo(seekableStream, memoryStream, encoding);
            return memoryStream.toArray();
        }
        finally{
            if(memoryStream != null){
                memoryStream.dispose();
            }
        }
    }

    /**
     * Returns the position after minus the position before; for example, starting at 100 and
     * ending at 164 gives 64, measured after the compression stream is disposed.
     */
    public static int encodeTo(SeekableStream source, SeekableStream target, int encoding){
        int position = (int)target.getPosition();
        SeekableStream compressionStream = createCompressionStream(encoding, target, 0);
        try{
            StreamHelper.copyStream(source, compressionStream);
            compressionStream.dispose();
        }
        catch(Throwable th){
            if(compressionStream != null){
                compressionStream.dispose();
            }
            throw th;
        }
        return ((int)target.getPosition()) - position;
    }

    /**
     * Works like encodeTo but compresses count bytes of data starting at offset instead of copying
     * a whole stream.
     */
    public static int writeEncoded(byte[] data, int offset, int count, SeekableStream target, int encoding){
        int position = (int)target.getPosition();
        SeekableStream compressionStream = createCompressionStream(encoding, target, 0);
        try{
            compressionStream.write(data, offset, count);
            compressionStream.dispose();
        }
        catch(Throwable th){
            if(compressionStream != null){
                compressionStream.dispose();
            }
            throw th;
        }
        return ((int)target.getPosition()) - position;
    }

    // mode 0 compresses into the stream, mode 1 decompresses from it
    private static SeekableStream createCompressionStream(int encoding, SeekableStream seekableStream, int mode){
        SeekableStream deflateStream;
        // The mode is passed through unchanged, and any encoding other than 0 or 1 throws before a
        // stream is created.
        switch(encoding){
            case 0:
                deflateStream = new DeflateStream(seekableStream, mode, true);
                break;
            case 1:
                deflateStream = new InflateStream(seekableStream, mode, true);
                break;
            default:
                throw new InvalidOperationException("Unknown compression method specified.");
        }
        return deflateStream;
    }
}
