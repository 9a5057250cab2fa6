/*
 * Multicast delegate base whose subclasses supply an action taking one typed argument and
 * returning nothing.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.ms.System.MulticastDelegate;

abstract class VoidOneArgDelegate<T> extends MulticastDelegate
{
	public abstract void execute(T argument);
}
