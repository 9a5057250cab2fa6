package com.belvovio.parser.internal.mapi;

import com.pff.PSTAttachment;
import com.pff.PSTException;
import com.pff.PSTMessage;
import com.pff.PSTRecipient;
import jakarta.activation.DataHandler;
import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.Multipart;
import jakarta.mail.Part;
import jakarta.mail.Session;
import jakarta.mail.internet.AddressException;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;
import jakarta.mail.internet.MimeUtility;
import jakarta.mail.util.ByteArrayDataSource;
import org.apache.poi.hsmf.MAPIMessage;
import org.apache.poi.hsmf.datatypes.AttachmentChunks;
import org.apache.poi.hsmf.datatypes.MAPIProperty;
import org.apache.poi.hsmf.datatypes.PropertyValue;
import org.apache.poi.hsmf.datatypes.RecipientChunks;
import org.apache.poi.hsmf.exceptions.ChunkNotFoundException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

/**
 * Stand-in for the email engine's MAPI message. load reads an Outlook MSG file with Apache POI HSMF
 * and an EML or EMLX file with Jakarta Mail; PersonalStorage makes one from a java-libpst message.
 * No served library writes MSG: save writes the message as MIME (EML) with Jakarta Mail, which load
 * reads back.
 */
public final class MapiMessage {
    static final Session SESSION = Session.getInstance(new Properties());

    private static final Message.RecipientType[] RECIPIENT_TYPES = { Message.RecipientType.TO, Message.RecipientType.CC, Message.RecipientType.BCC };

    private String subject;
    private String senderEmailAddress;
    private String body;
    private String bodyHtml;
    private String bodyRtf;
    private Date sentDate;
    private final MapiRecipientCollection recipients = new MapiRecipientCollection();
    private final MapiAttachmentCollection attachments = new MapiAttachmentCollection();

    private MapiMessage() {
    }

    public static MapiMessage load(InputStream stream, LoadOptions options) {
        try {
            if (options instanceof MsgLoadOptions) {
                MAPIMessage message = new MAPIMessage(stream);
                message.setReturnNullOnMissingChunk(true);
                return fromMsg(message);
            }

            if (options instanceof EmlxLoadOptions) {
                // The first line holds the byte count of the MIME message that follows it.
                int length = Integer.parseInt(readLine(stream).trim());
                return fromMime(new MimeMessage(SESSION, new java.io.ByteArrayInputStream(stream.readNBytes(length))));
            }

            return fromMime(new MimeMessage(SESSION, stream));
        } catch (IOException | MessagingException | ChunkNotFoundException | RuntimeException e) {
            throw new MailEngineException(e.getMessage(), e);
        }
    }

    public String getSubject() {
        return subject;
    }

    public String getSenderEmailAddress() {
        return senderEmailAddress;
    }

    public MapiRecipientCollection getRecipients() {
        return recipients;
    }

    public MapiAttachmentCollection getAttachments() {
        return attachments;
    }

    /** The plain-text body, or null when the message has none. */
    public String getBody() {
        return body;
    }

    /** The body kind as the engine numbers it: 0 plain text, 1 HTML, 2 RTF. */
    public int getBodyType() {
        return bodyHtml != null ? 1 : bodyRtf != null ? 2 : 0;
    }

