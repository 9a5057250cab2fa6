/*
 * Builds a searchable summary of one message from one child of a parsed XML item, and tests that
 * summary against filter trees. The constructor picks a branch from the child's tag, then copies
 * subject, dates, addresses and attachment keys from that child's own children, reading their
 * values out of the shared byte buffer. The matches method walks a ConfigXmlNode filter
 * recursively: an operator attribute combines child results through matchesAll or matchesAny,
 * which call matches again, while a property attribute compares one field through matchesProperty.
 * Every switch takes its case number from the static propertyMap.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.internal.xml.ConfigXmlNode;
import com.belvovio.parser.internal.mapi.internal.xml.ConfigXmlReader;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.BooleanFormatter;
import com.belvovio.parser.internal.mapi.internal.io.AreaPath;
import com.belvovio.parser.internal.globalization.calendar.DateTimeFormatInfo;
import com.belvovio.parser.internal.c.a.e.internal.annotations.GuidTable;
import com.belvovio.parser.internal.mapi.system.DateTime;
import com.belvovio.parser.internal.mapi.system.collections.generic.Dictionary;
import com.belvovio.parser.internal.mapi.system.collections.generic.List;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.mapi.system.exceptions.NotImplementedException;
import com.belvovio.parser.internal.mapi.system.exceptions.NotSupportedException;

import java.util.Date;

public class OlmMessageInfo {

	OlmEntry entry;
	int index;
	/**
	 * Built once in the constructor from the entry's type code, the entry's data and the child
	 * index, so two messages read from the same entry get different ids.
	 */
	private final EntryId entryId;
	private String subject;
	/**
	 * Filled in place by CloneTo, so this final instance never changes identity; if no date child
	 * is read it keeps its freshly constructed value.
	 */
	private final DateTime date = new DateTime();
	private final DateTime modifiedDate = new DateTime();
	private MapiElectronicAddress from;
	private List<MapiElectronicAddress> to;
	private String messageClass;
	/**
	 * Only the keys carry information; loadAttachments stores every value as null.
	 */
	private final Dictionary<String, OlmEntry> attachments = new Dictionary<>();
	
	/**
	 * The index chooses which child of xmlItem is parsed, and data is the buffer that getText,
	 * getDate and getAddresses read from.
	 */
	OlmMessageInfo(OlmEntry item, int index, XmlElement xmlItem, byte[] data) {
		entry = item;
		this.index = index;
		entryId = new EntryId((short)entry.getTypeCode(), entry.getData()).withIndex(index);
		
		// Only tags that map to cases 0 through 4 are accepted; any other tag ends construction
		// with NotImplementedException.
		switch (propertyMap.lookup(xmlItem.getChildren().get_Item(index).getTag()))
		{
			case 0:
			    messageClass = ByteStringDecoder.decode(new byte[] {});
			    // Children whose tags map to none of the listed cases are skipped, and a repeated
			    // tag overwrites the value read earlier.
			    for (XmlElement t : xmlItem.getChildren().get_Item(index).getChildren()) {
			        switch (propertyMap.lookup(t.getTag()))
			        {
			            case 5:
			                subject = t.getText(data);
			                break;
			        }
			    }
			    break;
			    
			case 1:
			    messageClass = ByteStringDecoder.decode(new byte[] {});
			    for (XmlElement t : xmlItem.getChildren().get_Item(index).getChildren())
			    {
			        switch (propertyMap.lookup(t.getTag()))
			        {
			            case 6:
			                subject = t.getText(data);
			                break;
			            case 7:
			                t.getDate(data).CloneTo(date);
			                break;
			        }
			    }
			    break;
			    
			case 2:
			    messageClass = ByteStringDecoder.decode(new byte[] {});
			    for (XmlElement t : xmlItem.getChildren().get_Item(index).getChildren())
			    {
			        switch (propertyMap.lookup(t.getTag()))
			        {
			            case 8:
			                subject = t.getText(data);
			                break;
			            case 9:
			                t.getDate(data).CloneTo(date);
			                break;
			        }
			    }
			    break;
			    
			case 3:
			    messageClass = ByteStringDecoder.decode(new byte[] {});
			    for (XmlElement t : xmlItem.getChildren().get_Item(index).getChildren())
			    {
			        switch (propertyMap.lookup(t.getTag()))
			        {
			            case 10:
			                subject = t.getText(data);
			                break;
			            case 11:
			                t.getDate(data).CloneTo(date);
			                break;
			        }
			    }
			    break;
			    
			// Only this branch reads sender, recipients, attachments and modified date; the other
			// branches leave from and to null, attachments empty and modifiedDate unchanged.
			case 4:
			    messageClass = ByteStringDecoder.decode(new byte[] {});
			    for (XmlElement t : xmlItem.getChildren().get_Item(index).getChildren())
			    {
			        switch (propertyMap.lookup(t.getTag()))
			        {
			            case 12:
			                subject = t.getText(data);
			                break;
			            case 13:
			                t.getDate(data).CloneTo(date);
			                break;
			            case 14:
			                List<MapiElectronicAddress> addresses = t.getAddresses(data);
			                // Only the first address is kept; an empty list leaves the sender null
			                // rather than throwing.
			                from = addresses.size() > 0 ? addresses.get_Item(0) : null;
			                break;
			            case 15:
			                to = t.getAddresses(data);
			                break;
			            case 16:
			                loadAttachments(t.getText(data));
			                break;
			            case 17:
			                t.getDate(data).CloneTo(modifiedDate);
			                break;
			        }
			    }
			    break;
			    
			default:
			    throw new NotImplementedException();
		}
	}

	public final String getEntryId() {
		return entryId.toString();
	}

	public final String getSubject() {
		return subject;
	}

	public final Date getDate() {
		return DateTimeConverter.toJavaDate(getDateTime());
	}

	DateTime getDateTime() {
		return date;
	}

	public final Date getModifiedDate() {
		return DateTimeConverter.toJavaDate(getModifiedDateTime());
	}

	DateTime getModifiedDateTime() {
		return modifiedDate;
	}

	public final MapiElectronicAddress getFrom() {
		return from;
	}

	public final java.util.List<MapiElectronicAddress> getTo() {
		return com.belvovio.parser.internal.mapi.system.collections.generic.List.toJava(getToList());
	}

	/**
	 * Returns null when no recipient child was read, which matchesProperty checks before joining.
	 */
	List<MapiElectronicAddress> getToList() {
		return to;
	}

	public final String getMessageClass() {
		return messageClass;
	}

	/**
	 * True as soon as loadAttachments has added at least one key.
	 */
	public final boolean hasAttachments() {
		return getAttachments().size() > 0;
	}

	final Dictionary<String, OlmEntry> getAttachments() {
		return attachments;
	}

	/**
	 * Turns the attachment text into a small document and adds one key for each element that is a
	 * node of type 1, is non-empty and has the expected name.
	 */
	private void loadAttachments(String value) {
		// Null or empty text adds nothing, so hasAttachments stays false.
		if (StringHelper.isNullOrEmpty(value)) {
			return;
		}

		// Wraps the attachment list into a document and collects the matching element values as keys
		String xml = StringHelper.format(ByteStringDecoder.decode(new byte[] {}), new Object[] {value});
		ConfigXmlReader r = ConfigXmlReader.create(new AreaPath(xml));

		while (r.read()) {
			if (r.getNodeType() == 1 && r.getLength() > 0 && r.hasName(ByteStringDecoder.decode(new byte[] {}))) {
				attachments.addItem(r.getValue(), null);
			}
		}
	}

	/**
	 * A node with an operator attribute is combined by that operator even if it also has a
	 * property attribute; an operator value other than cases 18 and 19 falls through to false.
	 */
	final boolean matches(ConfigXmlNode node) {
		if (node != null && node.getAttributes() != null) {
			if (node.getAttributes().getAttribute(ProtocolTokens.operatorAttribute) != null) {
				String operator = node.getAttributes().getAttribute(ProtocolTokens.operatorAttribute).getValue();
				switch (propertyMap.lookup(operator)) {
					case 18:
				        return matchesAll(node);
					case 19:
				        return matchesAny(node);
				}
			} else if (node.getAttributes().getAttribute(ProtocolTokens.propertyAttribute) != null) {
				return matchesProperty(node);
			}

			return false;
		}

		return false;
	}

	/**
	 * Throws ArgumentNullException when the attribute is absent, so a property node must carry
	 * property, pattern and action attributes, while inverse is optional.
	 */
	private static String getPropertyValue(ConfigXmlNode node, String propertyName) {
		if (node.getAttributes() == null || node.getAttributes().getAttribute(propertyName) == null) {
			throw new ArgumentNullException(ByteStringDecoder.decode(new byte[] {}));
		}

		return node.getAttributes().getAttribute(propertyName).getValue();
	}

	private boolean matchesProperty(ConfigXmlNode node) {
		if (node.getAttributes() == null) {
			return false;
		}

		boolean inverse = false;
		String property = getPropertyValue(node, ProtocolTokens.propertyAttribute);
		String pattern = getPropertyValue(node, ProtocolTokens.patternAttribute);
		String action = getPropertyValue(node, ProtocolTokens.actionAttribute);

		// Inverse stays false unless the attribute is present and parses as true.
		if (node.getAttributes().getAttribute(ProtocolTokens.inverseAttribute) != null) {
			inverse = BooleanFormatter.parse(node.getAttributes().getAttribute(ProtocolTokens.inverseAttribute).getValue());
		}

		// An empty property name or pattern gives false without consulting any field.
		if (!StringHelper.isNullOrEmpty(property) && !StringHelper.isNullOrEmpty(pattern)) {
			switch (propertyMap.lookup(property)) {
			    case 20:
			        return ByteArrays.matches(getSubject(), pattern, action, inverse);
			    case 21:
			        // Several recipients are joined into one string so that a single pattern test
			        // covers all of them.
			        return ByteArrays.matches(getToList() != null ? joinAddresses(getToList()) : null, pattern, action, inverse);
			    case 22:
			        return ByteArrays.matches(getFrom() != null ? getFrom().getEmailAddress() : null, pattern, action, inverse);
			    case 23:
			        return ByteArrays.matches(getMessageClass(), pattern, action, inverse);
			    case 24:
			        // The date comparison ignores the inverse flag, unlike the text comparisons
			        // above.
			        return matchesDate(pattern, action);
			    default:
			        // An unknown property name is an error rather than a non-match, so one bad
			        // filter node aborts the whole evaluation.
			        throw new NotSupportedException(StringHelper.format(ByteStringDecoder.decode(new byte[] {}), new Object[] {property}));
			}
		}

		return false;
	}

	/**
	 * The first address is appended bare and each later one goes through the format string, which
	 * keeps a separator from appearing before the first entry; an empty list yields an empty
	 * string.
	 */
	private String joinAddresses(List<MapiElectronicAddress> list) {
		com.belvovio.parser.internal.encoding.TextBuilder2 result = new com.belvovio.parser.internal.encoding.TextBuilder2();
		for (int i = 0; i < list.size(); i++) {
			MapiElectronicAddress address = list.get_Item(i);
			if (i != 0) {
				result.appendFormat(ByteStringDecoder.decode(new byte[] {}), new Object[] {address.getEmailAddress()});
			} else {
				result.append(address.getEmailAddress());
			}
		}

		return result.toString();
	}

	private boolean matchesDate(String pattern, String action) {
		// A message whose date equals DateTime.MinValue never matches a date filter, whatever the
		// pattern.
		if (DateTime.op_Equality(date, DateTime.MinValue)) {
			return false;
		}

		// The comparison date comes from the action attribute, parsed with the default format
		// info, while pattern is passed on as the comparison mode.
		DateTime patternDate = DateTime.parse(action, DateTimeFormatInfo.getDefaultInstance()).Clone();
		// Only the length of the action text sets this flag: a 10-character action gives 0 and a
		// 16-character one gives 1.
		int compareTime = action.length() > 12 ? 1 : 0;
		return ByteArrays.matches(date.Clone(), pattern, patternDate.Clone(), compareTime);
	}

	/**
	 * Stops at the first child that matches; a node with no children gives false.
	 */
	private boolean matchesAny(ConfigXmlNode node) {
		for (ConfigXmlNode x : node.getChildNodes()) {
			if (matches(x)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Stops at the first child that fails; a node with no children gives true.
	 */
	private boolean matchesAll(ConfigXmlNode node) {
		for (ConfigXmlNode x : node.getChildNodes()) {
			if (!matches(x)) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Tags, operators and property names are all looked up in this one table, so the case numbers
	 * in every switch above depend on the order of its entries, and changing that order breaks
	 * every switch.
	 */
	private static final GuidTable propertyMap = new GuidTable(ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}),
			ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}),
			ByteStringDecoder.decode(new byte[] {}),
			ByteStringDecoder.decode(new byte[] {}),
			ByteStringDecoder.decode(new byte[] {}),
			ByteStringDecoder.decode(new byte[] {}),
			ByteStringDecoder.decode(new byte[] {}),
			ByteStringDecoder.decode(new byte[] {}),
			ByteStringDecoder.decode(new byte[] {}),
			ByteStringDecoder.decode(new byte[] {}),
			ByteStringDecoder.decode(new byte[] {}),
			ByteStringDecoder.decode(new byte[] {}),
			ByteStringDecoder.decode(new byte[] {}),
			ByteStringDecoder.decode(new byte[] {}),
			ByteStringDecoder.decode(new byte[] {}),
			ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}), "", ByteStringDecoder.decode(new byte[] {}),
			"", ByteStringDecoder.decode(new byte[] {}),
			ByteStringDecoder.decode(new byte[] {}),
			ByteStringDecoder.decode(new byte[] {}));
}
