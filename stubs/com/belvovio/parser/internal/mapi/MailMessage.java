package com.belvovio.parser.internal.mapi;

import jakarta.mail.MessagingException;
import jakarta.mail.internet.MimeMessage;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for the email engine's MIME message: a Jakarta Mail message fetched from a mail server.
 */
public final class MailMessage {
    private final MimeMessage message;

    MailMessage(MimeMessage message) {
        this.message = message;
    }

    /** Writes the message as MIME (EML). */
    public void save(OutputStream stream) {
        try {
            message.writeTo(stream);
        } catch (IOException | MessagingException e) {
            throw new MailEngineException(e.getMessage(), e);
        }
    }
}
