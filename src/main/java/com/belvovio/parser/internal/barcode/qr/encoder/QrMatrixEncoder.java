package com.belvovio.parser.internal.barcode.qr.encoder;

import com.belvovio.parser.internal.vendor.lib.barcode.BarCodeException;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.QRErrorLevel;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.c.a.b.internal.barcodeencoding.BitConversion;
import com.belvovio.parser.internal.vendor.lib.barcode.internal.collections.ObjectList;
import com.belvovio.parser.internal.vendor.lib.barcode.internal.reedsolomon.GaloisField;
import com.belvovio.parser.internal.vendor.lib.barcode.internal.reedsolomon.ReedSolomonEncoder;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

class QrMatrixEncoder {

    /// Encoding state: symbol type, version, error level, capacity info and the encoded bits
    static class EncodeParams {
        public boolean isQr = false;

        public int version = 1;

        public QRErrorLevel errorLevel = QRErrorLevel.LEVEL_L;

        public RenderContext2.CapacityInfo spec = null;

        public ObjectList<Byte> bits = null;  ///< encoding bits (both for micro,standard qr)

        public EncodeParams() {
        }

        public EncodeParams(boolean isQR, int version, QRErrorLevel level) {
            isQr = isQR;
            this.version = version;
            errorLevel = level;
            final RenderContext2.QrCapacityTable table = RenderContext2.QrCapacityTable.getInstance();
            spec = table.lookup(isQr, version, errorLevel);
        }
    }

    protected static class DataBlock2 {
        public Byte[] data = null; ///< data
        public byte[] ecc = null; ///< reed-solomon error correction data

        public DataBlock2() {
        }

        public DataBlock2(Byte[] datum_in, byte[] ecc_in) {
            data = datum_in;
            ecc = ecc_in;
        }
    }

    /// Final phase of the encoding:
    /// adding terminator and padding, then computing reed-solomon error correction codewords.
    public static void finalizeBits(EncodeParams params) {
        params.bits = addTerminator(params.spec, params.bits);
        params.bits = encodeBits(params.spec, params.bits);
    }

    /// Finally combine all stuff into the matrix
    public static ByteBitmap2 buildMatrix(EncodeParams params) {
        ByteBitmap2 matrix = null;
        if (params.isQr)
            matrix = chooseBestMask(params.spec, params.bits);
        else
            matrix = chooseMicroMask(params.spec, params.bits);

        return matrix;
    }

    /// Add code terminator.
    /// Appends the terminator zeros, completes the last codeword with zeros,
    /// fills the remaining whole bytes with the pad pattern 1110110000010001 and the rest with zeros.
    protected static ObjectList<Byte> addTerminator(RenderContext2.CapacityInfo spec, ObjectList<Byte> bits_in) {
        // Works on a copy, so the caller's list is not changed.
        final ObjectList<Byte> bits = new ObjectList<Byte>(bits_in);

        final int tot_bits = spec.getTotalBits();
        int remainder = tot_bits - bits.size();

        // More data bits than the symbol holds is an error; a full symbol gets no terminator at
        // all.
        if (remainder < 0) {
            throw new BarCodeException("Message cannot be terminated.");
        }

        if (remainder == 0)
            return bits;

        int terminator_len = remainder;

        if (spec.isQr) {
            int quantifier = 4;//max len terminator
            terminator_len = MathUtil.min(quantifier, terminator_len);
        } else {
            // Micro terminator length is taken from MICRO_CODEWORDS by version, so the terminator
            // can be longer than the standard 4 bits; it is still capped by the remaining
            // capacity.
            int quantifier = RenderContext2.MICRO_CODEWORDS[spec.version - 1];
            terminator_len = MathUtil.min(quantifier, terminator_len);
        }

        bits.addRange(zeros(terminator_len));

        remainder = tot_bits - bits.size();

        //separate by byte
        int bits_terminator_len = remainder % 8;
        if (bits_terminator_len != 0) {
            bits.addRange(zeros(bits_terminator_len));
            remainder = tot_bits - bits.size();
        }

        //pad to filling capacity
        int byte_terminator_len = 8 * (remainder / 8);
        if (byte_terminator_len != 0) {
            bits.addRange(padPattern(byte_terminator_len));
            remainder = tot_bits - bits.size();
        }

        //fill the rest with zeros
        if (remainder != 0) {
            bits.addRange(zeros(remainder));
            remainder = tot_bits - bits.size();
        }

        return bits;
    }

    protected static ObjectList<Byte> zeros(int zeros_count) {
        final ObjectList<Byte> bits_terminator = new ObjectList<Byte>(zeros_count);
        for (int i = 0; i < zeros_count; ++i)
            bits_terminator.addItem((byte) 0x00);
        return bits_terminator;
    }

    protected static ObjectList<Byte> padPattern(int pattern_len) {
        final ObjectList<Byte> bits_terminator = new ObjectList<Byte>(pattern_len);
        // The pad bytes alternate 11101100 and 00010001, starting with the first whatever the pad
        // length is.
        final byte[] ninenine = new byte[]{1, 1, 1, 0, 1, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 1};
        //11101100 00010001

        int j = 0;
        for (int i = 0; i < pattern_len; ++i) {
            if (ninenine.length <= j) {
                j = 0;
            }

            bits_terminator.addItem(ninenine[j]);
            ++j;
        }
        return bits_terminator;
    }

    /// Adds the error correction codewords:
    /// appended after the data for micro symbols, interleaved by blocks for QR symbols.
    protected static ObjectList<Byte> encodeBits(RenderContext2.CapacityInfo spec, ObjectList<Byte> bits_in) {
        //ECC and bit encoding
        if (!spec.isQr)
            return encodeMicroRsBlocks(spec, bits_in);
        else {
            return interleaveBlocks(spec, bits_in);
        }
    }

