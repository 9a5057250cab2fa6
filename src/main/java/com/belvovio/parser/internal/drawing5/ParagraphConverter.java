package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.odf.BulletListLevelStyle;
import com.belvovio.parser.internal.c.a.s.internal.odf.ImageListLevelStyle;
import com.belvovio.parser.internal.c.a.s.internal.markup.ListItem;
import com.belvovio.parser.internal.c.a.s.internal.markup.ListLevelProperties;
import com.belvovio.parser.internal.c.a.s.internal.markup.ListStyle;
import com.belvovio.parser.internal.c.a.s.internal.odf.NumberListLevelStyle;
import com.belvovio.parser.internal.c.a.s.internal.markup.OdfStyle;
import com.belvovio.parser.internal.c.a.s.internal.odf.ParagraphElement;
import com.belvovio.parser.internal.c.a.s.internal.odf.ParagraphProperties;
import com.belvovio.parser.internal.c.a.s.internal.odf.TabStop;
import com.belvovio.parser.internal.c.a.s.internal.markup.TabStopList;
import com.belvovio.parser.internal.c.a.s.internal.odf.TextList;
import com.belvovio.parser.internal.c.a.s.internal.markup.TextProperties;
import com.belvovio.parser.internal.c.a.s.internal.odf.delegates.ElementFactory;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.DoubleHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

