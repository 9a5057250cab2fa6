/*
 * Decodes PackBits run-length data for the raster loader. decodeRows wraps the TileDecoder in a
 * PackBitsStream, which pulls segments from it on demand. The stream keeps its run state across
 * decode calls, so a run that is split between two calls, or between two segments, resumes where
 * it stopped. Each decode call fills the caller's buffer up to its full length and reports how
 * many bytes it wrote.
 */
package com.belvovio.parser.internal.c.a.s.internal.tiff2;

import com.belvovio.parser.internal.c.a.s.internal.codec.TileDecoder;
import com.belvovio.parser.internal.c.a.s.internal.imaging.ImageDirectory;
import com.belvovio.parser.internal.c.a.s.internal.pixels.ChunkSource;
import com.belvovio.parser.internal.streams2.LayerState;
import com.belvovio.parser.internal.streams2.RasterInfo;
import com.belvovio.parser.internal.streams2.RenderState;

public class PackBitsDecoder extends TiffRasterLoader {
    private PackBitsStream reader;

    public PackBitsDecoder(ImageDirectory imgInfo, int width, int height, LayerState streamCodecOptions) {
        super(imgInfo, width, height, streamCodecOptions);
    }

    @Override
    protected void decodeRows(TileDecoder reader) {
        this.reader = new PackBitsStream(reader);
    }

    @Override
    protected RenderState decompress(byte[] buff, int size) {
        // The size argument is not passed on; the stream fills buff to its full length.
        return this.reader.decode(buff);
    }

    /**
     * A three-state decoder: header byte, literal copy, byte repeat. Its segment buffer, position
     * and run counters persist between decode calls.
     */
    private static class PackBitsStream {
        private int bufferPos;
        /**
         * Count of valid bytes in buffer, taken from the segment's width rather than from the
         * array length.
         */
        private int bufferLimit;
        private ChunkSource source;
        private byte[] buffer = null;
        private int state = 0;
        /**
         * Bytes of the current run already written; runLength is the run's total size.
         */
        private int runRemaining;
        private int runLength;


        public PackBitsStream(ChunkSource src) {
            this.source = src;
        }

        public final RenderState decode(byte[] buff) {
            RenderState result = new RenderState();
            int i = 0;
            int cnt = buff.length;

            while (i < cnt) {
                // Refills when no segment is loaded yet or when every valid byte has been consumed
                // (bufferPos >= bufferLimit).
                if (buffer == null || bufferPos > bufferLimit - 1) {
                    RasterInfo newBuff = source.readSegment().copy();
                    // A segment with height 1 stops decoding; the bytes written so far are still
                    // reported below.
                    if (newBuff.height == 1) break;
                    // A segment with height 2 aborts with a result that is not visible and carries
                    // the segment's format as its label. No byte count is reported, even if some
                    // bytes were already written.
                    if (newBuff.height == 2) {
                        result = new RenderState();
                        result.visible = false;
                        result.label = newBuff.format;
                        return result;
                    }
                    buffer = newBuff.data;
                    bufferLimit = newBuff.width;
                    bufferPos = 0;
                }

                // state 0 reads a header byte, 1 copies a literal run, 2 repeats a single byte
                if (state == 0) {
                    byte b = buffer[bufferPos++];
                    // Header 0..127 starts a literal run of b+1 bytes; for example, 5 copies the
                    // next 6 bytes.
                    if (b >= 0 && b <= 127) {
                        state = 1;
                        runLength = b + 1;
                        runRemaining = 0;
                    }
                    else if (b <= -1 && b >= -127) {
                        state = 2;
                        runLength = 1 - b;
                        runRemaining = 0;
                    }
                    else {
                        // The only value left, -128, advances past one further byte as well.
                        bufferPos++;
                    }
                }
                else if (state == 1) {
                    // Stops at whichever comes first: end of run, end of segment, or full output.
                    // If the run is unfinished, the state stays 1 and copying continues after a
                    // refill or on the next call.
                    while (runRemaining < runLength && bufferPos < bufferLimit && i < cnt) {
                        buff[i++] = buffer[bufferPos++];
                        runRemaining++;
                    }
                    if (runRemaining == runLength) {
                        state = 0;
                    }
                }
                else if (state == 2) {
                    // The repeated byte is not consumed until the run completes, so a run cut off
                    // by a full output buffer reads the same byte again on the next call. If the
                    // header was the segment's last byte, the refill above runs first, and the
                    // byte comes from the next segment.
                    byte b = buffer[bufferPos];
                    while (runRemaining < runLength && i < cnt) {
                        buff[i++] = b;
                        runRemaining++;
                    }
                    if (runRemaining == runLength) {
                        bufferPos++;
                        state = 0;
                    }
                }
            }
            RenderState result2 = new RenderState();
            result2.visible = true;
            // Bytes written into buff; equals buff.length when the loop ended because the buffer
            // was full.
            result2.index = i;
            return result2;
        }
    }
}
