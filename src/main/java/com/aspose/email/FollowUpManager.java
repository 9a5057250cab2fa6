/*
 * Reads and writes follow-up flags, categories and voting buttons on a MapiMessageItemBase by
 * setting, removing and looking up its MAPI properties, both fixed tags and named properties
 * resolved through the message's named-property mapping. The public setFlag overloads pass through
 * setOptions, which builds a flag bitmask and then takes one of two paths depending on whether bit
 * 0x8 of the message flags is already set: the recipients path or the message's own flag.
 * getOptions reads the same properties back into a FollowUpOptions, so the writers and the reader
 * must agree on which ids and property sets each value uses. Categories and voting buttons are
 * kept as whole values that are rewritten through setProperty after each change. All state lives
 * in the message; the class holds only static constants.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.ae.l;
import com.belvovio.parser.internal.c.a.e.i.b.W;
import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.s.b;
import com.belvovio.parser.internal.c.a.e.s.g;
import com.belvovio.parser.internal.c.a.e.s.collections.a_2;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.i;
import com.belvovio.parser.internal.c.a.e.s.collections.j;
import com.belvovio.parser.internal.c.a.e.s.exceptions.F;
import com.belvovio.parser.internal.c.a.e.s.exceptions.d;
import com.belvovio.parser.internal.c.a.e.s.exceptions.e;

import java.util.Date;

/**
 * FollowUpManager can be utilized to set message flag for follow up purposes.
 */
public class FollowUpManager
{
	/**
	 * Name under which the category list is found with findTagByName and registered with
	 * addNamedMapping; every category method resolves the list through it.
	 */
	private static final String categoryNameKey = StringDecoder.decode(new byte[] {});

	/**
	 * Property set whose c() value goes with the flag request, flag status, completion, reminder
	 * and voting-button properties.
	 */
	private static final W commonPropertySet = new W(StringDecoder.decode(
			new byte[] {}));

	/**
	 * Property set used only for the start and due dates stored under ids 33028 and 33029.
	 */
	private static final W taskDatePropertySet = new W(StringDecoder
			.decode(new byte[] {}));

	/**
	 * Property set passed when a new category list is registered as a named mapping.
	 */
	private static final W keywordsPropertySet = new W(StringDecoder
			.decode(new byte[] {}));

	/**
	 * Sets specified flag request for the message object.
	 */
	public static void setFlag(MapiMessageItemBase message, String flagRequest)
	{
		// Going through setOptions gives this overload the same null checks and the same
		// recipients-or-own-flag branching as a full options object.
		FollowUpManager.setOptions(message, new FollowUpOptions(flagRequest));
	}

	/**
	 * Sets specified flag request, start date and due date for the message object.
	 * 
	 * @param message
	 *            - Target message for which follow-up is to be set
	 * @param flagRequest
	 *            - Optional flag request such as Follow up, Reply etc
	 * @param startDate
	 *            - Start date of the follow up for given request
	 * @param dueDate
	 *            - Due date for the follow up task
	 * 
	 */
	public static void setFlag(MapiMessageItemBase message, String flagRequest,
			Date startDate, Date dueDate)
	{
		// Both dates are passed through g.f before reaching setFlagWithDates, which builds a
		// FollowUpOptions and hands it to setOptions.
		FollowUpManager.setFlagWithDates(message, flagRequest,
				g.f(startDate), g.f(dueDate));
	}

	/**
	 * Sets specified flag request, start date and due date for the message object.
	 * 
	 * @param message
	 *            - Target message for which follow-up is to be set
	 * @param flagRequest
	 *            - Optional flag request such as Follow up, Reply etc
	 * @param startDate
	 *            - Start date of the follow up for given request
	 * @param dueDate
	 *            - Due date for the follow up task
	 * 
	 */
	static void setFlagWithDates(MapiMessageItemBase message, String flagRequest,
			g startDate, g dueDate)
	{
		// The bAZ() values go into the options, so setStartAndDueDates inside setOptions writes
		// them only when the message lacks bit 0x8.
		FollowUpManager.setOptions(message, new FollowUpOptions(flagRequest,
				startDate.bAZ(), dueDate.bAZ()));
	}

