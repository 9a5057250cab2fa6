/*
 * Groups the visible text runs of a container into rows, and uses thin or banded path shapes found
 * on the page to tag text as underlined, struck out or lying on a coloured background.
 * LayoutCollector2 walks the shape tree and keeps transform and clip stacks. It records each
 * filled path or image as a cluster (a LayoutItem holding its clipped region), and each path whose
 * clipped region is a rectangle as a Mark. The main constructor takes those two lists and builds a
 * spatial index of text pieces. It then runs the mark-merging passes, settles overlapping
 * duplicate text, and adds pieces to rows, either one by one or joined into Glyphs by horizontal
 * gap. Most steps branch on the global options read through Context.getSettings().
 */
package com.belvovio.parser.internal.c.a.n.internal.layout3;

import com.belvovio.parser.internal.c.a.n.internal.content.BoundsVisitor;
import com.belvovio.parser.internal.core.ported.net.internal.content.Container2;
import com.belvovio.parser.internal.c.a.n.internal.content.Group2;
import com.belvovio.parser.internal.c.a.n.internal.content.GroupNode;
import com.belvovio.parser.internal.c.a.n.internal.content.LayoutNode;
import com.belvovio.parser.internal.c.a.n.internal.content.PathNode;
import com.belvovio.parser.internal.c.a.n.internal.content.PixelImage;
import com.belvovio.parser.internal.c.a.n.internal.content.PointNode;
import com.belvovio.parser.internal.core.ported.net.internal.content.ShapeList;
import com.belvovio.parser.internal.c.a.n.internal.content.ShapeVisitor;
import com.belvovio.parser.internal.c.a.n.internal.content.TextRun;
import com.belvovio.parser.internal.core.ported.net.internal.convert.MatrixConverter;
import com.belvovio.parser.internal.imaging.fixed2float.Context;
import com.belvovio.parser.internal.core.ported.net.internal.geometry.Matrix2;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.PointF2;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.RasterImage2;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Rectangle3;
import com.belvovio.parser.internal.core.ported.net.internal.graphics2.Region2;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Size2;
import com.belvovio.parser.internal.core.ported.net.internal.io.MemoryStream2;
import com.belvovio.parser.internal.core.document.text.internal.layout.TextLayoutHelper;
import com.belvovio.parser.internal.core.ported.net.internal.paint.AffineTransform2;
import com.belvovio.parser.internal.core.ported.net.internal.paint.Color2;
import com.belvovio.parser.internal.core.ported.net.internal.paint.Font2;
import com.belvovio.parser.internal.core.ported.net.internal.paint.Handler;
import com.belvovio.parser.internal.core.ported.net.internal.paint.Pattern2;
import com.belvovio.parser.internal.core.ported.net.internal.pixels.BitPackedPixelWriter;
import com.belvovio.parser.internal.c.a.n.internal.render.BaseRenderer;
import com.belvovio.parser.internal.core.ported.net.internal.runtime.ElementCaster;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.FloatComparer;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.FloatMath;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.IntFormatter;
import com.belvovio.parser.internal.core.ported.net.internal.unsigned.StringHelper;
import com.belvovio.parser.internal.core.ported.net.system.collections.ArrayList;
import com.belvovio.parser.internal.core.ported.net.system.collections.Generic.List;
import com.belvovio.parser.internal.core.ported.net.system.collections.Generic.Stack;
import com.belvovio.parser.internal.core.ported.net.system.drawing.ImageFormat;
import com.belvovio.parser.internal.core.ported.net.system.exceptions.NotImplementedException;

import java.util.Comparator;
import java.util.Iterator;

/**
 * Text-row container built either from a container of runs plus collected marks and clusters, or
 * filled with picture elements by the static helpers.
 */
public class TextLineBuilder extends ElementContainer {
   /**
    * Marks from rectangular path shapes; the collector appends to this list directly through
    * layout(), and the six-argument constructor adopts the caller's list.
    */
   private List<Mark> lines = new List<>();
   /**
    * Regions of filled paths and images, indexed by isBlockedByNeighbours to decide whether an
    * uncoloured piece is covered, and passed to LayoutHelper.assignItems.
    */
   List<LayoutHelper.LayoutItem> clusters = new List<>();

   public TextLineBuilder() {
   }

   /**
    * Two pieces count as one line when LineBuilder accepts both their fonts for merging and finds
    * their boxes near, measured with the first piece's font.
    */
   public boolean isSameLine(TextPiece piece, TextPiece other) {
      return LineBuilder.canMerge(piece.getFont(), other.getFont()) && LineBuilder.isNear(piece.getBounds().copy(), other.getBounds().copy(), piece.getFont());
   }

   /**
    * Starts with empty mark and cluster lists and both merge passes off; with no clusters,
    * isBlockedByNeighbours finds nothing under a piece and reports it blocked in mode 0.
    */
   public TextLineBuilder(PointNode page, int layoutMode) {
      this(page, layoutMode, new List<Mark>(), new List<LayoutHelper.LayoutItem>(), false, false);
   }

