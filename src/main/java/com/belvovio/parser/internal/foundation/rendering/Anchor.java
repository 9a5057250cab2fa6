/*
 * Pairs a rectangular anchor area with a target that is either text or a number, and gives anchors
 * value equality. Each constructor writes the supplied bounds into the anchor's own rectangle
 * through copyTo instead of keeping the caller's reference. equals and equalsNullable both end in
 * sameAs, which compares every field, and hashCode mixes the same six fields.
 */
package com.belvovio.parser.internal.foundation.rendering;

import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.support.PrefixHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.BooleanConverter;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ObjectHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

/**
 * An anchor area with its target text or number.
 */
public class Anchor
{
    private final RectangleF2 bounds = RectangleF2.EMPTY.copy();
    /**
     * Set by the prefix test in the text constructor, fixed to true by the two number
     * constructors, and taken from the source by the copy constructor.
     */
    private final boolean numeric;
    private String text;
    private final int kind;
    private final int value;
    private final int number;

    /**
     * When PrefixHelper reports a prefix, the first character is dropped and the anchor is marked
     * numeric; kind and value stay 0 and number stays -1.
     */
    public Anchor(RectangleF2 bounds, String value)
    {
        bounds.copyTo(this.bounds);
        this.numeric = PrefixHelper.hasPrefix(value);
        this.text = this.numeric ? value.substring(1) : value;
        this.kind = 0;
        this.value = 0;
        this.number = -1;
    }

    public void setText(String value)
    {
        // Strips a prefix the same way as the text constructor but cannot change numeric, because
        // that field is final.
        this.text = PrefixHelper.hasPrefix(value) ? value.substring(1) : value;
    }

    /**
     * Overload choice matters here: a boxed Integer argument selects this constructor, which
     * stores it in value and leaves text null, while a primitive int selects the next one. A null
     * Integer fails on unboxing.
     */
    public Anchor(RectangleF2 bounds, Integer value)
    {
        this.kind = 1;
        this.value = value;
        bounds.copyTo(this.bounds);
        this.numeric = true;
        this.number = -1;
    }

    /**
     * Stores the number both in number and as its decimal string in text, so 12 gives text "12";
     * kind is 1 and value is fixed at 7.
     */
    public Anchor(RectangleF2 bounds, int number)
    {
        this.kind = 1;
        this.value = 7;
        bounds.copyTo(this.bounds);
        this.numeric = true;
        this.number = number;
        this.text = String.valueOf(number);
    }

    public Anchor(Anchor source, RectangleF2 bounds)
    {
        bounds.copyTo(this.bounds);
        this.kind = source.kind;
        this.value = source.value;
        this.number = source.number;
        this.text = source.text;
        this.numeric = source.numeric;
    }

    public RectangleF2 getBounds()
    {
        return this.bounds;
    }

    public boolean isNumeric()
    {
        return this.numeric;
    }

    public String getText()
    {
        return this.text;
    }

    public int getKind()
    {
        return this.kind;
    }

    public int getValue()
    {
        return this.value;
    }

    public int getNumber()
    {
        return this.number;
    }

    protected boolean sameAs(Anchor other)
    {
        // Bounds are compared against a TypeHelper copy of the other anchor's rectangle; every
        // other field must match exactly.
        return this.bounds.equals(TypeHelper.copy(other.bounds)) && BooleanConverter.equals(this.numeric, other.numeric) && StringHelper.equals(this.text, other.text) && this.kind == other.kind && this.value == other.value && this.number == other.number;
    }

    /**
     * The same reference or two nulls count as equal, exactly one null counts as unequal, and
     * otherwise sameAs decides.
     */
    public static boolean equalsNullable(Anchor left, Anchor right)
    {
        if (ObjectHelper.referenceEquals(left, right))
        {
            return true;
        }
        else
        {
            if (ObjectHelper.referenceEquals(left, null) && ObjectHelper.referenceEquals(right, null))
            {
                return true;
            }
            else if (ObjectHelper.referenceEquals(left, null))
            {
                return false;
            }
            else if (ObjectHelper.referenceEquals(right, null))
            {
                return false;
            }
            else
            {
                return left.sameAs(right);
            }
        }
    }

    @Override
    public boolean equals(Object other)
    {
        if (ObjectHelper.referenceEquals(null, other))
        {
            return false;
        }
        else
        {
            if (ObjectHelper.referenceEquals(this, other))
            {
                return true;
            }
            else
            {
                // Both objects must report the same type, so an anchor never equals an object of
                // another reported type even when the fields match.
                if (ObjectHelper.getType(other) != ObjectHelper.getType(this))
                    return false;

                return this.sameAs((Anchor)other);
            }
        }
    }

    @Override
    public int hashCode()
    {
        // Folds the fields in the order bounds, numeric, text, kind, value, number, multiplying by
        // 397 before each XOR; a null text contributes 0.
        return ((((((this.bounds.hashCode() * 397) ^ BooleanConverter.getHashCode(this.numeric)) * 397) ^ (this.text != null ? this.text.hashCode() : 0)) * 397 ^ this.kind) * 397 ^ this.value) * 397 ^ this.number;
    }
}