	/**
	 * Sets specified flag request for the recipients.
	 */
	public static void setFlagForRecipients(MapiMessageItemBase message,
			String flagRequest)
	{
		if (message == null) {
			throw new e(StringDecoder.decode(new byte[] {}));
		}
		if (r.a(flagRequest)) {
			throw new d(StringDecoder.decode(new byte[] {}));
		}

		// Flagging for recipients is allowed only when bit 0x8 is already present in the message
		// flags; otherwise F is thrown and nothing is written.
		if ((message.getMessageFlags() & 0x8) != 0x8) {
			throw new F(StringDecoder.decode(new byte[] {}));
		}
		// 0x8 is written as the flag bitmask and completed is false, so setFlagStatus stores 2
		// under 0x10900003 rather than marking the message completed.
		FollowUpManager.setFlagRequestAndStatus(message, flagRequest, 0x8, false);
	}

	/**
	 * Sets specified flag request and reminder time for the recipients.
	 */
	public static void setFlagForRecipients(MapiMessageItemBase message,
			String flagRequest, Date reminderTime)
	{
		FollowUpManager.setRecipientsFlagWithReminder(message, flagRequest,
				g.f(reminderTime));
	}

	/**
	 * Sets specified flag request and reminder time for the recipients.
	 */
	static void setRecipientsFlagWithReminder(MapiMessageItemBase message,
			String flagRequest, g reminderTime)
	{
		// Calling setFlagForRecipients first means its checks run, and may throw, before any
		// reminder property is touched.
		FollowUpManager.setFlagForRecipients(message, flagRequest);
		FollowUpManager.setCompletedDate(message, reminderTime.bAZ());
	}

	/**
	 * Marks the message as completed follow-up task.
	 * 
	 */
	public static void markAsCompleted(MapiMessageItemBase message)
	{
		if (message == null) {
			throw new e(StringDecoder.decode(new byte[] {}));
		}

		// The value 1 is what getOptions treats as completed when it reads 0x10900003 back;
		// setFlagStatus writes 2 for a flag that is not completed.
		message.setPropertyLong(0x10900003, 1L);
		message.setPropertyRaw(277938240L, g.bAL().bAZ());
		// Sets the boolean under 34051 that setCompletedDate sets to true back to false, so
		// getOptions sees isCompleted false and resets the reminder time.
		message.setBooleanProperty(false, 34051, FollowUpManager.commonPropertySet
				.c());
	}

	/**
	 * Clears the flag request on given message object.
	 * 
	 */
	public static void clearFlag(MapiMessageItemBase message)
	{
		if (message == null) {
			throw new e(StringDecoder.decode(new byte[] {}));
		}

		// Ids passed to removePropertyByLongId are first resolved to the message's tag through
		// findTagById, while those passed to removePropertyById are removed by tag directly;
		// absent ones are skipped, so clearing an unflagged message does nothing.
		FollowUpManager.removePropertyByLongId(message, 34096L);
		FollowUpManager.removePropertyByLongId(message, 34240L);
		FollowUpManager.removePropertyById(message, 237699075L);
		FollowUpManager.removePropertyById(message, 237830402L);
		FollowUpManager.removePropertyById(message, 0x1090_0003);
		FollowUpManager.removePropertyById(message, 278200323L);
		FollowUpManager.removePropertyByLongId(message, 33028L);
		FollowUpManager.removePropertyByLongId(message, 34070L);
		FollowUpManager.removePropertyByLongId(message, 33029L);
		FollowUpManager.removePropertyByLongId(message, 34071L);
		FollowUpManager.removePropertyByLongId(message, 34051L);
		FollowUpManager.removePropertyByLongId(message, 34050L);
		FollowUpManager.removePropertyById(message, 3145792L);
	}

	/**
	 * Adds a Category value to the message.
	 * 
	 * 
	 */
	public static void addCategory(MapiMessageItemBase message, String categoryName)
	{
		FollowUpManager.addCategoryValue(message, categoryName);
	}

