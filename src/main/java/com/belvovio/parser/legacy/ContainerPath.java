/*
 * Models an entity's directory path inside a container as an immutable chain. ROOT has depth zero
 * and no parent, and each createDirectory call returns a new path one level deeper that holds a
 * full copy of its parent's names plus the new one. Items are numbered 1 to depth, with index 0
 * standing for the root.
 */
package com.belvovio.parser.legacy;

import com.belvovio.parser.exceptions.System.ArgumentOutOfRangeException;

/**
 * Represents a container entity path.
 *
 */
public final class ContainerPath {
    /**
     * Represents a root path of container for parsing.
     */
    public static final ContainerPath ROOT = new ContainerPath();
    private final String[] directoryNames;
    private final ContainerPath parent;

    private ContainerPath() {
        this.directoryNames = new String[0];
        this.parent = null;
    }

    private ContainerPath(ContainerPath parent, String directoryName) {
        this.parent = parent;
        // Copies the parent's names by walking its indexes downward, so ROOT, then "a", then "b"
        // gives depth 2 and the array {"a", "b"}.
        this.directoryNames = new String[parent.getDepth() + 1];
        this.directoryNames[this.directoryNames.length - 1] = directoryName;
        for (int i = parent.getDepth(); i > 0; i--) {
            this.directoryNames[i - 1] = parent.get_Item(i);
        }
    }

    public boolean isRoot() {
        return this.parent == null;
    }

    public int getDepth() {
        return this.directoryNames.length;
    }

    public String get_Item(int index) {
        // An index equal to depth is valid because items count from 1, and index 0 returns the
        // empty string.
        if ((index < 0) || (index > getDepth())) {
            throw new ArgumentOutOfRangeException("depth");
        }
        return (((index == 0)) ? com.belvovio.parser.internal.compat.dotnet.ms.System.StringHelper.Empty : this.directoryNames[index - 1]);
    }

    public ContainerPath createDirectory(String directoryName) {
        return new ContainerPath(this, directoryName);
    }

    @Override
    public String toString() {
        com.belvovio.parser.internal.compat.dotnet.ms.System.Text.StringBuilder stringBuilder = new com.belvovio.parser.internal.compat.dotnet.ms.System.Text.StringBuilder();
        // Joins levels 1 to depth with backslashes, so the example path prints as a\b and ROOT
        // prints as an empty string.
        for (int i = 1; i <= getDepth(); i++) {
            if (stringBuilder.getLength() > 0) {
                stringBuilder.appendChar('\\');
            }
            stringBuilder.appendString(get_Item(i));
        }
        return stringBuilder.toString();
    }
}
