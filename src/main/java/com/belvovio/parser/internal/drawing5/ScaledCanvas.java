package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Brush2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.DefaultPaint;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Font2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.FontSpec;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Paint2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Pen2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RasterImage2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SolidBrush2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.TextureBrush;
import com.belvovio.parser.internal.c.a.s.internal.drawing2d.Affine2D;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.ArrowShape;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.font.Bounds;
import com.belvovio.parser.internal.c.a.s.internal.globalization.TextElementEnumerator;
import com.belvovio.parser.internal.c.a.s.internal.globalization.TextElements;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.ImageUtils;
import com.belvovio.parser.internal.c.a.s.internal.helpers.MatrixConverter;
import com.belvovio.parser.internal.c.a.s.internal.helpers.TextCharUtils;
import com.belvovio.parser.internal.c.a.s.internal.rendering.DrawingHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.internal.transforms.Matrix2;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.CharHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

final class ScaledCanvas extends PageRenderer {
	private final float sourceWidth;
	private final float sourceHeight;
	private final float width;
	private final float height;
	private float originX;
	private float originY;
	private float rotation;
	private boolean initialized;
	private float offsetX;
	private float offsetY;
	private Matrix2 transform;

	public ScaledCanvas(Bitmap2 image, float horizontalDpi, float verticalDpi) {
		super(image);
		this.sourceWidth = (float) image.getWidth();
		this.sourceHeight = (float) image.getHeight();
		this.width = 576.0F * (float) image.getWidth() / horizontalDpi;
		this.height = 576.0F * (float) image.getHeight() / verticalDpi;
		this.setTransform(new Matrix2());
	}

	public ScaledCanvas(GraphicsContext contextGraphics, int pixelWidth, int pixelHeight, float horizontalDpi, float verticalDpi) {
		super(contextGraphics);
		this.sourceWidth = (float) pixelWidth;
		this.sourceHeight = (float) pixelHeight;
		this.width = 576.0F * (float) pixelWidth / horizontalDpi;
		this.height = 576.0F * (float) pixelHeight / verticalDpi;
		float[] transform = contextGraphics.getTransform().toArray();
		this.originX = transform[4];
		this.originY = transform[5];
		// rotation angle of the context transform, in degrees
		this.rotation = -((float) (MathHelper.atan2((double) transform[2], (double) transform[0]) * 57.29577951308232));
		this.setTransform(new Matrix2(transform[0], transform[1], transform[2], transform[3], transform[4], transform[5]));
	}

	@Override
	public float getFontScale() {
		return this.width;
	}

	@Override
	public float getStrokeWidth() {
		return this.height;
	}

	@Override
	public int getPixelWidth() {
		return ObjectCasts.toInt32(this.sourceWidth * 576.0D / (double) this.width, 14);
	}

	@Override
	public int getPixelHeight() {
		return ObjectCasts.toInt32(this.sourceHeight * 576.0D / (double) this.height, 14);
	}

	@Override
	protected Matrix2 getDefaultTransform() {
		return this.transform;
	}

	@Override
	protected void setTransform(Matrix2 matrix) {
		if (matrix != null) {
			this.transform = matrix.copy();
			this.graphics.setTransformObject(MatrixConverter.toAffine(matrix.copy()));
			this.graphics.setFloatInt(-this.rotation, 1);
			this.graphics.setFloatPairIndexed(this.getFontScale() / 576.0F, this.getStrokeWidth() / 576.0F, 1);
			this.graphics.setFloatInt(this.rotation, 1);
			// the offset is measured once, against the first transform applied
			if (!this.initialized) {
				this.offsetX = this.graphics.getTransform().toArray()[4] - this.originX;
				this.offsetY = this.graphics.getTransform().toArray()[5] - this.originY;
				this.initialized = true;
			}

			this.graphics.setOffsetIndexed(-this.offsetX, -this.offsetY, 1);
		} else {
			this.transform = null;
			this.graphics.setTransformObject(new Affine2D(this.getFontScale() / 576.0F, 0.0F, 0.0F, this.getStrokeWidth() / 576.0F, 0.0F, 0.0F));
		}

		this.resetDirection();
	}

