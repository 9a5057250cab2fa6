/*
 * Records drawing calls as a list of WMF record objects and packages them into a WmfImage. The
 * constructor builds an EmfHeader canvas from the bounds and DPI, and dropState then starts a
 * fresh record list with default background mode, text alignment, draw mode and window origin and
 * extent records. Each drawing or state method creates one or more records and appends them
 * through addRecord; curves are flattened to polylines, and strokePath and fillPath read the
 * figures of the path given to setPath. Brushes, pens, fonts and regions are recorded with an
 * index, and selectObject finds them again by scanning the records for that index, also tracking
 * the font used to measure text. createImage wraps the canvas and the accumulated records, while
 * stopRecording, assignObjectIndexes and insertDeleteRecord serve the base class's recording
 * cycle.
 */
package com.belvovio.parser.internal.c.a.i.internal.bezier;

import com.belvovio.parser.internal.c.a.i.Color;
import com.belvovio.parser.internal.c.a.i.Figure;
import com.belvovio.parser.internal.c.a.i.GraphicsPath;
import com.belvovio.parser.internal.c.a.i.Matrix;
import com.belvovio.parser.internal.c.a.i.Point;
import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.c.a.i.Region;
import com.belvovio.parser.internal.c.a.i.Size;
import com.belvovio.parser.internal.vendor.graphics.imaging.fileformats.emf.MetaObjectList;
import com.belvovio.parser.internal.vendor.graphics.imaging.fileformats.emf.emf.objects.EmfBasePen;
import com.belvovio.parser.internal.vendor.graphics.imaging.fileformats.emf.emf.objects.EmfLogBrushEx;
import com.belvovio.parser.internal.vendor.graphics.imaging.fileformats.emf.emf.objects.EmfLogFont;
import com.belvovio.parser.internal.vendor.graphics.imaging.fileformats.emf.emf.objects.EmfLogPen;
import com.belvovio.parser.internal.vendor.graphics.imaging.fileformats.wmf.WmfImage;
import com.belvovio.parser.internal.vendor.graphics.imaging.fileformats.wmf.objects.WmfArc;
import com.belvovio.parser.internal.vendor.graphics.imaging.fileformats.wmf.objects.WmfCreateBrushInDirect;
import com.belvovio.parser.internal.vendor.graphics.imaging.fileformats.wmf.objects.WmfCreateFontInDirect;
import com.belvovio.parser.internal.vendor.graphics.imaging.fileformats.wmf.objects.WmfCreatePenInDirect;
import com.belvovio.parser.internal.vendor.graphics.imaging.fileformats.wmf.objects.WmfCreateRegion;
import com.belvovio.parser.internal.vendor.graphics.imaging.fileformats.wmf.objects.WmfDeleteObject;
import com.belvovio.parser.internal.vendor.graphics.imaging.fileformats.wmf.objects.WmfDeviceIndependentBitmap;
import com.belvovio.parser.internal.vendor.graphics.imaging.fileformats.wmf.objects.WmfDibCreatePatternBrush;
import com.belvovio.parser.internal.vendor.graphics.imaging.fileformats.wmf.objects.WmfDibStrechBlt;
import com.belvovio.parser.internal.vendor.graphics.imaging.fileformats.wmf.objects.WmfEllipse;
import com.belvovio.parser.internal.vendor.graphics.imaging.fileformats.wmf.objects.WmfEof;
import com.belvovio.parser.internal.vendor.graphics.imaging.fileformats.wmf.objects.WmfExtTextOut;
import com.belvovio.parser.internal.vendor.graphics.imaging.fileformats.wmf.objects.WmfGraphicObject;
import com.belvovio.parser.internal.vendor.graphics.imaging.fileformats.wmf.objects.WmfLineTo;
import com.belvovio.parser.internal.vendor.graphics.imaging.fileformats.wmf.objects.WmfMoveTo;
import com.belvovio.parser.internal.vendor.graphics.imaging.fileformats.wmf.objects.WmfObject;
import com.belvovio.parser.internal.vendor.graphics.imaging.fileformats.wmf.objects.WmfPie;
import com.belvovio.parser.internal.vendor.graphics.imaging.fileformats.wmf.objects.WmfPolyLine;
import com.belvovio.parser.internal.vendor.graphics.imaging.fileformats.wmf.objects.WmfPolyPolygon;
import com.belvovio.parser.internal.vendor.graphics.imaging.fileformats.wmf.objects.WmfPolygon;
import com.belvovio.parser.internal.vendor.graphics.imaging.fileformats.wmf.objects.WmfRectangle;
import com.belvovio.parser.internal.vendor.graphics.imaging.fileformats.wmf.objects.WmfRegion;
import com.belvovio.parser.internal.vendor.graphics.imaging.fileformats.wmf.objects.WmfRestoreDc;
import com.belvovio.parser.internal.vendor.graphics.imaging.fileformats.wmf.objects.WmfSaveDc;
import com.belvovio.parser.internal.vendor.graphics.imaging.fileformats.wmf.objects.WmfSelectClipRegion;
import com.belvovio.parser.internal.vendor.graphics.imaging.fileformats.wmf.objects.WmfSelectObject;
import com.belvovio.parser.internal.vendor.graphics.imaging.fileformats.wmf.objects.WmfSetBkColor;
import com.belvovio.parser.internal.vendor.graphics.imaging.fileformats.wmf.objects.WmfSetBkMode;
import com.belvovio.parser.internal.vendor.graphics.imaging.fileformats.wmf.objects.WmfSetPolyFillMode;
import com.belvovio.parser.internal.vendor.graphics.imaging.fileformats.wmf.objects.WmfSetRop2;
import com.belvovio.parser.internal.vendor.graphics.imaging.fileformats.wmf.objects.WmfSetTextAlign;
import com.belvovio.parser.internal.vendor.graphics.imaging.fileformats.wmf.objects.WmfSetTextColor;
import com.belvovio.parser.internal.vendor.graphics.imaging.fileformats.wmf.objects.WmfSetViewportExt;
import com.belvovio.parser.internal.vendor.graphics.imaging.fileformats.wmf.objects.WmfSetViewportOrg;
import com.belvovio.parser.internal.vendor.graphics.imaging.fileformats.wmf.objects.WmfSetWindowExt;
import com.belvovio.parser.internal.vendor.graphics.imaging.fileformats.wmf.objects.WmfSetWindowOrg;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.arcs.ArcGeometry;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.brushes.DibBrushSource;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.conversion.PointConverter;
import com.belvovio.parser.internal.drawing3.SizeF2;
import com.belvovio.parser.internal.c.a.i.internal.emf.EmfHeader;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.emfrecord.AccumulatingPixelWriter;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.fonts.FontMetricsFactory;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.geometry.TextMeasurer;
import com.belvovio.parser.internal.c.a.i.internal.path.MetaObjectIndexer;
import com.belvovio.parser.internal.c.a.i.internal.region.RegionConverter;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.units.UnitConverter;
import com.belvovio.parser.internal.vendor.graphics.imaging.system.collections.Generic.List;

