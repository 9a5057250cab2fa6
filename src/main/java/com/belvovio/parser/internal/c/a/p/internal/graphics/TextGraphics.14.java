package com.belvovio.parser.internal.c.a.p.internal.graphics;

import com.belvovio.parser.internal.c.a.p.internal.collections.ElementEnumerator;
import com.belvovio.parser.internal.c.a.p.internal.conversion.ImageDefaults;
import com.belvovio.parser.internal.drawing.caps.GraphicsPath2;
import com.belvovio.parser.internal.drawing.caps.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.MetafileImage;
import com.belvovio.parser.internal.c.a.p.internal.records.MetafileRecord;
import com.belvovio.parser.internal.c.a.p.internal.util.MutableValue;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

class TextGraphics extends Canvas {

	Graphics2D graphics;

	private Integer defaultGap = 3;

	private Integer interpolationSetting = 3;

	private int lineSpacing = 4;
	private int lineCount;

	private static String stripNulls(String s) {
		// Every embedded NUL character is removed. Other control characters are kept.
		return s.replaceAll("\0", "");
	}

	private static Boolean matchesJavaVersion(String version) {
		try {
			// Returns null rather than false when the property cannot be read, for example when a
			// security manager throws.
			return version.equalsIgnoreCase(System.getProperty("java.version"));
		} catch (Exception e) {
			return null;
		}
	}

	private static TextStyle substituteCalibri(TextStyle style) {
		if (!"Calibri".equalsIgnoreCase(style.getFontName())) {
			return style;
		}
		Boolean b = matchesJavaVersion("1.6.0_45");
		Boolean b1 = matchesJavaVersion("1.7.0_21");
		// Times New Roman is substituted when either version matches. It is also substituted when
		// both lookups failed, so an unreadable version counts as a match.
		if ((b == null && b1 == null) || (b != null && b) || (b1 != null && b1)) {
			return new TextStyle("Times New Roman", style.getFontSize(), style.getFontStyle(), style.getUnit(),
					style.getTextColor(), style.getAlignment());
		}
		return style;
	}

	private static String fixCalibriItalic(String fontName, String text) {
		// Text of one character, or text without a trailing space, is left unchanged.
		if ("Calibri".equalsIgnoreCase(fontName) && text != null && text.length() > 1 && text.endsWith(" ")) {
			// The last character is a space, and it is replaced by "i", so the length stays the
			// same.
			return text.substring(0, text.length() - 1) + "i";
		}
		return text;
	}

