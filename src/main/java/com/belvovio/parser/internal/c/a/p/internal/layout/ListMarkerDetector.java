/*
 * Finds list markers among the cells of a text section and records them as ListLevel marks on text
 * fragments. detectLists walks each row's cells and tries these in turn: removing a lone dot cell,
 * treating the left neighbour as a column of identical bullets, asking MarkerDetector for a
 * numbered marker, and finally marking a single bullet-character cell as a list item. Fragments
 * from the bullet paths go into one list and get indent levels; those from MarkerDetector go into
 * another and get parent links. Both lists then receive a document list style index and flag the
 * page as having list changes.
 */
package com.belvovio.parser.internal.c.a.p.internal.layout;

import com.belvovio.parser.internal.c.a.p.internal.collections.ItemList;
import com.belvovio.parser.internal.c.a.p.internal.system.Context;
import com.belvovio.parser.internal.c.a.p.internal.system.Convert;
import com.belvovio.parser.internal.c.a.p.internal.system.ObjectBase;
import com.belvovio.parser.internal.c.a.p.internal.layout8.ColumnBlock;
import com.belvovio.parser.internal.c.a.p.internal.layout8.PageContainer;
import com.belvovio.parser.internal.c.a.p.internal.layout8.StyleSheet;
import com.belvovio.parser.internal.c.a.p.internal.model.TextFragment;
import com.belvovio.parser.internal.c.a.p.internal.layout8.TextSegment;
import com.belvovio.parser.internal.c.a.p.internal.table.TableCell;
import com.belvovio.parser.internal.layout.table.TableRow;
import com.belvovio.parser.internal.layout.table.TextSection;
import com.belvovio.parser.internal.layout.table.ValueKind;
import com.belvovio.parser.internal.list.ListLevel;
import com.belvovio.parser.internal.c.a.p.internal.style.TextAlignment;
import com.belvovio.parser.internal.c.a.p.internal.text.DecimalFormatter;
import com.belvovio.parser.internal.c.a.p.internal.text.TextChecks;

public class ListMarkerDetector extends ObjectBase
{
	/**
	 * Largest allowed gap between a bullet column and the text to its right, as a multiple of the
	 * bullet column's width; for a marker column 8 wide the gap must be under 40. It is a mutable
	 * static shared by all callers.
	 */
	public static int gapFactor = 5;

	public ListMarkerDetector(Context context)
	{
	}

	public ListMarkerDetector()
	{
		initialize(this);
	}

	protected static void initialize(ListMarkerDetector thisInstance)
	{
	}