    /** The HTML body; a message without one gets its plain-text body as HTML paragraphs. */
    public String getBodyHtml() {
        if (bodyHtml != null) {
            return bodyHtml;
        }

        StringBuilder html = new StringBuilder("<html><body>");
        if (body != null) {
            for (String line : body.split("\r?\n")) {
                html.append("<p>").append(line.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")).append("</p>");
            }
        }

        return html.append("</body></html>").toString();
    }

    public String getBodyRtf() {
        return bodyRtf;
    }

    /** Writes the message as MIME (EML). */
    public void save(OutputStream stream) {
        try {
            MimeMessage message = new MimeMessage(SESSION);
            if (subject != null) {
                message.setSubject(subject, "UTF-8");
            }

            if (senderEmailAddress != null) {
                message.setFrom(address(senderEmailAddress));
            }

            for (MapiRecipient recipient : recipients) {
                if (recipient.getEmailAddress() != null && recipient.getRecipientType() >= 1 && recipient.getRecipientType() <= 3) {
                    message.addRecipient(RECIPIENT_TYPES[recipient.getRecipientType() - 1], address(recipient.getEmailAddress()));
                }
            }

            if (sentDate != null) {
                message.setSentDate(sentDate);
            }

            // The bodies go in one alternative part, followed by the attachments.
            MimeMultipart alternative = new MimeMultipart("alternative");
            addText(alternative, body, "plain");
            addText(alternative, bodyHtml, "html");
            addText(alternative, bodyRtf, "rtf");
            MimeMultipart mixed = new MimeMultipart("mixed");
            if (alternative.getCount() > 0) {
                MimeBodyPart content = new MimeBodyPart();
                content.setContent(alternative);
                mixed.addBodyPart(content);
            }

            for (MapiAttachment attachment : attachments) {
                MimeBodyPart part = new MimeBodyPart();
                part.setDataHandler(new DataHandler(new ByteArrayDataSource(attachment.getBinaryData(), "application/octet-stream")));
                part.setFileName(attachment.getLongFileName());
                part.setDisposition(Part.ATTACHMENT);
                mixed.addBodyPart(part);
            }

            if (mixed.getCount() > 0) {
                message.setContent(mixed);
            } else {
                message.setText("");
            }

            message.saveChanges();
            message.writeTo(stream);
        } catch (IOException | MessagingException e) {
            throw new MailEngineException(e.getMessage(), e);
        }
    }

    public void dispose() {
    }

    static MapiMessage fromPst(PSTMessage source) throws IOException, PSTException {
        MapiMessage message = new MapiMessage();
        message.subject = source.getSubject();
        message.senderEmailAddress = source.getSenderEmailAddress();
        message.body = emptyToNull(source.getBody());
        message.bodyHtml = emptyToNull(source.getBodyHTML());
        message.bodyRtf = emptyToNull(source.getRTFBody());
        message.sentDate = source.getClientSubmitTime();
        for (int i = 0; i < source.getNumberOfRecipients(); i++) {
            PSTRecipient recipient = source.getRecipient(i);
            message.recipients.add(new MapiRecipient(recipient.getEmailAddress(), recipient.getRecipientType()));
        }

        for (int i = 0; i < source.getNumberOfAttachments(); i++) {
            PSTAttachment attachment = source.getAttachment(i);
            InputStream data = attachment.getFileInputStream();
            if (data != null) {
                String name = emptyToNull(attachment.getLongFilename());
                message.attachments.add(new MapiAttachment(name != null ? name : attachment.getFilename(), data.readAllBytes()));
            }
        }

        return message;
    }

    private static MapiMessage fromMsg(MAPIMessage source) throws ChunkNotFoundException {
        MapiMessage message = new MapiMessage();
        message.subject = source.getSubject();
        message.senderEmailAddress = source.getStringFromChunk(source.getMainChunks().getEmailFromChunk());
        message.body = source.getTextBody();
        message.bodyHtml = source.getHtmlBody();
        message.bodyRtf = source.getRtfBody();
        message.sentDate = source.getMessageDate() != null ? source.getMessageDate().getTime() : null;
        for (RecipientChunks recipient : source.getRecipientDetailsChunks()) {
            List<PropertyValue> type = recipient.getProperties().get(MAPIProperty.RECIPIENT_TYPE);
            message.recipients.add(new MapiRecipient(recipient.getRecipientEmailAddress(),
                    type == null || type.isEmpty() ? 1 : ((Number) type.get(0).getValue()).intValue()));
        }

        for (AttachmentChunks attachment : source.getAttachmentFiles()) {
            if (attachment.getAttachData() != null) {
                String name = attachment.getAttachLongFileName() != null ? attachment.getAttachLongFileName().getValue()
                        : attachment.getAttachFileName() != null ? attachment.getAttachFileName().getValue() : null;
                message.attachments.add(new MapiAttachment(name, attachment.getAttachData().getValue()));
            }
        }

        return message;
    }

    private static MapiMessage fromMime(MimeMessage source) throws MessagingException, IOException {
        MapiMessage message = new MapiMessage();
        message.subject = source.getSubject();
        List<String> from = addresses(source, "From");
        message.senderEmailAddress = from.isEmpty() ? null : from.get(0);
        message.sentDate = source.getSentDate();
        for (int i = 0; i < RECIPIENT_TYPES.length; i++) {
            for (String address : addresses(source, RECIPIENT_TYPES[i].toString())) {
                message.recipients.add(new MapiRecipient(address, i + 1));
            }
        }

        message.readPart(source);
        return message;
    }

    /** The first text part of each kind is a body; a part with a file name or an attachment disposition is an attachment. */
    private void readPart(Part part) throws MessagingException, IOException {
        if (part.isMimeType("multipart/*")) {
            Multipart multipart = (Multipart) part.getContent();
            for (int i = 0; i < multipart.getCount(); i++) {
                readPart(multipart.getBodyPart(i));
            }
        } else if (Part.ATTACHMENT.equalsIgnoreCase(part.getDisposition()) || part.getFileName() != null) {
            attachments.add(new MapiAttachment(part.getFileName(), part.getInputStream().readAllBytes()));
        } else if (part.isMimeType("text/plain") && body == null) {
            body = part.getContent().toString();
        } else if (part.isMimeType("text/html") && bodyHtml == null) {
            bodyHtml = part.getContent().toString();
        } else if ((part.isMimeType("text/rtf") || part.isMimeType("application/rtf")) && bodyRtf == null) {
            bodyRtf = new String(part.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.ISO_8859_1);
        }
    }

    private static void addText(MimeMultipart multipart, String text, String subtype) throws MessagingException {
        if (text != null) {
            MimeBodyPart part = new MimeBodyPart();
            part.setText(text, "UTF-8", subtype);
            multipart.addBodyPart(part);
        }
    }

    /** The addresses of a header; a header that is no list of Internet addresses (an Exchange address) is kept whole. */
    private static List<String> addresses(MimeMessage source, String name) throws MessagingException {
        List<String> addresses = new ArrayList<String>();
        String value = source.getHeader(name, ",");
        if (value != null) {
            try {
                for (InternetAddress address : InternetAddress.parseHeader(value, true)) {
                    addresses.add(address.getAddress());
                }
            } catch (AddressException e) {
                addresses.add(MimeUtility.unfold(value).trim());
            }
        }

        return addresses;
    }

    /** An address written as it is stored; an Exchange address is no valid Internet address, so it is not parsed. */
    private static InternetAddress address(String value) {
        InternetAddress address = new InternetAddress();
        address.setAddress(value);
        return address;
    }

    private static String readLine(InputStream stream) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = stream.read()) != -1 && b != '\n') {
            line.write(b);
        }

        return line.toString(java.nio.charset.StandardCharsets.US_ASCII);
    }

    private static String emptyToNull(String value) {
        return value == null || value.isEmpty() ? null : value;
    }
}
