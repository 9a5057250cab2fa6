/*
 * A ShapeBase subclass that adds no fields or behavior of its own.
 */
package com.belvovio.parser.internal.records2;

public class DefaultShapeRecord extends ShapeBase
{
}
