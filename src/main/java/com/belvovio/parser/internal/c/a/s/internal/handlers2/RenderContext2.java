/*
 * Holds the mutable state shared while records are replayed: drawing object references, position
 * and offset values, timing values and several preallocated value objects. Nothing is computed
 * here, so the order in which callers set and read values is the only rule. Reference fields start
 * as null and numeric fields as zero until set. The preallocated objects are never replaced
 * because they have no setters; callers change them in place through their getters or fill their
 * own object with the matching copy method.
 */
package com.belvovio.parser.internal.c.a.s.internal.handlers2;

import com.belvovio.parser.internal.c.a.s.internal.playback.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Brush2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.FontSpec;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Paint2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Pen2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Point2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.ItemTable;
import com.belvovio.parser.internal.c.a.s.internal.emf.GlyphBounds;
import com.belvovio.parser.internal.c.a.s.internal.emf.PointL;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;

public final class RenderContext2
{
	/**
	 * Starts null, so readers must set or check it before use.
	 */
	private GraphicsPath2 decoder;

	public final GraphicsPath2 getDecoder()
	{
		return decoder;
	}

	public final void setDecoder(GraphicsPath2 value)
	{
		decoder = value;
	}

	/**
	 * positionX and positionY are stored separately; setting one never touches the other, and no
	 * bounds checks apply.
	 */
	private long positionX;

	public final long getPositionX()
	{
		return positionX;
	}

	public final void setPositionX(long value)
	{
		positionX = value;
	}

	private long positionY;

	public final long getPositionY()
	{
		return positionY;
	}

	public final void setPositionY(long value)
	{
		positionY = value;
	}

	/**
	 * offsetY, startOffset and endOffset are independent; nothing here keeps startOffset at or
	 * below endOffset, so callers hold that relation if they rely on it.
	 */
	private long offsetY;

	public final long getOffsetY()
	{
		return offsetY;
	}

	public final void setOffsetY(long value)
	{
		offsetY = value;
	}

	private long startOffset;

	public final long getStartOffset()
	{
		return startOffset;
	}

	public final void setStartOffset(long value)
	{
		startOffset = value;
	}

	private long endOffset;

	public final long getEndOffset()
	{
		return endOffset;
	}

	public final void setEndOffset(long value)
	{
		endOffset = value;
	}

	/**
	 * Stores the given instance itself, including null, rather than a copy made here.
	 */
	private Pen2 tokenizer;

	public final Pen2 getTokenizer()
	{
		return tokenizer;
	}

	public final void setTokenizer(Pen2 value)
	{
		tokenizer = value;
	}

	private Paint2 paintHandler;

	public final Paint2 getPaintHandler()
	{
		return paintHandler;
	}

	public final void setPaintHandler(Paint2 value)
	{
		paintHandler = value;
	}

	private FontSpec clipState;

	public final FontSpec getClipState()
	{
		return clipState;
	}

	public final void setClipState(FontSpec value)
	{
		clipState = value;
	}

	private ItemTable imageSource;

	public final ItemTable getImageSource()
	{
		return imageSource;
	}

	public final void setImageSource(ItemTable value)
	{
		imageSource = value;
	}

	/**
	 * Untyped slot; a reader must cast the value back to whatever type the writer stored.
	 */
	private Object userData;

	public final Object getUserData()
	{
		return userData;
	}

	public final void setUserData(Object value)
	{
		userData = value;
	}

	/**
	 * nextSource and prevSource are separate references; setting one never updates the other.
	 */
	private Brush2 nextSource;

	public final Brush2 getNextSource()
	{
		return nextSource;
	}

	public final void setNextSource(Brush2 value)
	{
		nextSource = value;
	}

	/**
	 * Allocated once per context; with no getter, the only way to read it is copyPendingTo.
	 */
	private Rectangle2 pendingList = new Rectangle2();

	/**
	 * Fills the caller's target through copyFrom, so target must be non-null and its contents are
	 * overwritten.
	 */
	public final void copyPendingTo(Rectangle2 target)
	{
		target.copyFrom(pendingList);
	}

	private Brush2 prevSource;

	public final Brush2 getPrevSource()
	{
		return prevSource;
	}

	public final void setPrevSource(Brush2 value)
	{
		prevSource = value;
	}

	private Matrix2 buffer;

	public final Matrix2 getBuffer()
	{
		return buffer;
	}

	public final void setBuffer(Matrix2 value)
	{
		buffer = value;
	}

	/**
	 * getStartEdges hands out the live instance, so changes through it persist here;
	 * copyStartEdgesTo fills a caller-owned object instead. endEdges, startPoints, leftBorders,
	 * rightBorders and markers follow the same pattern.
	 */
	private Color2 startEdges = new Color2();

	public final Color2 getStartEdges()
	{
		return startEdges;
	}

	public final void copyStartEdgesTo(Color2 target)
	{
		target.copyFrom(startEdges);
	}

	private Color2 endEdges = new Color2();

	public final Color2 getEndEdges()
	{
		return endEdges;
	}

