/*
 * Holds the character-level formatting of a text portion. Tri-state switches and small
 * enumerations are packed into one int, four fonts are references into a font table, NaN or null
 * marks an unset scalar, and six owned sub-formats cover line, fill, effects, highlight color and
 * underline. Setters call markChanged only when they store a new value, and getVersion folds that
 * counter together with the sub-format versions, so an edit anywhere in the portion moves the
 * version. A lazily built effectsCache answers part of hasEffects and is emptied by the setters
 * whose values feed it. The copy, merge, apply and inherit methods move values to or from other
 * portion formats, and differ in whether unset values overwrite or are skipped.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Nullable2;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;

abstract class PortionFormatBase implements Versioned
{
	/**
	 * Packed layout: two-bit values at offsets 0, 2, 4, 6 and 8, a five-bit underline value at 10
	 * to 14, two-bit fields at 15 and 17, a single bit at 19, and two-bit values at 20 and 22. The
	 * start value 0x80000 is 1 << 19, so only bit 19 is set and every packed field holds zero,
	 * which reads back as -1.
	 */
	private int bitFlags = 0x80000;
	/**
	 * Font references: an empty Nullable2 means no font; otherwise the low 16 bits index the entry
	 * in fontTable.
	 */
	private Nullable2<Integer> latinFontRef = new Nullable2<Integer>();
	private Nullable2<Integer> eastAsianFontRef = new Nullable2<Integer>();
	private Nullable2<Integer> complexScriptFontRef = new Nullable2<Integer>();
	private Nullable2<Integer> symbolFontRef = new Nullable2<Integer>();
	/**
	 * NaN marks an unset scalar, so merge, apply and inherit move these values only when they are
	 * not NaN.
	 */
	protected float fontHeight = Float.NaN;
	protected float kerningMinimalSize = Float.NaN;
	protected float escapement = Float.NaN;
	protected float spacing = Float.NaN;
	/**
	 * Null marks an unset language; the setters turn an empty string into null.
	 */
	protected String languageId = null;
	protected String alternativeLanguageId = null;
	/**
	 * Only isUpdating and setUpdating touch this flag; nothing else in this class reads it.
	 */
	private boolean updating;
	/**
	 * Extra portion flags held as a long. Low 32 bits of 0xFFFFFFFF are what reset stores, and
	 * mergeFrom and isDefaultFormat treat that value as unset.
	 */
	final ChartPortionExtras portionFlags;
	/**
	 * Cached result of the cached part of hasEffects; an empty Nullable2 means it must be
	 * recomputed on the next call.
	 */
	protected Nullable2<Boolean> effectsCache = new Nullable2<Boolean>();
	private final LineFormat lineFormat;
	private final FillFormat fillFormat;
	private final EffectFormat effectFormat;
	private final ColorFormat colorFormat;
	private final LineFormat underlineLineFormat;
	private final FillFormat underlineFillFormat;
	private final FontCache2 fontTable;
	private final ParentContainer immediateParent;
	private IPresentationComponent parentComponent;
	/**
	 * Local change counter raised by markChanged; getVersion adds the sub-format versions to it.
	 */
	private long version;

	protected PortionFormatBase(ParentContainer immediateParent, LineFormat lineFormat, FillFormat fillFormat, LineFormat underlineLineFormat,
			FillFormat underlineFillFormat, EffectFormat effectFormat, ColorFormat colorFormat, ChartPortionExtras extras)
	{
		// immediateParent must be assigned before the font table is created, because
		// getParent_IPresentationComponent walks up from it.
		this.immediateParent = immediateParent;
		this.lineFormat = lineFormat;
		this.fillFormat = fillFormat;
		this.underlineLineFormat = underlineLineFormat;
		this.underlineFillFormat = underlineFillFormat;
		this.colorFormat = colorFormat;
		this.effectFormat = effectFormat;
		portionFlags = extras;
		fontTable = FontCacheFactory.create(getParent_IPresentationComponent());
	}

	/** 
	 Gets the portion line format.
	*/
	public final ILineFormat getLineFormat()
	{
		return lineFormat;
	}

	/** 
	 Gets the portion fill format.
	*/
	public final IFillFormat getFillFormat()
	{
		return fillFormat;
	}

	/** 
	 Gets the portion effect format.
	*/
	public final IEffectFormat getEffectFormat()
	{
		return effectFormat;
	}

	/** 
	 Gets the highlight color format.
	*/
	public final IColorFormat getColorFormat()
	{
		return colorFormat;
	}

	/** 
	 Gets the line format of underline.
	*/
	public final ILineFormat getUnderlineLineFormat()
	{
		return underlineLineFormat;
	}

	/** 
	 Gets the fill format for underline.
	*/
	public final IFillFormat getUnderlineFillFormat()
	{
		return underlineFillFormat;
	}

	/** 
	 Gets or sets a value indicating whether this portion is bold.
	*/
	public final byte getFontBold()
	{
		// Bits 0-1. A new format reports -1 until a value is set. Example: after setFontBold(1)
		// the bits hold 2 and this returns 1.
		return getTwoBitValue(0);
	}
	public final void setFontBold(byte value)
	{
		// Only a real change raises the version, so setting the same value again leaves getVersion
		// unchanged.
		if (getTwoBitValue(0) != value)
		{
			setTwoBitValue(0, value);
			markChanged();
		}
	}

	/** 
	 Gets or sets a value indicating whether this portion is italic.
	*/
	public final byte getFontItalic()
	{
		return getTwoBitValue(2);
	}
	public final void setFontItalic(byte value)
	{
		if (getTwoBitValue(2) != value)
		{
			setTwoBitValue(2, value);
			markChanged();
		}
	}

	/** 
	 Returns or sets kumimoji.
	*/
	public final byte getKumimoji()
	{
		return getTwoBitValue(4);
	}
	public final void setKumimoji(byte value)
	{
		if (getTwoBitValue(4) != value)
		{
			setTwoBitValue(4, value);
			markChanged();
		}
	}

	/** 
	 Returns or sets normalise height.
	*/
	public final byte getNormaliseHeight()
	{
		return getTwoBitValue(6);
	}
	public final void setNormaliseHeight(byte value)
	{
		if (getTwoBitValue(6) != value)
		{
			setTwoBitValue(6, value);
			markChanged();
			// Normalised height feeds hasEffects, so the cached answer is dropped.
			effectsCache = new Nullable2();
		}
	}

	/** 
	 Gets or sets ProofDisabled property.
	*/
	public final byte getProofDisabled()
	{
		return getTwoBitValue(8);
	}
	public final void setProofDisabled(byte value)
	{
		if (getTwoBitValue(8) != value)
		{
			setTwoBitValue(8, value);
			markChanged();
		}
		// The cache is cleared even when the value did not change.
		effectsCache = new Nullable2();
	}

	/** 
	 Returns or sets underlining style.
	*/
	public final byte getFontUnderline()
	{
		// Five bits at offsets 10-14 hold the underline style plus one, giving -1 to 30;
		// hasEffects counts only values above 2.
		return getFiveBitValue(10);
	}
	public final void setFontUnderline(byte value)
	{
		if (getFiveBitValue(10) != value)
		{
			setFiveBitValue(10, value);
			markChanged();
			effectsCache = new Nullable2();
		}
	}

	/** 
	 Returns or sets TextCapsType.
	*/
	public final byte getTextCapType()
	{
		// Bits 15-16; any value above 0 counts as an effect in hasEffects.
		return getTwoBitField(15);
	}
	public final void setTextCapType(byte value)
	{
		if (getTwoBitField(15) != value)
		{
			setTwoBitField(15, value);
			markChanged();
			effectsCache = new Nullable2();
		}
	}

	/** 
	 Returns or sets StrikethroughType.
	*/
	public final byte getStrikethroughType()
	{
		// Bits 17-18; as with caps, any value above 0 counts as an effect in hasEffects.
		return getTwoBitField(17);
	}
	public final void setStrikethroughType(byte value)
	{
		if (getTwoBitField(17) != value)
		{
			setTwoBitField(17, value);
			markChanged();
			effectsCache = new Nullable2();
		}
	}

	/** 
	 Determines whether underlining line overrides text color.
	*/
	public final byte getHardUnderlineLine()
	{
		// Bits 20-21, read with the same plus-one encoding.
		return getTwoBitValue(20);
	}
	public final void setHardUnderlineLine(byte value)
	{
		if (getTwoBitValue(20) != value)
		{
			setTwoBitValue(20, value);
			// When the override is switched on and the underline line fill type is still -1, the
			// unset marker used throughout these methods, it is set to 0 so the override has a
			// defined fill.
			if (value == 1 && underlineLineFormat.getFillFormat().getFillType() == -1)
			{
				underlineLineFormat.getFillFormat().setFillType((byte)0);
			}
			markChanged();
		}
	}

	/** 
	 Determines whether underlining fill overrides text fill.
	*/
	public final byte getHardUnderlineFill()
	{
		return getTwoBitValue(22);
	}
	public final void setHardUnderlineFill(byte value)
	{
		if (getTwoBitValue(22) != value)
		{
			setTwoBitValue(22, value);
			// Same rule as the line override, applied to the underline fill; the flag lives in
			// bits 22-23.
			if (value == 1 && underlineFillFormat.getFillType() == -1)
			{
				underlineFillFormat.setFillType((byte)0);
			}
			markChanged();
		}
	}

	/** 
	 Gets or sets height of the characters in the text run.
	*/
	public final float getFontHeight()
	{
		return fontHeight;
	}
	public final void setFontHeight(float value)
	{
		float graphToCheck = fontHeight;
		// The value is clamped to 1..4000 before the comparison. Setting 5000 while 4000 is stored
		// is therefore no change, and it neither marks the version nor clears the cache.
		fontHeight = MiscUtils.clampFloat(value, 1f, 4000f);
		if (fontHeight != graphToCheck)
		{
			markChanged();
			effectsCache = new Nullable2();

			// A one-slot array acts as the out parameter of findAncestor. When a TextFrame
			// ancestor exists, its format is marked changed as well, so that frame's version also
			// moves with the height.
			TextFrame[] frames = new TextFrame[] { null };
			boolean found = AncestorFinder.findAncestor(TextFrame.class, immediateParent, frames);
			TextFrame frame = frames[0];
			if (found)
			{
				TextFrameFormat textFormat = (TextFrameFormat)frame.getTextFrameFormat();
				textFormat.markChanged();
			}
		}
	}

	/** 
	 Gets or sets the latin font.
	*/
	public final IFontData getLatinFont()
	{
		if (!latinFontRef.getHasValue())
		{
			return null;
		}
		// The reference keeps the table index in its low 16 bits; masking with 0xFFFF drops any
		// higher bits before the lookup.
		return getFontTable().getEntry(latinFontRef.getValue().intValue() & 0xFFFF).getFont();
	}
	public final void setLatinFont(IFontData value)
	{
		if (value != null)
		{
			// addFont takes a script type (0 for this slot, 1 for East Asian, 2 for complex
			// script) and returns the reference stored here. The version is raised even when the
			// same font is set again.
			latinFontRef = new Nullable2(getFontTable().addFont(0, value));
		}
		else
		{
			latinFontRef = new Nullable2();
		}
		markChanged();
	}

	/** 
	 Gets or sets East Asian font.
	*/
	public final IFontData getEastAsianFont()
	{
		if (!eastAsianFontRef.getHasValue())
		{
			return null;
		}
		return getFontTable().getEntry(eastAsianFontRef.getValue().intValue() & 0xFFFF).getFont();
	}
	public final void setEastAsianFont(IFontData value)
	{
		if (value != null)
		{
			eastAsianFontRef = new Nullable2(getFontTable().addFont(1, value));
		}
		else
		{
			eastAsianFontRef = new Nullable2();
		}
		markChanged();
	}

	/** 
	 Gets or sets complex script font.
	*/
	public final IFontData getComplexScriptFont()
	{
		if (!complexScriptFontRef.getHasValue())
		{
			return null;
		}
		return getFontTable().getEntry(complexScriptFontRef.getValue().intValue() & 0xFFFF).getFont();
	}
	public final void setComplexScriptFont(IFontData value)
	{
		if (value != null)
		{
			complexScriptFontRef = new Nullable2(getFontTable().addFont(2, value));
		}
		else
		{
			complexScriptFontRef = new Nullable2();
		}
		markChanged();
	}

	/** 
	 Gets or sets Symbol font.
	*/
	public final IFontData getSymbolFont()
	{
		if (!symbolFontRef.getHasValue())
		{
			return null;
		}
		return getFontTable().getEntry(symbolFontRef.getValue().intValue() & 0xFFFF).getFont();
	}
	public final void setSymbolFont(IFontData value)
	{
		if (value != null)
		{
			// The symbol slot has no fixed script type; FontCache2.getScriptType derives it from
			// the font name.
			symbolFontRef = new Nullable2(getFontTable().addFont(FontCache2.getScriptType(value.getFontName()), value));
		}
		else
		{
			symbolFontRef = new Nullable2();
		}
		markChanged();
	}

	/** 
	 Gets or sets escapement.
	*/
	public final float getEscapement()
	{
		return escapement;
	}
	public final void setEscapement(float value)
	{
		if (escapement != value)
		{
			escapement = value;
			markChanged();
		}
	}

	/** 
	 Gets or sets minimal kerning size.
	*/
	public final float getKerningMinimalSize()
	{
		return kerningMinimalSize;
	}
	public final void setKerningMinimalSize(float value)
	{
		if (kerningMinimalSize != value)
		{
			// Clamped to 0..4000, so a negative size is stored as 0.
			kerningMinimalSize = MiscUtils.clampFloat(value, 0f, 4000f);
			markChanged();
			effectsCache = new Nullable2();
		}
	}

	/** 
	 Returns or sets portion language ID.
	*/
	public final String getLanguageId()
	{
		return languageId;
	}
	public final void setLanguageId(String value)
	{
		// An empty string is stored as null, so "" and null compare equal here and count as unset
		// in merge, apply and inherit.
		if ((value != null) && (value.length() == 0))
		{
			value = null;
		}
		if (!StringHelper.equals(languageId, value))
		{
			languageId = value;
			markChanged();
		}
	}

	/** 
	 Returns or sets portion alternate language ID.
	*/
	public final String getAlternativeLanguageId()
	{
		return alternativeLanguageId;
	}
	public final void setAlternativeLanguageId(String value)
	{
		if ((value != null) && (value.length() == 0))
		{
			value = null;
		}
		if (!StringHelper.equals(alternativeLanguageId, value))
		{
			alternativeLanguageId = value;
			markChanged();
		}
	}

	/** 
	 Gets or sets the spacing between characters.
	 Negative values are in valid range.
	*/
	public final float getSpacing()
	{
		return spacing;
	}
	public final void setSpacing(float value)
	{
		if (spacing != value)
		{
			// Clamped to -1000..1000; for example, 1500 is stored as 1000.
			spacing = MiscUtils.clampFloat(value, -1000f, 1000f);
			markChanged();
			effectsCache = new Nullable2();
		}
	}

	/** 
	 Gets the parent of type IPresentationComponent.
	*/
	@Override
	public final IPresentationComponent getParent_IPresentationComponent()
	{
		// Resolved once and then cached. If no ancestor is found, the field stays null and the
		// search runs again on the next call. The constructor calls this method to build the font
		// table.
		if (parentComponent == null)
		{
			IPresentationComponent[] components = new IPresentationComponent[] { parentComponent };
			AncestorFinder.findAncestor(IPresentationComponent.class, immediateParent, components);
			parentComponent = components[0];
		}
		return parentComponent;
	}

	final int getBitFlags()
	{
		return bitFlags;
	}
	/**
	 * Writes the packed word directly, without marking a change; reset and assignFrom call
	 * markChanged themselves afterwards.
	 */
	final void setBitFlags(int value)
	{
		bitFlags = value;
	}

	/** 
	 Combination cache of portion fonts.
	*/
	final FontCache2 getFontTable()
	{
		return fontTable;
	}

	final boolean isUpdating()
	{
		return updating;
	}
	final void setUpdating(boolean value)
	{
		updating = value;
	}

	/** 
	 Gets a value indicating whether this portion has effects.
	*/
	boolean hasEffects()
	{
		// Fill, line and effect checks run on every call and never enter the cache, so edits made
		// directly on those sub-formats are seen at once.
		if (fillFormat.isVisibleFill())
		{
			return true;
		}
		if (lineFormat.hasLineData())
		{
			return true;
		}
		if (!effectFormat.isNoEffects())
		{
			return true;
		}
		// The remaining checks run only while the cache is empty. It starts at false, and each
		// step ORs one condition into it: a fractional font height, non-zero spacing, a set
		// kerning size, strikethrough or caps above 0, underline above 2, normalised height equal
		// to 1, a highlight color type other than -1, and a complex script font whose low 16
		// reference bits are not 0xFFFF.
		if (!effectsCache.getHasValue())
		{
			effectsCache = new Nullable2(false);

			// NaN height is skipped; otherwise a fraction counts. For example, 18.5 % 1 is 0.5,
			// which makes the result true, while 18 % 1 is 0 and leaves it false.
			if (!FloatHelper.isNaN(getFontHeight()))
			{
				((effectsCache.getHasValue()) ? new Nullable2(effectsCache.getValueOrDefault(boolean.class).booleanValue() || (getFontHeight() % 1) != 0) : new Nullable2()).cloneTo(effectsCache);
			}
			// NaN spacing is skipped; any other non-zero value, negative included, counts as an
			// effect.
			if (!FloatHelper.isNaN(getSpacing()))
			{
				((effectsCache.getHasValue()) ? new Nullable2(effectsCache.getValueOrDefault(boolean.class).booleanValue() || getSpacing() != 0) : new Nullable2()).cloneTo(effectsCache);
			}
			((effectsCache.getHasValue()) ? new Nullable2(effectsCache.getValueOrDefault(boolean.class).booleanValue() || !FloatHelper.isNaN(getKerningMinimalSize())) : new Nullable2()).cloneTo(effectsCache);
			((effectsCache.getHasValue()) ? new Nullable2(effectsCache.getValueOrDefault(boolean.class).booleanValue() || getStrikethroughType() > 0) : new Nullable2()).cloneTo(effectsCache);
			((effectsCache.getHasValue()) ? new Nullable2(effectsCache.getValueOrDefault(boolean.class).booleanValue() || getTextCapType() > 0) : new Nullable2()).cloneTo(effectsCache);
			((effectsCache.getHasValue()) ? new Nullable2(effectsCache.getValueOrDefault(boolean.class).booleanValue() || getFontUnderline() > 2) : new Nullable2()).cloneTo(effectsCache);
			((effectsCache.getHasValue()) ? new Nullable2(effectsCache.getValueOrDefault(boolean.class).booleanValue() || getNormaliseHeight() == 1) : new Nullable2()).cloneTo(effectsCache);
			((effectsCache.getHasValue()) ? new Nullable2(effectsCache.getValueOrDefault(boolean.class).booleanValue() || getColorFormat().getColorType() != -1) : new Nullable2()).cloneTo(effectsCache);
			((effectsCache.getHasValue()) ? new Nullable2(effectsCache.getValueOrDefault(boolean.class).booleanValue() || getComplexScriptFontRef().getHasValue() && (getComplexScriptFontRef().getValue().intValue() & 0xFFFF) != 0xFFFF) : new Nullable2()).cloneTo(effectsCache);
		}
		// The cache always holds a value here, because the block above filled it if it was empty.
		return effectsCache.getValue().booleanValue();
	}

	/**
	 * Copies every property from an effective format, NaN and null values included. Packed bits
	 * are written directly, so no per-field change checks run, and a single markChanged at the end
	 * raises the version. Fonts go through the setters, which add them to this format's own font
	 * table.
	 */
	void copyFrom(EffectivePortionFormat source)
	{
		lineFormat.copyFrom(source.lineFormat);
		fillFormat.copyFrom(source.fillFormat);
		effectFormat.copyFrom(source.effectFormat);
		colorFormat.copyFromData(source.getHighlightColorData().getColorData());
		underlineLineFormat.copyFrom(source.underlineLineFormat);
		underlineFillFormat.copyFrom(source.underlineFillFormat);

		portionFlags.setFlags(source.getPortionFlags());
		setTwoBitValue(0, source.fontBold);
		setTwoBitValue(2, source.fontItalic);
		setTwoBitValue(4, source.kumimoji);
		setTwoBitValue(6, source.normaliseHeight);
		setTwoBitValue(8, source.proofDisabled);
		setFiveBitValue(10, source.fontUnderline);
		setTwoBitField(15, source.textCapType);
		setTwoBitField(17, source.strikethroughType);
		// Bit 19 is set only when the source value is exactly 1; any other value clears it.
		setBit(19, source.extraBitFlag == 1);
		setTwoBitValue(20, source.hardUnderlineLine);
		setTwoBitValue(22, source.hardUnderlineFill);
		fontHeight = source.fontHeight;

		setLatinFont(source.latinFont);
		setEastAsianFont(source.eastAsianFont);
		setComplexScriptFont(source.complexScriptFont);
		setSymbolFont(source.symbolFont);

		kerningMinimalSize = source.kerningMinimalSize;
		escapement = source.escapement;
		spacing = source.spacing;
		languageId = source.languageId;
		alternativeLanguageId = source.alternativeLanguageId;

		markChanged();
	}

	/**
	 * Same field copy as copyFrom, but the six sub-formats and the four fonts are left untouched.
	 */
	void copyFromPartial(EffectivePortionFormat source)
	{
		portionFlags.setFlags(source.getPortionFlags());
		setTwoBitValue(0, source.fontBold);
		setTwoBitValue(2, source.fontItalic);
		setTwoBitValue(4, source.kumimoji);
		setTwoBitValue(6, source.normaliseHeight);
		setTwoBitValue(8, source.proofDisabled);
		setFiveBitValue(10, source.fontUnderline);
		setTwoBitField(15, source.textCapType);
		setTwoBitField(17, source.strikethroughType);
		setBit(19, source.extraBitFlag == 1);
		setTwoBitValue(20, source.hardUnderlineLine);
		setTwoBitValue(22, source.hardUnderlineFill);
		fontHeight = source.fontHeight;

		escapement = source.escapement;
		kerningMinimalSize = source.kerningMinimalSize;
		languageId = source.languageId;
		alternativeLanguageId = source.alternativeLanguageId;
		spacing = source.spacing;
		markChanged();
	}

	/** 
	 Resets this format.
	*/
	void reset()
	{
		// Restores the construction defaults: 0x80000 leaves every packed field unset, and all
		// ones in the portion flags is the unset value that isDefaultFormat checks.
		setBitFlags(0x80000);
		portionFlags.setFlags(0xFFFFFFFFL);

		// Fonts are cleared through their setters, and each call raises the version.
		setLatinFont((IFontData)null);
		setEastAsianFont((IFontData)null);
		setComplexScriptFont((IFontData)null);
		setSymbolFont((IFontData)null);

		lineFormat.clearLine();
		underlineLineFormat.clearLine();

		effectFormat.removeEffects();
		fillFormat.removeFill();
		underlineFillFormat.removeFill();
		colorFormat.resetFormat();

		fontHeight = Float.NaN;
		kerningMinimalSize = Float.NaN;
		escapement = Float.NaN;
		spacing = Float.NaN;
		languageId = null;
		alternativeLanguageId = null;
		// The cache is dropped because its inputs were just reset.
		effectsCache = new Nullable2();
		markChanged();
	}

	/**
	 * Overwrites everything with the source's values, unset ones included. The raw flag words are
	 * copied only when the source is a PortionFormat; for any other source, this format keeps its
	 * own packed bits and portion flags.
	 */
	void assignFrom(BasePortionFormat source)
	{
		if (ObjectCasts.isInstanceOf(source , PortionFormat.class))
		{
			PortionFormat portionFormat = (PortionFormat)source;
			setBitFlags(((PortionFormat)source).getFlagsValue());
			portionFlags.setFlags(((PortionFormat)source).getPortionProperties().getFlags());
			// When this object is also a FontInfo, its text properties take the source's primary
			// properties and then its secondary ones, so the secondary values are applied last.
			if (ObjectCasts.isInstanceOf(this , FontInfo.class))
			{
				((FontInfo)this).getTextProperties().assign(portionFormat.getTextProperties().getPrimary());
				((FontInfo)this).getTextProperties().assign(portionFormat.getTextProperties().getSecondary());
			}
		}
		setLatinFont(source.getLatinFont());
		setEastAsianFont(source.getEastAsianFont());
		setComplexScriptFont(source.getComplexScriptFont());
		setSymbolFont(source.getSymbolFont());
		lineFormat.copyFrom(source.getLineFormat());
		underlineLineFormat.copyFrom(source.getUnderlineLineFormat());
		fillFormat.copyFrom(source.getFillFormat());
		effectFormat.copyFrom(source.getEffectFormat());
		underlineFillFormat.copyFrom(source.getUnderlineFillFormat());
		colorFormat.copyFrom(source.getHighlightColor());
		fontHeight = source.getFontHeight();
		kerningMinimalSize = source.getKerningMinimalSize();
		escapement = source.getEscapement();
		spacing = source.getSpacing();
		languageId = source.getLanguageId();
		alternativeLanguageId = source.getAlternativeLanguageId();
		markChanged();
	}

	/**
	 * Overlays only what the source defines: a non-null font, a defined line, a fill type other
	 * than -1, any effects, a non-NaN scalar, a non-null language, or a packed value other than
	 * -1. Packed values go through the public setters, so each real change raises the version and
	 * clears the cache where that setter does.
	 */
	void mergeFrom(BasePortionFormat source)
	{
		if (source.getLatinFont() != null)
		{
			setLatinFont(source.getLatinFont());
		}
		if (source.getEastAsianFont() != null)
		{
			setEastAsianFont(source.getEastAsianFont());
		}
		if (source.getComplexScriptFont() != null)
		{
			setComplexScriptFont(source.getComplexScriptFont());
		}
		if (source.getSymbolFont() != null)
		{
			setSymbolFont(source.getSymbolFont());
		}
		if (!source.getLineFormat().isFormatNotDefined())
		{
			lineFormat.copyFrom(source.getLineFormat());
		}
		if (!source.getUnderlineLineFormat().isFormatNotDefined())
		{
			underlineLineFormat.copyFrom(source.getUnderlineLineFormat());
		}
		if (source.getFillFormat().getFillType() != -1)
		{
			fillFormat.copyFrom(source.getFillFormat());
		}
		if (source.getUnderlineFillFormat().getFillType() != -1)
		{
			underlineFillFormat.copyFrom(source.getUnderlineFillFormat());
		}
		if (!source.getEffectFormat().isNoEffects())
		{
			effectFormat.copyFrom(source.getEffectFormat());
		}
		ColorFormat sourcehighlightColor = (ColorFormat)source.getHighlightColor();
		if (sourcehighlightColor == null || !sourcehighlightColor.isNotDefined())
		{
			colorFormat.copyFrom((IColorFormat)sourcehighlightColor);
		}
		if (!FloatHelper.isNaN(source.getFontHeight()))
		{
			fontHeight = source.getFontHeight();
		}
		if (!FloatHelper.isNaN(source.getKerningMinimalSize()))
		{
			kerningMinimalSize = source.getKerningMinimalSize();
		}
		if (!FloatHelper.isNaN(source.getEscapement()))
		{
			escapement = source.getEscapement();
		}
		if (!FloatHelper.isNaN(source.getSpacing()))
		{
			spacing = source.getSpacing();
		}
		if (source.getLanguageId() != null)
		{
			languageId = source.getLanguageId();
		}
		if (source.getAlternativeLanguageId() != null)
		{
			alternativeLanguageId = source.getAlternativeLanguageId();
		}
		if (source.getFontBold() != -1)
		{
			setFontBold(source.getFontBold());
		}
		if (source.getFontItalic() != -1)
		{
			setFontItalic(source.getFontItalic());
		}
		if (source.getKumimoji() != -1)
		{
			setKumimoji(source.getKumimoji());
		}
		if (source.getNormaliseHeight() != -1)
		{
			setNormaliseHeight(source.getNormaliseHeight());
		}
		if (source.getProofDisabled() != -1)
		{
			setProofDisabled(source.getProofDisabled());
		}
		if (source.getFontUnderline() != -1)
		{
			setFontUnderline(source.getFontUnderline());
		}
		if (source.getTextCapType() != -1)
		{
			setTextCapType(source.getTextCapType());
		}
		if (source.getStrikethroughType() != -1)
		{
			setStrikethroughType(source.getStrikethroughType());
		}
		if (source.isHardUnderlineLine() != -1)
		{
			setHardUnderlineLine(source.isHardUnderlineLine());
		}
		if (source.isHardUnderlineFill() != -1)
		{
			setHardUnderlineFill(source.isHardUnderlineFill());
		}
		// The source is cast to PortionFormat here without a type check, so this method expects
		// that type. Portion flags equal to 0xFFFFFFFF in the low 32 bits are the unset value and
		// are not copied.
		if ((((PortionFormat)source).getPortionProperties().getFlags() & 0xFFFFFFFFL) != 0xFFFFFFFFL)
		{
			portionFlags.setFlags(((PortionFormat)source).getPortionProperties().getFlags());
		}

		markChanged();
	}

	/**
	 * Pushes this format's defined values onto the target through the target's own setters and
	 * sub-formats, so the target's clamping and change tracking apply. Unset values leave the
	 * target as it is, and this object's version does not change.
	 */
	void applyTo(PortionFormat portionFormat)
	{
		if (getLatinFont() != null)
		{
			portionFormat.setLatinFont(getLatinFont());
		}
		if (getEastAsianFont() != null)
		{
			portionFormat.setEastAsianFont(getEastAsianFont());
		}
		if (getComplexScriptFont() != null)
		{
			portionFormat.setComplexScriptFont(getComplexScriptFont());
		}
		if (getSymbolFont() != null)
		{
			portionFormat.setSymbolFont(getSymbolFont());
		}
		if (!lineFormat.isFormatNotDefined())
		{
			((LineFormat)portionFormat.getLineFormat()).copyFrom(lineFormat);
		}
		if (!underlineLineFormat.isFormatNotDefined())
		{
			((LineFormat)portionFormat.getUnderlineLineFormat()).copyFrom(underlineLineFormat);
		}
		if (fillFormat.getFillType() != -1)
		{
			((FillFormat)portionFormat.getFillFormat()).copyFrom(fillFormat);
		}
		if (underlineFillFormat.getFillType() != -1)
		{
			((FillFormat)portionFormat.getUnderlineFillFormat()).copyFrom(underlineFillFormat);
		}
		if (!effectFormat.isNoEffects())
		{
			((EffectFormat)portionFormat.getEffectFormat()).copyFrom(effectFormat);
		}
		if (colorFormat.getColorType() != -1)
		{
			((ColorFormat)portionFormat.getHighlightColor()).copyFrom((IColorFormat)colorFormat);
		}
		if (!FloatHelper.isNaN(this.fontHeight))
		{
			portionFormat.setFontHeight(this.fontHeight);
		}
		if (!FloatHelper.isNaN(this.kerningMinimalSize))
		{
			portionFormat.setKerningMinimalSize(this.kerningMinimalSize);
		}
		if (!FloatHelper.isNaN(this.escapement))
		{
			portionFormat.setEscapement(this.escapement);
		}
		if (!FloatHelper.isNaN(this.spacing))
		{
			portionFormat.setSpacing(this.spacing);
		}
		if (languageId != null)
		{
			portionFormat.setLanguageId(languageId);
		}
		if (alternativeLanguageId != null)
		{
			portionFormat.setAlternativeLanguageId(alternativeLanguageId);
		}
		if (getFontBold() != -1)
		{
			portionFormat.setFontBold(getFontBold());
		}
		if (getFontItalic() != -1)
		{
			portionFormat.setFontItalic(getFontItalic());
		}
		if (getKumimoji() != -1)
		{
			portionFormat.setKumimoji(getKumimoji());
		}
		if (getNormaliseHeight() != -1)
		{
			portionFormat.setNormaliseHeight(getNormaliseHeight());
		}
		if (getProofDisabled() != -1)
		{
			portionFormat.setProofDisabled(getProofDisabled());
		}
		if (getFontUnderline() != -1)
		{
			portionFormat.setFontUnderline(getFontUnderline());
		}
		if (getTextCapType() != -1)
		{
			portionFormat.setTextCapType(getTextCapType());
		}
		if (getStrikethroughType() != -1)
		{
			portionFormat.setStrikethroughType(getStrikethroughType());
		}
		if (getHardUnderlineLine() != -1)
		{
			portionFormat.setHardUnderlineLine(getHardUnderlineLine());
		}
		if (getHardUnderlineFill() != -1)
		{
			portionFormat.setHardUnderlineFill(getHardUnderlineFill());
		}
	}

	/**
	 * Fills only the properties this format leaves unset, taking them from portionFormat. The four
	 * fonts are treated as one group: if any of them is set, none is inherited.
	 */
	void inheritDefaults(PortionFormat portionFormat)
	{
		if (getLatinFont() == null && getEastAsianFont() == null && getComplexScriptFont() == null && getSymbolFont() == null)
		{
			setLatinFont(portionFormat.getLatinFont());
			setEastAsianFont(portionFormat.getEastAsianFont());
			setComplexScriptFont(portionFormat.getComplexScriptFont());
			setSymbolFont(portionFormat.getSymbolFont());
		}
		if (this.lineFormat.isFormatNotDefined())
		{
			this.lineFormat.copyFrom(portionFormat.getLineFormat());
		}
		if (this.underlineLineFormat.isFormatNotDefined())
		{
			this.underlineLineFormat.copyFrom(portionFormat.getUnderlineLineFormat());
		}
		if (this.fillFormat.getFillType() == -1)
		{
			this.fillFormat.copyFrom(portionFormat.getFillFormat());
		}
		if (this.effectFormat.isNoEffects())
		{
			this.effectFormat.copyFrom(portionFormat.getEffectFormat());
		}
		if (this.underlineFillFormat.getFillType() == -1)
		{
			this.underlineFillFormat.copyFrom(portionFormat.getUnderlineFillFormat());
		}
		if (this.colorFormat.getColorType() == -1)
		{
			this.colorFormat.copyFrom(portionFormat.getHighlightColor());
		}
		if (FloatHelper.isNaN(this.fontHeight))
		{
			this.fontHeight = portionFormat.getFontHeight();
		}
		if (FloatHelper.isNaN(this.kerningMinimalSize))
		{
			this.kerningMinimalSize = portionFormat.getKerningMinimalSize();
		}
		if (FloatHelper.isNaN(this.escapement))
		{
			this.escapement = portionFormat.getEscapement();
		}
		if (FloatHelper.isNaN(this.spacing))
		{
			this.spacing = portionFormat.getSpacing();
		}
		if (this.languageId == null)
		{
			this.languageId = portionFormat.getLanguageId();
		}
		if (this.alternativeLanguageId == null)
		{
			this.alternativeLanguageId = portionFormat.getAlternativeLanguageId();
		}
		if (getFontBold() == -1)
		{
			setFontBold(portionFormat.getFontBold());
		}
		if (getFontItalic() == -1)
		{
			setFontItalic(portionFormat.getFontItalic());
		}
		if (getKumimoji() == -1)
		{
			setKumimoji(portionFormat.getKumimoji());
		}
		if (getNormaliseHeight() == -1)
		{
			setNormaliseHeight(portionFormat.getNormaliseHeight());
		}
		if (getProofDisabled() == -1)
		{
			setProofDisabled(portionFormat.getProofDisabled());
		}
		if (getFontUnderline() == -1)
		{
			setFontUnderline(portionFormat.getFontUnderline());
		}
		if (getTextCapType() == -1)
		{
			setTextCapType(portionFormat.getTextCapType());
		}
		if (getStrikethroughType() == -1)
		{
			setStrikethroughType(portionFormat.getStrikethroughType());
		}
		if (getHardUnderlineLine() == -1)
		{
			setHardUnderlineLine(portionFormat.isHardUnderlineLine());
		}
		if (getHardUnderlineFill() == -1)
		{
			setHardUnderlineFill(portionFormat.isHardUnderlineFill());
		}
	}

	/**
	 * Works like inheritDefaults, but the source is effective data. Its boolean switches become 0
	 * or 1, fills are taken only when the source defines them too, and the effect format is left
	 * untouched. The casts to EffectivePortionFormat for the highlight color and the font height
	 * require that concrete type.
	 */
	void inheritFromEffective(IPortionFormatEffectiveData format)
	{
		if (getLatinFont() == null && getEastAsianFont() == null && getComplexScriptFont() == null && getSymbolFont() == null)
		{
			setLatinFont(format.getLatinFont());
			setEastAsianFont(format.getEastAsianFont());
			setComplexScriptFont(format.getComplexScriptFont());
			setSymbolFont(format.getSymbolFont());
		}
		if (lineFormat.isFormatNotDefined())
		{
			lineFormat.copyFrom(format.getLineFormat());
		}
		if (underlineLineFormat.isFormatNotDefined())
		{
			underlineLineFormat.copyFrom(format.getUnderlineLineFormat());
		}
		if (fillFormat.getFillType() == -1 && format.getFillFormat().getFillType() != -1)
		{
			fillFormat.copyFrom(format.getFillFormat());
		}
		if (underlineFillFormat.getFillType() == -1 && format.getUnderlineFillFormat().getFillType() != -1)
		{
			underlineFillFormat.copyFrom(format.getUnderlineFillFormat());
		}
		if (colorFormat.getColorType() == -1)
		{
			colorFormat.copyFromData(((EffectivePortionFormat)format).getHighlightColorData().getColorData());
		}
		if (FloatHelper.isNaN(fontHeight))
		{
			// Here the height comes from getRawFontHeight of the concrete type, not from the
			// interface getter.
			fontHeight = ((EffectivePortionFormat)format).getRawFontHeight();
		}
		if (FloatHelper.isNaN(kerningMinimalSize))
		{
			kerningMinimalSize = format.getKerningMinimalSize();
		}
		if (FloatHelper.isNaN(escapement))
		{
			escapement = format.getEscapement();
		}
		if (FloatHelper.isNaN(spacing))
		{
			spacing = format.getSpacing();
		}
		if (languageId == null)
		{
			languageId = format.getLanguageId();
		}
		if (alternativeLanguageId == null)
		{
			alternativeLanguageId = format.getAlternativeLanguageId();
		}
		if (getFontBold() == -1)
		{
			setFontBold((byte) (format.getFontBold() ? 1 : 0));
		}
		if (getFontItalic() == -1)
		{
			setFontItalic((byte) (format.getFontItalic() ? 1 : 0));
		}
		if (getKumimoji() == -1)
		{
			setKumimoji((byte) (format.getKumimoji() ? 1 : 0));
		}
		if (getNormaliseHeight() == -1)
		{
			setNormaliseHeight((byte) (format.getNormaliseHeight() ? 1 : 0));
		}
		if (getProofDisabled() == -1)
		{
			setProofDisabled((byte) (format.getProofDisabled() ? 1 : 0));
		}
		if (getFontUnderline() == -1)
		{
			setFontUnderline(format.getFontUnderline());
		}
		if (getTextCapType() == -1)
		{
			setTextCapType(format.getTextCapType());
		}
		if (getStrikethroughType() == -1)
		{
			setStrikethroughType(format.getStrikethroughType());
		}
		if (getHardUnderlineLine() == -1)
		{
			setHardUnderlineLine((byte) (format.isHardUnderlineLine() ? 1 : 0));
		}
		if (getHardUnderlineFill() == -1)
		{
			setHardUnderlineFill((byte) (format.isHardUnderlineFill() ? 1 : 0));
		}
	}

	@Override
	public final long getVersion()
	{
		// Adds the local counter and the six sub-format versions, masking each value and each
		// partial sum to 32 bits, so the result wraps modulo 2^32. Example: a local 3 plus
		// sub-format versions summing to 10 gives 13; one more markChanged here or in a sub-format
		// gives 14.
		return ((((((version & 0xFFFFFFFFL) + (lineFormat.getVersion() & 0xFFFFFFFFL) & 0xFFFFFFFFL)
				+ (fillFormat.getVersion() & 0xFFFFFFFFL) & 0xFFFFFFFFL) + (effectFormat.getVersion() & 0xFFFFFFFFL) & 0xFFFFFFFFL)
				+ (colorFormat.getVersion() & 0xFFFFFFFFL) & 0xFFFFFFFFL) + (underlineLineFormat.getVersion() & 0xFFFFFFFFL) & 0xFFFFFFFFL)
				+ (underlineFillFormat.getVersion() & 0xFFFFFFFFL) & 0xFFFFFFFFL;
	}

	/**
	 * Nothing in this class lowers the counter, so two getVersion readings differ whenever
	 * something changed in between, barring wrap-around.
	 */
	protected final void markChanged()
	{
		++version;
	}

	final Nullable2<Integer> getComplexScriptFontRef()
	{
		return complexScriptFontRef;
	}

	// Packed values are stored plus one, so all-zero bits read back as -1 (not defined).
	protected final byte getTwoBitValue(int offset)
	{
		// Example with offset 2 and bitFlags 0x8: (0x8 & 0xC) >> 2 is 2, and minus 1 gives 1.
		// Stored values 0..3 read as -1..2.
		return (byte)((long)((bitFlags & (3 << offset) & 0xFFFFFFFFL) >> offset) - 1L);
	}

	protected final void setTwoBitValue(int offset, byte value)
	{
		// The field is cleared first, then value + 1 is ORed in. value + 1 is not masked, so value
		// must lie in -1..2 to stay inside its two bits.
		bitFlags &= ~(3 << offset);
		bitFlags |= (value + 1) << offset;
	}

	protected final boolean isBitSet(int offset)
	{
		return ((bitFlags & (1 << offset)) != 0);
	}

	protected final void setBit(int offset, boolean value)
	{
		if (value)
		{
			bitFlags |= (1 << offset);
		}
		else
		{
			bitFlags &= ~(1 << offset);
		}
	}

	/**
	 * Same encoding as getTwoBitValue; it is used for the caps field at 15 and the strikethrough
	 * field at 17.
	 */
	protected final byte getTwoBitField(int offset)
	{
		return (byte)((long)((bitFlags & (3 << offset) & 0xFFFFFFFFL) >> offset) - 1L);
	}

	protected final void setTwoBitField(int offset, byte value)
	{
		bitFlags &= ~(3 << offset);
		bitFlags |= (value + 1) << offset;
	}

	protected final byte getFiveBitValue(int offset)
	{
		// Five-bit variant: stored values 0..31 read as -1..30.
		return (byte)((long)((bitFlags & (31 << offset) & 0xFFFFFFFFL) >> offset) - 1L);
	}

	protected final void setFiveBitValue(int offset, byte value)
	{
		// value + 1 is not masked, so value must lie in -1..30 to stay inside bits offset to
		// offset+4.
		bitFlags &= ~(31 << offset);
		bitFlags |= (value + 1) << offset;
	}

	@Override
	public final ParentContainer getParent_Immediate()
	{
		return immediateParent;
	}

	public final boolean isDefaultFormat()
	{
		// True only when the format matches the state reset leaves behind: packed word 0x80000,
		// portion flags all ones, undefined line and highlight color, default fills, an effect
		// format matching EffectFormat.EMPTY under sameObject, no fonts, NaN scalars and null
		// languages. NaN is compared through sameFloat because == is false for any NaN.
		if (this.getBitFlags() == 0x80000 && (this.portionFlags.getFlags() & 0xFFFFFFFFL) == 0xFFFFFFFFL)
		{
			if (this.lineFormat.isFormatNotDefined() && this.fillFormat.isDefaultFill() && MiscUtils.sameObject(this.getEffectFormat(), EffectFormat.EMPTY) && ((ColorFormat)this.getColorFormat()).isNotDefined() && this.getUnderlineLineFormat().isFormatNotDefined() && this.underlineFillFormat.isDefaultFill() && MiscUtils.sameFloat(this.getFontHeight(), Float.NaN) && MiscUtils.sameObject(this.getLatinFont(), null) && MiscUtils.sameObject(this.getEastAsianFont(), null) && MiscUtils.sameObject(this.getComplexScriptFont(), null) && MiscUtils.sameObject(this.getSymbolFont(), null) && MiscUtils.sameFloat(this.getEscapement(), Float.NaN) && MiscUtils.sameFloat(this.getKerningMinimalSize(), Float.NaN) && this.getLanguageId() == null && this.getAlternativeLanguageId() == null && MiscUtils.sameFloat(this.getSpacing(), Float.NaN))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Null never matches. The flag words are taken from the other format when it is a
	 * PortionFormatBase, PortionFormat or ChartPortionFormat. For any other type they default to
	 * baseFormat's own words, so the flag check passes and only the property comparisons decide.
	 */
	static boolean isSameFormat(PortionFormatBase baseFormat, IBasePortionFormat format)
	{
		if (format == null)
		{
			return false;
		}

		int flag = baseFormat.getBitFlags();
		long restFields = baseFormat.portionFlags.getFlags();

		if (ObjectCasts.isInstanceOf(format , PortionFormatBase.class))
		{
			flag = ((PortionFormatBase)format).getBitFlags();
			restFields = ((PortionFormatBase)format).portionFlags.getFlags();
		}
		else if (ObjectCasts.isInstanceOf(format , PortionFormat.class))
		{
			flag = ((PortionFormat)format).getFlagsValue();
			restFields = ((PortionFormat)format).getPortionProperties().getFlags();
		}
		else if (ObjectCasts.isInstanceOf(format , ChartPortionFormat.class))
		{
			flag = ((ChartPortionFormat)format).getFlagsValue();
			restFields = ((ChartPortionFormat)format).getPortionProperties().getFlags();
		}

		if (baseFormat.getBitFlags() != flag || (baseFormat.portionFlags.getFlags() & 0xFFFFFFFFL) != (restFields & 0xFFFFFFFFL))
		{
			return false;
		}

		// Sub-formats and fonts are compared with sameObject, scalars with sameFloat, and language
		// ids with StringHelper.equals.
		if (MiscUtils.sameObject(baseFormat.getLineFormat(), format.getLineFormat()) && MiscUtils.sameObject(baseFormat.getFillFormat(), format.getFillFormat()) && MiscUtils.sameObject(baseFormat.getEffectFormat(), format.getEffectFormat()) && MiscUtils.sameObject(baseFormat.getColorFormat(), format.getHighlightColor()) && MiscUtils.sameObject(baseFormat.getUnderlineLineFormat(), format.getUnderlineLineFormat()) && MiscUtils.sameObject(baseFormat.getUnderlineFillFormat(), format.getUnderlineFillFormat()) && MiscUtils.sameFloat(baseFormat.getFontHeight(), format.getFontHeight()) && MiscUtils.sameObject(baseFormat.getLatinFont(), format.getLatinFont()) && MiscUtils.sameObject(baseFormat.getEastAsianFont(), format.getEastAsianFont()) && MiscUtils.sameObject(baseFormat.getComplexScriptFont(), format.getComplexScriptFont()) && MiscUtils.sameObject(baseFormat.getSymbolFont(), format.getSymbolFont()) && MiscUtils.sameFloat(baseFormat.getEscapement(), format.getEscapement()) && MiscUtils.sameFloat(baseFormat.getKerningMinimalSize(), format.getKerningMinimalSize()) && StringHelper.equals(baseFormat.getLanguageId(), format.getLanguageId()) && StringHelper.equals(baseFormat.getAlternativeLanguageId(), format.getAlternativeLanguageId()) && MiscUtils.sameFloat(baseFormat.getSpacing(), format.getSpacing()))
		{
			return true;
		}
		return false;
	}

	@Override
	public boolean equals(Object obj)
	{
		// Any IBasePortionFormat can compare equal, not only instances of this class.
		if (ObjectCasts.isInstanceOf(obj , IBasePortionFormat.class))
		{
			return isSameFormat(this, (IBasePortionFormat)obj);
		}
		return false;
	}

	@Override
	public int hashCode()
	{
		return super.hashCode();
	}
}
