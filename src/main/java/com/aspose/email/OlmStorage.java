package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.q;

import java.io.Closeable;

/**
 * Provides an interface to access the contents of OLM storage.
 * 
 */
public class OlmStorage implements q, Closeable
{
	private com.aspose.email.OlmArchive store;
	private com.belvovio.parser.internal.c.a.e.s.collections.generic.i<com.aspose.email.OlmFolder> folderHierarchy = null;

	private com.aspose.email.TraversalExceptionsCallback exceptionsCallback;
	private com.aspose.email.StorageSource options;

	/**
	 * Initializes a new instance of the {@link com.aspose.email.OlmStorage} class.
	 *
	 * @param callback the callback.
	 */
	public OlmStorage(com.aspose.email.TraversalExceptionsCallback callback)
	{
		this.exceptionsCallback = callback;
	}

	/**
	 * Initializes a new instance of the {@link com.aspose.email.OlmStorage} class.
	 * 
	 * @param fileName The name of file that contains OLM storage.
	 */
	public OlmStorage(String fileName)
	{
		this(fileName, true);
	}

	/**
	 * Initializes a new instance of the {@link com.aspose.email.OlmStorage} class.
	 * 
	 * @param stream The source stream.
	 */
	public OlmStorage(java.io.InputStream stream)
	{
		this(com.belvovio.parser.internal.c.a.e.s.io.e.fromJava(stream));
	}

	OlmStorage(com.belvovio.parser.internal.c.a.e.s.io.e source)
	{
		this(source, true);
	}

	private OlmStorage(String fileName, boolean readingModeEnabled)
	{
		if (com.belvovio.parser.internal.c.a.e.i.b.r.a(fileName))
			throw new com.belvovio.parser.internal.c.a.e.s.exceptions.e(com.aspose.email.ByteStringDecoder.decode(new byte[] {}), com.aspose.email.ByteStringDecoder.decode(new byte[] {}));

		try
		{
			this.store = new com.aspose.email.OlmArchive(fileName, null);

			if (readingModeEnabled)
				this.folderHierarchy = this.store.readFolders();
		}
		catch (RuntimeException e)
		{
			if (this.store != null)
				this.store.dispose();

			throw e;
		}
	}

	private OlmStorage(com.belvovio.parser.internal.c.a.e.s.io.e source, boolean readingModeEnabled)
	{
		if (source == null)
			throw new com.belvovio.parser.internal.c.a.e.s.exceptions.e(com.aspose.email.ByteStringDecoder.decode(new byte[] {}), com.aspose.email.ByteStringDecoder.decode(new byte[] {}));

		try
		{
			this.store = new com.aspose.email.OlmArchive(source, null);

			if (readingModeEnabled)
				this.folderHierarchy = this.store.readFolders();
		}
		catch (RuntimeException e)
		{
			if (this.store != null)
				this.store.dispose();

			throw e;
		}
	}

	/**
	 * Gets the list of folders from the OLM storage.
	 * 
	 * @return the list of folders.
	 */
	public final java.util.List<com.aspose.email.OlmFolder> getFolderHierarchy()
	{
		return com.belvovio.parser.internal.c.a.e.s.collections.generic.i.toJava(this.getCachedFolders());
	}

	com.belvovio.parser.internal.c.a.e.s.collections.generic.i<com.aspose.email.OlmFolder> getCachedFolders()
	{
		return this.folderHierarchy;
	}

	/**
	 * Loads the specified stream.
	 * 
	 * @param stream The stream that contains OLM storage contents.
	 * 
	 * @return {@code true} if operation completed successfully, otherwise, {@code false}.
	 * Output of this method should be checked if an exception callback is configured.
	 */
	public final boolean load(java.io.InputStream stream)
	{
		return this.loadStream(com.belvovio.parser.internal.c.a.e.s.io.e.fromJava(stream));
	}

	boolean loadStream(com.belvovio.parser.internal.c.a.e.s.io.e source)
	{
		this.store = new com.aspose.email.OlmArchive(source, this.exceptionsCallback);

		if (this.store.getCallback().isAborted())
		{
			this.store.getCallback().abort((String)null);

			return false;
		}
		else
		{
			return true;
		}
	}

	/**
	 * Loads the specified file.
	 * 
	 * @param fileName File that contains OLM storage contents.
	 * 
	 * @return {@code true} if operation completed successfully, otherwise, {@code false}. Output of this method should be checked if an exception callback is configured.
	 */
	public final boolean load(String fileName)
	{
		this.store = new com.aspose.email.OlmArchive(fileName, this.exceptionsCallback);

		if (this.store.getCallback().isAborted())
		{
			this.store.getCallback().abort((String)null);

			return false;
		}

		return true;
	}

