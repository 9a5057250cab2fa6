/*
 * Declares one no-argument finish method for implementers to supply.
 */
package com.belvovio.parser.internal.c.a.b.internal.pixelconvert;

public interface Finishable {
    void finish();
}
