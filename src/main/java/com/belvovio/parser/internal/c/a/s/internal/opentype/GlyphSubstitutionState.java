/*
 * Collects substituted glyph characters into an output buffer and keeps, for each output position,
 * the source index and the low 32 bits of a flag value. applySubstitution, markGlyph and ligature
 * only record candidate characters in slots chosen by bits 0x300000 of the glyph value. The flush
 * methods then append any non-empty slot through appendOutput, so the order in which callers flush
 * sets the output order. reset clears the slots but leaves the buffer, outIndex and both lists as
 * they are.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.dotnet.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;

public class GlyphSubstitutionState {
    /**
     * Next output position; appendOutput is the only place that advances it.
     */
    private int outIndex;
    private final TextBuilder2 buffer;
    /**
     * The '\0' character marks an empty slot throughout, so a glyph char of '\0' can never be
     * flushed.
     */
    private char pendingChar;
    private int pendingIndex;
    private char pendingChar2;
    private int pendingIndex2;
    private char pendingChar1;
    private int pendingIndex1;
    private char pendingChar0;
    private int pendingIndex0;
    private char pendingCharAlt;
    private int pendingIndexAlt;
    /**
     * Flags from the last applySubstitution call, used by every pending flush.
     */
    private long currentFlags;
    /**
     * -1 until flushPending writes, then the output position of the slot for bits 0x300000.
     */
    private int lastOutIndex;
    private BulletFormatData listener;
    private char markChar1;
    private char markChar;
    private int markIndex;
    private long markFlags;
    private char ligatureChar;
    private char ligatureChar2;
    private int ligatureIndex;
    private long ligatureFlags;
    private final List<Long> outputLongs;
    private final List<Integer> outputIndices;

    public GlyphSubstitutionState(BulletFormatData listener, int inLength) {
        buffer = new TextBuilder2();
        outputLongs = new List<Long>();
        outputIndices = new List<Integer>();

        this.listener = listener;
        this.outIndex = 0;
        this.pendingChar = '\0';
        this.pendingIndex = 0;
        this.pendingChar2 = '\0';
        this.pendingIndex2 = 0;
        this.pendingChar1 = '\0';
        this.pendingIndex1 = 0;
        this.pendingChar0 = '\0';
        this.pendingIndex0 = 0;
        this.pendingCharAlt = '\0';
        this.pendingIndexAlt = 0;
        this.currentFlags = 0;
        this.lastOutIndex = -1;
        this.markIndex = 0;
        this.markFlags = 0;
        this.ligatureChar = '\0';
        this.ligatureChar2 = '\0';
        this.ligatureIndex = 0;
        this.ligatureFlags = 0;
        // Pre-sizes both lists to the input length, with -1 as the unmapped source index.
        for (int idx = 0; idx < inLength; idx++) {
            outputIndices.addItem(-1);
            outputLongs.addItem(ObjectCasts.toInt64Clamped(0, 9));
        }
    }

    private void setOutputIndex(int outIndexParam, int sourceIndexValue) {
        if (outIndexParam < 0) {
            throw new ArgumentOutOfRangeException(StringHelper.format("parameter outIndexParam = {0} must be greater than 0", outIndexParam));
        }

        // Grows the list with -1 entries up to the target. For example, with size 3 and target 5,
        // three entries are added, giving size 6 before slot 5 is set.
        if (outIndexParam > outputIndices.size() - 1) {
            int difference = outIndexParam + 1 - outputIndices.size();
            for (int idx = 0; idx < difference; idx++) {
                outputIndices.addItem(-1);
            }
        }

        outputIndices.set_Item(outIndexParam, sourceIndexValue);
    }

    private void setOutputLong(int outIndexParam, long sourceLongValue) {
        if (outIndexParam < 0) {
            throw new ArgumentOutOfRangeException(StringHelper.format("parameter outIndexParam = {0} must be greater than 0", outIndexParam));
        }

        // Same growth rule as setOutputIndex, padding with the default long value.
        if (outIndexParam > outputLongs.size() - 1) {
            int difference = outIndexParam + 1 - outputLongs.size();
            for (int idx = 0; idx < difference; idx++) {
                outputLongs.addItem(ObjectCasts.toInt64Clamped(0, 9));
            }
        }

        outputLongs.set_Item(outIndexParam, ObjectCasts.toInt64Clamped(sourceLongValue, 10));
    }

    private void setPending(char g, int i, long p) {
        // The bit-26 test takes precedence, so such glyphs go to the alt slot whatever their
        // 0x300000 bits are.
        if (CharGlyphMap.hasBit26(p)) {
            pendingCharAlt = g;
            pendingIndexAlt = i;
        } else {
            // Bits 0x300000 give four slots: 0, 0x100000, 0x200000 and 0x300000. A later call with
            // the same bits overwrites the earlier char and index.
            switch ((int) (p & 0x300000)) {
                case 0:
                    pendingChar0 = g;
                    pendingIndex0 = i;
                    break;
                case 0x100000:
                    pendingChar1 = g;
                    pendingIndex1 = i;
                    break;
                case 0x200000:
                    pendingChar2 = g;
                    pendingIndex2 = i;
                    break;
                case 0x300000:
                    pendingChar = g;
                    pendingIndex = i;
                    break;
            }
        }
    }

    public final void reset() {
        pendingCharAlt = '\0';
        pendingChar0 = '\0';
        pendingChar1 = '\0';
        pendingChar2 = '\0';
        pendingChar = '\0';
        // Resetting lastOutIndex keeps flushSubstitution from reporting a position left over from
        // the previous cluster.
        lastOutIndex = -1;
        markChar = '\0';
        markChar1 = '\0';
        ligatureChar2 = '\0';
        ligatureChar = '\0';
    }

    public final boolean applySubstitution(CharGlyphMap map, char ch, int index, long prev) {
        long gs = map.getGlyphValue(ch);
        currentFlags = prev;
        // Returns false and records nothing unless CharGlyphMap.isType8To11 accepts the glyph
        // value, but currentFlags is updated in either case.
        if (CharGlyphMap.isType8To11(gs)) {
            if (CharGlyphMap.hasSubtableIndex(gs)) {
                long[] sub = map.getSubtable(gs);
                // Reads up to three alternates and stops at the first entry whose low 32 bits are
                // zero. Each alternate is placed in the slot given by its own glyph value, and all
                // of them share the same source index.
                for (int idx = 0; idx < 3; idx++) {
                    long gl = sub[idx];
                    if ((gl & 0xFFFFFFFFL) == 0) break;
                    char alternate = (char) gl;
                    gs = map.getGlyphValue(alternate);
                    setPending(alternate, index, gs);
                }
            } else {
                setPending(ch, index, gs);
            }

            return true;
        }
        return false;
    }

    public final void markGlyph(CharGlyphMap map, char ch, int index, long flags) {
        long gs = map.getGlyphValue(ch);
        // Index and flags are stored even when no mark char is taken, and the next flushMark or
        // flushMark1 uses them.
        markIndex = index;
        markFlags = flags;
        if (CharGlyphMap.isType1(gs)) {
            // Only bits 0 and 0x100000 are kept; other values leave both mark slots as they were.
            switch ((int) (gs & 0x300000)) {
                case 0:
                    markChar = ch;
                    break;
                case 0x100000:
                    markChar1 = ch;
                    break;
            }
        }
    }

    public final void ligature(CharGlyphMap map, char ch, int index, long prev) {
        long gs = map.getGlyphValue(ch);
        // As with marks, index and flags are updated before the type check.
        ligatureIndex = index;
        ligatureFlags = prev;
        if (CharGlyphMap.isType2(gs)) {
            // Ligatures use the 0x100000 and 0x200000 slots; bits 0 and 0x300000 are ignored.
            switch ((int) (gs & 0x300000)) {
                case 0x100000:
                    ligatureChar = ch;
                    break;
                case 0x200000:
                    ligatureChar2 = ch;
                    break;
            }
        }
    }

    public final void flushSubstitution() {
        // Reports outIndex and the saved position only after flushPending has appended since the
        // last reset.
        if (listener != null && lastOutIndex >= 0) {
            listener.setValue(outIndex, lastOutIndex);
        }
    }

    public final void flushPending() {
        if (pendingChar != 0) {
            // Saved before appendOutput increments outIndex, so it holds the position of this char
            // itself.
            lastOutIndex = outIndex;
            appendOutput(pendingChar, pendingIndex, currentFlags);
        }
    }

    public final void flushPending2() {
        if (pendingChar2 != 0) {
            appendOutput(pendingChar2, pendingIndex2, currentFlags);
        }
    }

    public final void flushPending1() {
        if (pendingChar1 != 0) {
            appendOutput(pendingChar1, pendingIndex1, currentFlags);
        }
    }

    public final void flushPending0() {
        if (pendingChar0 != 0) {
            appendOutput(pendingChar0, pendingIndex0, currentFlags);
        }
    }

    public final void flushPendingAlt() {
        if (pendingCharAlt != 0) {
            appendOutput(pendingCharAlt, pendingIndexAlt, currentFlags);
        }
    }

    public final void flushMark1() {
        if (markChar1 != 0) {
            appendOutput(markChar1, markIndex, markFlags);
        }
    }

    public final void flushMark() {
        if (markChar != 0) {
            appendOutput(markChar, markIndex, markFlags);
        }
    }

    public final void flushLigature() {
        if (ligatureChar != 0) {
            appendOutput(ligatureChar, ligatureIndex, ligatureFlags);
        }
    }

    public final void flushLigature2() {
        if (ligatureChar2 != 0) {
            appendOutput(ligatureChar2, ligatureIndex, ligatureFlags);
        }
    }

    public final void appendOutput(char ch, int index, long flags) {
        buffer.append(ch);
        setOutputIndex(outIndex, index);
        // Keeps only the low 32 bits, so a negative flag value is stored as a non-negative long.
        setOutputLong(outIndex, flags & 0xFFFFFFFFL);
        outIndex++;
    }

    public final List<Long> getOutputLongs() {
        return outputLongs;
    }


    public final List<Integer> getOutputIndices() {
        return outputIndices;
    }

    /**
     * Returns the text collected so far.
     *
     * @return The collected text.
     */
    public final String toText() {
        return buffer.toString();
    }
}
