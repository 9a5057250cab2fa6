/*
 * Event object for contacts-folder server notifications. Building it, during EWSClient field
 * initialization, stores a ContactsNotificationHandler that wraps this event in the client's
 * delegate field.
 */
package com.aspose.email;

import com.belvovio.parser.internal.bundled.mail.runtime.system.Event;
import com.belvovio.parser.internal.bundled.mail.runtime.system.EventHandler;

class EWSClient$5 extends Event<EventHandler<ServerNotificationEventArgs>>
{
	final EWSClient outer;

	EWSClient$5(EWSClient client)
	{
		super();
		outer = client;
		outer.ContactsFolderServerNotificationsDelegate = new ContactsNotificationHandler(this);
	}

}
