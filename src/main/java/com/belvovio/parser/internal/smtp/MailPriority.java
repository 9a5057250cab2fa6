/*
 * Int constants 0 to 2 registered with EnumBase by name. Since normal is 0, MailMessage2's
 * priority field, which starts at 0, reads as normal until setPriority changes it.
 */
package com.belvovio.parser.internal.smtp;

import com.belvovio.parser.internal.barcode.core.EnumBase;

/**
 * Specifies the priority of a mail message.
 */
public final class MailPriority extends EnumBase {
    public static final int normal = 0;
    public static final int low = 1;
    public static final int high = 2;

    static {
        register(new EnumEntry(MailPriority.class, Integer.class) {
            {
                this.addValue("Normal", 0L);
                this.addValue("Low", 1L);
                this.addValue("High", 2L);
            }
        });
    }

    private MailPriority() {
    }
}
