/*
 * Renders shapes whose outline comes from the shape's nestedMode.buildPath, which createPath calls
 * with mode 0 (plain), 1 (outline) or 2 (shadow). fillShape strokes the outline path with a pen
 * built from the line format. drawShapeWithShadow fills the shadow path, or uses the fallback when
 * a shadow preset is set. WordArt text is measured, scaled to the shape bounds, optionally
 * rotated, and drawn as an offset shadow pass followed by the main pass. Each drawing step is
 * wrapped in a save and restore of the canvas or graphics state. When a WordArt geometry
 * suppresses drawing, both shape passes return before drawing.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.emfplus.Pen2;
import com.belvovio.parser.internal.chart.layout.shape.geometry.TypeCastHelper;
import com.belvovio.parser.internal.chart.layout.shape.geometry.model.FontInfo;
import com.belvovio.parser.internal.shape.geometry.model.PointInt;
import com.belvovio.parser.internal.shape.geometry.model.Range2;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.shape.geometry.model.SolidBrush2;
import com.belvovio.parser.internal.chart.layout.shape.geometry.model.drawing.GraphicsPath2;
import com.belvovio.parser.internal.chart.layout.shape.geometry.model.drawing.GraphicsState2;

class ShapeRenderer6 extends ShapeRenderer5
{
  ShapeRenderer6(Canvas canvas, float x, float y, ShapeStyle3 style) throws Exception
  {
    super(canvas, x, y, style);
  }

  @Override
  void fillShape(Canvas canvas, float x, float y, float width, float height)
  {
    if(this.shape.nestedMode instanceof WordArtGeometry && ((WordArtGeometry)this.shape.nestedMode).isDrawingSuppressed())
      return;

    // The outline path is stored on the shape so that later steps use the same path.
    GraphicsPath2 path = this.createPath(new RectangleF2(x, y, width, height), 1);
    this.shape.setPath(path);
    GraphicsState2 state = canvas.save();
    canvas.setRenderingFlag(4, true);
    Pen2 pen = BorderGeometry.createPen(this.shape.getLine());
    canvas.setRenderingFlag(4, true);
    canvas.drawPath(pen, path);
    canvas.restore(state);
  }

  @Override
  void drawShapeWithShadow(Canvas canvas, float x, float y, float width, float height) throws Exception
  {
    if(this.shape.nestedMode instanceof WordArtGeometry && ((WordArtGeometry)this.shape.nestedMode).isDrawingSuppressed())
      return;

    RectangleF2 bounds = new RectangleF2(x, y, width, height);
    // drawingShadow is set while the shadow path is built and is cleared on both exits, including
    // when no path comes back.
    this.drawingShadow = true;
    GraphicsPath2 path = this.createPath(bounds, 2);
    if(path == null)
      this.drawingShadow = false;
    else
    {
      GraphicsState2 state = canvas.save();
      canvas.setRenderingFlag(4, true);
      // The fore color transparency is saved before applyShadowOffset and restored only when the
      // shape is transformed and the offset was applied.
      float savedTransparency = this.shape.getFill().getFillFormat().getForeColor().getTransparency();
      boolean offsetApplied = this.applyShadowOffset(this.shape);
      this.shape.setPath(path);
      if(this.shape.sourceShape.getShadowEffect().getPreset() == null)
        canvas.fillPath(BorderGeometry.createFillForShape(this.shape.getFill(), path), path);
      else
        this.drawShadowFallback(canvas, x, y, width, height);

      if(this.transformed && offsetApplied)
        this.shape.getFill().getFillFormat().getForeColor().setTransparency(savedTransparency);

      canvas.restore(state);
      this.drawingShadow = false;
    }
  }

  @Override
  GraphicsPath2 createEmptyPath(RectangleF2 bounds)
  {
    return this.createPath(bounds, 0);
  }

  GraphicsPath2 createPath(RectangleF2 bounds, int mode)
  {
    // Any mode other than 1 or 2 passes false for both flags.
    boolean forOutline = mode == 1;
    boolean forShadow = mode == 2;
    return this.shape.nestedMode.buildPath(bounds, forOutline, forShadow);
  }

  @Override
  void renderText() throws Exception
  {
    // Only WordArt takes the stretched-text path, and other shapes use the base text rendering.
    if(this.shape.sourceShape.isWordArt())
    {
      this.needsTextWrap();
    }
    else
    {
      super.renderText();
    }
  }

  private void needsTextWrap() throws Exception
  {
    int fontStyle = this.shape.getTextProperties().getFontStyle();
    FontInfo font = new FontInfo(this.shape.getTextProperties().getFont());
    int startIndex = 0;
    WordArtGeometry geometry = TypeCastHelper.castOrNull(this.shape.nestedMode, WordArtGeometry.class);
    WordArtTextRenderer renderer = new WordArtTextRenderer();
    renderer.setStyle(this.shape.getFill().getBrush(), this.shape.getLine().getColor(), (int)this.shape.getLine().getWidth());
    Range2 format = new Range2(Range2.createDefault());
    // Both overflows equal to 2 clear flag bits 0x2000 and 0x4. Both equal to 0 with autofit
    // clears 0x4000.
    if(this.shape.sourceShape.getTextHorizontalOverflow() == 2 && this.shape.sourceShape.getTextVerticalOverflow() == 2)
      format.setFlags(format.getFlags() & -8193 & -5);
    else if(this.shape.sourceShape.getTextHorizontalOverflow() == 0 && this.shape.sourceShape.getTextVerticalOverflow() == 0)
    {
      if(this.shape.hasAutoFit())
      {
        format.setFlags(format.getFlags() & -16385);
      }

    }

    if(!this.shape.wordWrap)
    {
      // Turning off word wrap sets flag 0x1000.
      format.setFlags(format.getFlags() | 4096);
    }

    // Stretched text longer than one character sets both alignments to 0.
    if(this.shape.isTextStretched() && this.shape.getText().length() > 1)
    {
      format.setAlignment(0);
      format.setLineAlignment(0);
    }

    if(this.shape.isTextStretched())
    {
      // Stretched text always has bit 0x2000 cleared, whatever the overflow settings.
      format.setFlags(format.getFlags() & -8193);
    }

    float textWidth = 0.0F;
    float textHeight = 0.0F;
    // The one-element arrays receive the measured size from measure.
    float[] measuredWidth = new float[]{(float)0.0F};
    float[] measuredHeight = new float[]{(float)0.0F};
    boolean measured = renderer.measure(this.graphics, font, startIndex, fontStyle, this.shape.getText(), new PointInt(0, 0), format, measuredWidth, measuredHeight);
    textWidth = measuredWidth[0];
    textHeight = measuredHeight[0];
    // When measure returns false, nothing is drawn.
    if(measured)
    {
      GraphicsState2 textState = this.graphics.save();
      // Stretch the measured text over the shape bounds
      float scaleX = (float)(this.shape.getBounds().getWidth() / textWidth);
      // For example, 200×100 bounds with text measuring 50×25 scale by 4 and 4.
      float scaleY = (float)(this.shape.getBounds().getHeight() / textHeight);
      this.graphics.scaleTransform(scaleX, scaleY, 1);
      if(geometry.transform != null)
      {
        double pi = 3.141592653589793D;
        // The rotation angle is converted from degrees to radians before the geometry transform is
        // combined with the current one.
        float angle = (float)(geometry.rotationAngle * pi / 180.0D);
        this.graphics.rotateTransform(angle, 1);
        this.graphics.multiplyTransform(geometry.transform, 1);
      }

      if(this.shape.getShadow().isVisible())
      {
        GraphicsState2 state = this.graphics.save();
        ShadowSettings shadow = this.shape.getShadow();
        this.graphics.translateTransform((float)shadow.getOffsetX(), (float)shadow.getOffsetY(), 1);
        // Shadow alpha is 255 times the opacity, truncated, so an opacity of 0.5 gives 127. The
        // shadow pass is drawn first, offset, and in its own saved state.
        int alpha = (int)((double)255.0F * shadow.getOpacity());
        Color shadowColor = Color.fromArgb(alpha, shadow.getColor().getR() & 255, shadow.getColor().getG() & 255, shadow.getColor().getB() & 255);
        SolidBrush2 shadowBrush = new SolidBrush2(shadowColor);
        renderer.setStyle(shadowBrush, shadow.getColor(), (int)this.shape.getLine().getWidth());
        renderer.draw(this.graphics, font, startIndex, fontStyle, this.shape.getText(), new PointInt(0, 0), format);
        this.graphics.restore(state);
      }

      // The main fill is built for a rectangle covering the shape bounds, not for the glyph
      // outlines.
      GraphicsPath2 boundsPath = new GraphicsPath2();
      boundsPath.addRectangle(this.shape.getBounds());
      renderer.setStyle(BorderGeometry.createFillForShape(this.shape.getFill(), boundsPath), this.shape.getLine().getColor(), (int)this.shape.getLine().getWidth());
      renderer.draw(this.graphics, font, startIndex, fontStyle, this.shape.getText(), new PointInt(0, 0), format);
      // Restores the state saved before scaling, which undoes the scale, rotation and transform.
      this.graphics.restore(textState);
    }

  }
}
