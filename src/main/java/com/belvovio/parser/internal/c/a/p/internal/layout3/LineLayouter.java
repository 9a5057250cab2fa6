/*
 * Turns the inline content of one block into line-breaking elements and, later, into line areas.
 * layout calls buildLines once to gather child element sequences into lines, where inline runs
 * become LineBuffer entries and other sequences pass through unchanged. It then records the
 * content's minimum and maximum widths in the context extent, and breakAllLines runs a LineFitter
 * on each LineBuffer. The chosen breaks for each entry go into lineBoxes, and createLineElements
 * or getChangedElements turns them into MergedBlock and BreakElement lists. addAreas maps each
 * returned ItemMetrics position back to an element range in lines, so prepare must run before
 * layout, and layout or continueLayout must run before addAreas, adjustLineCount and
 * getChangedElements.
 */
package com.belvovio.parser.internal.c.a.p.internal.layout3;

import com.belvovio.parser.internal.c.a.p.internal.areaevents.LevelResolver;
import com.belvovio.parser.internal.c.a.p.internal.areas.Area;
import com.belvovio.parser.internal.c.a.p.internal.areas.AttributeKeys;
import com.belvovio.parser.internal.c.a.p.internal.areas.AttributeWriter;
import com.belvovio.parser.internal.layout.floats.FloatPlacer;
import com.belvovio.parser.internal.layout.floats.LayoutSlot;
import com.belvovio.parser.internal.layout.floats.LeftFloat;
import com.belvovio.parser.internal.c.a.p.internal.fonts.DimensionInfo;
import com.belvovio.parser.internal.c.a.p.internal.fonts.MetricsContext;
import com.belvovio.parser.internal.c.a.p.internal.inlineareas.InlineArea;
import com.belvovio.parser.internal.c.a.p.internal.inlineareas.InlineParent;
import com.belvovio.parser.internal.c.a.p.internal.inlineareas.InlineSpace;
import com.belvovio.parser.internal.c.a.p.internal.inlineareas.InlineViewport;
import com.belvovio.parser.internal.c.a.p.internal.iterators.ArrayIterator;
import com.belvovio.parser.internal.c.a.p.internal.iterators.Cursor;
import com.belvovio.parser.internal.c.a.p.internal.iterators.Enumerator;
import com.belvovio.parser.internal.c.a.p.internal.iterators.ListItem;
import com.belvovio.parser.internal.linebreak.Adjuster;
import com.belvovio.parser.internal.c.a.p.internal.layout.AdjustmentKind;
import com.belvovio.parser.internal.c.a.p.internal.layout.BlockContainer;
import com.belvovio.parser.internal.c.a.p.internal.layout.BlockLayout;
import com.belvovio.parser.internal.linebreak.BorderSet;
import com.belvovio.parser.internal.c.a.p.internal.layout.BreakElement;
import com.belvovio.parser.internal.linebreak.ElementBase;
import com.belvovio.parser.internal.linebreak.ElementList;
import com.belvovio.parser.internal.linebreak.ElementRange;
import com.belvovio.parser.internal.c.a.p.internal.layout.EnclosingLayout;
import com.belvovio.parser.internal.linebreak.Glue;
import com.belvovio.parser.internal.linebreak.LayoutBox;
import com.belvovio.parser.internal.linebreak.LayoutContext;
import com.belvovio.parser.internal.c.a.p.internal.layout.LayoutDiagnostics;
import com.belvovio.parser.internal.linebreak.LayoutFlags;
import com.belvovio.parser.internal.c.a.p.internal.layout.LayoutHost;
import com.belvovio.parser.internal.linebreak.LayoutItem;
import com.belvovio.parser.internal.c.a.p.internal.layout.LayoutMarker;
import com.belvovio.parser.internal.c.a.p.internal.layout.LayoutNode;
import com.belvovio.parser.internal.linebreak.LayoutPosition;
import com.belvovio.parser.internal.c.a.p.internal.layout.LineBreaker;
import com.belvovio.parser.internal.c.a.p.internal.layout.LineElement;
import com.belvovio.parser.internal.c.a.p.internal.layout.LinePosition;
import com.belvovio.parser.internal.linebreak.MergedBlock;
import com.belvovio.parser.internal.c.a.p.internal.layout.NodeWrapper;
import com.belvovio.parser.internal.linebreak.PlainPiece;
import com.belvovio.parser.internal.c.a.p.internal.layout.PositionLog;
import com.belvovio.parser.internal.c.a.p.internal.layout.RestartSignal;
import com.belvovio.parser.internal.linebreak.TextBox;
import com.belvovio.parser.internal.c.a.p.internal.lengths.LengthSetting;
import com.belvovio.parser.internal.c.a.p.internal.lengths.LinkTarget;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IntParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.nodes.LayoutStyle;
import com.belvovio.parser.internal.c.a.p.internal.nodes.TableItem;
import com.belvovio.parser.internal.c.a.p.internal.layout2.PropertyOwner;
import com.belvovio.parser.internal.c.a.p.internal.runtime.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.spaces.Extent;
import com.belvovio.parser.internal.c.a.p.internal.spaces.ExtentBounds;
import com.belvovio.parser.internal.table.layout.TableRow;
import com.belvovio.parser.internal.c.a.p.internal.text.TextBuilder;
import com.belvovio.parser.internal.c.a.p.internal.traits.BoxStyle;
import com.belvovio.parser.internal.c.a.p.internal.traits.Spacing;

import java.util.Iterator;

/**
 * Acts as the Adjuster for its own elements by forwarding isVertical, the spacing queries and
 * getBorderSet to its parent, which must therefore implement Adjuster or these calls throw
 * ClassCastException.
 */
public class LineLayouter extends LayoutBase implements Adjuster
{
	/**
	 * Mutable and shared by all instances; LineBuffer uses 3 * Limit, which is 10008, as the
	 * stretch of the glue it places around content when the text alignment is 23.
	 */
	public static int Limit = 3336;
	private LayoutStyle layoutContext;
	public int lineCount = -1;
	private boolean wrapped = false;
	private boolean isFirstLine;
	private ExtentBounds bounds = null;
	private int lineNumber;
	private int startIndex = -1;
	private int offset;
	/**
	 * Holds 70 only until prepare copies the style's mode; resolveMode and addLineArea read it,
	 * and breakLine has a local variable with the same name.
	 */
	private int mode = 70;
	private int lineSpacing;
	private int lineWidthLimit;
	private LinkTarget leftBound;
	private LinkTarget rightBound;
	private BoxStyle spacing;
	private LengthSetting fontMetrics;
	private int kind = 161;
	private int sizeHint;
	/**
	 * One entry per element of lines, filled by breakAllLines with the difference of the last
	 * chosen line; shiftWidth lowers an entry and addLineArea reads it for the last line in mode
	 * 39.
	 */
	private int[] widths;
	private LinkTarget parent;
	private int indent;
	private int lineOffset;
	private LineLayout lineInfo;
	/**
	 * Null until the first layout call, so buildLines runs only once. Entries keep their child
	 * order and are either LineBuffer instances or plain lists from non-inline children.
	 */
	public GenericList<ElementList> lines;
	/**
	 * The LineBreaks being filled by the current breakLine call; LineFitter.startPossibility and
	 * addBreak write into it through the layouter reference.
	 */
	private LineBreaks currentBox;
	private LineBreaks[] lineBoxes;
	/**
	 * Starts each layout pass as the context's available width. buildLines adds element widths to
	 * it when the layout grows with content, and breakLine and buildMetrics read it as the full
	 * line width.
	 */
	private int position = 0;
	private boolean hasSpacing;
	/**
	 * Starts at 12000, then buildMetrics overwrites it with each measured line height (ul + ll).
	 * addPlaceholderElements and adjustLineCount use it as the size of one line.
	 */
	private int unitScale = 12000;
	private int count = 0;

	private boolean overflowRestarted = false;

	public int getIndent() {
		return this.indent;
	}

	public int getLineOffset() {
		return this.lineOffset;
	}

	public LineLayout getLineInfo() {
		return this.lineInfo;
	}

	public boolean isWrapped() {
		return this.wrapped;
	}
	public void setWrapped(boolean value) {
		this.wrapped = value;
	}

	public int getKind() {
		return this.kind;
	}

	/**
	 * The container is cleared here, and parent is kept as a LinkTarget that LineFitter later
	 * evaluates as the line height.
	 */
	public LineLayouter(LayoutStyle layoutContext, LinkTarget parent, int indent, int lineOffset)
	{
		super(layoutContext);
		this.layoutContext = layoutContext;
		container = null;
		this.parent = parent;
		this.indent = indent;
		this.lineOffset = lineOffset;
	}

	@Override
	public void prepare()
	{
		// Copies the style values into fields before layout, because resolveMode, breakLine and
		// addLineArea read only the fields. isFirstLine is true only when this layouter is child 0
		// of its parent.
		this.startIndex = layoutContext.getStartIndex();
		this.mode = layoutContext.getMode();
		this.lineSpacing = layoutContext.getLineSpacing();
		this.leftBound = layoutContext.getLeftBound();
		this.rightBound = layoutContext.getRightBound();
		this.spacing = layoutContext.getSpacing();
		this.fontMetrics = layoutContext.getFontMetrics();
		this.kind = layoutContext.getKindValue();
		this.sizeHint = layoutContext.getSizeHint();
		this.lineWidthLimit = resolveMode(this.mode);
		isFirstLine = (this == getParent().getChildren().get_Item(0));
	}

	/**
	 * Reads the fields, not the parameter. Example: mode 23 with lineSpacing 70 gives 0, while
	 * mode 70 gives 70 whatever lineSpacing is.
	 */
	private int resolveMode(int mode)
	{
		if (this.mode != 70 && this.lineSpacing == 70)
		{
			return 0;
		}
		else
		{
			return this.mode;
		}
	}
	public LineLayout createLineInfo()
	{
		// Measures the first font family at the font size evaluated against this layouter. It also
		// reads bounds, so it belongs after layout has stored the context's extent bounds;
		// onOverflow calls it as well to build a fresh LineLayout.
		MetricsContext ctx = layoutContext.getEnvironment().getMetricsContext();
		DimensionInfo ls = ctx.measure(layoutContext.getFontSpec().getFamilies(ctx)[0], layoutContext.getFontSpec().size.evaluate(this), layoutContext.getFontSpec().getStyle());
		return new LineLayout(ls, parent.evaluate(this), bounds);
	}

