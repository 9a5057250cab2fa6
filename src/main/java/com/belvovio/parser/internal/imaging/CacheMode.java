package com.belvovio.parser.internal.imaging;

import com.belvovio.parser.internal.core.common.base.internal.runtime.DecodeStrategy;

/**
 * 
 * Caching mode.
 */
public final class CacheMode extends DecodeStrategy {
	static {
		// Registers the names for the constants below. The values must match the int fields.
		DecodeStrategy.register(new DecodeStrategy.EnumEntry(CacheMode.class, Integer.class) {
			{
				addConstant("Auto", (long) 0);
				addConstant("CacheOnDiskOnly", (long) 0x00000001);
				addConstant("CacheInMemoryOnly", (long) 0x00000002);
			}
		});
	}
	
    /**
     * Chooses where to cache automatically.
     */
    public static final int AUTO = 0x00000000;

    /**
     * Keeps the cache on disk only.
     */
    public static final int CACHE_ON_DISK_ONLY = 0x00000001;

    /**
     * Keeps the cache in memory only.
     */
    public static final int CACHE_IN_MEMORY_ONLY = 0x00000002;

    /**
     * Holds constants only and is never instantiated.
     */
    private CacheMode() {
    }
}
