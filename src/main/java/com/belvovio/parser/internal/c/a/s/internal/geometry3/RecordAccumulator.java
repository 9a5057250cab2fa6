/*
 * Stacks ShapeRow children vertically and tracks the stack's extent. buildRecord derives a row's
 * height, width and alignment from the StyleRun. accumulate places a row at the running total,
 * adds it, and grows the total by the row's height, and getFrame reports the widest child and the
 * summed height.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

final class RecordAccumulator extends ShapeContainer
{
	private final StyleRun source;
    private final ShapeStyle format;

    private double total;
    private double maximum;

    public RecordAccumulator(StyleRun source, ShapeStyle format)
    {
        this.source = source;
        this.format = format;
        this.total = 0.0;
        this.maximum = 0.0;
    }

    @Override
    public PointD3 getFrame()
    {
        return new PointD3(maximum, total);
    }

    public final ShapeRow buildRecord()
    {
        int gridSpan = 1;
        if (source.getSpan() != null)
        {
            // The stored span is one less than the column count, so a span value of 2 gives
            // gridSpan 3.
            gridSpan = source.getSpan().getValue() + 1;
        }

        // Default width is 347663 per spanned column; for example, gridSpan 3 gives 1042989. An
        // explicit width below replaces it entirely.
        double width = 347663 * gridSpan;

        double align = 0.0;

        if (source.getWidth() != null)
        {
            width = source.getWidth().getValue();
        }

        if (source.getAlignment() != null)
        {
            align = source.getAlignment().getValue();
        }

        // only the first record gets the top offset
        double height = 0.0;
        // The child count is read at build time, so buildRecord must be called before the first
        // accumulate for the top offset to apply. Without an explicit offset, the first row gets
        // -342900.
        if (this.getChildCount() == 0)
        {
            height = source.getTopOffset() != null ? source.getTopOffset().getValue() : -342900.0;
        }

        return new ShapeRow(height, width, align);
    }

    public final void accumulate(ShapeRow row)
    {
        // The row is positioned at the current total before the total grows, so each row sits
        // directly below the previous one.
        row.setContent(new Point2D2(0.0, total));
        this.addChild((ShapeBase2) row);
        total += row.getFrame().getHeight();
        refreshMaximum();
    }

    private void refreshMaximum()
    {
        // The maximum is rebuilt from all children on every add, so each accumulate costs time
        // linear in the row count.
        maximum = 0;
        for (ShapeBase2 pair : getChildren())
        {
            if (pair.getFrame().getWidth() > maximum)
                maximum = pair.getFrame().getWidth();
        }
    }
}
