/*
 * Static helpers that rewind a mail stream, detect its file format and load it as a MapiMessage or
 * PersonalStorage. They also turn address and recipient collections into lowercase,
 * semicolon-separated strings. Each loader sets the stream position to 0 before reading, and
 * format detection sets it back to 0 afterwards, because detection reads from the same stream the
 * loader then reads from the start. Mail engine failures during message loading and format
 * detection are rethrown as BelvoVioParserException.
 */
package com.belvovio.parser;

import com.belvovio.parser.exceptions.BelvoVioParserException;
import com.belvovio.parser.exceptions.UnsupportedDocumentFormatException;
import com.belvovio.parser.internal.c.a.ms.System.Globalization.CultureInfo;
import com.belvovio.parser.internal.c.a.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.ms.System.Text.msStringBuilder;
import com.belvovio.parser.internal.mapi.MailEngineException;
import com.belvovio.parser.internal.mapi.EmlLoadOptions;
import com.belvovio.parser.internal.mapi.EmlxLoadOptions;
import com.belvovio.parser.internal.mapi.FileFormatInfo;
import com.belvovio.parser.internal.mapi.FileFormatUtil;
import com.belvovio.parser.internal.mapi.MailAddress;
import com.belvovio.parser.internal.mapi.MailAddressCollection;
import com.belvovio.parser.internal.mapi.MapiMessage;
import com.belvovio.parser.internal.mapi.MapiRecipient;
import com.belvovio.parser.internal.mapi.MapiRecipientCollection;
import com.belvovio.parser.internal.mapi.MsgLoadOptions;
import com.belvovio.parser.internal.mapi.PersonalStorage;
import com.belvovio.parser.options.LoadOptions;

/// <summary>Provides helper methods for working with email messages.</summary>
class EmailAddresses {
    /// <summary>Loads MapiMessage from the specified stream.</summary>
    public static MapiMessage loadMessage(Stream s, LoadOptions loadOptions) {
        try
        {
            s.setPosition(0);
            // Detection leaves the stream at position 0, so MapiMessage.load reads the message
            // from its first byte.
            com.belvovio.parser.internal.mapi.LoadOptions options = detectLoadOptions(s, loadOptions);
            return MapiMessage.load(DocumentStreamReader.asInputStream(s), options);
        }
        catch (MailEngineException ex)
        {
            // Load failures surface as BelvoVioParserException carrying only the original message
            // text.
            throw new BelvoVioParserException(ex.getMessage());
        }
    }

    public static PersonalStorage loadPersonalStorage(Stream s) {
        s.setPosition(0);
        return PersonalStorage.fromStream(DocumentStreamReader.asInputStream(s));
    }

    /// <summary>
    /// Detects the load options.
    /// </summary>
    public static com.belvovio.parser.internal.mapi.LoadOptions detectLoadOptions(Stream source, LoadOptions loadOptions) {
        FileFormatInfo format = FileFormatUtil.detectFileFormat(DocumentStreamReader.asInputStream(source));
        source.setPosition(0);

        // Only format types 1, 2 and 4 map to load options; every other detected type throws
        // UnsupportedDocumentFormatException.
        switch (format.getFileFormatType()) {
            case 1: // MSG
                return new MsgLoadOptions();
            case 2: // EML
                return new EmlLoadOptions();
            case 4: // EMLX
                return new EmlxLoadOptions();
            default:
                throw new UnsupportedDocumentFormatException();
        }
    }

    /// <summary>
    /// Returns the email address from the specified mail address object.
    /// </summary>
    public static String getLowerAddress(MailAddress address) {
        // Lowercasing uses the current culture, so the result can differ between locales; a null
        // address object gives null rather than an empty string.
        return address != null ? StringExtensions.toLower(address.getAddress(), CultureInfo.getCurrentCulture()) : null;
    }

    /// <summary>
    /// Formats the addresses collection into semicolon separated string.
    /// </summary>
    public static String formatAddresses(MailAddressCollection collection) {
        if (collection == null || collection.size() == 0)
            return StringExtensions.Empty;

        String[] addresses = new String[collection.size()];
        // A null entry in the collection becomes a null slot in the array, which is then handed to
        // join.
        for (int i = 0; i < addresses.length; i++)
            addresses[i] = getLowerAddress(collection.get_Item(i));

        return StringExtensions.join(";", addresses);
    }

    /// <summary>Gets the recipient addresses as semicolon separated string.</summary>
    public static String getRecipientAddresses(MapiRecipientCollection recipients, int recipientType) {
        if (recipients == null || recipients.size() == 0)
            return StringExtensions.Empty;

        msStringBuilder sb = new msStringBuilder();
        for (int i = 0; i < recipients.size(); i++) {
            MapiRecipient recipient = recipients.get_Item(i);
            if (recipient.getRecipientType() == recipientType && !StringExtensions.isNullOrEmpty(recipient.getEmailAddress())) {
                // semicolon separation
                if (sb.getLength() > 0)
                    sb.append(";");

                // append current recipient
                sb.append(StringExtensions.toLower(recipient.getEmailAddress(), CultureInfo.getCurrentCulture()));
            }
        }

        return sb.toString();
    }

    public static FileFormatInfo detectFileFormat(Stream stream) {
        try {
            stream.setPosition(0);
            return FileFormatUtil.detectFileFormat(DocumentStreamReader.asInputStream(stream));
        } catch (MailEngineException e) {
            // Detection errors become a BelvoVioParserException without a message.
            throw new BelvoVioParserException();
        }
    }
}
