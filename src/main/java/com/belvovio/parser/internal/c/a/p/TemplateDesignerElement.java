/*
 * Represents a named template-designer segment item that parses, copies and compares its name.
 * setName ignores null, so parsing or copying never clears an existing name. The two-argument
 * constructor assigns the name directly, so a null name is still possible. isNamed returns false
 * when the name is null.
 */
package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.core.engine.pdf.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.core.engine.pdf.internal.xml.XmlNode;

class TemplateDesignerElement extends SegmentItem
{
    private String name;
    public final String getName() {
        return name;
    }
    public final void setName(String value) {
        if (value == null) return;
        name = value;
    }
    
	public TemplateDesignerElement()
	{
	}
	
	public TemplateDesignerElement(Anchor anchor, String name)
	{
		setAnchor(anchor);
		this.name = name;
	}
	
	@Override
	public Object copy()
	{
		// The cast requires the superclass copy to produce a TemplateDesignerElement. The name is
		// then copied over explicitly.
		TemplateDesignerElement designerElement = (TemplateDesignerElement) super.copy();
		designerElement.setName(getName());
		return designerElement;
	}

	static final String ELEMENT_NAME = "templateDesigner";
	
	@Override
	void parseNode(SegmentReader reader, XmlNode element)
	{
		// The name is read before the superclass parses the rest of the node.
		setName(reader.readName(element));
		super.parseNode(reader, element);
	}

	@Override
	SegmentItem createEmpty()
	{
		return new TemplateDesignerElement();
	}

	@Override
	String getElementName()
	{
		return ELEMENT_NAME;
	}

    public final String getText() {
        return name;
    }

    /**
     * A null stored name never matches, even when the argument is also null.
     */
    public final boolean isNamed(String name)
    {
        return this.name == null ? false : StringHelper.isEqual(this.name, name);
    }
}
