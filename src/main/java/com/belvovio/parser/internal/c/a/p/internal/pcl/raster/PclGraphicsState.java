package com.belvovio.parser.internal.c.a.p.internal.pcl.raster;

import com.belvovio.parser.internal.c.a.p.internal.graphics2.ClipPath;
import com.belvovio.parser.internal.c.a.p.internal.graphics2.FillRule;
import com.belvovio.parser.internal.c.a.p.internal.graphics2.LineCap;
import com.belvovio.parser.internal.c.a.p.internal.graphics2.PclLineJoin;
import com.belvovio.parser.internal.c.a.p.internal.graphics2.Symbol;
import com.belvovio.parser.internal.c.a.p.internal.flags.AttributeSet2;
import com.belvovio.parser.internal.c.a.p.internal.fonts.BitmapFont;
import com.belvovio.parser.internal.c.a.p.internal.palette.BitDepth;
import com.belvovio.parser.internal.c.a.p.internal.palette.ColorAdjustment;
import com.belvovio.parser.internal.c.a.p.internal.palette.ColorProfile;
import com.belvovio.parser.internal.c.a.p.internal.palette.FontTableFactory;
import com.belvovio.parser.internal.c.a.p.internal.palette.LpiLevel;
import com.belvovio.parser.internal.c.a.p.internal.palette.PatternTile;
import com.belvovio.parser.internal.c.a.p.internal.palette.PixelLayout;
import com.belvovio.parser.internal.c.a.p.internal.palette.TonerType;
import com.belvovio.parser.internal.c.a.p.internal.palette.ToneMode;
import com.belvovio.parser.internal.pcl.document.ColorSpace2;
import com.belvovio.parser.internal.pcl.document.Color2;
import com.belvovio.parser.internal.pcl.document.DrawingContext;
import com.belvovio.parser.internal.pcl.document.PclFont;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Represents graphical state of PCL render.
 *
 */
public abstract class PclGraphicsState<S, C extends DrawingContext, G> {
	/**
	 * Font size divided by pen scale must reach this value before the Pen attribute flag is set;
	 * setFont, setPenScale and setBackgroundColor all share the threshold, so changing it moves
	 * all three.
	 */
	public static int fontSizeThreshold = 10;
	
	protected Color2 foregroundColor = new Color2(0, 0, 0);
	protected Color2 backgroundColor;
	protected ColorSpace2 colorSpace = ColorSpace2.RGB;
	protected FillRule fillRule;
	protected LineCap lineCap = LineCap.BUTT;
	protected PclLineJoin lineJoin = PclLineJoin.MITERED;
	protected float lineWidth;
	protected ClipPath lineStyle;
	protected float penScale = 1;
	protected ColorProfile fontSet;
	protected int characterSet;
	protected Point2D.Float cursorPosition = new Point2D.Float(0, 0);
	protected PatternTile fontSource;
	protected PointSeries symbolTable;
	protected int symbolIndex;
	protected boolean enabled = true;
	protected Point2D.Float pivot;
	protected Map<Integer, Symbol> symbolMap = new HashMap<Integer, Symbol>();
	protected boolean pathOpen;
	protected int pathCount;
	protected PclCursorState path = new PclCursorState();
	protected S renderTarget;
	protected List<G> elements = new ArrayList<G>();
	protected C context;
	protected FillRule clipFillRule = FillRule.winding;
	protected PclFont font;
	protected float charAngle = 0.0f;
	protected Point2D.Float charScale = new Point2D.Float(1.0f, 1.0f);
	protected Point2D.Float charShear = new Point2D.Float(0.0f, 0.0f);
	protected PclTextDirection orientation = PclTextDirection.Horizontal;
	protected float charBold;
	protected PixelLayout fontMode;
	protected BitDepth charEncoding = BitDepth.e8BIT;
	protected Point2D.Float symbolOffset;
	protected AttributeSet2 attributes = new AttributeSet2(0);
	protected ColorAdjustment colorMatchMode = ColorAdjustment.SCREEN_MATCH;
	protected ToneMode symbolWeight = ToneMode.Normal;
	protected PenSetting highLpi = new PenSetting(LpiLevel.HIGH_LPI, TonerType.TonerBlack);
	protected PenSetting mediumLpi = new PenSetting(LpiLevel.MEDIUM_LPI, TonerType.TonerBlack);
	protected PenSetting lowLpi = new PenSetting(LpiLevel.LOW_LPI, TonerType.ProcessBlack);

