package com.belvovio.parser.internal.mapi;

import java.util.Date;

/**
 * Plain stand-in for the email engine's Exchange message info (see EWSClient).
 */
public interface ExchangeMessageInfo {
    int getMessageInfoType();

    String getUniqueUri();

    MailAddressCollection getTo();

    MailAddress getFrom();

    String getSubject();

    Date getDate();

    long getSize();
}
