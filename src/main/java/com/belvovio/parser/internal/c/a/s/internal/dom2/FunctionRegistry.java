/*
 * Builds the full set of script bindings in one pass. execute constructs one new instance of each
 * binding class and passes it to attachChild in a fixed order: first the event and core DOM
 * proxies, then the HTML element bindings, then the CSS object model bindings. Each call to
 * execute constructs fresh instances, so calling it again calls attachChild with new objects. The
 * proxies shown above, such as AttrProxy and CharacterDataProxy, each pair a RuntimeType from
 * createEngine with a NameTable-driven executeScript, and this list is where they are attached.
 */
package com.belvovio.parser.internal.c.a.s.internal.dom2;

import com.belvovio.parser.internal.c.a.s.internal.scriptevents.EventProxy;
import com.belvovio.parser.internal.c.a.s.internal.script.ScriptBinding;
import com.belvovio.parser.internal.c.a.s.internal.html.WidthAccessorElement;
import com.belvovio.parser.internal.c.a.s.internal.html.AlignAccessorElement;
import com.belvovio.parser.internal.c.a.s.internal.html.TableColElement;
import com.belvovio.parser.internal.c.a.s.internal.html.ScriptElement;
import com.belvovio.parser.internal.c.a.s.internal.html.TableRowElement;
import com.belvovio.parser.internal.c.a.s.internal.html.MetaElement;
import com.belvovio.parser.internal.c.a.s.internal.html.StyleElement;
import com.belvovio.parser.internal.c.a.s.internal.html.ParamElement;
import com.belvovio.parser.internal.c.a.s.internal.html.HtmlPreElement;
import com.belvovio.parser.internal.c.a.s.internal.html.HtmlParagraphElement;
import com.belvovio.parser.internal.c.a.s.internal.html.HtmlSelectElement;
import com.belvovio.parser.internal.c.a.s.internal.html.HtmlTitleElement;
import com.belvovio.parser.internal.c.a.s.internal.html.HtmlTableCaptionElement;
import com.belvovio.parser.internal.c.a.s.internal.html.HtmlSpanElement;
import com.belvovio.parser.internal.c.a.s.internal.html.HtmlLabelElement;
import com.belvovio.parser.internal.c.a.s.internal.html.TextAreaElement;
import com.belvovio.parser.internal.c.a.s.internal.html.OptionElement;
import com.belvovio.parser.internal.c.a.s.internal.html.TableElement2;
import com.belvovio.parser.internal.c.a.s.internal.html.QuoteElement2;
import com.belvovio.parser.internal.c.a.s.internal.html.TableCellElement;
import com.belvovio.parser.internal.c.a.s.internal.html.HtmlLinkElement;
import com.belvovio.parser.internal.c.a.s.internal.html.HtmlOptGroupElement;
import com.belvovio.parser.internal.c.a.s.internal.html.HtmlTableSectionElement;
import com.belvovio.parser.internal.c.a.s.internal.html.HtmlDivElement;
import com.belvovio.parser.internal.c.a.s.internal.html.HtmlOListElement;
import com.belvovio.parser.internal.c.a.s.internal.html.HtmlModElement;
import com.belvovio.parser.internal.c.a.s.internal.html.HtmlDirectoryElement;
import com.belvovio.parser.internal.c.a.s.internal.html.HtmlFormElement;
import com.belvovio.parser.internal.c.a.s.internal.html.HtmlFieldSetElement;
import com.belvovio.parser.internal.c.a.s.internal.html.FontElement;
import com.belvovio.parser.internal.c.a.s.internal.html.HtmlBaseElement;
import com.belvovio.parser.internal.c.a.s.internal.html.AnchorElement;
import com.belvovio.parser.internal.c.a.s.internal.html.BreakElement;
import com.belvovio.parser.internal.c.a.s.internal.html.HtmlDocument;
import com.belvovio.parser.internal.c.a.s.internal.html.HtmlCollectionNamedItemElement;
import com.belvovio.parser.internal.c.a.s.internal.html.HtmlFrameElement;
import com.belvovio.parser.internal.c.a.s.internal.html.HtmlFrameSetElement;
import com.belvovio.parser.internal.c.a.s.internal.html.HtmlInputElement;
import com.belvovio.parser.internal.c.a.s.internal.html.HtmlLiElement;
import com.belvovio.parser.internal.c.a.s.internal.html.HtmlMapElement;
import com.belvovio.parser.internal.c.a.s.internal.html.ObjectElement;
import com.belvovio.parser.internal.c.a.s.internal.html.HtmlGenericElement;
import com.belvovio.parser.internal.c.a.s.internal.html.DListElement;
import com.belvovio.parser.internal.c.a.s.internal.html.HtmlAreaElement;
import com.belvovio.parser.internal.c.a.s.internal.html.HtmlBodyElement;
import com.belvovio.parser.internal.c.a.s.internal.html.HtmlBaseFontElement;
import com.belvovio.parser.internal.c.a.s.internal.html.IFrameElement;
import com.belvovio.parser.internal.c.a.s.internal.html.HtmlMenuElement;
import com.belvovio.parser.internal.c.a.s.internal.html.HtmlLegendElement;
import com.belvovio.parser.internal.c.a.s.internal.html.HtmlHeadElement;
import com.belvovio.parser.internal.c.a.s.internal.html.HtmlHtmlElement;
import com.belvovio.parser.internal.c.a.s.internal.html.ButtonElement;
import com.belvovio.parser.internal.c.a.s.internal.html.IsIndexElement;
import com.belvovio.parser.internal.c.a.s.internal.html.HrElement;
import com.belvovio.parser.internal.c.a.s.internal.html.ImageElement;
import com.belvovio.parser.internal.c.a.s.internal.html.HtmlNoEmbedElement;

