package com.belvovio.parser.internal.mapi;

/**
 * Stand-in for the email engine's mail address: the address part of a Jakarta Mail address.
 */
public final class MailAddress {
    private final String address;

    MailAddress(String address) {
        this.address = address;
    }

    static MailAddress from(jakarta.mail.Address address) {
        if (address == null) {
            return null;
        }

        return new MailAddress(address instanceof jakarta.mail.internet.InternetAddress
                ? ((jakarta.mail.internet.InternetAddress) address).getAddress() : address.toString());
    }

    public String getAddress() {
        return address;
    }
}
