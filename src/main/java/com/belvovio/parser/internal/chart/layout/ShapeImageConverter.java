/*
 * Turns a drawing shape into a rendered element group, and separately lays out plain strings as
 * text blocks. renderShape first builds a style with createStyle, from either the shape itself or
 * its fallback shape. renderStyle then draws that style through a renderer obtained from
 * BitmapFactory, at the requested opacity. drawString picks a usable font family and converts the
 * Font2 and Range2 settings into one rich text run and a paragraph. It then hands these to
 * TextLayouter, sized to the bounding rectangle.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.system.lang.StringHelper;
import com.belvovio.parser.internal.chart.layout.system.lang.collections.ListHelper;
import com.belvovio.parser.internal.emfplus.ElementGroup;
import com.belvovio.parser.internal.emfplus.FontInfo;
import com.belvovio.parser.internal.emfplus.Rounding;
import com.belvovio.parser.internal.emfplus.TextNormalizer;
import com.belvovio.parser.internal.shape.geometry.model.Font2;
import com.belvovio.parser.internal.shape.geometry.model.Range2;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;

import java.util.ArrayList;

class ShapeImageConverter 
{
  /**
   * Returns null when createStyle finds no style, which happens when the fallback branch has no
   * fallback shape.
   */
  static ElementGroup renderShape(Shape shape, float opacity, ImageOrPrintOptions options) throws Exception {
    ShapeStyle3 style = createStyle(shape, options);
    if (style == null)
      return null;
    else
      return renderStyle(style, opacity);
  }

  private static ShapeStyle3 createStyle(Shape shape, ImageOrPrintOptions options) throws Exception 
  {
    // The shape is described directly only when its format has no fallback and it is not embedded.
    // Otherwise its fallback shape is used, together with the options passed in.
    if (!shape.getShapeData().getFormat().hasFallback() && !shape.isEmbedded())
    {
      ChartOptions options2SvgConvertOptions = new ChartOptions(ShapeStyleBuilder.getStyleType(shape.getMsoDrawingType()));
      ShapeStyleBuilder.populate(shape, options2SvgConvertOptions);
      // A style the builder gave no offset is placed at (0, 0), and the fallback branch does the
      // same with left and top.
      if (!options2SvgConvertOptions.hasOffset)
      {
        options2SvgConvertOptions.setOffsetX(0.0F);
        options2SvgConvertOptions.setOffsetY(0.0F);
      }
      return options2SvgConvertOptions;
    }
    else
    {
      Shape shape2 = shape.getFallbackShape();
      if (shape2 == null)
        return null;
      FallbackShapeStyle t = new FallbackShapeStyle(FallbackStyleBuilder.getStyleType(shape2.getMsoDrawingType()));
      FallbackStyleBuilder.populate(shape2, t, options);
      if (!t.positioned)
      {
        t.setLeft(0.0F);
        t.setTop(0.0F);
      }
      return t;
    }
  }

  private static ElementGroup renderStyle(ShapeStyle3 style, float opacity) throws Exception 
  {
    // The renderer is cast to both VmlGraphicsRenderer and AlphaRenderer, so the factory must
    // return such a type for this style. Opacity is set before the group is read.
    VmlGraphicsRenderer vmlGraphicsRenderer = (VmlGraphicsRenderer) BitmapFactory.create(2, 1, 1, ImageFormat.getBmp(), null, null, style, new FallbackFontResolver());
    ((AlphaRenderer) vmlGraphicsRenderer).setAlpha(opacity);
    return vmlGraphicsRenderer.getGroup();
  }

  static TextBlock drawString(RenderContext canvas, String s, Font2 font, RectangleF2 boundingRect, Range2 range) throws Exception 
  {
    // Null or empty text yields no block. Only non-empty text goes on to check the font and the
    // vertical flag.
    if (s != null && s.length() != 0)
    {
      if (font == null)
        throw new IllegalArgumentException("font");
      boolean flag = range != null && (range.getFormatFlags() & 2) != 0;
      if (flag)
        throw new IllegalArgumentException("DrawString in Vertical not supported.");
      String fontFamily = font.getFamilyName();
      // Font choice goes in order: the requested family if the registry supports it for this style
      // and text, then the fallback resolver's answer, then any registry font covering the text.
      // If none of these applies, the requested family is kept.
      if (!FontRegistry.getInstance().supports(fontFamily, font.getStyle(), s))
      {
        String text = new FallbackFontResolver().resolve(fontFamily, font.getStyle(), s);
        if (text == null)
        {
          FontInfo platformFont = FontRegistry.getInstance().findFont(font.getStyle(), s);
          fontFamily = platformFont != null ? platformFont.getName() : fontFamily;
        }
        else
          fontFamily = text;
      }
      ArrayList list = new ArrayList();
      RichTextRun richText = new RichTextRun();
      ListHelper.add(list, richText);
      // Space-newline pairs collapse to a plain newline before normalizing.
      richText.text = TextNormalizer.normalize(StringHelper.replace(s, " \n", "\n"));
      Font font1 = new Font(null, null, true);
      font1.setName(fontFamily);
      float size;
      // Unit 3 sizes are used as they are. Units 0, 1 and 2 are scaled with the canvas DPI through
      // Rounding.scale, and any other unit throws.
      if (font.getUnit() == 3)
        size = font.getSize();
      else
      {
        if (font.getUnit() != 2 && font.getUnit() != 1 && font.getUnit() != 0)
          throw new UnsupportedOperationException();
        size = (float) Rounding.scale(font.getSize(), canvas.getDpi());
      }
      font1.setFloatSize(size);
      font1.setColor(Color.getBlack());
      // Style bits map one to one: 1 is bold, 2 italic, 4 underline and 8 strikeout.
      if ((font.getStyle() & 1) != 0)
        font1.setBold(true);
      if ((font.getStyle() & 2) != 0)
        font1.setItalic(true);
      if ((font.getStyle() & 4) != 0)
        font1.setUnderline(1);
      if ((font.getStyle() & 8) != 0)
      {
        font1.setStrikeout(true);
        font1.setStrikeType(0);
      }
      richText.font = font1;
      // The run is measured before the paragraph is built and laid out.
      FontMetrics2.measure(list, false);
      TextParagraph paragraph1 = new TextParagraph();
      paragraph1.setStyle(new Style());
      // Wrapping is on unless format flag 4096 is set, and line limiting follows flag 8192.
      // Without a range, both stay off.
      paragraph1.getStyle().setTextWrapped(range != null && (range.getFormatFlags() & 4096) == 0);
      paragraph1.lineLimit = range != null && (range.getFormatFlags() & 8192) != 0;
      // Flag 1 swaps the horizontal codes used for alignments 2 and 0. Alignment 1 sets the same
      // code on both axes.
      boolean flag1 = range != null && (range.getFormatFlags() & 1) != 0;
      if (range != null)
      {
        if (range.getAlignment() == 1)
          paragraph1.setHorizontalAlignment(1802);
        else if (range.getAlignment() == 2)
        {
          if (flag1)
            paragraph1.setHorizontalAlignment(257);
          else
            paragraph1.setHorizontalAlignment(259);
        }
        else if (range.getAlignment() == 0)
        {
          if (flag1)
            paragraph1.setHorizontalAlignment(259);
          else
            paragraph1.setHorizontalAlignment(257);
        }
        if (range.getLineAlignment() == 1)
          paragraph1.setVerticalAlignment(1802);
        else if (range.getLineAlignment() == 2)
          paragraph1.setVerticalAlignment(528);
        else if (range.getLineAlignment() == 0)
          paragraph1.setVerticalAlignment(512);
      }
      else
      {
        // Without a range, the defaults equal alignment 0 and line alignment 0 with flag 1 clear.
        paragraph1.setHorizontalAlignment(257);
        paragraph1.setVerticalAlignment(512);
      }
      paragraph1.setRuns(list);
      paragraph1.setAutoFit(false);
      // Only the rectangle's width and height reach the layouter; its position is not used here.
      return TextLayouter.layout(paragraph1, boundingRect.getWidth(), boundingRect.getHeight(), 1.0F, new double[]{ 1.0D, 1.0D });
    }
    else
      return null;
  }
}
