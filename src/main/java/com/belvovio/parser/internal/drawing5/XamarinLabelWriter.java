package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.UByteHexFormatter;
import com.belvovio.parser.internal.c.a.s.internal.Cultures;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;

class XamarinLabelWriter implements IXamlElement
{
	private int alignment;

	public final int getAlignment2()
	{
		return alignment;
	}

	private void setAlignment(int value)
	{
		alignment = value;
	}

	private List<HyperlinkSettings> runs;

	public final List<HyperlinkSettings> getRuns()
	{
		return runs;
	}

	private void setRuns(List<HyperlinkSettings> value)
	{
		runs = value;
	}

	private boolean hasBullet;

	public final boolean getHasBullet()
	{
		return hasBullet;
	}

	private void setHasBullet(boolean value)
	{
		hasBullet = value;
	}

	private float left;

	public final float getLeft()
	{
		return left;
	}

	private void setLeft(float value)
	{
		left = value;
	}

	private float top;

	public final float getTop()
	{
		return top;
	}

	private void setTop(float value)
	{
		top = value;
	}

	private float width;

	public final float getWidth()
	{
		return width;
	}

	private void setWidth(float value)
	{
		width = value;
	}

	private float height;

	public final float getHeight()
	{
		return height;
	}

	private void setHeight(float value)
	{
		height = value;
	}

	private String bulletText;
	private XamlOptions options;

	@Override
	public String toString()
	{
		return buildXaml();
	}

	public XamarinLabelWriter(IParagraph paragraph, XamlOptions options)
	{
		if (paragraph == null)
		{
			String errorMessage = StringHelper.format("In the '{0}' class was put a parameter '{1}' equal 'null'.", "XamarinLabelObject", "paragraph");
			throw new ExportException(errorMessage);
		}

		if (options == null)
		{
			String errorMessage = StringHelper.format("In the '{0}' class was put a parameter '{1}' equal 'null'.", "XamarinLabelObject", "options");
			throw new ExportException(errorMessage);
		}

		setLeft(0);
		setTop(0);
		bulletText = "&#x2022; ";
		setRuns(new List<HyperlinkSettings>());
		this.options = options;
		loadParagraph(paragraph);
	}

	private void loadParagraph(IParagraph paragraph)
	{
		setAlignment(paragraph.getParagraphFormat().getAlignment());
		RectangleF2 paragraphMargins = ((Paragraph) paragraph).getParagraphData().getMargins();
		if (paragraphMargins != null)
		{
			setLeft(MarginCalculator.convert(options, this.options.getLayout().getScale(), ((SlideSize) paragraph.getPresentation().getSlideSize()).toInternalSize().getValue(), paragraphMargins.getLeft()));
			setLeft((float) MathHelper.round((double) getLeft(), 2));
			setTop(MarginCalculator.convert(options, this.options.getLayout().getScale(), ((SlideSize) paragraph.getPresentation().getSlideSize()).toInternalSize().getValue(), paragraphMargins.getTop()));
			setTop((float) MathHelper.round((double) getTop(), 2));
			setWidth(MarginCalculator.convert(options, this.options.getLayout().getScale(), ((SlideSize) paragraph.getPresentation().getSlideSize()).toInternalSize().getValue(), paragraphMargins.getWidth()));
			setWidth((float) MathHelper.round((double) getWidth(), 2));
			setHeight(MarginCalculator.convert(options, this.options.getLayout().getScale(), ((SlideSize) paragraph.getPresentation().getSlideSize()).toInternalSize().getValue(), paragraphMargins.getHeight()));
			setHeight((float) MathHelper.round((double) getHeight(), 2));
		}

		java.util.Iterator<IPortion> tempVar = paragraph.getPortions().iterator();
		try
		{
			while (tempVar.hasNext())
			{
				IPortion portion = tempVar.next();
				IPortionFormatEffectiveData font = portion.getPortionFormat().getEffective();

				String text = escapeXml(portion.getText());
				Color2 primaryColor = ((ColorSource) font.getFillFormat()).getColorData().copy();
				Color2 secondaryColor = ((EffectivePortionFormat2) font).getHighlight().copy();
				float fontSize = ObjectCasts.castToFloat(Float.valueOf(MarginCalculator.convert(options, this.options.getLayout().getScale(), ((SlideSize) paragraph.getPresentation().getSlideSize()).toInternalSize().getValue(), font.getFontHeight())), 13);
				String fontFamily = font.getLatinFont() != null ? font.getLatinFont().getFontName() : StringHelper.EMPTY;
				boolean underline = font.getFontUnderline() != 0 && font.getFontUnderline() != -1;

				if (font.getHyperlinkClick() != null && font.getHyperlinkClick().getColorSource() == 0)
				{
					((ColorFormat) paragraph.getPresentation().getMasterTheme().getColorScheme().getHyperlink()).getColorData().setColor(primaryColor);
					underline = true;
				}

				HyperlinkOwner attr = new HyperlinkOwner();
				attr.setFontFamily(fontFamily);
				attr.setBold(font.getFontBold());
				attr.setFontSize(fontSize);
				attr.setItalic(font.getFontItalic());
				attr.setUnderline(underline);
				HyperlinkSettings attrLink = new HyperlinkSettings();
				attrLink.setAddress(text);
				attrLink.setPrimaryFormat(primaryColor.copy());
				attrLink.setSecondaryFormat(secondaryColor.copy());
				attrLink.setOwner(attr);
				attrLink.setHyperlink(font.getHyperlinkClick());
				getRuns().addItem(attrLink);
			}
		}
		finally
		{
			if (ObjectCasts.isDisposable(tempVar, IDisposable.class))
			{
				((IDisposable) tempVar).dispose();
			}
		}

		if (paragraph.getParagraphFormat().getBullet().getType() == 1)
		{
			setHasBullet(true);
		}
	}