   /**
    * Moves the box up by the font ascent and keeps its size; a piece at y 100 with ascent 8 gets
    * top 92. Used wherever options mode is 1.
    */
   private Rectangle3 getAdjustedBounds(TextPiece t) {
      float ascent = t.getFont().getAscent();
      return new Rectangle3(t.getBounds().getX(), t.getBounds().getY() - ascent, t.getBounds().getWidth(), t.getBounds().getHeight());
   }

   /**
    * Builds rows from the TextRun children of the container; lines and clusters are normally the
    * lists a LayoutCollector2 filled, and the two flags switch on the small-block and overlap
    * passes.
    */
   public TextLineBuilder(Container2 container, int layoutMode, List<Mark> lines, List<LayoutHelper.LayoutItem> clusters, boolean detectMisc, boolean overlaps) {
      this.lines = lines;
      this.clusters = clusters;
      List<TextPiece> pieces = new List<>();
      ItemLayout layout = new ItemLayout();
      List<ItemLayout.Entry> entries = new List<>();
      ItemLayout overlayer = null;

      // Only TextRun children that pass isVisibleText become pieces; each is indexed under its
      // (mode-adjusted) box, and pieces keeps child order for the row pass below.
      for (int i = 0; i < container.getChildCount(); ++i) {
         TextRun t = ElementCaster.cast(container.getChild(i), TextRun.class);
         if (t != null && isVisibleText(t)) {
            TextPiece p = new TextPiece(t);
            Rectangle3 r = Context.getSettings().getOptions().getMode() == 1 ? this.getAdjustedBounds(p) : p.getBounds().copy();
            entries.addItem(new ItemLayout.Entry(r.copy(), p));
            pieces.addItem(p);
         }
      }

      // The index must be built before the merge passes and the neighbour queries below, all of
      // which read it through collectItems.
      layout.layout(entries);
      if (!Context.getSettings().getOptions().isSkipped()) {
         LayoutHelper.assignItems(layout, this.clusters);
      }

      // The small-block pass runs before the overlap pass, and both run before the duplicate
      // check, so rebuilt runs keep their ids for the rank comparison there.
      if (!Context.getSettings().getOptions().isFlat() && detectMisc) {
         this.mergeSmallBlocks(layout);
      }

      if (!Context.getSettings().getOptions().isFlat() && overlaps) {
         this.mergeOverlaps(layout);
      }

      // group and overlayer carry over between pieces; overlayer is the cluster index, built
      // lazily on first need.
      Glyph group = null;
      Iterator iterator = pieces.iterator();

      while (iterator.hasNext()) {
         TextPiece p = (TextPiece) iterator.next();
         // Pieces with empty text are skipped entirely and never reach rows.
         if (p.getText().length() == 0) {
            continue;
         }

         // Whitespace-only pieces skip the duplicate check; the query uses the piece's own box, so
         // a result larger than one means at least one other piece overlaps it.
         if (StringHelper.trim(p.getText(), new char[0]).length() > 0) {
            ArrayList neighbours = new ArrayList();
            layout.collectItems(Rectangle3.fromEdges(p.getBounds().getLeft(), p.getBounds().getTop(), p.getBounds().getRight(), p.getBounds().getBottom()).copy(), neighbours);
            if (neighbours.size() > 1) {
               for (TextPiece n : (Iterable<TextPiece>) neighbours) {
                  String s = StringHelper.trim(p.getText(), new char[0]);
                  String s2 = StringHelper.trim(n.getText(), new char[0]);
                  if (s.length() != 0 && s2.length() != 0 && p != n) {
                     // On one line, when p's trimmed text contains n's, resetLayout goes to
                     // whichever of the two has the lower run-id rank, and to p on a tie.
                     if (this.isSameLine(p, n) && StringHelper.indexOf(s, s2) != -1) {
                        if (IntFormatter.rank(p.getRun().getId()) > IntFormatter.rank(n.getRun().getId())) {
                           n.resetLayout();
                        } else {
                           p.resetLayout();
                        }
                     } else {
                        // Otherwise overlap is measured against p's text box: for a 50 by 10 box
                        // and a 12 by 3 intersection the ratios are 0.24 and 0.3, both above 0.2,
                        // so both pieces are set visible.
                        Rectangle3 inte = Rectangle3.intersection(n.getTextBounds().copy(), p.getTextBounds().copy()).copy();
                        if (inte.getWidth() > 0.0F && inte.getHeight() > 0.0F && inte.getWidth() / p.getTextBounds().getWidth() > 0.2F && inte.getHeight() / p.getTextBounds().getHeight() > 0.2F) {
                           p.setVisible(true);
                           n.setVisible(true);
                        }
                     }
                  }
               }
            }
         }

         // Mode 0 without the refined option adds each piece alone and drops it when blocked; with
         // refined it groups at threshold 0.55 and flushes once the last piece of the list is
         // reached.
         if (layoutMode == 0) {
            if (!Context.getSettings().getOptions().isRefined()) {
               ItemLayout[] overlayerRef = new ItemLayout[]{overlayer};
               boolean addPiece = !this.isBlockedByNeighbours(overlayerRef, p);
               overlayer = overlayerRef[0];
               if (addPiece) {
                  this.rows.add(p, true);
               }
            } else {
               Glyph[] groupRef = new Glyph[]{group};
               ItemLayout[] overlayerRef = new ItemLayout[]{overlayer};
               this.addToGroupWithThreshold(groupRef, p, overlayerRef, 0.55F);
               group = groupRef[0];
               overlayer = overlayerRef[0];
               if (pieces.indexOfItem(p) + 1 == pieces.size() && group != null) {
                  this.flushGroup(group);
               }
            }
         }

         // Mode 1 groups at threshold 0.48; its last open group is flushed after the loop.
         if (layoutMode == 1) {
            Glyph[] groupRef = new Glyph[]{group};
            ItemLayout[] overlayerRef = new ItemLayout[]{overlayer};
            this.addToGroup(groupRef, p, overlayerRef);
            group = groupRef[0];
            overlayer = overlayerRef[0];
         }

         // Whitespace pieces still pass through grouping above, so they can start or extend a
         // Glyph; afterwards the piece itself is removed from rows.
         if (StringHelper.isBlank(p.getText())) {
            this.rows.remove(p);
         }
      }

      if (layoutMode == 1 && group != null) {
         this.flushGroup(group);
      }
   }

