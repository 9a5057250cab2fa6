/*
 * Media condition joining two queries: it matches a page only when both do, and describes itself
 * as the two descriptions joined by " AND ".
 */
package com.belvovio.parser.internal.c.a.s.internal.mediaqueries;

import com.belvovio.parser.internal.page.PageSettings;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class MediaAndCondition extends MediaCondition {
    private MediaQuery left;
    private MediaQuery right;

    public MediaAndCondition(MediaQuery left, MediaQuery right) {
        this.left = left;
        this.right = right;
    }

    @Override
    public String describe() {
        return StringHelper.concat(new String[]{this.left.describe(), " AND ", this.right.describe()});
    }

    @Override
    public boolean matches(PageSettings page) {
        // && short-circuits, so right is not evaluated once left fails.
        return this.left.matches(page) && this.right.matches(page);
    }
}
