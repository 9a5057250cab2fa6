/*
 * Draws a fixed 10 by 10 unit square as one closed figure, then a second, open figure with
 * vertical and horizontal centre lines that split it into four cells.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

public class GridShape extends PresetGeometry {
   public GridShape(ShapeContext context) {
      super(context);
   }

   @Override
   protected void initAdjustValues(AdjustValueSet.AdjustValueAdder adder) {
   }

   @Override
   public GeometryPath buildPath() {
      GeometryPath path = new GeometryPath(this.getContext());
      path.beginFigure(10.0D, 10.0D, 0, false, false);
      path.moveTo(0.0D, 0.0D);
      path.lineTo(0.0D, 10.0D);
      path.lineTo(10.0D, 10.0D);
      path.lineTo(10.0D, 0.0D);
      path.closeFigure();
      // The two centre lines are separate strokes because each begins with its own moveTo.
      path.beginFigure(10.0D, 10.0D, 5, false, true);
      path.moveTo(5.0D, 0.0D);
      path.lineTo(5.0D, 10.0D);
      path.moveTo(0.0D, 5.0D);
      path.lineTo(10.0D, 5.0D);
      return path;
   }
}
