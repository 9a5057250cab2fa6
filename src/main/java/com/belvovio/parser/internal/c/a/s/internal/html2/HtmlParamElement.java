/*
 * Models a param element with name, type, value and valuetype attributes, each read as a string
 * that is empty when absent. setValue writes the value attribute directly, with no cache in
 * between. Its accept method is empty, so a visitor walk skips it entirely.
 */
package com.belvovio.parser.internal.c.a.s.internal.html2;

import com.belvovio.parser.internal.bundled.dotnet.html.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlDocument2;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlQualifiedName;
import com.belvovio.parser.internal.markup.css.NodeVisitor;
import com.belvovio.parser.internal.markup.css.StyledElement;

public class HtmlParamElement extends StyledElement {

    public HtmlParamElement(XmlQualifiedName qualifiedName, XmlDocument2 document) {
        super(qualifiedName, document);
    }


    public final String getNameAttribute() {
        return getStringAttribute("name", StringHelper.EMPTY);
    }

    public final void setNameAttribute(String value) {
        setAttribute("name", value);
    }


    public final String getType() {
        return getStringAttribute("type", StringHelper.EMPTY);
    }

    public final void setType(String value) {
        setAttribute("type", value);
    }


    public final String getValueAttribute() {
        return getStringAttribute("value", StringHelper.EMPTY);
    }

    public final void setValue(String value) {
        setAttribute("value", value);
    }


    public final String getValueType() {
        return getStringAttribute("valuetype", StringHelper.EMPTY);
    }

    public final void setValueType(String value) {
        setAttribute("valuetype", value);
    }

    @Override
    public void accept(NodeVisitor visitor) {
    }
}
