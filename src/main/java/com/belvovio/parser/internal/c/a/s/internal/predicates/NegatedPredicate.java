package com.belvovio.parser.internal.c.a.s.internal.predicates;

/**
 * Negate a predicate.
 *
 * @param <TEntity> The type of the object this predicate accepts.
 */
class NegatedPredicate<TEntity> implements Predicate2<TEntity> {
    /**
     * The predicate being negated.
     */
    private Predicate2<TEntity> inner;

    /**
     * Initializes a new instance of the {@link NegatedPredicate } class.
     *
     * @param predicate The predicate to negate.
     */
    NegatedPredicate(Predicate2<TEntity> predicate) {
        // The wrapped predicate is stored as given; a null here only fails later, when test is
        // called.
        this.inner = predicate;
    }

    /**
     * Returns the inverse of the wrapped predicate's result.
     */
    @Override
    public final boolean test(TEntity item) {
        // Each call re-evaluates the inner predicate, so a later change in its result shows up
        // here.
        return !this.inner.test(item);
    }
}
