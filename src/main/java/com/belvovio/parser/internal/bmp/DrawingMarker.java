/*
 * An empty public class with no fields, constructors or methods of its own.
 */
package com.belvovio.parser.internal.bmp;

public class DrawingMarker {}
