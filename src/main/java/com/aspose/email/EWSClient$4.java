/*
 * Event object for calendar-folder server notifications. Its constructor runs during EWSClient
 * field initialization and installs a CalendarNotificationHandler that wraps this event as the
 * client's delegate.
 */
package com.aspose.email;

import com.belvovio.parser.internal.bundled.mail.runtime.system.Event;
import com.belvovio.parser.internal.bundled.mail.runtime.system.EventHandler;

class EWSClient$4 extends Event<EventHandler<ServerNotificationEventArgs>>
{
	final EWSClient outer;

	EWSClient$4(EWSClient client)
	{
		super();
		outer = client;
		outer.CalendarFolderServerNotificationsDelegate = new CalendarNotificationHandler(this);
	}

}
