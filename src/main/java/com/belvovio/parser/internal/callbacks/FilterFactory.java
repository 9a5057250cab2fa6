/*
 * Factory whose single method builds a Code39Decoder from a BaseStream and DataBarLimitedSettings;
 * FilterWithStyle hands one out through getFactory.
 */
package com.belvovio.parser.internal.callbacks;

import com.belvovio.parser.internal.imaging.BaseStream;
import com.belvovio.parser.internal.engine.render.core.internal.imaging.Code39Decoder;
import com.belvovio.parser.internal.engine.render.core.internal.imaging.DataBarLimitedSettings;

public interface FilterFactory {
    Code39Decoder create(BaseStream stream, DataBarLimitedSettings settings);
}
