/*
 * Turns a text into an Aztec symbol printed as rows of '0' and '1' characters. encode stores the
 * characters, and buildSymbol takes one of two paths. A rune packs a number of at most 255 into an
 * 11 by 11 symbol. Otherwise encodeInputSegments picks the cheapest mode bit string, chooseLayers
 * picks a configuration and the bits are cut into stuffed words with Reed-Solomon words added.
 * setupLayout draws the fixed patterns into the shared grid, then the mode message and the data
 * are written from BitBuffer objects that each pass consumes.
 */
package com.belvovio.parser.internal.barcode.symbology;

import com.belvovio.parser.internal.vendor.barcode.core.InvalidCodeException;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.AztecSymbolMode;
import com.belvovio.parser.internal.barcode.collections.IntList;
import com.belvovio.parser.internal.vendor.barcode.core.internal.lists.ObjectList;
import com.belvovio.parser.internal.vendor.barcode.core.internal.ms.System.Text.BitStringBuilder;
import com.belvovio.parser.internal.vendor.barcode.core.internal.ms.System.Text.Encoding2;
import com.belvovio.parser.internal.barcode.options.AztecOptions;
import com.belvovio.parser.internal.barcode.core.CharHelper;
import com.belvovio.parser.internal.barcode.core.IntFormatter;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.vendor.barcode.core.internal.segments2.AztecTables;
import com.belvovio.parser.internal.c.a.b.internal.segments2.Segment;
import com.belvovio.parser.internal.c.a.b.internal.segments2.SegmentBuilder;
import com.belvovio.parser.internal.vendor.barcode.core.internal.segments2.SegmentEntry;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

/// <summary>
/// Aztec encoder.
/// The text is split into mode segments, packed into codewords of the word size of the chosen
/// symbol configuration, extended with Reed-Solomon error correction words and placed in layers
/// around the bulls eye finder pattern together with the mode message.
/// </summary>
public class AztecEncoder extends SymbologyBase {

    /**
     * Read from options in the constructor and used only to derive eccPercent.
     */
    private int requestedEcc = 23;
    private AztecSymbolMode symbolMode = AztecSymbolMode.AUTO;
    /**
     * Holds module values by centre-relative coordinates shifted by |minX| and |minY|. Values are
     * -1 unset, 0 and 1 for plain modules, and 2 and 3 for timing modules; encode prints 1 and 3
     * as '1'.
     */
    private final int[][] grid = new int[151][151];
    private Encoding2 encoding;
    private int inputLength;
    private int matrixWidth;
    private int matrixHeight;
    /**
     * Cheapest mode bit string from encodeInputSegments, consumed from the front while words are
     * formed.
     */
    private final BitBuffer dataBits;
    /**
     * Stream of data and error correction words, read from its end by placeDataLayers.
     */
    private final BitBuffer payloadBits;
    /**
     * Mode message bits; buildSymbol reads its first nibbles back for Reed-Solomon and then
     * appends the protected nibbles for placeModeMessage.
     */
    private final BitBuffer modeBits;
    private final ObjectList<Character> inputChars;
    private final IntList codewords;
    private final IntList dataWords;
    /**
     * Share of the symbol given to error correction, as a percent; chooseLayers uses it to size
     * the error correction part.
     */
    private final int eccPercent;
    private boolean compact;
    /**
     * These four bounds are set by setupLayout to plus or minus half the size, so the centre is 0;
     * for size 15 they run from -7 to 7.
     */
    private int minX;
    private int maxX;
    private int minY;
    private int maxY;
    /**
     * Counts the data words formed in buildSymbol and feeds both the error correction split and
     * the mode message.
     */
    private int dataWordCount;

    /**
     * Initializes a new instance of the {@link AztecEncoder} class.
     *
     * @param options the options.
     */
    public AztecEncoder(AztecOptions options) {
        super(options);
        inputChars = new ObjectList<Character>();
        codewords = new IntList();
        dataWords = new IntList();
        payloadBits = new BitBuffer();
        dataBits = new BitBuffer();
        modeBits = new BitBuffer();
        this.requestedEcc = options.getLayers();
        this.symbolMode = options.getSymbolMode();
        this.inputLength = 2;
        // Values outside 5 to 95 fall back to 23; a configured 0 gives 23 and 50 stays 50.
        eccPercent = (this.requestedEcc >= 5 && this.requestedEcc <= 95 ? this.requestedEcc : 23);
        encoding = options.getEncoding();
    }

    /**
     * Returns the text unchanged if every character fits in one byte; otherwise converts the
     * bytes of the text in the configured encoding into characters.
     */
    @Override
    protected String transform(String text) {
        // Every character is checked against 0xFF because the mode tables and byte mode handle one
        // byte per character.
        char[] charArray = StringUtils.toCharArray(text);
        boolean b = true;
        for (char c : charArray) {
            if (c > '\u00ff') {
                b = false;
                break;
            }
        }
        if (b) {
            return text;
        } else {
            // Each byte of the encoded form becomes one character, so a character that needs two
            // bytes turns into two characters.
            byte[] bytes = encoding.getBytes(text);
            String s = "";
            for (byte b2 : bytes) {
                s = StringUtils.concat(s, TypeUtils.toText((char) b2));
            }
            return s;
        }
    }

