/*
 * Builds the qualified field names of the dimension structure by joining its prefix with a suffix,
 * which gives "stDim:w", "stDim:h" and "stDim:unit". DimensionsXmp uses these as element tags when
 * it formats the width, height and unit.
 */
package com.belvovio.parser.internal.vendor.imaging.engine.internal.xmpdimensions;

import com.belvovio.parser.internal.vendor.imaging.engine.internal.strings.StringHelper;

class DimensionFieldNames {
    /**
     * Name of height field
     */
    public static final String HEIGHT_KEY = StringHelper.concat(new String[]{DimensionNames.STRUCTURE_NAME, ":h"});
    /**
     * Name of width field
     */
    public static final String WIDTH_KEY = StringHelper.concat(new String[]{DimensionNames.STRUCTURE_NAME, ":w"});
    /**
     * Name of unit field
     */
    public static final String UNIT_KEY = StringHelper.concat(new String[]{DimensionNames.STRUCTURE_NAME, ":unit"});
}
