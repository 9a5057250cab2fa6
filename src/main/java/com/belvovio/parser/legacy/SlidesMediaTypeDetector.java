package com.belvovio.parser.legacy;

import com.belvovio.parser.internal.c.a.s.ht;
import com.belvovio.parser.internal.c.a.s.kT;
import com.belvovio.parser.internal.c.a.s.kj;
import com.belvovio.parser.internal.c.a.s.kk;
import com.belvovio.parser.internal.c.a.s.lc;

import java.io.InputStream;

/**
* Provides methods to detect media type of slide document content.
* This class cannot be inherited.
*/
public final class SlidesMediaTypeDetector extends MediaTypeDetector
{
	/**
	* Detects media type of document content.
	* @param stream Document stream.
	* @param options Load options.
	*/
	@Override
	String detectContentWithOptions(com.belvovio.parser.internal.c.a.ms.System.IO.m stream, LoadOptions options)
	{
		try
		{
			ht loadFormatInfo = getLoadFormatInfo(stream);

			// Only an encrypted file whose load format is 3 (OpenXmlPresentation in the format
			// map) is handled specially; other encrypted formats fall through to the plain format
			// lookup below.
			final boolean isPresentationEncrypted = loadFormatInfo.isEncrypted() && loadFormatInfo.getLoadFormat() == 3;
			// A password counts as set when either a provider is present or the password string is
			// non-empty; null options mean no password.
			final boolean isPasswordSet =  (options == null) ? false : (options.getPasswordProvider() != null ||
																		!com.belvovio.parser.internal.c.a.ms.System.V.isNullOrEmpty(options.getPassword()));

			if (isPresentationEncrypted && isPasswordSet)
			{
				// With a password the detector tries a real load, so a wrong password yields null
				// instead of a media type.
				return (SlideCollection.canLoad(stream, options, this)) ?
					"APPLICATION/VND.OPENXMLFORMATS-OFFICEDOCUMENT.PRESENTATIONML.PRESENTATION" : null;
			}

			if (isPresentationEncrypted)
			{
				// The file is encrypted but no password was set in the load options,
				// so it is counted as unknown.
				return null;
			}

			// Otherwise use the load format resolved by the library and convert it to media type.
			return (formatToMediaType.containsKey(loadFormatInfo.getLoadFormat())) ?
				formatToMediaType.get_Item(loadFormatInfo.getLoadFormat()) : null;
		}
		catch (kk loadDocEx)
		{
			// Each of the three catch blocks maps a load failure to null so that detection never
			// throws for a broken file.
			return null; // corrupted files are counted as unknown
		}
		catch (kj e)
		{
			return null; // corrupted files are counted as unknown
		}
		catch (kT e)
		{
			return null; // corrupted files are counted as unknown
		}
	}

	/**
	* Detects media type by document content.
	* @param stream Document stream.
	* @param loadOptions Load options.
	*/
	@Override
	protected String detectByContent(InputStream stream, LoadOptions loadOptions)
	{
		return detectContentWithOptions((com.belvovio.parser.internal.c.a.ms.System.IO.m)com.belvovio.parser.internal.c.a.ms.System.IO.m.A(stream), loadOptions);
	}

	/**
	* Detects media type by file extension.
	* @param ext File extension or empty.
	*/
	@Override
	protected String detectByExt(String ext)
	{
		// Keys are upper-case with a leading dot, so the lookup matches only when the caller
		// passes the extension in that form.
		return (extensionToMediaType.containsKey(ext)) ? extensionToMediaType.get_Item(ext) : null;
	}

	/**
	* Checks the file's media type.
	* @param mediaType Document's media type.
	*/
	@Override
	protected boolean checkMediaType(String mediaType)
	{
		// Validity is checked against the format map values; every extension map value also
		// appears there, so either source of a media type passes.
		return formatToMediaType.containsValue(mediaType);
	}

	/**
	 * These maps are static and built once at class load; they must be declared before any code
	 * that reads them during static initialization.
	 */
	private static final com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.b<String, String> extensionToMediaType = createExtensionMap();
	private static final com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.b<Integer, String> formatToMediaType = createFormatMap();