import java.util.Iterator;

/**
 * Acts as a graphics adapter that allows creating WmfImage objects by drawing commands.
 **/
public class WmfGraphics extends AccumulatingPixelWriter
{
	/**
	 * Reset to the empty rectangle each time dropState rebuilds the recorded state.
	 */
	private final Rectangle clipRect = new Rectangle();
	/**
	 * Holds the device context with DPI, bounds and size; createImage builds the image from it,
	 * and assignObjectIndexes stores the next object index in it through setType.
	 */
	private final EmfHeader canvas;
	/**
	 * Supplied by setPath; strokePath and fillPath read its figures, so setPath must be called
	 * before either of them or they fail on null.
	 */
	private GraphicsPath graphicsPath;
	/**
	 * Handle of the font last selected through selectObject, starting at the system font stock
	 * handle; drawText and drawTextAtAngle look up its font record with getObject to measure text.
	 */
	private int currentFont;
	/**
	 * Ordered list that becomes the image content; each dropState replaces it with a new list, so
	 * records added before a reset are discarded.
	 */
	private MetaObjectList records;

	/**
	 * Initializes a new instance of the WmfGraphics class.
	 *
	 * @param bounds the bounds.
	 * @param dpi    the DPI resolution of the image
	 */
	public WmfGraphics(Rectangle bounds, int dpi)
	{
		// The header is sized from the bounds, then the DPI is set before convertBounds runs, and
		// the device context's size is taken from the converted bounds, which is what
		// getCanvasSize returns.
		canvas = new EmfHeader(bounds.getWidth(), bounds.getHeight());
		// A DPI of 0 falls back to 96 rounded to int; any other value, including a negative one,
		// is used as given.
		canvas.getDeviceContext().setDpi(dpi == 0 ? UnitConverter.roundToInt(96.0F) : dpi);
		canvas.getDeviceContext().setBounds(canvas.getDeviceContext().convertBounds(bounds));
		canvas.getDeviceContext().setSize(canvas.getDeviceContext().getBounds().getSize());

		// Seeds the record list with the default records before any drawing call can append to it.
		dropState();
	}

