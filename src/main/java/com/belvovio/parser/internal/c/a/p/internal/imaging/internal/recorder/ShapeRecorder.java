/*
 * Records drawing calls as an ordered list of metafile records instead of rasterizing them, then
 * packages that list with a placeable header and a meta header into a WmfMetafile through build().
 * The constructor fixes the bounds, resolution and charset and seeds the list. Each drawing method
 * appends one or more BaseRecord operations. Shape-based fills and strokes read the clip shape
 * stored by setClip and flatten it into polygons, polylines or grid-sampled rectangles.
 * Resource-backed draws take a slot index from addResource, select it, emit their records and
 * close with endGroup. finish() appends the closing record and sets the resource count, so it
 * belongs before build().
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.recorder;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing2.ClipRegionRef;
import com.belvovio.parser.internal.imaging.internal.metafile.WmfMetafile;
import com.belvovio.parser.internal.imaging.bitmap.BitmapHandle;
import com.belvovio.parser.internal.imaging.bitmap.BitmapImage;
import com.belvovio.parser.internal.imaging.bitmap.TextLayout;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.errors.FormatException2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing2.ClipRegion;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing2.ColorRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing2.FontFaceRef;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.BaseRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bitmaprecords.SkipImageOperation;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.headers.StartOperation;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.headers.MetaHeader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.headers.PlaceableHeader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes.MultiPolylineOperation;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes.PolygonOperation;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes.PolylineOperation;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes.RectangleOperation;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes.TextOperation;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes.ImageOperation;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes.BezierOperation;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.objects.PathOperation;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.objects.FillModeOperation;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.objects.IntegerOperation;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.objects.BitmapOperation;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.objects.ClipOperation;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.objects.ImageDataOperation;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.objects.GlyphRunOperation;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.objects.PaletteOperation;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.state.MoveToOperation;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.state.RectToOperation;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.state.ResolutionOperation;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.state.BitDepthOperation;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.state.LineCapOperation;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.state.AlphaOperation;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.state.BitsPerPixelOperation;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.state.ColorOperation;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.state.ArcOperation;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.state.QuadOperation;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.state.LineToOperation;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.image.BufferedImage;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.TreeSet;

/**
 * Extends RecorderBase, from which the pen, brush, font, slots, findSlot, addResource, endGroup
 * and current-position helpers used below are inherited.
 */
public class ShapeRecorder extends RecorderBase {
	static final int DEFAULT_SIZE = 10;
	/**
	 * Insertion order is execution order for executeAll and the array order handed to build;
	 * insertOperation is the only call that splices into the middle.
	 */
	private ArrayList operations = new ArrayList();
	/**
	 * Carries the bounds and resolution from the constructor; applyTransform reads the bounds back
	 * to derive the window rectangle.
	 */
	private PlaceableHeader state = new PlaceableHeader();
	private MetaHeader resources = new MetaHeader();
	/**
	 * Set only by setClip and read by fillPath, strokePath and fillClipRegion, which dereference
	 * it, so a null clip there throws NullPointerException.
	 */
	private Shape clip;
	private int depth = 0;
	/**
	 * Passed to every TextLayout built by drawString and drawStrings.
	 */
	Charset charset;

	/**
	 * A null charset falls back to ISO-8859-1, and three setup records are seeded, so
	 * getCommandCount returns 3 right after construction.
	 */
	public ShapeRecorder(Rectangle bounds, Charset charset, short resolution) {
		state.bounds = bounds;
		state.resolution = resolution;
		this.charset = (charset != null ? charset : Charset.forName("ISO-8859-1"));
		addOperation(new BitDepthOperation((short) 8));
		addOperation(new ResolutionOperation((short) 1));
		addOperation(new BitsPerPixelOperation((short) 24));
	}

	@Override
	public void setRange(int start, int end) {
	}

	@Override
	public void setClip(Shape path) {
		this.clip = path;
	}

	@Override
	public void moveTo(int x, int y) {
		addOperation(new MoveToOperation(x, y));
	}

	@Override
	public void lineTo(int x, int y) {
		addOperation(new LineToOperation(x, y));
	}

	@Override
	public void quadTo(int x, int y) {
		addOperation(new QuadOperation(x, y));
	}

	@Override
	public void arcTo(int x, int y) {
		addOperation(new ArcOperation(x, y));
	}

	@Override
	public void rectTo(int x, int y) {
		addOperation(new RectToOperation(x, y));
	}

	@Override
	public void bezierTo(int x, int y) {
		addOperation(new BezierOperation(x, y));
	}

