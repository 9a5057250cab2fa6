package com.belvovio.parser.internal.c.a.s.internal.predicates;

/**
 * A predicate over entities of a given type.
 *
 * @param <TEntity> The type to accept.
 */
public interface Predicate2<TEntity> {
    /**
     * Evaluates this predicate for the given item.
     */
    boolean test(TEntity item);
}
