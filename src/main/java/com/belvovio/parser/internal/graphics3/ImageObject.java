/*
 * A record that carries one image and its image type. Equality adds the base record's own
 * comparison to the image and type checks, and hashCode starts from the base hash. toString prints
 * the type by its enum name after the base text.
 */
package com.belvovio.parser.internal.graphics3;

import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.emfplus2.ImageType;

public final class ImageObject extends EmfPlusRecord2 {

	/**
	 * Image data
	 * 
	 * @return Value type <see cref="Image2" />
	 */
	private Image2 imageData;

	/**
	 * Gets image data
	 * 
	 * @return Value type <see cref="Image2" />
	 */
	public final Image2 getImageData() {
		return imageData;
	}

	/**
	 * Sets image data
	 * 
	 * @param value
	 *            Value type <see cref="Image2" />
	 */
	public final void setImageData(Image2 value) {
		imageData = value;
	}

	/**
	 * Image type
	 * 
	 * @return Value type: long
	 */
	private long type;

	public final long getType() {
		return type;
	}

	public final void setType(long value) {
		type = value;
	}

	@Override
	public String toString() {
		return StringHelper.format("{0}, ImageData: {1}, Type: {2}",
				new Object[] { super.toString(), imageData,
						EnumHelper.format(ImageType.class, type) });
	}

	/**
	 * The base record comparison runs first, so records with different base fields are unequal
	 * even when image and type match.
	 */
	private boolean equalsImageInternal(ImageObject other) {
		return super.isSameRecordInternal(other)
				&& ObjectUtils.referenceOrEquals(imageData, other.imageData)
				&& type == other.type;
	}

	@Override
	public boolean equals(Object obj) {
		if (ObjectUtils.isSameReference(null, obj)) {
			return false;
		}
		if (ObjectUtils.isSameReference(this, obj)) {
			return true;
		}
		return ObjectCasts.isInstanceOf(obj, ImageObject.class)
				&& equalsImageInternal((ImageObject) obj);
	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		result = (result * 397)
				^ (imageData != null ? imageData.hashCode() : 0);
		result = (result * 397) ^ (int) type;
		return result;
	}

	@Override
	public int getSize() {
		// A fixed 8 plus the image's size; imageData must be non-null here, although equals and
		// hashCode accept null.
		return 8 + imageData.getSize();
	}

}