	// For a single Hindi, Tamil or Telugu sign in one of the listed fonts, the size is taken from
	// the table's base glyph, its width scaled by the table factor.
	private boolean measureSpecialGlyph(String text, TextStyle style, ParagraphOptions options, float offsetX,
			float offsetY, int[] tabStops, boolean rightAlign, boolean centered, boolean flag,
			MutableValue<SizeF2> outSize) {
		if (outSize == null) {
			return false;
		}
		// Only a single character qualifies, so both empty and longer text are rejected.
		if (text.length() > 1) {
			return false;
		}
		if (text.length() <= 0) {
			return false;
		}
		char firstChar = text.charAt(0);
		String fontName = style.getFontName();
		int[] fontIndex = { -1, -1, -1 };
		FontNameParser.ScriptType[] scripts = { FontNameParser.ScriptType.HINDI, FontNameParser.ScriptType.TAMIL,
				FontNameParser.ScriptType.TELUGU };
		String[][] names = { { "Mangal", "Arial Unicode MS" }, { "Latha", "Arial Unicode MS" },
				{ "Gautami", "Arial Unicode MS" } };
		double[][][] table = { {
				{ 0x093E, 0x092A, 0.427, 0x093F, 0x092A, 0.509, 0x094D, 0.0, 0.0, 0x0947, 0.0, 0.0, 0x0902, 0.0, 0.0,
						0x0940, 0x092A, 0.427 },
				{ 0x093E, 0x092A, 0.565, 0x093F, 0x092A, 0.565, 0x094D, 0.0, 0.0, 0x0947, 0.0, 0.0, 0x0902, 0.0, 0.0,
						0x0940, 0x092A, 0.565 } },
				{ { 0x0BCD, 0, 0, 0x0BBF, 0x0B9F, 0.2, 0x0BBE, 0x0BB2, 0.555, 0x0BC6, 0x0B9A, 1.15, 0x0BC7, 0x0BC7,
						0.5, 0x0BC8, 0x0BC8, 0.605 },
						{ 0x0BCD, 0, 0, 0x0BC8, 0x0BA9, 0.944, 0x0BC7, 0x0BAA, 0.98, 0x0BBF, 0x0B9F, 0.23, 0x0BBE, 0x0BB2,
								0.666, 0x0BC6, 0x0B9A, 1.27 } },
				{ { 0x0C4D, 0,
						0, 0x0C4B, 0, 0, 0x0C3F, 0, 0 }, {
								0x0C4D, 0x0C2A, 1.09, 0x0C4B, 0x0C2A, 1.39, 0x0C3F, 0x0C2A, 0.49 } } };
		// The character is widened to double so it can be compared against the table's double
		// entries.
		double[] codePoint = new double[] { firstChar };
		boolean found = false;
		int i;
		int j;
		int k;
		int l;
		for (i = 0; i < names.length; i++) {
			for (j = 0; j < names[i].length; j++) {
				// A font can match in more than one script group. Each group records its own
				// column.
				if (names[i][j].equalsIgnoreCase(fontName)) {
					found = true;
					fontIndex[i] = j;
					break;
				}
			}
		}
		if (!found) {
			return false;
		}
		for (k = 0; k < scripts.length; k++) {
			if (fontIndex[k] == -1) {
				continue;
			}
			int[][] ranges = FontNameParser.getRanges(scripts[k]);
			for (l = 0; l < text.length(); l++) {
				char ch = text.charAt(l);
				for (int m = 0; m < ranges.length; m++) {
					if (ch < ranges[m][0] || ch > ranges[m][1]) {
						continue;
					}
					// fontIndex was set from this same name list, so this check only fails if the
					// font name differs.
					if (!names[k][fontIndex[k]].equalsIgnoreCase(fontName)) {
						return false;
					}
					// Rows are flat triples of sign, base glyph and width factor. For example, a
					// base glyph 10 wide with factor 0.427 gives a width of 4.27.
					for (int n = 0; n < table[k][fontIndex[k]].length; n += 3) {
						if (table[k][fontIndex[k]][n] != codePoint[0]) {
							continue;
						}
						double glyph = table[k][fontIndex[k]][n + 1];
						double scale = table[k][fontIndex[k]][n + 2];
						String glyphStr = "" + (char) (int) glyph;
						SizeF2 glyphSize = measureStringInternal(glyphStr, style, options, offsetX, offsetY, tabStops,
								rightAlign, centered, false);
						// A zero factor gives the sign no advance width, but it keeps the base
						// glyph's height.
						if (scale == 0) {
							outSize.value = new SizeF2(0, glyphSize.getHeight());
						} else {
							outSize.value = new SizeF2((float) (glyphSize.getWidth() * scale), glyphSize.getHeight());
						}
						return true;
					}
					// The first script range that holds the character decides the result. A sign
					// that is missing from that script's row yields false.
					return false;
				}
			}
		}
		return false;
	}

	public static Graphics2D getGraphics5(Canvas canvas) {
		return canvas == null ? null : canvas.getGraphics2D();
	}

	private void drawMetafileWithTransform(MetafileImage image, ClippedDrawTask clippedDrawTask,
			AffineTransform transform) {
		AffineTransform oldTransform = getGraphics2D().getTransform();
		ElementEnumerator enumerator = image.getEnumerator();
		// preConcatenate applies the current transform after the metafile transform, so metafile
		// coordinates land in the present device space. The saved transform is put back once
		// drawing ends.
		if (oldTransform != null) {
			transform.preConcatenate(oldTransform);
		}
		getGraphics2D().setTransform(transform);
		image.draw(getGraphics2D());
		// The image's own draw runs first, then each record goes through the clipped task, then
		// drawMetafile. Changing this order changes what paints over what.
		while (enumerator.hasNext()) {
			clippedDrawTask.draw(image, (MetafileRecord) enumerator.next(), this, null);
		}
		image.drawMetafile(getGraphics2D());
		getGraphics2D().setTransform(oldTransform);
	}

