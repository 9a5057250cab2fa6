package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.ae.t;
import com.belvovio.parser.internal.c.a.e.i.b.g;
import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.i.ht.b;
import com.belvovio.parser.internal.c.a.e.s.collections.objectmodel.a_2;
import com.belvovio.parser.internal.c.a.e.s.exceptions.M;
import com.belvovio.parser.internal.c.a.e.s.exceptions.e;
import com.belvovio.parser.internal.c.a.e.s.l;
import com.belvovio.parser.internal.c.a.e.s.m;
import com.belvovio.parser.internal.c.a.e.s.n;
import com.belvovio.parser.internal.c.a.e.s.q;

import java.io.Closeable;

/**
 * Collection of attachments.
 */
public final class AttachmentCollection extends a_2<Attachment> implements q, Closeable
{
	private boolean disposed;
	private int itemCounter;

	AttachmentCollection()
	{
	}

	final int getReferenceAttachmentCount()
	{
		int count = 0;

		for (Attachment attachment : this)
		{
			if (b.b(attachment, ReferenceAttachment.class))
			{
				count++;
			}
		}

		return count;
	}

	/**
	 * Releases all resources used by {@link AttachmentCollection}.
	 */
	@Override
	public final void dispose()
	{
		if (disposed)
		{
			return;
		}

		for (Attachment attachment : this)
		{
			attachment.dispose();
		}

		clear();
		disposed = true;
	}

	/**
	 * Closes the {@link AttachmentCollection} and releases all resources used by it.
	 */
	@Override
	public void close()
	{
		this.dispose();
	}

	/**
	 * Removes all elements from the collection.
	 */
	@Override
	public void clear()
	{
		clearItems();
	}

	/**
	 * Removes the element at the specified index of the collection.
	 * 
	 * @param index The zero-based index of the element to remove.
	 */
	@Override
	public void removeAt(int index)
	{
		removeItem(index);
	}

	/**
	 * Removes the element at the specified index of the collection.
	 * 
	 * @param index The zero-based index of the element to remove.
	 */
	protected void removeItem(int index)
	{
		if (disposed)
		{
			throw new M(g.av(this).q());
		}

		super.removeAt(index);
		raiseChanged();
	}

	/**
	 * Removes all elements from the collection.
	 */
	protected void clearItems()
	{
		if (disposed)
		{
			throw new M(g.av(this).q());
		}

		super.clear();
		raiseChanged();
	}

	/**
	 * Replaces the element at the specified index.
	 * 
	 * @param index The zero-based index of the element to replace.
	 * @param item The new value for the element at the specified index.
	 */
	@Override
	protected void setItem(int index, Attachment item)
	{
		if (disposed)
		{
			throw new M(g.av(this).q());
		}

		if (item == null)
		{
			throw new e(StringDecoder.decode(new byte[]
			{
			}));
		}

		item.index = itemCounter++;
		super.setItem(index, item);
		raiseChanged();
	}

	/**
	 * Inserts an element into the collection at the specified index.
	 * 
	 * @param index The zero-based index at which item should be inserted.
	 * @param item The object to insert.
	 */
	@Override
	public void insertItem(int index, Attachment item)
	{
		if (disposed)
		{
			throw new M(g.av(this).q());
		}

		if (item == null)
		{
			throw new e(StringDecoder.decode(new byte[]
			{
			}));
		}

		item.index = itemCounter++;
		super.insertItem(index, item);
		raiseChanged();
	}

	final String getAttachmentNames()
	{
		t returnAttachmentsNames = new t();

		if ((get_Items() == null) || (get_Items().size() == 0))
		{
			return r.a;
		}
		else
		{
			for (int i = 0; i < get_Items().size(); i++)
			{
				// if the name is empty and the media type matches,
				// take the name from the headers
				String attachmentName = (r.a(((Attachment)get_Items().get_Item(i)).getName()) &&
						StringDecoder.decode(new byte[]
				{
				}).equals(((Attachment)get_Items().get_Item(i)).getContentType().getMediaType())) ? getDisplayName((Attachment)get_Items().get_Item(i))
					: ((Attachment)get_Items().get_Item(i)).getName();

				// Append the item to the previously formed string
				returnAttachmentsNames.jv((i == 0) ? (attachmentName)
					: r.a(StringDecoder.decode(new byte[]
				{
				}), new Object[]
				{
						attachmentName
				}));
			}
			return returnAttachmentsNames.toString();
		}
	}

	/**
	 * Extracts the display name for the attachment from its headers.
	 * 
	 * @param item the attachment to read the headers from.
	 */
	@SuppressWarnings("UnnecessaryLocalVariable")
	private static String getDisplayName(Attachment item)
	{
		String displayName = r.a;

		try
		{
			// parse the headers of the content and take the header value at index 30
			displayName = new HeaderParser(item.getContentData()).parse().get_Item(HeaderNames.byIndex(30));
		}
		catch (RuntimeException ex)
		{
			// if the headers cannot be read
			displayName = r.a;
		}
		return displayName;
	}

	final boolean containsContentId(String contentId)
	{
		for (Attachment attach : this)
		{
			if (r.e(attach.getContentId(), contentId))
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Removes the last attachment with the given content id.
	 */
	final void removeByContentId(String contentId)
	{
		Attachment toRemove = null;

		for (Attachment attach : this)
		{
			if (r.e(attach.getContentId(), contentId))
			{
				toRemove = attach;
			}
		}

		if (toRemove != null)
		{
			removeItem(toRemove);
		}
	}

	n changeCallback;
	final l<n> changedEvent = new l<n>()
	{
	{
		changeCallback = new ChangeHandler(this);
	}

	};

	private void raiseChanged()
	{
		n callback = this.changeCallback;
		if (callback != null)
		{
			callback.invoke(this, m.Empty);
		}
	}

}
