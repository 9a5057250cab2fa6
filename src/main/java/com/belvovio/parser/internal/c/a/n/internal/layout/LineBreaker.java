/*
 * Turns text rows, single glyph runs and inline pictures into layout items with property maps, and
 * hands every other element to the base processor. For text, layoutWithResult first builds the
 * group's properties with createPortionProperties, then splits rows into lines with collectItems
 * or collectItemsWithSpacing depending on the layout mode, and finally emitLines merges or emits
 * those lines as children of the group. createPortionProperties and layoutInlineObject both read
 * and write the output's shared state (last container, current Y, width adjustment), so portions
 * must be laid out in document order for vertical gaps to be measured correctly. layout attaches
 * the finished item to the output's root only when this class produced it.
 */
package com.belvovio.parser.internal.c.a.n.internal.layout;

import com.belvovio.parser.internal.c.a.n.internal.unsigned.FloatComparer;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.FloatMath;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.StringHelper;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.PointF2;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Rectangle3;
import com.belvovio.parser.internal.imaging.fixed2float.Context;
import com.belvovio.parser.internal.c.a.n.internal.items.ArrayHandler;
import com.belvovio.parser.internal.c.a.n.internal.items.GroupItem;
import com.belvovio.parser.internal.c.a.n.internal.items.LayoutItem;
import com.belvovio.parser.internal.c.a.n.internal.items.PictureItem;
import com.belvovio.parser.internal.c.a.n.internal.items.PropertyMap;
import com.belvovio.parser.internal.c.a.n.internal.layout2.ShapeMerger;
import com.belvovio.parser.internal.c.a.n.internal.layout3.Container2;
import com.belvovio.parser.internal.c.a.n.internal.layout3.Element2;
import com.belvovio.parser.internal.c.a.n.internal.layout3.Glyph;
import com.belvovio.parser.internal.c.a.n.internal.layout3.GlyphEntry;
import com.belvovio.parser.internal.c.a.n.internal.layout3.PictureElement;
import com.belvovio.parser.internal.c.a.n.internal.layout3.PlacementLine;
import com.belvovio.parser.internal.c.a.n.internal.layout3.Row2;
import com.belvovio.parser.internal.c.a.n.internal.layout3.TextGroupingWrapper;
import com.belvovio.parser.internal.c.a.n.internal.layout3.TextLine;
import com.belvovio.parser.internal.c.a.n.internal.casting.ElementCaster;
import com.belvovio.parser.internal.core.document.text.internal.layout.ArrayExtremes;
import com.belvovio.parser.internal.c.a.n.internal.raster4.ValueConverter;
import com.belvovio.parser.internal.c.a.n.system.collections.ArrayList;
import com.belvovio.parser.internal.c.a.n.system.exceptions.InvalidOperationException;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

class LineBreaker extends BaseLayoutProcessor
{
	/**
	 * A glyph whose content is longer than this many characters always gets a '\r' break at the
	 * end of its row in collectItemsWithSpacing.
	 */
	private final int maxWordLength = 150;
	/**
	 * Set true when this class built the item itself and false when the base processor handled the
	 * element; layout attaches this.result to the root only when it is true.
	 */
	private boolean layoutApplied;
	/**
	 * Passed to every PictureItem created afterwards.
	 */
	private boolean preserveWhitespace = false;
	/**
	 * The item most recently produced; emitLines adds middle lines through this field, so
	 * layoutWithResult must set it to the new group before calling emitLines.
	 */
	private LayoutItem result = null;
	/**
	 * Cleared when a portion starts a new container and set to the processed portion at the end of
	 * createPortionProperties.
	 */
	private Row2 lastPortion = null;

	public LineBreaker(BaseLayoutProcessor owner, LayoutOptions options)
	{
		super(owner, options);
	}

	public LineBreaker(LayoutOptions options)
	{
		this(null, options);
	}

	@Override
	public boolean layout(Element2 element)
	{
		// One-element array used as an out parameter; layoutWithResult resets it to null first, so
		// the seeded value is not read.
		LayoutItem[] itemRef = { this.result };
		boolean success = layoutWithResult(element, itemRef);
		this.result = itemRef[0];

		if (success && this.layoutApplied)
			this.ownsOutput.getRootItem().addChild(this.result);

		return success;
	}

