/*
 * Connects a document object to scripts. defineMembers registers four callable names through print
 * and twelve properties, and executeScript answers each access by finding the name's index in
 * propertyNames and running the matching case on the document held in thisValue. Plain values such
 * as title, URL and cookie go through toScriptValue. Object results are passed to wrapTyped
 * together with the runtime type they should carry, so collections like images or forms are tagged
 * as CellNode. Setters and the open, close and normalizeDocument calls return undefinedValue.
 */
package com.belvovio.parser.internal.c.a.s.internal.html;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.dom.DomDocument;
import com.belvovio.parser.internal.c.a.s.internal.dom.DomNodeList;
import com.belvovio.parser.internal.c.a.s.internal.scriptobjects.ElementFunction;
import com.belvovio.parser.internal.c.a.s.internal.html2.CellNode;
import com.belvovio.parser.internal.c.a.s.internal.html2.HtmlBodyElement;
import com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.Rgba;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptException;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptObject;
import com.belvovio.parser.internal.c.a.s.internal.view.DefaultView;
import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;

public class HtmlDocument extends ScriptEngineHost {
    /**
     * The wrapped class is named in full because this class has the same simple name.
     */
    private static final RuntimeType elementType = ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.html2.HtmlDocument.class);
    /**
     * Index order drives the switch: the get_ and set_ accessors take 0 to 14, and the four
     * callable names take 15 to 18, so getElementsByName is 17.
     */
    private static final NameTable propertyNames = new NameTable("get_title", "set_title", "get_referrer", "get_domain", "get_URL", "get_body", "set_body", "get_images", "get_applets", "get_links", "get_forms", "get_anchors", "get_cookie", "set_cookie", "get_defaultView", "open", "close", "getElementsByName", "normalizeDocument");

    @Override
    public void defineMembers() {
        // These four names are also the bare entries at the end of propertyNames.
        this.print("open");
        this.print("close");
        this.print("getElementsByName");
        this.print("normalizeDocument");
        // 1 = getter only, 3 = getter and setter
        this.setIntProperty("title", 3);
        this.setIntProperty("referrer", 1);
        this.setIntProperty("domain", 1);
        this.setIntProperty("URL", 1);
        this.setIntProperty("body", 3);
        this.setIntProperty("images", 1);
        this.setIntProperty("applets", 1);
        this.setIntProperty("links", 1);
        this.setIntProperty("forms", 1);
        this.setIntProperty("anchors", 1);
        this.setIntProperty("cookie", 3);
        this.setIntProperty("defaultView", 1);
    }

    @Override
    public RuntimeType createEngine() {
        return elementType;
    }

    @Override
    protected Rgba executeScript(String name, Rgba thisValue, Rgba[] args) {
        com.belvovio.parser.internal.c.a.s.internal.html2.HtmlDocument document = (com.belvovio.parser.internal.c.a.s.internal.html2.HtmlDocument)thisValue.getObject();
        switch(propertyNames.indexOf(name)) {
        case 0:
            // The title getter returns the title text, after it is converted to a script value.
            return this.toScriptValue(document.getTitle());
        case 1:
            // Unlike the body and cookie setters, the title setter does not check args.length, so
            // an empty args array throws ArrayIndexOutOfBoundsException here.
            document.setTitle(args[0].toString());
            break;
        case 2:
            return this.toScriptValue(document.getReferrer());
        case 3:
            return this.toScriptValue(document.getDomain());
        case 4:
            return this.toScriptValue(document.getUrl());
        case 5:
            return this.wrapTyped(document.getBody(), ObjectCasts.typeOf(HtmlBodyElement.class));
        case 6:
            if (args.length != 1) {
                throw new ScriptException("invalid arguments count.");
            }

            // The cast requires the script value to hold an HtmlBodyElement; any other object
            // throws ClassCastException.
            document.setBody((HtmlBodyElement)args[0].getObject());
            break;
        case 7:
            // All five collection getters tag their result with the same CellNode type.
            return this.wrapTyped(document.getImages(), ObjectCasts.typeOf(CellNode.class));
        case 8:
            return this.wrapTyped(document.getApplets(), ObjectCasts.typeOf(CellNode.class));
        case 9:
            return this.wrapTyped(document.getLinks(), ObjectCasts.typeOf(CellNode.class));
        case 10:
            return this.wrapTyped(document.getForms(), ObjectCasts.typeOf(CellNode.class));
        case 11:
            return this.wrapTyped(document.getAnchors(), ObjectCasts.typeOf(CellNode.class));
        case 12:
            return this.toScriptValue(document.getCookie());
        case 13:
            if (args.length != 1) {
                throw new ScriptException("invalid arguments count.");
            }

            document.setCookie(args[0].toString());
            break;
        case 14:
            return this.wrapTyped(document.getDefaultView(), ObjectCasts.typeOf(DefaultView.class));
        // open, close and normalizeDocument take no action here and fall through to return
        // undefinedValue.
        case 15:
        case 16:
        case 18:
            break;
        case 17: {
            if (args.length != 1) {
                throw new ScriptException("invalid arguments count.");
            }

            // The matches are first wrapped as a DomNodeList. The wrapper's object is then
            // replaced with the ElementFunction type, converted to a script value and cast to
            // ScriptObject, and that wrapper is returned.
            Rgba nodes = this.wrapTyped(document.getElementsByName(args[0].toString()), ObjectCasts.typeOf(DomNodeList.class));
            nodes.setObject(ObjectCasts.castTo(this.toScriptValue(ObjectCasts.typeOf(ElementFunction.class)), ScriptObject.class));
            return nodes;
        }
        default:
            throw new ScriptException("unknown function");
        }

        return this.undefinedValue();
    }

    @Override
    protected RuntimeType getHost() {
        // getHost reports DomDocument here, whereas the element wrappers in this package report
        // ElementAttributes.
        return ObjectCasts.typeOf(DomDocument.class);
    }
}
