/*
 * Turns SVG markup into a tree of SvgNode objects under a synthetic "root" node, and parses inline
 * CSS declarations into attribute dictionaries. parseSvg walks an XmlTextReader once and keeps a
 * stack of open elements. Each element or text node is appended to the node on top of the stack.
 * Non-empty elements are pushed until a matching node of type 15 pops them. An element's
 * attributes, plus the declarations parseStyle extracts from its style attribute, end up in one
 * dictionary that becomes the node's SvgAttributes2.
 */
package com.belvovio.parser.internal.c.a.s.internal.svg4;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.Stack;
import com.belvovio.parser.internal.imaging.io.StringSource;
import com.belvovio.parser.internal.c.a.s.internal.regex.RegexSplitter;
import com.belvovio.parser.internal.svg.dom.SvgAttributes2;
import com.belvovio.parser.internal.svg.dom.SvgElementFactory;
import com.belvovio.parser.internal.svg.dom.SvgNode;
import com.belvovio.parser.internal.svg.dom.SvgRootFinder;
import com.belvovio.parser.internal.c.a.s.internal.svgtext.TextNode;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlTextReader;

import java.util.regex.Matcher;

public class SvgParser {
    /**
     * Matches the CSS font shorthand. parseStyle reads only group 1 (style), group 3 (weight),
     * group 4 (size with optional unit) and group 8 (the remaining family list); the variant in
     * group 2 and the line-height in group 6 are matched but dropped. For "italic bold 12px Arial"
     * this yields italic, bold, 12px and Arial.
     */
    public static final RegexSplitter fontShorthandPattern = new RegexSplitter("\\s*(normal|italic|oblique)?\\s*(normal|small\\-caps)?\\s*(normal|bold|100|200|300|400|500|600|700|800|900)?\\s*(\\d+(px|%|pt|em|mm|in|cm)?)?\\s*(/+normal|\\d+(px|%|pt|em|mm|in|cm)?)?\\s*(([^,]*(\\s|,)*)*);?", 74);

    /**
     * Adds each name:value declaration of a CSS style string to r and replaces any entry already
     * stored under the same key, so later declarations win: "fill:red;fill:blue" leaves fill=blue.
     * Pieces that have no colon are skipped.
     */
    public static void parseStyle(Dictionary<String, String> r, String style) {
        String key = StringHelper.EMPTY;
        String value = StringHelper.EMPTY;
        String[] pairs = StringHelper.split(style, new String[]{";", "\r", "\n", "\t"}, 1);
        for (String pair : pairs) {
            String[] p = StringHelper.split(pair, new String[]{":"}, 1);

            if (p.length >= 2) {
                // The key is lowercased only to detect the font shorthand; every other key is
                // stored trimmed but keeps its case.
                String k = StringHelper.toLower(StringHelper.trim(p[0]));
                if ("font".equals(k)) {
                    Matcher m = RegexSplitter.toPattern(fontShorthandPattern).matcher(p[1]);

                    // Only the parts the shorthand actually contains are written, so a font
                    // declaration without a size leaves any existing font-size entry untouched.
                    if (m.find()) {
                        {
                            String _style = m.group(1);  //font-style;
                            // A style of normal is not stored, unlike a weight of normal, which
                            // group 3 captures and stores below.
                            if (_style != null && ("italic".equals(_style) || "oblique".equals(_style))) {
                                key = "font-style";
                                if (r.containsKey(key)) {
                                    r.removeItemByKey(key);
                                }
                                r.addItem(key, _style);
                            }

                        }
                        {
                            String weight = m.group(3);  //font-weight;
                            if (weight != null) {
                                key = "font-weight";
                                if (r.containsKey(key)) {
                                    r.removeItemByKey(key);
                                }
                                r.addItem(key, weight);
                            }
                        }

                        {
                            String size = m.group(4);  //font-size;
                            if (size != null) {
                                key = "font-size";
                                if (r.containsKey(key)) {
                                    r.removeItemByKey(key);
                                }
                                r.addItem(key, size);
                            }
                        }
                        {
                            String fontFamily = m.group(8);  //font-family;
                            if (fontFamily != null) {
                                key = "font-family";
                                if (r.containsKey(key)) {
                                    r.removeItemByKey(key);
                                }
                                r.addItem(key, fontFamily);
                            }
                        }
                    }
                } else {
                    key = StringHelper.trim(p[0]);
                    value = StringHelper.trim(p[1]);
                    if (r.containsKey(key)) {
                        r.removeItemByKey(key);
                    }
                    r.addItem(key, value);
                }
            }
        }
    }

