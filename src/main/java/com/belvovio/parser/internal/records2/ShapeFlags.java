/*
 * Holds a 32-bit flags word for the fixed property id 0x01BF. Each setter sets or clears one bit
 * and masks the result to 32 bits, and each getter tests one bit. The *Option setters pair a
 * higher bit, always set, with a lower bit taken from the argument.
 */
package com.belvovio.parser.internal.records2;

public class ShapeFlags extends ScanlineList {
	public ShapeFlags(long flags) {
		super(0x01BF, false, flags);
	}

	public ShapeFlags() {
		super(0x01BF, false, 0L);
	}

	public final boolean isLockAspectRatio() {
		return ((getFlags() & 0x400000L & 0xffffffffL) == 0x400000L);
	}

	public final void setUseFillOk(boolean value) {
		// The mask keeps the stored value within unsigned 32 bits even though the arithmetic is
		// done in long.
		setFlags((value) ? (getFlags() | 0x200000L) & 0xffffffffL : (getFlags() & ~0x200000L) & 0xffffffffL);
	}

	public final void setLockShape(boolean value) {
		setFlags((value) ? (getFlags() | 0x100000L) & 0xffffffffL : (getFlags() & ~0x100000L) & 0xffffffffL);
	}

	public final void setPreferRelative(boolean value) {
		setFlags((value) ? (getFlags() | 0x40000L) & 0xffffffffL : (getFlags() & ~0x40000L) & 0xffffffffL);
	}

	public final void setHidden(boolean value) {
		setFlags((value) ? (getFlags() | 0x20000L) & 0xffffffffL : (getFlags() & ~0x20000L) & 0xffffffffL);
	}

	public final void setBackground(boolean value) {
		setFlags(((value) ? (getFlags() | 0x10000L) & 0xffffffffL : (getFlags() & ~0x10000L) & 0xffffffffL));
	}

	public final boolean isFilled() {
		return ((getFlags() & 0x40L & 0xffffffffL) == 0x40L);
	}

	public final void setUseLine(boolean value) {
		setFlags((value) ? (getFlags() | 0x20L) & 0xffffffffL : (getFlags() & ~0x20L) & 0xffffffffL);
	}

	public final void setUseFill(boolean value) {
		setFlags((value) ? (getFlags() | 0x10L) & 0xffffffffL : (getFlags() & ~0x10L) & 0xffffffffL);
	}

	public final void setUseShadow(boolean value) {
		setFlags((value) ? (getFlags() | 4L) & 0xffffffffL : (getFlags() & ~4L) & 0xffffffffL);
	}

	public final void setFlipH(boolean value) {
		setFlags((value) ? (getFlags() | 2L) & 0xffffffffL : (getFlags() & ~2L) & 0xffffffffL);
	}

	public final void setFlipV(boolean value) {
		setFlags((value) ? (getFlags() | 1L) & 0xffffffffL : (getFlags() & ~1L) & 0xffffffffL);
	}

	/**
	 * True only when both 0x400000 and 0x40 are set; either one alone gives false.
	 */
	public final boolean isVisibleAndFilled() {
		return this.isLockAspectRatio() && this.isFilled();
	}

	/**
	 * On flags 0, setLineOption(false) leaves 0x200000 and setLineOption(true) leaves 0x200020.
	 * These setters never clear the higher bit.
	 */
	public final void setLineOption(boolean value) {
		this.setUseFillOk(true);
		this.setUseLine(value);
	}

	public final void setFillOption(boolean value) {
		this.setLockShape(true);
		this.setUseFill(value);
	}

	public final void setShadowOption(boolean value) {
		this.setPreferRelative(true);
		this.setUseShadow(value);
	}

	/**
	 * Pairs bit 0x20000 with bit 2, as setTextOption pairs 0x10000 with bit 1.
	 */
	public final void setGeometryOption(boolean value) {
		this.setHidden(true);
		this.setFlipH(value);
	}

	public final void setTextOption(boolean value) {
		this.setBackground(true);
		this.setFlipV(value);
	}
}
