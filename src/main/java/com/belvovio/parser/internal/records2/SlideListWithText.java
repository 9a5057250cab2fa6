/*
 * Container record type 61764 whose getters find children by record type; getTextBoxes and
 * getSlideLists instead scan every child and keep those of the matching class.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectExt;

public class SlideListWithText extends TimeAnimationContainer
{
	public SlideListWithText()
	{
		getHeader().setType(61764);
	}

	/**
	 * Pairs of child type and instance; 61765 and 61764 are allowed only with instance 1, so
	 * nested lists of this same type appear as instance-1 children.
	 */
	private static final int[] childTypes = { 61735, Integer.MAX_VALUE, 61757, Integer.MAX_VALUE, 61739, Integer.MAX_VALUE, 61740, Integer.MAX_VALUE, 61741, Integer.MAX_VALUE, 61742, Integer.MAX_VALUE, 61743, Integer.MAX_VALUE, 61744, Integer.MAX_VALUE, 61745, Integer.MAX_VALUE, 61746, Integer.MAX_VALUE, 61756, Integer.MAX_VALUE, 61760, Integer.MAX_VALUE, 61761, Integer.MAX_VALUE, 61733, Integer.MAX_VALUE, 61737, Integer.MAX_VALUE, 61765, 1, 61764, 1 };

	@Override
	protected int[] getAllowedChildTypes()
	{
		return childTypes;
	}

	public final ProgTagsContainer getSlideAtom()
	{
		// This is a direct cast, so a 61739 child of another class throws ClassCastException.
		return (ProgTagsContainer) getChildByType(61739);
	}

	public final TextStyleRecord getSlideInfo()
	{
		return (TextStyleRecord) getChildByType(61741);
	}

	public final RecordContainer getSlideProperties()
	{
		return (RecordContainer) getChildByType(61742);
	}

	public final GlyphLoaderBase getSlideNumberInfo()
	{
		return (GlyphLoaderBase) getChildByType(61743);
	}

	public final SlideHeader getSlideHeader()
	{
		return (SlideHeader) getChildByType(61744);
	}

	public final FlagsRectAtom getSlideContainer()
	{
		return (FlagsRectAtom) getChildByType(61760);
	}

	public final TimeCondition getSlideNotesAtom()
	{
		// Matches type 61733 only with instance 5, while the getters above match on type alone.
		return (TimeCondition) findChild(61733, (short) 5);
	}

	public final TextBox[] getTextBoxes()
	{
		List<TextBox> listTextBox = new List<TextBox>();

		for (int i = 0; i < getChildren().size(); i++)
		{
			TextBox tb = (TextBox) ObjectExt.as(getChildren().get_Item(i), TextBox.class);
			if (tb != null)
			{
				listTextBox.addItem(tb);
			}
		}

		// No text boxes gives null, while getSlideLists below gives an empty array, so callers
		// must check each result differently.
		return listTextBox.size() > 0 ? listTextBox.toArray(new TextBox[0]) : null;
	}

	public final SlideListWithText[] getSlideLists()
	{
		List<SlideListWithText> listSlideListWithText = new List<SlideListWithText>();

		for (int i = 0; i < getChildren().size(); i++)
		{
			SlideListWithText swithText = (SlideListWithText) ObjectExt.as(getChildren().get_Item(i), SlideListWithText.class);
			if (swithText != null)
			{
				listSlideListWithText.addItem(swithText);
			}
		}

		return listSlideListWithText.toArray(new SlideListWithText[0]);
	}
}
