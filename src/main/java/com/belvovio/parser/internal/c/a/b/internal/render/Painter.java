/*
 * Single-method contract: each painter draws the context's geometry with the context's target
 * paint.
 */
package com.belvovio.parser.internal.c.a.b.internal.render;

public interface Painter {
    void paint(RenderContext2 c);
}
