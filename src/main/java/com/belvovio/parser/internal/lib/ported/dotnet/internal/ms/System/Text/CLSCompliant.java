/*
 * Abstract Encoding base that adds overflow error helpers and a lazily resolved, cached display
 * name and web name for its code page. The display name comes from the fixed code-page table in
 * lookupEncodingName and the web name from EncodingTable. Both are stored in fields on first
 * success, so later calls skip the lookup. The overflow helpers throw ArgumentException2 with a
 * message naming the encoding and its fallback type. Building that message calls getEncodingName,
 * so an unknown code page surfaces as NotSupportedException2 instead.
 */
package com.belvovio.parser.internal.lib.ported.dotnet.internal.ms.System.Text;

public abstract class CLSCompliant extends Encoding
{
	/**
	 * Both caches stay null until a lookup succeeds, and a failed lookup leaves the field null, so
	 * the next call tries again.
	 */
	private String encodingName;
	private String webName;

	protected CLSCompliant(int codePage)
	{
		super(codePage);
	}

	/**
	 * Passes the code page and both fallbacks straight to Encoding.
	 */
	protected CLSCompliant(int codePage, EncoderFallback encoderFallback, Segment decoderFallback)
	{
		super(codePage, encoderFallback, decoderFallback);
	}

	public final void throwBytesOverflow_Rename_Namesake(Encoder encoder, boolean nothingEncoded)
	{
		// Throws when there is no encoder, the encoder asks to throw on overflow, or nothing was
		// encoded at all; the fallback buffer is reset first so leftover fallback state is not
		// carried into later use. Control reaches clearMustFlush only when none of these hold,
		// because the no-argument overload always throws. Example: an encoder with throwOnOverflow
		// false that already wrote some bytes gets no exception, only its must-flush flag cleared.
		if (encoder == null || encoder.throwOnOverflow || nothingEncoded)
		{
			if (encoder != null && encoder.hasFallbackBuffer())
			{
				encoder.getFallbackBuffer().reset();
			}
			throwBytesOverflow_Rename_Namesake();
		}
		encoder.clearMustFlush();
	}

	public final void throwCharsOverflow_Rename_Namesake(Decoder decoder, boolean nothingDecoded)
	{
		// Same rule for decoding: a null decoder, throwOnOverflow or nothing decoded ends in an
		// exception after the fallback buffer reset. Otherwise the decoder's must-flush flag is
		// cleared.
		if (decoder == null || decoder.throwOnOverflow || nothingDecoded)
		{
			if (decoder != null && decoder.hasFallbackBuffer())
			{
				decoder.getFallbackBuffer().reset();
			}
			throwCharsOverflow_Rename_Namesake();
		}
		decoder.clearMustFlush();
	}

	public final void throwBytesOverflow_Rename_Namesake()
	{
		throw new com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2(DecoderThree.format("The output byte buffer is too small to contain the encoded data, encoding '{0}' fallback '{1}'.", getEncodingName(), com.belvovio.parser.internal.lib.ported.dotnet.internal.runtime.TypeUtils.getType(getEncoderFallback())), "bytes"); //$NON-NLS-1$
	}

	public final void throwCharsOverflow_Rename_Namesake()
	{
		throw new com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2(DecoderThree.format("The output char buffer is too small to contain the decoded characters, encoding '{0}' fallback '{1}'.", getEncodingName(), com.belvovio.parser.internal.lib.ported.dotnet.internal.runtime.TypeUtils.getType(getDecoderFallback())), "chars"); //$NON-NLS-1$
	}

	@Override
	public String getEncodingName()
	{
		// The first call runs the table lookup. When it yields no name, the error message is built
		// with getWebName, so a code page also unknown to EncodingTable raises the web-name
		// exception instead of this one.
		if (this.encodingName == null)
		{
			this.encodingName = lookupEncodingName(getCodePage());
			if (this.encodingName == null)
			{
				throw new com.belvovio.parser.internal.c.a.b.internal.exceptions.NotSupportedException2(
					DecoderThree.format("Could not find a resource entry for the encoding codepage '{0} - {1}'", getWebName(), getCodePage())); //$NON-NLS-1$
			}
			// a name that is still a resource key is resolved through the encoding table
			if (com.belvovio.parser.internal.barcode.core.StringUtils.startsWith(this.encodingName, "Globalization_cp_", (short)5))
			{
				// This second lookup replaces the cached value, and a null result throws the same
				// exception as above.
				this.encodingName = EncodingTable.getDisplayName(getCodePage());
				if (this.encodingName == null)
				{
					throw new com.belvovio.parser.internal.c.a.b.internal.exceptions.NotSupportedException2(
						DecoderThree.format("Could not find a resource entry for the encoding codepage '{0} - {1}'", getWebName(), getCodePage())); //$NON-NLS-1$
				}
			}
		}
		return this.encodingName;
	}