    /// Micro QR: data bits followed by the error correction codewords
    protected static ObjectList<Byte> encodeMicroRsBlocks(RenderContext2.CapacityInfo spec, ObjectList<Byte> bits_in) {
        final ObjectList<Byte> bits = new ObjectList<Byte>();

        // Micro data may end on a half codeword, so only 4-bit alignment is required here; the
        // bits are then grouped into 8-bit codewords for the ECC.
        if (bits_in.size() % 4 != 0)
            throw new BarCodeException("MicroQrEncodeRSModules data is not alignment to 4 bits");

        //add reed-solomon error correction modules
        int ecc_total = spec.eccCodewords;
        int data_len = spec.blockLength1;
        int enc_bits = spec.encodedBits;

        final byte[] ecc_data = computeEcc(BitConversion.unpackBoxedBits(bits_in.toArray(new Byte[0]), 8).toArray(new Byte[0]), ecc_total);

        //combine message and error correction codewords
        //place data codewords
        bits.addRange(bits_in);

        //place error correction codewords
        for (int i = 0; i < ecc_total; ++i) {
            final byte[] byte_bits = BitConversion.toBitArray(ecc_data[i] & 0xFF, 8);
            for (final byte bit : byte_bits)
                bits.addItem(bit);
        }
        return bits;
    }

    /// QR: interleaves data and error correction codewords of all blocks
    protected static ObjectList<Byte> interleaveBlocks(RenderContext2.CapacityInfo spec, ObjectList<Byte> bits_in) {
        final ObjectList<Byte> bits = new ObjectList<Byte>();

        // Standard symbols need whole codewords, so the data must be a multiple of 8 bits.
        if (bits_in.size() % 8 != 0)
            throw new BarCodeException("QREncodeRSModules data is not alignment to byte");

        //add reed-solomon error correction modules
        int ecc_total = spec.eccCodewords;
        int data_total1 = spec.blockCount1;
        int data_len1 = spec.blockLength1;
        int data_total2 = spec.blockCount2;
        int data_len2 = spec.blockLength2;

        //fill temporary buffers
        final ObjectList<Byte> bits_unpacked = BitConversion.unpackBoxedBits(bits_in.toArray(new Byte[0]), 8); //8 - byte length
        final ObjectList<DataBlock2> data_blocks = new ObjectList<DataBlock2>();
        //first set of blocks
        for (int i = 0; i < data_total1; ++i) {
            final Byte[] datum = new Byte[data_len1];
            bits_unpacked.copyTo(i * data_len1, datum, 0, data_len1);
            final byte[] ecc_data = computeEcc(datum, ecc_total);
            data_blocks.addItem(new DataBlock2(datum, ecc_data));
        }
        //second set of blocks
        for (int i = 0; i < data_total2; ++i) {
            final Byte[] datum = new Byte[data_len2];
            // Second-group blocks start right after all first-group blocks; e.g. 2 blocks of 15
            // put the first second-group block at codeword 30.
            bits_unpacked.copyTo(i * data_len2 + data_len1 * data_total1, datum, 0, data_len2);
            final byte[] ecc_data = computeEcc(datum, ecc_total);
            data_blocks.addItem(new DataBlock2(datum, ecc_data));
        }

        //combine message and error correction codewords
        //place data codewords. interleaved. (( (1st codeword for 1st block); (1st codeword for 2nd block); ...); (2nd codeword for 1st block); (2nd codeword for 2nd block); ... )

        int data_len_max = MathUtil.max(data_len1, data_len2);

        //interleaving data words
        for (int i = 0; i < data_len_max; ++i) {
            //over all blocks (columns)
            for (int j = 0; j < data_blocks.size(); ++j) {
                final Byte[] data = data_blocks.getItem(j).data;
                if (i < data.length) {
                    final byte[] byte_bits = BitConversion.toBitArray(data[i] & 0xFF, 8);
                    for (final byte bit : byte_bits)
                        bits.addItem(bit);
                }
            }
        }
        //place error correction codewords
        for (int i = 0; i < ecc_total; ++i) {
            //over all blocks (columns)
            for (int j = 0; j < data_blocks.size(); ++j) {
                final byte[] byte_bits = BitConversion.toBitArray(data_blocks.getItem(j).ecc[i] & 0xFF, 8);
                for (final byte bit : byte_bits)
                    bits.addItem(bit);
            }
        }
        return bits;
    }

    /// Reed-Solomon error correction codewords for a block of data codewords
    protected static byte[] computeEcc(Byte[] data, int ecc_len) {
        final int data_len = data.length;

        final Integer[] to_encode = new Integer[data_len + ecc_len];
        for (int i = 0; i < data_len; ++i)
            to_encode[i] = (int) (data[i] & 0xFF);

        final ReedSolomonEncoder rs_encoder = new ReedSolomonEncoder(GaloisField.qrCodeField());
        // The encoder fills the slots after the data in place with the parity codewords; the
        // trailing slots must be present for it.
        rs_encoder.encode(to_encode, ecc_len);

        //take only ecc bytes (first part of the array contains data part)
        final byte[] result = new byte[ecc_len];
        for (int i = 0; i < ecc_len; ++i)
            result[i] = (byte) (to_encode[data_len + i] & 0xFF);
        return result;
    }

    /// Choose best mask pattern (based on the symbol's penalty factors).
    protected static ByteBitmap2 chooseBestMask(RenderContext2.CapacityInfo cap, ObjectList<Byte> emit_bits) {
        int penaltySmallest = Integer.MAX_VALUE;
        ByteBitmap2 matrixSmallest = null;

        // All eight masks are built in full and scored; the strict comparison keeps the lowest
        // mask number on ties.
        for (int mask = 0; mask < 8; ++mask) { //8 pattern numbers
            final ByteBitmap2 matrix = buildQrMaskedMatrix(cap, mask, emit_bits);
            final int penalty = 0
                    + penaltyRuns(matrix)
                    + penaltyBlocks(matrix)
                    + penaltyFinderPattern(matrix)
                    + penaltyBalance(matrix);

            //choose the symbol with the lowest penalty
            if (penalty < penaltySmallest) {
                penaltySmallest = penalty;
                matrixSmallest = matrix;
            }
        }
        return matrixSmallest;
    }