	/**
	 * Can be implemented in subclasses to perform additional initialization on new graphics state object.
	 */
	@SuppressWarnings("unused")
	public abstract void initialize();

	/**
	 * Can be implemented in subclasses to perform additional processing.
	 */
	public abstract void finish();
	public abstract boolean isComplete();
	public abstract void emit();
	public abstract void beginPath();
	public abstract void closePath();

	@Override
	public abstract Object clone();

	/**
	 * Copies PCL graphical state to other object.
	 * @param target A target graphical state.
     */
	@SuppressWarnings("unchecked")
	public void copyTo(PclGraphicsState<S, C, G> target) {
		// Mutable values (colors, points, tables, path, font) get fresh copies so that edits to
		// the target never reach this state. Enum and primitive fields are assigned directly.
		if(foregroundColor != null)
			target.foregroundColor = (Color2) foregroundColor.clone();
		if(backgroundColor != null)
			target.backgroundColor = (Color2) backgroundColor.clone();
		target.colorSpace = colorSpace;
		target.fillRule = fillRule;
		target.lineCap = lineCap;
		target.lineJoin = lineJoin;
		target.lineWidth = lineWidth;
		target.lineStyle = lineStyle;
		target.penScale = penScale;
		target.fontSet = fontSet;
		target.characterSet = characterSet;
		if(cursorPosition != null)
			target.cursorPosition = new Point2D.Float(cursorPosition.x, cursorPosition.y);
		if(fontSource != null)
			target.fontSource = (PatternTile) fontSource.clone();
		if(symbolTable != null)
			target.symbolTable = (PointSeries) symbolTable.clone();
		target.symbolIndex = symbolIndex;
		target.enabled = enabled;
		if(pivot != null)
			target.pivot = new Point2D.Float(pivot.x, pivot.y);
		// A new map is built so the target can add or remove entries without touching this state's
		// map; the Symbol values themselves are shared.
		target.symbolMap = new HashMap<Integer, Symbol>();
		for(Integer key : symbolMap.keySet())
			target.symbolMap.put(key, symbolMap.get(key));
		target.pathOpen = pathOpen;
		target.pathCount = pathCount;
		if(path != null)
			target.path = (PclCursorState) path.clone();
		target.clipFillRule = clipFillRule;
		if(font != null)
			target.font = (PclFont)font.copy();
		target.charAngle = charAngle;
		// charScale and charShear are assigned by reference, unlike cursorPosition and pivot, so
		// both states see any in-place change to these points.
		target.charScale = charScale;
		target.charShear = charShear;
		target.orientation = orientation;
		target.charBold = charBold;
		target.fontMode = fontMode;
		target.charEncoding = charEncoding;
		// When symbolOffset is null the target keeps its own offset instead of being cleared.
		if(symbolOffset != null)
			target.symbolOffset = symbolOffset;
		// The attribute set is copied, so setting a flag on either state afterwards
		// changes only that state.
		target.setAttributes(new AttributeSet2(attributes.getFlags()));
		target.colorMatchMode = colorMatchMode;
		target.symbolWeight = symbolWeight;
		// The three LPI pen settings are shared with the target, not copied.
		target.highLpi = highLpi;
		target.lowLpi = lowLpi;
		target.mediumLpi = mediumLpi;
	}

	/**
	 * Gets or sets pen foreground color.
	 */
	public Color2 getForegroundColor() {
		return foregroundColor;
	}

	public void setForegroundColor(Color2 foregroundColor) {
		this.foregroundColor = foregroundColor;
	}

	/**
	 * Gets or sets background color.
	 */
	public Color2 getBackgroundColor() {
		return backgroundColor;
	}

