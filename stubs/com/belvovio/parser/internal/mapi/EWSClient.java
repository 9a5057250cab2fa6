package com.belvovio.parser.internal.mapi;

/**
 * Plain stand-in for the email engine's Exchange Web Services client. Exchange Web Services needs an
 * Exchange server, and no served library is a client for it: getEWSClient fails with the engine's
 * exception, which the parser reports as a connection failure.
 */
public final class EWSClient {
    public static IEWSClient getEWSClient(String mailboxUri, String username, String password, String domain) {
        throw new MailEngineException("Exchange Web Services needs an Exchange server; no client for it is available", null);
    }
}
