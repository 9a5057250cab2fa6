/*
 * Passes a server-notification event to each EventHandler in EWSClient$9's invocationList, in list
 * order, with the same source and arguments for every handler.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.components.vendor.mapi.system.EventArgs;
import com.belvovio.parser.internal.components.vendor.mapi.system.EventHandler;

class NotificationRelay9 extends EventHandler
{
	final EWSClient$9 owner;

	NotificationRelay9(EWSClient$9 owner)
	{
		this.owner = owner;
	}

	public void dispatch(Object source, ServerNotificationEventArgs args)
	{
		for (Object item : owner.invocationList)
		{
			((EventHandler)item).invoke(source, args);
		}
	}

	@Override
	public void invoke(Object source, EventArgs args)
	{
		// args must be a ServerNotificationEventArgs, or the cast throws ClassCastException.
		dispatch(source, (ServerNotificationEventArgs)args);
	}
}
