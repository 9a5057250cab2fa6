/*
 * Turns a text frame's laid-out text into a list of TextPath outlines, all built in the
 * constructor. The constructor shrinks the context by the frame insets. buildItems then either
 * copies paths from TextBodyPaths, when the frame has lines, or walks records, rows, runs and
 * glyphs from TextRecordBuilder, offsetting each glyph path by the accumulated origins and
 * converting it into segments with buildPath. When the frame format carries a warp shape, glyph
 * placements are handed to it and its lines replace every item built so far.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.ApplicationException;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

final class ShapeItemBuilder {
   private final TextFrame options;
   /**
    * The context reduced by the frame insets; every glyph path is finally shifted by its origin.
    */
   private final ShapeContext origin;
   /**
    * The untrimmed context, given to the warp shape as its owner.
    */
   private final ShapeContext parent;
   private final List<TextPath> items;
   private final double margin;

   public ShapeItemBuilder(TextFrame textFrame, ShapeContext context, double margin) {
      this.options = textFrame;
      this.parent = context;
      // With an origin of (10, 20), a size of (200, 100), left and right insets of 5, and top and
      // bottom insets of 3 and 7, the reduced context is at (15, 23) with a size of (190, 90).
      double left = context.getOrigin().getX() + textFrame.getFrameFormat().getLeftInset();
      double top = context.getOrigin().getY() + textFrame.getFrameFormat().getTopInset();
      double width = context.getSize().getX() - textFrame.getFrameFormat().getLeftInset() - textFrame.getFrameFormat().getRightInset();
      double height = context.getSize().getY() - textFrame.getFrameFormat().getTopInset() - textFrame.getFrameFormat().getBottomInset();
      this.origin = new ShapeContext(new Point2D2(left, top), new PointD3(width, height));
      this.margin = margin;
      this.items = new List<>();
      this.buildItems();
   }

   public final TextPath[] getItems() {
      // Returns a new array, so callers cannot change the builder's list through it.
      return this.items.toArray(new TextPath[0]);
   }

   /**
    * Adds glyphs of a row's leading content; their positions add the row, content and run origins,
    * but no warp placements are made for them.
    */
   private void addNestedItems(double x, double y, ShapeContent content) {
      ShapeBase2[] runs = content.getChildren();
      int runCount = runs.length;

      for(int runIndex = 0; runIndex < runCount; ++runIndex) {
         TextRunLayout run = (TextRunLayout)runs[runIndex];
         ShapeBase2[] glyphs = run.getChildren();
         int glyphCount = glyphs.length;

         for(int glyphIndex = 0; glyphIndex < glyphCount; ++glyphIndex) {
            GlyphPath glyph = (GlyphPath)glyphs[glyphIndex];
            this.addLeaf(x + content.getOrigin().getX() + run.getOrigin().getX(), y + content.getOrigin().getY() + run.getOrigin().getY(), glyph);
         }
      }

   }

   private void addPath(PathBuilder2 path, ShapeStyle style) {
      // An empty path still yields one item, with no segments, so each call adds exactly one item;
      // buildItems relies on this when it pairs a placement with the last item.
      if (path.getPointCount() == 0) {
         SegmentList2 emptySegments = new SegmentList2();
         this.items.addItem(new TextPath(emptySegments, style));
      } else {
         // Shifts the glyph by the inset origin and applies it, after addLeaf has already applied
         // the glyph's own position.
         path.moveOrigin(this.origin.getOrigin().getX(), this.origin.getOrigin().getY(), false);
         path.transform();
         SegmentList2 segments = buildPath(path);
         this.items.addItem(new TextPath(segments, style));
      }

   }

   private void addLeaf(double x, double y, GlyphPath glyph) {
      PathBuilder2 path = glyph.getPath();
      IDisposable disposable = new com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2();

      try {
         // The previous transform is cleared first, so the glyph offset is applied once, not on
         // top of an earlier placement of the same path.
         path.resetTransform();
         path.moveOrigin(x, y, false);
         path.transform();
         this.addPath(path, glyph.getFontInfo());
      } finally {
         if (disposable != null) {
            disposable.dispose();
         }

      }

   }

   private void buildItems() {
      ShapeStyle style = new ShapeStyle();
      // Warping is decided only by whether the frame format has a warp shape.
      boolean warped = this.options.getFrameFormat().getWarpShape() != null;
      if (this.options.getLines() != null) {
         TextBodyPaths bodyPaths = new TextBodyPaths(this.options, this.origin, style);
         this.items.addRange(ArrayHelper2.asList(bodyPaths.getPaths()));
         if (warped) {
            this.applyWarp(ArrayHelper2.asList(bodyPaths.getPlacements()));
         }
      } else {
         ShapeBase2[] records = (new TextRecordBuilder(this.options, this.origin, style)).getChildren();
         // The placements list exists only when warping, and is filled in step with items.
         List placements = warped ? new List<>() : null;
         int recordCount = records.length;

         for(int recordIndex = 0; recordIndex < recordCount; ++recordIndex) {
            RecordAccumulator record = (RecordAccumulator)records[recordIndex];
            ShapeBase2[] rows = record.getChildren();
            int rowCount = rows.length;

            for(int rowIndex = 0; rowIndex < rowCount; ++rowIndex) {
               ShapeRow row = (ShapeRow)rows[rowIndex];
               double rowX = record.getOrigin().getX() + row.getOrigin().getX();
               double rowY = record.getOrigin().getY() + row.getOrigin().getY();
               // Row content is added before the row's runs, so its glyphs come first in the
               // items.
               if (null != row.getContent()) {
                  this.addNestedItems(rowX, rowY, row.getContent());
               }

               ShapeBase2[] runs = row.getChildren();
               int runCount = runs.length;

               for(int runIndex = 0; runIndex < runCount; ++runIndex) {
                  TextRunLayout run = (TextRunLayout)runs[runIndex];
                  ShapeBase2[] glyphs = run.getChildren();
                  int glyphCount = glyphs.length;

                  for(int glyphIndex = 0; glyphIndex < glyphCount; ++glyphIndex) {
                     GlyphPath glyph = (GlyphPath)glyphs[glyphIndex];
                     this.addLeaf(rowX + run.getOrigin().getX(), rowY + run.getOrigin().getY(), glyph);
                     if (warped) {
                        // The placement position adds the glyph origin and the inset origin to the
                        // run position, giving absolute coordinates for the warp.
                        PointD2 position = new PointD2(rowX + run.getOrigin().getX() + glyph.getOrigin().getX() + this.origin.getOrigin().getX(),
                              rowY + run.getOrigin().getY() + glyph.getOrigin().getY() + this.origin.getOrigin().getY());
                        // The bounds extend the glyph frame width to the right and its frame
                        // height upward from the position (y minus height).
                        Rectangle2 bounds = new Rectangle2(position.getX(), position.getY(), position.getX() + glyph.getFrame().getX(), position.getY() - glyph.getFrame().getY());
                        // Paired with the item that addLeaf has just appended.
                        placements.addItem(new TextPlacement(this.items.get_Item(this.items.size() - 1), bounds.getBounds()));
                     }
                  }
               }
            }
         }

         if (warped) {
            this.applyWarp(placements);
         }
      }

   }

   private void applyWarp(IGenericEnumerable<TextPlacement> placements) {
      TextWarpShape warpShape = this.options.getFrameFormat().getWarpShape();
      if (warpShape != null) {
         // The owner must be set before buildLines so the warp uses the full, uninset context.
         warpShape.setOwner(this.parent);
         TextPath[] lines = warpShape.buildLines(placements, this.options);
         // The warp output replaces all earlier items rather than adding to them.
         this.items.clear();
         this.items.addRange(ArrayHelper2.asList(lines));
      }

   }

   /**
    * Collects only closed figures from the point list: a point with bit 1 clear starts a figure,
    * and a point with the 0x80 flag ends it. Each figure's points, from its start through the
    * closing point, are copied into a FigureSegment. For types 0, 1, 1, 129, one figure of four
    * points is produced. Points of a figure never closed are dropped. A continuing point must be
    * exactly type 1, otherwise ApplicationException is thrown.
    */
   public static SegmentList2 buildPath(PathBuilder2 path) {
      SegmentList2 segments = new SegmentList2();
      com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2[] points = path.getPoints();
      int[] types = path.getPointTypes();
      boolean closed = true;
      int start = -1;

      for(int index = 0; index < types.length; ++index) {
         int type = types[index];
         if ((type & 1) != 1) {
            // a start point opens a new figure
            start = index;
            closed = false;
         } else if ((type & 0x80) == 128) {
            // the close flag ends the figure begun at start
            int count = index - start + 1;
            FigureSegment figure = new FigureSegment(0);

            for(int offset = 0; offset < count; ++offset) {
               com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2 point = points[start + offset].copy();
               figure.addPoint(new PointD2(point.getX(), point.getY()));
            }

            figure.close();
            segments.addSegment(figure);
            closed = true;
            start = -1;
         } else if (1 != type && 161 != type) {
            throw new ApplicationException();
         }
      }

      return segments;
   }
}
