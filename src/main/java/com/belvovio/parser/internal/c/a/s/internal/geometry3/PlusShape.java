/*
 * Draws a plus sign centred in the bounds, with arm thickness set by "adj1" relative to the
 * shorter side. The arm length is a fixed fraction of each side. buildPath derives eight edge
 * coordinates around the centre and traces the twelve corners of the outline in one closed figure.
 * The text rectangle covers the horizontal bar.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

public class PlusShape extends PresetGeometry {
   public PlusShape(ShapeContext context) {
      super(context);
   }

   @Override
   protected void initAdjustValues(AdjustValueSet.AdjustValueAdder adder) {
      adder.addValue("adj1", 23520.0D);
   }

   @Override
   public GeometryPath buildPath() {
      // The adjust is kept between 0 and 73490, the same factor that sets the arm length, so the
      // bar can never be thicker than the arms are long.
      double adjust = this.clamp(0.0D, this.getAdjustValues().getAdjustment("adj1"), 73490.0D);
      // outerX and outerY do not depend on the adjust: each arm reaches 73490 / 200000 of the
      // width or height from the centre, so the tips stop short of the bounds.
      double outerX = this.multiplyDivide(this.getContext().getSize().getX(), 73490.0D, 200000.0D);
      double outerY = this.multiplyDivide(this.getContext().getSize().getY(), 73490.0D, 200000.0D);
      // arm is half the bar thickness. With width and height 1000 and the default 23520, arm is
      // 117.6 and outerX is 367.45, which gives left 132.55, innerLeft 382.4, innerRight 617.6 and
      // right 867.45.
      double arm = this.multiplyDivide(MathHelper.min(this.getContext().getSize().getY(), this.getContext().getSize().getX()), adjust, 200000.0D);
      double left = this.addSubtract(this.getContext().getSize().getX() / 2.0D, 0.0D, outerX);
      double innerLeft = this.addSubtract(this.getContext().getSize().getX() / 2.0D, 0.0D, arm);
      double innerRight = this.addSubtract(this.getContext().getSize().getX() / 2.0D, arm, 0.0D);
      double right = this.addSubtract(this.getContext().getSize().getX() / 2.0D, outerX, 0.0D);
      double top = this.addSubtract(this.getContext().getSize().getY() / 2.0D, 0.0D, outerY);
      double innerTop = this.addSubtract(this.getContext().getSize().getY() / 2.0D, 0.0D, arm);
      double innerBottom = this.addSubtract(this.getContext().getSize().getY() / 2.0D, arm, 0.0D);
      double bottom = this.addSubtract(this.getContext().getSize().getY() / 2.0D, outerY, 0.0D);
      GeometryPath path = new GeometryPath(this.getContext());
      path.beginFigure(this.getContext().getSize().getX(), this.getContext().getSize().getY(), 0, false, true);
      // The outline starts at the top of the left arm and visits the corners clockwise, through
      // the top, right, bottom and left arms in turn.
      path.moveTo(left, innerTop);
      path.lineTo(innerLeft, innerTop);
      path.lineTo(innerLeft, top);
      path.lineTo(innerRight, top);
      path.lineTo(innerRight, innerTop);
      path.lineTo(right, innerTop);
      path.lineTo(right, innerBottom);
      path.lineTo(innerRight, innerBottom);
      path.lineTo(innerRight, bottom);
      path.lineTo(innerLeft, bottom);
      path.lineTo(innerLeft, innerBottom);
      path.lineTo(left, innerBottom);
      path.closeFigure();
      path.addRect(new Rectangle3(left, innerTop, right, innerBottom));
      return path;
   }
}
