/*
 * Turns drawing calls into an ordered list of metafile record objects instead of painting pixels,
 * so the list can later be replayed or packed into an EnhancedMetafile. The constructor seeds the
 * list with a header, a save-state record and a color-depth record, and each drawing, state or
 * resource call then appends one record; appendShape appends several, splitting a Java2D shape
 * into path records. Geometry calls compute a bounding box and choose a narrow or wide record
 * variant from it. Shared state includes the record list, the shape bounds kept for clip save and
 * restore, the current point, and the object indices set by selectFont. build must run after
 * recording, and reset appends the end-of-file marker.
 */
package com.belvovio.parser.internal.vendor.drawing.emf.internal.recorder;

import com.belvovio.parser.internal.vendor.drawing.emf.internal.draw.DrawStringRecord;
import com.belvovio.parser.internal.vendor.drawing.emf.internal.draw.FillPolyPolygonIntRecord;
import com.belvovio.parser.internal.vendor.drawing.emf.internal.draw.FillPolyPolygonLongRecord;
import com.belvovio.parser.internal.vendor.drawing.emf.internal.draw.DrawGlyphsRecord;
import com.belvovio.parser.internal.vendor.drawing.emf.internal.draw.PolygonIntRecord;
import com.belvovio.parser.internal.vendor.drawing.emf.internal.draw.PolygonLongRecord;
import com.belvovio.parser.internal.vendor.drawing.emf.internal.draw.FillPolygonIntRecord;
import com.belvovio.parser.internal.vendor.drawing.emf.internal.draw.FillPolygonLongRecord;
import com.belvovio.parser.internal.vendor.drawing.emf.internal.draw.PolylineIntRecord;
import com.belvovio.parser.internal.vendor.drawing.emf.internal.draw.PolylineLongRecord;
import com.belvovio.parser.internal.vendor.drawing.emf.internal.draw.FillRectangleRecord;
import com.belvovio.parser.internal.vendor.drawing.emf.internal.draw.SaveClipRecord;
import com.belvovio.parser.internal.vendor.drawing.emf.internal.draw.SetClipShapeRecord;
import com.belvovio.parser.internal.vendor.drawing.emf.internal.draw.LineSegmentRecord;
import com.belvovio.parser.internal.vendor.drawing.emf.internal.draw.PolyBezierIntRecord;
import com.belvovio.parser.internal.vendor.drawing.emf.internal.draw.PolyBezierLongRecord;
import com.belvovio.parser.internal.vendor.drawing.emf.internal.draw.PolyPolygonIntRecord;
import com.belvovio.parser.internal.vendor.drawing.emf.internal.draw.PolyPolygonLongRecord;
import com.belvovio.parser.internal.vendor.drawing.emf.internal.draw.RestoreClipRecord;
import com.belvovio.parser.internal.vendor.drawing.emf.internal.objects.BrushResourceRecord;
import com.belvovio.parser.internal.vendor.drawing.emf.internal.objects.FontResourceRecord;
import com.belvovio.parser.internal.vendor.drawing.emf.internal.objects.ImageResourceRecord;
import com.belvovio.parser.internal.vendor.drawing.emf.internal.objects.PenResourceRecord;
import com.belvovio.parser.internal.vendor.drawing.emf.internal.path.BeginPathRecord;
import com.belvovio.parser.internal.vendor.drawing.emf.internal.path.CloseFigureRecord;
import com.belvovio.parser.internal.vendor.drawing.emf.internal.path.EndPathRecord;
import com.belvovio.parser.internal.vendor.drawing.emf.internal.state.QuadToRecord;
import com.belvovio.parser.internal.vendor.drawing.emf.internal.state.ClosePathRecord;
import com.belvovio.parser.internal.vendor.drawing.emf.internal.state.CubicToRecord;
import com.belvovio.parser.internal.vendor.drawing.emf.internal.state.SaveStateRecord;
import com.belvovio.parser.internal.vendor.drawing.emf.internal.state.MoveToRecord;
import com.belvovio.parser.internal.vendor.drawing.emf.internal.state.CompositeRecord;
import com.belvovio.parser.internal.vendor.drawing.emf.internal.state.LineCapRecord;
import com.belvovio.parser.internal.vendor.drawing.emf.internal.state.ColorDepthRecord;
import com.belvovio.parser.internal.vendor.drawing.emf.internal.state.ColorRecord;
import com.belvovio.parser.internal.vendor.drawing.emf.internal.state.LineToRecord;
import com.belvovio.parser.internal.vendor.drawing.emf.internal.state.StartPointRecord;
import com.belvovio.parser.internal.vendor.drawing.emf.internal.state.StrokeWidthRecord;
import com.belvovio.parser.internal.vendor.drawing.emf.internal.gdi.FontStyle;
import com.belvovio.parser.internal.c.a.i.internal.graphics2.PenStyle;
import com.belvovio.parser.internal.c.a.i.internal.graphics2.ClipRegion;
import com.belvovio.parser.internal.c.a.i.internal.graphics2.LogFont;
import com.belvovio.parser.internal.c.a.i.internal.graphics2.FontDescriptor;
import com.belvovio.parser.internal.bitmap2.UnicodeTextRecord;
import com.belvovio.parser.internal.bitmap2.GlyphKey;
import com.belvovio.parser.internal.vendor.drawing.emf.internal.data.BitmapData;
import com.belvovio.parser.internal.c.a.i.internal.imagerecords.BitmapRecord;
import com.belvovio.parser.internal.vendor.drawing.emf.internal.header.HeaderRecord;
import com.belvovio.parser.internal.vendor.drawing.emf.internal.header.EndOfFileRecord;
import com.belvovio.parser.internal.vendor.drawing.emf.internal.select.SelectObjectRecord;
import com.belvovio.parser.internal.vendor.drawing.emf.internal.select.ObjectReferenceRecord;
import com.belvovio.parser.internal.vendor.drawing.emf.internal.transform.TransformRecord;
import com.belvovio.parser.internal.vendor.drawing.emf.internal.errors.ImageException;
import com.belvovio.parser.internal.c.a.i.internal.wmf.EnhancedMetafile;
import com.belvovio.parser.internal.vendor.drawing.emf.internal.records.MetafileRecord;
import com.belvovio.parser.internal.vendor.drawing.emf.internal.fill.FillShapeRecord;
import com.belvovio.parser.internal.vendor.drawing.emf.internal.fill.TextHintsRecord;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

