/*
 * Checks a byte array's length and enumeration facets, taking the facet settings from the
 * ParseState held by the ValidationContext. Both validate overloads and the Object overload of
 * checkFacets lead to the byte[] checkFacets. It tests the facets in a fixed order and returns an
 * exception for the first one that fails, or null when every enabled facet passes.
 */
package com.belvovio.parser.internal.c.a.b.internal.convert;

import com.belvovio.parser.internal.collections.ListBuilder;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.SystemException3;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.common.ported.framework.internal.util.TypeUtils;
import com.belvovio.parser.internal.common.ported.framework.internal.validation.ValidationException;

public class BinaryValueValidator extends ByteImageRaster
{
    public SystemException3 checkFacets(Object value, ValidationContext context)
    {
        return this.checkFacets(TypeUtils.<byte[]>cast(value, byte[].class), context);
    }

    public SystemException3 checkFacets(byte[] value, ValidationContext context)
    {
        ParseState state;
        state = context.getState();
        int length = value.length;
        // A missing state counts as no flags, so nothing is checked and null is returned.
        int flags = state == null ? 0 : state.offset;
        if (flags != 0)
        {
            // flag bits: 1 length, 2 min length, 4 max length, 0x10 enumeration
            if ((flags & 1) != 0 && state.startIndex != length)
            {
                return new ValidationException("The actual length is not equal to the specified length.", StringUtils.EMPTY);
            }

            if ((flags & 2) != 0 && length < state.endIndex)
            {
                return new ValidationException("The actual length is less than the MinLength value.", StringUtils.EMPTY);
            }

            if ((flags & 4) != 0 && state.depth < length)
            {
                return new ValidationException("The actual length is greater than the MaxLength value.", StringUtils.EMPTY);
            }

            // Enumeration is checked last, so a value that also breaks a length facet reports the
            // length error instead.
            if ((flags & 0x10) != 0 && !this.isInEnumeration(value, state.rightNode, context))
            {
                return new ValidationException("The Enumeration constraint failed.", StringUtils.EMPTY);
            }
        }

        return null;
    }

    @Override
    public boolean isInEnumeration(Object value, ListBuilder values, ValidationContext context)
    {
        return this.isInEnumeration(TypeUtils.<byte[]>cast(value, byte[].class), values, context);
    }

    private boolean isInEnumeration(byte[] value, ListBuilder values, ValidationContext context)
    {
        // A linear scan using the context's compare, so a match means equal as judged by compare,
        // not the same array. An empty list yields false.
        int i = 0;
        while (i < values.size())
        {
            if (context.compare(value, TypeUtils.<byte[]>cast(values.get(i), byte[].class)) == 0)
            {
                return true;
            }

            i++;
        }

        return false;
    }

    @Override
    public RuntimeException validate(byte[] value, ValidationContext context)
    {
        return this.checkFacets(value, context);
    }

    @Override
    public RuntimeException validate(Object value, ValidationContext context)
    {
        return this.checkFacets(value, context);
    }
}
