package com.belvovio.parser.internal.mapi;

/**
 * Plain stand-in for the email engine's Exchange mailbox info (see EWSClient).
 */
public interface ExchangeMailboxInfo {
    String getRootUri();
}
