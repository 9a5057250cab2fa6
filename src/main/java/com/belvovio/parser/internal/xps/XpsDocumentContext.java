/*
 * Holds the per-document state used while reading an XPS package: the package, resource
 * dictionaries keyed by owner and by source part, image and stream registries, per-page reference
 * counts, link-name key mappings per document part, outlines and metadata. Nesting depth is kept
 * in a static ThreadLocal, so it is per thread but shared by every context; it switches off the
 * element-count limits of checkDepthLimit. The current document part and page are kept per thread,
 * and a thread with none falls back to the owner thread's entry. release disposes the held streams
 * and metadata, clears every map and marks the context disposed, so later calls to it return at
 * once.
 */
package com.belvovio.parser.internal.xps;

import com.belvovio.parser.internal.c.a.p.internal.opc2.OpcPackage;
import com.belvovio.parser.internal.c.a.p.internal.opc2.PackageBase;
import com.belvovio.parser.internal.c.a.p.internal.opc2.PackagePart;
import com.belvovio.parser.internal.c.a.p.internal.opc2.Relationship;
import com.belvovio.parser.internal.c.a.p.internal.xml.XmlDocumentFactory;
import com.belvovio.parser.internal.c.a.p.internal.xml.XmlElement;
import com.belvovio.parser.internal.c.a.p.internal.xml.XmlNode;
import com.belvovio.parser.internal.c.a.p.internal.utils.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IntParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.IDictionary2;
import com.belvovio.parser.internal.globalization.Culture;
import com.belvovio.parser.internal.xps.XpsMetadata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/// <summary>
/// Document reading context.
/// </summary>
class XpsDocumentContext
{
	boolean loaded = false;

	private boolean disposed = false;
	private boolean processing = false;
	/**
	 * Starts at 1, and resetCount returns it to 1; isOverNestingLimit trips once it passes 4,
	 * outside nesting and compatibility mode.
	 */
	private int nestingCount = 1;
	private com.belvovio.parser.internal.c.a.p.internal.opc2.OpcPackage document;
	private XpsDocument parentContext;

	final ResourceContext resourceContext;
	private final Map<XpsResourceOwner, ResourceDictionary> resourceDictionaries = new HashMap<XpsResourceOwner, ResourceDictionary>();
	private final java.util.Map<String, ResourceDictionary> dictionariesBySource = new HashMap<String, ResourceDictionary>();
	private final java.util.Map<Stream, String> streamNames = new HashMap<Stream, String>();
	private final java.util.Map<String, XpsResource> imagesByName = new HashMap<String, XpsResource>();
	private final java.util.Map<XpsResource, String> imageNames = new HashMap<XpsResource, String>();
	private final java.util.Map<Integer, Integer> referenceCounts = new HashMap<Integer, Integer>();
	/**
	 * A name added by addKeyMapping starts with a null value and receives a generated key in
	 * renameKeys.
	 */
	private final java.util.Map<FixedDocumentPart, Map<String, String>> keyMappings = new HashMap<FixedDocumentPart, Map<String, String>>(); // target name -> internal key
	private final java.util.Map<FixedDocumentPart, List<OutlineEntry>> outlinesByKey = new HashMap<FixedDocumentPart, List<OutlineEntry>>();
	private final java.util.Map<ElementKey, XpsMetadata> metadataByElement = new HashMap<ElementKey, XpsMetadata>();
	private final java.util.Map<String, XpsMetadata> metadataByName = new HashMap<String, XpsMetadata>();
	private final java.util.Map<String, Integer> nameCounters = new HashMap<String, Integer>();
	private com.belvovio.parser.internal.c.a.p.internal.settings.RestrictionSettings currentContext = null;
	/**
	 * Static and created lazily by currentDepth or setDepth; each thread sees its own depth.
	 */
	private static ThreadLocal<Integer> depthPerThread = null;
	private String keyPrefix;
	/**
	 * The thread that built the context; its stack entries serve as the fallback for other threads
	 * and are the slot saveThreadStacks writes to.
	 */
	private long ownerThreadId = java.lang.Thread.currentThread().getId();