	/**
	 * Creates the instance of {@link com.aspose.email.OlmStorage} from file without folders enumeration.
	 * 
	 * @param fileName File that contains OLM storage contents.
	 * 
	 * @return instance of {@link com.aspose.email.OlmStorage} object.
	 */
	public static com.aspose.email.OlmStorage fromFile(String fileName)
	{
		return new com.aspose.email.OlmStorage(fileName, false);
	}

	/**
	 * Creates the instance of {@link com.aspose.email.OlmStorage} from stream without folders enumeration.
	 * 
	 * @param stream The source stream.
	 * 
	 * @return instance of {@link com.aspose.email.OlmStorage} object.
	 */
	public static com.aspose.email.OlmStorage fromStream(java.io.InputStream stream)
	{
		return com.aspose.email.OlmStorage.openWithoutHierarchy(com.belvovio.parser.internal.c.a.e.s.io.e.fromJava(stream));
	}

	static com.aspose.email.OlmStorage openWithoutHierarchy(com.belvovio.parser.internal.c.a.e.s.io.e source)
	{
		return new com.aspose.email.OlmStorage(source, false);
	}

	/**
	 * Returns the list of folders.
	 *
	 * @return The list of folders.
	 */
	public final java.util.List<com.aspose.email.OlmFolder> getFolders()
	{
		return com.belvovio.parser.internal.c.a.e.s.collections.generic.i.toJava(this.loadFolders());
	}

	com.belvovio.parser.internal.c.a.e.s.collections.generic.i<com.aspose.email.OlmFolder> loadFolders()
	{
		this.folderHierarchy = this.store.readFolders();

		return this.folderHierarchy;
	}

	/**
	 * Returns folder by specified name.
	 * 
	 * @param name The folder name.
	 * @param ignoreCase Specifies whether the <code>name</code> is compared ignoring case.
	 * 
	 * @return If folder wasn't found null is returned. Otherwise, instance of {@link com.aspose.email.OlmFolder} class is returned.
	 */
	public final com.aspose.email.OlmFolder getFolder(String name, boolean ignoreCase)
	{
		if (this.folderHierarchy == null)
			this.folderHierarchy = this.loadFolders();

		for (com.aspose.email.OlmFolder item : this.folderHierarchy)
		{
			// comparison mode 5 ignores case, 4 compares exactly
			if (com.belvovio.parser.internal.c.a.e.i.b.r.h(item.getName(), name, ignoreCase ? (short)5 : (short)4))
				return item;
		}

		return null;
	}

