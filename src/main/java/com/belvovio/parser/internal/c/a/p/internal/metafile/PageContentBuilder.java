/*
 * Turns the drawing calls a MetafileRenderer makes on this Canvas into a tree of render nodes. The
 * static build methods create a renderer for the header's format and construct the builder with a
 * frame-to-size transform. The renderer then replays the records into the builder, and build
 * returns the root list. Each shape call reads pen, brush, fill rule and transform from the
 * renderer's current RenderState at the moment of the call and appends a node to currentNode.
 * Between beginGrouping and a group-finishing call, line and curve calls instead collect into a
 * pending PathFigure that is flushed into a shared group node, while pushNode, popNode and
 * closeNode move currentNode through nested and sibling lists.
 */
package com.belvovio.parser.internal.c.a.p.internal.metafile;

import com.belvovio.parser.internal.imaging4.TableReader;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Brush3;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Color2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Pen2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.ValueWrapper;
import com.belvovio.parser.internal.foundation.rendering.AnnotationNode;
import com.belvovio.parser.internal.foundation.rendering.ApsNode;
import com.belvovio.parser.internal.foundation.rendering.ChildCollector;
import com.belvovio.parser.internal.foundation.rendering.Glyphs;
import com.belvovio.parser.internal.foundation.rendering.ImageSource;
import com.belvovio.parser.internal.foundation.rendering.PathFigure;
import com.belvovio.parser.internal.foundation.rendering.RenderNodeList;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Arrays2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Stack;

/// <summary>
/// Organizes metafile rendering result into tree of render nodes.
/// </summary>
public class PageContentBuilder extends Canvas {
  /**
   * Last point a text call asked for, before any substitution; the next text call compares against
   * it to decide whether to continue from the renderer's current position.
   */
  private PointF2 position = PointF2.PointHelper.copy();
  /**
   * Renderer replaying the metafile; its getState() supplies the pen, brush, fill mode, transform,
   * clip and font read by the drawing calls.
   */
  private MetafileRenderer pageState;

  /**
   * Group node being assembled after beginGrouping; set to null once it is attached to the tree.
   */
  private AnnotationNode group;
  private boolean grouping;
  /**
   * Figure collecting segments while grouping; null when nothing is pending, created by ensurePath
   * and handed to group by flushPendingPath.
   */
  private PathFigure pendingPath;
  /**
   * Root returned by build; currentNode receives new nodes and nodeStack holds the lists saved by
   * pushNode for popNode.
   */
  private RenderNodeList rootNode;
  private RenderNodeList currentNode;
  private Stack<RenderNodeList> nodeStack = new Stack<RenderNodeList>();
  
  /// <summary>
  /// Renders given metafile data into specified size.
  /// </summary>
  public static RenderNodeList build(byte[] metafile, SizeF2 size, RenderCallback callback) {
    // The byte array is parsed into a header, and the header overload does the rest.
    return build(new MetafileHeader(metafile), size.copy(), callback);
  }
  
  /// <summary>
  /// Renders given metafile header into specified size.
  /// </summary>
  public static RenderNodeList build(MetafileHeader header, SizeF2 size, RenderCallback callback) {
    // The canvas needs the renderer as its pageState before render drives the callbacks, and the
    // tree is complete only after render returns.
    MetafileRenderer renderer = MetafileRenderer.create(header.getFormat());
    PageContentBuilder canvas = new PageContentBuilder(header, renderer, size.copy());
    renderer.render(header, canvas, callback);
    return canvas.getRootNode();
  }

