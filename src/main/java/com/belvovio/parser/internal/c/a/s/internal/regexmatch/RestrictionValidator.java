/*
 * Checks TimeSpan2 values against the range and enumeration facets of a validation scope.
 * checkFacets reads the scope's facet flags and tests, in turn, maxInclusive, maxExclusive,
 * minInclusive, minExclusive and enumeration. It returns an XmlSchemaException for the first test
 * that fails and null when all pass. checkValueFacets and createException take an untyped value,
 * convert it to TimeSpan2 through the scope's converter and pass it to checkFacets.
 * isInEnumeration and the enumeration facet use the same linear search.
 */
package com.belvovio.parser.internal.c.a.s.internal.regexmatch;

import com.belvovio.parser.internal.drawing5.Collections.ArrayList;
import com.belvovio.parser.internal.c.a.s.exceptions.XmlSchemaException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public class RestrictionValidator extends ValidationBase
{
    
    public com.belvovio.parser.internal.c.a.s.exceptions.Exception createException(Object value, ValidationScope ownerInfo)
    {
        // The scope's converter must produce a non-null TimeSpan2; requireNonNull checks the
        // result before any facet is tested.
        return checkFacets(
            ObjectCasts.requireNonNull(ownerInfo.getConverter().convert(value, ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.ms.System.TimeSpan2.class)), com.belvovio.parser.internal.c.a.s.ms.System.TimeSpan2.class).getValue().getValue(), 
            ownerInfo);
    }
    

    @Override
  public com.belvovio.parser.internal.c.a.s.exceptions.Exception checkFacets(com.belvovio.parser.internal.c.a.s.ms.System.TimeSpan2 value, ValidationScope ownerInfo)
    {
        Facets f = ownerInfo.getFacets();
        // With no facets the mask is 0, so every test below is skipped and the method returns
        // null.
        int fMask = f != null ? f.flags : 0;
        // Bit 6 (mask 64) enables maxInclusive: a value equal to the bound passes, and only a
        // greater value fails.
        if ((fMask & (1 << 6)) != 0)
        {
            if (com.belvovio.parser.internal.c.a.s.ms.System.TimeSpan2.compare(value.getValue(), ObjectCasts.requireNonNull(f.maxInclusive, com.belvovio.parser.internal.c.a.s.ms.System.TimeSpan2.class).getValue()) > 0)
            {
                return new XmlSchemaException("The MaxInclusive constraint failed.", com.belvovio.parser.internal.c.a.s.ms.System.StringHelper.Empty);
            }
        }

        if ((fMask & (1 << 7)) != 0)
        {
            // maxExclusive tests for >= 0, so a value exactly equal to the bound already fails.
            if (com.belvovio.parser.internal.c.a.s.ms.System.TimeSpan2.compare(value.getValue(), ObjectCasts.requireNonNull(f.maxExclusive, com.belvovio.parser.internal.c.a.s.ms.System.TimeSpan2.class).getValue()) >= 0)
            {
                return new XmlSchemaException("The MaxExclusive constraint failed.", com.belvovio.parser.internal.c.a.s.ms.System.StringHelper.Empty);
            }
        }

        // Bits 8 and 9 mirror the max checks: minInclusive rejects only smaller values, while
        // minExclusive also rejects a value equal to the bound.
        if ((fMask & (1 << 8)) != 0)
        {
            if (com.belvovio.parser.internal.c.a.s.ms.System.TimeSpan2.compare(value.getValue(), ObjectCasts.requireNonNull(f.minInclusive, com.belvovio.parser.internal.c.a.s.ms.System.TimeSpan2.class).getValue()) < 0)
            {
                return new XmlSchemaException("The MinInclusive constraint failed.", com.belvovio.parser.internal.c.a.s.ms.System.StringHelper.Empty);
            }
        }

        if ((fMask & (1 << 9)) != 0)
        {
            if (com.belvovio.parser.internal.c.a.s.ms.System.TimeSpan2.compare(value.getValue(), ObjectCasts.requireNonNull(f.minExclusive, com.belvovio.parser.internal.c.a.s.ms.System.TimeSpan2.class).getValue()) <= 0)
            {
                return new XmlSchemaException("The MinExclusive constraint failed.", com.belvovio.parser.internal.c.a.s.ms.System.StringHelper.Empty);
            }
        }

        // Enumeration (bit 4, mask 16) is tested last, so a value that is out of range reports the
        // range failure even if it is also missing from the list.
        if ((fMask & (1 << 4)) != 0)
        {
            if (!containsValue(value.getValue(), f.enumeration))
            {
                return new XmlSchemaException("The Enumeration constraint failed.", com.belvovio.parser.internal.c.a.s.ms.System.StringHelper.Empty);
            }
        }

        return null;
    }

    @Override
  public boolean isInEnumeration(Object value, ArrayList enumeration, ValidationScope ownerInfo)
    {
        return containsValue(ObjectCasts.requireNonNull(value, com.belvovio.parser.internal.c.a.s.ms.System.TimeSpan2.class).getValue(), enumeration);
    }

    private boolean containsValue(com.belvovio.parser.internal.c.a.s.ms.System.TimeSpan2 value, ArrayList enumeration)
    {
        // The scan is linear, an empty list yields false, and every entry must be a TimeSpan2.
        for (int i = 0; i < enumeration.size(); i++)
        {
            if (com.belvovio.parser.internal.c.a.s.ms.System.TimeSpan2.compare(value.getValue(), ObjectCasts.requireNonNull(enumeration.get_Item(i), com.belvovio.parser.internal.c.a.s.ms.System.TimeSpan2.class).getValue()) == 0)
            {
                return true;
            }
        }

        return false;
    }

    @Override
  public RuntimeException checkValueFacets(Object value, ValidationScope ownerInfo)
    {
        return createException(value, ownerInfo);
    }
}
