/*
 * Empty abstract base that several geometry value classes here extend.
 */
package com.belvovio.parser.internal.c.a.b.internal.geometry;

abstract class Element2
{
    Element2()
    {
    }
}
