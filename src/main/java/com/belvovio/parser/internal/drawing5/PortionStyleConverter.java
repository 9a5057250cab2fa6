package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.markup.TextSpan;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

class PortionStyleConverter
{
	public static com.belvovio.parser.internal.c.a.s.internal.markup.TextProperties convertPortionStyle(Portion portion, TextFrame textFrame, boolean emptyText, com.belvovio.parser.internal.c.a.s.internal.markup.Paragraph2 pElementData, OdfWriter odfWriter)
	{
		if (portion == null)
		{
			throw new ArgumentNullException("portion");
		}

		if (pElementData == null)
		{
			throw new ArgumentNullException("pElementData");
		}

		com.belvovio.parser.internal.c.a.s.internal.markup.OdfStyle odfStyle = odfWriter.addAutomaticStyle("T", 1);

		writePortionText(portion, emptyText, pElementData, odfStyle);

		com.belvovio.parser.internal.c.a.s.internal.markup.TextProperties props = (com.belvovio.parser.internal.c.a.s.internal.markup.TextProperties)odfStyle.addChild("text-properties").getElement();

		EffectivePortionFormat2 portionEffective = portion.getFormat().getEffectiveData();

		props.setFontSize(CssValueHelper.formatPointValue(portionEffective.getFontHeight()));
		Color2 fillColor = getPortionColor(portion, portionEffective, (BaseSlide)textFrame.getSlide()).copy();
		props.setColor(com.belvovio.parser.internal.c.a.s.internal.drawing.Color2.areEqual(fillColor, com.belvovio.parser.internal.c.a.s.internal.drawing.Color2.EMPTY) ? CssValueHelper.formatColor(((ColorSource)portionEffective.getFillFormat()).getSolidColor().copy()) : CssValueHelper.formatColor(fillColor.copy()));

		if (com.belvovio.parser.internal.c.a.s.internal.drawing.Color2.areNotEqual(portionEffective.getHighlight(), com.belvovio.parser.internal.c.a.s.internal.drawing.Color2.EMPTY))
		{
			props.setBackgroundColor(CssValueHelper.formatColor(portionEffective.getHighlight().copy()));
		}

		if (portionEffective.getEffectFormat().getOuterShadowEffect() != null)
		{
			props.setTextShadow("1pt 1pt");

			if (com.belvovio.parser.internal.c.a.s.internal.drawing.Color2.areNotEqual(((OuterShadowEffectiveData)portionEffective.getEffectFormat().getOuterShadowEffect()).getColorData(), com.belvovio.parser.internal.c.a.s.internal.drawing.Color2.EMPTY))
			{
				props.setTextShadow(StringHelper.concat(new String[] { props.getTextShadow(), StringHelper.concat(new String[] { " 0pc ", CssValueHelper.formatColor(((OuterShadowEffectiveData)portionEffective.getEffectFormat().getOuterShadowEffect()).getColorData().copy()) }) }));
			}
		}

		IFontData font = getEffectiveFont(portion, null, portionEffective, textFrame);
		props.setFontFamily(StringHelper.concat(new String[] { "'", font.getFontName(), "'" }));

		if (portionEffective.getEastAsianFont() != null)
		{
			props.setFontFamilyAsian(StringHelper.concat(new String[] { "'", portionEffective.getEastAsianFont().getFontName(portion.getParentFrame().getSlide().createThemeEffective()), "'" }));
		}

		if (portionEffective.getComplexScriptFont() != null)
		{
			props.setFontFamilyComplex(StringHelper.concat(new String[] { "'", portionEffective.getComplexScriptFont().getFontName(), "'" }));
		}

		if (portionEffective.getFontBold())
		{
			props.setFontWeight(2);
		}

		if (portionEffective.getFontItalic())
		{
			props.setFontStyle(2);
		}

		if (!FloatHelper.isNaN(portionEffective.getSpacing()))
		{
			if (portionEffective.getSpacing() == 0)
			{
				props.setLetterSpacing("normal");
			}
			else
			{
				props.setLetterSpacing(CssValueHelper.formatCentimeters(portionEffective.getSpacing()));
			}
		}

		// single-element arrays are filled in by readUnderline
		byte[] underline = {0};
		ILineFormatEffectiveData[] underlineLine = {null};
		IFillFormatEffectiveData[] underlineFill = {null};
		TextFrameLayout.readUnderline(portionEffective, underline, underlineLine, underlineFill);
		IFillFormatEffectiveData fillFormatEffectiveData = underlineFill[0];

		if (underline[0] != 0 && underline[0] != -1)
		{
			props.setTextUnderlineType(2);
			props.setTextUnderlineWidth("auto");

			if (fillFormatEffectiveData != null && fillFormatEffectiveData.getFillType() == 1)
			{
				props.setTextUnderlineColor(CssValueHelper.formatColor(((ColorSource)fillFormatEffectiveData).getSolidColor().copy()));
			}
		}

		if (portionEffective.getStrikethroughType() != 0 && portionEffective.getStrikethroughType() != -1)
		{
			props.setLineThroughStyle(2);
			props.setLineThroughWidth("auto");
		}

		if (!FloatHelper.isNaN(portionEffective.getEscapement()))
		{
			if (portionEffective.getEscapement() == 0)
			{
				props.setTextPosition("0% 100%");
			}
			else
			{
				props.setTextPosition(StringHelper.format("{0}% 66.6667%", new Object[] { Float.valueOf(portionEffective.getEscapement()) }));
			}
		}

		if (portionEffective.getKerningMinimalSize() > 0 && portionEffective.getFontHeight() >= portionEffective.getKerningMinimalSize())
		{
			props.setLetterKerning((byte)1);
		}

		props.setTextOutline((byte)0);
		props.setFontRelief(1);

		return props;
	}