	/**
	 * Gets a size of the canvas in device units.
	 *
	 * @return the canvas's size
	 */
	public Size getCanvasSize()
	{
		return canvas.getDeviceContext().getBounds().getSize();
	}

	@Override
	public final void dropState()
	{
		// Base-class state is reset before this class rebuilds its own.
		super.dropState();

		// A new list drops everything recorded so far; the defaults added below then come first,
		// in this order: background mode 1, text alignment 24, draw mode 13, window origin (0, 0),
		// window extent.
		records = new MetaObjectList();

		WmfSetBkMode setBkModeRecord = new WmfSetBkMode();
		setBkModeRecord.setBkMode((short) 1);
		addRecord(setBkModeRecord);

		WmfSetTextAlign setTextAlignRecord = new WmfSetTextAlign();
		setTextAlignRecord.setTextAlign(24);
		addRecord(setTextAlignRecord);

		WmfSetRop2 setRop2Record = new WmfSetRop2();
		setRop2Record.setDrawMode(13);
		addRecord(setRop2Record);

		setWindowOrg(0, 0);
		// The window extent comes from the device context's extent, which the constructor derived
		// from the converted bounds.
		setWindowExt(canvas.getDeviceContext().getExtent().getWidth(), canvas.getDeviceContext().getExtent().getHeight());
		Rectangle.getEmpty().CloneTo(clipRect);
		// system font stock object
		currentFont = -2147483635;
	}

	@Override
	public void setWindowOrg(int x, int y)
	{
		// Each mapping setter only appends a record; no method in this class applies the origin or
		// extent to later coordinates, which are recorded as given.
		WmfSetWindowOrg setWindowOrg = new WmfSetWindowOrg();
		setWindowOrg.setPoint(new Point(x, y));
		addRecord(setWindowOrg);
	}

	@Override
	public void setWindowExt(int x, int y)
	{
		WmfSetWindowExt setWindowExt = new WmfSetWindowExt();
		setWindowExt.setPoint(new Point(x, y));
		addRecord(setWindowExt);
	}

	@Override
	public void setViewportOrg(int x, int y)
	{
		WmfSetViewportOrg setViewportOrg = new WmfSetViewportOrg();
		setViewportOrg.setPoint(new Point(x, y));
		addRecord(setViewportOrg);
	}

	@Override
	public void setViewportExt(int x, int y)
	{
		WmfSetViewportExt setViewportExt = new WmfSetViewportExt();
		setViewportExt.setPoint(new Point(x, y));
		addRecord(setViewportExt);
	}

	@Override
	public void moveTo(int x, int y)
	{
		// Only a record is appended here; unlike arcTo and bezierTo, this does not call
		// setCurrentPoint.
		WmfMoveTo moveTo = new WmfMoveTo();
		moveTo.setPoint(new Point(x, y));
		addRecord(moveTo);
	}

	@Override
	public void lineTo(int x, int y)
	{
		WmfLineTo lineTo = new WmfLineTo();
		lineTo.setPoint(new Point(x, y));
		addRecord(lineTo);
	}