	@Override
	public void drawPath(GraphicsPath2 path, LineFormatSettings lineFormat, FillOptions fillOptions) {
		Paint2 paint = null;
		Pen2 pen = null;

		try {
			if (fillOptions != null && fillOptions.getMode() != 0) {
				boolean shouldRenderMetafile = false;
				if (ObjectCasts.isInstanceOf(fillOptions, PictureFillRenderer.class)) {
					PictureFillFormat pictureFill = ObjectCasts.castTo(fillOptions, PictureFillRenderer.class).getPictureFill();
					shouldRenderMetafile = pictureFill != null && fillOptions.getSettings().isEnabled() && PictureState.hasNoEffectiveOperations(pictureFill.getPicture().getImageTransform());
				}

				if (ObjectCasts.isInstanceOf(fillOptions, PictureFillRenderer.class) && ObjectCasts.castTo(fillOptions, PictureFillRenderer.class).hasMetafile() && shouldRenderMetafile) {
					PictureFillRenderer fillRenderer = (PictureFillRenderer) fillOptions;
					Brush2 savedPaint = this.graphics.getPoint();
					if (fillRenderer.getTransform() != null) {
						this.graphics.setPoint(new Brush2(fillRenderer.getTransform()));
					}

					ImageUtils.drawWithTransform(this.graphics, fillRenderer.getMetafileBytes(), fillRenderer.getImageInfo().copy());
					this.graphics.setPoint(savedPaint);
				} else {
					paint = StyleResolver2.resolveFill(fillOptions, this);
					if (ObjectCasts.isInstanceOf(paint, TextureBrush.class) && ObjectCasts.isInstanceOf(fillOptions, PatternFill.class) && ObjectCasts.castTo(fillOptions, PatternFill.class).getPatternIndex() != -1) {
						float[] matrix = this.graphics.getTransform().toArray();
						Affine2D patternTransform = new Affine2D(matrix[0], matrix[1], matrix[2], matrix[3], 0.0F, 0.0F);
						if (!patternTransform.isIdentity() && patternTransform.isInvertible()) {
							patternTransform.invert();
							((TextureBrush) paint).multiplyTransformOrder(patternTransform, 0);
						}
					}

					this.graphics.drawPathAt(paint, path);
				}
			}

			if (lineFormat != null && lineFormat.isVisible()) {
				if (lineFormat.getWidth() > 3.0D) {
					path.flatten();
				}

				pen = lineFormat.createLine();
				boolean hasArrowheads = (lineFormat.getBeginArrowheadStyle() != 0 || lineFormat.getEndArrowheadStyle() != 0) && !this.hasPixels(path);
				if (hasArrowheads) {
					this.renderOutline(path, lineFormat, pen);
				} else {
					DrawingHelper.drawShape(this.graphics, pen, path);
				}
			}
		} finally {
			if (paint != null) {
				paint.dispose();
			}

			if (pen != null) {
				pen.dispose();
			}

		}

	}

	private void renderOutline(GraphicsPath2 path, LineFormatSettings lineFormat, Pen2 pen) {
		GraphicsPath2 start = null;
		GraphicsPath2 end = null;
		GraphicsPath2[] startPath = new GraphicsPath2[]{start};
		GraphicsPath2[] endPath = new GraphicsPath2[]{end};
		GraphicsPath2 trimmed = this.computeArrowGeometry(path, lineFormat, startPath, endPath);
		start = startPath[0];
		end = endPath[0];
		if (start != null) {
			pen.setCustomStartCap(new ArrowShape(0.0F, 0.0F));
			pen.setStartCap(0);
			this.renderBorderStyle(start, lineFormat.getBeginArrowheadStyle(), pen);
		}

		if (end != null) {
			pen.setCustomEndCap(new ArrowShape(0.0F, 0.0F));
			pen.setEndCap(0);
			this.renderBorderStyle(end, lineFormat.getEndArrowheadStyle(), pen);
		}

		DrawingHelper.drawShape(this.graphics, pen, trimmed);
	}

