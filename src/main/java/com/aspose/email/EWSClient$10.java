/*
 * Event object for notes-folder server notifications. Its constructor runs during EWSClient field
 * initialization and puts a NotesNotificationHandler that wraps this event into the client's
 * delegate field.
 */
package com.aspose.email;

import com.belvovio.parser.internal.bundled.mail.runtime.system.Event;
import com.belvovio.parser.internal.bundled.mail.runtime.system.EventHandler;

class EWSClient$10 extends Event<EventHandler<ServerNotificationEventArgs>>
{
	final EWSClient outer;

	EWSClient$10(EWSClient client)
	{
		super();
		outer = client;
		outer.NotesFolderServerNotificationsDelegate = new NotesNotificationHandler(this);
	}

}
