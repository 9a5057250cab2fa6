package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.MailboxUri;
import com.belvovio.parser.internal.mapi.system.collections.generic.List;

/**
 * Represents base class for handling protocol-specific tasks.
 */
abstract class ProtocolHandler {

    private ServiceSettings settings;

    /**
     * Gets name of protocol.
     * @return The name of protocol.
     */
    abstract String getName();

    /**
     * Initializes handler with specified information about user.
     * @param mailbox Information about user.
     */
    abstract void initialize(final MailboxUri mailbox);

    /**
     * Gets protocol version which is handled.
     * @return Version of protocol supported.
     */
    abstract int getVersion();

    /**
     * Gets endpoint.
     * @return Endpoint of user's account.
     */
    abstract String getEndpoint();

    /**
     * Makes request for user's settings.
     * @param email User's e-mail.
     * @param types Required option types.
     * @return The response to user setting request.
     */
    abstract GetUserSettingsResponse requestSettings(final String email, final List<Integer> types);

    /**
     * Reads specified setting.
     * @param reader reader that reads settings
     * @return <c>true</c> if current element is a setting, otherwise <c>false</c>.
     */
    boolean tryReadSettings(final XmlNodeReader reader) {
        if (XmlNames.SETTINGS.equals(reader.getLocalName())) {
            settings = ServiceSettings.readUserResponse(reader);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reads settings from specified <paramref name="reader"/> reader.
     * @param reader The XML reader instance.
     */
    final void readSettings(final XmlNodeReader reader) {
        reader.moveToElementOfType(0, XmlNames.ROOT);
        reader.moveToElementOfType(0, XmlNames.CONTAINER);
        do {
            reader.readNext();
            if (reader.isStartElement() && !tryReadSettings(reader)) {
                reader.skipCurrentElement();
            }
        } while (!reader.isEndElementOf(0, XmlNames.CONTAINER));
        reader.moveToEndElementOfType(0, XmlNames.ROOT);
    }

    /**
     * Gets currently read service settings.
     * @return Currently loaded service settings.
     */
    final ServiceSettings getSettings() {
        return settings;
    }
}
