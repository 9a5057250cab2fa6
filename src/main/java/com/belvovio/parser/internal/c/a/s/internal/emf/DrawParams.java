package com.belvovio.parser.internal.c.a.s.internal.emf;

import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.Size2;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.GraphicsUtils2;
import com.belvovio.parser.internal.c.a.s.internal.gdi.ExtTextOutFlags;

/**
 *  Parameters for drawing text.
 */
public class DrawParams extends FontRecordBase
{
	// #region "Reference"
    /// <summary>
    /// Specifies the coordinates to use for the <see cref="Options"/> field.
    /// </summary>
    private Size2 reference;

    /// <summary>
    /// Specifies the coordinates to use for the <see cref="Options"/> field.
    /// </summary>
    /// <returns> </returns>
    public final Size2 getReference()
    {
        return reference;
    }
    /// <summary>
    /// Specifies the coordinates to use for the <see cref="Options"/> field.
    /// </summary>
    /// <param name="value"> </param>
    public final void setReference(Size2 value)
    {
        reference = value;
    }
    // #endregion

    // #region "Chars"
    /// <summary>
    /// Number of 8-bit elements or 16-bit elements in the string buffer.
    /// </summary>
    private long chars;

    /// <summary>
    /// Number of 8-bit elements or 16-bit elements in the string buffer.
    /// </summary>
    public final long getChars()
    {
        return chars;
    }
    /// <summary>
    /// Number of 8-bit elements or 16-bit elements in the string buffer.
    /// </summary>
    public final void setChars(long value)
    {
        chars = value;
    }
    // #endregion

    // #region "OffString"
    /// <summary>
    /// A 32-bit unsigned integer that specifies the offset, in bytes, from the beginning of the record to the string buffer.
    /// </summary>
    private long offString;

    /// <summary>
    /// A 32-bit unsigned integer that specifies the offset, in bytes, from the beginning of the record to the string buffer.
    /// </summary>
    public final long getOffString()
    {
        return offString;
    }
    /// <summary>
    /// A 32-bit unsigned integer that specifies the offset, in bytes, from the beginning of the record to the string buffer.
    /// </summary>
    public final void setOffString(long value)
    {
        offString = value;
    }
    //#endregion

    // #region "Options"
    /// <summary>
    /// Text drawing options used for clipping, layout, and underscoring, as <see cref="ExtTextOutFlags"/> values.
    /// </summary>
    private long options;

    /// <summary>
    /// Text drawing options used for clipping, layout, and underscoring, as <see cref="ExtTextOutFlags"/> values.
    /// </summary>
    public final long getOptions()
    {
        return options;
    }
    /// <summary>
    /// Text drawing options used for clipping, layout, and underscoring, as <see cref="ExtTextOutFlags"/> values.
    /// </summary>
    public final void setOptions(long value)
    {
        options = value;
    }
    //#endregion

    //#region "Rectangle"
    /// <summary>
    /// Optional rectangular clipping region.
    /// </summary>
    private Rectangle2 rectangle;

    /// <summary>
    /// Optional rectangular clipping region.
    /// </summary>
    public final Rectangle2 getRectangle()
    {
        return rectangle;
    }
    /// <summary>
    /// Optional rectangular clipping region.
    /// </summary>
    public final void setRectangle(Rectangle2 value)
    {
        rectangle = value;
    }
    //#endregion

    //#region "OffDx"
    /// <summary>
    /// A 32-bit unsigned integer that specifies the offset, in bytes, from the beginning of the record to an array of 32-bit logical units, 
    /// each of which indicates the horizontal spacing between two consecutive characters in the string. 
    /// </summary>
    private long offDx;

    /// <summary>
    /// A 32-bit unsigned integer that specifies the offset, in bytes, from the beginning of the record to an array of 32-bit logical units, 
    /// each of which indicates the horizontal spacing between two consecutive characters in the string. 
    /// </summary>
    public final long getOffDx()
    {
        return offDx;
    }
    /// <summary>
    /// A 32-bit unsigned integer that specifies the offset, in bytes, from the beginning of the record to an array of 32-bit logical units, 
    /// each of which indicates the horizontal spacing between two consecutive characters in the string. 
    /// </summary>
    public final void setOffDx(long value)
    {
        offDx = value;
    }
    //#endregion

    //#region "StringBuffer"
    /// <summary>
    /// Optional string to draw.
    /// </summary>
    private byte[] stringBuffer;

    /// <summary>
    /// Optional string to draw.
    /// </summary>
    public final byte[] getStringBuffer()
    {
        return stringBuffer;
    }
    /// <summary>
    /// Optional string to draw.
    /// </summary>
    public final void setStringBuffer(byte[] value)
    {
        // Clearing the cache flag makes getText decode the new buffer. Without it, getText would
        // keep returning text decoded from the previous buffer.
        textReady = false;
        stringBuffer = value;
    }
    //#endregion

    //#region "dxBuffer"
    /// <summary>
    /// Optional array of horizontal spacing values for each character.
    /// </summary>
    private long[] dxBuffer;

