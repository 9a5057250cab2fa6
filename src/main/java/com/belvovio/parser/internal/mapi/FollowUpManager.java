/*
 * Reads and writes follow-up state on a MAPI message: flag request text, start, due and reminder
 * dates, completion, categories and voting buttons. Every member is static and edits only the
 * message passed in, storing values as named properties (found by numeric id or by name) or as
 * plain tagged properties. setOptions and getOptions move a whole FollowUpOptions at once, while
 * the smaller methods change one aspect. A returned tag of 1 is treated as "not present"
 * throughout. Bit 8 of the message flags picks between the recipient-flag path and the plain flag
 * path in setOptions, getOptions, setCompletionDate and setFlagForRecipients.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.c.a.e.internal.util.Guid;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.Array;
import com.belvovio.parser.internal.mapi.system.BitConverter;
import com.belvovio.parser.internal.mapi.system.DateTime;
import com.belvovio.parser.internal.mapi.system.collections.ArrayList;
import com.belvovio.parser.internal.mapi.system.collections.IList;
import com.belvovio.parser.internal.mapi.system.collections.generic.List;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.mapi.system.exceptions.InvalidOperationException;

import java.util.Date;
import java.util.Iterator;

/**
 * Stateless helper; callers pass the message each time, and nothing is cached between calls, so
 * each method re-reads the current named property mapping.
 */
public class FollowUpManager {
    /**
     * Name under which the categories property is looked up with getNamedPropertyTagByName and
     * registered with addNamedPropertyByName; resolveCategoryProperty also searches for it inside
     * the mapping name stream.
     */
    private static final String CATEGORY_KEY = StringDecoder.decode(new byte[]{});
    /**
     * Property set used for the flag request, flag state, reminder, completion and voting-button
     * named properties, and for the second copy of the start and due dates.
     */
    private static final Guid FLAG_GUID = new Guid(StringDecoder.decode(new byte[]{}));
    /**
     * Property set used only for the start and due dates written by setStartAndDueDates (ids 33028
     * and 33029).
     */
    private static final Guid TASK_GUID = new Guid(StringDecoder.decode(new byte[]{}));
    /**
     * Property set passed when a new categories named property is registered by name.
     */
    private static final Guid CATEGORY_GUID = new Guid(StringDecoder.decode(new byte[]{}));

    /**
     * Builds options holding only a flag request and routes them through setOptions, so the same
     * message-flag branching applies as for a full options object.
     */
    public static void setFlag(MapiMessageItemBase message, String flagRequest) {
        setOptions(message, new FollowUpOptions(flagRequest));
    }

    public static void setFlag(MapiMessageItemBase message, String flagRequest, Date startDate, Date dueDate) {
        setFlagWithDates(message, flagRequest, DateTime.fromJava(startDate), DateTime.fromJava(dueDate));
    }

    /**
     * Dates are cloned before being handed to FollowUpOptions so the options object does not hold
     * the caller's instances.
     */
    static void setFlagWithDates(MapiMessageItemBase message, String flagRequest, DateTime startDate, DateTime dueDate) {
        setOptions(message, new FollowUpOptions(flagRequest, startDate.Clone(), dueDate.Clone()));
    }

    /**
     * Recipient flags are only accepted when bit 8 of the message flags is set; otherwise
     * InvalidOperationException is thrown before anything is written.
     */
    public static void setFlagForRecipients(MapiMessageItemBase message, String flagRequest) {
        if (message == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }
        if (StringHelper.isNullOrEmpty(flagRequest)) {
            throw new ArgumentException(StringDecoder.decode(new byte[]{}));
        }
        if ((message.getMessageFlags() & 8) != 8) {
            throw new InvalidOperationException(StringDecoder.decode(new byte[]{}));
        }
        // Passes flag value 8, the same bit setOptions sets when a recipients flag request is
        // present, and never marks the message completed.
        setFlagRequest(message, flagRequest, 8L, false);
    }