/**
 * Each public drawing method appends to the same list in call order, so the order of calls is the
 * order of records in the built metafile.
 */
public final class RecordingGraphics extends GraphicsRecorderBase {
	/**
	 * Bounding box of the last shape passed to appendShape; pushClip and popClip record whatever
	 * value it holds at that moment, which is null until a shape has been appended.
	 */
	private Rectangle bounds;

	/**
	 * The header has to be the first record because build later casts element 0 to HeaderRecord;
	 * the save-state and color-depth records always follow it.
	 */
	public RecordingGraphics(Rectangle lb, Dimension size, Dimension devSize) {
		HeaderRecord header = new HeaderRecord();
		header.pageBounds = lb;
		header.pageSize = size;
		header.deviceSize = devSize;
		addRecord(header);
		addRecord(new SaveStateRecord(1));
		addRecord(new ColorDepthRecord(24));
	}

	@Override
	public void moveTo(int x, int y) {
		addRecord(new MoveToRecord(new Point(x, y)));
	}

	@Override
	public void appendShape(Shape shape) {
		// Holds the points of consecutive segments of one type so that a run of them becomes a
		// single record instead of one record per segment.
		ArrayList<Point> poly = new ArrayList<Point>();
		// Starts at -1, which matches no segment type, so the first segment never triggers a
		// flush.
		int lastType = -1;
		addRecord(new BeginPathRecord());
		PathIterator iterator = shape.getPathIterator(null);
		for (; !iterator.isDone(); iterator.next()) {
			// Allocated for each segment because the PathIterator writes up to three coordinate
			// pairs into it, and only the pairs for the current segment type are read.
			float[] coords = new float[6];
			int type = iterator.currentSegment(coords);
			// Flushes the pending run when the segment type changes, before the new segment is
			// handled, so records keep path order; e.g. MOVETO, LINETO, LINETO, CLOSE emits a
			// start point, then one two-point polyline, then a close figure.
			if (lastType != type && poly.size() > 0) {
				switch (lastType) {
				case PathIterator.SEG_LINETO:
					// A single pending line point becomes one line segment record rather than a
					// one-point polyline.
					if (poly.size() == 1) {
						Point c = poly.get(0);
						drawLine(c.x, c.y);
					} else {
						polyline(poly.toArray(new Point[poly.size()]));
					}
					break;
				case PathIterator.SEG_QUADTO:
					polyQuadratic(poly.toArray(new Point[poly.size()]));
					break;
				case PathIterator.SEG_CUBICTO:
					polyBezier(poly.toArray(new Point[poly.size()]));
					break;
				}
				poly.clear();
			}
			switch (type) {
			case PathIterator.SEG_MOVETO:
				// Coordinates are rounded to the nearest int, so 2.5 becomes 3 and -2.5 becomes
				// -2.
				beginPath(Math.round(coords[0]), Math.round(coords[1]));
				break;
			case PathIterator.SEG_LINETO:
				poly.add(new Point(Math.round(coords[0]), Math.round(coords[1])));
				break;
			case PathIterator.SEG_QUADTO:
				// A quadratic segment contributes its control point and then its end point, so
				// each quad adds two points to the run.
				poly.add(new Point(Math.round(coords[0]), Math.round(coords[1])));
				poly.add(new Point(Math.round(coords[2]), Math.round(coords[3])));
				break;
			case PathIterator.SEG_CUBICTO:
				// A cubic segment adds its two control points and its end point, three points per
				// curve, which is the layout polyBezier receives.
				poly.add(new Point(Math.round(coords[0]), Math.round(coords[1])));
				poly.add(new Point(Math.round(coords[2]), Math.round(coords[3])));
				poly.add(new Point(Math.round(coords[4]), Math.round(coords[5])));
				break;
			case PathIterator.SEG_CLOSE:
				closeFigure();
				break;
			}
			lastType = type;
		}
		// Emits the run still pending when the iterator ends, for example a shape whose last
		// segment is a LINETO with no closing segment.
		if (poly.size() > 0) {
			switch (lastType) {
			case PathIterator.SEG_LINETO:
				if (poly.size() == 1) {
					Point c = poly.get(0);
					drawLine(c.x, c.y);
				} else {
					polyline(poly.toArray(new Point[poly.size()]));
				}
				break;
			case PathIterator.SEG_QUADTO:
				polyQuadratic(poly.toArray(new Point[poly.size()]));
				break;
			case PathIterator.SEG_CUBICTO:
				polyBezier(poly.toArray(new Point[poly.size()]));
				break;
			}
		}
		addRecord(new EndPathRecord());
		// Stored only after the path records are emitted, and later used by pushClip and popClip.
		bounds = shape.getBounds();
	}

