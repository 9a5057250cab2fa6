/*
 * Turns the segments of a stroked path into cap decorations and sampled segment ends, writing
 * start decorations to startSink, end decorations to middleSink and sampled ends to endSink. The
 * constructor reads the pen's start and end cap codes and line style and prepares the start, end
 * and line geometry once. After that, moveTo, lineTo, quadTo and curveTo only track the pen
 * position and the tangent-based SegmentEnd at the subpath start and at the latest point. Output
 * happens in finishSegment, which follows each segment, and in finishPath, which comes last
 * because it relies on the point saved by the last finishSegment.
 */
package com.belvovio.parser.internal.common.graphics.imaging.internal.paths;

import com.belvovio.parser.internal.common.graphics.imaging.internal.decorations.Decoration;
import com.belvovio.parser.internal.common.graphics.imaging.internal.decorations.DecorationFactory;
import com.belvovio.parser.internal.common.graphics.imaging.internal.drawing.Pen2;
import com.belvovio.parser.internal.graphics.path.GraphicsPath2;
import com.belvovio.parser.internal.common.graphics.imaging.internal.geometry.PointComparer;
import com.belvovio.parser.internal.common.graphics.imaging.internal.geometry.handles.PathHandle;
import com.belvovio.parser.internal.common.graphics.imaging.internal.linecaps.CapOptions;
import com.belvovio.parser.internal.common.graphics.imaging.internal.linecaps.CapRecord;
import com.belvovio.parser.internal.common.graphics.imaging.internal.linecaps.CapRecordFactory;
import com.belvovio.parser.internal.common.graphics.imaging.internal.pens.PenGeometry;
import com.belvovio.parser.internal.common.graphics.imaging.internal.pens.PenGeometryFactory;
import com.belvovio.parser.internal.common.graphics.imaging.internal.samplerfactories.SamplerFactory;
import com.belvovio.parser.internal.common.graphics.imaging.internal.samplers.LineSampler;
import com.belvovio.parser.internal.common.graphics.imaging.internal.segments.EndSegmentBuilder;
import com.belvovio.parser.internal.common.graphics.imaging.internal.segments.PathFlattener;
import com.belvovio.parser.internal.common.graphics.imaging.internal.segments.SegmentEnd;
import com.belvovio.parser.internal.common.graphics.imaging.internal.segments.StartSegmentBuilder;
import com.belvovio.parser.internal.common.graphics.imaging.internal.sinks.PathConsumer;

/**
 * Processes the segments of a path and emits the caps and decorations of its stroke.
 */
public class PathStrokeProcessor implements PathConsumer
{
	private final NullHandler context;
	private final int startCode;
	private final int endCode;
	private final int strokeFlag;
	private final boolean closed;

	private final AccumulatingPixelWriter startSink;
	private final AccumulatingPixelWriter middleSink;
	private final AccumulatingPixelWriter endSink;

	/**
	 * Number of finishSegment calls so far; zero means the next finished segment is the first,
	 * which gets the start decoration instead of an end sample.
	 */
	private int vertexIndex = 0;
	/**
	 * Set once, from the start direction of the first segment drawn after construction, and passed
	 * to every decoration and sample afterwards; moveTo does not reset it.
	 */
	public PathHandle pathHandle = null;

	/**
	 * Cap shapes built in the constructor, from a custom cap when the options give one, otherwise
	 * from the cap record.
	 */
	private SegmentEnd startSegment;
	private SegmentEnd endSegment;
	private PenGeometry geometry;
	/**
	 * Tangent ends at the first and the latest point of the current subpath; moveTo clears both.
	 */
	private SegmentEnd startPoint;
	private SegmentEnd currentPoint;
	/**
	 * Copy of currentPoint taken in finishSegment, so the end sample uses the end of the last
	 * finished segment.
	 */
	private SegmentEnd lastPoint;
	private final LineSampler sampler;
	private PathFlattener flattener = new PathFlattener();

	/**
	 * startX/Y is the subpath origin, curX/Y the pen position, prevX/Y the pen position at the
	 * last finishSegment.
	 */
	private float startX;
	private float startY;
	private float curX;
	private float curY;
	private float prevX;
	private float prevY;

