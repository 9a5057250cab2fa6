/*
 * Turns HTML markup, or an already built node tree, into calls on abstract writer hooks that a
 * subclass implements. For markup, parse runs three steps. tokenize splits the characters into
 * start-tag, end-tag and text tokens. fixupTokens rebalances them so each start tag gets an end
 * tag and overlapped inline tags are closed and reopened. emitTokens then walks the result with a
 * stack of per-element states that decide whether text keeps its whitespace, skips entity
 * decoding, goes to writeStyledText or writeText, or is dropped. For trees, writeNode and
 * writeElement recurse through child nodes and call the same tag, text and math hooks directly.
 * decodeText resolves character references and collapses whitespace using the lastWasSpace field,
 * which persists between calls on one instance.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.bundled.office.slides.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.bundled.office.slides.Collections.Generic.IGenericDictionary;
import com.belvovio.parser.internal.bundled.office.slides.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.bundled.office.slides.Collections.Generic.List;
import com.belvovio.parser.internal.bundled.office.slides.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.bundled.office.slides.ms.System.IDisposable;
import com.belvovio.parser.internal.bundled.office.slides.ms.System.StringHelper;
import com.belvovio.parser.internal.bundled.office.slides.ms.System.TextComparers;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.markup.css.StyledElement;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlNode;
import com.belvovio.parser.internal.c.a.s.internal.v3.ElementAttributes;
import com.belvovio.parser.internal.c.a.s.internal.globalization.InvariantCulture;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlFontElement2;
import com.belvovio.parser.internal.bundled.office.slides.internal.nodes.AttributeNode;
import com.belvovio.parser.internal.bundled.office.slides.internal.nodes.CharacterData;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Element2;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Node2;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Resource;
import com.belvovio.parser.internal.bundled.office.slides.internal.nodes.TextNode;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;

import java.util.Iterator;

/**
 * Subclasses supply the output side through the five abstract hooks and may override
 * writeStyledText; the parsing, balancing and tree walking here only call those hooks and produce
 * no output themselves. An instance holds lastWasSpace, so whitespace collapsing depends on what
 * text the same instance decoded earlier.
 */
abstract class HtmlTextWriter {

    /**
     * Per-element flags that emitTokens saves on each start tag and restores on the matching end
     * tag. preserveSpace keeps whitespace characters as they are, rawText leaves '&' undecoded,
     * styledText sends text to writeStyledText instead of writeText, skipText suppresses text and
     * nested tags, and styleValue is the string handed to writeStyledText.
     */
    private static class ElementState {
        boolean preserveSpace;
        boolean rawText;
        boolean styledText;
        boolean skipText;
        String styleValue;

        /**
         * Root state used before any start tag: only styledText is set, so text outside a body
         * element goes to writeStyledText, which does nothing unless a subclass overrides it.
         */
        public ElementState() {
            this.styledText = true;
        }

        /**
         * A child state starts as a copy of the enclosing element's flags, so a setting like
         * skipText or preserveSpace stays in force for every nested element until that element's
         * end tag pops the stack.
         */
        public ElementState(ElementState parent) {
            this.preserveSpace = parent.preserveSpace;
            this.styledText = parent.styledText;
            this.skipText = parent.skipText;
            this.rawText = parent.rawText;
            this.styleValue = parent.styleValue;
        }
    }

    /**
     * Records an unclosed start tag in fixupTokens with its index in the rebuilt token list; the
     * index is needed to insert tokens in front of that start tag when overlapping inline tags are
     * repaired.
     */
    private static class OpenTagEntry {
        HtmlStartTag startTag;
        /**
         * Index into the fixed list, kept current by insertToken whenever a token is inserted at
         * or before it.
         */
        int position;

        public OpenTagEntry(HtmlStartTag startTag, int position) {
            this.startTag = startTag;
            this.position = position;
        }
    }

    /**
     * Maps character reference names to the single char each decodes to; decodeText looks up the
     * text between '&' and ';' here, matching with the comparer from TextComparers.keyComparer().
     */
    private static final Dictionary<String, Character> entities = new Dictionary<String, Character>(TextComparers.keyComparer());
    
    /**
     * True when the last character decodeText appended was a collapsed space. It is shared by all
     * decodeText calls on this instance, so a whitespace run split across two text tokens still
     * collapses to one space; preserved whitespace leaves it unchanged and any non-space character
     * clears it.
     */
    private boolean lastWasSpace;
    /**
     * Tags with no content: fixupTokens adds a synthetic end tag right after each of their start
     * tags and drops any end tag written for them in the source.
     */
    private static final Dictionary<String, Boolean> voidTags;
    /**
     * Formatting tags that fixupTokens may close and reopen when another tag's end tag cuts across
     * them, and whose empty start/end pairs it removes at the end.
     */
    private static final Dictionary<String, Boolean> inlineTags;

    /**
     * Tags whose content tokenize keeps as one text token up to the matching end tag instead of
     * parsing it as markup. style is absent here, so tags inside a style element are still
     * tokenized even though emitTokens treats its text as raw.
     */
    private static final Dictionary<String, Boolean> rawTextTags;
    /**
     * Names that switch emitTokens into a special state; the position indexOf reports for a name
     * selects the switch case there.
     */
    private static final NameTable specialTags;
    