	private static String lookupEncodingName(int codePage)
	{
		// Maps a code page to its display name, e.g. 1252 gives "Western European (Windows)". Any
		// code page not listed returns null, which getEncodingName turns into
		// NotSupportedException2. Names need not be unique: 1047 and 20924 both return "IBM
		// Latin-1".
		switch (codePage)
		{
			// Cases run in ascending code-page order. This first run covers IBM EBCDIC, OEM DOS
			// and a few other pages, ending with the Japanese, Chinese and Korean pages 932 to
			// 950.
			case 37:
				return "IBM EBCDIC (US-Canada)";
			case 437:
				return "OEM United States";
			case 500:
				return "IBM EBCDIC (International)";
			case 708:
				return "Arabic (ASMO 708)";
			case 720:
				return "Arabic (DOS)";
			case 737:
				return "Greek (DOS)";
			case 775:
				return "Baltic (DOS)";
			case 850:
				return "Western European (DOS)";
			case 852:
				return "Central European (DOS)";
			case 855:
				return "OEM Cyrillic";
			case 857:
				return "Turkish (DOS)";
			case 858:
				return "OEM Multilingual Latin I";
			case 860:
				return "Portuguese (DOS)";
			case 861:
				return "Icelandic (DOS)";
			case 862:
				return "Hebrew (DOS)";
			case 863:
				return "French Canadian (DOS)";
			case 864:
				return "Arabic (864)";
			case 865:
				return "Nordic (DOS)";
			case 866:
				return "Cyrillic (DOS)";
			case 869:
				return "Greek, Modern (DOS)";
			case 870:
				return "IBM EBCDIC (Multilingual Latin-2)";
			case 874:
				return "Thai (Windows)";
			case 875:
				return "IBM EBCDIC (Greek Modern)";
			case 932:
				return "Japanese (Shift-JIS)";
			case 936:
				return "Chinese Simplified (GB2312)";
			case 949:
				return "Korean";
			case 950:
				return "Chinese Traditional (Big5)";
			case 1026:
				return "IBM EBCDIC (Turkish Latin-5)";
			case 1047:
				return "IBM Latin-1";
			case 1140:
				return "IBM EBCDIC (US-Canada-Euro)";
			case 1141:
				return "IBM EBCDIC (Germany-Euro)";
			case 1142:
				return "IBM EBCDIC (Denmark-Norway-Euro)";
			case 1143:
				return "IBM EBCDIC (Finland-Sweden-Euro)";
			case 1144:
				return "IBM EBCDIC (Italy-Euro)";
			case 1145:
				return "IBM EBCDIC (Spain-Euro)";
			case 1146:
				return "IBM EBCDIC (UK-Euro)";
			case 1147:
				return "IBM EBCDIC (France-Euro)";
			case 1148:
				return "IBM EBCDIC (International-Euro)";
			case 1149:
				return "IBM EBCDIC (Icelandic-Euro)";
			// The 1250 to 1258 run returns the Windows names, followed by Johab at 1361.
			case 1250:
				return "Central European (Windows)";
			case 1251:
				return "Cyrillic (Windows)";
			case 1252:
				return "Western European (Windows)";
			case 1253:
				return "Greek (Windows)";
			case 1254:
				return "Turkish (Windows)";
			case 1255:
				return "Hebrew (Windows)";
			case 1256:
				return "Arabic (Windows)";
			case 1257:
				return "Baltic (Windows)";
			case 1258:
				return "Vietnamese (Windows)";
			case 1361:
				return "Korean (Johab)";
			// Code pages from 10000 to 10082 return the Mac variants.
			case 10000:
				return "Western European (Mac)";
			case 10001:
				return "Japanese (Mac)";
			case 10002:
				return "Chinese Traditional (Mac)";
			case 10003:
				return "Korean (Mac)";
			case 10004:
				return "Arabic (Mac)";
			case 10005:
				return "Hebrew (Mac)";
			case 10006:
				return "Greek (Mac)";
			case 10007:
				return "Cyrillic (Mac)";
			case 10008:
				return "Chinese Simplified (Mac)";
			case 10010:
				return "Romanian (Mac)";
			case 10017:
				return "Ukrainian (Mac)";
			case 10021:
				return "Thai (Mac)";
			case 10029:
				return "Central European (Mac)";
			case 10079:
				return "Icelandic (Mac)";
			case 10081:
				return "Turkish (Mac)";
			case 10082:
				return "Croatian (Mac)";
			// The 20000 range mixes the Taiwan pages, the IA5 variants, further IBM EBCDIC pages
			// and the KOI8 Cyrillic pages.
			case 20000:
				return "Chinese Traditional (CNS)";
			case 20001:
				return "TCA Taiwan";
			case 20002:
				return "Chinese Traditional (Eten)";
			case 20003:
				return "IBM5550 Taiwan";
			case 20004:
				return "TeleText Taiwan";
			case 20005:
				return "Wang Taiwan";
			case 20105:
				return "Western European (IA5)";
			case 20106:
				return "German (IA5)";
			case 20107:
				return "Swedish (IA5)";
			case 20108:
				return "Norwegian (IA5)";
			case 20261:
				return "T.61";
			case 20269:
				return "ISO-6937";
			case 20273:
				return "IBM EBCDIC (Germany)";
			case 20277:
				return "IBM EBCDIC (Denmark-Norway)";
			case 20278:
				return "IBM EBCDIC (Finland-Sweden)";
			case 20280:
				return "IBM EBCDIC (Italy)";
			case 20284:
				return "IBM EBCDIC (Spain)";
			case 20285:
				return "IBM EBCDIC (UK)";
			case 20290:
				return "IBM EBCDIC (Japanese katakana)";
			case 20297:
				return "IBM EBCDIC (France)";
			case 20420:
				return "IBM EBCDIC (Arabic)";
			case 20423:
				return "IBM EBCDIC (Greek)";
			case 20424:
				return "IBM EBCDIC (Hebrew)";
			case 20833:
				return "IBM EBCDIC (Korean Extended)";
			case 20838:
				return "IBM EBCDIC (Thai)";
			case 20866:
				return "Cyrillic (KOI8-R)";
			case 20871:
				return "IBM EBCDIC (Icelandic)";
			case 20880:
				return "IBM EBCDIC (Cyrillic Russian)";
			case 20905:
				return "IBM EBCDIC (Turkish)";
			case 20924:
				return "IBM Latin-1";
			case 20932:
				return "Japanese (JIS 0208-1990 and 0212-1990)";
			case 20936:
				return "Chinese Simplified (GB2312-80)";
			case 20949:
				return "Korean Wansung";
			case 21025:
				return "IBM EBCDIC (Cyrillic Serbian-Bulgarian)";
			case 21027:
				return "Ext Alpha Lowercase";
			case 21866:
				return "Cyrillic (KOI8-U)";
			// The 28592 to 28605 run returns the ISO names; Hebrew has both a visual entry (28598)
			// and a logical one (38598).
			case 28592:
				return "Central European (ISO)";
			case 28593:
				return "Latin 3 (ISO)";
			case 28594:
				return "Baltic (ISO)";
			case 28595:
				return "Cyrillic (ISO)";
			case 28596:
				return "Arabic (ISO)";
			case 28597:
				return "Greek (ISO)";
			case 28598:
				return "Hebrew (ISO-Visual)";
			case 28599:
				return "Turkish (ISO)";
			case 28603:
				return "Estonian (ISO)";
			case 28605:
				return "Latin 9 (ISO)";
			case 29001:
				return "Europa";
			case 38598:
				return "Hebrew (ISO-Logical)";
			// From 50000 upward come User Defined, the JIS, ISO Korean and ISO-2022 Chinese pages,
			// the mixed IBM EBCDIC pages, EUC, HZ and GB18030.
			case 50000:
				return "User Defined";
			case 50220:
				return "Japanese (JIS)";
			case 50221:
				return "Japanese (JIS-Allow 1 byte Kana)";
			case 50222:
				return "Japanese (JIS-Allow 1 byte Kana - SO/SI)";
			case 50225:
				return "Korean (ISO)";
			case 50227:
				return "Chinese Simplified (ISO-2022)";
			case 50229:
				return "Chinese Traditional (ISO-2022)";
			case 50930:
				return "IBM EBCDIC (Japanese and Japanese Katakana)";
			case 50931:
				return "IBM EBCDIC (Japanese and US-Canada)";
			case 50933:
				return "IBM EBCDIC (Korean and Korean Extended)";
			case 50935:
				return "IBM EBCDIC (Simplified Chinese)";
			case 50937:
				return "IBM EBCDIC (Traditional Chinese)";
			case 50939:
				return "IBM EBCDIC (Japanese and Japanese-Latin)";
			case 51932:
				return "Japanese (EUC)";
			case 51936:
				return "Chinese Simplified (EUC)";
			case 51949:
				return "Korean (EUC)";
			case 52936:
				return "Chinese Simplified (HZ)";
			case 54936:
				return "Chinese Simplified (GB18030)";
			// The 57002 to 57011 run returns the ISCII Indic scripts.
			case 57002:
				return "ISCII Devanagari";
			case 57003:
				return "ISCII Bengali";
			case 57004:
				return "ISCII Tamil";
			case 57005:
				return "ISCII Telugu";
			case 57006:
				return "ISCII Assamese";
			case 57007:
				return "ISCII Oriya";
			case 57008:
				return "ISCII Kannada";
			case 57009:
				return "ISCII Malayalam";
			case 57010:
				return "ISCII Gujarati";
			case 57011:
				return "ISCII Punjabi";
			default:
				return null;
		}
	}

	@Override
	public String getWebName()
	{
		// Cached in the same way as the display name. When EncodingTable returns null for the code
		// page, NotSupportedException2 is raised, and its message points to
		// Encoding.RegisterProvider.
		if (this.webName == null)
		{
			this.webName = EncodingTable.getWebName(getCodePage());
			if (this.webName == null)
			{
				throw new com.belvovio.parser.internal.c.a.b.internal.exceptions.NotSupportedException2(
					DecoderThree.format("No data is available for encoding {0}. For information on defining a custom encoding, see the documentation for the Encoding.RegisterProvider method.", getCodePage())); //$NON-NLS-1$
			}
		}
		return this.webName;
	}

}
