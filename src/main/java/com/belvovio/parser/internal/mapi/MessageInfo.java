/*
 * Holds one message's properties, decoded into a MapiPropertyCollection keyed by tag, along with
 * its node ids and an entry id built from the node id and a record key. Either package constructor
 * fills the collection and runs each property through decodeSubject first, so stored subject data
 * is already stripped. The string getters prefer the Unicode tag over the ANSI tag and fall back
 * to an empty string. matchesRestriction walks a ConfigXmlNode tree: group nodes combine their
 * children with all or any logic, and leaf nodes test one message field. getText feeds some leaf
 * tests, so setText must be called before matching for those tests to see any body text.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.GuidTable;
import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.globalization.calendar.DateTimeFormatInfo;
import com.belvovio.parser.internal.c.a.e.internal.util.ArrayCopier;
import com.belvovio.parser.internal.c.a.e.internal.util.BooleanFormatter;
import com.belvovio.parser.internal.c.a.e.internal.util.LongParser;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.ValueConverter;
import com.belvovio.parser.internal.mapi.internal.xml.ConfigXmlNode;
import com.belvovio.parser.internal.components.email.mapi.system.Array;
import com.belvovio.parser.internal.components.email.mapi.system.DateTime;
import com.belvovio.parser.internal.components.email.mapi.system.collections.generic.IGenericEnumerator;
import com.belvovio.parser.internal.components.email.mapi.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.components.email.mapi.system.exceptions.NotSupportedException;

import java.util.Iterator;

public final class MessageInfo
{
	/**
	 * Derived from messageNodeId and recordKey by computeEntryId. It stays null after the
	 * no-argument constructor, in which case getEntryIdString returns an empty string.
	 */
	private byte[] entryId;
	private PackedIndex messageNodeId;
	private PackedIndex parentNodeId;
	private final MapiPropertyCollection properties = new MapiPropertyCollection();
	private String text;
	/**
	 * A value of 0 makes getSenderRepresentativeName read the name properties. Any other value
	 * parses the name out of the entry-id property instead.
	 */
	private int format;
	/**
	 * indexOf on this table yields the switch case used in matchesRestriction (0 and 1) and
	 * matchesLeaf (2 onward). Reordering its entries would therefore remap every restriction type.
	 */
	private static final GuidTable restrictionTypes = new GuidTable(ByteStringDecoder.decode(new byte[] {}), "", ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}), "", "", ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}));

	/**
	 * Leaves the ids and entryId null, the collection empty and format at 0.
	 */
	public MessageInfo()
	{
	}

	/**
	 * Record properties are keyed by the value's own tag. A value whose conversion throws a
	 * RuntimeException is dropped, so one bad property does not abort building the message.
	 */
	MessageInfo(RowRecord record, PackedIndex parentNodeId, byte[] recordKey, int format)
	{
		Preconditions.requireNonNull(record, ByteStringDecoder.decode(new byte[] {}));
		this.parentNodeId = parentNodeId;
		this.messageNodeId = new PackedIndex(record.getNodeId());
		this.entryId = ByteArrays.computeEntryId(this.messageNodeId, recordKey);
		this.format = format;
		for (PropertyValue val : record)
		{
			// Skip value if data is null
			if (val.getData() == null)
				continue;

			try
			{
				MapiProperty p = val.toDefaultProperty();
				this.decodeSubject(p);
				this.properties.add(val.getTag(), p);
			}
			catch (RuntimeException ex)
			{
				// Properties that cannot be converted are skipped
			}
		}
	}

	
	/**
	 * Unlike the record constructor, this one uses nodeId as given and does not catch conversion
	 * exceptions, so a failing value propagates to the caller. Null entries are skipped, and each
	 * property is keyed by the converted property's tag.
	 */
	MessageInfo(IGenericEnumerator<PropertyValue> propertyValues, PackedIndex nodeId, PackedIndex parentNodeId, byte[] recordKey, int format)
	{
		this.parentNodeId = parentNodeId;
		this.messageNodeId = nodeId;
		this.entryId = ByteArrays.computeEntryId(nodeId, recordKey);
		this.format = format;
		while (propertyValues.hasNext())
		{
			PropertyValue val = propertyValues.next();
			if (val == null)
				continue;

			MapiProperty p = val.toDefaultProperty();
			this.decodeSubject(p);
			this.properties.add(p.getTag(), p);
		}
	}

	
	/**
	 * Only the two subject tags are touched. Their data goes through stripPrefix with 0 for the
	 * Unicode tag and 1 for the ANSI tag, and the result replaces the data through setDataCopy.
	 */
	private void decodeSubject(MapiProperty prop)
	{
		// PR_SUBJECT_W
		if (prop.getTag() == 3604511L)
		{
			byte[] buff = ByteArrays.stripPrefix(prop.getData(), 0);
			prop.setDataCopy(buff);
		}
		// PR_SUBJECT_A
		else if (prop.getTag() == 3604510L)
		{
			byte[] buff = ByteArrays.stripPrefix(prop.getData(), 1);
			prop.setDataCopy(buff);
		}
	}

	public final int getImportance()
	{
		// PR_IMPORTANCE
		if (properties.containsKey(1507331L))
		{
			return properties.get_Item(1507331L).getInt32();
		}
		// Returns 1 when PR_IMPORTANCE is absent, which is distinct from an explicit value of 0.
		return 1;
	}

	public final String getMessageClass()
	{
		// PR_MESSAGE_CLASS_W
		if (getProperties().containsKey(1703967L))
		{
			return TextEncoding.getUnicode().decode(getProperties().get_Item(1703967L).getData());
		}
		// PR_MESSAGE_CLASS_A
		if (getProperties().containsKey(1703966L))
		{
			return TextEncoding.getAnsi().decode(getProperties().get_Item(1703966L).getData());
		}
		return StringHelper.EMPTY;
	}

	public final int getSensitivity()
	{
		// PR_SENSITIVITY
		if (properties.containsKey(3538947L))
		{
			return properties.get_Item(3538947L).getInt32();
		}

		return 0;
	}

	public final byte[] getEntryId()
	{
		return this.entryId;
	}

	public final String getEntryIdString()
	{
		return (this.entryId == null) ? StringHelper.EMPTY : ValueConverter.encodeBase64(this.entryId);
	}

	public final String getSubject()
	{
		// PR_SUBJECT_W
		if (getProperties().containsKey(3604511L))
		{
			return TextEncoding.getUnicode().decode(getProperties().get_Item(3604511L).getData());
		}

		// PR_SUBJECT_A
		if (getProperties().containsKey(3604510L))
		{
			return TextEncoding.getAnsi().decode(getProperties().get_Item(3604510L).getData());
		}

		return StringHelper.EMPTY;
	}

	public final String getSenderRepresentativeName()
	{
		// The two branches differ on a missing value: format 0 yields an empty string, while other
		// formats yield null.
		if (format == 0)
		{
			// PR_SENT_REPRESENTING_NAME_W
			if (getProperties().containsKey(4325407L))
			{
				return TextEncoding.getUnicode().decode(getProperties().get_Item(4325407L).getData());
			}
			// PR_SENT_REPRESENTING_NAME_A
			if (getProperties().containsKey(4325406L))
			{
				return TextEncoding.getAnsi().decode(getProperties().get_Item(4325406L).getData());
			}
			return StringHelper.EMPTY;
		}
		// PR_SENT_REPRESENTING_ENTRYID: the name follows a 24-byte header
		if (this.getProperties().containsKey(4260098L) == false)
			return null;
		
		MapiProperty name = getProperties().get_Item(4260098L);
		byte[] data = name.getData();
		
		// The length check of 24 or less also covers an empty array. For example, 40 bytes of data
		// leave 16 bytes after the header, which are decoded as Unicode.
		if (data == null || data.length == 0 || data.length <= 24)
			return null;
		
		byte[] bytes = new byte[data.length - 24];
		ArrayCopier.copy(Array.boxing(data), 24, Array.boxing(bytes), 0, bytes.length);
		
		String str = TextEncoding.getUnicode().decode(bytes);
		// Only the text before the first NUL character is kept, which drops trailing padding or
		// any later fields.
		return StringHelper.split(str, '\0')[0];
	}

	public final String getDisplayCC()
	{
		// PR_DISPLAY_CC_W
		if (getProperties().containsKey(235077663L))
		{
			return TextEncoding.getUnicode().decode(getProperties().get_Item(235077663L).getData());
		}
		// PR_DISPLAY_CC_A
		if (getProperties().containsKey(235077662L))
		{
			return TextEncoding.getAnsi().decode(getProperties().get_Item(235077662L).getData());
		}
		return StringHelper.EMPTY;
	}

	public final String getDisplayTo()
	{
		// PR_DISPLAY_TO_W
		if (getProperties().containsKey(235143199L))
		{
			return TextEncoding.getUnicode().decode(getProperties().get_Item(235143199L).getData());
		}
		// PR_DISPLAY_TO_A
		if (getProperties().containsKey(235143198L))
		{
			return TextEncoding.getAnsi().decode(getProperties().get_Item(235143198L).getData());
		}
		return StringHelper.EMPTY;
	}

	public final MapiPropertyCollection getProperties()
	{
		return this.properties;
	}

	final PackedIndex getParentNodeId()
	{
		return this.parentNodeId;
	}

	final PackedIndex getMessageNodeId()
	{
		return this.messageNodeId;
	}

	final String getText()
	{
		return this.text == null ? "" : this.text;
	}

	final void setText(String value)
	{
		this.text = value;
	}

	/**
	 * A null node or a node without attributes never matches. The type attribute takes precedence,
	 * so a node carrying both type and matchType is treated as a group. An unknown group type
	 * returns false rather than throwing.
	 */
	final boolean matchesRestriction(ConfigXmlNode node)
	{
		if (node == null || node.getAttributes() == null)
			return false;

		if (node.getAttributes().get(ProtocolTokens.type) != null)
		{
			String type = node.getAttributes().get(ProtocolTokens.type).getValue();
			switch (restrictionTypes.indexOf(type))
			{
				case 0:
					// The group checks recurse back into this method for each child, so groups may
					// nest to any depth.
					return this.matchesAllChildren(node);
				case 1:
					return this.matchesAnyChild(node);
				default:
					break;
			}
			return false;
		}

		if (node.getAttributes().get(ProtocolTokens.matchType) != null)
			return this.matchesLeaf(node);

		return false;
	}

	/**
	 * Stops at the first child that matches. A node with no children yields false.
	 */
	private boolean matchesAnyChild(ConfigXmlNode node)
	{
		Iterator iterator = node.getChildren().iterator();
		while (iterator.hasNext())
		{
			if (matchesRestriction((ConfigXmlNode) iterator.next()))
				return true;
		}
		
		return false;
	}

	/**
	 * Stops at the first child that fails. A node with no children yields true.
	 */
	private boolean matchesAllChildren(ConfigXmlNode node)
	{
		Iterator iterator = node.getChildren().iterator();
		while (iterator.hasNext())
		{
			if (!matchesRestriction((ConfigXmlNode) iterator.next()))
				return false;
		}
		return true;
	}

	/**
	 * The matchType, value and size attributes are all mandatory: a missing one throws
	 * ArgumentNullException instead of returning false. ignoreCase is optional and defaults to
	 * false. An empty type or pattern returns false.
	 */
	private boolean matchesLeaf(ConfigXmlNode node)
	{
		if (node.getAttributes() == null)
			return false;

		String type = getRestrictionValue(node, ProtocolTokens.matchType);
		String pattern = getRestrictionValue(node, ProtocolTokens.value);
		String size = getRestrictionValue(node, ProtocolTokens.size);
		boolean ignoreCase = false;

		if (node.getAttributes().get(ProtocolTokens.ignoreCase) != null)
		{
			ignoreCase = BooleanFormatter.parse(node.getAttributes().get(ProtocolTokens.ignoreCase).getValue());
		}
		if (StringHelper.isNullOrEmpty(type) || StringHelper.isNullOrEmpty(pattern))
			return false;

		switch (restrictionTypes.indexOf(type))
		{
			case 2:
			{
				// Checks subject, text, sender representative name, display To and display CC in
				// that order, and stops at the first field that matches.
				return ByteArrays.matchesPattern(this.getSubject(), pattern, size, ignoreCase) || ByteArrays.matchesPattern(this.getText(), pattern, size, ignoreCase) || ByteArrays.matchesPattern(this.getSenderRepresentativeName(), pattern, size, ignoreCase) || ByteArrays.matchesPattern(this.getDisplayTo(), pattern, size, ignoreCase) || ByteArrays.matchesPattern(this.getDisplayCC(), pattern, size, ignoreCase);
			}
			case 3:
			{
				return ByteArrays.matchesPattern(this.getSubject(), pattern, size, ignoreCase);
			}
			case 4:
			{
				return ByteArrays.matchesPattern(this.getText(), pattern, size, ignoreCase);
			}
			case 5:
			{
				return ByteArrays.matchesPattern(this.getDisplayTo(), pattern, size, ignoreCase);
			}
			case 6:
			{
				return ByteArrays.matchesPattern(this.getDisplayCC(), pattern, size, ignoreCase);
			}
			case 7:
			{
				return ByteArrays.matchesPattern(this.getSenderRepresentativeName(), pattern, size, ignoreCase);
			}
			case 8:
			{
				return ByteArrays.matchesPattern(this.getMessageClass(), pattern, size, ignoreCase);
			}
			case 9:
			{
				// For cases 9 to 12, the helper methods receive pattern as their min argument and
				// size as their max argument.
				return this.matchesText(pattern, size, ignoreCase);
			}
			case 10:
			{
				return this.matchesSize(pattern, size);
			}
			case 11:
			{
				return this.matchesImportance(pattern, size);
			}
			case 12:
			{
				return this.matchesDate(pattern, size);
			}
			case 13:
			{
				// The Guid string is always compared case-sensitively, whatever the ignoreCase
				// attribute says.
				String guidString = TimeStampedRecord.extractGuidString(this.getProperties());
				if (guidString == null)
					return false;
				return ByteArrays.matchesPattern(guidString, pattern, size, false);
			}
			// Cases 14 to 23 test single bits of PR_MESSAGE_FLAGS
			case 14:
			{
				return this.matchesFlags(1L, pattern, size);
			}
			case 15:
			{
				return this.matchesFlags(16L, pattern, size);
			}
			case 16:
			{
				return this.matchesFlags(8L, pattern, size);
			}
			case 17:
			{
				return this.matchesFlags(2L, pattern, size);
			}
			case 18:
			{
				return this.matchesFlags(32L, pattern, size);
			}
			case 19:
			{
				return this.matchesFlags(64L, pattern, size);
			}
			case 20:
			{
				return this.matchesFlags(128L, pattern, size);
			}
			case 21:
			{
				return this.matchesFlags(256L, pattern, size);
			}
			case 22:
			{
				return this.matchesFlags(512L, pattern, size);
			}
			case 23:
			{
				return this.matchesFlags(1024L, pattern, size);
			}
			default:
			{
				// Any index without a case lands here, including -1 for an unknown type and 0 or
				// 1, because group types are not valid on a leaf.
				throw new NotSupportedException(StringHelper.format(ByteStringDecoder.decode(new byte[] {}), new Object[] { type }));
			}

		}

	}

	/**
	 * Throws when the attribute is absent, so every caller can rely on a non-null lookup.
	 */
	private static String getRestrictionValue(ConfigXmlNode node, String key)
	{
		if (node.getAttributes() == null || node.getAttributes().get(key) == null)
			throw new ArgumentNullException(ByteStringDecoder.decode(new byte[] {}));
		return node.getAttributes().get(key).getValue();
	}

	/**
	 * Returns false if PR_CLIENT_SUBMIT_TIME is missing. Otherwise maxDate is parsed with the
	 * default DateTimeFormatInfo, and any parse exception is not caught here.
	 */
	private boolean matchesDate(String minDate, String maxDate)
	{
		DateTime val = null;
		DateTime dtMaxDate = null;

		// PR_CLIENT_SUBMIT_TIME
		if (!this.properties.containsKey(3735616L))
			return false;

		val = this.properties.get_Item(3735616L).getFileDateTime().Clone();
		dtMaxDate = DateTime.parse(maxDate, DateTimeFormatInfo.getDefaultInstance()).Clone();

		int maxDateHits = 0;

		// A maxDate string of 13 or more characters sets the hit flag to 1. A string of 12 or
		// fewer leaves it at 0.
		if (maxDate.length() > 12)
			maxDateHits = 1;

		return ByteArrays.matchesDateRange(val.Clone(), minDate, dtMaxDate.Clone(), maxDateHits);
	}

	/**
	 * Needs PR_MESSAGE_SIZE. result[0] starts at 0, so if tryParse stores nothing the maximum
	 * stays 0 and the test fails. A maxSize of "0" or a stored size of 0 likewise returns false.
	 */
	private boolean matchesSize(String minSize, String maxSize)
	{
		// PR_MESSAGE_SIZE
		if (!this.properties.containsKey(235405315L))
			return false;

		long size = this.properties.get_Item(235405315L).getLong();
		long unusedValue = 0L;
		long maxSizeValue = 0;
		long[] result = new long[1];
		result[0] = 0;
		LongParser.tryParse(maxSize, result);
		maxSizeValue = result[0];
		if (size <= 0 || maxSizeValue <= 0)
			return false;

		return ByteArrays.matchesSizeRange(size, minSize, maxSizeValue);
	}

	/**
	 * Both the stored importance and the parsed maximum must lie in 0 to 2. For example, a stored
	 * value of 3 or a maxImportance of "5" returns false before the range helper runs.
	 */
	private boolean matchesImportance(String minImportance, String maxImportance)
	{
		// PR_IMPORTANCE
		if (!this.properties.containsKey(1507331L))
			return false;

		int importance = this.properties.get_Item(1507331L).getInt32();
		
		long unusedValue = 0L;
		long maxImportanceValue = 0;
		long[] result = new long[1];
		result[0] = 0;
		LongParser.tryParse(maxImportance, result);
		maxImportanceValue = result[0];

		if (importance < 0 || importance > 2)
			return false;

		if (maxImportanceValue < 0 || maxImportanceValue > 2)
			return false;

		return ByteArrays.matchesImportanceRange(importance, minImportance, maxImportanceValue);
	}

	/**
	 * Reads the Unicode message-id tag first, then the ANSI one, and returns false when neither
	 * exists. The message id and maxText go through the same trimStart and trimEnd calls. minText
	 * is passed on as the pattern without trimming.
	 */
	private boolean matchesText(String minText, String maxText, boolean ignoreCase)
	{
		String loweredMaxText = null;
		String strText = null;
		// PR_INTERNET_MESSAGE_ID_W
		if (this.properties.containsKey(271908895L))
		{
			strText = this.properties.get_Item(271908895L).getString();
		}
		// PR_INTERNET_MESSAGE_ID_A
		else if (this.properties.containsKey(271908894L))
		{
			strText = this.properties.get_Item(271908894L).getString();
		}
		else
		{
			return false;
		}
		char[] charTrimChars = new char[] { };
		strText = StringHelper.trimStart(strText, charTrimChars);
		strText = StringHelper.trimEnd(strText, charTrimChars);
		loweredMaxText = StringHelper.trimStart(maxText, charTrimChars);
		loweredMaxText = StringHelper.trimEnd(loweredMaxText, charTrimChars);
		return ByteArrays.matchesPattern(strText, minText, loweredMaxText, ignoreCase);
	}

	/**
	 * Each case passes a single-bit mask. A missing PR_MESSAGE_FLAGS or a negative flag value
	 * returns false without calling the helper.
	 */
	private boolean matchesFlags(long flag, String minFlags, String maxFlags)
	{
		// PR_MESSAGE_FLAGS
		if (this.properties.containsKey(235339779L))
		{
			long flagValue = this.properties.get_Item(235339779L).getLong();
			if (flagValue >= 0)
				return ByteArrays.matchesFlagValue(flagValue, minFlags, flag, maxFlags);
		}

		return false;
	}
}