	@Override
	public void lineTo(int x, int y) {
		addRecord(new LineToRecord(x, y));
	}

	@Override
	public void closePath(int x, int y) {
		addRecord(new ClosePathRecord());
	}

	@Override
	public void quadTo(int x, int y) {
		addRecord(new QuadToRecord(x, y));
	}

	@Override
	public void cubicTo(int x, int y) {
		addRecord(new CubicToRecord(x, y));
	}

	@Override
	public void beginPath(int x, int y) {
		addRecord(new StartPointRecord(x, y));
		// Passes the start point to updateCurrent, and the bounding boxes in polyline and
		// polyBezier are seeded from currentX and currentY.
		updateCurrent(x, y);
	}

	@Override
	public void drawLine(int x, int y) {
		addRecord(new LineSegmentRecord(x, y));
		updateCurrent(x, y);
	}

	@Override
	public void polyline(Point[] poly) {
		if (poly.length == 0) {
			return;
		}
		// The box starts at the current point, not at poly[0], so it covers the pen position the
		// line starts from as well as every listed point.
		int seenLeft = currentX();
		int seenTop = currentY();
		int seenRight = seenLeft;
		int seenBottom = seenTop;
		for (int i = 0; i < poly.length; i++) {
			Point p = poly[i];
			// The else-if is enough because min and max start out equal, so no point can be both
			// below the minimum and above the maximum.
			if (seenLeft > p.x) {
				seenLeft = p.x;
			} else if (seenRight < p.x) {
				seenRight = p.x;
			}
			if (seenTop > p.y) {
				seenTop = p.y;
			} else if (seenBottom < p.y) {
				seenBottom = p.y;
			}
		}
		// Choose the record variant by whether the bounds fit in a short.
		if (Short.MIN_VALUE <= seenLeft && seenRight <= Short.MAX_VALUE && Short.MIN_VALUE <= seenTop && seenBottom <= Short.MAX_VALUE) {
			// For example, points reaching x = 40000 exceed Short.MAX_VALUE (32767), so the long
			// variant is chosen; a box inside -32768..32767 on both axes uses the int variant.
			addRecord(new PolylineIntRecord(poly, new Rectangle(seenLeft, seenTop, seenRight - seenLeft, seenBottom - seenTop)));
		} else {
			addRecord(new PolylineLongRecord(poly, new Rectangle(seenLeft, seenTop, seenRight - seenLeft, seenBottom - seenTop)));
		}
		// The last point becomes the current point, which seeds the bounds of the next polyline or
		// polyBezier.
		Point last = poly[poly.length - 1];
		setCurrentPoint(last);
	}

