/*
 * Holds a named payload belonging to a slide-show transition and decides whether two such entries
 * match by name and payload value.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.markup.ExtensionBase;
import com.belvovio.parser.internal.drawing5.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

class TransitionInfo extends BaseEffect {
    public final String getName() {
        return name;
    }

    public final void setName(String value) {
        name = value;
    }

    private String name;
    public final ExtensionBase getPayload() {
        return payload;
    }

    public final void setPayload(ExtensionBase value) {
        payload = value;
    }

    private ExtensionBase payload;

    /**
     * After clearing, matches treats this entry as having no payload, so it only matches entries
     * that also lack one.
     */
    public final void clearPayload() {
        payload = null;
    }

    public TransitionInfo(SlideShowTransition transition) {
        this.transition = transition;
    }

    private final SlideShowTransition transition;

    /**
     * Returns false for a null argument or when exactly one side has a payload (the XOR).
     * Otherwise the names must be equal and, when both sides have payloads, their values must be
     * equal after ArrayHelper2.wrap. Two entries with equal names and no payloads match.
     */
    final boolean matches(TransitionInfo other) {
        if (other == null)
            return false;
        if (payload == null ^ other.payload == null)
            return false;
        return StringHelper.areEqual(name, other.name) && (payload == null || ArrayHelper2.wrap((Object) payload.getValue())
                .equals(ArrayHelper2.wrap((Object) other.payload.getValue())));
    }
}
