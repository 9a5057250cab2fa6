/*
 * Holds a twelve-slot color scheme built from a ColorScheme. It keeps only the slots whose color
 * type is not -1, plus its own copy of the source's state. Color getters read slots through
 * resolveColor, which turns an out-of-range index or an unset slot into the empty Color2; the
 * public getters then convert that to an AWT Color. assign merges an earlier effective scheme with
 * a new ColorScheme, the new one winning slot by slot, and equality looks only at the twelve
 * colors.
 */
package com.belvovio.parser.internal.drawing5;

import java.awt.Color;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.embedded.office.slides.internal.lang.Casts;
import com.belvovio.parser.internal.embedded.office.slides.ms.System.ObjectUtils;
import com.belvovio.parser.internal.embedded.office.slides.ms.System.StringHelper;

final class EffectiveColorScheme implements IColorSchemeEffectiveData, Copyable
{
	String name;
	ColorFormat[] colors;
	ColorSchemeState themeExtraData;
	EffectiveColorScheme()
	{
		this(null);
	}
	/**
	 * Every source slot is dereferenced before any check, so source.colors needs twelve non-null
	 * entries. Slots whose color type is -1 stay null, and kept slots hold the source's
	 * ColorFormat objects themselves, not copies.
	 */
	EffectiveColorScheme(ColorScheme source)
	{
		this.name = null;
		this.colors = new ColorFormat[12];
		
		if (source != null)
		{
			// A null or empty source name leaves name null rather than empty.
			if (!StringHelper.isNullOrEmpty(source.getName()))
			{
				this.name = source.getName();
			}

			for (int i = 0; i < 12; i++)
			{
				if (source.colors[i].getColorType() != -1)
				{
					this.colors[i] = source.colors[i];
				}
			}

			themeExtraData = new ColorSchemeState();
			themeExtraData.copyFrom(source.getState());
		}
		else
		{
			themeExtraData = new ColorSchemeState();
			for (int i = 0; i < 12; i++)
			{
				this.colors[i] = null;
			}
		}
		
	}
	@Override
	public final Color getByColorSchemeIndex(byte index)
	{
		return Color2.toAwtColor(resolveColor(index));
	}
	/**
	 * The index is masked with 0xFF, so (byte) -1 becomes 255, which is out of range and yields
	 * the empty color. A slot left null also yields the empty color.
	 */
	Color2 resolveColor(byte index)
	{
		int ind = (int) index & 0xFF;

		if (ind >= 0 && ind < colors.length && colors[ind] != null)
		{
			return colors[ind].getDrawingColor();
		}

		return Color2.getEmpty();
	}
	@Override
	public final Color getDark1()
	{
		return Color2.toAwtColor(dark1Color());
	}
	/**
	 * The named getters read fixed slots: 0 dark1, 1 light1, 2 dark2, 3 light2, 4 to 9 accent1 to
	 * accent6, 10 hyperlink and 11 followed hyperlink.
	 */
	Color2 dark1Color()
	{
		return resolveColor((byte) 0);
	}
	@Override
	public final Color getLight1()
	{
		return Color2.toAwtColor(light1Color());
	}
	Color2 light1Color()
	{
		return resolveColor((byte) 1);
	}
	@Override
	public final Color getDark2()
	{
		return Color2.toAwtColor(dark2Color());
	}
	Color2 dark2Color()
	{
		return resolveColor((byte) 2);
	}
	@Override
	public final Color getLight2()
	{
		return Color2.toAwtColor(light2Color());
	}
	Color2 light2Color()
	{
		return resolveColor((byte) 3);
	}
	@Override
	public final Color getAccent1()
	{
		return Color2.toAwtColor(accent1Color());
	}
	Color2 accent1Color()
	{
		return resolveColor((byte) 4);
	}
	@Override
	public final Color getAccent2()
	{
		return Color2.toAwtColor(accent2Color());
	}
	Color2 accent2Color()
	{
		return resolveColor((byte) 5);
	}
	@Override
	public final Color getAccent3()
	{
		return Color2.toAwtColor(accent3Color());
	}
	Color2 accent3Color()
	{
		return resolveColor((byte) 6);
	}
	@Override
	public final Color getAccent4()
	{
		return Color2.toAwtColor(accent4Color());
	}
	Color2 accent4Color()
	{
		return resolveColor((byte) 7);
	}
	@Override
	public final Color getAccent5()
	{
		return Color2.toAwtColor(accent5Color());
	}
	Color2 accent5Color()
	{
		return resolveColor((byte) 8);
	}
	@Override
	public final Color getAccent6()
	{
		return Color2.toAwtColor(accent6Color());
	}
	Color2 accent6Color()
	{
		return resolveColor((byte) 9);
	}
	@Override
	public final Color getHyperlink()
	{
		return Color2.toAwtColor(hyperlinkColor());
	}
	Color2 hyperlinkColor()
	{
		return resolveColor((byte) 10);
	}
	@Override
	public final Color getFollowedHyperlink()
	{
		return Color2.toAwtColor(followedHyperlinkColor());
	}
	Color2 followedHyperlinkColor()
	{
		return resolveColor((byte) 11);
	}
	final String getName()
	{
		return name;
	}
	/**
	 * Unlike resolveColor, an index outside 0..11 throws instead of giving the empty color. For
	 * example, (byte) 12 throws, and so does (byte) -1, which masks to 255; an unset slot in range
	 * returns null.
	 */
	final ColorFormat getFormat(byte index)
	{
		int ind = (int) index & 0xFF;

		if (ind >= 0 && ind < colors.length)
		{
			return colors[ind];
		}

		throw new PptException("ColorScheme: wrong index");
	}
	/**
	 * First copies originalScheme wholesale, null slots and a null name included, then overlays
	 * newScheme: a slot is replaced only when its color type is not -1, and the name only when it
	 * is non-empty. Example: original slot 4 set and new slot 4 of type -1 keeps the original slot
	 * 4. When both arguments are null nothing changes.
	 */
	final void assign(EffectiveColorScheme originalScheme, ColorScheme newScheme)
	{
		if (originalScheme != null)
		{
			this.name = originalScheme.name;
			for (int i = 0; i <= 11; i++)
			{
				this.colors[i] = originalScheme.colors[i];
			}

			themeExtraData.copyFrom(originalScheme.themeExtraData);
		}

		if (newScheme != null)
		{
			if (!StringHelper.isNullOrEmpty(newScheme.getName()))
			{
				this.name = newScheme.getName();
			}

			for (int i = 0; i <= 11; i++)
			{
				if (newScheme.colors[i].getColorType() != -1)
				{
					ColorFormat format = newScheme.colors[i];
					if (format != null)
					{
						this.colors[i] = format;
					}
				}
			}

			// Overwrites the state copied from originalScheme, so the new scheme's state wins
			// whenever both are given.
			themeExtraData.copyFrom(newScheme.getState());
		}
	}
	/**
	 * Compares only the twelve slots; name and themeExtraData are ignored, so two schemes with
	 * different names but the same colors are equal.
	 */
	final boolean equalsScheme(EffectiveColorScheme other)
	{
		if (other == null)
		{
			return false;
		}
		for (int i = 0; i <= 11; i++)
		{
			if (!ObjectUtils.referenceOrEquals(this.colors[i], other.colors[i]))
			{
				return false;
			}
		}

		return true;
	}
	@Override
	public int hashCode()
	{
		// A constant value keeps hashCode consistent with equals for any pair of instances.
		return 23454;
	}
	@Override
	public boolean equals(Object obj)
	{
		EffectiveColorScheme value = Casts.asType(obj, EffectiveColorScheme.class);
		if (value == null)
		{
			return false;
		}
		return this.equalsScheme(value);
	}
}
