/*
 * Checks each pixel write before passing it on. The array must be non-null, the start and end
 * points must equal the rectangle's location and its right-bottom point, and the array must hold
 * at least width times height values. Valid writes go to the innermost non-validating sink in a
 * chain of these writers.
 */
package com.belvovio.parser.internal.streams2;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Point2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.imaging.ColorSink;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class ValidatingPixelWriter extends DisposableObject2 implements ColorSink {
  private final ColorSink target;
  private final RasterImage2 owner;

  public ValidatingPixelWriter(RasterImage2 owner, ColorSink target) {
    this.target = target;
    this.owner = owner;
    init();
  }


  private void init() {
  }


  @Override
  public final void write(Rectangle2 rect, int[] pixels, Point2 start, Point2 end) {
    if (pixels == null) throw new ArgumentNullException("pixels");
    if (Point2.areNotEqual(start, rect.getLocation()))
      throw new ArgumentOutOfRangeException("start",
              "Start point should correspond to rectangle location. Other values currently not supported.");
    if (Point2.areNotEqual(end, new Point2(rect.getRight(), rect.getBottom())))
      throw new ArgumentOutOfRangeException("end",
              "End point should correspond to rectangle right bottom point. Other values currently not supported.");
    // A 10 by 5 rectangle needs at least 50 values; a longer array is accepted and passed on
    // whole.
    int requiredPixelsCount = rect.getWidth() * rect.getHeight();
    if (pixels.length < requiredPixelsCount) {
      throw new ArgumentOutOfRangeException("pixels",
              StringHelper.concat(new String[]{"The pixels array cannot have less values than specified rectangle. Expected at least ",
                      Int32.toString(requiredPixelsCount), " integer values."}));
    }

    // Unwrap nested validating writers and write straight to the innermost target.
    ColorSink targ = target;
    // Skipping the nested writers is possible because they would repeat checks this call has
    // already passed. The loop stops at the first target of another type.
    while (ObjectCasts.isInstanceOf(targ, ValidatingPixelWriter.class)) {
      targ = ObjectCasts.<ValidatingPixelWriter>castTo(targ, ValidatingPixelWriter.class).target;
    }
    targ.write(rect.copy(), pixels, start.toPoint(), end.toPoint());
  }


  @Override
  protected void releaseManagedResources() {
    super.releaseManagedResources();
  }
}
