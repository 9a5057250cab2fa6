/*
 * Declares an empty public class with no fields or methods.
 */
package com.belvovio.parser.internal.embedded.engine.core.internal.stub;

public class PaintContextStub
{
}
