/*
 * Holds the resolved fill and effects of a slide background. fromBackground returns the effective
 * data of the slide one level up: the layout for a normal slide, the master notes slide for notes,
 * and the master for a layout. Masters and backgrounds with no parent slide get the shared default
 * instead. assignFrom starts from inherited data and overlays what the Background itself defines.
 * applySlideData then resolves colours against a slide and, for theme-style backgrounds, picks the
 * theme's background fill. getFillFormat works only once type is 1 or 0.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

/**
 * Effective background data.
 */
/* package */ class EffectiveBackground extends SlideComponentEffective<Background, EffectiveBackground> implements IBackgroundEffectiveData
{

	// 1: own fill format, 0: background style of the theme, otherwise not defined
	private byte type = -1;
	/**
	 * bgRef stays null until applySlideData runs with type 0; getFillFormat returns it only in
	 * that case.
	 */
	private ColorSource fillFormat = new ColorSource(this), bgRef;
	private final ColorSource defaultBgRef = ColorSource.createThemeDefault();

	private final EffectFormatData effectFormat = new EffectFormatData(this);
	private final ColorResolver themeRef = new ColorResolver();
	private int styleIndex = 0;
	private IShape fontRef;
	/**
	 * Shared instance with type 1 and the background default fill, returned for masters and
	 * orphaned backgrounds.
	 */
	private static final EffectiveBackground DEFAULT = createDefault();

	EffectiveBackground(Background component)
	{
		super(component);
	}

	@Override
	public final IFillFormatEffectiveData getFillFormat()
	{
		if (type == 1)
		{
			return fillFormat;
		}
		else if (type == 0)
		{
			return bgRef;
		}
		else
		{
			// Reached while type is still -1, that is, before assignFrom has set a type.
			throw new com.belvovio.parser.internal.presentation.slides.core.exceptions.Exception("Unknown/NotDefined effective background type.");
		}
	}

	@Override
	public final IEffectFormatEffectiveData getEffectFormat()
	{
		return effectFormat;
	}

	final byte hasThemeChanged()
	{
		return type;
	}

	final IShape hasFontSchemeChanged()
	{
		return fontRef;
	}

	private static EffectiveBackground createDefault()
	{
		EffectiveBackground result = new EffectiveBackground((Background)null);
		result.type = 1;
		result.fillFormat = ColorSource.createBackgroundDefault();
		return result;
	}

	static EffectiveBackground fromBackground(Background resource)
	{
		// Using parent component determine slide type
		BaseSlide slide = null;

		IPresentationComponent parentComponent = resource.getParent_IPresentationComponent();
		if (ObjectCasts.isInstanceOf(parentComponent, Slide.class))
		{
			slide = ((Slide) parentComponent).getLayoutSlideInternal();
		}
		else if (ObjectCasts.isInstanceOf(parentComponent, NotesSlide.class))
		{
			slide = (BaseSlide) ((NotesSlide) parentComponent).getPresentationInternal().getMasterNotesSlideManager().getMasterNotesSlide();
		}
		else if (ObjectCasts.isInstanceOf(parentComponent, LayoutSlide.class))
		{
			slide = (BaseSlide) ((LayoutSlide) parentComponent).getMasterSlide();
		}
		else if (ObjectCasts.isInstanceOf(parentComponent, MasterSlide.class) || ObjectCasts.isInstanceOf(parentComponent, MasterNotesSlide.class) || ObjectCasts.isInstanceOf(parentComponent, MasterHandoutSlide.class))
		{
			// Master slides share the default instance
			return DEFAULT;
		}


		if (slide != null)
		{
			// Returns the effective data already held by the parent slide's background rather than
			// building a new instance.
			return ((Background) slide.getBackground()).getEffectiveData();
		}

		// No parent slide, return default
		return DEFAULT;
	}

	@Override
	void assignFrom(Copyable from, Background resource)
	{
		// from must be an EffectiveBackground. Every inherited field is copied first, so anything
		// the resource leaves undefined keeps its inherited value.
		EffectiveBackground effective = (EffectiveBackground) from;

		type = effective.type;
		fillFormat.copyFrom(effective.fillFormat);
		effectFormat.copyFrom(effective.effectFormat);
		styleIndex = effective.styleIndex;
		fontRef = effective.fontRef;

		ColorFormat effectiveStyleColor = null;
		// A resource type of -1 means the background defines nothing of its own. The inherited
		// type, style index and font reference are then kept, and effectiveStyleColor stays null
		// for the colour merge.
		boolean isUsed = resource.getType() != -1;
		if (isUsed)
		{
			effectiveStyleColor = (ColorFormat) resource.getStyleColor();
			fillFormat.loadFill((FillFormat) resource.getFillFormat());
		}

		// Type 1 loads the resource's own effects. Type 0 loads effects from a fresh EffectFormat
		// built on the resource.
		if (resource.getType() == 1)
		{
			effectFormat.loadEffects((EffectFormat) resource.getEffectFormat());
		}
		else if (resource.getType() == 0)
		{
			effectFormat.loadEffects(new EffectFormat(resource));
		}

		if (isUsed)
		{
			if (resource.getType() != -1)
			{
				type = resource.getType();
			}

			// Only the low 16 bits are tested. A zero there keeps the inherited style index.
			if ((resource.getStyleIndex() & 0xffff) != 0)
			{
				styleIndex = resource.getStyleIndex();
			}

			fontRef = resource.getCustomData().getShape();
		}

		// Merge colors. Effective background color inherits master background color
		themeRef.inheritFromWithFormat(effective.themeRef, effectiveStyleColor);
	}

	@Override
	void applySlideData(IBaseSlide slide, SlideRenderContext rctx)
	{
		// Apply effective color
		fillFormat.applySlideData(slide, rctx);

		// Apply effects
		effectFormat.applySlideData(slide, rctx);

		// Set effective theme-color for background effect
		themeRef.resolve(slide, rctx);

		if (type == 0)
		{
			// The low 16 bits are a 1-based index into the theme's background fill styles. For
			// example, 2 selects item 1 of the list built with the resolved theme colour.
			if ((styleIndex & 0xffff) > 0)
			{
				FormatSchemeData fmtScheme = (FormatSchemeData) slide.createThemeEffective().getFormatScheme();
				bgRef = (ColorSource) fmtScheme.fillBackgroundStyles(slide, themeRef.getResolvedColor().copy()).get_Item((styleIndex & 0xffff) - 1);
			}
			else // Apply theme default
			{
				// With no style index, the per-instance theme default fill is resolved against the
				// slide and used.
				bgRef = defaultBgRef;
				defaultBgRef.applySlideData(slide, rctx);
			}
		}
	}

	@Override
	boolean isEqualTo(EffectiveBackground other)
	{
		if (other == null)
		{
			return false;
		}

		// Backgrounds of different types are unequal without their fills being compared.
		if (hasThemeChanged() != other.hasThemeChanged())
		{
			return false;
		}

		return getFillFormat().equals(other.getFillFormat());
	}

}
