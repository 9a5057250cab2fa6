/*
 * Holds four CoordinateValue components and compares them component by component with equalsValue.
 * It also builds copies from each component's duplicate(). The static initializer creates one
 * shared DEFAULT instance with fixed component values.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.rendering2.internal.ObjectUtil;

final class KeyState {
    CoordinateValue primary = new CoordinateValue();
    CoordinateValue secondary = new CoordinateValue();
    CoordinateValue tertiary = new CoordinateValue();
    CoordinateValue quaternary = new CoordinateValue();
    static KeyState DEFAULT;

    KeyState() {
    }

    // The arguments are not read; the values are fixed.
    private KeyState(int a, int b, int c, int d) {
        this.primary = new CoordinateValue(3163);
        this.secondary = new CoordinateValue(3163);
        this.tertiary = new CoordinateValue(18437);
        this.quaternary = new CoordinateValue(18437);
    }

    /**
     * A null argument gives false and the same reference gives true, so the component checks run
     * only for a distinct non-null instance.
     */
    public final boolean matches(KeyState other) {
        if (ObjectUtil.sameReference(null, other)) {
            return false;
        } else if (ObjectUtil.sameReference(this, other)) {
            return true;
        } else {
            return this.primary.equalsValue(other.primary) && this.secondary.equalsValue(other.secondary) && this.tertiary.equalsValue(other.tertiary) && this.quaternary.equalsValue(other.quaternary);
        }
    }

    /**
     * Each field of the new instance takes the component's duplicate() result rather than the
     * component reference itself.
     */
    final KeyState copy() {
        KeyState clone = new KeyState();
        clone.primary = this.primary.duplicate();
        clone.secondary = this.secondary.duplicate();
        clone.tertiary = this.tertiary.duplicate();
        clone.quaternary = this.quaternary.duplicate();
        return clone;
    }

    static {
        DEFAULT = new KeyState(3163, 3163, 18437, 18437);
    }
}
