/*
 * Three int constants, 0 to 2, whose names and values the static block registers with EnumBase
 * through an EnumEntry. The private constructor stops instances, so the class serves only as a set
 * of values.
 */
package com.belvovio.parser.internal.smtp;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class ConnectionOptions extends EnumBase {
    public static final int none = 0;
    public static final int connect = 1;
    public static final int connectToUnrestrictedPort = 2;

    static {
        register(new EnumEntry(ConnectionOptions.class, Integer.class) {
            {
                this.addValue("None", 0L);
                this.addValue("Connect", 1L);
                this.addValue("ConnectToUnrestrictedPort", 2L);
            }
        });
    }

    private ConnectionOptions() {
    }
}