	@Override
	public void arc(Rectangle bounds, float startAngle, float sweepAngle)
	{
		// ArcGeometry fills the first one-element array with the end point and the second with the
		// start point; the arrays let the callee hand the points back, and they are copied into
		// the locals afterwards.
		Point startPoint = new Point();
		Point endPoint = new Point();
		Point[] inflectionPoints1 = {endPoint};
		Point[] inflectionPoints2 = {startPoint};
		ArcGeometry.getArcPoints(bounds, startAngle, sweepAngle, inflectionPoints1, inflectionPoints2);
		inflectionPoints1[0].CloneTo(endPoint);
		inflectionPoints2[0].CloneTo(startPoint);

		// The record holds the bounding rectangle and the two computed points, not the angles.
		WmfArc arc = new WmfArc();
		arc.setRectangle(bounds);
		arc.setStartArc(startPoint);
		arc.setEndArc(endPoint);
		addRecord(arc);
	}

	@Override
	public void arcTo(Rectangle bounds, float startAngle, float sweepAngle)
	{
		// Same point computation as arc; the extra steps afterwards leave drawing positioned at
		// the arc's end.
		Point startPoint = new Point();
		Point endPoint = new Point();
		Point[] inflectionPoints1 = {endPoint};
		Point[] inflectionPoints2 = {startPoint};
		ArcGeometry.getArcPoints(bounds, startAngle, sweepAngle, inflectionPoints1, inflectionPoints2);
		inflectionPoints1[0].CloneTo(endPoint);
		inflectionPoints2[0].CloneTo(startPoint);

		WmfArc arc = new WmfArc();
		arc.setRectangle(bounds);
		arc.setStartArc(startPoint);
		arc.setEndArc(endPoint);
		addRecord(arc);

		// The move record and setCurrentPoint keep the recorded position and the base class's
		// current point at the same end point.
		WmfMoveTo moveTo = new WmfMoveTo();
		moveTo.setPoint(endPoint);
		addRecord(moveTo);

		setCurrentPoint(endPoint);
	}

	@Override
	public void ellipse(Rectangle bounds)
	{
		WmfEllipse ellipse = new WmfEllipse();
		ellipse.setRectangle(bounds);
		addRecord(ellipse);
	}

	@Override
	public void pie(Rectangle bounds, float startAngle, float sweepAngle)
	{
		// Computed as in arc; the start point becomes the first radial and the end point the
		// second.
		Point startPoint = new Point();
		Point endPoint = new Point();
		Point[] endPoints = {endPoint};
		Point[] startPoints = {startPoint};
		ArcGeometry.getArcPoints(bounds, startAngle, sweepAngle, endPoints, startPoints);
		endPoints[0].CloneTo(endPoint);
		startPoints[0].CloneTo(startPoint);

		WmfPie pie = new WmfPie();
		pie.setRectangle(bounds);
		pie.setRadial1(startPoint);
		pie.setRadial2(endPoint);
		addRecord(pie);
	}

	@Override
	public void polygon(Point[] points, Rectangle bounds)
	{
		WmfPolygon polygon = new WmfPolygon();
		polygon.setAPoints(points);
		addRecord(polygon);
	}

	@Override
	public void polyline(Point[] points, Rectangle bounds)
	{
		WmfPolyLine polyLine = new WmfPolyLine();
		polyLine.setAPoints(points);
		addRecord(polyLine);
	}

	/**
	 * Draws a bezier curve as a polyline of its flattened points.
	 */
	@Override
	public void bezier(Point[] points)
	{
		// The points are converted for ShapePoints.flattenBezier and the flattened result
		// converted back, so the curve is recorded as a polyline with an empty bounds rectangle.
		Point[] flattenedPoints = PointConverter.toPoints(ShapePoints.flattenBezier(PointConverter.fromPoints(points)));
		polyline(flattenedPoints, com.belvovio.parser.internal.c.a.i.Rectangle.getEmpty());
	}

	@Override
	public void bezierTo(Point[] points)
	{
		// flattenBezier must return at least one point, because the last flattened point is read
		// as both the move target and the new current point.
		Point[] flattenedPoints = PointConverter.toPoints(ShapePoints.flattenBezier(PointConverter.fromPoints(points)));
		polyline(flattenedPoints, com.belvovio.parser.internal.c.a.i.Rectangle.getEmpty());

		WmfMoveTo moveTo = new WmfMoveTo();
		moveTo.setPoint(flattenedPoints[flattenedPoints.length - 1]);
		addRecord(moveTo);

		setCurrentPoint(flattenedPoints[flattenedPoints.length - 1]);
	}

