/*
 * Hands out one shared Pen2 for each system color accessor in SystemColors. Each numbered getter
 * builds its pen on the first call, flags it as not mutable and returns the same instance on every
 * later call. fromSystemColor is the one uncached path: it takes any Color2, builds a new flagged
 * pen each time, and throws when the color is not a system color. The class holds only static
 * state and cannot be instantiated.
 */
package com.belvovio.parser.internal.drawing3;

import com.belvovio.parser.internal.common.ported.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.common.ported.imaging.internal.util.StringUtils;

public final class SystemBrushes
{
	/**
	 * Each cachedBrushN field starts as null and is assigned once, by the getter with the same
	 * number. It then holds that pen for the life of the class, shared by every caller.
	 */
	private static Pen2 cachedBrush1;
	private static Pen2 cachedBrush2;
	private static Pen2 cachedBrush3;
	private static Pen2 cachedBrush4;
	private static Pen2 cachedBrush5;
	private static Pen2 cachedBrush6;
	private static Pen2 cachedBrush7;
	private static Pen2 cachedBrush8;
	private static Pen2 cachedBrush9;
	private static Pen2 cachedBrush10;
	private static Pen2 cachedBrush11;
	private static Pen2 cachedBrush12;
	private static Pen2 cachedBrush13;
	private static Pen2 cachedBrush14;
	private static Pen2 cachedBrush15;
	private static Pen2 cachedBrush16;
	private static Pen2 cachedBrush17;
	private static Pen2 cachedBrush18;
	private static Pen2 cachedBrush19;
	private static Pen2 cachedBrush20;
	private static Pen2 cachedBrush21;
	private static Pen2 cachedBrush22;
	private static Pen2 cachedBrush23;
	private static Pen2 cachedBrush24;
	private static Pen2 cachedBrush25;
	private static Pen2 cachedBrush26;
	private static Pen2 cachedBrush27;
	private static Pen2 cachedBrush28;
	private static Pen2 cachedBrush29;
	private static Pen2 cachedBrush30;
	private static Pen2 cachedBrush31;
	private static Pen2 cachedBrush32;
	private static Pen2 cachedBrush33;

	/**
	 * The private constructor blocks instances, so the static getters are the only way in.
	 */
	private SystemBrushes()
	{
	}

	/**
	 * Getters are independent: calling one builds only its own pen, so colors that are never
	 * requested cost nothing.
	 */
	public static Pen2 getCachedBrush1()
	{
		// The null check is the only guard against rebuilding, so the field must not be reset
		// anywhere else, or callers would get a different instance.
		if (cachedBrush1 == null)
		{
			cachedBrush1 = new Pen2(SystemColors.getSystemColor1());
			// The flag is cleared before the pen is stored, so no caller ever receives a cached
			// pen with the flag still set.
			cachedBrush1.mutable = false;
		}

		return cachedBrush1;
	}

	public static Pen2 getCachedBrush2()
	{
		if (cachedBrush2 == null)
		{
			cachedBrush2 = new Pen2(SystemColors.getSystemColor2());
			cachedBrush2.mutable = false;
		}

		return cachedBrush2;
	}

	public static Pen2 getCachedBrush3()
	{
		if (cachedBrush3 == null)
		{
			cachedBrush3 = new Pen2(SystemColors.getSystemColor3());
			cachedBrush3.mutable = false;
		}

		return cachedBrush3;
	}

	public static Pen2 getCachedBrush4()
	{
		if (cachedBrush4 == null)
		{
			cachedBrush4 = new Pen2(SystemColors.getSystemColor4());
			cachedBrush4.mutable = false;
		}

		return cachedBrush4;
	}

	public static Pen2 getCachedBrush5()
	{
		if (cachedBrush5 == null)
		{
			cachedBrush5 = new Pen2(SystemColors.getSystemColor5());
			cachedBrush5.mutable = false;
		}

		return cachedBrush5;
	}

	public static Pen2 getCachedBrush6()
	{
		if (cachedBrush6 == null)
		{
			cachedBrush6 = new Pen2(SystemColors.getSystemColor6());
			cachedBrush6.mutable = false;
		}

		return cachedBrush6;
	}

