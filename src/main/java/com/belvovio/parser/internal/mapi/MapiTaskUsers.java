/*
 * Carries a task's user data (assigner, attendees, ownership and user-name strings) between this
 * object and a MapiMessage. The message constructor reads named properties, the sender and the
 * recipients. writeTo writes the same fields back under the same named ids in the task property
 * set, replaces the recipients with the attendees and rebuilds the binary blob under id 33047. The
 * getters hand out the assigner and attendees objects themselves, so caller edits reach the next
 * writeTo.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.mapi.system.Array;
import com.belvovio.parser.internal.mapi.system.BitConverter;
import com.belvovio.parser.internal.mapi.system.Enum;
import com.belvovio.parser.internal.mapi.system.collections.generic.List;
import com.belvovio.parser.internal.mapi.system.exceptions.InvalidEnumArgumentException;

public final class MapiTaskUsers
{
	/**
	 * Each string is read in the constructor and written in writeTo under the same named property
	 * id, so the two places must stay in step.
	 */
	private String delegator;
	private String lastAssigner;
	private String lastUser;
	private String lastDelegate;
	private String owner;
	/**
	 * setOwnership limits this to MapiTaskOwnership values, but the message constructor stores
	 * whatever int the property held.
	 */
	private int ownership;
	private final MapiRecipientCollection attendees;
	/**
	 * Non-null after either constructor; writeTo and writeTaskUsersBlob call its getters without a
	 * null check, so it must not be set to null before writing.
	 */
	private MapiElectronicAddress assigner;

	public MapiTaskUsers()
	{
		this.assigner = new MapiElectronicAddress();
		this.attendees = new MapiRecipientCollection();
	}
	
	MapiTaskUsers(MapiMessage msg)
	{
		this();
		ArgumentGuard.checkNotNull(msg, ByteStringDecoder.decode(new byte[] {}));
		this.delegator = msg.tryGetPropertyString(msg.getNamedPropertyTag(33057));
		this.lastAssigner = msg.tryGetPropertyString(msg.getNamedPropertyTag(33057));
		this.lastUser = msg.tryGetPropertyString(msg.getNamedPropertyTag(33058));
		this.lastDelegate = msg.tryGetPropertyString(msg.getNamedPropertyTag(33061));
		this.owner = msg.tryGetPropertyString(msg.getNamedPropertyTag(33055));
		// A one-slot array serves as an out parameter, seeded with the field's default 0, so
		// ownership stays 0 when the call does not write the slot.
		int[] ownershipValue = new int[]{ this.ownership };
		msg.tryGetPropertyInt32(msg.getNamedPropertyTag(33065), ownershipValue);
		this.ownership = ownershipValue[0];
		// The sender replaces the default assigner only when name, address type and email are all
		// non-empty; otherwise the empty address is kept.
		if (!StringHelper.isNullOrEmpty(msg.getSenderName()) && !StringHelper.isNullOrEmpty(msg.getSenderAddressType()) && !StringHelper.isNullOrEmpty(msg.getSenderEmailAddress()))
		{
			this.assigner = new MapiElectronicAddress(msg.getSenderName(), msg.getSenderAddressType(), msg.getSenderEmailAddress());
		}

		for (MapiRecipient recipient : msg.getRecipients())
		{
			this.getAttendees().addMapiRecipient(recipient);
		}
	}

	final void writeTo(MapiMessage message)
	{
		setStringProperty(this.delegator, 33057, message);
		setStringProperty(this.lastAssigner, 33057, message);
		setStringProperty(this.lastUser, 33058, message);
		setStringProperty(this.lastDelegate, 33061, message);
		setStringProperty(this.owner, 33055, message);
		message.setNamedProperty(3, BitConverter.getBytesInt64(this.ownership), 33065L, OidConstants.taskPropertySet.getValue());
		// Name and email each go to both the sender and the sent-representing fields; an empty
		// value leaves the message's current fields untouched.
		if (!StringHelper.isNullOrEmpty(this.getAssigner().getDisplayName()))
		{
			message.setSenderName(this.getAssigner().getDisplayName());
			message.setSentRepresentingName(this.getAssigner().getDisplayName());
		}

		if (!StringHelper.isNullOrEmpty(this.getAssigner().getEmailAddress()))
		{
			message.setSenderEmailAddress(this.getAssigner().getEmailAddress());
			message.setSentRepresentingEmailAddress(this.getAssigner().getEmailAddress());
		}

		// adding 1 to a string8 property tag turns it into the Unicode string type
		int unicodeOffset = message.isStoreUnicodeOk() ? 1 : 0;
		// With a Unicode store the tags become 203292703 and 6553631. Without an address type only
		// the first tag is written, from a decoded constant, and the second tag keeps its old
		// value.
		if (!StringHelper.isNullOrEmpty(this.getAssigner().getAddressType()))
		{
			message.setProperty(new MapiProperty(203292702L + unicodeOffset, message.getStringEncoding().getBytes(this.getAssigner().getAddressType())));
			message.setProperty(new MapiProperty(6553630L + unicodeOffset, message.getStringEncoding().getBytes(this.getAssigner().getAddressType())));
		}
		else
		{
			message.setProperty(new MapiProperty(203292702L + unicodeOffset, message.getStringEncoding().getBytes(ByteStringDecoder.decode(new byte[] {}))));
		}

		// Clearing first makes the recipients match the attendees instead of being appended to.
		message.getRecipients().clear();
		for (MapiRecipient recipient : this.getAttendees())
		{
			message.getRecipients().addMapiRecipient(recipient);
		}

		// Drops any old blob under id 33047 before writeTaskUsersBlob writes a new one.
		if (message.getProperties().containsKey(message.getNamedPropertyTag(33047)))
		{
			long propertyTag = message.getNamedPropertyTag(33047);
			message.getProperties().remove(propertyTag);
		}

		this.writeTaskUsersBlob(message);
	}

	/**
	 * The body is four fixed byte runs, then the email in the message code page plus a 0 byte, the
	 * display name in that code page plus 0, and the display name as TextEncoding Unicode bytes
	 * plus two 0 bytes. Three int32 fields are then prepended: 1, the length, and the name offset.
	 */
	private void writeTaskUsersBlob(MapiMessage message)
	{
		List list = new List();
		list.addRange(Array.toGenericList(Array.boxing(new byte[]{})));
		list.addRange(Array.toGenericList(Array.boxing(new byte[]{})));
		list.addRange(Array.toGenericList(Array.boxing(new byte[]{})));
		list.addRange(Array.toGenericList(Array.boxing(new byte[]{})));
		if (!StringHelper.isNullOrEmpty(this.getAssigner().getEmailAddress()))
		{
			list.addRange(Array.toGenericList(Array.boxing(CodePageEncodings.getEncoding(message.codePage).getBytes(this.getAssigner().getEmailAddress()))));
			list.addItem((byte) 0);
		}

		// The body length before the names, which is where the code-page display name starts; with
		// fixed runs of F bytes and a 3-byte encoded email this is F + 4.
		int size = list.size();
		if (!StringHelper.isNullOrEmpty(this.getAssigner().getDisplayName()))
		{
			list.addRange(Array.toGenericList(Array.boxing(CodePageEncodings.getEncoding(message.codePage).getBytes(this.getAssigner().getDisplayName()))));
			list.addItem((byte) 0);
		}

		if (!StringHelper.isNullOrEmpty(this.getAssigner().getDisplayName()))
		{
			list.addRange(Array.toGenericList(Array.boxing(TextEncoding.getUnicode().getBytes(this.getAssigner().getDisplayName()))));
			list.addItem((byte) 0);
			list.addItem((byte) 0);
		}
		// header fields are prepended, so the last insert ends up first
		list.insertRange(0, Array.toGenericList(Array.boxing(BitConverter.getBytesInt32(size))));
		// list.size() is read after the offset field is inserted, so it counts the body plus 4; a
		// 20-byte body writes 24 here and gives a 32-byte blob overall.
		list.insertRange(0, Array.toGenericList(Array.boxing(BitConverter.getBytesInt32(list.size()))));
		list.insertRange(0, Array.toGenericList(Array.boxing(BitConverter.getBytesInt32(1))));
		message.setNamedProperty(258, this.toByteArray((Byte[])list.toArray(new Byte[0])), 33047L, OidConstants.taskPropertySet.getValue());
	}

	/**
	 * Unboxes each element in turn, keeping the length and turning any null entry into 0.
	 */
	byte[] toByteArray(Byte[] boxed)
	{
		byte[] bytes = new byte[boxed.length];

		for (int i = 0; i < boxed.length; ++i)
		{
			bytes[i] = boxed[i] == null ? 0 : boxed[i].byteValue();
		}

		return bytes;
	}

	private void setStringProperty(String value, int tag, MapiMessage message)
	{
		message.setNamedStringProperty(value, tag, OidConstants.taskPropertySet.getValue());
	}

	public final MapiElectronicAddress getAssigner()
	{
		return assigner;
	}

	public final void setAssigner(MapiElectronicAddress value)
	{
		assigner = value;
	}

	public final MapiRecipientCollection getAttendees()
	{
		return attendees;
	}

	public final String getLastAssigner()
	{
		return lastAssigner;
	}

	public final void setLastAssigner(String value)
	{
		this.lastAssigner = value;
	}
	
	public final String getDelegator()
	{
		return this.delegator;
	}

	public final void setDelegator(String value)
	{
		this.delegator = value;
	}

	public final String getLastUser()
	{
		return this.lastUser;
	}

	public final void setLastUser(String value)
	{
		this.lastUser = value;
	}

	public final String getLastDelegate()
	{
		return this.lastDelegate;
	}

	public final void setLastDelegate(String value)
	{
		this.lastDelegate = value;
	}

	public final String getOwner()
	{
		return this.owner;
	}

	public final void setOwner(String value)
	{
		this.owner = value;
	}

	public final int getOwnership()
	{
		return this.ownership;
	}

	/**
	 * Stores only values that Enum.isDefined accepts for MapiTaskOwnership; anything else, such as
	 * 3, throws InvalidEnumArgumentException and keeps the old value.
	 */
	public final void setOwnership(int value)
	{
		if (Enum.isDefined(TypeHelper.getType(MapiTaskOwnership.class), value))
		{
			this.ownership = value;
		}
		else
		{
			throw new InvalidEnumArgumentException(ByteStringDecoder.decode(new byte[] {}));
		}
	}
}
