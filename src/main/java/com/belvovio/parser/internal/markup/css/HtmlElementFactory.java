/*
 * Maps a qualified element name to a new element node bound to an owning document. The local part
 * of the name is upper-cased and looked up in a fixed table of tag names. The position found there
 * is the switch key that picks the class to construct, so the table order and the case labels must
 * change together. A name whose prefix check fails, or whose local part is not in the table, gets
 * a generic element. A second entry point takes the broader name and store types and casts them
 * down before delegating, and a small helper tests whether a name's local part is id.
 */
package com.belvovio.parser.internal.markup.css;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.html2.AnchorElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.AreaElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.FormElement2;
import com.belvovio.parser.internal.c.a.s.internal.html2.FrameSetElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.GenericHtmlElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlAddressElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlAnchorElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlAppletElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlBodyElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlBrElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlCaptionElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlCaptionElement2;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlDListElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlDivElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlFontElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlFontElement2;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlFrameElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlHRElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlHeadElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlHtmlElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlIFrameElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlImageElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlInputElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlIsIndexElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlLegendElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlLinkElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlListElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlMenuElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlMetaElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlMapElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlModElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlOListElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlObjectElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlParagraphElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlParamElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlSelectElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlStyleElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlTableCellElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlTableCellElement2;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlTableSectionElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlTemplateElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlTitleElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlWidthElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlOptionElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.LabelElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.LiElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.NoScriptElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.OptionElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.OlElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.ButtonElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.QuoteNode;
import com.belvovio.parser.internal.c.a.s.internal.html2.ScriptElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.StyleElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.TableCellElement;
import com.belvovio.parser.internal.c.a.s.internal.html2.TableElement2;
import com.belvovio.parser.internal.c.a.s.internal.html2.TextAreaElement;
import com.belvovio.parser.internal.c.a.s.internal.html5.HtmlTimeElement;
import com.belvovio.parser.internal.c.a.s.internal.media.AudioElement;
import com.belvovio.parser.internal.c.a.s.internal.media.EmbedElement;
import com.belvovio.parser.internal.c.a.s.internal.svg3.SvgNamespaceFixer;
import com.belvovio.parser.internal.c.a.s.internal.media.VideoElement;
import com.belvovio.parser.internal.c.a.s.internal.dom3.ElementStore;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Property;
import com.belvovio.parser.internal.c.a.s.internal.dom3.XmlQualifiedNameBase;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlDocument2;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlQualifiedName;

/**
 * Factory to create nodes for specific tags
 *
 */
public class HtmlElementFactory {

