/*
 * Entry with a long offset (from LongSupplier) that pairs a FilterFactory with a matches test over
 * a BaseStream and DataBarLimitedSettings, the same argument types that factory's create takes.
 */
package com.belvovio.parser.internal.callbacks;

import com.belvovio.parser.internal.imaging.BaseStream;
import com.belvovio.parser.internal.engine.render.core.internal.imaging.DataBarLimitedSettings;

public interface FilterWithStyle extends LongSupplier {
    FilterFactory getFactory();

    boolean matches(BaseStream stream, DataBarLimitedSettings settings);
}
