/*
 * Supplies a list of integer codes to callers through one method.
 */
package com.belvovio.parser.internal.c.a.b.internal.ffg;

import com.belvovio.parser.internal.c.a.b.internal.yyt.AreaList;

/**
 * Source of the values
 */
public interface IntegerSource
{
    AreaList<Integer> getCodes();
}
