/*
 * Holds a ten-byte image specification block: x and y origin, width and height as unsigned 16-bit
 * values at byte offsets 0, 2, 4 and 6, a pixel depth byte at 8 and a descriptor byte at 9 wrapped
 * in a DoubleItem. Instances are built empty, from explicit values, or parsed from exactly ten
 * bytes, and toBytes writes the same fields back in the same order. copy depends on that round
 * trip by passing toBytes output to the byte constructor. Only the descriptor reference is guarded
 * by a lock; the numeric fields are read and written without one.
 */
package com.belvovio.parser.internal.shaded.vendor.engine.internal.imaging.internal.header;

import com.belvovio.parser.internal.shaded.vendor.engine.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.shaded.vendor.engine.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.shaded.vendor.engine.internal.imaging.internal.util.DeepCloneable;
import com.belvovio.parser.internal.shaded.vendor.engine.internal.imaging.internal.util.GroupCodeFactory;
import com.belvovio.parser.internal.shaded.vendor.engine.internal.imaging.internal.util.HexParser;
import com.belvovio.parser.internal.shaded.vendor.engine.internal.imaging.internal.util.IntBytes;
import com.belvovio.parser.internal.shaded.vendor.engine.internal.imaging.internal.util.ObjectUtils;
import com.belvovio.parser.internal.shaded.vendor.engine.internal.imaging.internal.util.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tgawriter.DataWriter;
import com.belvovio.parser.internal.shaded.vendor.engine.internal.lang.EnumNames;

public class ImageSpecification implements DeepCloneable {
	/**
	 * Required byte length of the serialized block; the byte constructor rejects any other length,
	 * so copy also needs toBytes to produce exactly this many bytes.
	 */
	public static final int SPECIFICATION_LENGTH = 10;

	/**
	 * Guards only imageDescriptor, in its getter, setter, hashCode and toBytes.
	 */
	private final Object syncRoot = new Object();
	private DoubleItem imageDescriptor;
	private int height;
	private int width;
	private byte pixelDepth;
	private int xOrigin;
	private int yOrigin;

	/**
	 * Origins, width and height keep their default of zero, and the descriptor starts as a fresh
	 * DoubleItem rather than null.
	 */
	public ImageSpecification() {
		this.imageDescriptor = new DoubleItem();
		this.pixelDepth = 0;
	}

	/**
	 * The descriptor reference is stored as given and may be null; toBytes then writes 0 for it
	 * and hashCode leaves it out.
	 */
	public ImageSpecification(int xOrigin, int yOrigin, int width, int height, byte pixelDepth, DoubleItem imageDescriptor) {
		this.xOrigin = xOrigin;
		this.yOrigin = yOrigin;
		this.width = width;
		this.height = height;
		this.pixelDepth = pixelDepth;
		this.imageDescriptor = imageDescriptor;
	}

	public ImageSpecification(byte[] imageSpecificationBytes) {
		if (imageSpecificationBytes == null) {
			throw new ArgumentNullException("imageSpecificationBytes");
		}
		// A null array fails above with ArgumentNullException, and a 9- or 11-byte array fails
		// here before any field is read.
		if (imageSpecificationBytes.length != SPECIFICATION_LENGTH) {
			throw new ArgumentOutOfRangeException(StringUtils.concat(new String[]{"Length must be equal ", GroupCodeFactory.toText(SPECIFICATION_LENGTH), "!"}));
		}

		this.xOrigin = IntBytes.readUInt16(imageSpecificationBytes, 0);
		this.yOrigin = IntBytes.readUInt16(imageSpecificationBytes, 2);
		this.width = IntBytes.readUInt16(imageSpecificationBytes, 4);
		this.height = IntBytes.readUInt16(imageSpecificationBytes, 6);
		// Kept as a signed Java byte, so depths such as 8, 16, 24 or 32 read unchanged, while
		// values above 127 read as negative numbers.
		this.pixelDepth = imageSpecificationBytes[8];
		this.imageDescriptor = new DoubleItem(imageSpecificationBytes[9]);
	}