	@Override
	public void polyPolygon(Point[][] points, Rectangle bounds)
	{
		WmfPolyPolygon polyPolygon = new WmfPolyPolygon();
		polyPolygon.setAPoints(points);
		addRecord(polyPolygon);
	}

	/**
	 * Closed figures of the current path are written as one poly-polygon, open ones as polylines.
	 */
	@Override
	public void strokePath()
	{
		// Closed figures are collected and written together after the loop, while each open figure
		// is written at once as a polyline, so for figures [closed A, open B, closed C] the
		// records are polyline(B) then one poly-polygon of A and C.
		List<Point[]> list = new List<Point[]>();
		for (int i = 0; i < graphicsPath.getFigures().length; i++)
		{
			Figure closedSubPath = graphicsPath.getFigures()[i];
			if (closedSubPath.isClosed())
			{
				list.addItem(ShapePoints.pointsOf(closedSubPath));
			}
			else
			{
				polyline(ShapePoints.pointsOf(closedSubPath), Rectangle.getEmpty());
			}
		}
		// addPolyPolygon writes nothing when no figure was closed.
		addPolyPolygon(list.toArray(new Point[0][0]));
	}

	@Override
	public void fillPath()
	{
		// Every figure, closed or open, becomes one point array of the poly-polygon in path order;
		// a path with no figures adds no record.
		Point[][] list = new Point[graphicsPath.getFigures().length][];
		for (int i = 0; i < graphicsPath.getFigures().length; i++)
		{
			Figure closedSubPath = graphicsPath.getFigures()[i];
			list[i] = ShapePoints.pointsOf(closedSubPath);
		}
		addPolyPolygon(list);
	}

	@Override
	public void rectangle(Rectangle bounds)
	{
		WmfRectangle rectangle = new WmfRectangle();
		rectangle.setRectangle(bounds);
		addRecord(rectangle);
	}

	@Override
	public void drawText(String[] lines, Point[] positions)
	{
		// The measurer is built once from the current font's record and reused for every line; the
		// cast requires the object under currentFont to be an EmfLogFont.
		TextMeasurer strFormat = FontMetricsFactory.createMeasurer((EmfLogFont) getObject(currentFont));

		// lines and positions are paired by index, so positions needs at least as many entries as
		// lines.
		for (int i = 0; i < lines.length; i++)
		{
			SizeF2 strSize = strFormat.measureString(lines[i]);
			// The text rectangle starts at the line's position and takes its width and height from
			// the measured string, converted to int by TypeUtils.toInt.
			Rectangle rectangle = new Rectangle(
					positions[i].getX(),
					positions[i].getY(),
					TypeUtils.toInt(strSize.getWidth()),
					TypeUtils.toInt(strSize.getHeight()));
			WmfExtTextOut extTextOutRecord = new WmfExtTextOut();
			extTextOutRecord.setText(lines[i]);
			extTextOutRecord.setPoint(positions[i]);
			extTextOutRecord.setRectangle(rectangle);
			addRecord(extTextOutRecord);
		}
	}

	@Override
	public void drawTextAtAngle(String text, Point point, float angle)
	{
		WmfExtTextOut extTextOutRecord = new WmfExtTextOut();
		extTextOutRecord.setText(text);
		extTextOutRecord.setPoint(point);

		// Displays a string of text at an angle relative to the horizontal
		EmfLogFont fontRecord = ((EmfLogFont) getObject(currentFont));
		// The angle is scaled by ten and rounded before measuring, so 45.5 gives an escapement of
		// 455; this method sets it on the font record and does not reset it afterwards.
		fontRecord.setEscapement(UnitConverter.roundToInt(angle * 10F));
		TextMeasurer strFormat = FontMetricsFactory.createMeasurer(fontRecord);
		SizeF2 strSize = strFormat.measureString(text);
		extTextOutRecord.setRectangle(new Rectangle(
				point.getX(),
				point.getY(),
				TypeUtils.toInt(strSize.getWidth()),
				TypeUtils.toInt(strSize.getHeight())));

		addRecord(extTextOutRecord);
	}