	/**
	 * Extracts instance of {@link com.aspose.email.MapiMessage} representing the message located in OLM storage.
	 * 
	 * @param id The message source.
	 * @return instance of {@link com.aspose.email.MapiMessage} that represents the message.
	 */
	public final com.aspose.email.MapiMessage extractMapiMessage(String id)
	{
		final char objectType = 1;
		final int index;
		com.aspose.email.MapiMessage msg = null;

		final com.aspose.email.StoragePosition sourcePosition = new com.aspose.email.StoragePosition(id);

		index = sourcePosition.getIndex();

		final com.aspose.email.StreamResult sourceFile = this.store.openEntry(sourcePosition.getPath(), objectType);

		if (sourceFile.error != null)
		{
			this.store.getCallback().onError(sourceFile.error, id);
			return null;
		}

		try
		{
			OlmNodeReader reader = new OlmNodeReader(sourceFile.getStream());
			OlmNode message = reader.read();

			if (message == null)
				return null;

			switch (messageTypeLookup.a(((OlmNode) message.getChildren().get_Item(index)).getType()))
			{
				case 0:
					{
						VCardWriter vcard = new VCardWriter((OlmNode) message.getChildren().get_Item(index), sourceFile.getStream());

						msg = vcard.convert();
					}
					break;
				case 1:
					{
						EventReader vevent = new EventReader((OlmNode) message.getChildren().get_Item(index), sourceFile.getStream());

						msg = vevent.convert();
					}
					break;
				case 2:
					{
						TaskMessageConverter vtask = new TaskMessageConverter((OlmNode) message.getChildren().get_Item(index), sourceFile.getStream());

						msg = vtask.convert();
					}
					break;
				case 3:
					{
						AppointmentMessageConverter packagedAppointment = new AppointmentMessageConverter((OlmNode) message.getChildren().get_Item(index), sourceFile.getStream());

						msg = packagedAppointment.convert();
					}
					break;
				case 4:
					{
						NoteMessageConverter note = new NoteMessageConverter((OlmNode) message.getChildren().get_Item(index), sourceFile.getStream());

						msg = note.convert();
					}
					break;
				default:
					throw new com.belvovio.parser.internal.c.a.e.s.exceptions.J();
			}

			if (msg.getAttachments().size() > 0)
			{
				com.belvovio.parser.internal.c.a.e.s.collections.generic.g attachmentSources = new com.belvovio.parser.internal.c.a.e.s.collections.generic.i<>();
				com.belvovio.parser.internal.c.a.e.s.collections.generic.g sourcedAttachments = new com.belvovio.parser.internal.c.a.e.s.collections.generic.i<>();

				for (com.aspose.email.MapiAttachment item : msg.getAttachments())
				{
					final String attachmentSource = item.getPropertyString(com.aspose.email.KnownPropertyList.FLAT_URL_NAME.getTag());

					if (attachmentSource != null && !com.belvovio.parser.internal.c.a.e.i.b.r.a(attachmentSource, com.aspose.email.ByteStringDecoder.decode(new byte[] {}), (short)5))
					{
						attachmentSources.addItem(attachmentSource);
						sourcedAttachments.addItem(item);
					}
				}

				com.aspose.email.OlmArchive.AttachmentLookup atts = this.store.lookupAttachments(attachmentSources);

				for (int i = 0; i < attachmentSources.size(); i++)
				{
					com.aspose.email.MapiAttachment attachment = (com.aspose.email.MapiAttachment) sourcedAttachments.get_Item(i);
					com.aspose.email.StreamResult stream = this.store.openAttachment(atts.find((String) attachmentSources.get_Item(i)));

					if (stream.error != null)
					{
						this.store.getCallback().onError(stream.error, (String) attachmentSources.get_Item(i));
						continue;
					}

					if (com.aspose.email.ByteStringDecoder.decode(new byte[] {}).equals(attachment.getMimeTag()))
					{
						final com.aspose.email.MailMessage mail = com.aspose.email.MailMessage.loadFromStream(new com.belvovio.parser.internal.c.a.e.s.io.d(stream.getStream()));
						final com.aspose.email.MapiMessage embeddedMsg = com.aspose.email.MapiMessage.fromMailMessage(mail, com.aspose.email.MapiConversionOptions.getUnicodeFormat());

						msg.getAttachments().removeMapiAttachment(attachment);
						msg.getAttachments().add(mail.getSubject(), embeddedMsg);
					}
					else
					{
						attachment.setProperty(com.aspose.email.KnownPropertyList.ATTACH_DATA_BINARY, stream.getStream());
					}
				}
			}

			msg.setBackingObject((Object) this.options);

			return msg;
		}
		catch (RuntimeException ex)
		{
			if (this.store.getCallback() == null)
			{
				throw ex;
			}

			this.store.getCallback().onError(new com.aspose.email.TraversalAsposeException(
					com.aspose.email.ByteStringDecoder.decode(new byte[] {}),
					2,
					1,
					ex),
					sourceFile.getSource());

			return null;
		}
	}

