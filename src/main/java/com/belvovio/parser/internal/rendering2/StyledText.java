/*
 * Pairs a text buffer with optional PathPoint properties and supports copying. copy makes a
 * shallow field copy and then replaces the properties with a deep copy, so the clone shares the
 * TextBuffer but not the properties.
 */
package com.belvovio.parser.internal.rendering2;

final class StyledText implements Cloneable {
    private TextBuffer text;
    private PathPoint properties;

    StyledText(String text) {
        this.text = new TextBuffer(text);
    }

    public final StyledText copy() {
        StyledText clone = (StyledText) memberwiseClone();
        if (this.properties != null)
            clone.properties = this.properties.deepCopy();

        return clone;
    }

    final TextBuffer getText() {
        return text;
    }

    final PathPoint getProperties() {
        return properties;
    }

    final void setProperties(PathPoint _value) {
        properties = _value;
    }

    /**
     * Wraps Object.clone; the class implements Cloneable, so the checked exception is only
     * rethrown unchecked to satisfy the compiler.
     */
    private Object memberwiseClone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
