/*
 * Loads an OpenDocument presentation into a Presentation, either from a zipped package or from a
 * single flat XML document that is first split into the usual package parts. loadPresentation
 * builds a shared OdpPackageContext and then reads the manifest. After that it reads meta,
 * embedded pictures and objects, then the settings, styles and content parts, and finally resolves
 * the collected hyperlinks to slides. Any encrypted part is decrypted in place on the way, using
 * the password-based decryptor and the matching manifest entry. Static helpers detect the package
 * type from its mimetype entry and check whether the manifest marks content.xml as encrypted.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.core.api.slides.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.core.api.slides.Collections.Generic.List;
import com.belvovio.parser.internal.core.api.slides.exceptions.ArgumentException;
import com.belvovio.parser.internal.core.api.slides.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.core.api.slides.exceptions.InvalidDataException;
import com.belvovio.parser.internal.core.api.slides.exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.s.internal.textio.SaveOptions2;
import com.belvovio.parser.internal.c.a.s.internal.markup.EncryptionData;
import com.belvovio.parser.internal.c.a.s.internal.markup.ManifestFileEntry;
import com.belvovio.parser.internal.c.a.s.internal.opc.OdpPackageWriter;
import com.belvovio.parser.internal.c.a.s.internal.opc.PackagePart;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.internal.io.MemoryStream2;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.StreamWrapper;
import com.belvovio.parser.internal.core.api.slides.internal.zip.DeflateWriter;
import com.belvovio.parser.internal.core.api.slides.ms.System.EnumValueConverter;
import com.belvovio.parser.internal.core.api.slides.ms.System.Int32;
import com.belvovio.parser.internal.core.api.slides.ms.System.StringHelper;
import com.belvovio.parser.internal.core.api.slides.ms.System.Xml.XmlAttribute;
import com.belvovio.parser.internal.core.api.slides.ms.System.Xml.XmlDocument;
import com.belvovio.parser.internal.core.api.slides.ms.System.Xml.XmlElement;
import com.belvovio.parser.internal.core.api.slides.ms.System.Xml.XmlNamespaceManager;
import com.belvovio.parser.internal.core.api.slides.ms.System.Xml.XmlNode;
import com.belvovio.parser.internal.core.api.slides.ms.System.Xml.XmlNodeList;
import java.util.Arrays;

/**
 * Holds per-load state in its three fields, so one instance is meant for one loadPresentation call
 * at a time.
 */
class OdpPresentationLoader
{
	/**
	 * Context shared with every part reader; it also collects images, source keys, warnings and
	 * hyperlinks for the later steps.
	 */
	private OdpPackageContext writer;
	/**
	 * Stays null when the load options carry no password, which makes decryptPartData reject
	 * encrypted parts.
	 */
	private PasswordKeyEncryptor decryptor;
	/**
	 * Filled by readPackageParts only when a manifest part exists, and read by findPackagePart for
	 * every encrypted part.
	 */
	private IGenericList<ManifestFileEntry> packageParts;
	
	/**
	 * The call order matters: the manifest must be read first because each decrypt step looks up
	 * its manifest entry in packageParts, and hyperlinks are resolved last so that both the
	 * collected links and the slides are present.
	 */
	public final void loadPresentation(final Presentation presentation, final com.belvovio.parser.internal.drawing5.internal.io.SeekableStream stream, final InterruptionToken interruptionToken, final boolean flat)
	{
		OdpPackageWriter zipWriter;
		
		// A flat file is one XML document, so it is split in memory into package parts before the
		// shared reading steps run.
		if (flat)
		{
			zipWriter = extractXmlParts(stream);
		}
		else
		{
			// The callback lets the package reader poll the interruption token and abort the load
			// by letting throwIfInterruptionRequested throw.
			zipWriter = new OdpPackageWriter(stream, new SaveOptions2()
			{
				@Override
				public final String getDelegateId()
				{
					// The id joins the token's identity hash with fixed text, so callbacks built
					// for different tokens get different ids.
					return System.identityHashCode(interruptionToken) + "Aspose.Slides.InterruptionToken.ThrowIfInterruptionRequested()";
				}
				
				@Override
				public final void invoke()
				{
					interruptionToken.throwIfInterruptionRequested();
				}
			});
		}

		writer = new OdpPackageContext(presentation, interruptionToken);
		presentation.sourceFormat = 2;
		presentation.getLoadingState().setValue(0);
		
		// Only a password in the load options enables decryption; without one, the first encrypted
		// part fails the load.
		if (presentation.getLoadOptions().hasPassword())
		{
			decryptor = new PasswordKeyEncryptor(presentation.getLoadOptions().getPassword());
		}
		
		readPackageParts(zipWriter, presentation);
		readDocumentProperties(zipWriter, presentation);
		loadEmbeddedMedia(zipWriter, presentation, writer);
		loadObjects(zipWriter, presentation, writer);
		readSlideContent(zipWriter, presentation);
		readMasterContent(zipWriter, presentation);
		readNotesContent(zipWriter, presentation);
		
		// Runs after all parts are read, since it walks the hyperlinks gathered in the context and
		// indexes into the loaded slides.
		resolveHyperlinks(presentation);
	}
	
