/*
 * Draws a multi-row stacked barcode framed by left and right quiet zones, each the Code16K
 * coefficient times resolution and scale. createBox widens the box by both zones. render shifts
 * the bars right by the left zone, then draws a top border, a separator above each inner row
 * boundary and a bottom border. render saves its bounds in lastBounds, which drawCodetext uses, so
 * drawCodetext depends on render having run first. calculateBarWidths gives one height per line of
 * code text.
 */
package com.belvovio.parser.internal.c.a.b.internal.barcodelayout;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.AutoSizeMode;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BarcodeParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.CodeLocation;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.CodetextParameters;
import com.belvovio.parser.internal.c.a.b.internal.drawing.Canvas;
import com.belvovio.parser.internal.c.a.b.internal.drawing.CanvasSurface;
import com.belvovio.parser.internal.text.sst.Extent;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.c.a.b.internal.barcodeencoding.BarCodeGenerator;
import com.belvovio.parser.internal.barcode.internal.factory.LayoutBox;
import com.belvovio.parser.internal.barcode.internal.factory.LayoutOptions;
import com.belvovio.parser.internal.shaded.barcode.engine.internal.layout.BarcodeLayout;

public class Code16KLayout extends BarcodeRenderer
{
    private IntPoint lastBounds;
    private final int quietZoneLeft;
    private final int quietZoneRight;

    public Code16KLayout(BarcodeParameters barcodeParameters, String text, String encodedText, CodetextParameters codetextParams, BarCodeGenerator barCodeGenerator)
    {
        super(barcodeParameters, text, encodedText, codetextParams, barCodeGenerator);
        this.quietZoneLeft = barcodeParameters.getCode16K().getQuietZoneLeftCoef();
        this.quietZoneRight = barcodeParameters.getCode16K().getQuietZoneRightCoef();
    }

    @Override
    public LayoutBox createBox(BarcodeLayout parent, AutoSizeMode autoSizeMode, int index)
    {
        LayoutBox box = super.createBox(parent, autoSizeMode, index);
        // For resolution 2, scale 1 and coefficients 10 and 10, the box grows by round(2 * 1 * 20)
        // = 40.
        box.setSize(box.getSize() + Math.round(parent.getResolution() * box.getScale() * (this.quietZoneLeft + this.quietZoneRight)));
        return box;
    }
    
    @Override
    public void render(Canvas canvas, IntPoint bounds, LayoutOptions options)
    {
        lastBounds = bounds;
        // With the numbers above, the bars start 20 units right of bounds.getX().
        IntPoint realBounds = new IntPoint(bounds.getX() + Math.round(options.getBarCode().getResolution() * this.quietZoneLeft * options.getLayout().getScale()), bounds.getY());
        super.render(canvas, realBounds, options);

        int startY = bounds.getY();
        // When the code text sits above the bars, the borders and separators move down by the
        // measured text height.
        if (this.codetextParameters.getLocation() == CodeLocation.ABOVE)
        {
            startY = startY + this.layoutEngine.measure(options.getLayout().getScaledSize(), options.getLayout().getUnit()).getBounds().getHeight();
        }

        CanvasSurface surface = canvas.createCanvas(options.getBarCode().getBarColor());
        int width = options.getLayout().getScaledSize() - Math.round(options.getBarCode().getResolution() * options.getLayout().getScale() * (this.quietZoneLeft + quietZoneRight));

        // Top border, one resolution tall, running from the unshifted x across the bar area plus
        // both quiet zones.
        canvas.fillRectangle(surface, new Extent(bounds.getX(), startY, width + options.getBarCode().getResolution()*options.getLayout().getScale()*(this.quietZoneLeft + this.quietZoneRight), options.getBarCode().getResolution()));

        int[] boundaries = options.getTree().getRowHeights();
        // Runs for every row but the last, so a single row draws no separator; an empty row-height
        // array makes the bottom-border step read index -1 and throw.
        for (int i = 0; i + 1 < boundaries.length; i++)
        {
            startY += boundaries[i];

            // separator line between rows, inset by the left quiet zone
            final float startX = bounds.getX() + options.getBarCode().getResolution()*options.getLayout().getScale()*this.quietZoneLeft + Math.round(options.getBarCode().getResolution()/(2f));
            // Each separator is one resolution tall and ends on the row boundary; its x starts
            // past the left zone plus half a resolution, rounded.
            final int referenceLineStart = startY - options.getBarCode().getResolution();
            canvas.fillRectangle(surface, new Extent(startX, referenceLineStart, width - options.getBarCode().getResolution()-1, options.getBarCode().getResolution()));
        }

        // Adds the last row's height so the bottom border ends on the bottom of the last row.
        startY += boundaries[boundaries.length - 1];
        canvas.fillRectangle(surface, new Extent(bounds.getX(), startY - options.getBarCode().getResolution(), width + options.getBarCode().getResolution()*options.getLayout().getScale()*(this.quietZoneLeft + this.quietZoneRight), options.getBarCode().getResolution()));
    }

    /**
     * Draws the code text at the bounds passed to render, before the quiet zone offset.
     */
    @Override
    protected void drawCodetext(Canvas canvas, IntPoint bounds, LayoutOptions opts)
    {
        super.drawCodetext(canvas, lastBounds, opts);
    }

    @Override
    protected int[] calculateBarWidths(int s, int height, AutoSizeMode autoSizeMode)
    {
        // The row count is one plus the number of newline characters in codetext, so text with two
        // newlines gives 3 rows.
        int count = 1;
        int unit = s;

        // one row per line of code text
        char[] text = this.codetext.toCharArray();
        for (char c : text)
        {
            if (c == '\n')
            {
                count++;
            }
        }

        int builtInHeight = Math.round(unit * this.barcodeParameters.getCode16K().getAspectRatio());
        if (autoSizeMode != AutoSizeMode.NONE)
        {
            int hspare = count + 1;
            // Shares the height left after count + 1 units between the rows; height 100, unit 2
            // and 3 rows give (100 - 8) / 3 = 30.
            builtInHeight = (height - hspare * unit) / count;
        }

        int[] heights = new int[count];
        // The first row carries two extra units and each other row one, which are the count + 1
        // units reserved above; the example gives 34, 32, 32.
        heights[0] = builtInHeight + unit * 2;

        for (int i = 1; i < count; i++)
        {
            heights[i] = builtInHeight + unit;
        }

        if (autoSizeMode == AutoSizeMode.INTERPOLATION)
        {
            int sum = 0;
            for (int i = 0; i < count; i++)
            {
                sum += heights[i];
            }

            // Hands out the rounding loss one unit per row from the top, wrapping around; the
            // example sum of 98 leaves 2, giving 35, 33, 32. A negative remainder leaves the
            // heights as they are.
            int remainder = height - sum;
            int i = 0;
            while (remainder > 0)
            {
                heights[i % count]++; remainder--; i++;
            }
        }

        return heights;
    }
}
