/*
 * Applies one positioning rule at run position index[0], which an implementation may advance.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

interface PositionAdjuster {
    boolean apply(TextRun txt, int[] index);
}