	/**
	 * A null background always clears the Pen flag. A non-null one can only set it, and only when
	 * the pen is scaled; it never clears it.
	 */
	public void setBackgroundColor(Color2 backgroundColor) {
		this.backgroundColor = backgroundColor;
		if (this.backgroundColor == null) {
			this.attributes.setFlag(FontAttribute.Pen.getValue(), false);
		} else {
			// Needs a non-null font when penScale is not 1. Example: a size-12 font with penScale
			// 0.5 gives 24, which reaches the threshold of 10 and sets the flag.
			if (penScale != 1.0f && font.getSize() / penScale >= fontSizeThreshold)
				this.attributes.setFlag(FontAttribute.Pen.getValue(), true);
		}
	}

	/**
	 * Gets or sets current color space.
	 */
	public ColorSpace2 getColorSpace() {
		return colorSpace;
	}

	public void setColorSpace(ColorSpace2 colorSpace) {
		this.colorSpace = colorSpace;
	}

	/**
	 * Gets or sets fill rule.
	 */
	public FillRule getFillRule() {
		return fillRule;
	}

	public void setFillRule(FillRule fillRule) {
		this.fillRule = fillRule;
	}

	/**
	 * Gets or sets line caps.
	 */
	public LineCap getLineCap() {
		return lineCap;
	}

	public void setLineCap(LineCap lineCap) {
		this.lineCap = lineCap;
	}

	/**
	 * Gets or sets line join.
	 */
	public PclLineJoin getLineJoin() {
		return lineJoin;
	}

	public void setLineJoin(PclLineJoin lineJoin) {
		this.lineJoin = lineJoin;
	}

