package com.belvovio.parser.internal.c.a.n.internal.graphics2;

import com.belvovio.parser.internal.c.a.n.internal.geometry.GraphicsPath2;
import com.belvovio.parser.internal.c.a.n.internal.geometry.Matrix2;
import com.belvovio.parser.internal.c.a.n.internal.geometry.PenBrush;
import com.belvovio.parser.internal.core.lib.net.internal.paths.NativePathConverter;
import com.belvovio.parser.internal.core.lib.net.internal.textlayout.TextChunk;
import com.belvovio.parser.internal.core.lib.net.internal.textlayout.TextLayout2;
import com.belvovio.parser.internal.core.lib.net.internal.units.FontMath;
import com.belvovio.parser.internal.core.lib.net.internal.utils.Ref;
import com.belvovio.parser.internal.core.lib.net.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.core.lib.net.system.exceptions.ArgumentNullException;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.LineMetrics;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

class GraphicsRenderer extends RenderCanvas {

	private Integer columnCount = 3;
	private Integer defaultOffset = 3;
	private Integer alignment = 0;
	Matrix2 transform;
	private ClipSource clipHolder;
	Rectangle clipBounds;
	private IntPoint point1 = new IntPoint(0, 0);
	private PenBrush currentState = null;

	static int NO_LIMIT = 999999;

	class TextSegment {
		float x = 0;
		float y = 0;
		float segmentWidth = 0;
		float height = 0;
		String text = "";
		int position = 0;
		boolean tabbed = false;
		boolean positioned = false;

		public void setPosition(float px, float py) {
			x = px;
			y = py;
			positioned = true;
		}

		@Override
		public String toString() {
			return "(" + x + ", " + y + ", " + segmentWidth + ", " + height + "), pos=" + position + ", text=[" + text
					+ "], tabbed=" + tabbed;
		}
	}


	/**
	 * Strips only space, tab, CR and LF from the end. Null and empty input come back unchanged,
	 * and text made only of whitespace becomes "".
	 */
	private static String trimTrailing(String s) {
		if (s == null || s.length() == 0) return s;
		int i = s.length();
		int end = i;
		while (i-- > 0 && ((s.charAt(i) == ' ') || (s.charAt(i) == '\t') || (s.charAt(i) == '\r') || (s.charAt(i) == '\n'))) {
			end = i;
		}
		return s.substring(0, end);
	}



	/**
	 * This is the entry point for a normal measurement: it is not a font variant, it is single
	 * line, and syllable handling is enabled.
	 */
	private Size2 measureText(String text, FontObject font, StringFormat2 format, float width, float height, int ref[]) {
		return measureTextCore(text, font, format, width, height, ref, false, false, true);
	}

