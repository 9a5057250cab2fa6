package com.belvovio.parser.internal.vendor.core.common.internal.deflate;

/**
 * Defines the constants for all the possible level of compression in Deflate
 * algorithm.
 */

public class DeflateConfig {
	private final int goodLength;
	private final int maxLazy;
	private final int niceLength;

	private final int maxChain;
	/**
	 * func follows CompressionLevel: 0 (STORE) at level 0, 1 (FAST) at levels 1 to 3, and 2 (SLOW)
	 * at levels 4 to 9.
	 */
	private final int function;

	public int getFunction() {
		return function;
	}

	public int getGoodLength() {
		return goodLength;
	}

	public int getMaxChain() {
		return maxChain;
	}

	public int getMaxLazy() {
		return maxLazy;
	}

	public int getNiceLength() {
		return niceLength;
	}

	/**
	 * Arguments follow the table's column order: good, lazy, nice, chain, func. The value 258 in
	 * the top rows is the longest match deflate allows.
	 */
	private DeflateConfig(int good_length, int max_lazy, int nice_length, int max_chain, int func) {
		this.goodLength = good_length;
		this.maxLazy = max_lazy;
		this.niceLength = nice_length;
		this.maxChain = max_chain;
		this.function = func;
	}

	/**
	 * Determines the kind of deflate to be used: {@link #STORE}, {@link #FAST}
	 * or {@link #SLOW}.
	 */
	public static final class CompressionLevel extends com.belvovio.parser.internal.c.a.ms.System.Enum {
		public static final int STORE = 0;
		public static final int FAST = 1;
		public static final int SLOW = 2;

		private static final class CompressionLevelValues extends SimpleEnum {
			CompressionLevelValues() {
				super(CompressionLevel.class, Integer.class);
				addConstant("Store", STORE);
				addConstant("Fast", FAST);
				addConstant("Slow", SLOW);
			}
		}

		static {
			com.belvovio.parser.internal.c.a.ms.System.Enum.register(new CompressionLevelValues());
		}

		private CompressionLevel() {
		}

	}

	/**
	 * level must be 0 to 9; any other value throws ArrayIndexOutOfBoundsException. Level 6 yields
	 * good 8, lazy 16, nice 128, chain 128.
	 */
	public static DeflateConfig forLevel(int level) {
		return TABLE[level];
	}

	/*
	 * Configuration for each compression level, indexed by level.
	 */
	private static final DeflateConfig[] TABLE = {
			/* good lazy nice chain func */
			new DeflateConfig(0, 0, 0, 0, 0),
			new DeflateConfig(4, 4, 8, 4, 1),
			new DeflateConfig(4, 5, 16, 8, 1), new DeflateConfig(4, 6, 32, 32, 1),

			new DeflateConfig(4, 4, 16, 16, 2),
			new DeflateConfig(8, 16, 32, 32, 2), new DeflateConfig(8, 16, 128, 128, 2), new DeflateConfig(8, 32, 128, 256, 2),
			new DeflateConfig(32, 128, 258, 1024, 2), new DeflateConfig(32, 258, 258, 4096, 2)
	};

}
