/*
 * Keeps lookup tables between spreadsheet main-part content types, file extensions and numeric
 * spreadsheet document type IDs, all built once when the class loads. getIdOrDefault reads the
 * content-type-to-ID table and returns a caller-supplied default for any content type it does not
 * hold.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.drawing5.ms.System.EnumBase;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;

import java.util.Iterator;

class SpreadsheetContentTypes {
    private static final Dictionary<String, Integer> contentTypeToId;
    private static final Dictionary<Integer, String> idToContentType;
    private static final Dictionary<Integer, String> idToExtension;
    private static final Dictionary<String, Integer> extensionToId;
    private static final Dictionary<String, String> contentTypeToExtension;
    private static final String[] spreadsheetExtensions;
    private static final String[] spreadsheetContentTypes;

    /**
     * Returns defaultId when the content type is absent. For example, an unknown type with default
     * 0 returns 0.
     */
    public static int getIdOrDefault(String contentType, int defaultId) {
        // The one-element array acts as the out parameter that tryGetValue fills.
        Integer[] value = new Integer[] { 0 };
        int id = contentTypeToId.tryGetValue(contentType, value) ? value[0].intValue() : defaultId;
        value[0].intValue();
        return id;
    }

    static {
        contentTypeToId = new Dictionary();
        idToContentType = new Dictionary();
        idToExtension = new Dictionary();
        extensionToId = new Dictionary();
        contentTypeToExtension = new Dictionary();
        // The extension and content type arrays are parallel: index i of one belongs with index i
        // of the other.
        spreadsheetExtensions = new String[]{".xlsx", ".xlsm", ".xltx", ".xltm"};
        spreadsheetContentTypes = new String[]{"application/vnd.openxmlformats-officedocument.spreadsheetml.sheet.main+xml", "application/vnd.ms-excel.sheet.macroEnabled.main+xml", "application/vnd.openxmlformats-officedocument.spreadsheetml.template.main+xml", "application/vnd.ms-excel.template.macroEnabled.main+xml"};
        List spreadsheetIds = new List();
        // Collects the SpreadsheetDocumentType values in the order getValues returns them,
        // converted to numbers.
        Iterator values = EnumBase.getValues(ObjectCasts.typeOf(SpreadsheetDocumentType.class)).iterator();

        try {
            while (values.hasNext()) {
                spreadsheetIds.addItem(ObjectCasts.changeType(values.next(), 11));
            }
        } finally {
            // The enumerator is disposed even if a conversion throws.
            if (ObjectCasts.isDisposable(values, IDisposable.class)) {
                ((IDisposable) values).dispose();
            }

        }

        // Pairs the i-th content type and extension with the i-th enum ID. For example, ".xlsm" at
        // index 1 gets the second enum value. The enum must supply at least four values, or
        // get_Item fails during class loading.
        for (int i = 0; i < ArrayHelper2.wrap((Object) spreadsheetContentTypes).getLength(0); ++i) {
            ((Dictionary) contentTypeToId).addItem((Object) spreadsheetContentTypes[i], spreadsheetIds.get_Item(i));
            ((Dictionary) idToContentType).addItem(spreadsheetIds.get_Item(i), (Object) spreadsheetContentTypes[i]);
            ((Dictionary) idToExtension).addItem(spreadsheetIds.get_Item(i), (Object) spreadsheetExtensions[i]);
            ((Dictionary) extensionToId).addItem((Object) spreadsheetExtensions[i], spreadsheetIds.get_Item(i));
            contentTypeToExtension.addItem(spreadsheetContentTypes[i], spreadsheetExtensions[i]);
        }

    }
}
