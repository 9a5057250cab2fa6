/*
 * Applies one level of a markup list style to a slide paragraph. The 1-based level sets the
 * paragraph depth, and the same level picks a number, bullet or image entry from the style. That
 * entry then sets the bullet type, the bullet size, font and color, and the indents and left
 * margin. The call order matters in two places. The font fallback in applyBulletAppearance reads
 * the symbol char that applyBulletStyle set first, and the picture-height step in applyIndents
 * reads the bullet type and image that applyImageStyle set first.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.exceptions.ArgumentException;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.drawing5.internal.lang.TypeHelper;
import com.belvovio.parser.internal.c.a.s.internal.markup.ListLevel;
import com.belvovio.parser.internal.c.a.s.internal.markup.ListLevel3;
import com.belvovio.parser.internal.c.a.s.internal.markup.ListLevelProperties;
import com.belvovio.parser.internal.c.a.s.internal.markup.ListLevelStyle;
import com.belvovio.parser.internal.c.a.s.internal.markup.ListStyle;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;
import com.belvovio.parser.internal.c.a.s.internal.markup.TextProperties;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.drawing5.ms.System.CharHelper;
import com.belvovio.parser.internal.drawing5.ms.System.DoubleHelper;
import com.belvovio.parser.internal.drawing5.ms.System.FloatHelper;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.MathHelper;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

import java.util.Iterator;

class BulletListApplier
{
	private static final String[] listStyleNames = new String[] { "list-level-style-number", "list-level-style-bullet", "list-level-style-image" };

	/**
	 * Entry point: depth is listLevel minus one, clamped to 0..8, so level 1 gives depth 0 and
	 * level 12 gives 8, while the lookup still uses the unclamped listLevel.
	 */
	public static void applyListLevel(IParagraphFormat paragraphFormat, PortionCollection portionCollection, ListStyle listStyle, int listLevel, SlideStyleIndex styleIndex
	)
	{
		paragraphFormat.setDepth((short)MiscUtils.clampInt(listLevel - 1, 0, 8));
		applyListStyle(paragraphFormat, portionCollection, listStyle, listLevel, styleIndex);
	}

	private static void applyListStyle(IParagraphFormat paragraphFormat, PortionCollection portionCollection, ListStyle listStyle, int listLevel, SlideStyleIndex styleIndex
	)
	{
		// With no matching entry, the paragraph keeps only the depth set by the caller.
		NamedObject listLevelStyle = findListLevelStyle(listStyle, listLevel);
		if (listLevelStyle == null)
		{
			return;
		}

		// Each branch casts the element to the type its name implies, and the names must match
		// those in findListLevelStyle, which returns only entries with one of these three names;
		// image entries get no text-property appearance.
		if ("list-level-style-number".equals(listLevelStyle.getName()))
		{
			ListLevelProperties listLevelProperties = (ListLevelProperties)listLevelStyle.getElement();
			applyNumberedStyle(paragraphFormat, listLevelProperties, styleIndex);
			applyBulletAppearance(paragraphFormat, portionCollection, listLevelProperties.getTextProperties(), styleIndex);
			applyIndents(paragraphFormat, portionCollection, listLevelProperties.getListLevelProperties(), styleIndex);
		}
		else if ("list-level-style-bullet".equals(listLevelStyle.getName()))
		{
			ListLevel3 listLevelBullet = (ListLevel3)listLevelStyle.getElement();
			applyBulletStyle(paragraphFormat, listLevelBullet);
			applyBulletAppearance(paragraphFormat, portionCollection, listLevelBullet.getTextProperties(), styleIndex);
			applyIndents(paragraphFormat, portionCollection, listLevelBullet.getListLevelProperties(), styleIndex
			);
		}
		else if ("list-level-style-image".equals(listLevelStyle.getName()))
		{
			ListLevel listLevelImage = (ListLevel)listLevelStyle.getElement();
			applyImageStyle(paragraphFormat, listLevelImage, styleIndex);
			applyIndents(paragraphFormat, portionCollection, listLevelImage.getListLevelProperties(), styleIndex
			);
		}
		else
		{
			throw new ArgumentOutOfRangeException();
		}
	}

	private static void applyNumberedStyle(IParagraphFormat paragraphFormat, ListLevelProperties listLevelProperties, SlideStyleIndex styleIndex)
	{
		// The bullet is cast to BulletFormat up front, so a paragraph whose bullet is another
		// IBulletFormat fails here even when the number format is empty.
		BulletFormat bullet = (BulletFormat)paragraphFormat.getBullet();
		// Without a number format the bullet type is left as it was, though the caller still
		// applies appearance and indents.
		if (StringHelper.isNullOrEmpty(listLevelProperties.getNumberFormat()))
		{
			return;
		}

		// 2: numbered bullet
		bullet.setType((byte)2);

		// Null parts become empty strings so toNumberingCode can match combinations with no prefix
		// or suffix by equality.
		String prefix = listLevelProperties.getPrefix();
		if (prefix == null)
		{
			prefix = "";
		}
		String listNumberFormat = listLevelProperties.getNumberFormat();
		if (listNumberFormat == null)
		{
			listNumberFormat = "";
		}
		String suffix = listLevelProperties.getSuffix();
		if (suffix == null)
		{
			suffix = "";
		}
		// An unmatched triple stores -1; for example prefix "(", format "a" and suffix ")" give
		// code 8.
		bullet.setNumberedBulletStyle(toNumberingCode(prefix, listNumberFormat, suffix));
		// The start value is read as unsigned 32-bit and stored only when it is not 1; the short
		// cast keeps only its low 16 bits.
		if ((listLevelProperties.getStartValue() & 0xFFFFFFFFL) != 1L)
		{
			bullet.setNumberedBulletStartWith((short)listLevelProperties.getStartValue());
		}
	}

	private static void applyBulletStyle(IParagraphFormat paragraphFormat, ListLevel3 listLevelProperties)
	{
		BulletFormat bullet = (BulletFormat)paragraphFormat.getBullet();
		// 1: symbol bullet
		bullet.setType((byte)1);
		// The level's bullet character is copied as is, and the font fallback in
		// applyBulletAppearance later tests it.
		bullet.setChar(listLevelProperties.getBulletChar());
	}

	private static void applyImageStyle(IParagraphFormat paragraphFormat, ListLevel listLevelProperties, SlideStyleIndex styleIndex)
	{
		BulletFormat bullet = (BulletFormat)paragraphFormat.getBullet();
		// 3: picture bullet
		bullet.setType((byte)3);
		// The image is looked up on the owning presentation by the level's href, and applyIndents
		// later reads its width.
		IPPImage plImage = styleIndex.getOwner().getImage(listLevelProperties.getHref());
		bullet.getPicture().setImage(plImage);
	}

	private static void applyBulletAppearance(IParagraphFormat paragraphFormat, PortionCollection portionCollection, TextProperties textProperties, SlideStyleIndex styleIndex
	)
	{
		// With no text properties, the bullet's size, font and color stay unchanged.
		if (textProperties == null)
		{
			return;
		}
		IBulletFormat bullet = paragraphFormat.getBullet();

		// A percentage font size becomes the bullet height directly, so "150%" gives a height of
		// 150.
		if (CssValueHelper.hasValue(textProperties.getFontSize()) && CssValueHelper.isPercent(textProperties.getFontSize()))
		{
			bullet.setHeight(CssValueHelper.parseInt(textProperties.getFontSize()));
		}
		else
		{
			// An absolute size needs at least one portion, because the height is taken relative to
			// the first portion's text.
			if (portionCollection != null && portionCollection.getCount() > 0 && !CssValueHelper.isPercent(textProperties.getFontSize()))
			{
				bullet.setHeight(computeBulletHeight(portionCollection, textProperties));
			}
		}

		if (CssValueHelper.hasValue(textProperties.getFontFamily()))
		{
			// Quotes are removed from the family, so "'My Font'" becomes "My Font".
			String fontFamily = StringHelper.replace(textProperties.getFontFamily(), "'", "");
			// Font id 1 is the default, and id 2 is used only when the charset is exactly
			// "x-symbol".
			byte fontFamilyId = 1;
			if (CssValueHelper.hasValue(textProperties.getFontCharset()) && StringHelper.equals("x-symbol", textProperties.getFontCharset()))
			{
				fontFamilyId = 2;
			}
			// The default font is used when a lookup at 18pt does not find the font, and for id 2 only
			// when the bullet char is a symbol. Otherwise the family name is stored as given. In
			// both cases the font is marked as hard-set.
			if (styleIndex.getOwner().getFontManager().getFontCache().getFont(fontFamily, fontFamilyId, 0, 18f, 0, false).isMissing() && (fontFamilyId != 2 || CharHelper.isSymbol(bullet.getChar())))
			{
				bullet.setFont(new FontData(FontCache2.defaultFont, FontCache2.defaultFont.getFontName(), fontFamilyId));
			}
			else
			{
				bullet.setFont(new FontData(fontFamily, fontFamilyId));
			}
			bullet.setBulletHardFont((byte)1);
		}

		// The parsed color's ARGB is written to the bullet color and marked hard-set, in the same
		// way as the font.
		if (CssValueHelper.hasValue(textProperties.getColor()))
		{
			((ColorFormat)bullet.getColor()).setColor((CssValueHelper.parseColorOrDefault(textProperties.getColor()).getArgb()));
			bullet.setBulletHardColor((byte)1);
		}

	}

	/**
	 * The result is a percentage of the first portion's effective font height; for example, a size
	 * of 12 against a 24 text height gives 50.
	 */
	private static float computeBulletHeight(PortionCollection portionCollection, TextProperties textProperties)
	{
		EffectivePortionFormat referenceFormat = ((Portion)portionCollection.get_Item(0)).getFormat().getEffectiveFormat();
		double fixedValue = CssValueHelper.parseLength(textProperties.getFontSize());
		if (DoubleHelper.isNaN(fixedValue))
		{
			// A size that does not parse as a length falls back to 100, the same height as the
			// text.
			return 100f;
		}
		return (float)(fixedValue * 100 / referenceFormat.getFontHeight());
	}

	private static void applyIndents(IParagraphFormat paragraphFormat, PortionCollection portionCollection, ListLevelStyle listLevel, SlideStyleIndex styleIndex
	)
	{
		// A null paragraph throws before the null-level check, so the argument is validated even
		// when there is nothing to apply.
		if (paragraphFormat == null)
		{
			throw new ArgumentNullException("paragraphFormat");
		}
		// A level with no indent properties also skips the picture-bullet height below.
		if (listLevel == null)
		{
			return;
		}

		if (CssValueHelper.hasValue(listLevel.getSpaceBefore()) && CssValueHelper.hasValue(listLevel.getMinLabelWidth()))
		{
			// When both values are given, the indent is always the negative of the label width,
			// whatever its sign, and the margin adds the label width back.
			float textIndent = (float)CssValueHelper.parseLength(listLevel.getMinLabelWidth());
			float marginLeft = (float)CssValueHelper.parseLength(listLevel.getSpaceBefore());
			paragraphFormat.setIndent(textIndent < 0 ? textIndent : (textIndent * -1));
			// The margin is only raised, never lowered. For example, spaceBefore 1.0 and label
			// width 0.5 on a NaN margin give indent -0.5 and margin 1.5, but an existing margin of
			// 2.0 stays as it is.
			if (FloatHelper.isNaN(paragraphFormat.getMarginLeft()) || paragraphFormat.getMarginLeft() < marginLeft)
			{
				paragraphFormat.setMarginLeft(marginLeft - paragraphFormat.getIndent());
			}
		}
		else if (CssValueHelper.hasValue(listLevel.getMinLabelWidth()))
		{
			// With only a label width w, the indent is -w and the margin is w, so the first line
			// starts at zero; for example, 0.5 gives indent -0.5 and margin 0.5.
			paragraphFormat.setIndent((float)CssValueHelper.parseLength(listLevel.getMinLabelWidth()) * -1);
			paragraphFormat.setMarginLeft(paragraphFormat.getIndent() * -1);
		}
		else if (CssValueHelper.hasValue(listLevel.getSpaceBefore()))
		{
			// With only spaceBefore, the margin is raised to that value when it is unset or
			// smaller.
			float marginLeft = (float)CssValueHelper.parseLength(listLevel.getSpaceBefore());
			if (FloatHelper.isNaN(paragraphFormat.getMarginLeft()) || paragraphFormat.getMarginLeft() < marginLeft)
			{
				paragraphFormat.setMarginLeft(marginLeft);
			}
		}

		// 3: picture bullet; its height is derived from the image width relative to the text height
		if (paragraphFormat.getBullet().getType() == 3)
		{
			if (CssValueHelper.hasValue(listLevel.getWidth()))
			{
				// This reads the image stored by applyImageStyle, so the level's width is compared
				// against the image's own width.
				int width = paragraphFormat.getBullet().getPicture().getImage().getWidth();
				// A scale below 1 is clamped to 1, so scaledWidth is the larger of the two widths.
				// An image 40 wide with a level width of 20 keeps 40, and with a level width of 80
				// it becomes 80.
				float scale = (float)CssValueHelper.parseLength(listLevel.getWidth()) / width;
				float scaledWidth = width * (scale < 1 ? 1 : scale);

				float textPortionHeight = Float.NaN;
				// The first portion's effective height is used when there is one; otherwise the
				// paragraph's default portion height is used.
				if (portionCollection != null && portionCollection.getCount() > 0)
				{
					textPortionHeight = ((Portion)portionCollection.get_Item(0)).getFormat().getEffectiveFormat().getFontHeight();
				}
				else
				{
					textPortionHeight = paragraphFormat.getDefaultPortionFormat().getFontHeight();
				}
				// The height is a rounded percentage of the text height; for example, 40 against
				// 20 gives 200, and a NaN text height gives 100.
				paragraphFormat.getBullet().setHeight(FloatHelper.isNaN(textPortionHeight) ? 100 : (float)MathHelper.round(scaledWidth / textPortionHeight * 100));
			}

		}
	}

	// Maps a prefix / number format / suffix triple to a numbered bullet style code, or -1 when there is no match.
	private static byte toNumberingCode(String... templateParams)
	{
		int numbering = -1;
		// Exactly three parts are required, in the order prefix, number format, suffix.
		if (templateParams == null || templateParams.length != 3)
		{
			throw new ArgumentException("templateParams");
		}
		String prefix = templateParams[0];
		String numFormat = templateParams[1];
		String suffix = templateParams[2];
		// Matching is exact and case-sensitive, so "a" and "A" map to different codes; for example
		// "", "1", "." gives 3, and any unlisted triple keeps -1.
		if ("(".equals(prefix) && ")".equals(suffix) && "a".equals(numFormat))
		{
			numbering = 8;
		}
		else if ("".equals(prefix) && ")".equals(suffix) && "a".equals(numFormat))
		{
			numbering = 9;
		}
		else if ("".equals(prefix) && ".".equals(suffix) && "a".equals(numFormat))
		{
			numbering = 0;
		}
		else if ("(".equals(prefix) && ")".equals(suffix) && "A".equals(numFormat))
		{
			numbering = 10;
		}
		else if ("".equals(prefix) && ")".equals(suffix) && "A".equals(numFormat))
		{
			numbering = 11;
		}
		else if ("".equals(prefix) && ".".equals(suffix) && "A".equals(numFormat))
		{
			numbering = 1;
		}
		else if ("".equals(prefix) && ".".equals(suffix) && "1".equals(numFormat))
		{
			numbering = 3;
		}
		else if ("(".equals(prefix) && ")".equals(suffix) && "1".equals(numFormat))
		{
			numbering = 12;
		}
		else if ("".equals(prefix) && ")".equals(suffix) && "1".equals(numFormat))
		{
			numbering = 2;
		}
		else if ("".equals(prefix) && "".equals(suffix) && "1".equals(numFormat))
		{
			numbering = 28;
		}
		else if ("(".equals(prefix) && ")".equals(suffix) && "i".equals(numFormat))
		{
			numbering = 4;
		}
		else if ("".equals(prefix) && ")".equals(suffix) && "i".equals(numFormat))
		{
			numbering = 5;
		}
		else if ("".equals(prefix) && ".".equals(suffix) && "i".equals(numFormat))
		{
			numbering = 6;
		}
		else if ("(".equals(prefix) && ")".equals(suffix) && "I".equals(numFormat))
		{
			numbering = 14;
		}
		else if ("".equals(prefix) && ")".equals(suffix) && "I".equals(numFormat))
		{
			numbering = 15;
		}
		else if ("".equals(prefix) && ".".equals(suffix) && "I".equals(numFormat))
		{
			numbering = 7;
		}
		// The cast keeps -1 as -1 and each listed code fits in a byte.
		return (byte)numbering;
	}

	/**
	 * Returns the first entry, in iteration order, whose level equals listLevel, so if levels are
	 * duplicated the earlier entry wins; a null style yields null.
	 */
	public static NamedObject findListLevelStyle(ListStyle listStyle, int listLevel)
	{
		if (listStyle == null)
		{
			return null;
		}
		Iterator iterator = listStyle.getLevels().iterator();
		try
		{
			while (iterator.hasNext())
			{
				NamedObject listLevelStyle = (NamedObject)iterator.next();
				if ("list-level-style-number".equals(listLevelStyle.getName()))
				{
					ListLevelProperties level = (ListLevelProperties)listLevelStyle.getElement();
					// The level is read as unsigned 32-bit and compared as a long, so a negative
					// listLevel never matches.
					if ((level.getLevel() & 0xFFFFFFFFL) == listLevel)
					{
						return listLevelStyle;
					}
				}
				else if ("list-level-style-bullet".equals(listLevelStyle.getName()))
				{
					ListLevel3 level = (ListLevel3)listLevelStyle.getElement();
					if ((level.getLevel() & 0xFFFFFFFFL) == listLevel)
					{
						return listLevelStyle;
					}
				}
				else if ("list-level-style-image".equals(listLevelStyle.getName()))
				{
					ListLevel level = (ListLevel)listLevelStyle.getElement();
					if ((level.getLevel() & 0xFFFFFFFFL) == listLevel)
					{
						return listLevelStyle;
					}
				}
			}
			// Entries with other names are skipped, and a level with no entry yields null.
			return null;
		}
		finally
		{
			// Release the iterator when it holds resources
			if (TypeHelper.isInstanceOf(iterator, IDisposable.class))
			{
				((IDisposable)iterator).dispose();
			}
		}
	}
}