	/**
	 * Adds a Category value to the message.
	 * 
	 * 
	 */
	static void addCategoryValue(MapiMessageItemBase message, String categoryName)
	{
		if (message == null) {
			throw new e(StringDecoder.decode(new byte[] {}));
		}
		if (r.a(categoryName)) {
			throw new d(StringDecoder.decode(new byte[] {}),
					StringDecoder.decode(new byte[] {}));
		}
		int propertyType;
		long tag;
		MapiProperty property;

		// A tag of 1 is handled throughout this class as no such property, so the else branch
		// creates the list.
		tag = message.findTagByName(FollowUpManager.categoryNameKey);
		if (tag != 1) {
			// Duplicate names are ignored, so adding the same category twice leaves one entry.
			if (!FollowUpManager.containsCategory(message, tag, categoryName)) {
				message.getProperties().get_Item(tag).getMVEntries().addItem(
						categoryName);
				// After the entry list is edited, setProperty is called with a fresh MapiProperty
				// built from that same list, so the change goes through the message's own setter.
				message.setProperty(new MapiProperty(tag, message.getProperties()
						.get_Item(tag).getMVEntries()));
			}
		}
		else {
			// The list's property type depends on isStoreUnicodeOk: 4127 when true, 4126
			// otherwise; getCategories and getOptions accept either type when reading.
			propertyType = (message.isStoreUnicodeOk())
					? 4127
					: 4126;
			i entries = new i<>();
			entries.addItem(categoryName);

			// The one-element array is an out parameter: lookupCategoryPropertyId sets p[0] to 1
			// when no mapping is found, or to the tag it derives when one is.
			long[] p = new long[1];
			p[0] = tag;
			FollowUpManager.lookupCategoryPropertyId(message, propertyType, p);
			tag = p[0];
			if (tag != 1) {
				property = new MapiProperty(tag, entries);
			}
			else {
				// With no mapping found, a new id is allocated for this property type and
				// registered under categoryNameKey, so later findTagByName calls locate the list.
				tag = message.getNamedPropertyMapping().getNextAvailablePropertyId(
						propertyType);
				property = new MapiProperty(tag, entries);
				message.getNamedPropertyMapping()
						.addNamedMapping(property, FollowUpManager.categoryNameKey,
								FollowUpManager.keywordsPropertySet.c());
			}
			message.setProperty(property);

		}
	}

	/**
	 * Removes a Category value to the message.
	 * 
	 */
	public static void removeCategory(MapiMessageItemBase message,
			String categoryName)
	{

		if (message == null) {
			throw new e(StringDecoder.decode(new byte[] {}));
		}
		if (r.a(categoryName)) {
			throw new d(StringDecoder.decode(new byte[] {}),
					StringDecoder.decode(new byte[] {}));
		}

		long tag = message.findTagByName(FollowUpManager.categoryNameKey);
		if (tag != 1) {
			if (FollowUpManager.containsCategory(message, tag, categoryName)) {
				// When the category is the only entry left, the whole property is removed through
				// clearCategories instead of leaving an empty list; a category that is not present
				// changes nothing.
				if (message.getProperties().get_Item(tag).getMVEntries().size() <= 1) {
					FollowUpManager.clearCategories(message);
				}
				else {
					message.getProperties().get_Item(tag).getMVEntries().removeItem(
							categoryName);
					message.setProperty(new MapiProperty(tag, message.getProperties()
							.get_Item(tag).getMVEntries()));
				}
			}
		}

	}

	/**
	 * Clears the message categories on given message object.
	 * 
	 */
	public static void clearCategories(MapiMessageItemBase message)
	{
		if (message == null) {
			throw new e(StringDecoder.decode(new byte[] {}));
		}

		// Removes only the property that findTagByName resolves for categoryNameKey; the named
		// mapping itself is not touched here.
		FollowUpManager.removeNamedProperty(message,
				FollowUpManager.categoryNameKey);
	}

	/**
	 * Returns the message categories.
	 * 
	 */
	public static j getCategories(
			MapiMessageItemBase message)
	{
		if (message == null) {
			throw new e(StringDecoder.decode(new byte[] {}));
		}

		// An empty collection is returned when the list is missing or its data type is neither
		// 4127 nor 4126, so callers never get null.
		j categories = new a_2();
		long tag = message.findTagByName(FollowUpManager.categoryNameKey);
		if (tag != 1) {
			MapiProperty category = message.getProperties().get_Item(tag);
			if (category != null
					&& (category.getDataType() == 4127 || category
							.getDataType() == 4126)) {
				for (String entry : category.getMVEntries()) {
					categories.addItem(entry);
				}
			}
		}

		return categories;
	}

