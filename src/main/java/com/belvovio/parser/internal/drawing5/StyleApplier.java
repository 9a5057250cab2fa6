/*
 * Applies named presentation styles, looked up in a SlideStyleIndex, to slides, auto shapes,
 * connectors, picture frames, text frames, paragraphs and portions. Each applyTo method checks its
 * arguments, bundles the target's formats into a StyleTargets, and hands it to applyResolvedStyle.
 * That method walks the parent chain root first, applies the family default at the root, and then
 * applies each style in turn. applyStyleFormats passes every non-null format to
 * ShapeStyleApplier2. applyAutoShapeStyle takes a separate path that maps outline-named parent
 * styles onto bulleted paragraphs.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.markup.DrawImage;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;
import com.belvovio.parser.internal.c.a.s.internal.markup.OdfStyle;
import com.belvovio.parser.internal.c.a.s.internal.markup.ParagraphProperties2;
import com.belvovio.parser.internal.c.a.s.internal.odf.StyleFieldType;
import com.belvovio.parser.internal.c.a.s.internal.markup.StyleProperties;
import com.belvovio.parser.internal.c.a.s.internal.markup.TextProperties;
import com.belvovio.parser.internal.c.a.s.internal.runtime.Operators;
import com.belvovio.parser.internal.c.a.s.ms.System.DoubleExtensions;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumExtensions;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;

import java.util.Iterator;

class StyleApplier
{
	public static void applyToSlide(IBaseSlide slide, String styleId, SlideStyleIndex styleIndex)
	{
		if (slide == null)
		{
			throw new ArgumentNullException("slide");
		}

		if (StringExtensions.isNullOrEmpty(styleId))
		{
			throw new ArgumentException("styleId");
		}

		applyResolvedStyle(new StyleTargets(null, slide.getBackground().getFillFormat(), null, null, null, null),
				styleId, styleIndex);
		// If the style pass leaves the fill type at anything other than -1, the background type is
		// set to 1; a fill type of -1 leaves the background type untouched.
		if (slide.getBackground().getFillFormat().getFillType() != -1)
		{
			slide.getBackground().setType((byte) 1);
		}
	}

	public static void applyToAutoShape(AutoShape autoShape, String styleId, SlideStyleIndex styleIndex)
	{
		if (autoShape == null)
		{
			throw new ArgumentNullException("autoShape");
		}

		if (StringExtensions.isNullOrEmpty(styleId))
		{
			throw new ArgumentException("styleId");
		}

		// An auto shape supplies line, fill, effect and its text frame format, so shape and
		// text-frame properties are styled in the same pass.
		applyResolvedStyle(
				new StyleTargets(autoShape.getLineFormat(), autoShape.getFillFormat(), autoShape.getEffectFormat(), null,
						null, (TextFrameFormat) autoShape.getTextFrame().getTextFrameFormat()),
				styleId, styleIndex);
	}

	/**
	 * Reformats the shape's bulleted paragraphs from outline styles. The shape's style must exist,
	 * and if it has a parent, that parent must exist too; otherwise InvalidOperationException is
	 * thrown. A style with no parent, or a parent whose name fails parseOutlineStyleId, ends the
	 * call with no change.
	 */
	public static void applyAutoShapeStyle(AutoShape autoShape, PropertiesProviderContext propertiesProviderContext,
			SlideStyleIndex styleIndex)
	{
		if (autoShape == null)
		{
			throw new ArgumentNullException("autoShape");
		}

		if (propertiesProviderContext == null)
		{
			throw new ArgumentNullException("propertiesProviderContext");
		}

		OdfStyle style = StyleApplier.findStyle(propertiesProviderContext.getStyleId(), styleIndex);
		if (style == null)
		{
			throw new InvalidOperationException(StringExtensions.format("Style with id {0} not found",
					new Object[] { propertiesProviderContext.getStyleId() }));
		}

		if (!CssValueHelper.hasValue(style.getParentStyleName()))
			return;

		OdfStyle parentStyle = StyleApplier.findStyle(style.getParentStyleName(), styleIndex);
		if (parentStyle == null)
		{
			throw new InvalidOperationException(StringExtensions.format("Parent style with id {0} not found",
					new Object[] { propertiesProviderContext.getStyleId() }));
		}

		String[] outlineStyleId = { null };
		int[] outlineDepth = { 0 };
		if (!StyleApplier.parseOutlineStyleId(parentStyle.getStyleName(), outlineStyleId, outlineDepth))
		{
			return;
		}

		Iterator iterator = autoShape.getTextFrame().getParagraphs().iterator();
		try
		{
			while (iterator.hasNext())
			{
				Paragraph paragraph = (Paragraph) iterator.next();
				byte[] bulletType = { 0 };
				// Paragraphs for which tryGetBulletType returns false are skipped; the bullet type
				// it writes is not used.
				if (!TextFrameWriter.tryGetBulletType(paragraph, bulletType))
					continue;
				applyParagraphOutline(paragraph, outlineStyleId[0], styleIndex);
			}
		}
		finally
		{
			if (Operators.is(iterator, IDisposable.class))
			{
				((IDisposable) iterator).dispose();
			}
		}
	}

	private static void applyParagraphOutline(Paragraph paragraph, String quickStyleType, SlideStyleIndex styleIndex)
	{
		// The outline level is each paragraph's own depth plus one. With prefix prs1, a depth-0
		// paragraph looks up prs1outline1 and a depth-2 paragraph looks up prs1outline3. An
		// unknown name leaves the paragraph unchanged.
		OdfStyle style = StyleApplier.findStyle(StringExtensions.format("{0}outline{1}",
				new Object[] { quickStyleType, Integer.valueOf(paragraph.getParagraphFormat().getDepth() + 1) }),
				styleIndex);
		if (style == null)
			return;

		ParagraphProperties2 pp = CssValueHelper.<ParagraphProperties2>findNamedObject(ParagraphProperties2.class,
				"paragraph-properties", style.getPropertyElements());
		if (pp != null)
		{
			if (CssValueHelper.hasValue(pp.getMarginTop()))
			{
				double marginTop = CssValueHelper.parseLength(pp.getMarginTop());
				// The margin-top is written as its negation, so a parsed 12 becomes a space before
				// of -12.
				paragraph.getParagraphFormat().setSpaceBefore((float) marginTop * -1.0f);
			}

			double marginBottom = CssValueHelper.parseLength(pp.getMarginBottom());
			if (!DoubleExtensions.isNaN(marginBottom) && marginBottom != 0)
			{
				// Space after is overwritten only when it is already non-zero, and only with a
				// margin-bottom that is neither NaN nor zero. The same rule guards the left margin
				// below, which keeps its sign.
				if (paragraph.getParagraphFormat().getSpaceAfter() != 0)
					paragraph.getParagraphFormat().setSpaceAfter((float) marginBottom * -1.0f);
			}

			double marginLeft = CssValueHelper.parseLength(pp.getMarginLeft());
			if (!DoubleExtensions.isNaN(marginLeft) && marginLeft != 0)
			{
				if (paragraph.getParagraphFormat().getMarginLeft() != 0)
					paragraph.getParagraphFormat().setMarginLeft((float) marginLeft);
			}
		}

		TextProperties tp = CssValueHelper.<TextProperties>findNamedObject(TextProperties.class, "text-properties",
				style.getPropertyElements());
		if (tp != null)
		{
			ShapeStyleApplier2.applyTextProperties(paragraph.getParagraphFormat(), tp, styleIndex);

			Iterator iterator = paragraph.getPortions().iterator();
			try
			{
				while (iterator.hasNext())
				{
					Portion portion = (Portion) iterator.next();
					// This runs after applyTextProperties, so a portion whose font height is NaN
					// takes whatever default portion height the paragraph format holds at that
					// point.
					if (DoubleExtensions.isNaN(portion.getPortionFormat().getFontHeight()))
						portion.getPortionFormat()
								.setFontHeight(paragraph.getParagraphFormat().getDefaultPortionFormat().getFontHeight());
				}
			}
			finally
			{
				if (Operators.is(iterator, IDisposable.class))
				{
					((IDisposable) iterator).dispose();
				}
			}
		}
	}

	/**
	 * Splits a name of the form prefix + "outline" + one trailing character into a prefix and a
	 * depth, returning both through one-element arrays. Both outputs are reset first, so a false
	 * result leaves null and 0. Example: prs1outline2 has "outline" at index 4 and a length of 12
	 * = 4 + 7 + 1, so it yields prefix prs1 and depth 2. prs1outline10 fails the length check, and
	 * prs1outlineX fails the parse.
	 */
	private static boolean parseOutlineStyleId(String quickStyleId, String[] quickStyleType, int[] paragraphDepth)
	{
		quickStyleType[0] = null;
		paragraphDepth[0] = 0;

		int startIndex = StringExtensions.indexOf(quickStyleId, "outline");
		// If "outline" is absent, indexOf gives -1 and the id is rejected before the digit parse.
		if (startIndex < 0 || startIndex + "outline".length() + 1 != quickStyleId.length())
			return false;

		int[] parsedDepth = { 0 };
		if (!Int32.tryParse(StringExtensions.substring(quickStyleId, quickStyleId.length() - 1, 1), parsedDepth))
			return false;

		quickStyleType[0] = StringExtensions.substring(quickStyleId, 0, startIndex);
		paragraphDepth[0] = parsedDepth[0];
		return true;
	}

	public static void applyToConnector(Connector connector, String styleId, SlideStyleIndex styleIndex)
	{
		if (connector == null)
		{
			throw new ArgumentNullException("connector");
		}

		if (StringExtensions.isNullOrEmpty(styleId))
		{
			throw new ArgumentException("styleId");
		}

		// Connectors use the two-format StyleTargets constructor, so only line and fill are
		// styled.
		applyResolvedStyle(new StyleTargets(connector.getLineFormat(), connector.getFillFormat()), styleId, styleIndex);
	}

	public static void applyToParagraph(Paragraph paragraph, String styleId, SlideStyleIndex styleIndex)
	{
		if (paragraph == null)
		{
			throw new ArgumentNullException("paragraph");
		}

		if (StringExtensions.isNullOrEmpty(styleId))
		{
			throw new ArgumentException("styleId");
		}

		applyResolvedStyle(new StyleTargets((ParagraphFormat) paragraph.getParagraphFormat()), styleId, styleIndex);
	}

	public static void applyToTextFrame(TextFrame textFrame, String styleId, SlideStyleIndex styleIndex)
	{
		if (textFrame == null)
		{
			throw new ArgumentNullException("textFrame");
		}

		if (StringExtensions.isNullOrEmpty(styleId))
		{
			throw new ArgumentException("styleId");
		}

		applyResolvedStyle(new StyleTargets((TextFrameFormat) textFrame.getTextFrameFormat()), styleId, styleIndex);
	}

	public static void applyToPictureFrame(PictureFrame pictureFrame, DrawImage frameElement, String styleId,
			SlideStyleIndex styleIndex)
	{
		if (pictureFrame == null)
		{
			throw new ArgumentNullException("pictureFrame");
		}

		if (StringExtensions.isNullOrEmpty(styleId))
		{
			throw new ArgumentException("styleId");
		}

		applyResolvedStyle(
				new StyleTargets(pictureFrame.getLineFormat(), pictureFrame.getFillFormat(), pictureFrame.getEffectFormat()),
				styleId, styleIndex);

		// After the inherited chain is applied, the style itself is looked up again, without its
		// parents, for picture-specific properties. An unknown id skips both steps without error.
		OdfStyle style = StyleApplier.findStyle(styleId, styleIndex);
		if (style != null)
		{
			ShapeStyleApplier2.applyPictureStyle(pictureFrame, frameElement, style, styleIndex);
		}
	}

	public static void applyToPortion(Portion portion, String styleId, SlideStyleIndex styleIndex)
	{
		if (portion == null)
		{
			throw new ArgumentNullException("portion");
		}

		if (StringExtensions.isNullOrEmpty(styleId))
		{
			throw new ArgumentException("styleId");
		}

		applyResolvedStyle(new StyleTargets((PortionFormat) portion.getPortionFormat()), styleId, styleIndex);
	}

	public static void applyToParagraphs(IParagraphCollection paragraphs, String styleId, SlideStyleIndex styleIndex)
	{
		if (paragraphs == null)
		{
			throw new ArgumentNullException("portion");
		}

		if (StringExtensions.isNullOrEmpty(styleId))
		{
			throw new ArgumentException("styleId");
		}

		Iterator iterator = paragraphs.iterator();
		try
		{
			while (iterator.hasNext())
			{
				// Only each portion's line and fill formats are styled; the paragraph and
				// text-frame formats of these paragraphs are left alone.
				Iterator portionIterator = ((Paragraph) iterator.next()).getPortions().iterator();
				try
				{
					while (portionIterator.hasNext())
					{
						Portion portion = (Portion) portionIterator.next();
						applyResolvedStyle(new StyleTargets(portion.getPortionFormat().getLineFormat(),
								portion.getPortionFormat().getFillFormat()), styleId, styleIndex);
					}
				}
				finally
				{
					if (Operators.is(portionIterator, IDisposable.class))
					{
						((IDisposable) portionIterator).dispose();
					}
				}
			}
		}
		finally
		{
			if (Operators.is(iterator, IDisposable.class))
			{
				((IDisposable) iterator).dispose();
			}
		}
	}

	/**
	 * Resolves inheritance recursively, root first. For a style B whose parent is A, where A has
	 * no parent, the call for B recurses into A. A's family default is applied first, then A, and
	 * finally B. An unknown name at any level just returns, so a missing parent drops that part of
	 * the chain while the styles below it still apply.
	 */
	private static void applyResolvedStyle(StyleTargets styleTargets, String styleId, SlideStyleIndex styleIndex)
	{
		OdfStyle style = StyleApplier.findStyle(styleId, styleIndex);
		if (style == null)
			return;

		if (CssValueHelper.hasValue(style.getParentStyleName()))
		{
			applyResolvedStyle(styleTargets, style.getParentStyleName(), styleIndex);
		} else
		{
			// Without a parent style, the family's default style is applied first
			String familyName = EnumExtensions.getName(Operators.typeOf(StyleFieldType.class),
					Integer.valueOf(style.getFamily()));
			// The name of the family's enum value is the lookup key. If the presentation has no
			// default for it, only the chain itself is applied.
			if (styleIndex.getPresentation().getDefaultStyles().containsKey(familyName))
			{
				StyleProperties defaultStyle = styleIndex.getPresentation().getDefaultStyles().get_Item(familyName);
				// Wrapping the default's property elements in a fresh OdfStyle lets them go
				// through applyStyleFormats like any other style.
				OdfStyle mergedStyle = new OdfStyle();
				Iterator iterator = defaultStyle.getProperties().iterator();
				try
				{
					while (iterator.hasNext())
						mergedStyle.addPropertyElement((NamedObject) iterator.next());
				}
				finally
				{
					if (Operators.is(iterator, IDisposable.class))
					{
						((IDisposable) iterator).dispose();
					}
				}

				applyStyleFormats(styleTargets, mergedStyle, styleIndex);
			}
		}

		applyStyleFormats(styleTargets, style, styleIndex);
	}

	private static void applyStyleFormats(StyleTargets styleTargets, OdfStyle style, SlideStyleIndex styleIndex)
	{
		// When both line and fill targets exist, they are styled in one combined call rather than
		// the two separate calls below.
		if (styleTargets.getLineFormat() != null && styleTargets.getFillFormat() != null)
		{
			ShapeStyleApplier2.applyLineAndFillStyle(styleTargets.getLineFormat(), styleTargets.getFillFormat(), style,
					styleIndex);
		} else
		{
			if (styleTargets.getLineFormat() != null)
				ShapeStyleApplier2.applyLineStyle(styleTargets.getLineFormat(), style, styleIndex);

			if (styleTargets.getFillFormat() != null)
				ShapeStyleApplier2.applyFillStyle(styleTargets.getFillFormat(), style, styleIndex);
		}

		if (styleTargets.getEffectFormat() != null)
			ShapeStyleApplier2.applyEffectStyle(styleTargets.getEffectFormat(), style, styleIndex);

		if (styleTargets.getPortionFormat() != null)
			ShapeStyleApplier2.applyPortionStyle(styleTargets.getPortionFormat(), style, styleIndex);

		// Paragraph and text-frame formats share one call, and either of them may be null when it
		// is made.
		if (styleTargets.getParagraphFormat() != null || styleTargets.getTextFrameFormat() != null)
			ShapeStyleApplier2.applyParagraphStyle(styleTargets.getParagraphFormat(), styleTargets.getTextFrameFormat(),
					style, styleIndex);
	}

	/**
	 * Slide-level styles are checked before the presentation's indexed styles, so a local style
	 * hides an indexed one of the same name. Returns null when neither has the name.
	 */
	public static OdfStyle findStyle(String styleName, SlideStyleIndex styleIndex)
	{
		if (styleIndex.getStyles().containsKey(styleName))
			return styleIndex.getStyles().get_Item(styleName);

		if (styleIndex.getPresentation().getIndexedStyles().containsKey(styleName))
			return styleIndex.getPresentation().getIndexedStyles().get_Item(styleName);

		return null;
	}
}
