/*
 * Decodes text-compaction codewords into characters appended to builders[0]. Each codeword below
 * 900 carries two sub-codes, value/30 then value%30. Each sub-code either changes the current
 * alphabet through trySwitch or is looked up in that alphabet's table by charFor. The current and
 * previous alphabet and latch mode live in one-element arrays shared by decode and trySwitch, so a
 * shift can restore the earlier alphabet after one character. Decoding starts in Alpha with a
 * latch and ends at the list end or at the first codeword of 900 or more.
 */
package com.belvovio.parser.internal.pdf4172;

import com.belvovio.parser.internal.barcode.collections.IntList;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.BarCodeRecognitionException;

public class TextDecoder implements Decoder2
{
    private LatchMode mode;
    private Decoder2 next;
    /**
     * Switch codes are sub-code values, and the same number means a different switch depending on
     * the current alphabet.
     */
    private static final int LOWER_TO_ALPHA = 27;
    private static final int LOWER_TO_MIXED = 28;
    private static final int LOWER_TO_PUNCT = 29;
    private static final int ALPHA_TO_LOWER = 27;
    private static final int ALPHA_TO_MIXED = 28;
    private static final int ALPHA_TO_PUNCT = 29;
    private static final int MIXED_TO_LOWER = 27;
    private static final int MIXED_TO_ALPHA = 28;
    /**
     * Mixed has two ways into Punct: 25 latches and 29 shifts.
     */
    private static final int MIXED_TO_PUNCT_LATCH = 25;
    private static final int MIXED_TO_PUNCT_SHIFT = 29;
    private static final int PUNCT_TO_ALPHA = 29;
    /**
     * Every instance shares these tables, which are only read after construction.
     */
    private static AlphaTable ALPHA_TABLE = new AlphaTable();
    private static LowerTable LOWER_TABLE = new LowerTable();
    private static MixedTable MIXED_TABLE = new MixedTable();
    private static PunctTable PUNCT_TABLE = new PunctTable();

    public TextDecoder(LatchMode mode, Decoder2 next)
    {
        this.mode = mode;
        this.next = next;
    }

    @Override
    public Decoder2 decode(IntList codes, int[] pos, StringBuilder[] builders)
    {
        // The previous group and latch start equal to the current ones and are kept so that a
        // shift can be undone.
        LatchMode[] prevLatch = new LatchMode[]{LatchMode.Latch};
        LatchMode[] latch = new LatchMode[]{LatchMode.Latch};
        Alphabet[] prevGroup = new Alphabet[]{Alphabet.Alpha};
        Alphabet[] group = new Alphabet[]{Alphabet.Alpha};
        while (pos[0] < codes.size() && (Integer)codes.get(pos[0]) < 900)
        {
            int value = (Integer)codes.get(pos[0]++);
            int low = value % 30;
            int high = value / 30;
            // Example: 841 splits into 28 and 1. In Alpha, 28 latches to Mixed, so 1 then decodes
            // as "1".
            int[] instances = new int[]{high, low};
            for (int j = 0; j < instances.length; j++)
            {
                if (!TextDecoder.trySwitch(prevGroup, group, prevLatch, latch, instances[j]))
                {
                    String text = TextDecoder.charFor(group[0], instances[j]);
                    if (text != null)
                    {
                        builders[0].append(text);
                    }
                    // A shift applies to one character only
                    if (latch[0] == LatchMode.Shift)
                    {
                        // Example: in Lower, 27 shifts to Alpha, the next sub-code 0 gives "A",
                        // and the group returns to Lower.
                        group[0] = prevGroup[0];
                        latch[0] = prevLatch[0];
                    }
                    // In Shift mode the decoder stops after the first sub-code that is not a
                    // switch and returns next, leaving pos[0] past the codeword just read.
                    if (this.mode == LatchMode.Shift)
                    {
                        return this.next;
                    }
                }
            }
        }

        // Stepping back leaves pos[0] on the last text codeword; at the list end pos[0] equals the
        // size.
        if (pos[0] < codes.size() && (Integer)codes.get(pos[0]) >= 900)
        {
            pos[0]--;
        }


        return null;
    }

