/*
 * Turns a list of codeword values into error-corrected codewords, and turns decoded data codewords
 * into a filled-in Pdf417Result. reduceSequence maps a level to a preset size and picks a Reducer
 * call from the correction mode. Its output can then go to buildResult, which runs a Pdf417Decoder
 * and copies the decoder's segment and macro details into the result. The two static methods share
 * no state, so callers may use either one alone.
 */
package com.belvovio.parser.internal.c.a.b.internal.recognition;

import com.belvovio.parser.internal.embedded.engine.barcode.internal.core.DecodeStrategy;
import com.belvovio.parser.internal.embedded.engine.barcode.internal.correction.Reducer;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Quadrangle;
import com.belvovio.parser.internal.c.a.b.internal.pdf4172.Pdf417Decoder;
import com.belvovio.parser.internal.resolution.Pdf417Result;
import com.belvovio.parser.internal.c.a.b.internal.recognition.CodeTables;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Error-corrects codeword sequences and builds decoding results from them.
 */

public class Decoder2 {

    /// <summary>
    /// Error correction modes
    /// </summary>
    public static final class CorrectionMode extends DecodeStrategy {
        /// <summary>No error correction</summary>
        public final static int None = 0;
        /// <summary>Fast error correction</summary>
        public final static int Fast = 1;
        /// <summary>Syndrome recheck error correction</summary>
        public final static int SyndromeRecheck = 2;

        static {
            // Registers the three mode names and their numeric values with DecodeStrategy when the
            // class is first loaded, so they can be looked up by name; the private constructor
            // leaves the class as a holder of int constants only.
            com.belvovio.parser.internal.embedded.engine.barcode.internal.core.DecodeStrategy.register(new com.belvovio.parser.internal.embedded.engine.barcode.internal.core.DecodeStrategy.EnumEntry(Decoder2.CorrectionMode.class, Integer.class) {
                {
                    addConstant("None", 0L);
                    addConstant("Fast", 1L);
                    addConstant("SyndromeRecheck", 2L);
                }
            });
        }

        private CorrectionMode() {
            super();
        }
    }

    /**
     * Preset sizes indexed by level: level n gives 2^(n+1), so levels 0 to 8 give 2 to 512.
     */
    static protected final int[] s_presetSizes = new int[] { 2, 4, 8, 16, 32, 64, 128, 256, 512 };

    static public List<Integer> reduceSequence(List<Integer> source, int level, int mode) {
        // A level outside 0 to 8, a null source or an empty source returns null rather than
        // throwing.
        if (level < 0 || level >= s_presetSizes.length)
            return null;
        if (null == source)
            return null;
        else if (source.size() <= 0)
            return null;
        Reducer r = new Reducer(CodeTables.pdf417());
        int[] items = new int[source.size()];
        for (int i = 0; i < source.size(); ++i)
            items[i] = source.get(i).intValue();
        int[] result = Arrays.copyOf(items, items.length);
        // None returns the unboxed input unchanged. For SyndromeRecheck, levels 0 and 1 pass
        // size-2 (0 or 2) as the first argument, and higher levels pass the size twice; for
        // example, level 3 calls reduce(items, 16, 16). Any mode value not listed falls back to
        // reduce(items, size-2, size), so level 3 would give reduce(items, 14, 16).
        if (mode == CorrectionMode.None)
            result = items;
        else if (mode == CorrectionMode.SyndromeRecheck) {
            switch (level) {
                case 0:
                case 1:
                    result = r.reduce(items, s_presetSizes[level] - 2, s_presetSizes[level]);
                    break;
                default:
                    result = r.reduce(items, s_presetSizes[level], s_presetSizes[level]);
                    break;
            }
        }
        else if (mode == CorrectionMode.Fast)
            result = r.reduceFast(items, s_presetSizes[level]);
        else
            result = r.reduce(items, s_presetSizes[level] - 2, s_presetSizes[level]);
        // A null from the Reducer is passed on as null; otherwise the corrected values are boxed
        // into a new list.
        if (result == null)
            return null;
        return Arrays.stream(result).boxed().collect(Collectors.toList());
    }

    /**
     * Any exception from the decoder reaches the caller, and no result is returned. The decoded
     * string is stored as fileId. isFirst takes its value from decoder.isComplete(), and isLast is
     * copied from the argument.
     */
    static public Pdf417Result buildResult(List<Integer> dataCodewords, Quadrangle location, boolean isLast) {
        Pdf417Result result = new Pdf417Result();
        Pdf417Decoder decoder = new Pdf417Decoder();
        String packetString = null;
        try {
            packetString = decoder.decode(dataCodewords);
        } catch (java.lang.Exception e) {
            throw e;
        }
        result.region = location;
        result.fileId = packetString;
        result.segmentIndex = decoder.getSegmentIndex();
        result.fileName = decoder.getFileName();
        result.isFirst = decoder.isComplete();
        // Segment count, comment, timestamp, sender, receiver and file index and count are set
        // only when the decoder reports macro information; otherwise they keep the defaults of
        // Pdf417Result.
        if (decoder.getMacroInfo() != null) {
            result.segmentCount = decoder.getMacroInfo().getSegmentCount();
            result.comment = decoder.getMacroInfo().getComment();
            result.timestamp = decoder.getMacroInfo().getTimestamp();
            result.sender = decoder.getMacroInfo().getSender();
            result.receiver = decoder.getMacroInfo().getReceiver();
            result.fileIndex = decoder.getMacroInfo().getFileIndex();
            result.fileCount = decoder.getMacroInfo().getFileCount();
        }
        result.isLast = isLast;

        return result;
    }
}
