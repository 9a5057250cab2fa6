package com.belvovio.parser.internal.markup.css;

import com.belvovio.parser.internal.c.a.s.ms.System.Equatable;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumExtensions;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatExtensions;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.internal.Cultures;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

/**
 * Represents Css length with units of measurements (px, em, in) and 'AUTO' and 'INHERIT' usage opportunity.
 */
public class CssLength implements Equatable<CssLength> {
    /**
     * Gets length value.
     */
    private float value = -1;

    public final float getValue() {
        return this.value;
    }

    /**
     * Inherit and auto take precedence over value and unit in both equality and toString.
     */
    private boolean inherit;
    /**
     * Unit 0 is Pt in CssUnit, so an auto length keeps a 0pt value underneath.
     */
    public CssLength(boolean auto)
    {
        this(0.0f, 0, auto, false);
    }

    /**
     * With no unit given, the value is taken as points (unit 0).
     */
    public CssLength(float value)
    {
        this(value, 0, false, false);
    }

    public CssLength(float value, int unit)
    {
        this(value, unit, false,false);
    }

    private int unit;

    private boolean auto;

    /**
     * Initializes a new instance of the {@link CssLength} class.
     *
     * @param value        The length value.
     * @param unit         The length units.
     * @param automatic    if set to {@code true} specifies the value is assumed automatically.
     * @param inheritValue if set to {@code true} specifies the value derived from the parent.
     */
    public CssLength(float value, int unit, boolean automatic, boolean inheritValue)
    {
        this.value = value;
        this.unit = unit;
        auto = automatic;
        inherit = inheritValue;
    }

    /**
     * Gets length units.
     */
    public final int getUnit() {
        return this.unit;
    }

    /**
     * Gets value derived from the parent.
     */
    public final boolean isInherit() {
        return inherit;
    }

    /**
     * This is the only mutator, so a length shared between styles changes for every holder when it
     * is set.
     */
    public final void setInherit(boolean value)
    {
       inherit = value;
    }
    /**
     * Gets value indicates whether the value is assumed automatically.
     */
    public final boolean isAuto()
    {
        return auto;
    }

    /**
     * Determines whether the specified object is equal to this instance.
     *
     * @param obj The object to compare with the current object.
     * @return true if the specified object  is equal to this instance; otherwise, false.
     */
    @Override
    public boolean equals(Object obj)
    {
        // A non-CssLength or null obj makes the comparison go through isEqualTo(null), which
        // returns false.
        CssLength cssLength = ObjectCasts.<CssLength>castTo(obj, CssLength.class);
        return isEqualTo(cssLength);
    }

    /**
     * Returns a hash code consistent with {@link #equals(Object)}.
     *
     * @return A hash code for this instance.
     */
    @Override
    public int hashCode()
    {
        return isAuto() || isInherit() ? -1 : getUnit();
    }

    /**
     * Determines whether the specified {@link CssLength} is equal to this instance.
     *
     * @param other The {@link CssLength} to compare with the current {@link CssLength}.
     * @return true if the specified {@link CssLength} is equal to this instance; otherwise, false.
     */
    public final boolean isEqualTo(CssLength other)
    {
        // Any argument that is null is never equal.
        if (ObjectUtils.isSameReference(null, other))
        {
            return false;
        }

        // Two auto lengths are equal whatever their values or units, and the same holds for two
        // inherit lengths below.
        if (isAuto() && other.isAuto())
        {
            return true;
        }

        if (isInherit() && other.isInherit())
        {
            return true;
        }

        if (isAuto() || other.isAuto() || isInherit() || other.isInherit())
        {
            return false;
        }

        // Otherwise unit and value must both match, so 1in and 96px are not equal here.
        return getUnit() == other.getUnit() && FloatExtensions.isEqual(getValue(), other.getValue());
    }

    /**
     * Returns a string that represents the current CssLength.
     *
     * @return A string that represents the current CssLength.
     */
    @Override
    public String toString()
    {
        // Output takes the form value plus suffix, for example 12.0 with unit 4 gives "12px"
        // formatted in the invariant culture. Auto and inherit print as keywords instead.
        if (isAuto())
        {
            return "auto";
        }

        if (isInherit())
        {
            return "inherit";
        }

        String unit;
        switch (getUnit())
        {
            case 1:
                unit = "em";
                break;

            case 2:
                unit = "ex";
                break;

            case 4:
                unit = "px";
                break;

            case 6:
                unit = "cm";
                break;

            case 5:
                unit = "in";
                break;

            case 7:
                unit = "mm";
                break;
            case 3:
                unit = "%";
                break;

            case 0:
                unit = "pt";
                break;

            case 8:
                unit = "pc";
                break;

            // Unit None (9) and any unknown unit cannot be printed and throw.
            default:
                throw new ArgumentOutOfRangeException(StringExtensions.format(Cultures.getInvariantCulture(), "The Unit is out of range: {0}", new Object[]{EnumExtensions.format(CssUnit.class, getUnit())}));
        }

        return StringExtensions.format(Cultures.getInvariantCulture(), "{0}{1}", new Object[]{getValue(), unit});
    }
}
