/*
 * Builds a MicroPDF417 symbol as text rows of '0' and '1'. encode compacts the preprocessed input
 * into codewords with Code128EmulationEncoder and applies the mode settings. It then settles the
 * first codeword as a length indicator or 900 and adds reader initialization and macro codewords
 * before calling encodeWordsWithSize. That method picks the tightest configuration allowed by the
 * requested columns and rows, pads the data, appends error correction computed modulo 929, and
 * draws each row from side, data and centre patterns. The compaction mode field is overwritten by
 * the encoder's mode on each encode, so it carries over to later calls.
 */
package com.belvovio.parser.internal.barcode.symbology;

import com.belvovio.parser.internal.vendor.imaging.barcode.BarCodeException;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.Code128Emulation;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.barcode.collections.IntList;
import com.belvovio.parser.internal.lib.imaging.barcode.internal.pdf417.BarcodeLayout;
import com.belvovio.parser.internal.lib.imaging.barcode.internal.pdf417.BarcodePatternTables;
import com.belvovio.parser.internal.lib.imaging.barcode.internal.pdf417.PatternEntry;
import com.belvovio.parser.internal.vendor.imaging.barcode.internal.micropdf417.SegmentType;
import com.belvovio.parser.internal.vendor.imaging.barcode.internal.micropdf417.SymbolConfiguration;
import com.belvovio.parser.internal.barcode.options.Pdf417ExtendedOptions;
import com.belvovio.parser.internal.pdf417.Code128EmulationEncoder;
import com.belvovio.parser.internal.pdf417.Pdf417Codes;
import com.belvovio.parser.internal.pdf417.Pdf417Encoder;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

import java.util.Iterator;

public class MicroPdf417Codec extends Pdf417Codec {

    /**
     * Upper bound on the macro segment index accepted by the constructor.
     */
    private static final int MAX_DATA_CAPACITY = 99998;
    private Code128Emulation emulation;
    /**
     * Only set when macro options are present with a non-negative file id and a segment index from
     * 0 to 99998; its codewords are appended after the data.
     */
    private MacroPdf417Codec appendix;

    /**
     * Counts from 900 to 1799 overwrite the first codeword with the remainder, so 1000 becomes
     * 100. Any other count is turned into codewords by Pdf417Codes.toCodewords and inserted in
     * front, keeping the existing items.
     */
    protected static void setLengthIndicator(IntList sb, int dataCapacity) {
        if (dataCapacity >= 900 && dataCapacity <= 1799){
            sb.setItem(0, dataCapacity % 900);
        }
        else
        {
            sb.insertRange(0, ArrayUtils.toIterable(ArrayUtils.fromObject((Object) Pdf417Codes.toCodewords(dataCapacity))));
        }
    }

    public MicroPdf417Codec(Pdf417ExtendedOptions options) {
        super(options);
        this.emulation = options.getCode128Emulation();
        if (options.getMacroOptions() != null)
            if (options.getMacroOptions().getFileId() >= 0 && options.getMacroOptions().getSegmentIndex() >= 0 && options.getMacroOptions().getSegmentIndex() <= MicroPdf417Codec.MAX_DATA_CAPACITY)
                appendix = new MacroPdf417Codec(options);
    }

    @Override
    public String encode(String str) {
        String code = preprocess(str);
        Pdf417Encoder encoder = new Code128EmulationEncoder(code, compactionMode, codeTextEncoding, eciEncoding, emulation);
        IntList codewords = encoder.encode();
        // The encoder may settle on a different compaction mode than requested, so its mode is
        // read back before applyEncodeMode uses it.
        compactionMode = encoder.getMode();

        applyEncodeMode(compactionMode, this.getEncodeSettings(), codewords);

        // This is the size before the length indicator, reader initialization and macro codewords
        // are added. Padding in encodeWordsWithSize is counted from the full codeword count.
        int initialDataSize = codewords.size();

        // A non-zero initialCodeword becomes a length indicator. Otherwise a first codeword below
        // 900 is overwritten with 900, and one of 900 or more is kept.
        if (initialCodeword != 0)
            setLengthIndicator(codewords, this.initialCodeword);
        else{
            if (((Integer) codewords.getItem(0)).intValue() < 900)
                codewords.setItem(0, 900);
        }

        // These additions come after the first codeword is settled, so the length indicator and
        // the 900 check only ever see compacted data.
        if (readerInitialization)
            applyReaderInitialization(codewords);

        if (appendix != null)
        {
            IntList appendixList = appendix.getMacroCodewords();
            if (appendixList.size() > 0)
                codewords.addRange((Iterable) appendixList);
        }
        return encodeWordsWithSize(codewords, initialDataSize, columns, rows);
    }

    /**
     * A value of 0 for columns, and in the overload below for rows, lets selectSymbol accept any
     * value for that dimension.
     */
    public static String encodeWords(IntList words, int initialSize) {
        return MicroPdf417Codec.encodeWordsWithColumns(words, initialSize, 0);
    }

