package com.belvovio.parser;

import com.belvovio.parser.exceptions.UnsupportedDocumentFormatException;
import com.belvovio.parser.options.EmailConnection;
import com.belvovio.parser.options.EmailEwsConnection;
import com.belvovio.parser.options.EmailImapConnection;
import com.belvovio.parser.options.EmailPopConnection;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Reads the description of a mail-server connection given in place of a file path: one
 * "name=value" pair a line, names in any case. "type" is imap, pop or ews; imap and pop take host,
 * port, username and password; ews takes mailboxuri, username, password and domain.
 */
final class EmailConnectionReader {
    private EmailConnectionReader() {
    }

    public static EmailConnection parse(String description) {
        Map<String, String> values = new HashMap<String, String>();
        for (String line : description.split("\r?\n")) {
            int separator = line.indexOf('=');
            if (separator > 0) {
                values.put(line.substring(0, separator).trim().toLowerCase(Locale.ROOT), line.substring(separator + 1).trim());
            }
        }

        switch (values.getOrDefault("type", "").toLowerCase(Locale.ROOT)) {
            case "imap":
                return new EmailImapConnection(values.get("host"), Integer.parseInt(values.get("port")), values.get("username"), values.get("password"));
            case "pop":
                return new EmailPopConnection(values.get("host"), Integer.parseInt(values.get("port")), values.get("username"), values.get("password"));
            case "ews":
                return new EmailEwsConnection(values.get("mailboxuri"), values.get("username"), values.get("password"), values.get("domain"));
            default:
                throw new UnsupportedDocumentFormatException();
        }
    }
}