	private String escapeXml(String attr)
	{
		return StringHelper.replace(StringHelper.replace(StringHelper.replace(StringHelper.replace(StringHelper.replace(StringHelper.replace(attr, "&", "&amp;"), "\"", "&quot;"), "<", "&lt;"), ">", "&gt;"), "'", "&apos;"), "\u000b", "");
	}

	private String buildXaml()
	{
		if (getRuns().size() < 1)
		{
			return StringHelper.EMPTY;
		}

		String alignmentAttr = alignmentAttribute();
		String posAttr = layoutBoundsAttribute();
		String xaml = StringHelper.format("<Label LineBreakMode=\"WordWrap\"{0}{1}>\n    <Label.FormattedText>\n        <FormattedString>", posAttr, alignmentAttr);

		if (getHasBullet())
		{
			HyperlinkSettings firstRun = getRuns().get_Item(0);

			String fontFamilyAttr = fontFamilyAttribute(firstRun.getOwner().getFontFamily());
			String fontSizeAttr = fontSizeAttribute(firstRun.getOwner().getFontSize());
			String runColorAttr = colorAttribute(firstRun.getPrimaryFormat().copy(), "TextColor");
			xaml = StringHelper.concat(xaml, StringHelper.format("<Span Text=\"{0}\"{1}{2}{3}/>", bulletText, fontFamilyAttr, fontSizeAttr, runColorAttr));
		}

		java.util.Iterator<HyperlinkSettings> tempVar = getRuns().iterator();
		try
		{
			while (tempVar.hasNext())
			{
				HyperlinkSettings run = tempVar.next();

				String runColorAttr = colorAttribute(run.getPrimaryFormat().copy(), "TextColor");
				String fontFamilyAttr = fontFamilyAttribute(run.getOwner().getFontFamily());
				String fontSizeAttr = fontSizeAttribute(run.getOwner().getFontSize());
				String fontAttr = fontAttributes(run.getOwner());
				String decorationAttr = textDecorationsAttribute(run.getOwner());
				String secondaryAttrColor = colorAttribute(run.getSecondaryFormat().copy(), "BackgroundColor");
				if (run.getHyperlink() != null)
				{
					String hyperlinkAttr = gestureAttribute(run.getHyperlink());
					xaml = StringHelper.concat(xaml, StringHelper.format("<Span Text=\"{0}\"{1}{2}{3}{4}{5}{6}>{7}</Span>", run.getAddress(), fontFamilyAttr, fontSizeAttr, runColorAttr, fontAttr, decorationAttr, secondaryAttrColor, hyperlinkAttr));
				}
				else
				{
					xaml = StringHelper.concat(xaml, StringHelper.format("<Span Text=\"{0}\"{1}{2}{3}{4}{5}{6}/>", run.getAddress(), fontFamilyAttr, fontSizeAttr, runColorAttr, fontAttr, decorationAttr, secondaryAttrColor));
				}
			}
		}
		finally
		{
			if (ObjectCasts.isDisposable(tempVar, IDisposable.class))
			{
				((IDisposable) tempVar).dispose();
			}
		}

		return StringHelper.concat(xaml, "      </FormattedString>\n    </Label.FormattedText>\n</Label>");
	}

