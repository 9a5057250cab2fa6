/*
 * Hands out shared, read-only SolidBrush2 instances for system colors. On its first call each
 * numbered getter builds a brush from one SystemColors getter, clears its modifiable flag, caches
 * it in a static field and then keeps returning that same instance. Getter, field and color
 * numbers do not line up, so the comment on each getter names its field and color. The 33 getters
 * use getSystemColor2 through getSystemColor34, each exactly once. fromSystemColor builds a fresh,
 * uncached brush for any ArgbColor that reports itself as a system color.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.StringUtils;

/**
 * Lazily created, unmodifiable brushes for the system colors.
 */
public final class SystemBrushes
{
	/**
	 * These cache slots stay null until their getter first runs. Each of the 33 fields belongs to
	 * exactly one getter, though not always the getter with the same number.
	 */
	static SolidBrush2 systemBrush1;

	static SolidBrush2 systemBrush2;

	static SolidBrush2 systemBrush3;

	static SolidBrush2 systemBrush4;
	
	static SolidBrush2 systemBrush5;
	
	static SolidBrush2 systemBrush6;
	
	static SolidBrush2 systemBrush7;
	
	static SolidBrush2 systemBrush8;
	
	static SolidBrush2 systemBrush9;

	static SolidBrush2 systemBrush10;

	static SolidBrush2 systemBrush11;

	static SolidBrush2 systemBrush12;

	static SolidBrush2 systemBrush13;
	
	static SolidBrush2 systemBrush14;
	
	static SolidBrush2 systemBrush15;
	
	static SolidBrush2 systemBrush16;
	
	static SolidBrush2 systemBrush17;
	
	static SolidBrush2 systemBrush18;
	
	static SolidBrush2 systemBrush19;
	
	static SolidBrush2 systemBrush20;
	
	static SolidBrush2 systemBrush21;
	
	static SolidBrush2 systemBrush22;
	
	static SolidBrush2 systemBrush23;
	
	static SolidBrush2 systemBrush24;
	
	static SolidBrush2 systemBrush25;
	
	static SolidBrush2 systemBrush26;
	
	static SolidBrush2 systemBrush27;
	
	static SolidBrush2 systemBrush28;
	
	static SolidBrush2 systemBrush29;
	
	static SolidBrush2 systemBrush30;
	
	static SolidBrush2 systemBrush31;
	
	static SolidBrush2 systemBrush32;
	
	static SolidBrush2 systemBrush33;
		
	/**
	 * The class has only static members, so the private constructor keeps it from being
	 * instantiated.
	 */
	private SystemBrushes()
	{
	}
	
	/**
	 * Caches in systemBrush1 and takes its color from getSystemColor2.
	 */
	public static Brush2 getSystemBrush1()
	{
		// The null check is the only guard, so the brush is built on the first call and reused
		// after that.
		if(SystemBrushes.systemBrush1 == null)
		{
			SystemBrushes.systemBrush1 = new SolidBrush2(SystemColors.getSystemColor2());
			// The constructor leaves modifiable true, so it is cleared here. After that, setColor
			// and dispose(true) throw ArgumentException, which keeps shared callers from altering
			// or disposing the cached brush.
			SystemBrushes.systemBrush1.modifiable = false;
		}
		return SystemBrushes.systemBrush1;
	}
	
	/**
	 * Caches in systemBrush2 and takes its color from getSystemColor3.
	 */
	public static Brush2 getSystemBrush2()
	{
		if(SystemBrushes.systemBrush2 == null)
		{
			SystemBrushes.systemBrush2 = new SolidBrush2(SystemColors.getSystemColor3());
			SystemBrushes.systemBrush2.modifiable = false;
		}
		return SystemBrushes.systemBrush2;
	}
	
	/**
	 * Caches in systemBrush3 and takes its color from getSystemColor4.
	 */
	public static Brush2 getSystemBrush3()
	{
		if(SystemBrushes.systemBrush3 == null)
		{
			SystemBrushes.systemBrush3 = new SolidBrush2(SystemColors.getSystemColor4());
			SystemBrushes.systemBrush3.modifiable = false;
		}
		return SystemBrushes.systemBrush3;
	}
	
	/**
	 * Caches in systemBrush4 and takes its color from getSystemColor5.
	 */
	public static Brush2 getSystemBrush4()
	{
		if(SystemBrushes.systemBrush4 == null)
		{
			SystemBrushes.systemBrush4 = new SolidBrush2(SystemColors.getSystemColor5());
			SystemBrushes.systemBrush4.modifiable = false;
		}
		return SystemBrushes.systemBrush4;
	}

