package com.belvovio.parser.internal.barcode.decoding;

import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.BaseDecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.DecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.MultyDecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.SingleDecodeType;

/**
 * Utility class for barcode type checking
 */
public class BarcodeTypes {

	/**
	 * Predefined collection of linear types
	 */
	public static final SingleDecodeType[] LINEAR_TYPES = { DecodeType.ISBN, DecodeType.CODABAR, DecodeType.CODE_11, DecodeType.CODE_128,
			DecodeType.GS_1_CODE_128, DecodeType.CODE_39_EXTENDED, DecodeType.CODE_39_STANDARD, DecodeType.CODE_93_EXTENDED, DecodeType.CODE_93_STANDARD,
			DecodeType.DEUTSCHE_POST_IDENTCODE, DecodeType.DEUTSCHE_POST_LEITCODE, DecodeType.EAN_13, DecodeType.EAN_14, DecodeType.EAN_8, DecodeType.IATA_2_OF_5,
			DecodeType.INTERLEAVED_2_OF_5, DecodeType.ISSN, DecodeType.ISMN, DecodeType.ITALIAN_POST_25, DecodeType.ITF_14, DecodeType.ITF_6, DecodeType.MATRIX_2_OF_5,
			DecodeType.MSI, DecodeType.OPC, DecodeType.PZN, DecodeType.SCC_14, DecodeType.SSCC_18, DecodeType.STANDARD_2_OF_5, DecodeType.SUPPLEMENT, DecodeType.UPCA,
			DecodeType.UPCE, DecodeType.VIN, DecodeType.PHARMACODE, DecodeType.DATABAR_OMNI_DIRECTIONAL, DecodeType.DATABAR_TRUNCATED, DecodeType.DATABAR_LIMITED,
			DecodeType.DATABAR_EXPANDED, DecodeType.SWISS_POST_PARCEL, DecodeType.AUSTRALIAN_POSTE_PARCEL, DecodeType.CODE_16_K, DecodeType.CODE_32,
			DecodeType.DATA_LOGIC_2_OF_5

	};

	/**
	 * Predefined collection of postal types
	 */
	public static final SingleDecodeType[] POSTAL_TYPES = { DecodeType.PLANET, DecodeType.POSTNET, DecodeType.AUSTRALIA_POST, DecodeType.ONE_CODE, DecodeType.RM_4_SCC,
			DecodeType.DUTCH_KIX

	};

	/**
	 * Returns true if the instance is one of the linear types 
	 */
	public static boolean containsLinear(BaseDecodeType type) {
		// True when the type includes at least one linear type, not only when it is linear alone.
		return type.containsAny(BarcodeTypes.LINEAR_TYPES);
	}

	/**
	 * Returns true if the instance is one of the postal types 
	 */
	public static boolean containsPostal(BaseDecodeType type) {
		return type.containsAny(BarcodeTypes.POSTAL_TYPES);
	}

	/**
	 * Returns true if the instance is one of the two dimensional types 
	 */
	public static boolean isTwoDimensional(BaseDecodeType type) {
		// Stacked DataBar, MICR and Codablock F count as two-dimensional here, though single-row
		// DataBar is linear.
		return isAztec(type)
				|| isPdf417(type)
				|| isDataMatrix(type)
				|| isGs1DataMatrix(type)
				|| isQr(type)
				|| isMicroPdf417(type)
				|| isCompactPdf417(type)
				|| isMaxiCode(type)
				|| BarcodeTypes.isMicr(type)
				|| BarcodeTypes.isDataBarStackedOmni(type)
				|| BarcodeTypes.isDataBarStacked(type)
				|| BarcodeTypes.isDataBarExpandedStacked(type)
				|| BarcodeTypes.isDotCode(type) 
				|| BarcodeTypes.isCodablockF(type);
	}

	/**
	 * Returns true if the instance MICR Type 
	 */
	public static boolean isMicr(BaseDecodeType type) {
		return type.containsAny(DecodeType.MICR_E_13_B);
	}

	/**
	 * Returns true if the instance is AZTEC Type 
	 */
	public static boolean isAztec(BaseDecodeType type) {
		return type.containsAny(DecodeType.AZTEC);
	}

