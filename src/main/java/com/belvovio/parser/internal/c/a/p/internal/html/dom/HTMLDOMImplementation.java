/*
 * Provides the HTML form of the DOM implementation: it makes documents on its context, wraps
 * script code or script functions as event listeners, and maps an element's local name to a typed
 * element class. Element creation uppercases the local name, finds its position in TAG_NAMES and
 * switches on that position. The list order and the case numbers must therefore stay in step. Any
 * position outside the listed cases yields an HTMLUnknownElement.
 */
package com.belvovio.parser.internal.c.a.p.internal.html.dom;

import com.belvovio.parser.internal.c.a.p.internal.html.HTMLAddressElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLAnchorElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLAppletElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLAreaElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLBRElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLBaseElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLBaseFontElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLBodyElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLButtonElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLCanvasElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLDListElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLDataListElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLDirectoryElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLDivElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLFieldSetElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLFontElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLFormElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLFrameElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLFrameSetElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLHRElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLHeadElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLHeadingElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLHtmlElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLIFrameElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLImageElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLInputElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLLIElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLLabelElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLLegendElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLLinkElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLMapElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLMetaElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLModElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLNoScriptElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLOListElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLObjectElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLOptGroupElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLOptionElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLParagraphElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLParamElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLPreElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLQuoteElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLScriptElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLSelectElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLStyleElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLTableCaptionElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLTableCellElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLTableColElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLTableElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLTableRowElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLTableSectionElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLTemplateElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLTextAreaElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLTitleElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLUListElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLUnknownElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.events.IEventListener;
import com.belvovio.parser.internal.c.a.p.internal.scripting.ScriptFunction;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

@DOMObjectAttribute
@DOMNameAttribute(name = "DOMImplementationHTML")
public class HTMLDOMImplementation extends DOMImplementation {
    /**
     * Uppercase tag names, counted from zero, whose positions are the case numbers in
     * createHtmlElement: "A" is 0, "H1" to "H6" are 20 to 25, "TEXTAREA" is 60 and "VIDEO" is 92.
     * Adding or removing a name shifts every later position, and every later case number in the
     * switch must then be moved to match, or names will map to the wrong classes.
     */
    static private final com.belvovio.parser.internal.c.a.p.internal.utils.AttributeNames TAG_NAMES = new com.belvovio.parser.internal.c.a.p.internal.utils.AttributeNames("A", "ADDRESS", "APPLET", "AREA", "BASE",
            "BASEFONT",
            "BODY", "BR", "BUTTON",
            "CANVAS",
            "DATALIST",
            "DIR", "DIV", "DL",
            "FIELDSET", "FONT", "FORM",
            "FRAME", "FRAMESET",
            "HEAD", "H1", "H2", "H3",
            "H4", "H5", "H6", "HR", "HTML",
            "IFRAME", "IMG", "INPUT", "LABEL", "LEGEND",
            "LI", "LINK",
            "MAP", "META",
            "INS", "DEL",
            "OBJECT", "OL", "OPTGROUP", "OPTION",
            "P", "PARAM", "PRE",
            "Q",
            "SCRIPT", "NOSCRIPT", "SELECT", "STYLE",
            "CAPTION", "TH", "TD",
            "COL", "TABLE", "TR", "TBODY", "THEAD", "TFOOT",
            "TEXTAREA", "UL",
            "EMBED", "TITLE", "TEMPLATE", "ARTICLE",
            "SECTION", "NAV", "ASIDE", "HEADER", "FOOTER",
            "EM", "STRONG", "DFN", "CODE", "SAMP",
            "KBD", "VAR", "CITE", "ABBR", "ACRONYM",
            "WBR", "DD", "DT", "NOFRAMESET", "SPAN",
            "B", "I", "U",
            "BLOCKQUOTE",
            "TIME", "AUDIO", "VIDEO");

