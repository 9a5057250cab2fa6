/*
 * Measures and draws a barcode caption from the shared CaptionParameters. getObject reports the
 * space the caption needs at a given width, with padding included. process draws the text into a
 * rectangle. Both paths size the text through measureText and the same BarCodeGenerator, so the
 * NoWrap flag affects sizing and drawing alike. process does not reuse the stored size:
 * alignedBounds measures the text again against the actual bounds and throws a BarCodeException
 * when it cannot fit vertically. A hidden caption, or null or empty text, gives a zero size and
 * draws nothing.
 */
package com.belvovio.parser.internal.barcode.layout;

import com.belvovio.parser.internal.embedded.library.barcode.BarCodeException;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.CaptionParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.TextAlignment;
import com.belvovio.parser.internal.c.a.b.internal.barcodeencoding.BarCodeGenerator;
import com.belvovio.parser.internal.c.a.b.internal.drawing.Canvas;
import com.belvovio.parser.internal.c.a.b.internal.drawing.CanvasSurface;
import com.belvovio.parser.internal.c.a.b.internal.drawing.TextLayoutHelper;
import com.belvovio.parser.internal.text.sst.DrawingColor;
import com.belvovio.parser.internal.text.sst.Extent;
import com.belvovio.parser.internal.text.sst.FontWrapper;
import com.belvovio.parser.internal.embedded.library.barcode.internal.graphics.Rectangle2;
import com.belvovio.parser.internal.text.sst.Size2;
import com.belvovio.parser.internal.text.sst.SizeF2;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.core.StringUtils;

public class CaptionRenderer implements ObjectSource {
   private final BarCodeGenerator textMeasurer;
   private final CaptionParameters parameters;
   /**
    * Size from the last getObject call. It is reset to 0x0 at the start of every call and stays
    * there when the caption is hidden or has no text.
    */
   private Size2 size = new Size2();

   public CaptionRenderer(BarCodeGenerator textMeasurer, CaptionParameters parameters) {
      this.textMeasurer = textMeasurer;
      this.parameters = parameters;
   }

   @Override
   public Size2 getObject(int width) {
      this.size = new Size2(0, 0);
      if (!this.parameters.getVisible() || StringUtils.isNullOrEmpty(this.parameters.getText())) {
         return new Size2(0, 0);
      } else {
         // The width available to the text is the given width minus the left and right padding.
         // For example, a width of 200 with 10 px padding on each side passes 180 as the wrap or
         // clamp width.
         Size2 textSize = this.measureText(this.parameters.getText(), (float)(width - this.parameters.getPadding().getLeft().getPx() - this.parameters.getPadding().getRight().getPx()), this.parameters.getFont().getFont()).copy();
         // Padding is added back around the measured text. For example, 150x20 text with 10 px
         // left and right padding and 5 px top and bottom padding gives 170x30.
         this.size = new Size2(textSize.getWidth() + this.parameters.getPadding().getLeft().getPx() + this.parameters.getPadding().getRight().getPx(), textSize.getHeight() + this.parameters.getPadding().getTop().getPx() + this.parameters.getPadding().getBottom().getPx());
         return this.size;
      }
   }

   @Override
   public void process(Canvas canvas, Rectangle2 bounds) {
      if (this.parameters.getVisible() && !StringUtils.isNullOrEmpty(this.parameters.getText())) {
         // A new surface is created for each call. The finally block disposes it even when
         // alignedBounds throws for lack of space.
         CanvasSurface canvasSurface = canvas.createCanvas(DrawingColor.fromAwtColor(this.parameters.getTextColor()));

         try {
            TextLayoutHelper.drawText(this.parameters.getText(), this.parameters.getFont().getFont(), canvasSurface, Extent.fromRectangle(this.alignedBounds(bounds)), canvas, this.textMeasurer);
         } finally {
            if (canvasSurface != null) {
               canvasSurface.dispose();
            }

         }

      }
   }

   /**
    * With NoWrap, the text is measured on a single line using an unbounded width, and only the
    * resulting width is clamped to maxWidth, so the height stays one line tall. Otherwise the
    * measurer wraps at maxWidth. In both cases fractional sizes round up. For example, a NoWrap
    * width of 250.3 with maxWidth 180 gives 180, and a height of 18.2 gives 19.
    */
   private Size2 measureText(String text, float maxWidth, FontWrapper font) {
      if (this.parameters.getNoWrap()) {
         SizeF2 nonWrappedSize = this.textMeasurer.createSymbol(text, Float.MAX_VALUE, font);
         return new Size2((int)MathUtil.ceiling((double)Math.min(maxWidth, nonWrappedSize.getWidth())), (int)MathUtil.ceiling((double)nonWrappedSize.getHeight()));
      } else {
         SizeF2 wrappedSize = this.textMeasurer.createSymbol(text, maxWidth, font);
         return new Size2((int)MathUtil.ceiling((double)wrappedSize.getWidth()), (int)MathUtil.ceiling((double)wrappedSize.getHeight()));
      }
   }

   private Rectangle2 alignedBounds(Rectangle2 bounds) {
      // The text is re-measured against the real bounds width minus horizontal padding, so the
      // drawn size can differ from the size getObject reported.
      Size2 textSize = this.measureText(this.parameters.getText(), (float)(bounds.getWidth() - this.parameters.getPadding().getLeft().getPx() - this.parameters.getPadding().getRight().getPx()), this.parameters.getFont().getFont()).copy();
      // The text plus top and bottom padding must fit inside the bounds height. An exact fit is
      // allowed.
      if (textSize.getHeight() + this.parameters.getPadding().getTop().getPx() + this.parameters.getPadding().getBottom().getPx() > bounds.getHeight()) {
         throw new BarCodeException(StringUtils.format("Can't render caption '{0}': not enough space", new Object[]{this.parameters.getText()}));
      } else {
         int x = bounds.getX();
         // Worked example with bounds x=0, width 200, text width 150 and 10 px padding on each
         // side. CENTER gives x = 10 + (200-150-10-10)/2 = 25. LEFT gives 10. Any other alignment
         // is treated as right and gives 200-150-10 = 40.
         if (this.parameters.getAlignment() == TextAlignment.CENTER) {
            x += this.parameters.getPadding().getLeft().getPx() + (bounds.getWidth() - textSize.getWidth() - this.parameters.getPadding().getRight().getPx() - this.parameters.getPadding().getLeft().getPx()) / 2;
         } else if (this.parameters.getAlignment() == TextAlignment.LEFT) {
            x += this.parameters.getPadding().getLeft().getPx();
         } else {
            x += bounds.getWidth() - textSize.getWidth() - this.parameters.getPadding().getRight().getPx();
         }

         // the caption is always centered vertically inside the padded area
         int y = bounds.getY() + (this.parameters.getPadding().getTop().getPx() + (bounds.getHeight() - textSize.getHeight() - this.parameters.getPadding().getBottom().getPx() - this.parameters.getPadding().getTop().getPx()) / 2);
         // The returned rectangle has the measured text size, not the bounds size, and is placed
         // at the aligned origin.
         return new Rectangle2(x, y, textSize.getWidth(), textSize.getHeight());
      }
   }
}
