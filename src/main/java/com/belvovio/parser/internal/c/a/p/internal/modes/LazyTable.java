/*
 * Keeps one static array of AssemblyInfo entries and rebuilds it when a caller asks for a
 * different mode number. Mode 0 gives an empty array, mode 1 builds it with TableBuilder, and 2 or
 * any other number throws NotSupportedException2. The static block loads mode 0 first, which
 * matches currentMode's default value of 0.
 */
package com.belvovio.parser.internal.c.a.p.internal.modes;

import com.belvovio.parser.internal.c.a.p.internal.assembly.AssemblyInfo;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.NotSupportedException2;
import com.belvovio.parser.internal.metadata.xml.reader.TableBuilder;

public class LazyTable {
    private static int currentMode;
    private static AssemblyInfo[] table;

    static {
        load(0);
    }

    // Rebuilds the table only when the requested mode differs from the current one.
    public static AssemblyInfo[] getTable(int i) {
        if (currentMode != i) {
            // load runs before currentMode is updated, so a mode that throws leaves both the mode
            // and the table as they were, and the next request for it tries again.
            load(i);
            currentMode = i;
        }
        return table;
    }

    private static void load(int i) {
        switch (i) {
            case 0:
                loadEmpty();
                return;
            case 1:
                loadXml();
                return;
            case 2:
                loadRuntime();
                return;
            default:
                throw new NotSupportedException2();
        }
    }

    private static void loadEmpty() {
        table = new AssemblyInfo[0];
    }

        private static void loadRuntime() {
                throw new NotSupportedException2();
        }

    private static void loadXml() {
        table = new TableBuilder().build();
    }
}
