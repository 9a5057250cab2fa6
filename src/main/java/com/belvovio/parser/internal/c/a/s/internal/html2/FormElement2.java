/*
 * Wraps an HTML form element: typed getters and setters over its string attributes, each getter
 * passing an empty-string default, plus queries that collect the form controls nested under it.
 * The control queries are rebuilt from the tag list on every call, so nothing is cached between
 * calls. Visitors see the form through a bracketing pair of callbacks around its children.
 */
package com.belvovio.parser.internal.c.a.s.internal.html2;

import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlDocument2;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlQualifiedName;
import com.belvovio.parser.internal.markup.css.NodeVisitor;
import com.belvovio.parser.internal.markup.css.StyledElement;

public class FormElement2 extends StyledElement {
    /**
     * Upper-case tag names that count as form controls; getElements and getLength both read this
     * list, so adding or removing a tag changes both.
     */
    private static final String[] FORM_CONTROL_TAGS = {
            "BUTTON",
            "FIELDSET",
            "KEYGEN",
            "OUTPUT",
            "SELECT",
            "TEXTAREA",
            "INPUT",
            "OBJECT"
    };

    public FormElement2(XmlQualifiedName qualifiedNodeName, XmlDocument2 owner) {
        super(qualifiedNodeName, owner);
    }

    /**
     * Runs a fresh tag query on each call and wraps it, so the result reflects the tree at call
     * time.
     */
    public final CellNode getElements() {
        return new HtmlElementCollection2(getElementsByTagNames(ArrayHelper2.asList(FORM_CONTROL_TAGS)));
    }

    /**
     * Repeats the same query and takes its length instead of building the wrapper collection.
     */
    public final int getLength() {
        return getElementsByTagNames(ArrayHelper2.asList(FORM_CONTROL_TAGS)).getLength();
    }

    public final String getName() {
        return getAttribute("name", StringExtensions.Empty);
    }

    public final void setName(String value) {
        setAttribute("name", value);
    }

    public final String getAcceptCharset() {
        return getAttribute("accept-charset", StringExtensions.Empty);
    }

    public final void setAcceptCharset(String value) {
        setAttribute("accept-charset", value);
    }

    public final String getAction() {
        return getAttribute("action", StringExtensions.Empty);
    }

    public final void setAction(String action) {
        setAttribute("action", action);
    }

    public final String getEnctype() {
        return getAttribute("enctype", StringExtensions.Empty);
    }

    public final void setEnctype(String value) {
        setAttribute("enctype", value);
    }

    public final String getMethod() {
        return getAttribute("method", StringExtensions.Empty);
    }

    public final void setMethod(String value) {
        setAttribute("method", value);
    }

    public final String getTarget() {
        return getAttribute("target", StringExtensions.Empty);
    }

    public final void setTarget(String target) {
        setAttribute("target", target);
    }

    @Override
    public void accept(NodeVisitor _visitor) {
        // Order matters: visitEnd runs before any child is visited and visitExit after all of
        // them.
        _visitor.visitEnd(this);
        acceptChildren(_visitor);
        _visitor.visitExit(this);
    }
}
