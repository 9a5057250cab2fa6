/*
 * Multicast delegate base whose subclasses implement iterator, an action on two untyped Object
 * arguments that returns nothing.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.ms.System.MulticastDelegate;

abstract class VoidTwoArgDelegate extends MulticastDelegate
{
	public abstract void iterator(Object param1, Object param2);
}
