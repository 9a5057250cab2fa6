/*
 * Splits a string into tokens, starting a new token wherever the text switches between separator
 * and non-separator as judged by BidiUtil.isSeparator, or wherever the BidiUtil direction changes.
 * Each token records its substring, whether it is a separator run, and that direction; empty runs
 * are dropped.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.common.api.drawing5.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.common.api.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.BidiUtil;
import com.belvovio.parser.internal.common.api.drawing5.ms.System.StringHelper;

class TextToken
{
    public final byte bidiLevel;
    public PortionLayout attributes;
    public final String text;
    public boolean isSpace;

    private TextToken(String text, boolean isSpace, byte bidiLevel)
    {
        this.attributes = new PortionLayout();

        this.text = text;
        this.isSpace = isSpace;
        this.bidiLevel = bidiLevel;
    }

    @Override
    public String toString()
    {
        return text;
    }

    public static void split(String text, IGenericList<TextToken> result)
    {
        if (StringHelper.isNullOrEmpty(text))
        {
            return;
        }

        // Each CodeUnit spans one char, or two when hasSecond is set, as the offset step below
        // shows.
        List<CodeUnit> state1 = new List<CodeUnit>(new CharSource(text));

        // state2 is the current run's non-separator flag, state3 its direction, state4 its start
        // offset and state5 the offset of the unit being read.
        boolean state2 = true;
        byte state3 = BidiUtil.getDirection(state1.get_Item(0).toCodePoint());
        int state4 = 0;
        int state5 = 0;

        for (int i = 0; i < state1.size(); i++)
        {
            CodeUnit unit = state1.get_Item(i).copy();
            boolean newState2 = !BidiUtil.isSeparator(unit.first);

            // a minus sign right after '=' stays with the text run
            if (unit.first == '\u2212' &&
                i != 0 &&
                state1.get_Item(i - 1).first == '=')
            {
                newState2 = true;
            }

            byte newState3 = BidiUtil.getDirection(unit.toCodePoint());

            // A change in either property closes the run before this unit; if the very first unit
            // is a separator, the run being closed is empty and addRun drops it.
            if (newState2 != state2 || newState3 != state3)
            {
                addRun(
                    text,
                    state4,
                    state5,
                    !state2,
                    state3,
                    result);

                state2 = newState2;
                state3 = newState3;
                state4 = state5;
            }

            // Offsets count chars, so substring bounds stay valid across surrogate pairs.
            state5 += unit.hasSecond ? 2 : 1;
        }

        // The last run always extends to the end of the string.
        addRun(
            text,
            state4,
            text.length(),
            !state2,
            state3,
            result);
    }

    private static void addRun(String text, int start, int end,
            boolean isSpace, byte bidiLevel, IGenericList<TextToken> target)
    {
        if (start >= end)
        {
            return;
        }

        TextToken token = new TextToken(
            StringHelper.substring(text, start, end - start),
            isSpace,
            bidiLevel);

        target.addItem(token);
    }
}