   private void addToGroup(Glyph[] groups, TextPiece p, ItemLayout[] overlayer) {
      this.addToGroupWithThreshold(groups, p, overlayer, 0.48F);
   }

   /**
    * groups and overlayer are one-element arrays used as in-out slots. A blocked piece is not
    * dropped here: it closes the open group and starts a new one. A piece joins the group when the
    * gap ratio from TextLayoutHelper exceeds the threshold and the group starts further left than
    * the piece; otherwise the group is flushed and restarted.
    */
   private void addToGroupWithThreshold(Glyph[] groups, TextPiece p, ItemLayout[] overlayer, float threshold) {
      if (groups[0] == null) {
         groups[0] = new Glyph(p);
      } else {
         // the caller's index reference is restored after the check
         ItemLayout[] saved = new ItemLayout[]{overlayer[0]};
         boolean blocked = this.isBlockedByNeighbours(overlayer, p);
         // When the caller's slot held null, the index built inside the check is dropped here and
         // rebuilt on the next call.
         overlayer[0] = saved[0];
         if (blocked) {
            this.flushGroup(groups[0]);
            groups[0] = new Glyph(p);
         } else if (TextLayoutHelper.horizontalGapRatio(groups[0].getBounds().copy(), p.getBounds().copy()) > threshold && groups[0].getBounds().getLeft() < p.getBounds().getLeft()) {
            groups[0].add(p);
         } else {
            this.flushGroup(groups[0]);
            groups[0] = new Glyph(p);
         }
      }

   }

   /**
    * A group of more than one piece goes into rows as a Glyph; a single piece is added as itself,
    * so a one-piece group never reaches rows as a Glyph.
    */
   private void flushGroup(Glyph g) {
      if (g.getElementCount() > 1) {
         this.rows.add(g, true);
      } else {
         this.rows.add(g.getPiece(0), true);
      }

   }

   /**
    * Returns false outside mode 0 or for any piece whose colour is not UNKNOWN. Otherwise it
    * returns true when no cluster lies under the piece's visual bounds. It returns false at once
    * on a cluster whose order exceeds the piece's, or on a BoundsEntry. If neither happens, it
    * returns false when some covering cluster has a region and a fill other than a Handler with
    * UNKNOWN style, and true in all remaining cases.
    */
   private boolean isBlockedByNeighbours(ItemLayout[] overlayer, TextPiece p) {
      if (Context.getSettings().getOptions().getMode() != 0) {
         return false;
      } else if (!Color2.same(p.getColor(), Color2.UNKNOWN)) {
         return false;
      } else {
         if (overlayer[0] == null) {
            overlayer[0] = new ItemLayout();
            List<ItemLayout.Entry> entries = new List<>();
            Iterator iterator = this.clusters.iterator();

            while (iterator.hasNext()) {
               LayoutHelper.LayoutItem item = (LayoutHelper.LayoutItem) iterator.next();
               // Each scan rectangle is a separate entry, so an irregular region is indexed strip
               // by strip and one cluster can come back several times.
               for (Rectangle3 r : item.getRegion().getScans(new Matrix2())) {
                  entries.addItem(new ItemLayout.Entry(r.copy(), item));
               }
            }

            overlayer[0].layout(entries);
         }

         ArrayList items = new ArrayList();
         overlayer[0].collectItems(p.getVisualBounds().copy(), items);
         if (items.size() == 0) {
            return true;
         } else {
            boolean res = true;
            Iterator iterator = items.iterator();

            while (iterator.hasNext()) {
               Object obj = iterator.next();
               LayoutHelper.LayoutItem item = ElementCaster.cast(obj, LayoutHelper.LayoutItem.class);
               if (item != null) {
                  if (p.getOrder() < item.getOrder()) {
                     return false;
                  }

                  if (item.getRegion() != null && (item.getPath().getFill() == null || !ElementCaster.isInstanceOf(item.getPath().getFill(), Handler.class) || !Color2.same(((Handler) item.getPath().getFill()).getStyle(), Color2.UNKNOWN))) {
                     res = false;
                  }
               } else if (obj instanceof BoundsEntry) {
                  return false;
               }
            }

            return res;
         }
      }
   }