	@Override
	public GenericList<ListItem> layout(LayoutContext context, int nextx)
	{
		// The line index is kept for addLineArea, which subtracts it from float offsets.
		lineNumber = context.lineIndex;

		bounds = context.getExtentBounds();

		if (lineInfo == null)
		{
			lineInfo = createLineInfo();
		}
		context.setLineLayout(lineInfo);

		position = context.getAvailableWidth();

		// The element lists are built on the first call only; a later call reuses lines and only
		// breaks them again.
		if (lines == null)
		{
			lines = new GenericList<ElementList>();
			buildLines(context);
		}

		// No child produced elements, so the layouter is finished and returns null instead of an
		// empty list.
		if (lines.size() == 0)
		{
			setFinished(true);

			return null;
		}

		// resultMaxHeight collects the width of unbreakable runs of boxes and becomes the extent
		// minimum; resultMaxWidth sums all widths and becomes the maximum.
		int resultMaxHeight = 0;
		int resultMaxWidth = 0;
		// Only with sizeHint 108 and kind 161 are box widths in a run summed separately in
		// maxWidthBr, which is then compared against the running minimum.
		boolean isVertical = sizeHint == 108 && kind == 161;

		ListItem item;
		Cursor e = new ArrayIterator<>(lines);
		// With kind 93 the run scan is skipped, and later the minimum is set equal to the maximum.
		boolean calculateWidth = kind != 93;
		while (e.hasNext())
		{
			ElementList line = (ElementList)e.next();

			Cursor be = new ArrayIterator<>(line);
			while (be.hasNext())
			{
				ElementBase obj = (ElementBase)be.next();
				if (TypeHelper.is(obj, MergedBlock.class))
				{
					// A MergedBlock replaces the running total with its extent maximum instead of
					// adding to it.
					Extent ext = ((MergedBlock)obj).getExtent();
					if (ext != null)
					{
						resultMaxWidth = ext.getMax();
					}
				}
				else if (TypeHelper.is(obj, LineElement.class))
				{
					resultMaxWidth += ((LineElement)obj).getWidth();
				}
				else if (TypeHelper.is(obj, TextBox.class))
				{
					resultMaxWidth += ((TextBox)obj).getExtent().getOpt();
				}

				// The first InlineBox opens a run; the inner loop below consumes the elements that
				// belong to the same run.
				if (calculateWidth && TypeHelper.is(obj, InlineBox.class))
				{
					int maxWidthBr = ((InlineBox)obj).getWidth();
					if (resultMaxHeight == 0)
					{
						resultMaxHeight = ((InlineBox)obj).getWidth();
					}
					else
					{
						resultMaxHeight = MathHelper.max(resultMaxHeight, ((InlineBox)obj).getWidth());
					}

					// The run continues through boxes and through flagged LayoutFlags that have
					// more elements after them; any other element ends it and steps the cursor
					// back so the outer loop reads it again.
					while (be.hasNext())
					{
						item = (ListItem)be.next();
						if (TypeHelper.is(item, InlineBox.class))
						{
							InlineBox br = TypeHelper.as(item, InlineBox.class);
							if (isVertical)
							{
								maxWidthBr += br.getWidth();
							}
							else
							{
								resultMaxHeight += br.getWidth();
							}

							resultMaxWidth += br.getWidth();
						}
						else if (!TypeHelper.is(item, LayoutFlags.class) || !TypeHelper.as(item, LayoutFlags.class).isFlagged() || !be.hasNext())
						{
							// With the vertical case, the scan looks ahead for LayoutFlags
							// followed by Glue. That glue width joins the run, otherwise the
							// cursor steps back over the peeked elements before the run ends.
							if (TypeHelper.is(item, Glue.class) && isVertical)
							{
								if (TypeHelper.is((ListItem)be.next(), LayoutFlags.class))
								{
									item = (ListItem)be.next();
									if (TypeHelper.is(item, Glue.class))
									{
										Glue glue = TypeHelper.as(item, Glue.class);
										maxWidthBr += glue.getWidth();
										resultMaxWidth += glue.getWidth();
										break;
									}
									else
									{
										be.previous();
									}
								}
								be.previous();
								be.previous();
								break;
							}
							else
							{
								be.previous();
								break;
							}
						}
						else
						{
							// A flagged LayoutFlags adds its width. Following glue also adds its
							// width and keeps the run going, a following box is stepped back so
							// the loop reads it, and anything else ends the run.
							resultMaxWidth += ((LayoutFlags)item).getWidth();
							item = (ListItem)be.next();
							if (TypeHelper.is(item, Glue.class))
							{
								resultMaxWidth += ((Glue)item).getWidth();
								continue;
							}
							else if (TypeHelper.is(item, InlineBox.class))
							{
								be.previous();
								continue;
							}
							else
							{
								be.previous();
								break;
							}
						}
					}

					if (isVertical)
					{
						resultMaxHeight = MathHelper.max(resultMaxHeight, maxWidthBr);
					}
				}

			}
		}
		if (!calculateWidth)
		{
			resultMaxHeight = resultMaxWidth;
		}

		// Keeps min ≤ max. Example: a run of 500 with a total of 300 gives 500 for both.
		if (resultMaxWidth < resultMaxHeight)
		{
			resultMaxWidth = resultMaxHeight;
		}

		Extent ext;
		Extent ext1 = context.getExtent();
		if (ext1 != null)
		{
			// The existing opt value is kept; only min and max are replaced.
			ext = ext1.withMin(resultMaxHeight).withMax(resultMaxWidth);
		}
		else
		{
			ext = Extent.of(resultMaxHeight, resultMaxWidth, resultMaxWidth);
		}

		context.setExtent(ext);

		LayoutBox layoutBox = TypeHelper.as(getParent(), LayoutBox.class);
		if (layoutBox != null)
		{
			// The parent box's content width grows to the extent's opt value, capped by the
			// available width. Example: opt 800, available 600 and current 500 give 600.
			layoutBox.setContentWidth(MathHelper.max(layoutBox.getContentWidth(), MathHelper.min(context.getExtent().getOpt(), context.getAvailableWidth())));
		}

		BlockLayout blockLayout = TypeHelper.as(rootLayout.getParent(), BlockLayout.class);
		// When an ancestor block has auto width, its width length has kind 9 and the content is
		// narrower than the space, the available width and position shrink to the content maximum,
		// so lines break against that narrower width.
		if (blockLayout != null && blockLayout.isAutoWidth() && blockLayout.getWidthLength().getKind() == 9 && context.getAvailableWidth() > resultMaxWidth)
		{
			context.setAvailableWidth(resultMaxWidth);
			position = resultMaxWidth;
		}

		// The context alignment is passed on as nextx, which later selects the line extent formula
		// and the placeholder path.
		return breakAllLines(context.getAlignment(), context);
	}

	public GenericList<ListItem> continueLayout(LayoutContext context, int nextx, LinePosition layoutFlags)
	{
		// Resumes after a break: the elements up to and including the break offset are removed
		// from that entry, then leading non-box elements are dropped. If the scan runs to the end
		// of the list, the entry itself is removed.
		int li = layoutFlags.getIndex();
		ElementList lnl = lines.get_Item(li);
		lnl.removeRange(0, layoutFlags.getOffset() + 1);
		Enumerator ve = new ArrayIterator<>(lnl);
		while (ve.hasNext() && !((LineElement)((ListItem)ve.next()).getElement()).isBox())
		{
			ve.remove();
		}

		if (!ve.hasNext())
		{
			lines.removeAt(li);
		}

		if (lines.size() == 0)
		{
			setFinished(true);

			return null;
		}

		position = context.getAvailableWidth();

		if (context.getPositionLog() != null)
		{
			// Records the new available width for this layouter when the context keeps a position
			// log.
			context.getPositionLog().getEntries().addItem(new PositionLog.Entry(this, position));
		}

		return breakAllLines(context.getAlignment(), context);
	}

	/**
	 * Walks from the given layout up through its parents; it returns true as soon as one of them,
	 * or the layout itself, is an EnclosingLayout.
	 */
	private boolean containsBreak(LayoutNode element)
	{
		if (element == null)
		{
			return false;
		}
		else if (TypeHelper.is(element, EnclosingLayout.class))
		{
			return true;
		}
		else
		{
			return containsBreak(element.getParent());
		}
	}

