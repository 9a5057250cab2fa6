/*
 * Holds a commitment type made of an identifier block and the text of AllSignedDataObjects, read
 * from XML and written back under the "xd" prefix. Children are matched by local name, so the
 * input's prefixes do not affect matching.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class CommitmentType extends ElementBase
{
	private DescriptionBlock commitmentTypeId;
	private String allSignedDataObjects;

	public CommitmentType(final XmlReader2 reader)
	{

		{
			super.readChildren(reader, new ElementHandler()
			{
				@Override
				public boolean handle(XmlReader2 childReader)
				{
					// Local name matching: any prefix on CommitmentTypeId or AllSignedDataObjects
					// is accepted.
					switch (ELEMENT_NAMES.indexOf(reader.getLocalName()))
					{

						case 0:

							CommitmentType.this.commitmentTypeId = new DescriptionBlock(reader);
							break;

						case 1:

							// Reads the element's text. The steps after it gather further text
							// until the reader stands on an end-element node.
							CommitmentType.this.allSignedDataObjects = reader.readElementString();

							// If the reader now sits on an empty element, the text read so far is
							// kept and nothing more is appended.
							if (reader.isEmptyElement())
							{
								break;
							}

							// 15: end element node
							while (reader.getNodeType() != 15)
							{
								reader.read();
								// Each pass moves one node ahead and appends that node's element
								// string to the text collected so far.
								CommitmentType.this.allSignedDataObjects = StringHelper.concat(CommitmentType.this.allSignedDataObjects, reader.readElementString());
							}

							break;

						default:

							return false;
					}
					return true;
				}
			});
		}
	}

	/**
	 * Only this constructor creates commitmentTypeId; the reading constructor leaves it null
	 * unless the input has one. writeTo calls it unconditionally.
	 */
	public CommitmentType()
	{
		this.commitmentTypeId = new DescriptionBlock();
	}

	/** 
	 Writes this node and all its child nodes to the output.
	 
	 @param prefix Element node namespace prefix.
	 @param writer Output stream writer.
	 @param localName Element node local name.
	*/
	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);

		this.commitmentTypeId.writeTo("xd", writer, "CommitmentTypeId");

		writeTextValue("xd", writer, "AllSignedDataObjects", this.allSignedDataObjects, false);

		writer.writeEndElement();
	}

	public final DescriptionBlock getCommitmentTypeId()
	{
		return this.commitmentTypeId;
	}

	/** 
	 Sets the text of the AllSignedDataObjects element.
	*/
	public final void setAllSignedDataObjects(String value)
	{
		this.allSignedDataObjects = value;
	}
	private static final NameTable ELEMENT_NAMES = new NameTable("CommitmentTypeId", "AllSignedDataObjects");
}
