package com.belvovio.parser.internal.c.a.ms.System.Xml;

/**
 * System.Xml.XmlReaderSettings: a DTD is refused unless ProhibitDtd is set to false, and no
 * external DTD or entity is loaded unless an XmlResolver is given.
 */
public final class XmlReaderSettings {
    /**
     * DTDs are refused by default, and setProhibitDtd(false) is needed before a DOCTYPE is
     * accepted.
     */
    private boolean prohibitDtd = true;
    private XmlResolver xmlResolver;

    /**
     * Package-private, so only classes in this package read the settings.
     */
    boolean getProhibitDtd() {
        return prohibitDtd;
    }

    public void setProhibitDtd(boolean value) {
        prohibitDtd = value;
    }

    XmlResolver getXmlResolver() {
        return xmlResolver;
    }

    public void setXmlResolver(XmlResolver value) {
        xmlResolver = value;
    }
}
