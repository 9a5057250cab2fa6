package com.belvovio.parser.internal.graphics3;

import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RasterImage2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.GraphicsUtils2;
import com.belvovio.parser.internal.c.a.s.internal.graphics2.BitmapWrapper;
import com.belvovio.parser.internal.c.a.s.internal.graphics2.ImageSource;
import com.belvovio.parser.internal.imaging.io.MemoryStream2;

/// <summary>
/// Represents compressed image data.
/// </summary>
public final class CompressedImageData extends Image2
{
	/// <summary>
	/// Compressed image bytes.
	/// </summary>
	private byte[] imageBytes;
	/// <summary>
	/// Gets or sets the image bytes.
	/// </summary>
	public final byte[] getImageBytes()
	{
		return imageBytes;
	}
	public final void setImageBytes(byte[] value)
	{
		imageBytes = value;
	}
	/// <summary>
	/// Decodes the compressed bytes into a bitmap.
	/// </summary>
	/// <returns>
	/// The decoded bitmap.
	/// </returns>
	@Override
	public Bitmap2 toImageData()
	{
		// The stored bytes are decoded on every call. The result is cast to Bitmap2, so the method
		// requires that RasterImage2.open return that type for these bytes.
		return (Bitmap2) RasterImage2.open(new MemoryStream2(getImageBytes()));
	}
	/// <summary>
	/// Wraps the decoded bitmap as an image source.
	/// </summary>
	/// <returns>
	/// The image source.
	/// </returns>
	@Override
	public ImageSource toImageSource()
	{
		// Each call decodes the bytes again through toImageData.
		return new BitmapWrapper(this.toImageData());
	}
	/// <summary>
	/// Converts image representation to bytes
	/// </summary>
	/// <returns>
	/// array of bytes.
	/// </returns>
	@Override
	public byte[] toBytes()
	{
		// The internal array is returned without a copy, so changes made by the caller change this
		// object.
		return getImageBytes();
	}
	/// <summary>
	/// Equalses the fields.
	/// </summary>
	/// <param name="other">The other.</param>
	private boolean equalsFields(CompressedImageData other)
	{
		return GraphicsUtils2.arraysEqual(this.getImageBytes(), other.getImageBytes());
	}
	/// <summary>
	/// Determines whether the specified object is equal to the current object.
	/// </summary>
	/// <param name="obj">The object to compare with the current object.</param>
	/// <returns>
	/// <c>true</c> if the specified object  is equal to the current object; otherwise, <c>false</c>.
	/// </returns>
	@Override
	public boolean equals(Object obj)
	{
		if (ObjectUtils.isSameReference(null, obj))
		{
			return false;
		}

		if (ObjectUtils.isSameReference(this, obj))
		{
			return true;
		}

		return ObjectCasts.isInstanceOf(obj, CompressedImageData.class) && equalsFields((CompressedImageData)obj);
	}
	/// <summary>
	/// Serves as the default hash function.
	/// </summary>
	/// <returns>
	/// A hash code for the current object.
	/// </returns>
	@Override
	public int hashCode()
	{
		return this.getImageBytes() != null ? ArrayHelper.wrapArray(this.getImageBytes()).hashCode() : 0;
	}
	/// <summary>
	/// Gets the size of the structure.
	/// </summary>
	/// <value>
	/// The size of the structure.
	/// </value>
	@Override
	public int getSize()
	{
		if (this.getImageBytes() != null)
		{
			// The size is just the byte count of the stored data, and is 0 when no bytes are set.
			return this.getImageBytes().length;
		}

		return 0;
	}
	/// <summary>
	/// Returns a string that represents the current object.
	/// </summary>
	/// <returns>
	/// A string that represents the current object.
	/// </returns>
	@Override
	public String toString()
	{
		// The array object itself is passed to the format, not its contents.
		return StringHelper.format("CompressedImageData: {0}", new Object[]{this.getImageBytes()});
	}
}
