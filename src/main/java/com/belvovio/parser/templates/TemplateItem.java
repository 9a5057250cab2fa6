package com.belvovio.parser.templates;

import com.belvovio.parser.internal.c.a.ms.System.ArgumentException;
import com.belvovio.parser.internal.c.a.ms.System.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;

/**
 * An item of a template: a field, a table or a barcode.
 */
public abstract class TemplateItem {
    private final String name;
    private final Integer pageIndex;
    private final boolean useUpperCaseName;

    /**
     * @param name The name of the item; not null, empty or whitespace only.
     * @param pageIndex The 0-based index of the page the item is on, or null for every page.
     * @param useUpperCaseName Whether the name of the data found is upper-cased.
     */
    protected TemplateItem(String name, Integer pageIndex, boolean useUpperCaseName) {
        // trim makes a whitespace-only name fail as well; the name is stored untrimmed.
        if (name == null || StringExtensions.trim(name).length() == 0) {
            throw new ArgumentException("Name can't be empty or null string", "name");
        }
        // A negative index is rejected; a null index skips this check.
        if (pageIndex != null && pageIndex < 0) {
            throw new ArgumentOutOfRangeException("pageIndex");
        }

        this.name = name;
        this.pageIndex = pageIndex;
        // Only the flag is stored; the name is not upper-cased here.
        this.useUpperCaseName = useUpperCaseName;
    }

    public String getName() {
        return name;
    }

    public Integer getPageIndex() {
        return pageIndex;
    }

    public boolean getUseUpperCaseName() {
        return useUpperCaseName;
    }
}
