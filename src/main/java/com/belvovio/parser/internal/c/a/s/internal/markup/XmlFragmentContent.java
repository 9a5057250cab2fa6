/*
 * Keeps an XmlDocument and the string held by NamespaceDeclarations in step, so setting either one
 * rebuilds the other. getNamespace reserializes the document first, so edits made through
 * getDocument are returned.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlDocument;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlDocumentFragment;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class XmlFragmentContent extends NamespaceDeclarations
{
	private XmlDocument document;

	public final XmlDocument getDocument()
	{
		return this.document;
	}

	public final void setDocument(XmlDocument value)
	{
		this.document = value;
		super.setNamespace(this.document.getOuterXml());
	}

	XmlFragmentContent(XmlReader2 reader)
	{
		super(reader);

		this.document = new XmlDocument();

		XmlDocumentFragment frag = this.document.createDocumentFragment();
		// super.getNamespace() is called directly because the override would overwrite the read
		// string with the still-empty document's XML.
		frag.setInnerXml(super.getNamespace());
		this.document.appendChild(frag);
	}
	
	XmlFragmentContent()
	{
	}
	

	@Override
	public String getNamespace()
	{
		super.setNamespace(this.document.getOuterXml());
		return super.getNamespace();
	}

	@Override
	public void setNamespace(String value)
	{
		// The string is parsed into a fresh fragment, which replaces any previous document.
		this.document = new XmlDocument();

		XmlDocumentFragment frag = this.document.createDocumentFragment();
		frag.setInnerXml(value);
		this.document.appendChild(frag);

		super.setNamespace(value);
	}
}