    public static void setFlagForRecipients(MapiMessageItemBase message, String flagRequest, Date reminderTime) {
        setFlagForRecipientsWithDate(message, flagRequest, DateTime.fromJava(reminderTime));
    }

    /**
     * Validation and the flag request are done first by setFlagForRecipients, so a bad argument
     * throws before any reminder date is written.
     */
    static void setFlagForRecipientsWithDate(MapiMessageItemBase message, String flagRequest, DateTime reminderDate) {
        setFlagForRecipients(message, flagRequest);
        setCompletionDate(message, reminderDate.Clone());
    }

    /**
     * Writes 1 to the tag that getOptions reads as the completed state, stamps the current UTC
     * time, and sets the named boolean 34051 to false; because getOptions resets the reminder to
     * MinValue when 34051 is false, a completed message reports no reminder.
     */
    public static void markAsCompleted(MapiMessageItemBase message) {
        if (message == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }
        message.setLongProperty(277872643L, 1L);
        message.setDateTimeProperty(277938240L, DateTime.getUtcNow().Clone());
        message.setNamedBoolean(false, 34051, FLAG_GUID.toByteArray());
    }

    /**
     * Each removal is skipped when the property or its named mapping is absent, so clearing an
     * unflagged message is a no-op and calling this twice is harmless.
     */
    public static void clearFlag(MapiMessageItemBase message) {
        if (message == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }
        // Ids 34096 and 34240 are the flag request string and flag state written by setFlagRequest
        // and setFlagState.
        clearPropertyById(message, 34096L);
        clearPropertyById(message, 34240L);
        // Plain tags are removed directly; these include the flag bits written by setFlagState,
        // the recipients flag data read by getOptions, and the completion state written as 1 or 2.
        removeProperty(message, 237699075L);
        removeProperty(message, 237830402L);
        removeProperty(message, 277872643L);
        removeProperty(message, 278200323L);
        // The start and due dates are removed in both their TASK_GUID (33028, 33029) and FLAG_GUID
        // (34070, 34071) copies.
        clearPropertyById(message, 33028L);
        clearPropertyById(message, 34070L);
        clearPropertyById(message, 33029L);
        clearPropertyById(message, 34071L);
        // Removing 34051 and 34050 drops the reminder flag and reminder time set by
        // setCompletionDate.
        clearPropertyById(message, 34051L);
        clearPropertyById(message, 34050L);
        // This tag is the extra completion date that setCompletionDate writes only on bit-8
        // messages.
        removeProperty(message, 3145792L);
    }

    public static void addCategory(MapiMessageItemBase message, String categoryName) {
        addCategoryName(message, categoryName);
    }

