/*
 * Lays out a single character node. prepareLayout builds character metrics, a spacing bound and a
 * break penalty from the node, then attaches a styled TextLine holding that one character. layout
 * creates the line and emits one group, which is a lone TextItem when the spacing bound is fixed
 * and otherwise the item followed by a break, glue and a trailing empty item. handleBreak records
 * a forced break after two breaks arrive in a row, and isFinished reopens the node and reports
 * that break. layoutChildren then re-emits the items, reducing the text extent by breakCount times
 * the spacing extent and appending a penalised forced break when one was recorded.
 */
package com.belvovio.parser.internal.c.a.s.internal.layout2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.linebreak2.CharUtils;
import com.belvovio.parser.internal.c.a.s.internal.fonts.MetricsFactory;
import com.belvovio.parser.internal.c.a.s.internal.fonts3.TextMetrics;
import com.belvovio.parser.internal.c.a.s.internal.layout5.BoxPositioner;
import com.belvovio.parser.internal.c.a.s.internal.layout5.GroupLayout;
import com.belvovio.parser.internal.c.a.s.internal.layout5.LayoutContext;
import com.belvovio.parser.internal.c.a.s.internal.layout5.LayoutGroup;
import com.belvovio.parser.internal.c.a.s.internal.layout5.LayoutVisitor;
import com.belvovio.parser.internal.c.a.s.internal.layout5.LineAction;
import com.belvovio.parser.internal.c.a.s.internal.layout5.LineBreak;
import com.belvovio.parser.internal.c.a.s.internal.layout5.Position2;
import com.belvovio.parser.internal.c.a.s.internal.layout6.TextLine;
import com.belvovio.parser.internal.c.a.s.internal.properties.BoxMeasure;
import com.belvovio.parser.internal.c.a.s.internal.nodes.CharNode;
import com.belvovio.parser.internal.c.a.s.internal.records.LayoutRecord;
import com.belvovio.parser.internal.c.a.s.internal.table.LineBounds;
import com.belvovio.parser.internal.c.a.s.internal.table.SpaceValue;
import com.belvovio.parser.internal.c.a.s.ms.System.CharHelper;

public class TextLayout2 extends LayoutBase
{
	private TextMetrics charMeasurer;
	/**
	 * Spacing bound taken from the node's spacing; its isFixed result decides whether break and
	 * glue items are emitted.
	 */
	private LineBounds fontMetrics;
	/**
	 * Break penalty from the node's break rules, used as the first argument of the forced
	 * LineBreak in layoutChildren.
	 */
	private int pageIndex;
	private BoxMeasure lineState = null;

	public TextLayout2(CharNode node)
	{
		super(node);
	}

	@Override
	public void prepareLayout()
	{
		CharNode node = (CharNode) this.node;
		// The metrics are built first because both the penalty and the line's ascent read them.
		this.charMeasurer = MetricsFactory.create(node, this);
		this.fontMetrics = SpaceValue.of(node.getSpacing()).toLineBounds();
		this.pageIndex = node.getBreakRules().getPenalty(this.charMeasurer);
		this.lineState = node.getLineState();
		applyLineState(this.lineState);
		TextLine textLine = buildLineState(node);
		textLine.setAscent(this.charMeasurer.getAscent());
		attachLine(textLine);
	}

	private TextLine buildLineState(CharNode node)
	{
		TextLine textLine = new TextLine();

		char ch = node.getChar();
		// Width is measured for every character, including special ones that are then left out of
		// the line.
		int width = this.charMeasurer.getCharWidth(ch);
		int offset = 0;
		int glyphIndex = node.getGlyphIndex();
		// Special characters go through addChar with their mapping, except ignorable ones, which
		// leave the line empty; all other characters go through addText as a one-character string.
		if (CharUtils.isSpecial(ch))
		{

			if (!CharUtils.isIgnorable(ch)) {

				textLine.addChar(ch, width, CharUtils.getMapping(ch), offset, glyphIndex);
			}
		}
		else
		{
			int[] indexes;

			// a negative glyph index means no explicit glyph
			if (glyphIndex >= 0)
				indexes = new int[] { glyphIndex };
			else
				indexes = null;

			textLine.addText(CharHelper.valueOf(ch), width, null, indexes, (int[][]) null, offset);
		}

		BoxPositioner.apply(textLine, node.getColor());
		BoxPositioner.apply(textLine, node.getOutline());
		BoxPositioner.apply(textLine, node.getEffects());
		return textLine;
	}