    /**
     * Encodes the text into the symbol matrix.
     * The text is first passed through {@link #transform(String)}.
     *
     * @param text the text which is going to be encoded.
     * @return the matrix as rows of '0' and '1' characters, each row ended by a line feed, or an
     *         empty string if encoding fails.
     */
    @Override
    public String encode(String text) {
        try {
            super.setText(text);
            text = transform(text);
            BitStringBuilder bs = new BitStringBuilder();
            // inputLength and inputChars are the only input that buildSymbol and
            // encodeInputSegments read.
            this.inputLength = text.length();
            this.inputChars.clear();
            for (int i = 0; i < this.inputLength; i++)
                inputChars.add(Character.valueOf(text.charAt(i)));

            // A false result means a rune value that is not all digits or is above 255, or text
            // with no fitting configuration.
            if (!this.buildSymbol()) {
                throw new InvalidCodeException("The codetext is incorrect.");
            }
            // Rows run over y and columns over x, so the first grid coordinate runs across a
            // printed row. Any module still -1 prints as '0' through the default case.
            for (int y = this.minY; y <= this.maxY; y++) {
                for (int x = this.minX; x <= this.maxX; x++) {
                    switch (this.getModule(x, y)) {
                        case 1:
                        case 3:
                            bs.append('1');
                            break;
                        case 0:
                        case 2:
                        default:
                            bs.append('0');
                            break;
                    }
                }
                bs.append('\n');
            }
            return bs.toString();
        } catch (InvalidCodeException ex) {
            throw ex;
        } catch (RuntimeException e) {
            return "";
        }
    }

    /**
     * Appends ECC words to the message words.
     *
     * @param messageWords  Message Words.
     * @param numDataWords  Number of data words.
     * @param numEccWords   Number of error correction words.
     * @param gradeTwoField Size of the Galois field.
     * @param polynom       Polynom.
     */
    private static void appendEccWords(IntList messageWords, int numDataWords, int numEccWords, int gradeTwoField,
                                       int polynom) {
        int num, num4, i, k, j;
        // exp holds powers of 2 in the field and logt is its inverse. Each doubling that reaches
        // the field size is folded back by XOR with polynom; logt[0] is never read, because
        // gfMultiply returns 0 for a zero factor first.
        int[] logt = new int[gradeTwoField];
        int[] exp = new int[gradeTwoField];
        logt[0] = 1 - gradeTwoField;
        exp[0] = 1;
        for (i = 1; i < gradeTwoField; i++) {
            exp[i] = exp[i - 1] * 2;
            if (exp[i] >= gradeTwoField)
                exp[i] ^= polynom;

            logt[exp[i]] = i;
        }
        // The generator becomes the product of (x + exp[i]) for i from 1 to numEccWords. Each pass
        // multiplies the polynomial so far by one more factor, and the coefficients are updated
        // from the top down so that the old values are read before they are overwritten.
        int[] generator = new int[numEccWords + 1];
        for (i = 1; i <= numEccWords; i++)
            generator[i] = 0;

        generator[0] = 1;
        for (i = 1; i <= numEccWords; i++) {
            generator[i] = generator[i - 1];
            for (j = i - 1; j >= 1; j--)
                generator[j] = generator[j - 1] ^ gfMultiply(generator[j], exp[i], logt, exp, gradeTwoField);

            generator[0] = gfMultiply(generator[0], exp[i], logt, exp, gradeTwoField);
        }
        // Zeroes numEccWords + 1 slots after the data, growing the list if needed. The extra last
        // slot stays 0 and acts as the shift-in value of the register.
        for (k = numDataWords; k <= numDataWords + numEccWords; k++) {
            if (k < messageWords.size())
                messageWords.set(k, Integer.valueOf(0));
            else
                messageWords.add(Integer.valueOf(0));
        }
        // Divides the data by the generator as a shift register: each data word is XORed with the
        // head of the register, and the register is shifted one place while the product is added.
        // The remainder ends up in the first numEccWords slots after the data.
        for (k = 0; k < numDataWords; k++) {
            num = ((Integer) messageWords.get(numDataWords)).intValue() ^ ((Integer) messageWords.get(k)).intValue();
            for (j = 0; j < numEccWords; j++) {
                num4 = gfMultiply(num, generator[(numEccWords - j) - 1], logt, exp, gradeTwoField);
                messageWords.set((numDataWords + j),
                        Integer.valueOf(((Integer) messageWords.get(numDataWords + j + 1)).intValue() ^ num4));
            }
        }
    }