	private java.util.Map<Long, DictionaryEntry2<Integer, FixedDocumentPart>> tokenStacksByThread = new HashMap<Long, DictionaryEntry2<Integer, FixedDocumentPart>>();
	private java.util.Map<Long, DictionaryEntry2<Integer, FixedPage>> scopeStacksByThread = new HashMap<Long, DictionaryEntry2<Integer, FixedPage>>();
	private final IDictionary2<String, String> stringCache = new Dictionary2<String, String>();

	/**
	 * The first call on a thread stores and returns 0, so the depth never reads as null.
	 */
	private int currentDepth()
	{
		if (depthPerThread == null)
		{
			depthPerThread = new ThreadLocal<Integer>();
		}

		Integer i;
		if ((i = depthPerThread.get()) == null)
		{
			depthPerThread.set(0);
			return 0;
		}
		else
		{
			return i;
		}
	}

	private void setDepth(int depth)
	{
		if (depthPerThread == null)
		{
			depthPerThread = new ThreadLocal<Integer>();
		}

		depthPerThread.set(depth);
	}

	void beginNesting()
	{
		setDepth(currentDepth() + 1);
	}

	void endNesting()
	{
		// Depth never drops below zero, so an extra endNesting leaves it at 0.
		if (currentDepth() > 0)
		{
			setDepth(currentDepth() - 1);
		}
	}

	XpsDocumentContext() 
	{
		resourceContext = new ResourceContext(this);
	}

	XpsDocumentContext(OpcPackage document, XpsDocument parentContext) 
	{
		this.document = document;
		this.parentContext = parentContext;
		resourceContext = new ResourceContext(this);
	}

	/// <summary>
	/// Gets the restriction settings of the parent document.
	/// </summary>
	com.belvovio.parser.internal.c.a.p.internal.settings.RestrictionSettings getCurrentContext()
	{
		// May return null, which isCompatibilityMode handles as the case with no settings.
		return com.belvovio.parser.internal.c.a.p.internal.restrictions.RestrictionPolicy.getSettings(parentContext);
	}

	boolean isNested()
	{
		return currentDepth() > 0;
	}

	/// <summary>
	/// Indicates whether the processing of elements is performed in the compatibility mode.
	/// </summary>
	boolean isCompatibilityMode()
	{
		// Compatibility mode holds when the policy is unrestricted or the runtime mode is 1; with
		// settings present, a settings mode of 2 also counts.
		if (getCurrentContext() != null)
		{
			int compatibilityMode = (Integer)getCurrentContext().mode;
			return (com.belvovio.parser.internal.c.a.p.internal.restrictions.RestrictionPolicy.isUnrestricted() || (com.belvovio.parser.internal.c.a.p.internal.runtime.RuntimeMode.getMode()) == 1) ||
			compatibilityMode == 2;
		}
		else
		{
			return (com.belvovio.parser.internal.c.a.p.internal.restrictions.RestrictionPolicy.isUnrestricted() || (com.belvovio.parser.internal.c.a.p.internal.runtime.RuntimeMode.getMode()) == 1);
		}
	}

	/// <summary>
	/// Throws when the element limit is exceeded.
	/// </summary>
	void checkDepthLimit(int collectionSize)
	{
		if (isOverLimit(collectionSize))
			throw new IndexOutOfBoundsException(XpsUtils.elementLimitMessage());
	}

	boolean isOverLimit(int collectionSize)
	{
		// Only at top level outside compatibility mode does the limit apply: a size of 5 is over
		// and a size of 4 is not, while any size passes when nested.
		return !isNested() && !isCompatibilityMode() && collectionSize > 4;
	}

	boolean isOverNestingLimit()
	{
		return !isNested() && !isCompatibilityMode() && nestingCount > 4;
	}

