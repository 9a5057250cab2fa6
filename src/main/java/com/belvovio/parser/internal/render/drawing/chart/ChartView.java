/*
 * Paints one 3-D chart data point as a box on a Canvas, using eight corner points computed
 * elsewhere. drawCube first strokes the box edges with a pen built from the point's line settings.
 * It then chooses two side faces to fill from the model's rotation angle, and one end face from
 * the signs of the model depth and the depth argument. It redraws the outlines of those faces
 * afterwards. Most brushes and temporary pens are created for a single face and released in a
 * finally block right after that face is filled, while the one edge pen lives for the whole call.
 */
package com.belvovio.parser.internal.render.drawing.chart;

import com.belvovio.parser.internal.emfplus.Pen2;
import com.belvovio.parser.internal.render.drawing.chart.graphics.shapes.BitmapDecoder;
import com.belvovio.parser.internal.shape.geometry.model.Brush2;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.render.drawing.chart.shape.geometry.model.paths.GraphicsPath2;

/**
 * Holds only the static drawCube routine and no fields, so there is no shared state and no call
 * order to respect beyond the arguments passed in.
 */
final class ChartView {

    // Draws the edges and visible faces of a 3-D data point shaped as a cube.
    private static void drawCube(Canvas canvas, ChartModel2 model, DataPoint point, PointF2[] points, float depth)
            throws Exception {
        // Corners 0 to 3 form one quadrilateral and corners 4 to 7 the other, with corner i joined
        // to corner i + 4. When depth is zero only indices 0 to 3 are read; otherwise all eight
        // must exist or an ArrayIndexOutOfBoundsException is thrown. The fill style read here
        // feeds every brush below.
        PointStyle style = point.getFillContext();
        // This one pen strokes every edge and outline in the method and is disposed in the outer
        // finally, whichever branch runs or throws.
        Pen2 pen = DrawingHelper.createPen(point.getLineContext());
        try {
            // The four edges of quad 0–3 are stroked in every case, even when the point is flat.
            canvas.drawLine(pen, points[0], points[1]);
            canvas.drawLine(pen, points[1], points[2]);
            canvas.drawLine(pen, points[2], points[3]);
            canvas.drawLine(pen, points[0], points[3]);

            // With nonzero depth, the second quad and the four connecting edges i to i + 4
            // complete the wireframe. These lines are drawn before any face is filled, so later
            // fills can paint over them; that is why each branch strokes the outlines of its
            // filled faces again at the end.
            if (depth != 0)
            {
                canvas.drawLine(pen, points[4], points[5]);
                canvas.drawLine(pen, points[5], points[6]);
                canvas.drawLine(pen, points[6], points[7]);
                canvas.drawLine(pen, points[4], points[7]);
                canvas.drawLine(pen, points[0], points[4]);
                canvas.drawLine(pen, points[1], points[5]);
                canvas.drawLine(pen, points[2], points[6]);
                canvas.drawLine(pen, points[3], points[7]);
            }

            // Each rotation branch fills two of the four side quads {0,1,5,4}, {1,2,6,5},
            // {2,3,7,6} and {3,0,4,7}. The face held in path1 gets the two-argument createBrush,
            // and the face in path2 gets the same style with an extra 0.5f argument. Afterwards an
            // end cap is chosen by depth signs.
            if (depth != 0) {
                // Rotation 360 is excluded here so it falls to the else branch together with every
                // value of 45 or below, including negative ones. Rotation 0 and rotation 360
                // therefore fill the same faces.
                if (model.getRotation() > 45 && model.getRotation() != 360) {
                    // Band above 45 up to 90: path1 is {1,2,6,5} and path2 is {0,1,5,4}, and the
                    // gradient runs from corner 1 to corner 5. For example, rotation 60 passes 60
                    // > 45 and 60 <= 90 and lands here.
                    if (model.getRotation() > 45 && model.getRotation() <= 90) {
                        GraphicsPath2 path1 = new GraphicsPath2();
                        {
                            path1.setPoints(new PointF2[]{points[1], points[2], points[6], points[5]});
                        }

                        Brush2 brush1 = PenUtil.createBrush(style, BitmapDecoder.createShape(path1));
                        try {
                            // When the pen colour has zero alpha, the side-face outlines at the
                            // end of this branch are skipped. Instead, a temporary Pen2 built from
                            // the face brush is passed to setGradient along the edge from corner 1
                            // to corner 5 before the fill. It is disposed in its own finally right
                            // after the call.
                            if (pen.getColor().getA() == 0) {
                                final Pen2 gradientPen = new Pen2(brush1);
                                try {
                                    canvas.setGradient(gradientPen, points[1].getX(), points[1].getY(), points[5].getX(), points[5].getY());
                                } finally {
                                    if (gradientPen != null) {
                                        gradientPen.dispose();
                                    }
                                }
                            }

                            // The brush is released in finally even if fillPath throws, but path1
                            // itself stays alive because the outline pass at the end of the branch
                            // strokes it again.
                            canvas.fillPath(brush1, path1);
                        } finally {
                            if (brush1 != null) {
                                brush1.dispose();
                            }
                        }

                        GraphicsPath2 path2 = new GraphicsPath2();
                        {
                            path2.setPoints(new PointF2[]{points[0], points[1], points[5], points[4]});
                        }
                        // Unlike path1, this face passes the extra 0.5f argument to createBrush,
                        // so the two visible side faces are built from different brush settings of
                        // the same style.
                        Brush2 brush2 = PenUtil.createBrush(style, BitmapDecoder.createShape(path2), 0.5f);
                        try {
                            canvas.fillPath(brush2, path2);
                        } finally {
                            if (brush2 != null) {
                                brush2.dispose();
                            }
                        }

                        // Outlines are restroked only when the pen is visible. path1 is stroked
                        // first and then path2, so the edge the two faces share is drawn last by
                        // path2.
                        if (pen.getColor().getA() != 0) {
                            {
                                canvas.drawPath(pen, path1);
                            }

                            {
                                canvas.drawPath(pen, path2);
                            }
                        }
                    } else if (model.getRotation() > 90 && model.getRotation() <= 135) {
                        GraphicsPath2 path1 = new GraphicsPath2();
                        {
                            path1.setPoints(new PointF2[]{points[1], points[2], points[6], points[5]});
                        }

                        Brush2 brush1 = PenUtil.createBrush(style, BitmapDecoder.createShape(path1));
                        try {
                            if (pen.getColor().getA() == 0) {
                                final Pen2 gradientPen = new Pen2(brush1);
                                try {
                                    // The gradient axis is the connecting edge 2–6, which lies on
                                    // the path1 face {1,2,6,5}.
                                    canvas.setGradient(gradientPen, points[2].getX(), points[2].getY(), points[6].getX(), points[6].getY());
                                } finally {
                                    if (gradientPen != null) {
                                        gradientPen.dispose();
                                    }
                                }
                            }

                            canvas.fillPath(brush1, path1);
                        } finally {
                            if (brush1 != null) {
                                brush1.dispose();
                            }
                        }


                        GraphicsPath2 path2 = new GraphicsPath2();
                        {
                            path2.setPoints(new PointF2[]{points[2], points[3], points[7], points[6]});
                        }

                        Brush2 brush2 = PenUtil.createBrush(style, BitmapDecoder.createShape(path2), 0.5f);
                        try {
                            canvas.fillPath(brush2, path2);
                        } finally {
                            if (brush2 != null) {
                                brush2.dispose();
                            }
                        }


                        if (pen.getColor().getA() != 0) {
                            {
                                canvas.drawPath(pen, path1);
                            }
                            {
                                canvas.drawPath(pen, path2);
                            }
                        }

                    } else if (model.getRotation() > 135 && model.getRotation() <= 180) {
                        GraphicsPath2 path1 = new GraphicsPath2();
                        {
                            path1.setPoints(new PointF2[]{points[2], points[3], points[7], points[6]});
                        }

                        Brush2 brush1 = PenUtil.createBrush(style, BitmapDecoder.createShape(path1));
                        try {
                            if (pen.getColor().getA() == 0) {
                                final Pen2 gradientPen = new Pen2(brush1);
                                try {
                                    canvas.setGradient(gradientPen, points[2].getX(), points[2].getY(), points[6].getX(), points[6].getY());
                                } finally {
                                    if (gradientPen != null) {
                                        gradientPen.dispose();
                                    }
                                }
                            }

                            canvas.fillPath(brush1, path1);
                        } finally {
                            if (brush1 != null) {
                                brush1.dispose();
                            }
                        }

                        GraphicsPath2 path2 = new GraphicsPath2();
                        {
                            path2.setPoints(new PointF2[]{points[1], points[2], points[6], points[5]});
                        }

                        Brush2 brush2 = PenUtil.createBrush(style, BitmapDecoder.createShape(path2), 0.5f);
                        try {
                            canvas.fillPath(brush2, path2);
                        } finally {
                            if (brush2 != null) {
                                brush2.dispose();
                            }
                        }


                        if (pen.getColor().getA() != 0) {
                            {
                                canvas.drawPath(pen, path1);
                            }
                            {
                                canvas.drawPath(pen, path2);
                            }
                        }
                    } else if (model.getRotation() > 180 && model.getRotation() <= 225) {
                        GraphicsPath2 path1 = new GraphicsPath2();
                        {
                            path1.setPoints(new PointF2[]{points[2], points[3], points[7], points[6]});
                        }

                        Brush2 brush1 = PenUtil.createBrush(style, BitmapDecoder.createShape(path1));
                        try {
                            if (pen.getColor().getA() == 0) {
                                final Pen2 gradientPen = new Pen2(brush1);
                                try {
                                    canvas.setGradient(gradientPen, points[3].getX(), points[3].getY(), points[7].getX(), points[7].getY());
                                } finally {
                                    if (gradientPen != null) {
                                        gradientPen.dispose();
                                    }
                                }
                            }

                            canvas.fillPath(brush1, path1);
                        } finally {
                            if (brush1 != null) {
                                brush1.dispose();
                            }
                        }

                        GraphicsPath2 path2 = new GraphicsPath2();
                        {
                            path2.setPoints(new PointF2[]{points[3], points[0], points[4], points[7]});
                        }
                        Brush2 brush2 = PenUtil.createBrush(style, BitmapDecoder.createShape(path2), 0.5f);
                        try {
                            canvas.fillPath(brush2, path2);
                        } finally {
                            if (brush2 != null) {
                                brush2.dispose();
                            }
                        }


                        if (pen.getColor().getA() != 0) {
                            {
                                canvas.drawPath(pen, path1);
                            }
                            {
                                canvas.drawPath(pen, path2);
                            }
                        }
                    } else if (model.getRotation() > 225 && model.getRotation() <= 270) {
                        GraphicsPath2 path1 = new GraphicsPath2();
                        {
                            path1.setPoints(new PointF2[]{points[3], points[0], points[4], points[7]});
                        }

                        Brush2 brush1 = PenUtil.createBrush(style, BitmapDecoder.createShape(path1));
                        try {
                            if (pen.getColor().getA() == 0) {
                                final Pen2 gradientPen = new Pen2(brush1);
                                try {
                                    canvas.setGradient(gradientPen, points[3].getX(), points[3].getY(), points[7].getX(), points[7].getY());
                                } finally {
                                    if (gradientPen != null) {
                                        gradientPen.dispose();
                                    }
                                }
                            }

                            canvas.fillPath(brush1, path1);
                        } finally {
                            if (brush1 != null) {
                                brush1.dispose();
                            }
                        }


                        GraphicsPath2 path2 = new GraphicsPath2();
                        {
                            path2.setPoints(new PointF2[]{points[2], points[3], points[7], points[6]});
                        }

                        Brush2 brush2 = PenUtil.createBrush(style, BitmapDecoder.createShape(path2), 0.5f);
                        try {
                            canvas.fillPath(brush2, path2);
                        } finally {
                            if (brush2 != null) {
                                brush2.dispose();
                            }
                        }


                        if (pen.getColor().getA() != 0) {
                            {
                                canvas.drawPath(pen, path1);
                            }

                            {
                                canvas.drawPath(pen, path2);
                            }
                        }
                    } else if (model.getRotation() > 270 && model.getRotation() <= 315) {

                        GraphicsPath2 path1 = new GraphicsPath2();
                        {
                            path1.setPoints(new PointF2[]{points[3], points[0], points[4], points[7]});
                        }
                        Brush2 brush1 = PenUtil.createBrush(style, BitmapDecoder.createShape(path1));
                        try {
                            if (pen.getColor().getA() == 0) {
                                final Pen2 gradientPen = new Pen2(brush1);
                                try {
                                    canvas.setGradient(gradientPen, points[0].getX(), points[0].getY(), points[4].getX(), points[4].getY());
                                } finally {
                                    if (gradientPen != null) {
                                        gradientPen.dispose();
                                    }
                                }
                            }

                            canvas.fillPath(brush1, path1);
                        } finally {
                            if (brush1 != null) {
                                brush1.dispose();
                            }
                        }


                        GraphicsPath2 path2 = new GraphicsPath2();
                        {
                            path2.setPoints(new PointF2[]{points[0], points[1], points[5], points[4]});
                        }
                        Brush2 brush2 = PenUtil.createBrush(style, BitmapDecoder.createShape(path2), 0.5f);
                        try {
                            canvas.fillPath(brush2, path2);
                        } finally {
                            if (brush2 != null) {
                                brush2.dispose();
                            }
                        }


                        if (pen.getColor().getA() != 0) {
                            {
                                canvas.drawPath(pen, path1);
                            }
                            {
                                canvas.drawPath(pen, path2);
                            }
                        }
                    } else if (model.getRotation() > 315 && model.getRotation() < 360) {
                        GraphicsPath2 path1 = new GraphicsPath2();
                        {
                            path1.setPoints(new PointF2[]{points[0], points[1], points[5], points[4]});
                        }
                        Brush2 brush1 = PenUtil.createBrush(style, BitmapDecoder.createShape(path1));
                        try {
                            if (pen.getColor().getA() == 0) {
                                final Pen2 gradientPen = new Pen2(brush1);
                                try {
                                    canvas.setGradient(gradientPen, points[0].getX(), points[0].getY(), points[4].getX(), points[4].getY());
                                } finally {
                                    if (gradientPen != null) {
                                        gradientPen.dispose();
                                    }
                                }
                            }

                            canvas.fillPath(brush1, path1);
                        } finally {
                            if (brush1 != null) {
                                brush1.dispose();
                            }
                        }


                        GraphicsPath2 path2 = new GraphicsPath2();
                        {
                            path2.setPoints(new PointF2[]{points[3], points[0], points[4], points[7]});
                        }
                        Brush2 brush2 = PenUtil.createBrush(style, BitmapDecoder.createShape(path2), 0.5f);
                        try {
                            canvas.fillPath(brush2, path2);
                        } finally {
                            if (brush2 != null) {
                                brush2.dispose();
                            }
                        }


                        if (pen.getColor().getA() != 0) {
                            {
                                canvas.drawPath(pen, path1);
                            }
                            {
                                canvas.drawPath(pen, path2);
                            }
                        }
                    }
                } else {

                    // Rotation of at most 45, or exactly 360: path1 is {0,1,5,4} and path2 is
                    // {1,2,6,5}, with the gradient from corner 1 to corner 5. Each pair of
                    // adjacent bands walks the full-brush face one step around the quad.
                    GraphicsPath2 path1 = new GraphicsPath2();
                    {
                        path1.setPoints(new PointF2[]{points[0], points[1], points[5], points[4]});
                    }
                    Brush2 brush1 = PenUtil.createBrush(style, BitmapDecoder.createShape(path1));
                    try {
                        if (pen.getColor().getA() == 0) {
                            final Pen2 gradientPen = new Pen2(brush1);
                            try {
                                canvas.setGradient(gradientPen, points[1].getX(), points[1].getY(), points[5].getX(), points[5].getY());
                            } finally {
                                if (gradientPen != null) {
                                    gradientPen.dispose();
                                }
                            }
                        }

                        canvas.fillPath(brush1, path1);
                    } finally {
                        if (brush1 != null) {
                            brush1.dispose();
                        }
                    }

                    GraphicsPath2 path2 = new GraphicsPath2();
                    {
                        path2.setPoints(new PointF2[]{points[1], points[2], points[6], points[5]});
                    }
                    Brush2 brush2 = PenUtil.createBrush(style, BitmapDecoder.createShape(path2), 0.5f);
                    try {
                        canvas.fillPath(brush2, path2);
                    } finally {
                        if (brush2 != null) {
                            brush2.dispose();
                        }
                    }

                    if (pen.getColor().getA() != 0) {
                        {
                            canvas.drawPath(pen, path1);
                        }
                        {
                            canvas.drawPath(pen, path2);
                        }
                    }
                }

                // End cap: depth is nonzero here, so only its sign matters. When the model depth
                // and depth share a sign, quad 0–3 is filled with factor 0f. When their signs
                // differ, quad 4–7 is filled with 2/3f. For example, model depth 10 and depth -5
                // fill quad 4–7. A model depth of exactly 0 fills no cap.
                if (model.getDepth() > 0) {
                    if (depth <= 0) {
                        GraphicsPath2 path1 = new GraphicsPath2();
                        {
                            path1.setPoints(new PointF2[]{points[4], points[5], points[6], points[7]});
                        }
                        // 2 / 3f is float division, giving about 0.6667. Writing 2 / 3 would be
                        // integer division and give 0.
                        Brush2 brush1 = PenUtil.createBrush(style, BitmapDecoder.createShape(path1), 2 / 3f);
                        try {
                            canvas.fillPath(brush1, path1);
                        } finally {
                            if (brush1 != null) {
                                brush1.dispose();
                            }
                        }

                        {
                            // The cap outline is stroked even when the pen alpha is zero, unlike
                            // the side-face outlines guarded above.
                            canvas.drawPath(pen, path1);
                        }
                    } else {
                        // Model depth positive and depth positive means the signs match, so the
                        // quad 0–3 cap gets the 0f factor.
                        GraphicsPath2 path1 = new GraphicsPath2();
                        {
                            path1.setPoints(new PointF2[]{points[0], points[1], points[2], points[3]});
                        }
                        Brush2 brush1 = PenUtil.createBrush(style, BitmapDecoder.createShape(path1), 0f);
                        try {
                            canvas.fillPath(brush1, path1);
                        } finally {
                            if (brush1 != null) {
                                brush1.dispose();
                            }
                        }

                        {
                            canvas.drawPath(pen, path1);
                        }
                    }
                } else if (model.getDepth() < 0) {
                    // Mirror of the positive case: depth at or below zero here matches the
                    // negative model depth, so quad 0–3 is filled with 0f.
                    if (depth <= 0) {
                        {
                            GraphicsPath2 path1 = new GraphicsPath2();
                            {
                                path1.setPoints(new PointF2[]{points[0], points[1], points[2], points[3]});
                            }
                            Brush2 brush1 = PenUtil.createBrush(style, BitmapDecoder.createShape(path1), 0f);
                            try {
                                canvas.fillPath(brush1, path1);
                            } finally {
                                if (brush1 != null) {
                                    brush1.dispose();
                                }
                            }

                            {
                                canvas.drawPath(pen, path1);
                            }
                        }
                    } else {
                        {
                            // A negative model depth with positive depth means opposite signs, so
                            // the quad 4–7 cap is filled with 2/3f, as in the first positive-model
                            // case.
                            GraphicsPath2 path2 = new GraphicsPath2();
                            {
                                path2.setPoints(new PointF2[]{points[4], points[5], points[6], points[7]});
                            }
                            Brush2 brush2 = PenUtil.createBrush(style, BitmapDecoder.createShape(path2), 2 / 3f);
                            try {
                                canvas.fillPath(brush2, path2);
                            } finally {
                                if (brush2 != null) {
                                    brush2.dispose();
                                }
                            }

                            {
                                canvas.drawPath(pen, path2);
                            }
                        }

                    }
                }


            } else {
                // Zero depth means the box is flat: no side faces are filled and the rotation is
                // ignored, and only quad 0–3 is filled.
                GraphicsPath2 path1 = new GraphicsPath2();
                {
                    path1.setPoints(new PointF2[]{points[0], points[1], points[2], points[3]});
                }

                Brush2 brush1 = null;

                // The factor is 2/3f only for a strictly positive model depth; a zero or negative
                // model depth takes 0f.
                if (model.getDepth() > 0) {
                    brush1 = PenUtil.createBrush(style, BitmapDecoder.createShape(path1), 2 / 3f);
                } else {
                    brush1 = PenUtil.createBrush(style, BitmapDecoder.createShape(path1), 0f);
                }


                canvas.fillPath(brush1, path1);
                if (brush1 != null) {
                    brush1.flush();
                }
                // The flat face outline is stroked whatever the pen alpha, after the fill so it
                // stays on top.
                canvas.drawPath(pen, path1);
            }
        } finally {
            // Runs after every fill and stroke in every branch, so the shared pen outlives all
            // uses of it, including the outline passes at the end of each branch.
            if (pen != null) {
                pen.dispose();
            }
        }

    }
}