  private PageContentBuilder(MetafileHeader header, MetafileRenderer pageState, SizeF2 size) {
    this.pageState = pageState;
    rootNode = new RenderNodeList();

    // Drawing goes into this child list, so the frame-to-size transform set below applies to
    // everything placed beneath it.
    RenderNodeList pageContentNode = new RenderNodeList();
    rootNode.addChild((ApsNode) pageContentNode);
    currentNode = pageContentNode;
    
    RectangleF2 frame = header.getFrame().copy();
    // Scale maps the header frame onto the requested size: a 200x100 frame rendered at 100x50
    // gives 0.5 on both axes, and the two axes are scaled independently.
    float scalew = size.getWidth() / frame.getWidth();
    float scaleh = size.getHeight() / frame.getHeight();
    currentNode.setTransform(new Matrix2(scalew, 0, 0, scaleh, 0, 0));
    currentNode.getTransform().translate(-frame.getLeft(), -frame.getTop(), 0);
  }
  
  @Override
  void initPage() {
    // Page size comes from the header, and both the renderer and its state receive their own
    // copies.
    SizeF2 size = pageState.getHeader().getSize().copy();
    pageState.setPageSize(size.copy());
    pageState.getState().setPageSize(size.copy());
  }

  @Override
  void drawTextAt(PointF2 pt, String text) {
    drawText(pt.copy(), text);
  }

  @Override
  void drawTextEmbedded(PointF2 pt, String text) {
    drawText(pt.copy(), text);
  }

  private void drawText(PointF2 pt, String text) {
    // Bit 0 of the text alignment means the current position is updated after drawing.
    boolean updatePos = (pageState.getState().getTextAlign() & 0x1) != 0x00;
    PointF2 requested = pt.copy();
    // Example: the first call at (10,20) with width 30 leaves the current position at (40,20); a
    // second call again at (10,20) matches position and is drawn at (40,20).
    if (updatePos && PointF2.isEqual(pt, position)) {
      pageState.getCurrentPosition().copyTo(pt);
    }
    // The requested point, not the substituted one, is remembered, so repeated calls with the same
    // point keep advancing along the line.
    requested.copyTo(position);
    
    RenderState state = pageState.getState();
    SizeF2 textSize = state.measureText(text).copy();
    // Glyphs are always created black; font name, style and spacing come from the current state.
    Glyphs glyphs = new Glyphs(state.getFontName(), state.getFontStyle(), Color2.Black, pt.copy(), text, textSize.copy(), state.getTextSpacing()); 
    PointF2[] coords = Arrays2.newArray(PointF2.class, 1);
    pt.copyTo(coords[0]);
    // layoutText receives the coords array, and its first element then becomes the origin, so any
    // adjustment the layout makes to that point carries over.
    glyphs.setLayout(state.layoutText(coords, textSize.copy(), glyphs.getFont()));
    glyphs.setOrigin(coords[0].copy());
    // The background rectangle is added before the glyphs, so it precedes them in child order.
    drawTextRun(glyphs);
    currentNode.addChild(glyphs);
    
    if (updatePos) {
      // Only x advances, by the measured width; y is kept.
      pageState.setCurrentPosition(new PointF2(pt.getX() + textSize.getWidth(), pt.getY()));
    }
  }

  @Override
  void addPointColor(PointF2 pt, Color2 color) {
    // NOTE: Makes a 1 pixel line.
    AnnotationNode state = AnnotationNode.createLine(pt.copy(),
        pt.copy());
    state.setPen(new Pen2(color));
    addNode(state, false, false);
  }

  @Override
  void addPoint(PointF2 pt) {
    // While grouping, the segment from the current position to pt joins the pending figure instead
    // of becoming its own node; the current position is not moved here.
    if (grouping) {
      ensurePath();
      PointF2[] coords = Arrays2.newArray(PointF2.class, 2);
      pageState.getCurrentPosition().copyTo(coords[0]);
      pt.copyTo(coords[1]);
      pendingPath.addLines(coords);
    } else {
      // Outside a group the line gets the pen only.
      addNode(AnnotationNode.createLine(pageState.getCurrentPosition().copy(), pt.copy()), true, false);
    }
  }

  @Override
  void fillRectangle(RectangleF2 rect) {
    // Both pen and brush are taken from the state.
    addNode(AnnotationNode.createRectangle(rect.copy()), true, true);
  }

