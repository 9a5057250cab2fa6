/*
 * Declares a common message shape: subject, plain and HTML bodies, a read-only date, recipient and
 * attachment lists, sender, body type, and saving to a file name or an output stream.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.collections.generic.b;

import java.io.OutputStream;
import java.util.Date;

public interface IMessage {
    String getSubject();

    void setSubject(String value);

    String getBody();

    void setBody(String value);

    String getHtmlBody();

    void setHtmlBody(String value);

    public Date getDate();

    b<Attachment> getAttachments();

    b<MailAddress> getTo();

    b<MailAddress> getCC();

    b<MailAddress> getBcc();

    IMailAddress getFrom();

    void setFrom(IMailAddress value);

    int getBodyType();

    void save(String fileName);

    void save(OutputStream stream);
}