	public final DoubleItem getImageDescriptor() {
		synchronized (this.syncRoot) {
			return imageDescriptor;
		}
	}

	public final void setImageDescriptor(DoubleItem value) {
		synchronized (this.syncRoot) {
			imageDescriptor = value;
		}
	}

	public final int getHeight() {
		return height;
	}

	public final void setHeight(int value) {
		height = value;
	}

	public final int getWidth() {
		return width;
	}

	public final void setWidth(int value) {
		width = value;
	}

	public final byte getPixelDepth() {
		return pixelDepth;
	}

	public final void setPixelDepth(byte value) {
		pixelDepth = value;
	}

	public final int getXOrigin() {
		return xOrigin;
	}

	public final void setXOrigin(int value) {
		xOrigin = value;
	}

	public final int getYOrigin() {
		return yOrigin;
	}

	public final void setYOrigin(int value) {
		yOrigin = value;
	}

	public static boolean areEqual(ImageSpecification a, ImageSpecification b) {
		// Two nulls compare equal; when exactly one side is null the result is false, because a is
		// known to be non-null by the second check.
		if (ObjectUtils.referenceEquals(a, null)) {
			return ObjectUtils.referenceEquals(b, null);
		}
		if (ObjectUtils.referenceEquals(b, null)) {
			return ObjectUtils.referenceEquals(a, null);
		}

		return a.isEqualTo(b);
	}

	public static boolean areNotEqual(ImageSpecification a, ImageSpecification b) {
		return !areEqual(a, b);
	}

	@Override
	public boolean equals(Object obj) {
		// A null or foreign-type argument fails the instanceof test and gives false without
		// reaching isEqualTo.
		return this == obj || obj instanceof ImageSpecification && this.isEqualTo((ImageSpecification) obj);
	}

	/**
	 * The argument must be non-null, since its fields are read directly; the descriptors are
	 * compared through DoubleItem.areEqual.
	 */
	public final boolean isEqualTo(ImageSpecification obj) {
		return xOrigin == obj.xOrigin && yOrigin == obj.yOrigin && width == obj.width
			&& height == obj.height && pixelDepth == obj.pixelDepth
			&& DoubleItem.areEqual(imageDescriptor, obj.imageDescriptor);
	}

	@Override
	public int hashCode() {
		// Starts at 17 and, for each field in turn, multiplies by 23 and adds that field's hash;
		// int overflow wraps silently.
		int hashCode = 17;
		hashCode = (hashCode * 23) + HexParser.hash(xOrigin);
		hashCode = (hashCode * 23) + HexParser.hash(yOrigin);
		hashCode = (hashCode * 23) + HexParser.hash(width);
		hashCode = (hashCode * 23) + HexParser.hash(height);
		hashCode = (hashCode * 23) + EnumNames.hash(pixelDepth);

		synchronized (this.syncRoot) {
			if (imageDescriptor != null) {
				hashCode = (hashCode * 23) + imageDescriptor.hashCode();
			}
		}

		return hashCode;
	}

	// Copies by serializing to bytes and parsing them back.
	public final ImageSpecification copy() {
		// Because the bytes are reparsed, a spec whose descriptor is null comes back with a
		// DoubleItem built from byte 0 rather than null.
		return new ImageSpecification(this.toBytes());
	}

	public final byte[] toBytes() {
		byte iDescValue;
		synchronized (this.syncRoot) {
			// The descriptor is read once under the lock into a local, so the byte written matches
			// a single state of the field.
			iDescValue = imageDescriptor == null ? 0 : imageDescriptor.getByteValue();
		}

		// Origins, width and height go through writeValues, then pixel depth and descriptor
		// through writeAll, the same order the byte constructor parses.
		return new DataWriter()
			.writeValues(8, new Object[]{Integer.valueOf(xOrigin), Integer.valueOf(yOrigin), Integer.valueOf(width), Integer.valueOf(height)})
			.writeAll(new Object[]{Byte.valueOf(pixelDepth), Byte.valueOf(iDescValue)})
			.toByteArray();
	}

	@Override
	public Object deepClone() {
		return this.copy();
	}
}
