/*
 * Converts a MapiMessage's properties to a c object tree and back, and builds GraphMessageInfo
 * instances from such trees. toGraphObject reads MAPI properties one at a time and writes each one
 * found into a new c; toMapiProperties does the reverse, writing a MapiProperty for each key that
 * msgObj.j reports. applyRecipients adds the To, Cc and Bcc entries of a c to an existing
 * MapiMessage as recipients. createGraphMessage runs toMapiProperties, then stores the URI of a
 * rebuilt GraphItemRef as OBJECT_URI, which getItemId later reads back.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.ae.t;
import com.belvovio.parser.internal.c.a.e.i.b.K;
import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.i.hv.a_2;
import com.belvovio.parser.internal.c.a.e.i.hv.c;
import com.belvovio.parser.internal.c.a.e.s.g;

/** 
 Represents the E-mail message.
*/
public class GraphMessageInfo extends MessageInfoBase
{
	/**
	 * Only the id, parent id and change key of the passed ref are kept. The other GraphItemRef
	 * fields come from messageNode and mimeHeaders, so a URI already in ref does not carry over.
	 */
	static GraphMessageInfo createGraphMessage(c messageNode, GraphItemRef ref, String mimeHeaders)
	{
		// The properties are built first; the URI set just below is added on top of them.
		MapiPropertyCollection properties = toMapiProperties(messageNode);

		// The parameter is reassigned, so the caller's GraphItemRef object itself is left
		// untouched.
		ref = new GraphItemRef(
				ref.getId(),
				messageNode.g(""),
				messageNode.g(zbno.a(new byte[]{})),
				mimeHeaders,
				ref.getParentId(),
				ref.getChangeKey());

		// getItemId reads this property back.
		properties.setProperty(KnownPropertyList.OBJECT_URI, ref.getUri());

		return new GraphMessageInfo(properties);
	}
	
	/**
	 * Serializes a message by building its c tree with toGraphObject and returning that tree's
	 * toString.
	 */
	static String messageToString(MapiMessage msg)
	{
		c msgObj = toGraphObject(msg);
		String msgStr = msgObj.toString();
		return msgStr;
	}

	/**
	 * An empty collection gives an empty a_2. Each address becomes an outer c holding one inner c,
	 * which carries the address and display name under their own keys.
	 */
	static a_2 toGraphRecipients(MailAddressCollection addrs)
	{
		a_2 res = new a_2();

		for (int i = 0; i < addrs.size(); i++)
		{
			MailAddress addr = addrs.get_Item(i);

			c addrObj = new c();
			c emailObj = new c();

			addrObj.d(zbno.a(new byte[]{}), emailObj);

			// The outer object is appended before the inner one is filled in, so the inner object
			// is still empty when it is attached.
			res.aJ(addrObj);

			emailObj.d(zbno.a(new byte[]{}), addr.getAddress());

			emailObj.d(zbno.a(new byte[]{}), addr.getDisplayName());
		}

		return res;
	}