	private void buildLines(LayoutContext context)
	{
		// A single copy of the context is shared by all child layouts so their extent results can
		// be read back after each call.
		LayoutContext hostContext = new LayoutContext(context);

		boolean wasInLine = false;
		boolean keepTogether = keepTogether();

		boolean allowsJoin = growsWithContent();

		LineBuffer subLineBuffer = null;
		int maxWidth = -1;

		// Width already in use before the children are added; it seeds lineTotal unless the
		// content is kept together.
		int basePosition = position;

		InlineLayout current;
		while ((current = (InlineLayout)getNextNode()) != null)
		{
			ContainerLayout containerLayout = TypeHelper.as(current, ContainerLayout.class);
			// For a ContainerLayout child inside an inline box, the current node is skipped, and
			// only when that node is a LinkInfo are indent and lineOffset passed on as ascent and
			// descent.
			if (containerLayout != null && isInlineBox())
			{
				LinkInfo parentInfo = TypeHelper.as(getCurrentNode(), LinkInfo.class);
				skipNode();

				if (parentInfo != null)
				{
					containerLayout.setAscent(indent);
					containerLayout.setDescent(lineOffset);
				}
			}

			GenericList nl = current.layout(hostContext, lineWidthLimit);

			// When the line buffer is empty, leading triples of zero-width glue, zero-width flags
			// and glue are stripped from the child's first sequence, along with a forced -INFINITE
			// penalty right after them. Example: [glue 0, flags 0, glue, box] becomes [box]. A
			// sequence left empty is removed from the result.
			if (sizeHint != 108 && nl != null)
			{
				if (TypeHelper.is(current, TextSpan.class) || TypeHelper.is(current, LinkInfo.class))
				{
					if (subLineBuffer == null || subLineBuffer.size() == 0)
					{
						ElementList r = ((ListItem)nl.get_Item(0)).getSequence();
						if (r.size() >= 3)
						{
							int i = 0;
							while (i + 2 < r.size())
							{
								ElementBase first = r.get_Item(0).getElement();
								ElementBase second = r.get_Item(1).getElement();
								ElementBase third = r.get_Item(2).getElement();

								if (TypeHelper.is(first, Glue.class) && ((Glue)first).getWidth() == 0 && TypeHelper.is(second, LayoutFlags.class) && ((LayoutFlags)second).getWidth() == 0 && TypeHelper.is(third, Glue.class))
								{
									r.removeRange(0, 3);
									if (r.size() != 0 && TypeHelper.is(r.get_Item(0).getElement(), LayoutFlags.class) && IntParser.equal(((LayoutFlags)r.get_Item(0).getElement()).getPenalty(), -LineElement.INFINITE))
									{
										r.removeAt(0);
									}
									if (r.size() == 0)
									{
										nl.removeAt(0);
									}
								}
								else
								{
									break;
								}
							}
						}
					}
				}
			}

			Extent ext;
			Extent ext1 = context.getExtent();
			if (ext1 != null)
			{
				// The outer context takes its min and max from the shared child context after
				// every child; without an outer extent, the default rule's extent is used.
				ext = ext1.withMin(hostContext.getExtent().getMin()).withMax(hostContext.getExtent().getMax());
			}
			else
			{
				ext = defaultRule.getExtent();
			}

			context.setExtent(ext);

			if (nl == null || nl.size() == 0)
			{
				continue;
			}

			// -1 means no explicit width. A TextSpan whose link target kind is not 9 supplies a
			// fixed width, converted through TypeHelper.convert.
			int required = -1;
			TextSpan textSpan = TypeHelper.as(current, TextSpan.class);
			if (textSpan != null)
			{
				LinkTarget linkTarget = textSpan.getLinkTarget();
				if (linkTarget != null && linkTarget.getKind() != 9)
				{
					required = TypeHelper.convert(linkTarget.getValue(), 14);
				}
			}

			// An open buffer is committed when the next result does not start with an inline
			// sequence or carries a fixed width. Otherwise a non-auxiliary box that follows a word
			// gets an endWord call so the two words stay separate.
			if (subLineBuffer != null)
			{
				ElementList firstSpan = (ElementList)nl.get_Item(0);
				if (!firstSpan.isInlineSequence() || required != -1)
				{
					subLineBuffer.commit();
					LayoutDiagnostics.trace(subLineBuffer, "line", null);
					subLineBuffer = null;
					wasInLine = false;
				}

				if (subLineBuffer != null)
				{
					LineElement f = (LineElement)firstSpan.get_Item(0);
					if (f.isBox())
					{
						if (!f.isAuxiliary() && wasInLine)
						{
							subLineBuffer.endWord();
						}
					}
				}
			}

			// Append the new sequences to the current line buffer
			Cursor e = new ArrayIterator<>(nl);

			// Per-child width total: it starts from the width already used, or from 0 when the
			// content is kept together.
			int lineTotal = basePosition;

			if (keepTogether)
			{
				lineTotal = 0;
			}

			while (e.hasNext())
			{
				ElementList elements = ((ListItem)e.next()).getSequence();
				// Element widths are summed only when they are needed; position itself grows only
				// when the layout grows with content.
				if (allowsJoin || keepTogether)
				{
					Cursor ee = new ArrayIterator<>(elements);
					while (ee.hasNext())
					{
						ElementBase element = ((ListItem)ee.next()).getElement();
						int w = 0;

						if (TypeHelper.is(element, LineElement.class))
						{
							w = ((LineElement)element).getWidth();
						}
						else if (TypeHelper.is(element, TextBox.class))
						{
							w = ((TextBox)element).getExtent().getOpt();
						}

						if (allowsJoin)
						{
							position += w;
						}

						lineTotal += w;
					}
				}

				// Inline sequences go into the current LineBuffer, while others are added to lines
				// directly, so lines keeps LineBuffers and plain lists in child order.
				if (elements.isInlineSequence())
				{
					ElementBase item = elements.getLast();
					// Records whether the sequence ended with a visible word, so endWord can be
					// called when the next child starts with a box.
					wasInLine = item.isBox() && !((LineElement)item).isAuxiliary() && ((LineElement)item).getWidth() != 0;
					if (subLineBuffer == null)
					{
						// A new buffer takes leftBound as its text indent and rightBound as its
						// end indent. Its widthLimit is the kept-together total when no
						// EnclosingLayout is above, or else the fixed width, which is -1 when none
						// was given.
						subLineBuffer = new LineBuffer(this, mode, lineSpacing, leftBound.evaluate(this), rightBound.evaluate(this), this);
						if (keepTogether && !containsBreak(this))
						{
							subLineBuffer.widthLimit = lineTotal;
							subLineBuffer.startSequence(true);
						}
						else
						{
							subLineBuffer.widthLimit = required;
							subLineBuffer.startSequence(false);
						}
					}
					else if (keepTogether)
					{
						// With keepTogether, each further child widens the limit of the open
						// buffer.
						subLineBuffer.widthLimit += lineTotal;
					}

					subLineBuffer.addRange(elements);

					// A trailing forced break closes the buffer. Trailing items are trimmed, a
					// glue is added if no box remains so the entry is not empty, and then it is
					// committed.
					if (item.isPenalty() && ((LayoutFlags)item).getPenalty() == -LayoutFlags.INFINITE)
					{
						subLineBuffer.trimTrailing();
						if (!subLineBuffer.containsBox())
						{
							subLineBuffer.addItem(new Glue(position, 0, position, null, true));
						}

						subLineBuffer.commit();
						LayoutDiagnostics.trace(subLineBuffer, "line", null);

						subLineBuffer = null;
						wasInLine = false;
					}
				}
				else
				{
					lines.addItem(elements);
				}
			}

			if (!keepTogether && !allowsJoin)
			{
				continue;
			}

			// maxWidth tracks the widest child, using the fixed width when there is one.
			if (required != -1)
			{
				maxWidth = MathHelper.max(maxWidth, required);
			}
			else
			{
				maxWidth = MathHelper.max(maxWidth, lineTotal);
			}
		}

		// Commits the last open buffer; an empty one is simply dropped.
		if (subLineBuffer != null && subLineBuffer.size() != 0)
		{
			subLineBuffer.commit();
			LayoutDiagnostics.trace(subLineBuffer, "line", layoutContext.getDebugName());
		}

		if (keepTogether || allowsJoin)
		{
			// maxWidth stays at -1 when no child reached the width tracking above.
			context.setAvailableWidth(maxWidth);
		}
	}

	private GenericList<ListItem> breakAllLines(int nextx, LayoutContext context)
	{
		Enumerator le = new ArrayIterator<>(lines);
		// Both arrays are indexed like lines, so getWidthAt, adjustLineCount and addLineArea use
		// entry indices.
		lineBoxes = new LineBreaks[lines.size()];
		widths = new int[lines.size()];

		FloatPlacer ha = LayoutBox.of(this).getFloatPlacer();
		// The float placer gets this layouter before breaking and a markLine call for each inline
		// entry after it is broken.
		ha.register(this);
		int n = 0;

		while (le.hasNext())
		{
			ElementList lnl = (ElementList)le.next();
			LineBreaks state;

			if (!lnl.isInlineSequence())
			{
				state = new LineBreaks();
			}
			else
			{
				// Only the final entry gets addRest true; the entry's widthHint caps the width
				// used for breaking.
				state = breakLine(context, nextx, (LineBuffer)lnl, !le.hasNext(), lnl.widthHint);
				// Stores the difference of the last chosen line of this entry for mode 39
				// alignment in addLineArea.
				widths[n] = TypeHelper.as(state.getChosenLine(state.getChosenLineCount() - 1), ItemMetrics.class).difference;
				ha.markLine(n);
			}
			lineBoxes[n] = state;
			n++;
		}

		setFinished(true);

		return createLineElements(nextx, context);
	}

	/**
	 * Same loop as breakAllLines but without float registration or widths. The width hint is 0, so
	 * breakLine breaks against min(position, 0).
	 */
	private GenericList<ListItem> breakAllLinesUnlimited(int nextx, LayoutContext context)
	{
		Enumerator le = new ArrayIterator<>(lines);
		lineBoxes = new LineBreaks[lines.size()];
		int n = 0;

		while (le.hasNext())
		{
			ElementList lnl = (ElementList)le.next();
			LineBreaks state;

			if (!lnl.isInlineSequence())
			{
				state = new LineBreaks();
			}
			else
			{
				state = breakLine(context, nextx, (LineBuffer)lnl, !le.hasNext(), 0);
			}
			lineBoxes[n] = state;
			n++;
		}

		setFinished(true);

		return createLineElements(nextx, context);
	}

	private LineBreaks breakLine(LayoutContext context, int nextx, LineBuffer buffer, boolean addRest, int bl)
	{
		// currentBox is replaced here and filled by the LineFitter callbacks during
		// findBreakingPoints.
		currentBox = new LineBreaks();
		double adjustTarget = 1.0;

		// The fitter gets the alignment, the text indent from leftBound, the buffer's last-line
		// end indent, the evaluated parent as line height, and indent and lineOffset as lead and
		// follow. It is told the first-line state when the buffer is entry 0, and gets a line
		// limit of 0 when the font metric kind is 89.
		LineFitter limit = new LineFitter(nextx, mode, lineSpacing,
			leftBound.evaluate(this), buffer.lastLineSpace.getOpt(), parent.evaluate(this),
			indent, lineOffset, lines.indexOf(buffer) == 0, (fontMetrics.getKind() == 89) ? 0 : fontMetrics.getValue(), this);
		limit.context = context;
		// A hint of -1 means none. Example: position 6000 with hint 4000 breaks at 4000, and with
		// -1 at 6000.
		offset = (bl != -1) ? MathHelper.min(position, bl) : position;

		limit.setLineWidth(offset);

		boolean calculateWidth = kind != 93;
		boolean hyphenation = calculateWidth && spacing.hyphenation.getKind() == 149;
		// Hyphenation runs for each buffer until one is broken with addRest true, which happens
		// for the final entry; after that hasSpacing stops it.
		if (hyphenation && !hasSpacing)
		{
			hasSpacing = addRest;
			hyphenate(buffer);
		}

		int mode = calculateWidth ? LineBreaker.STANDARD_MODE : LineBreaker.SIMPLE_MODE;
		boolean allowOverflow = getNode().getSettings().allowsOverflow();

		// The first pass uses an adjustment ratio of 1.0. A second pass follows when it finds no
		// breaks, or always when nextx is 70; results of the first pass are then reset and the box
		// is marked not valid.
		int x = limit.findBreakingPoints(buffer, adjustTarget, allowOverflow, mode);
		if (x == 0 || nextx == 70)
		{
			if (x > 0)
			{
				limit.resetPossibility();
				currentBox.setValid(false);
			}

			// With hyphenation the retry keeps ratio 1.0 in the extended mode; otherwise it widens
			// the ratio to 5.0 in the same mode.
			if (hyphenation && mode != LineBreaker.SIMPLE_MODE)
			{
				mode = LineBreaker.EXTENDED_MODE;
			}
			else
			{
				adjustTarget = 5.0;
			}

			// As a last resort the ratio rises to 20.0 and overflow is allowed whatever the
			// settings say.
			if (limit.findBreakingPoints(buffer, adjustTarget, allowOverflow, mode) == 0)
			{
				limit.findBreakingPoints(buffer, 20.0, true, mode);
			}

			currentBox.selectBest();
		}

		return currentBox;
	}

