/*
 * Collects the fonts, patterns, graphics states and images used by one resource dictionary. Fonts,
 * supported patterns and images are created on the first request and returned again for a matching
 * request. Fonts are keyed by a derived string, patterns by a lookup cache held by this manager,
 * and images by a hash, with images also shared through a table on the owning context. Writing
 * takes two calls: writeTo emits name-to-reference entries into a dictionary the caller has
 * opened, and writeResources then writes each resource object itself. Type codes 1 to 4 select
 * fonts, patterns, ExtGStates and XObjects throughout.
 */
package com.belvovio.parser.internal.pdf.writer2;

import com.belvovio.parser.internal.c.a.p.internal.collections.ResourceMap;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Brush3;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.FontMetrics2;
import com.belvovio.parser.internal.c.a.p.internal.fonts.PdfResource;
import com.belvovio.parser.internal.c.a.p.internal.imageprocessing.ColorPredicate;
import com.belvovio.parser.internal.c.a.p.internal.imageprocessing.CropRect;
import com.belvovio.parser.internal.c.a.p.internal.images.ImageResource;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.p.internal.patterns.BrushPattern;
import com.belvovio.parser.internal.c.a.p.internal.patterns.ExtGState;
import com.belvovio.parser.internal.c.a.p.internal.patterns.PatternCache;
import com.belvovio.parser.internal.c.a.p.internal.patterns.ShadingPattern;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Manages resources for each page.
 */
public class ResourceManager {
	private final DocumentContext owner;
	/**
	 * Keyed by buildKey rather than by resource name.
	 */
	private final Dictionary<String, PdfResource> fonts = new ResourceMap<String, PdfResource>();
	private final Dictionary<String, BrushPattern> patterns = new ResourceMap<String, BrushPattern>();
	private final Dictionary<String, ExtGState> extGStates = new ResourceMap<String, ExtGState>();
	/**
	 * Keyed by the image hash from getImage rather than by a name.
	 */
	private final Dictionary<Integer, ImageResource> xObjects = new Dictionary<Integer, ImageResource>();
	/**
	 * Maps supported brushes to the pattern created for them; unsupported brushes never enter it.
	 */
	private final PatternCache lookupCache = new PatternCache();


	/**
	 * Codes outside 1 to 4 are absent, so getPdfName and getPrefix throw NullPointerException for
	 * them, while getCount and listOf throw ArgumentException2.
	 */
	private final static Map<Integer, ResourceTypeInfo> typeNames = new HashMap<Integer, ResourceTypeInfo>();
	static {
		typeNames.put(1, new ResourceTypeInfo("Font", "F"));
		typeNames.put(2, new ResourceTypeInfo("Pattern", "P"));
		typeNames.put(3, new ResourceTypeInfo("ExtGState", "GS"));
		typeNames.put(4, new ResourceTypeInfo("XObject", "X"));
	}

	public ResourceManager(DocumentContext owner) {
		this.owner = owner;
	}

	/**
	 * Returns total number of resources added.
	 *
	 * @param type
	 *            Resource type.
	 * @return The resource count.
	 */
	public int countOf(int type) {
		// Copies the group into a list only to count it; getCount gives the same number for codes
		// 1 to 4 without the copy.
		return listOf(type).size();
	}

	/**
	 * Returns the total number of objects.
	 */
	public int getCount(int count) {
		switch (count) {
		case 1:
			return fonts.size();
		case 2:
			return patterns.size();
		case 3:
			return extGStates.size();
		case 4:
			return xObjects.size();
		}

		throw new ArgumentException2("Unknown resource type.");
	}

	/**
	 * Returns font with given name.
	 */
	public PdfResource getFont(String name) {
		return fonts.get_Item(name);
	}

	public void dump(String tag) {
		// Prints the tag and then each font key to standard output.
		System.out.println(tag);
		for (Object key : fonts.keys()) {
			System.out.println((String) key);
		}
	}

	/**
	 * Adds font to collection. In case a font with the same properties is
	 * already known it is skipped.
	 *
	 * @param metrics
	 *            Font metrics.
	 * @return Font resource
	 */
	public PdfResource getFontResource(FontMetrics2 metrics, boolean vertical, int flags) {
		int fontType;

		// Bold italic gives 0 and bold upright gives 1; non-bold fonts give 2 when vertical and 3
		// otherwise, so vertical is ignored for bold fonts.
		if (metrics.getFont().isBold()) {
			fontType = (metrics.getFont().isItalic() ? 0 : 1);
		} else {
			fontType = (vertical ? 2 : 3);
		}

		// flags are not part of the key, so a later request that differs only in flags gets the
		// resource created with the first request's flags.
		String key = buildKey(metrics, metrics.getStyle(), fontType);

		// The one-element array serves as the out parameter of tryGetValue.
		PdfResource[] hRes = new PdfResource[] { null };
		boolean result = fonts.tryGetValue(key, hRes);
		PdfResource resource = hRes[0];
		if (!result) {
			resource = PdfResource.create(owner, metrics.getStyle(), metrics.getFont(), fontType, flags);
			fonts.set_Item(key, resource);
		}

		return resource;
	}

	private static String buildKey(FontMetrics2 metrics, int style, int fontType) {
		StringBuilder builder = new StringBuilder();
		// Family and name are appended only when non-empty, with no separator, followed by the
		// charset name, style and fontType; for example, family F, name G, style 1 and type 3 give
		// FG, the charset name, then -1-3.
		if (!StringHelper.isNullOrEmpty(metrics.getFont().getFamilyName())) {
			builder.append(metrics.getFont().getFamilyName());
		}

		if (!StringHelper.isNullOrEmpty(metrics.getFont().getName())) {
			builder.append(metrics.getFont().getName());
		}

		builder.append(metrics.getFont().getCharSet().getName());
		builder.append("-").append(style);
		builder.append("-").append(fontType);
		return builder.toString();
	}

