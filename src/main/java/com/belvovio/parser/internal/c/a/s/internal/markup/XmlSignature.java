package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

/// <summary>
/// Digital signature element of OOXML signature document.
/// </summary>
public class XmlSignature extends ElementBase
{
	private String signatureId;
	private SignatureInfo signedInfo;
	private IdentifiedElement signatureValue;
	private KeyInfo keyInfo;
	private List<SignatureObject> objects;
	
	/**
	 * Indices into this table drive the switch cases below, so the order of names must stay fixed:
	 * 0 is the Id attribute, 1 to 4 are child elements.
	 */
	private static final NameTable CHILD_NAMES = new NameTable(
			"Id",
			"SignedInfo",
			"SignatureValue",
			"KeyInfo",
			"Object");
	
	/// <summary>
	/// Initializes a new instance of the <see cref="XmlSignature" /> class.
	/// </summary>
	/// <param name="reader">Reader.</param>
	public XmlSignature(XmlReader2 reader)
	{
		// The list must exist before any child is read, because each Object child is appended to
		// it while parsing.
		initObjects();
		
		readAttributes(reader, new AttributeHandler()
				{
			@Override
			public boolean handle(String localName, String value)
			{
				switch (CHILD_NAMES.indexOf(localName))
				{
				case 0: // 'Id'
					signatureId = value;
					return true;
				}
				
				return false;
			}
				});
		
		readChildren(reader, new ElementHandler()
				{
			@Override
			public boolean handle(XmlReader2 child)
			{
				// The switch reads the name from the outer reader rather than the child argument,
				// so both must point at the same node.
				switch (CHILD_NAMES.indexOf(reader.getLocalName()))
				{
				case 1: // 'SignedInfo'
					signedInfo = new SignatureInfo(reader);
					break;
				
				case 2: // 'SignatureValue'
					signatureValue = new IdentifiedElement(reader);
					break;
				
				case 3: // 'KeyInfo'
					keyInfo = new KeyInfo(reader);
					break;
				
				// Object is the only child that may repeat; each occurrence is kept in document
				// order and written back in that order.
				case 4: // 'Object'
				{
					SignatureObject signatureObject = new SignatureObject(reader);
					objects.addItem(signatureObject);
				}
				break;
				
				default:
					return false;
				}
				
				return true;
			}
				});
	}
	
	/// <summary>
	/// Initializes a new instance of the <see cref="XmlSignature" /> class.
	/// </summary>
	public XmlSignature()
	{
		// A new signature always has SignedInfo and SignatureValue, because writeXml writes both
		// without a null check.
		initObjects();
		
		signedInfo = new SignatureInfo();
		signatureValue = new IdentifiedElement();
	}
	
	private void initObjects()
	{
		objects = new List<SignatureObject>();
	}
	
	/// <summary>
	/// Saves the element to the specified writer.
	/// </summary>
	/// <param name="prefix">Not used; the element is always written without a prefix.</param>
	/// <param name="writer">The writer.</param>
	/// <param name="localName">Local name of the element.</param>
	@Override
	public void writeXml(String prefix, TransitionalUriWriter writer, String localName)
	{
		// The signature element is written in the XML digital signature namespace with no prefix,
		// whatever prefix is passed in.
		writer.writeStartElement("", localName, "http://www.w3.org/2000/09/xmldsig#");
		
		// The namespace declaration is added only when no enclosing element already maps this URI,
		// which avoids duplicate declarations.
		if (writer.lookupPrefix("http://schemas.openxmlformats.org/package/2006/digital-signature") == null)
		{
			writer.writeQualifiedAttribute("xmlns", "mdssi", null, "http://schemas.openxmlformats.org/package/2006/digital-signature");
		}
		
		if (writer.lookupPrefix("http://uri.etsi.org/01903/v1.3.2#") == null)
		{
			writer.writeQualifiedAttribute("xmlns", "xd", null, "http://uri.etsi.org/01903/v1.3.2#");
		}
		
		if (signatureId != null)
		{
			writer.writeMappedAttribute("Id", signatureId);
		}
		
		// Fields read from a document may still be null here if the source lacked SignedInfo or
		// SignatureValue; writing would then fail.
		signedInfo.writeXml("", writer, "SignedInfo");
		signatureValue.writeXml("", writer, "SignatureValue");
		
		if (keyInfo != null)
		{
			keyInfo.writeXml("", writer, "KeyInfo");
		}
		
		Iterator iterator = objects.iterator();
		try
		{
			while (iterator.hasNext())
			{
				SignatureObject child = (SignatureObject)iterator.next();
				child.writeXml("", writer, "Object");
			}
		}
		finally
		{
			// The iterator is disposed only if it implements IDisposable; the finally block keeps
			// this true even when writing a child throws.
			if (ObjectCasts.isDisposable(iterator, IDisposable.class))
			{
				((IDisposable)iterator).dispose();
			}
		}
		
		writer.writeEndElement();
	}
	
	/// <summary>
	/// Creates the <keyInfo> element instance.
	/// <br/><br/>
	/// XML signature MUST NOT contain more than one <keyInfo> element.
	/// </summary>
	public final KeyInfo createKeyInfo()
	{
		// A second call throws rather than replacing the existing KeyInfo, so callers must reuse
		// the instance from the first call.
		if (keyInfo != null)
		{
			throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <keyInfo> element can be added.");
		}
		
		keyInfo = new KeyInfo();
		return keyInfo;
	}
	
	/// <summary>
	/// Adds an object that can be signed to the XML signature.
	/// </summary>
	public final SignatureObject addObject()
	{
		SignatureObject signatureObject = new SignatureObject();
		objects.addItem(signatureObject);
		return signatureObject;
	}
	
	/// <summary>
	/// Sets the ID attribute of the XML signature.
	/// </summary>
	public final void setId(String value)
	{
		signatureId = value;
	}
	
	/// <summary>
	/// Gets the SignedInfo element.
	/// </summary>
	public final SignatureInfo getSignedInfo()
	{
		return signedInfo;
	}
	
	/// <summary>
	/// Gets the signature value element.
	/// </summary>
	public final IdentifiedElement getSignatureValue()
	{
		return signatureValue;
	}
	
	/// <summary>
	/// Gets the key information element.
	/// </summary>
	public final KeyInfo getKeyInfo()
	{
		return keyInfo;
	}
	
	/// <summary>
	/// Gets the object elements of the signature.
	/// </summary>
	public final SignatureObject[] getObjects()
	{
		// Returns a new array, so adding to or replacing its entries does not change the
		// signature's object list.
		SignatureObject[] arrayValue = objects.toArray(new SignatureObject[0]);
		return arrayValue;
	}
}
