/*
 * Declares an owned permission that can be copied, reset, joined or intersected with another
 * permission, and tested as a subset of one.
 */
package com.belvovio.parser.internal.embedded.runtime.compat.internal.security;

public interface IPermission extends IOwnable
{
	IPermission copy();

	void reset();

	IPermission union(IPermission other);

	boolean isSubsetOf(IPermission other);

	IPermission intersect(IPermission other);
}
