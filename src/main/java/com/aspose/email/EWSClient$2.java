/*
 * Event object for sent-items-folder server notifications. Building it, during EWSClient field
 * initialization, puts a SentItemsNotificationHandler that wraps this event into the client's
 * delegate field.
 */
package com.aspose.email;

import com.belvovio.parser.internal.bundled.mail.runtime.system.Event;
import com.belvovio.parser.internal.bundled.mail.runtime.system.EventHandler;

class EWSClient$2 extends Event<EventHandler<ServerNotificationEventArgs>>
{
	final EWSClient outer;

	EWSClient$2(EWSClient client)
	{
		super();
		outer = client;
		outer.SentItemsFolderServerNotificationsDelegate = new SentItemsNotificationHandler(this);
	}

}