	/**
	 * Measures text against a layout box. ref, when given, receives the line and chunk counts. The
	 * antialias setting is always restored on exit, even when the method throws.
	 */
	private Size2 measureTextCore(String text, FontObject font, StringFormat2 format, float width, float height, int ref[], boolean fontVariant, boolean multiline, boolean indic) {

		int antialias = getTextAntialiasing();

		try {

		if (antialias == 0) {
			resetRenderingHints();
		}

		if (ref != null) {
			ref[0] = 0;
			ref[1] = 0;
		}
		// Null or empty text yields an empty size, and ref is left at zero.
		if (text == null || text.isEmpty()) {
			return Size2.Empty.toSize();
		}

		if (font != null) {
			if (!multiline) {
				font = FontFamily.resolve(font, text);
				font = substituteCalibri(font);

				text = RemoveNullChars(text);
				text = NormalizeCombiningMarks(text);

				String tryName = transformFontName(font.getFaceName(), text);

				text = trimItalicSuffix(font.getFaceName(), tryName);

					Ref<Size2> szRef = new Ref<>(null);
					if (indic) {
						if (resolveSyllable(text, font, format, width, height, ref, fontVariant, multiline, indic, szRef)) {
								return szRef.value;
							}
					}
			}

			
		}

		// a bold font is measured both as is and as plain, and the narrower result wins
		if (!fontVariant && format != null && format.isGenericDefault() && font.getStyle() == 2) {
			FontObject font_fallback = new FontObject(font, 0);

			if (!format.isMeasureTrailingSpaces()) {
				text = trimTrailing(text);
			}

			// Both recursive calls pass fontVariant true, so they skip this branch and cannot
			// recurse again.
			Size2 ds0 = measureTextCore(text, font, format, width, height, ref, true, multiline, true);
			Size2 ds1 = measureTextCore(text, font_fallback, format, width, height, ref, true, multiline, true);

			if (!format.isDirectionVertical()) {
				if (ds1.getWidth() > ds0.getWidth() + 1) {
					ds0.setWidth(ds0.getWidth() - font.getEmSize() / 4.0f);
					return ds0;
				} else {
					return ds1;
				}
			} else {
				if (ds1.getHeight() > ds0.getHeight() + 1) {
					ds0.setHeight(ds0.getHeight() - font.getFont().getSize() / 4.0f);
					return ds0;
				} else {
					return ds1;
				}
			}
		}

		// Checked again because trimming trailing whitespace can leave the text empty.
		if (text == null || text.isEmpty()) {
			return Size2.Empty.toSize();
		}

		if (hasTabStops(text, format)) {
			List segments = new ArrayList<>();
			int offset = 0;

			Rectangle3 bounds = new Rectangle3(0, 0, width, height);

			// layoutSegment returns the next start offset, and a negative value ends the loop; a
			// call that never returns a negative value would loop forever.
			while (offset >= 0) {
				offset = layoutSegment(text, segments, offset, font, bounds, format);
			}

			Rectangle3 rect = computeContentBounds(segments, width, height);

			if (format.isDirectionVertical()) {
				return new Size2(rect.getHeight(), rect.getWidth());
			} else {
				return new Size2(rect.getWidth(), rect.getHeight());
			}
		}

		// A width of zero or less means no width limit, so the later clamp to width and the
		// numLines == 0 case treat it as unbounded.
		if (width <= 0) {
			width = Integer.MAX_VALUE;
		}

		// Italic bold is measured without bit 2 of its style; the italic-angle correction further
		// down adds its own bold handling.
		if (font != null && font.isItalic() && font.isBold()) {
			font = new FontObject(font , font.getStyle() & (~2));
		}


		Size2 sdt = new Size2(1f, 1f);
		if (!multiline && font != null) {
			if (font.getUnit() != getPathType()) {
				float unit = 1;
					sdt = new Size2((width >= GraphicsRenderer.NO_LIMIT) ? 1 : unit / FontMath.scaleFactor(1.0f, FontMath.baseDpiX(), getPageWidth()),
							(height >= GraphicsRenderer.NO_LIMIT) ? 1 : unit / FontMath.scaleFactor(1.0f, FontMath.baseDpiY(), getPageHeight()));
			}
		}

		TextLayout2 tl = new TextLayout2(this, text, font, output().getFontRenderContext(), format,
				sdt.getWidth() * width, sdt.getHeight() * height, fontVariant ? 0 : 1);

		float mw = 0;
		int numLines = 0;

		char trailingCh = 0;
		TextChunk tc = tl.nextChunk();
		// Every chunk counts as a line; trailingCh comes from the widest chunk so that the
		// trailing-character correction matches the width kept in mw.
		while (tc != null) {
			numLines++;
			float wd = tc.width();
			if (wd > mw) {
				// The last-character lookup relies on a chunk wider than zero having at least one
				// character.
				trailingCh = tc.text().charAt(tc.text().length() - 1);
				mw = wd;
			}
			tc = tl.nextChunk();
		}
		float dmw = mw;
		float frmW = mw;


		if (format != null && format.isGenericDefault()) {
			
			frmW -= TextLayout2.measureTrailing(format, output().getFontRenderContext(), font, mw);

			if (getTextAntialiasing() == 3) {
				frmW += TextLayout2.measureTrailingChar(format, trailingCh, output().getFontRenderContext(),
						font, frmW);
			} else {
				if (!multiline) {
					if (width >= GraphicsRenderer.NO_LIMIT) {
						if (!font.isItalic() && font.getStyle() != 2) {
							if (!fontVariant) {
								Rectangle2D maxCharBounds = FontObject.toAwtFont(font).getMaxCharBounds(output().getFontRenderContext());
								float maxCharWidth = (float)maxCharBounds.getWidth();
								// The correction only applies to text longer than one character
								// that is wider than 0.77 of the widest glyph. For example, with a
								// max char width of 10 and an em size of 12, 0.45 × 10 / (10 + 30)
								// = 0.1125 is added.
								if (text.length() > 1 && frmW > maxCharWidth * 0.77f) {
									frmW = (float) (frmW + maxCharWidth * 0.45 / (maxCharWidth + font.getEmSize() * 2.5));
								}
							}
						}
					}
				}
				}

		} else {
			if (getTextAntialiasing() != 0) {
				float m = TextLayout2.measureTrailing((format == null) ? new StringFormat2() : format,
						output().getFontRenderContext(), font, mw);
				frmW = frmW - m;
				m = TextLayout2.measureTrailingChar((format == null) ? new StringFormat2() : format, trailingCh,
						output().getFontRenderContext(), font, frmW);
				frmW = frmW + m;
			} else {
				int denom = 3;

				frmW -= TextLayout2.measureTrailing((format == null) ? new StringFormat2() : format,
						output().getFontRenderContext(), font, mw) / denom;

				// This test is always true here, because the else branch is only reached when the
				// antialiasing value is 0.
				if (getTextAntialiasing() == 0) {
					if (!hasFixedWidth(this, font)) {
						char[] str = "13 ".toCharArray();

						float emFactor = -0.83f;
						float charFactor = 1.5f;

						float w1 = averageCharWidth(font, str);
						float w2 = font.getEmSize();

						// The correction is 1.5 × average width minus 0.83 em, and it is only
						// subtracted when positive. For example, with an average of 6 and an em of
						// 10, 9 − 8.3 = 0.7 is removed.
						if (w1 * charFactor + w2 * emFactor > 0) {
							frmW -= (w1 * charFactor + w2 * emFactor);
						}
					}

				}
			}
		}

		// Italic slant is measured on the plain-style font; the slant offset is size × tan(angle).
		// For bold italic, the width is then recomputed from the plain glyph bounds.
		if (font.getFont().deriveFont(0).getItalicAngle() != 0) {
			double space1 = font.getFont().getSize2D() * Math.tan(font.getFont().getItalicAngle());

			frmW -= space1;

			if(font.isBold()) {
				double bw = font.getFont().deriveFont(0).getStringBounds(text,
						output().getFontRenderContext()).getWidth();
				if (format != null && format.isGenericDefault()) {
					frmW = (float) (bw + space1 * text.length() / 9);
				} else {
					frmW = dmw - (float) (space1 * 5 / 3 + space1 * text.length() / 5);
				}
			}
		}

		// When there are no chunks, a size is estimated from the line metrics; with a finite width
		// limit the full limit width is returned.
		if (numLines == 0) {
			Size2 sz = new Size2(0f, 0f);
			LineMetrics lm = font.getFont().getLineMetrics(text, output().getFontRenderContext());
			sz.setHeight(font.getEmSize() + lm.getDescent() + lm.getLeading());
			sz.setWidth(0.463f * sz.getHeight() * 1.028f + 0.463f * font.getEmSize());
			if (format != null && format.isDirectionVertical()) {
				float t = sz.getWidth();
				sz.setWidth(sz.getHeight());
				sz.setHeight(t);
			}
			if (width < Integer.MAX_VALUE) {
				return new Size2(width, sz.getHeight());
			} else {
				return sz;
			}
		}

		float frmH = tl.lineHeight();

		// In vertical text the two measured axes swap before the Calibri height factor and the
		// clamp are applied.
		if (format != null && format.isDirectionVertical()) {
			float t = frmH;
			frmH = frmW;
			frmW = t;
		}

		if (format != null && font != null && format.isGenericDefault() && font.getFaceName().equalsIgnoreCase("Calibri")) {
			frmH *= 1.22f;
		}
		else if(format != null &&  font != null) {
			if(format.isGenericDefault()) {
				if(!multiline) {
				}
			}
		}

		// ref[0] receives the line count and ref[1] the chunk count, which measureString reports
		// as lines filled and characters fitted.
		if (ref != null) {
			ref[0] = numLines;
			ref[1] = tl.chunkCount();
		}

		if (!multiline) {
			Size2 t = FontMath.scaleSize(
					new Size2(adjustForHinting(frmW, font), adjustForHinting(frmH, font)),
					FontMath.baseDpiX(), FontMath.baseDpiY(),
					getPageWidth(), getPageHeight());
			frmW = t.getWidth();
			frmH = t.getHeight();
		}
		
		// Unless no-clip is set, the result never exceeds the layout box.
		if (format == null || !format.isNoClip()) {
			if (frmW > width) {
				frmW = width;
			}

			if (frmH > height) {
				frmH = height;
			}
		}

		return new Size2(frmW, frmH);

		} finally {


		// The finally block restores the antialias setting read on entry, because the measurement
		// may have reset the rendering hints.
		setTextAntialiasing(antialias);


		}
	}