	@Override
	public void polygon(Point[] poly) {
		if (poly.length == 0) {
			return;
		}
		// Unlike polyline, the box is seeded from the first vertex and the current point is left
		// unchanged afterwards.
		int seenLeft = poly[0].x;
		int seenTop = poly[0].y;
		int seenRight = seenLeft;
		int seenBottom = seenTop;
		for (int i = 0; i < poly.length; i++) {
			Point p = poly[i];
			if (seenLeft > p.x) {
				seenLeft = p.x;
			} else if (seenRight < p.x) {
				seenRight = p.x;
			}
			if (seenTop > p.y) {
				seenTop = p.y;
			} else if (seenBottom < p.y) {
				seenBottom = p.y;
			}
		}
		if (Short.MIN_VALUE <= seenLeft && seenRight <= Short.MAX_VALUE && Short.MIN_VALUE <= seenTop && seenBottom <= Short.MAX_VALUE) {
			addRecord(new PolygonIntRecord(poly, new Rectangle(seenLeft, seenTop, seenRight - seenLeft, seenBottom - seenTop)));
		} else {
			addRecord(new PolygonLongRecord(poly, new Rectangle(seenLeft, seenTop, seenRight - seenLeft, seenBottom - seenTop)));
		}
	}

	@Override
	public void polyPolyline(Point[][] polys) {
		if (polys.length == 0) {
			return;
		}
		if (polys[0].length == 0) {
			return;
		}
		// The box is one union over every point of every sub-array, so a single record carries the
		// bounds of all of them.
		int seenLeft = polys[0][0].x;
		int seenTop = polys[0][0].y;
		int seenRight = seenLeft;
		int seenBottom = seenTop;
		for (int i = 0; i < polys.length; i++) {
			for (int j = 0; j < polys[i].length; j++) {
				Point p = polys[i][j];
				if (seenLeft > p.x) {
					seenLeft = p.x;
				} else if (seenRight < p.x) {
					seenRight = p.x;
				}
				if (seenTop > p.y) {
					seenTop = p.y;
				} else if (seenBottom < p.y) {
					seenBottom = p.y;
				}
			}
		}
		if (Short.MIN_VALUE <= seenLeft && seenRight <= Short.MAX_VALUE && Short.MIN_VALUE <= seenTop && seenBottom <= Short.MAX_VALUE) {
			addRecord(new PolyPolygonIntRecord(polys, new Rectangle(seenLeft, seenTop, seenRight - seenLeft, seenBottom - seenTop)));
		} else {
			addRecord(new PolyPolygonLongRecord(polys, new Rectangle(seenLeft, seenTop, seenRight - seenLeft, seenBottom - seenTop)));
		}
	}

