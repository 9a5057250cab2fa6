/*
 * Event object for drafts-folder server notifications. Building it, during EWSClient field
 * initialization, puts a DraftsNotificationHandler that wraps this event into the client's
 * delegate field.
 */
package com.aspose.email;

import com.belvovio.parser.internal.bundled.mail.runtime.system.Event;
import com.belvovio.parser.internal.bundled.mail.runtime.system.EventHandler;

class EWSClient$7 extends Event<EventHandler<ServerNotificationEventArgs>>
{
	final EWSClient outer;

	EWSClient$7(EWSClient client)
	{
		super();
		outer = client;
		outer.DraftsFolderServerNotificationsDelegate = new DraftsNotificationHandler(this);
	}

}
