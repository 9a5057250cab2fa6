package com.belvovio.parser.internal.c.a.b.barcoderecognition;

import com.belvovio.parser.internal.barcode.core.ImageRotator;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.barcode.decoding.DecodeTypes;
import com.belvovio.parser.internal.thirdparty.vendor.barcode.internal.filters.FilterParams;

import java.util.Objects;

/**
 * Helper class with barcode type constants used for barcode detection.
 */
public class DecodeType
{
	/// <summary>
	/// Unknown barcode type.
	/// 
	/// </summary>
	public static final SingleDecodeType NONE = new SingleDecodeType((short)-1, "NONE");

	//------------------------------------------
	// 1D types
	//------------------------------------------

	/// <summary>
	/// Codabar (Code 2 of 7).
	/// 
	/// </summary>
	public static final SingleDecodeType CODABAR = new SingleDecodeType((short)0, "Codabar");
	/// <summary>
	/// Code 11 or USD-8.
	/// 
	/// </summary>
	public static final SingleDecodeType CODE_11 = new SingleDecodeType((short)1, "Code11");
	/// <summary>
	/// Code 39 (Standard).
	/// 
	/// </summary>
	public static final SingleDecodeType CODE_39_STANDARD = new SingleDecodeType((short)2, "Code39Standard");
	/// <summary>
	/// Code 39 (Extended).
	/// 
	/// </summary>
	public static final SingleDecodeType CODE_39_EXTENDED = new SingleDecodeType((short)3, "Code39Extended");
	/// <summary>
	/// Code 93 (Standard).
	/// 
	/// </summary>
	public static final SingleDecodeType CODE_93_STANDARD = new SingleDecodeType((short)4, "Code93Standard");
	/// <summary>
	/// Code 93 (Extended).
	/// 
	/// </summary>
	public static final SingleDecodeType CODE_93_EXTENDED = new SingleDecodeType((short)5, "Code93Extended");
	/// <summary>
	/// Code 128.
	/// 
	/// </summary>
	public static final SingleDecodeType CODE_128 = new SingleDecodeType((short)6, "Code128");
	/// <summary>
	/// GS1 Code 128.
	/// 
	/// </summary>
	public static final SingleDecodeType GS_1_CODE_128 = new SingleDecodeType((short)7, "GS1Code128");
	/// <summary>
	/// EAN-8.
	/// 
	/// </summary>
	public static final SingleDecodeType EAN_8 = new SingleDecodeType((short)8, "");
	/// <summary>
	/// EAN-13.
	/// 
	/// </summary>
	public static final SingleDecodeType EAN_13 = new SingleDecodeType((short)9, "");
	/// <summary>
	/// EAN 14.
	/// 
	/// </summary>
	public static final SingleDecodeType EAN_14 = new SingleDecodeType((short)10, "");
	/// <summary>
	/// SCC-14 code.
	/// 
	/// </summary>
	public static final SingleDecodeType SCC_14 = new SingleDecodeType((short)11, "");
	/// <summary>
	/// SSCC-18 code.
	/// 
	/// </summary>
	public static final SingleDecodeType SSCC_18 = new SingleDecodeType((short)12, "");
	/// <summary>
	/// UPC-A (Universal Product Code).
	/// 
	/// </summary>
	public static final SingleDecodeType UPCA = new SingleDecodeType((short)13, "UPCA");
	/// <summary>
	/// UPC-E (Universal Product Code).
	/// 
	/// </summary>
	public static final SingleDecodeType UPCE = new SingleDecodeType((short)14, "UPCE");
	/// <summary>
	/// ISBN (10 and 13 digits).
	/// 
	/// </summary>
	public static final SingleDecodeType ISBN = new SingleDecodeType((short)15, "");
	/// <summary>
	/// Standard 2 of 5 (Code 2 of 5 Industrial).
	/// 
	/// </summary>
	public static final SingleDecodeType STANDARD_2_OF_5 = new SingleDecodeType((short)16, "Standard2of5");
	/// <summary>
	/// Interleaved 2 of 5 (Code 2 of 5 Interleaved).
	/// 
	/// </summary>
	public static final SingleDecodeType INTERLEAVED_2_OF_5 = new SingleDecodeType((short)17, "Interleaved2of5");
	/// <summary>
	/// Matrix 2 of 5.
	/// 
	/// </summary>
	public static final SingleDecodeType MATRIX_2_OF_5 = new SingleDecodeType((short)18, "Matrix2of5");
	/// <summary>
	/// Italian Post 25.
	/// 
	/// </summary>
	public static final SingleDecodeType ITALIAN_POST_25 = new SingleDecodeType((short)19, "ItalianPost25");
	/// <summary>
	/// IATA 2 of 5.
	/// 
	/// </summary>
	public static final SingleDecodeType IATA_2_OF_5 = new SingleDecodeType((short)20, "");
	/// <summary>
	/// ITF-14.
	/// 
	/// </summary>
	public static final SingleDecodeType ITF_14 = new SingleDecodeType((short)21, "");
	/// <summary>
	/// ITF-6.
	/// 
	/// </summary>
	public static final SingleDecodeType ITF_6 = new SingleDecodeType((short)22, "");
	/// <summary>
	/// MSI (Modified Plessey).
	/// 
	/// </summary>
	public static final SingleDecodeType MSI = new SingleDecodeType((short)23, "");
	/// <summary>
	/// VIN code.
	/// 
	/// </summary>
	public static final SingleDecodeType VIN = new SingleDecodeType((short)24, "");
	/// <summary>
	/// Deutsche Post Identcode.
	/// 
	/// </summary>
	public static final SingleDecodeType DEUTSCHE_POST_IDENTCODE = new SingleDecodeType((short)25, "DeutschePostIdentcode");
	/// <summary>
	/// Deutsche Post Leitcode.
	/// 
	/// </summary>
	public static final SingleDecodeType DEUTSCHE_POST_LEITCODE = new SingleDecodeType((short)26, "DeutschePostLeitcode");
	/// <summary>
	/// OPC.
	/// 
	/// </summary>
	public static final SingleDecodeType OPC = new SingleDecodeType((short)27, "");
	/// <summary>
	/// PZN.
	/// 
	/// </summary>
	public static final SingleDecodeType PZN = new SingleDecodeType((short)28, "");
	/// <summary>
	/// Pharmacode (One Track).
	/// 
	/// </summary>
	public static final SingleDecodeType PHARMACODE = new SingleDecodeType((short)29, "Pharmacode");