	private GenericList<ListItem> createLineElements(int nextx, LayoutContext context)
	{
		GenericList bls = new GenericList<>();
		// Holds the index of the previous line's last element, so each inner BreakElement points
		// to the end of the line before it.
		int offset = -1;
		for (int n = 0; n < lines.size(); n++)
		{
			// Between two entries of lines, a BreakElement is always added, with the parent border
			// set's penalty and break class.
			if (n > 0)
			{
				BorderSet borderSet = getBorderSet();
				bls.addItem(new BreakElement(new LayoutPosition(this), borderSet.getPenalty(), borderSet.getBreakClass(), context));
			}
			LineBreaks line = lineBoxes[n];
			ElementList lnl = lines.get_Item(n);

			if (!lnl.isInlineSequence())
			{
				GenericList r = new GenericList<>();
				Cursor ve = new ArrayIterator<>(lnl);
				while (ve.hasNext())
				{
					ElementBase e = ((ListItem)ve.next()).getElement();
					// Elements from other layouts get their position wrapped in a NodeWrapper and
					// registered, so addAreas routes them back through addWrappedArea.
					if (e.getLayout() != this)
					{
						e.setPosition(registerPosition(new NodeWrapper(this, e.getPosition())));
					}
					r.addItem(e);
				}
				bls.addRange(r);
				continue;
			}

			// With alignment 70, an inline entry is represented by placeholder elements that
			// express its line count range instead of one block per line.
			if (lnl.isInlineSequence() && nextx == 70)
			{
				addPlaceholderElements(bls, line, new LinePosition(this, n));
				continue;
			}

			int firstSpace = 0;
			for (int i = 0; i < line.getChosenLineCount(); i++)
			{
				if (bls.size() > 0 && i > 0 && i >= layoutContext.getOrphans() && i <= line.getChosenLineCount() - layoutContext.getWidows())
				{
					BorderSet borderSet = getBorderSet();
					bls.addItem(new BreakElement(new LinePosition(this, n, offset), borderSet.getPenalty(), borderSet.getBreakClass(), context));
				}

				offset = ((ItemMetrics)line.getChosenLine(i)).getIndex();
				GenericList pipe = new GenericList<>();
				GenericList result = new GenericList<>();
				Cursor ve = new ArrayIterator<>(lnl, firstSpace);
				// Walks this line's elements. Anchored boxes and MergedBlocks contribute items
				// that go either before the line (result) or after it (pipe).
				while (ve.nextIndex() <= offset)
				{
					LineElement f = (LineElement)ve.next();
					if (TypeHelper.is(f, InlineBox.class) && ((InlineBox)f).hasAnchors())
					{
						if (((InlineBox)f).belongsBefore())
						{
							result.addItem(((InlineBox)f).getBeforeItem());
						}
						else
						{
							pipe.addItem(((InlineBox)f).getAfterItem());
						}
					}
					else if (TypeHelper.is(f, MergedBlock.class))
					{
						result.addRange(((MergedBlock)f).getBeforeItems());
						pipe.addRange(((MergedBlock)f).getAfterItems());
					}

				}

				firstSpace = offset + 1;
				ItemMetrics metrics = (ItemMetrics)line.getChosenLine(i);
				Extent ext;
				// The extent depends on the alignment: a stretch range around lineWidth -
				// difference for 70, lineWidth - 2·startIndent for 23, lineWidth - startIndent for
				// 39, and lineWidth - difference + startIndent otherwise. Example for 39:
				// lineWidth 10000 with startIndent 1500 gives 8500.
				if (nextx == 70)
				{
					ext = Extent.of(metrics.lineWidth - metrics.difference - metrics.availableShrink, metrics.lineWidth - metrics.difference, metrics.lineWidth - metrics.difference + metrics.availableStretch);
				}
				else if (nextx == 23)
				{
					ext = Extent.of(metrics.lineWidth - 2 * metrics.startIndent);
				}
				else if (nextx == 39)
				{
					ext = Extent.of(metrics.lineWidth - metrics.startIndent);
				}
				else
				{
					ext = Extent.of(metrics.lineWidth - metrics.difference + metrics.startIndent);
				}
				// The very first and the very last line of the whole layouter set the offsets that
				// the parent reads for baseline alignment.
				if (n == 0 && i == 0)
				{
					firstLineOffset = metrics.baseline + metrics.spaceBefore;
					firstLineOffsetSet = true;
				}
				if (n == lines.size() - 1 && i == line.getChosenLineCount() - 1)
				{
					lastLineOffset = metrics.lineHeight - metrics.baseline + metrics.spaceAfter;
					lastLineOffsetSet = true;
				}
				// The block height includes the space before and after that buildMetrics split off
				// the line box.
				MergedBlock mb = new MergedBlock(metrics.lineHeight + metrics.spaceBefore + metrics.spaceAfter, result, pipe, metrics, false);
				mb.setExtent(ext);
				bls.addItem(mb);
			}
		}
		return bls;
	}

	/**
	 * Builds elements measured in units of one line height (unitScale), so the page breaker can
	 * choose how many of this entry's lines to keep. f supplies the minimum, optimum and maximum
	 * line counts, and orphans plus widows decide which share is fixed.
	 */
	private void addPlaceholderElements(GenericList<ListItem> bls, LineBreaks f, LayoutPosition fo)
	{
		int fullSpaces = 0;
		int tailSpaces = 0;
		int headSpaces = 0;
		int tailJust = 0;
		int headJust = 0;

		int headSpacers = layoutContext.getOrphans();
		int tailSpacers = layoutContext.getWidows();

		GenericList pipe = new GenericList<>();

		// Example with orphans 2 and widows 2 (sum 4) and lines min 3, opt 5, max 6: the second
		// branch applies, giving fullSpaces 1, tailSpaces 1, headJust 1, headSpaces 0 and tailJust
		// 0.
		if (layoutContext.getOrphans() + layoutContext.getWidows() <= f.getMinLines())
		{
			tailJust = f.getMinLines() - (layoutContext.getOrphans() + layoutContext.getWidows());
			fullSpaces = f.getMaxLines() - f.getOptLines();
			tailSpaces = f.getOptLines() - f.getMinLines();
		}
		else if (layoutContext.getOrphans() + layoutContext.getWidows() <= f.getOptLines())
		{
			fullSpaces = f.getMaxLines() - f.getOptLines();
			tailSpaces = f.getOptLines() - (layoutContext.getOrphans() + layoutContext.getWidows());
			headJust = (layoutContext.getOrphans() + layoutContext.getWidows()) - f.getMinLines();
		}
		else if (layoutContext.getOrphans() + layoutContext.getWidows() <= f.getMaxLines())
		{
			fullSpaces = f.getMaxLines() - (layoutContext.getOrphans() + layoutContext.getWidows());
			headSpaces = (layoutContext.getOrphans() + layoutContext.getWidows()) - f.getOptLines();
			headJust = f.getOptLines() - f.getMinLines();
			headSpacers -= headSpaces;
		}
		else
		{
			headSpaces = f.getMaxLines() - f.getOptLines();
			headJust = f.getOptLines() - f.getMinLines();
			headSpacers = f.getOptLines();
			tailSpacers = 0;
		}

		// pipe is inserted before every later piece. Besides a penalty, it holds glue pairs that
		// cancel each other's head flexibility when a break happens inside the list.
		if (tailSpacers != 0 && (headSpaces > 0 || headJust > 0))
		{
			pipe.addItem(new LayoutFlags(0, LineElement.INFINITE, false, fo, false));
			pipe.addItem(new Glue(0, -headSpaces * unitScale, -headJust * unitScale, AdjustmentKind.LINE, fo, false));
			pipe.addItem(new LayoutFlags(headSpaces * unitScale, 0, false, fo, false));
			pipe.addItem(new Glue(0, headSpaces * unitScale, headJust * unitScale, AdjustmentKind.LINE, fo, false));
		}
		else if (tailSpacers != 0)
		{
			pipe.addItem(new LayoutFlags(0, 0, false, fo, false));
		}

		// The head piece holds the orphan lines; its final flag is set only when nothing follows
		// it.
		bls.addItem(new PlainPiece(headSpacers * unitScale, fo, tailSpacers == 0 && headSpaces == 0 && headJust == 0));

		if (headSpaces > 0 || headJust > 0)
		{
			bls.addItem(new LayoutFlags(0, LineElement.INFINITE, false, fo, false));
			bls.addItem(new Glue(0, headSpaces * unitScale, headJust * unitScale, AdjustmentKind.LINE, fo, false));
			bls.addItem(new PlainPiece(0, fo, tailSpacers == 0));
		}

		// Each extra line beyond the optimum is a zero-height piece followed by glue with one line
		// unit as its second numeric argument.
		for (int i = 0; i < fullSpaces; i++)
		{
			bls.addRange(pipe);
			bls.addItem(new PlainPiece(0, fo, false));
			bls.addItem(new LayoutFlags(0, LineElement.INFINITE, false, fo, false));
			bls.addItem(new Glue(0, unitScale, 0, AdjustmentKind.LINE, fo, false));
			bls.addItem(new PlainPiece(0, fo, false));
		}

		// Each line between the orphan and widow minimum and the optimum is a piece one unit high,
		// followed by glue with one unit as its third numeric argument.
		for (int i = 0; i < tailSpaces; i++)
		{
			bls.addRange(pipe);
			bls.addItem(new PlainPiece(unitScale, fo, false));
			bls.addItem(new LayoutFlags(0, LineElement.INFINITE, false, fo, false));
			bls.addItem(new Glue(0, 0, unitScale, AdjustmentKind.LINE, fo, false));
			bls.addItem(new PlainPiece(0, fo, false));
		}

		for (int i = 0; i < tailJust; i++)
		{
			bls.addRange(pipe);
			bls.addItem(new PlainPiece(unitScale, fo, false));
		}

		// The widow lines end the list as the last piece.
		if (tailSpacers > 0)
		{
			bls.addRange(pipe);
			bls.addItem(new PlainPiece(tailSpacers * unitScale, fo, true));
		}
	}

	@Override
	public boolean isVertical()
	{
		return ((Adjuster)getParent()).isVertical();
	}

	@Override
	public Spacing getDefaultInfo()
	{
		return ((Adjuster)getParent()).getDefaultInfo();
	}

	@Override
	public Spacing getInfo()
	{
		return ((Adjuster)getParent()).getInfo();
	}

	@Override
	public Spacing getTopInfo()
	{
		return ((Adjuster)getParent()).getTopInfo();
	}

	@Override
	public BorderSet getBorderSet()
	{
		return ((Adjuster)getParent()).getBorderSet();
	}

	public boolean isNotCentered()
	{
		return !getRootBorderSet().isAuto();
	}

	public boolean isNotFlowing()
	{
		return !getDefaultBorderSet().isAuto();
	}

	public BorderSet getDefaultBorderSet()
	{
		return BorderSet.AUTO;
	}

	public BorderSet getRootBorderSet()
	{
		return BorderSet.AUTO;
	}

	public int adjustLineCount(int ipd, LineElement element)
	{
		LinePosition linePosition = (LinePosition)element.getPosition();
		// Converts an ipd change into whole lines, biased 0.4 toward zero before rounding.
		// Example: unitScale 12000 with ipd 30000 gives 2.5 - 0.4 = 2.1, so 2 lines; -30000 gives
		// -2.
		int lineDiff = TypeHelper.convert(MathHelper.round((double)ipd / unitScale + (ipd > 0 ? -0.4 : 0.4)), 14);
		// The LineBreaks of the entry named by the position decide how many lines actually change;
		// the result is converted back to length units.
		return lineBoxes[linePosition.getIndex()].applyLineCountAdjustment(lineDiff) * unitScale;
	}

	public void discardSpace(Glue glue)
	{
	}

	@Override
	public GenericList<ListItem> getChangedElements(GenericList<ListItem> oldList, int alignment, int depth)
	{
		return getChangedElements(oldList, alignment);
	}

