/*
 * A media condition on the height reported by the page settings' spacing, compared with the
 * expected value that ConditionBase derives from the given CSS value. The one-argument constructor
 * passes CssKeywordConstants.Lengths.length0. For any nonzero expected value the height must be
 * equal, so an expected 200 rejects a height of 199 or 201.
 */
package com.belvovio.parser.internal.drawing5.internal.mediafeatures;

import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.page.PageSettings;

public class RowPositionCondition extends ConditionBase {

    public RowPositionCondition(String name, Value value) {
        super(name, value);
    }

    public RowPositionCondition(String name) {
        super(name, CssKeywordConstants.Lengths.length0);
    }

    @Override
    public boolean matches(PageSettings pageSettings) {
        // An expected value of 0 accepts any positive height
        if (getExpectedValue() == 0) {
            return pageSettings.getSpacing().getHeight() > getExpectedValue();
        } else {
            return pageSettings.getSpacing().getHeight() == getExpectedValue();
        }
    }

}
