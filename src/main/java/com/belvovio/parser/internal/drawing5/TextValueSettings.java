/*
 * Carries a text, an enabled flag and two double values on top of XmlNodeListIterator, exposed
 * through plain getters and setters. The enabled flag can be set but has no getter here.
 */
package com.belvovio.parser.internal.drawing5;

class TextValueSettings extends com.belvovio.parser.internal.drawing5.XmlNodeListIterator {
	private String text;
	private boolean enabled;
	private double primaryValue;
	private double secondaryValue;

	public final String getText() {
		return text;
	}

	public final void setText(String value) {
		text = value;
	}

	public final void setEnabled(boolean value) {
		enabled = value;
	}

	public final double getPrimaryValue() {
		return primaryValue;
	}

	public final void setPrimaryValue(double value) {
		primaryValue = value;
	}

	public final double getSecondaryValue() {
		return secondaryValue;
	}

	public final void setSecondaryValue(double value) {
		secondaryValue = value;
	}

	/**
	 * Leaves text null, enabled false and both values 0.0 until they are set.
	 */
	public TextValueSettings() {}
}
