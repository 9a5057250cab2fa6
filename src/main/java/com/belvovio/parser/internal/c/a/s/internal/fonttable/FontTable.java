package com.belvovio.parser.internal.c.a.s.internal.fonttable;

/**
 * Abstract base class for font table entries in the TrueType/OpenType font format.
 */
abstract public class FontTable
{
}
