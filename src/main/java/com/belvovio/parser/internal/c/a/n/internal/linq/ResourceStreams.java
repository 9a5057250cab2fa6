/*
 * Opens bundled classpath resources by name from one fixed resource folder, with one shortcut
 * method per known file. getResourceAsStream returns null when the resource is missing, and the
 * caller must close any stream it gets.
 */
package com.belvovio.parser.internal.c.a.n.internal.linq;

import java.io.InputStream;

public class ResourceStreams
{
	/**
	 * Private so that this holder of static methods cannot be instantiated.
	 */
	private ResourceStreams() {
	}

	public static InputStream openResource(String name)
	{
		// The name may hold a subfolder, so "fonts/geo_1.ttf" resolves to the fonts folder inside
		// the resource folder.
		return ResourceStreams.class.getResourceAsStream(
				String.format(
						"/com/belvovio/parser/internal/c/a/n/resources/%s",
						name));
	}
	
	public static InputStream openTagIcons()
	{
		return openResource("TagIcons.png");
	}

	public static InputStream openPrimaryLicenseBlackList()
	{
		return openResource("Aspose.License.BlackList.xml");
	}

	public static InputStream openSecondaryLicenseBlackList()
	{
		return openResource("Conholdate.License.BlackList.xml");
	}

	public static InputStream openGeoFont()
	{
		return openResource("fonts/geo_1.ttf");
	}
}