	@Override
	public void drawBitmap(WmfDeviceIndependentBitmap optimizedRasterData, Rectangle sourceRectF, Rectangle destRectF)
	{
		WmfDibStrechBlt dibStretchBltRecord = new WmfDibStrechBlt();
		// Each coordinate and size is narrowed to short by a plain cast, so values outside -32768
		// to 32767 wrap; a width of 40000 is written as -25536.
		dibStretchBltRecord.setRasterOperation(13369376);
		dibStretchBltRecord.setDestHeight((short) destRectF.getHeight());
		dibStretchBltRecord.setDestWidth((short) destRectF.getWidth());
		dibStretchBltRecord.setXDest((short) destRectF.getX());
		dibStretchBltRecord.setYDest((short) destRectF.getY());
		dibStretchBltRecord.setSrcHeight((short) sourceRectF.getHeight());
		dibStretchBltRecord.setSrcWidth((short) sourceRectF.getWidth());
		dibStretchBltRecord.setXSrc((short) sourceRectF.getX());
		dibStretchBltRecord.setYSrc((short) sourceRectF.getY());
		dibStretchBltRecord.setSourceBitmap(optimizedRasterData);

		addRecord(dibStretchBltRecord);
	}

	@Override
	public void selectClipRegion(Region clip)
	{
		// The select record refers to the create-region record added just before it, so the two
		// are always added as a pair in this order.
		WmfRegion wmfRegionData = RegionConverter.toWmfRegion(clip);

		WmfCreateRegion createRegionRecord = new WmfCreateRegion();
		createRegionRecord.setRegion(wmfRegionData);
		addRecord(createRegionRecord);
		addRecord(new WmfSelectClipRegion(createRegionRecord));
	}

	@Override
	public void selectClipPath()
	{
		throw new NotImplementedException("Wmf not supported operation SelectClipPath");
	}

	@Override
	public void resetClip()
	{
		// clipping reset is not supported
	}

	@Override
	public void selectObject(int handle)
	{
		WmfGraphicObject logicalObject;

		// Four handle values map to stock objects built on the spot: each case records a new brush
		// or pen with that handle as its index and then selects it. Any other handle is looked up
		// among the records already added.
		switch (handle)
		{
			case -2147483643:
				logicalObject = createNullBrush(handle);
				break;

			case -2147483640:
				logicalObject = createNullPen(handle);
				break;

			case -2147483630:
				logicalObject = createWhiteBrush(handle);
				break;

			case -2147483629:
				logicalObject = createBlackPen(handle);
				break;

			default:
				WmfGraphicObject lo = findGraphicObject(handle);

				// Of the three type checks, only a font match changes state: selecting it makes
				// the handle the current font used for text measurement.
				if (TypeUtils.isInstance(lo, WmfCreateBrushInDirect.class))
				{
				}
				else if (TypeUtils.isInstance(lo, WmfCreatePenInDirect.class))
				{
				}
				else if (TypeUtils.isInstance(lo, WmfCreateFontInDirect.class))
				{
					currentFont = handle;
				}

				// When no record carries this index, logicalObject is null and no select record is
				// written.
				logicalObject = findGraphicObject(handle);
				break;
		}

		if (logicalObject != null)
		{
			addRecord(new WmfSelectObject(logicalObject));
		}
	}

	@Override
	public void setMiterLimit(int limit)
	{
		throw new NotImplementedException("Wmf not supported operation SetMiterLimit");
	}

	@Override
	public void setTransform(Matrix matrix)
	{
		// transformations are not supported
	}

	@Override
	public void multiplyTransform(Matrix matrix, int mode)
	{
		// transformations are not supported
	}

	@Override
	public void setPolyFillMode(int mode)
	{
		WmfSetPolyFillMode setPolyFillModeRecord = new WmfSetPolyFillMode();
		setPolyFillModeRecord.setPolyFillMode((short) mode);
		addRecord(setPolyFillModeRecord);
	}

	@Override
	public void setBkColor(int argb32Color)
	{
		WmfSetBkColor setBkColorRecord = new WmfSetBkColor();
		setBkColorRecord.setColorRef(argb32Color);
		addRecord(setBkColorRecord);
	}

	@Override
	public void setBkMode(int mode)
	{
		WmfSetBkMode setBkModeRecord = new WmfSetBkMode();
		setBkModeRecord.setBkMode((short) mode);
		addRecord(setBkModeRecord);
	}

