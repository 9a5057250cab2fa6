/*
 * Callbacks a stylesheet parser drives to build rules. In StyleSheetBuilder, each begin or add
 * call that creates a rule leaves it open until a matching endBlock, while addAttribute, addNode
 * and addChildren only attach to what is already open.
 */
package com.belvovio.parser.internal.c.a.s.internal.counterstyle2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssRuleSet;
import com.belvovio.parser.internal.c.a.s.internal.media.MediaQuery;
import com.belvovio.parser.internal.c.a.s.internal.selectors.Selector2;

public interface StyleSheetHandler extends DeclarationBlock {

    void beginDocument();

    void endDocument();

    void beginStyleSheet();

    void addMedia(IGenericList<MediaQuery> set);

    void addCharset(String charset);

    void beginFontFace();

    void addAttribute(String name, String value);

    void addImport(String sheet);

    void addSelectorGroup(String sheet, IGenericList<MediaQuery> set);

    void beginPageRule();

    void addIdentifier(String name);

    void endBlock();

    void addNode(CssRuleSet node);

    void addChildren(Selector2[] selectorList);
}
