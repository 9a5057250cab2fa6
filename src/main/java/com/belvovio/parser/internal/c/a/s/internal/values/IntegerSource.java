/*
 * Contract for any object that supplies a generic list of Integer values.
 */
package com.belvovio.parser.internal.c.a.s.internal.values;

import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericList;

public interface IntegerSource {
    IGenericList<Integer> getValues();
}
