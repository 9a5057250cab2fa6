/*
 * Holds the effective form of a theme format scheme: a name plus fill, line, effect and background
 * fill style collections. Each public getter converts the AWT colour to Color2, applies it as the
 * style colour of a new render context to the matching collection and returns that same
 * collection. Because the collection is changed in place, an object returned earlier reflects the
 * latest colour. assignFrom merges a base copy with the overrides of a scheme, and isSameAs
 * compares the four collections.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

import java.awt.Color;

final class FormatSchemeData extends FormatDataBase<FormatScheme, FormatSchemeData> implements IFormatSchemeEffectiveData
{
	/**
	 * Stays null unless a scheme supplies a non-empty name.
	 */
	String schemeName = null;
	FillFormatCollectionEffectiveData fillStyles;
	LineFormatCollectionEffectiveData lineStyles;
	EffectStyleCollectionEffectiveData effectStyles;
	FillFormatCollectionEffectiveData backgroundFillStyles;

	/**
	 * Starts with empty style collections and no name.
	 */
	FormatSchemeData()
	{
		this(null);
	}

	FormatSchemeData(FormatScheme scheme)
	{
		// With a null scheme, each collection is created empty, so none of the four is ever null.
		if (scheme != null)
		{
			if (!StringHelper.isNullOrEmpty(scheme.getSchemeName()))
			{
				this.schemeName = scheme.getSchemeName();
			}

			this.fillStyles = new FillFormatCollectionEffectiveData((FillFormatCollection)scheme.getFillStyles());
			this.lineStyles = new LineFormatCollectionEffectiveData((LineFormatCollection)scheme.getLineStyles());
			this.effectStyles = new EffectStyleCollectionEffectiveData((EffectStyleCollection)scheme.getEffectStyles());
			this.backgroundFillStyles = new FillFormatCollectionEffectiveData((FillFormatCollection)scheme
				.getBackgroundFillStyles());
		}
		else
		{
			this.fillStyles = new FillFormatCollectionEffectiveData();
			this.lineStyles = new LineFormatCollectionEffectiveData();
			this.effectStyles = new EffectStyleCollectionEffectiveData();
			this.backgroundFillStyles = new FillFormatCollectionEffectiveData();
		}
	}

	@Override
	public final IFillFormatCollectionEffectiveData getFillStyles(Color styleColor)
	{
		return applyFillStyles(Color2.fromAwtColor(styleColor));
	}

	IFillFormatCollectionEffectiveData applyFillStyles(Color2 styleColor)
	{
		// No slide is passed; the context carries only the style colour.
		this.fillStyles.applySlideData((IBaseSlide)null, new SlideRenderContext(new RgbaColor(styleColor.toRgba()),
			null));
		return this.fillStyles;
	}

	@Override
	public final ILineFormatCollectionEffectiveData getLineStyles(Color styleColor)
	{
		return applyLineStyles(Color2.fromAwtColor(styleColor));
	}

	ILineFormatCollectionEffectiveData applyLineStyles(Color2 styleColor)
	{
		this.lineStyles.applySlideData((IBaseSlide)null, new SlideRenderContext(new RgbaColor(styleColor.toRgba()),
			null));
		return this.lineStyles;
	}

	@Override
	public final IEffectStyleCollectionEffectiveData getEffectStyles(Color styleColor)
	{
		return applyEffectStyles(Color2.fromAwtColor(styleColor));
	}

	IEffectStyleCollectionEffectiveData applyEffectStyles(Color2 styleColor)
	{
		this.effectStyles.applySlideData((IBaseSlide)null, new SlideRenderContext(new RgbaColor(styleColor.toRgba()),
			null));
		return this.effectStyles;
	}

	@Override
	public final IFillFormatCollectionEffectiveData getBackgroundFillStyles(Color styleColor)
	{
		return applyBackgroundFillStyles(Color2.fromAwtColor(styleColor));
	}

	IFillFormatCollectionEffectiveData applyBackgroundFillStyles(Color2 styleColor)
	{
		return fillBackgroundStyles((IBaseSlide)null, styleColor);
	}

	/**
	 * Unlike the other apply methods, this one accepts a slide, which is handed through to
	 * applySlideData.
	 */
	final IFillFormatCollectionEffectiveData fillBackgroundStyles(IBaseSlide slide, Color2 styleColor)
	{
		this.backgroundFillStyles.applySlideData(slide, new SlideRenderContext(new RgbaColor(styleColor.toRgba()),
			null));
		return this.backgroundFillStyles;
	}

	final String getSchemeName()
	{
		return this.schemeName;
	}

	/**
	 * The base data is copied first, then the active scheme's values override it. A non-empty name
	 * replaces the copied one.
	 */
	@Override
	void assignFrom(Copyable source, FormatScheme activeObject)
	{
		FormatSchemeData data = (FormatSchemeData)source;
		if (data != null)
		{
			this.schemeName = data.schemeName;
			this.fillStyles.copyFrom(data.fillStyles);
			this.lineStyles.copyFrom(data.lineStyles);
			this.effectStyles.copyFrom(data.effectStyles);
			this.backgroundFillStyles.copyFrom(data.backgroundFillStyles);
		}

		if (activeObject != null)
		{
			if (!StringHelper.isNullOrEmpty(activeObject.getSchemeName()))
			{
				this.schemeName = activeObject.getSchemeName();
			}

			// keep old styles in case of partial definition
			if (activeObject.getFillStyles() != null && activeObject.getFillStyles().size() > 0)
			{
				this.fillStyles.syncFrom((FillFormatCollection)activeObject.getFillStyles());
			}
			if (activeObject.getLineStyles() != null && activeObject.getLineStyles().size() > 0)
			{
				this.lineStyles.syncFrom((LineFormatCollection)activeObject.getLineStyles());
			}
			if (activeObject.getEffectStyles() != null && activeObject.getEffectStyles().size() > 0)
			{
				this.effectStyles.syncFrom((EffectStyleCollection)activeObject.getEffectStyles());
			}
			if (activeObject.getBackgroundFillStyles() != null && activeObject.getBackgroundFillStyles().size() > 0)
			{
				this.backgroundFillStyles
					.syncFrom((FillFormatCollection)activeObject.getBackgroundFillStyles());
			}
		}
	}

	/**
	 * Compares only the four style collections; the scheme name is not part of the comparison.
	 */
	@Override
	boolean isSameAs(FormatSchemeData data)
	{
		if (data == null)
		{
			return false;
		}

		return fillStyles.isSameAs(data.fillStyles) 
			&& lineStyles.isSameAs(data.lineStyles) 
			&& effectStyles.isSameAs(data.effectStyles)
			&& backgroundFillStyles.isSameAs(data.backgroundFillStyles);
	}
}
