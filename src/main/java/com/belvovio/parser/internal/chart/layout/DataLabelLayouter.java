/*
 * Places a chart series' data points inside the plot bounds, sizes their horizontal and vertical
 * data label extents, and returns the labels to draw. computePoints picks the primary or secondary
 * axis pair from the series' axis group. It hands category axes of type 2 to
 * LabelLayout.layoutBarSeries. Otherwise it maps each point's x across the bounds width and its y
 * against the cross value over the bounds height. Label sets are placed for every shown point even
 * when only measuring. Outside measuring, the positions go to LabelLayout.connectPoints and then
 * applyLabelPositions, which moves auto-positioned marker labels.
 */
package com.belvovio.parser.internal.chart.layout;

import java.util.ArrayList;
import java.util.List;
import com.belvovio.parser.internal.chart.layout.system.collections.ListHelper;
import com.belvovio.parser.internal.shape.geometry.model.Bounds;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;

final class DataLabelLayouter {
   /**
    * Returns null when measureOnly is set; otherwise it returns one Object[4] per label to draw,
    * holding series index, point index, position and category axis. Only the first pointCount data
    * points are visited.
    */
   static ArrayList computePoints(Canvas canvas, AxisElement series, Bounds bounds, float baseline, double crossValue, int pointCount, boolean measureOnly) throws Exception {
      ChartModel chart = series.getChart();
      Axis categoryAxis;
      Axis valueAxis;
      if(series.getAxisGroup() == 1) {
         categoryAxis = chart.getPrimaryCategoryAxis();
         valueAxis = chart.getPrimaryValueAxis();
      } else {
         categoryAxis = chart.getSecondaryCategoryAxis();
         valueAxis = chart.getSecondaryValueAxis();
      }

      if(categoryAxis.getCategoryType() == 2) {
         return LabelLayout.layoutBarSeries(canvas, series, bounds, baseline, crossValue, measureOnly);
      }

      // On logarithmic axes the limits and the cross value go through logValue, so that all later
      // offsets are plain linear fractions of the range.
      double valueMin = valueAxis.isLogarithmic()?valueAxis.logValue(valueAxis.getMinimum()):valueAxis.getMinimum();
      double valueMax = valueAxis.isLogarithmic()?valueAxis.logValue(valueAxis.getMaximum()):valueAxis.getMaximum();
      double cross = valueAxis.isLogarithmic()?valueAxis.logValue(crossValue):crossValue;
      double categoryMin = categoryAxis.isLogarithmic()?categoryAxis.logValue(categoryAxis.getMinimum()):categoryAxis.getMinimum();
      double categoryMax = categoryAxis.isLogarithmic()?categoryAxis.logValue(categoryAxis.getMaximum()):categoryAxis.getMaximum();
      // In 3D views an axis flagged clampToValueAxis has its category range narrowed to the value
      // range.
      if(chart.getView3D().isEnabled() && categoryAxis.clampToValueAxis) {
         if(categoryMin < valueMin) {
            categoryMin = valueMin;
         }

         if(categoryMax > valueMax) {
            categoryMax = valueMax;
         }
      }

      // the returned values are not used here
      series.getInsetLeft();
      series.getInsetTop();
      series.getInsetRight();
      series.getInsetBottom();
      series.getGapWidth();
      ArrayList labels = new ArrayList();
      // Example: category min 1 and max 5 give a span of 4. Between categories it becomes 5, so
      // each category gets a whole slot. With half-unit padding and not between categories it
      // becomes 4.5.
      double categorySpan = categoryMax - categoryMin;
      int count = pointCount;
      if(categoryAxis.categoryMode && !categoryAxis.seriesMode) {
         if(categoryAxis.isBetweenCategories()) {
            categorySpan = categoryMax - categoryMin + 1.0D;
         }

         if(categoryAxis.halfUnitPadding && !categoryAxis.isBetweenCategories()) {
            categorySpan += 0.5D;
         }
      }

      // Pixels per category unit; for example, a width of 400 over a span of 5 gives 80.
      double unitWidth = bounds.getWidth() / categorySpan;
      ArrayList positions = new ArrayList();
      PointIndexList indexes = new PointIndexList();
      DataPointList dataPoints = series.getDataPoints();

      for(int index = 0; index < count; ++index) {
         DataPoint point = dataPoints.get(index);
         if(point != null && !point.isEmpty() && !point.isHidden()) {
            double xValue = point.getXValue();
            DataLabelSet horizontalLabels = series.getHorizontalLabels();
            if(categoryAxis.getCategoryType() == 2) {
               xValue = AxisScaleMath.toCategoryValue(categoryAxis.getBaseUnit(), (int)xValue, chart.getDateSystem());
            }

            // Example: x 3, min 1 and unit width 80 give 160. Between categories another 40 is
            // added, which puts the point in the middle of its slot.
            double offset = (float)unitWidth * (xValue - categoryMin);
            if(categoryAxis.isBetweenCategories()) {
               offset += (double)((float)unitWidth / 2.0F);
            }

            double x;
            // A reversed category axis measures the offset leftward from the right edge of the
            // bounds.
            if(categoryAxis.isReversed()) {
               x = bounds.getX() + bounds.getWidth() - offset;
            } else {
               x = bounds.getX() + offset;
            }

            double y = baseline;
            double yValue = point.getYValue();
            // Fraction of the value range times the plot height. For example, y 50 with cross 0
            // over a range of 0 to 100 and a height of 200 gives 100 pixels above the baseline.
            double valueOffset = (yValue - cross) / (valueMax - valueMin) * bounds.getHeight();
            // keeps the offset within ten plot heights either way
            double clampedOffset = Math.max(-bounds.getHeight() * 10, Math.min(valueOffset, bounds.getHeight() * 10));
            PointF2 anchor = new PointF2((float)x, baseline);
            double plusValue = 0.0D;
            double minusValue = 0.0D;
            float plusSize = 0.0F;
            float minusSize = 0.0F;
            if(horizontalLabels != null) {
               // Value type 0 reads per-point plus and minus lists, using 0 when a list is shorter
               // than the index. Type 1 uses one fixed value both ways. Type 2 takes that value as
               // a percentage of the point's x.
               switch(horizontalLabels.getValueType()) {
               case 0:
                  plusValue = horizontalLabels.getPlusValues().size() > index?horizontalLabels.toDouble(horizontalLabels.getPlusValues().get(index)):0.0D;
                  minusValue = horizontalLabels.getMinusValues().size() > index?horizontalLabels.toDouble(horizontalLabels.getMinusValues().get(index)):0.0D;
                  break;
               case 1:
                  plusValue = horizontalLabels.getValue();
                  minusValue = plusValue;
                  break;
               case 2:
                  plusValue = horizontalLabels.getValue() * point.getXValue() / 100.0D;
                  minusValue = plusValue;
                  break;
               default:
                  break;
               }

               double width = bounds.getWidth();
               // For type 3 the width used for scaling loses one category unit.
               if(horizontalLabels.getType() == 3) {
                  width -= unitWidth;
               }

               // The plus and minus values are converted to pixels over the category range. The
               // anchor is then moved to the point's height, with the same sign rule as labelY
               // below.
               plusSize = (float)(plusValue / (categoryMax - categoryMin) * width);
               minusSize = (float)(minusValue / (categoryMax - categoryMin) * width);
               if(!valueAxis.isReversed()) {
                  anchor.setY(anchor.getY() - (float)clampedOffset);
               } else {
                  anchor.setY(anchor.getY() + (float)clampedOffset);
               }
               horizontalLabels.place(anchor, plusSize, minusSize);
            }

            DataLabelSet verticalLabels = series.getVerticalLabels();
            float upperSize = 0.0F;
            float lowerSize = 0.0F;
            // Vertical sizes stay 0 for set type 2 and for excluded points. RangeCalculator
            // returns its results through the single-element arrays.
            if(verticalLabels != null && verticalLabels.getType() != 2 && !point.isExcluded()) {
               double[] plusResult = new double[]{0.0D};
               double[] minusResult = new double[]{0.0D};
               RangeCalculator.compute(valueAxis, verticalLabels, yValue, index, series.getDataPoints(), pointCount, plusResult, minusResult);
               double upperValue = plusResult[0];
               double lowerValue = minusResult[0];
               if(!valueAxis.isLogarithmic()) {
                  upperSize = (float)upperValue / (float)(valueMax - valueMin) * bounds.getHeight();
                  lowerSize = (float)lowerValue / (float)(valueMax - valueMin) * bounds.getHeight();
               } else {
                  // On a log axis both sizes are measured against the point's own scaled height:
                  // upper is pointHeight minus the scaled upper value, and lower is the scaled
                  // lower value minus pointHeight.
                  float pointHeight = (float)yValue / (float)(valueMax - valueMin) * bounds.getHeight();
                  upperSize = pointHeight - (float)upperValue / (float)(valueMax - valueMin) * bounds.getHeight();
                  lowerSize = (float)lowerValue / (float)(valueMax - valueMin) * bounds.getHeight() - pointHeight;
               }
            }

            // place runs even when the sizes were left at zero, so the set still receives this
            // point's anchor.
            if(verticalLabels != null) {
               verticalLabels.place(anchor, upperSize, lowerSize);
            }
            if(!measureOnly) {
               double labelY;
               if(!valueAxis.isReversed()) {
                  labelY = y - clampedOffset;
               } else {
                  labelY = y + clampedOffset;
               }

               PointF2 position = new PointF2((float)x, (float)labelY);
               ListHelper.add(positions, position);
               indexes.add(index);
               DataLabel2 dataLabel = point.getDataLabel();
               int xDigits = 0;
               // Decimal places are counted only for Double raw values on log axes. They round the
               // scaled values before the range checks, so tiny float differences do not push a
               // point outside.
               if(point.getRawX() instanceof Double) {
                  xDigits = categoryAxis.isLogarithmic()?MathUtil.getDecimalPlaces(((Double)point.getRawX()).doubleValue()):0;
               }

               int yDigits = 0;
               if(point.getRawY() instanceof Double) {
                  yDigits = valueAxis.isLogarithmic()?MathUtil.getDecimalPlaces(((Double)point.getRawY()).doubleValue()):0;
               }

               boolean categoryOutside = true;
               boolean valueOutside = true;
               // In category mode half a unit beyond each end still counts as inside; for example,
               // min 1 and max 5 accept x from 0.5 to 5.5.
               if(categoryAxis.categoryMode) {
                  if(categoryAxis.isLogarithmic() && MathUtil.round(categoryAxis.scaleValue(point.getXValue()), xDigits) <= MathUtil.round(categoryAxis.scaleValue(categoryMax + 0.5D), xDigits) && MathUtil.round(categoryAxis.scaleValue(point.getXValue()), xDigits) >= MathUtil.round(categoryAxis.scaleValue(categoryMin - 0.5D), xDigits) || !categoryAxis.isLogarithmic() && point.getXValue() <= categoryMax + 0.5D && point.getXValue() >= categoryMin - 0.5D) {
                     categoryOutside = false;
                  }
               } else if(categoryAxis.isLogarithmic() && MathUtil.round(categoryAxis.scaleValue(point.getXValue()), xDigits) <= MathUtil.round(categoryAxis.scaleValue(categoryMax), xDigits) && MathUtil.round(categoryAxis.scaleValue(point.getXValue()), xDigits) >= MathUtil.round(categoryAxis.scaleValue(categoryMin), xDigits) || !categoryAxis.isLogarithmic() && point.getXValue() <= categoryMax && point.getXValue() >= categoryMin) {
                  categoryOutside = false;
               }

               if(valueAxis.isLogarithmic() && MathUtil.round(valueAxis.scaleValue(point.getYValue()), yDigits) <= MathUtil.round(valueAxis.scaleValue(valueMax), yDigits) && MathUtil.round(valueAxis.scaleValue(point.getYValue()), yDigits) >= MathUtil.round(valueAxis.scaleValue(valueMin), yDigits) || !valueAxis.isLogarithmic() && point.getYValue() <= valueMax && point.getYValue() >= valueMin) {
                  valueOutside = false;
               }

               // A label is kept when it is visible and either the chart shows all labels or the
               // point lies inside both axis ranges.
               if(dataLabel.isVisible() && (chart.isShowAllLabels() || !categoryOutside && !valueOutside)) {
                  Object[] entry = new Object[4];
                  entry[0] = series.getIndex();
                  entry[1] = Integer.valueOf(index);
                  entry[2] = position;
                  entry[3] = categoryAxis;
                  ListHelper.add(labels, (Object)entry);
               }
            }
         } else {
            // A null placeholder keeps the positions list aligned with point indexes for
            // connectPoints and applyLabelPositions.
            ListHelper.add(positions, (Object)null);
            indexes.add(index);
         }
      }

      if(measureOnly) {
         return null;
      } else {
         LabelLayout.connectPoints(canvas, series, positions, indexes, bounds);
         applyLabelPositions(canvas, series, positions, bounds);
         return labels;
      }
   }

   /**
    * Each non-null position is matched to the data point at the same index. The bounds are
    * inflated by 1 so that points lying exactly on an edge still count. Only marker labels in
    * auto-position mode are moved.
    */
   static void applyLabelPositions(Canvas canvas, AxisElement series, List positions, Bounds bounds) throws Exception {
      Bounds area = new Bounds(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
      area.inflate(1, 1);

      for(int index = 0; index < positions.size(); ++index) {
         Object position;
         if((position = positions.get(index)) != null) {
            DataPoint point = series.getDataPoints().get(index);
            if((point == null || !point.isDeleted() && !point.isFiltered() && !point.isInvisible()) && !(((PointF2)position).getX() < area.getX()) && !(((PointF2)position).getY() < area.getY()) && !(((PointF2)position).getX() > area.getRight()) && !(((PointF2)position).getY() > area.getBottom())) {
               if(point.getMarkerLabel().isAutoPosition()) {
                  point.getMarkerLabel().setPosition(((PointF2)position).getX(), ((PointF2)position).getY());
               }
            }
         }
      }

   }
}
