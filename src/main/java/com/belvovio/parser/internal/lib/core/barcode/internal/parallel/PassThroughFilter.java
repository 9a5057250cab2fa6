/*
 * Exception filter that returns the given list itself, unchanged; ParallelRunner.defaultRunner
 * uses it.
 */
package com.belvovio.parser.internal.lib.core.barcode.internal.parallel;

import com.belvovio.parser.internal.lib.core.barcode.internal.collections.ObjectList;

class PassThroughFilter implements ExceptionFilter {
    @Override
    public ObjectList<Exception> apply(ObjectList<Exception> errors) {
        return errors;
    }
}