    /**
     * Encodes a Reed-Solomon encoded block
     *
     * @param messageWords  Message words; the error correction words are written after the data words.
     * @param numDataWords  Number of data words.
     * @param numEccWords   Number of error correction words.
     * @param gradeTwoField Size of the Galois field.
     * @param polynom       Polynom.
     */
    private static void encodeReedSolomon(int[] messageWords, int numDataWords, int numEccWords, int gradeTwoField,
                                          int polynom) {
        int num, num4, i, k, j;
        int[] logt = new int[gradeTwoField];
        int[] exp = new int[gradeTwoField];
        logt[0] = 1 - gradeTwoField;
        exp[0] = 1;
        for (i = 1; i < gradeTwoField; i++)
        {
            exp[i] = exp[i - 1] * 2;
            if (exp[i] >= gradeTwoField)
            {
                exp[i] ^= polynom;
            }
            logt[exp[i]] = i;
        }

        int[] generator = new int[numEccWords + 1];
        for (i = 1; i <= numEccWords; i++) {
            generator[i] = 0;
        }

        generator[0] = 1;
        for (i = 1; i <= numEccWords; i++)
        {
            generator[i] = generator[i - 1];
            for (j = i - 1; j >= 1; j--) {
                generator[j] = generator[j - 1] ^ gfMultiply(generator[j], exp[i], logt, exp, gradeTwoField);
            }
            generator[0] = gfMultiply(generator[0], exp[i], logt, exp, gradeTwoField);
        }

        // Same division as appendEccWords but on a fixed array, which must hold numDataWords +
        // numEccWords + 1 entries; the rune arrays of 8 and 11 meet this for 2 + 5 and 4 + 6
        // words.
        for (k = numDataWords; k <= numDataWords + numEccWords; k++) {
            messageWords[k] = 0;
        }
        for (k = 0; k < numDataWords; k++) {
            num = messageWords[numDataWords] ^ messageWords[k];
            for (j = 0; j < numEccWords; j++) {
                num4 = gfMultiply(num, generator[(numEccWords - j) - 1], logt, exp, gradeTwoField);
                messageWords[numDataWords + j] = messageWords[numDataWords + j + 1] ^ num4;
            }
        }
    }

    /// <summary>
    /// Multiplies two elements of the Galois field.
    /// </summary>
    /// <param name="x">First factor.</param>
    /// <param name="y">Second factor.</param>
    /// <param name="log">Log.</param>
    /// <param name="exponent">Exponent.</param>
    /// <param name="fieldOrder">Field Order.</param>
    /// <returns>The product.</returns>
    private static int gfMultiply(int x, int y, int[] log, int[] exponent, int fieldOrder) {
        // Adds logarithms modulo fieldOrder - 1. In the field of 16 with reduction value 19, log 2
        // = 1 and log 8 = 3, so 2 times 8 gives exp[4], which is 16 XOR 19 = 3.
        if ((x != 0) && (y != 0)) {
            return exponent[(log[x] + log[y]) % (fieldOrder - 1)];
        }
        return 0;
    }

    /**
     * Chooses the first symbol configuration that holds the data and its error correction words.
     *
     * @return the configuration index, or -1 if none fits.
     */
    private int chooseLayers() {
        // Runes have a fixed size and never use a layered configuration.
        if (this.symbolMode == AztecSymbolMode.RUNE) {
            return -1;
        }

        int currentMaxBits = remainingBits(dataBits);
        int layer = -1;
        // Tries configurations 0 to 35 in order and stops at the first that fits. If none fits,
        // the pre-increment leaves layer at 36, which is turned into -1.
        while (layer < 36 && ++layer < 36) {
            // A compact-only request skips full range configurations and a full-range-only request
            // skips the others.
            if ((this.symbolMode == AztecSymbolMode.COMPACT && AztecTables.getConfig(layer).isFullRange())
                    || (this.symbolMode == AztecSymbolMode.FULL_RANGE && !AztecTables.getConfig(layer).isFullRange())) {
                continue;
            }

            // Worked example with 100 bits, 6-bit words and eccPercent 23: 17 data words, ceil(17
            // * 23 / 77) + 3 = 9 error correction words, so 26 words or 156 bits must fit. The
            // count is taken before bit stuffing, which can add words.
            int numDataWords = TypeUtils.castToInt(MathUtil.ceiling((double) currentMaxBits
                    / AztecTables.getConfig(layer).getWordSize()), 14);
            int numEccWords2 = TypeUtils.castToInt(
                    MathUtil.ceiling((double) numDataWords * this.eccPercent / (100 - this.eccPercent)), 14) + 3;
            int presentBitCapacity = numDataWords + numEccWords2;
            int availableBitCapacity = AztecTables.getConfig(layer).getBitCapacity();
            if (availableBitCapacity >= presentBitCapacity
                    * AztecTables.getConfig(layer).getWordSize()) {
                break;
            }
        }
        if (layer == 36) {
            return -1;
        }
        return layer;
    }

