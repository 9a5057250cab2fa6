package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.MulticastDelegate;

abstract class VoidTwoArgDelegate extends MulticastDelegate
{
	public abstract void iterator(Object param1, Object param2);
}