/*package*/ class ParagraphConverter
{

	/**
		 * Writes paragraph.
		 *
		 * @param paragraph The paragraph to convert.
		 * @param parent The text frame that holds this paragraph.
		 * @param trimEmpty Specifies whether trailing space needs to be trimmed.
		 * @param currentList The current list element, or a null entry when not in a list.
		 * @param listIndent The list depth to nest from.
		 * @param addPElementDelegate A delegate which can create <c>p</c> element piece-by-piece in a writer-specific way.
		 * @param writer The writer.
	*/
	public static void writeParagraph(Paragraph paragraph, TextFrame parent, boolean trimEmpty, TextList[] currentList, int listIndent, ElementFactory addPElementDelegate, OdfWriter writer)
	{
		if (paragraph == null)
		{
			throw new ArgumentNullException("paragraph");
		}
		if (addPElementDelegate == null)
		{
			throw new ArgumentNullException("addPElementDelegate");
		}
		
		EffectiveParagraphFormat effFormat = paragraph.getInternalFormat().getEffectiveData();

		ParagraphElement p;
		ListLevelProperties listLevelInfo = null;

		// currentList is a one-slot holder shared with the caller; a null slot means the paragraph
		// is outside a list, and createNestedLists may replace the slot with a deeper list that
		// later paragraphs continue from.
		if (currentList[0] != null) // we're in a list
		{

			// A paragraph with null or empty raw text never opens a new list item; it goes into a
			// header or is appended to the last item.
			if (StringHelper.isNullOrEmpty(paragraph.getRawText())
			)
			{
				// If current paragraph has no text it goes into a list header

				// Check if the existing list has any list item
				if (currentList[0].getListItems().length == 0)
				{
					// There is no list item here - we should create a new list header
					ListLevelProperties[] listLevelInfoOut = {listLevelInfo};
					// The level passed is depth + 1, so a paragraph at depth 0 fills list level 1.
					ListStyle listElement = createListElement(paragraph, paragraph.getParagraphFormat().getDepth() + 1, writer, listLevelInfoOut);
					listLevelInfo = listLevelInfoOut[0];

					// The empty list takes the new style's name so that its header is rendered
					// with this paragraph's bullet level style.
					currentList[0].setStyleName(listElement.getStyleName());
					p = (ParagraphElement)currentList[0].addListHeader().addChild("p").getElement();
				}
				else
				{
					// Reuses the last existing item, so an empty paragraph adds a second p to that
					// item instead of starting a new bullet.
					p = (ParagraphElement)currentList[0].getListItems()[currentList[0].getListItems().length - 1].addChild("p").getElement();
				}
			}
			else
			{
				// We're in a list and on a list item. Text is however not empty. So create a new list depth and place <p> inside list-item.

				// The depth for the target list/list-item pair needs to go one over our current depth
				int targetLevelDepth = paragraph.getParagraphFormat().getDepth() + 1;

				ListLevelProperties[] listLevelInfoOut = {listLevelInfo};
				ListStyle listElement = createListElement(paragraph, targetLevelDepth, writer, listLevelInfoOut);

				listLevelInfo = listLevelInfoOut[0];

				// listIndent is the depth the current list already sits at; only the levels
				// between it and targetLevelDepth are created as nested list elements.
				ListItem item = createNestedLists(targetLevelDepth, listIndent, currentList, listElement);
				p = (ParagraphElement)item.addChild("p").getElement();
			}
		}
		else
		{
			// We are not in a list, this is normal paragraph
			p = (ParagraphElement)addPElementDelegate.create("p").getElement();
		}

		// Every paragraph gets its own automatic style, even when the formatting matches an
		// earlier one.
		OdfStyle pStyle = writer.addAutomaticStyle("P", 2);
		p.setStyleName(pStyle.getStyleName());

		ParagraphProperties pProps = (ParagraphProperties)pStyle.addChild("paragraph-properties").getElement();
		// Alignment
		pProps.setTextAlign(AlignmentMapping.textAlignments.get_Item(Integer.valueOf(effFormat.getAlignment())).intValue());

		// In a list the indent is written to the list level properties, not to the paragraph, so
		// the label and text line up by the level style.
		if (currentList[0] == null) // if not in the list
		{
			applyIndentToParagraph(effFormat, pProps);
		}
		else
		{
			// listLevelInfo stays null for image bullets and unknown bullet types;
			// applyIndentToListLevel then does nothing.
			applyIndentToListLevel(effFormat, listLevelInfo);
			// Only used inside a list; a null parent is never dereferenced for paragraphs outside
			// a list.
			TextFrame localParent = parent;
			// Inside SmartArt the indent also goes to the paragraph
			if (ObjectCasts.isInstanceOf(localParent.getSlideComponent(), SmartArtShape.class))
			{
				applyIndentToParagraph(effFormat, pProps);
			}
		}

		if (!DoubleHelper.isNaN(effFormat.getMarginRight()))
		{
			pProps.setMarginRight(CssValueHelper.formatInches(effFormat.getMarginRight()));
		}

		float fontHeight = effFormat.getDefaultPortionFormat().getFontHeight(); // in points
		float actualFontHeight; // In points. Used when paragraph spacing is given in %.
		// Spacing of 0.05 or less is treated as zero, so the first portion's effective format is
		// only resolved when spacing will actually be used.
		if (effFormat.getSpaceBefore() > 0.05F || effFormat.getSpaceAfter() > 0.05F)
		{
			// We need to get the real potential font height to support Space before/after in %
			actualFontHeight = paragraph.getPortions().getCount() > 0
					? (((Portion)paragraph.getPortions().get_Item(0)).formatHolder).getEffective(true).getFontData().getFontHeight()
					: fontHeight;
		}
		else
		{
			actualFontHeight = fontHeight;
		}
		if (!DoubleHelper.isNaN(effFormat.getSpaceBefore()))
		{
			// percentOf turns spacing into a length relative to actualFontHeight; NaN spacing
			// leaves the margin unset.
			pProps.setMarginTop(CssValueHelper.formatInches(TextFrameLayout.percentOf(effFormat.getSpaceBefore(),
					actualFontHeight)));
		}

		if (!DoubleHelper.isNaN(effFormat.getSpaceAfter()))
		{
			pProps.setMarginBottom(CssValueHelper.formatInches(TextFrameLayout.percentOf(effFormat.getSpaceAfter(),
					actualFontHeight)));
		}

		if (!DoubleHelper.isNaN(effFormat.getSpaceWithin()))
		{
			pProps.setLineHeight(CssValueHelper.formatLength(effFormat.getSpaceWithin()));
		}

		// A zero or negative default tab size is skipped, because it cannot give a valid tab stop
		// distance.
		if (!DoubleHelper.isNaN(effFormat.getDefaultTabSize()) && effFormat.getDefaultTabSize() > 0)
		{
			pProps.setTabStopDistance(CssValueHelper.formatInches(effFormat.getDefaultTabSize()));
		}

		// Write tab stops
		ITabEffectiveData[] tabs = effFormat.getTabs();
		// The tab-stops element is only added when there is at least one tab, so no empty list
		// element is written.
		if (tabs != null && tabs.length > 0)
		{
			TabStopList tabStopList = (TabStopList)pProps.addChild("tab-stops").getElement();
			for (ITabEffectiveData tab : tabs)
			{
				TabStop tabStop = new TabStop();
				tabStop.setPosition(CssValueHelper.formatInches(tab.getPosition()));
				tabStopList.addTabStop(tabStop);
			}
		}

		// Enumerate portions
		boolean trim = trimEmpty && StringHelper.isNullOrEmpty(paragraph.getRawText());
		// Empty paragraphs have their portions trimmed only when the caller asks for it; non-empty
		// text is never trimmed.
		Iterator iterator = paragraph.getPortions().iterator();
		try
		{
			while (iterator.hasNext())
			{
				PortionStyleConverter.convertPortionStyle((Portion)iterator.next(), parent, trim, p, writer);
			}
		}
		finally
		{
			// The iterator is disposed on both normal exit and exception, whenever it implements
			// IDisposable.
			if (ObjectCasts.isAssignable(iterator, IDisposable.class))
			{
				((IDisposable)iterator).dispose();
			}
		}
	}

	/**
	 * Writes the indent to a list level; a null listLevelInfo means no level style was made, and
	 * nothing is done.
	 */
	private static void applyIndentToListLevel(IParagraphFormatEffectiveData effFormat, ListLevelProperties listLevelInfo)
	{
		if (listLevelInfo == null)
		{
			return;
		}
		// The label indent is margin + indent; the label width takes the negated indent
		if (!DoubleHelper.isNaN(effFormat.getIndent()) && !DoubleHelper.isNaN(effFormat.getMarginLeft()))
		{
			// For example, an indent of -0.25 with a left margin of 0.5 gives a label indent of
			// 0.25 inch and a label width of 0.25 inch.
			float targetLabelIndent = effFormat.getIndent() + effFormat.getMarginLeft();
			// A total of zero is not written, so the level keeps its default label indent.
			if (targetLabelIndent != 0)
			{
				listLevelInfo.setLabelIndent(CssValueHelper.formatInches(targetLabelIndent));
			}
		}
		if (!DoubleHelper.isNaN(effFormat.getIndent()))
		{
			listLevelInfo.setLabelWidth(CssValueHelper.formatInches(effFormat.getIndent() * -1));
		}
	}

	/**
	 * Each of the two values is written only when it is a number, independently of the other.
	 */
	private static void applyIndentToParagraph(IParagraphFormatEffectiveData effFormat, ParagraphProperties pProps)
	{
		if (!DoubleHelper.isNaN(effFormat.getIndent()))
		{
			pProps.setTextIndent(CssValueHelper.formatInches(effFormat.getIndent()));
		}
		if (!DoubleHelper.isNaN(effFormat.getMarginLeft()))
		{
			pProps.setMarginLeft(CssValueHelper.formatInches(effFormat.getMarginLeft()));
		}
	}

	private static void applyBulletColor(IParagraphFormat paragraphFormat, Portion portion, TextProperties textProps)
	{
		// The portion's effective fill is cast to ColorSource, so a fill of another kind fails
		// here.
		ColorSource solidFill = ((ColorSource)portion.getPortionFormat().getEffective().getFillFormat());
		textProps.setColor(CssValueHelper.formatColor(solidFill.getColor().toArgb()));
	}

	/// <summary>
	/// Recursively create nested lists (elements: list - list-item) down to the target depth.
	/// </summary>
	/*package*/ static ListItem createNestedLists(int depth, int depthUpTo, TextList[] currentList, ListStyle listElement)
	{
		// The caller's list takes the style name before any nesting, and every nested list created
		// below takes it too.
		currentList[0].setStyleName(listElement.getStyleName());

		int diff = depth - depthUpTo;
		// Each call adds an item that holds a new list and goes one level deeper, until depthUpTo
		// reaches depth. For example, depth 3 with depthUpTo 1 makes two wrapping items and then
		// returns the innermost item.
		if (depth > 1 && diff > 0)
		{
			ListItem listItem = currentList[0].addListItem();
			Object list = listItem.addChild("list").getElement();
			currentList[0] = (TextList)list;

			return createNestedLists(depth, depthUpTo + 1, currentList, listElement);
		}

		return currentList[0].addListItem();

	}

	/// <summary>
	/// Handles most of the work of list creation. <see cref="createNestedLists"/> then helps to create nesting and
	/// returns the final <c>list-item</c> where text content should be placed.
	/// </summary>
	private static ListStyle createListElement(Paragraph paragraph, int depth, OdfWriter writer, ListLevelProperties[] targetListLevelStyle)
	{
		// Cleared first, so a bullet type that has no level properties returns null to the caller.
		targetListLevelStyle[0] = null;

		ListStyle autoStyle = writer.addListStyle("L");

		IParagraphFormatEffectiveData effFormat = paragraph.getParagraphFormat().getEffective();

		int bulletType = effFormat.getBullet().getType();

		// An unknown bullet type still returns the new list style, with no level style added to
		// it.
		switch (bulletType)
		{
			case 2:
				// Numbered bullet
				targetListLevelStyle[0] = createNumberedStyle(paragraph, effFormat, depth, autoStyle);
				break;
			case 1:
				targetListLevelStyle[0] = createBulletStyle(paragraph, effFormat, depth, autoStyle);
				break;
			case 3:
				createImageBullet(paragraph, effFormat, depth, autoStyle, writer);
				break;
		}

		return autoStyle;
	}

	private static ListLevelProperties createBulletStyle( Paragraph paragraph, IParagraphFormatEffectiveData paragraphFormat, int depth, ListStyle autoStyle)
	{
		BulletListLevelStyle listLevelStyleBullet = (BulletListLevelStyle)autoStyle.addChild("list-level-style-bullet")
				.getElement();

		// The mask widens the int depth to an unsigned 32-bit value for the level attribute.
		listLevelStyleBullet.setLevel(depth & 0xffffffffL);
		listLevelStyleBullet.setBulletChar(paragraphFormat.getBullet().getChar());

		ListLevelProperties listLevelProperties = listLevelStyleBullet.getListLevelProperties();

		TextProperties textProps = listLevelStyleBullet.getTextProperties();
		textProps.setFontSize(CssValueHelper.formatPoints(paragraphFormat.getBullet().getHeight()));

		// Bullet font family. If font starts with +, we should take this font from the theme
		textProps.setFontFamily(paragraphFormat.getBullet().getFont().getFontName().charAt(0) != '+'
				? StringHelper.concat(new String[]{"'", paragraphFormat.getBullet().getFont().getFontName(), "'"})
				: StringHelper.concat(new String[]{"'", paragraphFormat.getBullet().getFont().getFontName(paragraph.getOwner().getSlide().createThemeEffective()), "'"}));
		ColorSource solidFill =(ColorSource) paragraphFormat.getBullet().getFillFormat();
		textProps.setColor(CssValueHelper.formatColor(solidFill.getColor().toArgb()));

		return listLevelProperties;
	}

	private static ListLevelProperties createNumberedStyle( Paragraph paragraph, IParagraphFormatEffectiveData effFormat, int depth, ListStyle autoStyle)
	{
		NumberListLevelStyle listLevelStyleBullet = (NumberListLevelStyle)autoStyle.addChild("list-level-style-number")
				.getElement();

		listLevelStyleBullet.setLevel(depth & 0xffffffffL);

		// Map the numbered bullet style to ODF prefix, suffix and number format
		switch (effFormat.getBullet().getNumberedBulletStyle())
		{
			case 0:
				listLevelStyleBullet.setNumSuffix(".");
				listLevelStyleBullet.setNumFormat("a");
				break;
			case 1:
				listLevelStyleBullet.setNumSuffix(".");
				listLevelStyleBullet.setNumFormat("A");
				break;
			case 2:
				listLevelStyleBullet.setNumSuffix(")");
				listLevelStyleBullet.setNumFormat("1");
				break;
			case 3:
			case 29:
				listLevelStyleBullet.setNumSuffix(".");
				listLevelStyleBullet.setNumFormat("1");
				break;
			case 4:
				listLevelStyleBullet.setNumPrefix("(");
				listLevelStyleBullet.setNumSuffix(")");
				listLevelStyleBullet.setNumFormat("i");
				break;
			case 5:
				listLevelStyleBullet.setNumSuffix(")");
				listLevelStyleBullet.setNumFormat("i");
				break;
			case 6:
				listLevelStyleBullet.setNumSuffix(".");
				listLevelStyleBullet.setNumFormat("i");
				break;
			case 7:
				listLevelStyleBullet.setNumSuffix(".");
				listLevelStyleBullet.setNumFormat("I");
				break;
			case 8:
				listLevelStyleBullet.setNumPrefix("(");
				listLevelStyleBullet.setNumSuffix(")");
				listLevelStyleBullet.setNumFormat("a");
				break;
			case 9:
				listLevelStyleBullet.setNumSuffix(")");
				listLevelStyleBullet.setNumFormat("a");
				break;
			case 10:
				listLevelStyleBullet.setNumPrefix("(");
				listLevelStyleBullet.setNumSuffix(")");
				listLevelStyleBullet.setNumFormat("A");
				break;
			case 11:
				listLevelStyleBullet.setNumSuffix(")");
				listLevelStyleBullet.setNumFormat("A");
				break;
			case 12:
				listLevelStyleBullet.setNumPrefix("(");
				listLevelStyleBullet.setNumSuffix(")");
				listLevelStyleBullet.setNumFormat("1");
				break;
			case 14:
				listLevelStyleBullet.setNumPrefix("(");
				listLevelStyleBullet.setNumSuffix(")");
				listLevelStyleBullet.setNumFormat("I");
				break;
			case 15:
				listLevelStyleBullet.setNumSuffix(")");
				listLevelStyleBullet.setNumFormat("I");
				break;
			// Case 28 sets only the format, so the numbers get no suffix.
			case 28:
				listLevelStyleBullet.setNumFormat("1");
				break;
			default:
				// Styles that are not listed get an empty number format.
				listLevelStyleBullet.setNumFormat("");
				break;
		}

		// The start value is masked to unsigned 32 bits, the same as the level.
		listLevelStyleBullet.setStartValue(effFormat.getBullet().getNumberedBulletStartWith() & 0xffffffffL);
		ListLevelProperties listLevelProperties = listLevelStyleBullet.getListLevelProperties();

		TextProperties textProps = listLevelStyleBullet.getTextProperties();
		textProps.setFontSize(CssValueHelper.formatPoints(effFormat.getBullet().getHeight()));
		// Only a bullet font set directly on the paragraph and not empty is written; otherwise the
		// text font is used.
		if (paragraph.getParagraphFormat().getBullet().isBulletHardFont() == 1 && effFormat.getBullet().getFont().getFontName().length() > 0)
		{
			// Bullet font family. If font starts with +, we should take this font from the theme
			textProps.setFontFamily(effFormat.getBullet().getFont().getFontName().charAt(0) != '+'
					? StringHelper.concat(new String[]{"'", effFormat.getBullet().getFont().getFontName(), "'"})
					: StringHelper.concat(new String[]{"'", effFormat.getBullet().getFont().getFontName(paragraph.getOwner().getSlide().createThemeEffective()), "'"}));
		}
		// Setup color
		if (paragraph.getParagraphFormat().getBullet().isBulletHardColor() == 1)
		{
			ColorSource solidFill = (ColorSource)effFormat.getBullet().getFillFormat();
			textProps.setColor(CssValueHelper.formatColor(solidFill.getColor().toArgb()));
		}
		else
		{
			// If the color is not set on the bullet, the color comes from the first portion; a
			// paragraph with no portions leaves it unset.
			if (paragraph.getPortions().getCount() > 0)
			{
				applyBulletColor(paragraph.getParagraphFormat(),
						(Portion)paragraph.getPortions().get_Item(0), textProps);
			}
		}
		return listLevelProperties;

	}

	private static void createImageBullet(Paragraph paragraph, IParagraphFormatEffectiveData paragraphFormat, int depth, ListStyle listStyle, OdfWriter writer)
	{
		int intValue;
		IBulletFormatEffectiveData bullet = paragraphFormat.getBullet();
		// Only picture fills (type 4) with an image make a level style; otherwise no level style
		// is added and the list stays without a bullet.
		if (bullet.getFillFormat().getFillType() != 4 || bullet.getFillFormat().getPictureFillFormat().getPicture().getImage() == null)
		{
			return;
		}
		PPImage image = (PPImage)bullet.getFillFormat().getPictureFillFormat().getPicture().getImage();

		ImageListLevelStyle listLevelImageBullet = (ImageListLevelStyle)listStyle.addChild("list-level-style-image").getElement();
		listLevelImageBullet.setLevel(depth & 0xffffffffL);
		intValue = 1;
		listLevelImageBullet.setLinkType(intValue);
		intValue = 1;
		listLevelImageBullet.setLinkShow(intValue);
		intValue = 1;
		listLevelImageBullet.setLinkActuate(intValue);
		// The image is added to the writer's image store, and the level refers to it by the
		// returned reference.
		listLevelImageBullet.setImageHref(writer.getImageStore().addImage(image));
		ListLevelProperties termRef = listLevelImageBullet.getListLevelProperties();

		termRef.setVerticalPosition(2);

		termRef.setVerticalRelation(8);
		// The image's width and height values are written as centimeters.
		termRef.setImageWidth(CssValueHelper.formatCentimeters((double)image.getWidth()));
		termRef.setImageHeight(CssValueHelper.formatCentimeters((double)image.getHeight()));
	}
}
