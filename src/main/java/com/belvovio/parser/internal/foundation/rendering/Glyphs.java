/*
 * Holds one run of text to draw as a node that visitors reach through accept. The node carries
 * font metrics, a fill brush, an outline pen, position, measured size and an optional transform,
 * clip and tag. Setting the brush or pen also derives a plain colour from each into glyphFont and
 * fallbackFont, or Color2.EMPTY when none can be taken. Geometry getters work from the origin and
 * the font's ascent and descent. Text can be appended together with its width. rasterizeWith turns
 * the run into an AnnotationNode by scanning and then rasterizing it.
 */
package com.belvovio.parser.internal.foundation.rendering;

import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Brush3;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Color2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.FontMetrics2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Pen2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.ValueWrapper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SourceMarker;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

@SourceMarker
public class Glyphs extends ApsNode implements Renderable {
	/**
	 * Defaults to 1; only the constructors that take a renderFlags argument, setRenderFlags and
	 * copy change it.
	 */
	private byte renderFlags = 1;
	private final FontMetrics2 font;
	/**
	 * Derived colour, written only by setFontSource and copy.
	 */
	private Color2 glyphFont;
	private Brush3 fontSource;
	/**
	 * Derived from the pen's brush, written only by setFontDescriptor and copy.
	 */
	private Color2 fallbackFont;
	private Pen2 fontDescriptor;
	private float fontSize;
	/**
	 * Origin and size are created once per instance; constructors and setters write into them with
	 * copyTo instead of swapping the reference, and setText is the one place that replaces size.
	 */
	private PointF2 origin = PointF2.EMPTY.copy();
	private SizeF2 size = SizeF2.EMPTY.copy();
	private String text;
	private Matrix2 transform;
	private AnnotationNode clipPath;
	private Anchor brush;
	private final float baseline;
	private int state = 0;
	private PathData clip;
	private Object tag;
	private boolean mirrored = false;

	private static final float DEFAULT_BASELINE = 0.5f;

	/**
	 * Fixes the font size at 0.5f and passes on to the colour constructor that also stores
	 * renderFlags.
	 */
	public Glyphs(FontMetrics2 font, Color2 fontColor, Color2 italicFontColor, PointF2 origin, String text,
			SizeF2 size, float baseline, byte renderFlags) {
		this(font, fontColor, italicFontColor, 0.5f, origin.copy(), text, size.copy(), baseline, renderFlags);
	}

	public Glyphs(FontMetrics2 font, Color2 fontColor, Color2 italicFontColor, PointF2 origin, String text,
			SizeF2 size, float baseline) {
		this(font, fontColor, italicFontColor, 0.5f, origin.copy(), text, size.copy(), baseline);
	}

	public Glyphs(FontMetrics2 font, Brush3 fontSource, Pen2 fontDescriptor, PointF2 origin, String text, SizeF2 size,
			float baseline) {
		this(font, fontSource, fontDescriptor, 0.5f, origin.copy(), text, size.copy(), baseline);
	}

	/**
	 * Every other constructor ends here. A null font or text throws ArgumentNullException2 before
	 * any field is set, while a null brush or pen is allowed and yields Color2.EMPTY colours.
	 */
	public Glyphs(FontMetrics2 font, Brush3 fontSource, Pen2 fontDescriptor, float fontSize, PointF2 origin,
			String text, SizeF2 size, float baseline) {
		if (font == null) {
			throw new ArgumentNullException2("font");
		}
		if (text == null) {
			throw new ArgumentNullException2("text");
		}
		this.font = font;
		// Goes through the setters so that glyphFont and fallbackFont are derived at once.
		setFontSource(fontSource);
		setFontDescriptor(fontDescriptor);
		this.fontSize = fontSize;
		origin.copyTo(this.origin);
		this.text = text;
		size.copyTo(this.size);
		this.baseline = baseline;
	}

	public Glyphs(FontMetrics2 font, Color2 fontColor, Color2 italicFontColor, float fontSize, PointF2 origin,
			String text, SizeF2 size, float baseline) {
		// Wraps the fill colour in a ValueWrapper brush and builds the pen from the second colour,
		// with fontSize as its second argument.
		this(font, new ValueWrapper(fontColor), new Pen2(italicFontColor, fontSize), fontSize, origin.copy(), text,
				size.copy(), baseline);
	}

	public Glyphs(FontMetrics2 font, Color2 fontColor, Color2 italicFontColor, float fontSize, PointF2 origin,
			String text, SizeF2 size, float baseline, byte renderFlags) {
		this(font, new ValueWrapper(fontColor), new Pen2(italicFontColor, fontSize), fontSize, origin.copy(), text,
				size.copy(), baseline);
		// Set after the delegated call, which leaves the default of 1.
		this.renderFlags = renderFlags;
	}

	@Override
	public void accept(ElementVisitor visitor) {
		// Only nodes whose getDisplayNode() is true reach the visitor, so a hidden run is also
		// left out of any copy that PageFlipper builds.
		if (getDisplayNode()) {
			visitor.visitGlyphs(this);
		}
	}

	public byte getRenderFlags() {
		return renderFlags;
	}

	public void setRenderFlags(byte value) {
		renderFlags = value;
	}

	public FontMetrics2 getFont() {
		return font;
	}

	public Color2 getGlyphFont() {
		return glyphFont;
	}

	public Brush3 getFontSource() {
		return fontSource;
	}