	private void renderBorderStyle(GraphicsPath2 path, byte arrowStyle, Pen2 pen) {
		if (arrowStyle == 5) {
			pen.setStartCap(2);
			pen.setEndCap(2);
			pen.setDashStyle(0);
			pen.setLineJoin(0);
			DrawingHelper.drawShape(this.graphics, pen, path);
		} else {
			this.graphics.drawPathAt(pen.getBrush(), path);
		}

	}

	@Override
	public void drawLine(RasterImage2 output, int pointX, int pointY) {
		this.graphics.drawPointOn(output, pointX, pointY);
	}

	@Override
	public void drawRectangle(RasterImage2 output, int left, int top, int right, int bottom) {
		this.graphics.drawBoundsOn(output, left, top, right, bottom);
	}

	@Override
	public void drawEllipse(RasterImage2 output, float left, float top, float right, float bottom) {
		this.graphics.drawBoundsOnF(output, left, top, right, bottom);
	}

	@Override
	public void drawImage(IPPImage image, RectangleF2 destRect, RectangleF2 srcRect, ImageInterpolation interpolation) {
		RasterImage2 imageStream = ((PPImage) image).getImageStream();

		try {
			this.graphics.drawRectTiles(imageStream, destRect.copy(), srcRect.copy(), 2);
		} finally {
			if (imageStream != null) {
				imageStream.dispose();
			}

		}

	}

	@Override
	public void drawText(String textData, RectangleF2 boundsCopy, TextRunStyle configuration) {
		if (!StringHelper.isNullOrEmpty(textData)) {
			if (configuration.getRunMode() != 1) {
				this.beforeTextRun(textData, boundsCopy.copy(), configuration, configuration.getFontObject());
			} else {
				this.drawMixedText(textData, boundsCopy.copy(), configuration);
			}

		}
	}

	private void drawGlyphRun(GraphicsPath2 glyphPath, String text, Font2 fontFamily, int mode, float scale, TextRunStyle mixedTextRun, PointF2 boundsPoint, float[] charPositions) {
		if (charPositions == null) {
			glyphPath.addString(text, fontFamily, mode, scale, boundsPoint.toPoint(), this.renderState);
		} else {
			if (text.length() != charPositions.length) {
				throw new InvalidOperationException();
			}

			for (int i = 0; i < charPositions.length; ++i) {
				glyphPath.addString(CharHelper.charToString(text.charAt(i)), fontFamily, mode, scale, new PointF2(charPositions[i], boundsPoint.getY()).toPoint(), this.renderState);
			}

		}
	}

	private void drawGlyphRun(GraphicsPath2 path, String text, Font2 fontFamily, int mode, float scale, TextRunStyle mixedTextRun, PointF2 boundsPoint) {
		this.drawGlyphRun(path, text, fontFamily, mode, scale, mixedTextRun, boundsPoint.toPoint(), (float[]) null);
	}