	@Override
	public void fillPolygon(Point[] poly) {
		if (poly.length == 0) {
			return;
		}
		int seenLeft = poly[0].x;
		int seenTop = poly[0].y;
		int seenRight = seenLeft;
		int seenBottom = seenTop;
		for (int i = 0; i < poly.length; i++) {
			Point p = poly[i];
			if (seenLeft > p.x) {
				seenLeft = p.x;
			} else if (seenRight < p.x) {
				seenRight = p.x;
			}
			if (seenTop > p.y) {
				seenTop = p.y;
			} else if (seenBottom < p.y) {
				seenBottom = p.y;
			}
		}
		if (Short.MIN_VALUE <= seenLeft && seenRight <= Short.MAX_VALUE && Short.MIN_VALUE <= seenTop && seenBottom <= Short.MAX_VALUE) {
			addRecord(new FillPolygonIntRecord(poly, new Rectangle(seenLeft, seenTop, seenRight - seenLeft, seenBottom - seenTop)));
		} else {
			addRecord(new FillPolygonLongRecord(poly, new Rectangle(seenLeft, seenTop, seenRight - seenLeft, seenBottom - seenTop)));
		}
	}

	@Override
	public void fillPolyPolygon(Point[][] polys) {
		if (polys.length == 0) {
			return;
		}
		if (polys[0].length == 0) {
			return;
		}
		int seenLeft = polys[0][0].x;
		int seenTop = polys[0][0].y;
		int seenRight = seenLeft;
		int seenBottom = seenTop;
		for (int i = 0; i < polys.length; i++) {
			for (int j = 0; j < polys[i].length; j++) {
				Point p = polys[i][j];
				if (seenLeft > p.x) {
					seenLeft = p.x;
				} else if (seenRight < p.x) {
					seenRight = p.x;
				}
				if (seenTop > p.y) {
					seenTop = p.y;
				} else if (seenBottom < p.y) {
					seenBottom = p.y;
				}
			}
		}
		if (Short.MIN_VALUE <= seenLeft && seenRight <= Short.MAX_VALUE && Short.MIN_VALUE <= seenTop && seenBottom <= Short.MAX_VALUE) {
			addRecord(new FillPolyPolygonIntRecord(polys, new Rectangle(seenLeft, seenTop, seenRight - seenLeft, seenBottom - seenTop)));
		} else {
			addRecord(new FillPolyPolygonLongRecord(polys, new Rectangle(seenLeft, seenTop, seenRight - seenLeft, seenBottom - seenTop)));
		}
	}

	@Override
	public void polyBezier(Point[] poly) {
		if (poly.length == 0) {
			return;
		}
		int seenLeft = currentX();
		int seenTop = currentY();
		int seenRight = seenLeft;
		int seenBottom = seenTop;
		for (int i = 0; i < poly.length; i++) {
			Point p = poly[i];
			if (seenLeft > p.x) {
				seenLeft = p.x;
			} else if (seenRight < p.x) {
				seenRight = p.x;
			}
			if (seenTop > p.y) {
				seenTop = p.y;
			} else if (seenBottom < p.y) {
				seenBottom = p.y;
			}
		}
		if (Short.MIN_VALUE <= seenLeft && seenRight <= Short.MAX_VALUE && Short.MIN_VALUE <= seenTop && seenBottom <= Short.MAX_VALUE) {
			addRecord(new PolyBezierIntRecord(poly, new Rectangle(seenLeft, seenTop, seenRight - seenLeft, seenBottom - seenTop)));
		} else {
			addRecord(new PolyBezierLongRecord(poly, new Rectangle(seenLeft, seenTop, seenRight - seenLeft, seenBottom - seenTop)));
		}
		// The last point, the end point of the final curve, becomes the current point.
		Point last = poly[poly.length - 1];
		setCurrentPoint(last);
	}

