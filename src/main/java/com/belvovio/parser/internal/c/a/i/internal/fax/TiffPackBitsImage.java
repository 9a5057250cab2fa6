/*
 * Provides PackBits decompression to the strip renderer of TiffCompressedImage. Each decodeBytes
 * call reads one block of raw bytes from the strip reader and expands its runs into the caller's
 * buffer. It reports either the number of bytes produced or the reader's error label.
 */
package com.belvovio.parser.internal.c.a.i.internal.fax;

import com.belvovio.parser.internal.core.api.imaging.internal.bitio.StripRowReader;
import com.belvovio.parser.internal.c.a.i.internal.geometry.DataState;
import com.belvovio.parser.internal.c.a.i.internal.geometry.LoadOptions2;
import com.belvovio.parser.internal.c.a.i.internal.geometry.RecordState;
import com.belvovio.parser.internal.core.api.imaging.internal.rendering.ImageSource;
import com.belvovio.parser.internal.core.api.imaging.internal.tiffoptions.TiffOptions;

public class TiffPackBitsImage extends TiffCompressedImage {

    private PackBitsDecoder decoder;

    public TiffPackBitsImage(TiffOptions options, int width, int height, LoadOptions2 loadOptions) {
        super(options, width, height, loadOptions);
    }

    @Override
    protected void initDecoder(StripRowReader structure) {
        decoder = new PackBitsDecoder(structure);
    }

    @Override
    protected RecordState decodeBytes(byte[] buffer, int cnt) {
        // Output is bounded by the length of buffer, so one call produces at most that many bytes.
        return decoder.decodeStrip(buffer);
    }

    private static class PackBitsDecoder {

        private ImageSource reader;

        public PackBitsDecoder(
                ImageSource reader) {
            this.reader = reader;
        }

        public RecordState decodeStrip(byte[] result) {
            new RecordState();
            // A zero length from the reader marks a successful read whose data is unpacked; any
            // other value is reported as a failure carrying the reader's label.
            DataState rent = this.reader.read().copy();
            if (rent.length == 0) {
                int count = unpackRuns(rent.data, 0, result, 0);
                RecordState state = new RecordState();
                state.flag = true;
                state.count = count;
                return state;
            } else {
                RecordState state = new RecordState();
                state.flag = false;
                state.name = rent.label;
                return state;
            }
        }

        /**
         * Expands PackBits runs from src into dst and returns how many bytes were written; it
         * stops as soon as either array is exhausted, so truncated input or a full output ends
         * decoding early.
         */
        private static int unpackRuns(byte[] src, int srcPos, byte[] dst, int dstPos) {
            int srcIdx = srcPos;
            int dstIdx = dstPos;
            int dstLen = dst.length;
            int srcLen = src.length;
            while (dstIdx < dstLen && srcIdx < srcLen) {
                int runLen = src[srcIdx++];

                // A header n from 0 to 127 copies the next n + 1 bytes literally; for example
                // header 2 followed by three bytes copies those three.
                if (runLen >= 0 && runLen <= 127) {
                    for (int i = 0; i < runLen + 1 && dstIdx < dstLen && srcIdx < srcLen; i++) {
                        dst[dstIdx++] = src[srcIdx++];
                    }
                } else if (runLen <= -1 && runLen >= -127) {
                    if (srcIdx >= srcLen) {
                        break;
                    }
                    byte value = src[srcIdx++];
                    for (int i = 0; i < -runLen + 1 && dstIdx < dstLen; i++) {
                        dst[dstIdx++] = value;
                    }
                } else {
                    // a -128 header is skipped together with the following byte
                    srcIdx++;
                }
            }
            return dstIdx - dstPos;
        }
    }
}
