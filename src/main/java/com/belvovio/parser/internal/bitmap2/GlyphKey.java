/*
 * Key made of a font id, a style key and an optional BmpImage2 reference, with equals and hashCode
 * kept consistent for hash-based lookups.
 */
package com.belvovio.parser.internal.bitmap2;

public final class GlyphKey
{
	short fontId;
	short styleKey;
	BmpImage2 fontRef;
	
	public GlyphKey(short fontId, short styleKey, BmpImage2 fontRef)
	{
		this.fontId = fontId;
		this.styleKey = styleKey;
		this.fontRef = fontRef;
	}
	
	@Override
	public boolean equals(Object obj)
	{
		if (obj == null || !(obj instanceof GlyphKey))
			return false;
		
		GlyphKey otherKey = (GlyphKey) obj;
		if (this.fontId != otherKey.fontId || this.styleKey != otherKey.styleKey)
			return false;
		
		// The same reference, including both null, is equal; null paired with non-null is not;
		// otherwise BmpImage2.equals decides.
		if (this.fontRef != otherKey.fontRef)
		{
			if (this.fontRef == null || otherKey.fontRef == null)
				return false;
			
			return this.fontRef.equals(otherKey.fontRef);
		}
		
		return true;
	}
	
	@Override
	public int hashCode()
	{
		// E.g. fontId 2, styleKey 1, no fontRef: 2*13 + 1*1023 = 1049.
		return this.fontId * 13 + this.styleKey * 1023 + (this.fontRef != null ? this.fontRef.hashCode() : 0);
	}
	
	public short getFontId()
	{
		return this.fontId;
	}
	
	public short getStyleKey()
	{
		return this.styleKey;
	}
	
	public BmpImage2 getFontRef()
	{
		return this.fontRef;
	}
}