	@Override
	void beforeTextRun(String textVal, RectangleF2 bounds, TextRunStyle lineConfig, FontDescriptor fontDescriptor) {
		boolean hasGlyphAdvances = true;
		// an explicitly embedded run: strip the bidi control characters and reverse its text elements
		if (textVal.length() > 2 && (textVal.charAt(0) == 8237 || textVal.charAt(0) == 8235) && textVal.charAt(textVal.length() - 1) == 8236) {
			hasGlyphAdvances = false;
			TextBuilder2 simplifiedThis = new TextBuilder2();
			int index = 0;

			while (index < textVal.length()) {
				if (textVal.charAt(index) != 8205 && textVal.charAt(index) != 8237 && textVal.charAt(index) != 8238 && textVal.charAt(index) != 8236 && textVal.charAt(index) != 8236) {
					++index;
					continue;
				}

				for (int i = 0; i < textVal.length(); ++i) {
					if (textVal.charAt(i) != 8205 && textVal.charAt(i) != 8237 && textVal.charAt(i) != 8238 && textVal.charAt(i) != 8236 && textVal.charAt(i) != 8236) {
						simplifiedThis.append(textVal.charAt(i));
					}
				}

				textVal = simplifiedThis.toString();
				break;
			}

			TextBuilder2 b = new TextBuilder2();
			TextElementEnumerator graphemeEnumerator = TextElements.getEnumerator(textVal);

			while (graphemeEnumerator.hasNext()) {
				b.insert(0, (String) graphemeEnumerator.next());
			}

			textVal = b.toString();
		}

		FontSpec fontForRuler = fontDescriptor.getFont();
		int style = fontForRuler.getStyle();
		Font2 fontF = fontForRuler.getFamily();
		float fontSize2 = lineConfig.getFontSize();
		String text = textVal.replaceAll("\u000b", "");
		Paint2 brush = lineConfig.getFill() != null ? StyleResolver2.resolvePaint(lineConfig.getFill()) : DefaultPaint.getDefault();
		float calculatedFontSize = 72.0F / ImageUtils.calculateDpi(this.sourceWidth, this.sourceHeight) * 72.0F;
		int fontSize = ObjectCasts.toInt32(calculatedFontSize, 13);
		if (fontSize < 72 && fontDescriptor.isEmbedded()) {
			fontSize = ObjectCasts.toInt32(fontSize * (fontSize / 72.0F), 13);
		}

		Pen2 pen = null;
		if (lineConfig.getOutline() != null) {
			if (lineConfig.getOutline().isVisible()) {
				pen = lineConfig.getOutline().createPen();
				if (fontSize2 <= 18.0F) {
					float scaleX = this.getFontScale() / 576.0F;
					float scaleY = this.getStrokeWidth() / 576.0F;
					float scale = scaleX > scaleY ? scaleX : scaleY;
					if (pen.getWidth() >= 1.0F && scale >= 1.0F) {
						pen.setWidth(pen.getWidth() * 0.8F);
					}
				}
			} else {
				pen = lineConfig.getOutline().createPenAt(fontSize);
			}
		}

		float ascent2 = (float) fontF.getAscent(style) / (float) fontF.getEmSize(style) * fontForRuler.measureHeight(this.graphics);
		PointF2 startPoint = bounds.getLocation().toPoint();
		bounds.setTop(bounds.getTop() - (ascent2 + fontSize2 * (float) lineConfig.getEscapement() / 100.0F));
		if (lineConfig.getEscapement() != 0) {
			fontSize2 *= 0.66F;
		}

		PointF2 currentPoint = bounds.getLocation().toPoint();
		GraphicsPath2 textPath = new GraphicsPath2(1);
		if (!(text.length() > 0 && (MathHelper.abs(lineConfig.getSpacingValue()) > 0.005D || !FloatHelper.isNaN(lineConfig.getCachedLineHeight())) || text.length() > 0 && this.isKerningApplicable(lineConfig) && TextCharUtils.categoryOf(text.charAt(0)) != 2)) {
			this.drawGlyphRun(textPath, text, fontF, style, fontSize2, lineConfig, currentPoint.toPoint(), lineConfig.getCharPositions());
		} else {
			hasGlyphAdvances = false;
			TextBuilder2 runBuilder = new TextBuilder2();
			int pos = 0;
			int charIdx = 0;
			int[] start = new int[]{0};
			int[] end = new int[]{0};
			this.computeRunRange(text, start, end);
			pos = start[0];
			int max = end[0];
			if (TextCharUtils.directionOf(text.charAt(0)) == 2) {
				TextBuilder2 b = new TextBuilder2();
				TextElementEnumerator graphemeEnumerator = TextElements.getEnumerator(text);
				List strings = new List<>();

				while (graphemeEnumerator.hasNext()) {
					strings.addItem(graphemeEnumerator.getCurrent());
				}

				strings.reverse();
				Iterator iterator = strings.iterator();

				try {
					while (iterator.hasNext()) {
						String element = (String) iterator.next();
						b.append(element);
					}
				} finally {
					if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
						((IDisposable) iterator).dispose();
					}

				}

				text = b.toString();
			}

			// collect characters into runs and add each finished run to the path
			do {
				if ((pos == max || !TextCharUtils.isSplitPoint(text.charAt(pos))) && runBuilder.length() > 0) {
					String splitedText = runBuilder.toString();
					runBuilder.remove(0, runBuilder.length());
					if (lineConfig.getCharPositions() != null) {
						float[] offsets = new float[splitedText.length()];
						ArrayHelper2.copy(ArrayHelper2.wrap(lineConfig.getCharPositions()), charIdx, ArrayHelper2.wrap(offsets), 0, splitedText.length());
						this.drawGlyphRun(textPath, splitedText, fontF, style, fontSize2, lineConfig, currentPoint.toPoint(), offsets);
						charIdx += splitedText.length();
					} else {
						this.drawGlyphRun(textPath, splitedText, fontF, style, fontSize2, lineConfig, currentPoint.toPoint());
						currentPoint.setX(currentPoint.getX() + this.drawString(splitedText, lineConfig).getAdvance());
					}
				}

				if (pos < max) {
					if (TextCharUtils.typeOf(text.charAt(pos)) == 4) {
						runBuilder.append('\u200d');
						runBuilder.append(text.charAt(pos++));
						runBuilder.append('\u200d');
					} else if (CharHelper.isHighSurrogate(text.charAt(pos))) {
						runBuilder.append(new char[]{text.charAt(pos++), text.charAt(pos++)});
					} else {
						runBuilder.append(text.charAt(pos++));
					}
				}
			} while (runBuilder.length() > 0);
		}

