package com.aspose.email;

import com.belvovio.parser.internal.compat.platform.runtime.impl.helpers.NumberConverter;

/** 
 Represents Email query field of long type.
 This class cannot be inherited.
 */
public final class LongComparisonField extends ComparisonField
{
/** 
 Initializes a new instance of the LongComparisonField class.

 @param fieldName Field name.
 @param owner Owner instance.
 */
    LongComparisonField(String fieldName, MailQueryBuilder owner)
    {
        super(fieldName, owner);
    }

    /**
     Determines whether values are equal.

     @param l Value to compare with.
     @return Mail query instance.
     */
    public final MailQuery equals(long l)
    {
        return buildQuery(FieldName, l, "=");
    }

    /**
     Determines whether values aren't equal.

     @param l Value to compare with.
     @return Mail query instance.
     */
    public final MailQuery notEquals(long l)
    {
        return buildQuery(FieldName, l, "!=");
    }

    /**
     Determines whether field less than value.

     @param l Value to compare with.
     @return Mail query instance.
     */
    public final MailQuery less(long l)
    {
        return buildQuery(FieldName, l, "<");
    }

    /**
     Determines whether field greater than value.

     @param l Value to compare with.
     @return Mail query instance.
     */
    public final MailQuery greater(long l)
    {
        return buildQuery(FieldName, l, ">");
    }

    /**
     Determines whether field less than or equal to value.

     @param l Value to compare with.
     @return Mail query instance.
     */
    public final MailQuery lessOrEqual(long l)
    {
        return buildQuery(FieldName, l, "<=");
    }

    /**
     Determines whether field greater than or equal to value.

     @param l Value to compare with.
     @return Mail query instance.
     */
    public final MailQuery greaterOrEqual(long l)
    {
        return buildQuery(FieldName, l, ">=");
    }

    private MailQuery buildQuery(String field, long fieldValue, String operation)
    {
        return createKey(field, NumberConverter.toString(fieldValue), operation);
    }
}
