/*
 * Event object for outbox-folder server notifications. Its constructor runs during EWSClient field
 * initialization and stores an OutboxNotificationHandler that wraps this event in the client's
 * delegate field.
 */
package com.aspose.email;

import com.belvovio.parser.internal.bundled.mail.runtime.system.Event;
import com.belvovio.parser.internal.bundled.mail.runtime.system.EventHandler;

class EWSClient$11 extends Event<EventHandler<ServerNotificationEventArgs>>
{
	final EWSClient outer;

	EWSClient$11(EWSClient client)
	{
		super();
		outer = client;
		outer.OutboxFolderServerNotificationsDelegate = new OutboxNotificationHandler(this);
	}

}