	@Override
	public void drawMetafile(MetafileImage metafile, PointF2[] p, ClippedDrawTask d) {
		// The scale factor reduces to getLineWidth() / horizontal resolution, e.g. 72 / 96 = 0.75.
		// The width multiply and divide in the next statement cancel out.
		float scaledWidth = metafile.getWidth21()
				* (getLineWidth() / metafile.getHorizontalResolution());
		float scaledHeight = metafile.getHeight16()
				* (getMiterLimit() / metafile.getVerticalResolution());
		AffineTransform transform = AffineTransform.getScaleInstance(scaledWidth / metafile.getWidth21(),
				scaledHeight / metafile.getHeight16());
		RectangleF2 rectangle = new RectangleF2(0, 0, scaledWidth, scaledHeight);
		Matrix2 matrix = new Matrix2(rectangle, p);
		transform.preConcatenate(matrix.toAffineTransform());
		drawMetafileWithTransform(metafile, d, transform);
	}

	@Override
	public void drawMetafile(MetafileImage metafile, Point2[] p, ClippedDrawTask d) {
		drawMetafile(metafile, PointF2.fromPoints(p), d);
	}

	@Override
	public void drawMetafile(MetafileImage metafile, Point2 p, ClippedDrawTask d) {
		drawMetafile(metafile, PointF2.fromPoint(p), d);
	}

	@Override
	public void drawMetafile(MetafileImage metafile, PointF2 p, ClippedDrawTask d) {
		// The translation is pre-concatenated onto the scale, so the scale is applied first and
		// the result is then moved to p.
		AffineTransform translate = AffineTransform.getTranslateInstance(p.getX(), p.getY());
		float scaledWidth = metafile.getWidth21()
				* (getLineWidth() / metafile.getHorizontalResolution());
		float scaledHeight = metafile.getHeight16()
				* (getMiterLimit() / metafile.getVerticalResolution());
		AffineTransform transform = AffineTransform.getScaleInstance(scaledWidth / metafile.getWidth21(),
				scaledHeight / metafile.getHeight16());
		transform.preConcatenate(translate);
		drawMetafileWithTransform(metafile, d, transform);
	}

	@Override
	public void drawMetafile(MetafileImage metafile, Rectangle2 r, ClippedDrawTask d) {
		drawMetafile(metafile, RectangleF2.fromRectangle(r), d);
	}

	@Override
	public void drawMetafile(MetafileImage metafile, RectangleF2 r, ClippedDrawTask d) {
		float scaledWidth = metafile.getWidth21()
				* (getLineWidth() / metafile.getHorizontalResolution());
		float scaledHeight = metafile.getHeight16()
				* (getMiterLimit() / metafile.getVerticalResolution());
		AffineTransform transform = AffineTransform.getScaleInstance(scaledWidth / metafile.getWidth21(),
				scaledHeight / metafile.getHeight16());
		RectangleF2 rectangle = new RectangleF2(0, 0, scaledWidth, scaledHeight);
		Matrix2 matrix = new Matrix2(rectangle, new PointF2[] { new PointF2(r.getLeft(), r.getTop()),
				new PointF2(r.getRight(), r.getTop()), new PointF2(r.getLeft(), r.getBottom()) });
		transform.preConcatenate(matrix.toAffineTransform());
		drawMetafileWithTransform(metafile, d, transform);
	}

	@Override
	public void drawMetafile(MetafileImage metafile, Point2 p, Rectangle2 r, int unit, ClippedDrawTask d) {
		drawMetafile(metafile, PointF2.fromPoint(p), RectangleF2.fromRectangle(r), unit,
				d);
	}

	@Override
	public void drawMetafile(MetafileImage metafile, PointF2 p, RectangleF2 r, int unit, ClippedDrawTask d) {
		// Every coordinate of the source rectangle is converted from the given unit before the
		// matrix is built.
		RectangleF2 destRect = new RectangleF2(ImageDefaults.adjustCoordinate(unit, 2, r.getX()),
				ImageDefaults.adjustCoordinate(unit, 2, r.getY()),
				ImageDefaults.adjustCoordinate(unit, 2, r.getWidth()),
				ImageDefaults.adjustCoordinate(unit, 2, r.getHeight()));
		AffineTransform transform = new AffineTransform();
		// For unit 2 no resolution scaling applies and the transform stays identity.
		if (unit != 2) {
			float scaledWidth = metafile.getWidth21()
					* (getLineWidth() / metafile.getHorizontalResolution());
			float scaledHeight = metafile.getHeight16()
					* (getMiterLimit() / metafile.getVerticalResolution());
			transform = AffineTransform.getScaleInstance(scaledWidth / metafile.getWidth21(),
					scaledHeight / metafile.getHeight16());
		}
		Matrix2 matrix = new Matrix2(destRect, new PointF2[] { p,
				new PointF2(p.getX() + destRect.getWidth(), p.getY()),
				new PointF2(p.getX(), p.getY() + destRect.getHeight()) });
		AffineTransform matrixTransform = matrix.toAffineTransform();
		// The clip is narrowed only while this metafile draws, and the saved region is restored
		// afterwards.
		LineLayout oldRegion = getClipRegion();
		applyRect(new RectangleF2(p, destRect.getSize()));
		transform.preConcatenate(matrixTransform);
		drawMetafileWithTransform(metafile, d, transform);
		applyRegion(oldRegion);
	}

