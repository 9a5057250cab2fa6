package com.belvovio.parser.internal.mapi;

import jakarta.mail.MessagingException;
import jakarta.mail.internet.InternetHeaders;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * Stand-in for the email engine's file format detection: a PST or OST storage by its header, an MSG
 * message as an OLE2 file holding message properties (Apache POI), an EML message by a header block
 * holding a message field (Jakarta Mail) unless it describes a document of related parts (MHTML), and
 * an EMLX message as a byte count line before one.
 */
public final class FileFormatUtil {
    private static final String[] MESSAGE_FIELDS = { "From", "To", "Subject", "Date", "Received", "Message-ID" };

    public static FileFormatInfo detectFileFormat(InputStream stream) {
        try {
            byte[] data = stream.readAllBytes();
            if (data.length >= 10 && data[0] == '!' && data[1] == 'B' && data[2] == 'D' && data[3] == 'N') {
                // The client magic at offset 8 is "SO" for an offline storage and "SM" for a personal one.
                return new FileFormatInfo(data[8] == 'S' && data[9] == 'O' ? 7 : 8);
            }

            if (data.length >= 8 && (data[0] & 0xFF) == 0xD0 && (data[1] & 0xFF) == 0xCF && data[2] == 0x11 && (data[3] & 0xFF) == 0xE0) {
                try (POIFSFileSystem storage = new POIFSFileSystem(new ByteArrayInputStream(data))) {
                    return new FileFormatInfo(storage.getRoot().hasEntry("__properties_version1.0") ? 1 : 0);
                } catch (IOException | RuntimeException e) {
                    // An OLE2 file that POI can't open holds no message.
                    return new FileFormatInfo(0);
                }
            }

            int lineEnd = 0;
            while (lineEnd < data.length && lineEnd < 20 && Character.isDigit(data[lineEnd])) {
                lineEnd++;
            }

            if (lineEnd > 0 && lineEnd < data.length && (data[lineEnd] == '\n' || data[lineEnd] == '\r')) {
                int start = lineEnd + (data[lineEnd] == '\r' && lineEnd + 1 < data.length && data[lineEnd + 1] == '\n' ? 2 : 1);
                return new FileFormatInfo(isMessage(new ByteArrayInputStream(data, start, data.length - start)) ? 4 : 0);
            }

            return new FileFormatInfo(isMessage(new ByteArrayInputStream(data)) ? 2 : 0);
        } catch (IOException e) {
            throw new MailEngineException(e.getMessage(), e);
        }
    }

    private static boolean isMessage(InputStream stream) {
        try {
            InternetHeaders headers = new InternetHeaders(stream);
            // A MIME document of related parts (MHTML) is a web page, not a message.
            String type = headers.getHeader("Content-Type", null);
            if (type != null && type.toLowerCase(Locale.ROOT).contains("multipart/related")) {
                return false;
            }

            for (String field : MESSAGE_FIELDS) {
                if (headers.getHeader(field) != null) {
                    return true;
                }
            }

            return false;
        } catch (MessagingException e) {
            return false;
        }
    }
}
