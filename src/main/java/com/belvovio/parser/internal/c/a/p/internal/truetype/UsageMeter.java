/*
 * Reports processed data size to the metering service in megabytes and computes billing units from
 * a size.
 */
package com.belvovio.parser.internal.c.a.p.internal.truetype;

import com.belvovio.parser.internal.c.a.p.internal.logging.LoggerFactory;
import com.belvovio.parser.internal.c.a.p.internal.metering.MeteringService;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

import java.util.logging.Level;
import java.util.logging.Logger;

class UsageMeter {
    private static final Logger logger = LoggerFactory.getLogger(UsageMeter.class.getName());

    static void reportMeteredSize(long meteredSize) {
        // A zero size sends nothing. Any other value, including a negative one, is divided by
        // 1,048,576 and reported, and a RuntimeException from the service is logged at INFO and
        // not rethrown.
        if (meteredSize == 0) {
            return;
        }

        final double BYTES_PER_MB = 1024.0 * 1024.0;
        final double meteredSizeMb = meteredSize / BYTES_PER_MB;
        try {
            MeteringService.getInstance().reportUsage(meteredSizeMb);
        } catch (RuntimeException e) {
            logger.log(Level.INFO, "Exception occur, something is wrong.", e);
            logger.log(Level.INFO, StringHelper.concat(new String[]{"Unable to count metered size ", e.getMessage()}));
        }
    }

    static int computeUnits(double meteredSizeMb) {
        final int SPARE_META_MB_SIZE = 20;
        // One unit is always charged, plus one for each full 20 MB above the first 20: 15 MB gives
        // 1, 45 MB gives 1 + 25 / 20 = 2, and 60 MB gives 3.
        double meteredSizeByTerm = meteredSizeMb - SPARE_META_MB_SIZE;
        if (meteredSizeByTerm < 0) {
            meteredSizeByTerm = 0;
        }
        int consumeMbUnitTerms = (int) (meteredSizeByTerm / SPARE_META_MB_SIZE);
        int consumeMbUnit = 0 + 1 + consumeMbUnitTerms;
        return consumeMbUnit;
    }

    static void recordSingleUnit() {
        MeteringService.getInstance().reportUsage(1L);
    }
}
