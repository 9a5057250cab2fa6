/*
 * Answers face, family, id and default-face lookups by forwarding each call to one FontCatalogCore
 * built from the initial font files; addSource extends that same core, so later lookups also see
 * the added file.
 */
package com.belvovio.parser.internal.fonts2;

public class FontCatalog extends FontCatalogBase {

	private final FontCatalogCore core;

	public FontCatalog(FontFile[] fontInstances) {
		core = new FontCatalogCore(fontInstances);
	}

	@Override
	public FontFace findFace(String familyName, int flags) {
		return core.findFace(familyName, flags);
	}

	@Override
	public FontFamily findFamily(String familyName) {
		return core.findFamily(familyName);
	}

	@Override
	public FontFace findFaceById(int externalId) {
		return core.findFaceById(externalId);
	}

	@Override
	public FontFace getDefaultFace() {
		return core.getDefaultFace();
	}

	public void addSource(FontFile fontInstance) {
		core.addSource(fontInstance);
	}

}