    /// Choose best mask pattern for a micro symbol.
    protected static ByteBitmap2 chooseMicroMask(RenderContext2.CapacityInfo cap, ObjectList<Byte> emit_bits) {
        int penaltyBiggest = -1;
        ByteBitmap2 matrixBiggest = null;

        for (int mask = 0; mask < 4; ++mask) { //4 pattern numbers
            final ByteBitmap2 matrix = buildMicroMaskedMatrix(cap, mask, emit_bits);
            final int penalty = scoreMicroEdges(matrix);
            //choose the symbol with the biggest penalty
            if (penaltyBiggest < penalty) {
                penaltyBiggest = penalty;
                matrixBiggest = matrix;
            }
        }
        return matrixBiggest;
    }

    /// Micro pattern scoring
    protected static int scoreMicroEdges(ByteBitmap2 modules) {
        // Counts dark modules in the right column and in the bottom row;
        // the smaller of both sums gets the bigger weight.
        int sumRight = 0;
        int sumBottom = 0;

        // Right
        final int col = modules.width - 1;
        // Both loops start at 1, skipping the corner module that belongs to the timing pattern.
        for (int row = 1; row < modules.height; row++) {
            final int value = 0 < (modules.getPixel(col, row) & 0xFF) ? 1 : 0;
            sumRight += value;
        }

        // Bottom
        final int row = modules.height - 1;
        for (int col1 = 1; col1 < modules.width; col1++) {
            final int value = 0 < (modules.getPixel(col1, row) & 0xFF) ? 1 : 0;
            sumBottom += value;
        }

        int score = 0;
        if (sumRight <= sumBottom)
            score = 16 * sumRight + sumBottom;
        else
            score = 16 * sumBottom + sumRight;
        return score;
    }

    //penalty scoring functions

    /// Use penalty rules to determine which mask pattern is best.
    /// There are 4 rules:
    /// 1. Adjacent modules in row/column in same color: 3 points for 5 modules + one point for each additional module
    /// 2. Block of modules in same color: 3 points for each 2x2 block
    /// 3. 1:1:3:1:1 ratio (dark:light:dark:light:dark) pattern in row/column: 40 point for each occurrence
    /// 4. Proportion of dark modules in entire symbol: 10 points for each 5% step difference from 50%
    protected static int penaltyRuns(ByteBitmap2 matrix) {
        return runPenalty(matrix, true) + runPenalty(matrix, false);
    }

    /**
     * Scans every line fully; runCount is reset per line but prev_bit is not, so a new line whose
     * first module equals the previous line's colour starts a run of 1 anyway.
     */
    protected static int runPenalty(ByteBitmap2 matrix, boolean horizontal) {
        int penalty = 0;
        int runCount = 0;
        int prev_bit = -1;

        final int loop_counter_a = horizontal ? matrix.width : matrix.height;
        final int loop_counter_b = horizontal ? matrix.height : matrix.width;
        for (int a = 0; a < loop_counter_a; ++a) {
            for (int b = 0; b < loop_counter_b; ++b) {
                // Any nonzero module counts as dark.
                final int b1 = 0 < (horizontal ? matrix.getPixel(b, a) & 0xFF : matrix.getPixel(a, b) & 0xFF) ? 1 : 0;
                if (b1 == prev_bit) {
                    ++runCount;
                    // A run of 5 costs 3 and each further module 1 more; e.g. a run of 7 costs 5.
                    if (runCount == 5) //five in a row
                        penalty += 3;
                    else if (runCount > 5) //one more point for each further module
                        ++penalty;
                } else {
                    runCount = 1;
                    prev_bit = b1;
                }
            }
            runCount = 0;
        }

        return penalty;
    }

    /// Penalty function related to 'block' occurrence
    protected static int penaltyBlocks(ByteBitmap2 matrix) {
        final int width = matrix.width;
        // Only width is read; the symbol must be square.
        final int height = width; //the symbol is square
        int penalty = 0;

        // Overlapping 2x2 blocks are all counted; e.g. a solid 3x3 area gives four blocks, 12
        // points.
        for (int row = 0; row < height - 1; ++row) {
            for (int col = 0; col < width - 1; ++col) {
                final byte val = matrix.getPixel(col, row);
                if (
                        (val & 0xFF) == (matrix.getPixel(col + 1, row) & 0xFF) &&
                                (val & 0xFF) == (matrix.getPixel(col, row + 1) & 0xFF) &&
                                (val & 0xFF) == (matrix.getPixel(col + 1, row + 1) & 0xFF)
                )
                    penalty += 3;
            }
        }
        return penalty;
    }