	/**
	 * Adds voting button options.
	 * 
	 */
	public static void addVotingButton(MapiMessageItemBase message,
			String displayName)
	{
		if (message == null) {
			throw new e(StringDecoder.decode(new byte[] {}));
		}
		if (r.a(displayName)) {
			throw new d(StringDecoder.decode(new byte[] {}),
					StringDecoder.decode(new byte[] {}));
		}

		FollowUpOptions options = new FollowUpOptions();
		// Voting buttons live under id 0x8520, which is 34080 in decimal, resolved with
		// findTagById; a result of 1 again means absent.
		long tag = message.findTagById(0x8520);
		MapiProperty property;
		if (tag != 1) {
			property = message.getProperties().get_Item(tag);
			// If the property exists but holds no data, the method returns without adding the
			// button.
			if (property.getData() != null) {
				options.decodeVotingButtons(property.getData());

				// The decoded buttons are split into names so that a match with displayName, as
				// r.e compares them, ends the method without adding a duplicate.
				String[] arr = r.a(options.getVotingButtons(), new char[] {},
						(short) 1);
				for (String b : arr) {
					if (r.e(b, displayName)) {
						return;
					}
				}
				// The new name is combined with the existing voting-button string, and the whole
				// encoded value replaces the property.
				options.setVotingButtons(r.a(StringDecoder.decode(new byte[] {}),
						new Object[] { options.getVotingButtons(), displayName }));
				message.setProperty(new MapiProperty(tag, options
						.encodeVotingButtons()));
			}

		}
		else {
			options.setVotingButtons(displayName);
			// For a message with no voting property yet, a new id of type 258 is allocated and
			// mapped to id 34080 in commonPropertySet before the property is set, which is how the
			// other voting-button methods find it again.
			long p = message.getNamedPropertyMapping().getNextAvailablePropertyId(
					258);
			property = new MapiProperty(p, options.encodeVotingButtons());
			message.getNamedPropertyMapping().addIdMapping(property, 34080L,
					FollowUpManager.commonPropertySet.c());
			message.setProperty(property);
		}
	}

	/**
	 * Clears the voting buttons on the message object.
	 * 
	 */
	public static void clearVotingButtons(MapiMessageItemBase message)
	{
		if (message == null) {
			throw new e(StringDecoder.decode(new byte[] {}));
		}

		// 34080 is the decimal form of 0x8520, the id the other voting-button methods look up.
		FollowUpManager.removePropertyByLongId(message, 34080L);
	}

	/**
	 * Removes the voting button options.
	 * 
	 */
	public static void removeVotingButton(MapiMessageItemBase message,
			String displayName)
	{
		if (message == null) {
			throw new e(StringDecoder.decode(new byte[] {}));
		}
		if (r.a(displayName)) {
			throw new d(StringDecoder.decode(new byte[] {}),
					StringDecoder.decode(new byte[] {}));
		}

		FollowUpOptions options = new FollowUpOptions();
		long tag = message.findTagById(0x8520);
		// A message without voting buttons, or whose voting property has no data, is left
		// untouched.
		if (tag == 1) {
			return;
		}

		MapiProperty property = message.getProperties().get_Item(tag);
		if (property.getData() == null) {
			return;
		}

		options.decodeVotingButtons(property.getData());

		String[] arr = r.a(options.getVotingButtons(), new char[] {}, (short) 1);
		// newVotingButtons starts as r.a and every name other than displayName is appended; the
		// format used depends on whether newVotingButtons still equals r.a, so the first append
		// differs from later ones.
		String newVotingButtons = r.a;
		for (String b : arr) {
			if (!r.e(b, displayName)) {
				newVotingButtons = r.a(
						r.e(newVotingButtons, r.a)
								? StringDecoder.decode(new byte[] {})
								: StringDecoder.decode(new byte[] {}),
						new Object[] { newVotingButtons, b });
			}
		}

		// The property is rewritten only when the rebuilt string differs, so removing a name that
		// is not present writes nothing.
		if (!r.e(newVotingButtons, options.getVotingButtons())) {
			options.setVotingButtons(newVotingButtons);
			message.setProperty(new MapiProperty(tag, options
					.encodeVotingButtons()));
		}
	}

