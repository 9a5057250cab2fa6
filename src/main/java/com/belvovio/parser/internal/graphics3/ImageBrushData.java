/*
 * Pairs an optional transform Matrix2 with an optional ImageObject for an image brush. It offers
 * text, value equality, hashing and a byte size, and all of them accept either part being null.
 */
package com.belvovio.parser.internal.graphics3;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public final class ImageBrushData extends GraphicsObjectBase
{
	private Matrix2 transformMatrix;

	public final Matrix2 getTransformMatrix()
	{
		return transformMatrix;
	}

	public final void setTransformMatrix(Matrix2 value)
	{
		transformMatrix = value;
	}

	private ImageObject imageObject;

	public final ImageObject getImageObject()
	{
		return imageObject;
	}

	public final void setImageObject(ImageObject value)
	{
		imageObject = value;
	}

	@Override
	public String toString()
	{
		return StringHelper.format("TransformMatrix: {0}, ImageObject: [{1}]", new Object[] { transformMatrix, imageObject });
	}

	private boolean isSameImageBrush(ImageBrushData other)
	{
		// referenceOrEquals lets two null parts match; otherwise each part's own equals decides.
		return ObjectUtils.referenceOrEquals(transformMatrix, other.transformMatrix) && ObjectUtils.referenceOrEquals(imageObject, other.imageObject);
	}

	@Override
	public boolean equals(Object obj)
	{
		if (ObjectUtils.isSameReference(null, obj)) { return false; }
		if (ObjectUtils.isSameReference(this, obj)) { return true; }
		return ObjectCasts.isInstanceOf(obj, ImageBrushData.class) && isSameImageBrush((ImageBrushData)obj);
	}

	@Override
	public int hashCode()
	{
		// A null part contributes 0, so the hash follows the same null handling as equality.
		return ((transformMatrix != null) ? transformMatrix.hashCode() : 0) * 397 ^ ((imageObject != null) ? imageObject.hashCode() : 0);
	}
	
	@Override
	public int byteSize()
	{
		// The size is the sum of the parts' own sizes, with no header bytes of its own; with both
		// parts null it is 0.
		int i = 0;
		if (transformMatrix != null)
		{
			i += transformMatrix.byteSize();
		}
		
		if (imageObject != null)
		{
			i += imageObject.byteSize();
		}
		return i;
	}
}
