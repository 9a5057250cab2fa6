/*
 * Describes a built-in schema datatype whose values are TimeSpan2 objects: it reports fixed type
 * codes and value types, compares values and parses strings. tryParseValue passes a string through
 * the inherited validator's normalize step, parses it with XmlConvert.tryParse and then checks the
 * facets, stopping at the first failure. Errors are returned as exception objects rather than
 * thrown, and a successfully parsed value is handed back in rvt[0].
 */
package com.belvovio.parser.internal.c.a.s.internal.regexmatch;

import com.belvovio.parser.internal.c.a.s.exceptions.XmlSchemaException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public class NumericDatatype extends DatatypeBase
{
    private static final com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType numericType = ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.ms.System.TimeSpan2.class);
    private static final com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType numericArrayType = ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.ms.System.TimeSpan2[].class);
    
    @Override
    public ParsedValue createParsedValue(ParseInput value)
    {
        return ParseContext.create(value);
    }

    @Override
    public ValidationBase getValidator()
    {
        return validator;
    }

    @Override
    public int getTypeCode()
    {
        return 17;
    }

    @Override
    public  com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType getValueType()
    {
        return NumericDatatype.numericType;
    }
    @Override
  public  com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType getValueArrayType()
    {
        return NumericDatatype.numericArrayType;
    }
    @Override
  public int getOrdering()
    {
        return 2;
    }
    @Override
  public int getBuiltinTypeId()
    {
      return 1016;
    }

    @Override
  public int compareValues(Object value1, Object value2)
    {
        // Both arguments must be non-null TimeSpan2 instances; requireNonNull checks each one
        // before compareItems orders them by compareTo.
        return compareItems(ObjectCasts.requireNonNull(value1, com.belvovio.parser.internal.c.a.s.ms.System.TimeSpan2.class), ObjectCasts.requireNonNull(value2, com.belvovio.parser.internal.c.a.s.ms.System.TimeSpan2.class));
    }

    public int compareItems(com.belvovio.parser.internal.c.a.s.ms.System.TimeSpan2 value1, com.belvovio.parser.internal.c.a.s.ms.System.TimeSpan2 value2)
    {
        return value1.compareTo(value2);
    }

    @Override
    public RuntimeException tryParseValue(String s, com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlNameTable nameTable, com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlNamespaceResolver nsmgr, Object[] rvt)
    {
        // Clearing the slot first means every failing path below leaves rvt[0] null.
        rvt[0] = null;
        // Null and empty input are rejected here, before normalisation or parsing runs.
        if (s == null || s.length() == 0)
        {
            return new XmlSchemaException("The attribute value cannot be empty.", com.belvovio.parser.internal.c.a.s.ms.System.StringHelper.Empty);
        }

        // The one-element array lets normalize hand back a changed string, which is then read from
        // xs[0].
        String[] xs = new String[] { s };
        RuntimeException exception = validator.normalize(xs, this);

        String x = xs[0];
        if (exception != null)
        {
            return exception;
        }

        com.belvovio.parser.internal.c.a.s.ms.System.TimeSpan2 value = new com.belvovio.parser.internal.c.a.s.ms.System.TimeSpan2();
        // tryParse reports its parsed value through this one-slot array and reports failure
        // through its return value.
        com.belvovio.parser.internal.c.a.s.ms.System.TimeSpan2[] parseResult = new com.belvovio.parser.internal.c.a.s.ms.System.TimeSpan2[] { value };
        exception = com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert.tryParse(x, parseResult);
        parseResult[0].assign(value);
        if (exception != null)
        {
            return exception;
        }

        // Facets are checked only after a successful parse, so a malformed string reports the
        // parse error and not a facet error.
        exception = validator.checkFacets(value.getValue(), this);
        if (exception != null)
        {
            return exception;
        }

        rvt[0] = value;
        return null;
    }
}