	private static com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.b<String, String> createExtensionMap()
	{
		com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.b<String, String> map = new com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.b<String, String>();

		map.set_Item(".PPT", "APPLICATION/VND.MS-POWERPOINT");
		map.set_Item(".POT", "APPLICATION/VND.MS-POWERPOINT");

		map.set_Item(".PPTX", "APPLICATION/VND.OPENXMLFORMATS-OFFICEDOCUMENT.PRESENTATIONML.PRESENTATION");
		map.set_Item(".PPTM", "APPLICATION/VND.MS-POWERPOINT.PRESENTATION.MACROENABLED.12");

		map.set_Item(".POTX", "APPLICATION/VND.OPENXMLFORMATS-OFFICEDOCUMENT.PRESENTATIONML.TEMPLATE");
		map.set_Item(".POTM", "APPLICATION/VND.MS-POWERPOINT.TEMPLATE");

		map.set_Item(".PPS", "APPLICATION/VND.MS-POWERPOINT.SLIDESHOW");
		map.set_Item(".PPSX", "APPLICATION/VND.OPENXMLFORMATS-OFFICEDOCUMENT.PRESENTATIONML.SLIDESHOW");
		map.set_Item(".PPSM", "APPLICATION/VND.MS-POWERPOINT.SLIDESHOW.MACROENABLED.12");

		map.set_Item(".ODP", "APPLICATION/VND.OASIS.OPENDOCUMENT.PRESENTATION");
		map.set_Item(".OTP", "APPLICATION/VND.OASIS.OPENDOCUMENT.PRESENTATION");

		return map;
	}

	private static com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.b<Integer, String> createFormatMap()
	{
		com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.b<Integer, String> map = new com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.b<Integer, String>();

		int PowerPoint97_XP_2003AndEquivalent = 1;
		int OpenXmlPresentation = 3;
		int OpenXmlPresentationMacroEnabled = 7;
		int OpenXmlPresentationTemplate = 6;
		int PowerPoint97_XP_2003TemplateAndEquivalent = 9;
		int PowerPoint97_XP_2003Show = 2;
		int OpenXmlPresentationShow = 4;
		int OpenXmlPresentationShowMacroEnabled = 8;
		// Both OpenDocument formats map to the same media type, so the template cannot be told
		// apart from a presentation by media type alone.
		final int OpenDocumentPresentation = 5;
		final int OpenDocumentPresentationTemplate = 10;

		map.set_Item(PowerPoint97_XP_2003AndEquivalent, "APPLICATION/VND.MS-POWERPOINT");
		map.set_Item(OpenXmlPresentation, "APPLICATION/VND.OPENXMLFORMATS-OFFICEDOCUMENT.PRESENTATIONML.PRESENTATION");
		map.set_Item(OpenXmlPresentationMacroEnabled, "APPLICATION/VND.MS-POWERPOINT.PRESENTATION.MACROENABLED.12");
		map.set_Item(OpenXmlPresentationTemplate, "APPLICATION/VND.OPENXMLFORMATS-OFFICEDOCUMENT.PRESENTATIONML.TEMPLATE");
		map.set_Item(PowerPoint97_XP_2003TemplateAndEquivalent, "APPLICATION/VND.MS-POWERPOINT.TEMPLATE");
		map.set_Item(PowerPoint97_XP_2003Show, "APPLICATION/VND.MS-POWERPOINT.SLIDESHOW");
		map.set_Item(OpenXmlPresentationShow, "APPLICATION/VND.OPENXMLFORMATS-OFFICEDOCUMENT.PRESENTATIONML.SLIDESHOW");
		map.set_Item(OpenXmlPresentationShowMacroEnabled, "APPLICATION/VND.MS-POWERPOINT.SLIDESHOW.MACROENABLED.12");
		map.set_Item(OpenDocumentPresentation, "APPLICATION/VND.OASIS.OPENDOCUMENT.PRESENTATION");
		map.set_Item(OpenDocumentPresentationTemplate, "APPLICATION/VND.OASIS.OPENDOCUMENT.PRESENTATION");

		return map;
	}

	/**
	* Determine the format of the file.
	*/
	private static ht getLoadFormatInfo(com.belvovio.parser.internal.c.a.ms.System.IO.m stream)
	{
		// The stream is opened through PdfStreamOpener before the format is resolved by the
		// library.
		return (ht)lc.dUi().I(PdfStreamOpener.open(stream));
	}
}