	/**
	 * Splits a flat OpenDocument XML into meta.xml, settings.xml, styles.xml and content.xml
	 * parts, each wrapped in a new root element and stored as UTF-8 bytes. Parts whose source
	 * element is absent are not created.
	 */
	public static OdpPackageWriter extractXmlParts(final com.belvovio.parser.internal.drawing5.internal.io.SeekableStream stream)
	{
		OdpPackageWriter zipWriter = new OdpPackageWriter();
		
		try
		{
			XmlDocument doc = new XmlDocument();
			// The resolver is cleared before loading, and again on the second document, so no
			// external resolution is set up while parsing.
			doc.setXmlResolver(null);
			doc.load(stream);
			
			// If no office:document element exists, item(0) yields null and the chained call
			// throws; the catch below turns that into a PptxReadException.
			XmlAttribute attribute = doc.getElementsByTagName("office:document").item(0).getAttributes().getItem("office:mimetype");
			
			// Only the plain presentation mimetype is accepted here; a missing attribute or any
			// other value, including the template type, is rejected as unsupported.
			if (attribute == null || !StringHelper.areEqual("application/vnd.oasis.opendocument.presentation", attribute.getValue()))
			{
				throw new PptxUnsupportedFormatException("Unknown file format.");
			}
			
			XmlDocument xml = new XmlDocument();
			xml.setXmlResolver(null);
			
			XmlNodeList list;
			
			XmlElement root;
			
			// Each getElementsByTagName result replaces list before its count is tested, so every
			// branch reads only the first match of its own tag.
			if ((list = doc.getElementsByTagName("office:meta")).getCount() > 0)
			{
				root = xml.createElement("document-meta");
				root.setInnerXml(list.item(0).getOuterXml());
				zipWriter.addPart(StringHelper.format("/{0}", new Object[] { "meta.xml" }), "text/xml", AsciiEncoding.getUTF8().getBytes(root.getOuterXml()));
			}
			
			if ((list = doc.getElementsByTagName("office:settings")).getCount() > 0)
			{
				root = xml.createElement("document-settings");
				root.setInnerXml(list.item(0).getOuterXml());
				zipWriter.addPart(StringHelper.format("/{0}", new Object[] { "settings.xml" }), "text/xml", AsciiEncoding.getUTF8().getBytes(root.getOuterXml()));
			}
			
			XmlNode automaticStyles = null;
			
			// Automatic and master styles are appended after office:styles, separated by line
			// breaks, into one styles part; they are added only when office:styles itself is
			// present.
			if ((list = doc.getElementsByTagName("office:styles")).getCount() > 0)
			{
				TextBuilder2 builder = new TextBuilder2(list.item(0).getOuterXml());
				
				// The automatic-styles node is kept so that the content part can carry a copy too;
				// it stays null when office:styles is missing.
				if ((list = doc.getElementsByTagName("office:automatic-styles")).getCount() > 0)
				{
					automaticStyles = list.item(0);
					builder.appendLine();
					builder.append(list.item(0).getOuterXml());
				}
				
				if ((list = doc.getElementsByTagName("office:master-styles")).getCount() > 0)
				{
					builder.appendLine();
					builder.append(list.item(0).getOuterXml());
				}
				
				root = xml.createElement("document-styles");
				root.setInnerXml(builder.toString());
				zipWriter.addPart(StringHelper.format("/{0}", new Object[] { "styles.xml" }), "text/xml", AsciiEncoding.getUTF8().getBytes(root.getOuterXml()));
			}
			
			// The content part gets the kept automatic styles first, then the office:body element,
			// mirroring the layout of a zipped content.xml.
			if ((list = doc.getElementsByTagName("office:body")).getCount() > 0)
			{
				root = xml.createElement("document-content");
				TextBuilder2 builder = new TextBuilder2();
				
				if (automaticStyles != null)
				{
					builder.append(automaticStyles.getOuterXml());
					builder.appendLine();
				}
				
				builder.append(list.item(0).getOuterXml());
				root.setInnerXml(builder.toString());
				zipWriter.addPart(StringHelper.format("/{0}", new Object[] { "content.xml" }), "text/xml", AsciiEncoding.getUTF8().getBytes(root.getOuterXml()));
			}
		}
		catch(RuntimeException t)
		{
			// Unsupported-format errors pass through unchanged; every other runtime failure,
			// including parse errors, is rethrown as PptxReadException with the original as cause.
			if (ObjectCasts.isInstanceOf(t, PptxUnsupportedFormatException.class))
			{
				throw t;
			}
			
			throw new PptxReadException(t.getMessage(), t);
		}
		
		return zipWriter;
	}
	
