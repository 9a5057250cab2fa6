/*
 * Converts e-mail messages in both directions between the MAPI property model and a keyed tree of
 * PropertyBag and ValueList nodes. toNode reads known MAPI properties from a MapiMessage and
 * writes each one that is present under its own key in a root bag, and toAddressList turns address
 * display strings into lists of nested address bags; toJson serializes that tree.
 * toPropertyCollection runs the reverse path: it reads the same kinds of entries from a bag and
 * adds MAPI properties to a new collection, while addRecipients adds three recipient lists to an
 * existing message. createFromGraph wraps a converted collection, plus a location URI, in a
 * GraphMessageInfo, and getItemId reads that URI back.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.ValueConverter;
import com.belvovio.parser.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.mapi.internal.nodes.PropertyBag;
import com.belvovio.parser.internal.mapi.internal.nodes.ValueList;
import com.belvovio.parser.internal.mapi.system.DateTime;

/**
 * Message info whose properties are held by the base class; the item id it reports is the
 * OBJECT_URI property that createFromGraph writes into the collection.
 */
public class GraphMessageInfo extends MessageInfoBase {

    /**
     * Creates message from graph
     *
     * @param properties message properties received from graph
     * @param location   mail location extracted from outlook properties
     * @param folderPath full path of folder where the message is located
     */
    static GraphMessageInfo createFromGraph(PropertyBag properties, MailLocation location, String folderPath) {
        // The bag is converted to MAPI properties first, and the URI computed next is written into
        // this same collection, so getItemId on the returned object yields it.
        MapiPropertyCollection collection = toPropertyCollection(properties);
        // Name, type and size come from the caller's location, two further strings are read from
        // the bag, and the folder path comes from the argument; how these form the URI is left to
        // MailLocation.
        MailLocation gl = new MailLocation(location.getName(), properties.getString(""),
                properties.getString(zbno.a(new byte[]{})), folderPath,
                location.getType(), location.getSize());
        collection.setProperty(KnownPropertyList.OBJECT_URI, gl.getUri());
        return new GraphMessageInfo(collection);
    }

    /**
     * Export message to json
     *
     * @param message the message
     */
    static String toJson(MapiMessage message) {
        // Serializes the tree built by toNode through the root bag's toString, so every property
        // that toNode skips is absent from the resulting text.
        return toNode(message).toString();
    }

    /**
     * Each address becomes a wrapper bag holding one nested bag with the address and the display
     * name under separate keys, so two addresses yield a two-element list of wrappers, and an
     * empty collection yields an empty list; toPropertyCollection and addRecipients read this same
     * two-level shape.
     */
    static ValueList toAddressList(MailAddressCollection addresses) {
        ValueList root = new ValueList();
        for (int i = 0; i < addresses.size(); i++) {
            MailAddress address = addresses.get_Item(i);

            PropertyBag recipientNode = new PropertyBag();
            PropertyBag addressNode = new PropertyBag();

            recipientNode.set(zbno.a(new byte[]{}), addressNode);
            root.add(recipientNode);

            addressNode.set(zbno.a(new byte[]{}), (Object) address.getAddress());
            addressNode.set(zbno.a(new byte[]{}), (Object) address.getDisplayName());
        }

        return root;
    }