	/**
	 * Returns the voting buttons on the message object.
	 * 
	 */
	public static j getVotingButtons(
			MapiMessageItemBase message)
	{
		if (message == null) {
			throw new e(StringDecoder.decode(new byte[] {}));
		}
		FollowUpOptions options = new FollowUpOptions();
		long tag = message.findTagById(0x8520);
		if (tag != 1) {
			MapiProperty property = message.getProperties().get_Item(tag);
			if (property != null && property.getData() != null) {
				options.decodeVotingButtons(property.getData());
			}

			// Same lookup as getVotingButtonsArray, but the split names are wrapped by b.bG; with
			// no voting property an empty array is wrapped instead.
			return b.bG(r.a(options.getVotingButtons(),
					new char[] {}, (short) 1));
		}
		else {
			return b.bG(new String[0]);
		}
	}

	/**
	 * Returns the voting buttons on the message object.
	 * 
	 */
	public static String[] getVotingButtonsArray(
			MapiMessageItemBase message)
	{

		if (message == null) {
			throw new e(StringDecoder.decode(new byte[] {}));
		}
		FollowUpOptions options = new FollowUpOptions();
		long tag = message.findTagById(0x8520);
		if (tag != 1) {
			MapiProperty property = message.getProperties().get_Item(tag);
			if (property != null && property.getData() != null) {
				options.decodeVotingButtons(property.getData());
			}

			return r.a(options.getVotingButtons(), new char[] {}, (short) 1);
		}
		else {
			return new String[] {};
		}
	}

	/**
	 * Applies the follow-up options provided in user friendly class.
	 * 
	 */
	public static void setOptions(MapiMessageItemBase message,
			FollowUpOptions options)
	{
		if (message == null) {
			throw new e(StringDecoder.decode(new byte[] {}));
		}
		if (options == null) {
			throw new e(StringDecoder.decode(new byte[] {}));
		}
		// Bit 0x1 marks an own flag request and bit 0x8 a recipients flag request; with both set
		// flags is 9, and with neither it stays 0, so setFlagStatus leaves 237699075 unwritten.
		long flags = 0L;
		if (options.getFlagRequest() != null) {
			flags |= 0x00000001;
		}
		if (options.getRecipientsFlagRequest() != null) {
			flags |= 0x8;
		}

		// The branch is chosen by the message's existing flags, not by which requests the options
		// carry, so recipient fields are not written on a message without bit 0x8, and the start
		// and due dates are not written on one with it.
		if ((message.getMessageFlags() & 0x8) == 0x8) {
			// message is flagged for recipients
			message.setProperty(options.toMapiProperty(flags));
			FollowUpManager.setFlagRequestAndStatus(message, options
					.getRecipientsFlagRequest(), flags, false);
			FollowUpManager.setCompletedDate(message, options
					.getRecipientsReminderTimeValue().bAZ());
		}
		else {
			// The options' completed state is passed on, so a completed option reaches
			// markAsCompleted through setFlagStatus.
			FollowUpManager.setFlagRequestAndStatus(message, options
					.getFlagRequest(), flags, options.isCompleted());
			FollowUpManager.setStartAndDueDates(message, options.getStartDateValue()
					.bAZ(), options.getDueDateValue().bAZ());

			FollowUpManager.setCompletedDate(message, options.getReminderTimeValue()
					.bAZ());
		}

		// Categories in the options replace any existing list instead of merging with it; the
		// category string is split into separate entries first.
		if (!r.a(options.getCategories())) {
			int propertyType;
			long tag;
			MapiProperty property;

			propertyType = (message.isStoreUnicodeOk())
					? 4127
					: 4126;
			i categories = new i<>();

			for (String categoryName : r.a(options.getCategories(),
					new char[] {}, (short) 1)) {
				categories.addItem(categoryName);
			}

			long[] p = new long[1];
			// The starting value is overwritten by lookupCategoryPropertyId, which begins by
			// setting it to 1.
			p[0] = 0L;
			FollowUpManager.lookupCategoryPropertyId(message, propertyType, p);
			tag = p[0];

			if (tag != 1) {
				property = new MapiProperty(tag, categories);
			}
			else {
				tag = message.getNamedPropertyMapping().getNextAvailablePropertyId(
						propertyType);
				property = new MapiProperty(tag, categories);
				message.getNamedPropertyMapping()
						.addNamedMapping(property, FollowUpManager.categoryNameKey,
								FollowUpManager.keywordsPropertySet.c());
			}
			message.setProperty(property);

		}

		// Voting buttons from the options likewise replace the encoded property whole, reusing the
		// tag under 0x8520 if present or allocating and mapping a new one.
		if (!r.a(options.getVotingButtons())) {
			MapiProperty prop;
			long tag = message.findTagById(0x8520);

			if (tag != 1) {
				prop = new MapiProperty(tag, options.encodeVotingButtons());
			}
			else {
				long p = message.getNamedPropertyMapping()
						.getNextAvailablePropertyId(258);
				prop = new MapiProperty(p, options.encodeVotingButtons());
				message.getNamedPropertyMapping().addIdMapping(prop, 34080L,
						FollowUpManager.commonPropertySet.c());
			}
			message.setProperty(prop);
		}

	}