    static {
        // Filled in the static initializer, before any instance can decode text; each value is a
        // plain Unicode code point.
        entities.set_Item("quot", '"');
        entities.set_Item("amp", '&');
        entities.set_Item("apos", '\'');
        entities.set_Item("lt", '<');
        entities.set_Item("gt", '>');
        entities.set_Item("nbsp", '\u00A0');
        entities.set_Item("iexcl", '\u00A1');
        entities.set_Item("cent", '\u00A2');
        entities.set_Item("pound", '\u00A3');
        entities.set_Item("curren", '\u00A4');
        entities.set_Item("yen", '\u00A5');
        entities.set_Item("brvbar", '\u00A6');
        entities.set_Item("sect", '\u00A7');
        entities.set_Item("uml", '\u00A8');
        entities.set_Item("copy", '\u00A9');
        entities.set_Item("ordf", '\u00AA');
        entities.set_Item("laquo", '\u00AB');
        entities.set_Item("not", '\u00AC');
        entities.set_Item("shy", '\u00AD');
        entities.set_Item("reg", '\u00AE');
        entities.set_Item("macr", '\u00AF');
        entities.set_Item("deg", '\u00B0');
        entities.set_Item("plusmn", '\u00B1');
        entities.set_Item("sup2", '\u00B2');
        entities.set_Item("sup3", '\u00B3');
        entities.set_Item("acute", '\u00B4');
        entities.set_Item("micro", '\u00B5');
        entities.set_Item("para", '\u00B6');
        entities.set_Item("middot", '\u00B7');
        entities.set_Item("cedil", '\u00B8');
        entities.set_Item("sup1", '\u00B9');
        entities.set_Item("ordm", '\u00BA');
        entities.set_Item("raquo", '\u00BB');
        entities.set_Item("frac14", '\u00BC');
        entities.set_Item("frac12", '\u00BD');
        entities.set_Item("frac34", '\u00BE');
        entities.set_Item("iquest", '\u00BF');
        entities.set_Item("Agrave", '\u00C0');
        entities.set_Item("Aacute", '\u00C1');
        entities.set_Item("Acirc", '\u00C2');
        entities.set_Item("Atilde", '\u00C3');
        entities.set_Item("Auml", '\u00C4');
        entities.set_Item("Aring", '\u00C5');
        entities.set_Item("AElig", '\u00C6');
        entities.set_Item("Ccedil", '\u00C7');
        entities.set_Item("Egrave", '\u00C8');
        entities.set_Item("Eacute", '\u00C9');
        entities.set_Item("Ecirc", '\u00CA');
        entities.set_Item("Euml", '\u00CB');
        entities.set_Item("Igrave", '\u00CC');
        entities.set_Item("Iacute", '\u00CD');
        entities.set_Item("Icirc", '\u00CE');
        entities.set_Item("Iuml", '\u00CF');
        entities.set_Item("ETH", '\u00D0');
        entities.set_Item("Ntilde", '\u00D1');
        entities.set_Item("Ograve", '\u00D2');
        entities.set_Item("Oacute", '\u00D3');
        entities.set_Item("Ocirc", '\u00D4');
        entities.set_Item("Otilde", '\u00D5');
        entities.set_Item("Ouml", '\u00D6');
        entities.set_Item("times", '\u00D7');
        entities.set_Item("Oslash", '\u00D8');
        entities.set_Item("Ugrave", '\u00D9');
        entities.set_Item("Uacute", '\u00DA');
        entities.set_Item("Ucirc", '\u00DB');
        entities.set_Item("Uuml", '\u00DC');
        entities.set_Item("Yacute", '\u00DD');
        entities.set_Item("THORN", '\u00DE');
        entities.set_Item("szlig", '\u00DF');
        entities.set_Item("agrave", '\u00E0');
        entities.set_Item("aacute", '\u00E1');
        entities.set_Item("acirc", '\u00E2');
        entities.set_Item("atilde", '\u00E3');
        entities.set_Item("auml", '\u00E4');
        entities.set_Item("aring", '\u00E5');
        entities.set_Item("aelig", '\u00E6');
        entities.set_Item("ccedil", '\u00E7');
        entities.set_Item("egrave", '\u00E8');
        entities.set_Item("eacute", '\u00E9');
        entities.set_Item("ecirc", '\u00EA');
        entities.set_Item("euml", '\u00EB');
        entities.set_Item("igrave", '\u00EC');
        entities.set_Item("iacute", '\u00ED');
        entities.set_Item("icirc", '\u00EE');
        entities.set_Item("iuml", '\u00EF');
        entities.set_Item("eth", '\u00F0');
        entities.set_Item("ntilde", '\u00F1');
        entities.set_Item("ograve", '\u00F2');
        entities.set_Item("oacute", '\u00F3');
        entities.set_Item("ocirc", '\u00F4');
        entities.set_Item("otilde", '\u00F5');
        entities.set_Item("ouml", '\u00F6');
        entities.set_Item("divide", '\u00F7');
        entities.set_Item("oslash", '\u00F8');
        entities.set_Item("ugrave", '\u00F9');
        entities.set_Item("uacute", '\u00FA');
        entities.set_Item("ucirc", '\u00FB');
        entities.set_Item("uuml", '\u00FC');
        entities.set_Item("yacute", '\u00FD');
        entities.set_Item("thorn", '\u00FE');
        entities.set_Item("yuml", '\u00FF');
        entities.set_Item("OElig", '\u0152');
        entities.set_Item("oelig", '\u0153');
        entities.set_Item("Scaron", '\u0160');
        entities.set_Item("scaron", '\u0161');
        entities.set_Item("Yuml", '\u0178');
        entities.set_Item("fnof", '\u0192');
        entities.set_Item("circ", '\u02C6');
        entities.set_Item("tilde", '\u02DC');
        entities.set_Item("Alpha", '\u0391');
        entities.set_Item("Beta", '\u0392');
        entities.set_Item("Gamma", '\u0393');
        entities.set_Item("Delta", '\u0394');
        entities.set_Item("Epsilon", '\u0395');
        entities.set_Item("Zeta", '\u0396');
        entities.set_Item("Eta", '\u0397');
        entities.set_Item("Theta", '\u0398');
        entities.set_Item("Iota", '\u0399');
        entities.set_Item("Kappa", '\u039A');
        entities.set_Item("Lambda", '\u039B');
        entities.set_Item("Mu", '\u039C');
        entities.set_Item("Nu", '\u039D');
        entities.set_Item("Xi", '\u039E');
        entities.set_Item("Omicron", '\u039F');
        entities.set_Item("Pi", '\u03A0');
        entities.set_Item("Rho", '\u03A1');
        entities.set_Item("Sigma", '\u03A3');
        entities.set_Item("Tau", '\u03A4');
        entities.set_Item("Upsilon", '\u03A5');
        entities.set_Item("Phi", '\u03A6');
        entities.set_Item("Chi", '\u03A7');
        entities.set_Item("Psi", '\u03A8');
        entities.set_Item("Omega", '\u03A9');
        entities.set_Item("alpha", '\u03B1');
        entities.set_Item("beta", '\u03B2');
        entities.set_Item("gamma", '\u03B3');
        entities.set_Item("delta", '\u03B4');
        entities.set_Item("epsilon", '\u03B5');
        entities.set_Item("zeta", '\u03B6');
        entities.set_Item("eta", '\u03B7');
        entities.set_Item("theta", '\u03B8');
        entities.set_Item("iota", '\u03B9');
        entities.set_Item("kappa", '\u03BA');
        entities.set_Item("lambda", '\u03BB');
        entities.set_Item("mu", '\u03BC');
        entities.set_Item("nu", '\u03BD');
        entities.set_Item("xi", '\u03BE');
        entities.set_Item("omicron", '\u03BF');
        entities.set_Item("pi", '\u03C0');
        entities.set_Item("rho", '\u03C1');
        entities.set_Item("sigmaf", '\u03C2');
        entities.set_Item("sigma", '\u03C3');
        entities.set_Item("tau", '\u03C4');
        entities.set_Item("upsilon", '\u03C5');
        entities.set_Item("phi", '\u03C6');
        entities.set_Item("chi", '\u03C7');
        entities.set_Item("psi", '\u03C8');
        entities.set_Item("omega", '\u03C9');
        entities.set_Item("thetasym", '\u03D1');
        entities.set_Item("upsih", '\u03D2');
        entities.set_Item("piv", '\u03D6');
        entities.set_Item("ensp", '\u2002');
        entities.set_Item("emsp", '\u2003');
        entities.set_Item("thinsp", '\u2009');
        entities.set_Item("zwnj", '\u200C');
        entities.set_Item("zwj", '\u200D');
        entities.set_Item("lrm", '\u200E');
        entities.set_Item("rlm", '\u200F');
        entities.set_Item("ndash", '\u2013');
        entities.set_Item("mdash", '\u2014');
        entities.set_Item("lsquo", '\u2018');
        entities.set_Item("rsquo", '\u2019');
        entities.set_Item("sbquo", '\u201A');
        entities.set_Item("ldquo", '\u201C');
        entities.set_Item("rdquo", '\u201D');
        entities.set_Item("bdquo", '\u201E');
        entities.set_Item("dagger", '\u2020');
        entities.set_Item("Dagger", '\u2021');
        entities.set_Item("bull", '\u2022');
        entities.set_Item("hellip", '\u2026');
        entities.set_Item("permil", '\u2030');
        entities.set_Item("prime", '\u2032');
        entities.set_Item("Prime", '\u2033');
        entities.set_Item("lsaquo", '\u2039');
        entities.set_Item("rsaquo", '\u203A');
        entities.set_Item("oline", '\u203E');
        entities.set_Item("frasl", '\u2044');
        entities.set_Item("euro", '\u20AC');
        entities.set_Item("image", '\u2111');
        entities.set_Item("weierp", '\u2118');
        entities.set_Item("real", '\u211C');
        entities.set_Item("trade", '\u2122');
        entities.set_Item("alefsym", '\u2135');
        entities.set_Item("larr", '\u2190');
        entities.set_Item("uarr", '\u2191');
        entities.set_Item("rarr", '\u2192');
        entities.set_Item("darr", '\u2193');
        entities.set_Item("harr", '\u2194');
        entities.set_Item("crarr", '\u21B5');
        entities.set_Item("lArr", '\u21D0');
        entities.set_Item("uArr", '\u21D1');
        entities.set_Item("rArr", '\u21D2');
        entities.set_Item("dArr", '\u21D3');
        entities.set_Item("hArr", '\u21D4');
        entities.set_Item("forall", '\u2200');
        entities.set_Item("part", '\u2202');
        entities.set_Item("exist", '\u2203');
        entities.set_Item("empty", '\u2205');
        entities.set_Item("nabla", '\u2207');
        entities.set_Item("isin", '\u2208');
        entities.set_Item("notin", '\u2209');
        entities.set_Item("ni", '\u220B');
        entities.set_Item("prod", '\u220F');
        entities.set_Item("sum", '\u2211');
        entities.set_Item("minus", '\u2212');
        entities.set_Item("lowast", '\u2217');
        entities.set_Item("radic", '\u221A');
        entities.set_Item("prop", '\u221D');
        entities.set_Item("infin", '\u221E');
        entities.set_Item("ang", '\u2220');
        entities.set_Item("and", '\u2227');
        entities.set_Item("or", '\u2228');
        entities.set_Item("cap", '\u2229');
        entities.set_Item("cup", '\u222A');
        entities.set_Item("int", '\u222B');
        entities.set_Item("there4", '\u2234');
        entities.set_Item("sim", '\u223C');
        entities.set_Item("cong", '\u2245');
        entities.set_Item("asymp", '\u2248');
        entities.set_Item("ne", '\u2260');
        entities.set_Item("equiv", '\u2261');
        entities.set_Item("le", '\u2264');
        entities.set_Item("ge", '\u2265');
        entities.set_Item("sub", '\u2282');
        entities.set_Item("sup", '\u2283');
        entities.set_Item("nsub", '\u2284');
        entities.set_Item("sube", '\u2286');
        entities.set_Item("supe", '\u2287');
        entities.set_Item("oplus", '\u2295');
        entities.set_Item("otimes", '\u2297');
        entities.set_Item("perp", '\u22A5');
        entities.set_Item("sdot", '\u22C5');
        entities.set_Item("lceil", '\u2308');
        entities.set_Item("rceil", '\u2309');
        entities.set_Item("lfloor", '\u230A');
        entities.set_Item("rfloor", '\u230B');
        entities.set_Item("lang", '\u2329');
        entities.set_Item("rang", '\u232A');
        entities.set_Item("loz", '\u25CA');
        entities.set_Item("spades", '\u2660');
        entities.set_Item("clubs", '\u2663');
        entities.set_Item("hearts", '\u2665');
        entities.set_Item("diams", '\u2666');
        
        // The tag tables use the same comparer as entities and are queried with names that
        // HtmlStartTag and HtmlEndTag have already lowercased.
        voidTags = new Dictionary<String, Boolean>(TextComparers.keyComparer());
        voidTags.set_Item("meta", true);
        voidTags.set_Item("img", true);
        
        inlineTags = new Dictionary<String, Boolean>(TextComparers.keyComparer());
        inlineTags.set_Item("i", true);
        inlineTags.set_Item("b", true);
        inlineTags.set_Item("em", true);
        inlineTags.set_Item("strong", true);
        inlineTags.set_Item("strike", true);
        inlineTags.set_Item("dfn", true);
        inlineTags.set_Item("code", true);
        inlineTags.set_Item("samp", true);
        inlineTags.set_Item("kbd", true);
        inlineTags.set_Item("var", true);
        inlineTags.set_Item("cite", true);
        inlineTags.set_Item("abbr", true);
        inlineTags.set_Item("acronym", true);
        inlineTags.set_Item("u", true);
        inlineTags.set_Item("s", true);
        inlineTags.set_Item("font", true);
        inlineTags.set_Item("sub", true);
        inlineTags.set_Item("sup", true);
              
        rawTextTags = new Dictionary<String, Boolean>(TextComparers.keyComparer());
        rawTextTags.set_Item("plaintext", true);
        rawTextTags.set_Item("script", true);
        
        // If indexOf reports positions in constructor order, case 0 in emitTokens is pre, 1
        // script, 2 style, 3 plaintext, 4 img and 5 body; reordering these names changes which
        // case each tag gets.
        specialTags = new NameTable("pre", "script", "style", "plaintext", "img", "body");
    }  
    
