/*
 * Reads math elements into OfficeMath entries and adds them to the shared ElementContext, leaving
 * element-specific children to subclasses. readChildren walks children while the reader reports
 * ctrlPr. It sends rPr to the PropertyHandler, passes over annotation and content, and hands any
 * other name to readChild, skipping the element when that returns false. createProperties supplies
 * RunAttributes, which readMath uses to index each node, and finish hands the whole context to the
 * ContentWriter2.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.NameIndex;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;

abstract class OfficeMathReader implements ElementReader2
{
	private ElementContext context;
	private PropertyHandler handler;
	private ContentWriter2 finisher;
	

	protected OfficeMathReader(ElementContext context, PropertyHandler handler, ContentWriter2 finisher)
	{
		this.context = context;
		this.handler = handler;
		this.finisher = finisher;
	}


	@Override
	final public void addMath(MathObject math)
	{
		context.add(new OfficeMath(context.getDocument(), math));
	}

	
	@Override
	final public void readMath(MathObject math, RunAttrAccess access)
	{
		RunAttributes props;

		// Only a RunAttributes access produces a node, and any other access adds nothing. The node
		// is then indexed in mathIndex under that same attributes object.
		if ((props = NodeUtils.as(access, RunAttributes.class)) != null)
		{
			OfficeMath math2 = new OfficeMath(context.getDocument(), math, props);
			context.add(math2);
			context.mathIndex.put(props, math2);
		}
	}

	
	@Override
	final public void abort()
	{
		context.reportError(35);
	}

	
	@Override
	final public RunAttrAccess createProperties() 
	{
		return new RunAttributes();
	}

	
	@Override
	final public void finish() throws Exception 
	{
		finisher.writeTo(context);
	}

	
	@Override
	final public void readChildren(RunAttrAccess access) throws Exception 
	{
		while (context.getReader().isElement("ctrlPr"))
		{
			switch (childNames.indexOf(context.getReader().getLocalName()))
			{
				case 0:
					// The cast relies on access having come from createProperties, which always
					// returns RunAttributes.
					handler.apply(context, (RunAttributes)access);
					break;
				case 1:
				case 2:
					break;
				default:
					if (!readChild(context.getReader().getLocalName(), access))
						context.getReader().skip();
					break;
			}
		}
	}

	
	@Override
	final public ElementContext getContext()
	{
		return context;
	}

	
	@Override
	final public XmlAttributeReader getReader()
	{
		return context.getReader();
	}


	abstract protected boolean readChild(String name, RunAttrAccess access) throws Exception;


	private static final NameIndex childNames = new NameIndex("rPr", "annotation", "content");
}