  public void fillRectPath(RectangleF2 rectangleF2) {
    // Pen only, no brush.
    addNode(AnnotationNode.createRectangle(rectangleF2.copy()),
        true, false);
  }

  @Override
  void strokeRectangle(RectangleF2 rect) {
    // Brush only, no pen.
    addNode(AnnotationNode.createRectangle(rect.copy()),
        false, true);
  }

  @Override
  void clipRectangle(RectangleF2 rect) {
    // With the clip flag, a state brush is swapped for the background colour; with no brush
    // nothing is added, since no pen is requested either.
    addNode(AnnotationNode.createRectangle(rect.copy()),
        false, true, true);
  }

  @Override
  void addBitmapPaths(Bitmap2 bitmap, Pen2 pen, Brush3 brush) {
    // All bitmap rectangles become figures of one node, styled with the pen and brush passed in
    // rather than those of the state.
    AnnotationNode state = new AnnotationNode();
    for (int i = 0; i < bitmap.getRectangles().size(); i++) {
      RectangleF2 rect = (RectangleF2) bitmap.getRectangles().get_Item(i);
      state.addChild((ApsNode) PathFigure.fromRectangle(rect.copy()));
    }
    addNode(state, pen, brush);
  }

  @Override
  void drawPolyline(PointF2[] pts) {
    if (pts.length > 0) {
      if (grouping) {
        ensurePath();
        // The figure stays open and pending, so later segments join the same figure.
        pendingPath.addLines(pts);
      } else {
        addNode(PathBuilder.createPolygon(pts, false), true, false);
      }
    }
  }

  @Override
  void fillPolygon(PointF2[] pts) {
    if (pts.length > 0) {
      if (grouping) {
        ensurePath();
        // Points are treated as Bezier control points here, and outside a group only the pen is
        // used.
        pendingPath.addBeziers(pts);
      } else {
        addNode(PathBuilder.createBeziers(pts), true, false);
      }
    }
  }

  @Override
  void drawPathSet(PointF2[][] pts) {
    if (pts.length >= 0) {
      if (grouping) {
        // Each point set becomes its own open figure and is flushed at once.
        for (PointF2[] pointsSet : pts) {
          ensurePath();
          pendingPath.addLines(pointsSet);
          flushPendingPath(false);
        }
      } else {
        addNode(PathBuilder.createPolyPolygon(pts, false), true,
            false);
      }
    }
  }

  @Override
  void fillAndStrokePolygon(PointF2[] pts) {
    if (pts.length > 0) {
      if (grouping) {
        ensurePath();
        pendingPath.addLines(pts);
        // In a group the figure is closed and flushed immediately; outside one it gets both pen
        // and brush.
        flushPendingPath(true);
      } else {
        addNode(PathBuilder.createPolygon(pts, true),
            true, true);
      }
    }
  }

  public void strokePolygon(PointF2[] points) {
    if (points.length > 0) {
      // Brush only.
      addNode(PathBuilder.createPolygon(points, true),
          false, true);
    }
  }

  public void fillPolygonOnly(PointF2[] pts) {
    if (pts.length > 0) {
      // Pen only.
      addNode(PathBuilder.createPolygon(pts, true), true,
          false);
    }
  }

  @Override
  void fillPathSet(PointF2[][] pts) {
    if (pts.length > 0) {
      if (grouping) {
        for (PointF2[] pointSet : pts) {
          ensurePath();
          pendingPath.addLines(pointSet);
          // Each point set becomes its own closed figure.
          flushPendingPath(true);
        }
      } else {
        addNode(PathBuilder.createPolyPolygon(pts, true), true,
            true);
      }
    }
  }

  @Override
  void drawArc(RectangleF2 rect, PointF2 startPoint, PointF2 endPoint) {
    // Arc between two points, drawn with the pen only.
    addNode(PathBuilder.createArc(rect.copy(), startPoint.copy(),
        endPoint.copy()), true, false);
  }

  public void drawArcAngles(RectangleF2 rect, float startAngle,
                            float sweepAngle) {
    addNode(PathBuilder.createArc(rect.copy(), startAngle,
        sweepAngle), true, false);
  }

