/*
 * Decodes PackBits-style blocks: setup creates a PackBitsDecoder over the data source, and
 * readBlock asks it to fill the whole accessor. The decoder pulls chunks from the source's reader
 * on demand. It runs a three-state machine: read a header, copy literals, repeat one byte. Its
 * state, buffer and counters live in fields, so a run cut off when one accessor fills resumes on
 * the next call. Running out of chunks ends a call early with a successful but shorter count.
 */
package com.belvovio.parser.internal.imaging.internal.tiff;

import com.belvovio.parser.internal.c.a.p.internal.image.ImageSource;
import com.belvovio.parser.internal.core.api.platform.internal.imaging.internal.tiffio.TiffDataSource;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.ByteAccessor;
import com.belvovio.parser.internal.core.api.platform.internal.imaging.internal.processing.DecodeResult;
import com.belvovio.parser.internal.core.api.platform.internal.imaging.internal.processing.ScanlineChunk;
import com.belvovio.parser.internal.core.api.platform.internal.imaging.internal.processing.ScanlineSource;
import com.belvovio.parser.internal.core.api.platform.internal.raster.RasterImageBase;
import com.belvovio.parser.internal.core.api.platform.internal.system.EnumBase;

public class PackBitsTiffImage extends AbstractTiffImage {
    private PackBitsDecoder decoder;

    public PackBitsTiffImage(RasterImageBase tiffDirectory, int width, int height, ImageSource options) {
        super(tiffDirectory, width, height, options);
    }

    @Override
    public void setup(TiffDataSource source) {
        decoder = new PackBitsDecoder(source);
    }

    @Override
    public DecodeResult readBlock(ByteAccessor data, int stripOffset) {
        return decoder.decode(data);
    }

    private static class PackBitsDecoder {
        private final /* private */ ScanlineSource source;
        /**
         * buffer, limit and position describe the current chunk, while length and count track the
         * active run. All of them persist between decode calls.
         */
        private /* private */ byte[] buffer = null;
        private /* private */ int limit;
        private /* private */ int position;
        private /* private */ int state = PackBitsMode.NUMBER;
        private /* private */ int length;
        private /* private */ int count;

        public PackBitsDecoder(ScanlineSource source) {
            this.source = source;
        }

        public final DecodeResult decode(ByteAccessor data) {
            int writen = 0;
            // The target is the accessor's whole length. The loop stops once that many bytes are
            // written or the source has no more chunks.
            int toWrite = data.getLength();
            while (writen < toWrite) {
                // A chunk is fetched when none is loaded yet or position has reached limit. This
                // lets a header and its run sit in different chunks.
                if (buffer == null || position > limit - 1) {
                    ScanlineChunk chunk = this.source.getReader().readChunk();
                    // 1: no more data
                    if (chunk.kind == 1) {
                        break;
                    }

                    // 2: reading failed
                    if (chunk.kind == 2) {
                        DecodeResult failed = new DecodeResult();
                        failed.setSuccess(false);
                        // On a read failure the count carries chunk.value, not the number of bytes
                        // written so far.
                        failed.setCount(chunk.value);
                        return failed;
                    }

                    buffer = chunk.data;
                    limit = chunk.length;
                    position = 0;
                }

                if (state == PackBitsMode.NUMBER) {
                    // header byte: n >= 0 copies n + 1 literal bytes, -127..-1 repeats the next byte -n + 1 times
                    byte cur = buffer[position++];
                    if (cur >= 0) {
                        state = PackBitsMode.COPYING;

                        length = cur + 1;
                        count = 0;
                    } else if (cur >= -127) {
                        state = PackBitsMode.REPEATING;

                        // Header 0xFE is -2 as a signed byte, giving length 3, so the byte after
                        // it is written three times.
                        length = -cur + 1;
                        count = 0;
                    } else {
                        position++;
                    }
                } else if (state == PackBitsMode.COPYING) {
                    // Stops at the run end, the chunk end or the accessor end. State stays COPYING
                    // until count reaches length, so the run continues with a fresh chunk or on
                    // the next call.
                    while (count < length && position < limit && writen < toWrite) {
                        data.setByte(writen++, buffer[position++]);
                        count++;
                    }

                    if (count == length) {
                        state = PackBitsMode.NUMBER;
                    }
                } else if (state == PackBitsMode.REPEATING) {
                    // The repeated byte stays at position until the run completes, so a resumed
                    // run rereads it. Example: FE 41 with toWrite 2 writes 41 41 and leaves count
                    // at 2 of 3; the next call writes the third 41 and then advances past it.
                    byte repeat = buffer[position];
                    while (count < length && writen < toWrite) {
                        data.setByte(writen++, repeat);
                        count++;
                    }

                    if (count == length) {
                        position++;
                        state = PackBitsMode.NUMBER;
                    }
                }
            }

            // Reached when the accessor is full or no chunk remains. In the second case the count
            // can be smaller than the accessor length.
            DecodeResult result = new DecodeResult();
            result.setSuccess(true);
            result.setCount(writen);
            return result;
        }

        /**
         * Integer constants for the decoder state, registered by name with EnumBase through the
         * nested registration class.
         */
        private static final class PackBitsMode extends EnumBase {
            public static final int NUMBER = 0;
            public static final int COPYING = 1;
            public static final int REPEATING = 2;

            static {
                register(new PackBitsModeRegistry());
            }

            private static final class PackBitsModeRegistry extends EnumRegistration {
                PackBitsModeRegistry() {
                    super(PackBitsMode.class, Integer.class);
                    addConstant("Number", NUMBER);
                    addConstant("Copying", COPYING);
                    addConstant("Repeating", REPEATING);
                }
            }
        }

    }
}