    public static String encodeWordsWithColumns(IntList words, int initialSize, int numColumns) {
        return MicroPdf417Codec.encodeWordsWithSize(words, initialSize, numColumns, 0);
    }

    /**
     * words is padded in place, so callers see the added 900 codewords afterwards.
     */
    public static String encodeWordsWithSize(IntList words, int initialSize, int numColumns, int numRows) {
        SymbolConfiguration symbol = selectSymbol(words.size(), numColumns, numRows);

        // Data is padded with 900 until data plus ECC fills rows times columns; a configuration of
        // 16 cells with 10 ECC codewords pads the data to 6.
        for (int i = words.size(); i < symbol.getRows() * symbol.getColumns() - symbol.getEccCount(); i++)
             words.addItem(900);

        int[] eccCodes = computeErrorCorrection(words, symbol.getEccCount());
        // The 928 slots hold data followed by ECC, and rows read them in order through colIndex.
        int[] allCodes = new int[928];

        for (int i = 0; i < words.size(); i++)
             allCodes[i] = (Integer) words.getItem(i);

        int pos = words.size();

        // ECC codewords are written in reverse order of computeErrorCorrection's array, last entry
        // first.
        for (int i = 0; i < eccCodes.length; i++)
             allCodes[pos + i] = eccCodes[eccCodes.length - 1 - i];

        BarcodeLayout layout = BarcodeLayout.findLayout(symbol.getColumns(),
                symbol.getRows());
        int[] leftClusterArray = layout.getFirstRange();
        int[] rightClusterArray = layout.getSecondRange();
        int[] centralClusterArray = layout.getThirdRange();
        // colIndex runs across all rows, so each row consumes the next group of codewords, one per
        // column.
        int colIndex = 0;
        String result = "";

        for (int i = 0; i < symbol.getRows(); i++) {
            PatternEntry leftCluster = BarcodePatternTables.getSidePatterns().getItem(
                    leftClusterArray[i] % 52);
            String patternRow = runLengthToBits(leftCluster.getRunLengths());
            result = StringUtils.concatAll(
                    new String[] { result, patternRow });
            // The left side pattern's address picks one of three codeword pattern sets, (address -
            // 1) % 3, which is used for every data codeword in this row.
            int clusterNumberForPattern = (leftCluster.getAddress() - 1) % 3;
            int[] patternArray = Pdf417Codec.clusterPatterns[clusterNumberForPattern];
            // One or two columns sit directly between the side patterns, each codeword drawn as 17
            // bits. Three or four columns place the centre pattern before the last two, so 3
            // columns give one codeword, then the centre, then two codewords.
            if (symbol.getColumns() == 1 || symbol.getColumns() == 2) {
                for (int t = 0; t < symbol.getColumns(); t++, colIndex++)
                    result = StringUtils.concatAll(
                            new String[] { result,
                                    toBinaryString(patternArray[allCodes[colIndex]], 17) });
            }

            if (symbol.getColumns() == 3 || symbol.getColumns() == 4) {
                String patternCentral = runLengthToBits(BarcodePatternTables.getCenterPatterns()
                        .getItem(centralClusterArray[i] % 52).getRunLengths());
                for (int t = 0; t < symbol.getColumns() - 2; t++, colIndex++)
                    result = StringUtils.concatAll(
                            new String[] { result,
                                    toBinaryString(patternArray[allCodes[colIndex]], 17) });
                result = StringUtils.concat(result, patternCentral);
                for (int t = symbol.getColumns() - 2; t < symbol.getColumns(); t++, colIndex++)
                    result = StringUtils.concatAll(
                            new String[] { result,
                                    toBinaryString(patternArray[allCodes[colIndex]], 17) });
            }

            PatternEntry rightCluster = BarcodePatternTables.getSidePatterns().getItem(
                    rightClusterArray[i] % 52);
            patternRow = runLengthToBits(rightCluster.getRunLengths());
            patternRow = StringUtils.concatAll(
                    new String[] { result, patternRow });
            // Each row ends with the right side pattern, a final '1' and a newline.
            result = StringUtils.concatObjects(new Object[] {
                    patternRow,
                    TypeUtils.charToString('1'), TypeUtils.charToString('\n') });
        }
        return result;
    }

    /**
     * Even positions are bars written as '1' and odd positions are spaces written as '0', so {2,
     * 1, 3} gives "110111".
     */
    private static String runLengthToBits(int[] runLength) {
        String patternRow = "";

        for (int i = 0; i < runLength.length; i++) {
            if (i % 2 == 0) {
                for (int k = 0; k < runLength[i]; k++) {
                    patternRow = StringUtils.concat(patternRow,
                            "1");
                }
            } else {
                for (int k = 0; k < runLength[i]; k++) {
                    patternRow = StringUtils.concat(patternRow,
                            "0");
                }
            }
        }
        return patternRow;
    }

