/*
 * A chart node that paints a box in the series color and then a thin horizontal line across it.
 * refresh draws inside a ShapeAdjuster bounded to the parent. It draws fill effects in the series
 * color, outlines the box in a darker opaque shade, then strokes the line at yOffset below the
 * node's top. yOffset stays 0, the top edge, until setYOffset is called.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;

class ShapeShadowRenderer2 extends ShapeTreeNode {
  private float yOffset;
  
  private SeriesWrapper host;
  
  ShapeShadowRenderer2(SeriesWrapper host) {
    this.host = host;
  }
  
  @Override
  protected void onLayout(NodeSize size) {
    setWidth(size.getWidth());
    setHeight(size.getHeight());
  }
  
  @Override
  protected void refresh() {
    // A zero width or height skips all drawing, including the adjuster setup.
    if (getWidth28() == 0.0F || getHeight20() == 0.0F)
      return; 
    ChartView chartView = this.host.getChart();
    RectangleF2 rcParent = new RectangleF2(getParent().getAbsoluteX(), getParent().getAbsoluteY(), getParent().getWidth28(), getParent().getHeight20());
    ShapeAdjuster adjuster = new ShapeAdjuster(chartView);
    adjuster.setBounds(rcParent.toRectangle());
    try {
      RectangleF2 rcChild = new RectangleF2(getAbsoluteX(), getAbsoluteY(), getWidth28(), getHeight20());
      Color2 color = this.host.getSeries().getChartData().toColor().toColor();
      LineStyleRenderer.drawFillEffects(color, this.host.getChart(), rcChild.toRectangle(), (FillFormat)this.host.getSeries().getFormat().getFill(), this.host.getSeries().getFormat().getEffect());
      // The outline color is the series color darkened by 0.25 and forced to alpha 255, so a
      // translucent series still gets an opaque edge.
      color = ChartColorPalette.darken(this.host.getSeries().getChartData().toColor(), 0.25D).toColor();
      Color2.withAlpha(255, color.toColor()).copyTo(color);
      LineStyleRenderer.drawLineWithFormat(color.toColor(), Color2.EMPTY.toColor(), this.host.getChart(), rcChild.toRectangle(), (Format)this.host.getSeries().getFormat());
      renderShadowPath(color.toColor());
    } finally {
      // Pairs with setBounds above and runs even when a draw call throws.
      adjuster.restore();
    } 
  }
  
  private void renderShadowPath(Color2 color) {
    LineFormatSettings lineFormat = new LineFormatSettings(color.toColor(), 0.1F);
    lineFormat.setCapStyle((byte)2);
    GraphicsPath2 path = new GraphicsPath2();
    try {
      path.addLine(new PointF2(getAbsoluteX(), getAbsoluteY() + this.yOffset), new PointF2(getAbsoluteX() + getWidth28(), getAbsoluteY() + this.yOffset));
      // drawPath receives a deep clone, while the original path is disposed in finally.
      GraphicsPath2 gp = (GraphicsPath2)path.deepClone();
      this.host.getChart().getChartOptions().drawPath(gp, lineFormat, new FillOptions(Color2.EMPTY.toColor()));
    } finally {
      if (path != null)
        path.dispose(); 
    } 
  }
  
  final void setYOffset(float value) {
    this.yOffset = value;
  }
}
