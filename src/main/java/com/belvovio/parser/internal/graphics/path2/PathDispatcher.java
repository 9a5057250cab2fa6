/*
 * Collects path commands into per-shape fill and stroke item lists, then replays those lists to a
 * render sink. Each incoming moveTo, lineTo2, quadTo2, curveTo2, closePath2 or finish goes first
 * to the current state object, then currentState is switched by command kind, and last the same
 * command is forwarded to strokeTarget. The three state objects are built around this dispatcher,
 * and the segment-level methods of the local PathSink append PathItems to a PathSegment's fillPath
 * or strokePath. emitSegments lets the PathEmitter run, then replays each segment into fillTarget
 * and clears it.
 */
package com.belvovio.parser.internal.graphics.path2;

import com.belvovio.parser.internal.decoration.DecoratedLayout;
import com.belvovio.parser.internal.decoration.LayoutItem;
import com.belvovio.parser.internal.decoration.PathTracer;
import com.belvovio.parser.internal.decoration.ScaledLayout;
import com.belvovio.parser.internal.text.sst.Pen2;
import com.belvovio.parser.internal.text.sst.PointF2;
import com.belvovio.parser.internal.thirdparty.vendor.graphicsengine.internal.joins.CurveSink;
import com.belvovio.parser.internal.c.a.b.internal.pathgeom2.PathData;
import com.belvovio.parser.internal.c.a.b.internal.pathgeom2.PathItem;
import com.belvovio.parser.internal.vendor.engine.render.internal.paths.StrokeInfo;
import com.belvovio.parser.internal.graphics.shapes.ShapeElement;
import com.belvovio.parser.internal.graphics.shapes.ShapeFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implements both the segment-building PathSink of this package and the render-side PathSink
 * through which commands arrive.
 */
public class PathDispatcher implements PathSink, com.belvovio.parser.internal.vendor.engine.render.internal.paths.PathSink
{
	private final Pen2 graphics;
	private final float strokeWidth;
	private final boolean fillOnly;
	/**
	 * Receives all replayed segment items, both fill and stroke, during emitSegments.
	 */
	private final com.belvovio.parser.internal.vendor.engine.render.internal.paths.PathSink fillTarget;
	/**
	 * Receives every incoming command directly, right after the current state has handled it.
	 */
	private final com.belvovio.parser.internal.vendor.engine.render.internal.paths.PathSink strokeTarget;
	private final PathEmitter listener;
	private final LineFilter paint;
	private final List<PathSegment> segments;
	private final boolean singleSegment;
	/**
	 * Starts at initialState; moveTo moves it to afterMoveState, any line, quad or cubic to
	 * curveState, and closePath2 or finish back to initialState.
	 */
	private LayoutItem currentState;
	private final PathTracer initialState;
	private final ScaledLayout afterMoveState;
	private final DecoratedLayout curveState;

	public PathDispatcher(StrokeInfo strokeInfo, boolean fillOnly, com.belvovio.parser.internal.vendor.engine.render.internal.paths.PathSink fillTarget, com.belvovio.parser.internal.vendor.engine.render.internal.paths.PathSink strokeTarget, PathEmitter listener2, List<ShapeElement> shapes, List<CurveSink> curveSinks)
	{
		this.graphics = strokeInfo.getShape();
		this.strokeWidth = strokeInfo.getShape().getWidth();
		this.fillOnly = fillOnly;
		this.fillTarget = fillTarget;
		this.strokeTarget = strokeTarget;
		this.listener = listener2;
		this.paint = new LineFilter();
		// Shapes and curve sinks are paired by index; with assertions off, a shorter curveSinks
		// list makes get throw IndexOutOfBoundsException.
		this.segments = new ArrayList<PathSegment>(shapes.size());
		assert shapes.size() == curveSinks.size();

		for (int index = 0; index < shapes.size(); ++index)
		{
			ShapeElement shape = shapes.get(index);
			CurveSink curveSink = curveSinks.get(index);
			this.segments.add(new PathSegment(shape, curveSink));
		}

		// An empty shapes list gives no segments, so the default shape is used, and every method
		// that reads segments.get(0) would then throw.
		this.singleSegment = this.segments.size() == 1;
		if (this.singleSegment)
		{
			this.paint.shape = shapes.get(0);
		}
		else
		{
			this.paint.shape = ShapeFactory.createDefaultShape(strokeInfo);
		}

		// Each state receives this dispatcher as its sink, and currentState starts at
		// initialState.
		this.initialState = new PathTracer(this);
		this.afterMoveState = new ScaledLayout(this);
		this.curveState = new DecoratedLayout(this);
		this.currentState = this.initialState;
	}
	
	
	
	public void moveTo(float x, float y)
	{
		// The command is handled by the state chosen by the previous command and the switch
		// follows, so the first lineTo2 after a moveTo still goes to afterMoveState.
		this.currentState.moveTo(x, y);
		this.currentState = this.afterMoveState;
		this.strokeTarget.moveTo(x, y);
	}