	/**
	 * Package-private; appendShape calls it when the iterator reports SEG_CLOSE.
	 */
	void closeFigure() {
		addRecord(new CloseFigureRecord());
	}

	@Override
	public void pushClip() {
		// Saves with the bounds from the most recent appendShape rather than with a value passed
		// in.
		addRecord(new SaveClipRecord(bounds));
	}

	@Override
	public void setClipShape(ClipRegion clipShape, int mode) {
		addRecord(new SetClipShapeRecord(clipShape, mode));
	}

	@Override
	public void popClip() {
		addRecord(new RestoreClipRecord(bounds));
	}

	@Override
	public void setClipRect(Rectangle rect, int mode) {
		// Wraps the rectangle in a ClipRegion so rectangular and shaped clips produce the same
		// record type.
		addRecord(new SetClipShapeRecord(new ClipRegion(rect), mode));
	}

	@Override
	public void drawRectangle(Rectangle rect) {
		// Five points because the outline ends where it starts; e.g. (10,20,30,40) gives (10,20),
		// (40,20), (40,60), (10,60), (10,20).
		Point[] poly = new Point[5];
		poly[0] = new Point(rect.x, rect.y);
		poly[1] = new Point(rect.x + rect.width, rect.y);
		poly[2] = new Point(rect.x + rect.width, rect.y + rect.height);
		poly[3] = new Point(rect.x, rect.y + rect.height);
		poly[4] = new Point(rect.x, rect.y);
		// Always uses the long variant and passes the rectangle itself as the bounds, with no
		// short-range check.
		addRecord(new PolygonLongRecord(poly, rect));
	}

	@Override
	public void fillRectangle(Rectangle rect) {
		addRecord(new FillRectangleRecord(rect));
	}

	@Override
	public void drawGlyphs(String[] glyphIds, Point[] glyphOrigins, FontRenderContext frc) {
		// Requires glyphOrigins to have at least as many entries as glyphIds, since each index is
		// read from both arrays.
		UnicodeTextRecord[] glyphs = new UnicodeTextRecord[glyphIds.length];
		for (int i = 0; i < glyphIds.length; i++) {
			UnicodeTextRecord glyphRecord = glyphs[i] = new UnicodeTextRecord();
			glyphRecord.setText(glyphIds[i]);
			glyphRecord.setPosition(glyphOrigins[i]);
		}
		addRecord(new DrawGlyphsRecord());
	}

	@Override
	public void drawString(String str, Point p, FontRenderContext frc) {
		UnicodeTextRecord strRecord = new UnicodeTextRecord();
		strRecord.setText(str);
		strRecord.setPosition(p);
		// Reads the resource at penIndex as a LogFont, which selectFont sets when a LogFont
		// resource is selected; any other value type there throws ClassCastException.
		FontDescriptor fontData = new FontDescriptor(null, (LogFont) getResource(penIndex).value);
		java.awt.Font font = fontData.getRotatedFont();
		// Measures the string's pixel box with the rotated font at the draw position, and this
		// local variable hides the bounds field.
		Rectangle bounds = font.createGlyphVector(frc, str).getPixelBounds(frc, p.x, p.y);
		strRecord.setBounds(bounds);
		addRecord(new DrawStringRecord(strRecord, strRecord.getBounds()));
	}

	@Override
	public void drawImage(BufferedImage rendered, Rectangle bounds, Rectangle source) {
		try {
			int[] top = new int[1];
			// Converts the rendered image with a one-element int array.
			BitmapData item = new BitmapData(rendered, false, top);
			addRecord(new BitmapRecord(item, bounds, source));
		} catch (ImageException bie) {
		}
	}

