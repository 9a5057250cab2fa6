/*
 * Holds a solid-colour fill as a ColorFillSettings object and moves it to and from descriptor
 * blocks. setValue keeps the incoming block and loads the colour from it, update hands the
 * settings and that kept block to LayerEffectConverter.readSolidColor, and setDescriptor appends
 * the solid-colour items to a given block. getType reports 0, and fillPixels draws nothing.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorfill;

import com.belvovio.parser.internal.imaging.internal.rotation.PsdLayer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.layereffects.ColorFillSettings;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.layereffects.FillSettings;
import com.belvovio.parser.internal.imaging.internal.layereffects.LayerEffectConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.DescriptorItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p377.ArrayBlock;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.Color2;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;

public class ColorFillHandler extends StrokePaint
{
	/**
	 * Block last passed to setValue; it stays null until then, and update passes it on as is.
	 */
	private ArrayBlock settings;

	private ColorFillSettings colorFill;

	public ColorFillHandler()
	{
		// Default settings let getColor and setDescriptor work before any setValue call.
		this.colorFill = ColorFillSettings.createDefault();
	}

	public final Color2 getColor()
	{
		return this.colorFill.getColor();
	}

	public final void setColor(Color2 value)
	{
		// The settings receive value.Clone() rather than the caller's own instance.
		this.colorFill.setColor(value.Clone());
	}

	@Override
	public void fillPixels(int[] pixels, Rectangle2 bounds, int width, long patternId, PsdLayer layer)
	{
	}

	@Override
	public FillSettings getSurface()
	{
		return this.colorFill;
	}

	@Override
	public void setSurface(FillSettings value)
	{
		// The check rejects null as well as other types; a valid value replaces colorFill.
		if (!(value instanceof ColorFillSettings))
		{
			throw new ArgumentOutOfRangeException(
				"Fill Settings must be not null and have type ColorFillSettings");
		}
		this.colorFill = (ColorFillSettings)value;
	}

	@Override
	public void setValue(DescriptorItem value)
	{
		// The cast throws for any item that is not an ArrayBlock, before colorFill is touched.
		this.settings = (ArrayBlock)value;
		this.colorFill.setValue(value);
	}

	@Override
	public void setDescriptor(ArrayBlock block)
	{
		// Copies the items into a growable list so appendSolidColor can add to them, then writes
		// the longer array back over the block's items.
		ObjectList<DescriptorItem> items = new ObjectList<DescriptorItem>(block.getItems());
		LayerEffectConverter.appendSolidColor(this.colorFill, items);
		block.setItems(items.toArray(new DescriptorItem[0]));
	}

	@Override
	public int getType()
	{
		return 0;
	}

	@Override
	public void update()
	{
		LayerEffectConverter.readSolidColor(this.colorFill, settings);
	}

}