	public static boolean detectLists(TextSection table, boolean assignPageIdsFromPages)
	{
		// True only when a dot cell was removed or a marker was attached through the common-column
		// or MarkerDetector paths; single-character list items found at the end do not set it.
		boolean autoListDetected = false;

		// fragments1 collects bullet fragments, which later get indent levels; fragments2 collects
		// numbered-marker fragments, which later get parent links.
		ItemList fragments1 = new ItemList<>();
		ItemList fragments2 = new ItemList<>();

		PageContainer page = table.parent.getPage();

		ItemList rows = table.rows;
		for (int rowIndex = 0; rowIndex < rows.count; rowIndex++)
		{
			TableRow row = (TableRow) rows.get(rowIndex);
			ItemList cells = row.getCells();
			for (int cellIndex = 0; cellIndex < cells.count; cellIndex++)
			{
				TableCell cell = (TableCell) cells.get(cellIndex);
				if (tryAddDotMarker(row, cell))
				{
					autoListDetected = true;
					continue;
				}

				// The marker paths need a left neighbour to hold the marker and are skipped for
				// cells that are not part of a table cell.
				if (!cell.isNotPartOfTableCell() && cell.cellOnLeft != null)
				{
					if (markCommonMarkerColumn(cell))
					{
						attachMarker(table.parent, row, cell, fragments1);
						autoListDetected = true;
						continue;
					}

					// MarkerDetector is consulted only when page ids are not assigned from pages.
					if (!assignPageIdsFromPages)
					{
						ListLevel marker = MarkerDetector.detectMarker(cell);
						if (marker != null)
						{
							// Only for the first marker in the section, a matching parent-level
							// row is looked up and attached first with isFirst set. Its fragment
							// therefore precedes the current one in fragments2, so
							// linkRepeatedFragments can link them.
							if (fragments2.count == 0)
							{
								TableCell match = findMatchingMarker(marker, cell);
								if (match != null)
								{
									TableCell parentCell2 = match.cellOnLeft;
									ListLevel obj = MarkerDetector.createMarker(parentCell2);
									if (obj != null)
									{
										// The hanging indent is the horizontal gap between the
										// matched text cell and the marker cell to its left.
										obj.hanging = match.left - parentCell2.right;
										obj.isFirst = true;
										obj.pageNumber = page.getPageNumber();
										MarkerDetector.attachMarker(table.parent, match.getParentRow(), match, obj);
										fragments2.add(parentCell2.fragments.get(0));
									}
								}
							}

							TableCell parentCell = cell.cellOnLeft;
							marker.pageNumber = page.getPageNumber();
							MarkerDetector.attachMarker(table.parent, row, cell, marker);
							fragments2.add(parentCell.fragments.get(0));
							autoListDetected = true;
							continue;
						}
					}
				}

				// Cells already typed as list items are skipped; a one-character cell qualifies
				// only if markAsListItem finds a matching marked cell among those it intersects by
				// X.
				if (cell.cellType != ValueKind.ListItem
							&& cell.getText().length() == 1
							&& markAsListItem(cell))
				{
					// this section is executed when a single-character
					// paragraph with a custom bullet mark is encountered
					fragments1.add(cell.fragments.get(0));
					cell.horizontalAlignment = TextAlignment.Left;
				}
			}
		}

		StyleSheet styleSheet = page.styleSheet;

		if (fragments1.count > 0)
		{
			assignIndentLevels(fragments1, page, styleSheet);
			assignBlockStyles(fragments1, styleSheet,
				page.getPageNumber());

			table.parent.getPage().hasListChanges = true;
		}

		if (fragments2.count > 0)
		{
			// Parent links are set before the style lookup, and only for the numbered-marker
			// fragments.
			linkRepeatedFragments(fragments2);
			assignBlockStyles(fragments2, styleSheet,
				page.getPageNumber());

			table.parent.getPage().hasListChanges = true;
		}

		return autoListDetected;
	}

	public static boolean tryAddDotMarker(TableRow row, TableCell cell)
	{
		// A cell counts as a stray dot only when its sole fragment is "." and its statistics show
		// no letters, digits or words; it is then removed from the row instead of starting a list.
		if (cell.fragments.count == 1
			&& Convert.stringEquals(cell.fragments.get(0).getText(), "."))
		{
			if (cell.getStatInfo().hasNoLetters() && cell.getStatInfo().hasNoDigits()
				&& cell.getStatInfo().getWordCount() == 0)
			{
				row.getCells().remove(cell);
				return true;
			}
		}

		return false;
	}

	public static void attachMarker(ColumnBlock block,
		TableRow row, TableCell paragraphText, ItemList<TextFragment> markers)
	{
		// The paragraph cell is handed to its left neighbour, which holds the marker. The
		// neighbour's first fragment is recorded as the list fragment and the paragraph cell
		// leaves the row, so callers must pass a cell whose cellOnLeft is non-null.
		TableCell parentCell = paragraphText.cellOnLeft;
		parentCell.addIntersectedXFragment(paragraphText);
		parentCell.horizontalAlignment = TextAlignment.Left;
		markers.add(parentCell.fragments.get(0));

		row.getCells().remove(paragraphText);
		Observable.registerObserver(parentCell, block);
	}

	public static TableCell findMatchingMarker(ListLevel marker, TableCell paragraphText)
	{
		TableCell parentCell = paragraphText.cellOnLeft;
		TableRow parentRow = parentCell.getParentRow();
		TextSection table = parentRow.section;
		String itemNumberText = marker.getParentLevelText();

		ItemList rows = table.rows;
		for (int rowIndex = 0; rowIndex < rows.count; rowIndex++)
		{
			// The scan stops at the first row whose top is not greater than the marker row's top,
			// so the section's row order decides which rows are seen.
			TableRow tr = (TableRow) rows.get(rowIndex);

			// only rows above the current one are searched
			if (tr.top <= parentRow.top)
				break;

			// A row matches when its first cell's text equals the parent-level text (if
			// getParentLevelText gives "2", a first cell reading "2"), it has a second cell, and
			// its maximum right margin is within 10 of the marker cell's; the text cell right of
			// that first cell is returned.
			if (Convert.stringEquals(((TableCell) tr.getCells().get(0)).getText(), itemNumberText)
				&& tr.getCells().count > 1)
				if (DecimalFormatter.isClose(parentCell.getMaxRightMargin(),
					((TableCell) tr.getCells().get(0)).getMaxRightMargin(), 10))
					return ((TableCell) tr.getCells().get(0)).cellOnRight;
		}

		return null;
	}

