/*
 * Copies ink timing attributes between a TimeStamp and ElementAttributes in both directions. The
 * numeric offset is formatted and parsed with the invariant culture, so the decimal separator does
 * not depend on the locale.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.Cultures;
import com.belvovio.parser.internal.c.a.s.internal.markup.TimeStamp;
import com.belvovio.parser.internal.drawing5.ms.System.DoubleHelper;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

class TimestampConverter {
    public static void loadInkProperties(Ink source, ElementAttributes destination, TimeStamp timestamp) {
        if (timestamp == null) {
            return;
        }

        destination.setName(timestamp.getXmlId());
        destination.setOffset(timestamp.getTime());
        destination.setText(timestamp.getTimestampRef());
        // The weight first comes from the time string and is overwritten when time offset text is
        // present; "2.5" gives 2.5.
        destination.setWeight(timestamp.getTimeString().toValue());
        if (!StringHelper.isNullOrEmpty(timestamp.getTimeOffset())) {
            destination.setWeight(DoubleHelper.parse(timestamp.getTimeOffset(), Cultures.getInvariantCulture()));
        }
    }

    public static void saveInkProperties(ElementAttributes source, TimeStamp destination) {
        destination.setXmlId(source.getName());
        destination.setTime(source.getOffset());
        destination.setTimestampRef(source.getText());
        destination.setTimeString(source.getBounds().toValue());

        // A zero weight writes no time offset, leaving whatever the destination already held; a
        // weight of 1.5 is written as "1.5".
        if (source.getWeight() != 0) {
            destination.setTimeOffset(DoubleHelper.toString(source.getWeight(), Cultures.getInvariantCulture()));
        }
    }
}