    public static SvgRootFinder parseSvg(String data) {
        SvgRootFinder doc = new SvgRootFinder();
        // xlink:href is read under a temporary name and restored when the attributes are collected
        data = StringHelper.replace(data, "xlink:href", "xlinkhref");

        try {
            SvgNode root = new SvgNode("root", new SvgAttributes2(), null);
            doc.owner = root;

            // Everything before the first "<svg" is dropped, so the reader starts at the svg
            // element itself and skips any prolog or leading text.
            data = StringHelper.trim(StringHelper.substring(data, StringHelper.indexOf(data, "<svg"), data.length() - StringHelper.indexOf(data, "<svg")));

            XmlTextReader xr = new XmlTextReader(
                    new StringSource(data));
            // The stack holds the chain of open elements with the synthetic root at the bottom;
            // its top is the parent of whatever node is read next.
            Stack<SvgNode> parseNodes = new Stack<SvgNode>();
            parseNodes.push(root);
            while (xr.read()) {
                // свойства атрибутов в виде key=val; key1=val1;
                Dictionary<String, String> attrDic = new Dictionary<String, String>();

                //region "attrs"
                if (xr.hasAttributes()) {
                    String style = StringHelper.EMPTY;
                    // Plain attributes are collected first and the style attribute is parsed after
                    // the loop, so a style declaration overrides an attribute of the same name:
                    // fill="red" style="fill:blue" gives fill=blue.
                    while (xr.moveToNextAttribute()) {
                        if ("xlinkhref".equals(xr.getName())) {
                            attrDic.addItem("xlink:href", xr.getValue());
                        } else if ("style".equals(xr.getName())) {
                            style = xr.getAttribute("style");
                        } else {
                            attrDic.addItem(xr.getName(), xr.getValue());
                        }
                    }
                    // "style" means there is a css style to parse
                    if (!StringHelper.isNullOrEmpty(style)) {
                        parseStyle(attrDic, style);
                    }
                    // Moves the reader from the last attribute back to the element, so the node
                    // type and name checks below see the element and not an attribute.
                    xr.moveToElement();
                }
                //endregion

                // create text node
                if (xr.getNodeType() == 3 || xr.getNodeType() == 4 || xr.getNodeType() == 13) //(Text || CDATA || WHITESPACE))
                {
                    TextNode text = new TextNode();
                    text.attributes = new SvgAttributes2(attrDic);
                    text.parent = parseNodes.peek();
                    text.text = xr.getValue();

                    // Text is attached only when the reader reports a non-null name other than svg
                    // and a parent is on the stack.
                    if (xr.getName() != null && !StringHelper.areEqual(xr.getName(), "svg") && parseNodes.peek() != null) {
                        parseNodes.peek().getChildren().insertItem(parseNodes.peek().getChildren().getCount(), text);
                    }
                }

                // create node of specified type
                else if (xr.getNodeType() == 1) //(Element)
                {
                    String name = xr.getLocalName();

                    SvgNode node = SvgElementFactory.create(name);

                    node.attributes = new SvgAttributes2(attrDic);
                    node.parent = parseNodes.peek();
                    parseNodes.peek().getChildren().insertItem(parseNodes.peek().getChildren().getCount(), node);

                    // Self-closing elements are not pushed because no end node follows to pop
                    // them; pushing one would turn its later siblings into its children.
                    if (!xr.isEmptyElement()) {
                        parseNodes.push(node);
                    }
                } else if (xr.getNodeType() == 15 && StringHelper.areEqual(xr.getLocalName(), parseNodes.peek().tagName)) {
                    parseNodes.pop();
                }
            }
        } catch (RuntimeException ex) {
            // With suppressErrors set, the exception is swallowed and the tree built so far is
            // returned.
            if (!DebugFlags.suppressErrors) {
                throw ex;
            }
        }
        return doc;
    }
}
