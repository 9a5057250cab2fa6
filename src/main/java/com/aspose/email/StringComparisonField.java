package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.ae.t;
import com.belvovio.parser.internal.c.a.e.i.b.r;

/** 
 Stores the information of String comparison field.
 
*/
public final class StringComparisonField extends ComparisonField
{
    StringComparisonField(String fieldName, MailQueryBuilder builder)
    {
        super(fieldName, builder);
    }

    /** 
     Whether the text search should ignore case.
     
    */
    private Boolean ignoreCase;

    /** 
     Whether the KQL parsing option is set.
     
    */
    private Boolean kql;

    /** 
     Creates the Query.
     
     @param fieldName The field name.
     @param value Value to be compared
     @param comparisonOperator The comparison operator.
     @return A MailQuery.
    */
    @Override
    protected MailQuery createKey(String fieldName, String value, String comparisonOperator)
    {
        value = r.a(value, "'","''");
        String options = buildOptions();

        MailQuery key = new MailQuery(fieldName, value, comparisonOperator, options);
        this.owner.getQueryList().addItem(new MailQuery(key.toString(), false));

        return key;
    }

    /** 
     Checks whether a string field contains string value.
     
     @param value A string to be compared in the string field.
     @return MailQuery object.
    */
    public final MailQuery contains(String value)
    {
        if (r.a(value))
        {
            throw new AsposeArgumentNullException("Parameter '{0}' can not be null",
                    StringDecoder.decode(new byte[]{}));
        }

        return createKey(FieldName, value, ComparisonOperator.CONTAINS);
    }

    /** 
     Checks whether a string field contains string value.
     Allows to specify whether text search should be case-insensitive or exact match.
     
     @param value The string.
     @param ignoreCase A flag whether the text search should ignore case.
     @return MailQuery object.
    */
    public final MailQuery contains(String value, boolean ignoreCase)
    {
        if (r.a(value))
        {
            throw new AsposeArgumentNullException("Parameter '{0}' can not be null",
                    StringDecoder.decode(new byte[]{}));
        }

        this.ignoreCase = ignoreCase;

        // Create the MailQuery object with the parameters specified
        return createKey(FieldName, value, ComparisonOperator.CONTAINS);
    }

    /** 
     Returns checking whether a field does not contain specified data.
     
     @param value Data to compare.
     @return A Query string.
    */
    public final MailQuery notContains(String value)
    {
        if (r.a(value))
        {
            throw new AsposeArgumentNullException("Parameter '{0}' can not be null",
                    StringDecoder.decode(new byte[]{}));
        }

        return createKey(FieldName, value, ComparisonOperator.NOT_CONTAINS);
    }

    /** 
     Checks whether a field does not contain specified data.
     Allows to specify whether text search should be case-insensitive or exact match.
     
     @param value Data to compare.
     @param ignoreCase A flag whether the text search should ignore case.
     @return Query object.
    */
    public final MailQuery notContains(String value, boolean ignoreCase)
    {
        if (r.a(value))
        {
            throw new AsposeArgumentNullException("Parameter '{0}' can not be null",
                    StringDecoder.decode(new byte[]{}));
        }

        this.ignoreCase = ignoreCase;

        // Create the MailQuery object with the parameters specified
        return createKey(FieldName, value, ComparisonOperator.NOT_CONTAINS);
    }

    /** 
     Serves as a hash function for a particular type.
     
     @return A hash code for the current Object.
    */
    @Override
    public int hashCode()
    {
        return super.hashCode();
    }

    /** 
     Returns the field equality condition.
     
     @param value Data to compare.
     @return Query object.
    */
    public final MailQuery equals(String value)
    {
        if (r.a(value))
        {
            throw new AsposeArgumentNullException("Parameter '{0}' can not be null",
                    StringDecoder.decode(new byte[]{}));
        }

        return createKey(FieldName, value, "=");
    }

    /** 
     Returns the field equality condition.
     Allows to specify whether text search should be case-insensitive or exact match.
     
     @param value Data to compare.
     @param ignoreCase A flag whether the text search should ignore case.
     @return Query object.
    */
    public final MailQuery equals(String value, boolean ignoreCase)
    {
        if (r.a(value))
        {
            throw new AsposeArgumentNullException("Parameter '{0}' can not be null",
                    StringDecoder.decode(new byte[]{}));
        }

        this.ignoreCase = ignoreCase;

        // Create the MailQuery object with the parameters specified
        return createKey(FieldName, value, "=");
    }

    /** 
     Returns the field inequality condition.
     
     @param value Data to compare.
     @return Query object.
    */
    public final MailQuery notEquals(String value)
    {
        if (r.a(value))
        {
            throw new AsposeArgumentNullException("Parameter '{0}' can not be null",
                    StringDecoder.decode(new byte[]{}));
        }

        return createKey(FieldName, value, "!=");
    }

    /** 
     Returns the field inequality condition.
     Allows to specify whether text search should be case-insensitive or exact match.
     
     @param value Data to compare.
     @param ignoreCase A flag whether the text search should ignore case.
     @return Query object.
    */
    public final MailQuery notEquals(String value, boolean ignoreCase)
    {
        if (r.a(value))
        {
            throw new AsposeArgumentNullException("Parameter '{0}' can not be null",
                    StringDecoder.decode(new byte[]{}));
        }

        this.ignoreCase = ignoreCase;

        // Create the MailQuery object with the parameters specified
        return createKey(FieldName, value, "!=");
    }

    /** 
     Returns the field's empty value condition.
     
     @return Query object.
    */
    public final MailQuery empty()
    {
        return createKey(FieldName, r.a, "=");
    }

    /** 
     Sets the KQL parsing option.
     
     @return This field.
    */
    public final StringComparisonField setKQL(boolean value)
    {
        this.kql = value;
        return this;
    }

    /** 
     Returns the field  not empty value condition.
     
     @return Query object.
    */
    public final MailQuery notEmpty()
    {
        return createKey(FieldName, r.a, "!=");
    }

    /** 
     Builds the bracketed option string of the query.
     
     @return The options, or an empty string when none are set.
    */
    private String buildOptions()
    {
        t builder = new t();

        if (this.ignoreCase != null)
        {
            if (builder.b() > 0)
            {
                builder.jv(";");
            }

            builder.d(StringDecoder.decode(new byte[]{}), new Object[]{QueryFieldNames.IGNORE_CASE, this.ignoreCase.booleanValue() ? StringDecoder.decode(new byte[]{}) : StringDecoder.decode(new byte[]{})});
        }

        if (this.kql != null)
        {
            if (builder.b() > 0)
            {
                builder.jv(";");
            }

            builder.d(StringDecoder.decode(new byte[]{}), new Object[]{QueryFieldNames.KQL, this.kql.booleanValue() ? StringDecoder.decode(new byte[]{}) : StringDecoder.decode(new byte[]{})});
        }

        if (builder.b() > 0)
        {
            builder.M(0, "[").jv("]");
        }

        return builder.toString();
    }
}
