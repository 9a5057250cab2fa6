package com.belvovio.parser.internal.imaging.internal.rotation;

import com.belvovio.parser.internal.core.modules.psd.internal.graphics.Rectangle;

/**
 * This class represents the main layer metadata.
 * 
 */
public class LayerMetadata {
	/**
	 * Gets the layer top bound.
	 * Gets the layer left bound.
	 * Gets the layer bottom bound.
	 * Gets the layer right bound.
	 * Gets the layer width.
	 * Gets the layer height.
	 * Gets the layer channel depth.
	 * Gets the layer data size.
	 * Gets the layer channel indexes.
	 */
	private int top;

	private int left;

	private int bottom;

	private int right;

	private int width;

	private int height;

	private byte channelDepth;

	private long dataSize;

	private int[] channelIndexes;





	public int getTop() {
		return top;
	}

	public void setTop(int value) {
		top = value;
	}

	public int getLeft() {
		return left;
	}

	public void setLeft(int value) {
		left = value;
	}

	public int getBottom() {
		return bottom;
	}

	public void setBottom(int value) {
		bottom = value;
	}

	public int getRight() {
		return right;
	}

	public void setRight(int value) {
		right = value;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int value) {
		width = value;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int value) {
		height = value;
	}

	public byte getChannelDepth() {
		return channelDepth;
	}

	public void setChannelDepth(byte value) {
		channelDepth = value;
	}

	public long getDataSize() {
		return dataSize;
	}

	public void setDataSize(long value) {
		dataSize = value;
	}

	/**
	 * Returns the stored array itself, so changes by the caller are seen by this instance.
	 */
	public int[] getChannelIndexes() {
		return channelIndexes;
	}

	public void setChannelIndexes(int[] value) {
		channelIndexes = value;
	}

	/**
	 * Initializes a new instance of the {@link LayerMetadata} class.
	 */
	public LayerMetadata() {
	}

	/**
	 * Initializes a new instance of the {@link LayerMetadata} class.
	 * 
	 * @param layer The layer.
	 * @param channelsBounds channelsBounds.
	 */
	public LayerMetadata(PsdLayer layer, Rectangle channelsBounds) {
		// The four edges are copied from the layer, while width and height come from
		// channelsBounds, so they need not equal right - left or bottom - top.
		top = layer.getTop();
		bottom = layer.getBottom();
		right = layer.getRight();
		left = layer.getLeft();
		// channelIndexes is not set here and stays null until setChannelIndexes is called.
		width = channelsBounds.getWidth();
		height = channelsBounds.getHeight();
		channelDepth = layer.getOpacity();
		dataSize = layer.getTimestamp();
	}
}
