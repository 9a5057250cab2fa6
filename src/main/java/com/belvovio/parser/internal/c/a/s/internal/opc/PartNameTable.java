package com.belvovio.parser.internal.c.a.s.internal.opc;

import com.belvovio.parser.internal.imaging.io.PathUtil;
import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;

/// <summary>
/// Table for part names.
/// </summary>
class PartNameTable {
    /// <summary>
    /// List of names of parts.
    /// </summary>
    private HandleBase[] entries = new HandleBase[0];

    public final HandleBase getEntry(int index) {
        // Throws for an index outside the range of entries registered so far.
        return entries[index];
    }

    /// <summary>
    /// Gets the index of the name of the specified part, registering the name if needed.
    /// </summary>
    final int getPartIndex(TextEventArgs part) {
        // take part name
        String partName = PathUtil.normalize(part.getPath());
        // trying to find out its index in table
        for (int i = 0; i < entries.length; i++) {
            if (StringExtensions.areEqual(entries[i].getName(), partName)) {
                return i;
            }
        }

        // if there are no such part was registered
        // create new array of entries which contains one
        // more element
        HandleBase[] buffer = new HandleBase[entries.length + 1];
        for (int i = 0; i < entries.length; i++) {
            buffer[i] = entries[i];
        }

        // add record in it
        buffer[buffer.length - 1] = new HandleBase(partName, part.getPath());
        entries = buffer;

        // return index of only added entry
        return entries.length - 1;
    }
}
