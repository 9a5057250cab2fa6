/*
 * Turns positioned text items into one block of text. The list constructor sorts the items into
 * reading order and then walks them once, which both computes the bounding rectangle and joins
 * their text with line breaks or spaces inferred from the gaps between neighbours. The
 * rectangle-and-text constructor takes both values as given and keeps no items. The public
 * constructors also register the area with its page through a(this), and dispose undoes that
 * through b(this) and clears the page.
 */
package com.belvovio.parser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Represents text area.
 */
public final class TextArea
{
	/**
	 * Shared by both constructors when there are no items, so getItems never returns null for an
	 * area built here.
	 */
	private static List<TextAreaItem> EMPTY_ITEMS = Collections.unmodifiableList(new ArrayList<TextAreaItem>());

	/**
	* Initializes new instance of the <see cref="TextArea"/> class.
	* @param items collection of text area items.
	* @param page Current page
	*/
	public TextArea(List<TextAreaItem> items, DocumentPage page)
	{
		this(items);

		// The page is checked only after the delegated constructor has validated and built the
		// content, so a null items list is reported first.
		if (page == null) throw new ArgumentNullException("page"); 
		setPage(page);
		getPage().a(this);
	}

	/**
	* Initializes new instance of the <see cref="TextArea"/> class.
	* @param rectangle Rectangle area.
	* @param text text area.
	* @param page Current page
	*/
	public TextArea(Rectangle rectangle, String text, DocumentPage page)
	{
		this(rectangle, text);

		if (page == null) throw new ArgumentNullException("page"); 
		setPage(page);
		getPage().a(this);
	}

	TextArea(List<TextAreaItem> items)
	{
		if (items == null) throw new ArgumentNullException("items"); 
		if (items.size() > 0)
		{
			com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.k sortedItems = com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.k.D(items);
			// Must run before calculateBounds, because each separator depends on which item
			// precedes it.
			sortedItems.sort(ItemComparer.INSTANCE);
			setItems(Collections.unmodifiableList(sortedItems));

			com.belvovio.parser.internal.c.a.ms.System.Text.w builder = new com.belvovio.parser.internal.c.a.ms.System.Text.w();
			// calculateBounds fills the builder as a side effect, so the text can only be read
			// after this call.
			setRectangle(calculateBounds(builder));
			setText(builder.toString());
		}
		else
		{
			setItems(EMPTY_ITEMS);
			setRectangle(Rectangle.EMPTY);
			setText(com.belvovio.parser.internal.c.a.ms.System.U.Empty);
		}
	}

	TextArea(Rectangle rectangle, String text)
	{
		if (rectangle == null) throw new ArgumentNullException("rectangle"); 
		setRectangle(rectangle);
		setText((text == null) ? com.belvovio.parser.internal.c.a.ms.System.U.Empty : text);
		setItems(EMPTY_ITEMS);
	}

	/**
	* Gets page which owns current text area.
	*/
	public DocumentPage getPage() 
	{
		return page;
	}

	void setPage(DocumentPage value) {
		this.page = value;
	}
	private DocumentPage page;

	/**
	* Gets rectangle of the text area.
	*/
	public Rectangle getRectangle() 
	{
		return rectangle;
	}

	private void setRectangle(Rectangle value) {
		this.rectangle = value;
	}
	private Rectangle rectangle;

	/**
	* Gets text of the text area.
	*/
	public String getText() 
	{
		return text;
	}

	private void setText(String value) {
		this.text = value;
	}
	private String text;

	/**
	* Gets collection of text area items.
	*/
	public List<TextAreaItem> getItems() 
	{
		return items;
	}

	private void setItems(List<TextAreaItem> items) {
		this.items = items;
	}
	private List<TextAreaItem> items;

	/**
	* Detaches the text area from its page.
	*/
	public void dispose()
	{
		// The null check makes a repeated call, or a call on an area built without a page, do
		// nothing.
		if (getPage() != null)
		{
			getPage().b(this);
			setPage(null);
		}
	}

