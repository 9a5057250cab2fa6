/*
 * Tick event data carrying a DateTime. The constructor writes the given value into its own
 * DateTime through copyTo, and getState returns that owned instance, not the argument.
 */
package com.belvovio.parser.internal.core.platform.base.internal.timers;

import com.belvovio.parser.internal.core.platform.base.internal.system.DateTime;
import com.belvovio.parser.internal.core.platform.base.internal.system.EventArgs;

public class SyncContext extends EventArgs {

    private DateTime state = new DateTime();

    public SyncContext(DateTime dateTime) {
        dateTime.copyTo(state);
    }

    public DateTime getState() {
        return state;
    }

}
