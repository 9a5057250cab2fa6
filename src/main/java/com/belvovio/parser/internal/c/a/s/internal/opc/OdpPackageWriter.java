package com.belvovio.parser.internal.c.a.s.internal.opc;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.Collections.Generic.SortedList;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.textio.SaveOptions2;
import com.belvovio.parser.internal.drawing5.internal.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.zip.ZipEntryBase;
import com.belvovio.parser.internal.c.a.s.internal.zip.ZipOutputStream;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringComparer;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlAttributeNode;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlDocument;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlElement;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlNode;

import java.util.Iterator;

/**
 Handles the ODP document meta data.
*/
public class OdpPackageWriter extends DocumentLoader
{
	PartNameTable partNames = new PartNameTable();
	/**
	 * Ordinal, case-sensitive ordering. It fixes the order in which parts are classified, searched
	 * and written.
	 */
	private SortedList<String, PackagePart> partsByName = new SortedList<String, PackagePart>(StringComparer.getOrdinal());
	
	/**
	 Returns the manifest part of the ODP document.
	*/
	private PackagePart manifestPart;
	public final PackagePart getManifestPart()
	{
		return manifestPart;
	}
	
	/**
	 Returns the content part of the ODP document.
	*/
	private PackagePart contentPart;
	public final PackagePart getContentPart()
	{
		return contentPart;
	}
	
	/**
	 Returns the meta part of the ODP document.
	*/
	private PackagePart metaPart;
	public final PackagePart getMetaPart()
	{
		return metaPart;
	}
	
	/**
	 Returns the settings part of the ODP document.
	*/
	private PackagePart settingsPart;
	public final PackagePart getSettingsPart()
	{
		return settingsPart;
	}
	
	/**
	 Returns the styles part of the ODP document.
	*/
	private PackagePart stylesPart;
	public final PackagePart getStylesPart()
	{
		return stylesPart;
	}
	
	private List<PackagePart> imageParts = new List<PackagePart>();
	
	public OdpPackageWriter()
	{
		createDocument();
		setResolved(false);
	}
	
	public OdpPackageWriter(SeekableStream output, SaveOptions2 options)
	{
		load(output, true, options);
		
	}
	
	private static final NameTable KNOWN_NAMES = new NameTable("text/xml", "image/png", "image/jpeg", "image/gif", "image/tiff", "image/x-emf", "image/x-wmf",
	// The manifest part
	"META-INF/manifest.xml",
	// other parts
	"meta.xml", "settings.xml", "styles.xml", "content.xml");
	
	/**
	 Parse the ODP content
	*/
	@Override
	protected void parseContent()
	{
		Iterator enumerator = getDocument().iterator();
		try
		{
			while (enumerator.hasNext())
			{
				ZipEntryBase z = (ZipEntryBase) enumerator.next();
				// Directory entries are skipped; only file entries become parts.
				if (!(z.isDirectory()))
				{
					finish();
					
					// Normalize the path separators
					z.setName(StringHelper.replace(z.getName(), '\\', '/'));
					
					// Names are normalized before the part is built, so an entry "Pictures\a.png"
					// is stored and looked up as "Pictures/a.png".
					addPartFromEntry(z);
				}
			}
		}
		finally
		{
			if (ObjectCasts.isInstanceOf(enumerator, IDisposable.class))
			{
				((IDisposable) enumerator).dispose();
			}
		}
		
		// Read in all content types
		ManifestParser.readManifest(partsByName);
		
		// Runs after the manifest has been read, so each part's content type is available when
		// addPart classifies it.
		addParts(partsByName.getValues());
	}
	
	public final void addParts(IGenericList<PackagePart> parts)
	{
		Iterator enumerator = parts.iterator();
		try
		{
			while (enumerator.hasNext())
			{
				addPart((PackagePart) enumerator.next());
			}
		}
		finally
		{
			if (ObjectCasts.isInstanceOf(enumerator, IDisposable.class))
			{
				((IDisposable) enumerator).dispose();
			}
		}
	}
	
	public final PackagePart[] findParts(String name)
	{
		List<PackagePart> result = new List<PackagePart>();
		
		Iterator enumerator = partsByName.iterator();
		try
		{
			while (enumerator.hasNext())
			{
				KeyValuePair<String, PackagePart> kv = (KeyValuePair<String, PackagePart>) enumerator.next();
				// This is a prefix match on the full part name. Every part whose name begins with
				// the given text is returned, in sorted order.
				if (StringHelper.startsWith(kv.getKey(), name))
				{
					result.addItem(kv.getValue());
				}
			}
		}
		finally
		{
			if (ObjectCasts.isInstanceOf(enumerator, IDisposable.class))
			{
				((IDisposable) enumerator).dispose();
			}
		}
		
		return result.toArray(new PackagePart[0]);
	}
	
