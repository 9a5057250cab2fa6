/*
 * Check evaluated against an ExecutionContext; used both for leaf conditions and for a composite's
 * guard.
 */
package com.belvovio.parser.internal.c.a.b.internal.conditions;

public interface Condition {

    boolean test(ExecutionContext context);
}
