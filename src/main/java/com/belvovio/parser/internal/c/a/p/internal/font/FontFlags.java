/*
 * Holds three independent boolean flags (enabled, strict and visible), each false when constructed
 * and read or written only through the final getter and setter pairs that FlagAccessor requires.
 */
package com.belvovio.parser.internal.c.a.p.internal.font;

public class FontFlags implements FlagAccessor {
	private boolean enabled = false;
	private boolean strict = false;
	private boolean visible = false;

	@Override
	public final boolean isEnabled() {
		return this.enabled;
	}

	@Override
	public final void setEnabled(boolean value) {
		this.enabled = value;
	}

	@Override
	public final boolean isStrict() {
		return this.strict;
	}

	@Override
	public final void setStrict(boolean value) {
		this.strict = value;
	}

	@Override
	public final boolean isVisible() {
		return this.visible;
	}

	@Override
	public final void setVisible(boolean value) {
		this.visible = value;
	}
}