	void resetCount()
	{
		nestingCount = 1;
	}

	void incrementCount()
	{
		nestingCount++;
	}

	void disposeDocument()
	{
		document.dispose();
	}

	void loadRequiredResources(PackagePart packagePart)
	{
		// Gathers the targets of relationships whose type contains "required-resource", resolved
		// against this part's name and normalized, then creates a resource from each part's
		// stream.
		List<String> resources = new ArrayList<String>();
		Iterator iterator = packagePart.getRelationships().iterator();
		while (iterator.hasNext())
		{
			Relationship relationship = (Relationship) iterator.next();
			if (relationship.getType().contains("required-resource"))
			{
				resources.add(XpsUtils.normalizePartName(PackageBase.resolveRelative(packagePart.getPartName(), relationship.getTarget())));
			}
		}
		if (resources.size() == 0)
		{
			return;
		}
		for (String source : resources)
		{
			XpsResource resource = XpsResource.create(this, source, document.getPartStream(source));
			// Null results are skipped, and the first source registered for a resource is kept.
			if (resource != null && !imageNames.containsKey(resource))
			{
				imageNames.put(resource, source);
			}
		}
	}

	// Loads the resource dictionary declared by the owner element.
	boolean loadResourceDictionary(XpsResourceOwner owner, XmlElement ownerElement)
	{
		// The resources property element is named after the owner, for example "Canvas.Resources".
		XmlElement resources = ownerElement.findElement(StringHelper.concat(new String[]{ownerElement.getName(), ".Resources"}));
		if (resources == null)
		{
			return false;
		}
		XmlElement resourceDictionaryElement = resources.findElement("ResourceDictionary");
		if (resourceDictionaryElement == null)
		{
			return false;
		}

		// A Source attribute points to a separate dictionary part; it is cached by source path so
		// that several owners share one parsed dictionary.
		if (resourceDictionaryElement.getAttributes().size() != 0 && 
			resourceDictionaryElement.getAttributes().getAttribute("Source") != null)
		{
			String source = resourceDictionaryElement.getAttributes().getAttribute("Source").getValue();
			if (StringHelper.isNullOrEmpty(source))
			{
				return false;
			}
			ResourceDictionary existingDictionary = dictionariesBySource.get(source);
			if (existingDictionary != null)
			{
				resourceDictionaries.put(owner, existingDictionary);
				return true;
			}

			XmlDocumentFactory f = new XmlDocumentFactory();
			Stream s = document.getParts().getPart(source).getContentStream();
			// The part stream is rewound before parsing and disposed once the XML is loaded.
			s.seek(0, 0);
			f.load(s);
			s.dispose();

			XmlElement root = f.findElement("ResourceDictionary");
			if (root == null)
			{
				return false;
			}

			ResourceDictionary dictionary = new ResourceDictionary(this);
			resourceDictionaries.put(owner, dictionary);
			dictionariesBySource.put(source, dictionary);
			dictionary.load(root);
			return true;
		}

		// An inline dictionary belongs to this owner only and is not cached by source.
		ResourceDictionary dictionary1 = new ResourceDictionary(this);
		resourceDictionaries.put(owner, dictionary1);
		dictionary1.load(resourceDictionaryElement);
		return true;
	}

	ResourceDictionary findResourceDictionary(XpsResourceOwner target)
	{
		ResourceDictionary dictionary = null;
		// Walks up the owner chain, so the nearest owner with a dictionary wins.
		for (XpsResourceOwner owner = target; owner != null; owner = owner.getParent())
		{
			if ((dictionary = resourceDictionaries.get(owner)) != null)
			{
				break;
			}
		}

		if (dictionary == null)
		{
			// With no dictionary on the chain, this falls back to the last value in the hash map's
			// iteration order, which does not follow insertion order.
			for (ResourceDictionary parent : resourceDictionaries.values())
			{
				dictionary = parent;
			}
		}

		if (dictionary == null)
		{
			return null;
		}

		return dictionary;
	}

