/*
 * Holds sequence set values keyed by their string form, dropping duplicates and nulls. Each newly
 * added value rebuilds this field's MailQuery in the owner's query list, replacing the one added
 * before. toString joins the non-empty value strings with commas and formats them together with
 * the field name.
 */
package com.aspose.email;

import com.belvovio.parser.internal.core.port.runtime.helpers.lang.StringHelper;
import com.belvovio.parser.internal.core.port.runtime.helpers.text.TextBuilder;
import com.belvovio.parser.internal.core.port.runtime.system.Guid;
import com.belvovio.parser.internal.core.port.runtime.system.collections.generic.Dictionary;

import java.util.Iterator;

/**
 Represents the sequence set field.
 An immutable object for sequence set field modification.
 
*/
public class SequenceSetField extends QueryField {
    public final SequenceSetBaseValue[] getValues() {
        SequenceSetBaseValue[] ret = new SequenceSetBaseValue[values.size()];
        // Copies into a new array in the dictionary's value order.
        values.getValues().copyTo(Guid.wrapArray(ret), 0);
        return ret;
    }

    public final void add(SequenceSetBaseValue value) {
        // Duplicates are detected by string form, so two distinct objects that print alike count
        // as one; createQuery runs only when a value is actually added.
        if (value != null && !values.containsKey(SequenceSetBaseValue.to_String(value))) {
            values.addItem(SequenceSetBaseValue.to_String(value), value);
            createQuery();
        }
    }

    private MailQuery query;
    private final Dictionary<String, SequenceSetBaseValue> values = new Dictionary<String, SequenceSetBaseValue>();

    SequenceSetField(String fieldName, MailQueryBuilder myOwner) {
        super(fieldName, myOwner);
    }


    public static MailQuery to_MailQuery(SequenceSetField field) {
        return field == null ? null : field.createQuery();
    }

    /**
     Get MailQuery from field
     
     * @return mail query from current field
     */
    public final MailQuery createQuery() {
        // Removing the earlier query keeps at most one query from this field in the owner's list.
        if (query != null && owner.getQueries().containsItem(query)) {
            owner.getQueries().removeItem(query);
        }
        query = null;

        String str = toString();
        // With no usable values the owner keeps no query from this field, and null is returned.
        if (StringHelper.isNullOrEmpty(str)) {
            return null;
        }

        query = new MailQuery(str, false);
        owner.getQueries().addItem(query);
        // The caller gets a separate instance built from the same text, not the one stored in the
        // owner's list.
        return new MailQuery(str, false);
    }

    /**
     Generate MailQuery formatted string from current field
     
     * @return MailQuery formatted string from current field.
     */
    @Override
    public String toString() {
        TextBuilder sb = new TextBuilder();
        Iterator iterator = values.getValues().iterator();
        while (iterator.hasNext()) {
            String value = ((SequenceSetBaseValue) iterator.next()).toString();

            // Empty strings are skipped so commas never double: the values "1", "" and "5:7" give
            // "1,5:7".
            if (StringHelper.isNullOrEmpty(value)) {
                continue;
            }

            if (sb.length() > 0) {
                sb.append(",");
            }

            sb.append(value);
        }

        // An empty set yields "" instead of a formatted string with no values.
        return sb.length() == 0 ? "" : StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{FieldName, sb});
    }
}
