/*
 * Event object for deleted-items-folder server notifications. Its constructor runs during
 * EWSClient field initialization and sets a DeletedItemsNotificationHandler that wraps this event
 * as the client's delegate.
 */
package com.aspose.email;

import com.belvovio.parser.internal.bundled.mail.runtime.system.Event;
import com.belvovio.parser.internal.bundled.mail.runtime.system.EventHandler;

class EWSClient$6 extends Event<EventHandler<ServerNotificationEventArgs>>
{
	final EWSClient outer;

	EWSClient$6(EWSClient client)
	{
		super();
		outer = client;
		outer.DeletedItemsFolderServerNotificationsDelegate = new DeletedItemsNotificationHandler(this);
	}

}