	public boolean layoutWithResult(Element2 element,
		LayoutItem[] result)
	{
		result[0] = null;
		if (isTextContainer(element))
		{
			Iterable<GlyphEntry> elements = null;
			if (element instanceof Glyph)
				elements = (Glyph)element;

			if (elements != null)
			{
				// a single glyph run is wrapped into a row of its own and laid out as such
				Row2 wrap = new Row2();
				// Keeping the original parent lets createPortionProperties compare and map the
				// wrapped row against the same container as the glyph.
				wrap.setParent(element.getParent());
				for (GlyphEntry placed : elements)
					wrap.addElement(placed.getElement());
				return layoutWithResult(wrap, result);
			}

			Row2 text = (Row2)element;
			text.normalize();
			PropertyMap textProperty = createPortionProperties(text);

			// When layout mode and positioning mode are both 0 and spacing is not preserved, keys
			// 3 and 2 (the right edge and page X set by createPortionProperties) are dropped.
			if (Context.getInstance().getSettings().getLayoutMode() == 0 && Context.getInstance().getSettings().getPositioningMode() == 0 && !Context.getInstance().getSettings().isSpacingPreserved())
			{
				textProperty.remove(3);
				textProperty.remove(2);
			}

			result[0] = new GroupItem(textProperty, text);
			// Must be set before emitLines, which adds every line except the last through
			// this.result.
			this.result = result[0];

			// Layout mode 1 uses plain collection; every other mode uses the spacing-aware
			// variant, which may also remove key 3 from textProperty.
			ArrayList items =
				Context.getInstance().getSettings().getLayoutMode() == 1 ? collectItems(text) : collectItemsWithSpacing(text, textProperty);

			// Finds the largest index among list-item lines, e.g. indexes 3, 12 and 7 give 12,
			// stored as "12" under key 30; it stays 0 when no list item exists.
			int maxDigits = 0;
			for (int i = 0; i < items.size(); i++)
			{
				TextLine t = ElementCaster.castOrNull(items.get_Item(i), TextLine.class);
				if (t != null && t.isListItem())
				{
					if (maxDigits == 0)
						maxDigits = t.index;
					else
						maxDigits = FloatMath.max(maxDigits, t.index);
				}
			}

			if (maxDigits != 0)
				textProperty.set(30, String.valueOf(maxDigits));

			emitLines(items, result);

			if (items.size() > 0)
			{
				// Only the first collected item is checked; with a char scale other than 1, key 1
				// grows by font size times (1 − scale), e.g. size 10 and scale 0.8 add 2.
				TextLine lastLine = ElementCaster.castOrNull(items.get_Item(0), TextLine.class);
				if (lastLine != null && !FloatComparer.areEqual(lastLine.getCharScale(), 1f))
				{
					float spaceDelta = lastLine.getFont().getSize() * (1f - lastLine.getCharScale());
					textProperty.set(1, ElementCaster.box(
						ElementCaster.unbox(textProperty.get(1), Float.TYPE).floatValue() + spaceDelta));

					textProperty.set(32, ElementCaster.box(lastLine.getCharScale()));
				}
			}

			this.layoutApplied = true;
			return true;
		}

		if (isInlineObject(element))
		{
			layoutInlineObject((PictureElement)element, result);
			this.layoutApplied = true;
			return true;
		}

		// Neither text nor picture: delegated, and layoutApplied is cleared so layout does not
		// attach this.result.
		boolean regular = super.layout(element);
		this.layoutApplied = false;
		return regular;
	}

