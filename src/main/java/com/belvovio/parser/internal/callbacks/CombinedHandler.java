/*
 * Joins ClipCallback, TargetHolder and IntArrayVisitor into one type without adding methods.
 */
package com.belvovio.parser.internal.callbacks;

public interface CombinedHandler extends ClipCallback, TargetHolder, IntArrayVisitor {
}