		this.applyTextEffects(textPath, startPoint.toPoint(), brush, pen, fontDescriptor, lineConfig, this.graphics);
		Bounds glyphBounds = fontDescriptor.getMetrics().getFontTable().getGlyphTable().getBounds(72);
		float fontLimit = lineConfig.getFontType() == 4 ? 15.0F : 17.0F;
		if (hasGlyphAdvances && ObjectCasts.isInstanceOf(brush, SolidBrush2.class) && glyphBounds.getRight() < 300 && fontSize2 < fontLimit) {
			this.graphics.setMode(3);
			textPath.clear();
			if (fontDescriptor.isEmbedded()) {
				style |= 1;
			}

			if (this.graphics.getTransform().toArray()[0] > 0.0F && this.graphics.getTransform().toArray()[3] > 0.0F && this.graphics.getTransform().toArray()[1] == 0.0F && this.graphics.getTransform().toArray()[2] == 0.0F && fontDescriptor.isEmbedded()) {
				FontSpec bef = FontSpec.create(fontF, fontForRuler.getSize() * MathHelper.max(this.graphics.getTransform().toArray()[0], this.graphics.getTransform().toArray()[3]), style);
				Affine2D origTransform = this.graphics.getTransform();
				this.graphics.beginLayer();
				this.graphics.setTransformObject(new Affine2D(1.0F, origTransform.toArray()[1], origTransform.toArray()[2], 1.0F, origTransform.getOffsetX(), origTransform.getOffsetY()));
				int strIdx = 0;
				TextElementEnumerator graphemeEnumerator = TextElements.getEnumerator(text);

				while (graphemeEnumerator.hasNext()) {
					graphemeEnumerator.next();
					String el = StringHelper.substring(text, strIdx, 1);
					if (lineConfig.getCharPositions() != null) {
						float[] offsets = new float[el.length()];
						ArrayHelper2.copy(ArrayHelper2.wrap(lineConfig.getCharPositions()), strIdx, ArrayHelper2.wrap(offsets), 0, 1);
						PointF2 elem = new PointF2(offsets[0] * origTransform.toArray()[0], currentPoint.getY() * origTransform.toArray()[3]);
						this.drawGlyphRun(textPath, graphemeEnumerator.getCurrent(), fontF, style, fontSize2, lineConfig, elem.toPoint(), offsets);
						this.graphics.drawStringOnLineLayout(graphemeEnumerator.getCurrent(), bef, brush, elem.toPoint(), this.renderState);
					} else {
						this.drawGlyphRun(textPath, graphemeEnumerator.getCurrent(), fontF, style, fontSize2, lineConfig, currentPoint.toPoint());
						this.graphics.drawStringOnLineLayout(graphemeEnumerator.getCurrent(), bef, brush, new PointF2(currentPoint.getX() * origTransform.toArray()[0], currentPoint.getY() * origTransform.toArray()[3]), this.renderState);
						currentPoint.setX(currentPoint.getX() + this.drawString(el, lineConfig).getAdvance());
					}

					++strIdx;
				}

				this.graphics.setTransformObject(origTransform);
			} else {
				FontSpec compatibleSpec = FontSpec.create(fontF, fontForRuler.getSize(), style);
				this.drawGlyphRun(textPath, text, fontF, style, fontSize2, lineConfig, currentPoint.toPoint(), lineConfig.getCharPositions());
				if (lineConfig.getCharPositions() == null) {
					this.graphics.drawStringOnLineLayout(text, compatibleSpec, brush, currentPoint.toPoint(), this.renderState);
				} else {
					this.graphics.drawPathAt(brush, textPath);
				}
			}

			this.graphics.setMode(4);
		} else {
			this.graphics.drawPathAt(brush, textPath);
			if (fontDescriptor.isEmbedded()) {
				Pen2 pen1 = new Pen2(brush, fontDescriptor.getSize() * 0.02F);

				try {
					this.graphics.drawPath(pen1, textPath);
				} finally {
					if (pen1 != null) {
						pen1.dispose();
					}

				}
			}

			this.applyCharacterEffects(textPath, startPoint.toPoint(), brush, pen, fontDescriptor, lineConfig, this.graphics);
		}