	/**
	 * Measures how far the picture's left edge, right edge and center lie from the same points of
	 * its container (or from 0 when none is found), and the smallest distance picks the alignment
	 * under key 11: left gives 0, right 2, center 1. For example distances 5, 40 and 17 give 0.
	 */
	private static PropertyMap createLeadingProperties(PictureElement element)
	{
		int idxx = 0;
		int idxy = 1;
		int idxz = 2;

		double[] dist = new double[3];
		int verticalAlignment = 0;

		boolean[] portionExists = { false };
		Element2 groupArea = ShapeMerger.findContainer(element, portionExists);
		boolean existing = portionExists[0];

		dist[idxx] = FloatMath.abs(
			element.getBounds().getLeft() -
			(groupArea != null ? groupArea.getBounds().getLeft() : 0f));

		dist[idxy] = FloatMath.abs(
			element.getBounds().getRight() -
			(groupArea != null ? groupArea.getBounds().getRight() : 0f));

		dist[idxz] = FloatMath.abs(
			element.getCenter().getX() -
			(groupArea != null ? groupArea.getCenter().getX() : 0f));

		int idx = 0;
		int[] idxRef = { idx };
		ArrayExtremes.findMin(dist, idxRef);

		// the closest edge (left, right or center) decides the alignment
		switch (idxRef[0])
		{
			case 0:
				verticalAlignment = 0;
				break;
			case 1:
				verticalAlignment = 2;
				break;
			case 2:
				verticalAlignment = 1;
				break;
			default:
				// Reached only if findMin reports an index outside 0 to 2.
				throw new InvalidOperationException("Please report exception.");
		}

		PropertyMap prp = new PropertyMap();
		prp.add(11, verticalAlignment);

		return prp;
	}

	/**
	 * True when the parent is a Container2 that is not anchored; layoutInlineObject passes the
	 * negation to PictureItem.
	 */
	private static boolean isLeadingInline(Element2 element)
	{
		return element.getParent() instanceof Container2 &&
			!((Container2)element.getParent()).isAnchored();
	}

	/**
	 * Walks the collected items, keeping one pending text line that following lines of the same
	 * style may be merged into; any other line flushes the pending one through createLineInfo. A
	 * picture flushes the pending line first so output order matches input order. The last pending
	 * line is flushed after the loop.
	 */
	private void emitLines(ArrayList lines,
		LayoutItem[] result)
	{
		TextLine lastItem = null;
		TextLine newItem = null;

		// Stays 0 and is only passed to wrapLine.
		float previousOffset = 0f;

		// Null when result[0] is not a GroupItem, in which case appendRunItems adds nothing.
		GroupItem block = ElementCaster.castOrNull(result[0], GroupItem.class);

		for (int index = 0; index < lines.size(); index++)
		{
			TextLine storedText = ElementCaster.castOrNull(lines.get_Item(index), TextLine.class);
			if (storedText == null)
			{
				if (newItem != null)
				{
					result[0].addChild(createLineInfo(newItem));
					newItem = null;
				}

				PictureElement itm = ElementCaster.castOrNull(lines.get_Item(index), PictureElement.class);
				if (itm != null)
					layoutInlineObject(itm, result);
				continue;
			}

			// Runs of every text line are gathered under key 25, including lines that get merged.
			appendRunItems(storedText, block);
			if (newItem == null)
			{
				// newItem is null here, so lastItem is reset to null at the start and after each
				// picture.
				lastItem = newItem;
				newItem = storedText;
			}
			else if (StringHelper.indexOf(newItem.getText(), "\r") == -1 && storedText.isSameStyle((Object)newItem) &&
				(Context.getInstance().getSettings().getLayoutMode() != 1 && !Context.getInstance().getSettings().isFlowMode() ||
				Context.getInstance().getSettings().getPositioningMode() != 0) &&
				Context.getInstance().getSettings().getLayoutMode() != 0)
			{
				// Merging needs no '\r' in the pending text, the same style, layout mode other
				// than 0, and either positioning mode other than 0 or (layout mode other than 1
				// and flow mode off).
				newItem.setText(StringHelper.concat(new String[] { newItem.getText(), storedText.getText() }));
			}
			else
			{
				// Adds to this.result, the same group that result[0] holds when called from
				// layoutWithResult.
				this.result.addChild(createLineInfo(newItem));

				lastItem = newItem;
				newItem = storedText;
			}
		}

		if (newItem != null)
		{
			// Only when an earlier line was flushed by the style-change branch; wrapLine gets the
			// previous line's font size, and a single space it returns is prepended to the last
			// line.
			if (lastItem != null)
			{
				ArrayList tabStops = new ArrayList();
				float newOffset = 0f;
				float[] newOffsetRef = { newOffset };

				String specialStr = newItem.wrapLine(
					lastItem.getStyle().getFontSize(), -1f, newOffsetRef, tabStops, previousOffset, 0);
				newOffset = newOffsetRef[0];

				if (" ".equals(specialStr))
					newItem.setText(StringHelper.concat(new String[] { specialStr, newItem.getText() }));
			}

			result[0].addChild(createLineInfo(newItem));
		}
	}