	XpsBaseElement findResource(XpsResourceOwner owner, String key)
	{
		ResourceDictionary d = findResourceDictionary(owner);
		if (d == null)
			return null;

		// The one-element array acts as an out parameter that tryGetResource fills in; a missing
		// key yields null.
		XpsBaseElement[] resource = new XpsBaseElement[] {null};

		boolean returnNull = !d.tryGetResource(key, resource);
		XpsBaseElement o = resource[0];
		if (returnNull)
		{
			return null;
		}

		return o;
	}

	/// <summary>
	/// Open resource package part.
	/// </summary>
	/// <param name="path">The path to resource package part.</param>
	/// <returns>The <see cref="PackagePart"/> object.</returns>
	/// <exception cref="IllegalArgumentException">Resource not found.</exception>
	PackagePart openResource(String path)
	{
		// A missing part throws here instead of returning null.
		if (!document.getParts().hasPart(path))
		{
			throw new IllegalArgumentException(StringHelper.format("Resource not found: {0}", new Object[]{path}));
		}
		return document.getParts().getPart(path);
	}

	void registerStreamName(Stream stream, String name)
	{
		streamNames.put(stream, name);
	}

	void registerImage(String name, XpsResource imageResource)
	{
		imagesByName.put(name, imageResource);
		// The image's kind is set from the hash code of its registration name.
		imageResource.setKind(name.hashCode()) ;
	}

	String getStreamName(Stream stream)
	{
		if (!streamNames.containsKey(stream))
		{
			return null;
		}

		return streamNames.get(stream);
	}

	XpsResource getImage(String name)
	{
		if (!imagesByName.containsKey(name))
		{
			return null;
		}

		return imagesByName.get(name);
	}

	XpsMetadata getMetadata(ElementKey element)
	{
		return metadataByElement.get(element);
	}

	XpsMetadata getMetadataByName(String path)
	{
		return metadataByName.get(path);
	}

	void putMetadata(ElementKey element, String path, XpsMetadata metadata)
	{
		// The by-name map keeps the first metadata stored for a path, while the by-element map is
		// overwritten on each call.
		if (!metadataByName.containsKey(path))
			metadataByName.put(path, metadata);
		metadataByElement.put(element, metadata);
	}

	void setMetadata(ElementKey element, XpsMetadata metadata)
	{
		// Passing null removes an existing entry; for an element that is not present, the else
		// branch stores a null value.
		if (metadata == null && metadataByElement.containsKey(element))
			metadataByElement.remove(element);
		else
			metadataByElement.put(element, metadata);
	}

	void addReference(PageIndexLinkTarget target)
	{
		updateReference(target, true);
	}

	void updateReference(PageIndexLinkTarget target, boolean forward)
	{
		// Counts references per page index. For example, two adds give 2, then two backward
		// updates bring it to 0 and remove the entry; a backward update for an absent index does
		// nothing.
		boolean exists = referenceCounts.containsKey(target.getPageIndex());

		if (!exists && forward)
		{
			referenceCounts.put(target.getPageIndex(), 1);
		}
		else if (exists)
		{
			referenceCounts.put(target.getPageIndex(), referenceCounts.get(target.getPageIndex()) + (forward ? 1 : -1));

			if (!forward && referenceCounts.get(target.getPageIndex()) == 0)
			{
				referenceCounts.remove(target.getPageIndex());
			}
		}
	}

	boolean hasReference(int pageIndex)
	{
		return referenceCounts.containsKey(pageIndex);
	}

	void addKeyMapping(String name, FixedDocumentPart part)
	{
		Map<String, String> mapping = keyMappings.get(part);
		if (mapping == null)
		{
			keyMappings.put(part, mapping = new HashMap<String, String>());
		}
		// An existing mapping keeps its value, so a key already generated for a name is not reset
		// to null.
		if (!mapping.containsKey(name))
		{
			mapping.put(name, null);
		}
	}

