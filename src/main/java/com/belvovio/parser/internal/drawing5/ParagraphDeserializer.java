package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.markup.DateField4;
import com.belvovio.parser.internal.c.a.s.internal.markup.Hyperlink5;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;
import com.belvovio.parser.internal.c.a.s.internal.markup.Paragraph2;
import com.belvovio.parser.internal.c.a.s.internal.markup.TextSpan;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.ms.System.DelegateBase;
import com.belvovio.parser.internal.c.a.s.ms.System.Guid;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

/**
 * Loads the portions of a paragraph from ODP paragraph element data.
 */
class ParagraphDeserializer
{
	// Portion loaders keyed by child element name
	private static final Dictionary<String, PortionHandler> portionHandlers;

	static
	{
		portionHandlers = new Dictionary<String, PortionHandler>();
		portionHandlers.set_Item("_TEXT", new PortionHandler()
		{
			public String getDelegateId()
			{
				return "Aspose.Slides.OdpSerialization.PartParser.ParagraphOdpDeserialization.LoadTextPortion(Aspose.Slides.Portion,Aspose.Slides.PptxSerialization.PartParser.XmlParser.odftext_CT_PElementData,Aspose.Slides.PptxSerialization.PartParser.XmlParser.NamedObject,Aspose.Slides.OdpSerialization.OdpStylesDeserializationContext,Aspose.Slides.OdpSerialization.OdpCurrentStyleContext)";
			}

			public boolean handle(Portion portion, Paragraph2 pElementData, NamedObject element,
					SlideStyleIndex slideStyleIndex, IndexedName currentStyle)
			{
				return loadTextPortion(portion, pElementData, element, slideStyleIndex, currentStyle);
			}
		});
		portionHandlers.set_Item("text:span", new PortionHandler()
		{
			public String getDelegateId()
			{
				return "Aspose.Slides.OdpSerialization.PartParser.ParagraphOdpDeserialization.LoadSpanPortion(Aspose.Slides.Portion,Aspose.Slides.PptxSerialization.PartParser.XmlParser.odftext_CT_PElementData,Aspose.Slides.PptxSerialization.PartParser.XmlParser.NamedObject,Aspose.Slides.OdpSerialization.OdpStylesDeserializationContext,Aspose.Slides.OdpSerialization.OdpCurrentStyleContext)";
			}

			public boolean handle(Portion portion, Paragraph2 pElementData, NamedObject element,
					SlideStyleIndex slideStyleIndex, IndexedName currentStyle)
			{
				return loadSpanPortion(portion, pElementData, element, slideStyleIndex, currentStyle);
			}
		});
		portionHandlers.set_Item(TextElementLoader.lineBreakElement, new PortionHandler()
		{
			public String getDelegateId()
			{
				return "Aspose.Slides.OdpSerialization.PartParser.ParagraphOdpDeserialization.LoadLineBreak(Aspose.Slides.Portion,Aspose.Slides.PptxSerialization.PartParser.XmlParser.odftext_CT_PElementData,Aspose.Slides.PptxSerialization.PartParser.XmlParser.NamedObject,Aspose.Slides.OdpSerialization.OdpStylesDeserializationContext,Aspose.Slides.OdpSerialization.OdpCurrentStyleContext)";
			}

			public boolean handle(Portion portion, Paragraph2 pElementData, NamedObject element,
					SlideStyleIndex slideStyleIndex, IndexedName currentStyle)
			{
				return loadLineBreak(portion, pElementData, element, slideStyleIndex, currentStyle);
			}
		});
		portionHandlers.set_Item(TextElementLoader.linkElement, new PortionHandler()
		{
			public String getDelegateId()
			{
				return "Aspose.Slides.OdpSerialization.PartParser.ParagraphOdpDeserialization.LoadLink(Aspose.Slides.Portion,Aspose.Slides.PptxSerialization.PartParser.XmlParser.odftext_CT_PElementData,Aspose.Slides.PptxSerialization.PartParser.XmlParser.NamedObject,Aspose.Slides.OdpSerialization.OdpStylesDeserializationContext,Aspose.Slides.OdpSerialization.OdpCurrentStyleContext)";
			}

			public boolean handle(Portion portion, Paragraph2 pElementData, NamedObject element,
					SlideStyleIndex slideStyleIndex, IndexedName currentStyle)
			{
				return loadLink(portion, pElementData, element, slideStyleIndex, currentStyle);
			}
		});
		portionHandlers.set_Item(TextElementLoader.pageNumberElement, new PortionHandler()
		{
			public String getDelegateId()
			{
				return "Aspose.Slides.OdpSerialization.PartParser.ParagraphOdpDeserialization.LoadPageNumber(Aspose.Slides.Portion,Aspose.Slides.PptxSerialization.PartParser.XmlParser.odftext_CT_PElementData,Aspose.Slides.PptxSerialization.PartParser.XmlParser.NamedObject,Aspose.Slides.OdpSerialization.OdpStylesDeserializationContext,Aspose.Slides.OdpSerialization.OdpCurrentStyleContext)";
			}

			public boolean handle(Portion portion, Paragraph2 pElementData, NamedObject element,
					SlideStyleIndex slideStyleIndex, IndexedName currentStyle)
			{
				return loadPageNumber(portion, pElementData, element, slideStyleIndex, currentStyle);
			}
		});
		portionHandlers.set_Item(TextElementLoader.dateElement, new PortionHandler()
		{
			public String getDelegateId()
			{
				return "Aspose.Slides.OdpSerialization.PartParser.ParagraphOdpDeserialization.LoadDate(Aspose.Slides.Portion,Aspose.Slides.PptxSerialization.PartParser.XmlParser.odftext_CT_PElementData,Aspose.Slides.PptxSerialization.PartParser.XmlParser.NamedObject,Aspose.Slides.OdpSerialization.OdpStylesDeserializationContext,Aspose.Slides.OdpSerialization.OdpCurrentStyleContext)";
			}

			public boolean handle(Portion portion, Paragraph2 pElementData, NamedObject element,
					SlideStyleIndex slideStyleIndex, IndexedName currentStyle)
			{
				return loadDate(portion, pElementData, element, slideStyleIndex, currentStyle);
			}
		});
	}

