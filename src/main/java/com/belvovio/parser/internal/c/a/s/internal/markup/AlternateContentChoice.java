/*
 * Models a markup-compatibility block that holds at most one chart-extension or p14 content
 * choice, or else a plain picture as fallback. The reading constructor checks the element prefix
 * against registered namespaces and fills exactly one field. writeTo then picks the output shape
 * from which fields are non-null. If any choice is present, it writes an mc:AlternateContent
 * wrapper with Choice and Fallback children. If only the picture is present, the picture is
 * written bare. If nothing is set, nothing is written.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.OoxmlNamespaces;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public final class AlternateContentChoice extends OoxmlHelper
{
	/**
	 * The reading constructor sets exactly one of these five fields, and createPic can set the
	 * picture on an empty instance; writeTo derives its whole output from which fields are
	 * non-null.
	 */
	private ChartExElement cx1Choice;
	private ChartExElement cx2Choice;
	private ChartExElement cx4Choice;
	private ContentPart p14Choice;
	private PictureShape fallbackPic;

	AlternateContentChoice(XmlReader2 reader)
	{
		// A branch is taken only when its namespace is registered in knownNamespaces and the
		// prefix matches. For example, a cx2 element whose namespace is not registered falls
		// through to the final else and is read as a picture.
		if (OoxmlNamespaces.knownNamespaces.contains("http://schemas.microsoft.com/office/drawing/2015/9/8/chartex") && "cx1".equals(reader.getPrefix()))
		{
			cx1Choice = new ChartExElement(reader);
		}
		else if (OoxmlNamespaces.knownNamespaces.contains("http://schemas.microsoft.com/office/drawing/2015/10/21/chartex") && "cx2".equals(reader.getPrefix()))
		{
			cx2Choice = new ChartExElement(reader);
		}
		else if (OoxmlNamespaces.knownNamespaces.contains("http://schemas.microsoft.com/office/drawing/2016/5/10/chartex") && "cx4".equals(reader.getPrefix()))
		{
			cx4Choice = new ChartExElement(reader);
		}
		else if (OoxmlNamespaces.knownNamespaces.contains("http://schemas.microsoft.com/office/powerpoint/2010/main") && "p14".equals(reader.getPrefix()))
		{
			p14Choice = new ContentPart(reader);
		}
		else
		{
			fallbackPic = new PictureShape(reader);
		}
	}

	/**
	 * Starts with no fields set, so writeTo writes nothing until createPic adds a picture.
	 */
	AlternateContentChoice()
	{

	}

	@Override
	public void writeTo(String namespace, TransitionalUriWriter writer, String elementName)
	{
		// Choices are written in the fixed order cx1, cx2, cx4, p14, then Fallback. Each Choice
		// declares its own xmlns prefix and names it in Requires, so a consumer that lacks that
		// namespace moves on to the Fallback.
		if (cx1Choice != null || cx2Choice != null || cx4Choice != null || p14Choice != null)
		{
			writer.writeStartElement("mc", "AlternateContent", "http://schemas.openxmlformats.org/markup-compatibility/2006");

			if (cx1Choice != null)
			{
				writer.writeStartElement("mc", "Choice", null);
				writer.writeQualifiedAttribute("xmlns", "cx1", null, "http://schemas.microsoft.com/office/drawing/2015/9/8/chartex");
				writer.writeMappedAttribute("Requires", "cx1");
				cx1Choice.writeTo("p", writer, "graphicFrame");
				writer.writeEndElement();
			}

			if (cx2Choice != null)
			{
				writer.writeStartElement("mc", "Choice", null);
				writer.writeQualifiedAttribute("xmlns", "cx2", null, "http://schemas.microsoft.com/office/drawing/2015/10/21/chartex");
				writer.writeMappedAttribute("Requires", "cx2");
				cx2Choice.writeTo("p", writer, "graphicFrame");
				writer.writeEndElement();
			}

			if (cx4Choice != null)
			{
				writer.writeStartElement("mc", "Choice", null);
				writer.writeQualifiedAttribute("xmlns", "cx4", null, "http://schemas.microsoft.com/office/drawing/2016/5/10/chartex");
				writer.writeMappedAttribute("Requires", "cx4");
				cx4Choice.writeTo("p", writer, "graphicFrame");
				writer.writeEndElement();
			}

			if (p14Choice != null)
			{
				writer.writeStartElement("mc", "Choice", null);
				writer.writeQualifiedAttribute("xmlns", "p14", null, "http://schemas.microsoft.com/office/powerpoint/2010/main");
				writer.writeMappedAttribute("Requires", "p14");
				p14Choice.writeTo("p", writer, "contentPart");
				writer.writeEndElement();
			}

			if (fallbackPic != null)
			{
				writer.writeStartElement("mc", "Fallback", null);
				// The fallback picture uses the caller's namespace, while every Choice's content
				// is written under the p prefix.
				fallbackPic.writeTo(namespace, writer, "pic");
				writer.writeEndElement();
			}

			writer.writeEndElement();
		}
		// without any choice the picture is written on its own
		else if (fallbackPic != null)
		{
			fallbackPic.writeTo(namespace, writer, "pic");
		}
	}

	/**
	 * Throws if a picture already exists, whether it was read or created earlier, so an instance
	 * holds at most one picture.
	 */
	public final PictureShape createPic()
	{
		if (fallbackPic != null)
		{
			throw new Exception("Only one <pic> element can be added.");
		}
		fallbackPic = new PictureShape();
		return fallbackPic;
	}

	public final PictureShape getPic()
	{
		return fallbackPic;
	}
}