	@Override
	public GenericList<ListItem> getChangedElements(GenericList<ListItem> oldList, int alignment)
	{
		// Rebuilds one MergedBlock per chosen line, using the same alignment extents as
		// createLineElements. Zero penalties are placed between lines where orphans and widows
		// allow it, unless the root layout reports vertical.
		GenericList result = new GenericList<>();
		for (int n = 0; n < lines.size(); n++)
		{
			LineBreaks line = lineBoxes[n];
			for (int i = 0; i < line.getChosenLineCount(); i++)
			{
				if (!((Adjuster)rootLayout).isVertical() && i >= layoutContext.getOrphans() && i <= line.getChosenLineCount() - layoutContext.getWidows())
				{
					result.addItem(new LayoutFlags(0, 0, false, new LayoutPosition(this), false));
				}
				ItemMetrics metrics = (ItemMetrics)line.getChosenLine(i);
				Extent ext;
				if (alignment == 70)
				{
					ext = Extent.of(metrics.lineWidth - metrics.difference - metrics.availableShrink, metrics.lineWidth - metrics.difference, metrics.lineWidth - metrics.difference + metrics.availableStretch);
				}
				else if (alignment == 23)
				{
					ext = Extent.of(metrics.lineWidth - 2 * metrics.startIndent);
				}
				else if (alignment == 39)
				{
					ext = Extent.of(metrics.lineWidth - metrics.startIndent);
				}
				else
				{
					ext = Extent.of(metrics.lineWidth - metrics.difference + metrics.startIndent);
				}
				// Lines with a non-zero adjustment ratio carry their used width (lineWidth -
				// difference); the others carry 0.
				result.addItem(new MergedBlock(metrics.lineHeight, ext, metrics.adjustRatio != 0.0 ? metrics.lineWidth - metrics.difference : 0, metrics, false));
			}
		}
		return result;
	}

	@Override
	public <T> void addAreas(LayoutItem<T> item, LayoutContext context)
	{
		while (item.hasNext())
		{
			LayoutPosition element = item.nextPosition();
			boolean isLast = !item.hasNext();

			// Line positions become line areas and wrapped positions of other layouts become their
			// own areas; any other position is skipped.
			if (TypeHelper.is(element, ItemMetrics.class))
			{
				addLineArea(context, (ItemMetrics)element, isLast);
			}
			else if (TypeHelper.is(element, NodeWrapper.class) && element.hasArea())
			{
				addWrappedArea(context, element, isLast);
			}
		}
		// Clears the current area so later addChildArea calls do not attach to the last line.
		setCurrentArea((Area)null);
	}

	private void addLineArea(LayoutContext context, ItemMetrics im, boolean isLast)
	{
		ElementList line = this.lines.get_Item(im.lineIndex);
		int start = im.start;

		int li = im.getIndex();

		// offset is the width used by the latest breakLine call; extra space in the context is
		// added as indent. Example for mode 23: available 10000 and offset 8000 give 1000 on each
		// side, with odd surpluses losing one unit to integer division.
		if (context.getAvailableWidth() > this.offset)
		{
			switch (mode)
			{
				case 23:
				{
					int amount = (context.getAvailableWidth() - this.offset) / 2;
					im.startIndent += amount;
					im.endIndent += amount;
					break;
				}
				case 39:
					im.startIndent += context.getAvailableWidth() - this.offset;
					break;
				default:
					break;
			}
		}

		// When the line ends at the entry's last element in mode 39, the start indent is reduced
		// by difference - widths. Example: difference 1200 and width 800 shift it back by 400.
		if (mode == 39 && li == line.size() - 1)
		{
			im.startIndent -= im.difference - this.widths[im.lineIndex];
		}

		// The last line of an entry is written with lineSpacing and the other lines with mode;
		// stretch and shrink come from the metrics.
		AttributeWriter lto = new AttributeWriter(im.getIndex() < line.size() - 1 ? mode : lineSpacing, im.difference, im.availableStretch, im.availableShrink);

		if (im.startIndent != 0)
		{
			lto.setTrait(AttributeKeys.START_INDENT, TypeHelper.box(Integer.valueOf(im.startIndent)));
		}
		if (im.endIndent != 0)
		{
			lto.setTrait(AttributeKeys.END_INDENT, TypeHelper.box(Integer.valueOf(im.endIndent)));
		}
		lto.setHeight(im.lineHeight);
		lto.setWidth(im.lineWidth);
		lto.setStartIndex(startIndex);
		lto.setTrait(AttributeKeys.SPACE_BEFORE, TypeHelper.box(Integer.valueOf(im.spaceBefore)));
		lto.setTrait(AttributeKeys.SPACE_AFTER, TypeHelper.box(Integer.valueOf(im.spaceAfter)));
		// lineInfo accumulates each line's height and baseline in the order the areas are added.
		lineInfo.addLine(im.lineHeight, im.baseline);

		int rangeStart = start;
		int limit = li;
		LineBuffer lb;
		if (TypeHelper.is(line, LineBuffer.class))
		{
			lb = (LineBuffer)line;
			// The first line of a LineBuffer skips the headCount items that startSequence added.
			// The last line stops before the tailCount items from endSequence and loses the right
			// bound from its width.
			rangeStart = rangeStart + ((rangeStart == 0) ? lb.headCount : 0);
			if (li == lb.size() - 1)
			{
				limit -= lb.tailCount;
				lto.setWidth(lto.getWidth() - this.rightBound.evaluate(this));
			}
		}

		Cursor e = new ArrayIterator<>(line, limit);
		// The cursor starts at limit, so this is the line's last element; its layout becomes the
		// line tail.
		LineElement ce = (LineElement)e.next();
		LayoutNode lineTail = ce.getLayout();

		// For sizeHint 63, 60 or 62, trailing glue is left out and the tail moves to the layout of
		// the element before it. The first previous call only steps back over the glue itself.
		if (ce.isGlue() && (this.sizeHint == 63 || this.sizeHint == 60 || this.sizeHint == 62))
		{
			// Leave out the trailing glue
			limit--;
			e.previous();
			if (e.hasPrevious())
			{
				lineTail = ((LineElement)e.previous()).getLayout();
			}
		}

		// For sizeHint 63, 60 or 61, leading non-box elements of the line are skipped.
		if (this.sizeHint == 63 || this.sizeHint == 60 || this.sizeHint == 61)
		{
			Cursor lineHead = new ArrayIterator<>(line, rangeStart);
			while (lineHead.hasNext() && !((LineElement)lineHead.next()).isBox())
			{
				rangeStart++;
			}
		}

		// The range covers the elements from rangeStart through limit.
		LayoutItem range = new ElementRange<>(line, rangeStart, limit + 1);

		LayoutContext lc = new LayoutContext(0, context);
		lc.setLineLayout(lineInfo);
		lc.setIpdAdjust(im.ipdAdjust);
		lc.setLineAdjust(im.adjustRatio);
		lc.setLeadingMarker(new LayoutMarker(true));
		lc.setTrailingMarker(new LayoutMarker(false));
		// Each child layout gets the leading marker of the one before it, and flag 128 is set only
		// for the child that owns the line tail.
		lc.setFlag(256, true);

		setCurrentArea(lto);
		initContext(lc);
		LayoutNode element;
		while ((element = range.getNextLayout()) != null)
		{
			lc.setFlag(128, element == lineTail);
			element.addAreas(range, lc);
			lc.setLeadingMarker(lc.getTrailingMarker());
			lc.setTrailingMarker(new LayoutMarker(false));
		}

		int left = 0;

		GenericList c = lto.getChildAreas();
		FloatPlacer floater = LayoutBox.of(this).getFloatPlacer();
		// Floats are measured from the end edge inside a reversed block and from the start edge
		// otherwise.
		int floatLeft = isInReversedBlock(getParent()) ? floater.getEndEdge() : floater.getStartEdge();

		if (c.size() > 0)
		{
			InlineParent ll = TypeHelper.as(lto.getChildAreas().get_Item(0), InlineParent.class);
			// Float offsets are skipped when the first area is an InlineSpace, or an InlineParent
			// that starts with an InlineViewport.
			if (ll == null || !TypeHelper.is(ll.getFirstChild(), InlineViewport.class) && !TypeHelper.is(lto.getChildAreas().get_Item(0), InlineSpace.class))
			{
				LeftFloat[] oex = {null};

				// findFloat returns the offset and passes the float itself back through the
				// one-element array.
				int right = floater.findFloat(floatLeft, oex);

				LeftFloat ex = oex[0];
				ContainerLayout lnd = findContainerLayout(getParent());

				// The offset is applied only beyond the current line index. It is reduced by that
				// index unless the float and the container layout share the same third-level
				// ancestor. Example: offset 3000 at line index 1000 becomes 2000.
				if (right != 0 && right > lineNumber)
				{
					lto.setOffset(right);
					if (lnd == null || ex == null || ex.getFloatLayout().getParent() == null || ex.getFloatLayout().getParent().getParent() == null || ex.getFloatLayout().getParent().getParent().getParent() == null || lnd.getParent() == null || lnd.getParent().getParent() == null || lnd.getParent().getParent().getParent() == null || ex.getFloatLayout().getParent().getParent().getParent() != lnd.getParent().getParent().getParent())
					{
						lto.setOffset(lto.getOffset() - lineNumber);
					}
				}

				// The nearest container layout is given the same offset as the line.
				if (lnd != null)
				{
					lnd.setOffset(lto.getOffset());
				}
			}
		}
		else if (c.size() > 0 && !this.overflowRestarted)
		{
			InlineParent ll = TypeHelper.as(lto.getChildAreas().get_Item(0), InlineParent.class);
			if (ll == null || !TypeHelper.is(ll.getFirstChild(), InlineViewport.class))
			{
				TableRow tableRow = findTableRow(this);
				if (tableRow == null || tableRow.getWidthAdjustment() == 0)
				{
					lto.setOffset(left);
				}
			}
		}

		// Trailing space from the context is added to the line height, except for the last line of
		// the last area.
		if (context.getTrailingSpace() > 0 && !(context.isLastArea() && isLast))
		{
			lto.setHeight(lto.getHeight() + context.getTrailingSpace());
		}

		lto.finish();

		if (lto.getLevel() >= 0)
		{
			LevelResolver.resolve(lto);
		}

		if (this.isWrapped())
		{
			// In wrapped mode, only a line area without child areas is handed to the root layout.
			if (lto.getChildAreas().size() == 0)
			{
				this.rootLayout.addChildArea(lto);
			}
		}
		else
		{
			this.rootLayout.addChildArea(lto);
		}
	}

	/**
	 * Returns the nearest TableRow, starting with the given layout itself and then its parents, or
	 * null if none exists.
	 */
	private TableRow findTableRow(LayoutNode layout)
	{
		if (layout == null)
		{
			return null;
		}
		else
		{
			TableRow tableRow = TypeHelper.as(layout, TableRow.class);
			if (tableRow != null)
			{
				return tableRow;
			}

			return this.findTableRow(layout.getParent());
		}
	}

	/**
	 * Returns the nearest ContainerLayout in the same way: the layout itself first, then its
	 * parents.
	 */
	private ContainerLayout findContainerLayout(LayoutNode layout)
	{
		if (layout == null)
		{
			return null;
		}
		else
		{
			ContainerLayout lnd = TypeHelper.as(layout, ContainerLayout.class);
			if (lnd != null)
			{
				return lnd;
			}

			return this.findContainerLayout(layout.getParent());
		}
	}

	/**
	 * The search stops with false at the first LayoutContainer, so only reversed BlockLayouts
	 * below it count.
	 */
	private boolean isInReversedBlock(LayoutNode layout)
	{
		if (layout == null)
		{
			return false;
		}
		else
		{
			if (TypeHelper.is(layout, LayoutContainer.class))
			{
				return false;
			}

			BlockLayout block = TypeHelper.as(layout, BlockLayout.class);
			if (block != null && block.isReversed())
			{
				return true;
			}

			return this.isInReversedBlock(layout.getParent());
		}
	}