	@Override
	public void drawPolyline(Point[] points) {
		// Prepends the current position as the first vertex: with the current point at (5,5) and
		// points [(10,0),(20,0)], the record holds [(5,5),(10,0),(20,0)].
		Point[] arr = new Point[points.length + 1];
		System.arraycopy(points, 0, arr, 1, points.length);
		arr[0] = new Point(currentX(), currentY());
		addOperation(new PolylineOperation(arr));
	}

	@Override
	public void drawPolygon(Point[] lpPoints) {
		addOperation(new PolygonOperation(lpPoints));
	}

	@Override
	public void drawPolygons(Point[][] points) {
		addOperation(new MultiPolylineOperation(points));
	}

	@Override
	public void drawLines(Point[] points) {
		addOperation(new PolylineOperation(points));
	}

	@Override
	public void drawPaths(Point[][] points) {
		// Emits one polyline record per subpath, so an empty outer array adds nothing.
		for (int i = 0; i < points.length; i++) {
			addOperation(new PolylineOperation(points[i]));
		}
	}

	@Override
	public void drawPolylineRelative(Point[] relPoints) {
		// Built the same way as drawPolyline: the current position goes in front and the given
		// points follow unchanged.
		Point[] arr = new Point[relPoints.length + 1];
		System.arraycopy(relPoints, 0, arr, 1, relPoints.length);
		arr[0] = new Point(currentX(), currentY());
		addOperation(new PolylineOperation(arr));
	}

	@Override
	public void fillPath() {
		// The order matters: the default pen resource is selected, the clip's closed polygons are
		// emitted, and the current pen is selected again before the group is closed.
		int cb = addResource(ClipRegionRef.Default);
		addOperation(new IntegerOperation(cb));
		drawPolygons(pathToPolygons(clip));
		addOperation(new IntegerOperation(pen));
		endGroup(cb);
	}

	@Override
	public void drawImage(ClipRegion data, int count) {
		// Registers the region as a resource and records the image against that slot index before
		// closing the group.
		int cb = addResource(data);
		addOperation(new ImageOperation(cb, count));
		endGroup(cb);
	}

	@Override
	public void strokePath() {
		// Strokes the clip outline as open polylines flattened more coarsely than the polygons
		// used by fillPath.
		drawPaths(pathToPolylines(clip));
	}

	@Override
	void drawObject(Object data, int count) {
		// Only ClipRegion data becomes an ImageDataOperation here; every other kind of object goes
		// to the base class.
		if (data instanceof ClipRegion) {
			addOperation(new ImageDataOperation((ClipRegion) data));
		} else {
			super.drawObject(data, count);
		}
	}

	@Override
	public void drawRectangle(Rectangle rectangle, int count) {
		// Two nested groups: the outer one opened with count and closed last, and the inner
		// default-pen resource closed after the rectangle. The pen is reselected only when pen is
		// positive, and the brush only when brush is positive.
		addOperation(new IntegerOperation(count));
		int cb = addResource(ClipRegionRef.Default);
		addOperation(new IntegerOperation(cb));
		addOperation(new RectangleOperation(rectangle));
		if (pen > 0) {
			addOperation(new IntegerOperation(pen));
		}

		endGroup(cb);
		if (brush > 0) {
			addOperation(new IntegerOperation(brush));
		}

		endGroup(count);
	}

	@Override
	public void fillRectangle(Rectangle rectangle) {
		// Like the inner part of drawRectangle, but it registers a default ColorRecord resource
		// instead of a pen resource.
		int cb = addResource(ColorRecord.Default);
		addOperation(new IntegerOperation(cb));
		addOperation(new RectangleOperation(rectangle));
		if (pen > 0) {
			addOperation(new IntegerOperation(pen));
		}

		endGroup(cb);
	}

	@Override
	public void clipRectangle(Rectangle rectangle) {
		addOperation(new RectangleOperation(rectangle));
	}

	@Override
	public void drawStrings(String[] strings, Point[] points, FontRenderContext g) {
		// Pairs strings and points by index, so points must be at least as long as strings or an
		// ArrayIndexOutOfBoundsException is thrown.
		for (int i = 0; i < strings.length; i++) {
			addOperation(new TextOperation(new TextLayout(strings[i], charset, points[i])));
		}

	}

	@Override
	public void drawString(String str, Point point, FontRenderContext g) {
		addOperation(new TextOperation(new TextLayout(str, charset, point)));
	}

