/*
 * Builds one block of page text from positioned character items. The constructor sorts the items
 * into reading order, then a single pass in computeBounds both grows the bounding rectangle and
 * joins the item texts, inserting line breaks and spaces from the gaps between neighbouring items.
 * The public constructors also register the area with its page through addTextArea, and dispose
 * undoes that registration. The package-private constructors build areas that are not attached to
 * any page.
 */
package com.belvovio.parser.legacy;

import com.belvovio.parser.internal.runtime.port.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.runtime.port.ms.System.Doubles;
import com.belvovio.parser.internal.runtime.port.ms.System.EnvironmentInfo;
import com.belvovio.parser.internal.runtime.port.ms.System.Maths;
import com.belvovio.parser.internal.runtime.port.ms.System.Strings;
import com.belvovio.parser.internal.runtime.port.ms.System.Text.TextBuilder;
import com.belvovio.parser.internal.runtime.port.ms.lang.Casts;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/// <summary>
/// Represents an independent part of a text in a page of a document.
/// </summary>
public final class TextArea
{
    // --- Static ---

    private static List<TextAreaItem> EMPTY_ITEMS = Collections.unmodifiableList(new ArrayList<TextAreaItem>());

    // --- Public properties ---

    /// <summary>
    /// Gets parent page.
    /// </summary>
    public DocumentPage getPage()
    {
        return this.page;
    }
    void setPage(DocumentPage page)
    {
        this.page = page;
    }
    private DocumentPage page;

    /// <summary>
    /// Gets rectangle of this text area.
    /// </summary>
    public Rectangle getRectangle()
    {
        return this.rectangle;
    }
    private void setRectangle(Rectangle value)
    {
        this.rectangle = value;
    }
    private Rectangle rectangle;

    /// <summary>
    /// Gets text in this text area.
    /// </summary>
    public String getText()
    {
        return this.text;
    }
    private void setText(String value)
    {
        this.text = value;
    }
    private String text;

    /// <summary>
    /// Gets all characters presented in this text area.
    /// </summary>
    public List<TextAreaItem> getItems()
    {
        return this.items;
    }
    private void setItems(List<TextAreaItem> items)
    {
        this.items = items;
    }
    private List<TextAreaItem> items;

    // --- Constructors ---

    /// <summary>
    /// Initializes new instance of the <see cref="TextArea"/> class.
    /// </summary>
    public TextArea(List<TextAreaItem> items, DocumentPage page)
    {
        this(items);
        if (page == null)
        {
            throw new ArgumentNullException("page");
        }

        this.setPage(page);
        // Registration comes after the delegated constructor has set the rectangle, text and
        // items, so the page receives a complete area. A null page throws before anything is
        // registered.
        this.getPage().addTextArea(this);
    }

    /// <summary>
    /// Initializes new instance of the <see cref="TextArea"/> class.
    /// </summary>
    public TextArea(Rectangle rectangle, String text, DocumentPage page)
    {
        this(rectangle, text);
        if (page == null)
        {
            throw new ArgumentNullException("page");
        }

        this.setPage(page);
        this.getPage().addTextArea(this);
    }

    TextArea(List<TextAreaItem> items)
    {
        if (items == null)
        {
            throw new ArgumentNullException("items");
        }

        // An empty list yields an empty rectangle and empty text, and every such area shares the
        // static unmodifiable EMPTY_ITEMS list.
        if (items.size() > 0)
        {
            GenericList<TextAreaItem> temp = GenericList.fromJavaList(items);
            // Sorting must come before computeBounds, because each separator depends on the item
            // that precedes it in this order.
            temp.sort(ItemPositionComparer.INSTANCE);

            this.setItems(Collections.unmodifiableList(temp));

            // setItems must run first because computeBounds reads getItems. It fills sb as a side
            // effect while it computes the rectangle.
            TextBuilder sb = new TextBuilder();
            this.setRectangle(this.computeBounds(sb));
            this.setText(sb.toString());
        }
        else
        {
            this.setItems(EMPTY_ITEMS);
            this.setRectangle(Rectangle.EMPTY);
            this.setText(Strings.Empty);
        }
    }

    TextArea(Rectangle rectangle, String text)
    {
        if (rectangle == null)
        {
            throw new ArgumentNullException("rectangle");
        }

        this.setRectangle(rectangle);
        // A null text becomes the empty string. Items stay empty here, so the rectangle is taken
        // as given rather than derived from items.
        this.setText(text == null ? Strings.Empty : text);
        this.setItems(EMPTY_ITEMS);
    }