    /// Penalty function related to finder pattern occurrence (with a 0000 light run beside it)
    protected static int penaltyFinderPattern(ByteBitmap2 matrix) {
        final int width = matrix.width;
        final int height = width; //the symbol is square
        int penalty = 0;

        //1:1:3:1:1 ratio (dark:light:dark:light:dark) patterns, each finder pattern occurrence assigns 40 points of penalty.
        final byte[] finder_patt2 = new byte[]{1, 0, 1};
        final byte[] finder_patt3 = new byte[]{0, 0, 0, 0};
        for (int row = 0; row < height; ++row) {
            for (int col = 0; col < width; ++col) {
                final byte val = matrix.getPixel(col, row);
                // Each dark module is tested as the centre of a 1:1:3:1:1 pattern: the 1,0,1 runs
                // beside it and a light run of four on at least one side, or the symbol edge at
                // offset 3.
                if ((val & 0xFF) != 0) //now check if it is a middle of fake-pattern
                {
                    // The non-short-circuit | joins the edge and light-run checks first, and &&
                    // binds tighter, so the grouping relies on operator precedence; keep it when
                    // editing.
                    if ((col == 3) | (col == width - 4) |
                            (matchesRowPattern(matrix, finder_patt3, row, col - 7, col - 4)) | (matchesRowPattern(matrix, finder_patt3, row, col + 4, col + 7)) &&
                                    (matchesRowPattern(matrix, finder_patt2, row, col - 3, col - 1)) && (matchesRowPattern(matrix, finder_patt2, row, col + 1, col + 3)))
                        penalty += 40;
                    if ((row == 3) | (row == height - 4) |
                            matchesColumnPattern(matrix, finder_patt3, col, row - 7, row - 4) | (matchesColumnPattern(matrix, finder_patt3, col, row + 4, row + 7)) &&
                            (matchesColumnPattern(matrix, finder_patt2, col, row - 3, row - 1)) && (matchesColumnPattern(matrix, finder_patt2, col, row + 1, row + 3))
                    ) {
                        penalty += 40;
                    }
                }
            }
        }

        return penalty;
    }

    protected static boolean matchesRowPattern(ByteBitmap2 modules, byte[] flat_patt, int row, int left, int right) {
        // Ranges that run outside the symbol never match, so checks near the edges fail rather
        // than throw.
        if (left < 0 || modules.width <= right) return false;

        int j = 0;
        for (int i = left; i <= right; ++i) {
            if ((flat_patt[j] & 0xFF) != (modules.getPixel(i, row) & 0xFF))
                return false;
            ++j;
        }
        return true;
    }

    protected static boolean matchesColumnPattern(ByteBitmap2 modules, byte[] flat_patt, int col, int top, int bottom) {
        // Same bounds rule as for rows, against the height.
        if (top < 0 || modules.height <= bottom) return false;

        int j = 0;
        for (int i = top; i <= bottom; ++i) {
            if ((flat_patt[j] & 0xFF) != (modules.getPixel(col, i) & 0xFF))
                return false;
            ++j;
        }
        return true;
    }

    /// Penalty function related to balancing dark and light modules,
    /// e.g. 30% dark modules gives a penalty of 40.
    public static int penaltyBalance(ByteBitmap2 modules) {
        final int width = modules.width;
        final int height = width; //the symbol is square

        int dark_cnt = 0;

        for (int row = 0; row < height; ++row) {
            for (int col = 0; col < width; ++col) {
                if (0 < (modules.getPixel(col, row) & 0xFF))
                    ++dark_cnt;
            }
        }

        // The dark share is turned into a percentage before rounding; e.g. 30% gives a deviation
        // of 20, so 10 * 4 = 40.
        final double dark_fraction = TypeUtils.castToDouble(Integer.valueOf(dark_cnt), 9) / (width * width) * 100.0;
        final double k_balance = dark_fraction - 50.0;
        // The deviation is cast to int before dividing by 5, so each full 5% step adds 10 points;
        // a 9% deviation gives 10.
        final int balance = MathUtil.abs(TypeUtils.castToInt(Double.valueOf(k_balance), 14));

        return 10 * (balance / 5);
    }

    /// Builds the micro symbol matrix with the given mask pattern
    protected static ByteBitmap2 buildMicroMaskedMatrix(RenderContext2.CapacityInfo cap, int mask, ObjectList<Byte> emit_bits) {
        // Matrix and taken-mask start empty; function patterns must be placed before data so
        // placement skips their modules.
        final int size = RenderContext2.MICRO_SYMBOL_SIZES[cap.version - 1];
        final ByteBitmap2 matrix = new ByteBitmap2(size, size);
        final ByteBitmap2 matrix_mask = new ByteBitmap2(size, size);
        placeMicroFunctionPatterns(matrix, matrix_mask);
        placeMicroTimingPatterns(matrix, matrix_mask);
        // Micro symbols carry one format copy, built for this mask number.
        placeFormatInfoLeft(encodeMicroFormat(cap.errorLevel, mask, cap.version), matrix, matrix_mask);
        placeMicroData(emit_bits, mask, matrix, matrix_mask);
        return matrix;
    }

    /// Builds the QR symbol matrix with the given mask pattern
    protected static ByteBitmap2 buildQrMaskedMatrix(RenderContext2.CapacityInfo cap, int mask, ObjectList<Byte> emit_bits) {
        final int size = RenderContext2.SYMBOL_SIZES[cap.version - 1];
        final ByteBitmap2 matrix = new ByteBitmap2(size, size);
        final ByteBitmap2 matrix_mask = new ByteBitmap2(size, size);
        // Order matters: alignment patterns skip centres already taken by finder patterns, and
        // timing patterns only fill modules still free.
        placeFunctionPatterns(matrix, matrix_mask);
        placeDarkModule(matrix, matrix_mask);
        placeAlignmentPatterns(cap.version, matrix, matrix_mask);
        placeTimingPatterns(matrix, matrix_mask);
        placeFormatInfoRight(encodeFormat(cap.errorLevel, mask), matrix, matrix_mask);
        // Version information is only placed from version 7 on.
        if (cap.version >= 7) {
            placeVersionInfo(versionBits(cap.version), matrix, matrix_mask);
        }
        // Data goes last, into every module not yet marked taken.
        placeQrData(emit_bits, mask, matrix, matrix_mask);
        return matrix;
    }

