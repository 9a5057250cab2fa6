/*
 * Inherits the fixed fourteen-value list from FixedIntegerSource, adding nothing.
 */
package com.belvovio.parser.internal.c.a.s.internal.values;

public class FixedIntegerSubSource extends FixedIntegerSource {

}