	//------------------------------------------
	// 2D types
	//------------------------------------------

	/// <summary>
	/// Data Matrix.
	/// 
	/// </summary>
	public static final SingleDecodeType DATA_MATRIX = new SingleDecodeType((short)30, "DataMatrix");
	/// <summary>
	/// GS1 Data Matrix.
	/// 
	/// </summary>
	public static final SingleDecodeType GS_1_DATA_MATRIX = new SingleDecodeType((short)31, "GS1DataMatrix");
	/// <summary>
	/// QR.
	/// 
	/// </summary>
	public static final SingleDecodeType QR = new SingleDecodeType((short)32, "");
	/// <summary>
	/// Aztec code.
	/// 
	/// </summary>
	public static final SingleDecodeType AZTEC = new SingleDecodeType((short)33, "");
	/// <summary>
	/// PDF-417 code.
	/// 
	/// </summary>
	public static final SingleDecodeType PDF_417 = new SingleDecodeType((short)34, "Pdf417");
	/// <summary>
	/// MacroPDF417 code.
	/// 
	/// </summary>
	public static final SingleDecodeType MACRO_PDF_417 = new SingleDecodeType((short)35, "MacroPdf417");
	/// <summary>
	/// MicroPDF417 code.
	/// 
	/// </summary>
	public static final SingleDecodeType MICRO_PDF_417 = new SingleDecodeType((short)36, "MicroPdf417");
	/// <summary>
	/// CodablockF.
	/// 
	/// </summary>
	public static final SingleDecodeType CODABLOCK_F = new SingleDecodeType((short)65, "CodablockF");

	//------------------------------------------
	// Postal types
	//------------------------------------------

