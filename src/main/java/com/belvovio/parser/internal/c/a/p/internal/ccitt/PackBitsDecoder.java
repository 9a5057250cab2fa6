/*
 * Decodes PackBits-compressed TIFF strips for the strip loop of StripDecoderBase. initDecoder
 * wraps the shared bit reader in a PackBitsSource; each decodeStrip call reads one chunk from it
 * and expands that chunk into the buffer from index 0. A read error comes back as a failed
 * DecodeResult carrying the reader's message, and success reports how many bytes were written.
 */
package com.belvovio.parser.internal.c.a.p.internal.ccitt;

import com.belvovio.parser.internal.codec.ccitt.BitReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.Background;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.DecodeResult;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.ReadResult;
import com.belvovio.parser.internal.c.a.p.internal.options.ImageOptions;
import com.belvovio.parser.internal.c.a.p.internal.rendering.BrowsingContext;

public class PackBitsDecoder extends StripDecoderBase {
    private PackBitsSource reader;

    public PackBitsDecoder(ImageOptions imageOptions, int width, int height, Background background) {
        super(imageOptions, width, height, background);
    }

    @Override
    protected void initDecoder(BitReader reader) {
        this.reader = new PackBitsSource(reader);
    }

    @Override
    protected DecodeResult decodeStrip(byte[] buffer, int offset) {
        return this.reader.decode(buffer);
    }

    private static class PackBitsSource {
        private BrowsingContext source;

        public PackBitsSource(BrowsingContext reader) {
            this.source = reader;
        }

        /**
         * Reads exactly one chunk per call; expanded bytes that do not fit in the buffer are not
         * kept for the next call.
         */
        public DecodeResult decode(byte[] buffer) {
            DecodeResult decodeResult = new DecodeResult();
            ReadResult readResult = source.getReader().read();
            if (readResult.errorCode != 0) {
                DecodeResult success = new DecodeResult();
                {
                    success.success = false;
                    success.errorMessage = readResult.errorMessage;
                }
                return success;
            }
            int decodedLength = unpackBits(readResult.data, 0, buffer, 0);
            DecodeResult success = new DecodeResult();
            {
                success.success = true;
                success.length = decodedLength;
            }
            return success;
        }

        /**
         * Expands PackBits runs and returns the number of bytes written. Example: input 2, a, b, c
         * yields a, b, c; input -3, x yields x four times. Decoding stops as soon as the output is
         * full or the input runs out, even in the middle of a run.
         */
        private static int unpackBits(byte[] input, int inputOffset, byte[] output, int outputOffset) {
            int i = inputOffset;
            int j = outputOffset;
            int outputLimit = output.length;
            int inputLimit = input.length;

            while (j < outputLimit && i < inputLimit) {
                byte val = input[i++];
                if (val >= 0 && val <= 127) // val is between 0 and 127 (inclusive): copy val + 1 literal bytes
                {
                    for (int count = 0; count < val + 1; count++) {
                        if (j >= outputLimit || i >= inputLimit) {
                            break;
                        }
                        output[j++] = input[i++];
                    }
                } else if (val <= -1 && val >= -127) // val is between -1 and -127 (inclusive): repeat the next byte -val + 1 times
                {
                    // A repeat header at the very end of the input has no byte to repeat, so
                    // decoding stops there.
                    if (i >= inputLimit) {
                        break;
                    }
                    byte fill = input[i++];
                    for (int count = 0; count < -val + 1; count++) {
                        if (j >= outputLimit) {
                            break;
                        }
                        output[j++] = fill;
                    }
                } else {
                    // for val = -128 the following input byte is skipped
                    i++;
                }
            }

            return j - outputOffset;
        }
    }
}
