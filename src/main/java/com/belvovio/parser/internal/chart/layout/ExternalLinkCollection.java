/*
 * Keeps an ordered list of ColumnInfo2 link entries, found by position or by type code: 5 marks
 * the self entry, 3 and 4 mark entries with two link parts. ensureSelfReference and
 * resolveCellReference also register the chosen entry in the extern sheet table of the given
 * WorksheetCollection and return that table index with an entry or name index.
 * resolveCellReference splits a "sheet!name" string, finds or creates the entry, then finds or
 * inserts the name so that a trailing "StdDocumentName" stays last.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.core.common.util.collections.ListHelper;
import com.belvovio.parser.internal.chart.layout.core.common.util.StringHelper;
import com.belvovio.parser.internal.chart.layout.core.common.util.IntegerHelper;
import java.util.ArrayList;

/// <summary>
/// Represents external link collection.
/// </summary>

class ExternalLinkCollection extends CollectionBase
{

    public ColumnInfo2 getEntry(int index)
    {
        // The stored item must be a ColumnInfo2 or the cast throws.
        return (ColumnInfo2) InnerList.get(index);
    }


    public int[] ensureSelfReference(WorksheetCollection sheetList)
    {
        // The first type-5 entry is reused, so repeated calls add no second self entry.
        int index = -1;
        for (int i = 0; i < getCount(); i++)
        {
            if (getEntry(i).getType() == 5)
            {
                index = i;
                break;
            }
        }

        if (index == -1)
        {
            ColumnInfo2 el = new ColumnInfo2(5);
            ListHelper.add(InnerList, el);
            index = InnerList.size() - 1;
        }

        // The table row is keyed by the entry index with 65534 in both other slots; if ensure
        // returns 0 for a self entry at 2, the result is { 0, 2, 65534, 65534 }.
        int indexRe = sheetList.getExternSheetTable().ensure(index, 65534, 65534);
        return new int[] { indexRe, index, 65534, 65534 };
    }

    public int addEntry(ColumnInfo2 entry)
    {
        ListHelper.add(InnerList, entry);
        // Returns the position of the appended entry, so the first add to an empty collection
        // returns 0.
        return this.getCount() - 1;
    }


    int indexOfSheet(String name)
    {
        for (int i = 0; i < getCount(); i++)
            if (StringHelper.areEqual(getEntry(i).name, name))
                return i;
        return -1;
    }

    int findOrAddExternalRef(String machineID, String channelID, boolean create)
    {
        for (int i = 0; i < getCount(); i++)
        {
            ColumnInfo2 entry = getEntry(i);
            // Only type-4 entries are matched, and only by link target; machineID is not compared.
            if (entry.getType() == 4 && StringHelper.areEqual(entry.getLinkTarget(), channelID))
                return i;
        }

        // With create false, a miss returns -1 and nothing is added.
        if (create)
        {
            ColumnInfo2 el = new ColumnInfo2(4);
            addEntry(el);
            el.setLinkParts(machineID, channelID);
            return this.getCount() - 1;
        }

        return -1;

    }

    int indexOfEntry(ColumnInfo2 entry)
    {
        for (int i = 0; i < getCount(); i++)
        {
            if (getEntry(i).matches(entry))
                return i;
        }

        return -1;
    }

    int addSheetEntry(WorksheetCollection sheetList, WorksheetCollection srcSheetList, ColumnInfo2 entry)
    {
        int newIndex = -1;
        ColumnInfo2 newEntry = null;
        String fileName = null;
        String[] sheetNames = null;

        if (entry.isSelfReference())
        {
            // link to self
            newEntry = new ColumnInfo2();
            // The index is taken before the add, so it is the new entry's position.
            newIndex = InnerList.size();
            ListHelper.add(InnerList, newEntry);

            // same file
            String srcFileName = srcSheetList.getSettings().getFileName();
            // A null or empty source file name falls back to Book1 with an extension chosen by
            // format, e.g. Book1.xlsx for an xlsx source.
            if (srcFileName == null || "".equals(srcFileName))
                fileName = "Book1" + (srcSheetList.getSettings().isXlsxFormat() ? ".xlsx" : ".xls");
            else
                fileName = srcFileName;

            // create self ref for all sheets
            sheetNames = new String[srcSheetList.getCount()];
            for (int i = 0; i < srcSheetList.getCount(); i++)
                sheetNames[i] = srcSheetList.get(i).getName();

            newEntry.initialize(fileName, sheetNames, 0);
        }
        else
        {
            newEntry = new ColumnInfo2();
            newEntry.setPath(entry.getPath());
            newEntry.setType(entry.getType());
            newIndex = InnerList.size();
            ListHelper.add(InnerList, newEntry);

            // sheet names
            if (entry.getSheetNames() != null)
            {
                // A new array holds the sheet names, so later changes to the source array do not
                // reach this entry.
                sheetNames = new String[entry.getSheetNames().length];
                System.arraycopy(entry.getSheetNames(), 0, sheetNames, 0, sheetNames.length);
                newEntry.setSheetNames(sheetNames);
            }

            // names
            newEntry.setNames(entry.getNames());
        }

        return newIndex;
    }

    static int[] resolveCellReference(WorksheetCollection sheetList, String refString)
    {
        int index1 = -1;
        int index2 = -1;
        ColumnInfo2 extRef = null;
        BuiltinName extName = null;

        // Tokenize ref string
        String[] tokens = StringHelper.split(refString, '!');

        String sheetName = tokens[0];
        String refName = tokens[1];

        // Remove part quotes
        if (refName.charAt(0) == '\'')
            refName = refName.substring(1, 1 + (refName.length() - 2));

        // A sheet part of the form [n] with numeric n selects entry n directly, e.g. [2] gives
        // entry 2; anything else is split on '|' into two link parts.
        ExternalLinkCollection externSheetList = sheetList.getExternalLinks();

        // Try to find or create external link object
        if (sheetName != null && sheetName.length() > 2 && sheetName.charAt(0) == '[' && sheetName.charAt(sheetName.length() - 1) == ']' && FiniteChecker.isNumber(sheetName.substring(1, 1 + (sheetName.length() - 2))))
        {
            // "[n]" addresses an existing entry by its index
            index1 = IntegerHelper.parse(sheetName.substring(1, 1 + (sheetName.length() - 2)));
            extRef = externSheetList.getEntry(index1);
            index2 = sheetList.getExternSheetTable().lookup(index1, 65534, 65534, false);
        }
        else
        {
            // external sheet reference
            String[] strArray = StringHelper.split(sheetName, '|');
            index1 = -1;

            for (int i = 0; i < externSheetList.getCount(); i++)
            {
                ColumnInfo2 entry = externSheetList.getEntry(i);
                if (entry.getType() == 3 || entry.getType() == 4)
                {
                    String[] strings = entry.getLinkParts();

                    // Both link parts must match, e.g. "app|topic" matches an entry whose parts
                    // are app and topic.
                    if (StringHelper.areEqual(strings[0], strArray[0]) && StringHelper.areEqual(strings[1], strArray[1]))
                    {
                        index1 = i;
                        break;
                    }
                }
            }

            if (index1 != -1)
            {
                // add reference
                extRef = externSheetList.getEntry(index1);
                index2 = sheetList.getExternSheetTable().lookup(index1, 65534, 65534, false);
            }
            else
            {
                // create new reference
                extRef = new ColumnInfo2(3);
                extRef.setLinkParts(strArray[0], strArray[1]);
                externSheetList.addEntry(extRef);

                index1 = externSheetList.getCount() - 1;

                // Only the low 16 bits of the entry index go into the new table row.
                index2 = sheetList.getExternSheetTable().append((index1) & 0x0000ffff, 65534, 65534);
            }
        }

        // Resolve defined name
        ArrayList list = extRef.getNames();

        // From here index1 holds a position in the entry's names, not an entry index.
        index1 = -1;
        for (int i = 0; i < list.size(); i++)
        {
            if (StringHelper.areEqual(((BuiltinName)list.get(i)).getName(), refName))
            {
                index1 = i;
                break;
            }
        }

        // A first name is followed by StdDocumentName; later names go before a trailing
        // StdDocumentName, e.g. [A, StdDocumentName] plus B gives [A, B, StdDocumentName] with
        // index 1, and otherwise are appended.
        if (index1 == -1)
        {
            // add reference
            if (list.size() == 0)
            {
                // the first name is followed by a 'StdDocumentName' name
                index1 = 0;
                extName = new BuiltinName(extRef);
                extName.setName(refName);
                ListHelper.add(list, extName);

                extName = new BuiltinName(extRef);
                extName.setName("StdDocumentName");
                ListHelper.add(list, extName);
            }
            else
            {
                extName = new BuiltinName(extRef);
                extName.setName(refName);

                if ("StdDocumentName".equals(((BuiltinName)list.get(list.size() - 1)).getName()))
                {
                    index1 = list.size() - 1;
                    list.add(index1, extName);
                }
                else
                {
                    ListHelper.add(list, extName);
                    index1 = list.size() - 1;
                }
            }
        }

        int[] referenceArr = new int[2];
        referenceArr[0] = index2;
        // The name index is returned one-based, so a name at position 0 gives 1.
        referenceArr[1] = index1 + 1;

        return referenceArr;
    }

    @Override
    public Object get(int key) {
        // Keyed access delegates to getEntry, so the key is a list position.
        return getEntry(key);
    }
}