	private void readPackageParts(final OdpPackageWriter zipWriter, final Presentation presentation)
	{
		// With no manifest, packageParts stays null.
		if (zipWriter.getManifestPart() == null)
		{
			return;
		}

		// A fresh list is built on each call and handed to the manifest reader, which fills it
		// with the file entries later used for decryption.
		packageParts = new List<ManifestFileEntry>();
		
		OdpPresentationWriter visitor = new OdpPresentationWriter(zipWriter.getManifestPart(), writer, packageParts);
		visitor.readManifest(presentation);
	}
	
	private void readDocumentProperties(final OdpPackageWriter zipWriter, final Presentation presentation)
	{
		if (zipWriter.getMetaPart() == null)
		{
			return;
		}
		
		// Each part reader below uses the same pattern: decrypt the part in place first, then
		// parse it.
		if (zipWriter.getMetaPart().isEncrypted())
		{
			ManifestFileEntry fileEntry = findPackagePart(zipWriter.getMetaPart().getPath());
			decryptPartData(zipWriter.getMetaPart(), fileEntry);
		}
		
		OdpMetaDataSerializer serializer = new OdpMetaDataSerializer(zipWriter.getMetaPart(), writer);
		serializer.readProperties(presentation.getDocumentProperties());
	}
	
	/**
	 * Despite its name, this step reads the settings part into the presentation.
	 */
	private void readSlideContent(final OdpPackageWriter zipWriter, final Presentation presentation)
	{
		if (zipWriter.getSettingsPart() == null)
		{
			return;
		}
		
		if (zipWriter.getSettingsPart().isEncrypted())
		{
			ManifestFileEntry fileEntry = findPackagePart(zipWriter.getSettingsPart().getPath());
			decryptPartData(zipWriter.getSettingsPart(), fileEntry);
		}
		
		DocumentSettingsPart settingsPart = new DocumentSettingsPart(zipWriter.getSettingsPart(), writer);
		settingsPart.readSettings(presentation);
	}
	
	private void readMasterContent(final OdpPackageWriter zipWriter, final Presentation presentation)
	{
		if (zipWriter.getStylesPart() == null)
		{
			return;
		}
		
		if (zipWriter.getStylesPart().isEncrypted())
		{
			ManifestFileEntry fileEntry = findPackagePart(zipWriter.getStylesPart().getPath());
			decryptPartData(zipWriter.getStylesPart(), fileEntry);
		}
		
		MasterStylesReader stylesReader = new MasterStylesReader(zipWriter.getStylesPart(), writer);
		stylesReader.readStyles(presentation);
	}
	
	/**
	 * Despite its name, this step reads the content part, which carries the slide bodies.
	 */
	private void readNotesContent(final OdpPackageWriter zipWriter, final Presentation presentation)
	{
		if (zipWriter.getContentPart() == null)
		{
			return;
		}
		
		if (zipWriter.getContentPart().isEncrypted())
		{
			ManifestFileEntry fileEntry = findPackagePart(zipWriter.getContentPart().getPath());
			decryptPartData(zipWriter.getContentPart(), fileEntry);
		}
		
		ContentWriter contentWriter = new ContentWriter(zipWriter.getContentPart(), writer);
		contentWriter.readContent(presentation);
	}
	
