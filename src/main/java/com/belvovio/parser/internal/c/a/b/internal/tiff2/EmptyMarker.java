/*
 * Declares an empty package-private class with no members.
 */
package com.belvovio.parser.internal.c.a.b.internal.tiff2;

class EmptyMarker {
}
