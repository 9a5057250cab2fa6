package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

/**
 * The object represents file format type.
 */
public final class FileFormatType extends j {
	public static final int Unknown = 0;

	/**
	 * Constant for Outlook MSG file format.
	 */
	public static final int Msg = 1;

	/**
	 * Constant for EML file format.
	 */
	public static final int Eml = 2;

	/**
	 * Constant for MHT file format.
	 */
	public static final int Mht = 3;

	/**
	 * Constant for EMLX file format.
	 */
	public static final int Emlx = 4;

	/**
	 * Constant for ICS file format.
	 */
	public static final int Ics = 5;

	/**
	 * Constant for VCF file format.
	 */
	public static final int Vcf = 6;

	/**
	 * Constant for OST file format.
	 */
	public static final int Ost = 7;

	/**
	 * Constant for PST file format.
	 */
	public static final int Pst = 8;

	/**
	 * Constant for TNEF file format.
	 */
	public static final int Tnef = 9;

	/**
	 * Constant for MBOX file format.
	 */
	public static final int Mbox = 10;

	/**
	 * Constant for OFT file format.
	 */
	public static final int Oft = 11;

	/**
	 * Constant for Outlook for Mac Message file format.
	 */
	public static final int Olm = 12;

	/**
	 * Constant for TGZ file format.
	 */
	public static final int Tgz = 13;

	/**
	 * Constant for Nsf file format.
	 */
	public static final int Nsf = 14;

	private FileFormatType() {
		super();
	}

	static {
		j.register(new j.e(FileFormatType.class, Integer.class) {
			{
				addConstant(StringExtensions.decode(new byte[] { }), Unknown);
				addConstant(StringExtensions.decode(new byte[] { }), Msg);
				addConstant(StringExtensions.decode(new byte[] { }), Eml);
				addConstant(StringExtensions.decode(new byte[] { }), Mht);
				addConstant(StringExtensions.decode(new byte[] { }), Emlx);
				addConstant(StringExtensions.decode(new byte[] { }), Ics);
				addConstant(StringExtensions.decode(new byte[] { }), Vcf);
				addConstant(StringExtensions.decode(new byte[] { }), Ost);
				addConstant(StringExtensions.decode(new byte[] { }), Pst);
				addConstant(StringExtensions.decode(new byte[] { }), Tnef);
				addConstant(StringExtensions.decode(new byte[] { }), Mbox);
				addConstant(StringExtensions.decode(new byte[] { }), Oft);
				addConstant(StringExtensions.decode(new byte[] { }), Olm);
				addConstant(StringExtensions.decode(new byte[] { }), Tgz);
				addConstant(StringExtensions.decode(new byte[] { }), Nsf);
			}
		});
	}
}
