/*
 * Decodes PackBits run-length TIFF page data: initialize wraps the strip reader in a
 * PackBitsDecoder, and each decodeBytes call fills the caller's array from it. The decoder keeps
 * its current segment, read position, opcode state and run counters between calls. A run cut short
 * because the output array filled up therefore resumes on the next call. Segments are fetched from
 * the source on demand. A segment flagged as the end stops decoding with the bytes decoded so far,
 * and one flagged as an error returns a disabled result carrying its name.
 */
package com.belvovio.parser.internal.ccitt;

import com.belvovio.parser.internal.callbacks.SourceProvider;
import com.belvovio.parser.internal.imaging.ColorDescriptor;
import com.belvovio.parser.internal.imaging.GraphicsState2;
import com.belvovio.parser.internal.imaging.RenderOptions;
import com.belvovio.parser.internal.imaging.engine.core.internal.tiff.TiffOptions2;
import com.belvovio.parser.internal.barcode.core.EnumBase;
import com.belvovio.parser.internal.common.api.base.internal.fax.StripReader2;

/**
 * Represents TIFF page that decodes PackBits TIFF pages.
 */
public class PackBitsTiffPage extends BaseTiffPage {

    private PackBitsDecoder decoder;

    public PackBitsTiffPage(TiffOptions2 tiffOptions, int width, int height, GraphicsState2 options) {
        super(tiffOptions, width, height, options);
    }

    @Override
    protected void initialize(StripReader2 buffer) {
        this.decoder = new PackBitsDecoder(buffer);
    }

    @Override
    protected RenderOptions decodeBytes(byte[] buffer, int count) {
        // count is not used here; the decoder fills up to buffer.length bytes.
        return this.decoder.decode(buffer);
    }


    /// Implements PackBits decoding logic.
    private static class PackBitsDecoder {
        /**
         * Current source segment, its valid length and the next read position; a new segment is
         * fetched once index passes bufferlen - 1.
         */
        private byte[] buffer = null;
        private int bufferlen;
        private int index;
        /**
         * Decoding begins by expecting a count byte.
         */
        private int state = PackBitsOpcode.NUMBER;
        /**
         * lengthr is the number of bytes the current run must produce and lengthw how many it has
         * produced; both survive across decode calls.
         */
        private int lengthw;
        private int lengthr;
        private SourceProvider source;

        public PackBitsDecoder(SourceProvider source) {
            this.source = source;
        }

        /**
         * Decodes PackBits opcode.
         *
         * @param data Array to be filled with decoded bytes.
         * @return the decoding result with the number of decoded bytes or the error
         */
        public final RenderOptions decode(byte[] data) {
            RenderOptions result = new RenderOptions();
            int index = 0;
            int size = data.length;

            // Each pass handles at most one count byte or one stretch of a run, until the output
            // array is full or the source ends.
            while (index < size) {
                if (this.buffer == null || this.index > (this.bufferlen - 1)) {
                    ColorDescriptor next = this.source.getSource().nextSegment();
                    if (next.height == 1) {
                        // no more data, return whatever we decoded
                        break;
                    }

                    if (next.height == 2) {
                        // error :(
                        result.enabled = false;
                        result.label = next.name;
                        return result;
                    }

                    // Only the first width bytes of the segment's data are treated as valid.
                    this.buffer = next.data;
                    this.bufferlen = next.width;
                    this.index = 0;
                }

                if (this.state == PackBitsOpcode.NUMBER) {
                    byte srcNum = this.buffer[this.index++];

                    // A count byte n from 0 to 127 means copy the next n + 1 bytes literally, so 2
                    // copies 3 bytes.
                    if (srcNum >= 0 && srcNum <= 127) {
                        // copying mode
                        this.state = PackBitsOpcode.COPYING;
                        this.lengthr = (int) (srcNum + 1);
                        this.lengthw = 0;
                    } else if (srcNum <= -1 && srcNum >= -127) {
                        // repeating mode
                        this.state = PackBitsOpcode.REPEATING;
                        // A count byte n from -127 to -1 means repeat the following byte -n + 1
                        // times, so -3 gives 4 copies.
                        this.lengthr = (int) ((-srcNum) + 1);
                        this.lengthw = 0;
                    } else {
                        // noop mode
                        this.index++;
                    }
                } else if (this.state == PackBitsOpcode.COPYING) {
                    // Copying stops at the end of the segment or of the output, whichever comes
                    // first; the state stays COPYING so the next pass fetches a new segment or the
                    // next call continues the run.
                    while ((this.lengthw < this.lengthr) && (this.index < this.bufferlen) && (index < size)) {
                        data[index++] = this.buffer[this.index++];
                        this.lengthw++;
                    }

                    if (this.lengthw == this.lengthr) {
                        this.state = PackBitsOpcode.NUMBER;
                    }
                } else if (this.state == PackBitsOpcode.REPEATING) {
                    // repeat the source byte a number of times
                    byte src = this.buffer[this.index];

                    while ((this.lengthw < this.lengthr) && (index < size)) {
                        data[index++] = src;
                        this.lengthw++;
                    }

                    if (this.lengthw == this.lengthr) {
                        this.index++;
                        this.state = PackBitsOpcode.NUMBER;
                    }
                }
            }

            // return the length of the decoded bytes
            result.enabled = true;
            // index here is the local output position, the count of bytes written into data by
            // this call.
            result.index = index;
            return result;
        }

        /**
         * Represents possible values for PackBits encoding opcodes.
         */
        private static final class PackBitsOpcode extends EnumBase {
            /**
             * Opcode states for the decoder, registered with EnumBase under display names.
             */
            public static final int NUMBER = 0;
            public static final int COPYING = 1;
            public static final int REPEATING = 2;

            static {
                register(new EnumEntry(PackBitsOpcode.class, Integer.class) {{
                    addValue("Number", NUMBER);
                    addValue("Copying", COPYING);
                    addValue("Repeating", REPEATING);
                }});
            }

        }
    }
}