    /**
     * Builds a symbol.
     *
     * @return true, if symbol was built. Otherwise false.
     */
    private boolean buildSymbol() {
        int digits;
        // A rune accepts only decimal digits and a value of at most 255; "123" builds up through
        // 1, 12 and 123, and an empty text gives 0.
        if (this.symbolMode == AztecSymbolMode.RUNE) {
            digits = 0;
            for (int i = 0; i < inputChars.size(); i++) {
                if (inputChars.get(i).charValue() < '0' || inputChars.get(i).charValue() > '9') {
                    return false;
                }
                digits = digits * 10 + (inputChars.get(i).charValue() - '0');
                if (digits > 255) {
                    return false;
                }
            }
            // The value is written as 8 bits, and the two nibbles are read back from the front to
            // become the first two Reed-Solomon message words.
            modeBits.remaining = new BitStringBuilder();
            appendBits(modeBits, digits, 8);

            int[] rune = new int[8];
            rune[0] = takeLeadingValue(modeBits, 4);
            rune[1] = takeLeadingValue(modeBits, 4);
            encodeReedSolomon(rune, 2, 5, 16, 19);
            // Each of the 2 data nibbles and the 5 error correction nibbles is XORed with 0xa
            // before the 28 bits are appended.
            for (int i = 0; i < 7; i++) {
                rune[i] = rune[i] ^ 0xa;
            }
            for (int i = 0; i < 7; i++) {
                appendBits(modeBits, rune[i], 4);
            }
            // Runes use the 11 by 11 compact layout with no data layers, only the bull's eye, the
            // orientation marks and the mode message.
            setupLayout(11, 11, true);
            placeModeMessage(modeBits, true);
            return true;
        }
        encodeInputSegments();
        int layer = chooseLayers();
        if (layer < 0) {
            return false;
        }
        int wordSize = AztecTables.getConfig(layer).getWordSize();
        dataWordCount = remainingBits(dataBits) / wordSize;
        dataWordCount *= 2;
        dataWordCount = 0;
        dataWords.clear();
        codewords.clear();
        // Bit stuffing forms each word from wordSize - 1 bits. An all-zero prefix is made odd and
        // an all-ones prefix is made even, so no word is all zeros or all ones. Only a mixed
        // prefix reads one more bit. With 6-bit words, 00000 gives 1 and 11111 gives 62, both
        // without reading a sixth bit.
        while (remainingBits(dataBits) > 0) {
            // Past the end, takeLeadingValue pads with '1', so the last word is filled with ones.
            int word = takeLeadingValue(dataBits, wordSize - 1);
            if (word == 0) {
                word = word * 2 + 1;
            } else if (word == ((1 << wordSize - 1) - 1)) {
                word *= 2;
            } else {
                word = word * 2 + takeLeadingValue(dataBits, 1);
            }
            dataWords.add(Integer.valueOf(word));
            dataWordCount++;
        }
        // Every codeword slot that the configuration does not use for data goes to error
        // correction, clamped to zero if the data already overfills it.
        int eccWordCount = AztecTables.getConfig(layer).getCodewordCount() - dataWordCount;
        if (eccWordCount < 0) {
            eccWordCount = 0;
        }
        for (int i = 0; i < dataWordCount; i++) {
            codewords.add(dataWords.get(i));
        }
        if (eccWordCount > 0) {
            // 67 serves any word size other than 8, 10 and 12, which have their own reduction
            // values.
            int polynome = 67;
            switch (wordSize) {
                case 8:
                    polynome = 301;
                    break;
                case 10:
                    polynome = 1033;
                    break;
                case 12:
                    polynome = 4201;
                    break;
            }
            appendEccWords(codewords, dataWordCount, eccWordCount, 1 << wordSize, polynome);
        }
        // Only data and error correction words are written, each as wordSize bits with the high
        // bit first; the extra zero slot left by appendEccWords is not written.
        payloadBits.remaining = new BitStringBuilder();
        for (int k = 0; k < dataWordCount + eccWordCount; k++) {
            appendBits(payloadBits, ((Integer) codewords.get(k)).intValue(), wordSize);
        }
        // Configurations 0, 2, 4 and 6 are drawn as compact; all others get a full range layout
        // with a timing grid.
        boolean isCompact = layer == 0 || layer == 2 || layer == 4 || layer == 6;
        setupLayout(AztecTables.getConfig(layer).getSize(), AztecTables.getConfig(layer).getSize(), isCompact);
        digits = AztecTables.getConfig(layer).getLayerCount();
        modeBits.remaining = new BitStringBuilder();
        if (isCompact) {
            // The compact mode message holds layers - 1 in 2 bits and data words - 1 in 6 bits.
            // appendBits keeps only the low bits, so 20 data words give 19 = 010011.
            appendBits(modeBits, digits - 1, 2);
            appendBits(modeBits, dataWordCount - 1, 6);

            int[] rune = new int[8];
            rune[0] = takeLeadingValue(modeBits, 4);
            rune[1] = takeLeadingValue(modeBits, 4);
            // Two data nibbles with five error correction nibbles give the 28 bits that
            // placeModeMessage writes as 7 per side.
            encodeReedSolomon(rune, 2, 5, 16, 19);
            for (int i = 0; i < 7; i++) {
                appendBits(modeBits, rune[i], 4);
            }
        } else {
            // Full range uses 5 bits for layers - 1 and 11 bits for data words - 1; these four
            // nibbles are protected with six error correction nibbles to give 40 bits, 10 per
            // side.
            appendBits(modeBits, digits - 1, 5);
            appendBits(modeBits, dataWordCount - 1, 11);

            int[] rune = new int[11];
            rune[0] = takeLeadingValue(modeBits, 4);
            rune[1] = takeLeadingValue(modeBits, 4);
            rune[2] = takeLeadingValue(modeBits, 4);
            rune[3] = takeLeadingValue(modeBits, 4);
            encodeReedSolomon(rune, 4, 6, 16, 19);
            for (int i = 0; i < 10; i++) {
                appendBits(modeBits, rune[i], 4);
            }
        }
        // The mode message must go first, because it reads the timing values placed by
        // setupLayout. The data is written after it into the layers outside it.
        placeModeMessage(modeBits, isCompact);
        placeDataLayers(payloadBits, isCompact);
        return true;
    }