	/**
	 * Links each list fragment to the previous one when the previous
	 * fragment's list mark is the parent of its own.
	 */
	public static void linkRepeatedFragments(ItemList<TextFragment> fragments)
	{
		// Only adjacent pairs are checked, so a fragment is linked only when the one just before
		// it in list order is its parent; a sibling in between breaks the link.
		TextFragment previous = null;

		for (int index = 0; index < fragments.count; index++)
		{
			TextFragment current = fragments.get(index);
			if (previous != null && previous.listMark.isParentOf(current.listMark))
				current.listMark.parentItem = previous.listMark;
			previous = current;
		}
	}

	/**
	 * Assigns to each of the given fragments the index of the document list
	 * style that suits its list mark on the given page.
	 */
	public static void assignBlockStyles(ItemList<TextFragment> fragments, StyleSheet styleSheet, int pageNumber)
	{
		for (int index = 0; index < fragments.count; index++)
		{
			TextFragment fragment = fragments.get(index);
			fragment.listMark.listStyleIndex = styleSheet.documentListStyles.getStyleIndex(
				fragment.listMark, pageNumber);
		}
	}

	/**
	 * Assigns indent levels to the given set of list fragments
	 */
	public static void assignIndentLevels(ItemList<TextFragment> fragments,
		PageContainer page, StyleSheet styleSheet)
	{
		double prevLeft = 0;
		// Fragments are sorted in place with the shared YOrderComparator before levels are
		// counted, so the caller's order does not matter.
		addDefaultComparer(fragments);
		int indentLevel = -1;

		for (int index = 0; index < fragments.count; index++)
		{
			TextFragment fragment = fragments.get(index);
			// The first fragment sets the baseline left edge at level 0.
			if (indentLevel == -1)
			{
				prevLeft = fragment.left;
				indentLevel = 0;
				int columnNumber = fragment.parentCell.columnIndex;
			}
			else
			{
				// A level change happens only when the left edge is not within half the fragment's
				// width of the previous one, in either direction. Example: previous left 50, this
				// left 80, width 10 gives a tolerance of 5, so it changes; with padding 20, 80 -
				// 20 = 60 is still right of 50 and the level resets to 0, while with no padding or
				// margin it goes up by one.
				if (!DecimalFormatter.isClose(prevLeft, fragment.left,
					Double.valueOf(fragment.getWidth() / 2.0)))
				{
					TableCell paragraph = fragment.parentCell;

					if ((paragraph.getPaddingLeft() != 0
						&& fragment.left - paragraph.getPaddingLeft() > prevLeft)
						|| (paragraph.getMaxLeftMargin() != 0
						&& fragment.left - paragraph.getMaxLeftMargin() > prevLeft))
						indentLevel = 0;
					else
						indentLevel++;

					prevLeft = fragment.left;
				}
				// A fragment close to the previous left edge keeps the current level.
				fragment.listMark.level = indentLevel;
			}

			// Font size comes from the fragment's font style; bullet mark and font name come from
			// the document list style for the current level.
			fragment.listMark.fontSize = (int) Convert.getNumericProperty(fragment.getFontStyle(), "size", true);
			fragment.listMark.customBulletMark = styleSheet.documentListStyles.getStyle(indentLevel).customBulletMark;
			fragment.listMark.fontName = styleSheet.documentListStyles.getStyle(indentLevel).fontName;
		}
	}

	public static void addDefaultComparer(ItemList<TextFragment> fragments)
	{
		// The comparator is created once and cached in a static field.
		fragments.sort(YOrderComparator.instance != null
			? YOrderComparator.instance
			: (YOrderComparator.instance = new YOrderComparator()));
	}

	/**
	 * returns the marker of this cell if all lines of this cell consist of
	 * the same single list marker character
	 */
	public static String getCommonMarker(TableCell cell)
	{
		// A cell with no text lines, or with zero lines, yields null.
		if (cell.textLines == null)
			return null;

		String commonMarker = null;
		ItemList textLines = cell.textLines;
		for (int index = 0; index < textLines.count; index++)
		{
			TextSegment segment = (TextSegment) textLines.get(index);
			// Each line must hold exactly one fragment, every line the same text, and that text
			// must pass isBulletCharacter; one failing line rejects the whole cell.
			if (segment.fragments.count != 1)
				return null;

			if (commonMarker != null && !Convert.stringEquals(commonMarker, segment.fragments.get(0).getText()))
				return null;

			if (!isBulletCharacter(segment.fragments.get(0).getText()))
				return null;

			commonMarker = segment.fragments.get(0).getText();
		}
		return commonMarker;
	}

