package com.belvovio.parser.internal.c.a.ms.System.Collections;

import java.util.Iterator;

/**
 * System.Collections.IEnumerator as a Java iterator: hasNext stands for MoveNext and next for
 * Current; reset moves back before the first element.
 */
public interface IEnumerator<T> extends Iterator<T> {

    /**
     * Moves back before the first element, so the same enumerator can walk again.
     */
    void reset();
}