    /**
     * Encodes the text into mode segments and keeps the shortest resulting bit string.
     */
    private void encodeInputSegments() {
        // segmentStates holds the best segment found so far for each mode.
        Segment[] segmentStates = new Segment[6];
        // States are indexed by mode: 0 to 4 use UPPER_CHARS, LOWER_CHARS, MIXED_CHARS,
        // PUNCT_CHARS and the 4-bit DIGIT_CHARS table, and 5 emits raw 8-bit bytes, as
        // findCharCode shows.
        for (int i = 0; i < 6; i++) {
            segmentStates[i] = new Segment(i);
        }
        segmentStates[0].reset();

        // Go through each character in the text, try the possible transitions between modes and push the char code.
        for (int i = 0; i < this.inputLength; i++) {
            // For each target mode, a latch from another state is kept only if it beats the
            // target's current cost.
            SegmentBuilder[] transitions = new SegmentBuilder[6];

            for (int n = 0; n < 6; n++) {
                for (int j = 0; j < 6; j++) {
                    if (segmentStates[n].bitSize() + AztecTables.LATCH_COSTS[n][j] < segmentStates[j].bitSize()) {
                        transitions[j] = new SegmentBuilder(segmentStates[n]);
                        transitions[j].enterMode(j);
                    }
                }
            }

            Segment[] oldStates = new Segment[6];

            for (int n = 0; n < 6; n++) {
                if (transitions[n] != null) {
                    oldStates[n] = transitions[n].snapshot();
                }
            }
            // A byte mode state that holds data is also offered, flushed, to the state indexed by
            // its count, when it is cheaper there.
            if (segmentStates[5].getDataSize() > 0
                    && (oldStates[segmentStates[5].getCount()] == null || (segmentStates[5].bitSize() < oldStates[segmentStates[5]
                    .getCount()].bitSize()))) {
                oldStates[segmentStates[5].getCount()] = new Segment(segmentStates[5]);
                oldStates[segmentStates[5].getCount()].flushSegment();
            }
            // The state is replaced by the state that needs fewer bits.
            for (int n = 0; n < 6; n++) {
                if (oldStates[n] != null && segmentStates[n].bitSize() > oldStates[n].bitSize()) {
                    segmentStates[n] = oldStates[n];
                }
            }

            Segment[] wordStates = new Segment[6];
            // The cast keeps the low 8 bits of the character, which is the code the tables are
            // matched against.
            byte value = (byte) inputChars.get(i).charValue();

            // Each mode is tested for a code of the character.
            for (int n = 0; n < 6; n++) {
                // The first candidate for each mode is the current state extended by the
                // character's code in that same mode, if the mode has one.
                SegmentEntry pair = findCharCode(TypeUtils.castToInt(Byte.valueOf(value), 6), n);
                if (pair != null) {
                    if (wordStates[n] == null
                            || (segmentStates[n].bitSize() + pair.bitCount < wordStates[n].bitSize())) {
                        wordStates[n] = new Segment(segmentStates[n]);
                        wordStates[n].addEntry(pair);
                    }
                }
            }
            SegmentBuilder[] segsBuilder = new SegmentBuilder[6];

            for (int n = 0; n < 6; n++) {
                if (wordStates[n] != null) {
                    segsBuilder[n] = new SegmentBuilder(wordStates[n]);
                }
            }

            // A shift into another mode is tested for the character.
            for (int n = 0; n < 6; n++) {
                SegmentEntry entry = findCharCode(TypeUtils.castToInt(Byte.valueOf(value), 6), n);
                if (entry != null) {
                    // Byte mode is never a shift target, and shifts start only from modes 0 to 4.
                    // A shift costs SHIFT_COSTS plus the code and replaces the plain extension
                    // when cheaper, or fills an empty slot when reachable.
                    if (n == 5) {
                        continue;
                    }
                    for (int k = 0; k < 5; k++) {
                        if (k == n) {
                            continue;
                        }

                        if ((segsBuilder[k] == null
                                && AztecTables.SHIFT_COSTS[k][n] < AztecTables.UNREACHABLE_COST)
                                || (segsBuilder[k] != null && segmentStates[k].bitSize()
                                + AztecTables.SHIFT_COSTS[k][n] + entry.bitCount < segsBuilder[k]
                                .totalBits())) {
                            segsBuilder[k] = new SegmentBuilder(segmentStates[k]);
                            segsBuilder[k].appendSubset(n);
                            segsBuilder[k].appendEntry(entry);
                        }
                    }
                }
            }

            for (int n = 0; n < 6; n++) {
                if (segsBuilder[n] != null) {
                    wordStates[n] = segsBuilder[n].snapshot();
                }
            }

            // Line feed and space may be combined with the previous character.
            if (TypeUtils.castToInt(Byte.valueOf(value), 6) == 10 || TypeUtils.castToInt(Byte.valueOf(value), 6) == 32) {
                // Only modes 0 to 4 try to fold a line feed or space into the previous code, and
                // the folded state is kept when it is the cheapest for that mode.
                for (int n = 0; n < 5; n++) {
                    if (segmentStates[n].tryCombineLast(value)
                            && (wordStates[n] == null || (segmentStates[n].bitSize() < wordStates[n]
                            .bitSize()))) {
                        wordStates[n] = new Segment(segmentStates[n]);
                    }
                }
            }

            // Modes with no candidate for this character start again as fresh states, so no state
            // keeps output that is missing the character.
            for (int i5 = 0; i5 < 6; i5++) {
                segmentStates[i5] = new Segment(i5);
            }

            // The states found for this character are carried to the next one.
            for (int i5 = 0; i5 < 6; i5++) {
                if (wordStates[i5] != null) {
                    segmentStates[i5] = wordStates[i5];
                }
            }
        }

        // Picks the cheapest of the six final states; on equal length the lower mode index wins,
        // because the comparison is strict.
        dataBits.remaining = new BitStringBuilder(segmentStates[0].toText());

        for (int i6 = 1; i6 < 6; i6++) {
            if (dataBits.remaining.length() > segmentStates[i6].bitSize()) {
                dataBits.remaining = new BitStringBuilder(segmentStates[i6].toText());
            }
        }
    }