	public void setFontSource(Brush3 value) {
		fontSource = value;
		// Any other kind leaves glyphFont at Color2.EMPTY; the cast relies on kind 0 brushes being
		// ValueWrapper instances.
		if (fontSource != null) {
			// kind 0 is a solid colour brush
			glyphFont = (fontSource.getKind() == 0) ? ((ValueWrapper) fontSource).getValue()
					: Color2.EMPTY;
		} else {
			glyphFont = Color2.EMPTY;
		}
	}

	public Color2 getFallbackFont() {
		return fallbackFont;
	}

	public Pen2 getFontDescriptor() {
		return fontDescriptor;
	}

	public void setFontDescriptor(Pen2 value) {
		fontDescriptor = value;
		if (fontDescriptor == null) {
			fallbackFont = Color2.EMPTY;
		} else {
			// A pen whose brush is null leaves fallbackFont as it was, which is null on a freshly
			// built instance.
			if (fontDescriptor.getBrush() != null)

			{
				fallbackFont = (fontDescriptor.getBrush().getKind() == 0)
						? ((ValueWrapper) fontDescriptor.getBrush()).getValue()
						: Color2.EMPTY;
			}
		}
	}

	public float getFontSize() {
		return fontSize;
	}

	public PointF2 getOrigin() {
		return origin;
	}

	public void setOrigin(PointF2 value) {
		// Writes into the existing origin object, so a PointF2 taken earlier from getOrigin sees
		// the new values.
		value.copyTo(origin);
	}

	public SizeF2 getSize() {
		return size;
	}

	public void setSize(SizeF2 value) {
		value.copyTo(size);
	}

	public String getText() {
		return text;
	}

	public Matrix2 getTransform() {
		return transform;
	}

	public void setTransform(Matrix2 value) {
		transform = value;
	}

	public AnnotationNode getClipPath() {
		return clipPath;
	}

	public void setClipPath(AnnotationNode value) {
		clipPath = value;
	}

	public Anchor getBrush() {
		return brush;
	}

	public void setBrush(Anchor value) {
		brush = value;
	}

	public float getBaseline() {
		return baseline;
	}

	public int getState() {
		return state;
	}

	public void setState(int value) {
		state = value;
	}

	public PathData getClip() {
		return clip;
	}

	public void setClip(PathData value) {
		clip = value;
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object value) {
		tag = value;
	}

	public boolean isMirrored() {
		return mirrored;
	}

	public void setMirrored(boolean value) {
		mirrored = value;
	}

	/**
	 * Returns the top-left corner, with left taken from getLeft and top from getTop.
	 */
	public PointF2 getBounds() {
		return new PointF2(getLeft(), getTop());
	}

	public float getTop() {
		// Treats origin y as the baseline: origin y 100 with ascent 8 gives top 92, and with
		// descent 2 getBottom gives 102.
		return origin.getY() - font.getAscent();
	}

	public float getBottom() {
		return origin.getY() + font.getDescent();
	}

	public float getLeft() {
		return origin.getX();
	}

	public RectangleF2 getRectangle() {
		// Width and height come from the stored size, not from ascent plus descent, so the height
		// can differ from getBottom() - getTop().
		return new RectangleF2(getLeft(), getTop(), getSize().getWidth(), getSize().getHeight());
	}

	public boolean isClipped() {
		return clip != null && clip.isEmpty();
	}

	public void setText(String text, float width) {
		// Appends rather than replaces: text "ab" at size 10x12, called with "c" and 4, becomes
		// "abc" at 14x12. The size object is replaced, so a SizeF2 taken earlier from getSize
		// keeps the old value.
		this.text = StringHelper.concat(this.text, text);
		size = new SizeF2(size.getWidth() + width, size.getHeight());
	}

	public void clearText() {
		text = "";
		// Resets the size in place to the empty size.
		SizeF2.EMPTY.copyTo(size);
	}

	public AnnotationNode rasterize() {
		return rasterizeWith(false);
	}

	public AnnotationNode rasterizeWith(boolean includeWidth)

	{
		// The scanner must run first, because the rasterizer is built from its collected paths;
		// the rasterizer must then run before getResult is read.
		GlyphScanner scanner = new GlyphScanner(this);
		scanner.run();
		GlyphRasterizer rasterizer = new GlyphRasterizer(this, scanner.getPaths(), includeWidth);
		rasterizer.run();
		return rasterizer.getResult();
	}

	public Glyphs copy() {
		// The seven-argument constructor re-derives the colours and sets font size 0.5f, and the
		// lines below overwrite both with this instance's values. Transform, clip path, clip and
		// tag are shared references, so disposing either node disposes the clip path and clears
		// the clip the other still holds.
		Glyphs clone = new Glyphs(this.font, this.fontSource, this.fontDescriptor, this.origin, this.text, this.size,
				this.baseline);
		clone.glyphFont = this.glyphFont;
		clone.fallbackFont = this.fallbackFont;
		clone.fontSize = this.fontSize;
		clone.transform = this.transform;
		clone.clipPath = this.clipPath;
		clone.brush = this.brush;
		clone.state = this.state;
		clone.clip = this.clip;
		clone.tag = this.tag;
		clone.mirrored = this.mirrored;
		clone.renderFlags = this.renderFlags;
		return clone;
	}

	@Override
	void dispose() {
		// Repeat calls return at once while mIsDisposed is set.
		if (mIsDisposed) {
			return;
		}
		glyphFont = null;
		fallbackFont = null;
		transform = null;
		if (clipPath != null) {
			clipPath.dispose();
		}
		clipPath = null;
		brush = null;
		if (clip != null) {
			clip.clear();
		}
		clip = null;
		super.dispose();
	}
}
