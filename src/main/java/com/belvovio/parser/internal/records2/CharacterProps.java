/*
 * Adds character formatting on top of TextCharacterStyle. On/off attributes go through getBit and
 * setBit with one mask each, while optional values pair a stored field with a presence mask that
 * isSet checks and setFlag changes. When the presence mask is not set, getters return an empty
 * Nullable2, or null for the hyperlink, whatever the field holds. copyFormat and cloneT build a
 * fresh object and fill it with mergeFrom, and clearSame adds bold and italic rules to the base
 * comparison.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.drawing5.IGenericCloneable;
import com.belvovio.parser.internal.drawing5.internal.runtime.TypeHelper;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.drawing5.ms.System.Nullable2;

/** 
 Implements properties related to character groups in the Powerpoint presentation
 
*/
public class CharacterProps extends com.belvovio.parser.internal.records2.TextCharacterStyle implements IGenericCloneable {
    public final byte getBold()
    {
        return getBit(1);
    }

    public final void setBold(byte value)
    {
        setBit(1, value);
    }

    /** 
     Specifies whether to set text in object as Italic
    */
    public final byte getItalic()
    {
        return getBit(2);
    }

    public final void setItalic(byte value)
    {
        setBit(2, value);
    }

    /** 
     Specifies whether to underline text in object
    */
    public final byte getUnderline()
    {
        return getBit(4);
    }

    public final void setUnderline(byte value)
    {
        setBit(4, value);
    }

    /** 
     Specifies whether to apply shadow to text in object
    */
    public final byte getShadow()
    {
        return getBit(16);
    }

    public final void setShadow(byte value)
    {
        setBit(16, value);
    }

    public final byte getEmboss()
    {
        return getBit(32);
    }

    public final void setEmboss(byte value)
    {
        setBit(32, value);
    }

    public final byte getSymbol()
    {
        return getBit(128);
    }

    public final void setSymbol(byte value)
    {
        setBit(128, value);
    }

    public final byte getSpecialChar()
    {
        return getBit(512);
    }

    public final void setSpecialChar(byte value)
    {
        setBit(512, value);
    }

    /** 
     Four-bit value stored in bits 10-13 of the flags.
    */
    public final Nullable2<Byte> getColorIndex()
    {
        // 15360 is the same mask as 0x3C00, and the bits are shifted down by 10, so flags4 bits
        // 0x1400 give an index of 5.
        if (isSet(15360))
            return new Nullable2<Byte>((byte)((flags4 & 0x3C00 & 0xffffffffL) >> 10 & 0xffffffffL));
        else
            return new Nullable2<Byte>();
    }

    public final void setColorIndex(Nullable2<Byte> value)
    {
        if (value.getHasValue())
        {
			// Setting the four bits and then toggling them clears them whatever they held, so a
			// previous index cannot leak into the new one.
			flags4 = flags4 | 0x3C00;
            flags4 ^= 0x3C00;
			// Only the low four bits of the byte are kept: 5 ORs in 5 << 10, which is 0x1400, and
			// 21 would store 5 as well.
			flags4 |= (int)((value.getValue() & 0xff & 0x000F & 0xffffffffL) << 10);
        }
        // The presence flag follows the argument, so an empty value hides the index but leaves the
        // four bits as they were.
        setFlag(15360, value.getHasValue());
    }

    public final Nullable2<Integer> getFontRef()
    {
        if (isSet(65536))
            return new Nullable2<Integer>(fontRef);
        else
            return new Nullable2<Integer>();
    }

    public final void setFontRef(Nullable2<Integer> value)
    {
        // The field is overwritten only when a value is present. An empty argument clears the
        // presence flag and leaves the old number stored but out of reach of the getter; the other
        // Nullable2 setters follow the same pattern.
        if (value.getHasValue())
            fontRef = value.getValue();
        setFlag(65536, value.getHasValue());
    }

