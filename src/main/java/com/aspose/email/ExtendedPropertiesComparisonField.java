/*
 * Builds comparison fields for extended properties. get_Item derives a field name from a
 * PropertyDescriptor and, on first use, creates a typed comparison field that matches the
 * descriptor's data type. It caches that field per descriptor and wraps it in a
 * ComparisonFieldAdapter tied to the query builder given to the constructor.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.ae.l;
import com.belvovio.parser.internal.c.a.e.i.b.K;
import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.a_2;

public class ExtendedPropertiesComparisonField extends ComparisonField {

    final static String namePrefix = StringDecoder.decode(new byte[]{});

    /**
     * Keyed by descriptor, so repeated lookups of one property reuse a single field object;
     * nothing here ever removes an entry.
     */
    private final a_2<PropertyDescriptor, ComparisonField> fieldCache = new a_2<PropertyDescriptor, ComparisonField>();

    ExtendedPropertiesComparisonField(ExchangeQueryBuilder queryBuilder) {
        super(StringDecoder.decode(new byte[]{}), queryBuilder);
    }

    public final ComparisonFieldAdapter get_Item(PropertyDescriptor descriptor) {
        if (descriptor == null) {
            throw new AsposeArgumentNullException("Parameter '{0}' can not be null",
                    StringDecoder.decode(new byte[]{}));
        }

        String text = descriptor.toString();
        String hexString = K.a(l.r().c(text));
        // Joins namePrefix with the normalized result of passing the descriptor text through
        // l.r().c and K.a. This runs on every call, but a cached field keeps the name from when it
        // was first created.
        String fieldName = r.a(new String[]{namePrefix, FieldNameHelper.normalize(hexString)});

        ComparisonField field = null;
        if (!fieldCache.containsKey(descriptor)) {
            // choose the comparison field by the property's data type
            switch (descriptor.getDataType()) {
                case 30:
                case 31:
                    field = new StringComparisonField(fieldName, this.owner);
                    break;
                case 2:
                case 3:
                case 20:
                    field = new LongComparisonField(fieldName, this.owner);
                    break;
                case 4:
                case 5:
                    field = new DoubleComparisonField(fieldName, this.owner);
                    break;
                case 258:
                    field = new BinaryComparisonField(fieldName, this.owner);
                    break;
                case 64:
                    field = new DateComparisonField(fieldName, this.owner);
                    break;
                case 11:
                    field = new BoolComparisonField(fieldName, this.owner);
                    break;
                default:
                    // Any other data type fails here before anything is cached, so later calls
                    // with that descriptor fail the same way.
                    throw new AsposeNotSupportedException();
            }
            fieldCache.addItem(descriptor, field);
        } else {
            field = fieldCache.get_Item(descriptor);
        }

        // A new adapter is created on every call, even when the field came from the cache.
        return new ComparisonFieldAdapter(field);

    }


}
