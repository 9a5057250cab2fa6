/*
 * Holds an image id as an AsciiString, a color map and a developer-area byte array, each behind
 * its own lock so that access to one field never waits on another. The id can be set as text, cut
 * to 255 characters, or as raw bytes with no cap. Arrays are stored and returned by reference,
 * while copy snapshots each field under its lock and clones the arrays. Equality compares the id
 * and the array contents, and hashCode folds in every byte, so its cost grows with array size.
 */
package com.belvovio.parser.internal.shaded.vendor.engine.internal.imaging.internal.metadata;

import com.belvovio.parser.internal.shaded.vendor.engine.internal.imaging.internal.text.AsciiString;
import com.belvovio.parser.internal.shaded.vendor.engine.internal.imaging.internal.util.ByteHash;
import com.belvovio.parser.internal.shaded.vendor.engine.internal.imaging.internal.util.DeepCloneable;
import com.belvovio.parser.internal.shaded.vendor.engine.internal.imaging.internal.util.MathUtils;
import com.belvovio.parser.internal.shaded.vendor.engine.internal.imaging.internal.util.ObjectUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ArrayCopier;

public class ImageMetadata implements DeepCloneable {
	/**
	 * Applied only by setImageIdText; setImageIdBytes wraps any length.
	 */
	public static final int MAX_ID_LENGTH = 255;

	private final Object imageIdLock = new Object();
	private final Object colorMapLock = new Object();
	private final Object developerAreaLock = new Object();

	private AsciiString imageId;
	
	private byte[] colorMap;
	
	private byte[] developerArea;

	public ImageMetadata() {
	}

	/**
	 * The id goes through the setter so the length cap applies; both arrays are kept as the same
	 * references the caller passed.
	 */
	public ImageMetadata(String imageId, byte[] colorMap, byte[] developerArea) {
		this.setImageIdText(imageId);
		this.colorMap = colorMap;
		this.developerArea = developerArea;
	}

	/**
	 * Returns the stored array itself, so changes a caller makes to it change this object.
	 */
	public final byte[] getColorMap() {
		synchronized (colorMapLock) {
			return this.colorMap;
		}
	}

	public final void setColorMap(byte[] value) {
		synchronized (colorMapLock) {
			this.colorMap = value;
		}
	}

	public final byte[] getDeveloperArea() {
		synchronized (developerAreaLock) {
			return this.developerArea;
		}
	}

	public final void setDeveloperArea(byte[] value) {
		synchronized (developerAreaLock) {
			this.developerArea = value;
		}
	}

	public final String getImageIdText() {
		synchronized (this.imageIdLock) {
			return imageId == null ? null : imageId.toString();
		}
	}

	// The id text is limited to MAX_ID_LENGTH characters.
	public final void setImageIdText(String value) {
		synchronized (imageIdLock) {
			if (value == null) {
				imageId = null;
			} else {
				// A 300-character string is wrapped with length 255, while a 10-character one
				// keeps all 10; null clears the id.
				imageId = new AsciiString(value, MathUtils.min(MAX_ID_LENGTH, value.length()));
			}
		}
	}

	public final byte[] getImageIdBytes() {
		synchronized (imageIdLock) {
			return imageId == null ? null : imageId.toBytes();
		}
	}

	public final void setImageIdBytes(byte[] value) {
		synchronized (imageIdLock) {
			if (value == null) {
				imageId = null;
			} else {
				imageId = new AsciiString(value);
			}
		}
	}

	public final boolean hasImageId() {
		synchronized (imageIdLock) {
			// Gives false when no id is set; otherwise AsciiString.hasValue decides.
			return imageId == null ? false : imageId.hasValue();
		}
	}

	public static boolean areEqual(ImageMetadata a, ImageMetadata b) {
		// Same null rules as ImageSpecification.areEqual: both null is equal, exactly one null is
		// not.
		if (ObjectUtils.referenceEquals(a, null)) {
			return ObjectUtils.referenceEquals(b, null);
		}
		if (ObjectUtils.referenceEquals(b, null)) {
			return ObjectUtils.referenceEquals(a, null);
		}

		return a.isEqualTo(b);
	}

	public static boolean areNotEqual(ImageMetadata a, ImageMetadata b) {
		return !areEqual(a, b);
	}

	@Override
	public boolean equals(Object obj) {
		return this == obj || obj instanceof ImageMetadata && this.isEqualTo((ImageMetadata) obj);
	}

	public final boolean isEqualTo(ImageMetadata obj) {
		// The argument must be non-null, since its fields are read directly; arrays are compared
		// by content through ArrayCopier, not by reference.
		return AsciiString.isEqual(imageId, obj.imageId)
			&& ArrayCopier.contentEquals(colorMap, obj.colorMap)
			&& ArrayCopier.contentEquals(developerArea, obj.developerArea);
	}

	@Override
	public int hashCode() {
		// Starts at 17 and adds each part as 23 * result + part; null fields are skipped and each
		// array byte is folded in one at a time.
		int result = 17;

		synchronized (imageIdLock) {
			if (imageId != null) {
				result = 23 * result + imageId.hashCode();
			}
		}

		synchronized (colorMapLock) {
			if (colorMap != null) {
				for (byte item : colorMap) {
					result = 23 * result + ByteHash.hash(item);
				}
			}
		}

		synchronized (developerAreaLock) {
			if (developerArea != null) {
				for (byte item : developerArea) {
					result = 23 * result + ByteHash.hash(item);
				}
			}
		}

		return result;
	}

	public final ImageMetadata copy() {
		String imageIdT;
		synchronized (this.imageIdLock) {
			// The id is carried as text, so the new object passes it through setImageIdText again
			// and the 255-character cap applies.
			imageIdT = imageId == null ? null : imageId.toString();
		}

		byte[] colorMapT;
		synchronized (colorMapLock) {
			// Cloning a byte array copies every element, so the copy shares no array with this
			// object.
			colorMapT = colorMap == null ? null : (byte[]) colorMap.clone();
		}

		byte[] developerAreaT;
		synchronized (developerAreaLock) {
			developerAreaT = developerArea == null ? null : (byte[]) developerArea.clone();
		}

		return new ImageMetadata(imageIdT, colorMapT, developerAreaT);
	}

	@Override
	public Object deepClone() {
		return this.copy();
	}
}
