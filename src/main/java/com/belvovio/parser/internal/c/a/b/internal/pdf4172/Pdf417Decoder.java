/*
 * Decodes a list of PDF417 data codewords into text by running a small state machine. Each state
 * number maps to a SegmentDecoder in StepRegistry. A step consumes codewords through shared
 * one-element position and remaining arrays and returns the next state, usually found with
 * readModeCode when it meets a mode or macro codeword. States 8 and 9 have no step: 8 stops the
 * loop, and 9 reads an ECI, after which output goes to rawBytes instead of decodedChars. decode
 * joins both outputs, while segment, file-name, completion and macro data stay in fields for the
 * getters.
 */
package com.belvovio.parser.internal.c.a.b.internal.pdf4172;

import com.belvovio.parser.internal.barcode.collections.IntList;
import com.belvovio.parser.internal.thirdparty.vendor.barcode.internal.encoding.EciDecoder;
import com.belvovio.parser.internal.thirdparty.vendor.barcode.internal.maps.ObjectMap;

import java.util.List;

/**
 * PDF417 decoder class.
 */
public class Pdf417Decoder {
    public final static int LATCH_TO_BYTE = 901;
    public final static int BYTE_SHIFT_924 = 924;
    public final static int TEXT_SHIFT = 913;
    public final static int NUMERIC_LATCH = 902;
    public final static int TEXT_LATCH = 900;
    public final static int ECI_CHARSET = 925;
    public final static int ECI_GENERAL = 926;
    public final static int ECI_SINGLE = 927;
    public static final int MACRO_OPTIONAL_FIELDS = 923;
    public static final int MACRO_CONTROL_BLOCK = 928;
    public static final int MACRO_END = 922;
    private static final int MACRO_BEGIN = 921;

    /**
     * These marker chars sit in CHAR_TABLES next to real characters; TextCompactionStep compares
     * against them to change sub-mode instead of emitting text.
     */
    public final static char LOWER_LATCH_CHAR = 0xFFF0;
    /**
     * Mixed mode latch.
     */
    public final static char MIXED_LATCH_CHAR = 0xFFF1;
    /**
     * Punkt shift char.
     */
    public final static char PUNCT_SHIFT_CHAR = 0xFFF2;
    /**
     * Upper shift char.
     */
    public final static char UPPER_SHIFT_CHAR = 0xFFF3;
    /**
     * Latch to upper char.
     */
    public final static char UPPER_LATCH_CHAR = 0xFFF4;
    /**
     * Latch to punkt char.
     */
    public final static char PUNCT_LATCH_CHAR = 0xFFF5;

    /**
     * Character maps for double-byte characters
     */
    public static char[][] CHAR_TABLES =
            {
                    {
                            'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k',
                            'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v',
                            'w', 'x', 'y', 'z', ' ', UPPER_SHIFT_CHAR, MIXED_LATCH_CHAR, PUNCT_SHIFT_CHAR
                    },
                    {
                            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '&',
                            '\r', '\t', ',', ':', '#', '-', '.', '$', '/', '+', '%', '*',
                            '=', '^', PUNCT_LATCH_CHAR, ' ', LOWER_LATCH_CHAR, UPPER_LATCH_CHAR, PUNCT_SHIFT_CHAR
                    },
                    {
                            ';', '<', '>', '@', '[', '\\', ']', '_', '`', '~', '!',
                            '\r', '\t', ',', ':', '\n', '-', '.', '$', '/', '\"', '|', '*',
                            '(', ')', '?', '{', '}', '\'', UPPER_LATCH_CHAR
                    },
                    {
                            'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K',
                            'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V',
                            'W', 'X', 'Y', 'Z', ' ', LOWER_LATCH_CHAR, MIXED_LATCH_CHAR, PUNCT_SHIFT_CHAR
                    }
            };
    /**
     * Current decoding state.
     */
    private int currentState;
    /**
     * Previous decoding state.
     */
    private int previousState;
    /**
     * segmentIndex and fileName keep these defaults until a NumericDecoder step runs; its
     * numericValue and text are copied in after each such step.
     */
    private int segmentIndex = -1;
    private String fileName = "";
    /**
     * Becomes true once an IncrementStep (state 7, reached from MACRO_END) has run.
     */
    private boolean complete = false;
    private MacroInfo macroInfo;
    /**
     * Holds the last value returned by readEci in the state-9 branch; decode passes it to
     * EciDecoder to turn rawBytes into text.
     */
    private int macroSegmentIndex = 0;
    private IntList decodedChars;
    private IntList rawBytes;

    /**
     * Current file segment index.
     */
    public int getSegmentIndex() {
        return this.segmentIndex;
    }

    /**
     * Current file name.
     */
    public String getFileName() {
        return this.fileName;
    }