    /**
     * Receives decoded text from emitTokens whenever the current state has styledText off, and raw
     * character data from writeChildNode.
     */
    abstract void writeText(String text);
    /**
     * Called for each start tag not nested in a skipText element; names coming from parse are
     * lowercased and attribute values are already decoded.
     */
    abstract void writeStartTag(String tag, IGenericDictionary<String, String> attributes);
    /**
     * Called once for each start tag written, so a subclass sees balanced calls: parse balances
     * tokens first and the tree methods pair each start with an end.
     */
    abstract void writeEndTag(String tag);
    /**
     * Used only by emitTokens, right after writeStartTag, to pass the style attribute again; it is
     * called even inside skipText elements, where the start tag itself was not written.
     */
    abstract void writeAttribute(String name, String value);
    /**
     * Replaces the recursive walk for elements named math in writeChildNode; the subclass gets the
     * element itself and handles its children, while the start and end tags are still written
     * around it.
     */
    abstract void writeMathElement(ElementAttributes element);
    
    /**
     * Does nothing by default, so text in styledText states (outside body, and in cases 1 and 2 of
     * emitTokens) is discarded unless a subclass overrides it. style is "style" for cases 1 and 2
     * and null in the root state.
     */
    void writeStyledText(String text, String style) {
    }
    