	@Override
	public void drawMetafile(MetafileImage metafile, Point2[] p, Rectangle2 r, int unit, ClippedDrawTask d) {
		drawMetafile(metafile, PointF2.fromPoints(p), RectangleF2.fromRectangle(r), unit,
				d);
	}

	@Override
	public void drawMetafile(MetafileImage metafile, PointF2[] p, RectangleF2 r, int unit, ClippedDrawTask d) {
		RectangleF2 destRect = new RectangleF2(
				ImageDefaults.adjustCoordinate(unit, 2, r.getX()),
				ImageDefaults.adjustCoordinate(unit, 2, r.getY()),
				ImageDefaults.adjustCoordinate(unit, 2, r.getWidth()),
				ImageDefaults.adjustCoordinate(unit, 2, r.getHeight()));
		Matrix2 matrix = new Matrix2(destRect, p);
		// These are the inverse ratios of the scale factors used in the branch below.
		float hResRatio = metafile.getHorizontalResolution() / getLineWidth();
		float vResRatio = metafile.getVerticalResolution() / getMiterLimit();
		AffineTransform transform = new AffineTransform();
		if (unit != 2) {
			float scaledWidth = metafile.getWidth21()
					* (getLineWidth() / metafile.getHorizontalResolution());
			float scaledHeight = metafile.getHeight16()
					* (getMiterLimit() / metafile.getVerticalResolution());
			transform = AffineTransform.getScaleInstance(scaledWidth / metafile.getWidth21(),
					scaledHeight / metafile.getHeight16());
		}
		// The clip path goes through p[0], p[1], a derived fourth point and p[2]. The type bytes
		// mark one start point followed by three line segments.
		GraphicsPath2 path = new GraphicsPath2(
				new PointF2[] { p[0], p[1], new PointF2(p[1].getX() + p[2].getX() - 2 * p[0].getX(),
						p[1].getY() + p[2].getY() - 2 * p[0].getY()), p[2] },
				new byte[] { 0, 1, 1, 1 });
		// Extra matrix scaling is added only when the image flag is not set.
		if (!metafile.computeImageFlags().isFlagSet()) {
			// Ratios below 1 are clamped to 1, so this step never shrinks the drawing.
			float scaleX = hResRatio < 1 ? 1 : hResRatio;
			float scaleY = vResRatio < 1 ? 1 : vResRatio;
			float imgWidth = metafile.getSize().getWidth();
			float imgHeight = metafile.getSize().getHeight();
			// A stretch is applied only for a non-square image whose size differs from the
			// destination, and only when neither ratio exceeded 1. For example, with an image
			// width of 100, dest x 10 and dest width 190, scaleX becomes 2.
			if (imgWidth != imgHeight && (imgWidth != destRect.getWidth() || imgHeight != destRect.getHeight())
					&& scaleX == 1 && scaleY == 1) {
				scaleX *= (destRect.getWidth() + destRect.getX()) / imgWidth;
				scaleY *= (destRect.getHeight() + destRect.getY()) / imgHeight;
			}
			matrix.scale(scaleX, scaleY);
		}
		AffineTransform matrixTransform = matrix.toAffineTransform();
		LineLayout oldRegion = getClipRegion();
		applyPath(path);
		transform.preConcatenate(matrixTransform);
		drawMetafileWithTransform(metafile, d, transform);
		applyRegion(oldRegion);
	}

	@Override
	public void drawMetafile(MetafileImage metafile, Rectangle2 r1, Rectangle2 r2, int unit, ClippedDrawTask d) {
		drawMetafile(metafile, RectangleF2.fromRectangle(r1),
				RectangleF2.fromRectangle(r2), unit, d);
	}

