package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.core.mail.mapi.system.collections.generic.List;

import java.util.Iterator;

/**
 * Collector of traversal exceptions.
 *
 */
class ExceptionCollector {
    protected final TraversalExceptionsCallback callback;
    protected final List<TraversalAsposeException> exceptions;

    /**
     * Instantiate new collector with provided callback.
     *
     * @param callback Callback for traversal exceptions.
     */
    ExceptionCollector(TraversalExceptionsCallback callback) {
        this.callback = callback;
        this.exceptions = new List<TraversalAsposeException>();
    }

    /**
     * Register new traversal exception.
     *
     * @param e Traversal exception.
     */
    final void addException(TraversalAsposeException e) {
        this.exceptions.addItem(e);
    }

    /**
     * Looking for exception with exact kind and category.
     *
     * @param  item Kind item.
     * @param type Kind type.
     * @return Exception object or null if not found.
     */
    final TraversalAsposeException findException(int item, int type) {
        Iterator iterator = exceptions.iterator();

        while (iterator.hasNext()) {
            TraversalAsposeException ex = TypeHelper.safeCast((com.belvovio.parser.internal.core.mail.mapi.system.exceptions.Exception) iterator.next(),
                    TraversalAsposeException.class);
            if (ex != null && ex.getKind().getItem() == item && ex.getKind().getType() == type)
                return ex;
        }

        return null;
    }

    /**
     * Check the exception collection has any exception.
     *
     * @return boolean value to see whether Collector has any exception.
     */
    final boolean hasExceptions() {
        return this.exceptions.size() > 0;
    }
}
