/*
 * Parses table-of-contents HTML with ChmHtmlParser into a flat list of TocItem entries and a
 * parallel list of page paths. Opening and closing UL tags track the nesting depth, and each
 * opening OBJECT clears the PARAM name/value pairs collected so far. Closing an OBJECT that
 * follows an LI records one entry from those pairs. Both lists are filled once, in the
 * constructor, and returned as is by the getters.
 */
package com.belvovio.parser;

import com.belvovio.parser.data.TocItem;
import com.belvovio.parser.internal.core.api.ms.System.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;

final class TocBuilder2 {
    private final com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.List<TocItem> tocItems = new com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.List<TocItem>();
    private final com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.List<String> localPaths = new com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.List<String>();

    public TocBuilder2(String tocData) {
        parse(tocData);
    }

    public final IGenericList<TocItem> getTocItems() {
        return tocItems;
    }

    public final IGenericList<String> getLocalPaths() {
        return localPaths;
    }

    /**
     * Names are upper-cased, so "Local" and "LOCAL" land on the same key, and a repeated name
     * overwrites the earlier value.
     */
    private static void collectParam(ChmHtmlParser.Tag paramTag,
                                     Dictionary<String, String> namedValues) {
        if ("PARAM".equals(paramTag.getName())) {
            namedValues.set_Item(
                    StringExtensions.toUpperInvariant(paramTag.get_Item("NAME")),
                    paramTag.get_Item("VALUE"));
        }
    }

    private static void resetOnObject(ChmHtmlParser.Tag objectTag,
                                      Dictionary<String, String> namedValues) {
        if ("OBJECT".equals(objectTag.getName()) && !objectTag.isCloseTag()) {
            namedValues.clear();
        }
    }

    private void parse(String tocData) {
        // Starts at -1 so that the first opening UL gives depth 0.
        int depth = -1;
        boolean expectCloseOfObject = false;
        Dictionary<String, String> namedValues = new com.belvovio.parser.internal.core.api.ms.System.Collections.Generic.Dictionary<String, String>();
        ChmHtmlParser parser = new ChmHtmlParser(tocData);

        for (ChmHtmlParser.Tag tag = parser.nextTag(); tag != null; tag = parser.nextTag()) {
            if ("LI".equals(tag.getName())) {
                expectCloseOfObject = true;
            }

            if ("UL".equals(tag.getName()) && !tag.isCloseTag()) {
                depth += 1;
            }

            // Closing a list also cancels a pending LI, so an OBJECT closed after the list ends
            // records no entry.
            if ("UL".equals(tag.getName()) && tag.isCloseTag()) {
                depth -= 1;
                expectCloseOfObject = false;
            }

            // Runs before the close check and before PARAM collection, so pairs are cleared when
            // an OBJECT opens and gathered inside it.
            resetOnObject(tag, namedValues);

            // Given UL, LI, OBJECT, PARAM Name=Intro, PARAM Local=a.htm, then /OBJECT, this
            // records "Intro" at depth 0 with page index 0.
            if ("OBJECT".equals(tag.getName()) && tag.isCloseTag() && expectCloseOfObject) {
                addTocEntry(depth, namedValues);
                expectCloseOfObject = false;
            }

            collectParam(tag, namedValues);

        }
    }

    private void addTocEntry(int depth, Dictionary<String, String> namedValues) {
        Integer pageIndex = null;
        // An entry without LOCAL keeps a null page index. Duplicate paths are added again and each
        // gets its own index.
        if (namedValues.containsKey("LOCAL")) {
            localPaths.addItem(namedValues.get_Item("LOCAL"));
            pageIndex = Integer.valueOf(localPaths.size() - 1);
        }

        // A LOCAL path is kept even when NAME is missing, so paths can outnumber items.
        if (namedValues.containsKey("NAME")) {
            TocItem item = new TocItem(depth, namedValues.get_Item("NAME"), pageIndex);
            tocItems.addItem(item);
        }
    }
}