	private float charWidth2(FontObject fdo, char ch) {
		Graphics2D g = RenderCanvas.graphicsOf(this);
		int width = g.getFontMetrics(FontObject.toAwtFont(fdo)).charWidth(ch);
		return width;
	}


	/**
	 * Returns the mean advance of the given characters; an empty array divides by zero.
	 */
	private float averageCharWidth(FontObject fdo, char[] text) {
		Graphics2D g = RenderCanvas.graphicsOf(this);
		FontMetrics fm = g.getFontMetrics(FontObject.toAwtFont(fdo));
		float w = 0;
		for (char ch : text) {
			float wd = fm.charWidth(ch);
			w += wd;
		}
		return w / text.length;
	}

	/**
	 * Returns d unchanged when the path type is 1 or 2 or the font unit is 0 or 2; any other
	 * combination converts from unit 2 to the path type.
	 */
	private float adjustForHinting(float d, FontObject font) {

		int dm = getPathType();
		int fm = font.getUnit();

		if (dm == 2 || dm == 1
			|| fm == 2
			|| fm == 0) {
			return d;
		}

			return FontMath.convertUnits(2, dm, d);
	}


	@Override
	public Size2 measureString(String text, FontObject font, Size2 layoutSize, StringFormat2 format, int[] charsFitted,
			int[] linesFilled) {
		linesFilled[0] = 0;
		charsFitted[0] = 0;

		int[] ref = new int[2];

		Size2 ms = measureText(text, font, format, layoutSize.getWidth(), layoutSize.getHeight(), ref).toSize();

		linesFilled[0] = ref[0];
		charsFitted[0] = ref[1];

		return ms;
	}

