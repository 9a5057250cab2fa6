/*
 * Encodes an ARGB pixel array as a bit stream built from five Huffman code tables. encodeImage
 * asks BackwardRefsBuilder for a sequence of literals, cache indexes and copies, and counts them
 * into one histogram. buildCodeTables turns the five per-channel counts into code tables,
 * storeHuffmanCode writes each table's description, and writeImageData then emits every reference.
 * A table description takes either a compact form for one or two small symbols, or a full form
 * where the code lengths are run-length tokenized and coded with a 19-symbol table. Single-symbol
 * tables are emptied only after they are stored, so their symbol is then written with zero-length
 * codes.
 */
package com.belvovio.parser.internal.deflate;

import com.belvovio.parser.internal.core.imaging.common.internal.arrays.IntArrayWrapper;
import com.belvovio.parser.internal.c.a.i.internal.process.DiagnosticLog;
import com.belvovio.parser.internal.core.imaging.common.internal.huffman.HuffmanCodeTable;
import com.belvovio.parser.internal.core.imaging.common.internal.huffman.HuffmanLengths;
import com.belvovio.parser.internal.core.imaging.common.internal.huffman.Token;
import com.belvovio.parser.internal.c.a.i.internal.memory.MemoryScope;
import com.belvovio.parser.internal.core.imaging.common.internal.primitives.ArrayHelper;
import com.belvovio.parser.internal.primitives.Base64;
import com.belvovio.parser.internal.core.imaging.common.internal.reflection.TypeResolver;
import com.belvovio.parser.internal.c.a.i.internal.frames.CodeLengthOrder;
import com.belvovio.parser.internal.core.imaging.common.internal.utils.MathUtil;

public final class DeflateEncoder {
    // Clears the table when at most one symbol has a non-zero depth.
    static void clearIfSingleSymbol(HuffmanCodeTable codeTable) {
        // Stops at the second symbol with a non-zero depth. Depths {0,3,0,2} return unchanged,
        // while {0,5,0,0} are zeroed along with the codes.
        int distinctSymbols = 0;
        int length = codeTable.getSize();
        byte[] depths = codeTable.getDepths();
        for (int i = 0; i < length; i++) {
            if ((depths[i] & 255) != 0 && ++distinctSymbols > 1) {
                return;
            }
        }
        // After clearing, writeSymbol uses a bit length of 0 for every symbol of this table.
        short[] codes = codeTable.getCodes();
        for (int i = 0; i < length; i++) {
            depths[i] = 0;
            codes[i] = 0;
        }
    }

    /**
     * Builds the references, a single histogram and its five tables, then writes a 0 bit, the five
     * table descriptions and the image data in that order. histogramSymbols stays all zero and
     * writeImageData gets 0 for its cacheBits argument, so every reference is coded with tables 0
     * to 4.
     */
    static void encodeImage(int[] argb, MatchFinder matchFinder, MatchBlock[] refsArray, int width, int height,
            int quality, BitWriter bitWriter, MemoryScope memoryScope) {
        int maxSize = 0;
        HuffmanCodeTable[] huffmanCodes = new HuffmanCodeTable[5];
        MathUtil.initializeArray(huffmanCodes, null, true);
        short[] histogramSymbols = new short[1];
        HuffmanLengths[] huffTree = (HuffmanLengths[]) ArrayHelper.toArray(
                ArrayHelper.createInstance(TypeResolver.fromClass(HuffmanLengths.class), 57));
        // One-element out parameter: build stores the chosen cache bit count here, and that count
        // sizes the literal alphabet of the histogram.
        int[] cacheBitsOut = {0};
        MatchBlock backwardRefs = BackwardRefsBuilder.build(width, height, new IntArrayWrapper(argb), quality, false,
                cacheBitsOut, matchFinder, refsArray, memoryScope);
        int cacheBits = cacheBitsOut[0];
        PixelGroup histogramImage = new PixelGroup(1, cacheBits);
        // All references go into histogram 0, and the check below relies on PixelGroup holding
        // exactly one histogram.
        histogramImage.getHistograms()[0].addReferences(backwardRefs);
        DiagnosticLog.check(histogramImage.getSize() == 1,
                "Does not meet the condition histogramImage.Size == 1");
        buildCodeTables(histogramImage, huffmanCodes);
        bitWriter.writeBits(0, 1);
        // The token buffer must hold as many tokens as the largest table has symbols, because
        // storeFullHuffmanCode tokenizes a whole table into it; one buffer is shared by all five
        // tables.
        for (int i = 0; i < 5; i++) {
            HuffmanCodeTable codeTable = huffmanCodes[i];
            if (maxSize < codeTable.getSize()) {
                maxSize = codeTable.getSize();
            }
        }
        Token[] tokens = (Token[]) ArrayHelper.toArray(
                ArrayHelper.createInstance(TypeResolver.fromClass(Token.class), maxSize));
        for (int i = 0; i < 5; i++) {
            HuffmanCodeTable codeTable = huffmanCodes[i];
            storeHuffmanCode(huffTree, tokens, codeTable, bitWriter);
            // Clearing must follow storing. The stored description still names the single symbol,
            // while the cleared table then gives that symbol a zero-length code in writeImageData.
            clearIfSingleSymbol(codeTable);
        }
        writeImageData(width, 0, backwardRefs, histogramSymbols, huffmanCodes, bitWriter);
    }