	public final void copyEndEdgesTo(Color2 target)
	{
		target.copyFrom(endEdges);
	}

	private Point2 startPoints = new Point2();

	public final Point2 getStartPoints()
	{
		return startPoints;
	}

	public final void copyStartPointsTo(Point2 target)
	{
		target.copyFrom(startPoints);
	}

	/**
	 * segmentCount and columnCount accept any int, including negatives, and are returned exactly
	 * as set.
	 */
	private int segmentCount;

	public final int getSegmentCount()
	{
		return segmentCount;
	}

	public final void setSegmentCount(int value)
	{
		segmentCount = value;
	}

	private int columnCount;

	public final int getColumnCount()
	{
		return columnCount;
	}

	public final void setColumnCount(int value)
	{
		columnCount = value;
	}

	/**
	 * Keeps its value until setElapsedTime is called again; nothing here advances or resets it.
	 */
	private long elapsedTime;

	public final long getElapsedTime()
	{
		return elapsedTime;
	}

	public final void setElapsedTime(long value)
	{
		elapsedTime = value;
	}

	/**
	 * totalLength and bytesWritten are not linked; changing one never adjusts the other.
	 */
	private long totalLength;

	public final long getTotalLength()
	{
		return totalLength;
	}

	public final void setTotalLength(long value)
	{
		totalLength = value;
	}

	/**
	 * Defaults to 0.0f rather than 1.0f, so scaling a length of 50 before setScale is called
	 * yields 0.
	 */
	private float scale;

	public final float getScale()
	{
		return scale;
	}

	public final void setScale(float value)
	{
		scale = value;
	}

	private long bytesWritten;

	public final long getBytesWritten()
	{
		return bytesWritten;
	}

	public final void setBytesWritten(long value)
	{
		bytesWritten = value;
	}

	/**
	 * pageIndex and rowIndex default to 0 and are never bounds-checked here.
	 */
	private int pageIndex;

	public final int getPageIndex()
	{
		return pageIndex;
	}

	public final void setPageIndex(int value)
	{
		pageIndex = value;
	}

	private int rowIndex;

	public final int getRowIndex()
	{
		return rowIndex;
	}

	public final void setRowIndex(int value)
	{
		rowIndex = value;
	}

	private Rectangle2 leftBorders = new Rectangle2();

	public final Rectangle2 getLeftBorders()
	{
		return leftBorders;
	}

	public final void copyLeftBordersTo(Rectangle2 target)
	{
		target.copyFrom(leftBorders);
	}

	private Rectangle2 rightBorders = new Rectangle2();

	public final Rectangle2 getRightBorders()
	{
		return rightBorders;
	}

	public final void copyRightBordersTo(Rectangle2 target)
	{
		target.copyFrom(rightBorders);
	}

	/**
	 * startTime, stopTime, timestamp and duration are set independently; duration is not
	 * recomputed when startTime or stopTime change, so callers keep them consistent.
	 */
	private long startTime;

	public final long getStartTime()
	{
		return startTime;
	}

	public final void setStartTime(long value)
	{
		startTime = value;
	}

	private long stopTime;

	public final long getStopTime()
	{
		return stopTime;
	}

	public final void setStopTime(long value)
	{
		stopTime = value;
	}

	private long timestamp;

	public final long getTimestamp()
	{
		return timestamp;
	}

	public final void setTimestamp(long value)
	{
		timestamp = value;
	}

	private long duration;

	public final long getDuration()
	{
		return duration;
	}

	public final void setDuration(long value)
	{
		duration = value;
	}

	private Point2 markers = new Point2();

	public final Point2 getMarkers()
	{
		return markers;
	}

	public final void copyMarkersTo(Point2 target)
	{
		target.copyFrom(markers);
	}

	/**
	 * fontInfo, glyphInfo, parentNode and layoutBox are nullable references with no default
	 * object.
	 */
	private GlyphBounds fontInfo;

	public final GlyphBounds getFontInfo()
	{
		return fontInfo;
	}

	public final void setFontInfo(GlyphBounds value)
	{
		fontInfo = value;
	}

	/**
	 * Not tied to fontInfo or glyphInfo; replacing those leaves baseline unchanged.
	 */
	private long baseline;

	public final long getBaseline()
	{
		return baseline;
	}

	public final void setBaseline(long value)
	{
		baseline = value;
	}

	private PointL glyphInfo;

	public final PointL getGlyphInfo()
	{
		return glyphInfo;
	}

	public final void setGlyphInfo(PointL value)
	{
		glyphInfo = value;
	}

	private ObjectTable parentNode;

	public final ObjectTable getParentNode()
	{
		return parentNode;
	}

	public final void setParentNode(ObjectTable value)
	{
		parentNode = value;
	}

	private GraphicsContext layoutBox;

	public final GraphicsContext getLayoutBox()
	{
		return layoutBox;
	}

	public final void setLayoutBox(GraphicsContext value)
	{
		layoutBox = value;
	}
}