	boolean hasKeyMapping(String name)
	{
		// Looks in the mapping of the document part held in the current thread's token stack.
		Map<String, String> mapping = keyMappings.get(getTokenStack().getValue());
		if (mapping == null)
		{
			return false;
		}
		return mapping.containsKey(name);
	}

	java.util.Map<FixedDocumentPart, List<OutlineEntry>> getOutlines()
	{
		return outlinesByKey;
	}

	void loadOutlines(FixedDocumentPart part, String partName, com.belvovio.parser.internal.c.a.p.internal.opc2.OpcPackage package1)
	{
		// Replaces the part's file name in its name with the structure path to find the part's
		// document-structure file. A missing or empty stream means there is no outline.
		String path = partName.substring(0, partName.lastIndexOf('/') + 1) + "Structure/DocStructure.struct";
		Stream stream = package1.getPartStream(path);
		if (stream == null || stream.getLength() == 0)
		{
			return;
		}

		XmlDocumentFactory f = new XmlDocumentFactory();
		f.load(stream);
		// A missing DocumentStructure element or DocumentOutline element throws, while a missing
		// DocumentStructure.Outline element just returns with no outline.
		XmlNode docStructure = f.findElement("DocumentStructure");
		if (docStructure == null)
		{
			throw new IllegalArgumentException("DocumentStructure element not found: " + path);
		}

		XmlNode structure = docStructure.findElement("DocumentStructure.Outline");
		if (structure == null)
			return;
		Iterable documentOutline = structure.findElement("DocumentOutline");
		if (documentOutline == null)
		{
			throw new IllegalArgumentException("DocumentOutline element not found: " + path);
		}

		for (XmlNode item : (Iterable<XmlNode>) documentOutline)
		{
			// Entries without a non-empty OutlineTarget are skipped. The list is created lazily,
			// so a part with no usable entries gets no key in the map.
			if (item.getAttributes().getAttribute("OutlineTarget") == null || 
				StringHelper.isNullOrEmpty(item.getAttributes().getAttribute("OutlineTarget").getValue()))
			{
				continue;
			}

			List<OutlineEntry> entries = outlinesByKey.get(part);
			if (entries == null)
			{
				outlinesByKey.put(part, entries = new ArrayList<OutlineEntry>());
			}

			// OutlineLevel is parsed with the invariant culture, and the target is resolved
			// against this part's name.
			entries.add(
					new OutlineEntry(
							XpsUtils.getStringAttribute((XmlElement)item, "Description"),
							IntParser.parse(XpsUtils.getStringAttribute((XmlElement)item, "OutlineLevel"), Culture.getInvariant()),
							LinkTarget.createTarget(this, partName, partName, XpsUtils.getStringAttribute((XmlElement)item, "OutlineTarget"))
					));
		}
	}

	String getKeyPrefix()	{
		return this.keyPrefix;
	}

	void setKeyPrefix(String value) {
		this.keyPrefix = value;
	}

	DictionaryEntry2<Integer, FixedDocumentPart> getTokenStack() {
		// With no entry for the current thread, the owner thread's entry is used and cached for
		// this thread; it stays null if the owner never set one.
		DictionaryEntry2<Integer, FixedDocumentPart> ret = tokenStacksByThread.get(java.lang.Thread.currentThread().getId());
		if (ret == null) {
			ret = tokenStacksByThread.get(this.ownerThreadId);
			setTokenStack(ret);
		}
		return ret;
	}

	void setTokenStack(DictionaryEntry2<Integer, FixedDocumentPart> value) {
		tokenStacksByThread.put(java.lang.Thread.currentThread().getId(), value);
	}

	DictionaryEntry2<Integer, FixedPage> getScopeStack() {
		DictionaryEntry2<Integer, FixedPage> ret = scopeStacksByThread.get(java.lang.Thread.currentThread().getId());
		if (ret == null) {
			ret = scopeStacksByThread.get(this.ownerThreadId);
			setScopeStack(ret);
		}
		return ret;
	}

