/*
 * Declares no fields or methods, so instances carry no state.
 */
package com.belvovio.parser.internal.c.a.b.internal.logging;

public class Token
{
}
