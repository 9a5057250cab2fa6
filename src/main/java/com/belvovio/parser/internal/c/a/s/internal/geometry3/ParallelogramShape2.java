/*
 * Draws a four-sided figure in a fixed 5 by 5 unit space, with its top edge full width and its
 * bottom edge inset by one unit on each side. It also places a text rectangle covering the middle
 * three fifths of the width.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

public class ParallelogramShape2 extends PresetGeometry {
   public ParallelogramShape2(ShapeContext context) {
      super(context);
   }

   @Override
   protected void initAdjustValues(AdjustValueSet.AdjustValueAdder adder) {
   }

   @Override
   public GeometryPath buildPath() {
      // textRight is four fifths of the width; with a width of 500 the text spans from 100 to 400
      // over the full height.
      double textRight = this.multiplyDivide(this.getContext().getSize().getX(), 4.0D, 5.0D);
      this.multiplyDivide(this.getContext().getSize().getX(), 9.0D, 10.0D);
      GeometryPath path = new GeometryPath(this.getContext());
      path.beginFigure(5.0D, 5.0D, 0, false, true);
      path.moveTo(0.0D, 0.0D);
      path.lineTo(5.0D, 0.0D);
      path.lineTo(4.0D, 5.0D);
      path.lineTo(1.0D, 5.0D);
      path.closeFigure();
      path.addRect(new Rectangle3(this.getContext().getSize().getX() / 5.0D, 0.0D, textRight, this.getContext().getSize().getY()));
      return path;
   }
}