    /**
     * Divides the codeword sequence by the generator whose coefficients belong to eccLevel, with
     * all arithmetic modulo 929: each codeword plus the top register feeds back through the shift
     * registers. Finally each non-zero result is replaced by 929 minus itself, and zeros stay 0.
     */
    private static int[] computeErrorCorrection(IntList codes, int eccLevel) {
        int k1;
        int[] resultCode = new int[eccLevel];

        for (int i = 0; i < codes.size(); i++) {
            k1 = (((Integer) codes.getItem(i)).intValue() + resultCode[eccLevel - 1]) % 929;
            for (int t = eccLevel - 1; t > 0; t--) {
                // Subtracting the product from 929 keeps the term positive before the next % 929.
                int k2 = 929 - k1
                        * findEccCoefficients(eccLevel)[t] % 929;
                resultCode[t] = (resultCode[t - 1] + k2) % 929;
            }
            resultCode[0] = (929 - k1
                    * findEccCoefficients(eccLevel)[0] % 929) % 929;
        }
        for (int i = 0; i < resultCode.length; i++) {
            if (resultCode[i] != 0)
                resultCode[i] = 929 - resultCode[i];
        }
        return resultCode;
    }

    /**
     * Looks up the coefficient set for an ECC count in SegmentType's table; a count with no entry
     * throws BarCodeException.
     */
    private static int[] findEccCoefficients(int eccLevel) {
        for (int i = 0; i < SegmentType.getTable().size(); i++)
            if (((SegmentType) SegmentType.getTable().getItem(i)).getEccCount() == eccLevel)
                return ((SegmentType) SegmentType.getTable().getItem(i)).getCoefficients();
        throw new BarCodeException("Incorrect Ecc count");
    }

    /**
     * Among configurations matching the fixed columns and rows (0 means any), this keeps the one
     * whose capacity exceeds wordCount by the least, and a tie keeps the earlier one because the
     * test is strict. For example, 20 words against capacities 18, 22 and 26 picks 22; no fit
     * throws "Very large data".
     */
    private static SymbolConfiguration selectSymbol(int wordCount, int columns, int rows) {
        validateSymbolSize(columns, rows);
        int maxWordsDiff = Integer.MAX_VALUE;
        SymbolConfiguration suitableSymbol = null;
        for (int t = 0; t < BarcodePatternTables.getSymbolConfigurations().size(); t++) {
            if (!(columns != 0 && ((SymbolConfiguration) BarcodePatternTables.getSymbolConfigurations().get(t))
                    .getColumns() != columns)
                    && !(rows != 0 && ((SymbolConfiguration) BarcodePatternTables.getSymbolConfigurations().get(t))
                    .getRows() != rows)) {
                int k = ((SymbolConfiguration) BarcodePatternTables.getSymbolConfigurations().get(t)).getCapacity()
                        - wordCount;
                if (k >= 0 && k < maxWordsDiff) {
                    maxWordsDiff = k;
                    suitableSymbol = (SymbolConfiguration) BarcodePatternTables.getSymbolConfigurations().getItem(t);
                }
            }
        }
        SymbolConfiguration sc = suitableSymbol;

        if (sc == null)
            throw new BarCodeException("Very large data");

        return sc;
    }

    /**
     * Passes when both are 0, when one is 0 and the other matches that dimension of some
     * configuration, or when both match the same configuration. For example, 2 columns with 9 rows
     * throws unless some configuration is 2x9.
     */
    private static void validateSymbolSize(int columns, int rows) {

        boolean correctSize = ((columns == 0) && (rows == 0));

        {
            Iterator iterator = BarcodePatternTables.getSymbolConfigurations().getIterator();

            try {
                while (iterator.hasNext()) {
                    SymbolConfiguration symbolConfiguration = (SymbolConfiguration) iterator.next();
                    if ((columns == 0 && rows == symbolConfiguration.getRows())
                            || (columns == symbolConfiguration.getColumns() && rows == 0)
                            || (columns == symbolConfiguration.getColumns() && rows == symbolConfiguration.getRows())) {
                        correctSize = true;
                        break;
                    }
                }
            } finally {
                // The iterator is disposed if it implements Disposable, even when the loop breaks
                // early.
                if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        if (!correctSize)
            throw new BarCodeException(
                    "Incorrect MicroPDF417 symbol size. Allowed columns and rows pairs are: \n"
                            + "1x11, 1x14, 1x17, 1x20, 1x24, 1x28,\n"
                            + "2x8, 2x11, 2x14, 2x17, 2x20, 2x23, 2x26,\n"
                            + "3x6, 3x8, 3x10, 3x12, 3x15, 3x20, 3x26, 3x32, 3x38, 3x44,\n"
                            + "4x4, 4x6, 4x8, 4x10, 4x12, 4x15, 4x20, 4x26, 4x32, 4x38, 4x44");
    }
}
