/*
 * Holds GIF export settings: frame size, hidden slide export, transition frame rate and default
 * delay. The frame size is kept as a Size2 and copied on both read and write, so a returned or
 * passed object cannot change the stored value. The constructor sets a transition rate of 25, an
 * empty frame size and a delay of 1000.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Size2;

import java.awt.Dimension;

public class GifOptions extends SaveOptions implements IGifOptions {
	private Size2 frameSizeData = new Size2();

	@Override
	public final Dimension getFrameSize() {
		return Size2.toDimension(getFrameSizeData());
	}
	Size2 getFrameSizeData() {
		return frameSizeData.copy();
	}

	@Override
	public final void setFrameSize(Dimension value) {
		setFrameSizeData(Size2.fromDimension(value));
	}
	void setFrameSizeData(Size2 frameSize) {
		frameSizeData = frameSize.copy();
	}

	private boolean exportHiddenSlides;

	@Override
	public final boolean getExportHiddenSlides() {
		return exportHiddenSlides;
	}

	@Override
	public final void setExportHiddenSlides(boolean value) {
		exportHiddenSlides = value;
	}

	private int transitionFps;

	@Override
	public final int getTransitionFps() {
		return transitionFps;
	}

	@Override
	public final void setTransitionFps(int value) {
		transitionFps = value;
	}

	private int defaultDelay;

	@Override
	public final int getDefaultDelay() {
		return defaultDelay;
	}

	@Override
	public final void setDefaultDelay(int value) {
		defaultDelay = value;
	}

	public GifOptions() {
		this.setTransitionFps(25);
		this.setFrameSizeData(Size2.EMPTY.copy());
		this.setDefaultDelay(1000);
	}
}
