/*
 * Container record whose accessors pick typed children out of its child list. Single children are
 * looked up by record type through getChildByType and then cast to the expected class. The array
 * accessors scan every child and keep those of the requested class. The three instance accessors
 * share getInstance with instance numbers 1, 2 and 3. recordTypes gives the base class the allowed
 * child types.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public class DocumentContainer2 extends RecordBase
{
	public final DirectionEnum getDocumentAtom()
	{
		DirectionEnum res;
		res = ObjectCasts.castTo(this.getChildByType(2005), DirectionEnum.class);
		return res;
	}

	public final ChartSeries[] getIdRecords()
	{
		List<ChartSeries> list = new List<ChartSeries>();
		// Children are visited by index, so the returned array keeps the order in which matching
		// children appear.
		for (int i = 0; i < this.getChildren().size(); i++)
		{
			ChartSeries t = ObjectCasts.castTo(this.getChildren().get_Item(i), ChartSeries.class);
			if (t != null)
			{
				list.addItem(t);
			}
		}
		return list.toArray(new ChartSeries[0]);
	}

	public final ColorScheme getColorScheme()
	{
		ColorScheme res;
		res = ObjectCasts.castTo(this.getChildByType(4020), ColorScheme.class);
		return res;
	}

	public final ColorInfo getEditorContainer()
	{
		ColorInfo res;
		res = ObjectCasts.castTo(this.getChildByType(1037), ColorInfo.class);
		return res;
	}

	public final ZebraPatternTable[] getGroups()
	{
		List<ZebraPatternTable> list = new List<ZebraPatternTable>();
		for (int i = 0; i < this.getChildren().size(); i++)
		{
			ZebraPatternTable t = ObjectCasts.castTo(this.getChildren().get_Item(i), ZebraPatternTable.class);
			if (t != null)
			{
				list.addItem(t);
			}
		}
		return list.toArray(new ZebraPatternTable[0]);
	}

	public final TextContainer getTextContainer()
	{
		TextContainer res;
		res = ObjectCasts.castTo(this.getChildByType(13000), TextContainer.class);
		return res;
	}

	public final StringRecord2 getFirstInstance()
	{
		// The numbers 1 to 3 used here and in the second and third accessors match the instance
		// values paired with type 4026 in recordTypes.
		return this.getInstance((short) 1);
	}

	public final StringRecord2 getSecondInstance()
	{
		return this.getInstance((short) 2);
	}

	public final TextSpecInfo getTextSpecInfo()
	{
		TextSpecInfo res;
		res = ObjectCasts.castTo(this.getChildByType(14000), TextSpecInfo.class);
		return res;
	}

	public final NamesRecord getNamesRecord()
	{
		NamesRecord res;
		res = ObjectCasts.castTo(this.getChildByType(4019), NamesRecord.class);
		return res;
	}

	public final ErrorLogger getTextBookmark()
	{
		ErrorLogger res;
		res = ObjectCasts.castTo(this.getChildByType(14001), ErrorLogger.class);
		return res;
	}

	public final BigEndianGlyphReader getDrawingRecord()
	{
		BigEndianGlyphReader res;
		res = ObjectCasts.castTo(this.getChildByType(12017), BigEndianGlyphReader.class);
		return res;
	}

	/**
	 * Flat (record type, instance) pairs. Types listed once carry Integer.MAX_VALUE in the second
	 * slot, while 4026 is listed three times with instances 1, 2 and 3.
	 */
	private static final int[] recordTypes = new int[] { 2005, Integer.MAX_VALUE, 4018, Integer.MAX_VALUE, 4020, Integer.MAX_VALUE, 1037, Integer.MAX_VALUE, 12004, Integer.MAX_VALUE, 13000, Integer.MAX_VALUE, 4026, 1, 4026, 2, 14000, Integer.MAX_VALUE, 4019, Integer.MAX_VALUE, 14001, Integer.MAX_VALUE, 12017, Integer.MAX_VALUE, 12012, Integer.MAX_VALUE, 4026, 3, 14002, Integer.MAX_VALUE };

	public final SlideContainer[] getSlideContainers()
	{
		List<SlideContainer> list = new List<SlideContainer>();
		for (int i = 0; i < this.getChildren().size(); i++)
		{
			SlideContainer t = ObjectCasts.castTo(this.getChildren().get_Item(i), SlideContainer.class);
			if (t != null)
			{
				list.addItem(t);
			}
		}
		return list.toArray(new SlideContainer[0]);
	}

	public final StringRecord2 getThirdInstance()
	{
		return this.getInstance((short) 3);
	}

	public final TextCustomRecord getTextCustomRecord()
	{
		TextCustomRecord res;
		res = ObjectCasts.castTo(this.getChildByType(14002), TextCustomRecord.class);
		return res;
	}

	@Override
	protected int[] getAllowedChildTypes()
	{
		return recordTypes;
	}
}