	/**
	 * Caches in systemBrush5 and takes its color from getSystemColor6.
	 */
	public static Brush2 getSystemBrush5()
    {
		if(SystemBrushes.systemBrush5 == null)
		{
			SystemBrushes.systemBrush5 = new SolidBrush2(SystemColors.getSystemColor6());
			SystemBrushes.systemBrush5.modifiable = false;
		}
		return SystemBrushes.systemBrush5;
	}
    
	/**
	 * The numbering diverges here: this getter caches in systemBrush8, with color getSystemColor9.
	 */
	public static Brush2 getSystemBrush6()
    {
		if(SystemBrushes.systemBrush8 == null)
		{
			SystemBrushes.systemBrush8 = new SolidBrush2(SystemColors.getSystemColor9());
			SystemBrushes.systemBrush8.modifiable = false;
		}
		return SystemBrushes.systemBrush8;
	}
    
	/**
	 * Caches in systemBrush9, with color getSystemColor10.
	 */
	public static Brush2 getSystemBrush7()
    {
		if(SystemBrushes.systemBrush9 == null)
		{
			SystemBrushes.systemBrush9 = new SolidBrush2(SystemColors.getSystemColor10());
			SystemBrushes.systemBrush9.modifiable = false;
		}
		return SystemBrushes.systemBrush9;
	}
    
	/**
	 * Caches in systemBrush6, with color getSystemColor7.
	 */
	public static Brush2 getSystemBrush8()
    {
		if(SystemBrushes.systemBrush6 == null)
		{
			SystemBrushes.systemBrush6 = new SolidBrush2(SystemColors.getSystemColor7());
			SystemBrushes.systemBrush6.modifiable = false;
		}
		return SystemBrushes.systemBrush6;
	}
    
	/**
	 * Caches in systemBrush7, with color getSystemColor8.
	 */
	public static Brush2 getSystemBrush9()
    {
		if(SystemBrushes.systemBrush7 == null)
		{
			SystemBrushes.systemBrush7 = new SolidBrush2(SystemColors.getSystemColor8());
			SystemBrushes.systemBrush7.modifiable = false;
		}
		return SystemBrushes.systemBrush7;
	}
    
	/**
	 * The numbers line up again here: systemBrush10, with color getSystemColor11.
	 */
	public static Brush2 getSystemBrush10()
    {
		if(SystemBrushes.systemBrush10 == null)
		{
			SystemBrushes.systemBrush10 = new SolidBrush2(SystemColors.getSystemColor11());
			SystemBrushes.systemBrush10.modifiable = false;
		}
		return SystemBrushes.systemBrush10;
	}
    
	/**
	 * Caches in systemBrush12, with color getSystemColor14.
	 */
	public static Brush2 getSystemBrush11()
    {
		if(SystemBrushes.systemBrush12 == null)
		{
			SystemBrushes.systemBrush12 = new SolidBrush2(SystemColors.getSystemColor14());
			SystemBrushes.systemBrush12.modifiable = false;
		}
		return SystemBrushes.systemBrush12;
	}
    
	/**
	 * Caches in systemBrush13, with color getSystemColor15.
	 */
	public static Brush2 getSystemBrush12()
    {
		if(SystemBrushes.systemBrush13 == null)
		{
			SystemBrushes.systemBrush13 = new SolidBrush2(SystemColors.getSystemColor15());
			SystemBrushes.systemBrush13.modifiable = false;
		}
		return SystemBrushes.systemBrush13;
	}
    
	/**
	 * Caches in systemBrush20, with color getSystemColor25.
	 */
	public static Brush2 getSystemBrush13()
    {
		if(SystemBrushes.systemBrush20 == null)
		{
			SystemBrushes.systemBrush20 = new SolidBrush2(SystemColors.getSystemColor25());
			SystemBrushes.systemBrush20.modifiable = false;
		}
		return SystemBrushes.systemBrush20;
	}
    
	/**
	 * Caches in systemBrush21, with color getSystemColor27.
	 */
	public static Brush2 getSystemBrush14()
    {
		if(SystemBrushes.systemBrush21 == null)
		{
			SystemBrushes.systemBrush21 = new SolidBrush2(SystemColors.getSystemColor27());
			SystemBrushes.systemBrush21.modifiable = false;
		}
		return SystemBrushes.systemBrush21;
	}

