/*
 * Lays out multi-row barcode text as stacked rows separated by horizontal lines.
 * calculateBarWidths counts the rows by the newlines in codetext and turns the total size into one
 * size per row. render first runs the base drawing, then uses the row sizes from
 * layoutOptions.getGroups() to draw a full-width top line, a shorter separator after every row but
 * the last, and a full-width bottom line. The border colour and thickness in layoutOptions set the
 * look of every line, and unitSize sets how far the separators are inset.
 */
package com.belvovio.parser.internal.c.a.b.internal.barcodelayout;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.AutoSizeMode;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BarcodeParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.CodeLocation;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.CodetextParameters;
import com.belvovio.parser.internal.c.a.b.internal.barcodeencoding.BarCodeGenerator;
import com.belvovio.parser.internal.common.api.barcode.internal.core.DecimalUtil;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.drawing.Canvas;
import com.belvovio.parser.internal.c.a.b.internal.drawing.CanvasSurface;
import com.belvovio.parser.internal.barcode.internal.factory.LayoutOptions;
import com.belvovio.parser.internal.text.sst.Extent;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.barcode.layout.SizeAccumulator;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public class MultiLineLayout extends BarcodeRenderer {
    /**
     * Multiplier for the separator inset in render; the constructor sets it to 12 and nothing
     * shown changes it afterwards.
     */
    private int unitSize;

    public MultiLineLayout(BarcodeParameters barcodeParameters, String codetext, String encodedText, CodetextParameters codetextParameters, BarCodeGenerator encoder) {
        super(barcodeParameters, codetext, encodedText, codetextParameters, encoder);
        this.unitSize = 12;
    }

    @Override
    public void render(Canvas graphics, IntPoint codeLocation, LayoutOptions layoutOptions) {
        // The base pass gets codeLocation.copy(), while the line drawing below reads codeLocation
        // itself.
        super.render(graphics, codeLocation.copy(), layoutOptions);
        // Running vertical position of the next line. When the text is placed ABOVE, it starts
        // below the measured text height so the lines do not cover the text.
        int codetextOffset = codeLocation.getY();
        SizeAccumulator margins = this.layoutEngine.measure(layoutOptions.getBox().getRight(), layoutOptions.getBox().getBottom());
        if (this.codetextParameters.getLocation() == CodeLocation.ABOVE) {
            codetextOffset += margins.getSize().getHeight();
        }

        // Lines span the layout box width; the top and bottom lines start one pixel right of the
        // code's X and are one pixel shorter than the box.
        int lineWidth = layoutOptions.getBox().getRight() - layoutOptions.getBox().getLeft();
        CanvasSurface bars = graphics.createSurface(layoutOptions.getBorder().getColor().getValue());
        try {
            graphics.fill(bars, new Extent(codeLocation.getX() + 1, codetextOffset, lineWidth - 1, layoutOptions.getBorder().getThickness()));
            // Inset for each end of a separator: thickness times unitSize times box scale, rounded
            // up. For example thickness 2 and scale 1 give 24, so each separator is 48 pixels
            // shorter than the box.
            int lineGap = TypeUtils.toInt(DecimalUtil.ceiling(layoutOptions.getBorder().getThickness() * unitSize * layoutOptions.getBox().getScale()), 14);
            // Stops one short of the last row, so a single row gets no separator. Each separator
            // is drawn so that it ends on the boundary between two rows. For sizes {30,28,28},
            // starting at y, separators end at y+30 and y+58.
            for (int grInd = 0; grInd + 1 < layoutOptions.getGroups().getSizes().length; grInd++) {
                codetextOffset += layoutOptions.getGroups().getSizes()[grInd];
                graphics.fill(bars, new Extent(codeLocation.getX() + lineGap, codetextOffset - layoutOptions.getBorder().getThickness(), lineWidth - 2 * lineGap, layoutOptions.getBorder().getThickness()));
            }

            // Adds the last row and closes the block with a full-width line ending at the bottom
            // edge, y+86 in the example above. Groups must hold at least one size, or this index
            // is -1.
            codetextOffset += layoutOptions.getGroups().getSizes()[layoutOptions.getGroups().getSizes().length - 1];
            graphics.fill(bars, new Extent(codeLocation.getX() + 1, codetextOffset - layoutOptions.getBorder().getThickness(), lineWidth - 1, layoutOptions.getBorder().getThickness()));
        } finally {
            // Frees the surface even if a fill throws.
            if (bars != null) {
                bars.dispose();
            }
        }
    }

    @Override
    protected int[] calculateBarWidths(int leastModuleWidth, int totalWidth, AutoSizeMode autoSize) {
        int barWidth = leastModuleWidth;
        // Row height when nothing is auto-sized: module width times the Codablock aspect ratio,
        // rounded down.
        int codeWidth = TypeUtils.toInt(DecimalUtil.floor(leastModuleWidth * this.barcodeParameters.getCodablock().getAspectRatio()), 14);
        // Starts at 1 and adds one for each newline, so text without newlines is one row and a
        // trailing newline adds an empty row.
        int lineCount = 1;
        for (char symbol : StringUtils.toCharArray(this.codetext)) {
            if (symbol == '\n') {
                ++lineCount;
            }
        }

        if (autoSize != AutoSizeMode.NONE) {
            // Splits the total into lineCount rows after reserving lineCount + 1 module widths for
            // the lines. For example, module 2, total 100 and 3 rows give (100 - 8) / 3 = 30.
            // NEAREST uses this same value and sets no minimum.
            codeWidth = (totalWidth - (1 + lineCount) * barWidth) / lineCount;
        }
        int[] groups = new int[lineCount];
        // The first row also carries the top line's module, so the sizes add up to lineCount *
        // codeWidth + (lineCount + 1) * barWidth, which is {34,32,32} = 98 in the example.
        groups[0] = codeWidth + barWidth * 2;
        for (int i = 1; i < lineCount; ++i) {
            groups[i] = codeWidth + barWidth;
        }
        if (autoSize == AutoSizeMode.INTERPOLATION) {
            int filledSize = 0;
            for (int i = 0; i < lineCount; ++i) {
                filledSize += groups[i];
            }
            int remain = totalWidth - filledSize;
            // Spreads the leftover one unit per row from the first: 2 spare units turn {34,32,32}
            // into {35,33,32}.
            for (int p = 0; remain > 0; ++p) {
                groups[p % lineCount]++;
                --remain;
            }
        }
        return groups;
    }
}
