/*
 * Draws a text frame whose portions carry an inner shadow or a reflection by rendering the frame
 * into an offscreen bitmap, then drawing that bitmap through the page renderer under the frame's
 * text transform. The method scans paragraphs and portions for those effects, sizes the bitmap
 * (taller for a reflection), clears it, renders the frame into it through a ScaledCanvas, and
 * draws it. It returns true only when the bitmap was drawn. It returns false when the renderer is
 * a ScaledCanvas, the frame has bullets, no such effect is found, or a runtime exception is
 * swallowed.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;

import java.util.Iterator;

class ShadowRenderer2 {
    public static boolean renderShapeEffects(PageRenderer renderer, RenderOptions options, GeometryShape shape, TextFrame frame) {
        // A ScaledCanvas renderer or bulleted text skips the bitmap path entirely.
        if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(renderer, ScaledCanvas.class) || frame.hasBullets()) {
            return false;
        } else {
            try {
                boolean hasInnerShadow = false;
                boolean hasReflection = false;
                boolean hasOtherEffect = false;
                boolean needsExtraHeight = false;
                boolean hasFurtherEffect = false;
                // Largest reflection distance over all portions seen, used to size the bitmap.
                float reflectionDistance = 0.0F;

                Iterator paragraphs = frame.getParagraphs().iterator();

                try {
                    while (paragraphs.hasNext()) {
                        IParagraph paragraph = (IParagraph) paragraphs.next();
                        // The scan stops over paragraphs once both an inner shadow and a
                        // reflection are found.
                        if (hasInnerShadow && hasReflection) {
                            break;
                        }

                        Iterator portions = paragraph.getPortions().iterator();

                        try {
                            while (portions.hasNext()) {
                                IPortion portion = (IPortion) portions.next();
                                IEffectFormatEffectiveData effectFormatEff = portion.getPortionFormat().getEffective().getEffectFormat();
                                hasInnerShadow = hasInnerShadow || effectFormatEff.getInnerShadowEffect() != null;
                                // A reflection whose horizontal or vertical scale is zero is
                                // ignored and does not add to the bitmap size.
                                if (effectFormatEff.getReflectionEffect() != null && effectFormatEff.getReflectionEffect().getScaleHorizontal() != 0.0D && effectFormatEff.getReflectionEffect().getScaleVertical() != 0.0D) {
                                    hasReflection = true;
                                    reflectionDistance = com.belvovio.parser.internal.drawing5.ms.System.MathHelper.max(reflectionDistance, (float) effectFormatEff.getReflectionEffect().getDistance());
                                }

                                // Stops the portion scan early, and the check at the head of the
                                // paragraph loop then ends the outer scan.
                                if (hasInnerShadow && hasReflection) {
                                    break;
                                }
                            }
                        } finally {
                            // Iterators that implement IDisposable are disposed even when the scan
                            // exits early or throws.
                            if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.castTo(portions, IDisposable.class) != null) {
                                ((IDisposable) portions).dispose();
                            }
                        }
                    }
                } finally {
                    if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.castTo(paragraphs, IDisposable.class) != null) {
                        ((IDisposable) paragraphs).dispose();
                    }
                }

                // Nothing is drawn when no qualifying effect was found.
                if (!hasInnerShadow && !hasReflection && !hasOtherEffect && !needsExtraHeight) {
                    return false;
                } else {
                    int shapeWidth = com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.toInt32((float) shape.getWidth(), 13);
                    int shapeHeight = com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.toInt32((float) shape.getHeight(), 13);
                    int bufferHeight = shapeHeight;
                    // a reflection needs room for the mirrored copy below the shape
                    if (hasReflection) {
                        // For a reflection the buffer holds the shape, a mirrored copy and three
                        // times the largest distance; a 100-pixel-high shape with distance 10
                        // gives 2 × 100 + 30 = 230.
                        bufferHeight = 2 * shapeHeight + com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.toInt32(3.0F * reflectionDistance, 13);
                    }

                    if (needsExtraHeight) {
                        bufferHeight += com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.toInt32(3.0F * reflectionDistance, 13);
                    }

                    Bitmap2 bitmap = new Bitmap2(shapeWidth, bufferHeight, 2498570);

                    try {
                        // The canvas below takes its resolution from the bitmap, so this sets the
                        // scale the frame is rendered at.
                        bitmap.setResolution(96.0F, 96.0F);
                        GraphicsContext gr = GraphicsContext.createFromBitmap(bitmap);

                        try {
                            // The bitmap is filled with the background color first, and this
                            // graphics context is disposed before the canvas opens the same
                            // bitmap.
                            gr.drawBrush(Color2.getBackground().copy());
                        } finally {
                            if (gr != null) {
                                gr.dispose();
                            }

                        }

                        ScaledCanvas canvas = new ScaledCanvas(bitmap, bitmap.getHorizontalResolution(), bitmap.getVerticalResolution());

                        try {
                            // The frame renders itself into the bitmap through its changeTracker
                            // with the same render options.
                            frame.changeTracker.render(canvas, options);
                        } finally {
                            if (canvas != null) {
                                canvas.dispose();
                            }

                        }

                        // The text transform is pushed onto the renderer so the bitmap is placed
                        // in the frame's text space. The restoreTransform in the finally block
                        // undoes it even if drawing fails.
                        renderer.multiplyTransform(FrameRefresher.computeTextTransform(frame.changeTracker, options));

                        try {
                            // The whole buffer, reflection area included, is drawn from the
                            // transformed origin.
                            renderer.drawRectangle(bitmap, 0, 0, shapeWidth, bufferHeight);
                        } finally {
                            renderer.restoreTransform();
                        }
                    } finally {
                        if (bitmap != null) {
                            bitmap.dispose();
                        }

                    }

                    return true;
                }
            } catch (RuntimeException e) {
                MiscUtils.ignoreException(e);
                return false;
            }
        }
    }
}
