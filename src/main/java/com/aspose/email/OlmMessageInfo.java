/*
 * Builds a read-only summary of one item listed in an OLM-style index record, then tests that
 * summary against XML query filters. The constructor picks the child element at index, uses its
 * name's position in propertyKeys to choose the item kind, sets messageClass, and fills the fields
 * from child elements read out of the raw data bytes. Only kind 4 also reads sender, recipients,
 * attachment names and modified date. All state is set once during construction, and the getters
 * and filter methods only read it afterwards. matchesFilter walks a filter tree, recursing through
 * matchesAll and matchesAny for operator nodes and comparing one field in matchesProperties for
 * leaf nodes.
 */
package com.aspose.email;

import com.belvovio.parser.internal.bundled.mail.engine.internals.text.TextBuilder;
import com.belvovio.parser.internal.bundled.mail.engine.internals.xml.XmlNode;
import com.belvovio.parser.internal.bundled.mail.engine.internals.xml.XmlReader;
import com.belvovio.parser.internal.bundled.mail.engine.internals.primitives.BooleanParser;
import com.belvovio.parser.internal.bundled.mail.engine.internals.primitives.StringHelper;
import com.belvovio.parser.internal.bundled.mail.engine.internals.lookup.PropertyNameSet;
import com.belvovio.parser.internal.bundled.mail.engine.internals.globalization.EncodingOptions;
import com.belvovio.parser.internal.bundled.mail.engine.internals.io.StringReader;
import com.belvovio.parser.internal.bundled.mail.engine.system.collections.generic.Dictionary;
import com.belvovio.parser.internal.bundled.mail.engine.system.collections.generic.ArrayList2;
import com.belvovio.parser.internal.bundled.mail.engine.system.exceptions.InvalidStateException;
import com.belvovio.parser.internal.bundled.mail.engine.system.exceptions.UnsupportedValueException;
import com.belvovio.parser.internal.bundled.mail.engine.system.DateTime;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class OlmMessageInfo
{
	/**
	 * Record whose storage type and position make up the entry id.
	 */
	OlmIndexRecord sourceItem;
	int index;
	/**
	 * Storage type, position and index together, so items read from the same record differ only by
	 * their index.
	 */
	private final StoragePosition entryId;
	private String subject;
	// date property
	private final DateTime createdTime = new DateTime();
	private final DateTime modifiedTime = new DateTime();

	// addresses
	private MapiElectronicAddress from;
	/**
	 * Stays null unless a kind-4 item has a recipients child, so getTo and matchesProperties can
	 * see null here.
	 */
	private ArrayList2<MapiElectronicAddress> recipients;
	private String messageClass;
	/**
	 * Keys are the names read in parseAttachments, and every value is stored as null.
	 */
	private final Dictionary<String, OlmIndexRecord> attachments = new Dictionary<String, OlmIndexRecord>();

	/**
	 * One lookup table shared by several switches through fixed positions: 0 to 4 are item kinds,
	 * 5 to 17 are child properties, 18 and 19 are filter operators, and 20 to 24 are filter
	 * fields. Reordering or inserting an entry shifts every case number below.
	 */
	private static final PropertyNameSet propertyKeys = new PropertyNameSet(
		StringDecoder.decode(new byte[]{}),
		StringDecoder.decode(new byte[]{}),
		StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
		StringDecoder.decode(new byte[]{}),
		StringDecoder.decode(new byte[]{}),
		StringDecoder.decode(new byte[]{}),
		StringDecoder.decode(new byte[]{}),
		StringDecoder.decode(new byte[]{}),
		StringDecoder.decode(new byte[]{}),
		StringDecoder.decode(new byte[]{}),
		StringDecoder.decode(new byte[]{}),
		StringDecoder.decode(new byte[]{}),
		StringDecoder.decode(new byte[]{}),
		StringDecoder.decode(new byte[]{}),
		StringDecoder.decode(new byte[]{}),
		StringDecoder.decode(new byte[]{}),
		StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), "", StringDecoder.decode(new byte[]{}),
		"", StringDecoder.decode(new byte[]{}),
		StringDecoder.decode(new byte[]{}),
		StringDecoder.decode(new byte[]{}));

	// reads the item's properties from its XML element; the element name selects the item kind
	OlmMessageInfo(OlmIndexRecord item, int index, OlmXmlElement xmlItem, byte[] data)
	{
		sourceItem = item;
		this.index = index;
		this.entryId = new StoragePosition((short)sourceItem.getStorageType(),
			sourceItem.getPosition()).withIndex(index);
		// A name not in the table gives a position that hits the default branch, so construction
		// fails with InvalidStateException for any unlisted item kind.
		switch (propertyKeys.indexOf(xmlItem.getChildren().get_Item(index).getName()))
		{
			case 0:
				messageClass = StringDecoder.decode(new byte[]{});

				// Children whose names match no case are skipped, and if a name repeats, the last
				// occurrence sets the field.
				for (OlmXmlElement child : xmlItem.getChildren().get_Item(index).getChildren())
				{
					switch (propertyKeys.indexOf(child.getName()))
					{
						case 5:
							this.subject = child.readString(data);
							break;
					}
				}

				break;
			case 1:
				messageClass = StringDecoder.decode(new byte[]{});
				for (OlmXmlElement child : xmlItem.getChildren().get_Item(index).getChildren())
				{
					switch (propertyKeys.indexOf(child.getName()))
					{
						case 6:
							this.subject = child.readString(data);
							break;
						case 7:
							// The parsed date is copied into createdTime rather than assigned,
							// because the field is final.
							DateTime xx = child.readDate(data);
							{
								xx.copyTo(createdTime);
							}
					}
				}

				break;
			case 2:
				messageClass = StringDecoder.decode(new byte[]{});
				for (OlmXmlElement child : xmlItem.getChildren().get_Item(index).getChildren())
				{
					switch (propertyKeys.indexOf(child.getName()))
					{
						case 8:
							this.subject = child.readString(data);
							break;
						case 9:
							DateTime xx = child.readDate(data);
							{
								xx.copyTo(createdTime);
							}
					}
				}

				break;
			case 3:
				messageClass = StringDecoder.decode(new byte[]{});
				for (OlmXmlElement child : xmlItem.getChildren().get_Item(index).getChildren())
				{
					switch (propertyKeys.indexOf(child.getName()))
					{
						case 10:
							this.subject = child.readString(data);
							break;
						case 11:
							DateTime xx = child.readDate(data);
							{
								xx.copyTo(createdTime);
							}
							break;
					}
				}

				break;
			case 4:
				messageClass = StringDecoder.decode(new byte[]{});
				for (OlmXmlElement child : xmlItem.getChildren().get_Item(index).getChildren())
				{
					switch (propertyKeys.indexOf(child.getName()))
					{
						case 12:
							this.subject = child.readString(data);
							break;
						case 13:
							DateTime x = child.readDate(data);
							{
								x.copyTo(createdTime);
							}
							break;
						case 14: // the first address is the sender
							// When the list is empty, from is set to null; later addresses in that
							// element are not kept.
							ArrayList2<MapiElectronicAddress> addresses = child.readAddresses(data);
							this.from = addresses.size() > 0 ? addresses.get_Item(0) : null;
							break;
						case 15:
							recipients = child.readAddresses(data);
							break;
						case 16:
							// The attachment list arrives as one string holding XML that is parsed
							// separately.
							parseAttachments(child.readString(data));
							break;
						case 17:
							child.readDate(data).copyTo(this.modifiedTime);
							break;
					}
				}

				break;
			default:
				throw new InvalidStateException();
		}
	}
	/**
	 * Gives the string form of the combined storage position, so it depends on index as well as on
	 * the record.
	 */
	public final String getEntryId()
	{
		return entryId.toString();
	}

	public final String getSubject()
	{
		return this.subject;
	}

	/**
	 * Converts createdTime, which holds its initial value when no date child was read.
	 */
	public final Date getDate()
	{
		return DateConverter.toDate(getCreatedTime());
	}

	DateTime getCreatedTime()
	{
		return this.createdTime;
	}

	public final Date getModifiedDate()
	{
		return DateConverter.toDate(getModifiedTime());
	}

	DateTime getModifiedTime()
	{
		return this.modifiedTime;
	}

	public final MapiElectronicAddress getFrom()
	{
		return this.from;
	}

	/**
	 * Passes recipients straight through, and that field may still be null.
	 */
	public final List<MapiElectronicAddress> getTo()
	{
		return ArrayList2.toJava(getRecipients());
	}

	ArrayList2<MapiElectronicAddress> getRecipients()
	{
		return this.recipients;
	}

	public final String getMessageClass()
	{
		return this.messageClass;
	}

	/**
	 * True only when parseAttachments added at least one name.
	 */
	public final boolean hasAttachments()
	{
		return this.getAttachments().size() > 0;
	}

	final Dictionary<String, OlmIndexRecord> getAttachments()
	{
		return this.attachments;
	}

	private void parseAttachments(String value)
	{
		// Null or empty input leaves attachments empty.
		if (StringHelper.isNullOrEmpty(value))
		{
			return;
		}

		// The value is inserted into a format template before parsing.
		value = StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{value});

		StringReader stream = new StringReader(value);
		XmlReader reader = XmlReader.create(stream);
		while (reader.read())
		{
			// Only element starts below depth 0 count, so the outermost element itself never adds
			// a name.
			if (reader.getNodeType() == 1 && reader.getDepth() > 0) // start element
			{
				if (reader.isStartElement(StringDecoder.decode(new byte[]{})))
				{
					// Reads the element's text as the attachment key.
					this.attachments.addItem(reader.readElementString(), null);
				}
			}
		}
	}

	/**
	 * Returns false for a null filter or one without attributes. When a node carries an operator
	 * attribute, it is treated as a group node even if it also has a field attribute.
	 */
	final boolean matchesFilter(XmlNode filter)
	{
		if (filter == null || filter.getAttributes() == null)
		{
			return false;
		}

		if (filter.getAttributes().getNamedItem(QueryFieldNames.OPERATOR) != null)
		{
			final String field = filter.getAttributes().getNamedItem(QueryFieldNames.OPERATOR).getValue();
			switch (propertyKeys.indexOf(field))
			{
				case 18:
					return this.matchesAll(filter);
				case 19:
					return this.matchesAny(filter);
				// An operator outside the two known positions makes the node fail rather than
				// throw.
				default:
					return false;
			}
		}
		else if (filter.getAttributes().getNamedItem(QueryFieldNames.FIELD) != null)
		{
			return this.matchesProperties(filter);
		}

		return false;
	}

	/**
	 * Throws MissingArgumentException when the attribute is absent, so matchesProperties needs
	 * field, value and comparison all present.
	 */
	private static String getPropertyValue(XmlNode filter, String name)
	{
		if (filter.getAttributes() != null && filter.getAttributes().getNamedItem(name) != null)
		{
			return filter.getAttributes().getNamedItem(name).getValue();
		}
		throw new com.belvovio.parser.internal.bundled.mail.engine.system.exceptions.MissingArgumentException(StringDecoder.decode(new byte[]{}));
	}

	private boolean matchesProperties(XmlNode filter)
	{
		if (filter.getAttributes() == null)
		{
			return false;
		}
		// Comparisons are case-insensitive unless the filter parses its case-sensitivity attribute
		// as true.
		boolean caseSensitive = false;
		String field = getPropertyValue(filter, QueryFieldNames.FIELD);
		String value = getPropertyValue(filter, QueryFieldNames.VALUE);
		String comparison = getPropertyValue(filter, QueryFieldNames.COMPARISON);

		if (filter.getAttributes().getNamedItem(QueryFieldNames.CASE_SENSITIVE) != null)
		{
			caseSensitive = BooleanParser.parse(filter.getAttributes().getNamedItem(QueryFieldNames.CASE_SENSITIVE).getValue());
		}

		// An empty field or value returns false before the lookup, so an empty field never reaches
		// the throwing default.
		if (StringHelper.isNullOrEmpty(field) || StringHelper.isNullOrEmpty(value))
		{
			return false;
		}

		// A non-empty field that is not in the table throws UnsupportedValueException instead of
		// returning false.
		switch (propertyKeys.indexOf(field))
		{
			case 20:
				return EntryIdCodec.compare(this.getSubject(), value, comparison, caseSensitive);
			case 21:
				// All recipients are joined into one string and compared as a whole; for example,
				// two recipients a and b give a, then the separator, then b.
				return EntryIdCodec.compare(this.getRecipients() != null ? formatAddresses(this.getRecipients()) : null, value, comparison, caseSensitive);
			case 22:
				// Only the sender's email address is compared; a null sender is compared as null.
				return EntryIdCodec.compare(this.getFrom() != null ? this.getFrom().getEmailAddress() : null, value, comparison, caseSensitive);
			case 23:
				return EntryIdCodec.compare(this.getMessageClass(), value, comparison, caseSensitive);
			case 24:
				return this.matchesText(value, comparison);
			default:
				throw new UnsupportedValueException(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{field}));
		}
	}

	/**
	 * The first address is appended alone, and each later one is preceded by the separator.
	 */
	private String formatAddresses(ArrayList2<MapiElectronicAddress> addresses)
	{
		TextBuilder result = new TextBuilder();
		for (int i = 0; i < addresses.size(); i++)
		{
			MapiElectronicAddress address = addresses.get_Item(i);
			if (i != 0)
			{
				result.append(StringDecoder.decode(new byte[]{}), address.getEmailAddress());
			}
			else
			{
				result.append(address.getEmailAddress());
			}
		}

		return result.toString();
	}

	/**
	 * Returns false when no creation date was set. Otherwise it parses comparison as a date and
	 * passes a flag based on its length: a 10-character string gives 0, and a 13-character string
	 * gives 1.
	 */
	private boolean matchesText(String text, String comparison)
	{
		if (DateTime.areEqual(this.createdTime, DateTime.MIN_VALUE))
		{
			return false;
		}
		DateTime date = DateTime.parse(comparison, EncodingOptions.getDefault()).getDatePart();
		int caseSensitive = comparison.length() > 12 ? 1 : 0;
		return EntryIdCodec.compare(this.createdTime.getDatePart(), text, date.getDatePart(), caseSensitive);
	}

	/**
	 * Stops at the first child that matches, and returns false when there are no children.
	 */
	private boolean matchesAny(XmlNode filter)
	{
		Iterator iterator = filter.getChildNodes().iterator();
		while (iterator.hasNext())
		{
			if (this.matchesFilter((XmlNode) iterator.next()))
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Stops at the first child that fails, and returns true when there are no children.
	 */
	private boolean matchesAll(XmlNode filter)
	{
		Iterator iterator = filter.getChildNodes().iterator();
		while (iterator.hasNext())
		{
			if (!this.matchesFilter((XmlNode) iterator.next()))
			{
				return false;
			}
		}

		return true;
	}
}