	/// <summary>
	/// Australia Post.
	/// 
	/// </summary>
	public static final SingleDecodeType AUSTRALIA_POST = new SingleDecodeType((short)37, "AustraliaPost");
	/// <summary>
	/// Postnet.
	/// 
	/// </summary>
	public static final SingleDecodeType POSTNET = new SingleDecodeType((short)38, "Postnet");
	/// <summary>
	/// Planet.
	/// 
	/// </summary>
	public static final SingleDecodeType PLANET = new SingleDecodeType((short)39, "Planet");
	/// <summary>
	/// One Code (USPS Intelligent Mail Barcode).
	/// 
	/// </summary>
	public static final SingleDecodeType ONE_CODE = new SingleDecodeType((short)40, "OneCode");
	/// <summary>
	/// RM 4 SCC.
	/// 
	/// </summary>
	public static final SingleDecodeType RM_4_SCC = new SingleDecodeType((short)41, "");
	/// <summary>
	/// Mailmark.
	/// 
	/// </summary>
	public static final SingleDecodeType MAILMARK = new SingleDecodeType((short)66, "Mailmark");

	//------------------------------------------
	// GS1 types
	//------------------------------------------

	/// <summary>
	/// GS1 DataBar-14 (RSS-14). Omnidirectional.
	/// 
	/// </summary>
	public static final SingleDecodeType DATABAR_OMNI_DIRECTIONAL = new SingleDecodeType((short)42, "DatabarOmniDirectional");
	/// <summary>
	/// GS1 DataBar Truncated.
	/// 
	/// </summary>
	public static final SingleDecodeType DATABAR_TRUNCATED = new SingleDecodeType((short)43, "DatabarTruncated");
	/// <summary>
	/// GS1 DataBar Limited.
	/// 
	/// </summary>
	public static final SingleDecodeType DATABAR_LIMITED = new SingleDecodeType((short)44, "DatabarLimited");
	/// <summary>
	/// GS1 DataBar Expanded.
	/// 
	/// </summary>
	public static final SingleDecodeType DATABAR_EXPANDED = new SingleDecodeType((short)45, "DatabarExpanded");

	/// <summary>
	/// GS1 DataBar-14 Stacked Omnidirectional.
	/// 
	/// </summary>
	public static final SingleDecodeType DATABAR_STACKED_OMNI_DIRECTIONAL = new SingleDecodeType((short)53, "DatabarStackedOmniDirectional");

	/// <summary>
	/// GS1 DataBar-14 Stacked.
	/// 
	/// </summary>
	public static final SingleDecodeType DATABAR_STACKED = new SingleDecodeType((short)54, "DatabarStacked");

	/// <summary>
	/// GS1 DataBar Expanded Stacked.
	/// 
	/// </summary>
	public static final SingleDecodeType DATABAR_EXPANDED_STACKED = new SingleDecodeType((short)55, "DatabarExpandedStacked");

	//------------------------------------------
	// Other types (id 46+)
	//------------------------------------------