    /// Places the masked data bits of a micro symbol into the free modules,
    /// going in two-column strips from the right, alternately up and down.
    protected static void placeMicroData(ObjectList<Byte> bits_in, int mask_pattern, ByteBitmap2 pattern, ByteBitmap2 patt_mask) {
        final int width = pattern.width;
        int bit_index = 0;
        int direction = -1;
        int row = width - 1;
        // Micro data columns stop above column 1, since column 0 holds the timing pattern.
        for (int col = width - 1; col > 1; col -= 2) {
            for (; row >= 0 && row < width; row += direction) {
                for (int k = 0; k < 2; ++k) {
                    final int module_col = col - k;
                    if (0 == (patt_mask.getPixel(module_col, row) & 0xFF)) {
                        // No bounds check here: the bit list must fill every free module of the
                        // micro symbol.
                        final int bit_val = bits_in.getItem(bit_index) & 0xFF;
                        ++bit_index;
                        setModule(pattern, patt_mask, applyMicroMaskBit(mask_pattern, bit_val, module_col, row), row, module_col);
                    }
                }
            }
            // At each strip end the direction flips and the row steps back inside the symbol.
            direction = -direction;
            row += direction;
        }
    }

    /// Places the masked data bits of a QR symbol into the free modules,
    /// going in two-column strips from the right, alternately up and down; missing bits are zeros.
    protected static void placeQrData(ObjectList<Byte> bits_in, int mask_pattern, ByteBitmap2 pattern, ByteBitmap2 patt_mask) {
        final int width = pattern.width;
        int bit_index = 0;
        int direction = -1;
        int row = width - 1;
        // Column 6 holds the vertical timing pattern, so the strip there moves one column left and
        // every later strip shifts with it.
        for (int col = width - 1; col > 0; col -= 2) {
            //skip the vertical timing pattern column
            if (col == 6)
                --col;
            for (; row >= 0 && row < width; row += direction) {
                for (int k = 0; k < 2; ++k) {
                    final int module_col = col - k;
                    if (0 == (patt_mask.getPixel(module_col, row) & 0xFF)) {
                        int bit_val;
                        // Free modules beyond the data bits are filled with zeros before masking.
                        if (bit_index < bits_in.size()) {
                            bit_val = bits_in.getItem(bit_index) & 0xFF;
                            ++bit_index;
                        } else {
                            bit_val = 0;
                        }
                        setModule(pattern, patt_mask, applyQrMaskBit(mask_pattern, bit_val, module_col, row), row, module_col);
                    }
                }
            }
            direction = -direction;
            row += direction;
        }
    }

    /// Micro mask patterns (i row, j column), the module is inverted when:
    ///   00   i % 2 == 0
    ///   01   (i / 2 + j / 3) % 2 == 0
    ///   10   ((i * j) % 2 + (i * j) % 3) % 2 == 0
    ///   11   ((i + j) % 2 + (i * j) % 3) % 2 == 0
    protected static int applyMicroMaskBit(int mask_pattern, int val, int j, int i) {
        int mask_val = val;
        boolean invert = false;

        switch (mask_pattern) {
            case 0: {
                //i even
                invert = (i % 2 == 0);
            }
            break;
            case 1: {
                //(i/2 + j/3) even
                invert = ((i / 2 + j / 3) % 2 == 0);
            }
            break;
            case 2: {
                //((i*j) % 2 + (i*j) % 3) even
                int jb = j * i;
                // jb is the row-column product, the same value both ways round.
                invert = ((jb % 2 + (jb % 3)) % 2 == 0);
            }
            break;
            case 3: {
                //((i+j) % 2 + (i*j) % 3) even
                invert = (((i + j) % 2 + (i * j) % 3) % 2 == 0);
            }
            break;
        }

        if (invert)
            mask_val = ~val & 0x01; //invert the bit

        return mask_val;
    }

    /// QR mask patterns (i row, j column), the module is inverted when:
    ///        000           (i + j) % 2 == 0
    ///        001           i % 2 == 0
    ///        010           j % 3 == 0
    ///        011           (i + j) % 3 == 0
    ///        100           (i / 2 + j / 3) % 2 == 0
    ///        101           (i * j) % 2 + (i * j) % 3 == 0
    ///        110           ((i * j) % 2 + (i * j) % 3) % 2 == 0
    ///        111           ((i + j) % 2 + (i * j) % 3) % 2 == 0
    protected static int applyQrMaskBit(int mask_pattern, int val, int j, int i) {
        int mask_val = val;
        boolean invert = false;

        switch (mask_pattern) {
            case 0: {
                //000  (i+j) even
                invert = ((i + j) % 2 == 0);
            }
            break;
            case 1: {
                //001  i even
                invert = (0 == i % 2);
            }
            break;
            case 2: {
                //010  j % 3 == 0
                invert = (0 == j % 3);
            }
            break;
            case 3: {
                //011  (i+j) % 3 == 0
                invert = (0 == (i + j) % 3);
            }
            break;
            case 4: {
                //100  (i/2 + j/3) even
                invert = ((i / 2 + j / 3) % 2 == 0);
            }
            break;
            case 5: {
                //101 (i*j) % 2 + (i*j) % 3 == 0
                int ji = i * j;
                // Only true when the product is divisible by both 2 and 3.
                invert = (0 == ji % 2 + ji % 3);
            }
            break;
            case 6: {
                //110 ((i*j) % 2 + (i*j) % 3) even
                int ji = i * j;
                invert = ((ji % 2 + ji % 3) % 2 == 0);
            }
            break;
            case 7: {
                //111 ((i+j) % 2 + (i*j) % 3) even
                invert = (((i + j) % 2 + (i * j) % 3) % 2 == 0);
            }
            break;
        }

        if (invert)
            mask_val = ~val & 0x01; //invert the bit

        return mask_val;
    }