public class FunctionRegistry extends ScriptBinding {
    // Registers the script bindings for the DOM, HTML and CSS object types.
    @Override
    public void execute() {
        // EventProxy is the one binding from the scriptevents package, and it is attached before
        // any DOM proxy.
        attachChild(new EventProxy());
        // The unqualified names from here to NotationProxy have no import, so they resolve to
        // classes in this dom2 package, the same package as the proxies shown above.
        attachChild(new NodeScriptable());
        attachChild(new ElementProxy());
        attachChild(new DocumentProxy());
        attachChild(new NodeListProxy());
        // CharacterDataProxy binds TextBuffer objects. Its five methods check argument counts, and
        // its mutators return undefined.
        attachChild(new CharacterDataProxy());
        // DomConfigurationProxy binds Options, mapping setParameter, getParameter and
        // canSetParameter onto set, get and isKnown.
        attachChild(new DomConfigurationProxy());
        attachChild(new CDataSectionProxy());
        attachChild(new DomImplementationProxy());
        // DomImplementationSourceProxy binds NodeSet and turns each lookup into a findNode or
        // selectNodes call.
        attachChild(new DomImplementationSourceProxy());
        attachChild(new CommentProxy());
        // AttrProxy binds Attr2 attributes; value is the only property there that also has a
        // setter entry.
        attachChild(new AttrProxy());
        // NodeListScriptable, NodeListProxy and NodeListProxy2 are three distinct classes, each
        // constructed and attached separately.
        attachChild(new NodeListScriptable());
        // DomErrorProxy binds NodeToken objects as error records, with severity masked to the
        // range 0 to 255.
        attachChild(new DomErrorProxy());
        attachChild(new ProcessingInstructionProxy());
        attachChild(new NamedNodeMapScriptable());
        attachChild(new DocumentTypeProxy());
        attachChild(new TypeInfoProxy());
        attachChild(new TextProxy());
        attachChild(new EntityProxy());
        attachChild(new LocatorProxy());
        attachChild(new ExternalIdProxy());
        // NamedNodeMapProxy is a different class from NamedNodeMapScriptable above, and both are
        // attached.
        attachChild(new NamedNodeMapProxy());
        attachChild(new NodeListProxy2());
        attachChild(new DocumentFragmentProxy());
        attachChild(new EntityReferenceProxy());
        attachChild(new HandleProxy());
        // HtmlElementProxy is from this dom2 package, not the html package, and it is attached
        // before any html element binding.
        attachChild(new HtmlElementProxy());
        attachChild(new NotationProxy());
        // ElementFunction comes from the scriptobjects package and is written fully qualified
        // because it is not imported. It closes the run of core DOM bindings.
        attachChild(new com.belvovio.parser.internal.c.a.s.internal.scriptobjects.ElementFunction());
        // From here to HtmlTitleElement each binding is an imported class from the html package.
        // They are attached in the order written here, not the order of the import list.
        attachChild(new HtmlFormElement());
        attachChild(new HtmlFieldSetElement());
        attachChild(new FontElement());
        attachChild(new HtmlBaseElement());
        attachChild(new AnchorElement());
        attachChild(new BreakElement());
        // HtmlDocument is attached among the html element bindings, well after DocumentProxy from
        // the core run.
        attachChild(new HtmlDocument());
        attachChild(new HtmlCollectionNamedItemElement());
        attachChild(new HtmlFrameElement());
        attachChild(new HtmlFrameSetElement());
        attachChild(new HtmlInputElement());
        attachChild(new HtmlLiElement());
        attachChild(new HtmlMapElement());
        attachChild(new ObjectElement());
        attachChild(new HtmlGenericElement());
        attachChild(new DListElement());
        attachChild(new HtmlAreaElement());
        attachChild(new HtmlBodyElement());
        attachChild(new TableRowElement());
        attachChild(new TableCellElement());
        attachChild(new HtmlOListElement());
        attachChild(new HtmlBaseFontElement());
        attachChild(new HtmlDivElement());
        attachChild(new HtmlModElement());
        attachChild(new IFrameElement());
        attachChild(new ParamElement());
        attachChild(new HtmlDirectoryElement());
        attachChild(new HtmlParagraphElement());
        attachChild(new HtmlMenuElement());
        attachChild(new HtmlLegendElement());
        attachChild(new AlignAccessorElement());
        attachChild(new HtmlPreElement());
        attachChild(new MetaElement());
        attachChild(new TableElement2());
        attachChild(new HtmlOptGroupElement());
        attachChild(new TableColElement());
        attachChild(new StyleElement());
        attachChild(new QuoteElement2());
        attachChild(new HtmlTableSectionElement());
        attachChild(new ScriptElement());
        attachChild(new WidthAccessorElement());
        attachChild(new HtmlHeadElement());
        attachChild(new HtmlSelectElement());
        attachChild(new HtmlHtmlElement());
        attachChild(new HtmlTableCaptionElement());
        attachChild(new HtmlLinkElement());
        attachChild(new HtmlLabelElement());
        attachChild(new HtmlSpanElement());
        attachChild(new OptionElement());
        attachChild(new ButtonElement());
        attachChild(new IsIndexElement());
        attachChild(new HrElement());
        attachChild(new TextAreaElement());
        attachChild(new ImageElement());
        attachChild(new HtmlNoEmbedElement());
        attachChild(new HtmlTitleElement());
        // HtmlTagFunctions, also from scriptobjects, is attached after every html element binding
        // and before any CSS binding.
        attachChild(new com.belvovio.parser.internal.c.a.s.internal.scriptobjects.HtmlTagFunctions());
        // The CSS bindings start here. All but two come from the cssom package, and all are
        // written fully qualified.
        attachChild(new com.belvovio.parser.internal.cssom.DocumentView());
        attachChild(new com.belvovio.parser.internal.cssom.CounterBinding());
        attachChild(new com.belvovio.parser.internal.cssom.CssRuleBinding());
        attachChild(new com.belvovio.parser.internal.cssom.MediaListBinding());
        attachChild(new com.belvovio.parser.internal.cssom.CssValue());
        attachChild(new com.belvovio.parser.internal.cssom.CssValueList());
        attachChild(new com.belvovio.parser.internal.cssom.RectBinding());
        attachChild(new com.belvovio.parser.internal.cssom.RgbColorBinding());
        attachChild(new com.belvovio.parser.internal.cssom.CssCharset());
        attachChild(new com.belvovio.parser.internal.cssom.FontFaceRuleBinding());
        attachChild(new com.belvovio.parser.internal.cssom.CssImportRule());
        attachChild(new com.belvovio.parser.internal.cssom.CssMediaRuleBinding());
        attachChild(new com.belvovio.parser.internal.cssom.CssPageRuleBinding());
        attachChild(new com.belvovio.parser.internal.cssom.CssPrimitiveValue());
        attachChild(new com.belvovio.parser.internal.cssom.CssStyleDeclaration());
        attachChild(new com.belvovio.parser.internal.cssom.CssStyleRuleBinding());
        // CssCounterStyleBinding is one of the two CSS bindings taken from the internal css
        // package rather than cssom.
        attachChild(new com.belvovio.parser.internal.c.a.s.internal.css.CssCounterStyleBinding());
        attachChild(new com.belvovio.parser.internal.cssom.CssStyleSheet());
        attachChild(new com.belvovio.parser.internal.cssom.CssValueListBinding());
        attachChild(new com.belvovio.parser.internal.cssom.StyleSheetList());
        attachChild(new com.belvovio.parser.internal.cssom.ElementOverrideStyle());
        // DomImplementationBinding is a cssom class, distinct from the DomImplementationProxy
        // attached in the core run.
        attachChild(new com.belvovio.parser.internal.cssom.DomImplementationBinding());
        attachChild(new com.belvovio.parser.internal.cssom.CssRuleStyleBinding());
        // CssDocumentBinding, the other internal css class, is the last of the 111 bindings
        // attached.
        attachChild(new com.belvovio.parser.internal.c.a.s.internal.css.CssDocumentBinding());
    }
}
