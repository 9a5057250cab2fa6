/*
 * Summarizes one message held in a MapiPropertyCollection. Each public getter looks up a known
 * property tag and returns a default when the tag is absent: an empty string, an empty address
 * list, a null sender or -1 for size. The package-private setters remove the tag on null input and
 * otherwise update the existing property or add a new one. From is kept in a field and falls back
 * to the sender properties, and the send date comes from client submit time, then delivery time,
 * then the parsed and cached transport headers. getHeaders builds its headers from these getters.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.ae.l;
import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.i.m.b;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.h;
import com.belvovio.parser.internal.c.a.e.s.g;
import com.belvovio.parser.internal.c.a.e.s.io.d;
import com.belvovio.parser.internal.c.a.e.s.q;

import java.io.Closeable;
import java.util.Date;

/**
 * Represent a short information about a message.
 * 
 */
public abstract class MessageInfoBase implements q, Closeable
{
	/**
	 * Backing store that every accessor reads and writes; the package-private constructor keeps
	 * the collection it is handed instead of creating one, so the caller and this object share it.
	 */
	private final MapiPropertyCollection properties;
	/**
	 * Starting set for getHeaders, which builds a new HeaderCollection from it and makes its
	 * removals and additions on that one.
	 */
	final HeaderCollection headers = new HeaderCollection();
	/**
	 * From address set by setFrom; while it is null, getFrom falls back to the sender properties.
	 */
	private MailAddress fromAddress;
	/**
	 * Assigned only inside parseTransportHeaders and not reset afterwards, so once filled, later
	 * changes to TRANSPORT_MESSAGE_HEADERS are not seen by getEffectiveDate.
	 */
	private HeaderCollection transportHeaderCache;

	public MessageInfoBase()
	{
		properties = new MapiPropertyCollection();
	}

	MessageInfoBase(MapiPropertyCollection properties)
	{
		this.properties = properties;
	}


	/**
	 * All headers
	 * 
	 * @return All headers
	 */
	public final HeaderCollection getHeaders()
	{
		// The removals and additions below go to result, leaving the headers field as it was.
		HeaderCollection result = new HeaderCollection(headers);

		// For each header code, any header of that name already in result is removed and replaced
		// by one built from the current property values; when that value is empty the loop
		// continues and the header stays absent.
		for (int value : new int[] {  })
		{
			String s = HeaderNames.getName(value);

			if (result.contains(s))
				result.remove(s);

			String key = null;
			switch (value)
			{
				// Date header: skipped when getEffectiveDate found no date and returned the
				// g.dRf-based fallback, which g.h detects; otherwise the date is formatted through
				// v with a decoded pattern before the two r.a calls.
				case 9:
					{
						g dt = getEffectiveDate().bAZ();
						if (g.h(dt, g.dRf))
							continue;

						if (dt.bAK() == 0)
							g.a(dt.bAZ(), 2L).F(dt);

						key = r.a(r.a(dt.v(StringDecoder.decode(new byte[]{}),
								b.c()), ":", ""), "-", ":");
					}
						break;
				case 10:
					{
						// From header: a null getFrom result is replaced by an address built from
						// an empty string, and the header is skipped when its text, passed through
						// r.b, has length zero.
						MailAddress val = getFrom();
						if (val == null)
							val = MailAddress.to_MailAddress("");

						String text = val.toString();
						if (r.b((text != null ? text : "")).length() == 0)
							continue;

						key = val.toString();
					}
						break;
				// The four address-list codes share one branch; their getters turn an absent or
				// unparsable property into an empty collection rather than null, so an empty list
				// just skips the header.
				case 31:
				case 1:
				case 0:
				case 19:
					{
						MailAddressCollection val = null;
						if (value == 31)
							val = getTo();
						else if (value == 1)
							val = getCC();
						else if (value == 0)
							val = getBcc();
						else if (value == 19)
							val = getReplyTo();

						if (val.size() == 0)
							continue;

						key = val.toString();
					}
						break;

				// getSubject, and getMessageId below, give an empty string for an absent property,
				// so a missing subject or id skips its header.
				case 30:
					{
						String text = getSubject();
						if (r.b((text != null ? text : "")).length() == 0)
							continue;

						key = getSubject();
					}
						break;
				case 15:
					{
						String text = getMessageId();
						if (r.b((text != null ? text : "")).length() == 0)
							continue;

						key = getMessageId();
					}
						break;

				default:
					// Any code not handled above aborts the whole call rather than being ignored.
					throw new AsposeException("Unknown value: {0}", value);
			}

			// Reached only through a break, after key has been set; every skip uses continue and
			// never gets here.
			result.add(s, key);
		}

		return result;
	}