    // Builds five code tables for each histogram of the image.
    static boolean buildCodeTables(PixelGroup histogramImage, HuffmanCodeTable[] codeTables) {
        long total = 0;
        Object buffer = null;
        int histSize = histogramImage.getSize();
        int maxSize = 0;
        Vertex[] elems = histogramImage.getHistograms();
        for (int i = 0; i < histSize; i++) {
            Vertex histo = elems[i];
            // Tables for histogram i occupy indexes 5*i to 5*i+4: the literal table, whose size
            // depends on the cache bits, then tables of 256, 256, 256 and 40 symbols. With two
            // histograms, histogram 1 uses tables 5 to 9.
            int start = 5 * i;
            for (int c = 0; c < 5; c++) {
                int size;
                if (c == 0) {
                    size = Vertex.literalAlphabetSize(histo.getCacheBits());
                } else if (c == 4) {
                    size = 40;
                } else {
                    size = 256;
                }
                codeTables[start + c].setSize(size);
                total += size;
            }
        }
        for (int i = 0; i < 5 * histSize; i++) {
            int size = codeTables[i].getSize();
            codeTables[i].setCodes(new short[size]);
            codeTables[i].setDepths(new byte[size]);
            if (maxSize < size) {
                maxSize = size;
            }
        }
        // One scratch byte buffer and one tree of 3*maxSize nodes are sized for the largest
        // alphabet and reused by every buildCodes call.
        byte[] bufferToUse = new byte[maxSize];
        HuffmanLengths[] tree = (HuffmanLengths[]) ArrayHelper.toArray(
                ArrayHelper.createInstance(TypeResolver.fromClass(HuffmanLengths.class), 3 * maxSize));
        for (int i = 0; i < histSize; i++) {
            int start = 5 * i;
            Vertex histo = elems[i];
            // Code lengths are limited to 15 bits. The order literals, reds, blues, alphas,
            // distances fixes which table index each channel uses in writeImageData.
            HuffmanLengths.buildCodes(histo.getLiterals(), 15, bufferToUse, tree, codeTables[start]);
            HuffmanLengths.buildCodes(histo.getReds(), 15, bufferToUse, tree, codeTables[start + 1]);
            HuffmanLengths.buildCodes(histo.getBlues(), 15, bufferToUse, tree, codeTables[start + 2]);
            HuffmanLengths.buildCodes(histo.getAlphas(), 15, bufferToUse, tree, codeTables[start + 3]);
            HuffmanLengths.buildCodes(histo.getDistances(), 15, bufferToUse, tree, codeTables[start + 4]);
        }
        // Always returns true.
        return true;
    }

