/*
 * Abstract base whose protected constructor and finalize override carry runtime LifecycleMark
 * annotations, both in phase 3 with orders 1 and 2; finalize only defers to the superclass.
 */
package com.belvovio.parser.internal.core.api.base.internal.enumtypes;

/**
 * Disposable Base
 */
public abstract class DisposableBase {
    /**
     * Constructor
     */
    @LifecycleMark(phase = 3, order = 1)
    protected DisposableBase() {
    }

    /**
     * Finalizer
     *
     * @throws Throwable
     */
    @LifecycleMark(phase = 3, order = 2)
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }
}
