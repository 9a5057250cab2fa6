/*
 * Builds a face-like preset outline scaled to the context size: an ellipse filling the bounds, two
 * small ellipses as eyes and a curve as a mouth whose bend follows the single "adj" value.
 * initAdjustValues registers the default, and buildPath reads and clamps it. buildPath derives
 * every coordinate from the size, mostly as fractions of 21600 and the adjust as a fraction of
 * 100000. It then emits four figures into one GeometryPath and ends with the text rectangle.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

public class ArcShape3 extends PresetGeometry {
   public ArcShape3(ShapeContext context) {
      super(context);
   }

   @Override
   protected void initAdjustValues(AdjustValueSet.AdjustValueAdder adder) {
      adder.addValue("adj", 4653.0D);
   }

   @Override
   public GeometryPath buildPath() {
      // The adjust is limited to plus or minus 4653, so the curve can bend either way but never
      // further than the default.
      double adjust = this.clamp(-4653.0D, this.getAdjustValues().getAdjustment("adj"), 4653.0D);
      double mouthLeft = this.multiplyDivide(this.getContext().getSize().getX(), 4969.0D, 21699.0D);
      double leftEyeX = this.multiplyDivide(this.getContext().getSize().getX(), 6215.0D, 21600.0D);
      double rightEyeX = this.multiplyDivide(this.getContext().getSize().getX(), 13135.0D, 21600.0D);
      double mouthRight = this.multiplyDivide(this.getContext().getSize().getX(), 16640.0D, 21600.0D);
      double eyeY = this.multiplyDivide(this.getContext().getSize().getY(), 7570.0D, 21600.0D);
      double mouthBase = this.multiplyDivide(this.getContext().getSize().getY(), 16515.0D, 21600.0D);
      // With the default 4653 and a height of 21600, mouthOffset is 1005.048. mouthY is 16515 −
      // 1005.048 = 15509.952, and mouthControlY is 16515 + 1005.048 + 2010.096 = 19530.144, so the
      // control point lies below both ends; a negative adjust swaps the two sides.
      double mouthOffset = this.multiplyDivide(this.getContext().getSize().getY(), adjust, 100000.0D);
      double mouthY = this.addSubtract(mouthBase, 0.0D, mouthOffset);
      double mouthControlY = this.addSubtract(this.addSubtract(mouthBase, mouthOffset, 0.0D), this.multiplyDivide(this.getContext().getSize().getY(), adjust, 50000.0D), 0.0D);
      // Half the width and half the height are scaled by the sine and cosine of the same angle, so
      // the text rectangle built from them stays centred inside the ellipse.
      double insetX = this.multiplySin(this.getContext().getSize().getX() / 2.0D, 2.7E6D);
      double insetY = this.multiplyCos(this.getContext().getSize().getY() / 2.0D, 2.7E6D);
      double textLeft = this.addSubtract(this.getContext().getSize().getX() / 2.0D, 0.0D, insetX);
      double textRight = this.addSubtract(this.getContext().getSize().getX() / 2.0D, insetX, 0.0D);
      double textTop = this.addSubtract(this.getContext().getSize().getY() / 2.0D, 0.0D, insetY);
      double textBottom = this.addSubtract(this.getContext().getSize().getY() / 2.0D, insetY, 0.0D);
      double eyeWidth = this.multiplyDivide(this.getContext().getSize().getX(), 1125.0D, 21600.0D);
      double eyeHeight = this.multiplyDivide(this.getContext().getSize().getY(), 1125.0D, 21600.0D);
      GeometryPath path = new GeometryPath(this.getContext());
      path.beginFigure(this.getContext().getSize().getX(), this.getContext().getSize().getY(), 0, false, false);
      path.moveTo(0.0D, this.getContext().getSize().getY() / 2.0D);
      path.addArc(this.getContext().getSize().getY() / 2.0D, this.getContext().getSize().getX() / 2.0D, 10800000.0D, 2.16E7D);
      path.closeFigure();
      path.beginFigure(this.getContext().getSize().getX(), this.getContext().getSize().getY(), 2, false, true);
      path.moveTo(leftEyeX, eyeY);
      // Each arc takes the vertical radius before the horizontal one, as the outer ellipse does;
      // both eyes share one figure, each starting from its own moveTo.
      path.addArc(eyeHeight, eyeWidth, 10800000.0D, 2.16E7D);
      path.moveTo(rightEyeX, eyeY);
      path.addArc(eyeHeight, eyeWidth, 10800000.0D, 2.16E7D);
      path.beginFigure(this.getContext().getSize().getX(), this.getContext().getSize().getY(), 5, false, true);
      path.moveTo(mouthLeft, mouthY);
      path.addCurve(new PointD2(this.getContext().getSize().getX() / 2.0D, mouthControlY), new PointD2(mouthRight, mouthY));
      // The outer ellipse is emitted a second time, with the same flags as the mouth figure, after
      // the eyes and mouth.
      path.beginFigure(this.getContext().getSize().getX(), this.getContext().getSize().getY(), 5, false, true);
      path.moveTo(0.0D, this.getContext().getSize().getY() / 2.0D);
      path.addArc(this.getContext().getSize().getY() / 2.0D, this.getContext().getSize().getX() / 2.0D, 10800000.0D, 2.16E7D);
      path.closeFigure();
      path.addRect(new Rectangle3(textLeft, textTop, textRight, textBottom));
      return path;
   }
}
