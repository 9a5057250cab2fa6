package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.shape.geometry.model.Bounds;
import com.belvovio.parser.internal.chart.engine.layout.model.core.util.ListHelper;
import java.util.ArrayList;

/**
 * Lays out the data labels of one pie series so that neighbouring labels do not overlap. All work
 * is done by moving the label bounds of the series points in place.
 */
final class PieLabelLayout {

    private static float minSliceRatio = 0.05f;
    private static float labelRadiusRatio = 0.6f;

    /**
     * visibleItems holds Integer point indices into series.getPoints(), in ascending order.
     * labelSize0, labelSize1 and pointRatios are not read here. With zero or one item the method
     * returns before touching any label.
     */
    private static void Distribution(final ChartSeries series, ArrayList visibleItems,
            final Bounds labelSize0, final Bounds labelSize1,
            final ArrayList pointRatios) {
        // Every offset and clamp below is measured against these plot bounds. The labels are
        // mutated directly, so the caller sees the new positions without any return value.
        final Bounds _plotBounds = series.getLayout().bounds;
        DataLabel labelLayout = null;
        // This is the spacing added between two chained labels on top of the measured distance.
        // For example, a distance of 10 moves the label by 12.
        final float gap = 2.0f;
        if (visibleItems.size() <= 1) {
            return;
        }

        final float radiusRatio = PieLabelLayout.labelRadiusRatio;
        int i = 1;
        ArrayList lineGroup1st = new ArrayList();
        ListHelper.add(lineGroup1st, visibleItems.get(0));

        // collect the leading run of items; a hole in the run is bridged only when every label in it is empty
        for (; i < visibleItems.size(); ++i) {
            // The next index is not adjacent to the last one in the run, so the indices in between
            // are checked before the run may grow.
            if ((int) visibleItems.get(i) != (int) (lineGroup1st.get(lineGroup1st.size() - 1)) + 1) {
                int j = (Integer) (lineGroup1st.get(lineGroup1st.size() - 1)) + 1;

                for (; j < (int) visibleItems.get(i); j++) {
                    final DataLabel targetLabelPara = series.getPoints().get(j).getLabel();

                    // A skipped point's label counts as present only when both its width and
                    // height are non-zero. A label with a zero in either size does not stop the
                    // bridge.
                    if (targetLabelPara.bounds.getWidth() != 0 && targetLabelPara.bounds.getHeight() != 0) {
                        break;
                    }
                }

                // j reaches the next visible index only when no skipped label was present. Any
                // present label ends the run here, leaving i at the first item outside it.
                if (j != (int) visibleItems.get(i)) {
                    break;
                }

                ListHelper.add(lineGroup1st, visibleItems.get(i));
            } else {
                ListHelper.add(lineGroup1st, visibleItems.get(i));
            }
        }

        // the items after the run come first, followed by the run itself
        ArrayList lineGroup2ond = new ArrayList();

        // Every item belonged to one run, so the order is kept as it is.
        if (i == visibleItems.size()) {
            ListHelper.add(lineGroup2ond, visibleItems);
        } else {
            // Example: visibleItems [0,1,2,5,6] where point 3 has a sized label gives the run
            // [0,1,2] and i = 3. The reordered list then starts with 5, 6 and ends with the run.
            for (int j = i; j < visibleItems.size(); ++j) {
                ListHelper.add(lineGroup2ond, visibleItems.get(j));
            }

            ListHelper.add(lineGroup2ond, lineGroup1st);
        }

        // The base label is the middle entry of the reordered list. Sizes 3, 4 and 5 give bases 1,
        // 2 and 2. With size 2 the first entry is used instead.
        int baseId = lineGroup2ond.size() / 2;

        if (lineGroup2ond.size() == 2) {
            baseId = 0;
        }

        // The base label's position code picks the strategy for the whole group. Codes outside 1
        // to 8 move nothing here, and only the final clamp applies.
        switch (series.getPoints().get((int) lineGroup2ond.get(baseId)).getLabel().getPosition()) {

        case 1: {
            final DataLabel labelLayoutPara = series.getPoints().get((int) lineGroup2ond.get(baseId))
                    .getLabel();
            // The base label is shifted by half its height when that still leaves its centre past
            // the plot top. Otherwise it is pinned to the top.
            if (labelLayoutPara.bounds.getCenterY() > _plotBounds.getTop()) {
                if (labelLayoutPara.bounds.getCenterY() - labelLayoutPara.bounds.getHeight() / 2 > _plotBounds.getTop()) {
                    labelLayoutPara.bounds
                            .setCenterY(labelLayoutPara.bounds.getCenterY() - labelLayoutPara.bounds.getHeight() / 2);
                } else {
                    labelLayoutPara.bounds.setCenterY(_plotBounds.getTop());
                }
            }

            if (labelLayoutPara.bounds.getLeft() < _plotBounds.getLeft()) {
                if (labelLayoutPara.bounds.getLeft() + labelLayoutPara.bounds.getWidth() / 2 < _plotBounds.getLeft()) {
                    labelLayoutPara.bounds
                            .setCenterX(labelLayoutPara.bounds.getCenterX() + labelLayoutPara.bounds.getWidth() / 2);
                } else {
                    labelLayoutPara.bounds.setCenterX(_plotBounds.getLeft() - labelLayoutPara.bounds.getWidth());
                }
            }

            labelLayout = labelLayoutPara;

            // items before the base label
            for (int j = baseId - 1; j >= 0; --j) {
                final DataLabel pl = series.getPoints().get((int) lineGroup2ond.get(j)).getLabel();
                // The distance is taken as an absolute value, so the label always moves left by
                // distance plus gap, whichever side it started on.
                final float diff = Math.abs(labelLayout.bounds.getCenterX() - pl.bounds.getLeft());
                pl.bounds.setCenterX(pl.bounds.getCenterX() - (diff + gap));

                labelLayout = pl;

                if (labelLayout.bounds.getCenterY() > _plotBounds.getTop()) {
                    if (labelLayout.bounds.getCenterY() - labelLayout.bounds.getHeight() > _plotBounds.getTop()) {
                        labelLayout.bounds.setCenterY(
                                labelLayout.bounds.getCenterY() - labelLayout.bounds.getHeight());
                    } else {
                        labelLayout.bounds.setCenterY(_plotBounds.getTop());
                    }
                }
            }

            // items after the base label
            labelLayout = series.getPoints().get((int) lineGroup2ond.get(baseId)).getLabel();
            for (int j = baseId + 1; j < lineGroup2ond.size(); ++j) {
                final DataLabel pl = series.getPoints().get((int) lineGroup2ond.get(j)).getLabel();
                // Here the shift is vertical. The label's centre is pushed down past the previous
                // label's bottom edge by the distance plus gap.
                final float diff = Math.abs(labelLayout.bounds.getBottom() - pl.bounds.getCenterY());
                pl.bounds.setCenterY(pl.bounds.getCenterY() + (diff + gap));

                labelLayout = pl;

                if (labelLayout.bounds.getLeft() < _plotBounds.getLeft()) {
                    if (labelLayout.bounds.getLeft() + labelLayout.bounds.getWidth() / 2 < _plotBounds.getLeft()) {
                        labelLayout.bounds.setCenterX(
                                labelLayout.bounds.getCenterX() + labelLayout.bounds.getWidth() / 2);
                    } else {
                        labelLayout.bounds.setCenterX(_plotBounds.getLeft() - labelLayout.bounds.getWidth());
                    }
                }

            }

            break;
        }

        case 2: {
            labelLayout = series.getPoints().get((int) lineGroup2ond.get(baseId)).getLabel();
            // In this case the horizontal adjustment is applied to every label first, and only
            // then are they chained vertically. This ordering differs from cases 1 and 3.
            for (int j = 0; j < lineGroup2ond.size(); ++j) {
                final DataLabel pl = series.getPoints().get((int) lineGroup2ond.get(j)).getLabel();

                if (pl.bounds.getLeft() < _plotBounds.getLeft()) {
                    if (pl.bounds.getLeft() + pl.bounds.getWidth() / 2 < _plotBounds.getLeft()) {
                        pl.bounds.setCenterX(pl.bounds.getCenterX() + pl.bounds.getWidth() / 2);
                    } else {
                        pl.bounds.setCenterX(_plotBounds.getLeft() - pl.bounds.getWidth());
                    }
                }
            }

            labelLayout = series.getPoints().get((int) lineGroup2ond.get(baseId)).getLabel();
            // items before the base label
            for (int j = baseId - 1; j >= 0; --j) {
                final DataLabel pl = series.getPoints().get((int) lineGroup2ond.get(j)).getLabel();
                // Labels before the base move up and labels after it move down, each chained to
                // its neighbour toward the base.
                final float diff = Math.abs(labelLayout.bounds.getCenterY() - pl.bounds.getBottom());
                pl.bounds.setCenterY(pl.bounds.getCenterY() - (diff + gap));

                labelLayout = pl;
            }

            labelLayout = series.getPoints().get((int) lineGroup2ond.get(baseId)).getLabel();

            // items after the base label
            for (int j = baseId + 1; j < lineGroup2ond.size(); ++j) {
                final DataLabel pl = series.getPoints().get((int) lineGroup2ond.get(j)).getLabel();
                final float diff = Math.abs(labelLayout.bounds.getBottom() - pl.bounds.getCenterY());
                pl.bounds.setCenterY(pl.bounds.getCenterY() + (diff + gap));

                labelLayout = pl;

            }

            break;
        }

        case 3: {
            labelLayout = series.getPoints().get((int) lineGroup2ond.get(baseId)).getLabel();
            if (labelLayout.bounds.getBottom() < _plotBounds.getBottom()) {
                if (labelLayout.bounds.getBottom() + labelLayout.bounds.getHeight() / 2 < _plotBounds.getBottom()) {
                    labelLayout.bounds
                            .setCenterY(labelLayout.bounds.getCenterY() + labelLayout.bounds.getHeight() / 2);
                } else {
                    labelLayout.bounds.setCenterY(_plotBounds.getBottom() - labelLayout.bounds.getHeight());
                }
            }

            if (labelLayout.bounds.getLeft() < _plotBounds.getLeft()) {
                if (labelLayout.bounds.getLeft() + labelLayout.bounds.getWidth() / 2 < _plotBounds.getLeft()) {
                    labelLayout.bounds
                            .setCenterX(labelLayout.bounds.getCenterX() + labelLayout.bounds.getWidth() / 2);
                } else {
                    labelLayout.bounds.setCenterX(_plotBounds.getLeft() - labelLayout.bounds.getWidth());
                }
            }

            labelLayout = series.getPoints().get((int) lineGroup2ond.get(baseId)).getLabel();
            // items before the base label
            for (int j = baseId - 1; j >= 0; --j) {
                final DataLabel pl = series.getPoints().get((int) lineGroup2ond.get(j)).getLabel();
                final float diff = Math.abs(labelLayout.bounds.getCenterY() - pl.bounds.getBottom());
                pl.bounds.setCenterY(pl.bounds.getCenterY() - (diff + gap));

                labelLayout = pl;

                if (labelLayout.bounds.getLeft() < _plotBounds.getLeft()) {
                    if (labelLayout.bounds.getLeft() + labelLayout.bounds.getWidth() / 2 < _plotBounds.getLeft()) {
                        labelLayout.bounds.setCenterX(
                                labelLayout.bounds.getCenterX() + labelLayout.bounds.getWidth() / 2);
                    } else {
                        labelLayout.bounds.setCenterX(_plotBounds.getLeft() - labelLayout.bounds.getWidth());
                    }
                }

            }

            labelLayout = series.getPoints().get((int) lineGroup2ond.get(baseId)).getLabel();
            // items after the base label
            for (int j = baseId + 1; j < lineGroup2ond.size(); ++j) {
                final DataLabel pl = series.getPoints().get((int) lineGroup2ond.get(j)).getLabel();
                final float diff = Math.abs(labelLayout.bounds.getBottom() - pl.bounds.getCenterY());
                pl.bounds.setCenterY(pl.bounds.getCenterY() + (diff + gap));

                labelLayout = pl;

            }

            break;
        }

        case 4: {
            labelLayout = series.getPoints().get((int) lineGroup2ond.get(baseId)).getLabel();

            // The angle is compared in radians. A base in a group of more than two whose angle is
            // above -π/2 is first shifted left by half its width.
            if (labelLayout.angle > -Math.PI / 2 && lineGroup2ond.size() > 2) {
                labelLayout.bounds.setCenterX(labelLayout.bounds.getCenterX() - labelLayout.bounds.getWidth() / 2);
            }

            if (labelLayout.bounds.getBottom() < _plotBounds.getBottom()) {
                // Unlike cases 3 and 5, the base moves a full height rather than half when there
                // is room.
                if (labelLayout.bounds.getBottom() + labelLayout.bounds.getHeight() < _plotBounds.getBottom()) {
                    labelLayout.bounds
                            .setCenterY(labelLayout.bounds.getCenterY() + labelLayout.bounds.getHeight());
                } else {
                    labelLayout.bounds.setCenterY(_plotBounds.getBottom() - labelLayout.bounds.getHeight());
                }
            }

            for (int j = baseId - 1; j >= 0; --j) {
                final DataLabel pl = series.getPoints().get((int) lineGroup2ond.get(j)).getLabel();
                final float diff = Math.abs(labelLayout.bounds.getLeft() - pl.bounds.getCenterX());
                pl.bounds.setCenterX(pl.bounds.getCenterX() + (diff + gap));

                labelLayout = pl;
            }

            // The redistribution needs at least two labels before the base, so baseId - 1 is at
            // least 1 and the division below is defined.
            if (baseId >= 2) {
                // spread the items before the base label over the space left below them
                labelLayout = series.getPoints().get((int) lineGroup2ond.get(lineGroup2ond.size() - 1)).getLabel();

                float step3_gap = 0.0f, sub_points_tot_diff = 0.0f;

                labelLayout = series.getPoints().get((int) lineGroup2ond.get(baseId - 1)).getLabel();
                // The free space below the label next to the base is split into equal steps.
                // Example: plot bottom 300, label bottom 240 and baseId 3 give a step of 30.
                step3_gap = (_plotBounds.getBottom() - labelLayout.bounds.getBottom()) / (baseId - 1);
                labelLayout = series.getPoints().get((int) lineGroup2ond.get(0)).getLabel();

                // Label 0 is not moved. Each later label follows the one adjusted before it.
                for (int j = 1; j < baseId; ++j) {
                    final DataLabel pl = series.getPoints().get((int) lineGroup2ond.get(j)).getLabel();

                    final float tot_diff = Math.abs(labelLayout.bounds.getBottom() - pl.bounds.getCenterY());

                    // A label closer than one step is pushed down by its distance plus gap. A
                    // farther label moves by exactly one step, and only when the step is positive.
                    // This pass therefore never moves a label up.
                    if (tot_diff < step3_gap) {
                        pl.bounds.setCenterY(pl.bounds.getCenterY() + (tot_diff + gap));
                    } else {
                        if (step3_gap > 0) {
                            pl.bounds.setCenterY(pl.bounds.getCenterY() + step3_gap);
                        }
                    }

                    labelLayout = pl;
                }
            }

            labelLayout = series.getPoints().get((int) lineGroup2ond.get(baseId)).getLabel();

            for (int j = baseId + 1; j < lineGroup2ond.size(); ++j) {
                final DataLabel pl = series.getPoints().get((int) lineGroup2ond.get(j)).getLabel();
                final float diff = Math.abs(labelLayout.bounds.getCenterX() - pl.bounds.getLeft());
                pl.bounds.setCenterX(pl.bounds.getCenterX() - (diff + gap));

                labelLayout = pl;
            }

            // This branch only runs when at least two labels follow the base.
            if (lineGroup2ond.size() - (baseId + 1) >= 2) {
                // spread the items after the base label, walking back from the last one
                labelLayout = series.getPoints().get((int) lineGroup2ond.get(lineGroup2ond.size() - 1)).getLabel();

                float step3_gap = 0.0f, sub_points_tot_diff = 0.0f;

                final DataLabel nextLabel = series.getPoints().get((int) lineGroup2ond.get(baseId + 1)).getLabel();
                // The step uses the same divisor, baseId - 1, as the labels before the base, not
                // the count of labels after it.
                step3_gap = (_plotBounds.getBottom() - nextLabel.bounds.getBottom()) / (baseId - 1);

                // The last label is the fixed anchor, and the walk runs back toward the base from
                // the one before it.
                for (int j = lineGroup2ond.size() - 2; j > baseId; --j) {
                    final DataLabel pl = series.getPoints().get((int) lineGroup2ond.get(j)).getLabel();

                    final float tot_diff = Math.abs(labelLayout.bounds.getBottom() - pl.bounds.getCenterY());

                    if (tot_diff < step3_gap) {
                        pl.bounds.setCenterY(pl.bounds.getCenterY() + (tot_diff + gap));
                    } else {
                        if (step3_gap > 0) {
                            pl.bounds.setCenterY(pl.bounds.getCenterY() + step3_gap);
                        }
                    }

                    labelLayout = pl;
                }
            }
            break;
        }

        case 5: {
            labelLayout = series.getPoints().get((int) lineGroup2ond.get(baseId)).getLabel();
            if (labelLayout.bounds.getBottom() < _plotBounds.getBottom()) {
                if (labelLayout.bounds.getBottom() + labelLayout.bounds.getHeight() / 2 < _plotBounds.getBottom()) {
                    labelLayout.bounds
                            .setCenterY(labelLayout.bounds.getCenterY() + labelLayout.bounds.getHeight() / 2);
                } else {
                    labelLayout.bounds.setCenterY(_plotBounds.getBottom() - labelLayout.bounds.getHeight());
                }
            }

            if (labelLayout.bounds.getCenterX() > _plotBounds.getRight()) {
                if (labelLayout.bounds.getCenterX() + labelLayout.bounds.getWidth() / 2 > _plotBounds.getRight()) {
                    labelLayout.bounds.setCenterX(labelLayout.bounds.getCenterX() - labelLayout.bounds.getWidth() / 2);
                } else {
                    // The label is placed one width to the right of the plot's right edge.
                    labelLayout.bounds.setCenterX(_plotBounds.getRight() + labelLayout.bounds.getWidth());
                }
            }

            labelLayout = series.getPoints().get((int) lineGroup2ond.get(baseId)).getLabel();
            // items before the base label
            for (int j = baseId - 1; j >= 0; --j) {
                final DataLabel pl = series.getPoints().get((int) lineGroup2ond.get(j)).getLabel();
                final float diff = Math.abs(labelLayout.bounds.getLeft() - pl.bounds.getCenterX());
                pl.bounds.setCenterX(pl.bounds.getCenterX() + (diff + gap));

                labelLayout = pl;
                if (labelLayout.bounds.getBottom() < _plotBounds.getBottom()) {
                    if (labelLayout.bounds.getBottom() + labelLayout.bounds.getHeight() < _plotBounds.getBottom()) {
                        labelLayout.bounds
                                .setCenterY(labelLayout.bounds.getCenterY() + labelLayout.bounds.getHeight());
                    } else {
                        labelLayout.bounds.setCenterY(_plotBounds.getBottom() - labelLayout.bounds.getHeight());
                    }
                }
            }

            labelLayout = series.getPoints().get((int) lineGroup2ond.get(baseId)).getLabel();

            // items after the base label
            for (int j = baseId + 1; j < lineGroup2ond.size(); ++j) {
                final DataLabel pl = series.getPoints().get((int) lineGroup2ond.get(j)).getLabel();
                final float diff = Math.abs(labelLayout.bounds.getCenterY() - pl.bounds.getBottom());
                pl.bounds.setCenterY(pl.bounds.getCenterY() - (diff + gap));

                labelLayout = pl;

                if (labelLayout.bounds.getCenterX() > _plotBounds.getRight()) {
                    if (labelLayout.bounds.getCenterX() + labelLayout.bounds.getWidth() > _plotBounds.getRight()) {
                        labelLayout.bounds
                                .setCenterX(labelLayout.bounds.getCenterX() - labelLayout.bounds.getWidth());
                    } else {
                        labelLayout.bounds.setCenterX(_plotBounds.getRight() + labelLayout.bounds.getWidth());
                    }
                }
            }

            break;
        }

        case 6: {
            labelLayout = series.getPoints().get((int) lineGroup2ond.get(baseId)).getLabel();
            // As in case 2, the horizontal check is applied to every label before any vertical
            // chaining.
            for (int j = 0; j < lineGroup2ond.size(); ++j) {
                final DataLabel pl = series.getPoints().get((int) lineGroup2ond.get(j)).getLabel();

                if (pl.bounds.getCenterX() > _plotBounds.getRight()) {
                    if (pl.bounds.getCenterX() + pl.bounds.getWidth() / 2 > _plotBounds.getRight()) {
                        pl.bounds.setCenterX(pl.bounds.getCenterX() - pl.bounds.getWidth() / 2);
                    } else {
                        pl.bounds.setCenterX(_plotBounds.getRight() + pl.bounds.getWidth());
                    }
                }
            }

            // items after the base label
            labelLayout = series.getPoints().get((int) lineGroup2ond.get(baseId)).getLabel();
            // Here the labels after the base are chained first, moving up, and the labels before
            // it are chained afterwards, moving down.
            for (int j = baseId + 1; j < lineGroup2ond.size(); ++j) {
                final DataLabel pl = series.getPoints().get((int) lineGroup2ond.get(j)).getLabel();
                final float diff = Math.abs(labelLayout.bounds.getCenterY() - pl.bounds.getBottom());
                pl.bounds.setCenterY(pl.bounds.getCenterY() - (diff + gap));
                labelLayout = pl;

            }

            labelLayout = series.getPoints().get((int) lineGroup2ond.get(baseId)).getLabel();
            // items before the base label
            for (int j = baseId - 1; j >= 0; --j) {
                final DataLabel pl = series.getPoints().get((int) lineGroup2ond.get(j)).getLabel();
                final float diff = Math.abs(labelLayout.bounds.getBottom() - pl.bounds.getCenterY());
                pl.bounds.setCenterY(pl.bounds.getCenterY() + (diff + gap));

                labelLayout = pl;
            }

            break;
        }

        case 7: {
            labelLayout = series.getPoints().get((int) lineGroup2ond.get(baseId)).getLabel();
            if (labelLayout.bounds.getCenterY() > _plotBounds.getTop()) {
                if (labelLayout.bounds.getCenterY() - labelLayout.bounds.getHeight() / 2 > _plotBounds.getTop()) {
                    labelLayout.bounds
                            .setCenterY(labelLayout.bounds.getCenterY() - labelLayout.bounds.getHeight() / 2);
                } else {
                    labelLayout.bounds.setCenterY(_plotBounds.getTop());
                }
            }

            if (labelLayout.bounds.getCenterX() > _plotBounds.getRight()) {
                if (labelLayout.bounds.getCenterX() + labelLayout.bounds.getWidth() / 2 > _plotBounds.getRight()) {
                    labelLayout.bounds.setCenterX(labelLayout.bounds.getCenterX() - labelLayout.bounds.getWidth() / 2);
                } else {
                    labelLayout.bounds.setCenterX(_plotBounds.getRight() + labelLayout.bounds.getWidth());
                }
            }

            // items before the base label
            for (int j = baseId - 1; j >= 0; --j) {
                final DataLabel pl = series.getPoints().get((int) lineGroup2ond.get(j)).getLabel();
                final float diff = Math.abs(labelLayout.bounds.getBottom() - pl.bounds.getCenterY());
                pl.bounds.setCenterY(pl.bounds.getCenterY() + (diff + gap));

                labelLayout = pl;

                if (labelLayout.bounds.getCenterX() > _plotBounds.getRight()) {
                    if (labelLayout.bounds.getCenterX() + labelLayout.bounds.getWidth() > _plotBounds.getRight()) {
                        labelLayout.bounds
                                .setCenterX(labelLayout.bounds.getCenterX() - labelLayout.bounds.getWidth());
                    } else {
                        labelLayout.bounds.setCenterX(_plotBounds.getRight() + labelLayout.bounds.getWidth());
                    }
                }
            }

            labelLayout = series.getPoints().get((int) lineGroup2ond.get(baseId)).getLabel();
            // items after the base label
            for (int j = baseId + 1; j < lineGroup2ond.size(); ++j) {
                final DataLabel pl = series.getPoints().get((int) lineGroup2ond.get(j)).getLabel();
                final float diff = Math.abs(labelLayout.bounds.getLeft() - pl.bounds.getCenterX());
                pl.bounds.setCenterX(pl.bounds.getCenterX() + (diff + gap));

                labelLayout = pl;

                if (labelLayout.bounds.getCenterY() > _plotBounds.getTop()) {
                    if (labelLayout.bounds.getCenterY() - labelLayout.bounds.getHeight() > _plotBounds.getTop()) {
                        labelLayout.bounds.setCenterY(
                                labelLayout.bounds.getCenterY() - labelLayout.bounds.getHeight());
                    } else {
                        labelLayout.bounds.setCenterY(_plotBounds.getTop());
                    }
                }

            }

            break;
        }

        case 8: {
            labelLayout = series.getPoints().get((int) lineGroup2ond.get(baseId)).getLabel();

            // This mirrors case 4. A base with an angle between -3π/2 and 0, in a group of more
            // than two, is first shifted right by half its width.
            if (labelLayout.angle < 0 && labelLayout.angle > -3 * Math.PI / 2 && lineGroup2ond.size() > 2) {
                labelLayout.bounds.setCenterX(labelLayout.bounds.getCenterX() + labelLayout.bounds.getWidth() / 2);
            }

            if (labelLayout.bounds.getCenterY() > _plotBounds.getTop()) {
                if (labelLayout.bounds.getCenterY() - labelLayout.bounds.getHeight() > _plotBounds.getTop()) {
                    labelLayout.bounds
                            .setCenterY(labelLayout.bounds.getCenterY() - labelLayout.bounds.getHeight());
                } else {
                    labelLayout.bounds.setCenterY(_plotBounds.getTop());
                }
            }

            for (int j = baseId - 1; j >= 0; --j) {
                final DataLabel pl = series.getPoints().get((int) lineGroup2ond.get(j)).getLabel();
                final float diff = Math.abs(labelLayout.bounds.getCenterX() - pl.bounds.getLeft());
                pl.bounds.setCenterX(pl.bounds.getCenterX() - (diff + gap));

                labelLayout = pl;
            }

            if (baseId >= 2) {
                // spread the items before the base label over the space left above them
                labelLayout = series.getPoints().get((int) lineGroup2ond.get(lineGroup2ond.size() - 1)).getLabel();

                float tot_diff, step3_gap = 0.0f, sub_points_tot_diff = 0.0f;

                labelLayout = series.getPoints().get((int) lineGroup2ond.get(baseId - 1)).getLabel();
                // The step is measured from the centre of the label next to the base up to the
                // plot top. baseId >= 2 keeps the divisor at least 1.
                step3_gap = (labelLayout.bounds.getCenterY() - _plotBounds.getTop()) / (baseId - 1);
                labelLayout = series.getPoints().get((int) lineGroup2ond.get(0)).getLabel();

                for (int j = 1; j < baseId; ++j) {
                    final DataLabel pl = series.getPoints().get((int) lineGroup2ond.get(j)).getLabel();

                    tot_diff = Math.abs(labelLayout.bounds.getCenterY() - pl.bounds.getBottom());

                    // This mirrors case 4 in the upward direction. Close labels move up by their
                    // distance plus gap, and farther ones move up by one positive step.
                    if (tot_diff < step3_gap) {
                        pl.bounds.setCenterY(pl.bounds.getCenterY() - (tot_diff + gap));
                    } else {
                        if (step3_gap > 0) {
                            pl.bounds.setCenterY(pl.bounds.getCenterY() - step3_gap);
                        }
                    }

                    labelLayout = pl;
                }
            }

            labelLayout = series.getPoints().get((int) lineGroup2ond.get(baseId)).getLabel();

            for (int j = baseId + 1; j < lineGroup2ond.size(); ++j) {
                final DataLabel pl = series.getPoints().get((int) lineGroup2ond.get(j)).getLabel();
                final float diff = Math.abs(labelLayout.bounds.getLeft() - pl.bounds.getCenterX());
                pl.bounds.setCenterX(pl.bounds.getCenterX() + (diff + gap));

                labelLayout = pl;
            }

            if (lineGroup2ond.size() - (baseId + 1) >= 2) {
                // spread the items after the base label, walking back from the last one
                labelLayout = series.getPoints().get((int) lineGroup2ond.get(lineGroup2ond.size() - 1)).getLabel();

                float tot_diff, step3_gap = 0.0f, sub_points_tot_diff = 0.0f;

                // The step again uses baseId - 1 as its divisor, with the label just after the
                // base as its reference.
                step3_gap = (series.getPoints().get((int) lineGroup2ond.get(baseId + 1)).getLabel().bounds.getCenterY()
                        - _plotBounds.getTop()) / (baseId - 1);

                for (int j = lineGroup2ond.size() - 2; j > baseId; --j) {
                    final DataLabel pl = series.getPoints().get((int) lineGroup2ond.get(j)).getLabel();

                    tot_diff = Math.abs(labelLayout.bounds.getCenterY() - pl.bounds.getBottom());

                    if (tot_diff < step3_gap) {
                        pl.bounds.setCenterY(pl.bounds.getCenterY() - (tot_diff + gap));
                    } else {
                        if (step3_gap > 0) {
                            pl.bounds.setCenterY(pl.bounds.getCenterY() - step3_gap);
                        }
                    }

                    labelLayout = pl;
                }
            }
            break;
        }

        default:
            break;
        }

        // keep every label inside the plot bounds
        for (int j = 0; j < lineGroup2ond.size(); ++j) {
            labelLayout = series.getPoints().get((int) lineGroup2ond.get(j)).getLabel();

            // This compares the centre, not an edge, against the right side of the plot.
            if (labelLayout.bounds.getCenterX() < _plotBounds.getRight()) {
                labelLayout.bounds.setCenterX(_plotBounds.getRight());
            }

            if (labelLayout.bounds.getCenterY() < _plotBounds.getTop()) {
                labelLayout.bounds.setCenterY(_plotBounds.getTop());
            }

            // This compares the left edge, and when it fires it replaces the X set by the first
            // check.
            if (labelLayout.bounds.getLeft() > _plotBounds.getLeft()) {
                labelLayout.bounds.setCenterX(_plotBounds.getLeft() - labelLayout.bounds.getWidth());
            }

            if (labelLayout.bounds.getBottom() > _plotBounds.getBottom()) {
                labelLayout.bounds.setCenterY(_plotBounds.getBottom() - labelLayout.bounds.getHeight());
            }
        }
    }
}
