/*
 * Traces two edges of the bounds, the top edge and then the right edge, as an open figure, with
 * the text rectangle covering the whole area.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

public class TriangleShape2 extends PresetGeometry {
   public TriangleShape2(ShapeContext context) {
      super(context);
   }

   @Override
   protected void initAdjustValues(AdjustValueSet.AdjustValueAdder adder) {
   }

   @Override
   public GeometryPath buildPath() {
      GeometryPath path = new GeometryPath(this.getContext());
      // No closeFigure follows, so the diagonal back to the start is never drawn.
      path.beginFigure(this.getContext().getSize().getX(), this.getContext().getSize().getY(), 5, false, true);
      path.moveTo(0.0D, 0.0D);
      path.lineTo(this.getContext().getSize().getX(), 0.0D);
      path.lineTo(this.getContext().getSize().getX(), this.getContext().getSize().getY());
      path.addRect(new Rectangle3(0.0D, 0.0D, this.getContext().getSize().getX(), this.getContext().getSize().getY()));
      return path;
   }
}
