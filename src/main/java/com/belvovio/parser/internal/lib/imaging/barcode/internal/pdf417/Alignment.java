package com.belvovio.parser.internal.lib.imaging.barcode.internal.pdf417;

import com.belvovio.parser.internal.lib.imaging.barcode.internal.system.DecodeStrategy;

/// <summary>
/// Contains all possible values for PDF417 decoder alignment.
/// </summary>
public final class Alignment extends DecodeStrategy
{
    /// <summary>
    /// Side.
    /// </summary>
	public static final int SIDE = 0;
	
    /// <summary>
    /// Center.
    /// </summary>
	public static final int CENTER = 1;
    
	/**
	 * Registers the display names so "Side" and "Center" map to the same numbers as SIDE and
	 * CENTER; the two sets must stay in step.
	 */
	static 
	{
		register(new EnumEntry(Alignment.class, Integer.class) {{
			addValue("Side", 0L);
			addValue("Center", 1L);
		}});
	}

    /**
     * A private constructor blocks instances; the class only holds constants.
     */
    private Alignment() {
    }
}