	/**
	 * Each MAPI property is written only when msg has it, except for the body object, which is
	 * always attached. The order of the blocks matches the reverse mapping in toMapiProperties.
	 */
	static c toGraphObject(MapiMessage msg)
	{
		c messageObj = new c();

		MapiProperty property = msg.getProperty(KnownPropertyList.MESSAGE_FLAGS);
		if (property != null)
		{
			// For example, flags 9 has both bits 8 and 1 set, so both booleans below are written
			// as true. With flags 8, only the first is true.
			long flags = property.getInt32();

			// MSGFLAG_UNSENT
			messageObj.H(zbno.a(new byte[]{}), (flags & 8L) > 0L);

			// MSGFLAG_READ
			messageObj.H(zbno.a(new byte[]{}), (flags & 1L) > 0L);
		}

		property = msg.getProperty(KnownPropertyList.DISPLAY_BCC);
		String bccStr = (property != null) ? property.getString() : null;
		// A missing Bcc property is treated as "" here, so r.b never gets null. Parsing runs only
		// when r.b gives a non-empty result.
		if (r.b(bccStr == null ? "" : bccStr).length() != 0)
		{
			MailAddressCollection addrs = MailAddressCollection.to_MailAddressCollection(bccStr);
			// The recipient list is written only when parsing gives at least one address. A
			// display string that parses to nothing leaves the key absent.
			if (addrs != null && addrs.size() > 0)
			{
				messageObj.d(zbno.a(new byte[]{}), toGraphRecipients(addrs));
			}
		}

		String str = null;

		c bodyObj = new c();
		messageObj.d(zbno.a(new byte[]{}), bodyObj);

		switch (msg.getBodyType())
		{
			case 0:
				bodyObj.d(zbno.a(new byte[]{}), zbno.a(new byte[]{}));
				str = msg.getBody();
				break;

			case 1:
				bodyObj.d(zbno.a(new byte[]{}), zbno.a(new byte[]{}));
				str = msg.getBodyHtml();
				break;

			case 2:
				bodyObj.d(zbno.a(new byte[]{}), zbno.a(new byte[]{}));
				str = BodyReader.toPlainText(msg.getBodyRtf());
				break;
		}

		bodyObj.d(zbno.a(new byte[]{}), str);

		// The categories live in a named property, so its numeric id must be looked up before the
		// property collection can be read.
		long id = msg.getNamedPropertyId(zbno.a(new byte[]{}));
		property = msg.getProperties().get_Item(id);
		if (property != null)
		{
			str = property.getString();
			// A null string becomes "", so a present but empty categories property still produces
			// a categories array.
			str = (str == null) ? "" : str;

			String[] categories = r.a(str, new char[] { ',' }, (short) 1);

			a_2 categoriesObj = new a_2();
			messageObj.d(zbno.a(new byte[]{}), categoriesObj);

			// Each element that r.a returns for the comma separator is appended in order, with no
			// filtering of empty elements.
			for (String category : categories)
			{
				categoriesObj.aJ(category);
			}
		}

		property = msg.getProperty(KnownPropertyList.DISPLAY_CC);
		String ccStr = (property != null) ? property.getString() : null;
		if (r.b(ccStr == null ? "" : ccStr).length() != 0)
		{
			MailAddressCollection addrs = MailAddressCollection.to_MailAddressCollection(ccStr);
			if (addrs != null && addrs.size() > 0)
			{
				messageObj.d(zbno.a(new byte[]{}), toGraphRecipients(addrs));
			}
		}

		property = msg.getProperty(KnownPropertyList.CONVERSATION_ID);
		if (property != null)
		{
			messageObj.d(zbno.a(new byte[]{}), K.a(property.getData()));
		}

		property = msg.getProperty(KnownPropertyList.CREATION_TIME);
		if (property != null)
		{
			// The four time properties (creation, last modification, delivery and submit) all use
			// this same conversion: toDateTimeValue, then bAY, then g.c.
			messageObj.d(zbno.a(new byte[]{}), g.c(property.toDateTimeValue().bAY(), zbno.a(new byte[]{})));
		}

		property = msg.getProperty(KnownPropertyList.HAS_ATTACHMENTS);
		if (property != null)
		{
			messageObj.H(zbno.a(new byte[]{}), property.getBoolean());
		}

		property = msg.getProperty(KnownPropertyList.IMPORTANCE);
		if (property != null)
		{
			// Importance values 0, 1 and 2 each map to their own string. Any other value writes
			// nothing.
			switch (property.getInt32())
			{
				case 0:
					messageObj.d(zbno.a(new byte[]{}), zbno.a(new byte[]{}));
					break;

				case 1:
					messageObj.d(zbno.a(new byte[]{}), zbno.a(new byte[]{}));
					break;

				case 2:
					messageObj.d(zbno.a(new byte[]{}), zbno.a(new byte[]{}));
					break;
			}
		}

		property = msg.getProperty(KnownPropertyList.TRANSPORT_MESSAGE_HEADERS);
		if (property != null)
		{
			String headers = property.getString();

			if (!r.a(headers))
			{
				// Each line is split on ':'. A line is kept only when r.a yields exactly two
				// parts, and lines that give one part or more than two are dropped.
				String[] lines = r.a(headers, '\n');

				a_2 headersObj = new a_2();

				for (int i = 0; i < lines.length; i++)
				{
					String line = lines[i];

					if (line != null)
					{
						String[] headerParts = r.a(line, ':');

						if (headerParts.length == 2)
						{
							c headerObj = new c();

							String name = r.b(headerParts[0]);
							name = (name == null) ? "" : name;

							if (name.toLowerCase().startsWith(""))
							{
								headerObj.d(zbno.a(new byte[]{}), r.b(name));

								String value = headerParts[1];
								value = (value == null) ? "" : value;

								headerObj.d(zbno.a(new byte[]{}), r.b(value));

								headersObj.aJ(headerObj);
							}
						}
					}
				}

				// The headers array is attached only when headersObj.a() is positive, so a header
				// text with no usable lines adds no key.
				if (headersObj.a() > 0)
				{
					messageObj.d(zbno.a(new byte[]{}), headersObj);
				}
			}
		}

		property = msg.getProperty(KnownPropertyList.LAST_MODIFICATION_TIME);
		if (property != null)
		{
			messageObj.d(zbno.a(new byte[]{}), g.c(property.toDateTimeValue().bAY(), zbno.a(new byte[]{})));
		}

		property = msg.getProperty(KnownPropertyList.MESSAGE_DELIVERY_TIME);
		if (property != null)
		{
			messageObj.d(zbno.a(new byte[]{}), g.c(property.toDateTimeValue().bAY(), zbno.a(new byte[]{})));
		}

		property = msg.getProperty(KnownPropertyList.REPLY_RECIPIENT_NAMES);
		String replyStr = (property != null) ? property.getString() : null;
		if (r.b(replyStr == null ? "" : replyStr).length() != 0)
		{
			MailAddressCollection addrs = MailAddressCollection.to_MailAddressCollection(replyStr);
			if (addrs != null && addrs.size() > 0)
			{
				messageObj.d(zbno.a(new byte[]{}), toGraphRecipients(addrs));
			}
		}

		MapiProperty senderNameProperty = msg.getProperty(KnownPropertyList.SENDER_NAME);
		MapiProperty sentProperty = msg.getProperty(KnownPropertyList.SENT_REPRESENTING_EMAIL_ADDRESS);
		String senderNameStr = (senderNameProperty == null) ? null : senderNameProperty.getString();
		String sentStr = (sentProperty == null) ? null : sentProperty.getString();

		// The from object is written when either the sender name or the address exists. The one
		// that is missing is written as null.
		if ((senderNameStr != null) || (sentStr != null))
		{
			c fromObj = new c();

			messageObj.d(zbno.a(new byte[]{}), fromObj);

			c originObj = new c();

			fromObj.d(zbno.a(new byte[]{}), originObj);

			originObj.d(zbno.a(new byte[]{}), senderNameStr);
			originObj.d(zbno.a(new byte[]{}), sentStr);
		}

		property = msg.getProperty(KnownPropertyList.CLIENT_SUBMIT_TIME);
		if (property != null)
		{
			messageObj.d(zbno.a(new byte[]{}), g.c(property.toDateTimeValue().bAY(), zbno.a(new byte[]{})));
		}

		property = msg.getProperty(KnownPropertyList.TAG_SUBJECT);
		if (property != null)
		{
			messageObj.d(zbno.a(new byte[]{}), property.getString());
		}

		property = msg.getProperty(KnownPropertyList.DISPLAY_TO);
		String toStr = (property != null) ? property.getString() : null;
		if (r.b(toStr == null ? "" : toStr).length() != 0)
		{
			MailAddressCollection addrs = MailAddressCollection.to_MailAddressCollection(toStr);
			if (addrs != null && addrs.size() > 0)
			{
				messageObj.d(zbno.a(new byte[]{}), toGraphRecipients(addrs));
			}
		}

		// The message id and both receipt flags are copied only when j finds the checked key and l
		// returns true for it.
		if (messageObj.j(zbno.a(new byte[]{})) && messageObj.l(zbno.a(new byte[]{})))
		{
			property = msg.getProperty(KnownPropertyList.INTERNET_MESSAGE_ID);
			if (property != null)
			{
				messageObj.d(zbno.a(new byte[]{}), property.getString());
			}

			property = msg.getProperty(KnownPropertyList.ORIGINATOR_DELIVERY_REPORT_REQUESTED);
			if (property != null)
			{
				messageObj.H(zbno.a(new byte[]{}), property.getBoolean());
			}

			property = msg.getProperty(KnownPropertyList.READ_RECEIPT_REQUESTED);
			if (property != null)
			{
				messageObj.H(zbno.a(new byte[]{}), property.getBoolean());
			}
		}

		return messageObj;
	}

