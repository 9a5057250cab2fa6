package com.belvovio.parser.internal.imaging.internal.rotation;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ByteConverter2;
import com.belvovio.parser.internal.core.modules.psd.internal.graphics.Rectangle;
import com.belvovio.parser.internal.core.modules.psd.internal.graphics.StreamContainer;

public final class UserLayerMask extends LayerMask {
	/**
	 * Gets or sets the mask rectangle top bound.
	 */
	private int top;

	/**
	 * Gets or sets the mask rectangle left bound.
	 */
	private int left;

	/**
	 * Gets or sets the mask rectangle bottom bound.
	 */
	private int bottom;

	/**
	 * Gets or sets the mask rectangle right bound.
	 */
	private int right;

	/**
	 * Gets or sets a byte indicating mask channels number.
	 */
	private byte channelCount;

	/**
	 * Gets or sets a byte indicating the mask channel data bit depth.
	 */
	private byte bitDepth;

	/**
	 * Gets the image data for the mask layer.
	 */
	private byte[] imageData;

	/**
	 * Initializes a new instance of the {@link UserLayerMask} class.
	 */
	public UserLayerMask() {
		// 36 is passed unchanged to LayerMask.
		super(36);
	}

	public final byte[] getImageData() {
		return imageData;
	}

	public final void setImageData(byte[] value) {
		imageData = value;
	}

	public byte getChannelCount() {
		return channelCount;
	}

	public void setChannelCount(byte value) {
		channelCount = value;
	}

	public byte getBitDepth() {
		return bitDepth;
	}

	public void setBitDepth(byte value) {
		bitDepth = value;
	}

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

	public final Rectangle getBounds() {
		// Edges are stored, and width and height are derived: left 10 and right 30 give width 20.
		return new Rectangle(left, top, right - left, bottom - top);
	}

	public final void setBounds(Rectangle value) {
		left = value.getLeft();
		top = value.getTop();
		// Stores the right and bottom edges, not the width and height.
		right = value.getRight();
		bottom = value.getBottom();
	}

	/**
	 * Write object data to stream.
	 * 
	 * @param stream Stream object.
	 */
	@Override
	public void writeTo(StreamContainer stream) {
		// Header first, then bit depth before channel count, then the edges in the order top,
		// left, bottom, right. imageData is not written here.
		writeHeader(stream);
		stream.writeByte(bitDepth);
		stream.writeByte(channelCount);
		stream.write(ByteConverter2.toBytes(top));
		stream.write(ByteConverter2.toBytes(left));
		stream.write(ByteConverter2.toBytes(bottom));
		stream.write(ByteConverter2.toBytes(right));
	}

	/**
	 * Creates and returns a copy of the {@link LayerMask} object.
	 * 
	 * @return The copy.
	 */
	@Override
	public LayerMask copy() {
		UserLayerMask mask = (UserLayerMask)super.copy();
		// The image data is cloned so the copy does not share the buffer. A mask with null image
		// data yields a copy with null image data.
		mask.imageData = this.getImageData() == null ? null : (byte[])this.getImageData().clone();
		return mask;
	}
}
