/*
 * Builds an InkStroke from a property record in one pass over its properties. Id 13334 reads that
 * many child objects and keeps those that are InkShape, id 13342 sets the text, and every other id
 * is passed to ignoreProperty.
 */
package com.belvovio.parser.internal.c.a.n.internal.linq;

import com.belvovio.parser.internal.c.a.n.internal.format.Property;
import com.belvovio.parser.internal.c.a.n.internal.keys.ItemKey;
import com.belvovio.parser.internal.c.a.n.system.collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.c.a.n.system.collections.Generic.IGenericList;

class InkStrokeBuilder extends ValueReaderBase
{
    public InkStrokeBuilder(final PropertyRecord record, final PropertyContext context, final ItemKey key) {
        super(record, context, key);
    }
    
    public InkStroke buildStroke() {
        // The stroke takes the record's key, so it is the same key InkGroupBuilder dequeued when
        // asking the reader for this stroke.
        final InkStroke inkStroke = new InkStroke(this.getRecord().getKey());
        for (final Property property : this.getRecord().getPropertySet().getProperties()) {
            switch (property.getId().getValue()) {
                case 13334: {
                    // readObjects is given the shared key queue and the property's count, and
                    // reads each object as type 131143, the value PropertyIdRegistry names
                    // inkShapeId. ofType then drops any result that is not an InkShape.
                    final IGenericList<PropertyValue> shapes = this.getReader().readObjects(this.getKeyQueue(), this.getContext(), property.getCount(), 131143L);
                    inkStroke.setChildren((IGenericEnumerable<InkShape>)Enumerable.ofType(InkShape.class, shapes));
                    continue;
                }
                case 13342: {
                    inkStroke.setText(PropertyValueConverter.readDefaultString(property));
                    continue;
                }
                default: {
                    this.ignoreProperty(property);
                    continue;
                }
            }
        }
        return inkStroke;
    }
    
    @Override
    public PropertyValue readValue() {
        return this.buildStroke();
    }
}
