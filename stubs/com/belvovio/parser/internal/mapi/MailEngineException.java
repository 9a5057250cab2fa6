package com.belvovio.parser.internal.mapi;

/**
 * Stand-in for the email engine's base exception: thrown when a message, a storage or a mail server
 * cannot be read through the served libraries (Apache POI HSMF, Jakarta Mail, java-libpst).
 */
public class MailEngineException extends RuntimeException {
    public MailEngineException(String message, Throwable cause) {
        super(message, cause);
    }
}