    /// <summary>
    /// Optional array of horizontal spacing values for each character.
    /// </summary>
    public final long[] getDxBuffer()
    {
        return dxBuffer;
    }
    /// <summary>
    /// Optional array of horizontal spacing values for each character.
    /// </summary>
    public final void setDxBuffer(long[] value)
    {
        dxBuffer = value;
    }
    //#endregion

    //#region "String representation"
    /**
     * String representation of DrawParams object.
     * @return The field values in the form
     * [Reference: {0}, Chars: {1}, OffString: {2}, Options: {3}, Rectangle: {4}, OffDx: {5}, StringBuffer: {6}, DxBuffer: {7}]
     */
    @Override
    public String toString()
	{
		// The string part shows the decoded text from getText, not the raw bytes, so calling
		// toString may decode and cache it. Options is shown by its ExtTextOutFlags name, not as a
		// number.
		return StringHelper.format("[Reference: {0}, Chars: {1}, OffString: {2}, Options: {3}, Rectangle: {4}, OffDx: {5}, StringBuffer: {6}, DxBuffer: {7}]",
	    new Object[] {
	    getReference(),
	    getChars(),
	    getOffString(),
	    EnumHelper.getName(ExtTextOutFlags.class, getOptions()),
	    getRectangle(),
	    getOffDx(),
	    getText(),
	    getDxBuffer()});
    }
    //#endregion

    //#region "IEquatable members"
    /**
     * Returns hash code.
     * @return The hash code.
     */
    @Override
    public int hashCode()
	{
        // Each step multiplies by 397 and XORs in the next field. The long fields are cast to int,
        // so only their low 32 bits count, and the two buffers are hashed by content through
        // ArrayHelper2.wrap.
        int hash = (reference != null ? reference.hashCode() : 0);
        hash = (hash * 397) ^ (int)chars;
        hash = (hash * 397) ^ (int)offString;
        hash = (hash * 397) ^ (int)options;
        hash = (hash * 397) ^ (rectangle != null ? rectangle.hashCode() : 0);
        hash = (hash * 397) ^ (int)offDx;
        hash = (hash * 397) ^ (stringBuffer != null ? ArrayHelper2.wrap(stringBuffer).hashCode() : 0);
        hash = (hash * 397) ^ (dxBuffer != null ? ArrayHelper2.wrap(dxBuffer).hashCode() : 0);
        return hash;
    }
    
    /**
     * The strings are compared as decoded text (getText), not as bytes. This decodes and caches
     * text on both objects, and the result depends on each object's current code page.
     */
    protected final boolean sameFieldsAs(DrawParams otherObject)
    {
        return com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils.referenceOrEquals(reference, otherObject.reference) && chars == otherObject.chars && offString == otherObject.offString
            && options == otherObject.options && com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils.referenceOrEquals(rectangle, otherObject.rectangle)
            && offDx == otherObject.offDx && StringHelper.equals(getText(), otherObject.getText()) && GraphicsUtils2.arraysEqual(dxBuffer, otherObject.dxBuffer);
    }

    /**
     * Check if the two values are equal.
     * @param obj The object to compare with.
     * @return true if obj has the same type and equal fields; otherwise, false.
     */
    @Override
    public boolean equals(Object obj)
    {
        // A null argument returns false before any type check or cast.
        if (com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils.isSameReference(null, obj))
            return false;

		if (com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils.isSameReference(this, obj))
            return true;

		// The runtime types must match exactly, so a subclass instance never equals a DrawParams.
		// This check is also why the cast below cannot fail.
		if (com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils.getType(obj) != com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils.getType(this))
			return false;

		return sameFieldsAs((DrawParams)obj);
    }
    //#endregion

    //#region "Text"
    private boolean textReady = false;
    private String text;
    /**
     * New instances start with the encoding for code page 0 until setCodePage replaces it.
     */
    private AsciiEncoding encoding = AsciiEncoding.getEncoding(0);
    /**
     * Decodes lazily and caches the result. It decodes again only after setStringBuffer or a code
     * page change clears textReady.
     */
    public final String getText()
    {
        if (!textReady)
        {
            text = encoding.getString(stringBuffer);
            textReady = true;
        }
        return text;
    }
    //#endregion

    //#region "CodePage"
    /// <summary>
    /// Gets or sets the code page to decode characters from single byte to unicode character.
    /// </summary>
    public final int getCodePage()
    {
        return encoding.getCodePage();
    }
    /// <summary>
    /// Gets or sets the code page to decode characters from single byte to unicode character.
    /// </summary>
    public final void setCodePage(int value)
    {
        // Only a different code page replaces the encoding and drops the cached text. Setting the
        // same value keeps both.
        if (value != encoding.getCodePage())
        {
            encoding = AsciiEncoding.getEncoding(value);
            textReady = false;
        }
    }
    //#endregion

    /// <summary>
    /// Gets Encoding that is used to convert chars
    /// </summary>
    public final AsciiEncoding getEncoding()
    {
        return encoding;
    }
}
