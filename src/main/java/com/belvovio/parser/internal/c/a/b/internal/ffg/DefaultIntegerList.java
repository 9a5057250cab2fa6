package com.belvovio.parser.internal.c.a.b.internal.ffg;

/**
 * An integer source that returns an array of basic tags.
 */
public class DefaultIntegerList extends FixedIntegerList
{
}