	private void addWrappedArea(LayoutContext context, LayoutPosition node, boolean isLast)
	{
		GenericList parts = new GenericList<>(1);
		// The wrapper holds the inner position of another layout, which receives this area's
		// context.
		LayoutPosition child = node.getInner();
		parts.addItem(child);

		LayoutNode lineTail = null;

		// Only the last position of addAreas has a line tail, and flag 128 also needs the outer
		// context to be the last area.
		if (isLast)
		{
			lineTail = child.getLayoutNode();
		}
		AttributeWriter lto = new AttributeWriter();

		setCurrentArea(lto);

		LayoutContext lc = new LayoutContext(0, context);
		lc.setLineLayout(this.lineInfo);

		initContext(lc);

		LayoutItem item = new LayoutItem<>(new ArrayIterator<>(parts));

		LayoutContext innerContext = new LayoutContext(0, context);
		innerContext.setLeadingMarker(new LayoutMarker(true));
		innerContext.setTrailingMarker(new LayoutMarker(false));
		innerContext.setFlag(256, true);

		LayoutNode contentLast;
		while ((contentLast = item.getNextLayout()) != null)
		{
			innerContext.setFlag(128, context.isLastArea() && contentLast == lineTail);
			// Every child starts from the outer context's leading marker; the following lines then
			// chain its trailing marker as usual.
			innerContext.setLeadingMarker(context.getLeadingMarker());
			contentLast.addAreas(item, innerContext);
			innerContext.setLeadingMarker(innerContext.getTrailingMarker());
			innerContext.setTrailingMarker(new LayoutMarker(false));
		}

		// The area's extent is updated from its children; unlike line areas, it is not given
		// metrics.
		lto.updateExtent();

		if (lto.getLevel() >= 0)
		{
			LevelResolver.resolve(lto);
		}

		rootLayout.addChildArea(lto);
	}

	/**
	 * Index is an entry of lines; the value comes from breakAllLines minus any shiftWidth calls.
	 */
	public int getWidthAt(int linenum)
	{
		return this.widths[linenum];
	}

	public void shiftWidth(int shift, int linenum)
	{
		this.widths[linenum] -= shift;
	}

	@Override
	public void addChildArea(Area lto)
	{
		// Only inline areas are attached, to the current line area. When this layouter has
		// borders, border and background traits are added to that line each time.
		if (TypeHelper.is(lto, InlineArea.class))
		{
			Area btlto = this.getCurrentArea();
			if (this.getBorderProps().hasBorders())
			{
				this.addBorderTraits(btlto, this.getBorderProps().getPadding().resolve(false), this.getBorderProps().getBackground());
			}
			btlto.addChild(lto);
		}
	}

	@Override
	public boolean generatesLineAreas()
	{
		return true;
	}

	@Override
	protected boolean isBreakBeforeAllowed(boolean forward)
	{
		return true;
	}

	@Override
	protected boolean isBreakAfterAllowed(boolean forward)
	{
		return true;
	}

	@Override
	public boolean isLineContainer()
	{
		return true;
	}

	@Override
	public boolean hasInlineContent()
	{
		return true;
	}

	private BreakPoints hyphenateWord(TextBuilder line)
	{
		return null;
	}

	private void hyphenate(LineBuffer buffer)
	{
		// Scans the buffer after its head items. A LineMark is recorded wherever the owning layout
		// changes, and the scan stops at an element with no layout.
		Cursor seq = new ArrayIterator<>(buffer, buffer.headCount);
		GenericList marks = new GenericList<>();
		InlineLayout state = null;

		while (seq.hasNext())
		{
			LineElement flags = (LineElement)seq.next();

			if (flags.getLayout() != state)
			{
				state = (InlineLayout)flags.getLayout();
				if (state == null)
				{
					break;
				}
				marks.addItem(new LineMark(state, seq.previousIndex()));
			}
			else if (state == null)
			{
				break;
			}

			// A word is a run of non-auxiliary boxes, possibly with auxiliary elements inside it.
			// left counts the boxes and right counts the auxiliary elements, and a non-auxiliary
			// non-box ends the word.
			if (flags.isBox() && !flags.isAuxiliary())
			{
				int left = 1;
				int right = 0;

				TextBuilder tb = new TextBuilder();
				tb.append(state.getCharacter(flags.getPosition()));

				while (seq.hasNext())
				{
					LineElement f = (LineElement)seq.next();

					if (f.isBox() && !f.isAuxiliary())
					{
						if (state != f.getLayout())
						{
							state = (InlineLayout)f.getLayout();
							marks.addItem(new LineMark(state, seq.previousIndex()));
						}
						left++;
						tb.append(state.getCharacter(f.getPosition()));
					}
					else if (!f.isAuxiliary())
					{
						seq.previous();
						break;
					}
					else
					{
						if (state != f.getLayout())
						{
							state = (InlineLayout)f.getLayout();
							marks.addItem(new LineMark(state, seq.previousIndex()));
						}
						right++;
					}
				}

				BreakPoints oa = hyphenateWord(tb);

				// With break points, the cursor rewinds over the word's left + right elements and
				// passes the points to the layout of each box.
				if (oa != null)
				{
					Object oex = null;
					for (int n = 0; n < (left + right); n++)
					{
						seq.previous();
					}

					for (int n = 0; n < (left + right); n++)
					{
						LineElement f = (LineElement)seq.next();

						if (f.isBox() && !f.isAuxiliary())
						{
							((InlineLayout)f.getLayout()).applyBreaks(f.getPosition(), oa);
						}
					}
				}
			}
		}

		// Replaces each marked slice with the elements its layout regenerates, so the hyphenation
		// changes appear in the buffer.
		applyWordChanges(buffer, marks);
	}

	private void applyWordChanges(LineBuffer buffer, GenericList<LineMark> marks)
	{
		Cursor seq = new ArrayIterator<>(marks);

		int shift = 0;

		while (seq.hasNext())
		{
			LineMark current = (LineMark)seq.next();
			// Each mark covers the elements up to the next mark's start, or up to the tail items
			// for the last mark.
			int begin = current.start;
			int end;
			if (seq.hasNext())
			{
				end = ((LineMark)seq.next()).start;
				seq.previous();
			}
			else
			{
				// Subtracting shift turns the current size back into positions from before earlier
				// replacements, matching the stored mark starts.
				end = buffer.size() - buffer.tailCount - shift;
			}

			GenericList slice = buffer.getRange(begin + shift, end - begin);

			if (current.layout.hasChanged(slice))
			{
				GenericList newSlice = current.layout.getChangedElements(slice, lineWidthLimit);

				buffer.getRange(begin + shift, end - begin).clear();
				buffer.insertRange(begin + shift, newSlice);
				// shift records how much earlier replacements moved later slices. Example: a
				// 5-element slice replaced by 7 makes the next mark start 2 places later.
				shift = shift + (newSlice.size() - (end - begin));
			}

		}

		marks.clear();
	}

	/**
	 * Runs the LineBreaker passes for one LineBuffer. It reports each chosen line back into the
	 * layouter's currentBox as ItemMetrics, supplies float slots and indents from the block's
	 * float placer, and on overflow throws a RestartSignal so layout can restart.
	 */
	public static class LineFitter extends LineBreaker
	{
		private LineLayouter layouter;
		private int alignment;
		private int possibilityIndex;
		private int linesInPossibility;
		private int textIndent;
		private int lineHeight;
		private int lead;
		private int follow;
		/**
		 * filterActiveNodes deactivates candidates above this total when the alignment is 70.
		 */
		private static double maxDemerits = 1E07;
		private int lastAscender;
		private int floatAlignment;
		private FloatPlacer floatPlacer;
		private BlockLayout alignedBlock;
		public LayoutContext context;
		/**
		 * -1 until onOverflow records the line; float offsets in computeFloatIndent apply only to
		 * lines after it.
		 */
		private int overflowLine = -1;

		public int getLineHeight()
		{
			return this.lineHeight;
		}

		public int getFollow()
		{
			return this.follow;
		}

		/**
		 * Walks up from layout to just below lineTail and returns the first text alignment other
		 * than 95. A BlockLayout match is also kept in alignedBlock for overflow reporting.
		 */
		private int findAlignment(LayoutNode layout, LayoutNode lineTail)
		{
			if (layout != null && layout != lineTail)
			{
				BlockLayout block = TypeHelper.as(layout, BlockLayout.class);
				if (block != null && block.getTextAlign() != 95)
				{
					this.alignedBlock = block;
					return block.getTextAlign();
				}
				else
				{
					BlockContainer container = TypeHelper.as(layout, BlockContainer.class);
					if (container != null && container.getTextAlign() != 95)
					{
						return container.getTextAlign();
					}
				}

				return this.findAlignment(layout.getParent(), lineTail);
			}

			return 95;
		}

		public LineFitter(int alignment, int mode, int lineSpacing, int textIndent, int lastLineEndIndent, int lineHeight, int lead, int follow, boolean isFirstLine, int lineLimit, LineLayouter layouter)
		{
			super(mode, lineSpacing, isFirstLine, false, lineLimit);
			this.alignment = alignment;
			this.textIndent = textIndent;
			this.lineHeight = lineHeight;
			this.lead = lead;
			this.follow = follow;
			this.layouter = layouter;
			// -1 means no possibility has been started; addBreak resets it to 0 on the first line
			// it reports.
			this.possibilityIndex = -1;

			LayoutBox layoutBox = LayoutBox.of(layouter);

			this.floatAlignment = this.findAlignment(layouter.getParent(), layoutBox);
			this.floatPlacer = layoutBox.getFloatPlacer();
		}

		@Override
		public void startPossibility(int right, double justifyRatio)
		{
			this.layouter.currentBox.startPossibility(right, justifyRatio);
		}

		/**
		 * Searches backward from linePos, inclusive, for an InlineBox; returns -1 when there is
		 * none.
		 */
		private int lastBoxUpTo(int linePos)
		{
			int elementAt = linePos;
			while (elementAt >= 0)
			{
				InlineBox e = TypeHelper.as(this.elements.get_Item(elementAt), InlineBox.class);
				if (e != null)
				{
					return elementAt;
				}

				elementAt--;
			}

			return -1;
		}

		@Override
		protected void onOverflow(int errorMargin, int current, int linePos)
		{
			// Only an overflow with a box at or before errorMargin restarts. The layouter is
			// flagged, a fresh LineLayout carries the overflow position, and the RestartSignal
			// carries that box's index.
			int check = this.lastBoxUpTo(errorMargin);
			if (check != -1)
			{
				this.overflowLine = current;
				this.layouter.overflowRestarted = true;
				LineLayout li = this.layouter.createLineInfo();

				li.setOverflowIndex(linePos);

				if (this.alignedBlock != null)
				{
					this.alignedBlock.setOverflowPosition(linePos);
				}

				throw new RestartSignal(true, li, check);
			}
		}