    /// Put the version bits into image.
    /// Version information is only placed for versions 7 and higher:
    /// 18 bits (6 version bits + 12 BCH bits) stored in two places near the finder patterns, 6 lines of 3 modules.
    static protected void placeVersionInfo(ObjectList<Byte> version_bits, ByteBitmap2 pattern, ByteBitmap2 patt_mask) {
        final int width = pattern.width;
        // The 18 bits are read from the last one back, so the first module gets the least
        // significant bit.
        int add_index = 17;

        for (int i = 0; i < 6; ++i) {
            for (int j = 0; j < 3; ++j) {
                final int bit_val = (version_bits.getItem(add_index) & 0xFF);
                --add_index;
                //bottom-left
                setModule(pattern, patt_mask, bit_val, width - 11 + j, i);
                //top-right
                setModule(pattern, patt_mask, bit_val,  i, width - 11 + j);
            }
        }
    }

    /// Place micro symbol format bits from the position table, last bit first.
    static protected void placeFormatInfoLeft(ObjectList<Byte> format_bits_in, ByteBitmap2 pattern, ByteBitmap2 patt_mask) {
        final int width = pattern.width;

        for (int i = 0; i < format_bits_in.size(); ++i) {
            // Format bits are placed from the last one first, so position table entry 0 gets the
            // least significant bit.
            final int bit_val = format_bits_in.getItem(format_bits_in.size() - 1 - i) & 0xFF;
            final int col_no = RenderContext2.FORMAT_INFO_LEFT[i][0];
            final int line_no = RenderContext2.FORMAT_INFO_LEFT[i][1];
            // The table stores column then row, while setModule takes row then column.
            setModule(pattern, patt_mask, bit_val, line_no, col_no);
        }
    }

    /// Place format bits, last bit first.
    /// First copy from the position table; second copy along row 8 (bits 0..7) and column 8 (bits 8..14).
    static protected void placeFormatInfoRight(ObjectList<Byte> format_bits_in, ByteBitmap2 pattern, ByteBitmap2 patt_mask) {
        final int width = pattern.width;

        for (int i = 0; i < format_bits_in.size(); ++i) {
            final int bit_val = format_bits_in.getItem(format_bits_in.size() - 1 - i) & 0xFF;
            final int top_col_no = RenderContext2.FORMAT_INFO_RIGHT[i][0];
            final int top_line_no = RenderContext2.FORMAT_INFO_RIGHT[i][1];
            setModule(pattern, patt_mask, bit_val, top_line_no, top_col_no);

            // The second copy places bits 0..7 along row 8 from the right edge and bits 8..14 up
            // column 8 from width - 7.
            if (i < 8)
                setModule(pattern, patt_mask, bit_val, 8, width - i - 1);
            else
                setModule(pattern, patt_mask, bit_val, width - 7 + (i - 8), 8);
        }
    }

    /// Version information: 6 version bits followed by 12 BCH bits
    static protected ObjectList<Byte> versionBits(int version) {
        final ObjectList<Byte> bits = new ObjectList<Byte>();
        // Divides by the 13-bit generator; 18 bits in all, 6 version and 12 parity.
        final int bch_parity = bchRemainder(version, 0x1f25); //(18,6)
        //version bits
        final byte[] version_bits_array = BitConversion.toBitArray(version, 6);
        for (final byte bit : version_bits_array)
            bits.addItem(bit);
        //Bose-Chaudhuri-Hocquenghem coded
        final byte[] format_bits_ecc = BitConversion.toBitArray(bch_parity, 12);
        for (final byte bit : format_bits_ecc)
            bits.addItem(bit);
        return bits;
    }

    /// Format information for micro symbols
    static protected ObjectList<Byte> encodeMicroFormat(QRErrorLevel ecc_level, int mask_pattern, int version) {
        final ObjectList<Byte> bits = new ObjectList<Byte>();
        // The index packs the 3-bit symbol number above the 2-bit mask number.
        final int format_index = microFormatIndex(ecc_level, mask_pattern, version);
        // Uses the same 11-bit generator as standard format information, giving 10 parity bits.
        final int bch_parity = bchRemainder(format_index, 0x537);
        //format bits with ECC ( bits number = format(5) + BCH encoded ECC(10) )
        //Format index
        final byte[] format_bits_array = BitConversion.toBitArray(format_index, 5);
        for (final byte bit : format_bits_array)
            bits.addItem(bit);
        //Bose-Chaudhuri-Hocquenghem coded
        final byte[] format_bits_ecc = BitConversion.toBitArray(bch_parity, 10);
        for (final byte bit : format_bits_ecc)
            bits.addItem(bit);
        //format information masking
        return xorWithMask(bits, new int[]{1, 0, 0, 0,  1, 0, 0, 0,  1, 0, 0, 0,  1, 0, 1});
    }

    /// Micro symbol number (from version and error level) combined with the mask pattern
    static protected int microFormatIndex(QRErrorLevel ecc_level, int mask_pattern, int version) {
        int code = 0;
        switch (version) {
            case 1: {
                code = 0b00;
            }
            break;
            case 2: {
                // An error level this version does not support leaves code 0, the version 1 value,
                // without an error.
                if (ecc_level == QRErrorLevel.LEVEL_L) code = 0b01;

                if (ecc_level == QRErrorLevel.LEVEL_M) code = 0b10;
            }
            break;
            case 3: {
                if (ecc_level == QRErrorLevel.LEVEL_L) code = 0b011;

                if (ecc_level == QRErrorLevel.LEVEL_M) code = 0b100;
            }
            break;
            case 4: {
                if (ecc_level == QRErrorLevel.LEVEL_L) code = 0b101;

                if (ecc_level == QRErrorLevel.LEVEL_M) code = 0b110;

                if (ecc_level == QRErrorLevel.LEVEL_Q) code = 0b111;
            }
            break;
            default:
                throw new BarCodeException("Incorrect MicroQR version");
        }
        // The mask number must be 0..3 to stay within the two low bits.
        return (code << 2) | mask_pattern;
    }

