/*
 * Splits one line of text into drawable pieces at tab characters and measures them through the
 * layout engine. It shortens the line at spaces until the text fits a width. layoutLines may skip
 * leading spaces, then measures the range through measureSegments; if the result is wider than
 * size.x, retreatToSpace cuts the range end back to a space run and reports the cut to the break
 * callback. The range and segment list are shared state, so layoutLines must run before render,
 * and a shortened range end stays shortened for later calls.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.core.api.slides.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.core.api.slides.Collections.Generic.List;
import com.belvovio.parser.internal.core.api.slides.ms.System.Callback;
import com.belvovio.parser.internal.core.api.slides.ms.System.IDisposable;
import com.belvovio.parser.internal.core.api.slides.ms.System.ObjectUtils;
import com.belvovio.parser.internal.core.api.slides.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.internal.comparison.HashUtils;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.enumeration.AsyncDelegate;
import com.belvovio.parser.internal.c.a.s.internal.pairs.Pair;

import java.util.Iterator;

/// 
/// Lays out a single logical line into one or more visual segments.
/// 
class LineLayout extends LayoutBlock
{

    /// 
    /// Layout segment prepared for rendering.
    /// 
    private static class Segment extends ObservableBase
    {
        /**
         * The width measured so far on this line when the piece starts, which does not include
         * xStart; render adds it to the block's x.
         */
        public float offset;
        /**
         * Substring of the source text for this piece; it never contains a tab, since
         * measureSegments cuts at each one.
         */
        public String text;

        public Segment()
        {
        }

        public Segment copy()
        {
            Segment exit = new Segment();

            copyTo(exit);

            return exit;
        }

        public void copyTo(Segment dest)
        {
            dest.offset = offset;
            dest.text = text;
        }


        /**
         * Value comparison behind equals: an exact float match on offset and a reference-or-equals
         * match on text, the same two fields hashCode combines.
         */
        private boolean isSameAs(Segment other)
        {
            return other.offset == offset &&
                ObjectUtils.referenceOrEquals(other.text, text);
        }

        @Override
        public int hashCode()
        {
            return HashUtils.combine(offset, text);
        }

        @Override
        public boolean equals(Object obj)
        {
            // A null argument is never equal; the identity check then returns early before the
            // type test.
            if (ObjectUtils.isSameReference(null, obj))
            {
                return false;
            }
            if (ObjectUtils.isSameReference(this, obj))
            {
                return true;
            }
            if (!(obj instanceof Segment))
            {
                return false;
            }

            return isSameAs((Segment)obj);
        }

        @Override
        public Object clone()
        {
            return copy();
        }


        /**
         * Both clone spellings return a new Segment filled by copy(), so changing the clone leaves
         * this one unchanged.
         */
        @Override
        public Object Clone() {
            return copy();
        }
        @Override
        public void CloneTo(Object TargetObject) {
            // The cast throws ClassCastException when the target is not a Segment.
            copyTo((Segment)TargetObject);
        }
    }


    public final int index;
    public final MathPortionHolder source;
    public final TextRunStyle textStyle;
    public final boolean allowBreak;
    private final TextLayoutEngine measurer;
    private final Callback<Integer> onBreak;
    private final ByteSource byteSource;
    private final FontDescriptor metrics;
    /**
     * First index of the constructor's span; every layoutLines call restarts its leading-space
     * skip from here, not from range.first.
     */
    private final int startIndex;
    /**
     * Bounds copied from the constructor's span into a new Pair; range.first moves past skipped
     * spaces, range.second shrinks on each retreat, and both stay changed for later calls.
     */
    private Pair<Integer> range = new Pair<Integer>();
    /**
     * Pieces from the latest measuring pass; each pass clears it first, so render sees only the
     * last pass.
     */
    private final List<Segment> segments;


    /**
     * Stores its collaborators and reads the font from the style once; nothing is measured until
     * layoutLines runs.
     */
    public LineLayout(ByteSource source, MathPortionHolder text, int lineSlot, Pair<Integer> span, TextRunStyle style, TextLayoutEngine engine, Callback<Integer> breakCallback, boolean canBreak)
    {
        byteSource = source;
        this.source = text;
        index = lineSlot;
        textStyle = style;
        allowBreak = canBreak;
        measurer = engine;
        onBreak = breakCallback;

        metrics = textStyle.getFontObject();
        startIndex = span.first;

        span.copyTo(range);

        segments = new List<Segment>();
    }


    @Override
    public void layoutLines(PointF2 size, boolean skipLeadingSpace, float xStart)
    {
        int start = startIndex;

        // Leading spaces are skipped only when the portion element's trimmed text is neither null
        // nor empty, so a portion of only spaces keeps them.
        if (source.portion != null)
        {
            String portionText = StringHelper.trim(source.portion.getElement().getText());

            if (skipLeadingSpace && !StringHelper.isNullOrEmpty(portionText))
            {
                String text = source.text;

                // Stops at range.second, so a range of only spaces ends with start equal to its
                // end and produces no segment.
                while (start < range.second && isSpaceAt(text, start))
                {
                    start++;
                }
                range.first = start;
            }
        }

        // Each pass measures from the same start to the possibly shortened end. The loop stops
        // once the width fits size.x or no earlier space is left, and then keeps the last measure
        // even if it is too wide.
        do
        {
            segments.clear();

            super.setSize(
                measureSegments(
                    new Pair<Integer>(start, range.second),
                    xStart,
                    segments
                ).copy().copy()
            );
        } while (super.getSize().measure > size.x && retreatToSpace());
    }

    @Override
    public void render(PageRenderer layer)
    {
        PointF2 target = getBounds().getLocation();

        // The draw point is the block's location with y moved by the block height; each piece uses
        // that y plus its own x offset in a zero-sized rectangle, so only the position matters.
        target.y += getSize().height;

        Iterator iterator = segments.iterator();
        try
        {
            while (iterator.hasNext())
            {
                Segment segment = (Segment) iterator.next();

                layer.drawText(
                    segment.text,
                    new RectangleF2(
                        target.x + segment.offset, target.y,
                        0.0F, 0.0F),
                    textStyle
                );
            }
        }
        finally
        {
            // The finally block disposes the iterator even if drawing throws, but only when it
            // implements IDisposable.
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
            {
                ((IDisposable) iterator).dispose();
            }
        }
    }


    /**
     * Example: text "ab cd  ef" over 0..9 finds the space at 6, walks back over the space at 5,
     * stops at 'd', sets range.second to 5 and reports 5, leaving "ab cd". Index range.first is
     * never tested, so the range never shrinks to empty.
     */
    private boolean retreatToSpace()
    {
        String text = source.text;
        int candidate = -1;

        for (int q = range.second - 1; q > range.first; q--)
        {
            if (isSpaceAt(text, q))
            {
                candidate = q;
                break;
            }
        }

        if (candidate >= 0)
        {
            int start = candidate;

            // Walking left over the whole run of spaces puts the break at its first space, so no
            // trailing spaces stay on the shortened line.
            for (int q = candidate - 1; q > range.first; q--)
            {
                if (isSpaceAt(text, q))
                {
                    start = q;
                }

                else
                {
                    break;
                }
            }

            range.second = start;

            // The callback receives the new end index, the first character cut from this line.
            onBreak.invoke(start);

            return true;
        }

        else
        {
            return false;
        }
    }

    /**
     * Only the plain space counts; tabs and other whitespace never become break points or skipped
     * leading space.
     */
    private static boolean isSpaceAt(String text, int index)
    {
        return text.charAt(index) == ' ';
    }


    /**
     * Example: "a\tb" over 0..3 records "a" at the current width, moves range.first to 2, adds the
     * tab advance, then records "b" at the new width. The range argument is changed in place, so
     * layoutLines passes a new Pair.
     */
    private LayoutSize measureSegments(Pair<Integer> range, float xStart, IGenericList<Segment> segments)
    {
        String text = source.text;

        LayoutSize span = LayoutSize.EMPTY.copy();

        float xOffset = xStart;

        for (int q = range.first; q < range.second; q++)
        {
            if (text.charAt(q) == '\t')
            {
                LayoutSize tabSpan = measureSegment(
                    new Pair<Integer>(range.first, q),
                    span.measure,
                    segments
                ).copy();

                LayoutSize.add(span, tabSpan).copyTo(span);

                xOffset += tabSpan.measure;

                // the remaining text starts right after the tab
                range.first = q + 1;

                int tabIndex = 0;
                int[] tabStop = new int[] { 0 };

                // The advance is computed from xOffset, which starts at xStart, so tab stops
                // depend on where the line begins; the advance is then added to both the width and
                // xOffset.
                float tabSize = TextLayoutEngine.calculateTabAdvance(
                    byteSource,
                    xOffset,
                    tabStop
                );

                int tabStopIndex = tabStop[0];

                span.measure += tabSize;

                xOffset += tabSize;
            }
        }

        LayoutSize.add(
            span,
            measureSegment(
                range.copy(),
                span.measure,
                segments
            )
        ).copyTo(span);

        return span;
    }

    private LayoutSize measureSegment(Pair<Integer> range, float xOffset, IGenericList<Segment> segments)
    {
        // An empty piece, such as a leading tab or two adjacent tabs, returns the shared EMPTY
        // size and adds no segment.
        if (range.first >= range.second)
        {
            return LayoutSize.EMPTY;
        }

        LayoutSize span = measureRange(range.copy()).copy();

        Segment segment = new Segment();

        segment.offset = xOffset;
        segment.text = StringHelper.substring(
            source.text,
            range.first,
            range.second - range.first
        );

        segments.addItem(segment.copy());

        return span;
    }

    private LayoutSize measureRange(Pair<Integer> range)
    {
        // Cursors at both ends of the range, on this line's index, mark the exact piece the engine
        // measures.
        TextCursor3
            cursorStart = new TextCursor3(byteSource, this.index, range.first),
            cursorEnd = new TextCursor3(byteSource, this.index, range.second);

        LayoutRun run = new LayoutRun();
        // Reading lines[0] back after the call takes whatever run the engine left in the array,
        // not only changes made to the original object.
        LayoutRun[] lines = new LayoutRun[] { run };

        float width = measurer.layoutLines(
            byteSource,
            cursorStart,
            cursorEnd,
            metrics,
            textStyle,
            Integer.MIN_VALUE,
            false,
            new AsyncDelegate() {
                    // Every cursor position gets this line's single style, so the whole piece is
                    // measured with one style.
                    public TextRunStyle getTextStyle(TextCursor2 cursor)
                    {
                        return LineLayout.this.textStyle;
                    }
                    @Override
                    public Object invoke(Object arg) {
                        return getTextStyle((TextCursor2)arg);
                    }
                }
            ,
            lines
        );

        lines[0].copyTo(run);

        LayoutSize span = new LayoutSize();

        span.measure = width;

        // Height is the run's top minus its bottom; the width comes from the engine's return
        // value, not from the run.
        span.height = run.top - run.bottom;
        span.bottom = run.bottom;

        return span;
    }

}
