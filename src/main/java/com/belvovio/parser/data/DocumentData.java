package com.belvovio.parser.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The fields found in a document by a template or in its form.
 */
public final class DocumentData {
    private final List<FieldData> fields = new ArrayList<FieldData>();

    public DocumentData(Iterable<FieldData> fields) {
        for (FieldData field : fields) {
            this.fields.add(field);
        }
    }

    public int getCount() {
        return fields.size();
    }

    public FieldData get(int index) {
        return fields.get(index);
    }

    /**
     * The fields with the given name, compared without case, in document order.
     */
    public List<FieldData> getFieldsByName(String fieldName) {
        List<FieldData> result = new ArrayList<FieldData>();
        for (FieldData field : fields) {
            if (field.getName() != null && field.getName().equalsIgnoreCase(fieldName)) {
                result.add(field);
            }
        }
        return result;
    }
}
