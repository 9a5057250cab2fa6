/*
 * Works out the clip outline and the text rectangle for a shape driven by two adjustment values,
 * the first read from property 327 and the second from property 328. Both methods scale those
 * values against the shape size to get offsets alpha and beta. They then use the signs of the
 * values to find a quadrant and compute an angle in degrees. The angle falls into one of eight
 * bands whose edges depend on H, the angle atan(width/height). createClip turns the band into a
 * seven-point closed outline, and renderText turns it into a shifted text box before drawing. Both
 * read the inherited shape and canvas, and the angle logic is written out twice, so any change
 * must be made in both places to keep clip and text in step.
 */
package com.belvovio.parser.internal.render.engine.shapes;

import com.belvovio.parser.internal.render.engine.shapes.graphics.core.AngleConverter;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.render.engine.shapes.graphics.core.geometry.paths.GraphicsPath2;
import java.util.ArrayList;

/**
 * Shape variant that overrides how the clip path is built and how text is placed. Construction is
 * left entirely to ShapeBase.
 */
class ArcShape extends ShapeBase {
    ArcShape(Canvas canvas, float x, float y, ShapeStyle2 style) {
        super(canvas, x, y, style);
    }

    /**
     * Returns a plain rectangle path when positive adjustments stay inside rect, and otherwise a
     * heptagon. The heptagon's first point is the adjustment handle and its other points sit on a
     * rectangle of rect's size, which is translated by alpha and/or beta in some bands.
     */
    @Override
    GraphicsPath2 createClip(RectangleF2 rect) {
        GraphicsPath2 clip = new GraphicsPath2();

        // alpha and beta are always non-negative distances, because the sign of each adjustment is
        // kept separately in adjX1 and adjY1.
        float alpha = 0;
        float beta = 0;
        // These defaults apply when no matching adjustment item exists. With them, alpha is about
        // 0.051 of the width and beta about 1.206 of the height.
        float adjX1 = (float) 1111;
        float adjY1 = (float) 26041;
        PointF2[] clipPoints = new PointF2[7];

        // When the list is non-empty but holds neither id, the defaults above still stand, but
        // they pass through the early-return test below.
        if (this.shape.adjustments.items.size() > 0) {

            // The items list is cast unchecked to ArcInfo. If both ids appear more than once, the
            // last occurrence wins.
            for (ArcInfo adjustment : (ArrayList<ArcInfo>) this.shape.adjustments.items) {
                if (adjustment.getPropertyId() == 327) {
                    adjX1 = AngleConverter.convert(adjustment.getValue());
                }
                if (adjustment.getPropertyId() == 328) {
                    adjY1 = AngleConverter.convert(adjustment.getValue());
                }
            }

            // Each value is read as a fraction of 21600 of the rect size. For example, 10800 on a
            // 200-wide rect gives alpha = 100.
            alpha = Math.abs(rect.getWidth() * (adjX1 / 21600));
            beta = Math.abs(rect.getHeight() * (adjY1 / 21600));
            // When both values are positive and the handle lies within the rect size, the clip is
            // just rect and no angle is computed. For example, in a 100x100 rect with both values
            // at 10800, alpha = beta = 50 and the method returns here.
            if (adjX1 > 0 && adjY1 > 0) {
                if (alpha <= rect.getWidth() && beta <= rect.getHeight()) {
                    clip.addRectangle(rect);
                    return clip;
                }
            }
        } else {
            // With no adjustment items, the early full-rectangle return is skipped. The defaults
            // give beta greater than the height, so they always go on to the angle bands.
            adjX1 = (float) 1111;
            adjY1 = (float) 26041;

            alpha = rect.getWidth() * Math.abs(adjX1 / 21600);
            beta = rect.getHeight() * Math.abs(adjY1 / 21600);
        }
        // H is in degrees and sets the band edges. For a square rect H = 45, so the bands split at
        // 45, 90, 135, 180, 225, 270, 315 and 360.
        float H = (float) (Math.atan(rect.getWidth() / rect.getHeight()) * 180 / Math.PI);

        float angle = 0;



        // First quadrant
        if (adjX1 > 0 && adjY1 > 0) {
            // First-quadrant handles are measured from the rect centre when they lie far below or
            // far to the right. Otherwise the plain angle at the corner is used.
            if (alpha < rect.getWidth() / 2 && beta > rect.getHeight()) {
                // Default values on a 100x100 rect give alpha ≈ 5.14 and beta ≈ 120.56. That makes
                // angle = 90 + atan(44.86 / 70.56) ≈ 90 + 32.45 = 122.45, which lands in the 90 to
                // 135 band.
                angle = 90 + (float) (Math.atan((rect.getWidth() / 2 - alpha) / (beta - rect.getHeight() / 2)) * 180 / Math.PI);
            } else if (alpha > rect.getWidth() && beta < rect.getHeight() / 2) {
                angle = 360 - (float) (Math.atan((rect.getHeight() / 2 + beta) / (alpha - rect.getWidth() / 2)) * 180 / Math.PI);
            } else {
                // This is reached only when alpha exceeds the width or beta exceeds the height.
                // For example, alpha = 150 and beta = 60 give atan(0.4) ≈ 21.8 degrees.
                angle = (float) (Math.atan(beta / alpha) * 180 / Math.PI);
            }
        }
        //Second quadrant
        else if (adjX1 < 0 && adjY1 > 0) {
            // Negative X with positive Y: a handle below the centre line is measured against the
            // half height, and one above it falls between 180 and 225.
            if (beta > rect.getHeight() / 2) {
                angle = 90 + (float) (Math.atan((rect.getWidth() / 2 + alpha) / (beta - rect.getHeight() / 2)) * 180 / Math.PI);
            }
            else {
                // For example, a 100x100 rect with alpha = 20 and beta = 30 gives 180 + atan(20 /
                // 70) ≈ 195.95.
                angle = 180 + (float) (Math.atan((rect.getHeight() / 2 - beta) / (alpha + rect.getWidth() / 2)) * 180 / Math.PI);
            }
        }
        //Third quadrant
        else if (adjX1 < 0 && adjY1 < 0) {
            // Both values negative: alpha and beta add to the half sizes, so the angle always lies
            // between 180 and 270.
            angle = 180 + (float) (Math.atan((rect.getHeight() / 2 + beta) / (alpha + rect.getWidth() / 2)) * 180 / Math.PI);
        }
        //Fourth quadrant
        else {
            // This branch also catches every case where either value is exactly zero, not only
            // positive X with negative Y.
            if (alpha > rect.getWidth() / 2) {
                angle = 360 - (float) (Math.atan((rect.getHeight() / 2 + beta) / (alpha - rect.getWidth() / 2)) * 180 / Math.PI);
            }
            else {
                // When alpha is at most half the width, the angle is measured from 180 instead of
                // down from 360.
                angle = 180 + (float) (Math.atan((rect.getHeight() / 2 + beta) / (rect.getWidth() / 2 - alpha)) * 180 / Math.PI);
            }
        }

        // The eight bands below assume an angle from 0 to 360, with edges at 90 - H, 90, 90 + H,
        // 180, 270 - H, 270, 270 + H and 360.
        if (angle >= 0 && angle < 90 - H) {
            // clipPoints[0] is the handle position. The rest walk the rect corners, with two extra
            // points at fixed fractions of the right edge.
            clipPoints[0] = new PointF2(rect.getX() + alpha, rect.getY() + beta);
            clipPoints[1] = new PointF2(rect.getX() + rect.getWidth(), rect.getY() + 0.83f * rect.getHeight());
            clipPoints[2] = new PointF2(rect.getX() + rect.getWidth(), rect.getY() + rect.getHeight());
            clipPoints[3] = new PointF2(rect.getX(), rect.getY() + rect.getHeight());
            clipPoints[4] = new PointF2(rect.getX(), rect.getY());
            clipPoints[5] = new PointF2(rect.getX() + rect.getWidth(), rect.getY());
            clipPoints[6] = new PointF2(rect.getX() + rect.getWidth(), rect.getY() + 0.58f * rect.getHeight());
        } else if (angle >= 90 - H && angle < 90) {
            // In this band, the two extra points sit at fixed fractions along the bottom edge
            // instead of the right edge.
            clipPoints[0] = new PointF2(rect.getX() + alpha, rect.getY() + beta);
            clipPoints[1] = new PointF2(rect.getX() + 0.58f * rect.getWidth(), rect.getY() + rect.getHeight());
            clipPoints[2] = new PointF2(rect.getX(), rect.getY() + rect.getHeight());
            clipPoints[3] = new PointF2(rect.getX(), rect.getY());
            clipPoints[4] = new PointF2(rect.getX() + rect.getWidth(), rect.getY());
            clipPoints[5] = new PointF2(rect.getX() + rect.getWidth(), rect.getY() + rect.getHeight());
            clipPoints[6] = new PointF2(rect.getX() + 0.83f * rect.getWidth(), rect.getY() + rect.getHeight());

        } else if (angle >= 90 && angle <= 90 + H) {
            // With negative X, the rectangle part of the outline is moved right by alpha. The
            // handle point is pinned to the left edge at depth beta.
            if (adjX1 < 0) {
                float tmpX = alpha;
                // renderText shifts its text box by the same alpha in this band, so that text
                // follows the moved rectangle.
                clipPoints[0] = new PointF2(rect.getX(), beta + rect.getY());
                clipPoints[1] = new PointF2(0.17f * rect.getWidth() + tmpX + rect.getX(), rect.getHeight() + rect.getY());
                clipPoints[2] = new PointF2(tmpX + rect.getX(), rect.getHeight() + rect.getY());
                clipPoints[3] = new PointF2(tmpX + rect.getX(), rect.getY());
                clipPoints[4] = new PointF2(tmpX + rect.getWidth() + rect.getX(), rect.getY());
                clipPoints[5] = new PointF2(tmpX + rect.getWidth() + rect.getX(), rect.getHeight() + rect.getY());
                clipPoints[6] = new PointF2(0.42f * rect.getWidth() + tmpX + rect.getX(), rect.getHeight() + rect.getY());
            }
            else {
                clipPoints[0] = new PointF2(rect.getX() + alpha, beta + rect.getY());
                clipPoints[1] = new PointF2(0.17f * rect.getWidth() + rect.getX(), rect.getHeight() + rect.getY());
                clipPoints[2] = new PointF2(rect.getX(), rect.getHeight() + rect.getY());
                clipPoints[3] = new PointF2(rect.getX(), rect.getY());
                clipPoints[4] = new PointF2(rect.getWidth() + rect.getX(), rect.getY());
                clipPoints[5] = new PointF2(rect.getWidth() + rect.getX(), rect.getHeight() + rect.getY());
                clipPoints[6] = new PointF2(0.42f * rect.getWidth() + rect.getX(), rect.getHeight() + rect.getY());
            }
        } else if (angle >= 90 + H && angle < 180) {
            // Here the rectangle is always moved right by alpha, and the extra points lie on its
            // left edge at 0.58 and 0.83 of the height.
            float tmpX2 = alpha;
            clipPoints[0] = new PointF2(rect.getX(), beta + rect.getY());
            clipPoints[1] = new PointF2(tmpX2 + rect.getX(), 0.58f * rect.getHeight() + rect.getY());
            clipPoints[2] = new PointF2(tmpX2 + rect.getX(), rect.getY());
            clipPoints[3] = new PointF2(tmpX2 + rect.getWidth() + rect.getX(), rect.getY());
            clipPoints[4] = new PointF2(tmpX2 + rect.getWidth() + rect.getX(), rect.getY() + rect.getHeight());
            clipPoints[5] = new PointF2(tmpX2 + rect.getX(), rect.getHeight() + rect.getY());
            clipPoints[6] = new PointF2(tmpX2 + rect.getX(), 0.83f * rect.getHeight() + rect.getY());
        } else if (angle >= 180 && angle <= 180 + (90 - H)) {
            // A negative Y value moves the rectangle both right by alpha and down by beta. The
            // handle then becomes the rect's own top-left corner.
            if (adjY1 < 0) {
                float tmpX3 = alpha;
                float tmpY1 = beta;
                // The points trace the translated rectangle starting from its left side, with the
                // extra points at 0.17 and 0.42 of the height below the shifted top.
                clipPoints[0] = new PointF2(rect.getX(), rect.getY());
                clipPoints[1] = new PointF2(tmpX3 + rect.getX(), 0.17f * rect.getHeight() + tmpY1 + rect.getY());
                clipPoints[2] = new PointF2(tmpX3 + rect.getX(), tmpY1 + rect.getY());
                clipPoints[3] = new PointF2(tmpX3 + rect.getWidth() + rect.getX(), tmpY1 + rect.getY());
                clipPoints[4] = new PointF2(tmpX3 + rect.getWidth() + rect.getX(), rect.getY() + rect.getHeight() + beta);
                clipPoints[5] = new PointF2(tmpX3 + rect.getX(), beta + rect.getHeight() + rect.getY());
                clipPoints[6] = new PointF2(tmpX3 + rect.getX(), 0.42f * rect.getHeight() + tmpY1 + rect.getY());
            }
            else {
                float tmpX4 = alpha;
                clipPoints[0] = new PointF2(rect.getX(), beta + rect.getY());
                clipPoints[1] = new PointF2(tmpX4 + rect.getX(), 0.17f * rect.getHeight() + rect.getY());
                clipPoints[2] = new PointF2(tmpX4 + rect.getX(), rect.getY());
                clipPoints[3] = new PointF2(tmpX4 + rect.getWidth() + rect.getX(), rect.getY());
                clipPoints[4] = new PointF2(tmpX4 + rect.getWidth() + rect.getX(), rect.getY() + rect.getHeight());
                clipPoints[5] = new PointF2(tmpX4 + rect.getX(), rect.getHeight() + rect.getY());
                clipPoints[6] = new PointF2(tmpX4 + rect.getX(), 0.42f * rect.getHeight() + rect.getY());
            }
        } else if (angle >= 180 + (90 - H) && angle < 270) {
            // Negative X moves the rectangle by both alpha and beta. Positive X moves it down by
            // beta only, and the handle stays on the top edge at alpha.
            if (adjX1 < 0) {
                float tmpX6 = alpha;
                float tmpY2 = beta;
                clipPoints[0] = new PointF2(rect.getX(), rect.getY());
                clipPoints[1] = new PointF2(tmpX6 + 0.42f * rect.getWidth() + rect.getX(), tmpY2 + rect.getY());
                clipPoints[2] = new PointF2(tmpX6 + rect.getWidth() + rect.getX(), tmpY2 + rect.getY());
                clipPoints[3] = new PointF2(tmpX6 + rect.getWidth() + rect.getX(), tmpY2 + rect.getHeight() + rect.getY());
                clipPoints[4] = new PointF2(tmpX6 + rect.getX(), rect.getY() + rect.getHeight() + tmpY2);
                clipPoints[5] = new PointF2(tmpX6 + rect.getX(), tmpY2 + rect.getY());
                clipPoints[6] = new PointF2(tmpX6 + 0.17f * rect.getWidth() + rect.getX(), tmpY2 + rect.getY());
            }
            else {
                float tmpY3 = beta;
                clipPoints[0] = new PointF2(alpha + rect.getX(), rect.getY());
                clipPoints[1] = new PointF2(0.42f * rect.getWidth() + rect.getX(), tmpY3 + rect.getY());
                clipPoints[2] = new PointF2(rect.getWidth() + rect.getX(), tmpY3 + rect.getY());
                clipPoints[3] = new PointF2(rect.getWidth() + rect.getX(), tmpY3 + rect.getHeight() + rect.getY());
                clipPoints[4] = new PointF2(rect.getX(), rect.getY() + tmpY3 + rect.getHeight());
                clipPoints[5] = new PointF2(rect.getX(), tmpY3 + rect.getY());
                clipPoints[6] = new PointF2(rect.getWidth() * 0.17f + rect.getX(), tmpY3 + rect.getY());
            }
        } else if (angle >= 270 && angle <= 270 + H) {
            // Both branches build the same points, so the value of alpha relative to the width
            // does not change the outline here.
            if (alpha > rect.getWidth()) {
                float tmpX5 = alpha - rect.getWidth();
                float tmpY3 = beta;
                clipPoints[0] = new PointF2(rect.getX() + alpha, rect.getY());
                clipPoints[1] = new PointF2(0.83f * rect.getWidth() + rect.getX(), tmpY3 + rect.getY());
                clipPoints[2] = new PointF2(rect.getWidth() + rect.getX(), tmpY3 + rect.getY());
                clipPoints[3] = new PointF2(rect.getWidth() + rect.getX(), tmpY3 + rect.getHeight() + rect.getY());
                clipPoints[4] = new PointF2(rect.getX(), rect.getY() + tmpY3 + rect.getHeight());
                clipPoints[5] = new PointF2(rect.getX(), tmpY3 + rect.getY());
                clipPoints[6] = new PointF2(0.58f * rect.getWidth() + rect.getX(), tmpY3 + rect.getY());
            } else {
                float tmpY3 = beta;
                clipPoints[0] = new PointF2(rect.getX() + alpha, rect.getY());
                clipPoints[1] = new PointF2(0.83f * rect.getWidth() + rect.getX(), tmpY3 + rect.getY());
                clipPoints[2] = new PointF2(rect.getWidth() + rect.getX(), tmpY3 + rect.getY());
                clipPoints[3] = new PointF2(rect.getWidth() + rect.getX(), tmpY3 + rect.getHeight() + rect.getY());
                clipPoints[4] = new PointF2(rect.getX(), rect.getY() + tmpY3 + rect.getHeight());
                clipPoints[5] = new PointF2(rect.getX(), tmpY3 + rect.getY());
                clipPoints[6] = new PointF2(0.58f * rect.getWidth() + rect.getX(), tmpY3 + rect.getY());
            }
        } else if (angle >= 270 + H && angle <= 360) {
            // In the last band, a negative Y value moves the rectangle down by beta. Otherwise it
            // stays at rect and the handle is placed at (alpha, beta).
            if (adjY1 < 0) {
                float tmpX7 = alpha - rect.getWidth();
                float tmpY4 = beta;
                clipPoints[0] = new PointF2(rect.getX() + alpha, rect.getY());
                clipPoints[1] = new PointF2(rect.getWidth() + rect.getX(), 0.42f * rect.getHeight() + tmpY4 + rect.getY());
                clipPoints[2] = new PointF2(rect.getWidth() + rect.getX(), tmpY4 + rect.getHeight() + rect.getY());
                clipPoints[3] = new PointF2(rect.getX(), tmpY4 + rect.getHeight() + rect.getY());
                clipPoints[4] = new PointF2(rect.getX(), rect.getY() + tmpY4);
                clipPoints[5] = new PointF2(rect.getWidth() + rect.getX(), tmpY4 + rect.getY());
                clipPoints[6] = new PointF2(rect.getWidth() + rect.getX(), tmpY4 + rect.getHeight() * 0.17f + rect.getY());
            } else {
                float tmpX7 = alpha - rect.getWidth();
                // The extra points on the right edge sit at 0.42 and 0.17 of the height, in the
                // opposite order to the first band.
                clipPoints[0] = new PointF2(rect.getX() + alpha, rect.getY() + beta);
                clipPoints[1] = new PointF2(rect.getWidth() + rect.getX(), 0.42f * rect.getHeight() + rect.getY());
                clipPoints[2] = new PointF2(rect.getWidth() + rect.getX(), rect.getHeight() + rect.getY());
                clipPoints[3] = new PointF2(rect.getX(), rect.getHeight() + rect.getY());
                clipPoints[4] = new PointF2(rect.getX(), rect.getY());
                clipPoints[5] = new PointF2(rect.getWidth() + rect.getX(), rect.getY());
                clipPoints[6] = new PointF2(rect.getWidth() + rect.getX(), rect.getHeight() * 0.17f + rect.getY());
            }
        }
        // The seven points are joined in array order and then closed, so the order set in each
        // band decides the outline's winding.
        clip.addLine(clipPoints[0], clipPoints[1]);
        clip.addLine(clipPoints[1], clipPoints[2]);
        clip.addLine(clipPoints[2], clipPoints[3]);
        clip.addLine(clipPoints[3], clipPoints[4]);
        clip.addLine(clipPoints[4], clipPoints[5]);
        clip.addLine(clipPoints[5], clipPoints[6]);
        clip.addLine(clipPoints[6], clipPoints[0]);
        // Closing the figure makes the last segment back to clipPoints[0] part of a single closed
        // sub-path.
        clip.closeFigure();

        return clip;
    }