	/**
	 * Binds internal links to slides by 1-based number; for example, a URI "#Slide 3" splits into
	 * "#Slide" and "3", so with three or more slides it targets index 2.
	 */
	private void resolveHyperlinks(final Presentation presentation)
	{
		for (int i = 0; i < writer.getHyperlinks().size(); i++)
		{
			Hyperlink hlink = (Hyperlink) writer.getHyperlinks().get_Item(i);
			
			// Links without a URI are left untouched.
			if (hlink.getUri() == null || hlink.getUri().length() <= 0)
			{
				continue;
			}
			
			BaseSlide sld = null;
			// Only a URI with exactly one space yields two tokens, and only then is the second
			// token tried as a slide number.
			String[] urlcontent = StringHelper.split(hlink.getUri(), ' ');
			
			if (urlcontent.length == 2)
			{
				String slideId = urlcontent[1];
				int[] parsedId = new int[] { 0 };
				
				boolean isSlideId = Int32.tryParse(slideId, parsedId) && parsedId[0] > 0;
				int id = parsedId[0];
				
				// The id must be positive and at most the slide count; id 0 fails tryParse's
				// companion check, and an id beyond the last slide leaves sld null.
				if (isSlideId && id - 1 < presentation.getSlides().size())
				{
					sld = (BaseSlide) presentation.getSlides().get_Item(id - 1);
				}
			}
			
			if (sld != null)
			{
				hlink.getSlideTarget().setSlide((ISlide) sld);
			}
			else if (StringHelper.startsWith(hlink.getUri(), "#"))
			{
				// internal link without a target slide in the document
				hlink.setActionUrl((String)null);
				hlink.setExternal(true);
			}
		}
	}
	
	/**
	 * Returns whether a mimetype entry was found and recognised; an unrecognised mimetype or a
	 * non-zip stream throws instead of returning false.
	 */
	static boolean isOpenDocumentPresentation(final com.belvovio.parser.internal.drawing5.internal.io.SeekableStream stream)
	{
		int[] formatType = new int[1];
		boolean result = detectFormat(stream, formatType);
		int type = formatType[0];
		return result;
	}
	
	// format codes: 5 = presentation, 10 = presentation template, 255 = no mimetype entry
	static boolean detectFormat(final com.belvovio.parser.internal.drawing5.internal.io.SeekableStream stream, int[] type)
	{
		// The stream is wrapped and rewound, so detection always starts at the first byte whatever
		// the caller's position.
		com.belvovio.parser.internal.drawing5.internal.io.SeekableStream wrapped = StreamWrapper.wrap(stream);
		wrapped.seek(0, 0);
		
		try
		{
			com.belvovio.parser.internal.core.api.slides.internal.zip.ZipOutputStream package_ = com.belvovio.parser.internal.core.api.slides.internal.zip.ZipOutputStream.open(wrapped);
			
			if (package_.getEntry("mimetype") != null)
			{
				com.belvovio.parser.internal.core.api.slides.internal.zip.EntryStream entryStream = package_.getEntry("mimetype").openStream();
				
				try
				{
					// The whole entry is read in one call, sized by the entry length, and decoded
					// as code page 1252 for an exact string comparison.
					byte[] mimetype = new byte[(int)entryStream.getLength()];
					entryStream.read(mimetype, 0, (int)entryStream.getLength());
					String presentationType = AsciiEncoding.getEncoding(1252).getString(mimetype);
					
					if ("application/vnd.oasis.opendocument.presentation".equals(presentationType))
					{
						type[0] = 5;
					}
					else if ("application/vnd.oasis.opendocument.presentation-template".equals(presentationType))
					{
						type[0] = 10;
					}
					else
					{
						// A mimetype entry with any other value throws here; the finally block
						// still disposes the entry stream.
						throw new PptUnsupportedFormatException("Not a Open Office presentation");
					}

					return true;
				}
				finally
				{
					if (entryStream != null)
					{
						entryStream.dispose();
					}
				}
			}

			// A zip without a mimetype entry is not rejected; the caller only sees false and the
			// code 255.
			type[0] = 255;
			return false;
		}
		catch (com.belvovio.parser.internal.core.api.slides.internal.zip.ArchiveFormatException exception)
		{
			// Archive parse errors become an unsupported-format exception, keeping the original as
			// cause.
			throw new PptUnsupportedFormatException("Unknown file format.", exception);
		}
	}
	
