/*
 * A TypeCodeConverterBase whose constructor sets its type code to 9.
 */
package com.belvovio.parser.internal.c.a.b.internal.convert;

public class TypeCodeConverter extends TypeCodeConverterBase {
    public TypeCodeConverter() {
        setTypeCode(9);
    }
}