	public final void addPart(PackagePart part)
	{
		int index;
		// The switch depends on KNOWN_NAMES order: 0 is "text/xml", 1-6 are the image types, 7 is
		// the manifest, and 8-11 are meta, settings, styles and content. Reordering the table
		// breaks every case.
		switch (KNOWN_NAMES.indexOf(part.loadContent()))
		{
			case 0:
				// Only text/xml parts are matched by file name. For example, "Object
				// 1/content.xml" hits case 11 and, because it contains "object", is stored on that
				// object's entry in partNames.
				switch (KNOWN_NAMES.indexOf(part.getFileName()))
				{
					
					case 7:
						
						manifestPart = part;
						break;
					
					case 8:
						// The name is lower-cased first, so "Object", "OBJECT" and "object" all
						// route to partNames rather than the document-level field.
						if (StringHelper.indexOf(StringHelper.toLower(part.getName()), "object") != -1)
						{
							// object part
							index = partNames.indexOf(part);
							partNames.get(index).metaPart = part;
						}
						else
							metaPart = part;
						break;
					
					case 9:
						settingsPart = part;
						break;
					
					case 10:
						if (StringHelper.indexOf(StringHelper.toLower(part.getName()), "object") != -1)
						{
							// object part
							index = partNames.indexOf(part);
							partNames.get(index).stylesPart = part;
						}
						else
							stylesPart = part;
						break;
					
					case 11:
						if (StringHelper.indexOf(StringHelper.toLower(part.getName()), "object") != -1)
						{
							// object part
							index = partNames.indexOf(part);
							partNames.get(index).contentPart = part;
						}
						else
							contentPart = part;
						break;
					
					default:
						break;
				}
				break;
			
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
				// Any of the six image types is collected here. Parts with other content types are
				// not classified but stay in partsByName.
				imageParts.addItem(part);
				break;
			
			default:
				break;
		}
	}
	
	/**
	 Adds a new part.
	 
	 @param entry Zip entry
	*/
	final void addPartFromEntry(ZipEntryBase entry)
	{
		PackagePart part = new PackagePart(this, entry);
		partsByName.addItem(part.getName(), part);
	}
	
	/**
	 Creates a new part of the specified URI.
	 
	 @param partUri Part URI
	*/
	public final PackagePart createPart(String partUri, String contentType)
	{
		return createPart(partUri, contentType, null);
	}
	
	/**
	 Creates a new part of the specified URI, content type and binary content.
	 
	 @param partUri Part URI
	 @param contentType Part content type
	 @param binaryContent Part binary content
	*/
	public final PackagePart createPart(String partUri, String contentType, byte[] binaryContent)
	{
		// Create the part
		PackagePart part = new PackagePart(this, partUri, contentType, binaryContent);
		// The part is registered by name before it is classified, so writeParts writes it even
		// when addPart ignores its content type.
		partsByName.addItem(part.getName(), part);
		
		// Add the part
		addPart(part);
		
		return part;
	}
	
	/**
	 Writes all parts.
	 
	 @param zip Zip output stream
	*/
	public final void writeParts(ZipOutputStream zip)
	{
		zip.setUseZip64(false);
		Iterator enumerator = partsByName.getValues().iterator();
		try
		{
			while (enumerator.hasNext())
			{
				PackagePart part = (PackagePart) enumerator.next();
				// Leading slashes are stripped because ZIP entry names are relative;
				// "/content.xml" is written as "content.xml".
				ZipEntryBase entry = zip.addEntry(StringHelper.trimStart(part.getName(), new char[] {'/'}), null, part.getBinaryContent());
				if (part.isEncrypted())
				{
					// Compression method 0 means stored, so encrypted content is written as-is
					// without deflating.
					entry.setCompressionMethod((short) 0);
				}
			}
		}
		finally
		{
			if (ObjectCasts.isInstanceOf(enumerator, IDisposable.class))
			{
				((IDisposable) enumerator).dispose();
			}
		}
	}
	