	@Override
	public void drawImageRegion(BufferedImage image, Rectangle bounds, Rectangle srcRect) {
		// The image is wrapped in a BitmapImage, and a SkipImageOperation is recorded only if that
		// wrap does not throw FormatException2.
		try {
			int[] iArr = new int[1];
			new BitmapImage(image, false, iArr);
			addOperation(new SkipImageOperation());
		} catch (FormatException2 e) {
		}

	}

	@Override
	public void drawGradient(Point[] points, Color[] colors, int[] positions) {
	}

	@Override
	public void fillShape(ClipRegion clipRegion) {

		// Registers the region, records a fill-mode record that refers to its slot, then closes
		// the group.
		int cb = addResource(clipRegion);
		addOperation(new FillModeOperation(cb));
		endGroup(cb);
	}

	@Override
	public void endPath() {
		// Slot 0 is used here, in contrast to fillShape, which passes the index returned by
		// addResource.
		addOperation(new FillModeOperation(0));
	}

	@Override
	public void fillClipRegion() {
		// Rasterizes the clip into horizontal rectangle runs and fills them as one region.
		fillShape(pathToRectangles(clip));
	}

	@Override
	public void selectObject(int obj) {
		// Sorts the selected object by the type of its slot's target: ColorRecord and BitmapHandle
		// both become the brush, ClipRegionRef the pen and FontFaceRef the font. Any other target
		// changes none of these, but the selection is still recorded.
		Slot slot = findSlot(obj);
		if ((slot.target instanceof ColorRecord)) {
			brush = obj;
		} else if ((slot.target instanceof BitmapHandle)){
			brush = obj;
		} else if ((slot.target instanceof ClipRegionRef)) {
			pen = obj;
		} else if ((slot.target instanceof FontFaceRef)) {
			font = obj;
		}

		addOperation(new IntegerOperation(obj));
	}

	@Override
	public void setMiterLimit(int miterLimit) {
	}

	@Override
	public void setDashPhase(int dashPhase) {
		// The cast to short wraps values outside its range, so a dash phase of 70000 is stored as
		// 4464.
		addOperation(new LineCapOperation((short) dashPhase));
	}

	@Override
	public void applyTransform(AffineTransform tx) {
		Rectangle src;
		Rectangle dst;
		// Only the scale and translation terms are read; shear or rotation terms in tx have no
		// effect on the rectangles.
		if ((tx == null) || (tx.isIdentity())) {
			src = state.bounds;
			dst = state.bounds;
		} else {
			dst = state.bounds;
			// Maps the bounds back through the inverse transform: for bounds (0,0,200,100),
			// translation (50,20) and scale 2, the window is (-25,-10,100,50) and the viewport
			// stays at the bounds.
			src = new Rectangle((int) Math.round(-tx.getTranslateX() / tx.getScaleX()),
					(int) Math.round(-tx.getTranslateY() / tx.getScaleY()),
					(int) Math.round(dst.width / tx.getScaleX()),
					(int) Math.round(dst.height / tx.getScaleY()));
		}

		setWindowBounds(src);
		setViewportBounds(dst);
	}

	@Override
	public void drawPath(ColorRecord colorRecord, int index) {
		addOperation(new PathOperation(colorRecord));
	}

	@Override
	public void drawGlyphRun(BitmapHandle bitmapHandle, int index) {
		addOperation(new GlyphRunOperation(bitmapHandle));
	}

	@Override
	public void drawClipped(ClipRegionRef clipRegion, int index) {
		addOperation(new ClipOperation(clipRegion));
	}

	@Override
	public void drawBitmap(FontFaceRef fontFaceRef, int index) {
		addOperation(new BitmapOperation(fontFaceRef));
	}

	@Override
	public int getCommandCount() {
		return operations.size();
	}

	@Override
	public void executeAll(int[] exclude) {
		// The size is read once before the loop, and each record receives the same exclude array
		// in list order.
		int count = operations.size();
		for (int i = 0; i < count; i++) {
			((BaseRecord) operations.get(i)).execute(exclude);
		}
	}

	@Override
	public void insertOperation(int index, int value) {
		// Later records shift up by one, so indices that callers got earlier from getCommandCount
		// no longer point at the same records.
		operations.add(index, new PaletteOperation(value));
	}

	private void addOperation(BaseRecord operation) {
		operations.add(operation);
	}

	@Override
	public void setAlpha(int alpha) {
		addOperation(new AlphaOperation((short) alpha));
	}

	@Override
	public void setColor(Color color) {
		addOperation(new ColorOperation(color));
	}

	@Override
	public void finish() {
		// The resource count is one more than the number of slots held by the base class.
		addOperation(new StartOperation());
		resources.setCount((short) (slots.size() + 1));
		super.finish();
	}

