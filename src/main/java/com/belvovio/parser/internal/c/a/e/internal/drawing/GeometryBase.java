/*
 * Empty abstract base type with no members of its own.
 */
package com.belvovio.parser.internal.c.a.e.internal.drawing;

public abstract class GeometryBase {
}
