/*
 * Adapts Future.isDone to the Predicate form so that PendingTaskCleaner can pass it to
 * List.removeAll and drop finished tasks. invoke casts its argument, so a non-Future item throws
 * ClassCastException.
 */
package com.belvovio.parser.internal.threading2;

import com.belvovio.parser.internal.compat.dotnet.runtime.system.Predicate;

import java.util.concurrent.Future;

class DonePredicate extends Predicate {
    final PendingTaskCleaner owner;

    DonePredicate(PendingTaskCleaner owner) {
        super();
        this.owner = owner;
    }


    public boolean isDone(Future<?> future) {
        return future.isDone();
    }

    @Override
    public boolean invoke(Object objT) {
        return isDone((Future<?>) objT);
    }
}
