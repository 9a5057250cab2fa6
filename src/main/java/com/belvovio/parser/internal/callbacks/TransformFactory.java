/*
 * Returns an IntArrayTransform chosen by an int kind argument.
 */
package com.belvovio.parser.internal.callbacks;

public interface TransformFactory {
    IntArrayTransform create(int kind);
}
