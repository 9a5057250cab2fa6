/*
 * Int flag constants registered with EnumBase through FlagsEnumInfo. Apart from none, each value
 * is a separate bit, so options combine with bitwise OR; for example, onSuccess | onFailure is 3.
 */
package com.belvovio.parser.internal.smtp;

import com.belvovio.parser.internal.barcode.core.EnumBase;
import com.belvovio.parser.internal.barcode.core.TypeMarker;

/**
 * Describes the delivery notification options for delivery of a message.
 */
@TypeMarker
public final class DeliveryNotificationOptions extends EnumBase {
    public static final int none = 0;
    public static final int onSuccess = 1;
    public static final int onFailure = 2;
    public static final int delay = 4;
    /**
     * never is the single bit 1 << 27, clear of the bits used by the other options.
     */
    public static final int never = 134217728;

    static {
        register(new FlagsEnumInfo(DeliveryNotificationOptions.class, Integer.class) {
            {
                this.addValue("None", 0L);
                this.addValue("OnSuccess", 1L);
                this.addValue("OnFailure", 2L);
                this.addValue("Delay", 4L);
                this.addValue("Never", 134217728L);
            }
        });
    }

    private DeliveryNotificationOptions() {
    }
}
