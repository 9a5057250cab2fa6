/*
 * Holds an enabled flag and a font name, and gives copying and value equality over exactly these
 * two fields. copy, clone and Clone each create a new instance and fill it through copyTo. equals
 * compares both fields after the null, reference and type checks.
 */
package com.belvovio.parser.internal.imaging;

import com.belvovio.parser.internal.core.graphics.base.internal.system.ObjectUtils;
import com.belvovio.parser.internal.c.a.b.internal.util.TypedWrapper;

/**
 * Use this class to specify the options that will be applied to fonts.
 */
public class FontOptions extends TypedWrapper
{
    /**
     * Specifies if the font options is enabled.
     */
    public boolean enabled;

    /**
     * Gets the name of the font.
     */
    public String name;

    public void copyTo(FontOptions target)
    {
        FontOptions typedTarget = target;
        if (typedTarget == null)
        {
            typedTarget = new FontOptions();
        }

        // The name reference is copied, so both objects share the same String instance.
        typedTarget.enabled = this.enabled;
        typedTarget.name = this.name;
    }

    public FontOptions copy()
    {
        FontOptions result = new FontOptions();
        this.copyTo(result);

        return result;
    }

    @Override
    public Object clone()
    {
        return this.copy();
    }

    private boolean equalsFields(FontOptions other)
    {
        // Names are compared so that two null names count as equal, which makes two default
        // instances equal.
        return other.enabled == this.enabled
                && ObjectUtils.equalsOrBothNull(other.name, this.name);
    }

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

        if (!(obj instanceof FontOptions))
        {
            return false;
        }

        FontOptions other = (FontOptions)obj;
        return this.equalsFields(other);
    }

    /**
     * fontOptions1 must not be null, because equals is called on it; a null fontOptions2 gives
     * false.
     */
    public static boolean equal(FontOptions fontOptions1, FontOptions fontOptions2)
    {
        return fontOptions1.equals(fontOptions2);
    }

    @Override
    public Object Clone()
    {
        return this.copy();
    }

    @Override
    public void CloneTo(Object o)
    {
        // The argument must be a FontOptions or null; any other type fails the cast with
        // ClassCastException.
        this.copyTo((FontOptions)o);
    }

}
