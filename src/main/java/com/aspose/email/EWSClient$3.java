/*
 * Event object for tasks-folder server notifications. Building it, during EWSClient field
 * initialization, stores a TasksNotificationHandler that wraps this event in the client's delegate
 * field.
 */
package com.aspose.email;

import com.belvovio.parser.internal.bundled.mail.runtime.system.Event;
import com.belvovio.parser.internal.bundled.mail.runtime.system.EventHandler;

class EWSClient$3 extends Event<EventHandler<ServerNotificationEventArgs>>
{
	final EWSClient outer;

	EWSClient$3(EWSClient client)
	{
		super();
		outer = client;
		outer.TasksFolderServerNotificationsDelegate = new TasksNotificationHandler(this);
	}

}