		if (pen != null) {
			this.graphics.drawPath(pen, textPath);
		}

		textPath.dispose();
		brush.dispose();
		if (pen != null) {
			pen.dispose();
		}

	}

	private boolean isKerningApplicable(TextRunStyle config) {
		String language = "en-US";
		if (config.textFormat != null && config.textFormat.getLanguageId() != null) {
			language = config.textFormat.getLanguageId();
		}

		return config.textFormat != null && config.getKerning() < config.textFormat.getKerningMinimalSize() && !"Arab".equals(Fonts.getScript(language)) && !config.textFormat.getKumimoji();
	}

	private void applyTextEffects(GraphicsPath2 path, PointF2 pointF, Paint2 brush, Pen2 pen, FontDescriptor descriptor, TextRunStyle textFormat, GraphicsContext context) {
		if (textFormat.hasGlow() || textFormat.hasReflection() || textFormat.isShadowed() || textFormat.isFlagged()) {
			if (textFormat.hasGlow()) {
				if (textFormat.glowEffect != null) {
					(new GlowEffectRenderer(textFormat.glowEffect)).draw(this, path, textFormat);
				}

				if (textFormat.fallbackGlowEffect != null) {
					(new GlowRenderer(textFormat.fallbackGlowEffect)).draw(this, path, textFormat.getFill(), null);
				}
			}

			if (textFormat.hasReflection()) {
				(new ShapeShadowRenderer(textFormat.reflectionEffect)).drawShadow(this, path, textFormat, pointF.toPoint());
			}

			if (textFormat.isShadowed()) {
				this.drawOuterShadow(textFormat.fallbackShadowEffect, path, brush, pen, descriptor, textFormat, context);
				this.drawOuterShadow(textFormat.outerShadowEffect, path, brush, pen, descriptor, textFormat, context);
			}

			if (textFormat.isFlagged()) {
				this.drawShadowLayer(path, brush, textFormat.getShadowColor().toColor(), textFormat.getFontSize(), context);
			}
		}

	}

	private void drawOuterShadow(IOuterShadowEffectiveData effect, GraphicsPath2 path, Paint2 brush, Pen2 pen, FontDescriptor descriptor, TextRunStyle textFormat, GraphicsContext context) {
		if (effect != null) {
			float fontSize = textFormat.getFontSize();
			BlurShadowRenderer shadowFx = new BlurShadowRenderer(effect);
			// small blur radii are drawn directly as an offset copy of the text path
			if (!(effect.getBlurRadius() > 2.0D) || fontSize <= 18.0F && effect.getBlurRadius() < 4.0D) {
				GraphicsPath2 clonedPath = ObjectCasts.castTo(path.deepClone(), GraphicsPath2.class);

				try {
					clonedPath.appendPath(shadowFx.createBlurredPath(textFormat, clonedPath.getBounds().copy(), fontSize, true));
					boolean shadowApplied = false;
					if (brush != null) {
						SolidBrush2 solidBrush = ObjectCasts.castTo(brush, SolidBrush2.class);
						Color2 defaultsColor = ((ColorData) effect).getColorData().toColor();
						if (solidBrush != null) {
							ColorBlending.blendColorChannel(((ColorData) effect).getColorData().toColor(), solidBrush.getColor().getAlpha()).applyTo(defaultsColor);
						}

						SolidBrush2 b2 = new SolidBrush2(defaultsColor.toColor());

						try {
							if (descriptor.isEmbedded()) {
								Pen2 pen1 = new Pen2(b2, descriptor.getSize() * 0.02F);

								try {
									context.drawPath(pen1, clonedPath);
								} finally {
									if (pen1 != null) {
										pen1.dispose();
									}

								}
							}

							if (solidBrush != null) {
								if ((solidBrush.getColor().getAlpha() & 255) > 0) {
									context.drawPathAt(b2, clonedPath);
								}
							} else {
								context.drawPathAt(b2, clonedPath);
							}

							shadowApplied = true;
						} finally {
							if (b2 != null) {
								b2.dispose();
							}

						}
					}

					if (pen != null && pen.getWidth() > 0.0F) {
						Color2 aux = ((ColorData) effect).getColorData().toColor();
						if (pen.getPenType() == 0) {
							ColorBlending.blendColorChannel(((ColorData) effect).getColorData().toColor(), pen.getPaint().getAlpha()).applyTo(aux);
						}

						if (shadowApplied && (aux.getAlpha() & 255) <= 200) {
							this.applyDefaultOpacity(aux.toColor()).applyTo(aux);
						}

						Pen2 pen2 = new Pen2(aux.toColor(), pen.getWidth());

						try {
							context.drawPath(pen2, clonedPath);
						} finally {
							if (pen2 != null) {
								pen2.dispose();
							}

						}
					}
				} finally {
					if (clonedPath != null) {
						clonedPath.dispose();
					}

				}
			} else {
				shadowFx.draw(this, path, textFormat);
			}

		}
	}

	private void drawShadowLayer(GraphicsPath2 path, Paint2 brush, Color2 color, float fontSize, GraphicsContext context) {
		if (path != null) {
			GraphicsPath2 shadow = ObjectCasts.castTo(path.deepClone(), GraphicsPath2.class);
			PointF2 vector = this.getDirection().toPoint();
			Affine2D rawQuadEffect = new Affine2D();
			rawQuadEffect.translate(vector.getX() * fontSize / 15.0F, vector.getY() * fontSize / 15.0F);
			shadow.transform(rawQuadEffect);
			Color2 defaultColor = this.applyDefaultOpacity(color.toColor()).toColor();
			SolidBrush2 defaultShadowBrush = new SolidBrush2(defaultColor.toColor());

			try {
				SolidBrush2 solidBrush = ObjectCasts.castTo(brush, SolidBrush2.class);
				if (solidBrush != null && (solidBrush.getColor().getAlpha() & 255) > 0) {
					context.drawPathAt(defaultShadowBrush, shadow);
				}
			} finally {
				if (defaultShadowBrush != null) {
					defaultShadowBrush.dispose();
				}

			}

		}
	}

	private void applyCharacterEffects(GraphicsPath2 path, PointF2 pointF, Paint2 brush, Pen2 pen, FontDescriptor descriptor, TextRunStyle textFormat, GraphicsContext context) {
		if (textFormat.hasInnerShadow()) {
			ShadowEffectRenderer shadowFx = new ShadowEffectRenderer(textFormat.innerShadowEffect);
			shadowFx.drawInnerShadow(this, path, textFormat);
		}
	}

	@Override
	RectangleF2 getCurrentPosition() {
		return this.graphics.getRect();
	}

	@Override
	void setCurrentPosition(RectangleF2 bounds) {
		this.graphics.setRect(bounds.copy());
	}

	// excludes a leading LRO and a trailing PDF control character from the run range
	private void computeRunRange(String text, int[] start, int[] max) {
		start[0] = 0;
		max[0] = text.length();
		if (text.charAt(0) == 8237) {
			start[0]++;
		}

		if (text.charAt(text.length() - 1) == 8236) {
			max[0]--;
		}

	}
}