    /**
     * Entry point for markup. It tokenizes, balances and emits, in that order, and does so only
     * after a pass has found a body start tag. Without one, the original input is copied into a
     * new array between "<body>" and "</body>" and scanned again, so "<p>x</p>" is emitted as if
     * it were "<body><p>x</p></body>".
     */
    final void parse(String html) {
        char[] source = StringHelper.toCharArray(html);
        String bodyStart = "<body>";
        String bodyEnd = "</body>";
        char[] buffer = source;
        
        // One-element array used as an out parameter, so tokenize can report whether it saw a body
        // start tag.
        boolean[] foundBody = new boolean[] { false };
        while (true) {
            List<HtmlToken> tokens = tokenize(buffer, 0, buffer.length, foundBody);
            if (foundBody[0]) {
                // Balancing must run before emission: emitTokens pops its state stack on every end
                // tag and expects a matching earlier push.
                fixupTokens(tokens, buffer);
                emitTokens(tokens, buffer);
                return;
            }
            
            // No body start tag found: wrap the input in <body> and scan again.
            char[] newBuffer1 = new char[source.length + bodyStart.length() + bodyEnd.length()];
            // The new array holds the six chars of "<body>", then source at offset 6, then
            // "</body>" at offset 6 + source.length; for a 10-char input it is 23 chars long.
            StringHelper.copyTo(bodyStart, 0, newBuffer1, 0, bodyStart.length());
            ArrayHelper2.wrap(source).copyTo(ArrayHelper2.wrap(newBuffer1), bodyStart.length());
            StringHelper.copyTo(bodyEnd, 0, newBuffer1, (bodyStart.length() + source.length), bodyEnd.length());
            // Copies from the original source rather than from buffer, so a retry builds a singly
            // wrapped array and never nests a second wrapper.
            buffer = newBuffer1;
        }
    }
    
    /**
     * Tree-path counterpart of parse. It writes the node's subtree through writeChildNode and,
     * when the node's name does not equal "body" under StringHelper.equals, surrounds it with a
     * body start and end tag that carry no attributes. A body element itself gets its own tags
     * from writeChildNode.
     */
    final void writeNode(XmlNode node) {
        boolean isBody = StringHelper.equals(node.getName(), "body", (short) 3);
        
        if (!isBody) {
            writeStartTag("body", new Dictionary<String, String>());
        }
        
        writeChildNode(node);
        
        if (!isBody) {
            writeEndTag("body");
        }
    }
    
    /**
     * Writes element as a start tag with attributes from buildAttributes, then each node in
     * childNodes, then its end tag, wrapped in a body element unless element is itself named body.
     * childNodes is walked instead of the element's own children, and each entry must be an
     * XmlNode or the cast throws.
     */
    final void writeElement(ElementAttributes element, IGenericList<Element2> childNodes) {
        boolean isBody = StringHelper.equals(element.getName(), "body", (short) 3);
        
        if (!isBody) {
            writeStartTag("body", new Dictionary<String, String>());
        }
        
        writeStartTag(element.getName(), buildAttributes(element));
        
        Iterator<Element2> iterator = childNodes.iterator();
        try {
            while (iterator.hasNext()) {
                Element2 childNode = iterator.next();
                writeChildNode((XmlNode) childNode);
            }
        } finally {
            // Disposes the iterator when it implements IDisposable, even if writing a child
            // throws; the same pattern guards each loop over a library iterator in this class.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        
        writeEndTag(element.getName());
        
        if (!isBody) {
            writeEndTag("body");
        }
    }
    
    /**
     * Builds a fresh attribute map in three steps, each using set_Item on possibly the same keys.
     * First come color, face and size for font elements. Then each of the element's attribute
     * nodes is added by name. Last, a style entry from getStyle is added for styled elements.
     */
    private IGenericDictionary<String, String> buildAttributes(ElementAttributes element) {
        Dictionary<String, String> attrs = new Dictionary<String, String>();
        
        if (ObjectCasts.isInstanceOf(element, HtmlFontElement2.class)) {
            addFontAttributes((HtmlFontElement2) element, attrs);
        }
        
        // An element whose getAttributes() is null contributes only the font and style entries.
        if (element.getAttributes() != null) {
            Iterator<Element2> iterator = element.getAttributes().iterator();
            try {
                while (iterator.hasNext()) {
                    Element2 elem = iterator.next();
                    // Each entry is cast to AttributeNode, and its name is used exactly as given,
                    // with no lowercasing.
                    AttributeNode attr = (AttributeNode) elem;
                    attrs.set_Item(attr.getName(), attr.getValue());
                }
            } finally {
                if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }
        
        if (ObjectCasts.isInstanceOf(element, StyledElement.class)) {
            attrs.set_Item("style", element.getStyle());
        }
        
        return attrs;
    }
    
    /**
     * Adds color, face and size entries from the font element's properties, whether or not the
     * element also has matching attribute nodes.
     */
    private void addFontAttributes(HtmlFontElement2 font, IGenericDictionary<String, String> attrs) {
        attrs.set_Item("color", font.getColor());
        attrs.set_Item("face", font.getFace());
        attrs.set_Item("size", font.getSize());
    }
    
    /**
     * Recursive tree walk with three outcomes per node. Elements get a start tag, their content
     * and an end tag. Resource and TextNode nodes are read as CharacterData and sent to writeText.
     * Any other node that is not a Node2 is transparent, so its children are written with no tag
     * of its own, while remaining Node2 nodes produce no output.
     */
    private void writeChildNode(XmlNode node) {
        if (ObjectCasts.isInstanceOf(node, ElementAttributes.class)) {
            ElementAttributes element = (ElementAttributes) node;
            writeStartTag(element.getName(), buildAttributes(element));
            
            // Exact, case-sensitive String.equals, so an element named "MATH" is walked like any
            // other element.
            if ("math".equals(element.getName())) {
                writeMathElement(element);
            } else {
                Iterator<Element2> iterator = node.getChildNodes().iterator();
                try {
                    while (iterator.hasNext()) {
                        Element2 child = iterator.next();
                        writeChildNode((XmlNode) child);
                    }
                } finally {
                    if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                        ((IDisposable) iterator).dispose();
                    }
                }
            }
            
            writeEndTag(element.getName());
        } else if (!ObjectCasts.isInstanceOf(node, Resource.class)
                && !ObjectCasts.isInstanceOf(node, TextNode.class)) {
            // Container nodes that are not Node2 contribute only their children; a Node2 reaching
            // this point is dropped together with its whole subtree.
            if (!ObjectCasts.isInstanceOf(node, Node2.class)) {
                Iterator<Element2> iterator = node.getChildNodes().iterator();
                try {
                    while (iterator.hasNext()) {
                        Element2 child = iterator.next();
                        writeChildNode((XmlNode) child);
                    }
                } finally {
                    if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                        ((IDisposable) iterator).dispose();
                    }
                }
            }
        } else {
            // Resource and TextNode nodes are both cast to CharacterData here; their data is
            // passed as is, with no entity decoding or whitespace collapsing, and goes to
            // writeText, never to writeStyledText.
            CharacterData textNode = (CharacterData) node;
            writeText(textNode.getData());
        }
    }
    
