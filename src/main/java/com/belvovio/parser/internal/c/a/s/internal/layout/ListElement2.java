/*
 * A list shape holding strings, a count and a font, whose bounds are measured from the strings
 * unless a non-empty margin is stored. The constructor moves the location 1.75 to the left before
 * handing it to the base class, which pairs with the 3.5 that getBounds adds to the width.
 */
package com.belvovio.parser.internal.c.a.s.internal.layout;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.c.a.s.internal.font.FontSettings;
import com.belvovio.parser.internal.c.a.s.internal.styles.ChartSeries;

public class ListElement2 extends NamedShape {
    private int count;
    private List<String> items;
    private ChartSeries font = DEFAULT_FONT;
    private SizeF2 margin = SizeF2.EMPTY.copy();
    /**
     * One font object is shared by every instance that keeps the default, so a change to its size
     * shows in all of them.
     */
    private static final ChartSeries DEFAULT_FONT = FontSettings.getInstance().createScaledFont("Times New Roman", 12.0f, 0);

    public ListElement2(PointF2 location, String name, List<String> list, int count) {
        super(new PointF2(location.getX() - 1.75f, location.getY()), name);
        this.items = list;
        this.count = count;
    }

    public ListElement2() {
    }

    public final ChartSeries getFont() {
        return this.font;
    }

    public final void setFont(ChartSeries chartSeries) {
        this.font = chartSeries;
    }

    public final List<String> getItems() {
        return this.items;
    }

    public final void setItems(List<String> list) {
        this.items = list;
    }

    public final int getCount() {
        return this.count;
    }

    public final void setCount(int i) {
        this.count = i;
    }

    public final SizeF2 getMargin() {
        return this.margin;
    }

    public final void copyMarginTo(SizeF2 size) {
        size.copyFrom(this.margin);
    }

    @Override
    public RectangleF2 getBounds() {
        if (!this.margin.isEmpty()) {
            return new RectangleF2(getOrigin().copy(), this.margin.copy());
        }
        // Width and height start at the font size and grow to the largest measured item. With size
        // 12 and items measuring 40×14 and 25×10, the box is 43.5×14; an empty list gives 15.5×12.
        float size = this.font.getSize();
        float size2 = this.font.getSize();
        for (int i = 0; i < this.items.size(); i++) {
            SizeF2 copy = this.font.measureText(this.items.get_Item(i)).copy();
            if (copy.getWidth() > size) {
                size = copy.getWidth();
            }
            if (copy.getHeight() > size2) {
                size2 = copy.getHeight();
            }
        }
        return new RectangleF2(getOrigin().copy(), new SizeF2(size + 3.5f, size2));
    }
}
