package com.belvovio.parser.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The fields found by a template on one page.
 */
public final class DocumentPageData {
    private final List<FieldData> fields = new ArrayList<FieldData>();
    private final int pageIndex;

    public DocumentPageData(Iterable<FieldData> fields, int pageIndex) {
        for (FieldData field : fields) {
            this.fields.add(field);
        }
        this.pageIndex = pageIndex;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getCount() {
        return fields.size();
    }

    public FieldData get(int index) {
        return fields.get(index);
    }
}
