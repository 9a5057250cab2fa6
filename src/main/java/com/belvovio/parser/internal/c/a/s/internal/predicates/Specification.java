package com.belvovio.parser.internal.c.a.s.internal.predicates;

/**
 * Provides a handle and simple helpers around a predicate.
 *
 * @param <TEntity> The type of entity the delegate should accept.
 */
public abstract class Specification<TEntity> implements Predicate2<TEntity> {
    /**
     * Returns a predicate that negates this one.
     *
     * @return A negated predicate.
     */
    public final Predicate2<TEntity> negate() {
        // The result holds this instance, not a snapshot, so it follows this specification's
        // current behaviour.
        return new NegatedPredicate<TEntity>(this);
    }
}
