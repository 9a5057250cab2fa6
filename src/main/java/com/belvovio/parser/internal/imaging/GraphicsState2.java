package com.belvovio.parser.internal.imaging;

import com.belvovio.parser.internal.text.sst.DrawingColor;

/**
 * Stores state of graphics such as color
 * 
 */
public class GraphicsState2 {

	private int index;

	/**
	 * Returns state index
	 */
	public final int getIndex() {
		return index;
	}

	/**
	 * Sets state index
	 * 
	 * @param value
	 */
	public final void setIndex(int value) {
		index = value;
	}

	/**
	 * Each state starts with its own copy of the default color, so it never aliases the shared
	 * known color.
	 */
	private DrawingColor color = DrawingColor.knownColor164().copy();

	/**
	 * Returns color
	 */
	public final DrawingColor getColor() {
		return color;
	}

	/**
	 * Sets color by copying the given value into this state's color
	 * 
	 * @param value
	 */
	public final void setColor(DrawingColor value) {
		// Copies into the existing color, so earlier getColor results see the change; a null value
		// throws.
		value.copyTo(color);
	}

	private boolean enabled = true;

	/**
	 * Returns true if state is enabled
	 */
	public final boolean isEnabled() {
		return enabled;
	}

	/**
	 * Enables or disables state
	 * 
	 * @param value
	 *            True if state is enabled
	 */
	public final void setEnabled(boolean value) {
		enabled = value;
	}

	private Object value;

	/**
	 * Gets state value
	 */
	public final Object getValue() {
		return value;
	}

	/**
	 * Sets state value
	 * 
	 * @param value
	 *            The state value
	 */
	public final void setValue(Object value) {
		this.value = value;
	}

	private boolean selected = false;

	/**
	 * Returns true if state is selected
	 */
	public final boolean isSelected() {
		return selected;
	}

	/**
	 * Enables or disables selection of state
	 * 
	 * @param value
	 *            True to select State
	 */
	public final void setSelected(boolean value) {
		selected = value;
	}

}
