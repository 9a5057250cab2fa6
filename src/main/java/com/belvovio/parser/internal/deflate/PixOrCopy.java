/*
 * Represents one token of a backward-reference stream: a literal ARGB pixel (mode 0), a color
 * cache index below 1024 (mode 1), or a copy with a distance and length (mode 2). A single int
 * field holds the pixel, index or distance according to the mode, and the mode-specific getters
 * check the mode through DiagnosticLog before reading it.
 */
package com.belvovio.parser.internal.deflate;

import com.belvovio.parser.internal.c.a.i.internal.process.DiagnosticLog;

public class PixOrCopy {
	private final byte mode;
	private final short length;
	private int argbOrDistance;

	public PixOrCopy(int distance, short length) {
		this.mode = 2;
		this.argbOrDistance = distance;
		this.length = length;
	}

	/**
	 * An int argument picks this constructor over the long one, so literal pixels must be passed
	 * as long.
	 */
	public PixOrCopy(int cacheIndex) {
		DiagnosticLog.check(cacheIndex >= 0, "Does not meet the condition idx >= 0");
		DiagnosticLog.check(cacheIndex < 1024,
				"Does not meet the condition idx < (1 << Vp8LEncConst.MaxColorCacheBits)");
		this.mode = 1;
		this.argbOrDistance = cacheIndex;
		this.length = 1;
	}

	public PixOrCopy(long argb) {
		this.mode = 0;
		// Keeps only the low 32 bits of argb.
		this.argbOrDistance = (int) argb;
		this.length = 1;
	}

	protected PixOrCopy(byte mode, short length, int argbOrDistance) {
		this.mode = mode;
		this.length = length;
		this.argbOrDistance = argbOrDistance;
	}

	public final byte getMode() {
		return this.mode;
	}

	public final short getLength() {
		return this.length;
	}

	public int getArgbOrDistance() {
		return this.argbOrDistance;
	}

	public void setArgbOrDistance(int value) {
		argbOrDistance = value;
	}

	public final int getCacheIdx() {
		DiagnosticLog.check(this.mode == 1, "Does not meet the condition this.mode == (byte) PixOrCopyMode.CacheIdx");
		DiagnosticLog.check(this.getArgbOrDistance() < 1024L,
				"Does not meet the condition this.ArgbOrDistance < (1U << Vp8LEncConst.MaxColorCacheBits)");
		return this.getArgbOrDistance();
	}

	public final int getCopyDistance() {
		DiagnosticLog.check(this.mode == 2, "Does not meet the condition this.mode == (byte) PixOrCopyMode.Copy");
		return this.getArgbOrDistance();
	}

	public final boolean isCacheIdx() {
		return this.mode == 1;
	}

	public final boolean isCopy() {
		return this.mode == 2;
	}

	public final boolean isLiteral() {
		return this.mode == 0;
	}

	public final int getLiteralComponent(int component) {
		DiagnosticLog.check(this.mode == 0, "Does not meet the condition this.mode == (byte) PixOrCopyMode.Literal");
		// Component 0 is the low byte and 3 the top byte, e.g. 0x11223344 with component 2 gives
		// 0x22.
		return this.getArgbOrDistance() >> component * 8 & 255;
	}
}