	/**
	 * Extracts instance of {@link com.aspose.email.MapiMessage} representing the message located in OLM storage.
	 * 
	 * @param messageInfo The message information.
	 * @return instance of {@link com.aspose.email.MapiMessage} that represents the message.
	 */
	public final com.aspose.email.MapiMessage extractMapiMessage(OlmMessageInfo messageInfo)
	{
		final char objectType = 1;

		final com.aspose.email.StreamResult sourceFile = this.store.openEntry(messageInfo.sourceItem.getPath(), objectType);

		if (sourceFile.error != null)
		{
			this.store.getCallback().onError(sourceFile.error, messageInfo.sourceItem.getId());
			return null;
		}

		try
		{
			OlmNodeReader reader = new OlmNodeReader(sourceFile.getStream());
			OlmNode message = reader.read();

			if (message == null)
				return null;

			com.aspose.email.MapiMessage msg = null;

			switch (messageTypeLookup.a(((OlmNode) message.getChildren().get_Item(messageInfo.index)).getType()))
			{
				case 0:
					{
						VCardWriter vcard = new VCardWriter((OlmNode) message.getChildren().get_Item(messageInfo.index), sourceFile.getStream());

						msg = vcard.convert();
					}
					break;
				case 1:
					{
						EventReader vevent = new EventReader((OlmNode) message.getChildren().get_Item(messageInfo.index), sourceFile.getStream());

						msg = vevent.convert();
					}
					break;
				case 2:
					{
						TaskMessageConverter vtask = new TaskMessageConverter((OlmNode) message.getChildren().get_Item(messageInfo.index), sourceFile.getStream());

						msg = vtask.convert();
					}
					break;
				case 3:
					{
						AppointmentMessageConverter packagedAppointment = new AppointmentMessageConverter((OlmNode) message.getChildren().get_Item(messageInfo.index), sourceFile.getStream());

						msg = packagedAppointment.convert();
					}
					break;
				case 4:
					{
						NoteMessageConverter note = new NoteMessageConverter((OlmNode) message.getChildren().get_Item(messageInfo.index), sourceFile.getStream());

						msg = note.convert();
					}
					break;
				default:
					throw new com.belvovio.parser.internal.c.a.e.s.exceptions.J();
			}

			if (msg.getAttachments().size() > 0)
			{
				for (int i = 0; i < msg.getAttachments().size(); i++)
				{
					com.aspose.email.MapiAttachment attachment = msg.getAttachments().get_Item(i);
					final String attachmentSource = attachment.getPropertyString(com.aspose.email.KnownPropertyList.FLAT_URL_NAME.getTag());

					if (attachmentSource == null || com.belvovio.parser.internal.c.a.e.i.b.r.a(attachmentSource, com.aspose.email.ByteStringDecoder.decode(new byte[] {}), (short)5))
						continue;

					com.aspose.email.StreamResult stream = this.store.openAttachment((com.aspose.email.OlmEntry) messageInfo.getAttachments().get_Item(attachmentSource));

					if (stream.error != null)
					{
						this.store.getCallback().onError(stream.error, attachmentSource);
						continue;
					}

					if (com.aspose.email.ByteStringDecoder.decode(new byte[] {}).equals(attachment.getMimeTag()))
					{
						final com.aspose.email.MailMessage mail = com.aspose.email.MailMessage.loadFromStream(new com.belvovio.parser.internal.c.a.e.s.io.d(stream.getStream()));
						final com.aspose.email.MapiMessage embeddedMsg = com.aspose.email.MapiMessage.fromMailMessage(mail, com.aspose.email.MapiConversionOptions.getUnicodeFormat());

						msg.getAttachments().removeAt(i);
						msg.getAttachments().add(mail.getSubject(), embeddedMsg);
						i--; // the next attachment moved down to index i
					}
					else
					{
						attachment.setProperty(com.aspose.email.KnownPropertyList.ATTACH_DATA_BINARY, stream.getStream());
					}
				}
			}

			msg.setBackingObject((Object) this.options);

			return msg;
		}
		catch (RuntimeException ex)
		{
			if (this.store.getCallback() == null)
			{
				throw ex;
			}

			this.store.getCallback().onError(new com.aspose.email.TraversalAsposeException(
					com.aspose.email.ByteStringDecoder.decode(new byte[] {}),
					2,
					1,
					ex),
					sourceFile.getSource());

			return null;
		}
	}

	public final int getTotalItemsCount()
	{
		return this.store.countItems();
	}

	/**
	 * Enumerates the messages in specified folder recursively.
	 * 
	 * @param folder The instance if {@link com.aspose.email.OlmFolder} class. For example, it can be taken using {@link com.aspose.email.OlmStorage#getFolder(String, boolean)} or {@link com.aspose.email.OlmStorage#getFolderHierarchy()} methods.
	 * 
	 * @return enumerator of {@link com.aspose.email.MapiMessage} objects
	 */
	public final com.belvovio.parser.internal.c.a.e.s.collections.generic.d<com.aspose.email.MapiMessage> enumerateMessages(com.aspose.email.OlmFolder folder)
	{
		if (folder == null)
			throw new com.belvovio.parser.internal.c.a.e.s.exceptions.e(com.aspose.email.ByteStringDecoder.decode(new byte[] {}));

		return new com.aspose.email.MessageEnumerator(this.store, folder);
	}

	private static final com.belvovio.parser.internal.c.a.e.i.ht.e messageTypeLookup = new com.belvovio.parser.internal.c.a.e.i.ht.e(com.aspose.email.ByteStringDecoder.decode(new byte[] {}), com.aspose.email.ByteStringDecoder.decode(new byte[] {}), com.aspose.email.ByteStringDecoder.decode(new byte[] {}), com.aspose.email.ByteStringDecoder.decode(new byte[] {}), com.aspose.email.ByteStringDecoder.decode(new byte[] {}));

	/**
	 * Releases all resources used by the current instance of OlmStorage class.
	 */
	@Override
	public final void dispose()
	{
		this.dispose(true);
	}

	/**
	 * Closes the object.
	 *
	 */
	@Override
	public void close()
	{
		this.dispose();
	}

	/**
	 * Releases unmanaged and - optionally - managed resources for the current instance of OlmStorage class.
	 *
	 * @param disposing {@code true} to release both managed and unmanaged resources;
	 *            <code>false</code> to release only unmanaged resources.
	 */
	protected void dispose(boolean disposing)
	{
		if (disposing && this.store != null)
			this.store.dispose();

		this.store = null;
	}
}
