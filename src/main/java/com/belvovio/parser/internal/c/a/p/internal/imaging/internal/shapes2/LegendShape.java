package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fonts2.FontFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.PointF3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.TextMeasurer2;
import com.belvovio.parser.internal.c.a.p.internal.annotations.RenderingContext;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;

/**
 * Represents legend.
 */
@RenderingContext
public class LegendShape extends Shape2 {
    /**
     * Shared by every legend built without an explicit font; replacing it through setFont affects
     * only this instance.
     */
    private TextMeasurer2 font = DEFAULT_FONT;
    private ObjectList<String> items;
    private int columns;
    /**
     * Starts empty so getBounds measures the items until copySizeTo stores a non-empty size.
     */
    private SizeF2 size = SizeF2.EMPTY.copy();

    private static final TextMeasurer2 DEFAULT_FONT = FontFactory.getInstance().create("Times New Roman", 12.0F, 0);

    /**
     * Initializes a new instance of the {@link LegendShape} class.
     *
     * @param position The position.
     * @param name     The name.
     * @param items    Legend items.
     * @param columns  The number of columns.
     */
    public LegendShape(PointF3 position, String name, ObjectList<String> items, int columns) {
        // Shifts the stored position left by 1.75, the same value as Shape2.DEFAULT_OFFSET, so the
        // 3.5 padding added in getBounds spans both sides of the item text.
        super(new PointF3(position.getX() - 1.75F, position.getY()), name);

        this.items = items;
        this.columns = columns;
    }

    /**
     * Initializes a new instance of the {@link LegendShape} class.
     */
    public LegendShape() {
    }

    /**
     * Accepts the specified visitor.
     *
     * @param visitor The visitor.
     */
    @Override
    public void accept(ElementVisitor visitor) {
        if (isVisible()) {
            visitor.visit(this);
        }
    }

    /**
     * Gets the font.
     */
    public TextMeasurer2 getFont() {
        return font;
    }

    /**
     * Sets the font.
     */
    public void setFont(TextMeasurer2 value) {
        font = value;
    }

    /**
     * Gets the items.
     */
    public ObjectList<String> getItems() {
        return items;
    }

    /**
     * Sets the items.
     */
    public void setItems(ObjectList<String> value) {
        items = value;
    }

    /**
     * Gets the number of columns in the legend.
     */
    public int getColumns() {
        return columns;
    }

    /**
     * Sets the number of columns in the legend.
     */
    public void setColumns(int value) {
        columns = value;
    }

    /**
     * Gets the bounds of the legend.
     */
    @Override
    public RectangleF2 getBounds() {
        // A non-empty stored size takes precedence and skips measuring entirely, so items and font
        // are not read on this path.
        if (!size.isEmpty()) {
            return new RectangleF2(getPosition(), size);
        }

        // Width and height start at the font size, so an empty item list still yields a box of
        // that size plus padding, e.g. 12 + 3.5 by 12 for the default font.
        float width = font.getSize();
        float height = font.getSize();

        // Takes the widest and tallest single item, not a sum; columns play no part in this size.
        for (int i = 0, n = items.size(); i < n; i++) {
            String s = items.get_Item(i);
            SizeF2 itemSize = font.measureSize(s);
            if (itemSize.getWidth() > width) {
                width = itemSize.getWidth();
            }

            if (itemSize.getHeight() > height) {
                height = itemSize.getHeight();
            }
        }

        // Adds 3.5 to the width, twice the 1.75 offset applied to the position in the constructor.
        return new RectangleF2(getPosition(), new SizeF2(width + 3.5f, height));
    }

    /**
     * Gets the size.
     */
    public SizeF2 getSize() {
        return size;
    }

    /**
     * Sets the size by copying the specified value.
     *
     * @param value The new size.
     */
    public void copySizeTo(SizeF2 value) {
        // Copies into the existing size object, so a reference obtained earlier from getSize sees
        // the new values.
        value.copyTo(size);
    }
}