	public WmfMetafile build() {
	    // Packages whatever is recorded at the time of the call; records added afterwards do not
	    // appear in the returned metafile.
	    return new WmfMetafile(this.state, this.resources, (BaseRecord[]) this.operations.toArray(new BaseRecord[this.operations.size()]));
	}

	/**
	 * Reads points in triples (first control point, second control point, end point) starting at
	 * index, with each cubic starting where the previous one ended. The count after index must be
	 * a multiple of 3, or the reads run past the array.
	 */
	private Point[] subdivideCurves(int x, int y, int index, Point[] points) {
		int pos = index;
		ArrayList arrayList = new ArrayList();
		while (pos < points.length) {
			Point point = points[pos++];
			Point point2 = points[pos++];
			Point point3 = points[pos++];
			subdivideCubic(arrayList, x, y, point.x, point.y, point2.x, point2.y, point3.x, point3.y);
			x = point3.x;
			y = point3.y;
		}

		return (Point[]) arrayList.toArray(new Point[arrayList.size()]);
	}

	/**
	 * Works from the bounding box of the four points. When it spans less than 4 in both axes, the
	 * curve is split at its midpoint into two halves using integer-truncated midpoints and both
	 * halves recurse; otherwise the end point is appended. For x values 0,1,2,3 the split gives
	 * halves 0,0,0,0 and 0,1,2,3.
	 */
	private void subdivideCubic(ArrayList result, int x1, int y1, int cx1, int cy1, int cx2, int cy2, int x2, int y2) {
		int minX = Math.min(Math.min(x1, cx1), Math.min(cx2, x2));
		int minY = Math.min(Math.min(y1, cy1), Math.min(cy2, y2));
		int maxX = Math.max(Math.max(x1, cx1), Math.max(cx2, x2));
		int maxY = Math.max(Math.max(y1, cy1), Math.max(cy2, y2));
		if ((maxX - minX < 4) && (maxY - minY < 4)) {
			int midX = (cx1 + cx2) / 2;
			int midY = (cy1 + cy2) / 2;
			int startMidX = (x1 + cx1) / 2;
			int startMidY = (y1 + cy1) / 2;
			int endMidX = (x2 + cx2) / 2;
			int endMidY = (y2 + cy2) / 2;
			int leftX = (startMidX + midX) / 2;
			int leftY = (startMidY + midY) / 2;
			int rightX = (endMidX + midX) / 2;
			int rightY = (endMidY + midY) / 2;
			int splitX = (leftX + rightX) / 2;
			int splitY = (leftY + rightY) / 2;
			subdivideCubic(result, x1, y1, startMidX, startMidY, leftX, leftY, splitX, splitY);
			subdivideCubic(result, splitX, splitY, rightX, rightY, endMidX, endMidY, x2, y2);
		} else if (minX < maxX || minY < maxY) {
			result.add(new Point(x2, y2));
		}
	}

	/**
	 * Builds closed polygons from the clip. A subpath is kept if it ends with SEG_CLOSE, or if it
	 * has more than two points and its last point equals its first, in which case the duplicate
	 * point is dropped. Other open subpaths are discarded: move(0,0), line(10,0), line(10,10),
	 * line(0,0) yields [(0,0),(10,0),(10,10)].
	 */
	private static Point[][] pathToPolygons(Shape clip) {
		ArrayList<Point[]> result = new ArrayList<>();
		ArrayList<Point> segment = new ArrayList<>();
		// The flattening iterator with flatness 1.0 turns curves into line segments, so only move,
		// line and close segments arrive; coordinates are rounded to whole pixels.
		for (PathIterator pi = clip.getPathIterator(null, 1.0); !pi.isDone(); pi.next()) {
			float[] coords = new float[6];
			switch (pi.currentSegment(coords)) {
			case PathIterator.SEG_MOVETO:
				if (segment.size() > 2 && segment.get(0).equals(segment.get(segment.size() - 1))) {
					segment.remove(segment.size() - 1);
					result.add(segment.toArray(new Point[segment.size()]));
				}
				// No break follows: execution falls through so the move point starts the new
				// subpath.
				segment.clear();
			case PathIterator.SEG_LINETO:
				segment.add(new Point(Math.round(coords[0]), Math.round(coords[1])));
				break;
			case PathIterator.SEG_CLOSE:
				// Kept regardless of size, so even a single-point subpath becomes a polygon when
				// it is explicitly closed.
				result.add(segment.toArray(new Point[segment.size()]));
				segment.clear();
				break;
			default:
				break;
			}
		}
		// The last subpath has no following move segment to flush it, so the same closure test
		// runs once more here.
		if (segment.size() > 2 && segment.get(0).equals(segment.get(segment.size() - 1))) {
			segment.remove(segment.size() - 1);
			result.add(segment.toArray(new Point[segment.size()]));
		}
		return (Point[][]) result.toArray(new Point[result.size()][]);
	}