	public static Pen2 getCachedBrush7()
	{
		if (cachedBrush7 == null)
		{
			cachedBrush7 = new Pen2(SystemColors.getSystemColor7());
			cachedBrush7.mutable = false;
		}

		return cachedBrush7;
	}

	public static Pen2 getCachedBrush8()
	{
		if (cachedBrush8 == null)
		{
			cachedBrush8 = new Pen2(SystemColors.getSystemColor8());
			cachedBrush8.mutable = false;
		}

		return cachedBrush8;
	}

	public static Pen2 getCachedBrush9()
	{
		if (cachedBrush9 == null)
		{
			cachedBrush9 = new Pen2(SystemColors.getSystemColor9());
			cachedBrush9.mutable = false;
		}

		return cachedBrush9;
	}

	public static Pen2 getCachedBrush10()
	{
		if (cachedBrush10 == null)
		{
			cachedBrush10 = new Pen2(SystemColors.getSystemColor10());
			cachedBrush10.mutable = false;
		}

		return cachedBrush10;
	}

	public static Pen2 getCachedBrush11()
	{
		if (cachedBrush11 == null)
		{
			cachedBrush11 = new Pen2(SystemColors.getSystemColor11());
			cachedBrush11.mutable = false;
		}

		return cachedBrush11;
	}

	public static Pen2 getCachedBrush12()
	{
		if (cachedBrush12 == null)
		{
			cachedBrush12 = new Pen2(SystemColors.getSystemColor12());
			cachedBrush12.mutable = false;
		}

		return cachedBrush12;
	}

	public static Pen2 getCachedBrush13()
	{
		if (cachedBrush13 == null)
		{
			cachedBrush13 = new Pen2(SystemColors.getSystemColor13());
			cachedBrush13.mutable = false;
		}

		return cachedBrush13;
	}

	public static Pen2 getCachedBrush14()
	{
		if (cachedBrush14 == null)
		{
			cachedBrush14 = new Pen2(SystemColors.getSystemColor14());
			cachedBrush14.mutable = false;
		}

		return cachedBrush14;
	}

	public static Pen2 getCachedBrush15()
	{
		if (cachedBrush15 == null)
		{
			cachedBrush15 = new Pen2(SystemColors.getSystemColor15());
			cachedBrush15.mutable = false;
		}

		return cachedBrush15;
	}

	/**
	 * Unlike the numbered getters, this takes its color from c.getColorValue() instead of a
	 * SystemColors accessor, and caches nothing. Two calls with the same color therefore return
	 * distinct pen objects.
	 */
	public static Pen2 fromSystemColor(Color2 c)
	{
		// Only colors that report themselves as system colors are accepted; the check runs before
		// any pen is built.
		if (c.isSystemColor())
		{
			Pen2 p = new Pen2(c.getColorValue());
			// The new pen gets the same not-mutable flag as the cached ones, so pens from both
			// paths carry the same flag value.
			p.mutable = false;
			return p;
		}

		// The message fills its {0} placeholder with the color value and is raised as
		// ArgumentException.
		throw new ArgumentException(StringUtils.format("The color {0} is not a system color.", new Object[] { c.getColorValue() }));
	}

	/**
	 * Follows the same build-once pattern as the getters above, even though it is declared after
	 * fromSystemColor.
	 */
	public static Pen2 getCachedBrush16()
	{
		if (cachedBrush16 == null)
		{
			cachedBrush16 = new Pen2(SystemColors.getSystemColor16());
			cachedBrush16.mutable = false;
		}

		return cachedBrush16;
	}

	public static Pen2 getCachedBrush17()
	{
		if (cachedBrush17 == null)
		{
			cachedBrush17 = new Pen2(SystemColors.getSystemColor17());
			cachedBrush17.mutable = false;
		}

		return cachedBrush17;
	}

	public static Pen2 getCachedBrush18()
	{
		if (cachedBrush18 == null)
		{
			cachedBrush18 = new Pen2(SystemColors.getSystemColor18());
			cachedBrush18.mutable = false;
		}

		return cachedBrush18;
	}