   /**
    * Skipped in mode 1. The first loop handles marks taller than 5 that span a run of differently
    * coloured text. That run must have a piece aligned within 1 unit to the mark's left edge and
    * one aligned to its right edge. Each piece sitting inside such a mark takes the mark's style
    * as its kind, and the mark's element is marked covered. The second loop marks covered any mark
    * whose widened box holds a piece of matching height and colour.
    */
   private void mergeOverlaps(ItemLayout layout) {
      if (Context.getSettings().getOptions().getMode() == 1) {
         return;
      }

      Iterator iterator = this.layout().iterator();

      while (iterator.hasNext()) {
         Mark l = (Mark) iterator.next();
         // Marks 5 units tall or less are left to mergeSmallBlocks.
         if (l.getBounds().getHeight() <= 5.0F) {
            continue;
         }

         ArrayList neighbours = new ArrayList();
         layout.collectItems(l.getBounds(), neighbours);
         // Sorting by X lets the forward loop meet the leftmost candidates first and the backward
         // loop the rightmost.
         neighbours.sort(new LeftComparator());
         if (neighbours.size() == 0) {
            continue;
         }

         boolean matchesLeft = false;
         for (TextPiece n : (Iterable<TextPiece>) neighbours) {
            Rectangle3 inte = Rectangle3.intersection(n.getBounds(), l.getBounds());
            // Example: mark x 10 to 110, height 20; piece x 10.5 to 40, height 18, fully inside.
            // Width ratio 1.0, height ratios 0.9 and 1.0, left edges 0.5 apart, so the piece
            // matches.
            if (!Color2.same(l.getStyle(), n.getColor()) && inte.getWidth() / n.getBounds().getWidth() >= 0.95F && inte.getHeight() / l.getBounds().getHeight() >= 0.75F && inte.getHeight() / n.getBounds().getHeight() >= 0.75F && l.getStyle() != Color2.UNKNOWN && Math.abs(n.getBounds().getLeft() - l.getBounds().getLeft()) <= 1.0F) {
               matchesLeft = true;
               break;
            }
         }

         if (matchesLeft) {
            boolean matchesRight = false;

            for (int i = neighbours.size() - 1; i >= 0; --i) {
               TextPiece n = (TextPiece) neighbours.get_Item(i);
               Rectangle3 inte = Rectangle3.intersection(n.getBounds(), l.getBounds());
               // Mirrors the left test, but checks the right edges and scans from the rightmost
               // piece.
               if (l.getStyle() != n.getColor() && inte.getWidth() / n.getBounds().getWidth() >= 0.95F && inte.getHeight() / l.getBounds().getHeight() >= 0.75F && inte.getHeight() / n.getBounds().getHeight() >= 0.75F && l.getStyle() != Color2.UNKNOWN && Math.abs(n.getBounds().getRight() - l.getBounds().getRight()) <= 1.0F) {
                  matchesRight = true;
                  break;
               }
            }

            if (!matchesRight) {
               continue;
            }

            // Every neighbour meeting the width and height overlap tests is recoloured, not only
            // the two edge-aligned ones, and markCovered can run once per such piece.
            for (TextPiece n : (Iterable<TextPiece>) neighbours) {
               Rectangle3 inte = Rectangle3.intersection(n.getBounds(), l.getBounds());
               if (l.getStyle() != n.getColor() && inte.getWidth() / n.getBounds().getWidth() >= 0.95F && inte.getHeight() / l.getBounds().getHeight() >= 0.75F && inte.getHeight() / n.getBounds().getHeight() >= 0.75F) {
                  if (!Color2.same(l.getStyle(), Color2.UNKNOWN)) {
                     n.setKind(l.getStyle());
                  }

                  l.getElement().markCovered();
               }
            }
         }
      }

      iterator = this.layout().iterator();

      while (iterator.hasNext()) {
         Mark l = (Mark) iterator.next();
         // Only marks whose element has children and that are taller than 5 are checked.
         if (l.getElement().getChildCount() != 0 && !(l.getBounds().getHeight() <= 5.0F)) {
            // Widening by 2 on each side lets pieces that sit flush against the mark's edges
            // intersect it.
            Rectangle3 widened = new Rectangle3(l.getBounds().getX() - 2.0F, l.getBounds().getY(), l.getBounds().getWidth() + 4.0F, l.getBounds().getHeight());
            ArrayList candidates = new ArrayList();
            layout.collectItems(widened, candidates);
            boolean foundMark = false;

            for (TextPiece t : (Iterable<TextPiece>) candidates) {
               Rectangle3 inte = Rectangle3.intersection(t.getBounds(), widened);
               // A piece counts when it shares at least 75% of both heights and the mark's style
               // is UNKNOWN or equals the piece's secondary colour.
               if (inte.getHeight() / l.getBounds().getHeight() >= 0.75F && inte.getHeight() / t.getBounds().getHeight() >= 0.75F && (Color2.same(l.getStyle(), Color2.UNKNOWN) || t.getSecondaryColor() != null && Color2.same(t.getSecondaryColor(), l.getStyle()))) {
                  foundMark = true;
                  break;
               }
            }

            if (foundMark) {
               l.getElement().markCovered();
            }
         }
      }
   }