	/**
	 * Gets or sets solid pen line width.
	 */
	public float getLineWidth() {
		return lineWidth;
	}

	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}

	/**
	 * Current line style.
	 */
	public ClipPath getLineStyle() {
		return lineStyle;
	}

	public void setLineStyle(ClipPath lineStyle) {
		this.lineStyle = lineStyle;
	}

	/**
	 * Gets or sets pen scale.
	 */
	public float getPenScale() {
		return penScale;
	}

	/**
	 * A zero scale clears the Pen flag before any division can happen. A scale of 1 leaves the
	 * flag as it was.
	 */
	public void setPenScale(float penScale) {
		this.penScale = penScale;
		if(penScale == 0)
			this.attributes.setFlag(FontAttribute.Pen.getValue(), false);
		else {
			// The font must be set when the scale is neither 0 nor 1. Example: size 8 at scale 0.5
			// gives 16, which sets the flag; size 8 at scale 2 gives 4, which leaves it unchanged.
			if(penScale != 1 && font.getSize() / penScale >= fontSizeThreshold)
				this.attributes.setFlag(FontAttribute.Pen.getValue(), true);
		}
	}

	/**
	 * Gets or sets current font set.
	 */
	public ColorProfile getFontSet() {
		return fontSet;
	}

	public void setFontSet(ColorProfile fontSet) {
		this.fontSet = fontSet;
	}

	/**
	 * Gets or sets character set code.
	 */
	public int getCharacterSet() {
		return characterSet;
	}

	public void setCharacterSet(int characterSet) {
		this.characterSet = characterSet;
	}

	/**
	 * Gets or sets current cursor position.
	 */
	public Point2D.Float getCursorPosition() {
		return cursorPosition;
	}

	public void setCursorPosition(Point2D.Float cursorPosition) {
		this.cursorPosition = cursorPosition;
	}

	/**
	 * Gets or sets current font source.
	 */
	public PatternTile getFontSource() {
		return fontSource;
	}

	public void setFontSource(PatternTile fontSource) {
		this.fontSource = fontSource;
	}

	/**
	 * Gets or sets current symbol set table.
	 */
	public PointSeries getSymbolTable() {
		return symbolTable;
	}

	public void setSymbolTable(PointSeries symbolTable) {
		this.symbolTable = symbolTable;
	}

	/**
	 * Gets or sets current symbol set index.
	 */
	public int getSymbolIndex() {
		return symbolIndex;
	}

	public void setSymbolIndex(int symbolIndex) {
		this.symbolIndex = symbolIndex;
	}

	/**
	 * Gets or sets a value indicating whether the state is enabled.
	 */
	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Gets or sets pattern pivot point.
	 */
	public Point2D.Float getPivot() {
		return pivot;
	}

	public void setPivot(Point2D.Float pivot) {
		this.pivot = pivot;
	}

	/**
	 * Gets or sets a value indicating whether a path is started.
	 */
	public boolean isPathOpen() {
		return pathOpen;
	}

	public void setPathOpen(boolean pathOpen) {
		this.pathOpen = pathOpen;
	}

	public Map<Integer, Symbol> getSymbolMap() {
		return symbolMap;
	}

	public Symbol getSymbol(int index) {
		return symbolMap.get(index);
	}

	/**
	 * Gets or sets the path count.
	 */
	public int getPathCount() {
		return pathCount;
	}

	public void setPathCount(int pathCount) {
		this.pathCount = pathCount;
	}

	/**
	 * Gets or sets fill rule for clip region definitions.
	 */
	public FillRule getClipFillRule() {
		return clipFillRule;
	}

	public void setClipFillRule(FillRule clipFillRule) {
		this.clipFillRule = clipFillRule;
	}

	/**
	 * Gets or sets character shear in horizontal and vertical directions.
	 */
	public Point2D.Float getCharShear() {
		return charShear;
	}

	/**
	 * Each axis flag is cleared only when that component is exactly 0 and set otherwise, so a
	 * shear of (0, 0) clears both flags.
	 */
	public void setCharShear(Point2D.Float charShear) {
		this.charShear = charShear;
		if (charShear.getX() == 0) {
			this.attributes.setFlag(FontAttribute.CharShearX.getValue(), false);
		} else {
			this.attributes.setFlag(FontAttribute.CharShearX.getValue(), true);
		}
		if (charShear.getY() == 0) {
			this.attributes.setFlag(FontAttribute.CharShearY.getValue(), false);
		} else {
			this.attributes.setFlag(FontAttribute.CharShearY.getValue(), true);
		}
	}

	/**
	 * Sets the relative character boldness.
	 */
	public void setCharBold(float charBold) {
		this.charBold = charBold;
		// Any boldness other than exactly 0, negative values included, sets the CharBold flag.
		if (charBold == 0) {
			this.attributes.setFlag(FontAttribute.CharBold.getValue(), false);
		} else {
			this.attributes.setFlag(FontAttribute.CharBold.getValue(), true);
		}
	}

	/**
	 * Gets or sets font properties.
	 */
	public PclFont getFont() {
		return font;
	}

	/**
	 * The font must not be null. A bitmap soft font sets the BitmapFont flag and skips the Pen
	 * check entirely, so the Pen flag keeps its earlier value in that case.
	 */
	public void setFont(PclFont font) {
		this.font = font;
		if (font.isSoft() && font.getSoftFont() != null && font.getSoftFont() instanceof BitmapFont) {
			this.attributes.setFlag(FontAttribute.BitmapFont.getValue(), true);
		} else if (penScale != 1.0f && font.getSize() / penScale >= fontSizeThreshold) {
			this.attributes.setFlag(FontAttribute.Pen.getValue(), true);
		} else {
			this.attributes.setFlag(FontAttribute.Pen.getValue(), false);
		}
	}

	/**
	 * Gets or sets current path cursor state.
	 */
	public PclCursorState getPath() {
		return path;
	}

	public void setPath(PclCursorState path) {
		this.path = path;
	}

	/**
	 * Resets the current cursor state
	 */
	public void resetPath() {
		// A fresh cursor state is created, so references to the old path returned earlier by
		// getPath are not affected.
		this.path = new PclCursorState();
	}

	/**
	 * Gets or sets the list of elements.
	 */
	public List<G> getElements() {
		return elements;
	}

	public void setElements(List<G> elements) {
		this.elements = elements;
	}

	/**
	 * Gets or sets current drawing context.
	 */
	public C getContext() {
		return context;
	}

	public void setContext(C context) {
		this.context = context;
	}

	/**
	 * Gets or sets current render target.
	 */
	public S getRenderTarget() {
		return renderTarget;
	}

	public void setRenderTarget(S renderTarget) {
		this.renderTarget = renderTarget;
	}

	/**
	 * Gets or sets the character angle.
	 */
	public float getCharAngle() {
		return charAngle;
	}

	public void setCharAngle(float charAngle) {
		this.charAngle = charAngle;
		// Only an angle of exactly 0 clears the flag.
		if (charAngle == 0) {
			this.attributes.setFlag(FontAttribute.CharAngle.getValue(), false);
		} else {
			this.attributes.setFlag(FontAttribute.CharAngle.getValue(), true);
		}
	}

	/**
	 * Gets or sets the relative character scale in X and Y axis.
	 */
	public Point2D.Float getCharScale() {
		return charScale;
	}

	/**
	 * An axis flag is cleared only when that scale is exactly 1.
	 */
	public void setCharScale(Point2D.Float charScale) {
		this.charScale = charScale;
		if (charScale.getX() == 1) {
			this.attributes.setFlag(FontAttribute.CharScaleX.getValue(), false);
		} else {
			this.attributes.setFlag(FontAttribute.CharScaleX.getValue(), true);
		}
		if (charScale.getY() == 1) {
			this.attributes.setFlag(FontAttribute.CharScaleY.getValue(), false);
		} else {
			this.attributes.setFlag(FontAttribute.CharScaleY.getValue(), true);
		}
	}

	/**
	 * Gets or sets the character orientation.
	 */
	public PclTextDirection getOrientation() {
		return orientation;
	}

	public void setOrientation(PclTextDirection orientation) {
		this.orientation = orientation;
	}

	/**
	 * Gets the relative character boldness.
	 */
	public float getCharBold() {
		return charBold;
	}

	/**
	 * Gets or sets bitmap font encoding mode.
	 */
	public PixelLayout getFontMode() {
		return fontMode;
	}

	public void setFontMode(PixelLayout fontMode) {
		this.fontMode = fontMode;
	}

	/**
	 * Returns whether any attribute flag is set.
	 */
	public boolean hasAttributes() {
		// The check is greater than zero, so if the flag word were negative (high bit set) this
		// would report no attributes.
		return (this.attributes.getFlags() > 0);
	}

	/**
	 * Sets the attribute flags.
	 */
	public void setAttributes(AttributeSet2 attributes) {
		this.attributes = attributes;
	}

	/**
	 * Gets or sets the screen color match mode.
	 */
	public ColorAdjustment getColorMatchMode() {
		return colorMatchMode;
	}

	public void setColorMatchMode(ColorAdjustment colorMatchMode) {
		this.colorMatchMode = colorMatchMode;
	}

	/**
	 * Gets the character bit depth.
	 */
	public BitDepth getCharEncoding() {
		return charEncoding;
	}

	public void setCharEncoding(BitDepth charEncoding) {
		// The bit depth is stored first so a table created here matches the new depth. An existing
		// table is kept even if its depth differs.
		this.charEncoding = charEncoding;
		// indexed-by-pixel mode needs a symbol table; create one for the bit depth if none is set
		if (fontMode == PixelLayout.INDEXED_BY_PIXEL && symbolTable == null) {
			this.symbolTable = FontTableFactory.create(charEncoding.getBits(), colorSpace);
		}
	}

	/**
	 * Gets or sets the tone mode.
	 */
	public ToneMode getSymbolWeight() {
		return symbolWeight;
	}

	public void setSymbolWeight(ToneMode symbolWeight) {
		this.symbolWeight = symbolWeight;
	}

	/**
	 * Gets the symbol offset
	 */
	public Point2D.Float getSymbolOffset() {
		return symbolOffset;
	}

	public void setSymbolOffset(Point2D.Float symbolOffset) {
		this.symbolOffset = symbolOffset;
	}

	/**
	 * Gets the medium LPI setting.
	 */
	public PenSetting getMediumLpi() {
		return mediumLpi;
	}

	/**
	 * Gets the low LPI setting.
	 */
	public PenSetting getLowLpi() {
		return lowLpi;
	}

	public void setLowLpi(PenSetting lowLpi) {
		this.lowLpi = lowLpi;
	}

	/**
	 * Gets the high LPI setting.
	 */
	public PenSetting getHighLpi() {
		return highLpi;
	}

	public void setHighLpi(PenSetting highLpi) {
		this.highLpi = highLpi;
	}

	/**
	 * Sets the medium LPI setting.
	 */
	public void setMediumLpi(PenSetting mediumLpi) {
		this.mediumLpi = mediumLpi;
	}
}