	void setScopeStack(DictionaryEntry2<Integer, FixedPage> value) {
		scopeStacksByThread.put(java.lang.Thread.currentThread().getId(), value);
	}

	void saveThreadStacks() {
		// Copies the current thread's entries into the owner thread's slot, so threads that fall
		// back later see them.
		tokenStacksByThread.put(this.ownerThreadId, tokenStacksByThread.get(java.lang.Thread.currentThread().getId()));
		scopeStacksByThread.put(this.ownerThreadId, scopeStacksByThread.get(java.lang.Thread.currentThread().getId()));
	}

	void  clearThreadStacks() {
		// Removes only the current thread's entries; other threads keep theirs.
		tokenStacksByThread.remove(java.lang.Thread.currentThread().getId());
		scopeStacksByThread.remove(java.lang.Thread.currentThread().getId());
	}

	Map<String, XpsResource> getImages() {
		return imagesByName;
	}

	Map<XpsResource, String> getImageNames() {
		return imageNames;
	}

	String lookupString(String key) {
		String[] value = new String[] {null};
		// The one-element array is filled on a hit and stays null on a miss.
		stringCache.tryGetValue(key, value);
		return value[0];
	}

	void addString(String value, String hash)	{
		// Maps a string to its hash. The first hash stored for a string is kept, and lookupString
		// with that same string returns it.
		if (!stringCache.containsKey(value)) {
			stringCache.addItem(value, hash);
		}
	}

	void clearStrings()	{
		stringCache.clear();
	}	

	Map<FixedDocumentPart, Map<String, String>> getKeyMappings() {
		return keyMappings;
	}

	void renameKeys(int kind) {
		// Works on the targets of the given kind registered in the resources of the page held by
		// the current thread's scope stack; kinds other than 2 and 4 fall through the switch
		// unchanged.
		if (!getScopeStack().getValue().getResources().getTargetsByKind().containsKey(kind)) {
			return;
		}

		for (XpsResourceOwner target : (List<XpsResourceOwner>) (List) getScopeStack().getValue().getResources().getTargetsByKind().get(kind)) {
			// kind 2: hyperlink targets; kind 4: named elements
			switch (kind)
			{
				case 2:
					{
						NamedLinkTarget navigateTarget = TypeHelper.tryCast(((HyperlinkElement) target).getNavigateTarget(), NamedLinkTarget.class);
						if (navigateTarget == null) {
							break;
						}
						else if (navigateTarget.getTarget() == null && keyMappings.containsKey(getTokenStack().getValue()) && keyMappings.get(getTokenStack().getValue()).containsKey(navigateTarget.getName()))
						{
							// An unresolved named link whose name is mapped in the current part
							// gets a generated key, once only.
							if (keyMappings.get(getTokenStack().getValue()).get(navigateTarget.getName()) == null) {
								keyMappings.get(getTokenStack().getValue()).put(navigateTarget.getName(), generateUniqueKey());
							}
						}
						else if (navigateTarget.getTarget() != null && StringHelper.isNullOrEmpty(navigateTarget.getTarget().name)) {
							// A resolved link whose target element has an empty name gets a fresh
							// generated name, which is also copied onto the target element.
							navigateTarget.setTargetName(generateUniqueKey());
							navigateTarget.getTarget().name = navigateTarget.getName();
						}
						break;
					}

				case 4:
					{
						if (!StringHelper.isNullOrEmpty(target.name) && keyMappings.containsKey(getTokenStack().getValue()) && keyMappings.get(getTokenStack().getValue()).containsKey(target.name))
						{
							// A mapped named element gets a generated key once, while an element
							// with an empty name is given a generated name directly.
							if (keyMappings.get(getTokenStack().getValue()).get(target.name) == null) {
								keyMappings.get(getTokenStack().getValue()).put(target.name, generateUniqueKey());
							}
						}
						else if (StringHelper.isNullOrEmpty(target.name))
						{
							target.name = generateUniqueKey();
						}
						break;
					}
			}
		}
	}

