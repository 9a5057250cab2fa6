package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.office.slides.core.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.office.slides.core.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.office.slides.core.internal.text.TextUtils;
import com.belvovio.parser.internal.office.slides.core.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.office.slides.core.ms.System.CharHelper;
import com.belvovio.parser.internal.office.slides.core.ms.System.StringHelper;

/**
 * Helpers for text layout.
 */
class TextLayoutHelper {

    /**
     * Gets the current byte.
     *
     * @param startPosition The start position.
     * @param organizer     The string byte organizer.
     * @return byte.
     */
    public static byte currentByte(TextCursor2 startPosition, ByteSource organizer) {
        // The byte table is indexed by the run's start offset plus the cursor's index in that run,
        // so every cursor position maps to one byte.
        int offset = startPosition.getRun().getStartOffset() + startPosition.getIndexInRun();

        byte[] bidiBytes = organizer.getBytes();
        // A position past the end of the byte table reads as 0, so every bit test on it reports
        // unset instead of throwing.
        byte b0 = offset < bidiBytes.length ? bidiBytes[offset] : 0;
        return b0;
    }

    /**
     * Determines whether the specified start position is r to l.
     *
     * @param startPosition The start position.
     * @param organizer     The string byte organizer.
     * @return <c>true</c> if the specified start position is r to l; otherwise,
     * <c>false</c>.
     */
    public static boolean isBit0Set(TextCursor2 startPosition, ByteSource organizer) {
        return isBit0Set(currentByte(startPosition, organizer));
    }

    /**
     * Determines whether the specified b0 is r to l.
     *
     * @param b0 The b0.
     * @return <c>true</c> if the specified b0 is r to l; otherwise, <c>false</c>
     * .
     */
    public static boolean isBit0Set(byte b0) {
        // Only bit 0 is tested; the 0xff mask keeps a negative byte from changing the result.
        return (((byte) b0 & (byte) 0xff) & (byte) 0x01) != 0;
    }

    /**
     * Determines whether the specified start position is bit1 set.
     *
     * @param startPosition The start position.
     * @param organizer     The string byte organizer.
     * @return <c>true</c> if the specified start position is bit1 set; otherwise,
     * <c>false</c>.
     */
    public static boolean isBit1Set(TextCursor2 startPosition, ByteSource organizer) {
        return isBit1Set(currentByte(startPosition, organizer));
    }

    /**
     * Determines whether the specified b0 is bit1 set.
     *
     * @param b0 The b0.
     * @return <c>true</c> if the specified b0 is bit1 set; otherwise,
     * <c>false</c>.
     */
    public static boolean isBit1Set(byte b0) {
        // Only bit 1 (mask 0x02) is tested; the other bits of the byte are ignored.
        return (((byte) b0 & (byte) 0xff) & (byte) 0x02) != 0;
    }

    /**
     * Gets the class bits.
     *
     * @param startPosition The start position.
     * @param organizer     The string byte organizer.
     * @return byte.
     */
    public static byte getClassBits(TextCursor2 startPosition, ByteSource organizer) {
        // Takes bits 4 and 5 of the current byte, giving a value from 0 to 3; for example 0x35
        // gives 3 and 0x10 gives 1.
        return (byte) ((((currentByte(startPosition, organizer) & (byte) 0xff) >> 4) & (byte) 0x03));
    }

    /**
     * Reads the text between the specified start and end positions.
     *
     * @param startPosition The start position.
     * @param endPosition   The end position.
     * @return The text.
     */
    public static String readTextBetween(TextCursor2 startPosition, TextCursor2 endPosition) {
        // An empty range returns the empty string without building a list.
        if (startPosition.isSameAs(endPosition)) {
            return "";
        }

        List<Character> charList = new List<Character>();
        TextCursor2 cursor = startPosition;
        // The end cursor is exclusive, so the character at the end position is never read.
        while (cursor.isBefore(endPosition)) {
            charList.addItem(cursor.getChar());
            cursor = cursor.next();
        }

        char[] chars = MiscUtils.toArray(charList);
        return StringHelper.fromChars(chars);
    }

