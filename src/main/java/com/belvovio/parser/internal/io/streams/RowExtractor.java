/*
 * Declares integer access flags for read, write, and both. READ_WRITE is the bitwise OR of READ
 * and WRITE. The static block registers each flag with a display name through DecodeStrategy, so
 * that combined values can be mapped to names.
 */
package com.belvovio.parser.internal.io.streams;

import com.belvovio.parser.internal.core.platform.runtime.internal.lang.DecodeStrategy;
import com.belvovio.parser.internal.core.platform.runtime.internal.lang.Serializable2;
import com.belvovio.parser.internal.barcode.core.TypeMarker;

/**
 * Flags for read, write, or read/write access.
 */
@TypeMarker
@Serializable2
public final class RowExtractor extends DecodeStrategy {
	/**
	 * Read access.
	 */
	public static final int READ = 0x00000001;
	/**
	 * Write access.
	 */
	public static final int WRITE = 0x00000002;
	/**
	 * Read and write access.
	 */
	public static final int READ_WRITE = 0x00000003;

	static {
		// The second argument marks Integer as the type that stores the flag values.
		register(new FlagsEnumInfo(RowExtractor.class, Integer.class) {
			{
				this.addValue("Read", READ);
				this.addValue("Write", WRITE);
				this.addValue("ReadWrite", READ_WRITE);
			}
		});
	}
}
