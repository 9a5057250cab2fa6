/*
 * Turns a MailMessage into a PropertyBag tree and returns that tree's string form. serialize
 * writes several nested sections: an options bag holding the deleted flag, the sender, a single
 * header bag with recipients and subject, and the remaining header fields minus skippedHeaders. It
 * adds the first reply-to address, the body parts, any priority header fields, and a files list.
 * Addresses go through convertAddress. Attachments are handled inline, while linked resources of
 * the message and of each alternate view go through addLinkedResources and convertLinkedResource.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.internal.conversion.ObjectConverter;
import com.belvovio.parser.internal.mapi.internal.json.PropertyBag;
import com.belvovio.parser.internal.mapi.internal.json.ValueList;
import com.belvovio.parser.internal.c.a.e.internal.util.ValueConverter;
import com.belvovio.parser.internal.mapi.system.io.MemoryStream;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Serializes the specified mail message to JSON string.
 */
class MailMessageSerializer
{
    /**
     * Header names are lowercased before they are tested against this set, so an entry can only
     * match if it is lowercase itself.
     */
    private static final Set<String> skippedHeaders =
            new HashSet<>(Arrays.asList(
                StringDecoder.decode(new byte[] {}),
                StringDecoder.decode(new byte[] {}),
                StringDecoder.decode(new byte[] {}),
                StringDecoder.decode(new byte[] {}),
                StringDecoder.decode(new byte[] {}),
                StringDecoder.decode(new byte[] {}),
                "",
                StringDecoder.decode(new byte[] {}),
                StringDecoder.decode(new byte[] {}),
                StringDecoder.decode(new byte[] {}),
                "cc",
                StringDecoder.decode(new byte[] {})
            ));

    /**
     * Builds a two-entry bag from the address string and the display name; the same shape is used
     * for the sender, every recipient and the reply-to address.
     */
    static PropertyBag convertAddress(MailAddress address)
    {
        PropertyBag result = new PropertyBag();
        result.put(StringDecoder.decode(new byte[] {}), (Object) address.getAddress());
        result.put(StringDecoder.decode(new byte[] {}), (Object) address.getDisplayName());
        return result;
    }