    /**
     * Current file complete status.
     */
    public boolean isComplete() {
        return this.complete;
    }

    public MacroInfo getMacroInfo() {
        return macroInfo;
    }

    public void setMacroInfo(MacroInfo value) {
        macroInfo = value;
    }

    /**
     * Initialise decoder.
     */
    public Pdf417Decoder() {
        // Only this constructor sets state 0, so ResetStep runs only for the first decode on an
        // instance. The output lists also carry over, so a later call continues from the state the
        // previous one stopped in, and once that state is -1 it just returns the earlier text
        // again.
        decodedChars = new IntList();
        rawBytes = new IntList();
        currentState = 0;
        previousState = currentState;
        handlers = new StepRegistry();
    }

    private final StepRegistry handlers;

    private class StepRegistry {
        private ObjectMap<Integer, SegmentDecoder> handlers = new ObjectMap<Integer, SegmentDecoder>();

        /**
         * States 0 to 7 map to one step object each, created once per decoder, so state such as
         * MacroStep.info persists across steps; -1 maps to null and 8 and 9 are absent, so
         * getHandler returns null for them.
         */
        public StepRegistry() {
            handlers.set(Integer.valueOf(-1), null);
            handlers.set(Integer.valueOf(0), new ResetStep());
            handlers.set(Integer.valueOf(1), new TextCompactionStep());
            handlers.set(Integer.valueOf(2), new ByteDecoder());
            handlers.set(Integer.valueOf(3), new RawDecoder());
            handlers.set(Integer.valueOf(4), new NumericGroupDecoder());
            handlers.set(Integer.valueOf(6), new MacroStep());
            handlers.set(Integer.valueOf(5), new NumericDecoder());
            handlers.set(Integer.valueOf(7), new IncrementStep());
        }

        public SegmentDecoder getHandler(int key) {
            if (handlers.containsKey(Integer.valueOf(key))) {
                return handlers.get(Integer.valueOf(key));
            }
            return null;
        }
    }

    /**
     * Decode PDF417 barcode text to string.
     *
     * @param bufferTextCompact Barcode text.
     */
    public String decode(List<Integer> bufferTextCompact) {
        // An empty list fails at bufferCopy[pStart] with ArrayIndexOutOfBoundsException.
        int[] bufferCopy = new int[bufferTextCompact.size()];
        for (int i = 0; i < bufferCopy.length; i++) {
            bufferCopy[i] = bufferTextCompact.get(i);
        }
        // skip first value this is transfer string length specified
        final int pStart = 0;
        // The first codeword only seeds the remaining count here; ResetStep reloads it and moves
        // to index 1 before any data is read.
        final int cutPos = bufferCopy[pStart];
        final int tStart = 0;
        runStateMachine(bufferCopy, tStart, cutPos);

        // prepare effective result
        String result = "";
        // Each stored int becomes one char; ECI-decoded text from rawBytes is appended after all
        // plain characters, not interleaved in codeword order.
        if (decodedChars != null && decodedChars.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < decodedChars.size(); i++) {
                sb.append((char) ((Integer) decodedChars.get(i)).intValue());
            }
            result += sb.toString();
        }

