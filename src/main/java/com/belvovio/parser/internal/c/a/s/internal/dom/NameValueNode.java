/*
 * Stores a name and a changeable value as a node of its owner document. getName and getLocalName
 * replace a null name with an empty string, while getName25 returns the raw field. setEnabled
 * passes both values to the owner document's createAttributeNs to build a new node.
 */
package com.belvovio.parser.internal.c.a.s.internal.dom;

import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Element2;
import com.belvovio.parser.internal.c.a.s.internal.nodes.ProcessingInstructionNode;

public class NameValueNode extends XmlNode implements ProcessingInstructionNode {

    private String name;
    private String value;

    public NameValueNode(String name, String value, XmlDocument2 owner) {
        super(owner);
        this.name = name;
        this.value = value;
    }

    public final String getName25() {
        return this.name;
    }

    public final String getValue14() {
        return this.value;
    }

    /**
     * Only overwrites the stored value; no lookup is made.
     */
    public final void indexOfAttribute(String value) {
        this.value = value;
    }

    @Override
    public String getName() {
        return (this.name != null) ? this.name : StringExtensions.Empty;
    }

    @Override
    public String getLocalName() {
        return getName();
    }

    @Override
    public byte getFlags() {
        return 7;
    }

    @Override
    public Element2 setEnabled(boolean enable) {
        return getOwnerDocument().createAttributeNs(this.name, this.value);
    }
}
