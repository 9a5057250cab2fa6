/*
 * Declares an empty public class with no members or behavior.
 */
package com.belvovio.parser.internal.threading;

public class Placeholder
{
}