	@Override
	public void multiplyTransform(Matrix2 matrix) {
		multiplyTransform(matrix, 0);
	}

	@Override
	public void multiplyTransform(Matrix2 matrix, int order) {
		if (matrix == null) {
			throw new ArgumentNullException("Value of 'matrix' cannot be null");
		}

		// A non-invertible matrix is rejected because the clip queries later invert the current
		// transform.
		if (!matrix.isInvertible()) {
			throw new ArgumentException("Value of 'matrix' is invalid");
		}

		applyTransform(matrix.getTransform(), order);
	}


	@Override
	public void applyClip() {
		clipHolder.getCurrentPosition().reset();
		applyState(clipHolder.getCurrentPosition().toRegion());
		
		updateClip();

		output().clip(clipHolder.getCurrentPosition());
	}

	@Override
	public void endDrawing() {
		currentLink().close();
	}


	@Override
	public void rotate(float angle) {
		rotate(angle, 0);
	}

	@Override
	public void rotate(float angle, int order) {
		applyTransform(AffineTransform.getRotateInstance(Math.toRadians(angle)), order);
	}

	@Override
	public void scale(float sx, float sy) {
		scale(sx, sy, 0);
	}

	@Override
	public void scale(float sx, float sy, int order) {
		// A zero scale factor would make the transform non-invertible, so it is rejected.
		if (sx == 0 || sy == 0) {
			throw new ArgumentException("Value of 'sx' or 'sy' is invalid");
		}
		applyTransform(AffineTransform.getScaleInstance(sx, sy), order);
	}