    /**
     * Builds the tree by probing one MAPI property at a time, and each absent property simply
     * leaves its key out; a message with no properties still yields a root holding the body bag,
     * because that bag is attached unconditionally.
     */
    static PropertyBag toNode(MapiMessage message) {
        PropertyBag root = new PropertyBag();

        MapiProperty messageFlags = message.getProperty(KnownPropertyList.MESSAGE_FLAGS);
        if (messageFlags != null) {
            // The 32-bit value is widened to long and bits 8 and 1 are tested separately: flags 9
            // set both booleans true, while flags 8 sets only the first. toPropertyCollection
            // rebuilds the value from just these two booleans, so no other bits are carried
            // through.
            long flags = messageFlags.getInt32();

            root.setBoolean(zbno.a(new byte[]{}), (flags & 8L) > 0);
            root.setBoolean(zbno.a(new byte[]{}), (flags & 1L) > 0);
        }

        MapiProperty displayBccProperty = message.getProperty(KnownPropertyList.DISPLAY_BCC);
        String bcc = displayBccProperty != null ? displayBccProperty.getString() : null;
        // Blank or whitespace-only display strings are skipped before parsing, and a parse that
        // returns null or no addresses also leaves the key out, so an address list written here is
        // never empty.
        if (StringHelper.trim((bcc == null ? "" : bcc)).length() != 0) {
            MailAddressCollection collection = MailAddressCollection.to_MailAddressCollection(bcc);
            if (collection != null && collection.size() > 0) {
                root.set(zbno.a(new byte[]{}), toAddressList(collection));
            }
        }

        String body = null;
        PropertyBag bodyNode = new PropertyBag();
        // The body bag is attached before the switch, so it is present even when the body type
        // matches no case; in that case no content-type entry is written and the body entry is set
        // to null.
        root.set(zbno.a(new byte[]{}), bodyNode);

        // Cases 0 and 1 take the plain and HTML bodies as strings, while case 2 reads the RTF
        // bytes and decodes them to text before storing.
        switch (message.getBodyType()) {
            case 0:
                bodyNode.set(zbno.a(new byte[]{}), (Object) zbno.a(new byte[]{}));
                body = message.getBody();
                break;
            case 1:
                bodyNode.set(zbno.a(new byte[]{}), (Object) zbno.a(new byte[]{}));
                body = message.getBodyHtml();
                break;
            case 2:
                bodyNode.set(zbno.a(new byte[]{}), (Object) zbno.a(new byte[]{}));
                body = TextCodec.decodeText(message.getBodyRtf());
                break;
        }

        bodyNode.set(zbno.a(new byte[]{}), (Object) body);

        // The categories property is not taken from KnownPropertyList; its id is resolved from a
        // string key on the message and then used to read it from the property collection.
        long categoriesId = message.getPropertyId(zbno.a(new byte[]{}));
        MapiProperty categories = message.getProperties().get_Item(categoriesId);
        if (categories != null) {
            String value = categories.getString();
            // A present but null value becomes an empty string, so the split still runs and the
            // list key is still written.
            if (value == null) {
                value = "";
            }

            // Each piece produced by splitting on commas becomes one string entry in the list, in
            // source order.
            String[] keywords = StringHelper.split(value, new char[] { ',' }, (short) 1);

            ValueList node = new ValueList();
            root.set(zbno.a(new byte[]{}), node);
            for (String keyword : keywords) {
                node.add(keyword);
            }
        }

        MapiProperty displayCcProperty = message.getProperty(KnownPropertyList.DISPLAY_CC);
        String cc = displayCcProperty != null ? displayCcProperty.getString() : null;
        if (StringHelper.trim((cc == null ? "" : cc)).length() != 0) {
            MailAddressCollection collection = MailAddressCollection.to_MailAddressCollection(cc);
            if (collection != null && collection.size() > 0) {
                root.set(zbno.a(new byte[]{}), toAddressList(collection));
            }
        }

        MapiProperty conversationProperty = message.getProperty(KnownPropertyList.CONVERSATION_ID);
        if (conversationProperty != null) {
            // The raw conversation bytes are stored as a Base64 string.
            root.set(zbno.a(new byte[]{}),
                    (Object) ValueConverter.encodeBase64(conversationProperty.getData()));
        }

        MapiProperty creationTimeProperty = message.getProperty(KnownPropertyList.CREATION_TIME);
        if (creationTimeProperty != null) {
            // Timestamps are converted to UTC before being formatted with a fixed pattern, and the
            // modification, delivery and sent times below go through the same conversion.
            root.set(zbno.a(new byte[]{}),
                    (Object) DateTime.toString(creationTimeProperty.getFileDateTime().toUniversalTime(),
                            zbno.a(new byte[]{})));
        }

        MapiProperty hasAttachmentsProperty = message.getProperty(KnownPropertyList.HAS_ATTACHMENTS);
        if (hasAttachmentsProperty != null) {
            root.setBoolean(zbno.a(new byte[]{}),
                    hasAttachmentsProperty.getBoolean());
        }

        MapiProperty importanceProperty = message.getProperty(KnownPropertyList.IMPORTANCE);
        if (importanceProperty != null) {
            // Only importance values 0, 1 and 2 produce an entry, and any other value leaves the
            // key out; toPropertyCollection maps the three strings back and stores -1 for
            // unrecognised text.
            switch (importanceProperty.getInt32()) {
                case 0:
                    root.set(zbno.a(new byte[]{}), (Object) zbno.a(new byte[]{}));
                    break;
                case 1:
                    root.set(zbno.a(new byte[]{}), (Object) zbno.a(new byte[]{}));
                    break;
                case 2:
                    root.set(zbno.a(new byte[]{}), (Object) zbno.a(new byte[]{}));
                    break;
            }
        }

        MapiProperty headersProperty = message
                .getProperty(KnownPropertyList.TRANSPORT_MESSAGE_HEADERS);
        if (headersProperty != null) {
            String headers = headersProperty.getString();
            if (!StringHelper.isNullOrEmpty(headers)) {
                // Headers are split on line feeds, and a line is kept only when splitting it on
                // ':' gives exactly two tokens; every other line is dropped.
                String[] lines = StringHelper.split(headers, '\n');

                ValueList node = new ValueList();
                for (int i = 0; i < lines.length; i++) {
                    String line = lines[i];
                    if (line != null) {
                        String[] tokens = StringHelper.split(line, ':');

                        if (tokens.length == 2) {
                            PropertyBag headerNode = new PropertyBag();

                            String name = StringHelper.trim(tokens[0]);
                            // A null name from trimming becomes an empty string, so the lowercase
                            // test below cannot fail on null.
                            if (name == null) {
                                name = "";
                            }

                            if (name.toLowerCase().startsWith("")) {
                                headerNode.set(zbno.a(new byte[]{}),
                                        (Object) StringHelper.trim(name));

                                // A null value token is replaced by an empty string before
                                // trimming, so the stored value is never null.
                                String value = (tokens[1] == null ? "" : tokens[1]);

                                headerNode.set(zbno.a(new byte[]{}),
                                        (Object) StringHelper.trim(value));

                                node.add(headerNode);
                            }
                        }
                    }
                }

                // ensure there is at least one header
                if (node.size() > 0) {
                    root.set(zbno.a(new byte[]{}), node);
                }
            }
        }

        MapiProperty modificationTimeProperty = message
                .getProperty(KnownPropertyList.LAST_MODIFICATION_TIME);
        if (modificationTimeProperty != null) {
            root.set(zbno.a(new byte[]{}),
                    (Object) DateTime.toString(modificationTimeProperty.getFileDateTime().toUniversalTime(),
                            zbno.a(new byte[]{})));
        }

        MapiProperty deliveryTimeProperty = message
                .getProperty(KnownPropertyList.MESSAGE_DELIVERY_TIME);
        if (deliveryTimeProperty != null) {
            root.set(zbno.a(new byte[]{}),
                    (Object) DateTime.toString(deliveryTimeProperty.getFileDateTime().toUniversalTime(),
                            zbno.a(new byte[]{})));
        }

        MapiProperty replyToProperty = message.getProperty(KnownPropertyList.REPLY_RECIPIENT_NAMES);
        String replyTo = replyToProperty != null ? replyToProperty.getString() : null;
        if (StringHelper.trim((replyTo == null ? "" : replyTo)).length() != 0) {
            MailAddressCollection collection = MailAddressCollection.to_MailAddressCollection(replyTo);
            if (collection != null && collection.size() > 0) {
                root.set(zbno.a(new byte[]{}), toAddressList(collection));
            }
        }

        MapiProperty senderNameProperty = message.getProperty(KnownPropertyList.SENDER_NAME);
        MapiProperty senderAddressProperty = message
                .getProperty(KnownPropertyList.SENT_REPRESENTING_EMAIL_ADDRESS);

        String senderName = senderNameProperty != null ? senderNameProperty.getString() : null;
        String senderAddress = senderAddressProperty != null ? senderAddressProperty.getString() : null;

        // The sender entry is written when either part is known, and the missing part is stored as
        // null inside the nested address bag.
        if (senderName != null || senderAddress != null) {
            PropertyBag senderNode = new PropertyBag();
            root.set(zbno.a(new byte[]{}), senderNode);

            PropertyBag senderAddressNode = new PropertyBag();
            senderNode.set(zbno.a(new byte[]{}), senderAddressNode);

            senderAddressNode.set(zbno.a(new byte[]{}), (Object) senderName);
            senderAddressNode.set(zbno.a(new byte[]{}), (Object) senderAddress);
        }

        MapiProperty sentOnProperty = message.getProperty(KnownPropertyList.CLIENT_SUBMIT_TIME);
        if (sentOnProperty != null) {
            root.set(zbno.a(new byte[]{}),
                    (Object) DateTime.toString(sentOnProperty.getFileDateTime().toUniversalTime(),
                            zbno.a(new byte[]{})));
        }

        MapiProperty subjectProperty = message.getProperty(KnownPropertyList.TAG_SUBJECT);
        if (subjectProperty != null) {
            // The subject is stored as read, even when its string is null or empty.
            root.set(zbno.a(new byte[]{}), (Object) subjectProperty.getString());
        }

        MapiProperty displayToProperty = message.getProperty(KnownPropertyList.DISPLAY_TO);
        String displayTo = displayToProperty != null ? displayToProperty.getString() : null;
        if (StringHelper.trim((displayTo == null ? "" : displayTo)).length() != 0) {
            MailAddressCollection collection = MailAddressCollection.to_MailAddressCollection(displayTo);
            if (collection != null && collection.size() > 0) {
                root.set(zbno.a(new byte[]{}), toAddressList(collection));
            }
        }

        // The message id and the delivery-report and read-receipt booleans are emitted only when a
        // boolean written earlier in this method is present and true; if that entry is absent, the
        // whole block is skipped.
        if (root.contains(zbno.a(new byte[]{})) &&
                root.getBoolean(zbno.a(new byte[]{}))) {
            MapiProperty messageIdProperty = message.getProperty(KnownPropertyList.INTERNET_MESSAGE_ID);
            if (messageIdProperty != null) {
                root.set(zbno.a(new byte[]{}),
                        (Object) messageIdProperty.getString());
            }

            MapiProperty messageDeliveryReportProperty = message
                    .getProperty(KnownPropertyList.ORIGINATOR_DELIVERY_REPORT_REQUESTED);
            if (messageDeliveryReportProperty != null) {
                root.setBoolean(zbno.a(new byte[]{}),
                        messageDeliveryReportProperty.getBoolean());
            }

            MapiProperty readReceiptProperty = message.getProperty(KnownPropertyList.READ_RECEIPT_REQUESTED);
            if (readReceiptProperty != null) {
                root.setBoolean(zbno.a(new byte[]{}),
                        readReceiptProperty.getBoolean());
            }
        }

        return root;
    }