	public PathStrokeProcessor(NullHandler context, GraphicsPath2 gpath, boolean closed, CapOptions options, AccumulatingPixelWriter startSink, AccumulatingPixelWriter middleSink, AccumulatingPixelWriter endSink)
	{
		this.context = context;

		Pen2 pen = context.getGraphicsState().getPen();
		startCode = pen.getStartCap();
		endCode = pen.getEndCap();
		strokeFlag = context.getGraphicsState().getPen().getLineStyle();
		this.closed = closed;

		this.startSink = startSink;
		this.middleSink = middleSink;
		this.endSink = endSink;

		CapRecord capRec = options.getCapRecord();

		// A cap record with one entry or none is replaced by one derived from the path itself.
		if (capRec.getCount() <= 1)
			capRec = CapRecordFactory.fromPath(gpath);

		PenGeometry geom = PenGeometryFactory.createStartGeometry(context.getGraphicsState(), gpath);

		if (options.getStartCustomCap() != null)
			startSegment = SegmentEnd.fromCustomCap(geom, options.getStartCapInfo(), options.getStartCustomCap());
		else
			startSegment = createStartSampler(geom, capRec);

		geom = PenGeometryFactory.createEndGeometry(context.getGraphicsState(), gpath);

		if (options.getEndCustomCap() != null)
			endSegment = SegmentEnd.fromCustomCap(geom, options.getEndCapInfo(), options.getEndCustomCap());
		else
			endSegment = createEndSampler(geom, capRec);

		geometry = PenGeometryFactory.createLineGeometry(context.getGraphicsState(), gpath);

		sampler = SamplerFactory.create(pen, geometry);
	}

	@Override
	public void moveTo(float x, float y)
	{
		curY = y;
		curX = x;
		startY = curY;
		startX = curX;

		// Clearing startPoint makes the next drawn segment record the new subpath's start tangent.
		startPoint = null;
		currentPoint = null;
	}

	@Override
	public void lineTo(float x, float y)
	{
		// Lines whose end lies within 1e-7 of the pen are dropped, so they give no tangent; quadTo
		// and curveTo have no such check.
		if (PointComparer.areClose(curX, curY, x, y, 1e-7f))
			return;

		// The first two entries are used as the direction at the segment start and the last two as
		// the direction at its end.
		float[] xy = flattener.lineTangents(curX, curY, x, y);

		if (pathHandle == null)
			pathHandle = geometry.orientationFor(xy[0], xy[1]).toHandle(curX, curY, xy[0], xy[1]);
		if (startPoint == null)
			startPoint = SegmentEnd.fromTangent(geometry, startX, startY, xy[0], xy[1]);
		currentPoint = SegmentEnd.fromTangent(geometry, x, y, xy[2], xy[3]);

		curX = x;
		curY = y;
	}

	@Override
	public void quadTo(float x1, float y1, float x2, float y2)
	{
		float[] xy = flattener.quadTangents(curX, curY, x1, y1, x2, y2);

		if (pathHandle == null)
			pathHandle = geometry.orientationFor(xy[0], xy[1]).toHandle(curX, curY, xy[0], xy[1]);
		if (startPoint == null)
			startPoint = SegmentEnd.fromTangent(geometry, startX, startY, xy[0], xy[1]);
		currentPoint = SegmentEnd.fromTangent(geometry, x2, y2, xy[2], xy[3]);

		curX = x2;
		curY = y2;
	}

	@Override
	public void curveTo(float x1, float y1, float x2, float y2, float x3, float y3)
	{
		float[] xy = flattener.cubicTangents(curX, curY, x1, y1, x2, y2, x3, y3);

		if (pathHandle == null)
			pathHandle = geometry.orientationFor(xy[0], xy[1]).toHandle(curX, curY, xy[0], xy[1]);
		if (startPoint == null)
			startPoint = SegmentEnd.fromTangent(geometry, startX, startY, xy[0], xy[1]);
		currentPoint = SegmentEnd.fromTangent(geometry, x3, y3, xy[2], xy[3]);

		curX = x3;
		curY = y3;
	}

	@Override
	public void close()
	{
	}