    /// <summary>
    /// Finds the code of a character in a mode.
    /// </summary>
    /// <param name="ch">Char.</param>
    /// <param name="subset">Subset.</param>
    /// <returns>The entry, or null if the mode has no code for the character.</returns>
    private static SegmentEntry findCharCode(int ch, int subset) {
        // Searches the 32 table slots of the mode and returns the slot index with a width of 5
        // bits, or 4 for digits. Byte mode is handled after the loop and accepts any value as 8
        // bits.
        for (int n = 0; n < 32; n++) {
            switch (subset) {
                case 0:
                    if (AztecTables.UPPER_CHARS[n] == ch) {
                        return new SegmentEntry(n, 5, CharHelper.toString((char) ch));
                    }
                    break;
                case 1:
                    if (AztecTables.LOWER_CHARS[n] == ch) {
                        return new SegmentEntry(n, 5, CharHelper.toString((char) ch));
                    }
                    break;
                case 2:
                    if (AztecTables.MIXED_CHARS[n] == ch) {
                        return new SegmentEntry(n, 5, CharHelper.toString((char) ch));
                    }
                    break;
                case 3:
                    if (AztecTables.PUNCT_CHARS[n] == ch) {
                        return new SegmentEntry(n, 5, CharHelper.toString((char) ch));
                    }
                    break;
                case 4:
                    if (AztecTables.DIGIT_CHARS[n] == ch) {
                        return new SegmentEntry(n, 4, CharHelper.toString((char) ch));
                    }
                    break;
            }
        }
        if (subset == 5) {
            return new SegmentEntry(ch, 8, IntFormatter.format(ch));
        }
        return null;
    }

    /**
     * Appends the bits.
     *
     * @param buf   Bit buffer
     * @param value Value.
     * @param bits  Bits.
     */
    private void appendBits(BitBuffer buf, int value, int bits) {
        // Writes the low bits of value with the highest first; value 5 with 4 bits gives "0101",
        // and higher bits are dropped.
        for (int i = bits - 1; i >= 0; i--) {
            int n = TypeUtils.castToInt(MathUtil.pow(2.0, i), 14);
            buf.remaining.append((value & n) == 0 ? "0" : "1");
        }
    }

    /**
     * Takes the leading bits from the buffer, padding with '1' if too few remain.
     *
     * @param buf  Bit buffer
     * @param byts Number of bits.
     * @return the leading value.
     */
    private int takeLeadingValue(BitBuffer buf, int byts) {
        // With no bits at all the result is 1, which fits the padding with ones below.
        if (buf.remaining == null) {
            return 1;
        }
        // With more bits than asked for, the first byts bits move to taken and the rest stay.
        // Otherwise everything is taken and padded with '1' up to byts, so "10" read as 4 bits
        // gives "1011", which is 11.
        if (byts < buf.remaining.length()) {
            buf.taken = new BitStringBuilder(buf.remaining.substring(0, byts));
            buf.remaining = new BitStringBuilder(buf.remaining.substring(byts, buf.remaining.length() - byts));
        } else {
            buf.taken = buf.remaining;
            buf.remaining = new BitStringBuilder();
            while (buf.taken.length() < byts) {
                buf.taken.append("1");
            }
        }
        return bufferValue(buf);
    }

    /**
     * Calculates the value of the taken bits.
     *
     * @param buf Bit buffer
     * @return the value.
     */
    private int bufferValue(BitBuffer buf) {
        // Reads taken as a binary number using character codes, so '0' adds 0 and '1' adds 1;
        // "101" gives 5.
        char[] temp = StringUtils.toCharArray(buf.taken.toString());
        int result = 0;
        for (int i = 0; i < buf.taken.length(); i++) {
            result = 2 * result + temp[i] - 48;
        }
        return result;
    }

    /**
     * Takes the trailing bits from the buffer.
     *
     * @param buf  Bit buffer
     * @param byts Number of bits.
     * @return the int.
     */
    private int takeTrailingValue(BitBuffer buf, int byts) {
        // Reads from the end, unlike takeLeadingValue. An empty or missing buffer gives 0, so data
        // positions beyond the stream receive 0.
        if (buf.remaining == null) {
            return 0;
        }
        if (byts < buf.remaining.length()) {
            buf.taken = new BitStringBuilder(buf.remaining.substring(buf.remaining.length() - byts, byts));
            buf.remaining = new BitStringBuilder(buf.remaining.substring(0, buf.remaining.length() - byts));
        } else {
            buf.taken = buf.remaining;
            buf.remaining = new BitStringBuilder();
        }
        return bufferValue(buf);
    }