	@Override
	public void setClip(Rectangle3 rect) {
		setClip(rect.copy(), 0);
	}


	@Override
	public void setClip(GraphicsPath2 path) {
		setClip(path, 0);
	}

	@Override
	public void setClip(Rectangle2 rectangle) {
		setClip(rectangle.copy(), 0);
	}

	@Override
	public void setClip(RenderCanvas graphics) {
		setClip(graphics, 0);
	}

	@Override
	public void setClip(Region2 region) {
		setClip(region, 0);
	}

	@Override
	public void setClip(RenderCanvas graphics, int combineMode) {
		if (graphics == null) {
			throw new NullPointerException();
		}

		// The source must be a GraphicsRenderer; any other RenderCanvas fails the cast.
		final ClipSource clipHolder = ((GraphicsRenderer) graphics).clipHolder;
		Area currentPath = clipHolder.getCurrentPosition().getArea();
		clipArea(currentPath, combineMode, true);
	}


	@Override
	public void setClip(Rectangle2 rectangle, int combineMode) {

		clipRect(rectangle.getX(), rectangle.getY(), rectangle.getWidth(), rectangle.getHeight(),
				combineMode);
	}



	@Override
	public void setClip(Rectangle3 rect, int combineMode) {
		clipRect(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), combineMode);
	}

	@Override
	public void setClip(Region2 region, int combineMode) {
		if (region == null) {
			throw new ArgumentNullException("region");
		}

		// The area is cloned because clipArea transforms it in place, and the caller's region must
		// not change.
		clipArea((Area) region.getArea().clone(), combineMode, true);
	}

	@Override
	public void setClip(GraphicsPath2 path, int combineMode) {
		if (path == null) {
			throw new ArgumentNullException("path");
		}
		clipArea(new Area(NativePathConverter.toShape(path.getNativePath())), combineMode, true);
	}



	@Override
	public Region2 getClip() {
		return clipHolder.getCurrentPosition().toRegion();
	}


	@Override
	public void assignClip(Region2 region) {
		clipHolder.getCurrentPosition().getArea().reset();
		clipHolder.getCurrentPosition().getArea().add(region.getArea());
		applyState(clipHolder.getCurrentPosition().toRegion());
	}


	void clipRect(float x, float y, float width, float height, int mode) {
		clipArea(new Area(new Rectangle2D.Float(x, y, width, height)), mode, true);
	}

	private AffineTransform adjustTransform(AffineTransform m) {
		final AffineTransform result = m;
		if (1 != getPathType()) {
			FontMath.scaleUnits(1, getPathType(), getPageWidth(), 1);
			FontMath.scaleUnits(1, getPathType(), getPageHeight(), 1);
		}

		return result;
	}

	private void clipArea(Area area, int mode, boolean updateCache) {
		clipArea(area, getTransformMatrix(), mode, updateCache);
	}

	/**
	 * When updateCache is true, the untransformed area is stored as the base clip before the
	 * transform is applied. Mode 0 replaces the current clip, 1 intersects, 2 unites, 3 takes the
	 * exclusive-or, 4 subtracts, and 5 keeps the new area minus the old; any other mode throws.
	 */
	private void clipArea(Area area, AffineTransform matrix, int cm,
						boolean updateCache) {
		if (updateCache) {
			setClipArea(area);
			clipHolder.update(getTransform(), getPathType(), getLineWidth());
		}

		if (!matrix.isIdentity()) {
			area.transform(adjustTransform(matrix));
		}

		// 0 replaces the clip, the other modes combine the area with it
		if (cm == 0) {
			clipHolder.getCurrentPosition().getArea().reset();
			clipHolder.getCurrentPosition().getArea().add(area);
		} else {
			Area ca = clipHolder.getCurrentPosition().getArea();
			switch (cm) {
				case 5: {
					Area previous = new Area();
					previous.add(ca);
					ca.reset();
					ca.add(area);
					ca.subtract(previous);
					break;
				}
				case 4:
					ca.subtract(area);
					break;
				case 1:
					// Rectangular areas are intersected through their integer bounds.
					if (area.isRectangular()) {
						ca.intersect(new Region2(Rectangle2.fromRectangle(area.getBounds())).getArea());
					} else if (area.getBounds2D().getMaxX() < 1 || area.getBounds2D().getMaxY() < 1) {
						ca.intersect(new Region2(new Rectangle3((float) area.getBounds2D().getX(),
								(float) area.getBounds2D().getY(),
								(float) Math.max(1, area.getBounds2D().getX() + area.getBounds2D().getWidth()),
								(float) Math.max(1, area.getBounds2D().getX() + area.getBounds2D().getWidth())))
								.getArea());
					} else {
						ca.intersect(area);
					}
					break;
				case 2:
					ca.add(area);
					break;
				case 3:
					ca.exclusiveOr(area);
					break;
				default:
					throw new ArgumentException();
			}
		}

		// The output clip is always refreshed from the state, and the combined clip is intersected
		// with it afterwards.
		updateClip();

		output().clip(clipHolder.getCurrentPosition());
	}

	@Override
	public void clipShape(Shape area) {
		output().clip(area);
	}
	
	private void updateClip() {
		if (currentState == null) {
			output().setClip(clipBounds);
		} else {
			currentState.applyTo(this);
		}
	}

	@Override
	public void transformPoints(int destSpace, int srcSpace, FloatPoint[] pointF) {
		AffineTransform dm= getTransform().getTransform();

		float[] pf = new float[2];
		
		for (int p = 0; p < pointF.length; p++) {
			pf[0] = pointF[p].getX();
			pf[1] = pointF[p].getY();
			dm.transform(pf, 0, pf, 0, 1);
			pointF[p].setX(pf[0]);
			pointF[p].setY(pf[1]);
		}
	}

	@Override
	public void transformPoints(int destSpace, int srcSpace, IntPoint[] pointI) {
		AffineTransform dm= getTransform().getTransform();

		float[] pf = new float[2];
		
		for (int p = 0; p < pointI.length; p++) {
			pf[0] = pointI[p].getX();
			pf[1] = pointI[p].getY();

			dm.transform(pf, 0, pf, 0, 1);

			pointI[p].setX((int)pf[0]);
			pointI[p].setY((int)pf[1]);
		}
	}

	
	@Override
	public void translate(int x, int y) {
		snapTranslate(x, y);
	}


	
	@Override
	public void snapTranslate(float x, float y) {
		double dx = x;
		double dy = y;

		AffineTransform dm = getTransformMatrix();

		if (!dm.isIdentity()) {
			double[] dp = new double[] { dx, dy };
			// deltaTransform applies only scale and rotation, so the clip offset ignores the
			// transform's own translation.
			dm.deltaTransform(dp, 0, dp, 0, 1);
			dx = dp[0];
			dy = dp[1];
		}

		// the clip moves by the offset rounded to whole device units
		AffineTransform snap = AffineTransform.getTranslateInstance(Math.floor(dx + 0.96875d), Math.floor(dy + 0.96875d));
		clipHolder.getCurrentPosition().getArea().transform(snap);

		updateClip();

		output().clip(clipHolder.getCurrentPosition());
	}

	
	@Override
	public void translate(float x, float y) {
		translate(x, y, 0);
	}

	@Override
	public void translate(float x, float y, int order) {
		applyTransform(AffineTransform.getTranslateInstance(x, y), order);
	}

	private void applyState(Region2 region) {
		setClipArea((Area) region.getArea().clone());
	}

	private void setClipArea(Area area) {
		clipHolder.getBaseClip().getArea().reset();
		clipHolder.getBaseClip().getArea().add(area);
	}

	private void applyClipRegion(Region2 region) {
		clipArea((Area) region.getArea().clone(), 0, false);
	}

	private void applyClipPath(GraphicsPath2 path) {
		clipArea(new Area(NativePathConverter.toShape(path.getNativePath())), 0, false);
	}

	private void applyClipRect(Rectangle3 rect) {
		clipArea(new Area(new Rectangle2D.Float(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight())), 0, false);
	}


	public void setClipRegion(Region2 region){
		setClip(region, 0);
	}


	/**
	 * Maps the clip back through the inverse of the current transform and rescales it when the
	 * clip was recorded in a different unit mode.
	 */
	private Region2 getDeviceClip() {
	
	Region2 region = clipHolder.getCurrentPosition().toRegion();
	
	AffineTransform dmt  = getTransformMatrix();
	
	if(!dmt.isIdentity()) {
	Matrix2 m = Matrix2.wrap(dmt);
	m.invert();
	
	if(clipHolder.getMode() != getPathType()) {
	if(!FontMath.isDeviceUnit(getPathType())) {
	m.scale(FontMath.baseDpiX() / getPageWidth(), FontMath.baseDpiY() / getPageHeight());
	} else {
	m.scale(getPageWidth() / FontMath.baseDpiX(), getPageHeight() / FontMath.baseDpiY());
	}
	}

	region.getArea().transform(m.getTransform());
	}
	return region;

	}


	@Override

	public Region2 getClipRegion() {
		if (clipHolder.getCurrentPosition().isInfinite(this)) {
			return Region2.INFINITE.copy();
		}
		return getDeviceClip();
	}


	@Override

	public Rectangle3 getClipBounds() {
		Shape clip = clipHolder.getCurrentPosition().getArea();
		
		if (clip == null) {
			clip = Region2.INFINITE.getArea();
		}
		
		// The bounds are taken before the inverse transform, so a rotated transform yields the
		// bounding box of the transformed box.
		java.awt.geom.Rectangle2D clipRect = clip.getBounds2D();
		
		AffineTransform dm = getTransformMatrix();
		
		if(!dm.isIdentity()) {
			Matrix2 m = Matrix2.wrap(dm);
			m.invert();
			
			if(clipHolder.getMode() != getPathType()) {
				if(!FontMath.isDeviceUnit(getPathType())) {
					m.scale(FontMath.baseDpiX() / getPageWidth(), FontMath.baseDpiY() / getPageHeight());
				} else {
					m.scale(getPageWidth() / FontMath.baseDpiX(), getPageHeight() / FontMath.baseDpiY());
				}
			}
			
			Shape shape = m.getTransform().createTransformedShape(clipRect);
			clipRect = shape.getBounds2D();
		}
		
		return new Rectangle3(clipRect);
	}



	private boolean hitTestRegion(Region2 region, float x, float y) {
		if (region == null) {
			throw new ArgumentNullException();
		}
		
		if (region.isInfinite(this)) {
			return true;
		}
		
		// The region passed in is translated in place, and the result is true regardless of the
		// hit.
		region.translate(x, y);
		
		return true;
	}
	
	class LineInfo {
		List<TextSegment> segments = new ArrayList<TextSegment>();
		List<Float> tabWidths = new ArrayList<Float>();

		float width = 0;

		TextSegment lastSegment = null;

		@Override
		public String toString() {
			String s = "line: width=" + width + " tabs widthes: ";
			for (int i = 0; i < tabWidths.size(); i++) {
				s += i + "-" + tabWidths.get(i) + " ";
			}
			return s;
		}
	}
}