        if (rawBytes != null && rawBytes.size() > 0) {
            result += EciDecoder.decode(macroSegmentIndex, rawBytes.toByteArray());
        }
        return result;
    }

    /**
     * Runs steps until the state is -1, remaining drops below 0, or state 8 is reached. pos,
     * remaining and the active list are wrapped in one-element arrays as in/out arguments, and
     * their new values are copied back before the next step.
     */
    protected void runStateMachine(int[] bufferPdf417, int startPos, int startRemain) {
        int pos = startPos;
        int remaining = startRemain;
        // Steps write into this buffer; after an ECI it is switched to rawBytes.
        IntList buffer = decodedChars; //results buffer

        // decode data from first element
        while (remaining >= 0 && currentState != -1) {
            SegmentDecoder st = handlers.getHandler(currentState);
            if (st != null) {
                // Records the last state that had a step, so the state-9 branch can resume it
                // after the ECI.
                previousState = currentState;
                int[] posArray = new int[]{pos};
                int[] remainingArray = new int[]{remaining};
                IntList[] decodedCharsArray = new IntList[]{buffer};

                currentState = st.decode(bufferPdf417, /* ref */ posArray,/* ref */ remainingArray, /* ref */ decodedCharsArray, currentState);
                pos = posArray[0];
                remaining = remainingArray[0];
                // Whichever list was active is replaced by the returned one, so decodedChars or
                // rawBytes keeps pointing at the list the step actually wrote to.
                if (buffer == rawBytes) {
                    rawBytes = decodedCharsArray[0];
                } else {
                    decodedChars = decodedCharsArray[0];
                }
                buffer = decodedCharsArray[0];
                // NumericDecoder fills segmentIndex and fileName, MacroStep exposes its shared
                // MacroInfo, and IncrementStep marks the file complete.
                if (st instanceof NumericDecoder) {
                    final NumericDecoder nst = (NumericDecoder) st;
                    segmentIndex = nst.numericValue;
                    fileName = nst.text;
                }
                if (st instanceof MacroStep) {
                    setMacroInfo(((MacroStep) st).info);
                }
                if (st instanceof IncrementStep) {
                    complete = true;
                }
            } else if (currentState == 9) {
                int[] posArray = new int[]{pos};
                int[] remainingArray = new int[]{remaining};
                macroSegmentIndex = readEci(bufferPdf417, posArray, remainingArray);
                // continue after the ECI codewords
                pos = posArray[0];
                remaining = remainingArray[0];
                currentState = previousState;
                buffer = rawBytes;
            } else if (currentState == 8) {
                break;
            }
        }
    }

    /**
     * Returns the ECI number at idx and moves idx and remaining past its codewords; for any other
     * codeword it returns 0 and moves nothing.
     */
    public static int readEci(int[] bufferPdf417, int[] idx, int[] remaining) {
        int eci = 0;
        switch (bufferPdf417[idx[0]]) {
            // E.g. 925, 3 gives 3 + 810900 = 810903.
            case ECI_CHARSET:
                // one codeword, offset by 810900
                eci = bufferPdf417[idx[0] + 1] + 810900;
                idx[0] += 2;
                remaining[0] -= 2;
                break;
            // E.g. 926, 0, 5 gives (0+1)*900 + 5 = 905.
            case ECI_GENERAL:
                // two codewords following the ECI codeword
                eci = (bufferPdf417[idx[0] + 1] + 1) * 900 + bufferPdf417[idx[0] + 2];
                idx[0] += 3;
                remaining[0] -= 3;
                break;
            case ECI_SINGLE:
                // the single codeword following the ECI codeword
                eci = bufferPdf417[idx[0] + 1];
                idx[0] += 2;
                remaining[0] -= 2;
                break;
            default:
                break;
        }
        return eci;
    }

    /**
     * Looks at the codeword at idx and stores the next state in nextTask. Returns true on
     * exhausted input (state -1), on a mode, ECI or macro codeword, or on another codeword above
     * 899, which is skipped and keeps the state passed in as endOfText. Returns false without
     * moving idx on a data codeword up to 899. endOfText is only a local copy, so the result
     * travels only through nextTask.
     */
    static boolean readModeCode(int[] bufferPdf417, int[] idx, int[] remaining, int endOfText, int[] nextTask) {
        // true for codewords that switch the mode, false for data codewords
        boolean cutShort = true;
        if (idx[0] >= bufferPdf417.length || remaining[0] < 1) {
            nextTask[0] = -1; // no further tasks
            // Even past the end, idx and remaining still move on; with state -1 the state
            // machine's loop then ends.
            idx[0]++;
            remaining[0]--;
            return cutShort;
        }
        switch (bufferPdf417[idx[0]]) {
            case TEXT_LATCH:
                idx[0]++;
                remaining[0]--;
                endOfText = 1;
                break;
            case LATCH_TO_BYTE:
            case BYTE_SHIFT_924:
                idx[0]++;
                remaining[0]--;
                endOfText = 2;
                break;
            case NUMERIC_LATCH:
                idx[0]++;
                remaining[0]--;
                endOfText = 4;
                break;
            case TEXT_SHIFT:
                idx[0]++;
                remaining[0]--;
                // inside text compaction the shifted codeword is decoded by the caller
                if (endOfText == 1) {
                    cutShort = false;
                }
                endOfText = 3;
                break;

            // ECI codewords are left in place so the state-9 branch in runStateMachine can read
            // them with readEci.
            case ECI_CHARSET:
            case ECI_GENERAL:
            case ECI_SINGLE:
                endOfText = 9;
                break;
            case MACRO_BEGIN:
                idx[0]++;
                remaining[0]--;
                endOfText = 8;
                break;
            case MACRO_OPTIONAL_FIELDS:
                idx[0]++;
                remaining[0]--;
                endOfText = 6;
                break;
            case MACRO_CONTROL_BLOCK:
                idx[0]++;
                remaining[0]--;
                endOfText = 5;
                break;
            case MACRO_END:
                endOfText = 7;
                idx[0]++;
                remaining[0]--;
                break;
            default:
                if (bufferPdf417[idx[0]] > 899) {
                    idx[0]++;
                    remaining[0]--;
                } else {
                    cutShort = false;
                }
                break;
        }
        nextTask[0] = endOfText;
        return cutShort;
    }
}
