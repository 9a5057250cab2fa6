/*
 * Turns input text into a DataMatrix symbol string. encode may convert GS1 text, sends ECC types
 * other than ECC_AUTO and ECC_200 to a legacy encoder, and otherwise passes the text through
 * transform and buildSymbol. transform re-encodes text as one char per byte: always in CUSTOM
 * mode, otherwise only when some char is above 255. selectEncodeMode then settles the final mode,
 * and checkLength bounds the length before SymbolCapacities does the encoding. A fixed symbol size
 * from the options is checked against the nested size table once, in the constructor, and its
 * height and width then go to every SymbolCapacities built.
 */
package com.belvovio.parser.internal.barcode.symbology;

import com.belvovio.parser.internal.vendor.imaging.barcode.BarCodeException;
import com.belvovio.parser.internal.vendor.imaging.barcode.InvalidCodeException;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.DataMatrixEccType;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.DataMatrixEncodeMode;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.MacroCharacter;
import com.belvovio.parser.internal.c.a.b.internal.collections.ObjectMap;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.vendor.imaging.barcode.internal.datamatrix.SymbolCapacities;
import com.belvovio.parser.internal.vendor.imaging.barcode.internal.ecc.EccLegacyEncoder;
import com.belvovio.parser.internal.vendor.imaging.barcode.internal.ms.System.Text.Encoding2;
import com.belvovio.parser.internal.barcode.options.DataMatrixOptions;
import com.belvovio.parser.internal.vendor.imaging.barcode.internal.text.CharClassUtils;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public class CheckedSymbologyBase extends SymbologyBase {

    public static final int SHAPE_AUTO = 0;
    public static final int SHAPE_SQUARE = 1;
    public static final int SHAPE_RECTANGULAR = 2;
    /**
     * selectEncodeMode skips this char when looking for low bytes above 127, so its presence alone
     * does not force FULL mode.
     */
    private static final char SEPARATOR_CHAR = 0xe8;

    /**
     * Multipliers keyed by the data region count in column 5 of the size table;
     * findIndexByDimensions scales region sizes by them, using rectangularSizes for width and
     * squareSizes for height.
     */
    private static class SymbolSizeTables {
        public static final ObjectMap<Integer, Integer> squareSizes = new ObjectMap<Integer, Integer>();
        public static final ObjectMap<Integer, Integer> rectangularSizes = new ObjectMap<Integer, Integer>();

        static {
            squareSizes.put(1, 1);
            squareSizes.put(2, 1);
            squareSizes.put(4, 2);
            squareSizes.put(16, 4);
            squareSizes.put(36, 6);

            rectangularSizes.put(1, 1);
            rectangularSizes.put(2, 2);
            rectangularSizes.put(4, 2);
            rectangularSizes.put(16, 4);
            rectangularSizes.put(36, 6);
        }

        public static void checkLength(DataMatrixEncodeMode encodeMode, String str) {
            if (StringUtils.isNullOrEmpty(str))
                return;

            // The limit is the capacity column, less 2, of the row at index getLength(0) - 1; for
            // the 1558 row at the end of the table this gives 1556.
            int maxCharactersForEachEncodeMode = DataMatrixSizeTable.sizeTable[ArrayUtils.toArray(DataMatrixSizeTable.sizeTable, 2).getLength(0) - 1][1] - 2;

            // A zero limit turns the check off.
            if (maxCharactersForEachEncodeMode == 0)
                return;

            // ASCII mode is exempt, and any other mode with more chars than the limit is rejected
            // with InvalidCodeException.
            if ((str.length() > maxCharactersForEachEncodeMode) && (encodeMode != DataMatrixEncodeMode.ASCII)) {
                String errorMessage = StringUtils.format("Maximum characters limit reached for {0} encode mode. Encoded data length - {1}. Max available length - {2}.", new Object[]{TypeUtils.box(encodeMode), TypeUtils.boxInt(str.length()), TypeUtils.boxInt(maxCharactersForEachEncodeMode)});
                throw new InvalidCodeException(errorMessage);
            }
        }

         /**
          * Capacities in column 1 never decrease down the table, so the first row that fits is the
          * smallest. For example, 6 chars with SHAPE_AUTO give row 3 (capacity 8), while
          * SHAPE_RECTANGULAR skips to row 4 (capacity 10); -1 means nothing fits.
          */
         public static int findSymbolIndex(int dataLength, int shape) {
            for (int i = 0; i < ArrayUtils.toArray(DataMatrixSizeTable.sizeTable, 2).getLength(0); i++) {
                if ((dataLength <= DataMatrixSizeTable.sizeTable[i][1]) && (shape == SHAPE_AUTO || shape == DataMatrixSizeTable.sizeTable[i][0])) {
                    return i;
                }
            }
            return -1;
        }

         /**
          * Width is the column 3 size times the rectangularSizes multiplier plus two per
          * multiplier, and height is the same using column 4 and squareSizes. Row 4 (14, 6, count
          * 2) gives width 14*2+2*2 = 32 and height 6*1+1*2 = 8, so (8, 32) returns 4; an unmatched
          * pair returns -1.
          */
         public static int findIndexByDimensions(int height, int width) {
            for (int i = 0; i < ArrayUtils.toArray(DataMatrixSizeTable.sizeTable, 2).getLength(0); i++) {
                int widthValue = DataMatrixSizeTable.sizeTable[i][3] * SymbolSizeTables.rectangularSizes.get(DataMatrixSizeTable.sizeTable[i][5]).intValue() + SymbolSizeTables.rectangularSizes.get(DataMatrixSizeTable.sizeTable[i][5]).intValue() * 2;
                int heightValue = DataMatrixSizeTable.sizeTable[i][4] * SymbolSizeTables.squareSizes.get(DataMatrixSizeTable.sizeTable[i][5]).intValue() + SymbolSizeTables.squareSizes.get(DataMatrixSizeTable.sizeTable[i][5]).intValue() * 2;

                if ((widthValue == width) && (heightValue == height)) {
                    return i;
                }
            }
            return -1;
        }
    }

    private static class DataMatrixSizeTable {
        /**
         * Rows run in non-decreasing capacity order, which findSymbolIndex relies on; column 0
         * holds the SHAPE_SQUARE and SHAPE_RECTANGULAR values.
         */
        public static final int[][] sizeTable = new int[][]{
                // [0] shape, [1] data capacity, [3] and [4] data region size, [5] data region count
                { 1, 3, 5, 8, 8, 1, 3, 5 },
                { 1, 5, 7, 10, 10, 1, 5, 7 },
                { 2, 5, 7, 16, 6, 1, 5, 7 },
                { 1, 8, 10, 12, 12, 1, 8, 10 },
                { 2, 10, 11, 14, 6, 2, 10, 11 },
                { 1, 12, 12, 14, 14, 1, 12, 12 },
                { 2, 16, 14, 24, 10, 1, 16, 14 },
                { 1, 18, 14, 16, 16, 1, 18, 14 },
                { 1, 22, 18, 18, 18, 1, 22, 18 },
                { 2, 22, 18, 16, 10, 2, 22, 18 },
                { 1, 30, 20, 20, 20, 1, 30, 20 },
                { 2, 32, 24, 16, 14, 2, 32, 24 },
                { 1, 36, 24, 22, 22, 1, 36, 24 },
                { 1, 44, 28, 24, 24, 1, 44, 28 },
                { 2, 49, 28, 22, 14, 2, 49, 28 },
                { 1, 62, 36, 14, 14, 4, 62, 36 },
                { 1, 86, 42, 16, 16, 4, 86, 42 },
                { 1, 114, 48, 18, 18, 4, 114, 48 },
                { 1, 144, 56, 20, 20, 4, 144, 56 },
                { 1, 174, 68, 22, 22, 4, 174, 68 },
                { 1, 204, 84, 24, 24, 4, 102, 42 },
                { 1, 280, 112, 14, 14, 16, 140, 56 },
                { 1, 368, 144, 16, 16, 16, 92, 36 },
                { 1, 456, 192, 18, 18, 16, 114, 48 },
                { 1, 576, 224, 20, 20, 16, 144, 56 },
                { 1, 696, 272, 22, 22, 16, 174, 68 },
                { 1, 816, 336, 24, 24, 16, 136, 56 },
                { 1, 1050, 408, 18, 18, 36, 175, 68 },
                { 1, 1304, 496, 20, 20, 36, 163, 62 },
                { 1, 1558, 620, 22, 22, 36, -1, 62 },
        };
    }

    /**
     * Set from column 0 of the matched row when a fixed size is given, otherwise left at 1.
     */
    private int blockCount = 1;
    /**
     * Height and width stay 0 unless the options give a size, and are handed to SymbolCapacities
     * as they are.
     */
    private int height = 0;
    private int width = 0;
    /**
     * -1 means no fixed size was given.
     */
    private int sizeIndex = -1;
    /**
     * transform can switch this to FULL, and the change holds for later calls on this instance.
     */
    private DataMatrixEncodeMode encodeMode;
    /**
     * When non-empty, this replaces the input as the text passed to setText; the encoded data
     * still comes from the input.
     */
    private String customText = StringUtils.EMPTY;
    private DataMatrixEccType eccType;
    protected MacroCharacter macroCharacter;
    private boolean gs1;
    private Encoding2 encoding;

    protected String getCustomText() {
        return customText;
    }

    protected void setCustomText(String value) {
        customText = value;
    }

    public CheckedSymbologyBase(DataMatrixOptions options) {
        super(options);
        this.eccType = options.getEccType();
        this.encodeMode = options.getEncodeMode();
        this.macroCharacter = options.getMacroCharacter();
        this.encoding = options.getEncoding();

        // Either dimension being non-zero means a fixed size, and the pair must then match one
        // table row together, or a BarCodeException is thrown.
        if (options.getSymbolHeight() != 0 || options.getSymbolWidth() != 0) {
            this.gs1 = options.isRectangular();
            this.height = options.getSymbolHeight();
            this.width = options.getSymbolWidth();

            this.sizeIndex = SymbolSizeTables.findIndexByDimensions(this.height, this.width);
            if (this.sizeIndex == -1) {
                throw new BarCodeException(StringUtils.format("Don't supported ({0},{1}) size in DataMatrix barcode.", new Object[]{TypeUtils.boxInt(this.height), TypeUtils.boxInt(this.width)}));
            }
            this.blockCount = DataMatrixSizeTable.sizeTable[this.sizeIndex][0];
        }
    }

    @Override
    public String encode(String str) {
        setText(customText.length() > 0 ? customText : str);
        // This flag comes from options.isRectangular() in the constructor and is only set when a
        // fixed size is given.
        if (gs1) {
            str = CharClassUtils.convert(str);
        }
        // These ECC types bypass transform, mode selection and the length check.
        if ((this.eccType != DataMatrixEccType.ECC_AUTO) && (this.eccType != DataMatrixEccType.ECC_200)) {
            return new EccLegacyEncoder().encode(str, this.eccType, this.encodeMode);
        }

        return buildSymbol(this.transform(str));
    }

    /**
     * Outside CUSTOM mode, text whose chars are all at most 255 is returned unchanged; otherwise
     * each byte from the configured encoding becomes one char.
     */
    @Override
    protected String transform(String value) {

        if ((this.encodeMode != DataMatrixEncodeMode.CUSTOM)){
            boolean containsOnlyASCII = true;
            for ( char character : StringUtils.toCharArray(value)){
                 if (character > 255)
                 {
                     containsOnlyASCII = false;
                     break;
                 }
            }
            if (containsOnlyASCII)
                return value;
        }

        byte[] bytes = encoding.getBytes(value);

        String transformedValue = "";
        // Bytes are sign-extended when widened to int, so byte 0xC3 becomes char 0xFFC3;
        // selectEncodeMode masks with 255 and still sees it as above 127.
        for (int i : bytes) {
            transformedValue = StringUtils.concat(transformedValue, TypeUtils.charToString((char) i));
        }
        // Outside CUSTOM mode, reaching here means a char above 255 was found, so the field
        // switches to FULL for this encode and later ones.
        if (this.encodeMode != DataMatrixEncodeMode.CUSTOM){
            this.encodeMode = DataMatrixEncodeMode.FULL;
        }
        return transformedValue;
    }

    /**
     * Mode selection must come before checkLength, because the check exempts only ASCII and the
     * chosen mode may differ from the field.
     */
    private String buildSymbol(String str) {
        DataMatrixEncodeMode mode = CheckedSymbologyBase.selectEncodeMode(str, this.encodeMode);
        SymbolSizeTables.checkLength(mode, str);
        SymbolCapacities sizeDetails = new SymbolCapacities();
        sizeDetails.setHeight(this.height);
        sizeDetails.setWidth(this.width);
        sizeDetails.setEncodeMode(mode);
        sizeDetails.macroCharacter = this.macroCharacter;
        return sizeDetails.encode(str).toString();
    }

    /**
     * EXTENDED_CODETEXT and FULL are kept as given. Otherwise any char other than SEPARATOR_CHAR
     * whose low byte exceeds 127 forces FULL: char 0xC0 does, while char 0x141 (low byte 0x41)
     * does not. C40, TEXT, EDIFACT and ANSIX12 then stay as given, and any other mode, CUSTOM
     * included, becomes ASCII.
     */
    private static DataMatrixEncodeMode selectEncodeMode(String str, DataMatrixEncodeMode encodeMode) {

        if (encodeMode == DataMatrixEncodeMode.EXTENDED_CODETEXT) {
            return encodeMode;
        }
        if (encodeMode == DataMatrixEncodeMode.FULL) {
            return encodeMode;
        }

        char[] chars = str.toCharArray();
        for (char c : chars) {
            if ((c != CheckedSymbologyBase.SEPARATOR_CHAR) && (((c & 255) > 127) || ((c & 255) < 0))) {
                return DataMatrixEncodeMode.FULL;
            }
        }

        if (encodeMode == DataMatrixEncodeMode.C40) {
            return encodeMode;
        }
        if (encodeMode == DataMatrixEncodeMode.TEXT) {
            return encodeMode;
        }
        if (encodeMode == DataMatrixEncodeMode.EDIFACT) {
            return encodeMode;
        }
        if (encodeMode == DataMatrixEncodeMode.ANSIX12) {
            return encodeMode;
        }
        return DataMatrixEncodeMode.ASCII;
    }
}