	@Override
	public void setTextColor(int argb32Color)
	{
		WmfSetTextColor setTextColorRecord = new WmfSetTextColor();
		setTextColorRecord.setColorRef(argb32Color);
		addRecord(setTextColorRecord);
	}

	@Override
	public boolean widenPath(byte[] pen, Rectangle bounds)
	{
		// Returns false without touching the path or adding records.
		return false;
	}

	@Override
	public void setPath(GraphicsPath graphicsPath)
	{
		this.graphicsPath = graphicsPath;
	}

	@Override
	public void saveDc()
	{
		// Save and restore only append records; no field of this class, such as currentFont or
		// clipRect, is saved or restored with them.
		addRecord(new WmfSaveDc());
	}

	@Override
	public void restoreDc()
	{
		addRecord(new WmfRestoreDc());
	}

	@Override
	public int getRecordCount()
	{
		return records.size();
	}

	public WmfCreateBrushInDirect createBrush(EmfLogBrushEx brush, int index)
	{
		// The record is returned so that the stock-object cases in selectObject can select it
		// right after it is recorded.
		WmfCreateBrushInDirect createBrush = new WmfCreateBrushInDirect();
		createBrush.setLogBrush(brush);
		createBrush.setIndex(index);
		addRecord(createBrush);
		return createBrush;
	}

	public void createPatternBrush(int colorUsage, WmfDeviceIndependentBitmap bitmap, int index)
	{
		// Style 5 is fixed for every pattern brush; the color usage and bitmap come from the
		// caller, for example a DibBrushSource passed to createObject.
		WmfDibCreatePatternBrush createPatternBrush = new WmfDibCreatePatternBrush();
		createPatternBrush.setColorUsage(colorUsage);
		createPatternBrush.setSourceBitmap(bitmap);
		createPatternBrush.setStyle(5);
		createPatternBrush.setIndex(index);
		addRecord(createPatternBrush);
	}

	public WmfCreatePenInDirect createPen(EmfBasePen pen, int index)
	{
		// A pen whose color reference is 0 has its style set to 5 on the passed object itself
		// before recording, the same style createNullPen sets explicitly.
		if (pen.getArgb32ColorRef() == 0)
		{
			pen.setPenStyle(5);
		}

		WmfCreatePenInDirect createPen = new WmfCreatePenInDirect();
		createPen.setLogPen(TypeUtils.asType(pen, EmfLogPen.class));
		createPen.setIndex(index);
		addRecord(createPen);
		return createPen;
	}

	public void createFont(EmfLogFont data, int index)
	{
		// A font recorded here becomes the current font only once selectObject is called with the
		// same index.
		WmfCreateFontInDirect createFont = new WmfCreateFontInDirect();
		createFont.setLogFont(data);
		createFont.setIndex(index);
		addRecord(createFont);
	}

	public void createRegion(WmfRegion region, int index)
	{
		WmfCreateRegion createRegion = new WmfCreateRegion();
		createRegion.setRegion(region);
		createRegion.setIndex(index);
		addRecord(createRegion);
	}

	@Override
	public void createObject(Object objectType, int index)
	{
		// Dispatches on the runtime type, in this order; the first match wins, and an object of
		// any other type adds no record.
		if (TypeUtils.isInstance(objectType, EmfLogBrushEx.class))
			createBrush((EmfLogBrushEx) objectType, index);
		else if (TypeUtils.isInstance(objectType, DibBrushSource.class))
		{
			DibBrushSource src = TypeUtils.asType(objectType, DibBrushSource.class);
			createPatternBrush(src.getColorUsage(), src.getBitmap(), index);
		}
		else if (TypeUtils.isInstance(objectType, EmfBasePen.class))
			createPen((EmfBasePen) objectType, index);
		else if (TypeUtils.isInstance(objectType, EmfLogFont.class))
			createFont((EmfLogFont) objectType, index);
		else if (TypeUtils.isInstance(objectType, WmfRegion.class))
			createRegion((WmfRegion) objectType, index);
	}

	public WmfImage createImage()
	{
		// The image is given the canvas and this.records; calling stopRecording beforehand puts
		// the end-of-file record at the end of the list.
		WmfImage metaImageData = WmfImage.fromCanvas(this.canvas);
		metaImageData.setRecords(this.records);
		return metaImageData;
	}