  @Override
  void fillEllipse(RectangleF2 rect) {
    addNode(PathBuilder.createEllipse(rect.copy()), true,
        true);
  }

  public void drawEllipse(RectangleF2 rect) {
    addNode(PathBuilder.createEllipse(rect.copy()), true,
        false);
  }

  public void strokeEllipse(RectangleF2 rect) {
    addNode(PathBuilder.createEllipse(rect.copy()), false,
        true);
  }

  @Override
  void drawClosedArc(RectangleF2 rect, PointF2 startPoint, PointF2 endPoint) {
    // Chord drawn with both pen and brush.
    addNode(PathBuilder.createChord(rect.copy(),
        startPoint.copy(), endPoint.copy()), true, true);
  }

  public void drawClosedArcAngles(RectangleF2 rect, float startAngle,
                                  float sweepAngle) {
    // Angle-based chord with the pen only; drawPieAngles below builds the same chord with the
    // brush only.
    addNode(PathBuilder.createChord(rect.copy(), startAngle,
        sweepAngle), true, false);
  }

  public void drawPieAngles(RectangleF2 rect, float startAngle,
                            float sweepAngle) {
    addNode(PathBuilder.createChord(rect.copy(), startAngle,
        sweepAngle), false, true);
  }

  public void drawCardinalCurve(PointF2[] pts,
                                float tension) {
    // The spline is converted to Bezier points, left open and stroked with the pen.
    drawPathPoints(PathBuilder.cardinalSplineToBeziers(pts, false, tension));
  }

  public void drawClosedCardinalCurve(PointF2[] pts,
                                      float tension) {
    drawPathPoints(PathBuilder.cardinalSplineToBeziers(pts, true, tension));
  }

  public void drawPathPoints(PointF2[] pts) {
    addNode(PathBuilder.createBeziers(pts), true, false);
  }

  public void fillCardinalCurve(PointF2[] pts, float tension) {
    // The spline is always closed here, and fillPathPoints paints it with the brush only.
    fillPathPoints(PathBuilder.cardinalSplineToBeziers(pts, true, tension));
  }

  public void fillPathPoints(PointF2[] pts) {
    addNode(PathBuilder.createBeziers(pts), false, true);
  }

  public void drawSegmentedPath(PointF2[] points, int[] typeArray,
                                boolean close) {
    // Points are interpreted by typeArray; pen only, while fillSegmentedPath uses the brush only.
    addNode(PathBuilder.createPath(points, typeArray, close), true,
        false);
  }

  public void fillSegmentedPath(PointF2[] points,
                                int[] typeArray, boolean close) {
    addNode(PathBuilder.createPath(points, typeArray, close), false,
        true);
  }

  @Override
  void fillPie(RectangleF2 rect, PointF2 startPoint, PointF2 endPoint) {
    addNode(PathBuilder.createPie(rect.copy(),
        startPoint.copy(), endPoint.copy()), true, true);
  }

  @Override
  void drawRoundedRectangle(RectangleF2 rect, SizeF2 round) {
    addNode(PathBuilder.createRoundRect(rect.copy(), round.copy()),
        true, true);
  }

  @Override
  void drawImage(RectangleF2 srcRect, RectangleF2 dstRect, byte[] data) {
    RenderNodeList node = new RenderNodeList();
    PointF2 location = new PointF2(dstRect.getX(), dstRect.getY());
    SizeF2 size = new SizeF2(dstRect.getWidth(), dstRect.getHeight());
    node.addChild(new ImageSource(
        location.copy(), size.copy(), data));
    // The image sits in its own list whose transform is a copy of the state transform; dstRect
    // gives position and size inside that list.
    node.setTransform(pageState.getState().getTransform().copy());
    currentNode.addChild((ApsNode) node);
  }