	@Override
	public void drawGradient(Point[] bounds, Color[] colors, int[] stops) {
		// Gradient fills are not recorded.
	}

	@Override
	public void setFillShape(ClipRegion shape) {
		addRecord(new FillShapeRecord(shape));
	}

	@Override
	public void setTextHints() {
		// Records a text-hints record with the fixed value 5.
		addRecord(new TextHintsRecord(5));
	}

	@Override
	public void resetFont() {
		// Records a fill-shape record with a null shape.
		addRecord(new FillShapeRecord(null));
	}

	@Override
	public void selectFont(int index) {
		// Sorts the selected resource by its value type: FontStyle and GlyphKey set fontIndex,
		// PenStyle sets brushIndex, LogFont sets penIndex, and any other type changes no index.
		ResourceEntry resource = getResource(index);
		if (resource.value instanceof FontStyle) {
			fontIndex = index;
		} else if (resource.value instanceof GlyphKey) {
			fontIndex = index;
		} else if (resource.value instanceof PenStyle) {
			brushIndex = index;
		} else if (resource.value instanceof LogFont) {
			penIndex = index;
		}
		// The select record is added even when no index field changed.
		addRecord(new SelectObjectRecord(index));
	}

	@Override
	public void setComposite(int op) {
		addRecord(new CompositeRecord(op));
	}

	@Override
	public void transform(AffineTransform xform) {
		// A null transform is recorded as the identity transform, so the record never holds null.
		if (xform == null) {
			xform = new AffineTransform();
		}
		addRecord(new TransformRecord(xform));
	}

	@Override
	public void setFontResource(FontStyle font, int index) {
		addRecord(new FontResourceRecord(font, index));
	}

	@Override
	public void setImageResource(GlyphKey fontData, int index) {
		addRecord(new ImageResourceRecord(fontData, index));
	}

	@Override
	public void setBrushResource(PenStyle brush, int index) {
		addRecord(new BrushResourceRecord(brush, index));
	}

	@Override
	public void setPenResource(LogFont font, int index) {
		addRecord(new PenResourceRecord(font, index));
	}

	@Override
	public void setStrokeWidth(int width) {
		addRecord(new StrokeWidthRecord(width));
	}

	@Override
	public void setLineCap(int cap) {
		addRecord(new LineCapRecord(cap));
	}

	@Override
	public void setColor(Color rgb) {
		addRecord(new ColorRecord(rgb));
	}

	@Override
	public boolean isSupported(int feature) {
		// Features 0 and 1 report support here; every other feature number is answered by the
		// superclass.
		switch (feature) {
		case 0:
		case 1:
			return true;
		}
		return super.isSupported(feature);
	}

	/**
	 * Field initializers run before any constructor body, so this list already exists when the
	 * constructor adds the header, even though it is declared down here.
	 */
	private ArrayList records = new ArrayList();

	@Override
	public int recordCount() {
		return records.size();
	}

	@Override
	public void replay(int[] top) {
		// Each record gets the same top array, in list order.
		int count = records.size();
		for (int i = 0; i < count; i++) {
			((MetafileRecord) records.get(i)).replay(top);
		}
	}

	@Override
	public void insertRecord(int index, int recordNumber) {
		// Inserts at the given position and shifts later records; inserting at 0 would move the
		// header off index 0 and make build's cast fail.
		records.add(index, new ObjectReferenceRecord(recordNumber));
	}

	private void addRecord(MetafileRecord record) {
		records.add(record);
	}

	public EnhancedMetafile build() {
		((HeaderRecord) records.get(0)).entryCount = (short) (baseRecords.size() + 1);
		// Copies the list into an array in record order; the list is not cleared, so further calls
		// keep adding to it.
		return new EnhancedMetafile((MetafileRecord[]) records.toArray(new MetafileRecord[records.size()]));
	}

	@Override
	public void reset() {
		// The end-of-file record is added before the superclass reset runs.
		addRecord(new EndOfFileRecord());
		super.reset();
	}
}
