/*
 * Holds a pattern fill as a PatternFillSettings object and moves it to and from descriptor blocks.
 * setValue keeps the incoming block and reads pattern properties from it, update writes the
 * settings' pattern properties into that kept block, and setDescriptor appends pattern items to a
 * given block. getType reports 2, and fillPixels draws nothing.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorfill;

import com.belvovio.parser.internal.imaging.internal.rotation.PsdLayer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.layereffects.FillSettings;
import com.belvovio.parser.internal.imaging.internal.layereffects.LayerEffectConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.layereffects.PatternFillSettings;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.DescriptorItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p377.ArrayBlock;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;

public class PatternFillHandler extends StrokePaint
{
	public PatternFillHandler()
	{
		// The field is declared below without an initializer, so nothing overwrites this default,
		// whose pattern name is set to "Ptrn" at once.
		this.fillSettings = PatternFillSettings.createDefault();
		this.fillSettings.setPatternName("Ptrn");
	}

	private PatternFillSettings fillSettings;

	@Override
	public void setDescriptor(ArrayBlock block)
	{
		// Copies the items into a growable list so appendPatternColors can add to them, then
		// writes the array back over the block's items.
		ObjectList<DescriptorItem> items = new ObjectList<DescriptorItem>(block.getItems());
		LayerEffectConverter.appendPatternColors(this.fillSettings, items);
		block.setItems(items.toArray(new DescriptorItem[0]));
	}

	@Override
	public int getType()
	{
		return 2;
	}

	@Override
	public void fillPixels(int[] pixels, Rectangle2 bounds, int width, long patternId, PsdLayer layer)
	{
	}

	@Override
	public void update()
	{
		// Writes into the block kept by setValue, so setValue must come first.
		LayerEffectConverter.writePatternProperties(this.fillSettings, this.settings);
	}

	@Override
	public FillSettings getSurface()
	{
		return this.fillSettings;
	}

	@Override
	public void setSurface(FillSettings value)
	{
		// Null is checked on its own, and TypeUtils.isOfType then checks the type; both failures
		// raise the same exception.
		if ((value == null) || (!TypeUtils.isOfType(value, PatternFillSettings.class)))
		{
			throw new ArgumentOutOfRangeException(
				"Fill Settings must be not null and have type PatternFillSettings");
		}
		this.fillSettings = (PatternFillSettings)value;
	}

	/**
	 * Block last passed to setValue; null until then.
	 */
	private ArrayBlock settings;

	@Override
	public void setValue(DescriptorItem value)
	{
		// The cast throws for anything that is not an ArrayBlock, before the pattern properties
		// are read.
		this.settings = (ArrayBlock)value;
		LayerEffectConverter.readPatternProperties(this.fillSettings, value);
	}
}
