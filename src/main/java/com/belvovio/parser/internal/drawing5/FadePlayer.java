/*
 * Fades a shape or a paragraph by scaling the alpha of every pixel inside the target bounds by a
 * progress value. Each factory builds a source object and a worker range for its target and passes
 * both to the private constructor, which hands the worker and the reversed flag to PlayerBase.
 * setProgress stores the progress and notifies the listener, which can then call applyFadeEffect.
 * That method runs the canvas pixels through an anonymous delegate that calls getFadePixel with
 * the current progress.
 */
package com.belvovio.parser.internal.drawing5;

final class FadePlayer extends com.belvovio.parser.internal.core.api.presentation.PlayerBase implements com.belvovio.parser.internal.core.api.presentation.TimedPlayer, com.belvovio.parser.internal.drawing5.AudioPlayer {
  /**
   * Notified after every progress change so it can redraw using this player.
   */
  private final com.belvovio.parser.internal.drawing5.ThemeData listener;

  public static com.belvovio.parser.internal.drawing5.FadePlayer createForShape(com.belvovio.parser.internal.core.api.presentation.Shape shape, com.belvovio.parser.internal.drawing5.SlideShapeRenderer renderer, boolean reversed) {
    com.belvovio.parser.internal.core.api.presentation.ShapeSource shapeSource = new com.belvovio.parser.internal.core.api.presentation.ShapeSource(shape, renderer);
    // The renderer's handle for the shape is the worker range the base class animates.
    com.belvovio.parser.internal.core.api.presentation.ShapeHandle handle = renderer.getShapeHandle(shape);
    return new com.belvovio.parser.internal.drawing5.FadePlayer(reversed, handle, shapeSource);
  }

  public static com.belvovio.parser.internal.drawing5.FadePlayer createForParagraph(com.belvovio.parser.internal.core.api.presentation.Paragraph paragraph, com.belvovio.parser.internal.core.api.presentation.Shape shape, com.belvovio.parser.internal.drawing5.SlideShapeRenderer renderer, boolean reversed) {
    com.belvovio.parser.internal.core.api.presentation.ParagraphSource paragraphSource = new com.belvovio.parser.internal.core.api.presentation.ParagraphSource(paragraph, renderer);
    // For a paragraph the worker is a layout built from the paragraph and its shape, not a
    // renderer handle.
    com.belvovio.parser.internal.drawing5.ShapeLayout3 layout = new com.belvovio.parser.internal.drawing5.ShapeLayout3(paragraph, shape);
    return new com.belvovio.parser.internal.drawing5.FadePlayer(reversed, layout, paragraphSource);
  }

  private FadePlayer(boolean reversed, com.belvovio.parser.internal.core.api.presentation.WorkerRange worker, com.belvovio.parser.internal.drawing5.ThemeData playerListener) {
    super(worker, reversed);
    this.listener = playerListener;
  }

  private float progress = 0.0F;

  @Override
  public final void setProgress(float value) {
    // Entrance plays forward and exit plays backward: with value 0.25 an entrance stores 0.25 and
    // an exit stores 0.75.
    progress = this.entrance ? value : 1.0F - value;
    listener.update(this);
  }

  /**
   * Intentionally empty: all work happens in setProgress and applyFadeEffect.
   */
  @Override
  public final void start() {
  }

  @Override
  public final void applyFadeEffect(com.belvovio.parser.internal.drawing5.ScaledCanvas canvas) {
    // Only pixels inside target.getBounds() on the canvas bitmap are mapped; each packed ARGB int
    // goes through the delegate and is replaced by its result.
    com.belvovio.parser.internal.c.a.s.internal.pixel.PixelOps.mapPixels(canvas.getBitmap(), target.getBounds(), new com.belvovio.parser.internal.c.a.s.internal.enumeration.AsyncDelegate() {
      @Override
      public String getDelegateId() {
        return "Aspose.Slides.Export.FramesStream.AnimationPlaying.Players.FadePlayer.GetFadePixel(int)";
      }

      public Integer getFadePixel(Integer integer) {
        return FadePlayer.this.getFadePixel(integer.intValue());
      }

      // The mapper passes a boxed Integer; any other argument type throws ClassCastException here.
      @Override
      public Object invoke(Object o) {
        return getFadePixel((Integer) o);
      }
    });
  }

  private int getFadePixel(int i) {
    com.belvovio.parser.internal.core.api.presentation.internal.colors.ArgbColor pixel = com.belvovio.parser.internal.core.api.presentation.internal.colors.ArgbColor.fromArgb(i).copy();
    // The alpha byte is masked to 0..255 before scaling, so alpha 200 at progress 0.5 becomes 100
    // and progress 0 makes the pixel fully transparent; RGB channels are left untouched.
    pixel.alpha = com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.toByte(((float) (pixel.alpha & 0xFF) * progress), 13);
    return pixel.toArgb();
  }
}