	/// <summary>
	/// Patch code.
	/// 
	/// </summary>
	public static final SingleDecodeType PATCH_CODE = new SingleDecodeType((short)46, "PatchCode");
	/// <summary>
	/// ISSN code.
	/// 
	/// </summary>
	public static final SingleDecodeType ISSN = new SingleDecodeType((short)47, "ISSN");
	/// <summary>
	/// ISMN code.
	/// 
	/// </summary>
	public static final SingleDecodeType ISMN = new SingleDecodeType((short)48, "ISMN");
	/// <summary>
	/// Supplement codes (2 and 5 digits).
	/// 
	/// </summary>
	public static final SingleDecodeType SUPPLEMENT = new SingleDecodeType((short)49, "Supplement");
	/// <summary>
	/// Australian Poste Parcel.
	/// 
	/// </summary>
	public static final SingleDecodeType AUSTRALIAN_POSTE_PARCEL = new SingleDecodeType((short)50, "AustralianPosteParcel");
	/// <summary>
	/// Swiss Post Parcel.
	/// 
	/// </summary>
	public static final SingleDecodeType SWISS_POST_PARCEL = new SingleDecodeType((short)51, "SwissPostParcel");
	/// <summary>
	/// Code 16 K.
	/// 
	/// </summary>
	public static final SingleDecodeType CODE_16_K = new SingleDecodeType((short)52, "Code16K");
	/// <summary>
	/// MicroQR.
	/// 
	/// </summary>
	public static final SingleDecodeType MICRO_QR = new SingleDecodeType((short)56, "MicroQR");
	/// <summary>
	/// CompactPdf417.
	/// 
	/// </summary>
	public static final SingleDecodeType COMPACT_PDF_417 = new SingleDecodeType((short)57, "CompactPdf417");
	/// <summary>
	/// GS1 QR.
	/// 
	/// </summary>
	public static final SingleDecodeType GS_1_QR = new SingleDecodeType((short)58, "");
	/// <summary>
	/// MaxiCode.
	/// 
	/// </summary>
	public static final SingleDecodeType MAXI_CODE = new SingleDecodeType((short)59, "MaxiCode");
	/// <summary>
	/// Magnetic ink character recognition font (MICR E-13B).
	/// 
	/// </summary>
	public static final SingleDecodeType MICR_E_13_B = new SingleDecodeType((short)60, "MicrE13B");
	/// <summary>
	/// Code 32.
	/// 
	/// </summary>
	public static final SingleDecodeType CODE_32 = new SingleDecodeType((short)61, "Code32");
	/// <summary>
	/// Code 2 of 5 Data Logic.
	/// 
	/// </summary>
	public static final SingleDecodeType DATA_LOGIC_2_OF_5 = new SingleDecodeType((short)62, "DataLogic2of5");
	/// <summary>
	/// Dot Code.
	/// 
	/// </summary>
	public static final SingleDecodeType DOT_CODE = new SingleDecodeType((short)63, "DotCode");
	/// <summary>
	/// GS 1 Dot Code.
	/// 
	/// </summary>
	public static final SingleDecodeType GS_1_DOT_CODE = new SingleDecodeType((short)77, "");
	/// <summary>
	/// Dutch KIX.
	/// 
	/// </summary>
	public static final SingleDecodeType DUTCH_KIX = new SingleDecodeType((short)64, "DutchKIX");
	/// <summary>
	/// HIBC Code 39 LIC.
	/// 
	/// </summary>
	public static final SingleDecodeType HIBC_CODE_39_LIC = new SingleDecodeType((short)67, "");
	/// <summary>
	/// HIBC Code 128 LIC.
	/// 
	/// </summary>
	public static final SingleDecodeType HIBC_CODE_128_LIC = new SingleDecodeType((short)68, "");
	/// <summary>
	/// HIBC Aztec LIC.
	/// 
	/// </summary>
	public static final SingleDecodeType HIBC_AZTEC_LIC = new SingleDecodeType((short)69, "");
	/// <summary>
	/// HIBC DataMatrix LIC.
	/// 
	/// </summary>
	public static final SingleDecodeType HIBC_DATA_MATRIX_LIC = new SingleDecodeType((short)70, "");
	/// <summary>
	/// HIBC QR LIC.
	/// 
	/// </summary>
	public static final SingleDecodeType HIBCQRLIC = new SingleDecodeType((short)71, "");
	/// <summary>
	/// HIBC Code 39 PAS.
	/// 
	/// </summary>
	public static final SingleDecodeType HIBC_CODE_39_PAS = new SingleDecodeType((short)72, "");
	/// <summary>
	/// HIBC Code 128 PAS.
	/// 
	/// </summary>
	public static final SingleDecodeType HIBC_CODE_128_PAS = new SingleDecodeType((short)73, "");
	/// <summary>
	/// HIBC Aztec PAS.
	/// 
	/// </summary>
	public static final SingleDecodeType HIBC_AZTEC_PAS = new SingleDecodeType((short)74, "");
	/// <summary>
	/// HIBC DataMatrix PAS.
	/// 
	/// </summary>
	public static final SingleDecodeType HIBC_DATA_MATRIX_PAS = new SingleDecodeType((short)75, "");
	/// <summary>
	/// HIBC QR PAS.
	/// 
	/// </summary>
	public static final SingleDecodeType HIBCQRPAS = new SingleDecodeType((short)76, "");
	