    /** 
     Font size within the object
    */
    public final Nullable2<Integer> getFontSize()
    {
        if (isSet(2097152))
            return new Nullable2<Integer>(fontSize2);
        else
            return new Nullable2<Integer>();
    }

    public final void setFontSize(Nullable2<Integer> value)
    {
        if (value.getHasValue())
            fontSize2 = value.getValue();
        setFlag(2097152, value.getHasValue());
    }

    /** 
     Font color of object
    */
    public final Nullable2<Integer> getFontColor()
    {
        if (isSet(4194304))
            return new Nullable2<Integer>(fontColor);
        else
            return new Nullable2<Integer>();
    }

    public final void setFontColor(Nullable2<Integer> value)
    {
        if (value.getHasValue())
            fontColor = value.getValue();
        setFlag(4194304, value.getHasValue());
    }

    /** 
     Vertical offset for the font
    */
    public final Nullable2<Integer> getFontOffset()
    {
        if (isSet(8388608))
            return new Nullable2<Integer>(fontOffset);
        else
            return new Nullable2<Integer>();
    }

    public final void setFontOffset(Nullable2<Integer> value)
    {
        if (value.getHasValue())
            fontOffset = value.getValue();
        setFlag(8388608, value.getHasValue());
    }

    public final Nullable2<Short> getEscapement()
    {
        if (isSet(131072))
            return new Nullable2<Short>(escapement);
        else
            return new Nullable2<Short>();
    }

    public final void setEscapement(Nullable2<Short> value)
    {
        if (value.getHasValue())
            escapement = value.getValue();
        setFlag(131072, value.getHasValue());
    }

    public final ColorIndexStruct getHyperlinkRef()
    {
        if (isSet(262144))
            return hyperlinkRef;
        else
            return null;
    }

    public final void setHyperlinkRef(ColorIndexStruct value)
    {
        // Unlike the Nullable2 setters, the field is always overwritten, and a null argument both
        // stores null and clears the presence flag.
        this.hyperlinkRef = value;
        setFlag(262144, value != null);
    }

    public final Nullable2<Short> getKerning()
    {
        if (isSet(524288))
            return new Nullable2<Short>(kerning);
        else
            return new Nullable2<Short>();
    }

    public final void setKerning(Nullable2<Short> value)
    {
        if (value.getHasValue())
            kerning = value.getValue();
        setFlag(524288, value.getHasValue());
    }

    public final boolean isStyled()
    {
        return isSet(49480);
    }

    public final void setStyled(boolean value)
    {
        setFlag(49480, value);
    }

    @Override public void clearSame(TextCharacterStyle w)
    {
        // The base class comparison runs first, and the bold and italic checks below apply only
        // when the other style is also a CharacterProps.
        super.clearSame(w);
        if (TypeHelper.isInstanceOf(w, CharacterProps.class))
        {
            CharacterProps other = (CharacterProps)w;
            // When this style has bold at 0 and the other does not have it at 1, bold becomes 255;
            // italic follows the same rule. For example, this 0 with other 0 gives 255, while this
            // 0 with other 1 keeps 0.
            if (getBold() == 0 && other.getBold() != 1)
                setBold((byte)255);
            if (getItalic() == 0 && other.getItalic() != 1)
                setItalic((byte)255);
        }
    }

    @Override public String toString()
    {
        TextBuilder2 sb = new TextBuilder2();
        sb.appendLine("TextCFException");
        // The heading line is followed by the text that the base class produces.
        sb.append(super.toString());
        return sb.toString();
    }

    /** 
     Gets new CharacterProps object that is copy of original one. 
    */
    public final CharacterProps copyFormat()
    {
        // The result is a new instance filled from this one by mergeFrom, and cloneT returns the
        // same kind of copy.
        CharacterProps result = new CharacterProps();
        result.mergeFrom(this);
        return result;
    }

    @Override
    public Object cloneT() {
        return copyFormat();
    }
}