	private Rectangle calculateBounds(com.belvovio.parser.internal.c.a.ms.System.Text.w builder)
	{
		if (getItems().size() == 0) return Rectangle.EMPTY;

		// Null means no edge seen yet, so the first item seeds all four edges.
		Double left = null;
		Double top = null;
		Double right = null;
		Double bottom = null;

		TextAreaItem previousItem = null;
		for (TextAreaItem item : getItems())
		{
			if ((left == null) || (left > item.getRectangle().getLeft())) left = item.getRectangle().getLeft();
			if ((top == null) || (top > item.getRectangle().getTop())) top = item.getRectangle().getTop();
			if ((right == null) || (right < item.getRectangle().getRight())) right = item.getRectangle().getRight();
			if ((bottom == null) || (bottom < item.getRectangle().getBottom())) bottom = item.getRectangle().getBottom();

			appendSeparator(previousItem, item, builder);
			builder.nY(item.getText());
			previousItem = item;
		}

		// Example: items at left 10, top 5, right 30, bottom 15 and at left 40, top 6, right 55,
		// bottom 16 give left 10, top 5, width 45, height 11.
		return new Rectangle(left, top, right - left, bottom - top);
	}

	private static void appendSeparator(TextAreaItem previousItem, TextAreaItem currentItem, com.belvovio.parser.internal.c.a.ms.System.Text.w builder)
	{
		if (previousItem == null) return;

		final double maxNewlineInterval = 2;
		final double maxHorizontalInterval = 2;

		// check whether new line starts
		double topDiff = com.belvovio.parser.internal.c.a.ms.System.ag.abs(currentItem.getRectangle().getTop() - previousItem.getRectangle().getTop());
		double bottomDiff = com.belvovio.parser.internal.c.a.ms.System.ag.abs(currentItem.getRectangle().getBottom() - previousItem.getRectangle().getBottom());
		// A line break needs both edges to move by more than 2. Tops 5 and 20 with bottoms 15 and
		// 30 start a new line; a taller item sharing the bottom edge does not.
		if ((topDiff > maxNewlineInterval) && (bottomDiff > maxNewlineInterval))
		{
			builder.nY(com.belvovio.parser.internal.c.a.ms.System.t.get_NewLine());
			return;
		}

		// check for spaces between items and if there is something, append spaces.
		double spacesDiff = currentItem.getRectangle().getLeft() - previousItem.getRectangle().getRight();
		// Gaps or overlaps under 1 unit join the texts directly, and an overlap of 1 or more
		// inserts a single space.
		if (com.belvovio.parser.internal.c.a.ms.System.ag.abs(spacesDiff) < 1) return;
		if (spacesDiff < 0)
		{
			builder.ax(' ');
			return;
		}

		// resolve spaces count
		if (spacesDiff <= maxHorizontalInterval) return;
		builder.k(' ', com.belvovio.parser.internal.c.a.ms.lang.b.castToInt32(com.belvovio.parser.internal.c.a.ms.System.ag.ceiling(spacesDiff / previousItem.getRectangle().getHeight()), 14));
	}

	/**
	 * Orders items into reading order. Two items count as one line when their vertical ranges
	 * overlap and their tops or bottoms differ by less than 3; those compare by left edge, all
	 * others by top.
	 */
	private final static class ItemComparer implements Comparator
	{
		public final static ItemComparer INSTANCE = new ItemComparer();

		public int compareItems(TextAreaItem x, TextAreaItem y)
		{
			final double overlappingEpsilon = 3;

			// check whether items are overlapping
			boolean areOverlapping = x.getRectangle().getTop() <= y.getRectangle().getBottom()
				&& x.getRectangle().getBottom() >= y.getRectangle().getTop();
			boolean areInSameLine = com.belvovio.parser.internal.c.a.ms.System.ag.abs(x.getRectangle().getTop() - y.getRectangle().getTop()) < overlappingEpsilon
				|| com.belvovio.parser.internal.c.a.ms.System.ag.abs(x.getRectangle().getBottom() - y.getRectangle().getBottom()) < overlappingEpsilon;
			// Example: tops 5 and 6 with bottoms 15 and 16 compare by left edge, while tops 5 and
			// 20 compare by top even if the second item lies further left.
			if (areOverlapping && areInSameLine)
			{
				return com.belvovio.parser.internal.c.a.ms.System.q.compareTo(x.getRectangle().getLeft(), y.getRectangle().getLeft());
			}

			// compare by lines position in non-overlapping and non-inline items
			return com.belvovio.parser.internal.c.a.ms.System.q.compareTo(x.getRectangle().getTop(), y.getRectangle().getTop());
		}

		@Override
		public int compare(Object x, Object y)
		{
			// The raw Comparator casts both arguments, so the list must hold only TextAreaItem
			// objects.
			return compareItems((TextAreaItem)x, (TextAreaItem)y);
		}
	}
}