	@Override
	public void drawMetafile(MetafileImage metafile, RectangleF2 r1, RectangleF2 r2, int unit, ClippedDrawTask d) {
		RectangleF2 destRect = new RectangleF2(ImageDefaults.adjustCoordinate(unit, 2, r2.getX()),
				ImageDefaults.adjustCoordinate(unit, 2, r2.getY()),
				ImageDefaults.adjustCoordinate(unit, 2, r2.getWidth()),
				ImageDefaults.adjustCoordinate(unit, 2, r2.getHeight()));
		AffineTransform transform = new AffineTransform();
		if (unit != 2) {
			float scaledWidth = metafile.getWidth21()
					* (getLineWidth() / metafile.getHorizontalResolution());
			float scaledHeight = metafile.getHeight16()
					* (getMiterLimit() / metafile.getVerticalResolution());
			transform = AffineTransform.getScaleInstance(scaledWidth / metafile.getWidth21(),
					scaledHeight / metafile.getHeight16());
		}
		Matrix2 matrix = new Matrix2(destRect, new PointF2[] { new PointF2(r1.getLeft(), r1.getTop()),
				new PointF2(r1.getRight(), r1.getTop()), new PointF2(r1.getLeft(), r1.getBottom()) });
		AffineTransform matrixTransform = matrix.toAffineTransform();
		LineLayout oldRegion = getClipRegion();
		// The clip uses r1 as given, while destRect has been unit-converted from r2.
		applyRect(r1);
		transform.preConcatenate(matrixTransform);
		drawMetafileWithTransform(metafile, d, transform);
		applyRegion(oldRegion);
	}

	private PointF2[] computeArcPoints(float[] coords, float radius) {
		List<PointF2> result = new ArrayList<PointF2>();
		// coords holds x,y pairs in sequence and needs at least two points, since the wrap-around
		// reads indices 0 to 3.
		for (int i = 0; i < coords.length; i += 2) {
			PointF2 a = new PointF2(coords[i], coords[i + 1]);
			PointF2 b, c;
			// The last vertex pairs with the first two, and the next-to-last pairs with the first,
			// so the outline closes.
			if (i + 2 == coords.length) {
				b = new PointF2(coords[0], coords[1]);
				c = new PointF2(coords[2], coords[3]);
			} else {
				b = new PointF2(coords[i + 2], coords[i + 3]);
				c = (i + 4 == coords.length) ? new PointF2(coords[0], coords[1])
						: new PointF2(coords[i + 4], coords[i + 5]);
			}
			float angle1 = lineAngle(b, c);
			float angle2 = lineAngle(a, b);
			// The incoming edge angle is normalized into 0 to 360 before the turn direction is
			// taken from the difference.
			float angle3 = angle2 < 0 ? angle2 + 360 : angle2;
			float angle = angle1 - angle3;
			// The sign of the turn chooses which side of the edge the offset points fall on.
			float offset = angle > 0 ? 90 : -90;
			PointF2[] arcPoints = arcEndpoints(a, b, radius, offset);
			result.add(arcPoints[0]);
			result.add(arcPoints[1]);
		}
		return result.toArray(new PointF2[result.size()]);
	}

	private PointF2 offsetPoint(PointF2 a, float radius, float angle) {
		double rad = Math.toRadians(angle);
		// Angle 0 gives (0, -radius), and angle 90 gives (+radius, 0), measured clockwise on a
		// y-down surface.
		double x = a.getX() + Math.sin(rad) * radius;
		double y = a.getY() - Math.cos(rad) * radius;
		return new PointF2((float) x, (float) y);
	}

	private float lineAngle(PointF2 a, PointF2 b) {
		double dx = a.getX() - (double) b.getX();
		double dy = a.getY() - (double) b.getY();
		// Subtracting 90 makes the result match offsetPoint, where angle 0 means straight toward
		// negative y.
		double angle = Math.atan2(dy, dx) / Math.PI * 180 - 90;
		return (float) angle;
	}

	private PointF2[] arcEndpoints(PointF2 a, PointF2 b, float radius, float offset) {
		float angle1 = lineAngle(a, b);
		// Both endpoints are shifted by the same angle, so the offset segment stays parallel to
		// a-b.
		float angle2 = angle1 < 0 ? angle1 + 360 : angle1;
		float angle = angle2 + offset;
		PointF2 p1 = offsetPoint(a, radius, angle);
		PointF2 p2 = offsetPoint(b, radius, angle);
		return new PointF2[] { p1, p2 };
	}