    /**
     * Uses the same angle bands as createClip, but measured on the shape's own width and height,
     * to choose where the text rectangle goes before drawing.
     */
    @Override
    void renderText() throws Exception {
        // Flush pending drawing before the text is rendered.
        this.canvas.flush();

        // These are the same defaults as in createClip. Changing one copy without the other would
        // put the text and the clip in different bands.
        float alpha = 0;
        float beta = 0;
        float adjX1 = (float) 1111;
        float adjY1 = (float) 26041;

        // Unlike createClip, this path has no early return for handles that lie inside the shape.
        // Those cases fall into the first-quadrant bands, which keep the shape's own bounds.
        if (this.shape.adjustments.items.size() > 0) {
            for (ArcInfo adjustment : (ArrayList<ArcInfo>) this.shape.adjustments.items) {
                if (adjustment.getPropertyId() == 327) {
                    adjX1 = AngleConverter.convert(adjustment.getValue());
                }
                if (adjustment.getPropertyId() == 328) {
                    adjY1 = AngleConverter.convert(adjustment.getValue());
                }
            }
            alpha = Math.abs(shape.getWidth() * (adjX1 / 21600));
            beta = Math.abs(shape.getHeight() * (adjY1 / 21600));
        } else {
            adjX1 = (float) 1111;
            adjY1 = (float) 26041;

            alpha = shape.getWidth() * Math.abs(adjX1 / 21600);
            beta = shape.getHeight() * Math.abs(adjY1 / 21600);
        }
        // H is taken from the shape size, not from a passed rectangle. Clip and text agree only
        // when the rect given to createClip has these dimensions.
        float H = (float) (Math.atan(shape.getWidth() / shape.getHeight()) * 180 / Math.PI);

        float angle = 0;


        // First quadrant
        if (adjX1 > 0 && adjY1 > 0) {
            // The first-quadrant rules are the same as in createClip, so a given adjustment pair
            // maps to the same band in both methods.
            if (alpha < shape.getWidth() / 2 && beta > shape.getHeight()) {
                angle = 90 + (float) (Math.atan((shape.getWidth() / 2 - alpha) / (beta - shape.getHeight() / 2)) * 180 / Math.PI);
            } else if (alpha > shape.getWidth() && beta < shape.getHeight() / 2) {
                angle = 360 - (float) (Math.atan((shape.getHeight() / 2 + beta) / (alpha - shape.getWidth() / 2)) * 180 / Math.PI);
            } else {
                angle = (float) (Math.atan(beta / alpha) * 180 / Math.PI);
            }
        }
        //Second quadrant
        else if (adjX1 < 0 && adjY1 > 0) {
            if (beta > shape.getHeight() / 2) {
                angle = 90 + (float) (Math.atan((shape.getWidth() / 2 + alpha) / (beta - shape.getHeight() / 2)) * 180 / Math.PI);
            }
            else {
                angle = 180 + (float) (Math.atan((shape.getHeight() / 2 - beta) / (alpha + shape.getWidth() / 2)) * 180 / Math.PI);
            }
        }
        //Third quadrant
        else if (adjX1 < 0 && adjY1 < 0) {
            angle = 180 + (float) (Math.atan((shape.getHeight() / 2 + beta) / (alpha + shape.getWidth() / 2)) * 180 / Math.PI);
        }
        //Fourth quadrant
        else {
            if (alpha > shape.getWidth() / 2) {
                angle = 360 - (float) (Math.atan((shape.getHeight() / 2 + beta) / (alpha - shape.getWidth() / 2)) * 180 / Math.PI);
            }
            else {
                angle = 180 + (float) (Math.atan((shape.getHeight() / 2 + beta) / (shape.getWidth() / 2 - alpha)) * 180 / Math.PI);
            }
        }
        // Each band moves the text box by the same alpha and/or beta offset that createClip
        // applies to the rectangle part of its outline. Width and height always come from the
        // shape bounds.
        RectangleF2 bounds = new RectangleF2();
        // Angles up to 90 keep the shape's own bounds.
        if (angle >= 0 && angle <= 90 - H) {
            bounds = shape.getBounds();
        } else if (angle > 90 - H && angle < 90) {
            bounds = shape.getBounds();
        } else if (angle >= 90 && angle <= 90 + H) {
            if (adjX1 < 0) {
                // This matches the clip, which is shifted right by alpha when X is negative in
                // this band.
                bounds = new RectangleF2(shape.getLeft() + alpha, shape.getTop(), shape.getBounds().getWidth(), shape.getBounds().getHeight());
            } else {
                bounds = shape.getBounds();
            }
        } else if (angle >= 90 + H && angle < 180) {
            // This band always moves the text right by alpha, matching the clip.
            bounds = new RectangleF2(shape.getLeft() + alpha, shape.getTop(), shape.getBounds().getWidth(), shape.getBounds().getHeight());
        } else if (angle >= 180 && angle <= 180 + (90 - H)) {
            if (adjY1 < 0) {
                // With negative Y, the text box moves by both alpha and beta, matching the
                // translated rectangle in the clip.
                bounds = new RectangleF2(shape.getLeft() + alpha, shape.getTop() + beta, shape.getBounds().getWidth(), shape.getBounds().getHeight());
            } else {
                bounds = new RectangleF2(shape.getLeft() + alpha, shape.getTop(), shape.getBounds().getWidth(), shape.getBounds().getHeight());
            }
        } else if (angle >= 180 + (90 - H) && angle < 270) {
            if (adjX1 < 0) {
                bounds = new RectangleF2(shape.getLeft() + alpha, shape.getTop() + beta, shape.getBounds().getWidth(), shape.getBounds().getHeight());
            } else {
                bounds = new RectangleF2(shape.getLeft(), shape.getTop() + beta, shape.getBounds().getWidth(), shape.getBounds().getHeight());
            }
        } else if (angle >= 270 && angle <= 270 + H) {
            // From 270 to 270 + H, the text always drops by beta, matching the clip's downward
            // shift in that band.
            bounds = new RectangleF2(shape.getLeft(), shape.getTop() + beta, shape.getBounds().getWidth(), shape.getBounds().getHeight());
        } else if (angle >= 270 + H && angle <= 360) {
            if (adjY1 < 0) {
                float tmpX = alpha;
                bounds = new RectangleF2(shape.getLeft(), shape.getTop() + beta, shape.getBounds().getWidth(), shape.getBounds().getHeight());
            } else {
                float tmpX = alpha;
                bounds = shape.getBounds();
            }
        }

        // shapeBounds refers to the same object as bounds, so the offset and setter calls below
        // act on that object.
        RectangleF2 shapeBounds = bounds;

        // Invisible shapes are moved up and left by half the style weight. For example, a weight
        // of 2 shifts the box by -1 on each axis.
        if (!shape.getStyle().isVisible()) {
            // Correct shape bounds for invisible shapes.
            float halfWeight = shape.getStyle().getWeight() / 2.0F;
            shapeBounds.offset(-halfWeight, -halfWeight);
        }


        // dx comes from BoundsCalculator based on the frame width, and is applied below only for
        // certain shape types.
        float dx = BoundsCalculator.measureOffset(shape.getFrame().getWidth());
        // Shift or shrink the text bounds by the frame offset for certain shape types
        if (shape.getShapeType() == 7 || shape.getShapeType() == 9) {
            // The cast truncates toward zero, so any X adjustment between -1 and 1 counts as zero
            // here and moves the text right by dx.
            if ((int) shape.getAdjustment().getX() == 0) {
                shapeBounds.setX(shapeBounds.getX() + dx);
            }
        }
        else if (shape.getShapeType() == 0 || shape.getShapeType() == 8) {
            // For types 0 and 8, a truncated-zero Y adjustment narrows the text box by dx instead
            // of moving it.
            if ((int) shape.getAdjustment().getY() == 0) {
                shapeBounds.setWidth(shapeBounds.getWidth() - dx);
            }
        }
        // getText() is dereferenced, so it must not return null. Text made of one newline draws
        // nothing, but the canvas has already been flushed by this point.
        if (shape.getText().equals("\n")) {
            return;
        }

        // All text layout is handed to BoundsCalculator with the adjusted box, along with the
        // shape's font, frame, style, type and alignment.
        BoundsCalculator.drawText(this.canvas, this.shape, shapeBounds, this.shape.getText(), this.shape.getFont(),
                this.shape.getFrame(), this.shape.getTextStyle(), this.shape.getShapeType(), this.shape.getAlignment());
    }
}
