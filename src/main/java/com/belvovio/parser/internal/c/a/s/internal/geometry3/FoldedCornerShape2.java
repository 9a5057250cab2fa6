/*
 * Draws a quadrilateral whose top-left corner is cut off by a diagonal sized from the "adj"
 * percentage, together with a text rectangle anchored at the origin. The adjust sets both how far
 * along the top edge and how far down the left edge the cut reaches.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

public class FoldedCornerShape2 extends PresetGeometry {
   public FoldedCornerShape2(ShapeContext context) {
      super(context);
   }

   @Override
   protected void initAdjustValues(AdjustValueSet.AdjustValueAdder adder) {
      adder.addValue("adj", 50000.0D);
   }

   @Override
   public GeometryPath buildPath() {
      // The adjust is kept between 0 and 100000, so the cut spans from nothing to the full width
      // and height.
      double adjust = this.clamp(0.0D, this.getAdjustValues().getAdjustment("adj"), 100000.0D);
      // With a width of 1000 and the default 50000, cornerX is 1000 × 50000 / 100000 = 500.
      double cornerX = this.multiplyDivide(this.getContext().getSize().getX(), adjust, 100000.0D);
      this.multiplyDivide(cornerX, 1.0D, 2.0D);
      double textRight = this.addDivide(cornerX, this.getContext().getSize().getX(), 2.0D);
      double cornerY = this.multiplyDivide(this.getContext().getSize().getY(), adjust, 100000.0D);
      this.multiplyDivide(cornerY, 1.0D, 2.0D);
      double textBottom = this.addDivide(cornerY, this.getContext().getSize().getY(), 2.0D);
      GeometryPath path = new GeometryPath(this.getContext());
      path.beginFigure(this.getContext().getSize().getX(), this.getContext().getSize().getY(), 0, false, true);
      // The points run (0, cornerY), (cornerX, 0), (width, 0), (0, height); the last edge is a
      // diagonal from the top-right corner down to the bottom-left one.
      path.moveTo(0.0D, cornerY);
      path.lineTo(cornerX, 0.0D);
      path.lineTo(this.getContext().getSize().getX(), 0.0D);
      path.lineTo(0.0D, this.getContext().getSize().getY());
      path.closeFigure();
      path.addRect(new Rectangle3(0.0D, 0.0D, textRight, textBottom));
      return path;
   }
}