	private static Color2 getPortionColor(Portion portion, EffectivePortionFormat2 portionEffective, BaseSlide slide)
	{
		boolean isLink = portionEffective.getHyperlinkClick() != null && portionEffective.getHyperlinkClick().getColorSource() == 0 || portionEffective.getHyperlinkMouseOver() != null && portionEffective.getHyperlinkMouseOver().getColorSource() == 0;

		if (isLink)
		{
			Color2 linkColor = com.belvovio.parser.internal.c.a.s.internal.drawing.Color2.fromRgb(0, 153, 153).copy();

			if (slide != null)
			{
				slide.getPalette(10).getColors().add(linkColor);
			}

			return linkColor;
		}

		if (portion.getPortionFormat().getFillFormat().getFillType() != -1)
		{
			return ((ColorFormat)portion.getPortionFormat().getFillFormat().getSolidFillColor()).getRawColor();
		}

		if (portion.getParentParagraph() != null && portion.getParentParagraph().getParagraphFormat().getDefaultPortionFormat().getFillFormat().getFillType() != -1)
		{
			return ((ColorFormat)portion.getParentParagraph().getParagraphFormat().getDefaultPortionFormat().getFillFormat().getSolidFillColor()).getRawColor();
		}

		return com.belvovio.parser.internal.c.a.s.internal.drawing.Color2.EMPTY.copy();
	}

	public static IFontData getEffectiveFont(Portion portion, PortionFormat pStyle, IPortionFormatEffectiveData pStyleEffective, TextFrame textFrame)
	{
		IFontData font = null;

		if (portion.getPortionFormat().getLatinFont() != null)
		{
			font = portion.getPortionFormat().getLatinFont();
		}
		else
		{
			Paragraph paragraph = portion.getParentParagraph();

			if (paragraph != null && paragraph.getParagraphFormat().getDefaultPortionFormat().getLatinFont() != null)
			{
				font = portion.getParentParagraph().getParagraphFormat().getDefaultPortionFormat().getLatinFont();
			}
			else
			{
				IParagraphFormat pF = ((TextFrameFormat)textFrame.getTextFrameFormat()).getStyle().getDefaultParagraphFormat();

				if (pF.getDefaultPortionFormat().getLatinFont() != null)
				{
					font = pF.getDefaultPortionFormat().getLatinFont();
				}
				else if (pStyle != null && pStyle.getLatinFont() != null)
				{
					font = pStyle.getLatinFont();
				}
			}
		}

		if (font == null ||(pStyleEffective != null && ArrayHelper.indexOf(TextFrameLayout.REPLACED_FONT_NAMES, font.getFontName()) >= 0))
		{
			if (pStyleEffective != null && pStyleEffective.getLatinFont() != null)
			{
				font = pStyleEffective.getLatinFont();
			}
			else
			{
				font = FontCache2.defaultFont;
			}
		}

		return font;
	}