    /**
     * Splits buffer[start, start+length) into tokens that keep offsets into buffer: text runs
     * between tags, start tags with lowercased names and decoded attributes, and end tags.
     * Comments, bracketed '<![' sections, declarations and processing directives are consumed
     * without a token. Malformed tags such as "< p", or "</p" with no '>', become text.
     * foundBody[0] ends true once a start tag named body has been seen.
     */
    private List<HtmlToken> tokenize(char[] buffer, int start, int length, boolean[] foundBody) {
        List<HtmlToken> tokens = new List<HtmlToken>();
        foundBody[0] = false;
        int end = start + length;
        int pos = start;
        
        while (pos < end) {
            int textStart = pos;
            
            // Text runs until the next '<'; a run of zero characters adds no token.
            while (pos < end && buffer[pos] != '<') {
                pos++;
            }
            
            if (textStart < pos) {
                tokens.addItem(new HtmlTextToken(textStart, pos));
            }
            
            // Only true with pos == end, since the scan above stops only at end or at '<'; the
            // outer loop condition then ends tokenizing.
            if (pos >= end || buffer[pos] != '<') {
                continue;
            }
            
            int tagStart = pos;
            pos++;
            // prevChar starts as a space, so the first character read in a comment or directive
            // cannot complete a two-character terminator on its own.
            char prevChar = ' ';
            // A '<' at the end of the input is kept as text.
            if (pos >= end) {
                tokens.addItem(new HtmlTextToken(tagStart, pos));
                continue;
            }
            char currentChar = buffer[pos++];
            
            switch (currentChar) {
            // '<!' has three forms, and none of them adds a token. '<![' skips to the bracket that
            // balances the opening one, counting nested '[' and ']', then one optional '>'. '<!--'
            // skips a comment. Anything else skips through the next '>'.
            case '!':
                char c = pos < end ? buffer[pos++] : '\0';
                if (c == '[') {
                    // Example: in "<![CDATA[a]]>" depth goes from 1 to 2 at the second '[', back
                    // to 1 and then 0 at the two ']' characters, after which the trailing '>' is
                    // consumed.
                    int depth = 1;
                    while (pos < end && depth > 0) {
                        if (buffer[pos] == '[') {
                            depth++;
                        } else if (buffer[pos] == ']') {
                            depth--;
                        }
                        pos++;
                    }
                    if (pos < end && buffer[pos] == '>') {
                        pos++;
                    }
                } else if (c == '-' && pos < end && buffer[pos] == '-') {
                    // c becomes the second '-' of the opener, and the loop reads one character per
                    // step until the last two read are both '-'; for "<!-- a -->" it stops with
                    // pos on '>', and the step below moves past it.
                    c = buffer[pos++];
                    while (pos < end && !(c == '-' && prevChar == '-')) {
                        prevChar = c;
                        c = buffer[pos++];
                    }
                    if (pos < end) {
                        pos++;
                    }
                } else if (c != '>') {
                    // Declarations such as a doctype are skipped through the next '>'; at end of
                    // input nothing remains to skip.
                    while (pos < end && buffer[pos] != '>') {
                        pos++;
                    }
                    if (pos < end) {
                        pos++;
                    }
                }
                break;
                
            // Processing directive: characters are read until '?' or '/' is directly followed by
            // '>'. Input that ends first raises PptxReadException instead of falling back to text,
            // and parse does not catch it.
            case '?':
                while (true) {
                    if (currentChar == '>' && prevChar == '?') {
                        break;
                    }
                    if (currentChar == '>' && prevChar == '/') {
                        break;
                    }
                    prevChar = currentChar;
                    if (pos >= end) {
                        throw new PptxReadException("EOF in processing directive.");
                    }
                    currentChar = buffer[pos++];
                }
                break;
                
            // End tag: the name runs to whitespace or '>', whitespace may follow, and only a
            // following '>' makes it an end tag. Otherwise the characters read so far become text;
            // "</b x>" yields the text "</b " and scanning resumes at x as ordinary text.
            case '/':
                int nameStart = pos;
                while (pos < end && buffer[pos] > ' ' && buffer[pos] != '>') {
                    pos++;
                }
                int nameEnd = pos;
                while (pos < end && buffer[pos] <= ' ') {
                    pos++;
                }
                if (pos < end && buffer[pos] == '>') {
                    pos++;
                    tokens.addItem(new HtmlEndTag(tagStart, pos, buffer, nameStart, nameEnd));
                } else {
                    tokens.addItem(new HtmlTextToken(tagStart, pos));
                }
                break;
                
            default:
                // A '<' followed by whitespace or a control character is text, not a tag, so "a <
                // b" keeps its '<'.
                if (currentChar <= ' ') {
                    tokens.addItem(new HtmlTextToken(tagStart, pos));
                    break;
                }
                // Steps back so the character just read becomes the first character of the tag
                // name.
                pos--;
                nameStart = pos;
                
                // A tag name ends at whitespace, '/' or '>', so "<br/>" gives the name br.
                while (pos < end && buffer[pos] > ' ' && buffer[pos] != '/' && buffer[pos] != '>') {
                    pos++;
                }
                nameEnd = pos;
                
                boolean selfClosing = false;
                
                while (pos < end && buffer[pos] <= ' ') {
                    pos++;
                }
                
                // Attributes are collected until '/' or '>' ends the tag. A name with no '=' after
                // it is skipped and not recorded, so a bare attribute like disabled never appears
                // in the dictionary.
                IGenericDictionary<String, String> attrs = new Dictionary<String, String>();
                
                while (pos < end && buffer[pos] != '/' && buffer[pos] != '>') {
                    int attrNameStart = pos;
                    
                    // An attribute name stops at whitespace, '=' or '>'.
                    while (pos < end && buffer[pos] > ' ' && buffer[pos] != '=' && buffer[pos] != '>') {
                        pos++;
                    }
                    
                    int attrNameEnd = pos;
                    
                    while (pos < end && buffer[pos] <= ' ') {
                        pos++;
                    }
                    
                    // A name followed by '>' or the end of input ends attribute parsing without
                    // recording that name.
                    if (pos >= end || buffer[pos] == '>') {
                        break;
                    }
                    
                    if (buffer[pos] != '=') {
                        while (pos < end && buffer[pos] <= ' ') {
                            pos++;
                        }
                        continue;
                    }
                    
                    pos++;
                    while (pos < end && buffer[pos] <= ' ') {
                        pos++;
                    }
                    
                    int valueStart, valueEnd;
                    
                    // Quoted values may use either quote character, and the opening quote is
                    // excluded from the value. Example: title="a"b" gives the value a"b, because
                    // the first inner quote is followed by b and so does not close the value.
                    if (pos < end && (buffer[pos] == '\'' || buffer[pos] == '"')) {
                        char quoteChar = buffer[pos++];
                        valueStart = pos;
                        
                        // A quote only closes the value when followed by a line break, space, '>' or '/'.
                        while (pos < end) {
                            if (buffer[pos] != quoteChar) {
                                pos++;
                                continue;
                            }
                            
                            if (buffer[pos] != quoteChar || pos + 1 >= end) {
                                break;
                            }
                            
                            if (buffer[pos + 1] == '\r' || buffer[pos + 1] == '\n' || buffer[pos + 1] == ' ' || buffer[pos + 1] == '>') {
                                break;
                            }
                            
                            if (buffer[pos + 1] == '/') {
                                break;
                            }
                            pos++;
                        }
                        // valueEnd is the index of the closing quote, or end if none was found;
                        // the closing quote itself is then consumed.
                        valueEnd = pos;
                        if (pos < end) {
                            pos++;
                        }
                    } else {
                        // Unquoted values run to whitespace or '>', so in "<a href=x/>" the value
                        // is "x/" and the tag is not marked self-closing.
                        valueStart = pos;
                        while (pos < end && buffer[pos] > ' ' && buffer[pos] != '>') {
                            pos++;
                        }
                        valueEnd = pos;
                    }
                    
                    // The name is kept as written, while the value goes through decodeText with
                    // whitespace kept and references resolved, so href="a&amp;b" is stored as a&b.
                    // This decoding can also clear lastWasSpace.
                    attrs.set_Item(StringHelper.newString(buffer, attrNameStart, attrNameEnd - attrNameStart),
                            decodeText(buffer, valueStart, valueEnd - valueStart));
                    
                    while (pos < end && buffer[pos] <= ' ') {
                        pos++;
                    }
                }
                
                // A '/' right before the end marks the tag self-closing; the next step then
                // consumes one more character, normally the '>'.
                if (pos < end && buffer[pos] == '/') {
                    pos++;
                    selfClosing = true;
                }
                
                if (pos < end) {
                    pos++;
                }
                
                // pos is now past the closing character, so start..end spans the whole tag text.
                HtmlStartTag startTag = new HtmlStartTag(tagStart, pos, buffer, nameStart, nameEnd, attrs, selfClosing);
                tokens.addItem(startTag);
                // Set once and not cleared during a pass, so later tags cannot undo it; the name
                // was already lowercased by HtmlStartTag.
                if (!foundBody[0]) {
                    foundBody[0] = StringHelper.equals(startTag.name, "body", (short) 4);
                }
                
                // Raw text elements run unparsed up to their matching end tag.
                if (!startTag.selfClosing && rawTextTags.containsKey(startTag.name)) {
                    // textStart2 marks where the raw content begins. That content becomes one text
                    // token, and the closing tag becomes a synthetic HtmlEndTag with offsets -1.
                    // For example, "<script>a<b</script>" yields start tag script, the text "a<b"
                    // and end tag script.
                    int textStart2 = pos;
                    
                    while (pos + 1 < end) {
                        if (buffer[pos] == '<' && buffer[pos + 1] == '/' &&
                            pos + 2 + startTag.name.length() < end &&
                            StringHelper.compare(StringHelper.newString(buffer, pos + 2, startTag.name.length()),
                                startTag.name, (short) 3) == 0) {
                            
                            int afterTag = pos + 2 + startTag.name.length();
                            
                            while (afterTag < end && buffer[afterTag] <= ' ') {
                                afterTag++;
                            }
                            
                            // Whitespace is allowed between the name and '>', so "</script >" also
                            // closes the raw text; a name match followed by anything else, as in
                            // "</scripts>", is passed over.
                            if (buffer[afterTag] == '>') {
                                if (textStart2 < pos) {
                                    tokens.addItem(new HtmlTextToken(textStart2, pos));
                                }
                                tokens.addItem(new HtmlEndTag(startTag.name));
                                pos = afterTag + 1;
                                break;
                            }
                        }
                        pos++;
                    }
                }
                break;
            }
        }
        
        return tokens;
    }
    