    // HTML tag names - must be upper case
    // NOTE: must be stored in ordinal order 
    private final static NameTable blockTags = new NameTable
            (
                    "A"			// anchor 
                    , "ADDRESS"
                    , "APPLET"
                    , "AREA"
                    , "BASE"
                    , "BASEFONT"
                    , "BODY"
                    , "BR"			// forced line break 
                    , "BUTTON"		// push button 
                    , "DIR"
                    , "DIV"
                    , "DL"
                    , "FIELDSET"
                    , "FONT"			// local change to font 
                    , "FORM"			// interactive form 
                    , "FRAME"
                    , "FRAMESET"
                    , "HEAD"
                    , "H1"			// heading 
                    , "H2"			// heading 
                    , "H3"			// heading 
                    , "H4"			// heading 
                    , "H5"
                    , "H6"			// heading 
                    , "HR"			// horizontal rule 
                    , "HTML"
                    , "IFRAME"		// inlined frame 
                    , "IMG"			// Embedded image 
                    , "INPUT"		// form control 
                    , "ISINDEX"		// single line prompt 
                    , "LABEL"		// form field label text 
                    , "LEGEND"		// fieldset legend 
                    , "LI"			// list item 
                    , "LINK"			// a Media-Independent Link 
                    , "MAP"			// client-side image map 
                    , "MENU"			// menu list 
                    , "META"
                    , "INS"			// inserted text 
                    , "DEL"			// deleted text 
                    , "OBJECT"		// generic embedded object 
                    , "OL"			// ordered list 
                    , "OPTGROUP"		// option group 
                    , "OPTION"		// selectable choice 
                    , "P"			// paragraph 
                    , "PARAM"		// named property value 
                    , "PRE"			// preformatted text 
                    , "Q"			// short inline quotation 
                    , "SCRIPT"		// script statements 
                    , "NOSCRIPT"		// alternate content container 
                    , "SELECT"		// option selector 
                    , "STYLE"
                    , "CAPTION"		// table caption 
                    , "TH"			// table header cell 
                    , "TD"			// table data cell 
                    , "COL"			// table column 
                    , "TABLE"
                    , "TR"			// table row 
                    , "TBODY"		// table body 
                    , "THEAD"		// table header 
                    , "TFOOT"		// table footer 
                    , "TEXTAREA"		// multi-line text field 
                    , "UL"			// unordered list 
                    , "TIME"
                    , "AUDIO"
                    , "VIDEO"
                    , "SVG"
                    , "EMBED"
                    , "TITLE"
                    , "TEMPLATE"
                    , "EM"			// emphasis 
                    , "STRONG"		// strong emphasis 
                    , "DFN"			// definitional 
                    , "CODE"			// program code text 
                    , "SAMP"			// sample program output 
                    , "KBD"
                    , "VAR"
                    , "CITE"
                    , "ABBR"			// abbreviated form 
                    , "ACRONYM"		// proper name 
                    , "WBR"
                    , "DD"
                    , "DT"
                    , "NOFRAMESET"
                    , "SPAN"
                    , "B"			// bold text style 
                    , "I"			// italic text style 
                    , "U"			// underlined text style 
                    , "BLOCKQUOTE"	// long quotation 
            );

    /**
     * Entry point for callers holding only the base name and store types. Both arguments are cast,
     * so a name that is not an XmlQualifiedName, or a store that is not an XmlDocument2, throws
     * ClassCastException before any lookup. A null in either argument passes the cast unchanged,
     * and a null name then fails at the first call made on it below.
     */
    public final Property createElement(
            XmlQualifiedNameBase name, ElementStore store) {
        // The casts are what select the more specific overload at compile time. Without them this
        // call would resolve to this same method and recurse without end.
        return createElement((XmlQualifiedName) name, (XmlDocument2) store);
    }

