/*
 * Inflates a compressed PDF stream into an output stream and, when the decode parameters ask for
 * it, undoes row prediction afterwards. decode finds the parameters for this filter and reads the
 * predictor number. It then either inflates straight into the output, or inflates into memory and
 * passes the bytes to PredictorDecoder.applyPredictor. Format errors in the data are rethrown as
 * IOException.
 */
package com.belvovio.parser.internal.c.a.s.internal.filters2;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.exceptions.FormatException;
import com.belvovio.parser.internal.c.a.s.exceptions.IOException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfArray;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfArray2;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfDictionary;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfObject;
import com.belvovio.parser.internal.imaging.io.StreamCopier;
import com.belvovio.parser.internal.c.a.s.internal.streams.MemoryStream2;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.compression.InflateStream;

public class FlateDecodeFilter implements DecodeFilter {
    /**
     * Reads inflated data in 4092-byte chunks until a read returns zero or less. The wrapper is
     * closed in the finally block even when reading fails, and the output is flushed only after a
     * complete copy.
     */
    private void inflateTo(SeekableStream input, SeekableStream output) {
        InflateStream inputWrapper = new InflateStream(input, 1, 0, 1950, false);
        byte[] buffer = new byte[4092];
        int count;
        try {
            do {
                count = inputWrapper.read(buffer, 0, buffer.length);
                if (count > 0)
                    output.write(buffer, 0, count);
            } while (count > 0);
        } finally {
            inputWrapper.close();
        }
        output.flush();
    }

    @Override
    public final LayoutRecordBase decode(SeekableStream input, SeekableStream output, PdfDictionary decodeParams, int filterIndex) {
        // The parameters may sit under either of two keys, and may be a single dictionary or an
        // array with one entry per filter in a chain.
        PdfObject p = decodeParams.resolveAny(PdfArray2.decodeParms, PdfArray2.dp);
        PdfDictionary parms = null;

        if (ObjectCasts.isInstanceOf(p, PdfDictionary.class)) {
            parms = (PdfDictionary) p;
        } else if (ObjectCasts.isInstanceOf(p, PdfArray.class)) {
            PdfArray a = (PdfArray) p;
            // If filterIndex is past the end of the array, parms stays null and the data is only
            // inflated.
            if (filterIndex < a.size()) {
                parms = ObjectCasts.castTo(a.get(filterIndex), PdfDictionary.class);
            }
        } else if (p != null) {
            throw new IOException(StringHelper.format("Error: Expected CosArray or CosDictionary!", new Object[0]));
        }

        // -1 means no predictor. Only values above 1 take the predictor path, so 1 and missing
        // parameters both give plain inflation.
        int predictor = -1;
        if (parms != null) {
            predictor = parms.getNumber(PdfArray2.predictor);
        }

        try {
            if (predictor > 1 && parms != null) {
                // Defaults when a key is absent: 1 color, 8 bits per component, 1 column.
                int colors = MathHelper.truncate(parms.getInt(PdfArray2.colors, 1), 32);
                int bitsPerComponent = parms.getInt(PdfArray2.bitsPerComponent, 8);
                int columns = parms.getInt(PdfArray2.columns, 1);
                MemoryStream2 intermediate = new MemoryStream2();
                // The predictor needs the whole inflated stream, so it is collected in memory
                // first. The new stream over those bytes gives the predictor its own read
                // position, starting at the first byte.
                inflateTo(input, intermediate);
                byte[] array = StreamCopier.toByteArray(intermediate);
                MemoryStream2 decomp0 = new MemoryStream2(array);
                PredictorDecoder.applyPredictor(predictor, colors, bitsPerComponent, columns, decomp0, output, 4096);
                output.flush();
                intermediate.dispose();
                decomp0.dispose();
            } else {
                inflateTo(input, output);
            }
        } catch (FormatException e) {
            // Only FormatException is wrapped. Other exceptions from inflating or predicting pass
            // through unchanged.
            throw new IOException("Error occured in a Decode Flate filter", e);
        }

        return new LayoutRecordBase(decodeParams);
    }
}
