package com.belvovio.parser.internal.c.a.s.internal.dom;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Element2;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 * Represents the xml declaration ( &lt;?xml version='1,0'?&gt; ).
 */
public class XmlDeclaration extends XmlNode {


    private String version;
    private String encoding;
    private String standalone;

    /**
     * Creates an XmlDeclaration object.
     *
     * @param version    Specifies the version number.
     * @param encoding   Specifies the encoding.
     * @param standalone Specifies the standalone value, must be "" or one of
     *                   "yes" or "no".
     * @param document   The associated document.
     */
    public XmlDeclaration(String version, String encoding, String standalone, XmlDocument2 document) {
        super(document);
        // Setters normalise their input: a null encoding becomes the empty string, and a bad
        // standalone value throws before the version is set.
        setEncoding(encoding);
        this.setStandalone(standalone);
        this.setVersion(version);

    }

    /**
     * The XML encoding tag.
     */
    public final String getEncoding() {
        return encoding;
    }

    /**
     * Sets the XML encoding tag; null becomes an empty string.
     */
    public final void setEncoding(String value) {
        if (value == null)
            value = StringHelper.EMPTY;

        encoding = value;
    }

    /**
     * Copies the xml declaration and its contents.
     *
     * @param deep Ignored for this node type.
     * @return Copy of the current node.
     */
    @Override
    public Element2 cloneNode(boolean deep) {
        // A new declaration is made through the owner document from the current values; deep has
        // no effect because a declaration has no children.
        return getOwnerDocument().createXmlDeclaration(this.getVersion(), this.getEncoding(), this.getStandalone());
    }

    /**
     * Returns the local name, which is the XML node name.
     */
    @Override
    public String getLocalName() {
        return getName();
    }

    /**
     * Returns the XML node name ("xml").
     */
    @Override
    public String getName() {
        return "xml";
    }

    /**
     * Returns the XML node type.
     */
    @Override
    public byte getNodeType() {
        // 17 is the node type value this class reports for declarations.
        return 17;
    }

    /**
     * The XML standalone tag.
     */
    public final String getStandalone() {
        return standalone;
    }

    /**
     * Sets the XML standalone tag.
     */
    public final void setStandalone(String value) {
        // Null is stored as the empty string. Any other value must be empty, "yes" or "no", and
        // matching is case-sensitive, so "Yes" throws ArgumentException.
        if (value == null)
            standalone = StringHelper.EMPTY;
        else if (value.length() != 0 && !"yes".equals(value) && !"no".equals(value))
            throw new ArgumentException();
        else
            standalone = value;
    }

    /**
     * The XML version tag.
     */
    public final String getVersion() {
        return version;
    }

    /**
     * Sets the XML version tag.
     */
    public final void setVersion(String value) {
        // The version is stored as given, without checks, and may be null.
        version = value;
    }
}