	public void lineTo2(float x, float y)
	{
		this.currentState.lineTo2(x, y);
		this.currentState = this.curveState;
		this.strokeTarget.lineTo2(x, y);
	}

	public void quadTo2(float aControlX, float aControlY, float aAnchorX, float aAnchorY)
	{
		this.currentState.quadTo2(aControlX, aControlY, aAnchorX, aAnchorY);
		this.currentState = this.curveState;
		this.strokeTarget.quadTo2(aControlX, aControlY, aAnchorX, aAnchorY);
	}

	/**
	 * Passes a cubic curve with control points (x1, y1) and (x2, y2) and end
	 * point (x3, y3) to the current state and to the stroke target.
	 * @param x1 x coordinate for the first Bezier control point
	 * @param y1 y coordinate for the first Bezier control point
	 * @param x2 x coordinate for the second Bezier control point
	 * @param y2 y coordinate for the second Bezier control point
	 * @param x3 x coordinate of the ending point
	 * @param y3 y coordinate of the ending point
	 */
	public void curveTo2(float x1, float y1, float x2, float y2, float x3, float y3)
	{
		this.currentState.curveTo2(x1, y1, x2, y2, x3, y3);
		this.currentState = this.curveState;
		this.strokeTarget.curveTo2(x1, y1, x2, y2, x3, y3);
	}

	public void closePath2()
	{
		this.currentState.closePath2();
		// Closing resets to initialState, so the next command is handled as the start of a new
		// subpath.
		this.currentState = this.initialState;
		this.strokeTarget.closePath2();
	}

	public void finish()
	{
		this.currentState.finish();
		this.currentState = this.initialState;
		this.strokeTarget.finish();
	}

	public Pen2 getGraphics()
	{
		return this.graphics;
	}

	public float getStrokeWidth()
	{
		return this.strokeWidth;
	}

	public boolean isSingleSegment()
	{
		return this.singleSegment;
	}

	public boolean isFillOnly()
	{
		return this.fillOnly;
	}

	public com.belvovio.parser.internal.vendor.engine.render.internal.paths.PathSink getFillTarget()
	{
		return this.fillTarget;
	}

	public LineFilter getPaint()
	{
		return this.paint;
	}

	public List<PathSegment> getSegments()
	{
		return this.segments; 
	}
	
	/**
	 * Only the first item of the fill path gets the start point; an empty path is left unchanged.
	 */
	public void applyFillStart(PathSegment aSegment, PointF2 pt)
	{
		this.applyFirst(aSegment.fillPath, pt);
	}

	public void applyStrokeStart(PathSegment aSegment,	PointF2 pt)
	{
		this.applyFirst(aSegment.strokePath, pt);
	}

	public void applyFillEnd(PathSegment aSegment,	PointF2 pt)
	{
		this.applyLast(aSegment.fillPath, pt);
	}

	public void applyStrokeEnd(PathSegment aSegment, PointF2 pt)
	{
		this.applyLast(aSegment.strokePath, pt);
	}
	
	private void applyFirst(PathData aPathData, PointF2 pt)
	{
		Iterator<PathItem> iterator = aPathData.iterator();
		if (iterator.hasNext())
		{
			(iterator.next()).setStartPoint(pt);
		}
	}

	/**
	 * The loop returns after its first pass, so only the last item receives pt; an empty path is
	 * left unchanged.
	 */
	private void applyLast(PathData aPathData,	PointF2 pt)
	{
		for (Iterator<PathItem> localIterator = aPathData.descendingIterator();
			 localIterator.hasNext();)
		{
			((PathItem) localIterator.next()).setLastPoint(pt);
			return;
		}
	}

	public boolean isFirstCurve() {
		return isCurve(this.segments.get(0));
	}

	public boolean isCurve(PathSegment aSegment) {
		// A segment counts as a curve only when its fill path is non-empty and its first item has
		// type 2.
		return (aSegment.fillPath.size() > 0) && (aSegment.fillPath.first().getType() == 2);
	}

	public void moveTo(PathSegment aSegment, float x, float y) {
		aSegment.fillPath.pushLast(PathItem.moveTo(x, y));
	}

	public void lineToFirst(float x, float y) {
		lineTo(this.segments.get(0), x, y);
	}

	public void lineTo(PathSegment aSegment, float x, float y) {
		aSegment.fillPath.pushLast(PathItem.lineTo(x, y));
	}

	public void strokeLineTo(PathSegment aSegment, float x, float y) {
		aSegment.strokePath.pushLast(PathItem.lineTo(x, y));
	}
	
	/**
	 * Delegates to strokeMoveTo, which puts a line item at the front of the first segment's stroke
	 * path.
	 */
	public void strokeLineToFirst(float x, float y) {
		strokeMoveTo(this.segments.get(0), x, y);
	}
	
	public void strokeMoveTo(PathSegment aSegment, float x, float y) {
		// Inserts at the front of the stroke path, unlike strokeLineTo which appends, and the item
		// pushed is a line, not a move.
		aSegment.strokePath.pushFirst(PathItem.lineTo(x, y));
	}

