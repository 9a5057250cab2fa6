/*
 * A point-containment test, with a plain form and a tolerant form.
 */
package com.belvovio.parser.internal.ported.shared.runtime.internal.hittest;

public interface HitTest
{
    boolean contains(double x, double y);
    boolean containsWithTolerance(double x, double y);
}