	private String layoutBoundsAttribute()
	{
		return StringHelper.format(" AbsoluteLayout.LayoutBounds=\"{0}, {1}, {2}, {3}\"", FloatHelper.format(getLeft(), Cultures.getInvariantCulture()), FloatHelper.format(getTop(), Cultures.getInvariantCulture()), FloatHelper.format(getWidth(), Cultures.getInvariantCulture()), FloatHelper.format(getHeight(), Cultures.getInvariantCulture()));
	}

	private String fontFamilyAttribute(String attr)
	{
		if (StringHelper.isNullOrEmpty(attr))
		{
			return StringHelper.EMPTY;
		}
		else
		{
			return StringHelper.format(" FontFamily=\"{0}\"", attr);
		}
	}

	private String fontSizeAttribute(float attr)
	{
		if (FloatHelper.isZero(attr))
		{
			return StringHelper.EMPTY;
		}
		else
		{
			return StringHelper.format(" FontSize=\"{0}\"", FloatHelper.format(attr, Cultures.getInvariantCulture()));
		}
	}

	private String colorAttribute(Color2 attrColor, String attrName)
	{
		if (attrColor == null || Color2.areEqual(attrColor, Color2.EMPTY))
		{
			return StringHelper.EMPTY;
		}
		else
		{
			return StringHelper.format(" {0}=\"#{1}{2}{3}{4}\"", attrName, UByteHexFormatter.toHex(attrColor.getA(), "X2"), UByteHexFormatter.toHex(attrColor.getR(), "X2"), UByteHexFormatter.toHex(attrColor.getG(), "X2"), UByteHexFormatter.toHex(attrColor.getB(), "X2"));
		}
	}

	private String fontAttributes(HyperlinkOwner thisArg)
	{
		if (thisArg == null)
		{
			return StringHelper.EMPTY;
		}
		else
		{
			String result = StringHelper.format(" FontAttributes=\"{0}{1}{2}\"", thisArg.isBold() ? "Bold" : StringHelper.EMPTY, (thisArg.isBold() && thisArg.isItalic()) ? ", " : StringHelper.EMPTY, thisArg.isItalic() ? "Italic" : StringHelper.EMPTY);
			return (!thisArg.isBold() && !thisArg.isItalic()) ? StringHelper.EMPTY : result;
		}
	}

	private String textDecorationsAttribute(HyperlinkOwner attr)
	{
		if (attr == null)
		{
			return StringHelper.EMPTY;
		}
		else if (attr.isUnderline())
		{
			return " TextDecorations=\"Underline\"";
		}
		else
		{
			return StringHelper.EMPTY;
		}
	}

	private String alignmentAttribute()
	{
		String alignment = alignmentName(getAlignment2());
		return StringHelper.format(" HorizontalTextAlignment=\"{0}\"", alignment);
	}

	private String alignmentName(int ptTextAlignment)
	{
		switch (ptTextAlignment)
		{
			case 0:
				return "Start";

			case 1:
				return "Center";

			case 2:
				return "End";
		}

		return "Start";
	}

	private String gestureAttribute(IHyperlink attr)
	{
		String url = attr.getExternalUrl();
		return StringHelper.format("<Span.GestureRecognizers>\n                    <TapGestureRecognizer Command=\"{0}\" CommandParameter=\"{1}\"/>\n                </Span.GestureRecognizers>", "{Binding ClickCommand}", url != null ? escapeXml(url) : url);
	}
}