	/**
	 * The message's subject.
	 * 
	 * @return The message's subject.
	 */
	public final String getSubject()
	{
		// An absent TAG_SUBJECT gives an empty string rather than null.
		MapiProperty pr = getProperties().get_Item(KnownPropertyList.TAG_SUBJECT);
		return (pr != null)? pr.getString() : "";
	}

	/**
	 * Null removes the property if it exists; any other value updates an existing property in
	 * place or adds a new one. setMessageId and setListUnsubscribe follow the same pattern.
	 */
	final void setSubject(String tempVar)
	{
		MapiProperty pr = getProperties().get_Item(KnownPropertyList.TAG_SUBJECT);
		if (tempVar == null)
		{
			if (pr != null)
			{
				getProperties().remove(KnownPropertyList.TAG_SUBJECT);
			}
		}
		else
		{
			if (pr != null)
			{
				pr.setValue(tempVar);
			}
			else
			{
				getProperties().add(new MapiProperty(KnownPropertyList.TAG_SUBJECT, tempVar));
			}
		}
	}
	


	/**
	 * A unique identifier for the message.
	 * 
	 * @return A unique identifier for the message.
	 */
	public final String getMessageId()
	{
		MapiProperty pr = getProperties().get_Item(KnownPropertyList.INTERNET_MESSAGE_ID);
		return (pr != null)? pr.getString() : "";
	}

	final void setMessageId(String tempVar)
	{
		MapiProperty pr = getProperties().get_Item(KnownPropertyList.INTERNET_MESSAGE_ID);
		if (tempVar == null)
		{
			if (pr != null)
			{
				getProperties().remove(KnownPropertyList.INTERNET_MESSAGE_ID);
			}
		}
		else
		{
			if (pr != null)
			{
				pr.setValue(tempVar);
			}
			else
			{
				getProperties().add(new MapiProperty(KnownPropertyList.INTERNET_MESSAGE_ID, tempVar));
			}
		}
	}
	


	/**
	 * Gets the list of To-recipients of email message
	 * @return The list of To-recipients of email message
	 */
	public MailAddressCollection getTo()
	{
		// DISPLAY_TO holds the whole list as one string. An absent property, a string of length
		// zero after r.b, or a parse failure all leave the empty collection created below, as in
		// getCC, getBcc and getReplyTo.
		MapiProperty pr = getProperties().get_Item(KnownPropertyList.DISPLAY_TO);
		String val = (pr != null) ? pr.getString() : "";
		MailAddressCollection to = new MailAddressCollection();
		try
		{
			if (r.b((val != null ? val : "")).length() != 0)
				to = MailAddressCollection.to_MailAddressCollection(val);
		}
		catch (RuntimeException e)
		{
			// an unparsable address list yields an empty collection
		}
		return to;
	}

	/**
	 * Sets the list of To-recipients of email message
	 */
	final void setTo(MailAddressCollection value)
	{
		// Stores the collection's toString form, which getTo parses back; null removes DISPLAY_TO,
		// after which getTo returns an empty collection.
		MapiProperty pr = getProperties().get_Item(KnownPropertyList.DISPLAY_TO);
		if (value == null)
		{
			if (pr != null)
			{
				getProperties().remove(KnownPropertyList.DISPLAY_TO);
			}
		}
		else
		{
			String tmp = r.a;
			if (value != null)
				tmp = value.toString();

			if (pr != null)
			{
				pr.setValue(tmp);
			}
			else
			{
				getProperties().add(new MapiProperty(KnownPropertyList.DISPLAY_TO, tmp));
			}
		}
	}

	/**
	 * Gets the list of CC-recipients of email message
	 * @return The list of CC-recipients of email message
	 */
	public MailAddressCollection getCC()
	{
		MapiProperty pr = getProperties().get_Item(KnownPropertyList.DISPLAY_CC);
		String val = (pr != null) ? pr.getString() : "";
		MailAddressCollection cc = new MailAddressCollection();
		try
		{
			if (r.b((val != null ? val : "")).length() != 0)
				cc = MailAddressCollection.to_MailAddressCollection(val);
		}
		catch (RuntimeException e)
		{
			// an unparsable address list yields an empty collection
		}
		return cc;
	}