    /**
     * Measures the range of the text.
     *
     * @param organizer    The string byte organizer.
     * @param startRef     The start position.
     * @param endPosition  The end position.
     * @param layoutOptions The layout options.
     * @return WordLayout.
     */
    public static WordLayout measureRange(ByteSource organizer, TextCursor2[] startRef, TextCursor2 endPosition, LayoutOptions layoutOptions) {
        WordLayout layout;

        // An empty range yields an empty layout and leaves startRef[0] where it was.
        if (startRef[0].isSameAs(endPosition)) {
            layout = new WordLayout("", layoutOptions);
            return layout;
        }

        boolean extendRun;

        // The first cursor of the range is kept so that the byte looked up later belongs to the
        // range's first character, even after startRef[0] has moved on.
        TextCursor2 firstCharInRun = startRef[0];
        TextCursor2 secondCharInRun = startRef[0];
        TextCursor2 migthBeLastCharInRun, canBeLastCharInRun;
        do {
            // A bidi formatting character is stepped over together with the character after it, so
            // the run test below checks the character two places ahead.
            if (TextUtils.isBidiFormatting(secondCharInRun.getChar())) {
                // Bidi formatting characters shouldn't affect the measurement of the given range.
                migthBeLastCharInRun = secondCharInRun.next();
                secondCharInRun = migthBeLastCharInRun.next();
            } else {
                migthBeLastCharInRun = secondCharInRun;
                secondCharInRun = secondCharInRun.next();
            }
            extendRun = canExtendRun(organizer, migthBeLastCharInRun, secondCharInRun, startRef[0], endPosition, layoutOptions);
        }
        while (extendRun);

        // When class bits 1 or 3 are set, the run grows forward while the following cursors also
        // have class bit 0 set, so such a group is never split across runs.
        canBeLastCharInRun = secondCharInRun.previous();
        byte classBits = getClassBits(canBeLastCharInRun, organizer);
        // The nonzero test is covered by the bit-0 test, so only an odd class value enters the
        // loop.
        if (((byte) classBits & 0xff) != 0 && (((byte) classBits & 0xff) & (byte) 0x01) != 0) {
            do {
                canBeLastCharInRun = canBeLastCharInRun.next();
            }
            while ((getClassBits(canBeLastCharInRun, organizer) & (byte) 0xff & (byte) 0x01) != 0);
            secondCharInRun = canBeLastCharInRun.next();
        }

        List<Character> charList = new List<Character>();
        // This loop moves the caller's cursor to the end of the run; the shared array is how the
        // new start position is returned.
        while (!startRef[0].isSameAs(secondCharInRun)) {
            char ch = startRef[0].getChar();
            // One skippable, non-printable character is dropped; if it was the last one before the
            // run end, the loop stops without adding anything.
            if (TextUtils.isSkippable(ch) && !TextUtils.isPrintable(startRef[0].getChar())) {
                startRef[0] = startRef[0].next();
                if (startRef[0].isSameAs(secondCharInRun)) {
                    break;
                }
                ch = startRef[0].getChar();
            }
            charList.addItem(ch);
            startRef[0] = startRef[0].next();
        }
        char[] chars = MiscUtils.toArray(charList);
        // The whole byte table is boxed into a list on every call, so the cost grows with the size
        // of the table, not with the length of the range.
        IGenericList<Byte> charBytePositions = ArrayHelper2.toList(ArrayHelper2.box(organizer.getBytes()));
        String text = StringHelper.fromChars(chars);
        int lineBytePosition = firstCharInRun.getRun().getStartOffset() + firstCharInRun.getIndexInRun();
        String visualText = TextUtils.toVisualText(chars, chars.length, charBytePositions, lineBytePosition);
        // Direction comes from bit 0 of the byte for the first character, read through the same
        // offset formula as currentByte but with no bounds check.
        boolean isRightToLeft = (((byte) charBytePositions.get_Item(lineBytePosition) & (byte) 0xff) & (byte) 0x01) != 0;
        String logicalText = TextUtils.toLogicalText(StringHelper.toCharArray(text), chars.length, isRightToLeft);

        layout = new WordLayout(text, visualText, logicalText, layoutOptions);
        return layout;
    }

    /**
     * Wrapper for callers that do not need the moved start cursor; the result is a copy of the
     * measured layout.
     */
    public static WordLayout measureRange(ByteSource organizer, TextCursor2 startPosition, TextCursor2 endP, LayoutOptions layoutOptions) {
        TextCursor2[] startRef = new TextCursor2[]{startPosition};
        WordLayout la = measureRange(organizer, startRef, endP, layoutOptions).copy();
        TextCursor2 startPositionResult = startRef[0];

        return la;
    }

    /**
     * Determines whether this instance can extend run the specified
     * organizer.
     *
     * @param organizer          The string byte organizer.
     * @param lastCharInRun      The last character in run.
     * @param nextCharAfterRun   The next character after run.
     * @param firstCharInSection The first character in section.
     * @param endPosition        The end position.
     * @param layoutOptions      The layout options.
     * @return boolean.
     */
    private static boolean canExtendRun(ByteSource organizer, TextCursor2 lastCharInRun, TextCursor2 nextCharAfterRun, TextCursor2 firstCharInSection, TextCursor2 endPosition, LayoutOptions layoutOptions) {
        // The run never reaches the end position, because the end is exclusive.
        if (!nextCharAfterRun.isBefore(endPosition)) {
            return false;
        }

        // A change in spacing between this run's format and the first run's format always ends the
        // run.
        if (nextCharAfterRun.getRun().format.getSpacing() != firstCharInSection.getRun().format.getSpacing()) {
            return false;
        }

        // Script 4 also accepts U+200D and other joiner characters, so joiners do not split a run
        // of that script.
        boolean isSameScript = TextUtils.getScript(nextCharAfterRun.getCodePoint()) == layoutOptions.getScript() || (layoutOptions.getScript() == 4
                && ((nextCharAfterRun.getChar() == '\u200d') || TextUtils.isJoiner((int) nextCharAfterRun.getChar())));
        boolean isSameLanguage;
        // In this branch hasCharClass is false, so the first part of the OR is always true and the
        // class comparison never runs.
        if (!layoutOptions.hasCharClass()) {
            isSameLanguage = !layoutOptions.hasCharClass() || layoutOptions.getCharClass() == CharHelper.getCharClass(nextCharAfterRun.getChar());
        } else {
            char secondChar = lastCharInRun.getChar();
            // With a char class set, characters match only when both are high surrogates or
            // neither is.
            boolean secondAndThirdCharsAreValidSurrogate = CharHelper.isSurrogate(secondChar) && CharHelper.isHighSurrogate(secondChar);
            boolean secondAndNextCharsAreValidSurrogate = CharHelper.isSurrogate(nextCharAfterRun.getChar()) && CharHelper.isHighSurrogate(nextCharAfterRun.getChar());

            isSameLanguage = secondAndThirdCharsAreValidSurrogate == secondAndNextCharsAreValidSurrogate;
        }

        boolean isSameDirection = TextLayoutHelper.isBit0Set(nextCharAfterRun, organizer) == layoutOptions.isRightToLeft();

        // A forced break ends the run even when script, language and direction all match.
        return isSameScript && isSameLanguage && isSameDirection && !layoutOptions.isForcedBreak();
    }
}