   /**
    * Handles marks 5 units tall or less. Same-coloured pieces that the mark crosses over at least
    * 86% of their width are gathered. If the mark's extent fits theirs, each piece gets an
    * underline or strikeout flag and a rebuilt run carrying the new font.
    */
   private void mergeSmallBlocks(ItemLayout layout) {
      Iterator iterator = this.layout().iterator();

      while (iterator.hasNext()) {
         Mark l = (Mark) iterator.next();
         if (l.getBounds().getHeight() > 5.0F) {
            continue;
         }

         ArrayList candidates = new ArrayList();
         layout.collectItems(l.getBounds().copy(), candidates);
         if (candidates.size() == 0) {
            continue;
         }

         float right = 0.0F;
         float left = 0.0F;
         float width = 0.0F;
         ArrayList neighbours = new ArrayList();
         int count = 0;

         for (TextPiece t : (Iterable<TextPiece>) candidates) {
            if (Rectangle3.intersection((Context.getSettings().getOptions().getMode() == 1 ? this.getAdjustedBounds(t) : t.getBounds().copy()).copy(), l.getBounds().copy()).getWidth() / t.getBounds().getWidth() >= 0.86 && Color2.same(t.getColor(), l.getStyle())) {
               neighbours.addItem(t);
               // left comes from the first match and then the minimum, while right starts at 0 and
               // takes the maximum; width sums the matched piece widths.
               left = count++ == 0 ? t.getBounds().getLeft() : FloatMath.min(left, t.getBounds().getLeft());
               right = FloatMath.max(right, t.getBounds().getRight());
               width += t.getBounds().getWidth();
            }
         }

         if (count == 0) {
            continue;
         }

         // Example outside mode 1: pieces spanning 100 to 200 and a mark 110 wide give ratio
         // 110/100 = 1.1, within 1.2. In mode 1 with mean width 40, the mark's left must lie in
         // 60..103 and its right in 197..240.
         float meanWidth = width / count;
         float span = right - left;
         float ratio = FloatMath.max(span, l.getBounds().getWidth()) / FloatMath.min(span, l.getBounds().getWidth());
         if (Context.getSettings().getOptions().getMode() == 1 && l.getBounds().getLeft() >= left - meanWidth && l.getBounds().getLeft() <= left + 3.0F && l.getBounds().getRight() <= right + meanWidth && l.getBounds().getRight() >= right - 3.0F || Context.getSettings().getOptions().getMode() != 1 && ratio <= 1.2F) {
            boolean foundMark = true;

            // The bottom test uses the lowest 3 units of the piece box and the top test the
            // highest 2. A mark in the bottom strip means underline (flag 4). A mark in neither
            // strip means strikeout (flag 8). A mark only in the top strip sets no flag. foundMark
            // ends up as the outcome for the last neighbour.
            for (TextPiece t : (Iterable<TextPiece>) neighbours) {
               Rectangle3 b = Context.getSettings().getOptions().getMode() == 1 ? this.getAdjustedBounds(t) : t.getBounds().copy();
               boolean touchesBottom = !Rectangle3.intersection(Rectangle3.fromEdges(b.getLeft(), b.getBottom() - 3.0F, b.getRight(), b.getBottom()).copy().copy(), l.getBounds().copy()).isEmpty();
               boolean touchesTop = !Rectangle3.intersection(Rectangle3.fromEdges(b.getLeft(), b.getTop(), b.getRight(), b.getTop() + 2.0F).copy().copy(), l.getBounds().copy()).isEmpty();
               short uf = (short) t.getFont().getStyle();
               if (t.getFont() != null) {
                  if (touchesBottom) {
                     uf = (short) (uf | 4);
                     foundMark = true;
                     t.getUnderlineMarks().add(l);
                  } else if (!touchesTop) {
                     uf = (short) (uf | 8);
                     foundMark = true;
                     t.getStrikeoutMarks().add(l);
                  } else {
                     foundMark = false;
                  }

                  // Whenever font attribute bit 8 is set, flag bit 8 is cleared and 0x10 set,
                  // whichever branch ran: underline 4 becomes 0x14, strikeout 8 becomes 0x10.
                  if ((t.getFont().getAttributes() & 8) != 0) {
                     uf = (short) ((short) (uf & ~8) | 0x10);
                  }

                  // The run is rebuilt around a new font with the flags, and its id and tag are
                  // carried over, so the later rank comparison on run ids sees the same values.
                  Font2 f = new Font2(t.getFont().getFamily(), t.getFont().getStyle(), t.getFont().getSize());
                  f.setFlags(uf);
                  TextRun oldRun = t.getRun();
                  TextRun newRun = new TextRun(f, oldRun.getPosition(), oldRun.getScale(), oldRun.getPaint().copy(), oldRun.getText(), oldRun.getMetrics().duplicate(), oldRun.getRenderMode());
                  newRun.setId(oldRun.getId());
                  newRun.setTag(oldRun.getTag());
                  t.setRun(newRun);
                  t.setMark(l);
               }
            }

            if (foundMark) {
               l.getElement().markCovered();
            }
         }
      }
   }