    /// Format information for QR symbols
    static protected ObjectList<Byte> encodeFormat(QRErrorLevel ecc_level, int mask_pattern) {
        final ObjectList<Byte> bits = new ObjectList<Byte>();
        final int format_index = formatIndex(ecc_level, mask_pattern);
        final int bch_parity = bchRemainder(format_index, 0x537);
        //format bits with ECC ( bits number = format(5) + BCH encoded ECC(10) )
        //Format index (ECC level bits and mask pattern bits)
        final byte[] format_bits_array = BitConversion.toBitArray(format_index, 5);
        for (final byte bit : format_bits_array)
            bits.addItem(bit);
        //Bose-Chaudhuri-Hocquenghem coded
        final byte[] format_bits_ecc = BitConversion.toBitArray(bch_parity, 10);
        for (final byte bit : format_bits_ecc)
            bits.addItem(bit);
        //format information masking
        return xorWithMask(bits, new int[]{1, 0, 1, 0,  1, 0, 0, 0,  0, 0, 1, 0,  0, 1, 0});
    }

    //error level bits combined with the mask pattern
    static protected int formatIndex(QRErrorLevel ecc_level, int mask_pattern) {
        int code = 0;
        switch (ecc_level) {
            // These are the standard level bit codes, so L and M are not in level order.
            case LEVEL_L:
                code = 0b01;
                break;
            case LEVEL_M:
                code = 0b00;
                break;
            case LEVEL_Q:
                code = 0b11;
                break;
            // Every other level, including H, maps to 0b10.
            default:
                code = 0b10;
                break;
        }
        // Level in the two high bits and the mask (0..7) in the low three; e.g. Q with mask 5
        // gives 0b11101 = 29.
        return (code << 3) | mask_pattern;
    }

    /// Apply xor-mask to the bits set
    protected static ObjectList<Byte> xorWithMask(ObjectList<Byte> bits_in, int[] mask) {
        final ObjectList<Byte> result = new ObjectList<Byte>();
        result.addRange(bits_in); //copy

        for (int i = 0; i < result.size(); ++i) {
            // The mask must be at least as long as the bit list.
            final int enc = ((result.getItem(i) & 0xFF) ^ mask[i]) & 0b01;
            result.setItem(i, (byte) enc);
        }
        return result;
    }

    /// BCH remainder, used for Error correction mechanism in the format
    protected static int bchRemainder(int src_value, int divisor) {
        final int divisior_len = bitLength(divisor);
        // Shifting by the generator degree makes room for the parity; the loop ends once the
        // remainder is shorter than the divisor.
        int bch_code = src_value << (divisior_len - 1);
        while (bitLength(bch_code) >= divisior_len)
            bch_code ^= (divisor << (bitLength(bch_code) - divisior_len)); //align the divisor with the highest bit of the remainder

        return bch_code;
    }

    /// Evaluate bit length
    protected static int bitLength(int src_value) {
        int bits = 0;
        // Uses an arithmetic shift, so a negative value never reaches 0; only non-negative inputs
        // are valid.
        while (src_value != 0) {
            src_value = src_value >> 1;
            ++bits;
        }
        return bits;
    }

    /// Timing patterns of a QR symbol along row 6 and column 6
    protected static void placeTimingPatterns(ByteBitmap2 pattern, ByteBitmap2 patt_mask) {
        final int width = pattern.width;
        for (int i = 8; i < width - 8; ++i) {
            // Even positions are dark, so the timing line alternates from a dark module at index
            // 8.
            final int bit_val = (i + 1) % 2;
            // Modules already taken by alignment patterns are left as they are.
            if (0 == (patt_mask.getPixel(i, 6) & 0xFF))
                setModule(pattern, patt_mask, bit_val, 6, i);
            if (0 == (patt_mask.getPixel(6, i) & 0xFF))
                setModule(pattern, patt_mask, bit_val, i, 6);
        }
    }

    /// Timing patterns of a micro symbol along the top row and the left column
    protected static void placeMicroTimingPatterns(ByteBitmap2 pattern, ByteBitmap2 patt_mask) {
        final int width = pattern.width;
        // Micro timing runs along row 0 and column 0 from index 8 to the far edge.
        for (int i = 8; i < width; ++i) {
            final int bit_val = (i + 1) % 2;
            if (0 == (patt_mask.getPixel(i, 0) & 0xFF))
                setModule(pattern, patt_mask, bit_val, 0, i);
            if (0 == (patt_mask.getPixel(0, i) & 0xFF))
                setModule(pattern, patt_mask, bit_val, i, 0);
        }
    }

    /// Draw a single alignment pattern
    protected static void placeAlignmentPattern(int left, int top, ByteBitmap2 pattern, ByteBitmap2 patt_mask) {
        final int PAP_LEN = 5;
        final int PAP_WID = 5;

        if (RenderContext2.ALIGNMENT_PATTERN[0].length != PAP_WID || RenderContext2.ALIGNMENT_PATTERN.length != PAP_LEN)
            throw new BarCodeException("Error. PAP LEN.");

        for (int i = 0; i < PAP_LEN; ++i)
            for (int j = 0; j < PAP_WID; ++j)
                if (0 != (patt_mask.getPixel(left + j, top + i) & 0xFF))
                    throw new BarCodeException(); //overlaps an already placed function module
                else
                    setModule(pattern, patt_mask, RenderContext2.ALIGNMENT_PATTERN[i][j],  top + i, left + j);
    }

