/*
 * Caches one static ModuleInfo array chosen by mode number. getTable rebuilds it only when the
 * requested mode differs from the last one. Mode 0 yields an empty array and mode 1 loads the
 * array through ModuleXmlLoader. Mode 2 and any other value throw NotImplementedException2. The
 * static block selects mode 0, which matches the default currentMode of 0.
 */
package com.belvovio.parser.internal.core.platform.base.internal.modules;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.metadata.module.ModuleXmlLoader;
import com.belvovio.parser.internal.core.api.common.internal.model.ModuleInfo;

public class ModeTable {

    private static int currentMode;

    private static ModuleInfo[] table;

    static {
        selectTable(0);
    }

    public static ModuleInfo[] getTable(int mode) {
        if (currentMode != mode) {
            selectTable(mode);
            // Set only after selectTable returns, so a mode that throws leaves the previous table
            // and mode in place.
            currentMode = mode;
        }

        return table;
    }

    private static void selectTable(int mode) {
        switch (mode) {
            case 0:
                initEmpty();
                break;
            case 1:
                initFromProvider();
                break;
            case 2:
                throwUnsupported();
                break;
            default:
                throw new NotImplementedException2();
        }
    }

    private static void initEmpty() {
        table = new ModuleInfo[0];
    }

    private static void throwUnsupported() {
        throw new NotImplementedException2();
    }

    private static void initFromProvider() {
        ModuleXmlLoader parser = new ModuleXmlLoader();
        table = parser.load();
    }

}