	/**
	 * Each block below runs only when msgObj.j returns true for its key, so absent keys produce no
	 * property. The exception is the message flags, which are always stored.
	 */
	static MapiPropertyCollection toMapiProperties(c msgObj)
	{
		MapiPropertyCollection res = new MapiPropertyCollection();

		if (msgObj.j(zbno.a(new byte[]{})))
		{
			MailAddressCollection addrs = new MailAddressCollection();

			// Entries for which j is false are skipped. The DISPLAY_BCC property is still written
			// even if no entry qualified.
			for (c entry : (Iterable<c>) (Iterable) msgObj.ld(zbno.a(new byte[]{})))
			{
				if (entry.j(zbno.a(new byte[]{})))
				{
					addrs.addMailAddress(new MailAddress(
							entry.le(zbno.a(new byte[]{})).g(zbno.a(new byte[]{})),
							entry.le(zbno.a(new byte[]{})).g(zbno.a(new byte[]{})), true));
				}
			}

			res.add(new MapiProperty(KnownPropertyList.DISPLAY_BCC, addrs.toMapiValue()));
		}

		if (msgObj.j(zbno.a(new byte[]{})))
		{
			String str = msgObj.le(zbno.a(new byte[]{})).g(zbno.a(new byte[]{}));
			String type = msgObj.le(zbno.a(new byte[]{})).g(zbno.a(new byte[]{}));

			// 0 - plain text, 1 - HTML
			int bodyType = type.equals(zbno.a(new byte[]{})) ? 0 : 1;

			// The body is stored only when r.a(str) is false. Otherwise neither BODY nor TAG_HTML
			// is set.
			if (!r.a(str))
			{
				switch (bodyType)
				{
					case 0:
						res.add(new MapiProperty(KnownPropertyList.BODY, str));
						break;

					case 1:
						res.add(new MapiProperty(KnownPropertyList.TAG_HTML, str));
						break;
				}
			}
		}

		if (msgObj.j(zbno.a(new byte[]{})))
		{
			MailAddressCollection addrs = new MailAddressCollection();

			for (c entry : (Iterable<c>) (Iterable) msgObj.ld(zbno.a(new byte[]{})))
			{
				if (entry.j(zbno.a(new byte[]{})))
				{
					addrs.addMailAddress(new MailAddress(
							entry.le(zbno.a(new byte[]{})).g(zbno.a(new byte[]{})),
							entry.le(zbno.a(new byte[]{})).g(zbno.a(new byte[]{})), true));
				}
			}

			res.add(new MapiProperty(KnownPropertyList.DISPLAY_CC, addrs.toMapiValue()));
		}

		if (msgObj.j(zbno.a(new byte[]{})))
		{
			res.add(new MapiProperty(KnownPropertyList.CONVERSATION_ID,
					msgObj.g(zbno.a(new byte[]{}))));
		}

		if (msgObj.j(zbno.a(new byte[]{})))
		{
			g val = g.mZ(msgObj.g(zbno.a(new byte[]{})));

			res.add(new MapiProperty(KnownPropertyList.CREATION_TIME, val.bAZ()));
		}

		if (msgObj.j(zbno.a(new byte[]{})))
		{
			res.add(new MapiProperty(KnownPropertyList.HAS_ATTACHMENTS,
					Boolean.valueOf(msgObj.l(zbno.a(new byte[]{})))));
		}

		if (msgObj.j(zbno.a(new byte[]{})))
		{
			String val = msgObj.g(zbno.a(new byte[]{}));

			// The matches map to 1, 2 and 0 in order. A value that matches none of the three is
			// still stored, as -1.
			int importance = -1;

			if (val.equals(zbno.a(new byte[]{})))
			{
				importance = 1;
			}
			else if (val.equals(zbno.a(new byte[]{})))
			{
				importance = 2;
			}
			else if (val.equals(zbno.a(new byte[]{})))
			{
				importance = 0;
			}

			res.add(new MapiProperty(KnownPropertyList.IMPORTANCE, Integer.valueOf(importance)));
		}

		if (msgObj.j(zbno.a(new byte[]{})))
		{
			t headers = new t();

			for (c headerObj : (Iterable<c>) (Iterable) msgObj.ld(zbno.a(new byte[]{})))
			{
				// Each header is rejoined as name, ":", value, which mirrors the split on ':' in
				// toGraphObject. The text built by headers.jw becomes a single
				// TRANSPORT_MESSAGE_HEADERS string.
				headers.jw(r.a(new String[] {
						headerObj.g(zbno.a(new byte[]{})),
						":",
						headerObj.g(zbno.a(new byte[]{})) }));
			}

			res.setProperty(KnownPropertyList.TRANSPORT_MESSAGE_HEADERS, headers.toString());
		}

		if (msgObj.j(zbno.a(new byte[]{})))
		{
			res.setProperty(KnownPropertyList.INTERNET_MESSAGE_ID,
					msgObj.g(zbno.a(new byte[]{})));
		}
		if (msgObj.j(zbno.a(new byte[]{})))
		{
			res.setProperty(KnownPropertyList.ORIGINATOR_DELIVERY_REPORT_REQUESTED,
					msgObj.l(zbno.a(new byte[]{})));
		}

		// The flags start at 0 and are stored even when neither condition holds. For example, if
		// only the second condition is true, the stored value is 1; if both are true, it is 9.
		long flags = 0L;

		if (
				msgObj.j(zbno.a(new byte[]{})) &&
						msgObj.l(zbno.a(new byte[]{})))
		{
			// MSGFLAG_UNSENT
			flags |= 8L;
		}

		if (
				msgObj.j(zbno.a(new byte[]{})) &&
						msgObj.l(zbno.a(new byte[]{})))
		{
			// MSGFLAG_READ
			flags |= 1L;
		}

		// 235339779 is the PR_MESSAGE_FLAGS tag
		res.storeProperty(MapiProperty.createMapiPropertyFromLong(235339779L, flags));

		if (msgObj.j(zbno.a(new byte[]{})))
		{
			res.setProperty(KnownPropertyList.READ_RECEIPT_REQUESTED,
					msgObj.l(zbno.a(new byte[]{})));
		}

		if (msgObj.j(zbno.a(new byte[]{})))
		{
			g val = g.mZ(msgObj.g(zbno.a(new byte[]{})));

			res.setProperty(KnownPropertyList.LAST_MODIFICATION_TIME, val.bAZ());
		}

		if (msgObj.j(zbno.a(new byte[]{})))
		{
			g val = g.mZ(msgObj.g(zbno.a(new byte[]{})));

			res.add(new MapiProperty(KnownPropertyList.MESSAGE_DELIVERY_TIME, val.bAZ()));
		}

		// Reply-to addresses use the same entry filter as Bcc and Cc. The collection is written
		// even when it ends up empty.
		if (msgObj.j(zbno.a(new byte[]{})))
		{
			MailAddressCollection addrs = new MailAddressCollection();

			for (c entry : (Iterable<c>) (Iterable) msgObj.ld(zbno.a(new byte[]{})))
			{
				if (entry.j(zbno.a(new byte[]{})))
				{
					addrs.addMailAddress(new MailAddress(
							entry.le(zbno.a(new byte[]{})).g(zbno.a(new byte[]{})),
							entry.le(zbno.a(new byte[]{})).g(zbno.a(new byte[]{})), true));
				}
			}

			res.add(new MapiProperty(KnownPropertyList.REPLY_RECIPIENT_NAMES, addrs.toMapiValue()));
		}

		// The sender fields are set only when the nested object also passes its own j check.
		if (msgObj.j(zbno.a(new byte[]{})))
		{
			if (msgObj.le(zbno.a(new byte[]{})).j(zbno.a(new byte[]{})))
			{
				String email = msgObj.le(zbno.a(new byte[]{})).le(zbno.a(new byte[]{})).o(zbno.a(new byte[]{}));
				String displayName = msgObj.le(zbno.a(new byte[]{})).le(zbno.a(new byte[]{})).o(zbno.a(new byte[]{}));
				// When r.b gives a zero-length display name, the email is used as the name, so
				// SENDER_NAME is never left blank while an email exists.
				displayName = r.b(displayName).length() > 0 ? displayName : email;

				res.setProperty(KnownPropertyList.SENDER_NAME, displayName);

				res.setProperty(KnownPropertyList.SENT_REPRESENTING_EMAIL_ADDRESS, email);

				// SENDER_EMAIL_ADDRESS is set only when r.a(email) holds or EmailAddressHelper
				// accepts the value. SENT_REPRESENTING_EMAIL_ADDRESS above is set either way.
				if (r.a(email) || EmailAddressHelper.isEmailAddress(email))
				{
					res.setProperty(KnownPropertyList.SENDER_EMAIL_ADDRESS, email);
				}
			}
		}

		if (msgObj.j(zbno.a(new byte[]{})))
		{
			g val = g.mZ(msgObj.g(zbno.a(new byte[]{})));

			res.add(new MapiProperty(KnownPropertyList.CLIENT_SUBMIT_TIME, val.bAZ()));
		}

		if (msgObj.j(zbno.a(new byte[]{})))
		{
			res.setProperty(KnownPropertyList.TAG_SUBJECT,
					msgObj.g(zbno.a(new byte[]{})));
		}

		if (msgObj.j(zbno.a(new byte[]{})))
		{
			MailAddressCollection addrs = new MailAddressCollection();

			for (c entry : (Iterable<c>) (Iterable) msgObj.ld(zbno.a(new byte[]{})))
			{
				if (entry.j(zbno.a(new byte[]{})))
				{
					addrs.addMailAddress(new MailAddress(
							entry.le(zbno.a(new byte[]{})).g(zbno.a(new byte[]{})),
							entry.le(zbno.a(new byte[]{})).g(zbno.a(new byte[]{})), true));
				}
			}

			res.add(new MapiProperty(KnownPropertyList.DISPLAY_TO, addrs.toMapiValue()));
		}

		// Every entry that passes the lower-cased suffix test adds its own MESSAGE_SIZE property
		// from lf.
		if (msgObj.j(zbno.a(new byte[]{})))
		{
			for (c entry : (Iterable<c>) (Iterable) msgObj.ld(zbno.a(new byte[]{})))
			{
				if (entry.g("").toLowerCase().endsWith(zbno.a(new byte[]{})))
				{
					res.add(new MapiProperty(KnownPropertyList.MESSAGE_SIZE,
							Long.valueOf(entry.lf(zbno.a(new byte[]{})))));
				}
			}
		}

		return res;
	}
	