    /**
     * Reverses toNode: each key found in the bag adds or sets one MAPI property, and an absent key
     * leaves its property out. The message flags property is the exception, since it is added or
     * updated in every case.
     */
    static MapiPropertyCollection toPropertyCollection(PropertyBag root) {
        MapiPropertyCollection properties = new MapiPropertyCollection();

        if (root.contains(zbno.a(new byte[]{}))) {
            MailAddressCollection bcc = new MailAddressCollection();
            // The double cast assumes every element of the list is a PropertyBag, and an element
            // of another type fails with ClassCastException during iteration; entries without the
            // nested address bag are skipped, and the rest are flattened back into one display
            // string.
            for (PropertyBag node : (Iterable<PropertyBag>) (Iterable) root.getList(zbno.a(new byte[]{}))) {
                if (node.contains(zbno.a(new byte[]{}))) {
                    bcc.addMailAddress(new MailAddress(
                            node.getBag(zbno.a(new byte[]{})).getString(zbno.a(new byte[]{})),
                            node.getBag(zbno.a(new byte[]{})).getString(zbno.a(new byte[]{})), true));
                }
            }

            properties.add(new MapiProperty(KnownPropertyList.DISPLAY_BCC, bcc.toAddressString()));
        }

        if (root.contains(zbno.a(new byte[]{}))) {
            // Body text and content type are read from the same nested bag.
            String body = root.getBag(zbno.a(new byte[]{})).getString(zbno.a(new byte[]{}));
            String contentType = root.getBag(zbno.a(new byte[]{})).getString(zbno.a(new byte[]{}));

            // 0 = plain text, 1 = html
            int bodyType = 1;
            // Only the one matching content type selects plain text; any other type leaves
            // bodyType at 1, so the text is stored in the HTML property.
            if (contentType.equals(zbno.a(new byte[]{}))) {
                bodyType = 0;
            }

            // A null or empty body adds no body property at all, even though the content type was
            // read.
            if (!StringHelper.isNullOrEmpty(body)) {
                switch (bodyType) {
                    case 0:
                        properties.add(new MapiProperty(KnownPropertyList.BODY, body));
                        break;
                    case 1:
                        properties.add(new MapiProperty(KnownPropertyList.TAG_HTML, body));
                        break;
                }
            }
        }

        if (root.contains(zbno.a(new byte[]{}))) {
            MailAddressCollection cc = new MailAddressCollection();
            for (PropertyBag node : (Iterable<PropertyBag>) (Iterable) root.getList(zbno.a(new byte[]{}))) {
                if (node.contains(zbno.a(new byte[]{}))) {
                    cc.addMailAddress(new MailAddress(
                            node.getBag(zbno.a(new byte[]{})).getString(zbno.a(new byte[]{})),
                            node.getBag(zbno.a(new byte[]{})).getString(zbno.a(new byte[]{})), true));
                }
            }

            properties.add(new MapiProperty(KnownPropertyList.DISPLAY_CC, cc.toAddressString()));
        }

        if (root.contains(zbno.a(new byte[]{}))) {
            properties.add(new MapiProperty(KnownPropertyList.CONVERSATION_ID,
                    root.getString(zbno.a(new byte[]{}))));
        }

        if (root.contains(zbno.a(new byte[]{}))) {
            // Each timestamp string is parsed with DateTime.parse, and a clone of the parsed value
            // is stored; the modification, delivery and sent times below follow the same pattern.
            DateTime creationTime = DateTime.parse(root.getString(zbno.a(new byte[]{})));
            properties.add(new MapiProperty(KnownPropertyList.CREATION_TIME, creationTime.Clone()));
        }

        if (root.contains(zbno.a(new byte[]{}))) {
            properties.add(new MapiProperty(KnownPropertyList.HAS_ATTACHMENTS,
                    Boolean.valueOf(root.getBoolean(zbno.a(new byte[]{})))));
        }

        if (root.contains(zbno.a(new byte[]{}))) {
            String importance = root.getString(zbno.a(new byte[]{}));
            // Starts at -1, so text matching none of the three names is stored as -1; the three
            // matches map to 1, 2 and 0, in the order they are checked.
            int value = -1;

            if (importance.equals(zbno.a(new byte[]{}))) {
                value = 1;
            } else if (importance.equals(zbno.a(new byte[]{}))) {
                value = 2;
            } else if (importance.equals(zbno.a(new byte[]{}))) {
                value = 0;
            }

            properties.add(new MapiProperty(KnownPropertyList.IMPORTANCE, Integer.valueOf(value)));
        }

        if (root.contains(zbno.a(new byte[]{}))) {
            // Each header entry is rebuilt as name, colon and value on its own line, with no space
            // added; a name X-Test with value abc gives the line X-Test:abc.
            TextBuilder2 builder = new TextBuilder2();
            for (PropertyBag header : (Iterable<PropertyBag>) (Iterable) root.getList(zbno.a(new byte[]{}))) {
                builder.appendLine(
                        StringHelper.join(new String[] { header.getString(zbno.a(new byte[]{})), ":",
                                header.getString(zbno.a(new byte[]{})) }));
            }

            properties.setProperty(KnownPropertyList.TRANSPORT_MESSAGE_HEADERS, builder.toString());
        }

        if (root.contains(zbno.a(new byte[]{}))) {
            properties.setProperty(KnownPropertyList.INTERNET_MESSAGE_ID,
                    root.getString(zbno.a(new byte[]{})));
        }

        if (root.contains(zbno.a(new byte[]{}))) {
            properties.setProperty(KnownPropertyList.ORIGINATOR_DELIVERY_REPORT_REQUESTED,
                    root.getBoolean(zbno.a(new byte[]{})));
        }

        // Starts from zero, so bits that the two booleans do not represent stay cleared: only the
        // first boolean true gives 8, and both true give 9.
        long messageFlags = 0;
        if (root.contains(zbno.a(new byte[]{})) &&
                root.getBoolean(zbno.a(new byte[]{}))) {
            messageFlags = messageFlags | 8L;
        }

        if (root.contains(zbno.a(new byte[]{})) &&
                root.getBoolean(zbno.a(new byte[]{}))) {
            messageFlags = messageFlags | 1L;
        }

        // add or update the message flags property (tag 0x0E070003)
        MapiProperty messageFlagsProperty = MapiProperty.createMapiPropertyFromLong(235339779L,
                messageFlags);
        properties.addOrUpdate(messageFlagsProperty);

        if (root.contains(zbno.a(new byte[]{}))) {
            properties.setProperty(KnownPropertyList.READ_RECEIPT_REQUESTED,
                    root.getBoolean(zbno.a(new byte[]{})));
        }

        if (root.contains(zbno.a(new byte[]{}))) {
            DateTime modificationTime = DateTime.parse(root.getString(zbno.a(new byte[]{})));
            properties.setProperty(KnownPropertyList.LAST_MODIFICATION_TIME, modificationTime.Clone());
        }

        if (root.contains(zbno.a(new byte[]{}))) {
            DateTime deliveryTime = DateTime.parse(root.getString(zbno.a(new byte[]{})));
            properties.add(new MapiProperty(KnownPropertyList.MESSAGE_DELIVERY_TIME, deliveryTime.Clone()));
        }

        if (root.contains(zbno.a(new byte[]{}))) {
            MailAddressCollection replyTo = new MailAddressCollection();
            for (PropertyBag node : (Iterable<PropertyBag>) (Iterable) root.getList(zbno.a(new byte[]{}))) {
                if (node.contains(zbno.a(new byte[]{}))) {
                    replyTo.addMailAddress(new MailAddress(
                            node.getBag(zbno.a(new byte[]{})).getString(zbno.a(new byte[]{})),
                            node.getBag(zbno.a(new byte[]{})).getString(zbno.a(new byte[]{})), true));
                }
            }

            properties.add(new MapiProperty(KnownPropertyList.REPLY_RECIPIENT_NAMES, replyTo.toAddressString()));
        }

        if (root.contains(zbno.a(new byte[]{}))
                && root.getBag(zbno.a(new byte[]{}))
                .contains(zbno.a(new byte[]{}))) {
            // Address and name come from the same nested sender bag, under different keys, and
            // both are read with getObjectUri.
            String senderAddress = root.getBag(zbno.a(new byte[]{}))
                    .getBag(zbno.a(new byte[]{})).getObjectUri(zbno.a(new byte[]{}));

            String senderName = root.getBag(zbno.a(new byte[]{}))
                    .getBag(zbno.a(new byte[]{}))
                    .getObjectUri(zbno.a(new byte[]{}));

            // A blank name falls back to the address, so a sender known only by address still gets
            // a display name.
            if (StringHelper.trim(senderName).length() <= 0) {
                senderName = senderAddress;
            }

            // set sender properties
            properties.setProperty(KnownPropertyList.SENDER_NAME, senderName);
            properties.setProperty(KnownPropertyList.SENT_REPRESENTING_EMAIL_ADDRESS, senderAddress);

            // if the address was not email then sender address is not set.
            if (StringHelper.isNullOrEmpty(senderAddress) || AddressValidator.isValid(senderAddress)) {
                properties.setProperty(KnownPropertyList.SENDER_EMAIL_ADDRESS, senderAddress);
            }
        }

        if (root.contains(zbno.a(new byte[]{}))) {
            DateTime sentTime = DateTime.parse(root.getString(zbno.a(new byte[]{})));
            properties.add(new MapiProperty(KnownPropertyList.CLIENT_SUBMIT_TIME, sentTime.Clone()));
        }

        if (root.contains(zbno.a(new byte[]{}))) {
            properties.setProperty(KnownPropertyList.TAG_SUBJECT,
                    root.getString(zbno.a(new byte[]{})));
        }

        if (root.contains(zbno.a(new byte[]{}))) {
            MailAddressCollection displayTo = new MailAddressCollection();
            for (PropertyBag node : (Iterable<PropertyBag>) (Iterable) root.getList(zbno.a(new byte[]{}))) {
                if (node.contains(zbno.a(new byte[]{}))) {
                    displayTo.addMailAddress(new MailAddress(
                            node.getBag(zbno.a(new byte[]{})).getString(zbno.a(new byte[]{})),
                            node.getBag(zbno.a(new byte[]{})).getString(zbno.a(new byte[]{})), true));
                }
            }

            properties.add(new MapiProperty(KnownPropertyList.DISPLAY_TO, displayTo.toAddressString()));
        }

        if (root.contains(zbno.a(new byte[]{}))) {
            // Each entry in this list whose string under a fixed key, lowercased, ends with a
            // fixed suffix contributes a MESSAGE_SIZE property taken from its long value, and add
            // is called once per matching entry.
            for (PropertyBag header : (Iterable<PropertyBag>) (Iterable) root.getList(zbno.a(new byte[]{}))) {
                if (header.getString("")
                        .toLowerCase().endsWith(zbno.a(new byte[]{}))) {
                    properties.add(new MapiProperty(KnownPropertyList.MESSAGE_SIZE,
                            Long.valueOf(header.getLong(zbno.a(new byte[]{})))));
                }
            }
        }

        return properties;
    }

