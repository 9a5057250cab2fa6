package com.belvovio.parser.internal.mapi;

/**
 * Reports pending traversal exceptions through the callback and removes them.
 */
class QueuedTraversalExceptionHandler extends TraversalExceptionHandler {
    QueuedTraversalExceptionHandler(TraversalExceptionsCallback callback) {
        super(callback);
    }

    /**
     * Reports the first pending exception for the given node path and removes it.
     *
     */
    final void invokeFirst(String nodePath) {
        this.callback.invoke(this.exceptions.get_Item(0), nodePath);
        this.exceptions.removeAt(0);
    }

    /**
     * Reports the given exception for the given node path and removes it.
     *
     */
    final void invokeAndRemove(TraversalAsposeException action,
                               String nodePath) {
        this.callback.invoke(action, nodePath);
        this.exceptions.removeItem(action);
    }
}