    static String serialize(MailMessage mailMessage, boolean deleted)
    {
        PropertyBag message = new PropertyBag();

        // The deleted flag is nested two levels deep: message holds options, and options holds
        // lookup.
        PropertyBag options = new PropertyBag();
        PropertyBag lookup = new PropertyBag();
        options.put(StringDecoder.decode(new byte[] {}), lookup);
        lookup.putBoolean(StringDecoder.decode(new byte[] {}), deleted);
        message.put(StringDecoder.decode(new byte[] {}), options);

        message.put(StringDecoder.decode(new byte[] {}), convertAddress(mailMessage.getFrom()));

        // The headers list always holds exactly one bag, which receives the recipient lists and
        // the subject.
        ValueList headers = new ValueList();
        message.put(StringDecoder.decode(new byte[] {}), headers);
        PropertyBag header = new PropertyBag();
        headers.add(header);

        ValueList recipients = new ValueList();
        for (MailAddress rcpt : mailMessage.getTo())
        {
            recipients.add(convertAddress(rcpt));
        }
        // A recipient list is written only when it has entries, so a message without CC recipients
        // has no "cc" key.
        if (recipients.size() > 0)
        {
            header.put("", recipients);
        }

        // A new list is made instead of clearing the old one, because the previous list is already
        // stored in header and clearing it would empty that entry.
        recipients = new ValueList();
        for (MailAddress rcpt : mailMessage.getCC())
        {
            recipients.add(convertAddress(rcpt));
        }
        if (recipients.size() > 0)
        {
            header.put("cc", recipients);
        }

        recipients = new ValueList();
        for (MailAddress rcpt : mailMessage.getBcc())
        {
            recipients.add(convertAddress(rcpt));
        }
        if (recipients.size() > 0)
        {
            header.put(StringDecoder.decode(new byte[] {}), recipients);
        }

        header.put(StringDecoder.decode(new byte[] {}), (Object) mailMessage.getSubject());

        PropertyBag headerFields = new PropertyBag();
        message.put(StringDecoder.decode(new byte[] {}), headerFields);
        for (String key : mailMessage.getHeaders().getAllKeys())
        {
            // The skip test is case-insensitive: a header named "CC" is dropped because "cc" is in
            // the set.
            if (skippedHeaders.contains(key.toLowerCase()))
            {
                continue;
            }
            String name = key;
            String value = ObjectConverter.convert(mailMessage.getHeaders().get(name), String.class);
            // A header whose value converts to null is still written, with an empty string, so
            // every kept header has a string value.
            if (value == null)
            {
                value = "";
            }
            headerFields.put(name, (Object) value);
        }

        // only the first reply-to address is written
        for (MailAddress rcpt : mailMessage.getReplyToList())
        {
            message.put(StringDecoder.decode(new byte[] {}), convertAddress(rcpt));
            break;
        }

        ValueList parts = new ValueList();
        message.put(StringDecoder.decode(new byte[] {}), parts);

        // An HTML message gets two parts, HTML first and then the plain body; otherwise only the
        // plain part is written.
        if (mailMessage.isBodyHtml())
        {
            PropertyBag part = new PropertyBag();
            part.put(StringDecoder.decode(new byte[] {}), (Object) StringDecoder.decode(new byte[] {}));
            part.put(StringDecoder.decode(new byte[] {}), (Object) mailMessage.getHtmlBody());
            parts.add(part);
        }

        PropertyBag part2 = new PropertyBag();
        part2.put(StringDecoder.decode(new byte[] {}), (Object) StringDecoder.decode(new byte[] {}));
        part2.put(StringDecoder.decode(new byte[] {}), (Object) mailMessage.getBody());
        parts.add(part2);

        // High and Low priority each add four fields to headerFields after the copied headers,
        // with "1" for High and "5" for Low among them; any other priority adds nothing.
        switch (mailMessage.getPriority())
        {
            case High:
                headerFields.put(StringDecoder.decode(new byte[] {}), (Object) StringDecoder.decode(new byte[] {}));
                headerFields.put(StringDecoder.decode(new byte[] {}), (Object) StringDecoder.decode(new byte[] {}));
                headerFields.put(StringDecoder.decode(new byte[] {}), (Object) "1");
                headerFields.put(StringDecoder.decode(new byte[] {}), (Object) StringDecoder.decode(new byte[] {}));
                break;
            case Low:
                headerFields.put(StringDecoder.decode(new byte[] {}), (Object) StringDecoder.decode(new byte[] {}));
                headerFields.put(StringDecoder.decode(new byte[] {}), (Object) StringDecoder.decode(new byte[] {}));
                headerFields.put(StringDecoder.decode(new byte[] {}), (Object) "5");
                headerFields.put(StringDecoder.decode(new byte[] {}), (Object) StringDecoder.decode(new byte[] {}));
                break;
            default:
                break;
        }

        // Collects attachments first, then the message's linked resources, then those of each
        // alternate view in order.
        ValueList files = new ValueList();

        if (mailMessage.getAttachments().size() > 0)
        {
            for (Attachment attachment : mailMessage.getAttachments())
            {
                // The cast requires every attachment's data stream to be a MemoryStream; any other
                // stream type throws ClassCastException here.
                MemoryStream stream = (MemoryStream) attachment.getDataStream();
                PropertyBag part = new PropertyBag();
                // The bag is added to files before it is filled; the list holds the same object,
                // so the later puts still appear in it.
                files.add(part);
                part.put(StringDecoder.decode(new byte[] {}), (Object) attachment.getName());
                part.put(StringDecoder.decode(new byte[] {}), (Object) attachment.getContentDisposition().getFileName());
                // The content is written as Base64 of the full byte array returned by toArray().
                part.put(StringDecoder.decode(new byte[] {}), (Object) ValueConverter.encodeBase64(stream.toArray()));
                // The inline flag selects between two fixed disposition values.
                part.put(StringDecoder.decode(new byte[] {}), attachment.getContentDisposition().getInline() ? (Object) StringDecoder.decode(new byte[] {}) : (Object) StringDecoder.decode(new byte[] {}));
                part.put(StringDecoder.decode(new byte[] {}), (Object) attachment.getContentId());
                part.put(StringDecoder.decode(new byte[] {}), (Object) attachment.getContentType().toString());
            }
        }

        addLinkedResources(files, mailMessage.getLinkedResources());
        for (AlternateView view : mailMessage.getAlternateViews())
        {
            addLinkedResources(files, view.getLinkedResources());
        }

        // The files key is written only when at least one attachment or linked resource exists.
        if (files.size() > 0)
        {
            message.put(StringDecoder.decode(new byte[] {}), files);
        }

        return message.toString();
    }

    /**
     * Builds a five-entry bag for one linked resource; like attachments, its data stream must be a
     * MemoryStream or the cast throws.
     */
    private static PropertyBag convertLinkedResource(LinkedResource linkedResource)
    {
        PropertyBag result = new PropertyBag();
        MemoryStream stream = (MemoryStream) linkedResource.getDataStream();
        result.put(StringDecoder.decode(new byte[] {}), (Object) linkedResource.getContentLink());
        result.put(StringDecoder.decode(new byte[] {}), (Object) ValueConverter.encodeBase64(stream.toArray()));
        result.put(StringDecoder.decode(new byte[] {}), (Object) linkedResource.getContentDisposition().getDispositionType());
        result.put(StringDecoder.decode(new byte[] {}), (Object) linkedResource.getContentId());
        result.put(StringDecoder.decode(new byte[] {}), (Object) linkedResource.getContentType().toString());
        return result;
    }

    /**
     * Appends one converted bag per resource to the shared files list; an empty collection adds
     * nothing.
     */
    private static void addLinkedResources(ValueList files, LinkedResourceCollection linkedResources)
    {
        for (LinkedResource linkedResource : linkedResources)
        {
            files.add(convertLinkedResource(linkedResource));
        }
    }
}