	/**
	 * Creates the run list under key 25 on first use; lines without runs and a missing block are
	 * skipped.
	 */
	private static void appendRunItems(TextLine item, GroupItem block)
	{
		if (item.getRuns().size() == 0 || block == null)
			return;

		if (!block.getProperties().contains(25))
			block.getProperties().add(25, new ArrayList());

		ArrayList lst = (ArrayList)block.getProperties().get(25);
		lst.addRange(item.getRuns());
	}

	private void layoutInlineObject(PictureElement element,
		LayoutItem[] result)
	{
		PictureItem npi = new PictureItem(
			element,
			!isLeadingInline(element),
			preserveWhitespace,
			element.getSource(),
			createLeadingProperties(element));

		// A standalone picture becomes the result itself; inside a text group it becomes a child.
		if (result[0] == null)
			result[0] = npi;
		else
			result[0].addChild(npi);

		int idx = 0;
		boolean[] portionExists = { false };
		Element2 groupArea = ShapeMerger.findContainer(element, portionExists);
		boolean existing = portionExists[0];

		// The picture's bottom-left, mapped to the page through its container when one is found,
		// becomes the current Y, so the next portion's vertical gap is measured from the picture's
		// bottom.
		PointF2 nbp = groupArea == null ?
			new PointF2(element.getBounds().getLeft(), element.getBounds().getBottom()) :
			groupArea.mapToPage(
			new PointF2(element.getBounds().getLeft(), element.getBounds().getBottom()),
			this.ownsOutput.getTransform()).getPoint();

		this.ownsOutput.setCurrentY(nbp.getY());
	}

	/**
	 * Packs one line's text, font, metrics and line info into an ArrayHandler; with numbering off
	 * the leading-tab flag goes under key 31, otherwise the line index as text under key 30.
	 */
	private static ArrayHandler createLineInfo(TextLine item)
	{
		PropertyMap lineData = new PropertyMap();

		lineData.add(23, item.getFont());

		lineData.add(21,
			ValueConverter.convert(item.getFontInfo()).toDescriptor());

		if (item.getHighlight() != null)
			lineData.add(40, ValueConverter.convert(item.getHighlight()));

		lineData.add(27, item.getTail());
		lineData.add(39, item.getAverageCharWidth());
		lineData.add(28, item.getScaleX());
		lineData.add(29, item.getFixedCharSpacing());
		lineData.add(6, item.getTabStop().getWidth());

		if (!Context.getInstance().getSettings().isNumberingEnabled())
			lineData.add(31, item.hasLeadingTab());
		else
			lineData.add(30, String.valueOf(item.index));

		// Key 35 is written only for a non-zero leading tab width.
		if (!FloatComparer.areEqual(item.getLeadingTabWidth(), 0f))
			lineData.add(35,
				ElementCaster.box(item.getLeadingTabWidth()));

		return new ArrayHandler(item.getText(), lineData, item.getLineInfo());
	}

