/*
 * Describes one path step as a kind code plus up to two indices into a shared point list, and
 * turns a sequence of such steps into a FigurePath. buildPath walks the steps in order and carries
 * the current point and the last curve control point from one step to the next. Kind 0 moves, 1
 * draws a curve through a given control point, 2, 5 and 6 draw lines, 3 draws a curve whose
 * control point mirrors the previous one, and 4 closes the figure; any other kind throws
 * NotImplementedException.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2d.FigurePath;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.Iterator;

class PathSegment {
   public final int kind;
   /**
    * Index into the point list given to buildPath; -1 when a constructor does not set it.
    */
   public int firstIndex;
   public int secondIndex;

   public PathSegment(int kind) {
      this.kind = kind;
      this.firstIndex = -1;
      this.secondIndex = -1;
   }

   public PathSegment(int kind, int firstIndex) {
      this.kind = kind;
      this.firstIndex = firstIndex;
      this.secondIndex = -1;
   }

   public PathSegment(int kind, int firstIndex, int secondIndex) {
      this.kind = kind;
      this.firstIndex = firstIndex;
      this.secondIndex = secondIndex;
   }

   public static FigurePath buildPath(IGenericEnumerable<PathSegment> segments, IGenericList<PathPoint> points) {
      FigurePath path = new FigurePath();
      // Both points start as copies of PathPoint.empty, so a line or curve before any move starts
      // from that point, and a kind 3 before any curve mirrors that point.
      PathPoint current = PathPoint.empty.copy();
      PathPoint lastControl = PathPoint.empty.copy();
      Iterator iterator = segments.iterator();

      try {
         while(iterator.hasNext()) {
            PathSegment segment = (PathSegment)iterator.next();
            switch(segment.kind) {
            case 0:
               points.get_Item(segment.firstIndex).copyTo(current);
               continue;
            case 1: {
               // Curves are added as cubics whose second control point equals the end point.
               PathPoint control = points.get_Item(segment.firstIndex).copy();
               PathPoint end = points.get_Item(segment.secondIndex).copy();
               PathPoint[] currentRef = {current};
               PathPoint[] controlRef = {control};
               PathPoint[] endRef = {end};
               addBezier(path, currentRef, controlRef, endRef, endRef);
               // After the one-element arrays are copied back out, the end becomes the current
               // point and the control is remembered for a following kind 3.
               currentRef[0].copyTo(current);
               controlRef[0].copyTo(control);
               endRef[0].copyTo(end);
               end.copyTo(current);
               control.copyTo(lastControl);
               continue;
            }
            case 2:
            case 5:
            case 6: {
               PathPoint end = points.get_Item(segment.firstIndex).copy();
               PathPoint[] currentRef = {current};
               PathPoint[] endRef = {end};
               addLine(path, currentRef, endRef);
               currentRef[0].copyTo(current);
               endRef[0].copyTo(end);
               // Lines do not update the last control point, so a later kind 3 still mirrors the
               // last curve's control.
               end.copyTo(current);
               continue;
            }
            case 3: {
               // Control point is the previous control point mirrored around the current point
               PathPoint control = lastControl.copy();
               // Example: control (2, 3) around current point (5, 5) becomes (2 + 6, 3 + 4) = (8,
               // 7).
               control.x += 2.0F * (current.x - control.x);
               control.y += 2.0F * (current.y - control.y);
               PathPoint end = points.get_Item(segment.firstIndex).copy();
               PathPoint[] currentRef = {current};
               PathPoint[] controlRef = {control};
               PathPoint[] endRef = {end};
               addBezier(path, currentRef, controlRef, endRef, endRef);
               currentRef[0].copyTo(current);
               controlRef[0].copyTo(control);
               endRef[0].copyTo(end);
               end.copyTo(current);
               control.copyTo(lastControl);
               continue;
            }
            case 4:
               // Closing does not change the current point or the last control point.
               path.closeFigure();
               continue;
            default:
               throw new NotImplementedException();
            }
         }
      } finally {
         // The segment iterator is disposed even when an unknown kind throws, when it implements
         // IDisposable.
         if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
            ((IDisposable)iterator).dispose();
         }

      }

      return path;
   }

   private static void addLine(FigurePath path, PathPoint[] start, PathPoint[] end) {
      path.addLine(new PointF2(start[0].x, start[0].y), new PointF2(end[0].x, end[0].y));
   }

   /**
    * The four points are passed in order as start, first control, second control and end.
    */
   private static void addBezier(FigurePath path, PathPoint[] start, PathPoint[] control1, PathPoint[] control2, PathPoint[] end) {
      path.addBezier(new PointF2(start[0].x, start[0].y), new PointF2(control1[0].x, control1[0].y), new PointF2(control2[0].x, control2[0].y), new PointF2(end[0].x, end[0].y));
   }
}