    // Writes a table with at most two short symbols in the compact form, otherwise the full form.
    static void storeHuffmanCode(HuffmanLengths[] huffTree, Token[] tokens,
            HuffmanCodeTable codeTable, BitWriter bitWriter) {
        int count = 0;
        int[] symbols = {0, 0};
        int maxBits = 8;
        int maxSymbol = 256;
        int length = codeTable.getSize();
        byte[] depths = codeTable.getDepths();
        // Counting stops at three used symbols, since three or more always take the full form;
        // only the first two indexes are kept.
        for (int i = 0; i < length && count < 3; i++) {
            if ((depths[i] & 255) != 0) {
                if (count < 2) {
                    symbols[count] = i;
                }
                count++;
            }
        }
        // An empty table is written as the value 1 in four bits.
        if (count == 0) {
            bitWriter.writeBits(1, 4);
        } else if (count <= 2 && symbols[0] < maxSymbol && symbols[1] < maxSymbol) {
            bitWriter.writeBits(1, 1);
            bitWriter.writeBits(count - 1, 1);
            // A first symbol of 0 or 1 gets a 0 flag and one bit, and a larger one gets a 1 flag
            // and 8 bits. For used symbols 3 and 200 the output is 1, 1, 1, then 3 and 200 in 8
            // bits each.
            if (symbols[0] <= 1) {
                bitWriter.writeBits(0, 1);
                bitWriter.writeBits(symbols[0], 1);
            } else {
                bitWriter.writeBits(1, 1);
                bitWriter.writeBits(symbols[0], maxBits);
            }
            if (count == 2) {
                bitWriter.writeBits(symbols[1], maxBits);
            }
        } else {
            storeFullHuffmanCode(huffTree, tokens, codeTable, bitWriter);
        }
    }

    /**
     * Walks the references in order, tracking the pixel (x, y) at which each one starts, and
     * writes each reference with the five tables chosen for the current tile.
     */
    static void writeImageData(int width, int cacheBits, MatchBlock backwardRefs,
            short[] histogramSymbols, HuffmanCodeTable[] huffTables, BitWriter bitWriter) {
        int histogramXSize = cacheBits != 0 ? DistanceCodes.subSampleSize(width, cacheBits) : 1;
        // With cacheBits b, tileMask clears the low b bits, so the table set changes only when x
        // or y crosses a multiple of 2^b. With 0 the mask is 0, and the set from
        // histogramSymbols[0] is used for the whole image.
        int tileMask = cacheBits == 0 ? 0 : ~((1 << cacheBits) - 1);
        int x = 0;
        int y = 0;
        int maskedX = x & tileMask;
        int maskedY = y & tileMask;
        int huffmanCount = histogramSymbols[0];
        int huffmanIndex = 5 * huffmanCount;
        ReaderCursor readerCursor = new ReaderCursor(backwardRefs);
        int refs = 0;
        while (readerCursor.tryFetch()) {
            refs++;
            PixOrCopy opt = readerCursor.getCurrent();
            if (maskedX != (x & tileMask) || maskedY != (y & tileMask)) {
                maskedX = x & tileMask;
                maskedY = y & tileMask;
                // Tiles are numbered row by row with histogramXSize tiles per row, and each
                // histogram symbol selects five tables starting at 5 times its value.
                huffmanIndex = 5 * histogramSymbols[((y >> cacheBits) * histogramXSize) + (x >> cacheBits)];
            }
            if (opt.isLiteral()) {
                // Component 1 is coded with table 0, component 2 with table 1, component 0 with
                // table 2 and component 3 with table 3, following the histogram order literals,
                // reds, blues, alphas.
                int[] order = {1, 2, 0, 3};
                for (int idx = 0; idx < order.length; idx++) {
                    int k = order[idx];
                    int literal = opt.getLiteralComponent(k);
                    writeSymbol(huffTables[huffmanIndex + idx], literal, bitWriter);
                }
            } else if (opt.isCacheIdx()) {
                int key = opt.getCacheIdx();
                // Cache indexes share table 0 with literals and copy lengths, starting at symbol
                // 280.
                int symbol = 280 + key;
                writeSymbol(huffTables[huffmanIndex], symbol, bitWriter);
            } else {
                int distCode = 0;
                int extraBits = 0;
                int extraBitsValue = 0;
                int distToEncode = opt.getCopyDistance();
                // prefixEncode returns the code, the extra bit count and the extra bit value
                // through these one-element arrays, which are filled first for the length and then
                // again for the distance.
                int[] db = new int[]{distCode};
                int[] b = new int[]{extraBits};
                int[] v = new int[]{extraBitsValue};
                DistanceCodes.prefixEncode(opt.getLength(), db, b, v);
                distCode = db[0];
                extraBits = b[0];
                extraBitsValue = v[0];
                // The length is written as symbol 256 + distCode in table 0 together with its
                // extra bits; the distance code follows in table 4, then the distance's extra
                // bits.
                writeSymbolWithExtraBits(huffTables[huffmanIndex], 256 + distCode,
                        extraBitsValue, extraBits, bitWriter);
                db[0] = distCode;
                b[0] = extraBits;
                v[0] = extraBitsValue;
                DistanceCodes.prefixEncode(distToEncode, db, b, v);
                distCode = db[0];
                extraBits = b[0];
                extraBitsValue = v[0];
                writeSymbol(huffTables[huffmanIndex + 4], distCode, bitWriter);
                bitWriter.writeBits(extraBitsValue, extraBits);
            }
            // x advances by the reference length and wraps into the following rows. A copy of 25
            // pixels at x = 8 in a 10-wide image ends at x = 3, two rows lower.
            x += opt.getLength();
            while (x >= width) {
                x -= width;
                y++;
            }
            readerCursor.advance();
        }
    }