	/// <summary>
	/// Generates a unique identifier.
	/// </summary>
	/// <returns>The unique identifier.</returns>
	private String generateUniqueKey()
	{
		while (true)
		{
			// Tries "N1", "N2" and so on, skipping any key already present as a name in the
			// current part's mapping. For example, with no counter yet and "N1" already mapped,
			// the loop returns "N2".
			String key = "N" + nextCounter("N");
			if (!keyMappings.containsKey(getTokenStack().getValue()) || !keyMappings.get(getTokenStack().getValue()).containsKey(key))
				return key;
		}
	}

	/// <summary>
	/// Allocate new counter by given prefix.
	/// </summary>
	/// <param name="prefix">The prefix which uniquely identify counter.</param>
	/// <returns>New incremented counter for given prefix.</returns>
	String nextCounter(String prefix)
	{
		// Each prefix has its own counter: the first call returns "1", the next "2", and so on.
		// generateUniqueKey draws from the "N" counter.
		if (!this.nameCounters.containsKey(prefix))
		{
			this.nameCounters.put(prefix, 1);
			return "1";
		} else {
			int counter = this.nameCounters.get(prefix) + 1;
			this.nameCounters.put(prefix, counter);
			return Integer.toString(counter);
		}
	}

	/// <summary>
	/// Gets the reference value mapped to specified key.
	/// </summary>
	/// <param name="key">The key name.</param>
	/// <returns>The reference value.</returns>
	String getMappedKey(String key)
	{
		// Returns null when the current part has no mapping, or when the name is unknown or has no
		// key assigned yet.
		if (!keyMappings.containsKey(getTokenStack().getValue())) {
			return null;
		}
		return keyMappings.get(getTokenStack().getValue()).get(key);
	}

	/// <summary>
	/// Indicates that the processing of elements within this document started.
	/// </summary>
	void beginProcessing()
	{
		processing = true;
	}

	/// <summary>
	/// Indicates that the processing of elements within this document finished.
	/// </summary>
	void endProcessing()
	{
		processing = false;
	}

	/// <summary>
	/// Indicates that the processing of elements within this document has not finished yet.
	/// </summary>
	boolean isProcessing()
	{
		return processing;
	}

	void release()
	{
		// Later calls return at once, so release runs its cleanup only once.
		if (disposed)
		{
			return;
		}

		resourceDictionaries.clear();

		dictionariesBySource.clear();

		// Streams of resources registered by name and by source are both disposed before their
		// maps are cleared.
		for (XpsResource imageResource : imagesByName.values())
		{
			imageResource.getStream().dispose();
		}

		imagesByName.clear();

		for (XpsResource imageResource : imageNames.keySet())
		{
			imageResource.getStream().dispose();
		}

		imageNames.clear();

		for (Stream stream : streamNames.keySet())
		{
			stream.dispose();
		}

		streamNames.clear();

		referenceCounts.clear();

		for (Map<String, String> names : keyMappings.values())
		{
			names.clear();
		}

		keyMappings.clear();

		outlinesByKey.clear();

		for (XpsMetadata metadata : metadataByElement.values())
		{
			com.belvovio.parser.internal.c.a.p.internal.xps.metadata.MetadataHelper.dispose(metadata);
		}

		metadataByElement.clear();

		for (XpsMetadata metadata : metadataByName.values())
		{
			com.belvovio.parser.internal.c.a.p.internal.xps.metadata.MetadataHelper.dispose(metadata);
		}

		metadataByName.clear();

		// Clearing the counters makes generated keys start again at "N1".
		this.nameCounters.clear();

		tokenStacksByThread.clear();
		scopeStacksByThread.clear();

		// The package is dropped without being disposed here, so disposeDocument has to be called
		// before release.
		document = null;
		disposed = true;
	}
}
