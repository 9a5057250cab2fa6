/*
 * Three hooks that each stroke end implements; the shaped ends store state in prepare that finish
 * and draw then read.
 */
package com.belvovio.parser.internal.c.a.s.internal.lineends;

public interface LineCap
{
    void prepare();
    void finish();
    void draw();
}