    /**
     * Rounds log2Floor up unless the value has exactly one set bit, which value & -value isolates.
     * For 8 it returns log2Floor(8), and for 9 it returns log2Floor(9) plus one.
     */
    private static int ceilLog2(int value) {
        int log = MathUtil.log2Floor(value);
        if (value == (value & -value)) {
            return log;
        } else {
            return log + 1;
        }
    }

    /**
     * Writes a 0 bit marking the full form, the depths of a 19-symbol code for the code-length
     * tokens, an optional trimmed token count, and then the tokens.
     */
    private static void storeFullHuffmanCode(HuffmanLengths[] huffTree, Token[] tokens,
            HuffmanCodeTable codeTable, BitWriter bitWriter) {
        byte[] tmpDepth = new byte[19];
        short[] tmpBits = new short[19];
        int numTokens = codeTable.getSize();
        // depthCodeTable wraps tmpDepth and tmpBits, so buildCodes fills exactly the arrays that
        // writeCodeLengthDepths and the trimming loop read.
        HuffmanCodeTable depthCodeTable = new HuffmanCodeTable();
        depthCodeTable.setSize(19);
        depthCodeTable.setDepths(tmpDepth);
        depthCodeTable.setCodes(tmpBits);
        bitWriter.writeBits(0, 1);
        int n = codeTable.toTokens(tokens, numTokens);
        long[] bitDepths = new long[19];
        byte[] bitLengths = new byte[19];
        // Counts each token code. Depths are capped at 7 so they fit the 3-bit fields written by
        // writeCodeLengthDepths.
        for (int i = 0; i < n; ++i) {
            bitDepths[(tokens[i].getCode() & 255)] += 1;
        }
        HuffmanLengths.buildCodes(bitDepths, 7, bitLengths, huffTree, depthCodeTable);
        writeCodeLengthDepths(tmpDepth, bitWriter);
        // Cleared after the depths are written, so a single used token code then counts 0 bits
        // both in the trimming sum and in writeTokens.
        clearIfSingleSymbol(depthCodeTable);
        // Trailing zero-length runs may be left out when that saves enough bits.
        int trailingZeroBits = 0;
        int threshold = 12;
        int trimmedLength = n;
        int index = n;
        // Sums what the trailing tokens cost: each 0, 17 or 18 token's code length, plus 3 extra
        // bits for a 17 and 7 for an 18. The walk stops at the first other code.
        while (index-- > 0) {
            int code = tokens[index].getCode() & 255;
            if (code != 0 && code != 17 && code != 18) {
                break;
            }
            trimmedLength--;
            trailingZeroBits += tmpDepth[code] & 255;
            if (code == 17) {
                trailingZeroBits += 3;
                continue;
            }
            if (code == 18) {
                trailingZeroBits += 7;
            }
        }
        // Trimming is signalled only when more than one token remains and more than 12 bits would
        // be saved.
        int writeTrimmedLength = Base64.toInt(
                Boolean.valueOf(trimmedLength > 1 && trailingZeroBits > threshold));
        int maxTokens = writeTrimmedLength != 0 ? trimmedLength : n;
        bitWriter.writeBits(writeTrimmedLength, 1);
        if (writeTrimmedLength != 0) {
            // The count minus 2 goes in 2*nbits bits, with nbits - 1 in a 3-bit field. When
            // ceilLog2 returns 4, nbits is (4 + 1) / 2 = 2, so the count goes in 4 bits; a result
            // of 0 still gives nbits 1.
            int length = ceilLog2(trimmedLength - 1);
            int nbits = length == 0 ? 1 : (length + 1) / 2;
            bitWriter.writeBits(nbits - 1, 3);
            DiagnosticLog.check(trimmedLength >= 2, "Does not meet the condition 'trimmedLength >= 2'");
            bitWriter.writeBits(trimmedLength - 2, nbits * 2);
        }
        // Only the first maxTokens tokens are written, so trimmed trailing tokens never reach the
        // stream.
        writeTokens(tokens, maxTokens, depthCodeTable, bitWriter);
    }