	/**
	 * Holds one laid-out line: its segments, the widths of its tab stops and the running total
	 * width.
	 */
	class LineInfo {
		List<TextSegment> segments = new ArrayList<TextSegment>();
		List<Float> tabWidths = new ArrayList<Float>();
		TextSegment lastSegment = null;
		float width = 0;

		@Override
		public String toString() {
			String s = "line: width=" + width + " tabs widthes: ";
			for (int i = 0; i < tabWidths.size(); i++) {
				s += i + "-" + tabWidths.get(i) + " ";
			}
			return s;
		}
	}

	class TextSegment {
		float x = 0;
		float y = 0;
		float segmentWidth = 0;
		float segmentHeight = 0;
		String text = "";
		int position = 0;
		boolean tabbed = false;
		boolean positioned = false;

		/**
		 * Marks the segment as placed, which sets positioned along with the coordinates.
		 */
		public void setPosition(float nx, float ny) {
			this.x = nx;
			this.y = ny;
			this.positioned = true;
		}

		@Override
		public String toString() {
			return "(" + x + ", " + y + ", " + segmentWidth + ", " + segmentHeight + "), pos=" + position + ", text=["
					+ text + "], tabbed=" + tabbed;
		}
	}

	private static final class TransformState {
		LineLayout source;
		LineLayout target;
		Matrix2 origin;
		int angle;
		float rotation;

		public TransformState(Canvas canvas) {
			this(new LineLayout(), new LineLayout(), canvas);
		}

		public TransformState(LineLayout source, LineLayout target, Canvas canvas) {
			this(new LineLayout(), new LineLayout(), canvas.getFont(), canvas.getStrokeCap(), canvas.getScale());
		}

		public TransformState(LineLayout source, LineLayout target, Matrix2 origin, int angle, float rotation) {
			this.source = source;
			this.target = target;
			update(origin, angle, rotation);
		}

		public void update(Matrix2 origin, int angle, float rotation) {
			this.origin = origin;
			this.angle = angle;
			this.rotation = rotation;
		}

		public LineLayout getTarget() {
			return target;
		}

		/**
		 * The origin matrix is applied first, then the rotation given by the angle index and
		 * rotation value.
		 */
		public AffineTransform toTransform() {
			AffineTransform transform = origin.toAffineTransform();
			return ImageDefaults.rotatedTransform(transform, angle, rotation);
		}

		public Matrix2 getOrigin() {
			return origin;
		}

		public int getAngleIndex() {
			return angle;
		}

		public float getRotation() {
			return rotation;
		}

		public LineLayout getSource() {
			return source;
		}

		/**
		 * The layouts and the origin matrix are copied, so changes to the copy do not reach this
		 * state.
		 */
		public TransformState copy() {
			return new TransformState(source.copy(), target.copy(), origin.copy(), angle, rotation);
		}
	}

	@Override
	public RectangleF2 getColor() {
		// An empty clip target gives an empty rectangle before any bounds work is done.
		if (clipHolder.getTarget().isEmpty(this))
			return RectangleF2.EMPTY;
		Rectangle2D geometryBounds = clipHolder.getTarget().getShape().getBounds2D();
		Shape clip = getGraphics2D().getClip();
		// When no Graphics2D clip is set, the stored bounds limit the result instead.
		Rectangle2D boundsRec = clip == null ? bounds : clip.getBounds2D();
		// The intersection is written back into geometryBounds. Rectangles that do not overlap
		// come out with non-positive size and are caught just below.
		Rectangle2D.intersect(geometryBounds, boundsRec, geometryBounds);
		if (geometryBounds.getWidth() <= 0 || geometryBounds.getHeight() <= 0)
			return RectangleF2.EMPTY;
		// The result is mapped back through the inverse base transform, so it is in untransformed
		// coordinates. A singular transform is rethrown unchecked.
		AffineTransform transform = getBaseTransform();
		if (!transform.isIdentity()) {
			AffineTransform invert = null;
			try {
				invert = transform.createInverse();
			} catch (NoninvertibleTransformException e) {
				throw new RuntimeException(e);
			}
			geometryBounds = invert.createTransformedShape(geometryBounds).getBounds2D();
		}
		return new RectangleF2(geometryBounds);
	}

	Rectangle bounds;
	private TransformState clipHolder;

	private void combineState(AffineTransform paintTransform, int blendMode) {
		Matrix2.combine(getState().toAffineTransform(), paintTransform, blendMode);
	}

}