	/**
	 * Returns follow-up options as user-friendly class.
	 * 
	 */
	public static FollowUpOptions getOptions(
			MapiMessageItemBase message)
	{
		if (message == null) {
			throw new e(StringDecoder.decode(new byte[] {}));
		}

		FollowUpOptions options = new FollowUpOptions();
		boolean isCompleted = false;
		// Reading follows the same bit 0x8 split as setOptions, so the same ids are read into
		// own-flag fields or recipients fields.
		if ((message.getMessageFlags() & 0x8) != 0x8) {
			// read the message's own flag
			for (MapiProperty data : message.getNamedProperties().getValues()) {
				MapiNamedProperty namedProp = (MapiNamedProperty) data;
				// Each named property is matched only by its numeric name, without checking its
				// property set; a later entry with the same name overwrites an earlier one.
				switch ((int) namedProp.name) {
					case 33028 :
						options.setStartDateValue(namedProp.getFileTime().bAZ());
						break;
					case 33029 :
						options.setDueDateValue(namedProp.getFileTime().bAZ());
						break;
					case 34096 :
						options.setFlagRequest(namedProp.getString());
						break;
					case 34050 :
						options.setReminderTimeValue(namedProp.getFileTime().bAT()
								.bAZ());
						break;
					case 34051 :
						isCompleted = namedProp.getBoolean();
						break;
					default :
						break;
				}
			}

			// The int 1 written by markAsCompleted sets completed; the 2 written by setFlagStatus,
			// or any other value, leaves it false.
			if (message.getProperties().containsKey(0x10900003L)) {
				options.setCompleted(message.getProperties().get_Item(0x10900003L)
						.getInt32() == 1);
			}

			// When 34051 was absent or false, the reminder is reset to g.dRf, the same value
			// setCompletedDate compares against when options are written back.
			if (!isCompleted) {
				options.setReminderTimeValue(g.dRf.bAZ());
			}
		}
		else {
			// read the flag set for recipients
			for (MapiProperty data : message.getNamedProperties().getValues()) {
				MapiNamedProperty namedProp = (MapiNamedProperty) data;
				switch ((int) namedProp.name) {
					case 34096 :
						options.setRecipientsFlagRequest(namedProp.getString());
						break;
					case 34050 :
						options.setRecipientsReminderTimeValue(namedProp.getFileTime()
								.bAT().bAZ());
						break;
					case 34051 :
						isCompleted = namedProp.getBoolean();
						break;

					default :
						break;
				}
			}

			if (!isCompleted) {
				options.setRecipientsReminderTimeValue(g.dRf.bAZ());
			}

			// The recipients branch also reads times from the raw bytes under 237830402, one of
			// the tags clearFlag removes.
			if (message.getProperties().containsKey(237830402L)) {
				options.readTimesFromBytes(message.getProperties().get_Item(
						237830402L).getData());
			}
		}

		long tag = message.findTagByName(FollowUpManager.categoryNameKey);
		if (tag != 1) {
			MapiProperty property = message.getProperties().get_Item(tag);
			if (property != null
					&& (property.getDataType() == 4127 || property
							.getDataType() == 4126)) {
				options.setCategories(
						FollowUpManager.joinCategories(property.getMVEntries()));
			}
		}

		tag = message.findTagById(0x8520);
		if (tag != 1) {
			MapiProperty property = message.getProperties().get_Item(tag);
			if (property != null && property.getDataType() == 258) {
				// A failure here leaves the voting buttons as a new FollowUpOptions starts them,
				// while the flag and category values already read are still returned.
				try {
					options.decodeVotingButtons(property.getData());
				}
				catch (Exception ex) {
					// malformed voting button data is ignored
				}
			}
		}

		return options;
	}