		private int computeFloatIndent(int wordWidth, LayoutSlot slot, int[] minWidth, int linePos)
		{
			int defaultExc = 0;
			// Inactive slots never indent.
			if (!slot.isActive()) return 0;

			// For alignments 19, 39 and 135, the slot's matching offset applies only to lines
			// after the overflow line, and for 39 and 135 only when the slot has that kind of
			// float.
			switch (this.floatAlignment)
			{
				case 19:
					if (linePos > this.overflowLine)
					{
						defaultExc = slot.getCenteredOffset();
					}
					break;

				case 39:
					if (linePos > this.overflowLine && slot.hasEndFloat())
					{
						defaultExc = slot.getEndOffset();
					}
					break;

				case 135:
					if (linePos > this.overflowLine && slot.hasJustifiedFloat())
					{
						defaultExc = slot.getJustifiedOffset();
					}
					break;

				default:
					break;
			}

			if (defaultExc != 0)
			{
				return defaultExc;
			}

			// Any other alignment except 95 gets no start offset, and minWidth[0] is set to -1.
			if (this.floatAlignment != 95)
			{
				minWidth[0] = -1;
				return 0;
			}

			boolean globalFirst = this.layouter.kind == 93;

			if (this.layouter.kind != 93 && minWidth[0] < 0 && linePos != this.overflowLine && !slot.isStartBlocked() && !slot.isEndBlocked() && !slot.isFull() && this.overflowLine == -1 && linePos == 0)
			{
				int anchor = this.lastBoxFrom(wordWidth);
				// The anchor is the last box at or before wordWidth, and it must not come from a
				// ContainerLayout. It counts as first when no box precedes it, or when the
				// nextBoxFrom test holds.
				if (anchor >= 0 && !TypeHelper.is(((InlineBox)this.elements.get_Item(anchor)).getLayout(), ContainerLayout.class))
				{
					if (!globalFirst)
					{
						int firstElement = this.nextBoxFrom(wordWidth + 1);
						if (firstElement != -1 && firstElement < wordWidth || this.lastBoxFrom(anchor - 1) == -1)
						{
							globalFirst = true;
						}
					}

					if (globalFirst)
					{
						defaultExc = slot.getStartOffset();
					}
				}
			}

			return defaultExc;
		}

		@Override
		protected int getFloatIndent(int wordWidth, LayoutSlot slot, int[] minWidth, int linePos)
		{
			int indent = this.computeFloatIndent(wordWidth, slot, minWidth, linePos);
			// placeIndent falls back to 0 when the placer reports that indent + 1 does not fit.
			if (indent != 0 && !this.floatPlacer.fits(indent + 1))
			{
				indent = 0;
			}
			return indent;
		}

		private int nextBoxFrom(int linePos)
		{
			// Positions of 0 or below return -1 without a scan; a RuntimeException from the list
			// lookup also gives -1.
			if (linePos == 0 || linePos < 0)
			{
				return -1;
			}

			try
			{
				int e = linePos;
				while (e < this.elements.size())
				{
					InlineBox box = TypeHelper.as(this.elements.get_Item(e), InlineBox.class);
					if (box != null)
					{
						return e;
					}

					e++;
				}

				return -1;
			}
			catch (RuntimeException oe)
			{
				return -1;
			}
		}

		private int lastBoxFrom(int linePos)
		{
			// A start of 0 returns -1 without checking element 0; otherwise it scans backward
			// through index 0.
			if (linePos == 0 || linePos < 0)
			{
				return -1;
			}

			for (int e = linePos; e >= 0; e--)
			{
				InlineBox box = TypeHelper.as(this.elements.get_Item(e), InlineBox.class);
				if (box != null)
				{
					return e;
				}
			}

			return -1;
		}

		@Override
		protected void processBox(PlainPiece piece)
		{
			super.processBox(piece);

			InlineBox box = TypeHelper.as(piece, InlineBox.class);
			if (box != null)
			{
				LineLayout li = box.getLineLayout();
				if (li != null)
				{
					// Keeps the ascender of the last box with a LineLayout, used as the line
					// height for float slots when lineHeight is 0.
					this.lastAscender = li.getAscender();
				}
			}
		}

		@Override
		protected LayoutSlot getSlot(int linePos)
		{
			return this.floatPlacer.getSlot(linePos, this.lineHeight == 0 ? this.lastAscender : this.lineHeight, this.lineWidth, this.context);
		}

		@Override
		protected void updateFloats(int linePos, ElementList line)
		{
			int first = this.lineHeight == 0 ? this.lastAscender : this.lineHeight;
			FloatPlacer fp = LayoutBox.of(this.layouter).getFloatPlacer();
			if (fp != null)
			{
				// The line right below a wrapped float keeps its full width
				if (fp.getLastFloat() != null && linePos == 1 && fp.getLastFloat().getFloatLayout().isFloatWrapped())
				{
					PropertyOwner po = fp.getLastFloat().getFloatLayout().getParent().getParent().getNode();
					Iterator iterator = line.iterator();
					while (iterator.hasNext())
					{
						InlineBox box = TypeHelper.as((ListItem)iterator.next(), InlineBox.class);
						if (box != null && box.getLayout().getNode() == po)
						{
							fp.releaseFloat(first);
							return;
						}
					}
				}

				fp.advanceLine(linePos, first);
			}
		}

		@Override
		public void addBreak(LineBreaker.Node node, ElementList line, int lineCount)
		{
			int fitSize = node.difference;
			// Lines before the last use textAlignment and the last uses lastLineAlignment. fitSize
			// is the unused width that is turned into head and tail space.
			int align = node.line < lineCount ? this.textAlignment : this.lastLineAlignment;
			int pos_lineHeadSpaces;
			int pos_lineTailSpaces;
			switch (align)
			{
				// Example for 23: fitSize 900 gives 450 at each end. A negative fitSize with
				// textAlignLast value 0 goes entirely to the tail.
				case 23:
					if (fitSize < 0 && this.layouter.layoutContext.getTextProperties().textAlignLast.getValue() == 0)
					{
						pos_lineHeadSpaces = 0;
						pos_lineTailSpaces = fitSize;
						break;
					}
					pos_lineHeadSpaces = fitSize / 2;
					pos_lineTailSpaces = pos_lineHeadSpaces;
					break;

				case 39:
					pos_lineHeadSpaces = fitSize > 0 ? fitSize : 0;
					pos_lineTailSpaces = 0;
					break;

				case 70:
					pos_lineHeadSpaces = 0;
					pos_lineTailSpaces = 0;
					break;

				case 135:
					pos_lineHeadSpaces = 0;
					pos_lineTailSpaces = fitSize > 0 ? fitSize : 0;
					break;

				default:
					pos_lineHeadSpaces = 0;
					pos_lineTailSpaces = 0;
					break;
			}

			// The text indent is added to the head only for the first line of the first part, and
			// only when this layouter is its parent's first child.
			pos_lineHeadSpaces += (node.line == 1 && this.firstPart && this.layouter.isFirstLine) ? this.textIndent : 0;

			// Non-70 lines keep ratio 0 unless they are too long to shrink enough; 70 lines always
			// use the node's ratio.
			double lineRatio = align != 70 && (fitSize >= 0 || -fitSize > node.availableShrink) ? 0.0 : node.adjustRatio;

			if (this.possibilityIndex == -1)
			{
				this.possibilityIndex = 0;
				this.linesInPossibility = 0;
			}

			// Lines are counted per possibility, and once the current possibility holds as many
			// lines as currentBox reports for it, later lines go to the next possibility.
			if (this.linesInPossibility == this.layouter.currentBox.getLineCount(this.possibilityIndex))
			{
				this.possibilityIndex++;
				this.linesInPossibility = 0;
			}

			ItemMetrics im = this.buildMetrics(line, (node.line > 1) ? (node.previous.position + 1) : 0, node.position, node.availableShrink - ((this.linesInPossibility > 0) ? 0 : ((LineBuffer)line).lastLineSpace.getShrink()), node.availableStretch, fitSize, lineRatio, pos_lineHeadSpaces, pos_lineTailSpaces);
			this.layouter.currentBox.addLine(im, this.possibilityIndex);
			this.linesInPossibility++;
		}

		public void resetPossibility()
		{
			this.possibilityIndex = -1;
		}

