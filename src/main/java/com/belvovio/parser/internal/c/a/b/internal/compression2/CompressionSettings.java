/*
 * Keeps five tuning numbers for each compression level from 0 to 9 in a fixed table read through
 * getByLevel, and each entry also carries the level constant it uses. The private constructor
 * means the table's ten entries are the only instances.
 */
package com.belvovio.parser.internal.c.a.b.internal.compression2;

import com.belvovio.parser.internal.vendor.graphics.engine.internal.core.DecodeStrategy;

public class CompressionSettings
{
    public int goodLength;

    public int maxLazy;

    public int niceLength;

    public int maxChain;

    public int function;

    private CompressionSettings(int goodLength, int maxLazy, int niceLength, int maxChain, int function) 
	{
        this.goodLength = goodLength;
        this.maxLazy = maxLazy;
        this.niceLength = niceLength;
        this.maxChain = maxChain;
        this.function = function;
    }

    public static final class CompressionLevel extends DecodeStrategy
    {
	public final static int STORE = 0;
	public final static int FAST = 1;
	public final static int SLOW = 2; 
	static 
	{ 
	    // Registers Store, Fast and Slow with DecodeStrategy under the same numbers as the STORE,
	    // FAST and SLOW constants.
	    register(new DecodeStrategy.EnumEntry(CompressionLevel.class, Integer.class) 
		    { 
		
			{
			    addValue("Store", 0L);
			    addValue("Fast", 1L);
			    addValue("Slow", 2L);
			} 
		    });
	}
	
	private CompressionLevel() {  	}
    };

    private static final CompressionSettings[] configTable = new CompressionSettings[] {
	new CompressionSettings(0, 0, 0, 0, CompressionLevel.STORE), // store only
	new CompressionSettings(4, 4, 8, 4, CompressionLevel.FAST),
	new CompressionSettings(4, 5, 16, 8, CompressionLevel.FAST),
	new CompressionSettings(4, 6, 32, 32, CompressionLevel.FAST),
	/* 0x04 */new CompressionSettings(4, 4, 16, 16, CompressionLevel.SLOW),
	new CompressionSettings(8, 16, 32, 32, CompressionLevel.SLOW),
	new CompressionSettings(8, 16, 128, 128, CompressionLevel.SLOW),
	new CompressionSettings(8, 32, 128, 256, CompressionLevel.SLOW),
	new CompressionSettings(32, 128, 258, 1024,
				CompressionLevel.SLOW),
	new CompressionSettings(32, 258, 258,
				4096, CompressionLevel.SLOW)
    };

    /**
     * level indexes the table directly: 0 stores only, 1 to 3 use FAST, 4 to 9 use SLOW, and any
     * other value throws ArrayIndexOutOfBoundsException.
     */
    public static CompressionSettings getByLevel(int level) {
	return configTable[level];
    }
}
