package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.collections.generic.a_2;
import com.belvovio.parser.internal.c.a.e.s.g;

import java.util.Date;

/**
 * 
 * Contains message information and property list related.
 * 
 */
public abstract class ExchangeMessageInfo extends MessageInfoBase
{

	private int messageInfoType = 0;
	private String uniqueUri;
	private g internalDate = new g();
	private final ExchangeAttachmentInfoCollection attachments = new ExchangeAttachmentInfoCollection();
	private final a_2<PropertyDescriptor,Object> properties = new a_2<PropertyDescriptor,Object>();

	/**
	 * 
	 * Initializes a new instance of the ExchangeMessageInfo class.
	 * 
	 */
	protected ExchangeMessageInfo()
	{
	}

	/**
	 * 
	 * Gets the message's received date-time.
	 * 
	 */
	public Date getInternalDate()
	{
		return g.E(getInternalDateValue());
	}
	g getInternalDateValue()
	{
		return this.internalDate;
	}
	/**
	 * 
	 * Sets the message's received date-time.
	 * 
	 * @param value
	 * 
	 */
	final void setInternalDateValue(g value)
	{
		value.F(this.internalDate);
		MapiProperty i = this.getProperties().get_Item(KnownPropertyList.IMAP_INTERNAL_DATE);
		if (i != null)
		{
			i.a((Object) value.bAZ());
		}
		else
		{
			this.getProperties().add(new MapiProperty(KnownPropertyList.IMAP_INTERNAL_DATE, value.bAZ()));
		}
	}

	/**
	 * 
	 * Gets the message's attachments.
	 * 
	 */
	public ExchangeAttachmentInfoCollection getAttachments()
	{
		return attachments;
	}

	final a_2<PropertyDescriptor, Object> getPropertyMap()
	{
		return this.properties;
	}

	/**
	 * 
	 * Gets the message's unique identifier.
	 * 
	 */
	public String getUniqueUri()
	{
		return this.uniqueUri;
	}
	final void setUniqueUri(String value)
	{
		this.uniqueUri = value;
	}

	/**
	 * 
	 * Gets the message's class.
	 * 
	 */
	public String getMessageClass()
	{
		MapiProperty m = this.getProperties().get_Item(KnownPropertyList.MESSAGE_CLASS);
		return m != null ? (String)m.getString() : null;
	}
	
	final void setMessageClass(String value)
	{
		MapiProperty m = this.getProperties().get_Item(KnownPropertyList.MESSAGE_CLASS);
		if (m != null)
		{
			m.a(value);
		}
		else
		{
			this.getProperties().add(new MapiProperty(KnownPropertyList.MESSAGE_CLASS, value));
		}
	}

	/**
	 * 
	 * Get or sets the message's read state. true means the email has already been read; otherwise, the initial state.
	 * 
	 */
	public boolean isRead()
	{
		MapiProperty m = this.getProperties().get_Item(KnownPropertyList.READ);
		return m != null ? (Boolean)m.getBoolean() : false;
	}
	final void setRead(boolean value)
	{
		MapiProperty m = this.getProperties().get_Item(KnownPropertyList.READ);
		if (m != null)
		{
			m.a(Boolean.valueOf(value));
		}
		else
		{
			this.getProperties().add(new MapiProperty(KnownPropertyList.READ, Boolean.valueOf(value)));
		}
	}

	/**
	 * 
	 * Gets the messages has attachments or not. true means there are attachments; otherwise, the initial state.
	 * 
	 */
	public boolean hasAttachments()
	{
		MapiProperty m = this.getProperties().get_Item(KnownPropertyList.HAS_ATTACHMENTS);
		return m != null ? (Boolean)m.getBoolean() : false;
	}
	final void setHasAttachments(boolean value)
	{
		MapiProperty m = this.getProperties().get_Item(KnownPropertyList.HAS_ATTACHMENTS);
		if (m != null)
		{
			m.a(Boolean.valueOf(value));
		}
		else
		{
			this.getProperties().add(new MapiProperty(KnownPropertyList.HAS_ATTACHMENTS, Boolean.valueOf(value)));
		}
	}

	/**
	 * 
	 * Gets or sets Exchange mail store item's row type.
	 * 
	 */
	public int getMessageInfoType()
	{
		return this.messageInfoType;
	}
	final void setMessageInfoType(int value)
	{
		this.messageInfoType = value;
	}
}
