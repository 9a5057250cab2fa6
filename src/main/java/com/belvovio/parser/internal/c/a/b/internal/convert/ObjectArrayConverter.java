/*
 * Converts a value to a destination type by treating it as a list of elements and passing it to
 * the inherited convertArray. DEFAULT_INSTANCE and ALT_INSTANCE are shared instances, one for each
 * of the two converter kinds.
 */
package com.belvovio.parser.internal.c.a.b.internal.convert;

import com.belvovio.parser.internal.collections.ElementSource;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.barcode.core.MetaType;
import com.belvovio.parser.internal.common.ported.framework.internal.system.ObjectUtils;
import com.belvovio.parser.internal.common.ported.framework.internal.util.TypeUtils;
import com.belvovio.parser.internal.common.ported.framework.internal.xml.XmlContext;

public class ObjectArrayConverter extends ConverterBase
{
    public static final ValueConverter DEFAULT_INSTANCE = new ObjectArrayConverter((ConverterKind) ConverterKinds.DEFAULT);

    public static final ValueConverter ALT_INSTANCE = new ObjectArrayConverter((ConverterKind) ConverterKinds.ALTERNATE);

    protected ObjectArrayConverter(ConverterKind kind)
    {
        super(kind);
    }

    @Override
    public Object convert(Object value, MetaType destinationType, XmlContext context)
    {
        // Both arguments are required; a null one raises ArgumentNullException2 naming that
        // argument.
        if (value == null)
        {
            throw new ArgumentNullException2("value");
        }

        if (destinationType == null)
        {
            throw new ArgumentNullException2("destinationType");
        }

        // Single values are wrapped so they are converted as a one-element list
        if (!TypeUtils.isInstance(value, ElementSource.class) || ObjectUtils.getType(value) == ITEM_TYPE || ObjectUtils.getType(value) == ITEM_ARRAY_TYPE)
        {
            // A value whose runtime type is exactly ITEM_TYPE or ITEM_ARRAY_TYPE is wrapped too,
            // even if it is an ElementSource. For example, an ITEM_ARRAY_TYPE value reaches
            // convertArray as a one-element Object[] holding it.
            value = new Object[]{value};
        }

        return this.convertArray(value, destinationType, context);
    }
}
