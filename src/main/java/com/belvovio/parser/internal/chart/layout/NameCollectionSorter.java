/*
 * Reorders a workbook's defined names by a text key and reports which positions changed.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.cells.engine.core.compat.system.collections.GroupedIndexMap;
import java.util.HashMap;

class NameCollectionSorter {
    // Re-adds the names in sorted order and maps each moved name's old index to its new one.
    static HashMap sort(WorksheetCollection worksheetCollection) {
        GroupedIndexMap sortedNames = new GroupedIndexMap<>();
        NameCollection names = worksheetCollection.getNames();
        int i = 0;
        while (i < names.getCount()) {
            Name name = names.get(i);
            // Workbook-level names, those with sheet index 0, get a trailing ~, while sheet-level
            // names get ! plus the upper-cased name of the sheet at that index minus one.
            String key = name.getSheetIndex() == 0 ? name.getText() + "~" : name.getText() + "!" + worksheetCollection.get(name.getSheetIndex() - 1).getName().toUpperCase();
            NameEntry nameEntry = new NameEntry(name);
            nameEntry.index = i;
            sortedNames.put(key, nameEntry);
            i++;
        }
        names.clearNames();
        HashMap hashMap = new HashMap<>();
        for (int position = 0; position < sortedNames.size(); position++) {
            NameEntry nameEntry = (NameEntry) sortedNames.getValueAt(position);
            names.addName(nameEntry.name, false);
            // Names that keep their position are left out, so an empty map means nothing moved,
            // and a name going from 3 to 0 adds the entry 3 to 0.
            if (nameEntry.index != position) {
                hashMap.put(nameEntry.index, position);
            }
        }
        return hashMap;
    }
}
