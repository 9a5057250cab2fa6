/*
 * Checks a list value against its datatype's length and enumeration facets. It returns the first
 * broken constraint as an exception object rather than throwing it, or null when every check
 * passes. validateValue forwards to checkFacets, which calls matchesEnumeration for the
 * enumeration test.
 */
package com.belvovio.parser.internal.c.a.b.internal.convert;

import com.belvovio.parser.internal.collections.ListBuilder;
import com.belvovio.parser.internal.ported.dotnet.runtime.internal.errors.ArgumentException;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.SystemException3;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.ported.dotnet.runtime.internal.util.TypeUtils;

public class FacetValidator extends ByteImageRaster
{
	public SystemException3 checkFacets(Object
			value, SchemaDatatype
			datatype)
	{
		ArrayUtils listBuilder = TypeUtils.tryCast(value, ArrayUtils.class);
		ParseState facets = datatype.getFacets();
		// Without facets the flags are zero, so every test below is skipped and the value is
		// accepted.
		int flags = facets != null
			? facets.flags
			: 0;

		// Facet.Length (bits 1, 2 and 4: length, minimum and maximum length)
		if ((flags & 7) != 0)
		{
			// The checks run in the order exact, minimum, maximum, and the first failure wins; for
			// example, with only bit 2 set, a minLength of 3 and 2 items, the MinLength message is
			// returned.
			int length = listBuilder.getLength();

			if ((flags & 1) != 0 && facets.length != length)
			{
				return new ArgumentException("The actual length is not equal to the specified length.", StringUtils.EMPTY);
			}

			if ((flags & 2) != 0 && length < facets.minLength)
			{
				return new ArgumentException("The actual length is less than the MinLength value.", StringUtils.EMPTY);
			}

			if ((flags & 4) != 0 && facets.maxLength < length)
			{
				return new ArgumentException("The actual length is greater than the MaxLength value.", StringUtils.EMPTY);
			}
		}

		// Facet.Enumeration
		if ((flags & 0x10) != 0 &&
			!matchesEnumeration(value, facets.enumeration, datatype))
		{
			return new ArgumentException("The Enumeration constraint failed.", StringUtils.EMPTY);
		}

		return null;
	}

	@Override
	public boolean matchesEnumeration(Object
			value, ListBuilder enumeration, SchemaDatatype
			datatype)
	{
		// A linear scan that accepts on the first entry the datatype compares equal to the value;
		// an empty enumeration therefore rejects every value.
		for (int i = 0; i < enumeration.size(); i++)
		{
			if (datatype.compare(value, enumeration.get(i)) == 0)
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public RuntimeException validateValue(Object
			value, SchemaDatatype
			datatype)
	{
		return checkFacets(value, datatype);
	}
}