   /**
    * Returns the live mark list; emitShow adds Marks straight into it.
    */
   public List<Mark> layout() {
      return this.lines;
   }

   public void setElements(List<Mark> value) {
      this.lines = value;
   }

   /**
    * Returns the live cluster list, which the collector also appends to directly.
    */
   public List<LayoutHelper.LayoutItem> computeMargin() {
      return this.clusters;
   }

   /**
    * A root that is not a PointNode is wrapped in a new 1000-wide page of maxHeight holding its
    * children. The returned collector exposes the builder's marks and clusters, which fit the
    * six-argument constructor, and the writer's output tree. With nested mode and normalize set,
    * the writer's root children are then regrouped by the clusters.
    */
   public static TextLineBuilder.LayoutCollector2 buildLayout(Container2 root, float maxHeight, BitPackedPixelWriter pwriter, boolean normalize) {
      TextLineBuilder.LayoutCollector2 col = new TextLineBuilder.LayoutCollector2();
      if (!(root instanceof PointNode)) {
         PointNode page = new PointNode(1000.0F, maxHeight);
         page.appendChildrenOf(root);
         root = page;
      }

      root.accept(col);
      if (Context.getSettings().getOptions().isNestedMode() && normalize) {
         LayoutHelper.reparentChildren(col.getWriter().getRoot(), col.getBuilder().computeMargin());
      }

      return col;
   }

   /**
    * Descends one level when the first child is a Group2. Each PixelImage child becomes a
    * PictureElement, and images whose colour info reports a flip are redrawn upright first.
    */
   public static TextLineBuilder fromPage(PointNode page) {
      TextLineBuilder c = new TextLineBuilder();
      Container2 root = page;
      if (root.getChildCount() > 0 && ElementCaster.isInstanceOf(root.getChild(0), Group2.class)) {
         root = ElementCaster.cast(root.getChild(0), Container2.class);
      }

      for (int i = 0; i < root.getChildCount(); ++i) {
         PixelImage t = ElementCaster.cast(root.getChild(i), PixelImage.class);
         if (t != null) {
            if (t.getColorInfo().isFlipped()) {
               t = normalizeScale(t);
            }

            c.addElement(new PictureElement(t));
         }
      }

      return c;
   }

   /**
    * Maps image type codes to encoders; any code not listed falls back to PNG.
    */
   private static ImageFormat toImageFormat(int type) {
      switch (type) {
      case 1:
         return ImageFormat.getEmf();
      case 2:
         return ImageFormat.getWmf();
      case 4:
         return ImageFormat.getJpeg();
      case 5:
         return ImageFormat.getPng();
      case 6:
         return ImageFormat.getBmp();
      case 7:
         return ImageFormat.getGif();
      case 8:
         return ImageFormat.getTiff();
      default:
         return ImageFormat.getPng();
      }
   }

   /**
    * A negative width or height chooses a rotateFlip code; when neither is negative, the same
    * image is returned. Otherwise the data is decoded, flipped, and re-encoded in its own type's
    * format. The result uses the absolute sizes, and both streams are disposed in finally blocks
    * even if saving fails.
    */
   private static PixelImage normalizeScale(PixelImage p) {
      boolean flipX = p.getPixelFormat().getWidth() < 0.0F;
      boolean flipY = p.getPixelFormat().getHeight() < 0.0F;
      int flip = 0;
      if (flipX && flipY) {
         flip = 2;
      } else if (flipY) {
         flip = 6;
      } else if (flipX) {
         flip = 4;
      }

      if (flip == 0) {
         return p;
      } else {
         RasterImage2 src = RasterImage2.openStream(new MemoryStream2(p.getData()));

         PixelImage result;
         try {
            src.rotateFlip(flip);
            MemoryStream2 stream = new MemoryStream2();

            try {
               src.save(stream, toImageFormat(p.getType()));
               result = new PixelImage(p.getRenderSettings().copy(), new Size2(FloatMath.abs(p.getPixelFormat().getWidth()), FloatMath.abs(p.getPixelFormat().getHeight())), stream.toArray());
            } finally {
               if (stream != null) {
                  stream.dispose();
               }

            }
         } finally {
            if (src != null) {
               src.dispose();
            }

         }

         return result;
      }
   }

   /**
    * Flattens every row of the source, Glyph or single piece, into separate elements of this
    * container.
    */
   public void addLinesFrom(TextLineBuilder source) {
      for (int i = 0; i < source.getRowCount(); ++i) {
         for (int j = 0; j < source.getRow(i).getItemCount(); ++j) {
            this.addElement(source.getRow(i).getPiece(j));
         }
      }

   }

   @Override
   public float getMeanValue() {
      throw new NotImplementedException();
   }

   /**
    * Rejects runs whose measured width equals zero under FloatComparer, empty text, and text that
    * is exactly one tab.
    */
   private static boolean isVisibleText(TextRun t) {
      return !FloatComparer.isEqual(t.getMetrics().getWidth(), 0.0F) && !"".equals(t.getText()) && !"\t".equals(t.getText());
   }

