/*
 * Holds build constants: the product name, version strings, major and minor numbers, and a release
 * date computed once at class load from ProductInfo.RELEASE_DATE_TEXT. The private constructor
 * keeps the class from being instantiated.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.m.b;
import com.belvovio.parser.internal.c.a.e.s.g;

public final class BuildVersionInfo
{
	public static final String PRODUCT = ProductInfo.PRODUCT_NAME;
	public static final String ASSEMBLY_VERSION = "23.5";
	public static final g RELEASE_DATE = g.w
		(ProductInfo.RELEASE_DATE_TEXT, b.lL(zbno.a(new byte[]{}))).bAZ();
	public static final String FILE_VERSION = "23.5";

	public static final int PRODUCT_MAJOR = 23;
	public static final int PRODUCT_MINOR = 5;

	private BuildVersionInfo()
	{
	}
}
