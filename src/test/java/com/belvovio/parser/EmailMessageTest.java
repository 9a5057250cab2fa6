package com.belvovio.parser;

import static com.belvovio.parser.EpubParserTest.list;
import static com.belvovio.parser.EpubParserTest.read;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.astorm.jotlmsg.OutlookMessage;
import ch.astorm.jotlmsg.OutlookMessageRecipient;
import com.belvovio.parser.data.ContainerItem;
import com.belvovio.parser.data.MetadataItem;
import com.belvovio.parser.options.FileType;
import com.belvovio.parser.options.FormattedTextMode;
import com.belvovio.parser.options.FormattedTextOptions;
import jakarta.activation.DataHandler;
import jakarta.mail.Message;
import jakarta.mail.Session;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;
import jakarta.mail.util.ByteArrayDataSource;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class EmailMessageTest {
    @TempDir
    Path dir;

    /** A short message, attached to each message as a file: opened as a Parser, it gives its own text. */
    private static byte[] inner() throws Exception {
        // A session with empty properties is only used to build the message, and nothing is sent.
        MimeMessage inner = new MimeMessage(Session.getInstance(new Properties()));
        inner.setSubject("Figures");
        inner.setFrom(new InternetAddress("dave@example.com"));
        inner.setSentDate(new Date());
        inner.setText("Revenue grew by nine percent.", "UTF-8");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inner.writeTo(bytes);
        return bytes.toByteArray();
    }

    private static void writeEml(OutputStream out) throws Exception {
        MimeMessage message = new MimeMessage(Session.getInstance(new Properties()));
        message.setSubject("Quarterly report");
        // The sender carries a display name and mixed case. Only the address, as written, is
        // expected back in email-sender.
        message.setFrom(new InternetAddress("Alice <Alice@Example.com>"));
        message.setRecipients(Message.RecipientType.TO, "Bob@Example.com");
        message.setRecipients(Message.RecipientType.CC, "carol@example.com");
        message.setSentDate(new Date());
        MimeBodyPart body = new MimeBodyPart();
        body.setText("The quarterly numbers are up.", "UTF-8");
        MimeBodyPart attachment = new MimeBodyPart();
        // The part is typed message/rfc822 and given a file name, so the container lists one item
        // named figures.eml.
        attachment.setDataHandler(new DataHandler(new ByteArrayDataSource(inner(), "message/rfc822")));
        attachment.setFileName("figures.eml");
        message.setContent(new MimeMultipart(body, attachment));
        message.writeTo(out);
    }

    private static void writeMsg(OutputStream out) throws Exception {
        OutlookMessage message = new OutlookMessage();
        message.setSubject("Quarterly report");
        // Only the address is given, so both formats must yield the same email-sender value.
        message.setFrom("Alice@Example.com");
        message.addRecipient(OutlookMessageRecipient.Type.TO, "Bob@Example.com");
        message.addRecipient(OutlookMessageRecipient.Type.CC, "carol@example.com");
        message.setPlainTextBody("The quarterly numbers are up.");
        message.addAttachment("figures.eml", "message/rfc822", new ByteArrayInputStream(inner()));
        message.writeTo(out);
    }

    /**
     * Later items with the same name replace earlier ones. Other test classes share this helper.
     */
    static Map<String, String> metadata(Iterable<MetadataItem> items) {
        Map<String, String> metadata = new HashMap<String, String>();
        for (MetadataItem item : items) {
            metadata.put(item.getName(), item.getValue());
        }
        return metadata;
    }

    @ParameterizedTest
    @ValueSource(strings = { "eml", "msg" })
    void readsMessageWithAttachment(String extension) throws Exception {
        Path file = dir.resolve("report." + extension);
        try (OutputStream out = Files.newOutputStream(file)) {
            if (extension.equals("eml")) {
                writeEml(out);
            } else {
                writeMsg(out);
            }
        }

        assertEquals(extension.equals("eml") ? FileType.EML : FileType.MSG, Parser.getFileInfo(file.toString()).getFileType());
        try (Parser parser = new Parser(file.toString())) {
            assertTrue(read(parser.getText()).contains("The quarterly numbers are up."));
            assertTrue(parser.getFormattedText(new FormattedTextOptions(FormattedTextMode.Html)).readToEnd().contains("quarterly numbers are up"));

            // Recipient addresses come lowercased, the sender as written; To and Cc are kept apart.
            Map<String, String> metadata = metadata(parser.getMetadata());
            assertEquals("Quarterly report", metadata.get("subject"));
            assertEquals("Alice@Example.com", metadata.get("email-sender"));
            assertEquals("bob@example.com", metadata.get("email-to"));
            assertEquals("carol@example.com", metadata.get("email-cc"));

            // There is one hit because only the body holds "numbers"; neither the subject nor the
            // attachment's text does.
            assertEquals(1, list(parser.search("numbers")).size());

            List<ContainerItem> items = list(parser.getContainer());
            assertEquals(1, items.size());
            assertEquals("figures.eml", items.get(0).getName());
            // The attachment is opened from a bare stream with no name, so its format has to be
            // found from its content. Resources close in reverse order, the Parser before the
            // stream.
            try (InputStream stream = items.get(0).openStream(); Parser attachment = new Parser(stream)) {
                assertTrue(read(attachment.getText()).contains("Revenue grew by nine percent."));
            }
        }
    }

    /** The PST comes from Apache Tika's test documents (Apache License 2.0), a test dependency. */
    @Test
    void listsStorageMessages() throws Exception {
        Path file = dir.resolve("mail.pst");
        // A missing resource gives a null stream, and Files.copy then fails before any parsing.
        try (InputStream pst = getClass().getResourceAsStream("/test-documents/testPST_variousBodyTypes.pst")) {
            Files.copy(pst, file);
        }

        try (Parser parser = new Parser(file.toString())) {
            List<ContainerItem> items = list(parser.getContainer());
            assertEquals(4, items.size());
            for (ContainerItem item : items) {
                // Every message sits in the same folder. The path uses backslashes and starts at
                // the file's top folder.
                assertEquals("\\Top of Outlook data file\\Inbox\\tmp", item.getDirectory());
                String subject = metadata(item.getMetadata()).get("subject");
                assertTrue(subject.endsWith("original email"));
                // The item opens as the message it lists.
                try (InputStream stream = item.openStream(); Parser message = new Parser(stream)) {
                    // Opened on its own, the message gives the same subject that the container
                    // listed.
                    assertEquals(subject, metadata(message.getMetadata()).get("subject"));
                    assertTrue(!read(message.getText()).isBlank());
                }
            }
        }
    }
}
