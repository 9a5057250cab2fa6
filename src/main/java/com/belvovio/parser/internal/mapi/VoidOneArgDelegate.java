package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.MulticastDelegate;

abstract class VoidOneArgDelegate<T> extends MulticastDelegate
{
	public abstract void execute(T argument);
}