    /// Draws the alignment patterns for version 2 and higher,
    /// skipping centers that are already taken by function patterns
    protected static void placeAlignmentPatterns(int version, ByteBitmap2 pattern, ByteBitmap2 patt_mask) {
        if (version < 2) return;
        // Draw along rows and columns
        final int[] alignment_list = RenderContext2.ALIGNMENT_POSITIONS[version - 1];
        final int elements = RenderContext2.ALIGNMENT_POSITIONS[version - 1].length;

        for (int i = 0; i < elements; ++i)
            for (int j = 0; j < elements; ++j) {
                int alignment_row = alignment_list[i];
                int alignment_col = alignment_list[j];
                // Skip if intersect with function pattern
                if ((alignment_col == -1) || (alignment_row == -1) || (0 != (patt_mask.getPixel(alignment_col, alignment_row) & 0xFF)))
                    continue;
                // The table holds centres; the 5x5 pattern starts 2 modules up and left of it.
                placeAlignmentPattern(alignment_col - 2, alignment_row - 2, pattern, patt_mask);
            }
    }

    /// Draw the dark module beside the bottom-left finder pattern
    protected static void placeDarkModule(ByteBitmap2 pattern, ByteBitmap2 patt_mask) {
        // The dark module sits at row width - 8, column 8.
        setModule(pattern, patt_mask, 1, pattern.width - 8, 8);
    }

    /// Finder pattern and separators of a micro symbol (top-left corner only)
    protected static void placeMicroFunctionPatterns(ByteBitmap2 pattern, ByteBitmap2 patt_mask) {
        final int width = pattern.width;
        final int pdp_len = RenderContext2.FINDER_PATTERN[0].length;
        placeFinderPattern(0, 0, pattern, patt_mask);
        // The separator row is placed at row 7, just under the 7x7 finder.
        placeHorizontalSeparator(0, RenderContext2.HORIZONTAL_SEPARATOR[0].length - 1, pattern, patt_mask);
        placeVerticalSeparator(RenderContext2.VERTICAL_SEPARATOR.length, 0, pattern, patt_mask);
    }

    /// Finder patterns and separators in three corners of a QR symbol
    protected static void placeFunctionPatterns(ByteBitmap2 pattern, ByteBitmap2 patt_mask) {
        final int width = pattern.width;
        // Draw Finder patterns
        final int pdp_len = RenderContext2.FINDER_PATTERN[0].length;
        //left-top
        placeFinderPattern(0, 0, pattern, patt_mask);
        //right-top
        placeFinderPattern(width - pdp_len, 0, pattern, patt_mask);
        //left-bottom
        placeFinderPattern(0, width - pdp_len, pattern, patt_mask);

        // Horizontal separator
        final int hsp_len = RenderContext2.HORIZONTAL_SEPARATOR[0].length;
        //left-top
        placeHorizontalSeparator(0, hsp_len - 1, pattern, patt_mask);
        //right-top
        placeHorizontalSeparator(width - hsp_len, hsp_len - 1, pattern, patt_mask);
        //left-bottom
        placeHorizontalSeparator(0,  width - hsp_len, pattern, patt_mask);

        // Vertical separator
        final int vsp_len = RenderContext2.VERTICAL_SEPARATOR.length;
        //left-top
        placeVerticalSeparator(vsp_len, 0, pattern, patt_mask);
        //right-top
        placeVerticalSeparator(width - vsp_len - 1, 0, pattern, patt_mask);
        //left-bottom
        placeVerticalSeparator(vsp_len, width - vsp_len, pattern, patt_mask);
    }

    /// Draw a single finder pattern
    protected static void placeFinderPattern(int left, int top, ByteBitmap2 pattern, ByteBitmap2 patt_mask) {
        final int PDP_LEN = 7;
        final int PDP_WID = 7;

        if (RenderContext2.FINDER_PATTERN[0].length != PDP_WID || RenderContext2.FINDER_PATTERN.length != PDP_LEN)
            throw new BarCodeException("Error. PDP LEN.");

        for (int i = 0; i < PDP_LEN; ++i)
            for (int j = 0; j < PDP_WID; ++j)
                setModule(pattern, patt_mask, RenderContext2.FINDER_PATTERN[i][j],  top + i, left + j);
    }

    /// Vertical separator always placed just near Finder pattern
    protected static void placeVerticalSeparator(int left, int top, ByteBitmap2 pattern, ByteBitmap2 patt_mask) {
        final int VSP_LEN = 7;
        final int VSP_WID = 1;

        if (RenderContext2.VERTICAL_SEPARATOR[0].length != VSP_WID || RenderContext2.VERTICAL_SEPARATOR.length != VSP_LEN)
            throw new BarCodeException("Error. VSP LEN.");

        for (int i = 0; i < VSP_LEN; ++i)
            setModule(pattern, patt_mask, RenderContext2.VERTICAL_SEPARATOR[i][0],  top + i, left);
    }

    /// Horizontal separator always placed just near Finder pattern
    protected static void placeHorizontalSeparator(int left, int top, ByteBitmap2 pattern, ByteBitmap2 patt_mask) {
        final int HSP_LEN = 1;
        final int HSP_WID = 8;

        if (RenderContext2.HORIZONTAL_SEPARATOR[0].length != HSP_WID || RenderContext2.HORIZONTAL_SEPARATOR.length != HSP_LEN)
            throw new BarCodeException("Error. HSP LEN.");

        for (int i = 0; i < HSP_WID; ++i)
            setModule(pattern, patt_mask, RenderContext2.HORIZONTAL_SEPARATOR[0][i],  top, left + i);
    }

    //sets the module value (0 or 1) and marks it as taken
    protected static void setModule(ByteBitmap2 pattern, ByteBitmap2 patt_mask, int val, int row, int col) {
        // Any nonzero value becomes dark.
        final int val2 = 0 != val ? 1 : 0;
        pattern.setPixel(col, row, (byte) val2);

        // Every written module is marked taken, so later data placement skips it.
        patt_mask.setPixel(col, row, (byte) 1);
    }

}