	/**
	 * Recipients are added to msg.getRecipients() in the order Bcc, Cc, To. Within each kind they
	 * keep the order of their source array, and a null name is passed as "".
	 */
	static void applyRecipients(c messageObj, MapiMessage msg)
	{
		// recipient type 3 (BCC)
		if (messageObj.j(zbno.a(new byte[]{})))
		{
			for (c entry : (Iterable<c>) (Iterable) messageObj.ld(zbno.a(new byte[]{})))
			{
				// Entries for which j is false are skipped, just as in toMapiProperties.
				if (entry.j(zbno.a(new byte[]{})))
				{
					String n = entry.le(zbno.a(new byte[]{}))
							.g(zbno.a(new byte[]{}));

					msg.getRecipients().add(n == null ? "" : n,
							entry.le(zbno.a(new byte[]{}))
									.g(zbno.a(new byte[]{})), 3);
				}
			}
		}

		// recipient type 2 (CC)
		if (messageObj.j(zbno.a(new byte[]{})))
		{
			for (c entry : (Iterable<c>) (Iterable) messageObj.ld(zbno.a(new byte[]{})))
			{
				if (entry.j(zbno.a(new byte[]{})))
				{
					String n = entry.le(zbno.a(new byte[]{}))
							.g(zbno.a(new byte[]{}));

					msg.getRecipients().add(n == null ? "" : n,
							entry.le(zbno.a(new byte[]{}))
									.g(zbno.a(new byte[]{})), 2);
				}
			}
		}

		// recipient type 1 (TO)
		if (messageObj.j(zbno.a(new byte[]{})))
		{
			for (c entry : (Iterable<c>) (Iterable) messageObj.ld(zbno.a(new byte[]{})))
			{
				if (entry.j(zbno.a(new byte[]{})))
				{
					String n = entry.le(zbno.a(new byte[]{}))
							.g(zbno.a(new byte[]{}));

					msg.getRecipients().add(n == null ? "" : n,
							entry.le(zbno.a(new byte[]{}))
									.g(zbno.a(new byte[]{})), 1);
				}
			}
		}
	}
	
	/**
	 * Package-private; createGraphMessage is the factory shown here that calls it.
	 */
	GraphMessageInfo(MapiPropertyCollection props)
	{
		super(props);
	}

	/**
	 * Returns the OBJECT_URI that createGraphMessage set from GraphItemRef.getUri, or r.a when
	 * that property is absent.
	 */
	public String getItemId()
	{
		MapiProperty p = getProperties().getProperty(KnownPropertyList.OBJECT_URI);
		return (p == null) ? r.a : p.getString();
	}
}
