package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.E;
import com.belvovio.parser.internal.c.a.e.i.hs.a_2;
import com.belvovio.parser.internal.c.a.e.i.hs.b;
import com.belvovio.parser.internal.c.a.e.i.n.f;
import com.belvovio.parser.internal.c.a.e.s.io.c;
import com.belvovio.parser.internal.c.a.e.s.io.e;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

/**
 * Represents a message object with its properties, recipients and attachments.
 * 
 */
@SuppressWarnings("JavaDoc")
public final class MessageObject implements IMessageObjectPropertyContainer
{

	/**
	 * Collection of properties.
	 */
	private MessageObjectPropertiesCollection properties;

	/**
	 * The collection of properties.
	 * 
	 * @return The collection of properties.
	 */
	@Override
	public final MessageObjectPropertiesCollection getProperties()
	{
		return properties;
	}


	

	/**
	 * A windows' codepage of the string properties of the current object.
	 * 
	 * @return A windows' codepage
	 */
	public final int getCodepage()
	{
		MessageObjectProperty property = getProperties().tryGetValue(1073545219L);
		if (property != null)
			return property.toInt();
		return CompareOptions.getCurrent().getCodePage();
	}

	/**
	 * The collection of recipients.
	 */
	private MessageObjectRecipientsCollection recipients;

	/**
	 * The collection of recipients.
	 * 
	 * @return The collection of recipients.
	 */
	public final MessageObjectRecipientsCollection getRecipients()
	{
		return recipients;
	}

	/**
	 * The collection of attachment entities
	 */
	private MessageObjectAttachmentsCollection attachments;

	/**
	 * The collection of attachment entities
	 * 
	 * @return The collection of attachment entities
	 */
	public final MessageObjectAttachmentsCollection getAttachments()
	{
		return attachments;
	}

	/**
	 * Initializes a new instance of the MessageObject class.
	 */
	private MessageObject()
	{
	}

	/**
	 * Initializes a new instance of the MessageObject class.
	 * 
	 * @param properties The collection of properties.
	 * @param recipients The collection of recipients.
	 * @param attachments The collection of attachment entities
	 */
	MessageObject(MessageObjectPropertiesCollection properties, MessageObjectRecipientsCollection recipients,
			MessageObjectAttachmentsCollection attachments)
	{
		this();
		this.properties = properties;
		this.recipients = recipients;
		this.attachments = attachments;
	}

	

    /**
	 * Initializes a new instance of the MessageObject class.
	 * 
	 * @param stream         The stream contains message.
	 * @param loadFormat           The format of the file that is being loaded.                             
	 */
    public MessageObject(InputStream stream, int loadFormat)
    {
        this(e.fromJava(stream), loadFormat);
    }


	/**
	 * Initializes a new instance of the MessageObject class.
	 * 
	 * @param sourceStream         The stream contains message.
	 * @param loadFormat The format of the file that is being loaded.
	 */
	MessageObject(e sourceStream, int loadFormat)
	{
		this();
		load(sourceStream, loadFormat);
	}

	/**
	 * Initializes a new instance of the MessageObject class.
	 * 
	 * @param fileName        The name of the file, being loaded.
	 * @param loadFormat    The format of the file that is being loaded.
	 */
	public MessageObject(String fileName, int loadFormat)
	{
		c file = f.q(fileName, 3, 1);
		try
		{
			load(file, loadFormat);
			if (MeteredState.isEnabled())
				Metered.reportStreamConsumption(file);
		}
		finally
		{
			if (file != null)
				file.dispose();
		}
	}

	/**
	 * Loads the file from source stream.
	 * 
	 * @param stream The source stream.
	 * @param loadFormat The format of the file that is being loaded.
	 */
	private void load(e stream, int loadFormat)
	{
		if (stream == null)
			throw new com.belvovio.parser.internal.c.a.e.s.exceptions.e(StringDecoder.decode(new byte[]{}));

		switch (loadFormat)
		{
			case 0:
			{
				MsgReader reader = new MsgReader(stream);
				try
				{
					this.properties = reader.readProperties();
					this.recipients = reader.readRecipients();
					this.attachments = reader.readAttachments();
				} finally
				{
					if (reader != null)
						reader.dispose();
				}
			}
			if (MeteredState.isEnabled())
				Metered.reportSingleConsumption();
			break;

			default:
				throw new com.belvovio.parser.internal.c.a.e.s.exceptions.f(StringDecoder.decode(new byte[]{}));
		}
	}
    

	/**
	 * Write message to a file with Msg format
	 * 
	 * @param fileName The name of the file.
	 * @param format The format in which to save the message.
	 */
	public final void save(String fileName, int format)
	{
		c file = f.lR(fileName);
		try
		{
			saveWithFormat(file, format);
			if (MeteredState.isEnabled())
				Metered.reportStreamConsumption(file);
		}
		finally
		{
			if (file != null)
				file.dispose();
		}
	}
  
    /**
	 * Write message to a stream with Msg format
	 *
	 * @param stream A stream containing a Message Object.
	 * @param format The format in which to save the message.
     * 
	 */
    public final void save(OutputStream stream, final int format)
    {
        b.a(new a_2(stream)
        {
            @Override
            public void a(e wrappedStream)
            {
                saveWithFormat(wrappedStream, format);
            }
        });
    }

	/**
	 * Write message to a stream with Msg format
	 * 
	 * @param stream The data stream.
	 * @param saveFormat The format in which to save the message.
	 */
	void saveWithFormat(e stream, int saveFormat)
	{
		if (stream == null)
			throw new com.belvovio.parser.internal.c.a.e.s.exceptions.e(StringDecoder.decode(new byte[]{}));

		switch (saveFormat)
		{
			case 0:
				writeTo(stream);
				break;

			default:
				throw new com.belvovio.parser.internal.c.a.e.s.exceptions.f(StringDecoder.decode(new byte[]{}));
		}
	}

	/**
	 * Writes the message to the stream.
	 * 
	 * @param stream The data stream.
	 */
	private void writeTo(e stream)
	{
		new MsgWriter().write(stream, this);
	}

	/**
	 * Return a free Id to set it to the new named property.
	 */
	public final int getIdForNamedProperty()
	{
		int maxId = getMaxNamedPropertyId(this);
		Iterator iterator = getRecipients().iterator();
		while (iterator.hasNext())
		{
			int id = getMaxNamedPropertyId((MessageObjectRecipientEntity) iterator.next());
			if (id > maxId)
			{
				maxId = id;
			}
		}
		for (MessageObjectAttachmentEntity attachment : getAttachments())
		{
			int attId = getMaxNamedPropertyId(attachment);
			int nestedMessageId = attachment.getEmbeddedMessage() != null ? getMaxNamedPropertyId(attachment.getEmbeddedMessage()) : 0;

			int id = E.a(attId, nestedMessageId);
			if (id > maxId)
			{
				maxId = id;
			}
		}

		return maxId + 1;
	}

	/**
	 * Helper method that finds max id from all named properties of the container
	 * 
	 * @param container The entity which list of properties to search in
	 * @return Max Id of the named properties or 32767 if no any properties found
	 */
	private static int getMaxNamedPropertyId(IMessageObjectPropertyContainer container)
	{
		int maxId = 32767;
		for (MessageObjectProperty prop : container.getProperties())
		{
			if (prop.getNamed() && prop.getId() > maxId)
			{
				maxId = prop.getId();
			}
		}

		return maxId;
	}
}
