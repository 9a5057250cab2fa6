/*
 * Builds a RowProperties from a stored property record by dispatching each property on its tag id.
 * Tag 7574 sets the header flag, 7643 the can't-split flag and 7546 the range. Tag 7200 holds the
 * row modifiers, which are loaded as a list through the reader context. Every other tag goes to
 * the inherited applyProperty.
 */
package com.belvovio.parser.internal.c.a.n.internal.linq;

import com.belvovio.parser.internal.c.a.n.internal.format.Property;
import com.belvovio.parser.internal.c.a.n.internal.ids.ItemKey;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.Variant;
import com.belvovio.parser.internal.c.a.n.system.collections.Generic.IGenericList;

class RowReader extends ValueReaderBase {
    public RowReader(PropertyRecord pr, ReaderContext context, ItemKey key) {

        super(pr, context, key);
    }

    public RowProperties readRow() {
        RowProperties props = new RowProperties(getRecord().getKey());
        for (final Property property : getRecord().getBlock().getProperties()) {
            switch (property.getTag().getId()) {
                case 7574:
                    props.setHeaderRow(PropertyValueConverter.readBoolean(property));
                    break;
                case 7643:
                    props.setCantSplit(PropertyValueConverter.readBoolean(property));
                    break;
                // The range is passed through copy() here and again inside setRange.
                case 7546:// range
                    Variant value = PropertyValueConverter.readTimeValue(property);
                    props.setRange(value.copy());
                    break;
                case 7200: // row modifiers
                    // The modifier list is read under 393252L, and only its RowSprm elements are
                    // added, since Enumerable.ofType filters out other types.
                    IGenericList res = getContext().readList(getKey(), getStorage(), property.getValue(), 393252L);
                    props.getSprms().add(Enumerable.ofType(RowSprm.class, res));
                    break;

                default:
                    applyProperty(props, property);
            }
        }


        return props;
    }

    /**
     * Generic entry point for the reader context; it returns the same result as readRow.
     */
    @Override
    public PropertyValue readValue() {

        return readRow();
    }
}