	/**
	 * Reads only META-INF/manifest.xml from the zip and reports whether the content.xml file entry
	 * has an encryption-data child. A package without a manifest returns false.
	 */
	static boolean hasManifestEncryption(final com.belvovio.parser.internal.drawing5.internal.io.SeekableStream stream)
	{
		try
		{
			XmlNamespaceManager namespaces;
			XmlDocument xml = new XmlDocument();
			xml.setXmlResolver(null);
			
			stream.seek(0, 0);
			
			com.belvovio.parser.internal.core.api.slides.internal.zip.ZipOutputStream package_ = com.belvovio.parser.internal.core.api.slides.internal.zip.ZipOutputStream.open(stream);
			
			try
			{
				com.belvovio.parser.internal.core.api.slides.internal.zip.ArchiveEntry manifestEntry = package_.getEntry("META-INF/manifest.xml");
				
				// This early return still passes through the finally block below, which disposes
				// the package.
				if (manifestEntry == null)
				{
					return false;
				}
				
				MemoryStream2 manifestStream = new MemoryStream2();
				
				try
				{
					manifestEntry.extractTo(manifestStream);
					manifestStream.seek(0, 0);
					xml.load(manifestStream);
				}
				finally
				{
					if (manifestStream != null)
					{
						manifestStream.dispose();
					}
				}
			}
			finally
			{
				if (package_ != null)
				{
					package_.dispose();
				}
			}
			
			(namespaces = new XmlNamespaceManager(xml.getNameTable())).addNamespace("manifest", "urn:oasis:names:tc:opendocument:xmlns:manifest:1.0");
			
			// The XPath uses the manifest namespace bound just above; the prefix must match that
			// binding or nothing is selected.
			XmlNodeList list = xml.selectNodes("/manifest:manifest/manifest:file-entry[@manifest:full-path=\"content.xml\"]/manifest:encryption-data", namespaces);
			
			return list != null && list.getCount() > 0;
		}
		catch(RuntimeException t)
		{
			// Every runtime failure, including an unreadable zip or malformed manifest, surfaces
			// as OdpReadException.
			throw new OdpReadException(t.getMessage(), t);
		}
	}
	
	/**
	 * Decrypts and registers images from /Pictures, then from /media only when /Pictures gave
	 * none, then from /ObjectReplacements. A part that getImage rejects with ArgumentException is
	 * logged as a warning with code 99 and skipped rather than failing the load.
	 */
	private void loadEmbeddedMedia(final OdpPackageWriter writer, final IPresentation presentation, final OdpPackageContext context)
	{
		for (PackagePart part : writer.getParts("/Pictures"))
		{
			context.getInterruptionToken().throwIfInterruptionRequested();
			
			if (part.isEncrypted())
			{
				ManifestFileEntry fileEntry = findPackagePart(part.getPath());
				decryptPartData(part, fileEntry);
			}
			
			try
			{
				context.getImage(part);
			}
			catch (com.belvovio.parser.internal.core.api.slides.exceptions.ArgumentException ex)
			{
				context.warn(StringHelper.format("Unexpected content: {0}", new Object[] { part.getPath() }), 99);
			}
		}
		
		// The fallback is decided by the image map being empty after the first loop, not by
		// whether /Pictures had parts.
		if (context.getImageMap().size() == 0)
		{
			for (PackagePart part : writer.getParts("/media"))
			{
				context.getInterruptionToken().throwIfInterruptionRequested();
				
				if (part.isEncrypted())
				{
					ManifestFileEntry fileEntry = findPackagePart(part.getPath());
					decryptPartData(part, fileEntry);
				}
				
				try
				{
					context.getImage(part);
				}
				catch (com.belvovio.parser.internal.core.api.slides.exceptions.ArgumentException ex)
				{
					context.warn(StringHelper.format("Unexpected content: {0}", new Object[] { part.getPath() }), 99);
				}
			}
		}
		
		for (PackagePart part : writer.getParts("/ObjectReplacements"))
		{
			if (part.isEncrypted())
			{
				ManifestFileEntry fileEntry = findPackagePart(part.getPath());
				decryptPartData(part, fileEntry);
			}
			
			try
			{
				context.getImage(part);
			}
			catch (com.belvovio.parser.internal.core.api.slides.exceptions.ArgumentException ex)
			{
				context.warn(StringHelper.format("Unexpected content: {0}", new Object[] { part.getPath() }), 99);
			}
		}
	}
	
