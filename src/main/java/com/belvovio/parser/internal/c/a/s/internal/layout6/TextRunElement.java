/*
 * A layout element for a run of text with per-character arrays. The constructor fits widths,
 * offsets and span rows to the text length, and fills the offsets from size when none are given.
 * collectSegments reports the offsets, or a segment from -1 spanning the text length when there
 * are none. reverseRun reverses the text together with its offsets and span rows, toggles the
 * reversed flag and can mirror the result.
 */
package com.belvovio.parser.internal.c.a.s.internal.layout6;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.contour.TextMirror;
import com.belvovio.parser.internal.c.a.s.internal.layout4.Segment;

public class TextRunElement extends LayoutElement
{
    protected String text;
    protected int[] widths;
    protected int[] offsets;
    protected int[][] subRanges;
    protected boolean reversed;

    /**
     * width and size go to the base extent and start offset. The subRanges argument is stored as
     * widths, and spans is stored as subRanges.
     */
    public TextRunElement(int width, int size, String data, int[] subRanges, int[] offsets, int[][] spans, boolean mirror)
    {
        super(width, size);
        // A null text counts as length 0, so any given arrays are resized to length 0.
        int dataLen = (data != null) ? data.length() : 0;

        this.text = data;
        this.widths = resizeInts(subRanges, dataLen);
        // With no offsets and a non-negative size, every character gets size as its offset; with a
        // negative size the offsets stay null.
        this.offsets = initInts(offsets, size, dataLen);
        this.subRanges = resizeRows(spans, dataLen);
        this.reversed = mirror;
    }

    public TextRunElement(int width, int size, String data, int[] subRanges, int[] offsets, int[][] spans)
    {
        this(width, size, data, subRanges, offsets, spans, false);
    }

    public final String getText() { return text; }
    public final int[] getWidths() { return widths; }
    public final int[] getOffsets() { return offsets; }

    @Override
    public List<Segment> collectSegments(List<Segment> segments)
    {
        Segment segment;
        if (getOffsets() != null)
            segment = new Segment(this, getOffsets());
        else
            segment = new Segment(this, -1, text.length());
        segments.addItem(segment);
        return segments;
    }

    public final void reverseRun(boolean reverseGlyphs)
    {
        // Empty text is left unchanged, and the reversed flag is not toggled.
        if (text.length() > 0)
        {
            text = TextReverser.reverse(text);
            if (offsets != null)
                reverseInts(offsets);
            if (subRanges != null)
                reverseRows(subRanges);
            reversed = !reversed;
            // Mirroring is applied to the already reversed text.
            if (reverseGlyphs)
                text = TextMirror.mirror(text);
        }
    }

    public final void mirrorText()
    {
        if (text.length() > 0)
            text = TextMirror.mirror(text);
    }

    public final boolean isReversed() { return this.reversed; }

    private static int[] resizeInts(int[] source, int size)
    {
        if (source != null)
        {
            // An array already of the right length is returned as is. Otherwise a new array is cut
            // or zero-padded: {1,2,3} to length 2 gives {1,2}, and to length 4 gives {1,2,3,0}.
            if (source.length == size) return source;
            int exported[] = new int[size];
            for (int i = 0, n = source.length; i < n && i < size; ++i)
                exported[i] = source[i];
            return exported;
        }
        else return source;
    }

    private static int[][] resizeRows(int[][] source, int size)
    {
        if (source != null)
        {
            if (source.length == size) return source;
            // When padding, the extra rows are left null.
            int exported[][] = new int[size][];
            for (int i = 0, n = source.length; i < n && i < size; ++i)
                exported[i] = source[i];
            return exported;
        }
        else return source;
    }

    private static int[] initInts(int[] offsets, int size, int textLen)
    {
        int[] init = offsets;
        if (init == null)
        {
            if (size >= 0)
            {
                init = new int[textLen];
                for (int i = 0; i < textLen; ++i)
                    init[i] = size;
            }
        }
        return resizeInts(init, textLen);
    }

    private static void reverseInts(int[] source)
    {
        int len = source.length;
        // In an odd-length array the middle element stays where it is: {1,2,3} becomes {3,2,1}.
        int part = len / 2;
        for (int i = 0; i < part; ++i)
        {
            int reverse = len - i - 1;
            int swap = source[reverse];
            source[reverse] = source[i];
            source[i] = swap;
        }
    }

    private static void reverseRows(int[][] source)
    {
        int len = source.length;
        int part = len / 2;
        for (int i = 0; i < part; ++i)
        {
            int reverse = len - i - 1;
            int[] swap = source[reverse];
            source[reverse] = source[i];
            source[i] = swap;
        }
    }

    public static class TextReverser
    {
        public static String reverse(String text)
        {
            // Reverses the string one char at a time: "abc" gives "cba".
            char[] rtl = StringHelper.toCharArray(text);
            ArrayHelper2.reverse(ArrayHelper2.wrap(rtl));
            return StringHelper.fromChars(rtl);
        }
    }
}