	private static final SingleDecodeType[] allSupportedArray = { 
		AUSTRALIA_POST, AZTEC, ISBN, CODABAR, CODE_11, CODE_128, GS_1_CODE_128, CODE_39_EXTENDED, CODE_39_STANDARD, CODE_93_EXTENDED, CODE_93_STANDARD, DATA_MATRIX,
		DEUTSCHE_POST_IDENTCODE, DEUTSCHE_POST_LEITCODE, EAN_13, EAN_14, EAN_8, IATA_2_OF_5, INTERLEAVED_2_OF_5, ISSN, ISMN, ITALIAN_POST_25, ITF_14, ITF_6, MACRO_PDF_417,
		MATRIX_2_OF_5, MSI, ONE_CODE, OPC, PATCH_CODE, PDF_417, MICRO_PDF_417, PLANET, POSTNET, PZN, QR, MICRO_QR, RM_4_SCC, MAILMARK, SCC_14, SSCC_18, STANDARD_2_OF_5,
		SUPPLEMENT, UPCA, UPCE, VIN, PHARMACODE, GS_1_DATA_MATRIX, DATABAR_OMNI_DIRECTIONAL, DATABAR_TRUNCATED, DATABAR_LIMITED, DATABAR_EXPANDED, SWISS_POST_PARCEL,
		AUSTRALIAN_POSTE_PARCEL, CODE_16_K, DATABAR_STACKED_OMNI_DIRECTIONAL, DATABAR_STACKED, DATABAR_EXPANDED_STACKED, COMPACT_PDF_417, GS_1_QR, MAXI_CODE, MICR_E_13_B,
		CODE_32, DATA_LOGIC_2_OF_5, DOT_CODE, DUTCH_KIX, CODABLOCK_F, HIBC_CODE_39_LIC, HIBC_CODE_128_LIC, HIBC_AZTEC_LIC, HIBC_DATA_MATRIX_LIC, HIBCQRLIC, HIBC_CODE_39_PAS,
		HIBC_CODE_128_PAS, HIBC_AZTEC_PAS, HIBC_DATA_MATRIX_PAS, HIBCQRPAS, GS_1_DOT_CODE };
	/**
	 * 1D barcode types.
	 * 
	 */
	private static final SingleDecodeType[] types1DArray = { 
		ISBN, CODABAR, CODE_11, CODE_128, GS_1_CODE_128, CODE_39_EXTENDED, CODE_39_STANDARD,
		CODE_93_EXTENDED, CODE_93_STANDARD, DEUTSCHE_POST_IDENTCODE, DEUTSCHE_POST_LEITCODE, EAN_13, EAN_14,
		EAN_8, IATA_2_OF_5, INTERLEAVED_2_OF_5, ISSN, ISMN, ITALIAN_POST_25, ITF_14, ITF_6, MATRIX_2_OF_5,
		MSI, OPC, PATCH_CODE, PZN, SCC_14, SSCC_18, STANDARD_2_OF_5, SUPPLEMENT, UPCA, UPCE, VIN, PHARMACODE,
		DATABAR_OMNI_DIRECTIONAL, DATABAR_TRUNCATED, DATABAR_LIMITED, DATABAR_EXPANDED, SWISS_POST_PARCEL,
		AUSTRALIAN_POSTE_PARCEL, CODE_16_K, DATABAR_STACKED_OMNI_DIRECTIONAL, DATABAR_STACKED, DATABAR_EXPANDED_STACKED,
		CODE_32, DATA_LOGIC_2_OF_5, CODABLOCK_F, HIBC_CODE_39_LIC, HIBC_CODE_128_LIC, HIBC_CODE_39_PAS, HIBC_CODE_128_PAS};
	/**
	 * 2D barcode types.
	 * 
	 */
	private static final SingleDecodeType[] types2DArray = {
		AZTEC, DATA_MATRIX, MACRO_PDF_417, PDF_417, MICRO_PDF_417, QR, MICRO_QR, GS_1_DATA_MATRIX,
		COMPACT_PDF_417, GS_1_QR, MAXI_CODE, DOT_CODE, GS_1_DOT_CODE, HIBC_AZTEC_LIC, HIBC_DATA_MATRIX_LIC, HIBCQRLIC, HIBC_AZTEC_PAS, HIBC_DATA_MATRIX_PAS, HIBCQRPAS };
	/**
	 * Postal symbologies.
	 * 
	 */
	private static final SingleDecodeType[] postalArray = {
		PLANET, POSTNET, AUSTRALIA_POST, ONE_CODE, RM_4_SCC, MAILMARK, DUTCH_KIX };
	/**
	 * A set of the most common barcode symbologies.
	 * 
	 */
	private static final SingleDecodeType[] mostCommonArray = { 
		CODE_39_STANDARD, CODE_39_EXTENDED, VIN, 
		CODE_128, GS_1_CODE_128,
		EAN_14, EAN_8, EAN_13, UPCA, ISMN, ISBN, ISSN, SUPPLEMENT,
		INTERLEAVED_2_OF_5, ITF_6, ITF_14, 
		DATA_MATRIX, GS_1_DATA_MATRIX, QR, GS_1_QR, MICRO_QR, AZTEC, 
		PDF_417, MACRO_PDF_417, COMPACT_PDF_417,
		AUSTRALIA_POST, POSTNET, PLANET, ONE_CODE, RM_4_SCC, DUTCH_KIX,
		DATABAR_OMNI_DIRECTIONAL, DATABAR_TRUNCATED, DATABAR_LIMITED, DATABAR_EXPANDED, DATABAR_STACKED_OMNI_DIRECTIONAL, DATABAR_STACKED };

