/*
 * Splits Devanagari or Telugu text into syllables and rewrites each one into a
 * GlyphSubstitutionState, tagging every emitted character with a feature mask. segment picks a
 * CharGlyphMap by script code, and findSyllableEnd runs the syllableStates machine over character
 * categories to find where each syllable ends. segmentText then picks an emission pattern from the
 * first character's category: a plain copy, a dotted-circle base, or a base search that reorders
 * characters around the base. Bit flags in the map's defaultValue decide where markers and joiners
 * go. The state is reset for each syllable, and its accumulated output becomes the SegmentResult.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 * Holds no instance fields: every table is static, and each segment call builds its own state.
 */
public class IndicSegmenter {
    // Character categories of the block starting at U+0900
    private static final long[] devanagariCategories = {0L, 1048577L, 1048577L, 1L, 3L, 3L, 3L, 3L, 3L, 3L, 3L, 3L, 3L, 3L, 3L, 3L, 3L,
            3L, 3L, 3L, 3L, 2147483653L, 2147483653L, 2147483653L, 2147483653L, 2147483653L, 2147483653L, 2147483653L,
            2147483653L, 2147483653L, 2147483653L, 2147483653L, 2147483653L, 2147483653L, 2147483653L, 2147483653L,
            2147483653L, 2147483653L, 2147483653L, 2147483653L, 2147483653L, 2147483654L, 2147483653L, 2147483653L,
            2147483653L, 2147483653L, 2147483653L, 2147483653L, 4026531845L, 2147483654L, 2147483653L, 2147483653L,
            2147483654L, 2147483653L, 2147483653L, 2147483653L, 2147483653L, 2147483653L, 0L, 0L, 7L, 0L, 8L, 3145736L,
            8L, 2097160L, 2097160L, 2097160L, 2097160L, 1048584L, 1048584L, 1048584L, 1048584L, 8L, 8L, 8L, 8L, 12L, 0L,
            0L, 0L, 1048578L, 2097154L, 1048578L, 1048578L, 0L, 0L, 0L, 2147483654L, 2147483654L, 2147483654L,
            2147483654L, 2147483654L, 2147483654L, 2147483654L, 2147483654L, 3L, 3L, 2097160L, 2097160L, 0L, 0L, 0L, 0L,
            0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L};
    // Character categories of the block starting at U+0C00
    private static final long[] teluguCategories = {0L, 1L, 1L, 1L, 0L, 3L, 3L, 3L, 3L, 3L, 3L, 3L, 3L, 0L, 3L, 3L, 3L, 0L, 3L, 3L,
            3L, 2415919109L, 2415919109L, 2415919109L, 2415919109L, 2415919109L, 2415919109L, 2415919109L, 2415919109L,
            2415919109L, 2415919109L, 2415919109L, 2415919109L, 2415919109L, 2415919109L, 2415919109L, 2415919109L,
            2415919109L, 2415919109L, 2415919109L, 2415919109L, 0L, 2415919109L, 2415919109L, 2415919109L, 2415919109L,
            2415919109L, 2415919109L, 2415919109L, 2147483653L, 2415919109L, 2415919109L, 0L, 2415919109L, 2415919109L,
            2415919109L, 2415919109L, 2415919109L, 0L, 0L, 0L, 0L, 1048584L, 1048584L, 1048584L, 8L, 8L, 8L, 8L, 0L,
            1048585L, 1048584L, 65544L, 0L, 1048584L, 1048584L, 1048584L, 12L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 1048584L,
            67108874L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 3L, 3L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L,
            0L};
    /**
     * The static block fills row 0 only after teluguMap's constructor, which runs earlier in
     * textual order, has received this array.
     */
    private static long[][] teluguVowelParts = new long[1][];
    /**
     * 2304 is 0x0900 and 3072 below is 0x0C00, matching the blocks of the category tables. The
     * defaultValue 536903679 is 0x20007FFF: bit 29 is set, bits 28, 30 and 31 are clear, and the
     * low 16 bits are 32767.
     */
    private static final CharGlyphMap devanagariMap = new CharGlyphMap(2304L, 2, 536903679L, devanagariCategories, (long[][]) null);
    /**
     * The defaultValue 2147483651 is 0x80000003: bit 31 is set, bits 28 to 30 are clear, and the
     * low 16 bits are 3, so the base search lets at most three bit-31 characters through.
     */
    private static final CharGlyphMap teluguMap = new CharGlyphMap(3072L, 3, 2147483651L, teluguCategories, teluguVowelParts);
    private static final long nuktTag = ObjectCasts.toInt64Clamped(1853188980L, 12);
    private static final long akhnTag = ObjectCasts.toInt64Clamped(1634429038L, 12);
    private static final long rphfTag = ObjectCasts.toInt64Clamped(1919969382L, 12);
    private static final long blwfTag = ObjectCasts.toInt64Clamped(1651275622L, 12);
    private static final long halfTag = ObjectCasts.toInt64Clamped(1751215206L, 12);
    private static final long pstfTag = ObjectCasts.toInt64Clamped(1886614630L, 12);
    private static final long vatuTag = ObjectCasts.toInt64Clamped(1986098293L, 12);
    private static final long presTag = ObjectCasts.toInt64Clamped(1886545267L, 12);
    private static final long blwsTag = ObjectCasts.toInt64Clamped(1651275635L, 12);
    private static final long abvsTag = ObjectCasts.toInt64Clamped(1633842803L, 12);
    private static final long pstsTag = ObjectCasts.toInt64Clamped(1886614643L, 12);
    private static final long halnTag = ObjectCasts.toInt64Clamped(1751215214L, 12);
    private static final long blwmTag = ObjectCasts.toInt64Clamped(1651275629L, 12);
    private static final long abvmTag = ObjectCasts.toInt64Clamped(1633842797L, 12);
    private static final long distTag = ObjectCasts.toInt64Clamped(1684632436L, 12);
    /**
     * Both tag arrays hold the same fifteen tags followed by 0; alternateFeatureTags moves
     * rphfTag, blwfTag, halfTag and pstfTag ahead of nuktTag and akhnTag.
     */
    private static final long[] featureTags = {nuktTag, akhnTag, rphfTag, blwfTag, halfTag, pstfTag, vatuTag, presTag, blwsTag, abvsTag, pstsTag, halnTag, blwmTag, abvmTag, distTag, 0};
    /**
     * The masks are 0xC000, 0xC004, 0xC00C, 0xC01C and 0xC03C. Each adds one bit to the one
     * before, so every mask contains all earlier ones. Mask n in the comments below means
     * featureMasks[n]: 1 is the default, 4 marks the base, 3 the post-base run, 2 the first
     * pre-base character and 0 the leading pair.
     */
    private static final long[] featureMasks = {49152, 49156, 49164, 49180, 49212};
    private static final long[] alternateFeatureTags = {rphfTag, blwfTag, halfTag, pstfTag, nuktTag, akhnTag, vatuTag, presTag, blwsTag, abvsTag, pstsTag, halnTag, blwmTag, abvmTag, distTag, 0};
    // Syllable recognition state machine: row is the state, column the character category
    private static final int[][] syllableStates = {new int[]{1, 1, 1, 5, 8, 3, 2, 1, 5, 9, 5, 1, 1, 1}, new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1}, new int[]{-1, 6, 1, -1, -1, -1, -1, -1, 5, 9, 5, 5, 4, -1}, new int[]{-1, 6, 1, -1, -1, -1, -1, 2, 5, 9, 5, 5, 4, -1}, new int[]{-1, -1, -1, -1, -1, 3, 2, -1, -1, -1, -1, -1, -1, 7}, new int[]{-1, 6, 1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1}, new int[]{-1, -1, 1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1}, new int[]{-1, -1, -1, -1, -1, 3, 2, -1, -1, -1, -1, -1, -1, -1}, new int[]{-1, 6, 1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 4, -1}, new int[]{-1, 6, 1, -1, -1, -1, -1, -1, -1, -1, 10, 5, -1, -1}, new int[]{-1, 6, 1, -1, -1, -1, -1, -1, -1, -1, -1, 5, -1, -1}};

    static {
        teluguVowelParts[0] = new long[]{3142, 3158, 0};
    }

    /**
     * Returns the index of the first character whose transition yields -1, or end; that character
     * isn't consumed and starts the next syllable. Row 0 never rejects, so the result is greater
     * than start whenever start < end, which keeps the segmentText loop moving forward.
     */
    private int findSyllableEnd(CharGlyphMap glyphMap, String text, int start, int end) {
        int position = start;
        int state = 0;
        // The low 16 bits of the character's glyph value give its category and pick the column.
        while (position < end && (state = syllableStates[state][(int) (glyphMap.getGlyphValue(text.charAt(position)) & 65535 & 4294967295L)]) >= 0) {
            position++;
        }
        return position;
    }

    /**
     * Each append passes the character's source index along with its mask, because output order
     * can differ from text order.
     */
    private SegmentResult segmentText(String text, int scriptCode) {
        ReorderBuffer reorderBuffer = null;
        CharGlyphMap glyphMap = getCharGlyphMap(scriptCode);
        int length = text.length();
        // With bit 28 of defaultValue set, the state gets a ReorderBuffer sized to the text;
        // otherwise it gets null.
        if ((glyphMap.defaultValue & 0x10000000L & 4294967295L) != 0) {
            reorderBuffer = new ReorderBuffer(length);
        }
        GlyphSubstitutionState state = new GlyphSubstitutionState(reorderBuffer, length);
        int syllableEnd;
        // start jumps straight to the previous syllable's end, so syllables cover the text with no
        // gaps or overlap.
        for (int start = 0; start < length; start = syllableEnd) {
            syllableEnd = findSyllableEnd(glyphMap, text, start, length);
            int end = syllableEnd;
            state.reset();
            // Trailing characters are peeled off and appended first with mask 1: a type-2
            // character in last place, then a type-1 character in the new last place. end shrinks
            // by one per peel, so the base search below doesn't see them.
            if (glyphMap.isType2Glyph(text.charAt(end - 1))) {
                end--;
                state.appendType2(glyphMap, text.charAt(end), end, ObjectCasts.toInt64Clamped(Long.valueOf(featureMasks[1]), 10));
            }
            if (glyphMap.isType1Glyph(text.charAt(end - 1))) {
                end--;
                state.appendType1(glyphMap, text.charAt(end), end, ObjectCasts.toInt64Clamped(Long.valueOf(featureMasks[1]), 10));
            }
            // attachPos walks back from the last unpeeled character while isAttachable holds,
            // never past start; it is used only when there are post-base characters.
            int attachPos = end - 1;
            while (state.isAttachable(glyphMap, text.charAt(attachPos), attachPos, ObjectCasts.toInt64Clamped(Long.valueOf(featureMasks[1]), 10)) && attachPos != start) {
                attachPos--;
            }
            switch ((int) (glyphMap.getGlyphValue(text.charAt(start)) & 65535 & 4294967295L)) {
                // Copies the whole syllable with mask 1. The loop runs to syllableEnd, not end, so
                // the characters peeled off above are included again.
                case 0:
                case 3:
                case 13:
                    for (int k = start; k < syllableEnd; k++) {
                        state.append(text.charAt(k), k, ObjectCasts.toInt64Clamped(Long.valueOf(featureMasks[1]), 10));
                    }
                    break;
                // Only the dotted circle is appended in this branch; apart from the peeled
                // trailing characters, the syllable's own characters produce no output here.
                case 1:
                case 2:
                case 8:
                case 9:
                case 10:
                case 11:
                    state.flushPending();
                    // Dotted circle stands in for the missing base
                    state.append('\u25cc', start, ObjectCasts.toInt64Clamped(Long.valueOf(featureMasks[1]), 10));
                    state.beginCluster();
                    state.beginMark();
                    state.endMark();
                    // Bit 31 writes the marker before the joiner, and bit 30 places the joiner
                    // before the base. With neither bit set, as in devanagariMap, or with only bit
                    // 31, as in teluguMap, the result comes out as marker, base, joiner.
                    if ((glyphMap.defaultValue & 0x80000000L & 4294967295L) != 0) {
                        state.writeMarker();
                    }
                    if ((glyphMap.defaultValue & 1073741824) != 0) {
                        state.beginJoiner();
                        state.endJoiner();
                    }
                    if ((glyphMap.defaultValue & 0x80000000L & 4294967295L) == 0) {
                        state.writeMarker();
                    }
                    state.writeBase();
                    if ((glyphMap.defaultValue & 1073741824) == 0) {
                        state.beginJoiner();
                        state.endJoiner();
                    }
                    state.endCluster();
                    break;
                case 4:
                case 5:
                case 6: {
                    // consonantStart skips a leading pair, lastConsonant is the last bit-31
                    // character, and base is then searched backwards between the two.
                    long syllableLength = end - start & 4294967295L;
                    int lastConsonant = end - 1;
                    int consonantStart = start;
                    // A leading bit-30 character followed by a type-12 character is skipped when
                    // the syllable has more than two characters. If defaultValue has bit 29 and a
                    // U+200D (8205) follows the pair, that is skipped too when the syllable is
                    // longer than three characters; with exactly three, the skip is undone and
                    // consonantStart returns to start.
                    if ((syllableLength & 4294967295L) > 2 && glyphMap.hasBit30Glyph(text.charAt(start)) && glyphMap.isType12Glyph(text.charAt(start + 1))) {
                        consonantStart += 2;
                        if ((glyphMap.defaultValue & 536870912) != 0 && text.charAt(consonantStart) == 8205) {
                            if ((syllableLength & 4294967295L) > 3) {
                                consonantStart++;
                            } else {
                                consonantStart -= 2;
                            }
                        }
                    }
                    // lastConsonant never moves below consonantStart; if no bit-31 character lies
                    // above consonantStart, it stops at consonantStart.
                    while (lastConsonant > consonantStart && !glyphMap.hasBit31Glyph(text.charAt(lastConsonant))) {
                        lastConsonant--;
                    }
                    int base = lastConsonant;
                    // reorderPos starts just past lastConsonant, is clamped to the last index of
                    // the text, and moves one further over a type-7 character with the same clamp.
                    int reorderPos = lastConsonant + 1;
                    if (reorderPos == length) {
                        reorderPos = length - 1;
                    }
                    // The low 16 bits of defaultValue cap how many bit-31 characters the search
                    // may step over: 3 for teluguMap, 32767 for devanagariMap.
                    int remaining = (int) (glyphMap.defaultValue & 65535);
                    boolean stopScan = false;
                    boolean seenBit28 = false;
                    if (glyphMap.isType7Glyph(text.charAt(reorderPos)) && ++reorderPos == length) {
                        reorderPos = length - 1;
                    }
                    // Walk back from the last consonant to find the base
                    while (base > consonantStart) {
                        long glyphValue = glyphMap.getGlyphValue(text.charAt(base));
                        if (CharGlyphMap.hasBit31(glyphValue)) {
                            // The search stops at a bit-31 character when the budget is spent,
                            // when the previous bit-31 character had bit 29, when the character
                            // before it isn't type 12, or when it has neither bit 27 nor bit 28;
                            // base stays on that character.
                            if (remaining == 0 || stopScan || base > consonantStart && !glyphMap.isType12Glyph(text.charAt(base - 1)) || !CharGlyphMap.hasBit27Or28(glyphValue)) {
                                break;
                            }
                            stopScan = CharGlyphMap.hasBit29(glyphValue);
                            // A bit-27 character pulls reorderPos back to itself, unless a bit-28
                            // character was already passed, in which case the search ends there.
                            if (CharGlyphMap.hasBit27(glyphValue)) {
                                if (seenBit28) {
                                    break;
                                }
                                reorderPos = base;
                            } else if (CharGlyphMap.hasBit28(glyphValue)) {
                                seenBit28 = true;
                            }
                            remaining--;
                        }
                        // Characters without bit 31 are stepped over without using up the budget.
                        base--;
                    }
                    state.flushPending();
                    // When the leading pair and the U+200D were all skipped, those three
                    // characters go out first with mask 2.
                    if (consonantStart == start + 3) {
                        state.append(text.charAt(start), start, ObjectCasts.toInt64Clamped(Long.valueOf(featureMasks[2]), 10));
                        state.append(text.charAt(start + 1), start + 1, ObjectCasts.toInt64Clamped(Long.valueOf(featureMasks[2]), 10));
                        state.append(text.charAt(start + 2), start + 2, ObjectCasts.toInt64Clamped(Long.valueOf(featureMasks[2]), 10));
                    }
                    boolean afterLinking = true;
                    // The first pre-base character gets mask 2 and the rest get mask 1. A bit-31
                    // character with bit 29 gets mask 4 when the most recent earlier bit-31
                    // character, if any, also had bit 29. A type-12 character followed by U+200C
                    // (8204) also gets mask 4, and k + 1 stays in range because k < base.
                    for (int k = consonantStart; k < base; k++) {
                        char ch = text.charAt(k);
                        long mask = ObjectCasts.toInt64Clamped(k == consonantStart ? featureMasks[2] : featureMasks[1], 10);
                        long glyphValue = glyphMap.getGlyphValue(ch);
                        if (CharGlyphMap.hasBit31(glyphValue)) {
                            if (CharGlyphMap.hasBit29(glyphValue) && afterLinking) {
                                mask = ObjectCasts.toInt64Clamped(featureMasks[4], 10);
                            }
                            afterLinking = CharGlyphMap.hasBit29(glyphValue);
                        } else if (CharGlyphMap.isType12(glyphValue) && text.charAt(k + 1) == 8204) {
                            mask = ObjectCasts.toInt64Clamped(featureMasks[4], 10);
                        }
                        state.append(ch, k, mask);
                    }
                    // baseEnd covers the base and a following type-7 character. Only when no
                    // post-base characters exist does it also cover a type-12 character and an
                    // optional U+200C. Example: base, type-12, U+200C gives base + 3, and without
                    // the U+200C it gives base + 2.
                    int baseEnd = base + 1;
                    if (baseEnd < end && glyphMap.isType7Glyph(text.charAt(baseEnd))) {
                        baseEnd++;
                    }
                    if (base == lastConsonant && baseEnd < end && glyphMap.isType12Glyph(text.charAt(baseEnd)) && ++baseEnd < end && text.charAt(baseEnd) == 8204) {
                        baseEnd++;
                    }
                    // Pending substitutions are flushed between the pre-base characters and the
                    // base run, which gets mask 4.
                    state.flushSubstitution();
                    for (int k = base; k < baseEnd; k++) {
                        state.append(text.charAt(k), k, ObjectCasts.toInt64Clamped(Long.valueOf(featureMasks[4]), 10));
                    }
                    // With bit 31, as in teluguMap, the cluster opens and the marker is written
                    // right after the base; otherwise both wait until after the post-base
                    // characters.
                    if ((glyphMap.defaultValue & 0x80000000L & 4294967295L) != 0) {
                        state.beginCluster();
                        state.beginMark();
                        state.endMark();
                        state.writeMarker();
                    }
                    // With post-base characters, those between baseEnd and reorderPos go out with
                    // mask 1. The character at baseEnd is held back and placed here when
                    // reorderPos lies past lastConsonant, or after the mask-3 run below otherwise.
                    if (base != lastConsonant) {
                        for (int k = baseEnd + 1; k < reorderPos; k++) {
                            state.append(text.charAt(k), k, ObjectCasts.toInt64Clamped(Long.valueOf(featureMasks[1]), 10));
                        }
                        if (reorderPos > lastConsonant) {
                            state.append(text.charAt(baseEnd), baseEnd, ObjectCasts.toInt64Clamped(Long.valueOf(featureMasks[1]), 10));
                        }
                    }
                    if ((glyphMap.defaultValue & 0x80000000L & 4294967295L) == 0) {
                        state.beginCluster();
                        state.beginMark();
                        state.endMark();
                    }
                    // Bit 30 puts the skipped leading pair, with mask 0, and the joiner before the
                    // base is written; without it they come after the base, at the end of the
                    // cluster.
                    if ((glyphMap.defaultValue & 1073741824) != 0) {
                        if (consonantStart == start + 2) {
                            state.append(text.charAt(start), start, ObjectCasts.toInt64Clamped(Long.valueOf(featureMasks[0]), 10));
                            state.append(text.charAt(start + 1), start + 1, ObjectCasts.toInt64Clamped(Long.valueOf(featureMasks[0]), 10));
                        }
                        state.beginJoiner();
                        state.endJoiner();
                    }
                    if (base != lastConsonant) {
                        // When reorderPos is at or before lastConsonant, the span up to
                        // lastConsonant gets mask 3 and the held character at baseEnd follows it.
                        if (reorderPos <= lastConsonant) {
                            for (int k = reorderPos; k <= lastConsonant; k++) {
                                state.append(text.charAt(k), k, ObjectCasts.toInt64Clamped(Long.valueOf(featureMasks[3]), 10));
                            }
                            state.append(text.charAt(baseEnd), baseEnd, ObjectCasts.toInt64Clamped(Long.valueOf(featureMasks[1]), 10));
                        }
                        // The character at attachPos is added with mask 4 only if it lies after
                        // lastConsonant and is type 12.
                        if (lastConsonant < attachPos && glyphMap.isType12Glyph(text.charAt(attachPos))) {
                            state.append(text.charAt(attachPos), attachPos, ObjectCasts.toInt64Clamped(Long.valueOf(featureMasks[4]), 10));
                        }
                    }
                    if ((glyphMap.defaultValue & 0x80000000L & 4294967295L) == 0) {
                        state.writeMarker();
                    }
                    state.writeBase();
                    if ((glyphMap.defaultValue & 1073741824) == 0) {
                        if (consonantStart == start + 2) {
                            state.append(text.charAt(start), start, ObjectCasts.toInt64Clamped(Long.valueOf(featureMasks[0]), 10));
                            state.append(text.charAt(start + 1), start + 1, ObjectCasts.toInt64Clamped(Long.valueOf(featureMasks[0]), 10));
                        }
                        state.beginJoiner();
                        state.endJoiner();
                    }
                    state.endCluster();
                    break;
                }
                // Only the dotted circle and the syllable's first character are emitted here, both
                // with mask 1.
                case 7:
                case 12:
                    state.append('\u25cc', start, ObjectCasts.toInt64Clamped(Long.valueOf(featureMasks[1]), 10));
                    state.append(text.charAt(start), start, ObjectCasts.toInt64Clamped(Long.valueOf(featureMasks[1]), 10));
                    break;
                default:
                    break;
            }
        }
        // The result takes the state's output accumulated across every syllable.
        return new SegmentResult(state.getOutputText(), state.getOutputLongs(), state.getOutputIndices());
    }

    /**
     * Script code 10 selects devanagariMap and 36 selects teluguMap; any other value throws a
     * LibraryException whose message formats the code as a ScriptCode through EnumHelper.
     */
    private CharGlyphMap getCharGlyphMap(int scriptCode) {
        switch (scriptCode) {
            case 10:
                return devanagariMap;
            case 36:
                return teluguMap;
            default:
                throw new LibraryException(StringHelper.format("Incorrect script code({0}) used", new Object[]{EnumHelper.format(ScriptCode.class, scriptCode)}));
        }
    }

    /**
     * An unsupported scriptCode throws before any text is read, and empty text skips the syllable
     * loop entirely.
     */
    public final SegmentResult segment(String text, int scriptCode) {
        return segmentText(text, scriptCode);
    }
}
