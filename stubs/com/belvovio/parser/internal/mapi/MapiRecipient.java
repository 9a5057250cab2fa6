package com.belvovio.parser.internal.mapi;

/**
 * Stand-in for the email engine's MAPI recipient: an address and its MAPI recipient type
 * (1 To, 2 Cc, 3 Bcc).
 */
public final class MapiRecipient {
    private final String emailAddress;
    private final int recipientType;

    MapiRecipient(String emailAddress, int recipientType) {
        this.emailAddress = emailAddress;
        this.recipientType = recipientType;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public int getRecipientType() {
        return recipientType;
    }
}