	public void lineToSelect(PathSegment aSegment, float x, float y,
			boolean aToStroke) {
		if (aToStroke)
			strokeLineTo(aSegment, x, y);
		else
			lineTo(aSegment, x, y);
	}

	public void quadTo(PathSegment aSegment, float aControlX, float aControlY,
			float aAnchorX, float aAnchorY) {
		aSegment.fillPath.pushLast(PathItem.quadTo(aControlX, aControlY, aAnchorX, aAnchorY));
	}

	public void quadToSelect(PathSegment aSegment, float aControlX, float aControlY,
			float aAnchorX, float aAnchorY, boolean aToStroke) {
		if (aToStroke)
			strokeQuadTo(aSegment, aControlX, aControlY, aAnchorX, aAnchorY);
		else
			quadTo(aSegment, aControlX, aControlY, aAnchorX, aAnchorY);
	}

	public void strokeQuadTo(PathSegment aSegment, float aControlX, float aControlY,
			float aAnchorX, float aAnchorY) {
		aSegment.strokePath.pushLast(PathItem.quadTo(aControlX, aControlY, aAnchorX, aAnchorY));
	}

	public void cubicToFirst(float x1, float y1, float x2, float y2, float x3, float y3) {
		cubicTo(this.segments.get(0), x1, y1, x2, y2, x3, y3);
	}
	
	public void cubicTo(PathSegment aSegment, float x1, float y1, float x2, float y2, float x3, float y3) {
		aSegment.fillPath.pushLast(PathItem.cubicTo(x1, y1, x2, y2, x3, y3));
	}

	public void strokeCubicTo(PathSegment aSegment, float x1, float y1, float x2, float y2,
			float x3, float y3) {
		aSegment.strokePath.pushLast(PathItem.cubicTo(x1, y1, x2, y2, x3, y3));
	}
	
	public void strokeCubicToFirst(float x1, float y1, float x2, float y2, float x3, float y3) {
		strokeCubicAppend(this.segments.get(0), x1, y1, x2, y2, x3, y3);
	}
	
	public void strokeCubicAppend(PathSegment aSegment, float x1, float y1, float x2, float y2,
			float x3, float y3) {
		// Uses pushFirst, so cubics added by repeated calls end up in reverse call order at the
		// head of the stroke path.
		aSegment.strokePath.pushFirst(PathItem.cubicTo(x1, y1, x2, y2, x3, y3));
	}

	public void cubicToSelect(PathSegment aSegment, float x1, float y1, float x2, float y2,
			float x3, float y3, boolean aToStroke) {
		if (aToStroke)
			strokeCubicTo(aSegment, x1, y1, x2, y2, x3, y3);
		else
			cubicTo(aSegment, x1, y1, x2, y2, x3, y3);
	}

	/**
	 * Of the four points, the stroke path gets a cubic through the first three pairs (x1 to y3)
	 * and the fill path one through the last three (x2 to y4).
	 */
	public void curveToSelect(PathSegment aSegment, float x1, float y1, float x2, float y2,
			float x3, float y3, float x4,
			float y4, boolean aToStroke) {
		if (aToStroke)
			strokeCubicTo(aSegment, x1, y1, x2, y2, x3, y3);
		else
			cubicTo(aSegment, x2, y2, x3, y3, x4, y4);
	}
	
	public void closeFill(PathSegment aSegment) {
		aSegment.fillPath.pushLast(PathItem.close());
	}
	
	public void closeStroke(PathSegment aSegment) {
		aSegment.strokePath.pushLast(PathItem.close());
	}

	/**
	 * Only fillTarget is finished here; strokeTarget is finished through finish.
	 */
	public void finish2() {
		this.fillTarget.finish();
	}

	/**
	 * The listener runs before any replay, so items it adds through this sink are included. For
	 * each segment the fill items are replayed, then the stroke items, then the fill target's path
	 * is closed; both lists are cleared, so a later call replays only items added since.
	 */
	public void emitSegments(boolean aStroking) {
		this.listener.emit(this, aStroking);
		for (PathSegment segment : this.segments) {
			fillSegment(segment);
			strokeSegment(segment);
			endFill();
		}
	}
	
	private void fillSegment(PathSegment aSegment) {
		com.belvovio.parser.internal.vendor.engine.render.internal.paths.PathDispatcher.replayGeometry(aSegment.fillPath, this.fillTarget);
		aSegment.fillPath.clear();
	}
	
	private void strokeSegment(PathSegment aSegment) {
		// With fillOnly the stroke items are discarded without being replayed, and endFill adds no
		// closePath2.
		if (!(this.fillOnly))
			com.belvovio.parser.internal.vendor.engine.render.internal.paths.PathDispatcher.replayClip(aSegment.strokePath, this.fillTarget);
		aSegment.strokePath.clear();
	}
	
	private void endFill() {
		if (!(this.fillOnly))
			this.fillTarget.closePath2();
	}
	
}