	private Point[][] pathToPolylines(Shape clip) {
		ArrayList<Point[]> result = new ArrayList<>();
		ArrayList<Point> segment = new ArrayList<>();
		// Flatness 4.0 gives coarser segments than the filled polygons use.
		for (PathIterator pi = clip.getPathIterator(null, 4.0); !pi.isDone(); pi.next()) {
			float[] coords = new float[6];
			switch (pi.currentSegment(coords)) {
			case PathIterator.SEG_MOVETO:
				// A subpath is emitted only if it has at least two points; the move then falls
				// through and adds its point.
				if (segment.size() > 1) {
					result.add(segment.toArray(new Point[segment.size()]));
					segment.clear();
				}
			case PathIterator.SEG_LINETO:
				segment.add(new Point(Math.round(coords[0]), Math.round(coords[1])));
				break;
			case PathIterator.SEG_CLOSE:
				// Closing appends the first point unless the subpath already ends there, so the
				// polyline returns to where it started.
				if (segment.size() > 1 && !segment.get(0).equals(segment.get(segment.size() - 1))) {
					segment.add(segment.get(0));
				}
			}
		}
		if (segment.size() > 1) {
			result.add(segment.toArray(new Point[segment.size()]));
		}
		return (Point[][]) result.toArray(new Point[result.size()][]);
	}

	/**
	 * Rasterizes the clip into rectangles on a grid of at most 256 by 256 cells over its bounds.
	 * Each cell is tested at its center, and each horizontal run of inside cells within a row
	 * becomes one rectangle. Empty bounds yield a single zero-size rectangle.
	 */
	private static ClipRegion pathToRectangles(Shape clip) {
		ArrayList<Rectangle> result = new ArrayList<>();
		TreeSet<Integer> tx = new TreeSet<>();
		TreeSet<Integer> ty = new TreeSet<>();
		Rectangle bounds = clip.getBounds();
		int n = Math.min(256, bounds.width);
		int m = Math.min(256, bounds.height);
		if (n == 0 || m == 0) {
			return new ClipRegion(new Rectangle(0, 0, 0, 0));
		}
		int y0 = bounds.y;
		int size0 = 0;
		int size1 = 0;
		for (int i = 1; i <= m; i++) {
			// The long product keeps height times i from overflowing, and it spreads the rows
			// evenly: a height of 1000 over 256 rows puts the first row boundary at y+3.
			int y1 = (int) (bounds.y + (long) bounds.height * i / m);
			int x0 = bounds.x;
			// MIN_VALUE means no run is open in this row; otherwise it holds the left edge of the
			// current run.
			int mark = Integer.MIN_VALUE;
			float fy = ((float) y0 + y1) / 2.0f;
			for (int j = 1; j <= n; j++) {
				int x1 = (int) (bounds.x + (long) bounds.width * j / n);
				if (clip.contains(((float) x0 + x1) / 2.0f, fy)) {
					if (mark == Integer.MIN_VALUE) {
						mark = x0;
					}
				} else if (mark != Integer.MIN_VALUE) {
					result.add(new Rectangle(mark, y0, x0 - mark, y1 - y0));
					mark = Integer.MIN_VALUE;
				}
				x0 = x1;
			}
			if (mark != Integer.MIN_VALUE) {
				// A run still open at the end of the row extends to the right edge of the bounds.
				result.add(new Rectangle(mark, y0, bounds.x + bounds.width - mark, y1 - y0));
			}
			if (size0 < size1 && size1 - size0 == result.size() - size1) {
				boolean eq = true;
				int size = size1 - size0;
				for (int j = 0; j < size; j++) {
					Rectangle above = (Rectangle) result.get(size0 + j);
					Rectangle below = (Rectangle) result.get(size1 + j);
					if (above.x != below.x || above.width != below.width) {
						eq = false;
						break;
					}
				}
				if (eq) {
					while (size1 < result.size()) {
						result.remove(result.size() - 1);
					}
					for (int j = size0; j < size1; j++) {
						Rectangle rect = (Rectangle) result.get(j);
						rect.height = y1 - rect.y;
					}
				}
			}
			y0 = y1;
		}
		// Returns every run row by row, top to bottom and left to right within each row.
		return new ClipRegion((Rectangle[]) result.toArray(new Rectangle[result.size()]));
	}
}
