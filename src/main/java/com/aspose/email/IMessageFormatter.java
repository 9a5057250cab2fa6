/*
 * Declares formatting of a MailMessage, which returns nothing, and exposes format templates.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.collections.specialized.b;

public interface IMessageFormatter {
    b getFormatTemplates();

    void format(MailMessage mailMessage);
}
