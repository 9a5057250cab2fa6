/*
 * Supplies as integers every value of the TiffTag enumeration, taking the enum's value array from
 * EnumBase and turning it into a generic list through ArrayHelper2.
 */
package com.belvovio.parser.internal.c.a.s.internal.values;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumBase;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.tiff.TiffTag;

public class EnumValueSource implements IntegerSource {

    @Override
    public final IGenericList<Integer> getValues() {
        return ArrayHelper2.toList(EnumBase.getValues(ObjectCasts.typeOf(TiffTag.class)));
    }
}