	private static void writePortionText(Portion portion, boolean emptyContent, com.belvovio.parser.internal.c.a.s.internal.markup.Paragraph2 pElementData, com.belvovio.parser.internal.c.a.s.internal.markup.OdfStyle odfStyle)
	{
		String text = portion.getRawText();

		if ("\u000b".equals(text))
		{
			pElementData.addSpecial(TextSpecialElement.LINE_BREAK);
		}
		else if (StringHelper.contains(text, "\u000b"))
		{
			String[] splittedText = StringHelper.split(text, '\u000b');

			for (int i = 0; i < splittedText.length; i++)
			{
				writeTextSpan(splittedText[i], portion.getFormat(), pElementData, odfStyle);

				if (i < splittedText.length - 1)
				{
					TextSpan textSpan = (TextSpan)pElementData.addChild(StringHelper.concat(new String[] { "text:", "span" })).getElement();
					textSpan.setStyleName(odfStyle.getStyleName());
					textSpan.addSpecial(TextSpecialElement.LINE_BREAK);
				}
			}
		}
		else if (StringHelper.contains(text, "\t"))
		{
			String[] splittedText = StringHelper.split(text, '\t');

			for (int i = 0; i < splittedText.length; i++)
			{
				String v = splittedText[i];

				if (v.length() > 0)
				{
					writeTextSpan(v, portion.getFormat(), pElementData, odfStyle);
				}

				if (i < splittedText.length - 1)
				{
					TextSpan textSpan = (TextSpan)pElementData.addChild(StringHelper.concat(new String[] { "text:", "span" })).getElement();
					textSpan.setStyleName(odfStyle.getStyleName());
					textSpan.addSpecial(TextSpecialElement.TAB);
				}
			}
		}
		else if (StringHelper.contains(text, "\n") && !StringHelper.endsWith(text, "\n"))
		{
			String[] splittedText = StringHelper.split(text, '\n');

			for (int i = 0; i < splittedText.length; i++)
			{
				writeTextSpan(splittedText[i], portion.getFormat(), pElementData, odfStyle);

				if (i < splittedText.length - 1)
				{
					pElementData.addSpecial(TextSpecialElement.LINE_BREAK);
				}
			}
		}
		else
		{
			if (emptyContent)
			{
				text = "\u200B";
			}

			writeTextSpan(text, portion.getFormat(), pElementData, odfStyle);
		}
	}

	private static void writeTextSpan(String text, PortionFormat format, com.belvovio.parser.internal.c.a.s.internal.markup.Paragraph2 pElementData, com.belvovio.parser.internal.c.a.s.internal.markup.OdfStyle odfStyle)
	{
		TextSpan textSpan = (TextSpan)pElementData.addChild(StringHelper.concat(new String[] { "text:", "span" })).getElement();
		textSpan.setStyleName(odfStyle.getStyleName());
		Hyperlink hyperlink = (Hyperlink) format.getHyperlinkClick();

		if (hyperlink == null)
		{
			textSpan.addChild("_TEXT").setText(CssValueHelper.stripLineBreaks(text));
		}
		else
		{
			com.belvovio.parser.internal.c.a.s.internal.markup.OdfHyperlink odfHyperlink = (com.belvovio.parser.internal.c.a.s.internal.markup.OdfHyperlink)textSpan.addChild(StringHelper.concat(new String[] { "text:", "a" })).getElement();
			odfHyperlink.setType(1);

			if (hyperlink.getTargetSlide() != null)
			{
				if (!StringHelper.isNullOrEmpty(hyperlink.getUri()))
				{
					odfHyperlink.setHref(hyperlink.getUri());
				}
				else
				{
					odfHyperlink.setHref(StringHelper.concat(new String[] { "#Slide ", com.belvovio.parser.internal.c.a.s.ms.System.Int32.toString(hyperlink.getTargetSlide().getSlideNumber()) }));
				}
			}
			else
			{
				odfHyperlink.setHref(hyperlink.getExternalTarget());
			}

			odfHyperlink.addChild("_TEXT").setText(CssValueHelper.stripLineBreaks(text));
		}
	}
}
