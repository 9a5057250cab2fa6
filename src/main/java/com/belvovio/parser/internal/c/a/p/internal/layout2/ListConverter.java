/*
 * Turns a list-valued AlignmentInfo into a LengthPair, accepting exactly one or two list elements.
 */
package com.belvovio.parser.internal.c.a.p.internal.layout2;

import com.belvovio.parser.internal.c.a.p.internal.errors.ValueFormatException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.values.AlignmentInfo;
import com.belvovio.parser.internal.c.a.p.internal.values.ConversionContext;
import com.belvovio.parser.internal.c.a.p.internal.values.LengthPair;
import com.belvovio.parser.internal.c.a.p.internal.values.ValueConverter;

public class ListConverter extends ValueConverter {
    @Override
    protected AlignmentInfo convert(int index, AlignmentInfo value, ConversionContext param, ViewContext view) {
        GenericList list;
        // Only the element list of the value is used; index, param and view do not affect the
        // result.
        list = value.getValues();

        // the list must not be null and must hold one or two elements
        if (list != null) {
            // A single element gives a pair built from that one value.
            if (list.size() == 1) {
                return new LengthPair((AlignmentInfo) list.get_Item(0));
            } else if (list.size() == 2) {
                // Two elements keep list order: element 0 goes first and element 1 goes second.
                return new LengthPair((AlignmentInfo) list.get_Item(0), (AlignmentInfo) list.get_Item(1));
            }
        }
        // This is reached for a null list, an empty list or three or more elements.
        throw new ValueFormatException("list with 1 or 2 length values expected");
    }
}
