/*
 * Copies text run formatting between an IPortionFormat and TextRunProperties markup in both
 * directions. applyPortionFormat reads markup into the format: line, fill, effects, highlight, the
 * two underline choices, then scalar attributes, fonts and hyperlinks. collectPortionFormat writes
 * a PortionFormat back, first swapping in a merged copy of its effective format when the context
 * is deferred and the portion is fully attached, and it passes callbacks so each child element is
 * made by the callback rather than up front. The underline choices use the same encoding both
 * ways: byte 0 maps to the uLnTx or uFillTx element, byte 1 to uLn or uFill with its own
 * properties, and 0xFF to no element.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.c.a.s.internal.markup.ColorChoice8;
import com.belvovio.parser.internal.c.a.s.internal.markup.FillProperties;
import com.belvovio.parser.internal.c.a.s.internal.markup.FontFace;
import com.belvovio.parser.internal.c.a.s.internal.markup.HyperlinkInfo;
import com.belvovio.parser.internal.c.a.s.internal.markup.LineProperties2;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;
import com.belvovio.parser.internal.c.a.s.internal.markup.TextRunProperties;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

class PortionFormatHelper
{
	/**
	 * Shared monitor held only around the default-format check in collectPortionFormat, not around
	 * the rest of the export.
	 */
	private static final Object lock = new Object();
	/**
	 * Order matters: the switches below match on the index returned for an element name, so
	 * reordering these strings changes which case runs.
	 */
	private static final NameTable underlineTokens = new NameTable(
		"uLnTx", "uLn", "uFillTx", "uFill");

	public static void applyPortionFormat(final IPortionFormat format, TextRunProperties properties,
		XmlWriterOptions options)
	{
		// Null properties leave the format untouched.
		if (properties == null)
			return;

		// The line is copied only when present, whereas fill and effect markup are passed on even
		// when null.
		if (properties.getLine() != null)
			LineFormatConverter.applyLineFormat(format.getLineFormat(), properties.getLine());

		FillFormatApplier2.applyFillFormat(format.getFillFormat(), properties.getFillProperties(), options);

		// The effect format is handed over through a source object, so the converter fetches it by
		// calling getFormat rather than receiving it here.
		EffectListConverter.applyEffectContainer(new EffectListConverter.EffectFormatSource()
		{
			@Override
			public IEffectFormat getFormat()
			{
				return format.getEffectFormat();
			}

		}, properties.getEffectProperties(), options);

		ColorWriter.applyColorSetting(format.getHighlightColor(), properties.getHighlight());

		if (properties.getUnderlineLine() != null)
		{
			// A name that is in the table but is not an underline-line token, such as uFill at
			// index 2, falls to default and throws just like an unknown name.
			switch (underlineTokens.indexOf(properties.getUnderlineLine().getName()))
			{

				case 0: // uLnTx
					format.setHardUnderlineLine((byte)0);
					break;

				case 1: // uLn
					// The wrapped element is cast to LineProperties2, and its line settings are
					// copied before the hard flag is set to 1.
					LineProperties2 underlineLineProps = (LineProperties2)properties.getUnderlineLine().getElement();
					LineFormatConverter.applyLineFormat(format.getUnderlineLineFormat(), underlineLineProps);
					format.setHardUnderlineLine((byte)1);
					break;

				default:
					throw new Exception(StringHelper.concat(
						new String[] { "Unknown element \"", properties.getUnderlineLine().getName(), "\"", }));
			}
		}

		if (properties.getUnderlineFill() != null)
		{
			// Same scheme for underline fill: index 2 gives 0 and index 3 gives 1, while uLnTx or
			// uLn here throws.
			switch (underlineTokens.indexOf(properties.getUnderlineFill().getName()))
			{

				case 2: // uFillTx
					format.setHardUnderlineFill((byte)0);
					break;

				case 3: // uFill
					// uFill wraps a FillProperties whose inner fill, not the wrapper itself, is
					// passed to the fill applier.
					FillProperties underlineFill = (FillProperties)properties.getUnderlineFill().getElement();
					FillFormatApplier2.applyFillFormat(format.getUnderlineFillFormat(), underlineFill.getFill(),
						options);
					format.setHardUnderlineFill((byte)1);
					break;

				default:
					throw new Exception(StringHelper.concat(
						new String[] { "Unknown element \"", properties.getUnderlineFill().getName(), "\"", }));
			}
		}

		// Scalar run attributes are copied one to one with no checks, so how absent values are
		// represented is decided by these getters and setters.
		format.setKumimoji(properties.getKumimoji());
		format.setLanguageId(properties.getLang());
		format.setAlternativeLanguageId(properties.getAltLang());

		format.setFontHeight(properties.getFontSize());
		format.setFontBold(properties.getBold());
		format.setFontItalic(properties.getItalic());
		format.setFontUnderline(properties.getUnderline());

		format.setStrikethroughType(properties.getStrikeThrough());
		format.setKerningMinimalSize(properties.getKerning());

		format.setTextCapType(properties.getCapitals());
		format.setSpacing(properties.getSpacing());

		format.setNormaliseHeight(properties.getNormalizeHeight());
		format.setEscapement(properties.getBaseline());

		format.setProofDisabled(properties.getNoProof());
		format.setSmartTagClean(properties.isSmartTagClean());

		format.setBookmarkId(properties.getBookmark());

		((PortionFormat)format).setFlag(properties.isError());

		// Masking with 0xFFFFFFFFL compares the low 32 bits as unsigned, so an id of -1
		// (0xFFFFFFFF) is skipped and the portion keeps the smart tag id it already has.
		if ((properties.getSmartTagId() & 0xFFFFFFFFL) != 0xFFFFFFFFL)
			((PortionFormat)format).getPortionProperties().setSmartTagId(properties.getSmartTagId());

		// Each font slot is replaced only when its markup is present, so a missing font keeps the
		// format's current font data.
		if (properties.getLatinFont() != null)
			format.setLatinFont(FontHelper2.toFontData(properties.getLatinFont()));

		if (properties.getEastAsianFont() != null)
			format.setEastAsianFont(FontHelper2.toFontData(properties.getEastAsianFont()));

		if (properties.getComplexScriptFont() != null)
			format.setComplexScriptFont(FontHelper2.toFontData(properties.getComplexScriptFont()));

		if (properties.getSymbolFont() != null)
			format.setSymbolFont(FontHelper2.toFontData(properties.getSymbolFont()));

		// Hyperlinks are read last, after every run attribute has been set.
		HyperlinkConverter.readHyperlinks(format, properties.getHyperlinkClick(), properties.getHyperlinkMouseOver(),
			options);
	}

	public static void collectPortionFormat(IPortionFormat format,
		final DelegateCallback<TextRunProperties> propertiesSource, WriterContext context)
	{
		// The cast comes before the null check, so format must be a PortionFormat; a null format
		// still passes the cast and then returns at the check.
		PortionFormat portion = (PortionFormat)format;

		synchronized (lock)
		{
			// A default-format portion writes nothing at all and never invokes propertiesSource.
			if (format == null || portion.isDefaultFormat())
				return;
		}

		// In deferred mode an attached portion is replaced by a new PortionFormat merged first
		// from the portion's own values and then from its effective format, and the rest of the
		// method writes that copy.
		if (context.isDeferred())
		{
			// All five parent and presentation links must be non-null; if any one is missing, the
			// portion's own values are written as they are.
			if (ObjectCasts.isInstanceOf(portion.getParent_Immediate(), Portion.class)
				&& portion.getPresentation() != null && portion.getParent_Immediate().getParent_Immediate() != null
				&& portion.getParent_ISlideComponent() != null && portion.getParent_IPresentationComponent() != null)
			{
				EffectivePortionFormat2 effective = portion.getEffectiveFormat();

				PortionFormat newPortion = new PortionFormat();
				newPortion.mergeFrom((BasePortionFormat)portion);
				newPortion.mergeFrom(effective);

				portion = newPortion;
			}
		}

		// The target properties are obtained only here, after the default check, and every
		// callback below captures this one instance.
		final TextRunProperties properties = propertiesSource.invoke();

		// Every delegate id below joins the identity hash of properties with a fixed method-name
		// string, so each id names both the target instance and the child element it adds.
		LineFormatConverter.exportLineFormatSupplied(portion.getLineFormat(), new DelegateCallback()
		{
			@Override
			public String getDelegateId()
			{
				return System.identityHashCode(properties)
					+ "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextCharacterPropertiesElementData.AddLn()";
			}

			public LineProperties2 lineProperties()
			{
				return properties.addLine();
			}

			@Override
			public Object invoke()
			{
				return lineProperties();
			}
		});

		FillFormatApplier2.applyFillFormat(portion.getFillFormat(), new NamedObject.NodeFactory()
		{
			@Override
			public String getDelegateId()
			{
				return System.identityHashCode(properties)
					+ "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextCharacterPropertiesElementData.AddFillProperties(System.String)";
			}

			@Override
			public NamedObject create(String namespaceURI)
			{
				return properties.setFill(namespaceURI);
			}

		}, context);

		EffectListConverter.applyEffectList(portion.getEffectFormat(), new NamedObject.NodeFactory()
		{
			@Override
			public String getDelegateId()
			{
				return System.identityHashCode(properties)
					+ "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextCharacterPropertiesElementData.AddEffectProperties(System.String)";
			}

			@Override
			public NamedObject create(String namespaceURI)
			{
				return properties.addEffectProperties(namespaceURI);
			}

		}, context);

		ColorWriter.applyColorLazy(portion.getHighlightColor(), new DelegateCallback()
		{
			@Override
			public String getDelegateId()
			{
				return System.identityHashCode(properties)
					+ "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextCharacterPropertiesElementData.AddHighlight()";
			}

			public ColorChoice8 highlight()
			{
				return properties.addHighlight();
			}

			@Override
			public Object invoke()
			{
				return highlight();
			}
		});

		// 0xFF writes no underline-line element; any byte other than 0xFF, 0 or 1 throws.
		switch (portion.isHardUnderlineLine())
		{

			case (byte)0xFF:
				break;

			case 0:
				properties.setUnderlineLine("uLnTx");
				break;

			case 1:
				// setUnderlineLine returns the wrapper, whose element is cast to LineProperties2
				// and filled directly by exportLineFormat instead of through a callback.
				LineProperties2 underlineLineProps = (LineProperties2)properties.setUnderlineLine("uLn").getElement();
				LineFormatConverter.exportLineFormat(portion.getUnderlineLineFormat(), underlineLineProps);
				break;

			default:
				throw new Exception();
		}

		switch (portion.isHardUnderlineFill())
		{

			case (byte)0xFF:
				break;

			case 0:
				properties.setUnderlineFill("uFillTx");
				break;

			case 1:
				// The uFill wrapper is created first, then its fill child is added through a
				// factory keyed on the wrapper's own identity hash; the extra true argument
				// selects a different applyFillFormat overload from the other fill calls.
				final FillProperties underlineFill = (FillProperties)properties.setUnderlineFill("uFill").getElement();
				FillFormatApplier2.applyFillFormat(portion.getUnderlineFillFormat(), new NamedObject.NodeFactory()
				{
					@Override
					public String getDelegateId()
					{
						return System.identityHashCode(underlineFill)
							+ "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextUnderlineFillGroupWrapperElementData.AddFillProperties(System.String)";
					}

					@Override
					public NamedObject create(String namespaceURI)
					{
						return underlineFill.addFillProperties(namespaceURI);
					}

				}, true, context);
				break;

			default:
				throw new Exception();
		}

		// Scalar attributes are written in the same groups that applyPortionFormat reads them in.
		properties.setKumimoji(portion.getKumimoji());
		properties.setLang(portion.getLanguageId());
		properties.setAltLang(portion.getAlternativeLanguageId());

		properties.setFontSize(portion.getFontHeight());
		properties.setBold(portion.getFontBold());
		properties.setItalic(portion.getFontItalic());
		properties.setUnderline(portion.getFontUnderline());

		properties.setStrikeThrough(portion.getStrikethroughType());
		properties.setKerning(portion.getKerningMinimalSize());

		properties.setCapitals(portion.getTextCapType());
		properties.setSpacing(portion.getSpacing());

		properties.setNormalizeHeight(portion.getNormaliseHeight());
		properties.setBaseline(portion.getEscapement());

		properties.setNoProof(portion.getProofDisabled());
		properties.setSmartTagClean(portion.getSmartTagClean());

		// Same unsigned test as on the read side, so an id of 0xFFFFFFFF is never written.
		if ((portion.getPortionProperties().getSmartTagId() & 0xFFFFFFFFL) != 0xFFFFFFFFL)
			properties.setSmartTagId(portion.getPortionProperties().getSmartTagId());

		properties.setBookmark(portion.getBookmarkId());

		properties.setError(portion.getFlag());

		// Each font slot passes a callback that adds its font element on invoke, so whether an
		// element appears is decided by copyFontDataLazy.
		FontHelper2.copyFontDataLazy(portion.getLatinFont(), new DelegateCallback()
		{
			@Override
			public String getDelegateId()
			{
				return System.identityHashCode(properties)
					+ "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextCharacterPropertiesElementData.AddLatin()";
			}

			public FontFace latinFont()
			{
				return properties.addLatinFont();
			}

			@Override
			public Object invoke()
			{
				return latinFont();
			}
		});

		FontHelper2.copyFontDataLazy(portion.getEastAsianFont(), new DelegateCallback()
		{
			@Override
			public String getDelegateId()
			{
				return System.identityHashCode(properties)
					+ "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextCharacterPropertiesElementData.AddEa()";
			}

			public FontFace eastAsianFont()
			{
				return properties.addEastAsianFont();
			}

			@Override
			public Object invoke()
			{
				return eastAsianFont();
			}
		});

		FontHelper2.copyFontDataLazy(portion.getComplexScriptFont(), new DelegateCallback()
		{
			@Override
			public String getDelegateId()
			{
				return System.identityHashCode(properties)
					+ "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextCharacterPropertiesElementData.AddCs()";
			}

			public FontFace complexScriptFont()
			{
				return properties.addComplexScriptFont();
			}

			@Override
			public Object invoke()
			{
				return complexScriptFont();
			}
		});

		FontHelper2.copyFontDataLazy(portion.getSymbolFont(), new DelegateCallback()
		{
			@Override
			public String getDelegateId()
			{
				return System.identityHashCode(properties)
					+ "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextCharacterPropertiesElementData.AddSym()";
			}

			public FontFace symbolFont()
			{
				return properties.addSymbolFont();
			}

			@Override
			public Object invoke()
			{
				return symbolFont();
			}
		});

		// Click and mouse-over hyperlinks each get their own callback, and the writer context goes
		// last.
		HyperlinkConverter.writeHyperlinks(portion, new DelegateCallback()
		{
			@Override
			public String getDelegateId()
			{
				return System.identityHashCode(properties)
					+ "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextCharacterPropertiesElementData.AddHlinkClick()";
			}

			public HyperlinkInfo hyperlinkClick()
			{
				return properties.addHyperlinkClick();
			}

			@Override
			public Object invoke()
			{
				return hyperlinkClick();
			}
		}, new DelegateCallback()
		{
			@Override
			public String getDelegateId()
			{
				return System.identityHashCode(properties)
					+ "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_TextCharacterPropertiesElementData.AddHlinkMouseOver()";
			}

			public HyperlinkInfo hyperlinkMouseOver()
			{
				return properties.addHyperlinkMouseOver();
			}

			@Override
			public Object invoke()
			{
				return hyperlinkMouseOver();
			}
		}, context);
	}
}
