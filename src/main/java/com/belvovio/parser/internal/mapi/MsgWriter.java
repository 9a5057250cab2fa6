/*
 * Serializes a MessageObject into a tree of PropertyStreamMap directories and saves it as a
 * compound file. write checks its arguments and builds the root, and writeMessage fills each level
 * with message properties, recipients and attachments; embedded messages recurse with root set to
 * false. A single namedProps list is passed through the whole recursion, and writeProperties adds
 * every named property to it once per id. Only the root writes the named-property map, after its
 * children, so the map also covers properties found in embedded messages.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.c.a.e.internal.util.Guid;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.BitConverter;
import com.belvovio.parser.internal.mapi.system.Predicate;
import com.belvovio.parser.internal.mapi.system.collections.generic.Dictionary;
import com.belvovio.parser.internal.mapi.system.collections.generic.List;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.mapi.system.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.mapi.system.io.MemoryStream;
import com.belvovio.parser.internal.mapi.system.io.Stream;

final class MsgWriter extends MessageWriterBase
{
    public void write(Stream inputStream, MessageObject message)
    {
        if (inputStream == null)
        {
            throw new ArgumentNullException(StringDecoder.decode(new byte[] {}));
        }

        if (message == null)
        {
            throw new ArgumentNullException(StringDecoder.decode(new byte[] {}));
        }

        // In license mode 0, the two properties are rewritten, where present, by passing their
        // current value through a format string.
        if (LicenseState.getMode() == 0)
        {
            MessageObjectProperty property;
            String format = StringDecoder.decode(new byte[] {});
            if ((property = message.getProperties().tryGetValue(3604511L)) != null)
            {
                property.setValue(StringHelper.format(format, new Object[] { property.getValue() }));
            }

            if ((property = message.getProperties().tryGetValue(3604510L)) != null)
            {
                property.setValue(StringHelper.format(format, new Object[] { property.getValue() }));
            }
        }

        PropertyStreamMap rootDirectory = new PropertyStreamMap(new Guid(StringDecoder.decode(new byte[] {})));

        // A fresh list collects named properties from the entire tree, and true marks this call as
        // the root.
        writeMessage(rootDirectory, message, new List<MessageObjectProperty>(), true);

        new CompoundFile(rootDirectory).save(inputStream);
    }

    private void writeMessage(PropertyStreamMap currentDirectory, MessageObject message, List<MessageObjectProperty> namedProps, boolean root)
    {
        ReadContext context = new ReadContext();
        // The encoding from the message code page is handed to every property writer below this
        // level.
        context.setContext(CharsetResolver.getEncodingByCodePage(message.getCodepage()));

        writeMessageProperties(currentDirectory, namedProps, context, message, root);

        // recipients
        writeRecipients(currentDirectory, namedProps, context, message.getRecipients());

        // attachments
        writeAttachments(currentDirectory, namedProps, context, message.getAttachments());

        // named properties
        if (root)
        {
            PropertyStreamMap nameid = new PropertyStreamMap();
            writePropertyNameStreams(nameid, namedProps);
            currentDirectory.addNested(ImapCommandStrings.getSelectCommand(), nameid);
        }
    }

    private void writePropertyNameStreams(PropertyStreamMap currentDirectory, List<MessageObjectProperty> namedProps)
    {
        MemoryStream propertyHeaderStream = new MemoryStream();
        MemoryStream namesStream = new MemoryStream();
        MemoryStream guidsStream = new MemoryStream();

        // The three streams are registered before the empty check, so they exist even when there
        // are no named properties.
        currentDirectory.addStream(ImapCommandStrings.getCapabilityCommand(), propertyHeaderStream);
        currentDirectory.addStream(ImapCommandStrings.getLogoutCommand(), guidsStream);
        currentDirectory.addStream(ImapCommandStrings.getLoginCommand(), namesStream);

        if (namedProps.size() == 0)
        {
            return;
        }

        namedProps.sort(new PropertyIdComparator());
        int maxProp = namedProps.size() - 1;

        // check that ids go sequentially
        if (namedProps.get_Item(maxProp).getId() - 0x8000 != maxProp)
        {
            throw new InvalidOperationException(StringDecoder.decode(new byte[] {}));
        }

        // mapi, public ids
        Dictionary guidIds = new Dictionary<>();
        guidIds.addItem(MapiGuidConstants.PS_MAPI.getKey(), Integer.valueOf(1));
        guidIds.addItem(MapiGuidConstants.PS_PUBLIC_STRINGS.getKey(), Integer.valueOf(2));

        for (int i = 0; i < namedProps.size(); i++)
        {
            MessageObjectProperty prop = namedProps.get_Item(i);
            int guidId;
            {
                // Single-element array used as the out parameter of tryGetValue.
                Integer[] guidIdHolder = new Integer[]{0};
                boolean result = guidIds.tryGetValue(prop.getGuid().getKey(), guidIdHolder);
                guidId = guidIdHolder[0];
                if (!result)
                {
                    guidId = guidIds.size() + 1;
                    guidIds.addItem(prop.getGuid().getKey(), Integer.valueOf(guidId));
                    guidsStream.write(prop.getGuid().toByteArray(), 0, 16);
                }
            }

            long hashOrPropName = prop.getNameId();
            long hash = 0L;
            // The bucket is 0x1000 plus (nameId XOR guidId << 1) mod 31; for example, nameId 5 and
            // guidId 1 give 5 ^ 2 = 7, so the index is 0x1007.
            long index = 0x1000 + (prop.getNameId() & 0xffffffffL ^ guidId << 1) % 0x1f;

            // For kind 1, the entry refers to the name's offset in namesStream, and the bucket is
            // computed from a hash of the name instead of nameId.
            if (prop.getPropertyKind() == 1)
            {
                hashOrPropName = namesStream.getPosition();
                String name = prop.getName();
                if (name == null)
                {
                    name = StringHelper.EMPTY;
                }

                // A null name is stored as empty, with a zero length prefix.
                byte[] nameBytes = TextEncoding.getUnicode().getBytes(name);

                // write name length and name
                namesStream.write(BitConverter.getBytesInt32(nameBytes.length), 0, 4);
                namesStream.write(nameBytes, 0, nameBytes.length);

                // Pads with 4 - length % 4 zero bytes; a 6-byte name gets 2, so the next entry
                // starts on a 4-byte boundary.
                for (int j = 0; j < (4 - nameBytes.length % 4); j++)
                {
                    namesStream.writeByte((byte)0);
                }

                hash = ByteArrays.computeHash(nameBytes);
                index = 0x1000 + (hash & 0xffffffffL ^ guidId << 1) % 0x1f;
            }

            // Packs the GUID id and the kind into one 16-bit value; guidId 3 with kind 1 gives (3
            // << 1) | 1 = 7.
            byte[] pidnidx = BitConverter.getBytesUInt16((guidId << 1) | prop.getPropertyKind());
            // The position in the sorted list, which the check above ties to id minus 0x8000 for
            // the last entry.
            byte[] indx = BitConverter.getBytesUInt16(i);

            // Each header entry is 8 bytes: the id or name offset, then the packed GUID and kind,
            // then the index.
            propertyHeaderStream.write(BitConverter.getBytesUInt32(hashOrPropName), 0, 4);
            propertyHeaderStream.write(pidnidx, 0, 2);
            propertyHeaderStream.write(indx, 0, 2);

            // The stream name comes from (index << 16) | 0x102; for bucket 0x1007 the value is
            // 0x10070102.
            String key = ImapCommandStrings.formatSize((index << 16) | 2 | 0x100);

            // Properties that land in the same bucket share one stream, so an existing stream is
            // moved to its end (origin 2) and appended to.
            MemoryStream strm = currentDirectory.getStream(key);
            if (strm != null)
            {
                strm.seek(0L, 2);
            }
            else
            {
                strm = new MemoryStream();
                currentDirectory.addStream(key, strm);
            }

            // A bucket entry holds nameId for kind 0 and the name hash otherwise, followed by the
            // same packed value and index as the header.
            strm.write(BitConverter.getBytesUInt32(prop.getPropertyKind() == 0 ? prop.getNameId() & 0xffffffffL : hash & 0xffffffffL), 0, 4);
            strm.write(pidnidx, 0, 2);
            strm.write(indx, 0, 2);
        }
    }

    private void writeAttachments(PropertyStreamMap currentDirectory, List<MessageObjectProperty> namedProps, ReadContext context, MessageObjectAttachmentsCollection attachments)
    {
        // Each attachment gets its own nested directory, named from its position, with a property
        // stream that starts with 8 reserved bytes.
        for (int i = 0; i < attachments.size(); i++)
        {
            PropertyStreamMap attDir = new PropertyStreamMap();
            currentDirectory.addNested(ImapCommandStrings.formatCount(i), attDir);

            MemoryStream propertyHeaderStream = new MemoryStream();
            attDir.addStream(ImapCommandStrings.getExamineCommand(), propertyHeaderStream);
            propertyHeaderStream.write(new byte[8], 0, 8); // reserved

            writeProperties(attDir, propertyHeaderStream, namedProps, context, attachments.get_Item(i));

            // Rewinds the stream so it is read from the start when the compound file is saved.
            propertyHeaderStream.setPosition(0L);

            // An embedded message takes precedence, and custom storage data is used only when
            // there is none; both go into the same nested directory name.
            if (attachments.get_Item(i).getEmbeddedMessage() != null)
            {
                PropertyStreamMap embdir = new PropertyStreamMap();
                attDir.addNested(ImapCommandStrings.getNoopCommand(), embdir);
                writeMessage(embdir, attachments.get_Item(i).getEmbeddedMessage(), namedProps, false);
            }
            else if (attachments.get_Item(i).getCustomAttachmentStorageData() != null)
            {
                PropertyStreamMap embdir = new PropertyStreamMap();
                attDir.addNested(ImapCommandStrings.getNoopCommand(), embdir);

                for (String entryName : attachments.get_Item(i).getCustomAttachmentStorageData().getDataSet().getKeys())
                {
                    // Each data-set entry becomes its own stream, wrapping the stored byte array
                    // under its original key.
                    MemoryStream strm = new MemoryStream((byte[])attachments.get_Item(i).getCustomAttachmentStorageData().getDataSet().get_Item(entryName));
                    embdir.addStream(entryName, strm);
                }
            }
        }
    }

    private void writeRecipients(PropertyStreamMap currentDirectory, List<MessageObjectProperty> namedProps, ReadContext context, MessageObjectRecipientsCollection recipients)
    {
        for (int i = 0; i < recipients.size(); i++)
        {
            PropertyStreamMap recDir = new PropertyStreamMap();
            MemoryStream propertyHeaderStream = new MemoryStream();
            recDir.addStream(ImapCommandStrings.getExamineCommand(), propertyHeaderStream);
            propertyHeaderStream.write(new byte[8], 0, 8); // reserved

            // Recipient directories are filled before they are attached to the parent, the reverse
            // of the order used for attachments.
            writeProperties(recDir, propertyHeaderStream, namedProps, context, recipients.get_Item(i));

            propertyHeaderStream.setPosition(0L);
            currentDirectory.addNested(ImapCommandStrings.formatIndex(i), recDir);
        }
    }

    private void writeMessageProperties(PropertyStreamMap currentDirectory, List<MessageObjectProperty> namedProps,
            ReadContext context, MessageObject message, boolean root)
    {
        // properties
        MemoryStream propertyStream = new MemoryStream();
        currentDirectory.addStream(ImapCommandStrings.getExamineCommand(), propertyStream);
        propertyStream.write(new byte[8], 0, 8); // reserved
        // The recipient and attachment counts are each written twice, so a nested header is 24
        // bytes and the root header is 32.
        propertyStream.write(BitConverter.getBytesInt32(message.getRecipients().size()), 0, 4); // recipient count
        propertyStream.write(BitConverter.getBytesInt32(message.getAttachments().size()), 0, 4); // attachment count
        propertyStream.write(BitConverter.getBytesInt32(message.getRecipients().size()), 0, 4);
        propertyStream.write(BitConverter.getBytesInt32(message.getAttachments().size()), 0, 4);

        if (root)
        {
            propertyStream.write(new byte[8], 0, 8); // reserved
        }

        writeProperties(currentDirectory, propertyStream, namedProps, context, message);

        // go to the begin of the stream
        propertyStream.setPosition(0L);
    }

    private void writeProperties(PropertyStreamMap currentDirectory, Stream propStream, List<MessageObjectProperty> namedProps, ReadContext context, IMessageObjectPropertyContainer entity)
    {
        for (MessageObjectProperty property : entity.getProperties())
        {
            // write property
            PropertyValueWriter writer = PropertyValueWriters.forType(property.getPropertyType());
            if (writer != null)
            {
                writer.write(currentDirectory, propStream, property, context);
            }

            // Deduplicates by id with a linear scan of namedProps, so a property seen in several
            // messages is mapped once.
            if (property.getNamed() && !namedProps.exists(new Predicate() {
                @Override
                public boolean invoke(Object o) {
                    return matches((MessageObjectProperty) o);
                }

                public boolean matches(final MessageObjectProperty p) {
                    return property.getId() == p.getId();
                }
            }))
            {
                namedProps.addItem(property);
            }
        }
    }
}
