/*
 * Base for inline-reference text layouts. prepareLayout resolves font metrics from the context's
 * font family and font set, then styles the context's style line from them. createLayoutRun
 * packages those metrics with the font size, colours, underline, strikeout and layout mode.
 * finishLayout registers the produced line with the registry unless the finished flag is set.
 * prepareLayout must run before createLayoutRun, applyStyle or measureText, since each reads the
 * metrics field it fills.
 */
package com.belvovio.parser.internal.c.a.s.internal.layout2;

import com.belvovio.parser.internal.c.a.s.internal.boxes.BoxItem;
import com.belvovio.parser.internal.c.a.s.internal.fonts.GlyphBounds;
import com.belvovio.parser.internal.c.a.s.internal.fonts.MetricsSource;
import com.belvovio.parser.internal.c.a.s.internal.fonts3.TextMetrics;
import com.belvovio.parser.internal.c.a.s.internal.layout5.BoxPositioner;
import com.belvovio.parser.internal.c.a.s.internal.layout5.LayoutContext;
import com.belvovio.parser.internal.c.a.s.internal.layout5.Position2;
import com.belvovio.parser.internal.c.a.s.internal.layout6.TextLine;
import com.belvovio.parser.internal.xslfo.elements.ReferenceInline;
import com.belvovio.parser.internal.rendering.ListNavigator;

public abstract class AbstractTextLayout extends LayoutBase
{
	protected ReferenceInline context;
	protected TextMetrics metrics;
	/**
	 * When true, finishLayout skips registering the line; it starts false in the constructor.
	 */
	protected boolean finished;

	public AbstractTextLayout(ReferenceInline context)
	{
		super(context);
		this.finished = false;
		this.context = context;
	}

	@Override
	public void prepareLayout()
	{
		MetricsSource source = this.context.getTextContext().getFontFamily();
		GlyphBounds[] glyphs = this.context.getFontSet().resolve(source);
		// Only the first resolved glyph-bounds entry is used, both for the metrics and for its
		// flags, so resolve must return at least one entry.
		this.metrics = source.createMetrics(glyphs[0], this.context.getFontSet().sizeSource.getSize(this), glyphs[0].getFlags());
		applyStyle(this.context.getStyle());
	}

	@Override
	protected LayoutRun createLayoutRun(LayoutContext layoutContext)
	{
		// The font size comes from the scale info resolved against this layout, not from the
		// metrics built in prepareLayout.
		return new LayoutRun(this.metrics, this.context.getScaleInfo().resolve(this).getFontSize().getValue(this), this.context.getForeground(), this.context.getBackground(), this.context.getUnderline(),
				this.context.getStrikeout(), layoutContext.getMode());
	}

	@Override
	public void finishLayout(ListNavigator<Position2> positions, LayoutContext layoutContext)
	{
		super.finishLayout(positions, layoutContext);
		if (!this.finished)
		{
			// Registration happens only after the base class has finished its own work, and the
			// cast requires the current line to be a BoxItem.
			getRegistry().register(this.context.getNode(), (BoxItem) this.line);
		}
	}

	protected final void applyStyle(TextLine textLine)
	{
		BoxPositioner.apply(textLine, this.context.getColor());
		// Line height is ascent minus descent, so an ascent of 800 with a descent of -200 gives
		// 1000.
		textLine.setLineHeight(this.metrics.getAscent() - this.metrics.getDescent());
		textLine.setAscent(this.metrics.getAscent());
		BoxPositioner.apply(textLine, this.metrics);
		textLine.setAttribute(7, this.context.getLocale().getId());
		BoxPositioner.apply(textLine, this.context.getOutline());
		BoxPositioner.apply(textLine, this.context.getEffects());
	}

	/**
	 * Sums per-character widths from the metrics with no spacing added, so "ab" with widths 500
	 * and 600 gives 1100 and an empty string gives 0.
	 */
	protected final int measureText(String s)
	{
		int i = 0;
		for (int index = 0; index < s.length(); index++)
		{
			i += this.metrics.getCharWidth(s.charAt(index));
		}
		return i;
	}

	protected final int getSpacing()
	{
		return this.context.getSpacing();
	}
}
