/*
 * A positioned run of text with its font, alignment and transform settings, which render turns
 * into a Glyphs object for drawing. render picks font metrics from the graphics state, builds a
 * fill brush and an outline pen from the font's colours and paint mode, measures the text, and
 * builds a matrix that translates to x and y, shears by skew and scales by the horizontal
 * percentage and a vertical flip. clone gives the copy its own font through PclFont.copy.
 */
package com.belvovio.parser.internal.pcl.document;

import com.belvovio.parser.internal.foundation.rendering.Glyphs;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics2.Direction2;
import com.belvovio.parser.internal.c.a.p.internal.graphics2.HpglGraphicsState;
import com.belvovio.parser.internal.c.a.p.internal.graphics2.PaintFactory;
import com.belvovio.parser.internal.c.a.p.internal.graphics2.PclPathPainter;
import com.belvovio.parser.internal.c.a.p.internal.graphics2.TextAlignment2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Brush3;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.FontMetrics2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Pen2;

public class PclText
{
  /**
   * scale is a percentage: 100 leaves width unchanged, and 50 halves it in render.
   */
  public static final float FULL_SCALE = 100F;

  private String text;
  private float x = -1F;
  private float y = -1F;
  private float rotation = -1F;
  private float spacing = -1F;
  private float skew = 0F;
  private TextAlignment2 horizontalAlign = TextAlignment2.BEGIN;
  private Direction2 verticalAlign = Direction2.RIGHT;
  private float scale = FULL_SCALE;
  private float lineSpacing = 1F;
  private PclFont font;
  private boolean vertical;

  @Override
  public Object clone()
  {
    PclText text = new PclText();
    text.setX(x);
    text.setY(y);
    text.rotation = rotation;
    text.spacing = spacing;
    text.setText(this.text);
    if (font != null)
      text.setFont(font.copy());
    text.setHorizontalAlign(horizontalAlign);
    text.setVerticalAlign(verticalAlign);
    text.setScale(scale);
    return text;
  }

  public Glyphs render(HpglGraphicsState graphicsState)
  {
    return render(graphicsState, false);
  }

  /**
   * With units scaling, coordinates are divided by the state's scale, e.g. a scale of 2 turns x =
   * 10 into a translation of 5.
   */
  public Glyphs render(HpglGraphicsState graphicsState, boolean withUnitsScaling)
  {
    float scaleX = 1;
    float scaleY = 1;
    if (withUnitsScaling)
    {
      scaleX = 1 / graphicsState.getScaleX();
      scaleY = 1 / graphicsState.getScaleY();
    }

    FontMetrics2 fontMetrics = null;
    // Soft fonts under units scaling use metrics built by the soft font helper, for which the
    // state is cast to PclPathPainter; otherwise the provider looks the font up by name, absolute
    // size and style bits.
    if (font.isSoft() && withUnitsScaling)
      fontMetrics = ((PclPathPainter) graphicsState).getSoftFontHelper().createMetrics(font);
    else
      fontMetrics = graphicsState.getContext().getFontProvider().findFont(font.getName(), Math.abs(font.getSize()), font.getStyle());

    Brush3 fillBrush = null;
    // Fill applies for FILL and FILL_STROKE with a foreground colour; the outline needs a
    // background colour, positive line width and STROKE or FILL_STROKE, so INVISIBLE gets neither.
    if (font.getForeground() != null && font.getPaintMode() != PclPaintMode.STROKE && font.getPaintMode() != PclPaintMode.INVISIBLE)
      fillBrush = PaintFactory.createBrush(font.getForeground());

    Pen2 outlinePen = null;
    if (font.getBackground() != null && font.getLineWidth() > 0 && (font.getPaintMode() == PclPaintMode.STROKE || font.getPaintMode() == PclPaintMode.FILL_STROKE))
    {
      outlinePen = graphicsState.createFontStyle(font.getBackground());
      outlinePen.setWidth(font.getLineWidth());
    }

    SizeF2 textSize = new SizeF2();
    // Null text keeps an empty SizeF2 rather than being measured.
    if (text != null)
      textSize = fontMetrics.measureBounds(text);

    PointF2 location = new PointF2();

    Glyphs glyphs = new Glyphs(fontMetrics, fillBrush, outlinePen, location, text, textSize, 0);

    Matrix2 transform = new Matrix2();
    transform.translate(x * scaleX, y * scaleY);
    transform.shear(skew);

    // a negative font size flips the text vertically
    if (font.getSize() < 0)
      scaleY = -scaleY;

    // Without units scaling the y axis is inverted once more, so a positive size draws with
    // vertical scale -1 and a negative size with +1; horizontal scale is scaleX * scale / 100,
    // e.g. 1 * 80 / 100 = 0.8.
    if (withUnitsScaling)
      transform.scale(scaleX * scale / FULL_SCALE, scaleY);
    else
      transform.scale(scaleX * scale / FULL_SCALE, -scaleY);

    glyphs.setTransform(transform);
    return glyphs;
  }

  /**
   * Only UP and DOWN count as vertical; RIGHT, the starting value, and any other direction do not.
   */
  public boolean isVertical()
  {
    return verticalAlign.equals(Direction2.UP) || verticalAlign.equals(Direction2.DOWN);
  }

  public String getText()
  {
    return text;
  }

  public void setText(String text)
  {
    this.text = text;
  }

  public PclFont getFont()
  {
    return font;
  }

  public void setFont(PclFont font)
  {
    this.font = font;
  }

  public float getX()
  {
    return x;
  }

  public void setX(float x)
  {
    this.x = x;
  }

  public float getY()
  {
    return y;
  }

  public void setY(float y)
  {
    this.y = y;
  }

  public float getRotation()
  {
    return rotation;
  }

  public void setRotation(float rotation)
  {
    this.rotation = rotation;
  }

  public float getSpacing()
  {
    return spacing;
  }

  public void setSpacing(float spacing)
  {
    this.spacing = spacing;
  }

  public float getSkew()
  {
    return skew;
  }

  public void setSkew(float skew)
  {
    this.skew = skew;
  }

  public TextAlignment2 getHorizontalAlign()
  {
    return horizontalAlign;
  }

  public void setHorizontalAlign(TextAlignment2 horizontalAlign)
  {
    this.horizontalAlign = horizontalAlign;
  }

  public Direction2 getVerticalAlign()
  {
    return verticalAlign;
  }

  public void setVerticalAlign(Direction2 verticalAlign)
  {
    this.verticalAlign = verticalAlign;
  }

  public float getScale()
  {
    return scale;
  }

  public void setScale(float scale)
  {
    this.scale = scale;
  }

  public float getLineSpacing()
  {
    return lineSpacing;
  }

  public void setLineSpacing(float lineSpacing)
  {
    this.lineSpacing = lineSpacing;
  }
}