	public static Pen2 getCachedBrush19()
	{
		if (cachedBrush19 == null)
		{
			cachedBrush19 = new Pen2(SystemColors.getSystemColor19());
			cachedBrush19.mutable = false;
		}

		return cachedBrush19;
	}

	public static Pen2 getCachedBrush20()
	{
		if (cachedBrush20 == null)
		{
			cachedBrush20 = new Pen2(SystemColors.getSystemColor20());
			cachedBrush20.mutable = false;
		}

		return cachedBrush20;
	}

	public static Pen2 getCachedBrush21()
	{
		if (cachedBrush21 == null)
		{
			cachedBrush21 = new Pen2(SystemColors.getSystemColor21());
			cachedBrush21.mutable = false;
		}

		return cachedBrush21;
	}

	public static Pen2 getCachedBrush22()
	{
		if (cachedBrush22 == null)
		{
			cachedBrush22 = new Pen2(SystemColors.getSystemColor22());
			cachedBrush22.mutable = false;
		}

		return cachedBrush22;
	}

	public static Pen2 getCachedBrush23()
	{
		if (cachedBrush23 == null)
		{
			cachedBrush23 = new Pen2(SystemColors.getSystemColor23());
			cachedBrush23.mutable = false;
		}

		return cachedBrush23;
	}

	public static Pen2 getCachedBrush24()
	{
		if (cachedBrush24 == null)
		{
			cachedBrush24 = new Pen2(SystemColors.getSystemColor24());
			cachedBrush24.mutable = false;
		}

		return cachedBrush24;
	}

	public static Pen2 getCachedBrush25()
	{
		if (cachedBrush25 == null)
		{
			cachedBrush25 = new Pen2(SystemColors.getSystemColor25());
			cachedBrush25.mutable = false;
		}

		return cachedBrush25;
	}

	public static Pen2 getCachedBrush26()
	{
		if (cachedBrush26 == null)
		{
			cachedBrush26 = new Pen2(SystemColors.getSystemColor26());
			cachedBrush26.mutable = false;
		}

		return cachedBrush26;
	}

	public static Pen2 getCachedBrush27()
	{
		if (cachedBrush27 == null)
		{
			cachedBrush27 = new Pen2(SystemColors.getSystemColor27());
			cachedBrush27.mutable = false;
		}

		return cachedBrush27;
	}

	public static Pen2 getCachedBrush28()
	{
		if (cachedBrush28 == null)
		{
			cachedBrush28 = new Pen2(SystemColors.getSystemColor28());
			cachedBrush28.mutable = false;
		}

		return cachedBrush28;
	}

	public static Pen2 getCachedBrush29()
	{
		if (cachedBrush29 == null)
		{
			cachedBrush29 = new Pen2(SystemColors.getSystemColor29());
			cachedBrush29.mutable = false;
		}

		return cachedBrush29;
	}

	public static Pen2 getCachedBrush30()
	{
		if (cachedBrush30 == null)
		{
			cachedBrush30 = new Pen2(SystemColors.getSystemColor30());
			cachedBrush30.mutable = false;
		}

		return cachedBrush30;
	}

	public static Pen2 getCachedBrush31()
	{
		if (cachedBrush31 == null)
		{
			cachedBrush31 = new Pen2(SystemColors.getSystemColor31());
			cachedBrush31.mutable = false;
		}

		return cachedBrush31;
	}

	public static Pen2 getCachedBrush32()
	{
		if (cachedBrush32 == null)
		{
			cachedBrush32 = new Pen2(SystemColors.getSystemColor32());
			cachedBrush32.mutable = false;
		}

		return cachedBrush32;
	}

	/**
	 * This is the highest-numbered getter; it mirrors the others, taking its color from
	 * SystemColors.getSystemColor33.
	 */
	public static Pen2 getCachedBrush33()
	{
		if (cachedBrush33 == null)
		{
			cachedBrush33 = new Pen2(SystemColors.getSystemColor33());
			cachedBrush33.mutable = false;
		}

		return cachedBrush33;
	}
}
