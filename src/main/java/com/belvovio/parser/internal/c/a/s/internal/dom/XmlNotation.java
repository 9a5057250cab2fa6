package com.belvovio.parser.internal.c.a.s.internal.dom;

import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Element2;
import com.belvovio.parser.internal.c.a.s.internal.dom3.XmlCloneableNode;

/**
 * Represents a notation.
 */
public class XmlNotation extends XmlNode implements
        XmlCloneableNode {

    private String publicId, systemId;
    private String nodeName;

    /**
     * The public id of the notation.
     */
    public final String getPublicId() {
        return publicId;
    }

    /**
     * The system id of the notation.
     */
    public final String getSystemId() {
        return systemId;
    }

    /**
     * Returns the XML node name.
     */
    @Override
    public String getName() {
        return nodeName;
    }

    /**
     * Returns the XML node type.
     */
    @Override
    public byte getNodeType() {
        // 12 is the node type value reported for notations.
        return 12;
    }

    /**
     * Copying is not supported for notations.
     *
     * @param deep Ignored for this node.
     * @return Never returns normally.
     */
    @Override
    public Element2 cloneNode(boolean deep) {
        // Every clone attempt throws, even though the class declares itself cloneable.
        throw new NotImplementedException();
    }
}
