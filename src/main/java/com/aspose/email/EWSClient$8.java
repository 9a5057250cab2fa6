/*
 * Event object for inbox-folder server notifications. Its constructor runs during EWSClient field
 * initialization and stores an InboxNotificationHandler that wraps this event in the client's
 * delegate field.
 */
package com.aspose.email;

import com.belvovio.parser.internal.bundled.mail.runtime.system.Event;
import com.belvovio.parser.internal.bundled.mail.runtime.system.EventHandler;

class EWSClient$8 extends Event<EventHandler<ServerNotificationEventArgs>>
{
	final EWSClient outer;

	EWSClient$8(EWSClient client)
	{
		super();
		outer = client;
		outer.InboxFolderServerNotificationsDelegate = new InboxNotificationHandler(this);
	}

}
