/*
 * A ShapeBase subtype that adds no fields or behaviour of its own.
 */
package com.belvovio.parser.internal.records2;

public class GroupRecord extends ShapeBase {}