	public static final MultyDecodeType ALL_SUPPORTED_TYPES = new MultyDecodeType(allSupportedArray);
	/**
	 * Set of 1D barcode types.
	 * 
	 */
	public static final MultyDecodeType TYPES_1D = new MultyDecodeType(types1DArray);

	/**
	 * Set of 2D barcode types.
	 * 
	 */
	public static final MultyDecodeType TYPES_2D = new MultyDecodeType(types2DArray);

	/**
	 * Set of postal barcode types.
	 * 
	 */
	public static final MultyDecodeType POSTAL_TYPES = new MultyDecodeType(postalArray);

	/**
	 * A set of the most common barcode symbologies.
	 * 
	 */
	public static final MultyDecodeType MOST_COMMON_TYPES = new MultyDecodeType(mostCommonArray);
	/**
	 * Returns abstract names of supported barcode types.
	 * 
	 * @return Names of barcode types.
	 */
	public static String[] getNames()
	{
		String[] names = new String[DecodeTypes.allTypes.length];
		for (int i = 0; i < DecodeTypes.allTypes.length; i++)
		{
			names[i] = DecodeTypes.allTypes[i].toString();
		}
		return names;
	}
	/**
	 * Tries to parse string.
	 * 
	 * @param parsingType The string to parse.
	 * @return The {@link SingleDecodeType} of the string, or {@link #NONE}.
	 */
	public static SingleDecodeType tryParseSingleDecodeType(String parsingType)
	{
		parsingType = StringUtils.trim(parsingType);
		if (!StringUtils.isNullOrEmpty(parsingType) && StringUtils.contains(parsingType, ";"))
		{
			short scanRotation;
			String symbology = StringUtils.EMPTY;
			SingleDecodeType resultType = DecodeType.NONE;
			String[] parts = StringUtils.split(parsingType,  new char[]{});
			if (parts.length > 0)
			{
				scanRotation = Short.MIN_VALUE;
				String[] arr = StringUtils.split(parts[0],  new char[]{});
				if (arr.length == 2)
				{
					short[] tmp = new short[1];
					tmp[0] = Short.MIN_VALUE;
					ImageRotator.parseInto(arr[1], tmp);
					scanRotation = tmp[0];
				}
				if (parts.length == 2)
				{
					arr = StringUtils.split(parts[1],  new char[]{});
					symbology = arr.length == 2 ? arr[1] : StringUtils.EMPTY;
				}
				if (scanRotation > Short.MIN_VALUE && !StringUtils.isNullOrEmpty(symbology))
				{
					resultType = DecodeType.parse(symbology);
				}
			}
			return resultType;
		}
		return DecodeType.NONE;
	}
	/**
	 * Parses the string.
	 * 
	 * @param parsingType The string to parse.
	 * @return The {@link MultyDecodeType} of the string, or null if no type was recognized.
	 */
	public static MultyDecodeType tryParseMultyDecodeType(String parsingType)
	{
		parsingType = StringUtils.trim(parsingType);
		if (StringUtils.equalsIgnoreCase(parsingType, "AllSupportedTypes") || StringUtils.contains(parsingType, "AllSupportedTypes"))
			return ALL_SUPPORTED_TYPES;

        MultyDecodeType resultType = null;
		String[] parts = StringUtils.split(parsingType, new char[] { ',' });
		for (String part: parts)
		{
			SingleDecodeType t = DecodeType.parse(part);
			if (!t.equals(DecodeType.NONE))
			{
				if (resultType == null)
					resultType = new MultyDecodeType(new SingleDecodeType[] { t });
				else
					resultType.add(t);
			}
		}
		return resultType;
	}
	/**
	 * Check if specified barcode type is 1D.
	 * 
	 * @param type Barcode type.
	 * @return True if parameter is 1D barcode type. 
	 */
	public static boolean is1D(BaseDecodeType type)
	{
		return type.containsAny(types1DArray);
	}
	/**
	 * Checks if specified barcode type is postal.
	 * 
	 * @param type Barcode type.
	 * @return True if parameter is postal barcode type. 
	 */
	public static boolean isPostal(BaseDecodeType type)
	{
		return type.containsAny(postalArray);
	}
	/**
	 * Check if specified barcode type is 2D.
	 * 
	 * @param type Barcode type.
	 * @return True if parameter is 2D barcode type. 
	 */
	public static boolean is2D(BaseDecodeType type)
	{
		return type.containsAny(types2DArray);
	}
	/**
	 * Gets all supported by library barcode types.
	 * 
	 * @return Array of {@link SingleDecodeType} elements.
	 */
	public static SingleDecodeType[] getAllSupportedTypesArray()
	{
		return DecodeTypes.allTypes;
	}
	/**
	 * Creates new scan sets object with specified barcode types.
	 * 
	 * @param types The barcode types.
	 * @return Barcode scan set with specified barcode types.
	 */
	public static BaseDecodeType scanSets(BaseDecodeType...types)
	{
		return new MultyDecodeType(types);
	}
	/**
	 * Tries to parse string.
	 * 
	 * @param parsingType The string to parse.
	 * @return The {@link SingleDecodeType} of the string, or {@link #NONE}.
	 */
	public static SingleDecodeType parse(String parsingType)
	{
		int index = -1;
		parsingType = StringUtils.trim(parsingType);
		for (int i = 0; i < DecodeTypes.allTypes.length; i++)
		{
			if (StringUtils.equalsIgnoreCase(DecodeTypes.allTypes[i].getTypeName(), parsingType) || StringUtils.equalsIgnoreCase(FilterParams.normalizeName(DecodeTypes.allTypes[i].getTypeName()), parsingType))
			{
				index = i;
				break;
			}
		}
		if (StringUtils.equalsIgnoreCase(parsingType, NONE.getTypeName()))
			return NONE;

		if (index > -1)
			return DecodeTypes.allTypes[index];
		else
			return NONE;
	}
	/**
	 * Parses barcode type.
	 * 
	 * @param parsingType String with barcode type.
	 * @param result The {@link SingleDecodeType} for specified parameter
	 * @return If input parameter is a barcode type name then <c>true</c> is returned; otherwise <c>false</c>.
	 */
	public static boolean parse(String parsingType, SingleDecodeType[] result)
	{
		int index = -1;
		parsingType = parsingType.trim();
		for (int i = 0; i < allSupportedArray.length; i++)
		{
			if (Objects.equals(allSupportedArray[i].getTypeName(), parsingType))
			{
				index = i;
				break;
			}
		}
		if (parsingType.equals(NONE.getTypeName()))
		{
			result[0] =  NONE;
			return true;
		}

		if (index > -1)
		{
			result[0] =  allSupportedArray[index];
			return true;
		}
		else
		{
			result[0] =  NONE;
			return false;
		}
	}
}
