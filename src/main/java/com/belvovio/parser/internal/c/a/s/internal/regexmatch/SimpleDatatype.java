/*
 * Describes a schema datatype whose values are Guid objects, with a built-in type id of 0.
 * parseValue throws on bad input, while tryParseValue returns the error instead, and both rely on
 * XmlConvert for the actual parse. compareValues reports only whether two values are equal.
 */
package com.belvovio.parser.internal.c.a.s.internal.regexmatch;

import com.belvovio.parser.internal.c.a.s.exceptions.XmlSchemaException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public class SimpleDatatype extends DatatypeBase
{

  private static final com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType valueType = ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.ms.System.Guid.class);
  private static final com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType valueArrayType = ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.ms.System.Guid[].class);
  
  @Override
  public com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType getValueType()
    
    {
        return SimpleDatatype.valueType;
    }
  @Override
  public com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType getValueArrayType() 
    {
        return SimpleDatatype.valueArrayType;
    }
  @Override
  public int getBuiltinTypeId()
    {
      return 0;
    }
  
  @Override
  public int compareValues(Object value1, Object value2)
  {
      // Returns 0 when value1 equals value2 and -1 otherwise, never a positive number; value1 must
      // be a Guid.
      return ObjectCasts.requireNonNull(value1, com.belvovio.parser.internal.c.a.s.ms.System.Guid.class).equals(value2) ? 0 : -1;
  }
  
  @Override
  public Object parseValue(String s, com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlNameTable nameTable, com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlNamespaceResolver nsmgr)
  {
      // Schema exceptions are rethrown unchanged, so they are not wrapped a second time; any other
      // runtime failure is wrapped in an XmlSchemaException whose message names the rejected
      // string.
      try
      {
          return com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert.parse(s);
      }
      catch (XmlSchemaException outerException)
      {
          throw outerException;
      }
      catch (RuntimeException e)
      {
          throw new XmlSchemaException(com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlResources.format("The value '{0}' is invalid according to its data type.", s), 
              e);
      }
  }
  

  
  @Override
  public RuntimeException tryParseValue(String s, com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlNameTable nameTable, com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlNamespaceResolver nsmgr, Object[] rvt)
  {
      // rvt[0] stays null on failure and receives the parsed Guid only after tryParse reports no
      // error; unlike parseValue, this method throws nothing for bad input.
      rvt[0] = null;
      com.belvovio.parser.internal.c.a.s.ms.System.Guid value = new com.belvovio.parser.internal.c.a.s.ms.System.Guid();
      com.belvovio.parser.internal.c.a.s.ms.System.Guid[] parseResult = new com.belvovio.parser.internal.c.a.s.ms.System.Guid[] { value };
      com.belvovio.parser.internal.c.a.s.exceptions.Exception exception = com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert.tryParse(s, parseResult);
      parseResult[0].assign(value);
      if (exception != null)
      {
          return exception;
      }

      rvt[0] = value;
      return null;
  }

}