	/**
	 * Caches in systemBrush15, with color getSystemColor17.
	 */
	public static Brush2 getSystemBrush15()
    {
		if(SystemBrushes.systemBrush15 == null)
		{
			SystemBrushes.systemBrush15 = new SolidBrush2(SystemColors.getSystemColor17());
			SystemBrushes.systemBrush15.modifiable = false;
		}
		return SystemBrushes.systemBrush15;
	}

	/**
	 * Caches in systemBrush11, with color getSystemColor12.
	 */
	public static Brush2 getSystemBrush16()
    {
    	if(SystemBrushes.systemBrush11 == null)
        {
    		SystemBrushes.systemBrush11 = new SolidBrush2(SystemColors.getSystemColor12());
    		SystemBrushes.systemBrush11.modifiable = false;
        }
    	return SystemBrushes.systemBrush11;
	}

	/**
	 * Caches in systemBrush14, with color getSystemColor16.
	 */
	public static Brush2 getSystemBrush17()
    {
    	if(SystemBrushes.systemBrush14 == null)
        {
    		SystemBrushes.systemBrush14 = new SolidBrush2(SystemColors.getSystemColor16());
    		SystemBrushes.systemBrush14.modifiable = false;
        }
    	return SystemBrushes.systemBrush14;
	}
    
	/**
	 * Caches in systemBrush16, with color getSystemColor18.
	 */
	public static Brush2 getSystemBrush18()
    {
    	if(SystemBrushes.systemBrush16 == null)
        {
    		SystemBrushes.systemBrush16 = new SolidBrush2(SystemColors.getSystemColor18());
    		SystemBrushes.systemBrush16.modifiable = false;
        }
    	return SystemBrushes.systemBrush16;
	}

	/**
	 * Caches in systemBrush17, with color getSystemColor20.
	 */
	public static Brush2 getSystemBrush19()
    {
    	if(SystemBrushes.systemBrush17 == null)
        {
    		SystemBrushes.systemBrush17 = new SolidBrush2(SystemColors.getSystemColor20());
    		SystemBrushes.systemBrush17.modifiable = false;
        }
    	return SystemBrushes.systemBrush17;
	}
	    
	/**
	 * Caches in systemBrush18, with color getSystemColor22.
	 */
	public static Brush2 getSystemBrush20()
    {
    	if(SystemBrushes.systemBrush18 == null)
        {
    		SystemBrushes.systemBrush18 = new SolidBrush2(SystemColors.getSystemColor22());
    		SystemBrushes.systemBrush18.modifiable = false;
        }
    	return SystemBrushes.systemBrush18;
	}

	/**
	 * Caches in systemBrush19, with color getSystemColor24.
	 */
	public static Brush2 getSystemBrush21()
    {
    	if(SystemBrushes.systemBrush19 == null)
        {
    		SystemBrushes.systemBrush19 = new SolidBrush2(SystemColors.getSystemColor24());
    		SystemBrushes.systemBrush19.modifiable = false;
        }
		return SystemBrushes.systemBrush19;
	}

	/**
	 * Creates brush from system colors
	 * */
	public static Brush2 fromSystemColor(ArgbColor color)
	{
		// isSystemColor decides the path. A system color yields a new brush on every call, never a
		// cached one, so callers get distinct instances that still refuse setColor and explicit
		// disposal.
		if (color.isSystemColor())
		{
			SolidBrush2 brush = new SolidBrush2(color.deepCopy());
			brush.modifiable = false;
			return brush;
		}
		// A color that is not a system color ends in ArgumentException, whose message includes a
		// copy of that color formatted by StringUtils.format.
		throw new ArgumentException(StringUtils.format("The color {0} is not a system color.", new Object[] { color.deepCopy() }));
	}
	
	/**
	 * From here the field number matches the getter again: systemBrush22, with color
	 * getSystemColor28.
	 */
	public static Brush2 getSystemBrush22()
    {
		if(SystemBrushes.systemBrush22 == null)
        {
			SystemBrushes.systemBrush22 = new SolidBrush2(SystemColors.getSystemColor28());
			SystemBrushes.systemBrush22.modifiable = false;
        }
		return SystemBrushes.systemBrush22;
	}
    
	/**
	 * Caches in systemBrush23, with color getSystemColor29.
	 */
	public static Brush2 getSystemBrush23()
    {
		if(SystemBrushes.systemBrush23 == null)
        {
			SystemBrushes.systemBrush23 = new SolidBrush2(SystemColors.getSystemColor29());
			SystemBrushes.systemBrush23.modifiable = false;
        }
		return SystemBrushes.systemBrush23;
	}
    
