/*
 * Holds the HTML export settings: JPEG quality, hidden-slide visibility, an optional formatter and
 * slide image format, picture resolution options, SVG responsive layout, notes and comments
 * layout, and a link embed controller. The package helpers createFormatter and
 * getSlideFormatOrDefault resolve the user's choices against defaults. A value the user has set
 * wins; otherwise they fall back to a responsive-layout formatter, a static shared formatter, or a
 * static SVG slide format. Picture compression and cropped-area deletion are both stored in one
 * ImageResolution object.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.internal.links.LinkEmbedControllers;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class HtmlOptions extends SaveOptions implements IHtmlOptions
{
	/**
	 * Both constructors leave this non-null, because LinkEmbedControllers.DEFAULT is used when no
	 * controller is given.
	 */
	private final ILinkEmbedController linkEmbedController;
	/**
	 * Stored as an int from 0 to 100; both constructors set it to 85.
	 */
	private int jpegQuality;
	private boolean showHiddenSlides;
	private HtmlFormatter htmlFormatter;
	private SlideImageFormat slideImageFormat;
	/**
	 * Pictures compression maps to its DPI index, and cropped-area deletion maps to its enabled
	 * flag.
	 */
	private final ImageResolution picturesOptions;
	private boolean svgResponsiveLayout;
	private NotesCommentsLayoutingOptions notesCommentsLayouting;
	/**
	 * Built the first time createFormatter needs it and then shared by every instance.
	 */
	private static HtmlFormatter defaultFormatter;
	private static final SlideImageFormat defaultSlideImageFormat;

	@Override
	public final INotesCommentsLayoutingOptions getNotesCommentsLayouting()
	{
		return this.notesCommentsLayouting;
	}

	public HtmlOptions(ILinkEmbedController linkEmbedController)
	{
		this.jpegQuality = 85;
		this.picturesOptions = ImageResolution.createDefault();
		this.notesCommentsLayouting = new NotesCommentsLayoutingOptions();
		this.htmlFormatter = null;
		this.slideImageFormat = null;
		ILinkEmbedController controller = linkEmbedController;
		if (controller == null) {
			controller = LinkEmbedControllers.DEFAULT;
		}
		this.linkEmbedController = controller;
		this.showHiddenSlides = true;
	}

	public HtmlOptions()
	{
		this.jpegQuality = 85;
		this.picturesOptions = ImageResolution.createDefault();
		this.notesCommentsLayouting = new NotesCommentsLayoutingOptions();
		this.htmlFormatter = null;
		this.slideImageFormat = null;
		// This constructor does not assign showHiddenSlides, so it keeps Java's default of false,
		// whereas the other constructor sets it to true.
		this.linkEmbedController = LinkEmbedControllers.DEFAULT;
	}

	@Override
	public final boolean getShowHiddenSlides()
	{
		return this.showHiddenSlides;
	}

	@Override
	public final void setShowHiddenSlides(boolean value)
	{
		this.showHiddenSlides = value;
	}

	@Override
	public final IHtmlFormatter getHtmlFormatter()
	{
		return this.htmlFormatter;
	}

	@Override
	public final void setHtmlFormatter(IHtmlFormatter value)
	{
		// A non-null value that is not an HtmlFormatter throws ClassCastException. A null value
		// clears the setting, so createFormatter falls back to a default.
		this.htmlFormatter = (HtmlFormatter) value;
	}

	/**
	 * The user's formatter wins if one is set. Otherwise a responsive layout gets a formatter built
	 * from this call's paddingTopPercent, and the non-responsive default is built once and stored
	 * in a static field.
	 */
	final HtmlFormatter createFormatter(int paddingTopPercent)
	{
		if (this.htmlFormatter != null)
		{
			return this.htmlFormatter;
		}

		if (this.getSvgResponsiveLayout() == true)
		{
			// A new formatter is built on every call, with the Int32.formatInt text of
			// paddingTopPercent placed before the '%'.
			return HtmlFormatter.createDocumentFormatter(
					StringHelper.concat(new String[] { "svg { position: absolute; top: 0; left: 0; } .slide { position: relative; overflow: hidden; padding-top: ", Int32.formatInt(paddingTopPercent), "%; }" }), true);
		}

		if (HtmlOptions.defaultFormatter == null)
		{
			HtmlOptions.defaultFormatter = HtmlFormatter.createDocumentFormatter(null, true);
		}

		return HtmlOptions.defaultFormatter;
	}

	@Override
	public final ISlideImageFormat getSlideImageFormat()
	{
		return this.slideImageFormat;
	}

	@Override
	public final void setSlideImageFormat(ISlideImageFormat value)
	{
		// The same cast rule applies here; null makes getSlideFormatOrDefault return the static
		// SVG format.
		this.slideImageFormat = (SlideImageFormat) value;
	}

	final SlideImageFormat getSlideFormatOrDefault()
	{
		return (SlideImageFormat) ((this.slideImageFormat != null) ? this.slideImageFormat : HtmlOptions.defaultSlideImageFormat);
	}

	final ILinkEmbedController getLinkEmbedController()
	{
		return this.linkEmbedController;
	}

	@Override
	public final byte getJpegQuality()
	{
		// The cast to byte loses nothing, because stored values stay within 0 to 100.
		return (byte) this.jpegQuality;
	}

	@Override
	public final void setJpegQuality(byte value)
	{
		// Masking turns a negative byte into a value from 128 to 255, so only 0 to 100 pass. For
		// example, 90 is stored as 90, while -1 becomes 255 and throws.
		if ((value & 0xFF) >= 0 && (value & 0xFF) <= 100)
		{
			this.jpegQuality = ((value >= 0) ? value : (256 + value));
			return;
		}
		throw new ArgumentOutOfRangeException("value", "JpegQuality value must be between 0 and 100.");
	}

	@Override
	public final int getPicturesCompression()
	{
		return this.picturesOptions.getDpiIndex();
	}

	@Override
	public final void setPicturesCompression(int value)
	{
		this.picturesOptions.setDpiIndex(value);
	}

	@Override
	public final boolean getDeletePicturesCroppedAreas()
	{
		return this.picturesOptions.isEnabled();
	}

	@Override
	public final void setDeletePicturesCroppedAreas(boolean value)
	{
		this.picturesOptions.setEnabled(value);
	}

	final ImageResolution getPicturesOptions()
	{
		return this.picturesOptions;
	}

	@Override
	public final boolean getSvgResponsiveLayout()
	{
		return this.svgResponsiveLayout;
	}

	@Override
	public final void setSvgResponsiveLayout(boolean value)
	{
		this.svgResponsiveLayout = value;
	}

	static
	{
		// Built once when the class loads, with new SVGOptions, and returned to every instance
		// that has no slide image format of its own.
		defaultSlideImageFormat = SlideImageFormat.svg(new SVGOptions());
	}
}
