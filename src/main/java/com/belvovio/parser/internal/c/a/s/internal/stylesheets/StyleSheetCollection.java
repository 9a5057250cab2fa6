/*
 * Builds a fixed list of style sheets from a document's STYLE and LINK elements when constructed,
 * then serves it by index, count and iteration. LINK elements add the rule set that the document's
 * StyleSheetLoader loads for their href; STYLE elements add the sheet they already hold. Elements
 * that yield nothing are skipped. The list is filled only in the constructor, so later changes to
 * the document are not reflected.
 */
package com.belvovio.parser.internal.c.a.s.internal.stylesheets;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.counters.StyleSheetLoader;
import com.belvovio.parser.internal.c.a.s.internal.css.BinaryRecordBase;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssRuleSet;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.StoreFactory;
import com.belvovio.parser.internal.c.a.s.internal.css.StyleSheetList;
import com.belvovio.parser.internal.c.a.s.internal.css.ZebraPatternTable;
import com.belvovio.parser.internal.c.a.s.internal.dom.DomNodeList;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlDocument2;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlLinkElement;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class StyleSheetCollection implements StyleSheetList {
    private static final String[] tagNames = new String[] { "STYLE", "LINK" };
    /**
     * The switch in the constructor expects indexOf to return 0 for STYLE and 1 for LINK, matching
     * the order given here; reordering the names swaps which branch handles which tag.
     */
    private static final NameTable tagIndex = new NameTable("STYLE", "LINK");
    private List<BinaryRecordBase> styleSheets;

    public StyleSheetCollection(XmlDocument2 xmlDocument2) {
        // The document must also be a StoreFactory, or this cast throws ClassCastException before
        // any element is read.
        StyleSheetLoader loader = ((StoreFactory) xmlDocument2).getStyleSheetLoader();
        DomNodeList domNodeList = xmlDocument2.createNodeListFromNames(ArrayHelper2.toList(tagNames));
        styleSheets = new List<>();
        IGenericEnumerator it = domNodeList.iterator();
        while (it.hasNext()) {
            Object element = it.next();
            // Any other result from indexOf matches no case, so the element is skipped.
            switch (tagIndex.indexOf(((XmlElement) element).getTagName())) {
                case 1:
                    HtmlLinkElement htmlLinkElement = (HtmlLinkElement) element;
                    if (htmlLinkElement.getRel() != null && StringHelper.equals(htmlLinkElement.getRel(), "stylesheet", (short) 5)) {
                        String href = htmlLinkElement.getHref();
                        // A link with a null or empty href is skipped instead of being passed to
                        // the loader.
                        if (StringHelper.isNullOrEmpty(href)) {
                            break;
                        }
                        CssRuleSet ruleSet = loader.load(href, htmlLinkElement);
                        if (ruleSet != null) {
                            styleSheets.addItem(ruleSet);
                            break;
                        } else {
                            break;
                        }
                    } else {
                        break;
                    }
                case 0:
                    ZebraPatternTable zebraPatternTable = (ZebraPatternTable) element;
                    if (zebraPatternTable.getStyleSheet() != null) {
                        styleSheets.addItem(zebraPatternTable.getStyleSheet());
                        break;
                    } else {
                        break;
                    }
            }
        }
    }

    @Override
    public final IGenericEnumerator<BinaryRecordBase> iterator() {
        return styleSheets.iterator();
    }

    @Override
    public final long count() {
        return styleSheets.size();
    }

    @Override
    public final CssRuleSet getItem(int index) {
        return (CssRuleSet) styleSheets.get_Item(index);
    }
}