	/**
	 * Joins the category entries into one string, using one format string for the first entry and
	 * another for each later one; an empty list yields r.a.
	 */
	private static String joinCategories(
			j categories)
	{
		String joinedCategories = r.a;
		for (int i = 0; i < categories.size(); i++) {
			String delimiter = i == 0
					? StringDecoder.decode(new byte[] {})
					: StringDecoder.decode(new byte[] {});
			joinedCategories = r.a(delimiter, new Object[] {
					joinedCategories, categories.get_Item(i) });

		}
		return joinedCategories;
	}

	private static void lookupCategoryPropertyId(MapiMessageItemBase message,
			int propertyType, long[] result)
	{
		// 1 is the not-found result every caller checks for; it stays in place when the string
		// data is empty or the name search gives 1.
		result[0] = 1;
		MapiProperty stringNameProp = message.getNamedPropertyMapping()
				.getProperties().get_Item(262402L);
		String propertyNames = l.t().a(stringNameProp.getData());

		if (r.a(propertyNames)) {
			return;
		}

		int result1 = r.a(propertyNames,
				FollowUpManager.categoryNameKey, 0, (short) 4);
		if (result1 == 1) {
			return;
		}

		// PropName is derived from result1 by doubling it and subtracting 4, so result1 = 10 gives
		// 16; entries whose low 32 bits equal this value are the ones taken as pointing at the
		// category name.
		int PropName = (result1 * 2) - 4;

		MapiProperty guidProp = message.getNamedPropertyMapping().getProperties()
				.get_Item(196866L);
		byte[] buffer = guidProp.getData();
		// The data is read as 8-byte entries, so 24 bytes give three; trailing bytes that do not
		// fill an entry are ignored.
		int numProps = buffer.length / 8;

		// scan the 8-byte entries for a string-named entry pointing at the
		// category name
		for (int i = 0; i < numProps; i++) {
			int start = i * 8;
			long temp = com.belvovio.parser.internal.c.a.e.s.d.aj(buffer, start);
			// Only entries whose value from ai at offset 4 has bit 0x1 set are considered.
			if ((com.belvovio.parser.internal.c.a.e.s.d.ai(buffer, start + 4)
					& 0xFFFF & 0x1) == 1) {
				if ((temp & 0xFFFFFFFFL) == PropName) {
					// The tag takes the value ai reads at offset 6, sets 0x8000 in it, shifts it
					// into the upper 16 bits and puts propertyType below: 5 with type 4127
					// (0x101F) gives 0x8005101F. The loop does not break, so the last matching
					// entry wins.
					result[0] = ((long) ((0x8000 | com.belvovio.parser.internal.c.a.e.s.d
							.ai(buffer, start + 6)) << 16) | propertyType)
							& 0xFFFFFFFFL;
				}
			}
		}
	}

	private static boolean containsCategory(MapiMessageItemBase message, long tag,
			String categoryName)
	{
		// Compares with r.e and stops at the first match; callers only pass a tag they have
		// already found, so the property is looked up without a null check.
		MapiProperty property = message.getProperties().get_Item(tag);
		for (String categoryItem : property.getMVEntries()) {
			if (r.e(categoryItem, categoryName)) {
				return true;
			}
		}

		return false;
	}

	private static void removePropertyById(MapiMessageItemBase message,
			long tag)
	{
		// Removing only when present makes every removal helper do nothing for missing properties.
		if (message.getProperties().containsKey(tag)) {
			message.getProperties().remove(tag);
		}
	}

	private static void removePropertyByLongId(MapiMessageItemBase message,
			long tag)
	{
		// The id is narrowed to int for findTagById; every id this class passes here fits in an
		// int.
		long foundTag = message.findTagById((int) tag);
		if (foundTag != 1) {
			FollowUpManager.removePropertyById(message, foundTag);
		}
	}

