/*
 * Base for warnings that carry a fixed description and deliver themselves to a warning callback;
 * sendWarning does nothing for a null receiver.
 */
package com.belvovio.parser.internal.c.a.s.internal.imageformats;

import com.belvovio.parser.internal.drawing5.IWarningCallback;
import com.belvovio.parser.internal.drawing5.IWarningInfo;

public abstract class AbstractWarningInfo implements IWarningInfo {

    String description;

    AbstractWarningInfo(String description) {
        this.description = description;
    }

    public final void sendWarning(IWarningCallback warningReceiver) {
        boolean throwException = false;
        if (warningReceiver != null) {
            try {
                // A callback reply of 1 turns the warning into a WarningInfoException; any other
                // reply, or a RuntimeException or AssertionError from the callback, leaves
                // throwException false.
                throwException = warningReceiver.warning(this) == 1;
            } catch (RuntimeException e) {
                // Failures inside the callback are not propagated to the caller.
                MiscUtils.ignoreException(e);
            } catch (AssertionError e) {
                MiscUtils.ignoreException(e);
            }

            if (throwException) {
                throw new WarningInfoException(this);
            }
        }
    }

    public final String getDescription() {
        return this.description;
    }
}
