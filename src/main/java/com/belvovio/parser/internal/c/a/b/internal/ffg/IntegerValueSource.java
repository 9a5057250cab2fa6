/*
 * Builds its code list from the integer values of the TagId enum rather than a fixed array, so the
 * list follows the constants TagId defines.
 */
package com.belvovio.parser.internal.c.a.b.internal.ffg;

import com.belvovio.parser.internal.imaging.engine.codecs.internal.tiff.TagId;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.barcode.core.EnumBase;
import com.belvovio.parser.internal.c.a.b.internal.yyt.AreaList;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

/**
 * An integer source with enum's integer values.
 */
public class IntegerValueSource implements IntegerSource
{
    @Override
    public final AreaList<Integer> getCodes()
    {
        // TypeUtils.typeOf supplies the class handle that EnumBase.getValues needs to collect
        // those values.
        return ArrayUtils.toList(EnumBase.getValues(TypeUtils.typeOf(TagId.class)));
    }
}
