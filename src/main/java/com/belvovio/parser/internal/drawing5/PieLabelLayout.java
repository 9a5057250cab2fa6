/*
 * Lays out a pie chart: each data point becomes a slice whose sweep is its share of the absolute
 * total, and visible data labels get an optional leader line each. All of these are registered as
 * children. applyLayout measures slices inside a square shrunk to leave room for explosion.
 * arrange then positions slices, then labels, then leader lines; leader-line routing reads the
 * final slice and label positions. Labels that do not fit inside their slice are grouped by
 * overlap and fanned out around the pie for up to 50 passes.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.DoubleHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.diagnostics.Debug;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;

import java.util.Comparator;
import java.util.Iterator;

class PieLabelLayout extends ChartLayoutBase {
   /**
    * Parallel to leaderLines: index i of both arrays refers to the same data label.
    */
   private final ArrowConnector[] labels;
   /**
    * Holds one entry per label, null where neither the label's format nor the series default asks
    * for a leader line.
    */
   private final ConnectorShape[] leaderLines;
   private final BaseGeometry[] slices;
   /**
    * Largest explosion percentage in effect; used both to shrink the pie radius and as the
    * reference for per-slice explosion offsets.
    */
   private int maxExplosion;

   public final BaseGeometry[] getSlices() {
      return this.slices;
   }

   /**
    * Each slice starts where the previous one ended. For example, if the total is 100, a value of
    * 30 (or -30, since the absolute value is used) gives fraction 0.3 and a sweep of 108 degrees,
    * so the next slice starts 108 degrees later.
    */
   public PieLabelLayout(double startAngle, ChartSeries series, ChartDataPoint[] points) {
      double total = computeTotal(ArrayHelper2.toEnumerable(points));
      // A total of zero or less leaves every array empty, so no children are added and every later
      // layout loop does nothing.
      if (total > 0.0) {
         this.slices = new BaseGeometry[points.length];
         // An explosion of -1 means none is set, so -1 is also the starting value for the maximum.
         int maxPointExplosion = -1;
         boolean allPointsHaveExplosion = true;

         for(int i = 0; i < points.length; ++i) {
            // A point with no underlying point object counts as having no explosion of its own.
            if (points[i].getPoint() != null && points[i].getPoint().getExplosion() != -1) {
               maxPointExplosion = MathHelper.max(points[i].getPoint().getExplosion(), maxPointExplosion);
            } else {
               allPointsHaveExplosion = false;
            }

            ChartDataPoint point = points[i];
            double fraction = MathHelper.abs(point.getValue()) / total;
            double sweep = fraction * 360.0;
            BaseGeometry slice = new BaseGeometry(point, startAngle, sweep, fraction, point.getValue());
            this.slices[i] = slice;
            startAngle += sweep;
         }

         // When every point has its own explosion, the largest of those is used. Otherwise the
         // result is the larger of that largest value and the series explosion. If no point has
         // one, the series explosion is the result.
         this.maxExplosion = allPointsHaveExplosion ? maxPointExplosion : MathHelper.max(maxPointExplosion, series.getExplosion());
         setNumberFormat(series.getNumberFormatOfValues());
         setTotal(total);
         List labelList = new List<>();
         List leaderLineList = new List<>();

         for(int i = 0; i < points.length; ++i) {
            ChartDataPoint point = points[i];
            BaseGeometry slice = this.slices[i];
            // Labels are created only for visible data labels. A zero-valued slice gets one only
            // when the chart's display-blanks-as setting is non-zero.
            if (point.getDataLabel() != null && point.getDataLabel().isVisible() && (slice.getValue() != 0.0 || point.getSeriesContext().getChartContext().getChart().getDisplayBlanksAs() != 0)) {
               labelList.addItem(new ArrowConnector(slice, point));
               // A leader line is created when either the label's own format or the series default
               // format asks for one. Otherwise a null entry is added, so later loops can index
               // leaderLines with the same i as labels.
               if (point.getDataLabel().getSource().getDataLabelFormat().getShowLeaderLines() || point.getSeriesContext().getSeries().getLabels().getDefaultDataLabelFormat().getShowLeaderLines()) {
                  leaderLineList.addItem(new ConnectorShape(point));
               } else {
                  leaderLineList.addItem(null);
               }
            }
         }

         this.labels = (ArrowConnector[])labelList.toArray(new ArrowConnector[0]);
         this.leaderLines = (ConnectorShape[])leaderLineList.toArray(new ConnectorShape[0]);
      } else {
         this.labels = new ArrowConnector[0];
         this.slices = new BaseGeometry[0];
         this.leaderLines = new ConnectorShape[0];
      }

      BaseGeometry[] slices = this.slices;

      // Children are registered as slices, then the non-null leader lines, then the labels;
      // completeLayout walks them in this order.
      for(BaseGeometry slice : slices) {
         addChild(slice);
      }

      ConnectorShape[] leaderLines = this.leaderLines;

      for(ConnectorShape leaderLine : leaderLines) {
         if (leaderLine != null) {
            addChild(leaderLine);
         }
      }

      ArrowConnector[] labels = this.labels;

      for(ArrowConnector label : labels) {
         addChild(label);
      }

   }

   @Override
   protected LayoutSegment[] getSegments() {
      return this.slices;
   }

   @Override
   protected void applyLayout(TextEventArgs args) {
      // The arguments must be a SizedRect, otherwise the cast throws.
      SizedRect area = (SizedRect)args;
      // For example, an area 200 wide with maxExplosion 25 gives radius 100 / 1.25 = 80. A slice
      // pushed out by 25% of its radius (20) then still ends within 100 of the centre.
      float radius = area.getWidth() / 2.0F;
      if (this.maxExplosion > 0) {
         radius /= 1.0F + (float)this.maxExplosion / 100.0F;
      }

      float diameter = radius * 2.0F;
      // The pie is a square of that diameter centred in the area, so a non-square area leaves the
      // spare space around it.
      SizedRect pieArea = area.centeredAt(diameter, diameter);
      BaseGeometry[] slices = this.slices;

      for(BaseGeometry slice : slices) {
         slice.measure(pieArea);
      }

      ArrowConnector[] labels = this.labels;

      for(ArrowConnector label : labels) {
         label.measure(label.getDesiredSize());
      }

      ConnectorShape[] leaderLines = this.leaderLines;

      for(ConnectorShape leaderLine : leaderLines) {
         if (leaderLine != null) {
            leaderLine.measure(args);
         }
      }

   }

   @Override
   protected void arrange(TextEventArgs args) {
      // Slices must be placed before labels, because label anchors are taken from slice geometry.
      this.positionSlices((SizedRect)args);
      this.positionLabels((SizedRect)args);
      this.updateLeaderLines();
   }

   @Override
   protected void completeLayout() {
      ShapeTreeNode[] children = this.getChildrenArray();

      for(ShapeTreeNode child : children) {
         child.onLoaded();
      }

   }

   private void positionSlices(SizedRect area) {
      BaseGeometry[] slices = this.slices;

      for(BaseGeometry slice : slices) {
         // With explosion in effect, each slice is first moved outward along its mid angle by
         // halfWidth minus radius. With width 200 and radius 80 that is 20, which puts the slice
         // at its fully exploded position.
         if (this.maxExplosion > 0) {
            PointF2 center = new PointF2(area.getWidth() / 2.0F, area.getHeight() / 2.0F);
            float halfWidth = area.getWidth() / 2.0F;
            PointF2 offset = GeometryHelper2.pointOnCircle(slice.getMidAngle(), halfWidth - slice.getRadius(), PointF2.EMPTY.clone()).clone();
            PointF2 position = GeometryHelper2.offsetPoint(center.clone(), offset.getX(), offset.getY()).clone();
            PointF2 halfSize = new PointF2(slice.getWidth() / 2.0F, slice.getHeight() / 2.0F);
            slice.setX(position.getX() - halfSize.getX());
            slice.setY(position.getY() - halfSize.getY());
         }

         // The distance is zero for a slice at the maximum explosion and negative below it. With
         // max 25 and explosion 0 it is -0.25 times the radius, pulling the slice back towards the
         // centre.
         if (slice.getExplosion() >= 0) {
            double distance = (slice.getExplosion() - this.maxExplosion) / 100.0;
            PointF2 shift = slice.getExplosionOffset(slice.getRadius() * distance, area).clone();
            slice.setX(slice.getX() + shift.getX());
            slice.setY(slice.getY() + shift.getY());
         }

         slice.update();
      }

   }

   /**
    * Labels that must go outside their slice are collected here and handed to overlap resolution
    * after every label has a first position.
    */
   private void positionLabels(SizedRect area) {
      List overflowLabels = new List<>();
      // The bounds are the nearest group ancestor's size, shifted by the area origin so that they
      // are in this layout's coordinates.
      RectangleF2 bounds = new RectangleF2(-area.getX(), -area.getY(), this.getNearestGroupAncestor().getWidth(), this.getNearestGroupAncestor().getHeight());

      for(int i = 0; i < this.labels.length; ++i) {
         ArrowConnector label = this.labels[i];
         BaseGeometry slice = label.getSlice();
         PointF2 anchor = new PointF2();
         // Types 2, 4 and 6 have fixed placements; any other type first tries to fit inside its
         // slice.
         switch(label.getAdjustedType()) {
         case 2:
            slice.pointAtRadius(slice.getRadius() * 0.5).copyTo(anchor);
            break;
         case 4:
            slice.pointInside(label.getTextBlock().getFont().getSize(), slice.getRadius() * 0.96).copyTo(anchor);
            break;
         case 6:
            // These labels are marked selected. layoutGroup skips selected labels, so they still
            // block other labels in overlap groups but are never moved themselves.
            slice.pointOutside(label.getTextBlock().getFont().getSize(), slice.getRadius() * 1.04).copyTo(anchor);
            overflowLabels.addItem(label);
            label.setSelected(true);
            break;
         default:
            // Try to fit the label inside its slice; otherwise it takes part in overlap resolution
            PointF2[] anchorRef = new PointF2[]{anchor};
            boolean notPlaced = !tryPlaceInside(label, anchorRef, bounds.clone());
            anchorRef[0].copyTo(anchor);
            if (notPlaced) {
               overflowLabels.addItem(label);
               // Indexing leaderLines with i is valid because both arrays were filled in the same
               // loop.
               if (this.leaderLines[i] != null) {
                  this.leaderLines[i].setVisible(true);
               }
            }
         }

         PointF2 position = label.clampToBounds(anchor.clone(), bounds.clone()).clone();
         label.setX(position.getX());
         label.setY(position.getY());
         label.update();
         // A non-zero offset after clamping means the label moved away from its anchor. It then
         // gets a visible leader line and is marked selected, which keeps overlap resolution from
         // moving it.
         if (this.leaderLines[i] != null && (label.getOffsetX() != 0.0F || label.getOffsetY() != 0.0F)) {
            this.leaderLines[i].setVisible(true);
            label.setSelected(true);
         }

         // The anchor variable is reused for the slice's outer edge. The label stores the vector
         // from its own position to that edge point.
         slice.pointAtRadius(slice.getRadius()).copyTo(anchor);
         float dy = anchor.getY() - label.getY();
         float dx = anchor.getX() - label.getX();
         label.setAnchor(new PointF2(dx, dy));
      }

      resolveOverlaps(overflowLabels, bounds.clone());
   }

   private void updateLeaderLines() {
      // Every non-null leader line is updated, including those that stay hidden.
      for(int i = 0; i < this.leaderLines.length; ++i) {
         ConnectorShape leaderLine = this.leaderLines[i];
         if (leaderLine == null) {
            continue;
         }
         if (leaderLine.isVisible()) {
            ArrowConnector label = this.labels[i];
            BaseGeometry slice = label.getSlice();
            // The line starts half a unit outside the slice's arc.
            PointF2[] startRef = new PointF2[]{slice.pointAtRadius(slice.getRadius() + 0.5)};
            PointF2 segmentStart = new PointF2();
            PointF2 segmentEnd = new PointF2();
            PointF2[] segmentStartRef = new PointF2[]{segmentStart};
            PointF2[] segmentEndRef = new PointF2[]{segmentEnd};
            boolean routed = leaderLine.computeRouteSegments(label.getTextBlock().getBounds(), startRef, label.getArrowPoints(), true, segmentStartRef, segmentEndRef);
            segmentStartRef[0].copyTo(segmentStart);
            segmentEndRef[0].copyTo(segmentEnd);
            if (routed) {
               // A routed line stays visible only if the segment it reports does not cross the
               // slice circle. A failed route always hides it.
               leaderLine.setVisible(!GeometryHelper2.segmentIntersectsCircle(segmentStart.clone(), segmentEnd.clone(), slice.getCenter().clone(), slice.getRadius()));
            } else {
               leaderLine.setVisible(false);
            }
         }

         leaderLine.update();
      }

   }

   /**
    * Three attempts are made in order: inside the slice shrunk to 98%, then inside the full slice,
    * then outside via findLabelPosition against a shape widened to 102%. Only the last returns
    * false, and it still writes a position.
    */
   private static boolean tryPlaceInside(ArrowConnector label, PointF2[] anchorRef, RectangleF2 bounds) {
      BaseGeometry slice = label.getSlice();
      Polygon shape = label.getShape();
      if (!searchInsidePosition(shape, slice, slice.getScaledShape(0.98, 0.98), anchorRef)) {
         if (searchInsidePosition(shape, slice, label.getSlice().getScaledShape(1.0, 1.0), anchorRef)) {
            return true;
         } else {
            findLabelPosition(label, shape, slice, label.getSlice().getScaledShape(1.02, 1.0)).copyTo(anchorRef[0]);
            return false;
         }
      } else {
         return true;
      }
   }

   private static boolean searchInsidePosition(Polygon shape, BaseGeometry slice, Polygon limitShape, PointF2[] anchorRef) {
      // The anchor is reset first. If the sweep is so small that the loop runs zero times, it
      // stays at PointF2.EMPTY.
      PointF2.EMPTY.copyTo(anchorRef[0]);
      SizeF2 size = new SizeF2(shape.getWidth(), shape.getHeight());
      PointF2 center = slice.getCenter().clone();
      double step = 0.01;
      // Angular offsets are capped at half of min(sweep, 45). A 30-degree slice tries offsets 0 to
      // 14 degrees, and a 90-degree slice tries 0 to 22.
      double maxAngle = slice.getSweepAngle() <= 45.0 ? slice.getSweepAngle() : 45.0;

      // For each offset, radii go from 99% of the radius down to about 21% in 1% steps, trying the
      // positive offset before the negative one. The first fit wins, which favours points near the
      // mid angle and the arc.
      for(double angleShift = 0.0; angleShift < maxAngle / 2.0; angleShift += 1.0) {
         for(double scale = 0.99; scale > 0.2; scale -= 0.01) {
            double distance = slice.getRadius() * scale;
            rotatePoint(center.clone(), slice.getMidAngle() + angleShift, distance, size.clone()).copyTo(anchorRef[0]);
            shape.moveCenterTo(anchorRef[0].clone());
            if (shape.isWithin(limitShape)) {
               return true;
            }

            if (angleShift > 0.0) {
               rotatePoint(center.clone(), slice.getMidAngle() - angleShift, distance, size.clone()).copyTo(anchorRef[0]);
               shape.moveCenterTo(anchorRef[0].clone());
               if (shape.isWithin(limitShape)) {
                  return true;
               }
            }
         }
      }

      // On failure, the anchor holds the last position tried, not EMPTY.
      return false;
   }

   private static PointF2 findLabelPosition(ArrowConnector label, Polygon shape, BaseGeometry slice, Polygon limitShape) {
      PointF2 result = PointF2.EMPTY.clone();
      PointF2 center = slice.getCenter().clone();
      // The probe starts centred on the point where the mid angle meets the slice's arc.
      PointF2 edge = GeometryHelper2.pointOnCircle(slice.getMidAngle(), slice.getRadius(), center.clone()).clone();
      Polygon probe = label.createShape();
      float ratio = 0.98F;
      // The probe is nudged by half its size down, then left, then up, then right. The first
      // position with no vertex within 98% of the radius is returned.
      probe.moveCenterTo(new PointF2(edge.getX(), edge.getY() + probe.getHeight() / 2.0F));
      if (!overlapsLabel(probe, slice.getCenter().clone(), slice.getRadius() * ratio)) {
         return probe.getCenter();
      } else {
         probe.moveCenterTo(new PointF2(edge.getX() - probe.getWidth() / 2.0F, edge.getY()));
         if (!overlapsLabel(probe, slice.getCenter().clone(), slice.getRadius() * ratio)) {
            return probe.getCenter();
         } else {
            probe.moveCenterTo(new PointF2(edge.getX(), edge.getY() - probe.getHeight() / 2.0F));
            if (!overlapsLabel(probe, slice.getCenter().clone(), slice.getRadius() * ratio)) {
               return probe.getCenter();
            } else {
               probe.moveCenterTo(new PointF2(edge.getX() + probe.getWidth() / 2.0F, edge.getY()));
               if (!overlapsLabel(probe, slice.getCenter().clone(), slice.getRadius() * ratio)) {
                  return probe.getCenter();
               } else {
                  SizeF2 size = new SizeF2(shape.getWidth(), shape.getHeight());
                  shape.moveCenterTo(edge.clone());
                  double step = 0.01;

                  // After those nudges fail, the label is walked outward along the mid angle in 1%
                  // steps from 102% of the radius with a leader line, or 104% without, up to just
                  // below 150%. It stops at the first position disjoint from the limit shape; if
                  // none is found, the last position tried is returned.
                  for(double scale = label.hasLeaderLine() ? 1.02 : 1.04; scale < 1.5; scale += 0.01) {
                     rotatePoint(center.clone(), slice.getMidAngle(), slice.getRadius() * scale, size.clone()).copyTo(result);
                     shape.moveCenterTo(result.clone());
                     if (shape.isDisjoint(limitShape)) {
                        return result;
                     }
                  }

                  return result;
               }
            }
         }
      }
   }

   /**
    * Returns the circle point at the given angle, pushed further by half the label size in the
    * same direction so that the label's edge rather than its centre lies near the circle. For
    * example, at angle 0 with width 40, x grows by 20 and y by 0.
    */
   private static PointF2 rotatePoint(PointF2 center, double angle, double radius, SizeF2 size) {
      PointF2 onCircle = GeometryHelper2.pointOnCircle(angle, radius, center.clone()).clone();
      // The constant is pi / 180; it converts the angle from degrees to radians.
      double degreesToRadians = 0.017453292519943295;
      double cos = MathHelper.cos(angle * 0.017453292519943295);
      double sin = MathHelper.sin(angle * 0.017453292519943295);
      double dx = cos * size.getWidth() / 2.0;
      double dy = sin * size.getHeight() / 2.0;
      return GeometryHelper2.offsetPoint(onCircle.clone(), (float)dx, (float)dy);
   }

   private static void resolveOverlaps(List<ArrowConnector> overflowLabels, RectangleF2 bounds) {
      if (overflowLabels.size() > 0) {
         List groups = groupOverlapping(overflowLabels);

         // Passes continue until every label sits in its own group, or 50 passes have run.
         for(int pass = 0; groups.size() != overflowLabels.size() && pass < 50; ++pass) {
            Iterator groupIterator = groups.iterator();

            try {
               while(groupIterator.hasNext()) {
                  List group = (List)groupIterator.next();
                  layoutGroup(bounds.clone(), group);
               }
            } finally {
               // The iterator is disposed only when it implements IDisposable; the same pattern
               // guards every iteration here.
               if (ObjectCasts.isDisposable(groupIterator, IDisposable.class)) {
                  ((IDisposable)groupIterator).dispose();
               }

            }

            groups = groupOverlapping(overflowLabels);
         }
      }

   }

   private static void layoutGroup(RectangleF2 bounds, List<ArrowConnector> group) {
      // For size 5, middle is 2: index 2 keeps its angle (direction 0), indexes 1 and 0 move by
      // -1, and indexes 3 and 4 move by +1. For size 4, middle is 1, so indexes 1 and 0 move by -1
      // and indexes 2 and 3 by +1.
      boolean odd = group.size() % 2 > 0;
      int direction;
      int middle;
      if (odd) {
         middle = group.size() / 2;
      } else {
         middle = group.size() / 2 - 1;
      }

      for(int i = middle; i >= 0; --i) {
         ArrowConnector label = group.get_Item(i);
         if (!label.isSelected()) {
            // A group of one is never shifted sideways.
            if (i == middle && odd || group.size() == 1) {
               direction = 0;
            } else {
               direction = -1;
            }

            positionLabel(label, group, bounds.clone(), direction);
         }
      }

      for(int i = middle + 1; i < group.size(); ++i) {
         ArrowConnector label = group.get_Item(i);
         if (!label.isSelected()) {
            positionLabel(label, group, bounds.clone(), 1);
         }
      }

   }

   private static List<List<ArrowConnector>> groupOverlapping(List<ArrowConnector> overflowLabels) {
      List groups = new List<>();
      List groupShapes = new List<>();
      Iterator labelIterator = overflowLabels.iterator();

      try {
         while(labelIterator.hasNext()) {
            ArrowConnector label = (ArrowConnector)labelIterator.next();
            List shapes = new List<>();
            // Labels with no leader line and a fill type other than 1 collide line by line. Each
            // text line becomes its own rectangle, stacked downward from the text top at the
            // label's x. All other labels collide as one whole shape.
            if (!label.getDataPoint().getDataLabel().getSource().getDataLabelFormat().getShowLeaderLines() && label.getDataPoint().getDataLabel().getSource().getDataLabelFormat().getFormat().getFill().getFillType() != 1) {
               RectangleF2[] lineBounds = label.getLineBounds();

               for(int i = 0; i < lineBounds.length; ++i) {
                  Polygon shape = new Polygon(lineBounds[i].clone());
                  shape.moveCenterTo(new PointF2(label.getLocation().getX(), label.getTextTop() + lineBounds[i].getHeight() * i + lineBounds[i].getHeight() / 2.0F));
                  shapes.addItem(shape);
               }
            } else {
               shapes.addItem(label.getShape());
            }

            int groupIndex = -1;

            // The break leaves only the shape loop, so when several groups match, the label joins
            // the last one. The tolerance is an eighth of the font size, for example 2 for a
            // 16-point font.
            for(int g = 0; g < groups.size(); ++g) {
               Iterator shapeIterator = shapes.iterator();

               try {
                  while(shapeIterator.hasNext()) {
                     Polygon shape = (Polygon)shapeIterator.next();
                     if (shape.intersectsAny((IGenericEnumerable)groupShapes.get_Item(g), label.getDataPoint().getDataLabel().getFont().getSize() * 0.125F)) {
                        groupIndex = g;
                        break;
                     }
                  }
               } finally {
                  if (ObjectCasts.isDisposable(shapeIterator, IDisposable.class)) {
                     ((IDisposable)shapeIterator).dispose();
                  }

               }
            }

            if (groupIndex == -1) {
               groupIndex = groups.size();
               groups.addItem(new List<>());
               groupShapes.addItem(new List<>());
            }

            ((List)groups.get_Item(groupIndex)).addItem(label);
            Iterator shapeIterator = shapes.iterator();

            try {
               while(shapeIterator.hasNext()) {
                  Polygon shape = (Polygon)shapeIterator.next();
                  ((List)groupShapes.get_Item(groupIndex)).addItem(shape);
               }
            } finally {
               if (ObjectCasts.isDisposable(shapeIterator, IDisposable.class)) {
                  ((IDisposable)shapeIterator).dispose();
               }

            }
         }
      } finally {
         if (ObjectCasts.isDisposable(labelIterator, IDisposable.class)) {
            ((IDisposable)labelIterator).dispose();
         }

      }

      for(int g = 0; g < groups.size(); ++g) {
         List group = (List)groups.get_Item(g);
         if (group.size() > 1) {
            group.sort(new AngleComparer(Double.NaN));
            // The wrap-around gap from the last label back to the first seeds the search for the
            // widest gap. For mid angles 10, 100 and 350, it is 10 - 350 + 360 = 20, with its
            // middle at 360.
            double firstToLast = ((ArrowConnector)group.get_Item(0)).getSlice().getMidAngle() - ((ArrowConnector)group.get_Item(group.size() - 1)).getSlice().getMidAngle();
            double widestGap;
            if (firstToLast < 0.0) {
               widestGap = firstToLast + 360.0;
            } else {
               widestGap = 0.0;
            }

            double previousAngle = ((ArrowConnector)group.get_Item(0)).getSlice().getMidAngle();
            double gapMiddle = ((ArrowConnector)group.get_Item(group.size() - 1)).getSlice().getMidAngle() + widestGap / 2.0;

            // Continuing that example, the gap from 10 to 100 (90, middle 55) and then the gap
            // from 100 to 350 (250, middle 225) each become the widest in turn.
            for(int i = 1; i < group.size(); ++i) {
               double angle = ((ArrowConnector)group.get_Item(i)).getSlice().getMidAngle() % 360.0;
               double gap = angle - previousAngle;
               if (gap > widestGap) {
                  widestGap = gap;
                  gapMiddle = previousAngle + gap / 2.0;
               }

               previousAngle = angle;
            }

            // Sort by angle relative to the direction opposite the widest gap
            group.sort(new AngleComparer((gapMiddle + 180.0) % 360.0));
         }
      }

      return groups;
   }

   private static void positionLabel(ArrowConnector label, List<ArrowConnector> group, RectangleF2 bounds, int direction) {
      Debug.assertTrue(label != null);
      // A lone label whose shape has no vertex inside its slice circle is left where it is.
      if (group.size() == 1 && !overlapsLabel(label.getShape(), label.getSlice().getCenter().clone(), label.getSlice().getRadius())) {
         return;
      }

      double padding = label.getDataPoint().getDataLabel().getFont().getSize() / 4.0F;
      double spacing = label.getDataPoint().getDataLabel().getFont().getSize() / 4.0F;
      double distance = label.getDistance() + padding;
      double angleShift;
      if (direction == 0) {
         angleShift = 0.0;
      } else {
         // The angular step spans a quarter of the font size at the label's distance. With a
         // 16-point font, spacing is 4; a distance of 96 plus padding 4 gives atan(4 / 100), about
         // 2.3 degrees.
         angleShift = MathHelper.atan(spacing / distance) * 180.0 / 3.141592653589793;
      }

      double angle;
      if (direction == -1) {
         angle = label.getAngle() - angleShift;
      } else {
         angle = label.getAngle() + angleShift;
      }

      PointF2 center = GeometryHelper2.pointOnCircle(angle % 360.0, distance, label.getSlice().getCenter().clone()).clone();
      PointF2 position = new PointF2(center.getX() - label.getWidth() / 2.0F, center.getY() - label.getHeight() / 2.0F);
      // If the padded position leaves the bounds, the label is recomputed at its unpadded
      // distance. That second position is kept even if it is still outside.
      if (position.getX() < bounds.getX() || position.getY() < bounds.getY() || position.getX() + label.getWidth() > bounds.getX() + bounds.getWidth() || position.getY() + label.getHeight() > bounds.getY() + bounds.getHeight()) {
         GeometryHelper2.pointOnCircle(angle % 360.0, label.getDistance(), label.getSlice().getCenter().clone()).copyTo(center);
         position = new PointF2(center.getX() - label.getWidth() / 2.0F, center.getY() - label.getHeight() / 2.0F);
      }

      label.setX(position.getX());
      label.setY(position.getY());
   }

   /**
    * Only the polygon's vertices are tested, each strictly inside the circle. An edge that cuts
    * the circle between two outside vertices does not count.
    */
   protected static boolean overlapsLabel(Polygon shape, PointF2 center, double radius) {
      for(PointF2 point : shape.getPoints()) {
         double dx = center.getX() - point.getX();
         double dy = center.getY() - point.getY();
         if (dx * dx + dy * dy < radius * radius) {
            return true;
         }
      }

      return false;
   }

   /**
    * Orders labels by mid angle. With NaN as the start angle the raw mid angle is used; otherwise
    * each label's angle is measured relative to the start angle.
    */
   private static class AngleComparer implements Comparator {
      private final double startAngle;

      public AngleComparer(double startAngle) {
         this.startAngle = startAngle;
      }

      public final int compareAngles(ArrowConnector first, ArrowConnector second) {
         double firstAngle = this.angleOf(first);
         double secondAngle = this.angleOf(second);
         if (firstAngle > secondAngle) {
            return 1;
         } else {
            return firstAngle < secondAngle ? -1 : 0;
         }
      }

      private double angleOf(ArrowConnector label) {
         if (DoubleHelper.isNaN(this.startAngle)) {
            return label.getSlice().getMidAngle();
         } else {
            // The difference is folded into the range -180 to 180 and negated. With a start of 45,
            // mid angles 350, 10 and 100 map to -55, -35 and 55.
            double difference = this.startAngle - label.getSlice().getMidAngle();
            if (difference > 180.0) {
               difference -= 360.0;
            }

            if (difference < -180.0) {
               difference += 360.0;
            }

            return -difference;
         }
      }

      @Override
      public int compare(Object first, Object second) {
         return this.compareAngles((ArrowConnector)first, (ArrowConnector)second);
      }
   }
}
