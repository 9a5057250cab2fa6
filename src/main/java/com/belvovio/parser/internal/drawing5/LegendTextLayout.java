/*
 * Lays out the text of one legend entry. The font and text colour are derived through the chart
 * from the entry's legend properties, and the font is created once and cached. layoutLegendEntry
 * measures the full text against the available size. When the text is taller than that size, it
 * lays out trimmed text and keeps the resulting size as the desired size. getMeasuredSize measures
 * a fixed sample string once, so it reports a reference size that does not depend on this entry's
 * text.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectExt;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

import java.util.Iterator;

class LegendTextLayout extends TextItemBase
{
    private final String text;
    private com.belvovio.parser.internal.c.a.s.internal.drawing.FontSpec textLayout;

    /**
     * Starts empty; getMeasuredSize fills it the first time it is called.
     */
    private com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF measuredSize = new com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF();

    public LegendTextLayout(String text)
    {
        this.text = text;
    }

    public final com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF getMeasuredSize()
    {
        if (measuredSize.isEmpty())
        {
            // The sample is measured against a 10000 by 10000 bound, so it is effectively
            // unconstrained. If that measurement comes back empty, it is repeated on every later
            // call.
            final PointF desiredSize = measureText("Sample", 10000f, 10000f).getSize();
            measuredSize = new com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF(desiredSize.x, desiredSize.y);
        }

        return measuredSize;
    }

    public final com.belvovio.parser.internal.c.a.s.internal.drawing.FontSpec getTextLayout()
    {
        return createTextLayout();
    }

    @Override
    protected com.belvovio.parser.internal.c.a.s.internal.drawing.FontSpec createTextLayout()
    {
        if (textLayout == null)
        {
            // The font is built on first use from the entry's text format and reused afterwards.
            // The owner must be an AbstractLegendEntry whose chart is a Chart, or the casts fail.
            textLayout = ((Chart) getLegendProperties().getChart()).createFont(getLegendProperties().getTextFormat());
        }

        return textLayout;
    }

    @Override
    protected com.belvovio.parser.internal.c.a.s.internal.drawing.Color createLayoutInfo()
    {
        final Chart chart = (Chart) getLegendProperties().getChart();
        // A style number of 40 or more picks style colour 1 as the background, and anything lower
        // picks 0. Style 40 gives 41 > 40, so index 1; style 39 gives 40, so index 0.
        byte index = (byte) (chart.getStyle() + 1 > 40 ? 1 : 0);
        com.belvovio.parser.internal.c.a.s.internal.drawing.Color backgroundColor = chart.getStyleColor(index).cloneValue();

        // The text colour is resolved from the entry's text format against that background colour.
        return chart.getTextColor(getLegendProperties().getTextFormat(), backgroundColor.cloneValue());
    }

    @Override
    protected float getPadding()
    {
        // Zero padding lets the text use the whole layout size.
        return 0f;
    }

    @Override
    protected void formatShape(AutoShape shape)
    {
        // Applies the whole legend's text format, not the entry's own format, and then sets
        // alignment value 0 on every paragraph of the shape.
        applyTextFormat(((Chart) getLegendProperties().getChart()).getLegend()
                .getTextFormat());
        Iterator iterator = shape.getTextFrameInternal().getParagraphs().iterator();
        try
        {
            while (iterator.hasNext())
                ((IParagraph) iterator.next()).getParagraphFormat().setAlignment(0);
        }
        finally
        {
            if (ObjectExt.canCastTo(iterator, IDisposable.class))
                ((IDisposable) iterator).dispose();
        }
    }

    @Override
    protected void layoutLegendEntry(LayoutSize size)
    {
        PointF layoutSize = layoutText(text, size.getWidth(), size.getHeight(), true).getSize();

        // Only text taller than the available height is trimmed. The trimmer returns text fitted
        // to the same width and height, and its laid-out size overwrites layoutSize.
        if (layoutSize.y > size.getHeight())
        {
            // trimming text to available space:
            layoutTrimmedText(renderContext.getTextFrame().trimmer.trim(size.getWidth(), size.getHeight(), false),
                    size.getWidth(), size.getHeight(), true).fillSize(layoutSize);

            // Clamps the width at 0, so a negative trimmed width becomes 0.
            layoutSize.x = MathHelper.max(0f, layoutSize.x);
        }

        setDesiredSize(layoutSize.copy());
    }

    /**
     * The owner must be an AbstractLegendEntry; any other owner throws ClassCastException.
     */
    private LegendEntryProperties getLegendProperties()
    {
        return ((AbstractLegendEntry) getOwner()).getProperties();
    }
}