    // Balances start and end tags, closing and reopening inline tags that are overlapped by other tags.
    private static void fixupTokens(List<HtmlToken> tokens, char[] buffer) {
        // openTags is a stack of start tags still open in fixed. pending holds inline start tags
        // that must be reopened after a block-level end tag closes them. Text tokens are copied
        // through unchanged, and the caller's list is refilled at the end.
        List<OpenTagEntry> openTags = new List<OpenTagEntry>();
        List<HtmlToken> fixed = new List<HtmlToken>();
        List<HtmlToken> pending = new List<HtmlToken>();
        
        int i = 0;
        while (i < tokens.size()) {
            if (ObjectCasts.isInstanceOf(tokens.get_Item(i), HtmlStartTag.class)) {
                HtmlStartTag startTag = (HtmlStartTag) tokens.get_Item(i);
                fixed.addItem(startTag);
                
                // Self-closing and void start tags are closed at once by a synthetic end tag and
                // never enter openTags.
                if (startTag.selfClosing || voidTags.containsKey(startTag.name)) {
                    fixed.addItem(new HtmlEndTag(startTag.name));
                } else {
                    openTags.addItem(new OpenTagEntry(startTag, fixed.size() - 1));
                }
            } else if (ObjectCasts.isInstanceOf(tokens.get_Item(i), HtmlEndTag.class)) {
                HtmlEndTag endTag = (HtmlEndTag) tokens.get_Item(i);
                
                // End tags for void elements are discarded, since their synthetic end was added
                // with the start tag. So are end tags whose name matches no open tag, in both
                // branches below.
                if (!voidTags.containsKey(endTag.name)) {
                    // Common case: the end tag closes the innermost open tag.
                    if (openTags.size() > 0 &&
                        StringHelper.areEqual(openTags.get_Item(openTags.size() - 1).startTag.name, endTag.name)) {
                        openTags.removeAt(openTags.size() - 1);
                        fixed.addItem(endTag);
                    } else if (inlineTags.containsKey(endTag.name)) {
                        int j;
                        for (j = openTags.size() - 1; j >= 0; j--) {
                            if (StringHelper.areEqual(openTags.get_Item(j).startTag.name, endTag.name)) {
                                break;
                            }
                        }
                        
                        if (j >= 0) {
                            HtmlStartTag matchingStart = openTags.get_Item(j).startTag;
                            
                            for (int k = j + 1; k < openTags.size(); k++) {
                                OpenTagEntry entry = openTags.get_Item(k);
                                int insertPos = entry.position;
                                // insertPos + 2 is just past tag k's own start tag, which the
                                // first insertion moved from insertPos to insertPos + 1;
                                // insertToken shifts the recorded positions of k and the tags
                                // above it, so later iterations still find the right index.
                                insertToken(fixed, insertPos, endTag, openTags, k);
                                insertToken(fixed, insertPos + 2, matchingStart, openTags, k + 1);
                            }
                            
                            // Each reopened copy is closed by the end tag inserted before the next
                            // overlapped tag, and the innermost copy by the end tag appended here.
                            openTags.removeAt(j);
                            fixed.addItem(endTag);
                        }
                    } else {
                        // A non-inline end tag closes everything opened after its start, each with
                        // a synthetic end tag, innermost first. Overlapped inline tags stay in
                        // openTags and are queued in pending in their original order, to be
                        // reopened after this end tag. Other tags are removed from openTags.
                        // Example: <div><b>x</div>y becomes <div><b>x</b></div><b>y</b>.
                        int j;
                        for (j = openTags.size() - 1; j >= 0; j--) {
                            if (StringHelper.areEqual(openTags.get_Item(j).startTag.name, endTag.name)) {
                                break;
                            }
                        }
                        
                        if (j >= 0) {
                            HtmlStartTag matchingStart = openTags.get_Item(j).startTag;
                            
                            for (int k = openTags.size() - 1; k > j; k--) {
                                OpenTagEntry entry = openTags.get_Item(k);
                                if (inlineTags.containsKey(entry.startTag.name)) {
                                    // The same HtmlStartTag object is reused, and its OpenTagEntry
                                    // keeps the position of the earlier occurrence, not of the
                                    // reopened copy.
                                    pending.insertItem(0, entry.startTag);
                                } else {
                                    openTags.removeAt(k);
                                }
                                
                                fixed.addItem(new HtmlEndTag(entry.startTag.name));
                            }
                            
                            openTags.removeAt(j);
                            fixed.addItem(endTag);
                            fixed.addRange(pending);
                            pending.clear();
                        }
                    }
                }
            } else if (ObjectCasts.isInstanceOf(tokens.get_Item(i), HtmlTextToken.class)) {
                fixed.addItem(tokens.get_Item(i));
            }
            
            i++;
        }
        
        // Tags still open at the end of input are closed innermost first, so the emitted stream is
        // balanced.
        for (i = openTags.size() - 1; i >= 0; i--) {
            OpenTagEntry entry = openTags.get_Item(i);
            fixed.addItem(new HtmlEndTag(entry.startTag.name));
        }
        
        // Drop empty inline start/end pairs.
        for (i = 1; i < fixed.size(); i++) {
            if (ObjectCasts.isInstanceOf(fixed.get_Item(i), HtmlEndTag.class)) {
                HtmlEndTag endTag = (HtmlEndTag) fixed.get_Item(i);
                if (inlineTags.containsKey(endTag.name) &&
                    ObjectCasts.isInstanceOf(fixed.get_Item(i - 1), HtmlStartTag.class) &&
                    StringHelper.areEqual(((HtmlStartTag) fixed.get_Item(i - 1)).name, endTag.name)) {
                    fixed.removeAt(i - 1);
                    fixed.removeAt(i - 1);
                    // i -= 2 followed by the loop's i++ re-examines the spot where the pair was,
                    // so [<b>, <i>, </i>, </b>] loses <i></i> first and then <b></b>.
                    i -= 2;
                }
            }
        }
        
        // The caller's list object is refilled rather than replaced, because parse passes that
        // same reference on to emitTokens.
        tokens.clear();
        tokens.setCapacity(fixed.size());
        tokens.addRange(fixed);
    }

