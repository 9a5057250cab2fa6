/*
 * Matches on page orientation: an expected value of 1 requires landscape and 0 requires portrait,
 * and any other expected value never matches. The one-argument constructor passes
 * CssKeywordConstants.Lengths.length0 to ConditionBase.
 */
package com.belvovio.parser.internal.drawing5.internal.mediafeatures;

import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.page.PageSettings;

public class ToggleCondition extends ConditionBase {

    public ToggleCondition(String name, Value value) {
        super(name, value);
    }

    public ToggleCondition(String name) {
        super(name, CssKeywordConstants.Lengths.length0);
    }

    @Override
    public boolean matches(PageSettings pageSettings) {
        return (getExpectedValue() == 1 && pageSettings.isLandscape()) || (getExpectedValue() == 0 && !pageSettings.isLandscape());
    }
}
