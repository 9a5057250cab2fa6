/*
 * Holds settings for XAML export: the hidden-slide flag and output saver from IXamlOptions, plus
 * package-level naming, quality, resolution and per-page exporter settings. The constructor fills
 * in defaults that other code reads back through the getters.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

/**
 * Provides API to specify options which will be used during XAML document creation
 * 
 */
public class XamlOptions extends SaveOptions implements IXamlOptions
{
	/**
	 * Java runs field initializers such as slideName and namePrefix before this body, so these
	 * calls are not overwritten; the six page exporters alternate between XamlPictureWriter and
	 * XamlImageExporter.
	 */
	public XamlOptions()
	{
		setQuality(1);
		setResolution(1);
		// Replaces the null default, so getOutputSaver returns a file saver unless a caller sets
		// another value, null included.
		setOutputSaver(new FileXamlOutputSaver());

		setHeaderFooter(new XamlPictureWriter());
		setNotesPage(new XamlImageExporter());
		setHandoutPage(new XamlPictureWriter());
		setLayoutPage(new XamlImageExporter());
		setFooterPage(new XamlPictureWriter());
		setTitlePage(new XamlImageExporter());
	}

	private boolean exportHiddenSlides;
	private IXamlOutputSaver outputSaver;

	/**
	 * Gets a value indicating whether export hidden slides.
	 * Default value = false.
	 * 
	 */
	@Override
	public final boolean getExportHiddenSlides()
	{
		return this.exportHiddenSlides;
	}

	/**
	 * Sets a value indicating whether export hidden slides.
	 * Default value = false.
	 * 
	 */
	@Override
	public final void setExportHiddenSlides(boolean value)
	{
		this.exportHiddenSlides = value;
	}

	/**
	 * Gets output saver.
	 * 
	 */
	@Override
	public final IXamlOutputSaver getOutputSaver()
	{
		return this.outputSaver;
	}

	/**
	 * Sets output saver.
	 * 
	 */
	@Override
	public final void setOutputSaver(IXamlOutputSaver value)
	{
		this.outputSaver = value;
	}

	private boolean trimWhitespace;

	final boolean getTrimWhitespace()
	{
		return this.trimWhitespace;
	}

	/**
	 * Copied on both get and set, so callers cannot change the stored size through an instance
	 * they pass in or get back; passing null to the setter throws NullPointerException at copy.
	 */
	private SizeF2 styleSettings = new SizeF2();

	final SizeF2 getStyleSettings()
	{
		return this.styleSettings.copy();
	}

	final void setStyleSettings(SizeF2 value)
	{
		this.styleSettings = value.copy();
	}

	private String customName;

	/**
	 * Returns customName when it is neither null nor empty, and otherwise fallbackName, which may
	 * itself be null because it has no initializer.
	 */
	final String getResolvedName()
	{
		if (!StringHelper.isNullOrEmpty(this.customName))
		{
			return this.customName;
		}

		return this.getFallbackName();
	}

	/**
	 * Resolution and quality start at 0 as plain ints, but the constructor sets both to 1.
	 */
	private int resolution;

	final int getResolution()
	{
		return this.resolution;
	}

	final void setResolution(int value)
	{
		this.resolution = value;
	}

	private String outputPath;

	final String getOutputPath()
	{
		return this.outputPath;
	}

	private String fallbackName;

	final String getFallbackName()
	{
		return this.fallbackName;
	}

	/**
	 * Defaults to "Slide"; setSlideName accepts any value, null included.
	 */
	private String slideName = "Slide";

	final String getSlideName()
	{
		return this.slideName;
	}

	final void setSlideName(String value)
	{
		this.slideName = value;
	}

	private boolean embedFonts;

	final boolean getEmbedFonts()
	{
		return this.embedFonts;
	}

	private int quality;

	final int getQuality()
	{
		return this.quality;
	}

	final void setQuality(int value)
	{
		this.quality = value;
	}

	private ImageExporter headerFooter;

	final ImageExporter getHeaderFooter()
	{
		return this.headerFooter;
	}

	final void setHeaderFooter(ImageExporter value)
	{
		this.headerFooter = value;
	}

	private ImageExporter notesPage;

	final ImageExporter getNotesPage()
	{
		return this.notesPage;
	}

	final void setNotesPage(ImageExporter value)
	{
		this.notesPage = value;
	}

	private ImageExporter handoutPage;

	final ImageExporter getHandoutPage()
	{
		return this.handoutPage;
	}

	final void setHandoutPage(ImageExporter value)
	{
		this.handoutPage = value;
	}

	private ImageExporter layoutPage;

	final ImageExporter getLayoutPage()
	{
		return this.layoutPage;
	}

	final void setLayoutPage(ImageExporter value)
	{
		this.layoutPage = value;
	}

	private ImageExporter footerPage;

	final ImageExporter getFooterPage()
	{
		return this.footerPage;
	}

	final void setFooterPage(ImageExporter value)
	{
		this.footerPage = value;
	}

	private ImageExporter titlePage;

	final ImageExporter getTitlePage()
	{
		return this.titlePage;
	}

	final void setTitlePage(ImageExporter value)
	{
		this.titlePage = value;
	}

	/**
	 * Starts as an empty string rather than null, though setNamePrefix can still store null.
	 */
	private String namePrefix = "";

	final String getNamePrefix()
	{
		return this.namePrefix;
	}

	final void setNamePrefix(String value)
	{
		this.namePrefix = value;
	}
}
