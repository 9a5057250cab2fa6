/*
 * Predicate over an ExecutionContext; a composite repeats its pass while the one on its root
 * holds.
 */
package com.belvovio.parser.internal.c.a.b.internal.conditions;

public interface FilterTest {
    boolean test(ExecutionContext context);
}
