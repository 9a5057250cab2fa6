package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.vendor.lib.shared.ms.System.FloatHelper;
import com.belvovio.parser.internal.vendor.lib.shared.ms.System.ObjectUtils;
import com.belvovio.parser.internal.vendor.lib.shared.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.Rectangle2;

/**
 Represents text element
 */
public class TextElement extends BoundedRecord {
    /**
     The font Id
     */
    private int fontId;
    
    /**
     The font size
     */
    private int fontSize;
    
    /**
     The start offset for raw data
     */
    private long startOffset;
    
    /**
     The end offset for raw data
     */
    private long endOffset;
    
    /**
     The base offset for raw data
     */
    private long baseOffset;
    
    /**
     The spacing between characters
     */
    private float charSpacing;
    
    /**
     The spacing between words
     */
    private float wordSpacing;
    
    /**
     The text bounds
     */
    private Rectangle2 textBounds;
    
    /**
     The text itself
     */
    private String content;
    
    /**
     The text as raw bytes
     */
    private byte[] contentBytes;
    
    /**
     Initializes new instance of TextElement
     
     @param handle Handle to WMF/EMF record
     */
    public TextElement(EmfRecord2 handle)
    {
         super(handle);

    }
    public final int getFontId()
    {
        return this.fontId;
    }
    public final void setFontId(int value)
    {
        this.fontId = value;
    }

    public final int getFontSize()
    {
        return this.fontSize;
    }
    public final void setFontSize(int value)
    {
        this.fontSize = value;
    }

    public final long getStartOffset()
    {
        return this.startOffset;
    }
    public final void setStartOffset(long value)
    {
        this.startOffset = value;
    }

    public final long getEndOffset()
    {
        return this.endOffset;
    }
    public final void setEndOffset(long value)
    {
        this.endOffset = value;
    }

    public final long getBaseOffset()
    {
        return this.baseOffset;
    }
    public final void setBaseOffset(long value)
    {
        this.baseOffset = value;
    }

    public final float getCharSpacing()
    {
        return this.charSpacing;
    }
    public final void setCharSpacing(float value)
    {
        this.charSpacing = value;
    }

    public final float getWordSpacing()
    {
        return this.wordSpacing;
    }
    public final void setWordSpacing(float value)
    {
        this.wordSpacing = value;
    }

    public final Rectangle2 getTextBounds()
    {
        return this.textBounds;
    }
    public final void setTextBounds(Rectangle2 value)
    {
        this.textBounds = value;
    }

    public final String getContent()
    {
        return this.content;
    }
    public final void setContent(String value)
    {
        this.content = value;
    }

    public final byte[] getContentBytes()
    {
        return this.contentBytes;
    }
    /**
     * The array is stored as given; later changes by the caller show through here, though they do
     * not affect equality or hashing.
     */
    public final void setContentBytes(byte[] value)
    {
        this.contentBytes = value;
    }

    /**
     Template method that determines whether another instance
     is deep equals to the current one.
     
     @param other The other object.
     @return True if the current instance is deep equals to the other instance, otherwise false.
     */
    protected final boolean deepEquals(TextElement other)
    {
        // contentBytes is not compared, so two elements with the same content but different raw
        // bytes are equal; the hash below also leaves it out, which keeps the two consistent.
        return super.deepEquals(other) && this.fontId == other.fontId && this.fontSize == other.fontSize && this.startOffset == other.startOffset && this.endOffset == other.endOffset && this.baseOffset == other.baseOffset && FloatHelper.equals(this.charSpacing, other.charSpacing) && FloatHelper.equals(this.wordSpacing, other.wordSpacing) && ObjectUtils.referenceOrEquals(this.textBounds, other.textBounds) && StringHelper.equals(this.content, other.content);
    }
    
    /**
     Determines whether the current instance is equals to another instance.
     
     @param obj The instance to check equality.
     @return True if the specified instance is equals to the current instance, otherwise false.
     */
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
        if (ObjectUtils.getType(obj) != ObjectUtils.getType(this))
        {
            return false;
        }
        return deepEquals((TextElement) obj);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = result * 397 ^ this.fontId;
        result = result * 397 ^ this.fontSize;
        // Long offsets are cast to int, so only their low 32 bits affect the hash.
        result = result * 397 ^ (int) this.startOffset;
        result = result * 397 ^ (int) this.endOffset;
        result = result * 397 ^ (int) this.baseOffset;
        // Floats are hashed through FloatHelper, matching the float comparison used in deepEquals.
        result = result * 397 ^ FloatHelper.hashCode(this.charSpacing);
        result = result * 397 ^ FloatHelper.hashCode(this.wordSpacing);
        result = result * 397 ^ (this.textBounds != null ? this.textBounds.hashCode() : 0);
        // contentBytes is left out of the hash on purpose, since equals ignores it; adding it here
        // alone would let equal objects hash differently.
        result = result * 397 ^ (this.content != null ? this.content.hashCode() : 0);
        return result;
    }
}
