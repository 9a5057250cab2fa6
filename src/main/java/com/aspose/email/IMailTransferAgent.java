/*
 * Declares a single operation, sending a MailMessage; it also extends q.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.q;

public interface IMailTransferAgent extends q {
    void send(MailMessage message);
}