	/**
	 * Collects embedded object parts and internal /Media parts into the context's source keys
	 * after decrypting any encrypted ones; external media parts are skipped entirely.
	 */
	private void loadObjects(final OdpPackageWriter writer, final IPresentation presentation, final OdpPackageContext context)
	{
		for (PackagePart part : writer.getParts("/Object "))
		{
			context.getInterruptionToken().throwIfInterruptionRequested();
			
			if (part.isEncrypted())
			{
				ManifestFileEntry fileEntry = findPackagePart(part.getPath());
				decryptPartData(part, fileEntry);
			}
			
			context.getSourceKeys().addItem(part);
		}
		
		for (PackagePart part : writer.getParts("/Media"))
		{
			if (!part.isExternal())
			{
				context.getInterruptionToken().throwIfInterruptionRequested();
				
				if (part.isEncrypted())
				{
					ManifestFileEntry fileEntry = findPackagePart(part.getPath());
					decryptPartData(part, fileEntry);
				}
				
				context.getSourceKeys().addItem(part);
			}
		}
	}
	
	/**
	 * Strips leading slashes so package paths match manifest full paths, for example
	 * "/content.xml" becomes "content.xml". An empty list returns null. The list must have been
	 * created by readPackageParts.
	 */
	private ManifestFileEntry findPackagePart(final String path)
	{
		ManifestFileEntry part = null;
		String str = StringHelper.trimStart(path, new char[] { '/' });
		
		for (int i = 0; i < packageParts.size(); i++)
		{
			part = packageParts.get_Item(i);
			
			if (StringHelper.areEqual(part.getFullPath(), str))
			{
				break;
			}
		}
		
		return part;
	}
	
	/**
	 * Decrypts a part and replaces its data with the inflated plaintext, then clears its encrypted
	 * flag so later readers see plain data. The checksum is verified on the decrypted stream
	 * before inflating, and the inflated length must equal the manifest's declared size.
	 */
	private void decryptPartData(final PackagePart part, final ManifestFileEntry fileEntry)
	{
		if (decryptor == null)
		{
			throw new OdpReadException("Some file content was encrypted, a password is required.");
		}
		
		validateEncryption(fileEntry);
		EncryptionData encryptionData = fileEntry.getEncryptionData();
		
		long declaredSize = fileEntry.getSize();
		
		// The declared size bounds the output buffer, so a negative size or one beyond int range
		// is rejected before any allocation.
		if (declaredSize < 0 || declaredSize > Integer.MAX_VALUE)
		{
			throw new InvalidDataException(StringHelper.format("Data length is not valid for the package part {0}.", new Object[] { part.getPath() }));
		}
		
		int size = (int)declaredSize;
		// The buffer starts at most 8192 bytes and grows on demand, so a large declared size does
		// not allocate up front.
		byte[] data = new byte[Math.min(size, 8192)];
		// The key-derivation salt and the algorithm's initialisation vector are decoded from
		// base64 and passed to the decryptor in this order.
		byte[] initialisationVector = EnumValueConverter.fromBase64String(encryptionData.getKeyDerivation().getSalt());
		byte[] salt = EnumValueConverter.fromBase64String(encryptionData.getAlgorithm().getInitialisationVector());
		
		decryptor.setHashAlgorithm(encryptionData.getStartKeyGeneration().getName());
		decryptor.setKeySize((int)encryptionData.getKeyDerivation().getKeySize());
		decryptor.setIterationCount((int)encryptionData.getKeyDerivation().getIterationCount());
		
		// The hash name, key size and iteration count must be set before this call, since they
		// come from the manifest entry of this part.
		com.belvovio.parser.internal.drawing5.internal.io.SeekableStream stream = decryptor.encrypt(part.getStream(), initialisationVector, salt);
		
		try
		{
			verifyChecksum(stream, encryptionData.getChecksumType(), encryptionData.getChecksum(), fileEntry.getFullPath());
			
			DeflateWriter writer = new DeflateWriter(stream, 1, true);

			try
			{
				int total = 0;
				
				// The loop stops when the declared size is reached or the inflater returns no more
				// data.
				while (total < size)
				{
					if (total == data.length)
					{
						// Growth doubles up to the declared size, for example size 20000 grows
						// 8192 to 16384 to 20000, so on success data.length equals size.
						data = Arrays.copyOf(data, (int)Math.min((long)size, Math.max(8192L, (long)data.length * 2)));
					}
					
					int count = writer.read(data, total, data.length - total);
					
					if (count <= 0)
					{
						break;
					}
					
					total += count;
				}
				
				// Both short output and a zero declared size with extra data end here as a
				// mismatch error when totals differ.
				if (total != size)
				{
					throw new InvalidDataException(StringHelper.format("Data length is not match for the package part {0}.", new Object[] { part.getPath() }));
				}
			}
			finally
			{
				if (writer != null)
				{
					writer.dispose();
				}
			}
		}
		finally
		{
			if (stream != null)
			{
				stream.dispose();
			}
		}
		
		// This runs only after both streams are disposed and all checks pass; any exception leaves
		// the part encrypted and unchanged.
		part.setData(data);
		part.setEncrypted(false);
	}
	