	public static void deserialize(Paragraph paragraph, TextFrame textFrame, Paragraph2 pElementData,
			SlideStyleIndex slideStyleIndex, IndexedName currentStyle)
	{
		if (paragraph == null)
		{
			throw new ArgumentNullException("paragraph");
		}

		if (pElementData == null)
		{
			throw new ArgumentNullException("pElementData");
		}

		// apply P style
		paragraph.getPortions().clear();

		if (CssValueHelper.isSet(currentStyle))
		{
			StyleApplier.applyToParagraph(paragraph, currentStyle.getName(), slideStyleIndex);
		}

		if (CssValueHelper.hasValue(pElementData.getStyleName()))
		{
			StyleApplier.applyToParagraph(paragraph, pElementData.getStyleName(), slideStyleIndex);
		}

		// iterate through children
		Iterator iterator = pElementData.getChildren().iterator();
		try
		{
			while (iterator.hasNext())
			{
				NamedObject element = (NamedObject)iterator.next();
				if (!portionHandlers.containsKey(element.getName()))
					continue;
				Portion portion = new Portion();
				if (portionHandlers.containsKey(element.getName()))
					paragraph.getPortions().add(portion);

				if (portionHandlers.get_Item(element.getName()).handle(portion, pElementData, element, slideStyleIndex,
						currentStyle))
				{
					applyDefaultFill(paragraph, portion, textFrame.getFrameFormat().getFormatOwner()
							.getDefaultParagraphFormat());
					applyDefaultLatinFont(portion, (PortionFormat)paragraph.getParagraphFormat().getDefaultPortionFormat(), textFrame);
				}
			}
		}
		finally
		{
			if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
			{
				((IDisposable)iterator).dispose();
			}
		}

		// Register the paragraph under its id
		if (!StringHelper.isNullOrEmpty(pElementData.getId()) && !slideStyleIndex.getParagraphsByName().containsKey(pElementData.getId()))
		{
			slideStyleIndex.getParagraphsByName().addItem(pElementData.getId(), paragraph);
		}
	}

	private static void applyDefaultFill(Paragraph paragraph, Portion portion, IParagraphFormat defaultParagraphFormat)
	{
		if (portion.getPortionFormat().getHyperlinkClick() == null
				&& portion.getPortionFormat().getHyperlinkMouseOver() == null
				&& portion.getPortionFormat().getFillFormat().getFillType() == -1
				&& defaultParagraphFormat.getDefaultPortionFormat().getFillFormat().getFillType() == -1
				&& paragraph.getParagraphFormat().getDefaultPortionFormat().getFillFormat().getFillType() == -1)
		{
			portion.getPortionFormat().getFillFormat().setFillType((byte)1);
			((ColorFormat)portion.getPortionFormat().getFillFormat().getSolidFillColor())
					.setColorData(Color2.getBlack().getColorData());
		}
	}

