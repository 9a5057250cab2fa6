package com.belvovio.parser.internal.c.a.ms.System;

/**
 * System.ICloneable: Clone under the name deepClone, as Object.clone is taken.
 */
public interface ICloneable {

    /**
     * Returns Object, so callers cast the result to the cloned type.
     */
    Object deepClone();
}