    /**
     * Picks the table for the current alphabet; any other Alphabet value throws
     * BarCodeRecognitionException.
     */
    private static String charFor(Alphabet alphabet, int code)
    {
        switch (alphabet) {
            case Alpha:
                return ALPHA_TABLE.lookup(code);
            case Lower:
                return LOWER_TABLE.lookup(code);
            case Mixed:
                return MIXED_TABLE.lookup(code);
            case Punct:
                return PUNCT_TABLE.lookup(code);
            default:
                throw new BarCodeRecognitionException("MicroPDF417 - Unexpected group");
        }
    }

    /**
     * When code is a switch for the current alphabet, updates the group, the latch and their
     * previous values and returns true. Otherwise it returns false and changes nothing.
     */
    private static boolean trySwitch(Alphabet[] prevGroup, Alphabet[] group, LatchMode[] prevLatch, LatchMode[] latch, int code)
    {
        switch (group[0]) {
            case Alpha:
                switch (code) {
                    case ALPHA_TO_LOWER: {
                        prevGroup[0] = group[0];
                        group[0] = Alphabet.Lower;
                        prevLatch[0] = latch[0];
                        latch[0] = LatchMode.Latch;
                        return true;
                    }
                    case ALPHA_TO_MIXED: {
                        prevGroup[0] = group[0];
                        group[0] = Alphabet.Mixed;
                        prevLatch[0] = latch[0];
                        latch[0] = LatchMode.Latch;
                        return true;
                    }
                    case ALPHA_TO_PUNCT: {
                        prevGroup[0] = group[0];
                        group[0] = Alphabet.Punct;
                        prevLatch[0] = latch[0];
                        // Entering Punct from Alpha or Lower with 29 is a shift, so only one
                        // punctuation character follows.
                        latch[0] = LatchMode.Shift;
                        return true;
                    }
                }
                return false;
            case Lower:
                switch (code) {
                    case LOWER_TO_ALPHA: {
                        prevGroup[0] = group[0];
                        group[0] = Alphabet.Alpha;
                        prevLatch[0] = latch[0];
                        // From Lower, 27 is only a shift into Alpha, covering a single capital
                        // letter.
                        latch[0] = LatchMode.Shift;
                        return true;
                    }
                    case LOWER_TO_MIXED: {
                        prevGroup[0] = group[0];
                        group[0] = Alphabet.Mixed;
                        prevLatch[0] = latch[0];
                        latch[0] = LatchMode.Latch;
                        return true;
                    }
                    case LOWER_TO_PUNCT: {
                        prevGroup[0] = group[0];
                        group[0] = Alphabet.Punct;
                        prevLatch[0] = latch[0];
                        latch[0] = LatchMode.Shift;
                        return true;
                    }
                }
                return false;
            case Mixed:
                switch (code) {
                    case MIXED_TO_PUNCT_LATCH: {
                        prevGroup[0] = group[0];
                        group[0] = Alphabet.Punct;
                        prevLatch[0] = latch[0];
                        latch[0] = LatchMode.Latch;
                        return true;
                    }
                    case MIXED_TO_LOWER: {
                        prevGroup[0] = group[0];
                        group[0] = Alphabet.Lower;
                        prevLatch[0] = latch[0];
                        latch[0] = LatchMode.Latch;
                        return true;
                    }
                    case MIXED_TO_ALPHA: {
                        prevGroup[0] = group[0];
                        group[0] = Alphabet.Alpha;
                        prevLatch[0] = latch[0];
                        latch[0] = LatchMode.Latch;
                        return true;
                    }
                    case MIXED_TO_PUNCT_SHIFT: {
                        prevGroup[0] = group[0];
                        group[0] = Alphabet.Punct;
                        prevLatch[0] = latch[0];
                        latch[0] = LatchMode.Shift;
                        return true;
                    }
                }
                return false;
            case Punct:
                switch (code) {
                    case PUNCT_TO_ALPHA: {
                        prevGroup[0] = group[0];
                        group[0] = Alphabet.Alpha;
                        prevLatch[0] = latch[0];
                        // Code 29 in Punct is a latch back to Alpha, even when Punct was entered
                        // by a shift.
                        latch[0] = LatchMode.Latch;
                        return true;
                    }
                }
                return false;
        }
        // Reached only for an Alphabet value outside the four cases.
        throw new BarCodeRecognitionException("Unexpected Group value");
    }
}