	/**
	 * Merges meta, settings, styles and content, in that order, into one flat office:document. All
	 * four parts must have been found, since each getter's result is used without a null check.
	 */
	public final void save(SeekableStream s)
	{
		// Create the final XML document
		String ns = "urn:oasis:names:tc:opendocument:xmlns:office:1.0";
		XmlDocument doc = new XmlDocument();
		// With no resolver, external DTDs and entities are not fetched.
		doc.setXmlResolver(null);
		
		// Add a XML declaration
		doc.appendChild(doc.createXmlDeclaration("1.0", "utf-8", null));
		
		// Create the root document element
		XmlElement docElement = doc.createElement("office:document", ns);
		docElement.setNamespacedAttribute("mimetype", ns, "application/vnd.oasis.opendocument.presentation");
		doc.appendChild(docElement);
		
		// Create the XmlDocument of the meta part
		XmlDocument sourceDoc = new XmlDocument();
		// One document is reused for each part, and each load replaces the previous tree.
		sourceDoc.setXmlResolver(null);
		
		// Import all child nodes from the meta part
		sourceDoc.load(getMetaPart().getContentStream());
		Iterator enumerator = sourceDoc.getDocumentElement().getChildNodes().iterator();
		try
		{
			while (enumerator.hasNext())
			{
				XmlNode childNode = (XmlNode) enumerator.next();
				docElement.appendChild(doc.importNode(childNode, true));
			}
		}
		finally
		{
			if (ObjectCasts.isInstanceOf(enumerator, IDisposable.class))
			{
				((IDisposable) enumerator).dispose();
			}
		}
		
		// Import all child nodes from the settings part
		sourceDoc.load(getSettingsPart().getContentStream());
		enumerator = sourceDoc.getDocumentElement().getChildNodes().iterator();
		try
		{
			while (enumerator.hasNext())
			{
				XmlNode childNode = (XmlNode) enumerator.next();
				docElement.appendChild(doc.importNode(childNode, true));
			}
		}
		finally
		{
			if (ObjectCasts.isInstanceOf(enumerator, IDisposable.class))
			{
				((IDisposable) enumerator).dispose();
			}
		}
		
		// Import all child nodes from the styles part
		XmlNode stylesAutomaticStylesElement = null;
		sourceDoc.load(getStylesPart().getContentStream());
		enumerator = sourceDoc.getDocumentElement().getChildNodes().iterator();
		try
		{
			while (enumerator.hasNext())
			{
				XmlNode childNode = (XmlNode) enumerator.next();
				if (StringHelper.areEqual("office:automatic-styles", childNode.getName()))
				{
					// The imported automatic-styles element is kept so the content part's
					// automatic styles are merged into it rather than added as a second such
					// element.
					stylesAutomaticStylesElement = docElement.appendChild(doc.importNode(childNode, true));
				}
				else
				{
					docElement.appendChild(doc.importNode(childNode, true));
				}
				
			}
		}
		finally
		{
			if (ObjectCasts.isInstanceOf(enumerator, IDisposable.class))
			{
				((IDisposable) enumerator).dispose();
			}
		}
		
		// Import all child nodes from the content part
		sourceDoc.load(getContentPart().getContentStream());
		
		// Get all content root node attributes
		Iterator attrEnumerator = sourceDoc.getDocumentElement().getAttributes().iterator();
		try
		{
			while (attrEnumerator.hasNext())
			{
				XmlAttributeNode a = (XmlAttributeNode) attrEnumerator.next();
				// Root attributes of the content part, including namespace declarations, are
				// copied onto the new root. A same-named attribute replaces the earlier value.
				docElement.setAttribute(a.getName(), a.getValue());
			}
		}
		finally
		{
			if (ObjectCasts.isInstanceOf(attrEnumerator, IDisposable.class))
			{
				((IDisposable) attrEnumerator).dispose();
			}
		}
		
		// Get all content root child nodes
		enumerator = sourceDoc.getDocumentElement().getChildNodes().iterator();
		try
		{
			while (enumerator.hasNext())
			{
				// If the styles part had no automatic-styles element, the content part's one is
				// appended whole like any other child.
				XmlNode childNode = (XmlNode) enumerator.next();
				// Handle automatic styles seperatly
				if (stylesAutomaticStylesElement != null && StringHelper.areEqual("office:automatic-styles", childNode.getName()))
				{
					// Get all automatic styles
					Iterator automaticStyleEnumerator = childNode.getChildNodes().iterator();
					try
					{
						while (automaticStyleEnumerator.hasNext())
						{
							XmlNode automaticStyleChildNode = (XmlNode) automaticStyleEnumerator.next();
							
							// Add to the final DOM
							stylesAutomaticStylesElement.appendChild(doc.importNode(automaticStyleChildNode, true));
						}
					}
					finally
					{
						if (ObjectCasts.isInstanceOf(automaticStyleEnumerator, IDisposable.class))
						{
							((IDisposable) automaticStyleEnumerator).dispose();
						}
					}
				}
				else
				{
					docElement.appendChild(doc.importNode(childNode, true));
				}
				
			}
		}
		finally
		{
			if (ObjectCasts.isInstanceOf(enumerator, IDisposable.class))
			{
				((IDisposable) enumerator).dispose();
			}
		}
		
		// Finally save the document
		doc.save(s);
	}
}