	private static void applyDefaultLatinFont(Portion defaultPortion, PortionFormat defaultPortionFormat,
			TextFrame textFrame)
	{
		defaultPortion.getPortionFormat().setLatinFont(
				PortionStyleConverter.getEffectiveFont(defaultPortion, defaultPortionFormat, null, textFrame));
	}

	private static boolean loadSpanPortion(Portion portion, Paragraph2 pElementData, NamedObject element,
			SlideStyleIndex slideStyleIndex, IndexedName currentStyle)
	{
		if (element == null)
		{
			throw new ArgumentNullException("element");
		}

		TextSpan textSpan = ObjectCasts.castTo(element.getElement(), TextSpan.class);
		if (textSpan == null)
		{
			throw new InvalidOperationException();
		}

		TextElementLoader.loadSpan(portion, textSpan, slideStyleIndex, IndexedName.getEmpty());

		return true;
	}

	private static boolean loadTextPortion(Portion portion, Paragraph2 pElementData, NamedObject element,
			SlideStyleIndex slideStyleIndex, IndexedName currentStyle)
	{
		if (element == null)
		{
			throw new ArgumentNullException("element");
		}

		String text = ObjectCasts.castTo(element.getValue(), String.class);
		if (text == null)
		{
			throw new InvalidOperationException();
		}

		if (CssValueHelper.isBlankAfterStrip(text))
			return false;

		if (CssValueHelper.isSet(currentStyle) && currentStyle.getIndex() != 10)
		{
			StyleApplier.applyToPortion(portion, currentStyle.getName(), slideStyleIndex);
		}

		portion.assignText(text);

		return true;
	}

	private static boolean loadLineBreak(Portion portion, Paragraph2 pElementData, NamedObject element,
			SlideStyleIndex slideStyleIndex, IndexedName currentStyle)
	{
		if (element == null)
		{
			throw new ArgumentNullException("element");
		}

		portion.assignText("\u000B");

		return true;
	}

	private static boolean loadLink(Portion portion, Paragraph2 pElementData, NamedObject element,
			SlideStyleIndex slideStyleIndex, IndexedName currentStyle)
	{
		if (element == null)
		{
			throw new ArgumentNullException("element");
		}

		TextBuilder2 text = new TextBuilder2();
		Hyperlink5 link = (Hyperlink5)element.getElement();

		Iterator iterator = link.getChildren().iterator();
		try
		{
			while (iterator.hasNext())
			{
				NamedObject child = (NamedObject)iterator.next();
				if ("_TEXT".equals(child.getName()))
				{
					text.append((String)child.getValue());
				}
			}
		}
		finally
		{
			if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
			{
				((IDisposable)iterator).dispose();
			}
		}

		TextElementLoader.applyHyperlink(portion.getPortionFormat(), link, slideStyleIndex);

		portion.assignText(text.toString());

		return true;
	}

	private static boolean loadPageNumber(Portion portion, Paragraph2 pElementData, NamedObject element,
			SlideStyleIndex slideStyleIndex, IndexedName currentStyle)
	{
		if (element == null)
		{
			throw new ArgumentNullException("element");
		}

		if (CssValueHelper.isSet(currentStyle) && currentStyle.getIndex() != 10)
		{
			StyleApplier.applyToPortion(portion, currentStyle.getName(), slideStyleIndex);
		}

		portion.addField("slidenum");
		((Field)portion.getField()).setFieldGuid(new Guid("93AE1883-0942-4AA3-9DB2-9C7C3A0314B1"));
		portion.assignText(StringHelper.concat(new String[] { "\u2039", "#", "\u203A" }));

		return true;
	}

	private static boolean loadDate(Portion portion, Paragraph2 pElementData, NamedObject element,
			SlideStyleIndex slideStyleIndex, IndexedName currentStyle)
	{
		if (element == null)
		{
			throw new ArgumentNullException("element");
		}

		if (CssValueHelper.isSet(currentStyle) && currentStyle.getIndex() != 10)
		{
			StyleApplier.applyToPortion(portion, currentStyle.getName(), slideStyleIndex);
		}

		final DateField4 field = (DateField4)element.getElement();

		if (field.getFixed() != 1)
		{
			portion.addField(FieldType.getDateTime());
			((Field)portion.getField()).setFieldGuid(new Guid("E8FD0B7A-F5DD-4F40-B4CB-3B2C354B893A"));
		}
		else if (!StringHelper.isNullOrEmpty(field.getContent()))
		{
			portion.assignText(field.getContent());
		}

		return true;
	}

	private static abstract class PortionHandler extends DelegateBase
	{
		public abstract boolean handle(Portion portion, Paragraph2 paragraphData, NamedObject element,
				SlideStyleIndex currentSlideStyleIndex, IndexedName currentStyle);
	}
}