    /**
     * Returns the number of remaining bits.
     *
     * @param buf Bit buffer
     * @return the remaining bits.
     */
    private static int remainingBits(BitBuffer buf) {
        return (buf.remaining == null ? 0 : buf.remaining.length());
    }

    /**
     * Draws the rings of the bulls eye.
     */
    private void drawReferenceGrid() {
        // Radius 4 for compact and 6 for full range; the rings cover a square from -center to
        // center.
        int center = 6;
        if (this.compact) {
            center = 4;
        }
        for (int row = -1 * center; row <= center; row++) {
            for (int column = -1 * center; column <= center; column++) {
                int max = MathUtil.abs(row);
                if (MathUtil.abs(column) > max) {
                    max = MathUtil.abs(column);
                }
                // The ring value follows the larger of |row| and |column|: even distances get 1
                // and odd ones get 0, so the centre is 1 and the rings alternate.
                setModule(row, column, ((max + 1) % 2) == 0 ? 0 : 1);
            }
        }
    }

    /**
     * Draws the timing grid.
     */
    private void drawTimingGrid() {
        for (int x = this.minX; x <= this.maxX; x++) {
            for (int y = this.minY; y <= this.maxY; y++) {
                // Rows and columns at multiples of 16 from the centre, including the two centre
                // axes, are overwritten with 2 or 3. The values alternate, and their parity
                // matches the bull's eye rings they cross: (1, 0) gives 2, the same light value as
                // ring 1.
                if ((x % 16) == 0 || (y % 16) == 0) {
                    // Timing modules use 2 and 3 instead of 0 and 1 so that the placement code can
                    // recognise and step over them.
                    setModule(x, y, (x + y + 1) % 2 == 0 ? 2 : 3);
                }
            }
        }
    }

    /**
     * Draws the orientation marks around the bulls eye finder pattern.
     */
    private void drawFinderPattern() {
        int center = 6;
        if (this.compact) {
            center = 4;
        }
        // Orientation marks sit just outside the corners of the bull's eye, at distance center +
        // 1.
        setModule(center * -1 - 1, center * -1, 0);
        setModule(center * -1 - 1, center + 1, 0);
        setModule(center * -1, center + 1, 0);
        setModule(center + 1, center + 1, 0);
        setModule(center + 1, center, 1);
        setModule(center + 1, center + 1, 0);
        setModule(center + 1, center * -1, 1);
        setModule(center + 1, center * -1 - 1, 1);
        setModule(center, center * -1 - 1, 0);
        setModule(center * -1, center * -1 - 1, 1);
        setModule(center * -1 - 1, center * -1 - 1, 1);
        setModule(center * -1 - 1, center * -1, 1);
    }

    /**
     * Returns the grid value at x and y, measured from the center.
     *
     * @param x X.
     * @param y Y.
     * @return the module.
     */
    private int getModule(int x, int y) {
        // Centre-relative coordinates become array indices; with minX -7, x = -7 maps to index 0.
        return this.grid[x + MathUtil.abs(minX)][y + MathUtil.abs(minY)];
    }

    /**
     * Initializes the basic layout: clears the grid and draws the bulls eye, the orientation marks
     * and, for full range symbols, the timing grid.
     *
     * @param height  Height.
     * @param width   Width.
     * @param compact Compact.
     */
    private void setupLayout(int height, int width, boolean compact) {
        // Height sets the x range and width sets the y range; every configuration here is square,
        // so both match.
        this.matrixHeight = height;
        this.matrixWidth = width;
        this.compact = compact;
        this.minY = -1 * ((this.matrixWidth - 1) / 2);
        this.minX = -1 * ((this.matrixHeight - 1) / 2);
        this.maxY = (this.matrixWidth - 1) / 2;
        this.maxX = (this.matrixHeight - 1) / 2;
        // Only the part of the grid used by this size is reset to -1, so values from a larger
        // earlier symbol outside it are never read.
        for (int row = 0; row < this.matrixHeight; row++) {
            for (int column = 0; column < this.matrixWidth; column++) {
                this.grid[row][column] = -1;
            }
        }
        // Order matters: the orientation marks and the timing grid are drawn over the rings.
        drawReferenceGrid();
        drawFinderPattern();
        if (!this.compact) {
            drawTimingGrid();
        }
    }

    private void setModule(int row, int column, int value) {
        this.grid[row + MathUtil.abs(this.minX)][column + MathUtil.abs(this.minY)] = value;
    }

