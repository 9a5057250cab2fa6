package com.belvovio.parser.internal.mapi;

import com.pff.PSTMessage;

/**
 * Stand-in for the email engine's storage message info, read from a java-libpst message: the
 * entry id is the message's descriptor node id.
 */
public final class MessageInfo {
    private final PSTMessage message;

    MessageInfo(PSTMessage message) {
        this.message = message;
    }

    public String getEntryIdString() {
        return Long.toString(message.getDescriptorNodeId());
    }

    public String getSubject() {
        return message.getSubject();
    }

    public String getSenderRepresentativeName() {
        return message.getSentRepresentingName();
    }

    public String getDisplayTo() {
        return message.getDisplayTo();
    }

    /** The properties java-libpst gives: last modification time (0x30080040) and message size (0x0E080003). */
    public MapiPropertyCollection getProperties() {
        MapiPropertyCollection properties = new MapiPropertyCollection();
        if (message.getLastModificationTime() != null) {
            properties.put(0x30080040L, new MapiProperty(message.getLastModificationTime()));
        }

        properties.put(0x0E080003L, new MapiProperty(message.getMessageSize()));
        return properties;
    }
}