	/**
	 * Returns true if the instance is QR Type 
	 */
	public static boolean isQr(BaseDecodeType type) {
		// Micro QR and GS1 QR are grouped with QR.
		return type.containsAny(DecodeType.QR, DecodeType.MICRO_QR, DecodeType.GS_1_QR);
	}

	/**
	 * Returns true if the instance is DataMatrix Type 
	 */
	public static boolean isDataMatrix(BaseDecodeType type) {
		return type.containsAny(DecodeType.DATA_MATRIX);
	}

	/**
	 * Returns true if the instance is Gs1DataMatrix Type 
	 */
	public static boolean isGs1DataMatrix(BaseDecodeType type) {
		return type.containsAny(DecodeType.GS_1_DATA_MATRIX);
	}

	/**
	 * Returns true if the instance is Pdf417 Type 
	 */
	public static boolean isPdf417(BaseDecodeType type) {
		// Macro PDF417 counts as PDF417; compact and micro PDF417 have their own checks.
		return type.containsAny(DecodeType.MACRO_PDF_417, DecodeType.PDF_417);
	}

	/**
	 * Returns true if the instance is CompactPdf417 Type 
	 */
	public static boolean isCompactPdf417(BaseDecodeType type) {
		return type.containsAny(DecodeType.COMPACT_PDF_417);
	}

	/**
	 * Returns true if the instance is MicroPdf417 Type 
	 */
	public static boolean isMicroPdf417(BaseDecodeType type) {
		return type.containsAny(DecodeType.MICRO_PDF_417);
	}

	/**
	 * Returns true if the instance is MaxiCode Type 
	 */
	public static boolean isMaxiCode(BaseDecodeType type) {
		return type.containsAny(DecodeType.MAXI_CODE);
	}

	/**
	 * Returns true if the instance is DotCode Type 
	 */
	public static boolean isDotCode(BaseDecodeType type) {
		return type.containsAny(DecodeType.DOT_CODE);
	}
	/**
	 * Returns true if the instance is CodablockF Type 
	 */
	public static boolean isCodablockF(BaseDecodeType type) {
		return type.containsAny(DecodeType.CODABLOCK_F);
	}

	/**
	 * Returns true if the instance is DataBarStackedOmni Type 
	 */
	public static boolean isDataBarStackedOmni(BaseDecodeType type) {
		return type.containsAny(DecodeType.DATABAR_STACKED_OMNI_DIRECTIONAL);
	}

	/**
	 * Returns true if the instance is DataBarStacked Type 
	 */
	public static boolean isDataBarStacked(BaseDecodeType type) {
		return type.containsAny(DecodeType.DATABAR_STACKED);
	}

	/**
	 * Returns true if the instance is DataBarExpandedStacked Type 
	 */
	public static boolean isDataBarExpandedStacked(BaseDecodeType type) {
		return type.containsAny(DecodeType.DATABAR_EXPANDED_STACKED);
	}

	/**
	 * Helper method returns true only if instances represents same barcode type
	 */
	public static boolean isSameType(SingleDecodeType type1, SingleDecodeType type2) {
		// Types are equal by index alone, so different instances of one type match.
		return type1.getTypeIndex() == type2.getTypeIndex();
	}

	/**
	 * Returns true if all types is supported by barcode reader
	 */
	public static boolean isAllSupported(BaseDecodeType type) {
		// A single type is never taken as all supported types.
		if (TypeUtils.isOfType(type, SingleDecodeType.class)) {
			return false;
		} else if (type.equals(DecodeType.ALL_SUPPORTED_TYPES)) {
			return true;
		} else if (TypeUtils.isOfType(type, MultyDecodeType.class)) {
			// A multi-type counts only if it includes every supported type.
			return TypeUtils.cast(type, MultyDecodeType.class).containsAll(DecodeType.ALL_SUPPORTED_TYPES);
		}
		// Any other kind of type is not all supported.
		return false;
	}

	/**
	 * Private constructor
	 */
	private BarcodeTypes() {

	}
}
