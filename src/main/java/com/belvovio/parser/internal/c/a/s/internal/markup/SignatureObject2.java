/*
 * Reads and writes a signature's qualifying-properties element: an optional Id attribute plus up
 * to two children, the signed signature properties and the signed data object properties, both
 * written under the "xd" prefix. One name table serves both passes: position 0 is matched as an
 * attribute and positions 1 and 2 as child elements. Children are written in that fixed order
 * regardless of the order they were read.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class SignatureObject2 extends ElementBase
{
	private String id;
	private SignatureProperties signedSignatureProperties;
	private SignatureCommitments signedDataObjectProperties;

	private static final NameTable ELEMENT_NAMES = new NameTable("Id", "SignedSignatureProperties", "SignedDataObjectProperties");

	public SignatureObject2(XmlReader2 reader)
	{
		super();

		readAttributes(reader, new ElementBase.AttributeHandler()
		{
			@Override
			public boolean handle(String name, String value)
			{
				// Only position 0 is accepted here, so an attribute spelled like one of the child
				// names is refused.
				switch (ELEMENT_NAMES.indexOf(name))
				{
					case 0: id = value; return true;
					default: return false;
				}
			}
		});

		readChildren(reader, new ElementBase.ElementHandler()
		{
			@Override
			public boolean handle(XmlReader2 childReader)
			{
				// Position 0 falls through to default here, so a child element named "Id" is not
				// claimed.
				switch (ELEMENT_NAMES.indexOf(reader.getLocalName()))
				{
					case 1: signedSignatureProperties = new SignatureProperties(reader); break;
					case 2: signedDataObjectProperties = new SignatureCommitments(reader); break;
					default: return false;
				}

				return true;
			}
		});
	}

	public SignatureObject2()
	{
		super();
	}

	@Override
	public void writeContent(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);

		if (id != null) writer.writeMappedAttribute("Id", id);

		if (signedSignatureProperties != null) signedSignatureProperties.writeContent("xd", writer, "SignedSignatureProperties");

		if (signedDataObjectProperties != null) signedDataObjectProperties.writeContent("xd", writer, "SignedDataObjectProperties");

		writer.writeEndElement();
	}

	/**
	 * Throws when the field is already set, whether by parsing or by an earlier call; the caller
	 * fills the returned empty object. addSignedDataObjectProperties follows the same rule.
	 */
	public final SignatureProperties addSignedSignatureProperties()
	{
		if (signedSignatureProperties != null) throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <signedSignatureProperties> element can be added.");

		signedSignatureProperties = new SignatureProperties();
		return signedSignatureProperties;
	}

	public final SignatureCommitments addSignedDataObjectProperties()
	{
		if (signedDataObjectProperties != null) throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <signedDataObjectProperties> element can be added.");

		signedDataObjectProperties = new SignatureCommitments();
		return signedDataObjectProperties;
	}

	public final void setId(String id)
	{
		this.id = id;
	}
}