	/**
	 * Flattens all rows in order: pictures are added as they are, and glyph runs are split into
	 * lines with the output's wrap mode, using −1 as the right limit when the wrap mode is 0. Rows
	 * with more than one element have option 3 cleared.
	 */
	private ArrayList collectItems(Row2 rows)
	{
		ArrayList result = new ArrayList();
		for (int rowIndex = 0; rowIndex < rows.getRowCount(); rowIndex++)
		{
			PlacementLine row = rows.getRow(rowIndex);
			if (row.getElementCount() > 1)
				row.setOption(3, false);
			for (int index = 0; index < row.getElementCount(); index++)
			{
				Glyph text = null;
				if (row.lineAt(index) instanceof Glyph)
					text = (Glyph)row.lineAt(index);

				if (text == null)
				{
					PictureElement picture = null;
					if (row.lineAt(index) instanceof PictureElement)
						picture = (PictureElement)row.lineAt(index);

					if (picture != null)
						result.addItem(picture);
				}
				else
				{
					ArrayList textItems = text.splitLines(
						this.ownsOutput.getWrapMode(),
						rows.getBounds().getLeft(),
						this.ownsOutput.getWrapMode() == 0 ? -1 : rows.getBounds().getRight());

					if (textItems.size() != 0)
					{
						TextLine lastItem = null;
						if (textItems.get_Item(textItems.size() - 1) instanceof TextLine)
							lastItem = (TextLine)textItems.get_Item(textItems.size() - 1);

						// every row but the last ends with a line separator
						if (lastItem != null && rowIndex != rows.getRowCount() - 1)
							lastItem.setText(StringHelper.concatAll(new Object[] { lastItem.getText(), Character.valueOf(this.ownsOutput.usesHardBreaks() ? '\r' : ' ') }));
						// The split lines are added even when the last one is not a TextLine; only
						// the separator is skipped then.
						result.addRange(textItems);
					}
				}
			}
		}

		return result;
	}

	/**
	 * Like collectItems, but for the last line of each row except the final one it decides between
	 * a space and '\r'. Each row's following row is split ahead and cached in storedLines, so
	 * every glyph is split once and the inspected TextLine objects are the ones that end up in the
	 * result.
	 */
	private ArrayList collectItemsWithSpacing(Row2 lines, PropertyMap lineProperty)
	{
		ArrayList result = new ArrayList();
		Map<Glyph, ArrayList> storedLines = new HashMap<Glyph, ArrayList>();
		Map<TextLine, Boolean> bindingMap = new HashMap<TextLine, Boolean>();
		List<TextLine> sortingLines = new LinkedList<TextLine>();
		for (int rowIndex = 0; rowIndex < lines.getRowCount(); rowIndex++)
		{
			PlacementLine row = lines.getRow(rowIndex);

			TextLine allowDifference = null;
			ArrayList nextGroup = null;
			// the next row is split in advance so its first line can be checked for a hard break
			if (rowIndex < lines.getRowCount() - 1)
			{
				PlacementLine subRow = lines.getRow(rowIndex + 1);
				if (subRow.getElementCount() > 0 && ElementCaster.isInstance(subRow.lineAt(0), Glyph.class))
				{
					nextGroup = ((Glyph)subRow.lineAt(0)).splitLines(this.ownsOutput.getWrapMode(), lines.getBounds().getLeft(),
						this.ownsOutput.getWrapMode() == 0 ? -1 : lines.getBounds().getRight());
					// The cache is read at the next iteration instead of splitting the glyph
					// again.
					storedLines.put((Glyph)subRow.lineAt(0), nextGroup);

					if (nextGroup.size() > 0 &&
							nextGroup.get_Item(0) instanceof TextLine)
						allowDifference = (TextLine)nextGroup.get_Item(0);
				}
			}

			if (row.getElementCount() > 1)
				row.setOption(3, false);

			for (int index = 0; index < row.getElementCount(); index++)
			{
				Glyph block = null;
				if (row.lineAt(index) instanceof Glyph)
					block = (Glyph)row.lineAt(index);

				if (block == null)
				{
					PictureElement picture = null;
					if (row.lineAt(index) instanceof PictureElement)
						picture = (PictureElement)row.lineAt(index);

					if (picture != null)
						result.addItem(picture);
				}
				else
				{
					ArrayList newLine = storedLines.get(block);
					if (newLine == null)
						newLine = block.splitLines(this.ownsOutput.getWrapMode(),
							lines.getBounds().getLeft(),
							this.ownsOutput.getWrapMode() == 0 ? -1 : lines.getBounds().getRight());

					if (newLine.size() != 0)
					{
						TextLine lastItem = ElementCaster.castOrNull(newLine.get_Item(newLine.size() - 1), TextLine.class);
						if (lastItem != null && rowIndex != lines.getRowCount() - 1)
						{
							// True leads to '\r': content over the length limit, a next line whose
							// fixed char spacing exceeds its threshold, or room at the right for "
							// " plus the next row's first non-blank line with 1 unit of tolerance,
							// e.g. a gap of 30 against a width of 30.5 passes.
							boolean allowSpacing = block.getContent().length() > this.maxWordLength;

							if (!allowSpacing)
								allowSpacing = allowDifference != null &&
									allowDifference.getFixedCharSpacing() > Glyph.computeSpacingThreshold(allowDifference);

							if (!allowSpacing && nextGroup != null)
							{
								for (TextLine item : (Iterable<TextLine>)nextGroup)
								{
									if (StringHelper.isNullOrEmpty(StringHelper.trim(item.getText(), new char[] { ' ' })))
										continue;

									allowSpacing =
										lines.getBounds().getRight() - block.getBounds().getRight() >=
										item.getFont().measureText(StringHelper.concat(new String[] { " ", item.getText() })) - 1f;
									break;
								}
							}

							sortingLines.add(lastItem);
							bindingMap.put(lastItem, allowSpacing);
						}

						result.addRange(newLine);
					}
				}
			}
		}

		// With hard breaks, any recorded break drops key 3 from the portion properties.
		if (bindingMap.size() > 0 && this.ownsOutput.usesHardBreaks())
			lineProperty.remove(3);

		// Suffixes are added after all rows so the width measurements above see the next row's
		// text without its own appended separator; with hard breaks every suffix is '\r'.
		for (TextLine item : sortingLines)
			item.setText(item.getText() +
				((!this.ownsOutput.usesHardBreaks() && !bindingMap.get(item)) ? ' ' : '\r'));

		return result;
	}

