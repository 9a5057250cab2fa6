/*
 * Reads timing settings from an algorithm's typed parameter list into fields: a duration, a repeat
 * count, a trigger type, a sequence mode and three identifier strings. The constructor fills all
 * of them in one pass.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.markup.Algorithm;
import com.belvovio.parser.internal.c.a.s.internal.markup.TypeValue2;

class TimingNodeSettings extends AlignmentParser {
    private String groupId;

    public final String getGroupId() {
        return groupId;
    }

    private String targetName;

    public final String getTargetName() {
        return targetName;
    }

    private String presetId;

    public final String getPresetId() {
        return presetId;
    }

    /**
     * Both numeric settings default to 4 when no parameter of their type is present.
     */
    private int duration = 4;

    private int repeatCount = 4;

    private int triggerType = 0; // 1 for "aft", otherwise 0

    public final int getDuration() {
        return duration;
    }

    public final int getTriggerType() {
        return triggerType;
    }

    private int sequenceMode = 0; // 0 for "step", otherwise 1

    public final int getSequenceMode() {
        return sequenceMode;
    }

    /**
     * Each parameter is matched by its numeric type, and unmatched types are ignored. If a type
     * repeats, the last value wins. Numeric values are converted by the inherited parseAnchor.
     */
    public TimingNodeSettings(Algorithm timeNodeSettings) {
        for (TypeValue2 item : timeNodeSettings.getParameters()) {
            if (item.getType() == 22) {
                duration = parseAnchor(item.getVal());
            } else if (item.getType() == 53) {
                repeatCount = parseAnchor(item.getVal());
            } else if (item.getType() == 33) {
                // Any value other than "aft", including null, gives 0. Calling equals on the
                // literal means a null value cannot throw.
                triggerType = "aft".equals(item.getVal()) ? 1 : 0;
            } else if (item.getType() == 34) {
                // This mapping is the reverse of the one above: only an exact "step" gives 0, and
                // anything else, including null, gives 1.
                sequenceMode = "step".equals(item.getVal()) ? 0 : 1;
            } else if (item.getType() == 36) {
                groupId = item.getVal();
            } else if (item.getType() == 32) {
                presetId = item.getVal();
            } else if (item.getType() == 35) {
                targetName = item.getVal();
            }
        }
    }

}