  @Override
  void drawImageWithMatrix(RectangleF2 srcRect, RectangleF2 destRect,
                           Matrix2 matrix, Color2 transparent, int compositeMode, byte[] data) {
    RenderNodeList node = new RenderNodeList();
    PointF2 location = new PointF2(destRect.getX(), destRect.getY());
    SizeF2 size = new SizeF2(destRect.getWidth(), destRect.getHeight());
    node.addChild(new ImageSource(
        location.copy(), size.copy(), data));
    node.setTransform(pageState.getState().getTransform().copy());
    // The extra matrix is combined with the copied state transform; the 0 argument selects the
    // order Matrix2 defines.
    node.getTransform().multiply(matrix, 0);
    currentNode.addChild((ApsNode) node);
  }

  private void addNode(AnnotationNode state, boolean drawLine, boolean fill) {
    // Same as the four-argument form with clipping off.
    addNode(state, drawLine, fill, false);
  }

  /**
   * The booleans choose the pen and/or brush from the state at call time; if the state lacks one,
   * that part stays null.
   */
  private void addNode(AnnotationNode state, boolean drawLine, boolean fill, boolean clip) {
    RenderState origState = pageState.getState();

    Pen2 pen = drawLine ? origState.getPen() : null;
    Brush3 brush = fill ? origState.getBrush() : null;
    // In clip mode the state brush acts only as a switch: when present the region is painted with
    // the background colour instead.
    if (clip && brush != null) {
      brush = new ValueWrapper(origState.getBackgroundColor());
    }

    this.addNode(state, pen, brush);
  }

  private void addNode(AnnotationNode state, Pen2 pen,
                       Brush3 brush) {
    // Nothing is added when neither pen nor brush is set; otherwise the fill rule and a copy of
    // the transform are captured now, so later state changes don't reach this node.
    if (pen == null && brush == null) {
      return;
    }

    state.setPen(pen);
    state.setBrush(brush);

    RenderState origState = pageState.getState();
    state.setFillRule(MetafileRenderer.toFillRule(origState.getFillMode()));
    state.setTransform(origState.getTransform().copy());

    currentNode.addChild((ApsNode) state);
  }


  @Override
  void setFillMode(int fillMode) {
    if (grouping) {
      // The fill rule is re-read from the state, and only while grouping.
      group.setFillRule(MetafileRenderer.toFillRule(pageState.getState().getFillMode()));
    }
  }

  private void drawTextRun(Glyphs glyphs) {
    // Background rectangle behind the text, shifted up by the font ascent.
    AnnotationNode state = AnnotationNode.createRectangle(new RectangleF2(glyphs
        .getOrigin().copy(), glyphs.getSize().copy())
        .copy());
    state.setBrush(new ValueWrapper(pageState.getState().getBackgroundColor()));
    state.setTransform(glyphs.getTransform().copy());
    // The rectangle starts at the glyph origin and is moved up by the ascent: with origin y 100
    // and ascent 12, its top lands at 88.
    state.getTransform().translate(0.0F, -glyphs.getFont().getAscent(), 0);
    currentNode.addChild((ApsNode) state);
  }
  
  RenderNodeList getRootNode() {
    return rootNode;
  }

  // Creates the pending path on first use.
  private void ensurePath() {
    if (pendingPath == null) {
      pendingPath = new PathFigure();
    }
  }
  
  @Override
  void fillCurrentPath() {
    // When a figure is pending, group must be non-null, since the flush adds the closed figure to
    // it.
    flushPendingPath(true);
  }
  
  @Override
  void beginGrouping() {
    grouping = true;
    // Starts a fresh group, replacing any group not yet attached.
    group = new AnnotationNode();
  }
  
  @Override
  void endGrouping() {
    // The pending figure is flushed open; the group stays unattached until a clip, fill, stroke or
    // commit call.
    flushPendingPath(false);
    fillGroupDefault();
    grouping = false;
  }
  
  @Override
  void finishGroup() {
    fillGroupDefault();
  }
  
  private void fillGroupDefault() {
    // The first call while grouping fixes the group's transform from the state; later calls keep
    // it.
    if (grouping && group.getTransform() == null) {
      group.setTransform(pageState.getState().getTransform().copy());
    }
  }
  
