/*
 * Registers two GPS status codes, 65 for measurement in progress and 86 for interoperability,
 * under this class with matching int constants.
 */
package com.belvovio.parser.internal.exif.enums;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class GpsStatus extends EnumBase
{
    public static final int MEASUREMENT_IN_PROGRESS = 65;
    public static final int MEASUREMENT_INTEROPERABILITY = 86;

    static {
        EnumBase.register(new EnumEntry(GpsStatus.class, Integer.class) {
            {
                this.addValue("MeasurementInProgress", 65L);
                this.addValue("MeasurementInteroperability", 86L);
            }
        });
    }

    private GpsStatus() {
    }
}