	/**
	 * Walks up the parent chain from element itself and returns the nearest TextGroupingWrapper,
	 * or null at the top.
	 */
	private TextGroupingWrapper findEnclosingBlock(Element2 element)
	{
		if (element == null)
			return null;

		TextGroupingWrapper block = ElementCaster.castOrNull(element, TextGroupingWrapper.class);
		if (block != null)
			return block;

		return findEnclosingBlock(element.getParent());
	}

	/**
	 * Builds the properties of a text group and updates the output's state. It decides whether the
	 * portion continues the previous container (same bounds and content), derives the indent and
	 * left-offset keys (26, 37, 4, 13), alignment (11) and page X (2), records the vertical gap
	 * under key 4, moves the current Y to the portion's bottom, and adds first-glyph metrics (1,
	 * 0, 41, 7).
	 */
	private PropertyMap createPortionProperties(Row2 portion)
	{
		PropertyMap portionProperty = new PropertyMap();
		float span = portion.getMaxValue();

		boolean firstPortion = true;
		float indent = 0f;
		// firstPortion ends up false only when the parent matches the previous call's container in
		// both bounds and content.
		if (this.ownsOutput.getLastContainer() == null ||
			portion.getParent() == null ||
			!Rectangle3.areEqual(this.ownsOutput.getLastContainer().getBounds(), portion.getParent().getBounds()) ||
			!StringHelper.areEqual(this.ownsOutput.getLastContainer().getContent(), portion.getParent().getContent()))
			this.lastPortion = null;
		else
			firstPortion = false;

		TextGroupingWrapper parentGroup = findEnclosingBlock(portion.getParent());

		if (!firstPortion || parentGroup != null)
		{
			float density = portion.computeDensity();
			float offsetX = portion.computeOrigin();
			portionProperty.add(26, offsetX);

			// Example with density 20 and origin 12: indent becomes 8, key 37 gets −8, and indent
			// is later subtracted from key 1; otherwise, without hard breaks, key 4 gets origin
			// minus density.
			if (Context.getInstance().getSettings().getLayoutMode() == 0 && this.ownsOutput.getWrapMode() == 0)
			{
				if (density > offsetX)
				{
					indent = density - offsetX;
					portionProperty.add(37, -indent);
				}
				else if (!this.ownsOutput.usesHardBreaks())
					portionProperty.add(4, offsetX - density);
			}
			else if (this.ownsOutput.getWrapMode() == 0)
			{
				if (density < offsetX)
				{
					// Adds the fractional part of origin mod density when it is at least 0.4, e.g.
					// origin 25.5 and density 10 give 5.5, fraction 0.5, density 10.5.
					float deltaY = offsetX % density;
					float fix = deltaY - (float)FloatMath.floor(deltaY);
					density += fix < 0.4 ? 0f : fix;
				}
			}

			if (Context.getInstance().getSettings().getLayoutMode() == 0 && Context.getInstance().getSettings().getPositioningMode() == 0)
			{
				Row2 parentLine = (Row2)ElementCaster.castOrNull(portion.getParent(), Row2.class);
				// With both modes 0 and a Row2 parent, the excess of density over origin moves
				// into key 4 and density is clamped to the origin.
				if (parentLine != null && density > offsetX)
				{
					portionProperty.add(4, density - offsetX);

					density = offsetX;
				}
			}

			portionProperty.add(13, density);
		}
		else
		{
			// A new portion outside any group uses the origin when the wrap mode is 0, otherwise
			// the density.
			float density = this.ownsOutput.getWrapMode() == 0 ? portion.computeOrigin() : portion.computeDensity();
			portionProperty.add(13, density);
		}

		// Forced to 0 when layout mode and wrap mode are both 0; alignment 3 also stores the
		// portion's width under key 6.
		int alignment =
				Context.getInstance().getSettings().getLayoutMode() == 0 && this.ownsOutput.getWrapMode() == 0 ? 0 : portion.getPlacement();

		portionProperty.add(11, alignment);

		if (alignment == 3)
			portionProperty.add(6, portion.getBounds().getWidth());

		// The portion's top-left on the page; inside a group the X is replaced by mapping through
		// that group.
		PointF2 portionLocation = portion.getParent() == null ?
			new PointF2(portion.getBounds().getLeft(),
			portion.getBounds().getTop()) :
			portion.getParent().mapToPage(new PointF2(portion.getBounds().getLeft(),
			portion.getBounds().getTop()),
			this.ownsOutput.getTransform()).getPoint();

		if (parentGroup != null)
			portionLocation.setX(parentGroup.mapToPage(new PointF2(portion.getBounds().getLeft(),
				portion.getBounds().getTop()),
				this.ownsOutput.getTransform()).getPoint().getX());

		// Vertical gap since the previous portion or picture, whose bottom set the current Y.
		float yOffset = portionLocation.getY() - this.ownsOutput.getCurrentY();

		if (firstPortion)
		{
			// Searches up from the last container for the group itself; if found and the gap
			// exceeds 1 the gap is used, otherwise the first row's inner left minus the group's
			// inner left.
			if (parentGroup != null &&
				portion.getElementCount() > 0)
			{
				float stored = portion.getRow(0).getBounds().getInnerLeft();
				Element2 subGroup = this.ownsOutput.getLastContainer();
				while (subGroup != null &&
					(!Rectangle3.areEqual(subGroup.getBounds(), parentGroup.getBounds()) ||
					!StringHelper.areEqual(subGroup.getContent(), parentGroup.getContent())))
					subGroup = subGroup.getParent();

				portionProperty.add(4,
					yOffset > 1f && subGroup != null ? yOffset : stored - parentGroup.getBounds().getInnerLeft());
			}
			else
				portionProperty.add(4, yOffset < 0f ? 0f : yOffset);
		}
		else if (this.ownsOutput.usesHardBreaks() || this.ownsOutput.getWrapMode() != 0)
			portionProperty.add(4, yOffset < 0f ? 0f : yOffset);

		// Read back by the next call's continuation check.
		this.ownsOutput.setLastContainer(portion.getParent());

		// An X at or beyond the root's key 6 value is reset to 0.
		if (this.ownsOutput.getRootItem().getProperties().contains(6) &&
			portionLocation.getX() >= (float)this.ownsOutput.getRootItem().getProperties()
			.get(6))
			portionLocation.setX(0f);

		portionProperty.add(2, portionLocation.getX());

		// Multi-row portions without hard breaks whose parent is narrower than the root's key 6
		// value get key 3: the right edge when the parent has no parent, otherwise 0.
		if (portion.getRowCount() > 1 && !this.ownsOutput.usesHardBreaks() && this.ownsOutput
				.getRootItem().getProperties().contains(6) &&
			portion.getParent() != null &&
			portion.getParent().getBounds().getWidth() <
			(float)this.ownsOutput.getRootItem().getProperties().get(6) &&
			portion.getRowCount() > 1)
		{
			float stored = 0f;
			if (portion.getParent() == null ||
				(portion.getParent() != null && portion.getParent().getParent() == null))
				stored = portion.getBounds().getRight();

			portionProperty.add(3, stored < 0f ? 0f : stored);
		}

		// wider portions shift the following content by a fifth of their relative excess
		float postKerning = 1f;
		float phi = (float)portion.getBounds().getWidth() / span;
		postKerning += (phi - 1f) / 5f;
		// Example with width 120 and span 100: phi 1.2, postKerning 1.04, and a height of 26 adds
		// 26 − 25 = 1 to the width adjustment.
		this.ownsOutput.setWidthAdjustment(this.ownsOutput.getWidthAdjustment() +
			portion.getBounds().getHeight() - portion.getBounds().getHeight() / postKerning);

		// The mapped bottom-right becomes the current Y, so the next portion's gap is measured
		// from this portion's bottom.
		PointF2 stm = portion.getParent() == null ?
			new PointF2(portion.getBounds().getRight(),
			portion.getBounds().getBottom()) :
			portion.getParent().mapToPage(new PointF2(portion.getBounds().getRight(),
			portion.getBounds().getBottom()),
			this.ownsOutput.getTransform()).getPoint();

		this.ownsOutput.setCurrentY(stm.getY());

		Rectangle3 rect = new Rectangle3();
		// Only a Glyph as the first entry of the first row yields the metrics below.
		Glyph firstItem =
			ElementCaster.castOrNull(portion.getEntry(0, 0).getElement(), Glyph.class);

		float extra = 0f;
		if (firstItem != null)
		{
			float strXs = firstItem.computeOrigin();

			// For a leading marker or tab the first entry's rectangle is used; in layout mode 1 or
			// flow mode with positioning mode 0 its height is replaced by the glyph's inner
			// height.
			if (firstItem.startsWithMarker() || firstItem.startsWithTab())
			{
				firstItem.getEntry(0).getElement().getBounds().copyTo(rect);

				if ((Context.getInstance().getSettings().getLayoutMode() == 1 ||
					Context.getInstance().getSettings().isFlowMode()) &&
					Context.getInstance().getSettings().getPositioningMode() == 0)
				{
					rect.setHeight(firstItem.getBounds().getInnerHeight());
				}
			}
			else
				firstItem.getBounds().copyTo(rect);

			float dy = 0f;
			if (Context.getInstance().getSettings().getPositioningMode() != 0)
			{
				// Kept only when strictly between 0 and the average height, e.g. current Y 100,
				// top 95 and average 12 give 5.
				dy = this.ownsOutput.getCurrentY() - rect.getTop();
				if (dy > 0f && dy < portion.getAverageHeight())
					dy = this.ownsOutput.getCurrentY() - rect.getTop();
				else
					dy = 0f;
			}

			// Key 1 is the rectangle's inner left plus dy minus the glyph origin and indent.
			portionProperty.add(1,
				rect.getInnerLeft() + dy - strXs - indent);
			portionProperty.add(0, rect.getInnerHeight());

			if (Context.getInstance().getSettings().isPositionExportEnabled())
				portionProperty.add(41, portion.getBounds().getRight());

			// Example: height 10 and average height 8 give 10 + 12 = 22.
			portionProperty.add(7, rect.getHeight() + portion.getAverageHeight() * 1.5f);
		}

		this.lastPortion = portion;
		return portionProperty;
	}


	/**
	 * Row2 and Glyph are laid out as text; a Glyph is wrapped into a Row2 first.
	 */
	private static boolean isTextContainer(Element2 element)
	{
		return element instanceof Row2 ||
			element instanceof Glyph;
	}

	private static boolean isInlineObject(Element2 element)
	{
		return element instanceof PictureElement;
	}

	/**
	 * Affects only PictureItems created after the call.
	 */
	public void setPreserveWhitespace(boolean value)
	{
		this.preserveWhitespace = value;
	}
}