	/**
	 * Caches in systemBrush24, with color getSystemColor30.
	 */
	public static Brush2 getSystemBrush24()
    {
		if(SystemBrushes.systemBrush24 == null)
        {
			SystemBrushes.systemBrush24 = new SolidBrush2(SystemColors.getSystemColor30());
			SystemBrushes.systemBrush24.modifiable = false;
        }
		return SystemBrushes.systemBrush24;
	}
	
	/**
	 * Caches in systemBrush25, with color getSystemColor31.
	 */
	public static Brush2 getSystemBrush25()
    {
		if(SystemBrushes.systemBrush25 == null)
        {
			SystemBrushes.systemBrush25 = new SolidBrush2(SystemColors.getSystemColor31());
			SystemBrushes.systemBrush25.modifiable = false;
        }
		return SystemBrushes.systemBrush25;
	}
	
	/**
	 * Caches in systemBrush26, with color getSystemColor32.
	 */
	public static Brush2 getSystemBrush26()
    {
		if(SystemBrushes.systemBrush26 == null)
        {
			SystemBrushes.systemBrush26 = new SolidBrush2(SystemColors.getSystemColor32());
			SystemBrushes.systemBrush26.modifiable = false;
        }
		return SystemBrushes.systemBrush26;
	}

	/**
	 * Caches in systemBrush27, but the color comes from getSystemColor13.
	 */
	public static Brush2 getSystemBrush27()
	{
		if(SystemBrushes.systemBrush27 == null)
        {
			SystemBrushes.systemBrush27 = new SolidBrush2(SystemColors.getSystemColor13());
			SystemBrushes.systemBrush27.modifiable = false;
        }
		return SystemBrushes.systemBrush27;
	}
		
	/**
	 * Caches in systemBrush28, with color getSystemColor19.
	 */
	public static Brush2 getSystemBrush28()
	{
		if(SystemBrushes.systemBrush28 == null)
        {
			SystemBrushes.systemBrush28 = new SolidBrush2(SystemColors.getSystemColor19());
			SystemBrushes.systemBrush28.modifiable = false;
        }
		return SystemBrushes.systemBrush28;
	}
	
	/**
	 * Caches in systemBrush29, with color getSystemColor21.
	 */
	public static Brush2 getSystemBrush29()
		{
		if(SystemBrushes.systemBrush29 == null)
	        {
			SystemBrushes.systemBrush29 = new SolidBrush2(SystemColors.getSystemColor21());
			SystemBrushes.systemBrush29.modifiable = false;
	        }
			return SystemBrushes.systemBrush29;
	}
	
	/**
	 * Caches in systemBrush30, with color getSystemColor33.
	 */
	public static Brush2 getSystemBrush30()
	{
		if(SystemBrushes.systemBrush30 == null)
        {
			SystemBrushes.systemBrush30 = new SolidBrush2(SystemColors.getSystemColor33());
			SystemBrushes.systemBrush30.modifiable = false;
        }
		return SystemBrushes.systemBrush30;
	}
	
	/**
	 * Caches in systemBrush31, with color getSystemColor34, the highest color index used here.
	 */
	public static Brush2 getSystemBrush31()
	{
		if(SystemBrushes.systemBrush31 == null)
        {
			SystemBrushes.systemBrush31 = new SolidBrush2(SystemColors.getSystemColor34());
			SystemBrushes.systemBrush31.modifiable = false;
        }
		return SystemBrushes.systemBrush31;
	}
		
	/**
	 * Caches in systemBrush32, with color getSystemColor23.
	 */
	public static Brush2 getSystemBrush32()
	{
		if(SystemBrushes.systemBrush32 == null)
        {
			SystemBrushes.systemBrush32 = new SolidBrush2(SystemColors.getSystemColor23());
			SystemBrushes.systemBrush32.modifiable = false;
        }
		return SystemBrushes.systemBrush32;
	}
	
	/**
	 * Caches in systemBrush33, with color getSystemColor26, which completes the set of 33 cached
	 * brushes.
	 */
	public static Brush2 getSystemBrush33()
	{
		if(SystemBrushes.systemBrush33 == null)
        {
			SystemBrushes.systemBrush33 = new SolidBrush2(SystemColors.getSystemColor26());
			SystemBrushes.systemBrush33.modifiable = false;
        }
		return SystemBrushes.systemBrush33;
	}
};
