/*
 * Describes a run by an int start and length, a Size2 range and a Rectangle2 position.
 */
package com.belvovio.parser.internal.callbacks;

import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.text.sst.Size2;

public interface RunInfo {
    Size2 getRange();

    Rectangle2 getPosition();

    int getStart();

    int getLength();
}