    /**
     * Builds the node for one element name, and every path returns a newly constructed instance,
     * so two calls with the same name give distinct nodes. Within this method the store is only
     * passed on to the chosen constructor.
     */
    public final Property createElement(XmlQualifiedName name,
                                                             XmlDocument2 store) {
        // The prefix check runs before the table lookup. Whenever it returns false the tag name is
        // never examined, so even a local name that is in the table, such as table, yields the
        // generic element.
        if (!name.normalizePrefix()) {
            return new GenericHtmlElement(name, store);
        }
        // The table holds upper-case names only, so the local name is upper-cased first. For
        // example, td becomes TD, is found at index 53 and builds the same class as TH at 52.
        // Without this step any lower-case tag would miss the table and fall through to the
        // default branch.
        String tag = StringHelper.toUpperCase(name.getLocalName());
        // Case labels are zero-based positions in blockTags, not tag identities. Inserting or
        // removing a table entry shifts every later index, so each label after that point would
        // build the class meant for a neighbouring tag. The labels run from 0 to 87, one for each
        // of the 88 table entries.
        switch (blockTags.indexOf(tag)) {
            case 0:
                return new HtmlAnchorElement(name, store);
            case 1:
                return new HtmlAddressElement(name, store);
            case 2:
                return new HtmlAppletElement(name, store);
            case 3:
                return new AreaElement(name, store);
            // Index 4 is BASE, which builds AnchorElement, a different class from the
            // HtmlAnchorElement that A gets at index 0.
            case 4:
                return new AnchorElement(name, store);
            case 5:
                return new HtmlFontElement(name, store);
            case 6:
                return new HtmlBodyElement(name, store);
            case 7:
                return new HtmlBrElement(name, store);
            case 8:
                return new ButtonElement(name, store);
            case 9:
                return new HtmlMenuElement(name, store);
            case 10:
                return new HtmlCaptionElement(name, store);
            case 11:
                return new HtmlDListElement(name, store);
            case 12:
                return new HtmlStyleElement(name, store);
            // Index 13 is FONT and builds HtmlFontElement2, while BASEFONT at index 5 builds
            // HtmlFontElement; the two tags get distinct classes.
            case 13:
                return new HtmlFontElement2(name, store);
            case 14:
                return new FormElement2(name, store);
            case 15:
                return new HtmlFrameElement(name, store);
            case 16:
                return new FrameSetElement(name, store);
            case 17:
                return new HtmlHeadElement(name, store);
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
                // We will also use HtmlParagraphElement to load the headings H1-H6
                return new HtmlParagraphElement(name, store);
            case 24:
                return new HtmlHRElement(name, store);
            case 25:
                return new HtmlHtmlElement(name, store);
            case 26:
                return new HtmlIFrameElement(name, store);
            case 27:
                return new HtmlImageElement(name, store);
            case 28:
                return new HtmlInputElement(name, store);
            case 29:
                return new HtmlIsIndexElement(name, store);
            case 30:
                return new LabelElement(name, store);
            case 31:
                return new HtmlLegendElement(name, store);
            case 32:
                return new LiElement(name, store);
            case 33:
                return new HtmlLinkElement(name, store);
            case 34:
                return new HtmlMapElement(name, store);
            case 35:
                return new HtmlListElement(name, store);
            case 36:
                return new HtmlMetaElement(name, store);
            // Indices 37 and 38 are INS and DEL, which share one class.
            case 37:
            case 38:
                return new HtmlModElement(name, store);
            case 39:
                return new HtmlObjectElement(name, store);
            case 40:
                return new HtmlOListElement(name, store);
            case 41:
                return new OptionElement(name, store);
            case 42:
                return new HtmlOptionElement(name, store);
            case 43:
                return new HtmlDivElement(name, store);
            case 44:
                return new HtmlParamElement(name, store);
            case 45:
                return new HtmlWidthElement(name, store);
            case 46:
                return new QuoteNode(name, store);
            case 47:
                return new ScriptElement(name, store);
            case 48:
                return new NoScriptElement(name, store);
            case 49:
                return new HtmlSelectElement(name, store);
            case 50:
                return new StyleElement(name, store);
            case 51:
                return new HtmlCaptionElement2(name, store);
            // Indices 52 and 53 are TH and TD, which share one cell class. COL at 54 and TR at 56
            // each build a different class.
            case 52:
            case 53:
                return new HtmlTableCellElement2(name, store);
            case 54:
                return new TableCellElement(name, store);
            case 55:
                return new TableElement2(name, store);
            case 56:
                return new HtmlTableCellElement(name, store);
            // Indices 57 to 59 are TBODY, THEAD and TFOOT, all built as one section class.
            case 57:
            case 58:
            case 59:
                return new HtmlTableSectionElement(name, store);
            case 60:
                return new TextAreaElement(name, store);
            case 61:
                return new OlElement(name, store);
            case 62:
                return new HtmlTimeElement(name, store);
            case 63:
                return new AudioElement(name, store);
            case 64:
                return new VideoElement(name, store);
            case 65:
                return new SvgNamespaceFixer(name, store);
            case 66:
                return new EmbedElement(name, store);
            case 67:
                return new HtmlTitleElement(name, store);
            case 68:
                return new HtmlTemplateElement(name, store);
            // Indices 69 to 87 are the last nineteen table entries, EM through BLOCKQUOTE,
            // including DD, DT, NOFRAMESET and SPAN. All of them build a StyledElement, so adding
            // a tag to the end of the table needs its own label here, or it lands in default.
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
                return new StyledElement(name, store);
            // Reached for any index outside 0 to 87. That includes whatever indexOf reports for a
            // name missing from the table, such as CENTER, so an unknown tag still gets a node
            // rather than null.
            default:
                return new GenericHtmlElement(name, store);
        }
    }

    /**
     * Tests whether an attribute name's local part is id. The prefix is never consulted, so a
     * prefixed name whose local part is id also matches. The short passed as the third argument is
     * forwarded unchanged to StringHelper.equals as its comparison setting.
     */
    public final boolean hasIdAttribute(XmlQualifiedNameBase name) {
        return StringHelper.equals(name.getLocalName(), "id", (short) 5);
    }
}