	private static void removeNamedProperty(MapiMessageItemBase message,
			String propertyName)
	{
		long tag = message.findTagByName(propertyName);
		if (tag != 1) {
			FollowUpManager.removePropertyById(message, tag);
		}
	}

	private static void setFlagRequestAndStatus(MapiMessageItemBase message,
			String flagRequest, long flags, boolean completed)
	{
		// A request that r.a rejects leaves any existing request string in place, while the status
		// below is still written.
		if (!r.a(flagRequest)) {
			message.setStringPropertyForStore(flagRequest, 34096,
					FollowUpManager.commonPropertySet.c());
		}

		FollowUpManager.setFlagStatus(message, 0, flags, completed);
	}

	private static void setFlagStatus(MapiMessageItemBase message,
			int status, long flags, boolean completed)
	{
		// The status int goes under 34240 on every call, even when flags is zero.
		message.setIntProperty(status, 34240, FollowUpManager.commonPropertySet
				.c());
		// The mask keeps the low 32 bits; a zero result skips the write, so an earlier value under
		// 237699075 stays.
		if ((flags & 0xFFFFFFFFL) != 0x00000000) {
			message.setPropertyLong(237699075L, flags & 0xFFFFFFFFL);
		}

		if (completed) {
			FollowUpManager.markAsCompleted(message);
		}
		else {
			message.setPropertyLong(0x10900003, 2L);
		}

	}

	private static void setStartAndDueDates(MapiMessageItemBase message,
			g startDate, g dueDate)
	{

		// When g.i(startDate, g.dRf) is false the start date is removed; otherwise it is cut to
		// its year, month and day and stored twice, under 33028 in taskDatePropertySet through
		// normalizeDate and under 34070 in commonPropertySet through bAY().
		if (g.i(startDate, g.dRf)) {
			startDate = new g(startDate.getYear(), startDate.getMonth(),
					startDate.getDay());
			message.setPropertyFromGuid(
					FollowUpManager.normalizeDate(startDate),
					33028,
					FollowUpManager.taskDatePropertySet.c());

			message.setPropertyFromGuid(startDate.bAY().bAZ(), 34070,
					FollowUpManager.commonPropertySet.c());
		}
		else {
			FollowUpManager.removePropertyByLongId(message, 33028L);
		}

		// Due dates follow the same rule with ids 33029 and 34071.
		if (g.i(dueDate, g.dRf)) {
			dueDate = new g(dueDate.getYear(), dueDate.getMonth(),
					dueDate.getDay());
			message.setPropertyFromGuid(FollowUpManager.normalizeDate(dueDate),
					33029, FollowUpManager.taskDatePropertySet.c());

			message.setPropertyFromGuid(dueDate.bAY().bAZ(), 34071,
					FollowUpManager.commonPropertySet.c());
		}
		else {
			FollowUpManager.removePropertyByLongId(message, 33029L);
		}
	}

	private static void setCompletedDate(MapiMessageItemBase message,
			g completedDate)
	{
		// Writes true under 34051 and the time under 34050, which getOptions reads back as
		// isCompleted and the reminder time; for a message carrying bit 0x8 the raw value also
		// goes to 3145792, which clearFlag removes.
		if (g.i(completedDate, g.dRf)) {
			message.setBooleanPropertyById(true, 34051L,
					FollowUpManager.commonPropertySet.c());
			message.setPropertyFromGuid(completedDate.bAY().bAZ(), 34050,
					FollowUpManager.commonPropertySet.c());
			if ((message.getMessageFlags() & 0x00000008) == 0x8) {
				message.setPropertyRaw(3145792L, completedDate.bAZ());
			}
		}
		else {
			// Otherwise an existing 34051 entry is set to false rather than removed, and no entry
			// is created when none exists.
			long tag = message.findTagById(34051);
			if (tag != 1) {
				message.setBooleanProperty(false, 34051,
						FollowUpManager.commonPropertySet.c());
			}
		}
	}

	private static g normalizeDate(g date)
	{
		// Passes bAZ() of the already truncated date to g.a with 1L; used only for the values
		// stored under 33028 and 33029.
		g dt = g.a(date.bAZ(), 1L);
		return dt;
	}
}
