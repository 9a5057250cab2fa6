/*
 * Event object for root-folder server notifications. Building it, which happens while EWSClient
 * initializes its fields, stores a RootFolderNotificationHandler that wraps this event in the
 * client's delegate field.
 */
package com.aspose.email;

import com.belvovio.parser.internal.bundled.mail.runtime.system.Event;
import com.belvovio.parser.internal.bundled.mail.runtime.system.EventHandler;

class EWSClient$1 extends Event<EventHandler<ServerNotificationEventArgs>>
{
	final EWSClient outer;

	EWSClient$1(EWSClient client)
	{
		super();
		outer = client;
		outer.RootFolderServerNotificationsDelegate = new RootFolderNotificationHandler(this);
	}

}