    /// <summary>
    /// Places the data to the symbol
    /// </summary>
    /// <param name="buf">Bits to place, taken from the end.</param>
    /// <param name="isCompact">Whether the symbol is compact.</param>
    private void placeDataLayers(BitBuffer buf, boolean isCompact) {
        // Data starts just outside the mode message ring, 2 modules beyond the bull's eye radius.
        int dashed_unit = 6;
        if (isCompact)
            dashed_unit = 4;

        int top = -dashed_unit - 3;
        int left = -dashed_unit - 1;

        // Each pass fills one layer two modules thick, clockwise in four strips, moving 2 outward
        // until top falls below minY. Bits come from the end of buf, so the last stream bit lands
        // nearest the centre.
        for (; top >= this.minY; top -= 2, left -= 2) {
            int d = left;
            int c = top;
            int b = top;
            int a = top + 1;

            // In full range symbols, coordinates on a multiple of 16 are timing lines, so the
            // strip bounds shift by one to step over them.
            if (a % 16 == 0) {
                a--;
                b--;
                c--;
            }

            if (b % 16 == 0) {
                b--;
                c--;
            }

            int a2 = MathUtil.abs(left) + 2;
            if ((d - 1) % 16 == 0 || (d - 2) % 16 == 0) {
                a2++;
            }

            while (d <= a2) {
                // Full range skips timing rows and columns, and compact symbols have none to skip.
                if (!(d % 16 == 0) || isCompact) {
                    setModule(d, a, takeTrailingValue(buf, 1));
                    setModule(d, b, takeTrailingValue(buf, 1));
                }
                d++;
            }
            int a3 = MathUtil.abs(b);
            a = a + 1;
            int a1 = MathUtil.abs(left) + 2;
            int a0 = MathUtil.abs(left) + 1;
            if (a0 % 16 == 0) {
                a0++;
                a1++;
            }
            if (a1 % 16 == 0) {
                a1++;
            }
            // Right strip, running down the two columns at |left| + 1 and |left| + 2, adjusted for
            // timing lines.
            while (a <= a3) {
                if (!(a % 16 == 0) || isCompact) {
                    setModule(a0, a, takeTrailingValue(buf, 1));
                    setModule(a1, a, takeTrailingValue(buf, 1));
                }
                a++;
            }

            a3 = MathUtil.abs(top);
            a1 = MathUtil.abs(top + 1);

            a0 = a0 - 1;
            if (a1 % 16 == 0) {
                a1++;
                a3++;
                top--;
            }
            if (a3 % 16 == 0) {
                a3++;
                top--;
            }
            // Bottom strip, running right to left across the two rows below the layer.
            while (a0 >= (a2 * -1)) {
                if (!(a0 % 16 == 0) || isCompact) {
                    setModule(a0, a1, takeTrailingValue(buf, 1));
                    setModule(a0, a3, takeTrailingValue(buf, 1));
                }
                a0--;
            }
            a = a1 - 1;
            a2 = left - 2;
            a1 = left - 1;
            if (a1 % 16 == 0) {
                a1--;
                a2--;
                left--;
            }
            if (a2 % 16 == 0) {
                a2--;
                left--;
            }
            // Left strip, running up the two columns left of the layer to c, which closes the ring
            // next to the top strip.
            while (a >= c) {
                if (!(a % 16 == 0) || isCompact) {
                    setModule(a1, a, takeTrailingValue(buf, 1));
                    setModule(a2, a, takeTrailingValue(buf, 1));
                }
                a--;
            }
        }
    }

    /// <summary>
    /// Places the mode message to the symbol
    /// </summary>
    /// <param name="buf">Bit Buffer.</param>
    /// <param name="isCompact">Whether the symbol is compact.</param>
    private void placeModeMessage(BitBuffer buf, boolean isCompact) {
        int dash = 6;
        // Each side holds a quarter of the bits: 28 bits give 7 per side for compact and runes,
        // and 40 bits give 10 per side for full range.
        int len = remainingBits(buf);
        len = len / 4;
        if (isCompact) {
            dash = 4;
        }
        // The top side starts one row above the bull's eye. For compact it spans x from -3 to 3;
        // for full range the 10 bits skip the timing column at 0 and span -5 to 5.
        int top = -dash - 1;
        int left = -dash + 1;

        for (int a = 0; a < len; a++) {
            // Finding a timing module at the next position moves the start by one, so the bit goes
            // one place further along and the timing value is kept.
            if (this.getModule(left + a, top) == 2 || this.getModule(left + a, top) == 3) {
                left++;
            }
            setModule(left + a, top, takeLeadingValue(buf, 1) == 0 ? 0 : 1);
        }
        top = -dash + 1;
        left = dash + 1;
        for (int a = 0; a < len; a++) {
            if (this.getModule(left, top + a) == 2 || this.getModule(left, top + a) == 3) {
                top++;
            }
            setModule(left, top + a, takeLeadingValue(buf, 1) == 0 ? 0 : 1);
        }
        top = dash + 1;
        left = -dash + 2;
        if (isCompact) {
            left = -dash + 1;
        }
        // The bottom and left sides are filled in reverse, so the message runs clockwise around
        // the bull's eye.
        for (int a = len - 1; a >= 0; a--) {
            if (this.getModule(left + a, top) == 2 || this.getModule(left + a, top) == 3) {
                left--;
            }
            setModule(left + a, top, takeLeadingValue(buf, 1) == 0 ? 0 : 1);
        }
        top = -dash + 2;
        if (isCompact) {
            top = -dash + 1;
        }
        left = -dash - 1;
        for (int a = len - 1; a >= 0; a--) {
            if (this.getModule(left, top + a) == 2 || this.getModule(left, top + a) == 3) {
                top--;
            }
            setModule(left, top + a, takeLeadingValue(buf, 1) == 0 ? 0 : 1);
        }
    }

    /**
     * Bit string with the bits still to be read and the bits taken last.
     */
    private static class BitBuffer {

        /**
         * Bits not yet read.
         */
        public BitStringBuilder remaining;
        /**
         * Bits returned by the last takeLeadingValue or takeTrailingValue, as read by bufferValue.
         */
        public BitStringBuilder taken;
    }
}