	public static boolean markCommonMarkerColumn(TableCell cell)
	{
		String commonMarker = getCommonMarker(cell.cellOnLeft);
		// The left neighbour must be a column of one repeated bullet, and its gap to this cell
		// must be under gapFactor times that column's width.
		if (commonMarker != null && cell.cellOnLeft.distanceTo(cell) < cell.cellOnLeft.getWidth() * gapFactor)
		{
			ItemList intersected = cell.cellOnLeft.getIntersectedByX();
			for (int index = 0; index < intersected.count; index++)
			{
				TableCell cell2 = (TableCell) intersected.get(index);
				// The first intersected cell that repeats the bullet text or already starts with a
				// list mark confirms the column; cells matching neither are skipped.
				if (!Convert.stringEquals(cell2.getText(), commonMarker) && !cell2.textLines.get(0).fragments.get(0).isListMark())
					continue;

				ItemList lines1 = cell.cellOnLeft.textLines;
				for (int index1 = 0; index1 < lines1.count; index1++)
				{
					TextSegment line1 = (TextSegment) lines1.get(index1);
					ItemList lines2 = cell.textLines;
					for (int index2 = 0; index2 < lines2.count; index2++)
					{
						TextSegment line2 = (TextSegment) lines2.get(index2);
						// Each marker line that overlaps a line of the text cell gets a fresh
						// ListLevel whose hanging indent is the gap between the two cells; true is
						// returned after the first confirming cell even if no lines overlap.
						if (line2.overlaps(line1))
						{
							line1.fragments.get(0).listMark = new ListLevel();
							line1.fragments.get(0).listMark.hanging = cell.left - cell.cellOnLeft.right;
						}
					}
				}
				return true;
			}
		}
		return false;
	}

	public static boolean isBulletCharacter(String text)
	{
		// Accepts exactly one character that is not a symbol, has no letter case except the letter
		// "o", and is not an em dash or closing parenthesis; for example "o" passes while "a" and
		// "A" fail.
		if (text.length() != 1)
			return false;

		if (TextChecks.isSymbol(text) || isCaseless(text) && !Convert.stringEquals(text, "o"))
			return false;

		if (Convert.stringEquals(text, "\u2014") ||
			Convert.stringEquals(text, ")"))
			return false;

		return true;
	}

	public static boolean markAsListItem(TableCell cell)
	{
		String text = cell.getText();
		if (!isBulletCharacter(text))
			return false;

		// The cell must stand apart: either it has no right neighbour, or that neighbour is more
		// than 10 cell widths away, so a cell 6 wide needs a gap over 60.
		if ((cell.cellOnRight == null
			|| cell.cellOnRight.distanceTo(cell) > cell.getWidth() * 10)
			&& (!TextChecks.isSymbol(text)
			&& (!isCaseless(text) || Convert.stringEquals(text, "o"))))
		{
			ItemList intersected = cell.getIntersectedByX();
			for (int index = 0; index < intersected.count; index++)
			{
				TableCell cell2 = (TableCell) intersected.get(index);
				// The cell becomes a list item only if another intersected cell with the same text
				// already starts with a list mark. Its hanging indent is the distance to the right
				// neighbour's left edge, or 0 when there is none.
				if (Convert.stringEquals(cell2.getText(), text) && cell2.textLines.get(0).fragments.get(0).isListMark())
				{
					cell.cellType = ValueKind.ListItem;
					double listItemIndent = 0;
					if (cell.cellOnRight != null)
						listItemIndent = cell.cellOnRight.left - cell.left;

					cell.fragments.get(0).listMark = new ListLevel();
					cell.fragments.get(0).listMark.hanging = listItemIndent;
					return true;
				}
			}
		}
		return false;
	}

	public static boolean isCaseless(String s)
	{
		// Returns false when the upper- and lower-case forms are equal, as for digits and
		// punctuation, and true for text with letter case; isBulletCharacter relies on this to
		// reject cased letters.
		if (Convert.stringEquals(s.toUpperCase(), s.toLowerCase()))
			return false;

		return true;
	}
}
