/*
 * Wraps one non-null XmpFieldEntry in a GlyphInfo chain with an optional parent that setParent
 * sets and returns this for chaining. getLevel walks up the parents until a wrapped element
 * matches the node and returns that element's node type.
 */
package com.belvovio.parser.internal.c.a.p.internal.array;

import com.belvovio.parser.internal.c.a.p.internal.xml.XmlNode;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException2;

public class XmpElementWrapper implements GlyphInfo
{
    private XmpFieldEntry element;
    private GlyphInfo parent;        
    
    @Override
    public GlyphInfo getParent() {
        return parent;
    }
  
    @Override
    public GlyphInfo setParent(GlyphInfo value) {
        parent = value;
        return this;
    }

    // Returns the type of the wrapped element if it matches the node, otherwise asks the parent.
    @Override
    public int getLevel(XmlNode node) {
        if (element != null && element.matches(node))
            return element.getNodeType();
           
        if (getParent() != null) 
            return getParent().getLevel(node);
        // 4 is the result when no wrapper up the chain matches the node.
        return 4;
    }

    public XmpElementWrapper(XmpFieldEntry element) {
        if (element == null) throw new ArgumentNullException2("element");
        this.element = element;            
    }
}
