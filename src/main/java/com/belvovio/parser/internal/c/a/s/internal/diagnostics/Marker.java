package com.belvovio.parser.internal.c.a.s.internal.diagnostics;

/**
 * Marker interface
 */
public interface Marker {
}
