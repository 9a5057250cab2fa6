package com.belvovio.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belvovio.parser.data.ContainerItem;
import com.belvovio.parser.exceptions.BelvoVioParserException;
import com.belvovio.parser.options.EmailEwsConnection;
import com.belvovio.parser.options.EmailImapConnection;
import com.belvovio.parser.options.EmailPopConnection;
import com.belvovio.parser.options.FileFormat;
import com.belvovio.parser.options.LoadOptions;
import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.ServerSetup;
import jakarta.mail.Message;
import jakarta.mail.Session;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** IMAP and POP3 run against a GreenMail server on this machine, started for each test on free ports. */
class EmailServerTest {
    @RegisterExtension
    static GreenMailExtension server = new GreenMailExtension(new ServerSetup[] {
            new ServerSetup(0, "localhost", ServerSetup.PROTOCOL_IMAP).dynamicPort(),
            new ServerSetup(0, "localhost", ServerSetup.PROTOCOL_POP3).dynamicPort() });

    @BeforeEach
    void deliver() throws Exception {
        // The login is "bob", not the address, and every connection below signs in with it.
        GreenMailUser user = server.setUser("bob@example.com", "bob", "secret");
        // The delivery order is the order in which the container must list the messages.
        for (String subject : new String[] { "Invoice", "Reminder" }) {
            MimeMessage message = new MimeMessage(Session.getInstance(new Properties()));
            message.setSubject(subject);
            message.setFrom(new InternetAddress("alice@example.com"));
            message.setRecipient(Message.RecipientType.TO, new InternetAddress("bob@example.com"));
            message.setSentDate(new Date());
            message.setText(subject + " text body");
            user.deliver(message);
        }
    }

    private static Parser open(String kind, String password) {
        // Ports are read on each call because dynamicPort picks free ones at every start.
        int imap = server.getImap().getPort();
        int pop = server.getPop3().getPort();
        switch (kind) {
            case "imap":
                return new Parser(new EmailImapConnection("localhost", imap, "bob", password));
            case "pop":
                return new Parser(new EmailPopConnection("localhost", pop, "bob", password));
            default:
                // A connection described in place of a file path.
                String description = String.join(System.lineSeparator(), "type=imap", "host=localhost", "port=" + imap, "username=bob", "password=" + password);
                return new Parser(description, new LoadOptions(FileFormat.Email));
        }
    }

    @ParameterizedTest
    @ValueSource(strings = { "imap", "pop", "description" })
    void listsAndOpensServerMessages(String kind) throws Exception {
        try (Parser parser = open(kind, "secret")) {
            List<String> subjects = new ArrayList<String>();
            for (ContainerItem item : parser.getContainer()) {
                String subject = EmailMessageTest.metadata(item.getMetadata()).get("subject");
                subjects.add(subject);
                try (InputStream stream = item.openStream(); Parser message = new Parser(stream)) {
                    assertTrue(message.getText().readToEnd().contains(subject + " text body"));
                }
            }
            assertEquals(List.of("Invoice", "Reminder"), subjects);
        }
    }

    @Test
    void failedConnectionsGiveParserException() {
        // Building the Parser with a wrong password does not fail. The error only comes when
        // getContainer reaches the server.
        try (Parser parser = open("pop", "wrong")) {
            assertThrows(BelvoVioParserException.class, parser::getContainer);
        }

        // Exchange Web Services needs an Exchange server; its stand-in refuses every connection.
        try (Parser parser = new Parser(new EmailEwsConnection("https://exchange.invalid/EWS/Exchange.asmx", "bob", "secret"))) {
            BelvoVioParserException e = assertThrows(BelvoVioParserException.class, parser::getContainer);
            // The message is fixed text, whatever the underlying failure was.
            assertEquals("Can't connect to the server", e.getMessage());
        }
    }
}