		private ItemMetrics buildMetrics(ElementList line, int firstItem, int lastItem, int width, int lineOffset, int fitSize, double lineRatio, int headSpaces, int tailSpaces)
		{
			// A line counts as a table item when any box with a LineLayout has a TextSpan in its
			// position chain whose node font style is not 95.
			boolean tableItem = false;
			Cursor eLayout = new ArrayIterator<>(line, firstItem);
			for (int linePos = firstItem; linePos <= lastItem; linePos++)
			{
				LineElement flags = (LineElement)eLayout.next();
				if (TypeHelper.is(flags, InlineBox.class) && ((InlineBox)flags).getLineLayout() != null)
				{
					for (LayoutPosition b = flags.getPosition(); b != null; b = b.getInner())
					{
						if (TypeHelper.is(b.getLayoutNode(), TextSpan.class) && TypeHelper.as(TypeHelper.as(b.getLayoutNode(), TextSpan.class).getNode(), TableItem.class).getFontSpec().getStyle() != 95)
						{
							tableItem = true;
							break;
						}
					}
				}
			}

			int headAjust = 0;
			int tailAjust = 0;
			boolean unify = false;
			int ul;
			int ll;
			if (tableItem)
			{
				// The leftover line height beyond lead and follow is split into space before and
				// after. Example: lineHeight 14000, lead 9000 and follow 3000 give 1000 each.
				headAjust = (this.lineHeight - this.lead - this.follow) / 2;

				tailAjust = this.lineHeight - this.lead - this.follow - headAjust;

				ul = this.lead;
				ll = this.follow;

				// unify starts true when the line's unused width equals the full width. A
				// non-auxiliary box, or a box whose LineLayout has a positive minimum height,
				// clears it.
				unify = fitSize == this.layouter.position;

				boolean wide = this.lineHeight >= ul && this.layouter.layoutContext.getStackingMode() != 76;

				if (this.layouter.layoutContext.getStackingMode() != 52)
				{
					Cursor lineCursor = new ArrayIterator<>(line, firstItem);
					LineLayout previous = null;
					int hs = 0;
					for (int linePos = firstItem; linePos <= lastItem; linePos++)
					{
						LineElement flags = (LineElement)lineCursor.next();
						if (TypeHelper.is(flags, InlineBox.class))
						{
							LineLayout li = ((InlineBox)flags).getLineLayout();
							if (li != null && previous != li)
							{
								// LineLayouts that are virtual and of kind 14 or 4 only raise the
								// minimum height hs; the others move ascent and descent by their
								// baseline shift.
								if (li.isVirtual() && (li.getKind() == 14 || li.getKind() == 4))
								{
									if (li.getMinHeight() > hs)
									{
										hs = li.getMinHeight();
									}
								}
								else if (this.layouter.layoutContext.getHeightMode() == 30 || li.getDepth() == 0)
								{
									int tail = li.getBaselineShift();
									// With wide set, the first qualifying LineLayout replaces lead
									// and follow instead of being compared with them.
									if (wide)
									{
										if (tail + li.getAscender() > 0)
										{
											ul = tail + li.getAscender();
										}

										if (li.getDescender() - tail > 0)
										{
											ll = li.getDescender() - tail;
										}
										wide = false;
									}
									if (tail + li.getAscender() > ul)
									{
										ul = tail + li.getAscender();
									}

									if (li.getDescender() - tail > ll)
									{
										ll = li.getDescender() - tail;
									}
								}

								previous = li;
							}

							if (unify && (!flags.isAuxiliary() || li != null && li.getMinHeight() > 0))
							{
								unify = false;
							}
						}
					}

					// Makes ascent plus descent at least the minimum height hs.
					if (ll < hs - ul)
					{
						ll = hs - ul;
					}
				}
			}
			else
			{
				int headExtent = 0;
				int tailExtent = 0;
				int hs = 0;
				boolean wide = true;
				eLayout = new ArrayIterator<>(line, firstItem);
				for (int linePos = firstItem; linePos <= lastItem; linePos++)
				{
					LineElement flags = (LineElement)eLayout.next();
					if (TypeHelper.is(flags, InlineBox.class))
					{
						LineLayout li = ((InlineBox)flags).getLineLayout();

						if (li != null)
						{
							if (li.isVirtual() && (li.getKind() == 14 || li.getKind() == 4))
							{
								hs = MathHelper.max(li.getMinHeight(), hs);
							}
							else if (this.layouter.layoutContext.getHeightMode() == 30 || li.getDepth() == 0)
							{
								int oe = li.getBaselineShift();
								int l = li.getAscender();
								int r = li.getDescender();

								// Leftover height is split around ascender and descender, then
								// moved by the baseline shift and clamped at 0. Example: height
								// 12000, ascender 8000 and descender 2000 give 9000 above and 3000
								// below; a shift of 500 gives 9500 and 2500.
								int hj = (li.getLineHeight() - l - r) / 2;
								int tj = li.getLineHeight() - l - r - hj;
								int hl = l + hj;
								int tr = r + tj;

								if (oe != 0)
								{
									hl += oe;
									tr -= oe;
									if (tr < 0)
									{
										tr = 0;
									}

									if (hl < 0)
									{
										hl = 0;
									}
								}

								if (wide)
								{
									wide = false;
									headExtent = hl;
									tailExtent = tr;
								}
								else
								{
									headExtent = MathHelper.max(headExtent, hl);
									tailExtent = MathHelper.max(tailExtent, tr);
								}

							}
						}
					}

				}

				ul = headExtent;
				ll = tailExtent;
				// Stacking mode 76 also makes room for the layouter's own lead and follow plus
				// half of its leftover height.
				if (this.layouter.layoutContext.getStackingMode() == 76)
				{
					int hj = (this.lineHeight - this.lead - this.follow) / 2;

					int tj = this.lineHeight - this.lead - this.follow - hj;
					ul = MathHelper.max(ul, hj + this.lead);
					ll = MathHelper.max(ll, tj + this.follow);
				}

				if (ll < hs - ul)
				{
					ll = hs - ul;
				}
			}

			// Later placeholder and line-count calculations use the height of the most recently
			// measured line as one line unit.
			this.layouter.unitScale = ul + ll;
			if (unify)
			{
				// A line with no width used and no visible content gets zero height and no
				// spacing.
				return new ItemMetrics(this.layouter, this.layouter.lines.indexOf(line), firstItem, lastItem, width, lineOffset, fitSize, lineRatio, 0.0,
					headSpaces, tailSpaces, 0, this.layouter.position, 0, 0, 0);
			}

			// The arguments fill ItemMetrics in this order: shrink, stretch, difference, ratio,
			// then headSpaces and tailSpaces as start and end indent, ul + ll as height, position
			// as width, headAjust and tailAjust as space before and after, and ul as baseline.
			return new ItemMetrics(this.layouter, this.layouter.lines.indexOf(line), firstItem, lastItem, width, lineOffset, fitSize, lineRatio, 0.0,
				headSpaces, tailSpaces, ul + ll, this.layouter.position, headAjust, tailAjust, ul);
		}

		@Override
		protected int filterActiveNodes()
		{
			LineBreaker.Node best = null;

			// With alignment 70, the best node is found first, and candidates on other lines whose
			// total demerits exceed maxDemerits are deactivated.
			if (this.alignment == 70)
			{
				for (int n = this.getStartLine(); n < this.endLine; n++)
				{
					for (LineBreaker.Node candidate = this.getNode(n); candidate != null; candidate = candidate.next)
					{
						best = this.getBestNode(best, candidate);
					}
				}

				for (int n = this.getStartLine(); n < this.endLine; n++)
				{
					for (LineBreaker.Node candidate = this.getNode(n); candidate != null; candidate = candidate.next)
					{
						if (candidate.line != best.line)
						{
							if (candidate.totalDemerits > maxDemerits)
							{
								this.deactivateNode(n, candidate);
							}
						}
					}
				}
			}
			else
			{
				// Otherwise a candidate stays active only if it is the best seen so far when it is
				// visited.
				for (int n = this.getStartLine(); n < this.endLine; n++)
				{
					for (LineBreaker.Node candidate = this.getNode(n); candidate != null; candidate = candidate.next)
					{
						best = this.getBestNode(best, candidate);

						if (candidate != best)
						{
							this.deactivateNode(n, candidate);
						}
					}
				}
			}

			return best.line;
		}
	}

	/**
	 * Collects one run of inline elements and frames it: startSequence adds the headCount leading
	 * items and endSequence adds the tailCount trailing items, which addLineArea and hyphenate
	 * skip. commit adds the finished buffer to the layouter's lines.
	 */
	private static class LineBuffer extends LayoutHost
	{
		public int headCount = 0;
		public int tailCount = 0;
		public Extent lastLineSpace;
		private int textAlignment;
		private int lastAlignment;
		private int textIndent;
		private int endIndent;
		private LineLayouter owner;
		private LineLayouter layouter;
		/**
		 * Copied to widthHint on commit, where breakLine reads it as a width cap; -1 means no cap.
		 */
		public int widthLimit = -1;

		public LineBuffer(LineLayouter owner, int textAlignment, int lastAlignment, int textIndent, int endIndent, LineLayouter layouter)
		{
			super();
			this.owner = owner;
			this.textAlignment = textAlignment;
			this.lastAlignment = lastAlignment;
			this.textIndent = textIndent;
			this.endIndent = endIndent;
			this.layouter = layouter;
		}

		@Override
		public void startSequence(boolean shiftAvailable)
		{
			// The last-line space is fixed at the end indent for alignment 23; otherwise it can
			// stretch from the end indent up to the full position.
			if (this.textAlignment == 23)
			{
				this.lastLineSpace = Extent.of(this.endIndent);
			}
			else
			{
				this.lastLineSpace = Extent.of(this.endIndent, this.endIndent, this.owner.position);
			}

			// Alignment 23 with a last alignment other than 70 opens the line with flexible glue,
			// which counts as a head item.
			if (this.textAlignment == 23 && this.lastAlignment != 70)
			{
				this.addItem(new Glue(0, 3 * LineLayouter.Limit, 0, null, false));
				this.headCount++;
			}
			// The text indent box is added only to the layouter's first line, before any entry
			// exists. With shiftAvailable, it also widens the limit, for example 5000 with indent
			// 600 gives 5600.
			if (this.layouter.isFirstLine && this.layouter.lines.size() == 0 && this.textIndent != 0)
			{
				this.addItem(new InlineBox(this.textIndent, null, null, false));
				if (shiftAvailable)
				{
					this.widthLimit += this.textIndent;
				}

				this.headCount++;
			}
		}

		public void commit()
		{
			// A buffer with nothing beyond its head items is cleared and not added.
			ElementList lnl = this.endSequence();

			if (lnl != null)
			{
				lnl.widthHint = this.widthLimit;
				this.layouter.lines.addItem(lnl);
			}
		}

		@Override
		public ElementList endSequence()
		{
			if (this.size() > this.headCount)
			{
				// Alignment 23 closes with matching glue and a forced break. Other alignments not
				// equal to 70 add a no-break penalty, glue with the last-line stretch and shrink,
				// and a forced break. Alignment 70 adds only the forced break.
				if (this.textAlignment == 23 && this.lastAlignment != 70)
				{
					this.addItem(new Glue(0, 3 * LineLayouter.Limit, 0, null, false));
					this.addItem(new LayoutFlags(this.lastLineSpace.getOpt(), -LineElement.INFINITE, false, null, false));
					this.tailCount = 2;
				}
				else if (this.lastAlignment != 70)
				{
					this.addItem(new LayoutFlags(0, LineElement.INFINITE, false, null, false));
					this.addItem(new Glue(0, this.lastLineSpace.getStretch(), this.lastLineSpace.getShrink(), null, false));
					this.addItem(new LayoutFlags(this.lastLineSpace.getOpt(), -LineElement.INFINITE, false, null, false));
					this.tailCount = 3;
				}
				else
				{
					this.addItem(new LayoutFlags(this.lastLineSpace.getOpt(), -LineElement.INFINITE, false, null, false));
					this.tailCount = 1;
				}
				return this;
			}
			else
			{
				this.clear();
				return null;
			}
		}

		public boolean containsBox()
		{
			for (int n = 0; n < this.size(); n++)
			{
				if (((LineElement)this.get_Item(n)).isBox())
				{
					return true;
				}
			}

			return false;
		}
	}

	private static class LineMark
	{
		/**
		 * The layout owning the elements from start up to the next mark.
		 */
		public InlineLayout layout;
		public int start;

		public LineMark(InlineLayout mark, int begin)
		{
			this.layout = mark;
			this.start = begin;
		}
	}

	/**
	 * Measured result of one chosen line; the end element index goes to LinePosition, so getIndex
	 * returns the line's last element in its entry of lines.
	 */
	private static class ItemMetrics extends LinePosition
	{
		/**
		 * Index into the layouter's lines and start element of the line; addLineArea uses both to
		 * rebuild the element range.
		 */
		public int lineIndex;
		public int start;
		public int availableShrink;
		public int availableStretch;
		public int difference;
		public double ipdAdjust;
		public double adjustRatio;
		public int startIndent;
		public int endIndent;
		public int lineHeight;
		public int lineWidth;
		public int spaceBefore;
		public int spaceAfter;
		public int baseline;

		public ItemMetrics(LineLayouter layouter, int lineIndex, int begin, int end, int availableShrink, int availableStretch, int difference, double adjustRatio, double ipdAdjust, int startIndent, int endIndent, int lineHeight, int lineWidth, int spaceBefore, int spaceAfter, int baseline)
		{
			super(layouter, end);
			this.availableShrink = availableShrink;
			this.availableStretch = availableStretch;
			this.difference = difference;
			this.lineIndex = lineIndex;
			this.start = begin;
			this.adjustRatio = adjustRatio;
			this.ipdAdjust = ipdAdjust;
			this.startIndent = startIndent;
			this.endIndent = endIndent;
			this.lineHeight = lineHeight;
			this.lineWidth = lineWidth;
			this.spaceBefore = spaceBefore;
			this.spaceAfter = spaceAfter;
			this.baseline = baseline;
		}
	}
}
