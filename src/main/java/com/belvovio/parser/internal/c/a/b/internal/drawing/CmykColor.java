/*
 * Holds a colour as four CMYK components in Java bytes plus an int flag word, with conversions to
 * and from RGB and value-style copying and comparison. The RGB constructor takes black from the
 * brightest channel and scales the other three against it. toRgb reverses this per channel, and
 * both conversions route every result through clampToByte. Because bytes are signed, components
 * above 127 are stored as negatives, so 255 is held as -1. copy, both clone methods and CloneTo
 * all go through copyTo, and equality compares all five fields.
 */
package com.belvovio.parser.internal.c.a.b.internal.drawing;

import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.vendor.shaded.graphics.internal.core.ObjectHelper;
import com.belvovio.parser.internal.vendor.shaded.graphics.internal.core.StringHelper;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.text.sst.DrawingColor;
import com.belvovio.parser.internal.vendor.shaded.graphics.internal.lang.TypeUtils;
import com.belvovio.parser.internal.c.a.b.internal.util.TypedWrapper;

public class CmykColor extends TypedWrapper
{
    /**
     * Set to 0 by both value constructors and otherwise changed only by copyTo; it takes part in
     * equality.
     */
    private int flags;
    private byte cyan;
    private byte magenta;
    private byte yellow;
    private byte black;

    /**
     * Leaves every component and the flags at 0, and no range check runs.
     */
    public CmykColor()
    {
    }

    public byte getCyan() {
        return this.cyan;
    }
    
    public void setCyan(byte value) {
        this.cyan = value;
    }

    public byte getMagenta() {
        return this.magenta;
    }

    public void setMagenta(byte value) {
        this.magenta = value;
    }

    public byte getYellow() {
        return this.yellow;
    }

    public void setYellow(byte value) {
        this.yellow = value;
    }

    public byte getBlack() {
        return this.black;
    }

    public void setBlack(byte value) {
        this.black = value;
    }

    public CmykColor(int cyan, int magenta, int yellow, int black) {
        // Rejects any component outside 0..255; each value is then narrowed to a byte, so 200 is
        // stored as -56.
        if (cyan < 0 || cyan > 255 || magenta < 0 || magenta > 255 || yellow < 0 || yellow > 255 || black < 0 || black > 255) {
            throw new ArgumentException2(StringHelper.format("All values should be greater than or equal to 0 and less than or equal to 255."));
        }

        this.flags = 0x00000000;

        this.cyan = (byte)cyan;
        this.magenta = (byte)magenta;
        this.yellow = (byte)yellow;
        this.black = (byte)black;
    }

    public CmykColor(int r, int g, int b) {
        if (r < 0 || r > 255 || g < 0 || g > 255 || b < 0 || b > 255) {
            throw new ArgumentException2(StringHelper.format("Value of '{0}' is not valid. The value should be greater than or equal to 0 and less than or equal to 255.", TypeUtils.toStringValue(r)));
        }

        this.flags = 0x00000000;

        // Black is 255 minus the largest channel, so r 255, g 0, b 0 gives black 0.
        this.black = clampToByte(255 - (MathUtil.max(r, MathUtil.max(g, b))));
        // Each of cyan, magenta and yellow is 255 * (255 - channel - black) / (255 - black). With
        // black 0 the red example gives cyan 0, magenta 255 and yellow 255, and the last two are
        // stored as -1.
        this.cyan = clampToByte(255 * (255 - r - TypeUtils.toUnsigned(this.black, 6)) / (float)(255 -
                TypeUtils.toUnsignedFloat(this.black, 6)));
        this.magenta = clampToByte(255 * (255 - g - TypeUtils.toUnsigned(this.black, 6)) / (float)(255 -
                TypeUtils.toUnsignedFloat(this.black, 6)));
        this.yellow = clampToByte(255 * (255 - b - TypeUtils.toUnsigned(this.black, 6)) / (float)(255 -
                TypeUtils.toUnsignedFloat(this.black, 6)));
    }

    public CmykColor(DrawingColor rgb) {
        // Each channel of the colour passes through TypeUtils.toUnsigned before reaching the
        // range-checked constructor.
        this(TypeUtils.toUnsigned(rgb.getRed(), 6), TypeUtils.toUnsigned(rgb.getGreen(), 6), TypeUtils.toUnsigned(rgb.getBlue(), 6));
    }

    /**
     * Each RGB channel is (255 - component) * (255 - black) / 255, so cyan 0 with black 0 gives
     * red 255 * 255 / 255 = 255.
     */
    public DrawingColor toRgb()     {
        return DrawingColor.fromRgb(

                (TypeUtils.toUnsigned(clampToByte((255 - TypeUtils.toUnsigned(cyan, 6)) * (255 - TypeUtils.toUnsigned(black, 6)) / (float)255), 6)),

                (TypeUtils.toUnsigned(clampToByte((255 - TypeUtils.toUnsigned(magenta, 6)) * (255 - TypeUtils.toUnsigned(black, 6)) / (float)255), 6)),

                (TypeUtils.toUnsigned(clampToByte((255 - TypeUtils.toUnsigned(yellow, 6)) * (255 - TypeUtils.toUnsigned(black, 6)) / (float)255), 6))
        );
    }

    private static byte clampToByte(float value) {
        // The value is rounded and passed through TypeUtils.toUnsigned before the range check.
        int rounded = TypeUtils.toUnsigned(MathUtil.round(value), 14);

        // Results below 0 become 0, and results above 255 become -1, the all-ones byte that reads
        // as 255 unsigned.
        if (rounded < 0) {
            return 0;
        } else if (rounded > 255) {
            return -1;
        }
        
        return (byte)rounded;
    }
    
    public void copyTo(CmykColor target)
    {
        // Flags are copied along with the four components, so a copy compares equal to its source.
        target.flags = this.flags;
        target.cyan = this.cyan;
        target.magenta = this.magenta;
        target.yellow = this.yellow;
        target.black = this.black;
    }

    public CmykColor copy()
    {
        CmykColor target = new CmykColor();
        copyTo(target);
        return target;
    }

    @Override
    public Object clone()
    {
        return copy();
    }
    

    private boolean equalsFields(CmykColor Other)
    {
        return (flags == Other.flags && 
                cyan == Other.cyan && 
                magenta == Other.magenta && 
                yellow == Other.yellow && 
                black == Other.black
                );
    }

    @Override
    public boolean equals(Object other)
    {
        // Null gives false before any cast, and an object of another class gives false at the
        // instanceof check.
        if (ObjectHelper.isSameReference(null, other))
        {
            return false;
        }

        if (ObjectHelper.isSameReference(this, other))
        {
            return true;
        }

        if (!(other instanceof CmykColor))
        {
            return false;
        }
        return equalsFields((CmykColor)other);
    }

    public static boolean areEqual(CmykColor obj1, CmykColor obj2)
    {
        // Calls equals on obj1, so a null first argument throws NullPointerException while a null
        // second one gives false.
        return obj1.equals(obj2);
    }

    @Override
    public Object Clone()
    {
        return copy();
    }

    @Override
    public void CloneTo(Object target)
    {
        // Throws ClassCastException when target is not a CmykColor.
        copyTo((CmykColor)target);
    }
}
