/*
 * A text line whose text is filled in later from a keyed lookup; getKeys offers the source text as
 * the only key. Until resolved, getText returns a placeholder. The first resolve call with a
 * matching key and a non-null list rebuilds the line from the first or last descriptor's value. If
 * text metrics were given, it then shifts the element by the difference between the measured width
 * and the current size.
 */
package com.belvovio.parser.internal.c.a.s.internal.layout6;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.elements.ChartModel;
import com.belvovio.parser.internal.c.a.s.internal.fonts3.TextMetrics;
import com.belvovio.parser.internal.c.a.s.internal.layout4.Segment;
import com.belvovio.parser.internal.c.a.s.internal.layout5.ValueDescriptor;

public class LazyTextElement extends TextLine implements ChartModel
{
    private String sourceText;
    private TextMetrics textSource;
    private boolean resolved = false;
    private String resolvedText;

    private boolean useFirstMatch;

    public LazyTextElement(String text, TextMetrics textSource)
    {
        this(text, textSource, true);
    }

    public LazyTextElement(String text, TextMetrics textSource, boolean useFirstMatch)
    {
        this.sourceText = text;
        this.textSource = textSource;
        this.resolvedText = "?";
        this.useFirstMatch = useFirstMatch;
    }

    @Override
    public final String[] getKeys()
    {
        return new String[] { sourceText };
    }

    @Override
    public String getText() { return resolvedText; }

    @Override
    public final void resolve(String key, List<ValueDescriptor> value)
    {
        // Once resolved, later calls are ignored; a different key or a null list leaves the
        // placeholder in place.
        if (!resolved && StringHelper.areEqual(sourceText, key) && value != null)
        {
            resolved = true;
            // The list must not be empty. useFirstMatch picks index 0; otherwise the last index is
            // used.
            ValueDescriptor descr = value.get_Item(useFirstMatch ? 0 : value.size() - 1);
            clearText();
            resolvedText = descr.getValue();
            // The run gets size 0 and takes the line's start offset as its width argument.
            appendText(resolvedText, 0, getStartOffset());
            if (textSource != null)
            {
                // textSource is cleared after one use, so this correction happens only once; a
                // measured width of 40 with size 30 shifts the element by 10.
                shiftBy(textSource.getWidth(resolvedText) - getSize());
                textSource = null;
            }
        }
    }

    @Override
    public final boolean isResolved() { return resolved; }

    @Override
    public boolean applyScale(double mFactor, int measuredWidth, int availableWidth)
    {
        // Ignore scale
        return true;
    }

    @Override
    public List<Segment> collectSegments(List<Segment> sink)
    {
        sink.addItem(new Segment(this, new int[] { getStartOffset() }));
        return sink;
    }
}