	@Override
	public void finishPath()
	{
		// finishSegment already emits the start decoration for the first segment, so here it is
		// emitted only when no segment was finished.
		if (vertexIndex == 0 && needsStartDecoration())
			emitStartDecoration();
		if (needsEndDecoration())
			emitEndDecoration();
		if (needsEndSegment())
			emitEndSegment();
	}

	@Override
	public void finishSegment()
	{
		// For the first segment only the start side is decorated or sampled; each later call
		// samples the subpath start and the point saved by the previous call.
		if (vertexIndex == 0)
		{
			if (needsStartDecoration())
				emitStartDecoration();
			if (needsStartSegment())
				emitStartSegment();
		}
		else
		{
			emitStartSegment();
			emitEndSegment();
		}

		// Saved after emitting, so the next finishSegment and finishPath see the end of this
		// segment.
		lastPoint = currentPoint;
		prevX = curX;
		prevY = curY;

		++vertexIndex;
	}

	/**
	 * True when any of bits 4 to 7 of the start cap code is set (0x12 masks with 0xF0 to 0x10,
	 * 0x02 masks to 0) or when the start cap's point lies exactly on the subpath origin.
	 */
	private boolean needsStartDecoration()
	{
		// Any bit of the high nibble of the cap code requests a decoration.
		if ((startCode & 15 << 4) != 0)
			return true;

		// Exact float equality: a cap point off by any rounding does not count.
		if (startSegment != null && startSegment.point.getX() == startX && startSegment.point.getY() == startY)
			return true;

		return false;
	}

	/**
	 * Same test as needsStartDecoration, against the end cap and the position saved by the last
	 * finishSegment.
	 */
	private boolean needsEndDecoration()
	{
		if ((endCode & 15 << 4) != 0)
			return true;

		if (endSegment != null && endSegment.point.getX() == prevX && endSegment.point.getY() == prevY)
			return true;

		return false;
	}

	private boolean needsStartSegment()
	{
		return needsSegment(startCode, startSegment, startX, startY);
	}

	private boolean needsEndSegment()
	{
		return needsSegment(endCode, endSegment, prevX, prevY);
	}

	/**
	 * On a closed path the cap code and position are ignored and only a non-zero line style asks
	 * for a segment; on an open one, code 16 always does, as does a cap point away from the given
	 * position, e.g. code 0 with a cap point at (5,5) against (5,6).
	 */
	private boolean needsSegment(int code, SegmentEnd segment, float x, float y)
	{
		if (closed)
		{
			return strokeFlag != 0;
		}

		return (code == 16) || (segment != null && (segment.point.getX() != x || segment.point.getY() != y));
	}

	private void emitStartDecoration()
	{
		// The third argument selects the start (true) or end (false) decoration; nothing is drawn
		// if the factory returns null or no cap was built.
		Decoration decor = DecorationFactory.create(context, closed, true);

		if (decor != null && startSegment != null)
			decor.decorateStart(startSink, startSegment, pathHandle);
	}

	private void emitEndDecoration()
	{
		Decoration decor = DecorationFactory.create(context, closed, false);

		if (decor != null && endSegment != null)
			decor.decorateEnd(middleSink, endSegment, pathHandle);
	}

	private void emitStartSegment()
	{
		// Sampling needs a sampler, a recorded subpath start, and either a non-zero line style or
		// start cap code 16; the result goes to endSink like the end sample.
		if (sampler != null && startPoint != null && (strokeFlag != 0 || startCode == 16))
			sampler.sampleStart(endSink, startPoint, pathHandle);
	}

	private void emitEndSegment()
	{
		// lastPoint stays null until the first finishSegment, so nothing is sampled before one has
		// run.
		if (sampler != null && lastPoint != null && (strokeFlag != 0 || endCode == 16))
			sampler.sampleEnd(endSink, lastPoint, pathHandle);
	}

	private SegmentEnd createStartSampler(PenGeometry geometry, CapRecord capRec)
	{
		return new StartSegmentBuilder(geometry).buildStart(capRec);
	}

	private SegmentEnd createEndSampler(PenGeometry geometry, CapRecord capRec)
	{
		return new EndSegmentBuilder(geometry).buildEnd(capRec);
	}
}