    private static void writeCodeLengthDepths(byte[] bitLengths, BitWriter bitWriter) {
        final int CodeLengthCodes = 19;
        // Trailing zero depths in code length order are not written.
        int codeLengthCount = CodeLengthCodes;
        while (codeLengthCount > 4 && (bitLengths[CodeLengthOrder.ORDER[codeLengthCount - 1]] & 255) == 0) {
            --codeLengthCount;
        }
        // At least four depths are always written: the count minus 4 goes in 4 bits, then each
        // depth in 3 bits in CodeLengthOrder order. If only the first 6 ordered depths are
        // non-zero, this writes 2 and then 6 depths.
        bitWriter.writeBits(codeLengthCount - 4, 4);
        for (int i = 0; i < codeLengthCount; ++i) {
            final int CodeLengthBits = 3;
            bitWriter.writeBits(bitLengths[CodeLengthOrder.ORDER[i]] & 255, CodeLengthBits);
        }
    }

    private static void writeTokens(Token[] tokens, int numTokens,
            HuffmanCodeTable codeTable, BitWriter bitWriter) {
        // Here bitLengths holds the depths and bitDepths holds the codes.
        byte[] bitLengths = codeTable.getDepths();
        short[] bitDepths = codeTable.getCodes();
        for (int i = 0; i < numTokens; i++) {
            Token ct = tokens[i];
            int code = ct.getCode() & 255;
            int extraBits = ct.getExtraBits() & 255;
            // Each token's code comes from the depth table; tokens 16, 17 and 18 then add 2, 3 and
            // 7 extra bits, and other codes add none.
            bitWriter.writeBits(bitDepths[code], bitLengths[code] & 255);
            switch (code) {
                case 16: {
                    final int packedBitsBit = 2;
                    bitWriter.writeBits(extraBits, packedBitsBit);
                    break;
                }
                case 17: {
                    final int packedBitsBit = 3;
                    bitWriter.writeBits(extraBits, packedBitsBit);
                    break;
                }
                case 18: {
                    final int packedBitsBit = 7;
                    bitWriter.writeBits(extraBits, packedBitsBit);
                    break;
                }
            }
        }
    }

    private static void writeSymbol(HuffmanCodeTable codeTable,
            int symbol, BitWriter bitWriter) {
        // A depth of 0, as left by clearIfSingleSymbol, gives a bit count of 0.
        int bitLength = codeTable.getDepths()[symbol] & 255;
        bitWriter.writeBits(codeTable.getCodes()[symbol], bitLength);
    }

    // Writes the symbol's code followed by its extra bits in one call.
    private static void writeSymbolWithExtraBits(HuffmanCodeTable codeTable,
            int huffSymbol, int extraBitsValue,
            int extraBitsCount, BitWriter bitWriter) {
        int bitLength = codeTable.getDepths()[huffSymbol] & 255;
        int bitValue = codeTable.getCodes()[huffSymbol];
        // Shifting the extra bits above the code keeps the code in the low bits. A 3-bit code 5
        // with extra value 2 in 1 bit becomes (2 << 3) | 5 = 21, written in 4 bits.
        extraBitsValue <<= bitLength;
        bitWriter.writeBits(extraBitsValue | bitValue, bitLength +
                extraBitsCount);
    }

    private DeflateEncoder() {
    }
}
