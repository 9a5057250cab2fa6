/*
 * Converts an Exchange web-services item into a MapiMessage. The constructor classifies the item
 * once, and getMessage dispatches on that classification to one of two builders. Both builders
 * start from ExchangeMapiConverter.toMapiMessage for the fields common to all items. They then
 * copy read state, conversation data, the Internet message id and the From and Sender address
 * blocks onto MAPI properties of the returned message. The message builder also adds received-by
 * and received-representing addresses, reply recipients, the response-requested flag and To, Bcc
 * and Cc recipient rows through the two private helpers, and neither builder stores its result.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.EmailAddressType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ItemType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.MessageType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.PostItemType;
import com.belvovio.parser.internal.mapi.system.BitConverter;
import com.belvovio.parser.internal.mapi.system.EnumExtensions;

class ItemMessageBuilder {

    private final ItemType item;
    private MapiMessage cachedMessage = null;
    /**
     * 0 selects the message builder and 1 the post-item builder; it stays 0 for an item of neither
     * type, because an int field defaults to 0.
     */
    private int itemKind;
    private int mapiVersion = 1;

    /**
     * Null is rejected before anything else. PostItemType is tested first, so an item that passed
     * both checks would be built as a post item.
     */
    public ItemMessageBuilder(ItemType item) {
        if (item == null) {
            throw new AsposeArgumentNullException("Parameter can not be null");
        } else {
            if (TypeHelper.isInstanceOf(item, PostItemType.class)) {
                this.itemKind = 1;
            } else if (TypeHelper.isInstanceOf(item, MessageType.class)) {
                this.itemKind = 0;
            }

            this.item = item;
        }
    }

    /**
     * For kinds 0 and 1, every call runs the builder again rather than reusing an earlier result.
     * Any other kind value throws, and the message names that value through MessageItemKind.
     */
    public final MapiMessage getMessage() {
        switch(this.itemKind) {
            case 0:
                return this.buildMessageItem();
            case 1:
                return this.buildPostItemMessage();
            case 2:
                return this.cachedMessage;
            default:
                throw new AsposeArgumentOutOfRangeException("Unexpected value is discovered: {0}", EnumExtensions.toString(MessageItemKind.class, this.itemKind));
        }
    }

    private MapiMessage buildPostItemMessage() {
        // The base conversion runs first, so the post-specific properties below are applied to a
        // message that already holds the common fields.
        MapiMessage message = ExchangeMapiConverter.toMapiMessage(this.item);
        // safeCast gives null when the item is not a PostItemType; the null check then returns
        // just the base conversion.
        PostItemType postItem = TypeHelper.safeCast(this.item, PostItemType.class);
        if (postItem != null) {
            // IsRead is a nullable Boolean and is used only when present. The result of setFlag,
            // given that value, flag value 1 and the flags the base conversion produced, becomes
            // the message flags.
            if (postItem.isIsRead() != null) {
                message.setMessageFlags(ExchangeMapiConverter.setFlag(postItem.isIsRead(), 1, message.getFlags()));
            }
            if (postItem.getConversationIndex() != null) {
                message.setProperty(KnownPropertyList.CONVERSATION_INDEX, postItem.getConversationIndex());
            }
            if (postItem.getConversationTopic() != null) {
                message.setProperty(KnownPropertyList.CONVERSATION_TOPIC, postItem.getConversationTopic());
            }
            if (postItem.getInternetMessageId() != null) {
                message.setProperty(KnownPropertyList.INTERNET_MESSAGE_ID, postItem.getInternetMessageId());
            }
            // The From mailbox fills the sent-representing group. The same address string goes
            // into both the email and SMTP address properties, and the entry id is the converter's
            // binary encoding of the whole address.
            if (postItem.getFrom() != null) {
                EmailAddressType address = postItem.getFrom().getItem();
                message.setProperty(KnownPropertyList.SENT_REPRESENTING_ADDRESS_TYPE, address.getRoutingType());
                message.setProperty(KnownPropertyList.SENT_REPRESENTING_EMAIL_ADDRESS, address.getEmailAddress());
                message.setProperty(KnownPropertyList.SENT_REPRESENTING_SMTP_ADDRESS, address.getEmailAddress());
                message.setProperty(KnownPropertyList.SENT_REPRESENTING_NAME, address.getName());
                message.setProperty(KnownPropertyList.SENT_REPRESENTING_ENTRY_ID, ExchangeMapiConverter.encodeEmailAddress(address));
            }
            // The Sender mailbox fills the sender group in the same way that From fills the
            // sent-representing group.
            if (postItem.getSender() != null) {
                EmailAddressType address = postItem.getSender().getItem();
                message.setProperty(KnownPropertyList.SENDER_ADDRESS_TYPE, address.getRoutingType());
                message.setProperty(KnownPropertyList.SENDER_EMAIL_ADDRESS, address.getEmailAddress());
                message.setProperty(KnownPropertyList.SENDER_SMTP_ADDRESS, address.getEmailAddress());
                message.setProperty(KnownPropertyList.SENDER_NAME, address.getName());
                message.setProperty(KnownPropertyList.SENDER_ENTRY_ID, ExchangeMapiConverter.encodeEmailAddress(address));
            }
        }

        return message;
    }

    private MapiMessage buildMessageItem() {
        MapiMessage message = ExchangeMapiConverter.toMapiMessage(this.item);
        // As in the post builder, an item that is not a MessageType leaves messageItem null, and
        // only the base conversion is returned.
        MessageType messageItem = TypeHelper.safeCast(this.item, MessageType.class);
        if (messageItem != null) {
            if (messageItem.isIsRead() != null) {
                message.setMessageFlags(ExchangeMapiConverter.setFlag(messageItem.isIsRead(), 1, message.getFlags()));
            }
            if (messageItem.getConversationIndex() != null) {
                message.setProperty(KnownPropertyList.CONVERSATION_INDEX, messageItem.getConversationIndex());
            }
            if (messageItem.getConversationTopic() != null) {
                message.setProperty(KnownPropertyList.CONVERSATION_TOPIC, messageItem.getConversationTopic());
            }
            if (messageItem.getInternetMessageId() != null) {
                message.setProperty(KnownPropertyList.INTERNET_MESSAGE_ID, messageItem.getInternetMessageId());
            }
            // The received-by block is skipped both when the wrapper is absent and when the
            // wrapper holds no address.
            if (messageItem.getReceivedBy() != null) {
                EmailAddressType address = messageItem.getReceivedBy().getItem();
                if (address != null) {
                    message.setProperty(KnownPropertyList.RECEIVED_BY_ADDRESS_TYPE, address.getRoutingType());
                    message.setProperty(KnownPropertyList.RECEIVED_BY_EMAIL_ADDRESS, address.getEmailAddress());
                    message.setProperty(KnownPropertyList.RECEIVED_BY_SMTP_ADDRESS, address.getEmailAddress());
                    message.setProperty(KnownPropertyList.RECEIVED_BY_NAME, address.getName());
                    message.setProperty(KnownPropertyList.RECEIVED_BY_ENTRY_ID, ExchangeMapiConverter.encodeEmailAddress(address));
                }
            }

            if (messageItem.getReceivedRepresenting() != null) {
                EmailAddressType address = messageItem.getReceivedRepresenting().getItem();
                if (address != null) {
                    message.setProperty(KnownPropertyList.RECEIVED_REPRESENTING_ADDRESS_TYPE, address.getRoutingType());
                    message.setProperty(KnownPropertyList.RECEIVED_REPRESENTING_EMAIL_ADDRESS, address.getEmailAddress());
                    message.setProperty(KnownPropertyList.RECEIVED_REPRESENTING_SMTP_ADDRESS, address.getEmailAddress());
                    message.setProperty(KnownPropertyList.RECEIVED_REPRESENTING_NAME, address.getName());
                    message.setProperty(KnownPropertyList.RECEIVED_REPRESENTING_ENTRY_ID, ExchangeMapiConverter.encodeEmailAddress(address));
                }
            }

            // Reply-to mailboxes are packed into two properties by setReplyRecipients rather than
            // added as recipient rows.
            if (messageItem.getReplyTo() != null) {
                this.setReplyRecipients(messageItem.getReplyTo().getMailbox(), message);
            }
            if (messageItem.getFrom() != null) {
                EmailAddressType address = messageItem.getFrom().getItem();
                message.setProperty(KnownPropertyList.SENT_REPRESENTING_ADDRESS_TYPE, address.getRoutingType());
                message.setProperty(KnownPropertyList.SENT_REPRESENTING_EMAIL_ADDRESS, address.getEmailAddress());
                message.setProperty(KnownPropertyList.SENT_REPRESENTING_SMTP_ADDRESS, address.getEmailAddress());
                message.setProperty(KnownPropertyList.SENT_REPRESENTING_NAME, address.getName());
                message.setProperty(KnownPropertyList.SENT_REPRESENTING_ENTRY_ID, ExchangeMapiConverter.encodeEmailAddress(address));
            }

            if (messageItem.getSender() != null) {
                EmailAddressType address = messageItem.getSender().getItem();
                message.setProperty(KnownPropertyList.SENDER_ADDRESS_TYPE, address.getRoutingType());
                message.setProperty(KnownPropertyList.SENDER_EMAIL_ADDRESS, address.getEmailAddress());
                message.setProperty(KnownPropertyList.SENDER_SMTP_ADDRESS, address.getEmailAddress());
                message.setProperty(KnownPropertyList.SENDER_NAME, address.getName());
                message.setProperty(KnownPropertyList.SENDER_ENTRY_ID, ExchangeMapiConverter.encodeEmailAddress(address));
            }

            if (messageItem.isIsResponseRequested() != null) {
                message.setProperty(KnownPropertyList.RESPONSE_REQUESTED, messageItem.isIsResponseRequested());
            }

            // recipient types: 1 = To, 2 = Cc, 3 = Bcc
            if (messageItem.getToRecipients() != null) {
                // Rows are appended in the order To, Bcc, Cc, and each row is numbered by the
                // current row count. With two To, one Bcc and one Cc address, the rows get 0 and
                // 1, then 2, then 3.
                this.addRecipients(messageItem.getToRecipients().getMailbox(), 1, message);
            }

            if (messageItem.getBccRecipients() != null) {
                this.addRecipients(messageItem.getBccRecipients().getMailbox(), 3, message);
            }

            if (messageItem.getCcRecipients() != null) {
                this.addRecipients(messageItem.getCcRecipients().getMailbox(), 2, message);
            }
        }
        return message;
    }

    /**
     * Adds one MapiRecipient per address, in iteration order. The row number passed is the
     * recipient count before the add, so numbering continues across calls on the same message. The
     * value 1 and the message code page are the same for every recipient, and an empty iterable
     * adds nothing.
     */
    private void addRecipients(Iterable<EmailAddressType> addresses, int recipientType, MapiMessage message) {
        for (EmailAddressType emailAddress : addresses) {
            MapiRecipient recipient = new MapiRecipient(emailAddress.getEmailAddress(), emailAddress.getRoutingType(), emailAddress.getName(), recipientType, message.getRecipients().size(), 1, message.getCodePage());
            message.getRecipients().addMapiRecipient(recipient);
        }

    }

    /**
     * Builds the reply-recipient entries and names properties from the given mailboxes. count
     * records how many addresses were visited. names collects each display name followed by a
     * semicolon, so mailboxes named A and B give "A;B;". For an empty iterable, entries stays null
     * and neither property is set.
     */
    private void setReplyRecipients(Iterable<EmailAddressType> addresses, MapiMessage message) {
        byte[] entries = null;
        String names = StringHelper.EMPTY;
        int count = 0;

        for (EmailAddressType emailAddress : addresses) {
            ++count;
            // The entry id comes from the same encoder that produces the sender and received-by
            // entry-id properties.
            byte[] entryId = ExchangeMapiConverter.encodeEmailAddress(emailAddress);
            // The entry id is prefixed with its length as a 4-byte value, so a 40-byte id becomes
            // 44 bytes.
            byte[] sizedEntry = ByteArrayUtils.concat(new byte[][]{BitConverter.getBytesInt32(entryId.length), entryId});
            // A 2-byte value made from TypeHelper.convert(0, 9) is appended after the sized entry.
            byte[] flaggedEntry = ByteArrayUtils.concat(new byte[][]{sizedEntry, BitConverter.getBytesUInt16(TypeHelper.convert(0, 9))});
            entries = ByteArrayUtils.concat(new byte[][]{entryId, flaggedEntry});
            names = names + emailAddress.getName() + ";";
        }

        // The properties are written only after at least one address was visited; each visit
        // appends to names, so names is then non-empty too.
        if (entries != null && names.length() > 0) {
            // The stored blob is the address count and then the byte length of entries, each as a
            // 4-byte value, followed by entries itself. For two addresses and 100 bytes of
            // entries, that is 4 + 4 + 100 = 108 bytes.
            entries = ByteArrayUtils.concat(new byte[][]{BitConverter.getBytesInt32(count), BitConverter.getBytesInt32(entries.length), entries});
            message.setProperty(KnownPropertyList.REPLY_RECIPIENT_ENTRIES, entries);
            message.setProperty(KnownPropertyList.REPLY_RECIPIENT_NAMES, StringHelper.trimEnd(names, new char[0]));
        }

    }
}
