/*
 * Filter whose decode pass feeds an input stream through CcittFaxEncoder and writes a fixed number
 * of bytes to the output. decode takes the image dictionary as its first parameter and reads Width
 * and Height from it to size the output. It reads the CCITT settings (K, EndOfLine,
 * EncodedByteAlign, Columns, Rows, EndOfBlock, BlackIs1) from the dictionary built by
 * CompressionOptionsFactory and falls back to fixed defaults for absent keys. openDecoded and
 * encodeBytes throw NotSupportedException2, and isEnabled returns false.
 */
package com.belvovio.parser.internal.core.engine.pdf.internal.ccittfilter;

import com.belvovio.parser.internal.core.engine.pdf.internal.ccittcodec.CcittFaxEncoder;
import com.belvovio.parser.internal.core.engine.pdf.internal.compression.CompressionOptions;
import com.belvovio.parser.internal.core.engine.pdf.internal.compression.Compressor;
import com.belvovio.parser.internal.core.engine.pdf.internal.compression.CompressionOptionsFactory;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary2;
import com.belvovio.parser.internal.core.engine.pdf.internal.utils.TypeHelper;
import com.belvovio.parser.internal.core.engine.pdf.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.core.engine.pdf.internal.ms.System.ArgumentException3;
import com.belvovio.parser.internal.core.engine.pdf.internal.ms.System.ArgumentNullException2;
import com.belvovio.parser.internal.core.engine.pdf.internal.ms.System.NotSupportedException2;

public class CcittFaxEncodeFilter implements CompressionOptions, Compressor {
    @Override
    public int getFilterId() {
        return 5;
    }

    @Override
    public void decode(Stream input, Stream output, int pageIndex, Object... parameters) {
        // A null or empty argument list fails before either stream is touched; a first argument
        // that cannot be used as a dictionary fails further down with ArgumentException3 instead.
        if (parameters == null || parameters.length < 1) {
            throw new ArgumentNullException2("parameters");
        }

        // Both streams are moved to offset 0, so the encoder reads input from its start and output
        // is written from the beginning whatever their earlier positions were.
        input.seek(0, 0);
        output.seek(0, 0);

        PdfDictionary2 image = TypeHelper.cast(parameters[0], PdfDictionary2.class);

        if (image == null) {
            throw new ArgumentException3("parameters");
        }

        // These defaults apply to any key missing from the options dictionary; for example,
        // without Columns the encoder is built for 1728 columns.
        final int K_DEFAULT = 0;
        final boolean END_OF_LINE_DEFAULT = false;
        final boolean ENCODED_BYTE_ALIGN_DEFAULT = false;
        final int COLUMNS_DEFAULT = 1728;
        final int ROWS_DEFAULT = 0;
        final boolean END_OF_BLOCK_DEFAULT = true;
        final boolean BLACK_IS_1_DEFAULT = false;

        int deviceColumns = image.get("Width").asNumber().intValue();
        int deviceRows = image.get("Height").asNumber().intValue();

        // Negative sizes are rejected; zero is accepted and makes outputLength zero, so nothing is
        // written.
        if (deviceColumns < 0 || deviceRows < 0) {
            throw new ArgumentException3("parameters");
        }

        // Width and Height come from the image dictionary itself, while the coding settings come
        // from this derived dictionary, so Columns and Rows can differ from the size that sets the
        // output length.
        PdfDictionary2 options = CompressionOptionsFactory.createOptions(image, pageIndex);
        int K = K_DEFAULT;
        boolean endOfLine = END_OF_LINE_DEFAULT;
        boolean encodedByteAlign = ENCODED_BYTE_ALIGN_DEFAULT;
        int columns = COLUMNS_DEFAULT;
        int rows = ROWS_DEFAULT;
        boolean endOfBlock = END_OF_BLOCK_DEFAULT;
        boolean blackIs1 = BLACK_IS_1_DEFAULT;

        if (options.containsKey("K")) {
            K = options.get("K").asNumber().intValue();
        }
        if (options.containsKey("EndOfLine")) {
            endOfLine = options.get("EndOfLine").asBoolean().booleanValue();
        }
        if (options.containsKey("EncodedByteAlign")) {
            encodedByteAlign = options.get("EncodedByteAlign").asBoolean().booleanValue();
        }
        if (options.containsKey("Columns")) {
            columns = options.get("Columns").asNumber().intValue();
        }
        if (options.containsKey("Rows")) {
            rows = options.get("Rows").asNumber().intValue();
        }
        if (options.containsKey("EndOfBlock")) {
            endOfBlock = options.get("EndOfBlock").asBoolean().booleanValue();
        }
        if (options.containsKey("BlackIs1")) {
            blackIs1 = options.get("BlackIs1").asBoolean().booleanValue();
        }

        // The encoder reads from input, which now sits at offset 0, and start() runs before the
        // first nextByte() request.
        CcittFaxEncoder encoder = new CcittFaxEncoder(input, K, endOfLine, encodedByteAlign, columns, rows, endOfBlock, blackIs1);
        encoder.start();

        // ((deviceColumns + 7) & ~7) is required to calculate how many bytes in line (input)
        long outputLength = (((long) deviceColumns + 7) & ~7L) * deviceRows / 8;
        // The product is computed in long so large sizes do not wrap, and a result above
        // Integer.MAX_VALUE is refused because the loop counter is an int. Example: Width 1730 and
        // Height 100 give 1737 & ~7 = 1736 bits per row, times 100, divided by 8 = 21700 bytes.
        if (outputLength > Integer.MAX_VALUE) {
            throw new ArgumentException3("parameters");
        }
        for (int n = 0; n < outputLength; n++) {
            // Exactly outputLength bytes are written, one nextByte() result each, and the cast
            // keeps only its low eight bits.
            output.writeByte((byte) encoder.nextByte());
        }
    }

    @Override
    public Stream openDecoded(Stream input, int pageIndex, Object... parameters) {
        throw new NotSupportedException2();
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public byte[] encodeBytes(byte[] data, Object... parameters) {
        throw new NotSupportedException2();
    }
}