	/**
	 * Sets the list of CC-recipients of email message.
	 */
	final void setCc(MailAddressCollection value)
	{
		MapiProperty pr = getProperties().get_Item(KnownPropertyList.DISPLAY_CC);
		if (value == null)
		{
			if (pr != null)
			{
				getProperties().remove(KnownPropertyList.DISPLAY_CC);
			}
		}
		else
		{
			String tmp = r.a;
			if (value != null)
				tmp = value.toString();

			if (pr != null)
			{
				pr.setValue(tmp);
			}
			else
			{
				getProperties().add(new MapiProperty(KnownPropertyList.DISPLAY_CC, tmp));
			}
		}
	}

	/**
	 * Gets the list of BCC-recipients of email message
	 * @return The list of BCC-recipients of email message
	 */
	public MailAddressCollection getBcc()
	{
		MapiProperty pr = getProperties().get_Item(KnownPropertyList.DISPLAY_BCC);
		String val = (pr != null) ? pr.getString() : "";
		MailAddressCollection bcc = new MailAddressCollection();
		try
		{
			if (r.b((val != null ? val : "")).length() != 0)
				bcc = MailAddressCollection.to_MailAddressCollection(val);
		}
		catch (RuntimeException e)
		{
			// an unparsable address list yields an empty collection
		}
		return bcc;
	}

	/**
	 * Sets the list of BCC-recipients of email message.
	 */
	final void setBcc(MailAddressCollection value)
	{
		MapiProperty pr = getProperties().get_Item(KnownPropertyList.DISPLAY_BCC);
		if (value == null)
		{
			if (pr != null)
			{
				getProperties().remove(KnownPropertyList.DISPLAY_BCC);
			}
		}
		else
		{
			String tmp = r.a;
			if (value != null)
				tmp = value.toString();

			pr = getProperties().get_Item(KnownPropertyList.DISPLAY_BCC);
			if (pr != null)
			{
				pr.setValue(tmp);
			}
			else
			{
				getProperties().add(new MapiProperty(KnownPropertyList.DISPLAY_BCC, tmp));
			}
		}
	}
	


	/**
	 * Gets the reply address list when crafting the reply to this message.
	 * 
	 * @return The reply address list
	 */
	public final MailAddressCollection getReplyTo()
	{
		MapiProperty pr = getProperties().get_Item(KnownPropertyList.REPLY_RECIPIENT_NAMES);
		String val = (pr != null) ? pr.getString() : "";
		MailAddressCollection rt = new MailAddressCollection();
		try
		{
			if (r.b((val != null ? val : "")).length() != 0)
				rt = MailAddressCollection.to_MailAddressCollection(val);
		}
		catch (RuntimeException e)
		{
			// an unparsable address list yields an empty collection
		}
		return rt;
	}

	/**
	 * Sets the reply address list when crafting the reply to this message.
	 */
	final void setReplyTo(MailAddressCollection value)
	{
		MapiProperty pr = getProperties().get_Item(KnownPropertyList.REPLY_RECIPIENT_NAMES);
		if (value == null)
		{
			if (pr != null)
			{
				getProperties().remove(KnownPropertyList.REPLY_RECIPIENT_NAMES);
			}
		}
		else
		{
			String tmp = r.a;
			if (value != null)
				tmp = value.toString();

			if (pr != null)
			{
				pr.setValue(tmp);
			}
			else
			{
				getProperties().add(new MapiProperty(KnownPropertyList.REPLY_RECIPIENT_NAMES, tmp));
			}
		}
	}
	


	/**
	 * Email address of sender.
	 * 
	 * @return Email address of sender.
	 */
	public final MailAddress getFrom()
	{
		// An explicit From takes precedence over the sender properties; with neither present the
		// result is null.
		MailAddress rt = fromAddress;
		if (rt == null)
		{
			rt = getSender();
		}

		return rt;
	}

	/**
	 * Sets the email address of sender.
	 */
	final void setFrom(MailAddress value)
	{
		// Sender properties are written only when none exist. For example, setFrom(a) and then
		// setFrom(b) leave the sender at a while getFrom returns b.
		fromAddress = value;

		if (getSender() == null)
		{
			setSender(fromAddress);
		}
	}
	


	/**
	 * The original sender of the message as Mailbox rather than Address
	 * 
	 * @return The original sender of the message
	 */
	public final MailAddress getSender()
	{
		// Either property alone is enough: a name with no address yields a MailAddress whose
		// address is an empty string, and null comes back only when both are missing.
		MapiProperty prAddress = getProperties().get_Item(KnownPropertyList.SENDER_EMAIL_ADDRESS);
		MapiProperty prName = getProperties().get_Item(KnownPropertyList.SENDER_NAME);
		if (prAddress == null && prName == null)
			return null;

		String email = (prAddress != null) ? prAddress.getString() : "";
		String name = (prName != null) ? prName.getString() : "";

		return new MailAddress(email, name, false);
	}

