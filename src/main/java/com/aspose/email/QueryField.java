/*
 * Base for a query field, keeping its field name and the MailQueryBuilder that owns it.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.s.exceptions.e;

public abstract class QueryField
{
    protected final String FieldName;
    protected MailQueryBuilder owner;

    protected QueryField(final String fieldName, final MailQueryBuilder owner)
    {
        // Throws e before any field is assigned when r.a reports the name.
        if (r.a(fieldName))
        {
            throw new e(StringDecoder.decode(new byte[]{}));
        }

        this.FieldName = fieldName;
        this.owner = owner;
    }
}
