/*
 * Maps file-path part names, such as full, path or name-and-extension, to indices in a fixed table
 * and back.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

/**
 * The part of the file name.
 */
public class FilePathPart {
    private static final StringIndexTable names;

    static {
        names = new StringIndexTable(1, new String[]{
                "full",
                "path",
                "name",
                "name-and-extension",
                "area",
                "title"
        });
    }

    public static int getPartIndex(String value) {
        // A name that is not in the table yields 0 instead of failing.
        return names.contains(value) ? names.indexOf(value) : 0;
    }

    public static String getPartName(int partIndex) {
        return names.nameAt(partIndex);
    }
}
