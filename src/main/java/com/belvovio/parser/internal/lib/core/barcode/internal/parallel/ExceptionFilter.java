/*
 * Post-processes the exceptions that a ParallelRunner call collected before they are returned.
 */
package com.belvovio.parser.internal.lib.core.barcode.internal.parallel;

import com.belvovio.parser.internal.lib.core.barcode.internal.collections.ObjectList;

interface ExceptionFilter {
    ObjectList<Exception> apply(ObjectList<Exception> errors);
}