   /**
    * Orders pieces by X ascending; any pair where either object is not a TextPiece compares equal.
    */
   private static class LeftComparator implements Comparator {
      @Override
      public int compare(Object o1, Object o2) {
         TextPiece c1 = ElementCaster.cast(o1, TextPiece.class);
         TextPiece c2 = ElementCaster.cast(o2, TextPiece.class);
         if (c1 != null && c2 != null) {
            return c1.getBounds().getX() < c2.getBounds().getX() ? -1 : (c1.getBounds().getX() > c2.getBounds().getX() ? 1 : 0);
         } else {
            return 0;
         }
      }
   }

   /**
    * Visits a page tree and fills a TextLineBuilder with marks, clusters and picture elements,
    * while writing shapes to a LayoutWriter. transforms holds the current matrix and states the
    * current clip region. visitGroup pushes each only when the group has a transform or clip path,
    * and leaveGroup pops them under the same tests, so the stacks stay balanced. Only direct
    * children of the page root are attached to the output group tree.
    */
   public static class LayoutCollector2 extends ShapeVisitor {
      private TextLineBuilder builder = new TextLineBuilder();
      private LayoutWriter writer = new LayoutWriter();
      private Stack<Group2> groups = new Stack<>();
      private float pageY = 0.0F;
      /**
       * Shared sequence for picture elements and written shapes; each use pre-increments it, so
       * numbering starts at 1.
       */
      private int counter = 0;
      private Stack<AffineTransform2> matrices = new Stack<>();
      private Stack<Matrix2> transforms = new Stack<>();
      private Stack<Region2> states = new Stack<>();
      private BoundsVisitor mapper = new BoundsVisitor();

      @Override
      public void beginPage(PointNode page) {
         Group2 root = new Group2();
         this.pageY = page.getY();
         root.setTransform(new AffineTransform2(1.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F));
         this.groups.push(root);
         this.transforms.push(new Matrix2(1.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F));
         Region2 reg = new Region2(new Rectangle3(new PointF2(0.0F, 0.0F), new Size2(page.getIntX(), page.getIntY())));
         this.states.push(reg);
      }

      @Override
      public void endPage(PointNode page) {
         this.writer.write(this.groups.pop());
         this.states.pop();
         this.transforms.pop();
      }

      /**
       * Uses the matrix on top of the stack, which in visitGroup is still the parent's, because
       * the clip is built before the group's own matrix is pushed.
       */
      private Region2 buildClipRegion(GroupNode clip) {
         BaseRenderer c = new BaseRenderer();
         clip.accept(c);
         Region2 re = new Region2(c.getCanvas());
         re.applyTransform(this.transforms.peek());
         return re;
      }

      @Override
      public void visitGroup(Group2 next) {
         if (next.getClipPath() != null) {
            Region2 clip = this.states.peek().copy();
            clip.intersectRegion(this.buildClipRegion(next.getClipPath()));
            this.states.push(clip);
         }

         if (next.getTransform() != null) {
            Matrix2 ctm = this.transforms.peek().copy();
            ctm.multiply(MatrixConverter.convert(next.getTransform()));
            this.transforms.push(ctm);
         }

         // With only the page root on the stack, this is a top-level group and is attached to the
         // output tree.
         if (this.groups.size() == 1) {
            this.groups.peek().addChild(next);
         }

         this.groups.push(next);
         this.matrices.push(next.getTransform() != null ? next.getTransform() : new AffineTransform2());
      }

      @Override
      public void visitImage(PixelImage image) {
         if (!Context.getSettings().getOptions().isSkipped()) {
            Group2 g = new Group2();
            g.addChild(image);
            BaseRenderer renderer = new BaseRenderer();
            GroupNode shape = new GroupNode();
            PathNode path = new PathNode();
            path.setRectangle(this.mapper.computeBounds((LayoutNode) g).copy());
            shape.addChild(path);
            shape.accept(renderer);
            Region2 clip = new Region2(renderer.getCanvas());
            clip.applyTransform(this.transforms.peek().copy());
            clip.intersectRegion(this.states.peek());
            int[] id = new int[]{0};
            this.builder.clusters.addItem(new LayoutHelper.LayoutItem(IntFormatter.tryGetValue(image.getId(), id) ? id[0] : 0, clip, shape));
         }
      }

      @Override
      public boolean shouldVisit(ShapeList shapes) {
         for (int i = 0; i < shapes.size(); ++i) {
            PixelImage p = ElementCaster.cast(shapes.get(i), PixelImage.class);
            if (p != null) {
               this.builder.addElement(new PictureElement(p, ++this.counter));
            }
         }

         return true;
      }

      /**
       * A group with at most one child yields an empty list; otherwise only PathNode children are
       * returned.
       */
      private List<PathNode> splitPaths(GroupNode b) {
         if (b.getChildCount() <= 1) {
            return new List<>();
         } else {
            List<PathNode> paths = new List<>();

            for (int i = 0; i < b.getChildCount(); ++i) {
               PathNode p = b.getChild(i) instanceof PathNode ? (PathNode) b.getChild(i) : null;
               if (p != null) {
                  paths.add(p);
               }
            }

            return paths;
         }
      }

