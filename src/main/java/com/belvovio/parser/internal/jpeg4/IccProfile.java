/*
 * Collects ICC profile bytes from marker segments and splits a profile stream back into such
 * segments. readIccProfile reads one length-prefixed segment from a BufferedStreamReader, checks
 * its 12-byte header, skips two more bytes and appends the rest to the shared buffer, so repeated
 * calls join payloads in the order they are read. writeIccChunks is static and does not touch the
 * buffer: it rewinds its source and emits as many segments as the length needs, each with the same
 * header, a one-based index and the total count.
 */
package com.belvovio.parser.internal.jpeg4;

import com.belvovio.parser.internal.common.imaging.runtime.dotnet.System.StringHelper;
import com.belvovio.parser.internal.common.imaging.runtime.internal.errors.DecodeException;
import com.belvovio.parser.internal.common.imaging.runtime.internal.errors.JpegExceptionMessage;
import com.belvovio.parser.internal.common.api.shared.internal.jpeg.IntMath;
import com.belvovio.parser.internal.common.imaging.runtime.internal.streams.MemoryStream2;
import com.belvovio.parser.internal.common.imaging.runtime.internal.streams.SeekableStream;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;

/**
 * International Color Consortium profile.
 */
public class IccProfile {
    
    private final MemoryStream2 buffer;
    
    /**
     * Initializes a new instance of the IccProfile class.
     */
    public IccProfile() {
        this.buffer = new MemoryStream2();
    }
    
    /**
     * Gets the buffer.
     * 
     * @return The profile stream.
     */
    public final MemoryStream2 getBuffer() {
        return this.buffer;
    }
    
    /**
     * Writes a profile stream as ICC_PROFILE chunks into the provided stream.
     * 
     * @param src Profile source.
     * @param dest Profile destination.
     */
    public static void writeIccChunks(SeekableStream src, SeekableStream dest) {
        // Rewinds first because the chunk count below comes from the full length, not from the
        // bytes left after the current position.
        src.seek(0L, 0);
        // Example: a 100000-byte source gives 2 chunks, the first carrying 65515 payload bytes and
        // the second 34485.
        int chunks = IntMath.ceilDiv(((int)src.getLength()), 65515);
        for (int count = 1; count <= chunks; count++) {
            dest.writeByte(((byte)255));
            dest.writeByte(((byte)226));
            MemoryStream2 chunkStream = new MemoryStream2();
            try {
                // A full-size buffer is made for each chunk, but only bytesRead bytes of it are
                // copied, so only the last chunk can be shorter.
                byte[] colorProfileData = new byte[65515];
                int bytesRead = src.read(colorProfileData, 0, colorProfileData.length);
                byte[] header = new byte[] { 73, 67, 67, 95, 80, 82, 79, 70, 73, 76, 69, 0 };
                chunkStream.write(header, 0, header.length);
                chunkStream.writeByte(((byte)count));
                chunkStream.writeByte(((byte)chunks));
                chunkStream.write(colorProfileData, 0, bytesRead);
                // The length field counts its own 2 bytes plus the 12-byte header, index, total
                // and payload; a full chunk gives 2 + 12 + 1 + 1 + 65515 = 65531, written high
                // byte first.
                int chunkBytes = 2 + ((int)chunkStream.getLength());
                dest.writeByte(((byte)((chunkBytes >> 8) & 255)));
                dest.writeByte(((byte)(chunkBytes & 255)));
                dest.write(chunkStream.toArray(), 0, ((int)chunkStream.getLength()));
            }
            finally {
                // Runs in finally so the chunk stream is disposed even when a write to dest
                // throws.
                if (chunkStream != null) {
                    chunkStream.dispose();
                }
            }
        }
    }
    
    /**
     * Reads an ICC profile from the supplied buffer.
     * 
     * @param r The data reader.
     */
    public final void readIccProfile(BufferedStreamReader r) {
        int[] lengthOut = new int[1];
        r.readUInt16(lengthOut);
        int length = lengthOut[0];
        // The segment length includes its own two bytes, so only length - 2 payload bytes follow.
        length = length - 2;
        MemoryStream2 profile = new MemoryStream2();
        int remaining = length;
        // Math.max keeps a declared length below 2 from giving a negative array size; the loop
        // then reads nothing.
        byte[] temp = new byte[Math.max(length, 0)];
        while (remaining > 0) {
            if (!r.hasData()) {
                throw new DecodeException("Cannot parse file.", new JpegExceptionMessage("Not enough data in stream."));
            }
            // A read may return fewer bytes than asked, so the loop repeats until remaining
            // reaches zero; a count of zero or less means the stream ended early.
            int count = r.read(temp, 0, remaining);
            if (count <= 0) {
                throw new DecodeException("Cannot parse file.", new JpegExceptionMessage("Not enough data in stream."));
            }
            profile.write(temp, 0, count);
            remaining -= count;
        }
        profile.seek(0L, 0);
        byte[] headerChar = new byte[12];
        profile.read(headerChar, 0, headerChar.length);
        // Only the first 11 of the 12 header bytes are decoded and compared; the last byte is left
        // out.
        String header = AsciiEncoding.getInstance().getString(headerChar, 0, headerChar.length - 1);
        if (StringHelper.isEqual(header, "ICC_PROFILE")) {
            // Skips the chunk index and total without checking them, so chunks are appended in
            // read order; a segment with another header is dropped.
            profile.readByte();
            profile.readByte();
            this.buffer.write(profile.getBuffer(), (int)profile.getPosition(), (int)(profile.getLength() - profile.getPosition()));
        }
    }
}
