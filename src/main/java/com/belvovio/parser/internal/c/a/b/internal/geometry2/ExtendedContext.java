/*
 * A TraceContext with an extra completion flag, false until set.
 */
package com.belvovio.parser.internal.c.a.b.internal.geometry2;

class ExtendedContext extends TraceContext {
    public boolean completed = false;
}
