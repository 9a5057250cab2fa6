/*
 * Common abstract base for the model types in this package.
 */
package com.belvovio.parser.internal.document.model;

public abstract class ModelObject extends AbstractRecord {

    /**
     * Package-private hook with an empty body; it ignores its argument.
     */
    void assignValue(Object value) {
    }
}