    /**
     * Inserts token at index and adds one to the recorded position of each open tag from fromIndex
     * upward whose position is at or after index, keeping OpenTagEntry.position aligned with the
     * fixed list; entries below fromIndex are left as they are.
     */
    private static void insertToken(List<HtmlToken> tokens, int index, HtmlToken token,
        List<OpenTagEntry> openTags, int fromIndex) {
        tokens.insertItem(index, token);
        
        for (int i = fromIndex; i < openTags.size(); i++) {
            OpenTagEntry entry = openTags.get_Item(i);
            if (entry.position >= index) {
                entry.position++;
            }
        }
    }
    
    /**
     * Replays balanced tokens as writer calls. Each start tag pushes the current ElementState and
     * derives a child state from it, and each end tag pops back to the parent; text is decoded
     * with the current state's flags. An end tag pops the stack unconditionally, so this depends
     * on fixupTokens having matched each end tag to an earlier start tag.
     */
    private void emitTokens(List<HtmlToken> tokens, char[] buffer) {
        List<ElementState> stack = new List<ElementState>();
        ElementState state = new ElementState();
        
        Iterator<HtmlToken> iterator = tokens.iterator();
        try {
            while (iterator.hasNext()) {
                HtmlToken token = iterator.next();
                
                HtmlStartTag startTag = ObjectCasts.castTo(token, HtmlStartTag.class);
                if (startTag != null) {
                    // Checked against the parent's state, so an element that sets skipText itself
                    // (case 4) still has its own start and end tags written; only what is inside
                    // it is suppressed.
                    if (!state.skipText) {
                        writeStartTag(startTag.name, startTag.attributes);
                    }
                    
                    stack.addItem(state);
                    state = new ElementState(state);
                    
                    // Case 0 keeps whitespace. Cases 1 and 2 also skip entity decoding and send
                    // text to writeStyledText with "style". Case 3 keeps whitespace and skips
                    // decoding without changing where text goes. Case 4 suppresses everything
                    // inside, and case 5 routes text to writeText. Any other result leaves the
                    // inherited flags in place.
                    switch (specialTags.indexOf(startTag.name)) {
                    case 0:
                        state.preserveSpace = true;
                        break;
                        
                    case 1:
                    case 2:
                        state.preserveSpace = true;
                        state.rawText = true;
                        state.styledText = true;
                        state.styleValue = "style";
                        break;
                        
                    case 3:
                        state.preserveSpace = true;
                        state.rawText = true;
                        break;
                        
                    case 4:
                        state.skipText = true;
                        state.styledText = true;
                        break;
                        
                    case 5:
                        state.styledText = false;
                        break;
                    }
                    
                    String[] styleValue = { null };
                    // tryGetValue writes into the one-element array; the entry also stays in
                    // startTag.attributes, so a subclass sees the style both in writeStartTag,
                    // when that is called, and in writeAttribute.
                    boolean hasStyle = startTag.attributes.tryGetValue("style", styleValue);
                    if (hasStyle) {
                        writeAttribute("style", styleValue[0]);
                    }
                    
                    // Entering a whitespace-preserving or suppressed element clears lastWasSpace,
                    // so the next whitespace that gets collapsed yields a space even if the text
                    // before the tag ended in one.
                    if (state.skipText || state.preserveSpace) {
                        lastWasSpace = false;
                    }
                    continue;
                }
                
                HtmlEndTag endTag = ObjectCasts.castTo(token, HtmlEndTag.class);
                if (endTag != null) {
                    // The saved parent state is restored before the skipText check, which is the
                    // same state that decided whether the start tag was written.
                    state = stack.get_Item(stack.size() - 1);
                    
                    if (!state.skipText) {
                        writeEndTag(endTag.name);
                    }
                    
                    stack.removeAt(stack.size() - 1);
                    continue;
                }
                
                HtmlTextToken textToken = ObjectCasts.castTo(token, HtmlTextToken.class);
                // Text inside a skipText element is dropped without decoding, so it never touches
                // lastWasSpace.
                if (textToken != null && !state.skipText) {
                    String text = decodeText(buffer, textToken.start, textToken.end - textToken.start,
                        state.preserveSpace, state.rawText);
                    
                    // A whitespace-only run that collapses right after an emitted space decodes to
                    // an empty string and produces no call.
                    if (text.length() > 0) {
                        if (state.styledText) {
                            writeStyledText(text, state.styleValue);
                        } else {
                            writeText(text);
                        }
                    }
                }
            }
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }
    
    /**
     * Form used for attribute values: whitespace is kept as it is and character references are
     * resolved.
     */
    private String decodeText(char[] buffer, int start, int length) {
        return decodeText(buffer, start, length, true, false);
    }
    
    /**
     * Copies buffer[start, start+length) and resolves character references unless rawText is set.
     * Unless preserveSpace is set, each run of characters at or below ' ' becomes one space. A
     * reference with no ';' before end, or with an unknown name, stays as text: the '&' is output
     * and scanning resumes right after it.
     */
    private String decodeText(char[] buffer, int start, int length, boolean preserveSpace, boolean rawText) {
        TextBuilder2 result = new TextBuilder2(length);
        int pos = start;
        int end = pos + length;
        
        while (pos < end) {
            char ch = buffer[pos++];
            
            if (!rawText && ch == '&') {
                int entityStart = pos;
                
                // The lookahead after '&' and the later ';' check are bounded by end.
                if (pos < end && buffer[pos] == '#') {
                    // Numeric references: "&#65;" and "&#x41;" both yield 'A'; digits are
                    // accumulated in an int and the result is cast to char.
                    int code = 0;
                    pos++;
                    
                    if (pos < end && (buffer[pos] == 'x' || buffer[pos] == 'X')) {
                        pos++;
                        
                        while (pos < end) {
                            if (buffer[pos] >= '0' && buffer[pos] <= '9') {
                                code = code * 16 + (buffer[pos] - '0');
                            } else if (buffer[pos] >= 'A' && buffer[pos] <= 'F') {
                                code = code * 16 + (buffer[pos] - 'A' + 10);
                            } else if (buffer[pos] >= 'a' && buffer[pos] <= 'f') {
                                code = code * 16 + (buffer[pos] - 'a' + 10);
                            } else {
                                break;
                            }
                            pos++;
                        }
                    } else {
                        while (pos < end && buffer[pos] >= '0' && buffer[pos] <= '9') {
                            code = code * 10 + (buffer[pos] - '0');
                            pos++;
                        }
                    }
                    
                    // Without a terminating ';', as in "&#65 ", pos returns to just after the '&',
                    // so ch is still '&' and "#65" is then copied as plain text.
                    if (pos < end && buffer[pos] == ';') {
                        ch = (char) code;
                        pos++;
                    } else {
                        pos = entityStart;
                    }
                } else {
                    // Named references: the name runs to whitespace, '&' or ';'. For "&amp;" the
                    // name between '&' and ';' is amp and ch becomes '&'; "&foo;" is not in
                    // entities, so it is output unchanged.
                    while (pos < end && buffer[pos] > ' ' && buffer[pos] != '&' && buffer[pos] != ';') {
                        pos++;
                    }
                    
                    if (pos < end && buffer[pos] == ';') {
                        pos++;
                        // Prefilled array that tryGetValue overwrites when the name is found; the
                        // char is used only when found is true.
                        Character[] entityValue = new Character[] { '\0' };
                        boolean found = entities.tryGetValue(StringHelper.newString(buffer, entityStart,
                            pos - entityStart - 1), entityValue);
                        char entityChar = entityValue[0];
                        if (found) {
                            ch = entityChar;
                        } else {
                            pos = entityStart;
                        }
                    } else {
                        pos = entityStart;
                    }
                }
            }
            
            // Applies to decoded characters too: "&#32;" collapses like a literal space, while
            // "&nbsp;" decodes to U+00A0, which is above ' ' and is kept.
            if (ch <= ' ') {
                if (preserveSpace) {
                    result.append(ch);
                } else {
                    // Because lastWasSpace is shared across calls, the text token "a " followed by
                    // another text token "  b" yields "a " and then "b".
                    if (!lastWasSpace) {
                        result.append(' ');
                        lastWasSpace = true;
                    }
                }
            } else {
                result.append(ch);
                lastWasSpace = false;
            }
        }
        
        return result.toString();
    }
    
    /**
     * Tokens record start and end offsets into the buffer they were scanned from, and text tokens
     * are decoded from that range later; synthetic end tags made by fixupTokens or by the raw-text
     * scan carry -1 for both.
     */
    private abstract static class HtmlToken {
        public final int start;
        public final int end;

        protected HtmlToken(int start, int end) {
            this.start = start;
            this.end = end;
        }
    }
    
    /**
     * The name is lowercased with the invariant culture, so <BODY> and <body> give the same token
     * name; attribute names are not lowercased.
     */
    private static class HtmlStartTag extends HtmlToken {
        public final String name;
        public final IGenericDictionary<String, String> attributes;
        public final boolean selfClosing;

        public HtmlStartTag(int start, int end, char[] buffer, int nameStart, int nameEnd,
            IGenericDictionary<String, String> attributes, boolean selfClosing) {
            super(start, end);
            this.name = StringHelper.toLower(StringHelper.newString(buffer, nameStart, nameEnd - nameStart),
                InvariantCulture.instance());
            this.attributes = attributes;
            this.selfClosing = selfClosing;
        }
    }
    
    /**
     * End tags parsed from the input lowercase their name the same way as start tags, so
     * fixupTokens can compare names exactly.
     */
    private static class HtmlEndTag extends HtmlToken {
        public final String name;

        public HtmlEndTag(int start, int end, char[] buffer, int nameStart, int nameEnd) {
            super(start, end);
            this.name = StringHelper.toLower(StringHelper.newString(buffer, nameStart, nameEnd - nameStart),
                InvariantCulture.instance());
        }
        
        /**
         * Synthetic end tag with no source text; the name is taken as given, which at the call
         * sites here is an already lowercased start tag name.
         */
        public HtmlEndTag(String startTagName) {
            super(-1, -1);
            this.name = startTagName;
        }
    }
    
    /**
     * Text between tags, or malformed markup kept as text; its characters are read from the buffer
     * only when emitTokens decodes it.
     */
    private static class HtmlTextToken extends HtmlToken {
        public HtmlTextToken(int start, int end) {
            super(start, end);
        }
    }
}