    public HTMLDOMImplementation(com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext context) {
        super(context);
    }

    @Override
    public HtmlDocument createDocument(String namespaceUri, String qualifiedName, DocumentType doctype) {
        // Every call makes a new document on this implementation's context; a supplied doctype is
        // appended as a child of that new document, and a null doctype leaves it without one.
        HtmlDocument document = new com.belvovio.parser.internal.c.a.p.internal.html.HtmlDocumentImpl(getContext());

        if (doctype != null)
            document.appendChild(doctype);

        return document;
    }

    @Override
    public HtmlDocument createHTMLDocument(String title) {
        // Built the same way as createDocument but with no doctype appended, so each call again
        // returns a separate new document.
        return new com.belvovio.parser.internal.c.a.p.internal.html.HtmlDocumentImpl(getContext());
    }

    @Override
    public IEventListener createNamedListener(EventTarget target, String code) {
        // The target is cast to Node, so it must be a node; the listener gets the browsing context
        // of the node's owning document together with the raw script code.
        return new com.belvovio.parser.internal.c.a.p.internal.listeners.ScriptCallListener(((Node) target).nodeDocument.getBrowsingContext(), target, code);
    }

    @Override
    public IEventListener createListener(EventTarget target, ScriptFunction function) {
        // A Node target uses its document's browsing context; any other target is cast to
        // WindowImpl and supplies its own context, so a target that is neither fails with a
        // ClassCastException before the listener is built.
        com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext context = com.belvovio.parser.internal.c.a.p.internal.utils.TypeHelper.isInstance(target, Node.class) ?
                ((Node) target).nodeDocument.getBrowsingContext() :
                ((com.belvovio.parser.internal.c.a.p.internal.html.window.impl.WindowImpl) target).getContext();
        return new com.belvovio.parser.internal.c.a.p.internal.listeners.ScriptFunctionListener(context, target, function);
    }

