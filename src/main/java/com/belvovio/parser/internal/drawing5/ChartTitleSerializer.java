/*
 * Converts chart titles in both directions between the markup ChartTitle element and the in-memory
 * ChartTitle. readTitle decides the overlay flag, then applies shape format, layout, text and the
 * extension list. writeTitle mirrors it, passing callbacks so that format, layout, text and
 * text-property children are created on the element only when the helpers invoke them. The two
 * methods share state through the title's layout object: readTitle stores a raw title element via
 * setLegend and the extension list via setLineFormat, and writeTitle later puts both back on the
 * element.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.office.presentation.slides.ms.System.IDisposable;
import com.belvovio.parser.internal.office.presentation.slides.ms.System.Int32;
import com.belvovio.parser.internal.office.presentation.slides.ms.System.StringHelper;
import com.belvovio.parser.internal.office.presentation.slides.exceptions.FormatException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.c.a.s.internal.markup.ChartLayout;
import com.belvovio.parser.internal.office.presentation.slides.internal.markup.ChartOverlay;
import com.belvovio.parser.internal.c.a.s.internal.markup.ShapeProperties6;
import com.belvovio.parser.internal.c.a.s.internal.markup.TextBody;
import com.belvovio.parser.internal.c.a.s.internal.markup.TextElement;

import java.util.Iterator;

class ChartTitleSerializer
{
	/**
	 * Reads title from XML, it means get data from 
	 * OOXML file and insert to OpenXML Object.
	 *
	 @param title The title.
	 @param xmlTitle The xml title.
	 @param mathCxt The math context.
	*/
	public static void readTitle(IChartTitle title, com.belvovio.parser.internal.c.a.s.internal.markup.ChartTitle xmlTitle, MathContext mathCxt)
	{
		// A missing title element leaves the title untouched rather than resetting it.
		if (xmlTitle == null)
		{
			return;
		}

		ChartTitle chartTitle = (ChartTitle)title;
		ChartSeriesProperties chartTitleProperties = chartTitle.getLayout();

		// True only when the document's app version has a numeric major part of 12 or less.
		boolean flag = false;

		String buildVersion = ((DocumentProperties)mathCxt.getDocument().getDocumentProperties()).getAppVersion();
		if (!StringHelper.isNullOrEmpty(buildVersion))
		{
			String[] tokens = StringHelper.split(buildVersion, '.');
			if (tokens.length > 0)
			{
				try
				{
					// The major version is the text before the first dot: "12.0000" gives 12, so
					// flag is true, while "16.0000" gives false. A non-numeric major part throws
					// FormatException, which is ignored and leaves flag false.
					flag = Int32.parse(tokens[0]) <= 12;
				}
				catch (FormatException ignore)
				{
				}
			}
		}

		boolean requiredPPT2007Behavior = ((DocumentProperties)mathCxt.getDocument().getDocumentProperties()).isCompatibilityMode();
		// An explicit overlay element always wins. Without one, overlay is true unless the
		// document is in compatibility mode, where it becomes !flag. For example, compatibility
		// mode with app version "12.x" yields false, and with "16.x" yields true.
		boolean overlay = xmlTitle.getOverlay() == null
			? (requiredPPT2007Behavior ? !flag : true)
			: xmlTitle.getOverlay().isOverlay();
		title.setOverlay(overlay);

		// When the title's text element reports "strRef", the raw title element is kept on the
		// layout so that writeTitle can restore it unchanged if no new title element is produced.
		if (xmlTitle.getTitle() != null && "strRef".equals(xmlTitle.getTitle().getText().getText()))
		{
			((ChartTitle)title).getLayout().setLegend(xmlTitle.getTitle());
		}

		FormatApplier.applyFormat(title.getFormat(), xmlTitle.getShapeProperties(), mathCxt);

		// Read layout
		MeasureShape.applyLayout(chartTitleProperties, xmlTitle.getLayout());

		// Read text and properties
		ShapeTextWriter.writeShapeText(title, xmlTitle.getTitle(), xmlTitle.getTextProperties(), mathCxt);

		// The element's extension list is parked on the layout properties and copied back by
		// writeTitle.
		chartTitleProperties.setLineFormat(xmlTitle.getExtensionList());
	}

	/**
	 * Writes title from OpenXML Object to OOXML Object.
	 *
	 @param title The title.
	 @param xmlTitle The xml title.
	 @param context The context.
	*/
	public static void writeTitle(IChartTitle title, final com.belvovio.parser.internal.c.a.s.internal.markup.ChartTitle xmlTitle, final DocumentContext context)
	{
		final ChartTitle chartTitle = (ChartTitle)title;
		final ChartSeriesProperties chartTitleProperties = chartTitle.getLayout();

		// The overlay element is always created on write, even when overlay is false.
		ChartOverlay chartOverlay = xmlTitle.createOverlay();
		chartOverlay.setOverlay(title.getOverlay());

		// Each callback's id combines the identity hash of xmlTitle with a fixed text naming the
		// child kind. The ids therefore differ per element instance and per child, and invoke only
		// creates the child when the helper calls it.
		FormatApplier.applyFormatDelegates(title.getFormat(), new DelegateCallback()
		{
			@Override
			public String getDelegateId()
			{
				return System.identityHashCode(xmlTitle)
					+ "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_TitleElementData.AddSpPr()";
			}

			public ShapeProperties6 getShapeProperties()
			{
				return xmlTitle.createShapeProperties();
			}

			@Override
			public Object invoke()
			{
				return getShapeProperties();
			}
		}, context,
			null, false);

		MeasureShape.applyLayout(chartTitleProperties, new DelegateCallback()
		{
			@Override
			public String getDelegateId()
			{
				return System.identityHashCode(xmlTitle)
					+ "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_TitleElementData.AddLayout()";
			}

			public ChartLayout getLayout()
			{
				return xmlTitle.createLayout();
			}

			@Override
			public Object invoke()
			{
				return getLayout();
			}
		});

		// Lock the fonts of the overriding text
		if (title.getTextFrameForOverriding() != null)
		{
			Iterator iterator = title.getTextFrameForOverriding().getParagraphs().iterator();
			try
			{
				while (iterator.hasNext())
				{
					IParagraph paragraph = (IParagraph)iterator.next();
					((ParagraphFormat)paragraph.getParagraphFormat()).getFont().setLocked(true);
				}
			}
			finally
			{
				// The iterator is disposed in finally, so this also happens if a cast or setter
				// throws while looping.
				if (ObjectCasts.isDisposable(iterator, IDisposable.class))
				{
					((IDisposable)iterator).dispose();
				}
			}
		}
		ShapeTextWriter.writeOverridableText(title, new DelegateCallback()
		{

			@Override
			public String getDelegateId()
			{
				return System.identityHashCode(xmlTitle)
					+ "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_TitleElementData.AddTx()";
			}

			public TextElement getTitle()
			{
				return xmlTitle.createTitle();
			}

			@Override
			public Object invoke()
			{
				return getTitle();
			}

		}, new DelegateCallback()
		{

			@Override
			public String getDelegateId()
			{
				return System.identityHashCode(xmlTitle)
					+ "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_TitleElementData.AddTxPr()";
			}

			public TextBody getTextProperties()
			{
				return xmlTitle.createTextProperties();
			}

			@Override
			public Object invoke()
			{
				return getTextProperties();
			}

		}, context);

		// The title element kept by readTitle is restored only if writeOverridableText did not
		// already create one.
		if (((ChartTitle)title).getLayout().getLegend() != null && xmlTitle.getTitle() == null)
		{
			xmlTitle.setTitle(((ChartTitle)title).getLayout().getLegend());
		}
		// Restores the extension list that readTitle stored, or whatever value the layout holds
		// now.
		xmlTitle.setExtensionList(chartTitleProperties.getLineFormat());

	}

}
