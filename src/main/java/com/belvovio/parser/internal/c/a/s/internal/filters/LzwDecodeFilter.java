/*
 * Decodes LZW-compressed stream data, using the stream's decode parameters to pick the
 * early-change setting and an optional predictor. decode resolves DecodeParms, then either decodes
 * straight into the output or decodes into a memory buffer and runs PredictorDecoder over that
 * buffer. decodeLzw copies the whole input into the data field and pulls variable-width codes
 * through readCode. The bit position lives in the instance fields bytePos, bitBuffer and bitCount,
 * which decodeLzw resets at the start of each call.
 */
package com.belvovio.parser.internal.c.a.s.internal.filters;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.IOException;
import com.belvovio.parser.internal.c.a.s.internal.bytes.ByteArrayHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfArray;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfArray2;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfDictionary;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfObject;
import com.belvovio.parser.internal.c.a.s.internal.streams.MemoryStream2;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.parser.internal.blob.temp.StreamUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class LzwDecodeFilter implements DecodeFilter {
    private byte[] data;
    private int bytePos;
    private int bitBuffer = 0;
    private int bitCount = 0;
    /**
     * Indexed by codeSize - 9, so width 9 selects 0x1FF and width 12 selects 0xFFF.
     */
    private int[] READ_MASKS = { 0x1FF, 0x3FF, 0x7FF, 0xFFF };

    @Override
    public final LayoutRecordBase decode(SeekableStream input, SeekableStream output, PdfDictionary params, int index) {
        int noOfColors;
        int bitsPerComponent;
        int columns;
        MemoryStream2 predictorInput;
        PdfObject decodeParms = params.resolveAny(PdfArray2.DECODE_PARMS, PdfArray2.DECODE_PARMS_ALIAS);
        PdfDictionary dict = null;
        if (ObjectCasts.isInstanceOf(decodeParms, PdfDictionary.class)) {
            dict = (PdfDictionary) decodeParms;
        } else if (ObjectCasts.isInstanceOf(decodeParms, PdfArray.class)) {
            PdfArray pdfArray = (PdfArray) decodeParms;
            // index is this filter's position in the stream's filter chain. When the array has no
            // entry at that position, dict stays null and all defaults apply.
            if (index < pdfArray.size()) {
                // An array element that is not a dictionary makes this cast throw
                // ClassCastException.
                dict = (PdfDictionary) pdfArray.get(index);
            }
        } else if (decodeParms != null) {
            String typeName = ObjectUtils.getType(decodeParms).getName();
            String[] parts = new String[2];
            parts[0] = "Error: Expected CosArray or CosDictionary and not ";
            parts[1] = typeName;
            throw new IOException(
                    StringHelper.format(StringHelper.concat(parts), new Object[0]));
        }
        int predictor = -1;
        int earlyChange = 1;
        if (dict != null) {
            predictor = dict.getNumber(PdfArray2.PREDICTOR);
            earlyChange = dict.getInt(PdfArray2.EARLY_CHANGE, 1);
            // Only 0 and 1 are meaningful here; any other value falls back to the default of 1.
            if (earlyChange != 0 && earlyChange != 1) {
                earlyChange = 1;
            }
        }
        // A predictor of 1 or less, including the -1 used when there are no parameters, means the
        // LZW output is written directly.
        if (predictor <= 1) {
            decodeLzw(input, output, earlyChange);
        } else {
            noOfColors = MathHelper.limit(dict.getInt(PdfArray2.COLORS, 1), 32);
            bitsPerComponent = dict.getInt(PdfArray2.BITS_PER_COMPONENT, 8);
            columns = dict.getInt(PdfArray2.COLUMNS, 1);
            // The predictor reads finished LZW output, so that output is fully buffered in memory
            // first and then re-read as a new stream.
            MemoryStream2 lzwOutput = new MemoryStream2();
            decodeLzw(input, lzwOutput, earlyChange);
            byte[] byteArray = ByteArrayHelper.toByteArray(lzwOutput);
            predictorInput = new MemoryStream2(byteArray);
            PredictorDecoder.applyPredictor(predictor, noOfColors, bitsPerComponent, columns, predictorInput, output, 4096);

            output.flush();
            lzwOutput.dispose();
            predictorInput.dispose();
        }
        return new LayoutRecordBase(params);
    }

    private void decodeLzw(SeekableStream input, SeekableStream output, int earlyChange) {
        byte[] bytes;

        // The table stays null until the first clear code (256). A data code that arrives before
        // any clear code makes table.size() throw, the catch below swallows it, and nothing is
        // written.
        List<byte[]> table = null;
        int codeSize = 9;
        // k holds the first byte of the most recently written string; it is used to extend the
        // previous table entry by one byte.
        long k = 0;
        long oldCode = -1;
        this.bytePos = 0;
        this.bitBuffer = 0;
        this.bitCount = 0;
        try {
            MemoryStream2 memoryStream2 = new MemoryStream2();
            try {
                // The whole input is copied into memory so that readCode can index bytes directly.
                StreamUtils.copyStream(input, memoryStream2);
                this.data = memoryStream2.toArray();
            } finally {
                if (memoryStream2 != null) {
                    memoryStream2.dispose();
                }
            }
            // The loop exits only on code 257, which readCode also returns once the data runs out.
            while (true) {
                long code = readCode(codeSize);
                if (code == 257) {
                    break;
                } else if (code == 256) {
                    table = initTable();
                    codeSize = 9;
                    oldCode = -1;
                } else {
                    // For a known code, its string is written, then the previous string plus this
                    // string's first byte is added. Example: with old code 65 ("A") and code 66
                    // ("B"), the output is "B" and "AB" is added at 258.
                    if (code < table.size()) {
                        bytes = table.get_Item((int) code);
                        k = bytes[0];
                        output.write(bytes, 0, bytes.length);
                        // Right after a clear code, oldCode is -1, so the first code only emits
                        // its byte and adds no entry.
                        if (oldCode != -1) {
                            byte[] bytes2 = table.get_Item((int) oldCode);
                            byte[] bytes3 = new byte[bytes2.length + 1];
                            for (int j = 0; j < bytes2.length; j++) {
                                bytes3[j] = bytes2[j];
                            }
                            bytes3[bytes2.length] = (byte) k;

                            table.addItem(bytes3);
                        }
                    } else {
                        // The code is not in the table yet; it can only be the entry about to be
                        // created, which is the previous string plus that string's first byte.
                        // Example: old "A" and code 258 give output "AA", and "AA" becomes entry
                        // 258. k needs no update, because the new string starts with the same
                        // byte.
                        byte[] bytes4 = table.get_Item((int) oldCode);
                        bytes = new byte[bytes4.length + 1];
                        for (int j = 0; j < bytes4.length; j++) {
                            bytes[j] = bytes4[j];
                        }
                        bytes[bytes4.length] = (byte) k;
                        output.write(bytes, 0, bytes.length);
                        table.addItem(bytes);

                    }

                    // Width is recomputed after each entry. With earlyChange 1, the width becomes
                    // 10 at table size 511; with earlyChange 0, it becomes 10 at 512.
                    codeSize = codeWidth(table.size(), earlyChange);
                    oldCode = code;
                }
            }
        } catch (RuntimeException ignored) {
        }
        // This line is reached both after the end code and after any RuntimeException swallowed
        // above, so a corrupt stream yields the bytes decoded up to the failure.
        output.flush();
    }

    // Reads the next code of the given bit width; running out of input yields the end code 257.
    private int readCode(int codeSize) {
        try {
            int bb = this.bitBuffer;
            byte[] source = this.data;
            int pos = this.bytePos;
            this.bytePos = pos + 1;
            // Bytes are packed most-significant-bit first. After each read, fewer than 8 bits are
            // left over, so at most two new bytes are always enough for a 12-bit code. Older bits
            // are shifted out of the int or masked off.
            bb = (bb << 8) | ((source[pos] & 0xFF) & 0xFF);
            this.bitCount += 8;
            if (this.bitCount < codeSize) {
                source = this.data;
                pos = this.bytePos;
                this.bytePos = pos + 1;
                bb = (bb << 8) | ((source[pos] & 0xFF) & 0xFF);
                this.bitCount += 8;
            }
            // Example: with 16 bits buffered and codeSize 9, the buffer is shifted right by 7 and
            // masked with 0x1FF. This takes the oldest 9 unread bits and leaves 7 for the next
            // call.
            int result = (bb >> (this.bitCount - codeSize)) & READ_MASKS[codeSize - 9];
            this.bitCount -= codeSize;
            this.bitBuffer = bb;
            return result;
        } catch (RuntimeException ignored) {
            // Reading past the end of data throws ArrayIndexOutOfBoundsException, which is turned
            // into the end code here.
            return 257;
        }
    }

    // Single-byte entries followed by placeholders for the clear (256) and end (257) codes.
    private List<byte[]> initTable() {
        List<byte[]> arrayList = new List<>(4096);
        for (int i = 0; i < 256; i++) {
            arrayList.addItem(new byte[] { (byte) (i & 0xFF) });
        }
        // Codes 256 and 257 are handled in decodeLzw before any table lookup, so these null slots
        // are never written out.
        arrayList.addItem(null);
        arrayList.addItem(null);
        return arrayList;
    }

    // Code width grows as the table fills; earlyChange switches one entry sooner.
    private int codeWidth(int tableSize, int earlyChange) {
        // Example with earlyChange 1: sizes 511 to 1022 give 10 bits, 1023 to 2046 give 11, and
        // 2047 or more give 12. The width stays 12 however large the table grows.
        if (tableSize >= 2048 - earlyChange) {
            return 12;
        }
        if (tableSize >= 1024 - earlyChange) {
            return 11;
        }
        return tableSize >= 512 - earlyChange ? 10 : 9;
    }
}