	/**
	 * Sets the original sender of the message.
	 */
	final void setSender(MailAddress value)
	{
		MapiProperty prAddress = getProperties().get_Item(KnownPropertyList.SENDER_EMAIL_ADDRESS);
		MapiProperty prName = getProperties().get_Item(KnownPropertyList.SENDER_NAME);

		// Null clears both sender properties; any other value writes both the address and the
		// display name, creating whichever is missing.
		if (value == null)
		{
			if (prAddress != null)
			{
				getProperties().remove(KnownPropertyList.SENDER_EMAIL_ADDRESS);
			}

			if (prName != null)
			{
				getProperties().remove(KnownPropertyList.SENDER_NAME);
			}
		}
		else
		{
			String tmp = (value != null) ? value.getAddress() : "";

			if (prAddress != null)
			{
				prAddress.setValue(tmp);
			}
			else
			{
				getProperties().add(new MapiProperty(KnownPropertyList.SENDER_EMAIL_ADDRESS, tmp));
			}

			tmp = (value != null) ? value.getDisplayName() : "";

			if (prName != null)
			{
				prName.setValue(tmp);
			}
			else
			{
				getProperties().add(new MapiProperty(KnownPropertyList.SENDER_NAME, tmp));
			}
		}
	}
	


	/**
	 * A value indicating the size of message.
	 * 
	 * @return A value indicating the size of message.
	 */
	public final long getSize()
	{
		// An absent MESSAGE_SIZE reads as -1, which matches setSize removing the property for any
		// negative value; setSize(-1) followed by getSize gives -1.
		MapiProperty pr = getProperties().get_Item(KnownPropertyList.MESSAGE_SIZE);
		return (pr != null)? pr.getInt32() : -1;
	}

	/**
	 * Sets the value indicating the size of message.
	 */
	final void setSize(long value)
	{
		MapiProperty pr = getProperties().get_Item(KnownPropertyList.MESSAGE_SIZE);
		if (value < 0)
		{
			if (pr != null)
			{
				getProperties().remove(KnownPropertyList.MESSAGE_SIZE);
			}
		}
		else
		{
			if (pr != null)
			{
				pr.setValue(Long.valueOf(value));
			}
			else
			{
				getProperties().add(new MapiProperty(KnownPropertyList.MESSAGE_SIZE, Long.valueOf(value)));
			}
		}
	}
	


	/**
	 * The date and time at which this message was sent.
	 * 
	 * @return The date and time at which this message was sent.
	 */
	public Date getDate()
	{
		// Converts the date that getEffectiveDate resolves; when no source has a date, the
		// g.dRf-based fallback is what gets converted.
		return g.E(getEffectiveDate());
	}

	
	g getEffectiveDate()
	{
		// Precedence runs client submit time, then delivery time, then the Date header of the
		// transport headers, then g.dRf.bAZ(); each value found gets the same bAK() == 1 check and
		// bAT() conversion.
		MapiProperty prCST = getProperties().get_Item(KnownPropertyList.CLIENT_SUBMIT_TIME);
		MapiProperty prMDT = getProperties().get_Item(KnownPropertyList.MESSAGE_DELIVERY_TIME);

		if (prCST != null)
		{
			g date = prCST.getFileTime();
			return (date.bAK() == 1) ? date.bAT() : date;
		}

		if (prMDT != null)
		{
			g date = prMDT.getFileTime();
			return (date.bAK() == 1) ? date.bAT() : date;
		}

		// Can be null when TRANSPORT_MESSAGE_HEADERS holds a null or zero-length string, hence the
		// check; parse exceptions propagate out of this method.
		HeaderCollection transportHeaderCollection = parseTransportHeaders();
		if (transportHeaderCollection != null)
		{
			DateHeaderValue dateHeaderValue = com.belvovio.parser.internal.c.a.e.i.ht.b.a(transportHeaderCollection.getFirstValue(
					HeaderNames.getName(9)), DateHeaderValue.class);
			if (dateHeaderValue != null && dateHeaderValue.getDate() != null)
			{
				g date = dateHeaderValue.getDate();
				return (date.bAK()== 1) ? date.bAT() : date;
			}
		}

		return g.dRf.bAZ();
	}
	