    @Override
    public Element createHtmlElement(Attr2 attr, HtmlDocument document) {
        // Uppercasing makes the lookup ignore case: "div", "Div" and "DIV" all reach position 12
        // and produce an HTMLDivElement. The attr and document are passed unchanged to whichever
        // element class is picked.
        String name = StringHelper.toUpperCase(attr.getLocalName());
        switch (TAG_NAMES.indexOf(name)) {
            case 0:
                return new HTMLAnchorElement(attr, document);
            case 1:
                return new HTMLAddressElement(attr, document);
            case 2:
                return new HTMLAppletElement(attr, document);
            case 3:
                return new HTMLAreaElement(attr, document);
            case 4:
                return new HTMLBaseElement(attr, document);
            case 5:
                return new HTMLBaseFontElement(attr, document);
            case 6:
                return new HTMLBodyElement(attr, document);
            case 7:
                return new HTMLBRElement(attr, document);
            case 8:
                return new HTMLButtonElement(attr, document);
            case 9:
                return new HTMLCanvasElement(attr, document);
            case 10:
                return new HTMLDataListElement(attr, document);
            case 11:
                return new HTMLDirectoryElement(attr, document);
            case 12:
                return new HTMLDivElement(attr, document);
            case 13:
                return new HTMLDListElement(attr, document);
            case 14:
                return new HTMLFieldSetElement(attr, document);
            case 15:
                return new HTMLFontElement(attr, document);
            case 16:
                return new HTMLFormElement(attr, document);
            case 17:
                return new HTMLFrameElement(attr, document);
            case 18:
                return new HTMLFrameSetElement(attr, document);
            case 19:
                return new HTMLHeadElement(attr, document);
            // H1 to H6 share one heading class; the level is not chosen here, and the attr passed
            // to the element still carries the original local name.
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
                return new HTMLHeadingElement(attr, document);
            case 26:
                return new HTMLHRElement(attr, document);
            case 27:
                return new HTMLHtmlElement(attr, document);
            case 28:
                return new HTMLIFrameElement(attr, document);
            case 29:
                return new HTMLImageElement(attr, document);
            case 30:
                return new HTMLInputElement(attr, document);
            case 31:
                return new HTMLLabelElement(attr, document);
            case 32:
                return new HTMLLegendElement(attr, document);
            case 33:
                return new HTMLLIElement(attr, document);
            case 34:
                return new HTMLLinkElement(attr, document);
            case 35:
                return new HTMLMapElement(attr, document);
            case 36:
                return new HTMLMetaElement(attr, document);
            // INS and DEL, at 37 and 38, share the mod element class.
            case 37:
            case 38:
                return new HTMLModElement(attr, document);
            case 39:
                return new HTMLObjectElement(attr, document);
            // OL at 40 is the ordered list; UL for unordered lists sits far later, at 61.
            case 40:
                return new HTMLOListElement(attr, document);
            case 41:
                return new HTMLOptGroupElement(attr, document);
            case 42:
                return new HTMLOptionElement(attr, document);
            case 43:
                return new HTMLParagraphElement(attr, document);
            case 44:
                return new HTMLParamElement(attr, document);
            case 45:
                return new HTMLPreElement(attr, document);
            case 46:
                return new HTMLQuoteElement(attr, document);
            case 47:
                return new HTMLScriptElement(attr, document);
            case 48:
                return new HTMLNoScriptElement(attr, document);
            case 49:
                return new HTMLSelectElement(attr, document);
            case 50:
                return new HTMLStyleElement(attr, document);
            case 51:
                return new HTMLTableCaptionElement(attr, document);
            // TH and TD, at 52 and 53, share the table cell class.
            case 52:
            case 53:
                return new HTMLTableCellElement(attr, document);
            case 54:
                return new HTMLTableColElement(attr, document);
            case 55:
                return new HTMLTableElement(attr, document);
            case 56:
                return new HTMLTableRowElement(attr, document);
            // TBODY, THEAD and TFOOT, at 57 to 59, share the table section class.
            case 57:
            case 58:
            case 59:
                return new HTMLTableSectionElement(attr, document);
            case 60:
                return new HTMLTextAreaElement(attr, document);
            case 61:
                return new HTMLUListElement(attr, document);
            // EMBED, TITLE and TEMPLATE follow UL at 62 to 64 and each get their own class.
            case 62:
                return new com.belvovio.parser.internal.c.a.p.internal.html.HTMLEmbedElement(attr, document);
            case 63:
                return new HTMLTitleElement(attr, document);
            case 64:
                return new HTMLTemplateElement(attr, document);
            // Positions 65 to 89 run from ARTICLE through BLOCKQUOTE, including SPAN, B, I, U, DD
            // and DT, and all become the plain HTMLElement. BLOCKQUOTE therefore does not get the
            // quote class that Q at 46 receives.
            case 65:
            case 66:
            case 67:
            case 68:
            case 69:
            case 70:
            case 71:
            case 72:
            case 73:
            case 74:
            case 75:
            case 76:
            case 77:
            case 78:
            case 79:
            case 80:
            case 81:
            case 82:
            case 83:
            case 84:
            case 85:
            case 86:
            case 87:
            case 88:
            case 89:
                return new HTMLElement(attr, document);
            // TIME, AUDIO and VIDEO sit after the generic block at 90 to 92, so a new generic name
            // must go before them and shift their cases too.
            case 90:
                return new com.belvovio.parser.internal.c.a.p.internal.html.HTMLTimeElement(attr, document);
            case 91:
                return new com.belvovio.parser.internal.c.a.p.internal.html.HTMLAudioElement(attr, document);
            case 92:
                return new com.belvovio.parser.internal.c.a.p.internal.html.HTMLVideoElement(attr, document);
            // Any lookup result outside 0 to 92 lands here and yields an HTMLUnknownElement.
            default:
                return new HTMLUnknownElement(attr, document);
        }
    }
}