	@Override
	public List<LayoutRecord> layout(LayoutContext layoutContext, int limit)
	{
		// A null line ends layout at once, marking the node finished and returning null rather
		// than an empty list.
		this.line = createLine(layoutContext);
		LayoutGroup group = new GroupLayout();
		if (this.line == null)
		{
			markFinished(true);
			return null;
		}
		CharNode node = (CharNode) this.node;
		// These bounds, built from the line's width, become the box of the node state below.
		LineBounds bounds = LineBounds.fromWidth(this.line.getWidth());
		// The height follows the same ascent-minus-descent rule used by the reference-inline
		// layouts.
		this.line.setLineHeight(this.charMeasurer.getAscent() - this.charMeasurer.getDescent());
		BoxPositioner.apply(this.line, this.charMeasurer);
		this.line.setAttribute(7, node.getLocale().getId());
		this.layoutRun = new LayoutRun(this.charMeasurer, this.charMeasurer.getFontSize(), node.getForeground(), node.getBackground(), node.getUnderline(), node.getStrikeout(), layoutContext.getMode());

		addMarkers(group);
		// The node state bundles the bounds and the run; handleBreak and layoutChildren later read
		// and change its forced, box, pos and breakCount fields.
		this.nodeState = new LayoutBase.NodeState((short) 0, bounds, false, this.layoutRun);
		if (this.fontMetrics.isFixed())
		{

			// With a fixed spacing bound, no break opportunity follows the character.
			group.addItem(new TextItem(this.nodeState.box.getExtent(), this.nodeState.pos, wrapCallback(new LineAction(this, 0)), false));
		}
		else
		{
			// text item followed by a break, glue and a trailing empty item
			group.addItem(new TextItem(this.nodeState.box.getExtent(), this.nodeState.pos, wrapCallback(new LineAction(this, 0)), false));
			group.addItem(new LineBreak(0, 1000, false, new LineAction(this, -1), true));
			group.addItem(new LayoutVisitor(0, 0, 0, new LineAction(this, -1), true));
			group.addItem(new TextItem(0, null, wrapCallback(new LineAction(this, -1)), true));
		}

		setChildren(group);
		List list = new List();
		list.addItem(group);
		markFinished(true);
		return list;
	}

	@Override
	public String getText(Position2 position)
	{
		return ((TextLine) this.line).getText();
	}

	@Override
	public void handleBreak(Position2 position, PassState state)
	{
		// Only a second consecutive report, arriving with state already 1, marks the node forced
		// and sets hasBreak; the first report just moves the state to 1.
		if (state.getState() == 1)
		{
			this.nodeState.forced = true;
			this.hasBreak = true;
		}
		state.setState(1);
	}

	@Override
	public boolean isFinished(List<LayoutRecord> list)
	{
		// Clears the finished mark so the node can be laid out again, and reports whether a forced
		// break was recorded.
		markFinished(false);
		return this.hasBreak;
	}

	@Override
	public List<LayoutRecord> layoutChildren(List<LayoutRecord> list, int limit)
	{
		// Nothing is emitted once the node is at its end.
		if (isAtEnd())
			return null;
		List items = new List();
		addMarkers(items);
		// With a fixed bound or no counted breaks, the text item keeps its full extent.
		if ((this.fontMetrics.isFixed()) || (this.nodeState.breakCount == 0))
		{

			items.addItem(new TextItem(this.nodeState.box.getExtent(), this.nodeState.pos, wrapCallback(new LineAction(this, 0)), false));
			if (this.nodeState.forced)
			{
				// The forced break carries the stored penalty and follows the text item.
				items.addItem(new LineBreak(this.pageIndex, 50, true, new LineAction(this, -1), false));
			}
		}
		else
		{
			// The extent minus breakCount times the spacing extent, so a box of 1200 with 2 breaks
			// and a spacing extent of 100 gives 1000.
			int i = this.nodeState.box.getExtent() - this.nodeState.breakCount * this.fontMetrics.getExtent();
			items.addItem(new TextItem(i, this.nodeState.pos, wrapCallback(new LineAction(this, 0)), false));
			items.addItem(new LineBreak(0, 1000, false, new LineAction(this, -1), true));
			// The glue width comes from the spacing bound for the current break count.
			items.addItem(new LayoutVisitor(this.fontMetrics.getGap(this.nodeState.breakCount), new LineAction(this, -1), true));
			items.addItem(new TextItem(0, null, wrapCallback(new LineAction(this, -1)), true));
			if (this.nodeState.forced)
			{
				items.addItem(new LineBreak(this.pageIndex, 50, true, new LineAction(this, -1), false));
			}
		}

		setChildren(items);
		// Marking finished here closes the cycle that isFinished reopened.
		markFinished(true);
		return items;
	}
}
