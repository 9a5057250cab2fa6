/*
 * Declares two cloning operations: filling a given instance, or returning a new one.
 */
package com.belvovio.parser.internal.barcode.core;

@Serializable2
public abstract class ValueCloneable<T> {

    public abstract void CloneTo(T clone);

    public abstract T Clone();
}