	/**
	 * Registers pattern (if it was not encountered before) and returns it in
	 * the manager. If there was an identical pattern encountered earlier before
	 * then simply returns corresponding instance.
	 *
	 * @param brush
	 *            Brush.
	 */
	public BrushPattern getFontSource(Brush3 brush) {
		// Unsupported brushes get a new pattern on every call and bypass the cache.
		if (!PatternCache.isSupported(brush)) {
			return createPattern(brush); // not supported pattern.
		}

		BrushPattern pattern = lookupCache.get(brush);
		if (pattern != null) {
			// A cached ShadingPattern is swapped for the result of getBrushMatrix, which is
			// registered under its own name before being returned; other cached patterns were
			// already registered by createPattern.
			if (pattern instanceof ShadingPattern) {
				pattern = ((ShadingPattern) pattern).getBrushMatrix();
				patterns.set_Item(pattern.getName(), pattern);
			}
			return pattern; // cached pattern.
		}

		pattern = createPattern(brush);
		lookupCache.add(brush, pattern);
		return pattern;
	}

	private BrushPattern createPattern(Brush3 brush) {
		BrushPattern pattern = BrushPattern.create(brush, owner);
		// set_Item replaces any earlier pattern that has the same name.
		patterns.set_Item(pattern.getName(), pattern);
		return pattern;
	}

	/**
	 * Plain ExtGState resource.
	 */
	public ExtGState createExtGState() {
		// Each call creates and registers a new state; none is reused.
		ExtGState extGState = new ExtGState(owner);
		extGStates.set_Item(extGState.getName(), extGState);
		return extGState;
	}

	/**
	 * Registers image in the resource manager.
	 *
	 * @param jpeg
	 *            Image data.
	 * @param crop
	 *            Crop rectangle.
	 */
	public ImageResource getImage(byte[] jpeg, CropRect crop, ColorPredicate predicate) {
		// The cache key is only this hash of the data, crop and predicate.
		int imageCode = CropRect.computeHash(jpeg, crop, predicate);

		ImageResource[] hRes = new ImageResource[] { null };
		// The table on the owner's getEncryption() result is shared by every manager with the same
		// owner, so the same image requested for two pages yields one ImageResource.
		boolean found = owner.getEncryption().xObjects.tryGetValue(imageCode, hRes);
		ImageResource result = hRes[0];

		if (!found) {
			result = new ImageResource(owner, jpeg, crop, predicate);
			owner.getEncryption().xObjects.set_Item(imageCode, result);
		}

		// Registered here whether it was found or newly created, so each manager that uses the
		// image lists it in its own XObject group.
		xObjects.set_Item(imageCode, result);
		return result;
	}

	/** Writes to stream */
	public void writeTo(PdfWriter writer) {
		// Groups are written in the fixed order Font, Pattern, ExtGState, XObject into the
		// dictionary the caller has opened; PageTree wraps this call in beginDictionary and
		// endDictionary.
		writeResourceGroup(1, writer);
		writeResourceGroup(2, writer);
		writeResourceGroup(3, writer);
		writeResourceGroup(4, writer);
	}

	/** Saves resources into stream */
	public void writeResources(PdfWriter writer) {
		// Writes the resource objects themselves, in the same group order, separately from the
		// reference entries that writeTo produced.
		writeEntries(fonts, writer);
		writeEntries(patterns, writer);
		writeEntries(extGStates, writer);
		writeEntries(xObjects, writer);
	}

	private void writeResourceGroup(int type, PdfWriter writer) {
		List list = listOf(type);
		// An empty group is left out entirely rather than written as an empty dictionary.
		if (list.size() == 0) {
			return;
		}

		writer.writeKey("/{0}", getPdfName(type));
		writer.beginDictionary();
		for (Object item : list) {
			PdfObject object = (PdfObject) item;
			// Each entry maps /name to the object's reference; for example, a resource named N
			// gives /N followed by its reference.
			writer.writeEntry(StringHelper.format("/{0}", new Object[] { object.getName() }), object.getReference());
		}
		writer.endDictionary();
	}

	private static <K, V extends PdfObject> void writeEntries(Dictionary<K, V> map, PdfWriter writer) {
		if (map.size() == 0) {
			return;
		}

		for (Object item : map.values()) {
			PdfObject object = (PdfObject) item;
			object.writeTo(writer);
		}
	}

	/**
	 * Returns PDF resource type.
	 *
	 * @param t
	 *            Object type.
	 */
	public static String getPdfName(int t) {
		return typeNames.get(t).pdfName;
	}

	/** Returns PDF resource prefix for a given resource type. */
	public static String getPrefix(int t) {
		return typeNames.get(t).prefix;
	}

	private <TKey, TValue extends PdfObject> List<PdfObject> toList(Dictionary<TKey, TValue> dictionary) {
		// Copies the values into a new list in the dictionary's iteration order, so callers never
		// iterate the dictionary itself.
		List list = new LinkedList();
		for (Object obj : dictionary.values()) {
			list.add(obj);
		}

		return list;
	}

	private List<PdfObject> listOf(int type) {
		switch (type) {
		case 1:
			return toList(fonts);
		case 2:
			return toList(patterns);
		case 3:
			return toList(extGStates);
		case 4:
			return toList(xObjects);
		default:
			throw new ArgumentException2("Unknown resource type.");
		}
	}
}