	/**
	 * Requires complete encryption data with AES-256-CBC, an initialisation vector, a start key
	 * generation name, PBKDF2 key derivation and a salt. The checks run in that order and throw on
	 * the first failure, with unsupported values as NotSupportedException and missing values as
	 * InvalidDataException.
	 */
	private void validateEncryption(final ManifestFileEntry packagePart)
	{
		EncryptionData encryptionData = packagePart.getEncryptionData();
		
		if (encryptionData == null || encryptionData.getAlgorithm() == null || encryptionData.getKeyDerivation() == null || encryptionData.getStartKeyGeneration() == null)
		{
			throw new InvalidDataException(StringHelper.format("Encryption data is not found or not completed for decrypting the package part '{0}'.", new Object[] { packagePart.getFullPath() }));
		}
		
		if (!"http://www.w3.org/2001/04/xmlenc#aes256-cbc".equals(encryptionData.getAlgorithm().getName()))
		{
			throw new NotSupportedException(StringHelper.format("Encryption algorithm '{0}' is not supported for decrypting the package part '{1}'.", new Object[] { encryptionData.getAlgorithm().getName(), packagePart.getFullPath() }));
		}
		else if (StringHelper.isNullOrEmpty(encryptionData.getAlgorithm().getInitialisationVector()))
		{
			throw new InvalidDataException(StringHelper.format("Initialisation vector is not specified for decrypting the package part '{0}'.", new Object[] { packagePart.getFullPath() }));
		}
		else if (StringHelper.isNullOrEmpty(encryptionData.getStartKeyGeneration().getName()))
		{
			throw new NotSupportedException(StringHelper.format("Start key generation name is not specified for decrypting the package part '{0}'.", new Object[] { packagePart.getFullPath() }));
		}
		else if (!"PBKDF2".equals(encryptionData.getKeyDerivation().getName()))
		{
			throw new NotSupportedException(StringHelper.format("Key derivation name '{0}' is not supported for decrypting the package part '{1}'.", new Object[] { encryptionData.getKeyDerivation().getName(), packagePart.getFullPath() }));
		}
		else if (StringHelper.isNullOrEmpty(encryptionData.getKeyDerivation().getSalt()))
		{
			throw new InvalidDataException(StringHelper.format("Salt is not specified for decrypting the package part '{0}'.", new Object[] { packagePart.getFullPath() }));
		}
	}
	
	/**
	 * Validates the arguments in order, then compares the base64 form of the checksum the
	 * decryptor computes over the stream with the manifest's checksum string.
	 */
	private void verifyChecksum(final com.belvovio.parser.internal.drawing5.internal.io.SeekableStream stream, final String checksumType, final String checksum, final String fileName)
	{
		if (StringHelper.isNullOrEmpty(checksumType))
		{
			throw new InvalidDataException(StringHelper.format("A checksum type is not specified for decrypting the package part '{0}'.", new Object[] { fileName }));
		}
		else if (StringHelper.isNullOrEmpty(checksum))
		{
			throw new InvalidDataException(StringHelper.format("Checksum is not specified for decrypting the package part '{0}'.", new Object[] { fileName }));
		}
		else if (fileName == null)
		{
			throw new ArgumentNullException("fileName");
		}
		else if (StringHelper.areEqual(fileName, StringHelper.Empty))
		{
			throw new ArgumentException("A file name of a package part is not specified.", "fileName");
		}
		else if (!StringHelper.areEqual(EnumValueConverter.toBase64String(decryptor.computeChecksum(stream, checksumType)), checksum))
		{
			throw new InvalidDataException(StringHelper.format("Data checksum is not match for the package part {0}.", new Object[] { fileName }));
		}
	}
}
