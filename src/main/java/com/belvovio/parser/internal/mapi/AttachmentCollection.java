/*
 * Holds a message's attachments and stamps each one that is inserted or set with a number from a
 * counter that only grows. After every insert, replace, removal or clear it raises an
 * items-changed handler. Once dispose has disposed every attachment and emptied the list, each of
 * those mutations throws ObjectDisposedException. Helpers count reference attachments, build a
 * list of attachment names, and find or remove attachments by content ID.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.e.internal.util.ObjectHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.Event;
import com.belvovio.parser.internal.mapi.system.EventArgs;
import com.belvovio.parser.internal.mapi.system.EventHandler;
import com.belvovio.parser.internal.mapi.system.IDisposable;
import com.belvovio.parser.internal.mapi.system.collections.objectmodel.Collection;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.mapi.system.exceptions.ObjectDisposedException;

import java.io.Closeable;

public final class AttachmentCollection extends Collection<Attachment> implements IDisposable, Closeable {
	/**
	 * This counter is never reset or decremented, so numbers are not reused: inserting three
	 * attachments gives 0, 1 and 2, and an insert after removing one gives 3.
	 */
	private int nextIndex;
	private boolean disposed;

	AttachmentCollection() {

	}

	/* package */final int countReferences() {
		// Counts only the items that are ReferenceAttachment instances.
		int count = 0;
		for (Attachment attachment : this) {
			if (TypeHelper.isInstanceOf(attachment,
					ReferenceAttachment.class))
				count++;
		}
		return count;
	}

	@Override
	public void dispose() {
		if (disposed)
			return;
		// dispose the managed objects
		for (Object member : this)
			((Attachment) member).dispose();
		// clear goes through clearItems, which checks the disposed flag, so the flag may be set
		// only after clearing.
		clear();
		// set a flag to warn method invocation on disposed object(this should
		// be last statement)
		disposed = true;
	}

	@Override
	public void close() {
		dispose();
	}

	@Override
	public void clear() {
		clearItems();
	}

	@Override
	public void removeAt(int index) {
		removeItem(index);
	}

	protected void removeItem(int index) {
		if (disposed)
			throw new ObjectDisposedException(ObjectHelper.getType(this).getName());
		super.removeAt(index);
		raiseChanged();
	}

	protected void clearItems() {
		if (disposed)
			throw new ObjectDisposedException(ObjectHelper.getType(this).getName());
		super.clear();
		raiseChanged();
	}

	@Override
	protected void setItem(int index, Attachment value) {
		if (disposed)
			throw new ObjectDisposedException(ObjectHelper.getType(this).getName());
		if (value == null)
			throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
		// A replacement takes a new number rather than keeping the old item's.
		value.index = nextIndex++;
		super.setItem(index, value);
		raiseChanged();
	}

	@Override
	public void insertItem(int index, Attachment item) {
		if (disposed)
			throw new ObjectDisposedException(ObjectHelper.getType(this).getName());
		if (item == null)
			throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
		item.index = nextIndex++;
		super.insertItem(index, item);
		raiseChanged();
	}

	EventHandler itemsChanged;

	final Event<EventHandler> changedEvent	= new Event<EventHandler>() {
		{
			// The instance initializer of this anonymous Event assigns the outer itemsChanged
			// field while the collection is being constructed, so raiseChanged has a handler from
			// the start.
			itemsChanged= new ItemsChangedHandler(this);
		}
	};

	/* package */final String buildNamesList() {
		TextBuilder2 attachmentItems = new TextBuilder2();
		// An empty or missing item list yields an empty string.
		if (get_Items() == null || get_Items().size() == 0)
			return StringHelper.EMPTY;
		for (int i = 0; i < get_Items().size(); i++) {
			// A named item contributes its name; an unnamed item whose media type equals a fixed
			// value contributes a header read from its own content instead.
			String item = StringHelper.isNullOrEmpty(((Attachment) get_Items().get_Item(i)).getName())
					&& StringDecoder.decode(new byte[]{}).equals(((Attachment) get_Items().get_Item(i)).getContentType()
					.getMediaType())
					? getAttachmentText((Attachment) get_Items().get_Item(i))
					: ((Attachment) get_Items().get_Item(i)).getName();
			// The first entry is appended as is, and each later one goes through a format string
			// that supplies the separator.
			attachmentItems.append(i == 0 ? item
					: StringHelper.format(StringDecoder.decode(new byte[]{}),
					new Object[]{item}));
		}

		return attachmentItems.toString();
	}

	private static String getAttachmentText(Attachment attachment) {
		String accessibilitySummary;
		try {
			// Header 30 is read from the MIME headers at the start of the attachment's stream; any
			// runtime failure while parsing gives an empty string.
			accessibilitySummary = new MimeReader(attachment.getStream()).readHeaders()
					.get_Item(HeaderNames.getName(30));
		} catch (RuntimeException ex) {
			accessibilitySummary = StringHelper.EMPTY;
		}

		return accessibilitySummary;
	}

	/* package */final boolean containsContentId(String contentId) {
		for (Attachment attachment : this) {
			if (StringHelper.areEqual(attachment.getContentId(), contentId)) {
				return true;
			}
		}
		return false;
	}

	/* package */final void removeByContentId(String contentId) {
		Attachment removedAttachment = null;
		// The loop keeps the last match, so with duplicate IDs only that one attachment is
		// removed.
		for (Attachment attachment : this) {
			if (StringHelper.areEqual(attachment.getContentId(), contentId))
				removedAttachment = attachment;
		}

		if (removedAttachment != null)
			removeItem(removedAttachment);
	}

	private void raiseChanged() {
		// Reading the field once into a local means the null check and the call use the same
		// handler.
		EventHandler temp = this.itemsChanged;
		if (temp != null) {
			temp.invoke(this, EventArgs.Empty);
		}
	}

}