    /**
     * Append recipients, when creating mapi message
     *
     * @param root    Json root with recipients.
     * @param message Mapi message that will receive recipients.
     */
    static void addRecipients(PropertyBag root, MapiMessage message) {
        // Reads three recipient lists in the two-level shape built by toAddressList and adds every
        // usable entry to the message's recipients, with recipient-type code 3 for this list, 2
        // for the next and 1 for the last.
        if (root.contains(zbno.a(new byte[]{}))) {
            for (PropertyBag node : (Iterable<PropertyBag>) (Iterable) root.getList(zbno.a(new byte[]{}))) {
                if (node.contains(zbno.a(new byte[]{}))) {
                    // Entries without the nested address bag are skipped; a null address becomes
                    // an empty string, while the display name is passed on unchanged.
                    String address = node.getBag(zbno.a(new byte[]{})).getString(zbno.a(new byte[]{}));

                    message.getRecipients().add(address == null ? "" : address,
                            node.getBag(zbno.a(new byte[]{})).getString(zbno.a(new byte[]{})),
                            3);
                }
            }
        }

        if (root.contains(zbno.a(new byte[]{}))) {
            for (PropertyBag node : (Iterable<PropertyBag>) (Iterable) root.getList(zbno.a(new byte[]{}))) {
                if (node.contains(zbno.a(new byte[]{}))) {
                    String address = node.getBag(zbno.a(new byte[]{})).getString(zbno.a(new byte[]{}));

                    message.getRecipients().add(address == null ? "" : address,
                            node.getBag(zbno.a(new byte[]{})).getString(zbno.a(new byte[]{})),
                            2);
                }
            }
        }

        if (root.contains(zbno.a(new byte[]{}))) {
            for (PropertyBag node : (Iterable<PropertyBag>) (Iterable) root.getList(zbno.a(new byte[]{}))) {
                if (node.contains(zbno.a(new byte[]{}))) {
                    String address = node.getBag(zbno.a(new byte[]{})).getString(zbno.a(new byte[]{}));

                    message.getRecipients().add(address == null ? "" : address,
                            node.getBag(zbno.a(new byte[]{})).getString(zbno.a(new byte[]{})),
                            1);
                }
            }
        }
    }

    /**
     * createFromGraph passes a collection that already holds OBJECT_URI, which getItemId depends
     * on.
     */
    GraphMessageInfo(MapiPropertyCollection properties) {
        super(properties);
    }

    @Override
    public String getItemId() {
        // Returns the URI stored by createFromGraph, or an empty string when the collection has no
        // OBJECT_URI property.
        MapiProperty property = getProperties().getProperty(KnownPropertyList.OBJECT_URI);
        if (property == null) {
            return StringHelper.EMPTY;
        }

        return property.getString();
    }
}