	private final HeaderCollection parseTransportHeaders()
	{
		// A filled cache is returned without reading the property again.
		if (transportHeaderCache != null)
			return transportHeaderCache;

		MapiProperty prOriginalHeaders = getProperties().get_Item(KnownPropertyList.TRANSPORT_MESSAGE_HEADERS);

		if (prOriginalHeaders != null)
		{
			String originalHeaders = prOriginalHeaders.getString();
			// A property that is present but null, or of length zero after r.c, leaves the cache
			// null, so the next call reads and checks the property again.
			if (originalHeaders != null && r.c(originalHeaders, new char[] {  }).length() != 0)
			{
				// EmlEntry.isUnicodeRequired picks the encoding used to turn the header text back
				// into bytes for the parser.
				l textEncoding = EmlEntry.isUnicodeRequired(originalHeaders, true)
						? l.n() : l.r();
				d inputStream = new d(textEncoding.c(originalHeaders));
				try
				{
					HeaderParser headerParser = new HeaderParser(inputStream);
					HeaderParseResult headerParseResult = headerParser.parse();

					// A null parse result still fills the cache, with an empty collection.
					transportHeaderCache = (headerParseResult != null)
							? headerParseResult.getHeaders() : new HeaderCollection();
				}
				finally
				{
					// The stream is disposed even when parsing throws, and in that case the cache
					// stays unset.
					if (inputStream != null)
						inputStream.dispose();
				}

			}
		}
		else
		{
			// A missing header property caches an empty collection, so later calls return it
			// straight away.
			transportHeaderCache = new HeaderCollection();
		}

		return transportHeaderCache;
	}

	final void setClientSubmitTime(g value)
	{
		MapiProperty pr = getProperties().get_Item(KnownPropertyList.CLIENT_SUBMIT_TIME);
		// Passing the g.dRf value removes CLIENT_SUBMIT_TIME, so getEffectiveDate then falls
		// through to the delivery time.
		if (g.h(value, g.dRf))
		{
			if (pr != null)
			{
				getProperties().remove(KnownPropertyList.CLIENT_SUBMIT_TIME);
			}
		}
		else
		{
			if (pr != null)
			{
				pr.setValue((Object) value.bAZ());
			}
			else
			{
				getProperties().add(new MapiProperty(KnownPropertyList.CLIENT_SUBMIT_TIME, value.bAZ()));
			}
		}
	}
	


	/**
	 * The subscribe/unsubscribe URI list.
	 * 
	 * @return The subscribe/unsubscribe URI .
	 */
	public final String getListUnsubscribe()
	{
		MapiProperty pr = getProperties().get_Item(KnownPropertyList.LIST_UNSUBSCRIBE);
		return (pr != null)? pr.getString() : "";
	}

	/**
	 * Sets the subscribe/unsubscribe URI list.
	 * 
	 */
	final void setListUnsubscribe(String value)
	{
		MapiProperty pr = getProperties().get_Item(KnownPropertyList.LIST_UNSUBSCRIBE);
		if (value == null)
		{
			if (pr != null)
			{
				getProperties().remove(KnownPropertyList.LIST_UNSUBSCRIBE);
			}
		}
		else
		{
			if (pr != null)
			{
				pr.setValue(value);
			}
			else
			{
				getProperties().add(new MapiProperty(KnownPropertyList.LIST_UNSUBSCRIBE, value));
			}
		}
	}
	


	/**
	 * Clears the shared properties, then refills them by long key with the regular and then the
	 * named properties of the converted MapiMessage; fromAddress, headers and the transport header
	 * cache are left untouched.
	 */
	final void loadFromMailMessage(MailMessage mailMessage)
	{
		MapiMessage msg = MapiMessage.fromMailMessage(mailMessage);
		properties.clear();

		for (h<Long, MapiProperty> op : msg.getProperties())
		{
			properties.add(op.getKey().longValue(), op.getValue());
		}
		for (h<Long, MapiProperty> op : msg.getNamedProperties())
		{
			properties.add(op.getKey().longValue(), op.getValue());
		}
	}

	/**
	 * Has nothing to release; close calls this method, so an override in a subclass also runs on
	 * close.
	 */
	@Override
	public void dispose()
	{
	}

	@Override
	public void close()
	{
		dispose();
	}

	public MapiPropertyCollection getProperties()
	{
		return this.properties;
	}

	/**
	 * Shows the subject, which is an empty string when the property is absent.
	 */
	@Override
	public String toString()
	{
		return getSubject();
	}
}