	public void addRecord(WmfObject record)
	{
		// Records are kept in call order in the list created by the last dropState.
		records.addItem(record);
	}

	/**
	 * Stop recording.
	 */
	@Override
	public void stopRecording()
	{
		// The end-of-file record is appended before the base class's stopRecording runs.
		addRecord(new WmfEof());
		super.stopRecording();
	}

	@Override
	protected void assignObjectIndexes(int[] freeIndexes)
	{
		// Assign object indexes in the record list
		MetaObjectIndexer.assignIndices(records);
		// Indices are assigned over the whole record list first, so the next index read afterwards
		// accounts for every recorded object.
		canvas.setType(MetaObjectIndexer.nextIndex(records));
	}

	@Override
	protected void insertDeleteRecord(int previousState, int saveHandle)
	{
		// Insert a delete record for the object at the given record position
		records.insertItem(
				previousState,
				new WmfDeleteObject(findGraphicObject(saveHandle)));
	}

	/**
	 * Returns a created object by its handle.
	 *
	 * @param objectsCount the object handle
	 * @return the GraphicObject
	 */
	private WmfGraphicObject findGraphicObject(int objectsCount)
	{
		// Linear scan from the start of the list; the first graphic object with a matching index
		// wins, so when two records share an index the earlier one is returned.
		for (Iterator iterator = records.iterator(); iterator.hasNext(); )
		{
			WmfObject object = (WmfObject) iterator.next();

			// Only records that asType turns into a WmfGraphicObject have their index compared.
			WmfGraphicObject graphicObject = TypeUtils.asType(object, WmfGraphicObject.class);
			if (graphicObject != null && graphicObject.getIndex() == objectsCount)
			{
				return graphicObject;
			}
		}

		return null;
	}

	/**
	 * Creates a null pen for the given handle.
	 *
	 * @return the GraphicObject
	 */
	private WmfGraphicObject createNullPen(int handle)
	{
		// Empty width, color 0 and style 5; createPen then records the pen with the handle as its
		// index.
		EmfLogPen nullPen = new EmfLogPen();
		nullPen.setWidth(Point.getEmpty());
		nullPen.setArgb32ColorRef(0);
		nullPen.setPenStyle(5);

		return createPen(nullPen, handle);
	}

	/**
	 * Creates a null brush for the given handle.
	 *
	 * @return the GraphicObject
	 */
	private WmfGraphicObject createNullBrush(int handle)
	{
		// Color 0, brush style 1 and hatch 6, recorded through createBrush with the handle as its
		// index.
		EmfLogBrushEx nullBrush = new EmfLogBrushEx();
		nullBrush.setArgb32ColorRef(0);
		nullBrush.setBrushStyle(1);
		nullBrush.setBrushHatch(6);

		return createBrush(nullBrush, handle);
	}

	/**
	 * Creates a black pen for the given handle.
	 *
	 * @return the GraphicObject
	 */
	private WmfGraphicObject createBlackPen(int handle)
	{
		// Width (1, 1), the ARGB value of Color.getBlack and style 0, recorded through createPen
		// with the handle as its index.
		EmfLogPen blackPen = new EmfLogPen();
		blackPen.setWidth(new Point(1, 1));
		blackPen.setArgb32ColorRef(Color.getBlack().toArgb());
		blackPen.setPenStyle(0);

		return createPen(blackPen, handle);
	}

	/**
	 * Creates a white brush for the given handle.
	 *
	 * @return the GraphicObject
	 */
	private WmfGraphicObject createWhiteBrush(int handle)
	{
		// The ARGB value of Color.getWhite and style 0, recorded through createBrush with the
		// handle as its index.
		EmfLogBrushEx whiteBrush = new EmfLogBrushEx();
		whiteBrush.setArgb32ColorRef(Color.getWhite().toArgb());
		whiteBrush.setBrushStyle(0);

		return createBrush(whiteBrush, handle);
	}

	private void addPolyPolygon(Point[][] points)
	{
		// An empty array adds no poly-polygon record.
		if (points.length > 0)
		{
			WmfPolyPolygon polyPolygon = new WmfPolyPolygon();
			polyPolygon.setAPoints(points);
			addRecord(polyPolygon);
		}
	}
}
