/*
 * Supplies PackBits decompression to the strip pipeline of TiffBaseStripDecoder. Each strip
 * restart wraps the strip reader in a PackBitsReader, and each decodeStrip call takes the current
 * frame's strip data from it and unpacks it into the caller's buffer. A non-zero status in the
 * strip info is reported as a failed result carrying its message.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.ccitt;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.DecodeCallback;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.DecodeResult;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.StripInfo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.StripSource;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.strips.StripReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiff.TiffOptions2;

public class TiffPackBitsDecoder extends TiffBaseStripDecoder {
    private PackBitsReader reader;

    public TiffPackBitsDecoder(TiffOptions2 tiffOptions, int bitsPerPixel, int pageNum, DecodeCallback callback) {
        super(tiffOptions, bitsPerPixel, pageNum, callback);
    }

    @Override
    protected void initDecoder(StripReader stripReader) {
        // The StripReader is taken as the StripSource the PackBitsReader reads frames from.
        reader = new PackBitsReader(stripReader);
    }

    @Override
    protected DecodeResult decodeStrip(byte[] buffer, int index) {
        // The index argument is not passed on; unpacking is bounded by buffer.length alone.
        return reader.decode(buffer);
    }

    private static class PackBitsReader {
        private StripSource decoder;

        public PackBitsReader(StripSource source) {
            this.decoder = source;
        }

        public DecodeResult decode(byte[] buffer) {
            new DecodeResult();
            // Strip info is fetched from the source's current frame on each call.
            StripInfo info = this.decoder.getFrame().getStripInfo();

            if (info.status != 0) {
                // On failure count keeps its default, so the base visitor decodes no bytes from
                // this call.
                DecodeResult failedResult = new DecodeResult();
                failedResult.success = false;
                failedResult.error = info.message;
                return failedResult;
            }

            // Unpacking starts at the beginning of both arrays; count is the number of bytes
            // written into buffer.
            int count = unpackBits(info.data, 0, buffer, 0);
            DecodeResult successResult = new DecodeResult();
            successResult.success = true;
            successResult.count = count;

            return successResult;
        }

        // A control byte 0..127 copies the next n + 1 bytes, -1..-127 repeats the next byte -n + 1 times,
        // -128 skips one byte.
        private static int unpackBits(byte[] buff, int offset, byte[] block, int blockOffset) {
            // Stops when the output is full or the input is used up, and returns the bytes
            // written: input [2, A, B, C, -3, D] yields A B C followed by D four times, 7 bytes.
            int blockIdx = blockOffset;
            int iterator = offset;
            int blockLength = block.length;
            int buffLength = buff.length;

            while (blockIdx < blockLength && iterator < buffLength) {
                byte b = buff[iterator++];

                if (b >= 0 && b <= 127) {
                    for (int i = 0; i < (b + 1); i++) {
                        // A literal run is cut short when either array runs out.
                        if (blockIdx >= blockLength || iterator >= buffLength) {
                            break;
                        }
                        block[blockIdx++] = buff[iterator++];
                    }
                } else if (b <= -1 && b >= -127) {
                    // A repeat header as the last input byte has no value to repeat, so decoding
                    // ends.
                    if (iterator >= buffLength) {
                        break;
                    }
                    byte nextByte = buff[iterator++];
                    for (int i = 0; i < (-b + 1); i++) {
                        if (blockIdx >= blockLength) {
                            break;
                        }
                        block[blockIdx++] = nextByte;
                    }
                } else if (b == -128) {
                    iterator++;
                }
            }

            return blockIdx - blockOffset;
        }
    }
}