      @Override
      public void visitPath(GroupNode b) {
         List<PathNode> paths = this.splitPaths(b);
         if (paths.size() <= 1) {
            this.emitShow(b);
         } else {
            Iterator iterator = paths.iterator();

            while (iterator.hasNext()) {
               PathNode pn = (PathNode) iterator.next();
               GroupNode g = new GroupNode();
               g.setFill(b.getFill());
               g.setId(b.getId());
               g.setTransform(b.getTransform());
               g.addChild(pn);
               this.emitShow(g);
            }

         }
      }

      /**
       * Draws the shape, moves it through the current matrix times its own transform, and clips it
       * by the current state and its own clip path. bounds is taken before clipping. Fills that
       * are a Handler or Pattern2 without a mask image become clusters.
       */
      private void emitShow(GroupNode b) {
         BaseRenderer renderer = new BaseRenderer();
         b.accept(renderer);
         Region2 clip = new Region2(renderer.getCanvas());
         Matrix2 ctm = this.transforms.peek().copy();
         if (b.getTransform() != null) {
            ctm.multiply(MatrixConverter.convert(b.getTransform()));
         }

         clip.applyTransform(ctm);
         Region2 globalClip = this.states.peek().copy();
         if (b.getClipPath() != null) {
            globalClip.intersectRegion(this.buildClipRegion(b.getClipPath()));
         }

         clip.intersectRegion(globalClip);
         Rectangle3 bounds = renderer.getCanvas().getBounds(ctm).copy();
         if (!Context.getSettings().getOptions().isSkipped() && b.getFill() != null && (b.getFill() instanceof Handler || b.getFill() instanceof Pattern2) && !LayoutHelper.hasMaskImage(b.getFill())) {
            int[] id = new int[]{0};
            this.builder.clusters.addItem(new LayoutHelper.LayoutItem(IntFormatter.tryGetValue(b.getId(), id) ? id[0] : 0, clip, b));
         }

         // A Handler stroke's style wins over a Handler fill's; otherwise the colour stays
         // DEFAULT.
         Color2 color = Color2.DEFAULT;
         if (b.getStroke() != null && b.getStroke().getValue() instanceof Handler) {
            color = ((Handler) b.getStroke().getValue()).getStyle();
         } else if (b.getFill() != null && b.getFill() instanceof Handler) {
            color = ((Handler) b.getFill()).getStyle();
         }

         // Only rectangular clipped regions become Marks; height is raised to at least 1, so a
         // 0.3-high rule is stored 1 high and can still intersect text.
         if (clip.isRectangle(new Matrix2())) {
            bounds.setHeight(Math.max(bounds.getHeight(), 1.0F));
            this.builder.layout().addItem(new Mark(b, bounds.copy(), color));
         }

         if (this.groups.size() == 1) {
            this.groups.peek().addChild((LayoutNode) b);
         }

         this.getWriter().write(b, ++this.counter);
      }

      @Override
      public void leaveGroup(Group2 b) {
         if (b.getTransform() != null) {
            this.transforms.pop();
         }

         if (b.getClipPath() != null) {
            this.states.pop();
         }

         this.groups.pop();
         if (this.matrices.size() > 0) {
            this.matrices.pop();
         }

      }

      public TextLineBuilder getBuilder() {
         return this.builder;
      }

      public LayoutWriter getWriter() {
         return this.writer;
      }
   }

   /**
    * Stores an index with a box normalized to non-negative size: x 10 with width -4 becomes x 6
    * with width 4, and height is handled the same way.
    */
   public static class BoundsEntry {
      private int index;
      private Rectangle3 bounds = new Rectangle3();

      public BoundsEntry(int index, Rectangle3 bounds) {
         this.index = index;
         if (bounds.getWidth() < 0.0F) {
            bounds = new Rectangle3(bounds.getLeft() + bounds.getWidth(), bounds.getTop(), -bounds.getWidth(), bounds.getHeight());
         }

         if (bounds.getHeight() < 0.0F) {
            bounds = new Rectangle3(bounds.getLeft(), bounds.getTop() + bounds.getHeight(), bounds.getWidth(), -bounds.getHeight());
         }

         bounds.copyTo(this.bounds);
      }

      public int getIndex() {
         return this.index;
      }

      public Rectangle3 getBounds() {
         return this.bounds;
      }
   }

   /**
    * A path shape recorded with its unclipped bounds and stroke or fill colour; the merge passes
    * compare pieces against it and call markCovered on its element.
    */
   public static class Mark {
      private GroupNode element;
      private Rectangle3 bounds = new Rectangle3();
      private Color2 style;

      public Color2 getStyle() {
         return this.style;
      }

      public Mark(GroupNode shape, Rectangle3 bounds, Color2 style) {
         this.element = shape;
         bounds.copyTo(this.bounds);
         this.style = style;
      }

      public GroupNode getElement() {
         return this.element;
      }

      public Rectangle3 getBounds() {
         return this.bounds;
      }
   }
}
