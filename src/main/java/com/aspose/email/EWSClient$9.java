/*
 * Event object for journal-folder server notifications. Building it, during EWSClient field
 * initialization, installs a JournalNotificationHandler that wraps this event as the client's
 * delegate.
 */
package com.aspose.email;

import com.belvovio.parser.internal.bundled.mail.runtime.system.Event;
import com.belvovio.parser.internal.bundled.mail.runtime.system.EventHandler;

class EWSClient$9 extends Event<EventHandler<ServerNotificationEventArgs>>
{
	final EWSClient outer;

	EWSClient$9(EWSClient client)
	{
		super();
		outer = client;
		outer.JournalFolderServerNotificationsDelegate = new JournalNotificationHandler(this);
	}

}