  @Override
  public void flushPendingPath(boolean close) {
    if (pendingPath == null) {
      return;
    }
    
    // The closed flag covers the whole figure; clearing pendingPath makes ensurePath start a new
    // one.
    pendingPath.setClosed(close);
    group.addChild((ApsNode) pendingPath);
    pendingPath = null;
  }

  @Override
  void clipGroup() {
    Brush3 brush = pageState.getState().getBrush();
    // Closes the pending figure, gives the group the state brush and attaches it; nothing happens
    // without a group or brush.
    if (group == null || brush == null) {
      return;
    }
    
    flushPendingPath(true);
    group.setBrush(brush);
    attachGroup();
  }
  
  @Override
  void fillGroup() {
    Pen2 pen = pageState.getState().getPen();
    // Flushes the figure open and attaches the group with the state pen.
    if (group == null || pen == null) {
      return;
    }

    flushPendingPath(false);
    group.setPen(pen);
    attachGroup();
  }

  @Override
  void strokeGroup() {
    Brush3 brush = pageState.getState().getBrush();
    Pen2 pen = pageState.getState().getPen();
    // Attaches with both pen and brush, either of which may be null.
    if (group == null || (brush == null && pen == null)) {
      return;
    }

    flushPendingPath(false);
    group.setBrush(brush);
    group.setPen(pen);
    attachGroup();
  }

  private void attachGroup() {
    currentNode.addChild((ApsNode) group);
    // Clearing group stops later calls from adding to a node already in the tree.
    group = null;
  }

  @Override
  void commitGroup(int fillMode) {
    if (group == null) {
      return;
    }

    flushPendingPath(true);
    // Unlike attachGroup, this goes through appendNode, so the group's transform becomes its path
    // transform.
    appendNode(group);
    group = null;
  }
  
  @Override
	void pushNode() {
		// The new list is nested in the current one; popNode returns to the saved list, so calls
		// must balance.
		nodeStack.push(currentNode);
		RenderNodeList newNode = new RenderNodeList();
		currentNode.addChild((ApsNode) newNode);
		currentNode = newNode;
	}
  
  @Override
  void setTextOrigin(RectangleF2 rect) {
    // The current list is closed first so the narrowed clip applies only to content in the new
    // sibling list.
    closeNode();
    pageState.getState().getClip().intersect(rect.copy());
  }

  @Override
  void setTextClip(RectangleF2 rect) {
    closeNode();
    pageState.getState().getClip().exclude(rect.copy());
  }

  @Override
  void closeNode() {
    // Flushing before the replacement puts the clip path into the list being closed.
    flushPendingState();
    replaceCurrentNode();
  }

  @Override
  void popNode() {
    flushPendingState();
    currentNode = nodeStack.pop();
  }

  private void appendNode(AnnotationNode node) {
    // The transform is moved onto the path and the node transform is cleared.
    if (node.getTransform() != null) {
      node.setPathTransform(node.getTransform());
      node.setTransform((Matrix2) null);
    }

    currentNode.addChild(node);
  }

  private void flushPendingState() {
    RenderState state = pageState.getState();
    if (!state.hasClip()) {
      return;
    }

    // The clip becomes a path node only when a clip is set and the current list is empty; a list
    // with children gets nothing.
    if (currentNode.getChildren() != null
        && currentNode.getChildren().getCount() != 0) {
      return;
    }

    AnnotationNode node = TableReader.toPath(state.getClip());
    appendNode(node);
  }

  private void replaceCurrentNode() {
    RenderNodeList newNode = new RenderNodeList();
    ChildCollector parent = (ChildCollector) currentNode.getParent();
    // The new list is given the same transform object, and it is added only when a parent exists;
    // otherwise this code attaches it nowhere.
    newNode.setTransform(currentNode.getTransform());
    if (parent != null) {
      parent.addChild((ApsNode) newNode);
    }
    currentNode = newNode;
  }
}