    /**
     * Duplicates are ignored: a name already present in the list leaves the message unchanged.
     */
    static void addCategoryName(MapiMessageItemBase message, String category) {
        if (message == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }
        if (StringHelper.isNullOrEmpty(category)) {
            throw new ArgumentException(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        }

        // When the categories name already maps to a tag, the existing multi-valued list is
        // extended in place and the property is set again so the change is stored on the message.
        long dataType = message.getNamedPropertyTagByName(CATEGORY_KEY);
        if (dataType != 1L) {
            if (!containsCategory(message, dataType, category)) {
                message.getProperties().get_Item(dataType).getMVEntries().addItem(category);
                message.setProperty(new MapiProperty(dataType, message.getProperties().get_Item(dataType).getMVEntries()));
            }
            return;
        }

        // Otherwise a new list is built; its element type is chosen from isStoreUnicodeOk, 4127
        // when true and 4126 when false, the same two types getCategories accepts.
        int collectionType = message.isStoreUnicodeOk() ? 4127 : 4126;
        List<String> values = new List<String>();
        values.addItem(category);
        // The one-element array lets resolveCategoryProperty hand back a tag; its starting value
        // is overwritten with 1 inside that method.
        long[] categoryTag = new long[]{dataType};
        resolveCategoryProperty(message, collectionType, categoryTag);
        long generatedTag = categoryTag[0];
        MapiProperty categoryProperty;
        // No tag was found in the mapping streams either, so a fresh property id of the chosen
        // type is allocated and registered under CATEGORY_KEY before the property is set.
        if (generatedTag == 1L) {
            long propertyId = message.getNamedPropertyMapping().getNextAvailablePropertyId(collectionType);
            categoryProperty = new MapiProperty(propertyId, values);
            message.getNamedPropertyMapping().addNamedPropertyByName(categoryProperty, CATEGORY_KEY, CATEGORY_GUID.toByteArray());
        } else {
            categoryProperty = new MapiProperty(generatedTag, values);
        }

        message.setProperty(categoryProperty);
    }

    /**
     * Does nothing when the message has no categories property or the name is not in it.
     */
    public static void removeCategory(MapiMessageItemBase message, String categoryName) {
        if (message == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }
        if (StringHelper.isNullOrEmpty(categoryName)) {
            throw new ArgumentException(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        }

        long dataType = message.getNamedPropertyTagByName(CATEGORY_KEY);
        if (dataType != 1L && containsCategory(message, dataType, categoryName)) {
            // A list of one entry would become empty, so the whole property is removed instead of
            // storing an empty list.
            if (message.getProperties().get_Item(dataType).getMVEntries().size() <= 1) {
                clearCategories(message);
            } else {
                message.getProperties().get_Item(dataType).getMVEntries().removeItem(categoryName);
                message.setProperty(new MapiProperty(dataType, message.getProperties().get_Item(dataType).getMVEntries()));
            }
        }
    }

    /**
     * Removes only the categories property itself; its name mapping entry is left in place.
     */
    public static void clearCategories(MapiMessageItemBase message) {
        if (message == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }
        clearNamedProperty(message, CATEGORY_KEY);
    }

    /**
     * Always returns a new list, empty when the categories property is missing or is not one of
     * the two multi-valued string types.
     */
    public static IList getCategories(MapiMessageItemBase message) {
        if (message == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }
        IList known = new ArrayList();
        long dataType = message.getNamedPropertyTagByName(CATEGORY_KEY);
        if (dataType != 1L) {
            MapiProperty categoryProperty = message.getProperties().get_Item(dataType);
            if (categoryProperty != null && (categoryProperty.getDataType() == 4127 || categoryProperty.getDataType() == 4126)) {
                Iterator iterator = categoryProperty.getMVEntries().iterator();

                while(iterator.hasNext()) {
                    String category = (String)iterator.next();
                    known.addItem(category);
                }
            }
        }

        return known;
    }

    /**
     * A new FollowUpOptions is used only as a codec: it parses and re-encodes the binary
     * voting-button data.
     */
    public static void addVotingButton(MapiMessageItemBase message, String displayName) {
        if (message == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }
        if (StringHelper.isNullOrEmpty(displayName)) {
            throw new ArgumentException(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        }

        FollowUpOptions options = new FollowUpOptions();

        long tag;
        MapiProperty buttonsProperty;
        String[] buttons;
        tag = message.getNamedPropertyTagById(34080);
        // Existing voting data is decoded, split into button names, and searched; a name already
        // present, or a property with null data, leaves the message untouched.
        if (tag != 1L) {
            buttonsProperty = message.getProperties().get_Item(tag);
            if (buttonsProperty.getData() == null) {
                return;
            }

            options.setVotingButtonsData(buttonsProperty.getData());
            buttons = StringHelper.split(options.getVotingButtons(), new char[]{}, (short)1);

            for (String button : buttons) {
                if (StringHelper.areEqual(button, displayName)) {
                    return;
                }
            }

            // The new name is appended to the decoded button string through a format pattern, then
            // re-encoded and written back under the same tag.
            options.setVotingButtons(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{options.getVotingButtons(), displayName}));
            message.setProperty(new MapiProperty(tag, options.getVotingButtonsData()));
        } else {
            // With no voting property yet, a new id of type 258 is allocated and registered as
            // named id 34080 in FLAG_GUID, the same id the getters look up.
            options.setVotingButtons(displayName);
            long categoryTag = message.getNamedPropertyMapping().getNextAvailablePropertyId(258);
            MapiProperty availableTaskBuffer = new MapiProperty(categoryTag, options.getVotingButtonsData());
            message.getNamedPropertyMapping().addNamedPropertyById(availableTaskBuffer, 34080L, FLAG_GUID.toByteArray());
            message.setProperty(availableTaskBuffer);
        }
    }

    public static void clearVotingButtons(MapiMessageItemBase message) {
        if (message == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }
        // Removes the voting property and keeps its mapping, so addVotingButton later reuses the
        // existing tag.
        clearPropertyById(message, 34080L);
    }

    public static void removeVotingButton(MapiMessageItemBase message, String displayName) {
        if (message == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }
        if (StringHelper.isNullOrEmpty(displayName)) {
            throw new ArgumentException(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        }

        // As in addVotingButton, the options object only decodes and re-encodes the binary voting
        // data.
        FollowUpOptions options = new FollowUpOptions();

        long propertyId;
        MapiProperty buttons;
        String[] tokens;
        propertyId = message.getNamedPropertyTagById(34080);
        if (propertyId == 1L) {
            return;
        }

        buttons = message.getProperties().get_Item(propertyId);
        if (buttons.getData() == null) {
            return;
        }

        options.setVotingButtonsData(buttons.getData());
        tokens = StringHelper.split(options.getVotingButtons(), new char[]{}, (short)1);
        String remainingButtons = StringHelper.Empty;

        // The remaining names are rebuilt in order; the format pattern differs for the first kept
        // name (accumulator still empty) and later ones. Removing the only button leaves an empty
        // string, which is still written back.
        for (String button : tokens) {
            if (!StringHelper.areEqual(button, displayName)) {
                remainingButtons = StringHelper.format(StringHelper.areEqual(remainingButtons, StringHelper.Empty) ? StringDecoder.decode(new byte[]{}) : StringDecoder.decode(new byte[]{}), new Object[]{remainingButtons, button});
            }
        }

        // Writes only when a name was actually removed, comparing the rebuilt string with the
        // decoded one.
        if (!StringHelper.areEqual(remainingButtons, options.getVotingButtons())) {
            options.setVotingButtons(remainingButtons);
            message.setProperty(new MapiProperty(propertyId, options.getVotingButtonsData()));
        }
    }

    /**
     * When the tag exists but its property or data is null, the split is done on whatever voting
     * text a fresh FollowUpOptions holds; the result is boxed into an IList by Array.boxing.
     */
    public static IList getVotingButtons(MapiMessageItemBase message) {
        if (message == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }
        FollowUpOptions options = new FollowUpOptions();
        long tag = message.getNamedPropertyTagById(34080);
        if (tag != 1L) {
            MapiProperty buttonsProperty = message.getProperties().get_Item(tag);

            if (buttonsProperty != null && buttonsProperty.getData() != null) {
                options.setVotingButtonsData(buttonsProperty.getData());
            }

            return Array.boxing(StringHelper.split(options.getVotingButtons(), new char[]{}, (short)1));
        }
        return Array.boxing(new String[0]);
    }

    /**
     * Same lookup and fallback as getVotingButtons, returning the split array directly.
     */
    public static String[] getVotingButtonsArray(MapiMessageItemBase message) {
        if (message == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }
        FollowUpOptions options = new FollowUpOptions();
        long tag = message.getNamedPropertyTagById(34080);
        if (tag != 1L) {
            MapiProperty buttonsProperty = message.getProperties().get_Item(tag);
            if (buttonsProperty != null && buttonsProperty.getData() != null) {
                options.setVotingButtonsData(buttonsProperty.getData());
            }

            return StringHelper.split(options.getVotingButtons(), new char[]{}, (short)1);
        }
        return new String[0];
    }

    public static void setOptions(MapiMessageItemBase message, FollowUpOptions options) {
        if (message == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }
        if (options == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        // Bit 1 marks a plain flag request and bit 8 a recipients flag request; for example,
        // setting both gives 9, written by setFlagState when non-zero.
        long flags = 0L;
        if (options.getFlagRequest() != null) {
            flags |= 1L;
        }

        if (options.getRecipientsFlagRequest() != null) {
            flags |= 8L;
        }

        // On bit-8 messages only the recipient fields are used: the flag property from
        // createFlagProperty, the recipients flag request and the recipients reminder. Start, due
        // and plain reminder dates are ignored on this path, and completion is never set.
        if ((message.getMessageFlags() & 8) == 8) {
            message.setProperty(options.createFlagProperty(flags));
            setFlagRequest(message, options.getRecipientsFlagRequest(), flags, false);
            setCompletionDate(message, options.getRecipientsReminderDateTime().Clone());
        } else {
            // On other messages the plain flag request, completion state, start and due dates and
            // reminder are written, in that order.
            setFlagRequest(message, options.getFlagRequest(), flags, options.isCompleted());
            setStartAndDueDates(message, options.getStartDateTime().Clone(), options.getDueDateTime().Clone());
            setCompletionDate(message, options.getReminderDateTime().Clone());
        }

        String[] categories;
        MapiProperty ubTaskBuffer;

        // Categories are split from the options string and always written as a new property built
        // from the full list, replacing rather than merging with any existing categories.
        if (!StringHelper.isNullOrEmpty(options.getCategories())) {
            int dataType = message.isStoreUnicodeOk() ? 4127 : 4126;
            List<String> values = new List<String>();
            categories = StringHelper.split(options.getCategories(), new char[]{}, (short)1);

            for (String category : categories) {
                values.addItem(category);
            }

            // Unlike addCategoryName, the tag is found only through resolveCategoryProperty's scan
            // of the mapping streams; when that yields 1, a new id is allocated and registered.
            long generatedTag = 0L;
            long[] categoryTagArr = new long[]{generatedTag};
            resolveCategoryProperty(message, dataType, categoryTagArr);
            generatedTag = categoryTagArr[0];
            if (generatedTag == 1L) {
                generatedTag = message.getNamedPropertyMapping().getNextAvailablePropertyId(dataType);
                ubTaskBuffer = new MapiProperty(generatedTag, values);
                message.getNamedPropertyMapping().addNamedPropertyByName(ubTaskBuffer, CATEGORY_KEY, CATEGORY_GUID.toByteArray());
            } else {
                ubTaskBuffer = new MapiProperty(generatedTag, values);
            }

            message.setProperty(ubTaskBuffer);
        }

        // Voting data is written only when the options carry button text; an existing 34080 tag is
        // reused, otherwise a new id of type 258 is registered.
        if (!StringHelper.isNullOrEmpty(options.getVotingButtons())) {
            long tag = message.getNamedPropertyTagById(34080);
            if (tag != 1L) {
                ubTaskBuffer = new MapiProperty(tag, options.getVotingButtonsData());
            } else {
                long propertyId = message.getNamedPropertyMapping().getNextAvailablePropertyId(258);
                ubTaskBuffer = new MapiProperty(propertyId, options.getVotingButtonsData());
                message.getNamedPropertyMapping().addNamedPropertyById(ubTaskBuffer, 34080L, FLAG_GUID.toByteArray());
            }

            message.setProperty(ubTaskBuffer);
        }

    }

    /**
     * Reads named properties by id and fills either the plain or the recipient fields depending on
     * bit 8 of the message flags, then adds categories and voting buttons on both paths.
     */
    public static FollowUpOptions getOptions(MapiMessageItemBase message) {
        if (message == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }
        FollowUpOptions options = new FollowUpOptions();
        boolean isCompleted = false;
        Iterator iterator;
        MapiNamedProperty complProperty;
        if ((message.getMessageFlags() & 8) != 8) {
            // Every named property is visited and the last one with a given id wins; start and due
            // dates are copied as stored, while the reminder is converted to local time.
            iterator = message.getNamedProperties().getValues().iterator();

            while(iterator.hasNext()) {
                complProperty = (MapiNamedProperty)((MapiProperty)iterator.next());
                switch((int)complProperty.name) {
                    case 33028:
                        options.setStartDateTime(complProperty.getFileDateTime().Clone());
                        break;
                    case 33029:
                        options.setDueDateTime(complProperty.getFileDateTime().Clone());
                        break;
                    case 34050:
                        options.setReminderDateTime(complProperty.getFileDateTime().toLocalTime().Clone());
                        break;
                    case 34051:
                        isCompleted = complProperty.getBoolean();
                        break;
                    case 34096:
                        options.setFlagRequest(complProperty.getString());
                }
            }

            // The completed state is taken from the plain tag that setFlagState writes as 2 and
            // markAsCompleted writes as 1; any other value reads as not completed.
            if (message.getProperties().containsKey(277872643L)) {
                options.setCompletedState(message.getProperties().get_Item(277872643L).getInt32() == 1);
            }

            // A reminder is reported only when named boolean 34051 is true; otherwise it is reset
            // to MinValue even if a reminder time is stored.
            if (!isCompleted) {
                options.setReminderDateTime(DateTime.MinValue.Clone());
            }
        } else {
            // Recipient path: only the reminder, the 34051 boolean and the flag request are read,
            // into the recipients fields.
            iterator = message.getNamedProperties().getValues().iterator();

            while(iterator.hasNext()) {
                complProperty = (MapiNamedProperty)((MapiProperty)iterator.next());
                switch((int)complProperty.name) {
                    case 34050:
                        options.setRecipientsReminderDateTime(complProperty.getFileDateTime().toLocalTime().Clone());
                        break;
                    case 34051:
                        isCompleted = complProperty.getBoolean();
                        break;
                    case 34096:
                        options.setRecipientsFlagRequest(complProperty.getString());
                }
            }

            if (!isCompleted) {
                options.setRecipientsReminderDateTime(DateTime.MinValue.Clone());
            }

            // The raw recipients flag bytes are copied only when that tag is present.
            if (message.getProperties().containsKey(237830402L)) {
                options.setRecipientsFlagData(message.getProperties().get_Item(237830402L).getData());
            }
        }

        // Categories are joined into one string only when the property has one of the two
        // multi-valued string types.
        long categoryTag = message.getNamedPropertyTagByName(CATEGORY_KEY);
        if (categoryTag != 1L) {
            MapiProperty categoryProperty = message.getProperties().get_Item(categoryTag);
            if (categoryProperty != null && (categoryProperty.getDataType() == 4127 || categoryProperty.getDataType() == 4126)) {
                options.setCategories(joinCategories(categoryProperty.getMVEntries()));
            }
        }

        long tag = message.getNamedPropertyTagById(34080);
        // Voting data is decoded only from a binary property of type 258.
        if (tag != 1L) {
            MapiProperty buttonsProperty = message.getProperties().get_Item(tag);
            if (buttonsProperty != null && buttonsProperty.getDataType() == 258) {
                try {
                    options.setVotingButtonsData(buttonsProperty.getData());
                } catch (Exception e) {
                    // unreadable voting data is ignored
                }
            }
        }

        return options;
    }

    /**
     * Uses one format pattern for the first entry and another for each later one, appending to the
     * accumulated string; an empty list returns StringHelper.Empty.
     */
    private static String joinCategories(IList categories) {
        String joined = StringHelper.Empty;

        for(int i = 0; i < categories.size(); ++i) {
            joined = StringHelper.format(i == 0 ? StringDecoder.decode(new byte[]{}) : StringDecoder.decode(new byte[]{}), new Object[]{joined, categories.get_Item(i)});
        }

        return joined;
    }

    // Looks up the tag of the category named property in the name-id mapping streams.
    private static void resolveCategoryProperty(MapiMessageItemBase message, int collectionType, long[] categoryTag) {
        // Starts at 1 so the caller sees "not found" unless a mapping entry matches. The name
        // stream is decoded as Unicode and searched for CATEGORY_KEY; the match index becomes a
        // slot id, for example index 10 gives 10 * 2 - 4 = 16.
        categoryTag[0] = 1L;
        String namesBuffer = TextEncoding.getUnicode().getString(message.getNamedPropertyMapping().getProperties().get_Item(262402L).getData());
        if (!StringHelper.isNullOrEmpty(namesBuffer)) {
            int categoryIndex = StringHelper.indexOf(namesBuffer, CATEGORY_KEY, 0, (short)4);
            if (categoryIndex != 1) {
                int slotId = categoryIndex * 2 - 4;
                // The mapping stream is read as 8-byte entries; any bytes left after the last full
                // entry are ignored.
                byte[] mappingBuffer = message.getNamedPropertyMapping().getProperties().get_Item(196866L).getData();
                int mappingCount = mappingBuffer.length / 8;

                for(int i = 0; i < mappingCount; ++i) {
                    int pointer = i * 8;
                    long currentSlotId = BitConverter.toUInt32(mappingBuffer, pointer);
                    long currentPropertyID = BitConverter.toUInt16(mappingBuffer, pointer + 4);
                    // An entry matches when the low bit of its 16-bit field at offset 4 is set and
                    // its 32-bit value at offset 0 equals the slot id. The loop does not stop at a
                    // match, so the last matching entry wins.
                    if ((currentPropertyID & 65535L & 1L) == 1L && (currentSlotId & 4294967295L) == (long)slotId) {
                        long propertyId = BitConverter.toUInt16(mappingBuffer, pointer + 6);
                        // The tag is built as ((id | 32768) << 16) | collectionType; for example
                        // id 5 with type 4127 gives 32773 * 65536 + 4127 = 2147815455, then masked
                        // to 32 bits.
                        propertyId = (propertyId | 32768L) << 16;
                        propertyId |= collectionType;
                        categoryTag[0] = propertyId & 4294967295L;
                    }
                }
            }
        }

    }

    /**
     * Callers pass a tag they have already confirmed is mapped; names are compared with
     * StringHelper.areEqual.
     */
    private static boolean containsCategory(MapiMessageItemBase message, long dataType, String category) {
        Iterator iterator = message.getProperties().get_Item(dataType).getMVEntries().iterator();

        while (iterator.hasNext()) {
            String existingCategory = (String)iterator.next();
            if (StringHelper.areEqual(existingCategory, category)) {
                return true;
            }
        }

        return false;
    }

    /**
     * The containsKey check makes removal of an absent property a no-op.
     */
    private static void removeProperty(MapiMessageItemBase message, long key) {
        if (message.getProperties().containsKey(key)) {
            message.getProperties().remove(key);
        }
    }

    /**
     * Looks up the named property by numeric id; an unmapped id (tag 1) is skipped.
     */
    private static void clearPropertyById(MapiMessageItemBase message, long id) {
        long tag = message.getNamedPropertyTagById((int)id);
        if (tag != 1L) {
            removeProperty(message, tag);
        }
    }

    /**
     * Same as clearPropertyById but looks the property up by name.
     */
    private static void clearNamedProperty(MapiMessageItemBase message, String key) {
        long tag = message.getNamedPropertyTagByName(key);
        if (tag != 1L) {
            removeProperty(message, tag);
        }
    }

    /**
     * A null or empty request leaves any stored request string in place but still updates the flag
     * state.
     */
    private static void setFlagRequest(MapiMessageItemBase message, String value, long flagValue, boolean isCompleted) {
        if (!StringHelper.isNullOrEmpty(value)) {
            message.setNamedString(value, 34096, FLAG_GUID.toByteArray());
        }

        setFlagState(message, 0, flagValue, isCompleted);
    }

    /**
     * Named property 34240 is always written, with the value passed in; every caller here passes
     * 0.
     */
    private static void setFlagState(MapiMessageItemBase message, int value, long flagValue, boolean isCompleted) {
        message.setNamedInt32(value, 34240, FLAG_GUID.toByteArray());
        // The low 32 bits of the flag value are written only when non-zero, so an options object
        // without flag requests leaves any earlier bits as they were.
        if ((flagValue & 4294967295L) != 0L) {
            message.setLongProperty(237699075L, flagValue & 4294967295L);
        }

        // Completion goes through markAsCompleted, which sets the state to 1; otherwise the state
        // is set to 2.
        if (isCompleted) {
            markAsCompleted(message);
        } else {
            message.setLongProperty(277872643L, 2L);
        }

    }

    /**
     * Each date is cut to its year, month and day (a time of 14:30 becomes midnight) and stored
     * twice: relabelled as UTC under TASK_GUID, and converted with toUniversalTime under
     * FLAG_GUID.
     */
    private static void setStartAndDueDates(MapiMessageItemBase message, DateTime startDate, DateTime dueDate) {
        if (DateTime.op_Inequality(startDate, DateTime.MinValue)) {
            DateTime date = new DateTime(startDate.getYear(), startDate.getMonth(), startDate.getDay());
            message.setNamedDateTime(toUtcKind(date), 33028, TASK_GUID.toByteArray());
            DateTime imapDate = date.toUniversalTime().Clone();
            message.setNamedDateTime(imapDate, 34070, FLAG_GUID.toByteArray());
        } else {
            clearPropertyById(message, 33028L);
        }

        if (DateTime.op_Inequality(dueDate, DateTime.MinValue)) {
            DateTime date = new DateTime(dueDate.getYear(), dueDate.getMonth(), dueDate.getDay());
            message.setNamedDateTime(toUtcKind(date), 33029, TASK_GUID.toByteArray());
            DateTime imapDate = date.toUniversalTime().Clone();
            message.setNamedDateTime(imapDate, 34071, FLAG_GUID.toByteArray());
        } else {
            clearPropertyById(message, 33029L);
        }

    }

    /**
     * A real date sets 34051 to true and stores the UTC-converted time under 34050; getOptions
     * reports the reminder only while 34051 is true.
     */
    private static void setCompletionDate(MapiMessageItemBase message, DateTime completionDate) {
        if (DateTime.op_Inequality(completionDate, DateTime.MinValue)) {
            message.setNamedBoolean(true, 34051L, FLAG_GUID.toByteArray());
            DateTime imapDate = completionDate.toUniversalTime().Clone();
            message.setNamedDateTime(imapDate, 34050, FLAG_GUID.toByteArray());
            // On bit-8 messages the unconverted date is also stored in a plain date property,
            // which clearFlag removes.
            if ((message.getMessageFlags() & 8) == 8) {
                message.setDateTimeProperty(3145792L, completionDate.Clone());
            }
        } else if (message.getNamedPropertyTagById(34051) != 1L) {
            message.setNamedBoolean(false, 34051, FLAG_GUID.toByteArray());
        }

    }

    /**
     * Changes only the kind of a clone through DateTime.specifyKind and does not convert the time,
     * unlike toUniversalTime in setStartAndDueDates.
     */
    private static DateTime toUtcKind(DateTime date) {
        DateTime utcDate = DateTime.specifyKind(date.Clone(), 1L);
        return utcDate;
    }
}
