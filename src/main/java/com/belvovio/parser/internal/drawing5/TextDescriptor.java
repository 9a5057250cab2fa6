/*
 * Holds a name, title, description, kind byte and enabled flag, all set only through the
 * constructors; the class has no setters.
 */
package com.belvovio.parser.internal.drawing5;

class TextDescriptor {
    private String name;
    private String title;
    private String description;
    private byte kind;
    private boolean enabled;

    /**
     * Leaves the item disabled; use the five-argument constructor to choose the flag.
     */
    TextDescriptor(String name, String title, String description, byte kind) {
        this.name = name;
        this.title = title;
        this.description = description;
        this.kind = kind;
        this.enabled = false;
    }

    TextDescriptor(String name, String title, String description, byte kind, boolean enabled) {
        this.name = name;
        this.title = title;
        this.description = description;
        this.kind = kind;
        this.enabled = enabled;
    }

    final String getName() {
        return name;
    }

    final String getTitle() {
        return title;
    }

    final String getDescription() {
        return description;
    }

    final byte getKind() {
        return kind;
    }

    final boolean isEnabled() {
        return enabled;
    }
}
