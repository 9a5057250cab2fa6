/*
 * Reads, writes and builds descriptor blocks that hold a horizontal offset under "Hrzn" and a
 * vertical offset under "Vrtc". fromSettings scans a block into offsetX and offsetY and keeps that
 * block. applyToSettings writes the current offsets back into the kept block's items in place, so
 * it needs an instance made by fromSettings. The create overloads build a new block whose two
 * items are ColorComponentItem or ByteBlock entries, chosen by a flag. toSettings builds a fresh
 * "Ofst" block from the current values.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorfill;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.DescriptorKey;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.DescriptorItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p377.ArrayBlock;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p377.ByteBlock;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p377.ColorComponentItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.KeyIndex;

public class OffsetHelper
{
	/**
	 * Index 0 is "Hrzn" and index 1 is "Vrtc"; the switches below treat any other result as a key
	 * to skip.
	 */
	private static final KeyIndex nameIndex = new KeyIndex("Hrzn", "Vrtc");

	/**
	 * Set only by fromSettings; applyToSettings walks its items, so an instance built with new has
	 * nothing to write into.
	 */
	private ArrayBlock settings;
	private double offsetX;
	private double offsetY;

	public final double getOffsetX()
	{
		return this.offsetX;
	}

	public final void setOffsetX(double value)
	{
		this.offsetX = value;
	}

	public final double getOffsetY()
	{
		return this.offsetY;
	}

	public final void setOffsetY(double value)
	{
		this.offsetY = value;
	}

	public static OffsetHelper fromSettings(ArrayBlock settings)
	{
		OffsetHelper helper = new OffsetHelper();
		// Missing keys leave an offset at 0.0; if a key appears twice, the later item wins.
		for (int itemIndex = 0; itemIndex < settings.getItems().length; itemIndex++)
		{
			DescriptorItem item = settings.getItems()[itemIndex];
			String name = item.getKey().getValue();
			switch (nameIndex.indexOf(name))
			{
				case 0 /*"Hrzn"*/:
					// Only ByteBlock and ColorComponentItem values are read; an item of any other
					// type under the key leaves the offset unchanged.
					if (item instanceof ByteBlock)
					{
						helper.offsetX = ((ByteBlock)item).getValue();
					}
					if (item instanceof ColorComponentItem)
					{
						helper.offsetX = ((ColorComponentItem)item).getValue();
					}

					break;
				case 1 /*"Vrtc"*/:
					if (item instanceof ByteBlock)
					{
						helper.offsetY = ((ByteBlock)item).getValue();
					}
					if (item instanceof ColorComponentItem)
					{
						helper.offsetY = ((ColorComponentItem)item).getValue();
					}

					break;
				default:
					break;
			}
		}

		helper.settings = settings;
		return helper;
	}

	public static ArrayBlock createDefault()
	{
		// Same as create("Ofst"): zero offsets held in ByteBlock items.
		return create("Ofst", 0.0, 0.0, false);
	}

	public static ArrayBlock create(String offsetSettingsKey)
	{
		return create(offsetSettingsKey, 0.0, 0.0, false);
	}

	public static ArrayBlock create(String offsetSettingsKey, double offsetX)
	{
		return create(offsetSettingsKey, offsetX, 0, false);
	}

	public static ArrayBlock create(String offsetSettingsKey, double offsetX, double offsetY)
	{
		return create(offsetSettingsKey, offsetX, offsetY, false);
	}

	public static ArrayBlock create(
		String offsetSettingsKey, double offsetX, double offsetY, boolean doubleUnitFloat)
	{
		// With doubleUnitFloat true both items are ColorComponentItem; with false both are
		// ByteBlock carrying the fixed code 592473716.
		DescriptorItem[] offsetItems = doubleUnitFloat
			? new DescriptorItem[] 
			{
				ColorComponentItem.create(new DescriptorKey("Hrzn"), offsetX),
				ColorComponentItem.create(new DescriptorKey("Vrtc"), offsetY)
			}
			: new DescriptorItem[] 
			{
				ByteBlock.create(new DescriptorKey("Hrzn"), 592473716, offsetX),
				ByteBlock.create(new DescriptorKey("Vrtc"), 592473716, offsetY)
			};
		return new ArrayBlock(new DescriptorKey(offsetSettingsKey),
			new DescriptorKey("Pnt "), "\0", offsetItems);
	}

	public final void applyToSettings()
	{
		// Each value is written through the same item type that fromSettings reads, so the block
		// keeps its original form; items under other keys are left untouched.
		for (DescriptorItem item : this.settings.getItems())
		{
			String name = item.getKey().getValue();
			switch (nameIndex.indexOf(name))
			{
				case 0 /*"Hrzn"*/:
					if (item instanceof ByteBlock)
					{
						((ByteBlock)item).setValue(offsetX);
					}
					if (item instanceof ColorComponentItem)
					{
						((ColorComponentItem)item).setValue(offsetX);
					}

					break;
				case 1 /*"Vrtc"*/:
					if (item instanceof ByteBlock)
					{
						((ByteBlock)item).setValue(offsetY);
					}
					if (item instanceof ColorComponentItem)
					{
						((ColorComponentItem)item).setValue(offsetY);
					}

					break;
			}
		}
	}

	public final ArrayBlock toSettings()
	{
		// Always builds ByteBlock items under "Ofst", whatever form or key the block passed to
		// fromSettings had.
		return OffsetHelper.create("Ofst", this.offsetX, this.offsetY);
	}
}