    // --- Public methods ---

    public void dispose()
    {
        // A second call finds the page already null and does nothing.
        if (this.getPage() != null)
        {
            this.getPage().removeTextArea(this);
            this.setPage(null);
        }
    }

    // --- Private methods ---

    private Rectangle computeBounds(TextBuilder sb)
    {
        if (this.getItems().size() == 0)
        {
            return Rectangle.EMPTY;
        }

        // Null marks a bound that has not been seen yet, so the first item seeds all four bounds.
        Double minLeft = null;
        Double minTop = null;
        Double maxRight = null;
        Double maxBottom = null;

        TextAreaItem prev = null;
        for (TextAreaItem current : this.getItems())
        {
            if (minLeft == null || minLeft > current.getRectangle().getLeft())
            {
                minLeft = current.getRectangle().getLeft();
            }

            if (minTop == null || minTop > current.getRectangle().getTop())
            {
                minTop = current.getRectangle().getTop();
            }

            if (maxRight == null || maxRight < current.getRectangle().getRight())
            {
                maxRight = current.getRectangle().getRight();
            }

            if (maxBottom == null || maxBottom < current.getRectangle().getBottom())
            {
                maxBottom = current.getRectangle().getBottom();
            }

            appendSeparator(prev, current, sb);
            sb.appendText(current.getText());
            prev = current;
        }

        // For items spanning left 10 to 15 and 16 to 22, both with top 20 and bottom 30, this
        // passes 10, 20, 12 and 10.
        return new Rectangle(minLeft, minTop, maxRight - minLeft, maxBottom - minTop);
    }

    private static void appendSeparator(TextAreaItem prev, TextAreaItem current, TextBuilder sb)
    {
        if (prev == null)
        {
            return;
        }

        double delta = Maths.abs(current.getRectangle().getTop() - prev.getRectangle().getTop());
        double prevBaseLine = Maths.abs(current.getRectangle().getBottom() - prev.getRectangle().getBottom());

        // A line break needs both the top and the bottom to shift by more than 2. A taller glyph
        // on the same line usually moves only one of them.
        if (delta > 2 && prevBaseLine > 2)
        {
            sb.appendText(EnvironmentInfo.get_NewLine());
            return;
        }

        // The horizontal gap is measured from the previous item's right edge. A gap of magnitude
        // under 1 appends nothing. A negative gap appends one space. A gap from 1 to 2 appends
        // nothing.
        double delta2 = current.getRectangle().getLeft() - prev.getRectangle().getRight();
        if (Maths.abs(delta2) < 1)
        {
            return;
        }

        if (delta2 < 0)
        {
            sb.appendChar(' ');
        }
        else if (delta2 > 2)
        {
            // The spaces are scaled by the previous item's height. A gap of 9 after an item of
            // height 4 gives ceil(2.25) = 3 spaces.
            int nSpaces = Casts.castToInt32(Maths.ceiling(delta2 / prev.getRectangle().getHeight()), 14);
            sb.appendRepeated(' ', nSpaces);
        }
    }

    /// <summary>
    /// Compares two items for sorting.
    /// </summary>
    private static final class ItemPositionComparer implements Comparator
    {
        public static final ItemPositionComparer INSTANCE = new ItemPositionComparer();

        public int compareItems(TextAreaItem x, TextAreaItem y)
        {
            final double EPS = 3;

            // Items count as one line when their vertical ranges touch and either their tops or
            // their bottoms differ by less than 3. Such items are ordered by left edge, and all
            // others by top. For example, tops 100 and 101.5 on overlapping items compare by left.
            boolean overlays = x.getRectangle().getTop() <= y.getRectangle().getBottom() && x.getRectangle().getBottom() >= y.getRectangle().getTop();
            boolean isLine = Maths.abs(x.getRectangle().getTop() - y.getRectangle().getTop()) < EPS || Maths.abs(x.getRectangle().getBottom() - y.getRectangle().getBottom()) < EPS;
            if (overlays && isLine)
            {
                return Doubles.compareTo(x.getRectangle().getLeft(), y.getRectangle().getLeft());
            }
            return Doubles.compareTo(x.getRectangle().getTop(), y.getRectangle().getTop());
        }

        @Override
        public int compare(Object x, Object y)
        {
            // The raw Comparator casts without checking, so the list being sorted may hold only
            // TextAreaItem instances.
            return compareItems((TextAreaItem)x, (TextAreaItem)y);
        }
    }
}
