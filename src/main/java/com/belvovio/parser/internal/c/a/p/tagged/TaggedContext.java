/*
 * Builds or loads a document's logical structure tree and keeps it in step with page content for
 * tagged PDF/UA-1 output. The constructor attaches a structure tree root to the catalog, or wraps
 * an existing one and recursively loads its kids from their K entries. It then stamps PDF/UA-1 XMP
 * metadata, fills an empty title, and runs a metadata-and-catalog-only conversion. Shared state is
 * the highest MCID seen, a lazily created current page and the structure root. The two
 * page-register methods write into a page's StructParents array, and assignMCIDsToPages ties MCR
 * elements to pages, duplicates runs that cross pages and renumbers MCIDs per page.
 */
package com.belvovio.parser.internal.c.a.p.tagged;

import com.belvovio.parser.internal.c.a.p.IDocument;
import com.belvovio.parser.internal.c.a.p.InternalHelper;
import com.belvovio.parser.internal.c.a.p.Operator;
import com.belvovio.parser.internal.c.a.p.Page;
import com.belvovio.parser.internal.c.a.p.PdfFormat;
import com.belvovio.parser.internal.scriptdetection.PdfDocInfo;
import com.belvovio.parser.internal.c.a.p.internal.array.XmpMetadataCollection;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.FontMetrics2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfNull;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.GlyphEntry;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfArray3;
import com.belvovio.parser.internal.c.a.p.internal.pdfobjects.PdfObjectFactory;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.DateTime2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.operators.BDC;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.StructTreeRootElement;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.Element;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.MCRElement;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.StructureElement;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.bls.TableElement;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.grouping.DocumentElement;

import java.util.Iterator;

public class TaggedContext
{
	
	/**
	 * -1 means no MCID has been recorded yet, so the first getNextMCID call returns 0.
	 */
	private int lastMCID = -1;

	public final int getNextMCID()
	{
		// Does not advance the counter, so callers must report the value they used through
		// updateLastMCID or repeated calls return the same number; after updateLastMCID(4) this
		// returns 5.
		return lastMCID + 1;
	}

	public final void updateLastMCID(int mcid)
	{
		// Only raises the stored value; lower or repeated MCIDs are ignored, so it always holds
		// the highest one reported.
		if (mcid > lastMCID)
			lastMCID = mcid;
	}

	public final FontMetrics2 getTrailer()
	{
		return TypeHelper.safeCast(this.document.getEngineDoc().getTrailer(), FontMetrics2.class);
	}

	public final IDocument getDocument()
	{
		return this.document;
	}

	private final IDocument document;

	private Page currentPage;

	public final Page getCurrentPage()
	{
		// On first access a new page is appended to the document and kept, so later calls return
		// that same page instead of adding more.
		if (this.currentPage == null)
		{
			this.currentPage = this.document.getPages().add();
		}

		return this.currentPage;
	}

	private StructTreeRootElement structTreeRoot;

	public final StructTreeRootElement getStructTreeRootElement()
	{
		return this.structTreeRoot;
	}

	
	final StructureElement getOrCreateDocumentElement()
	{
		// Only child 0 of the root counts as the document element; a DocumentElement is created
		// only when the root has no children, otherwise the existing first child is returned
		// whatever it is.
		if (this.structTreeRoot.getChildElements().getCount() == 0)
		{
			DocumentElement document = new DocumentElement(this, null);
			this.structTreeRoot.appendChild(document);
		}

		return TypeHelper.safeCast(this.structTreeRoot.getChildElements().get_Item(0), StructureElement.class);
	}

	TaggedContext(IDocument document)
	{
		this.document = document;
		// The document field must be assigned first, because initTagging reads the engine document
		// and catalog through it.
		this.initTagging();
	}

	/* Tagging */
	private void initTagging()
	{
		// The structure root is set up in the catalog before the metadata-and-catalog conversion
		// below runs.
		this.initStructTreeRoot();

		// Update Metadata
		{
			// The metadata timestamp is taken in UTC and the collection is marked with the
			// PDF/UA-1 format.
			XmpMetadataCollection collection = new XmpMetadataCollection(DateTime2.getNow().toUniversalTime(),
					PdfFormat.PDF_UA_1);
			document.getEngineDoc().getStructure().getDocument().getMetadata().update(collection);

			FontMetrics2 trailer = TypeHelper.safeCast(document.getEngineDoc().getTrailer(),
					FontMetrics2.class);
			// the wrapper is created but not kept
			new PdfDictionary(trailer);
			// check and update empty title
			final PdfDocInfo docInfo = PdfObjectFactory.getDocInfo(document.getEngineDoc().getStructure().getDocument());
			// A null or empty title is replaced with a default, so the document always leaves here
			// with some title.
			if (StringHelper.isNullOrEmpty(docInfo.getTitle()))
			{

				docInfo.setTitle("Tagged PDF");
			}
			// The flag limits the conversion to metadata and the catalog; its output goes to a
			// throwaway in-memory stream, and the flag is cleared afterwards so later conversions
			// run in full.
			document.setConvertMetadataAndCatalogOnly(true);
			document.convertInternal(new MemoryStream2(), PdfFormat.PDF_UA_1, 1);
			document.setConvertMetadataAndCatalogOnly(false);
		}
	}

	private void initStructTreeRoot()
	{
		// The StructTreeRoot entry is read from the catalog (root dictionary); when absent a new
		// root is created instead of loaded.
		PdfObject2 structTreeRootObject = document.getEngineDoc().getTrailer().getRootDictionary().containsKey("StructTreeRoot") ? document
				.getEngineDoc().getTrailer().getRootDictionary().get("StructTreeRoot") : null;
		if (structTreeRootObject == null)
		{
			this.structTreeRoot = new StructTreeRootElement(this, null);
			// Registering the new root's engine object in the catalog makes it part of the
			// document.
			document.getEngineDoc().getTrailer().getRootDictionary().put("StructTreeRoot",
					this.structTreeRoot.getElementEngine().getEngineObject());
		}
		else
		{
			// An existing root is wrapped around its stored object and its whole subtree is then
			// loaded recursively.
			this.structTreeRoot = new StructTreeRootElement(this, structTreeRootObject);			
			this.loadChildElements(this.structTreeRoot);
		}
	}

	private void loadChildElements(Element parent)
	{
		PdfDictionary2 parentDictionary = parent.getElementEngine().getEngineDictionary();

		// K may be an array, a dictionary or a number; a missing K or any other type leaves the
		// parent without loaded kids.
		PdfObject2 k = parentDictionary != null && parentDictionary.containsKey("K") ? parentDictionary.get("K") : null;
		if (k != null)
		{
			// Type checks run in order array, dictionary, number, and at most one loader is chosen
			// per value.
			if (k.toArray() != null)
				this.loadKidsArray(parent, k);
			else if (k.toDictionary() != null)
				this.loadStructureElement(parent, k);
			else if (k.toNumber() != null)
				this.loadMarkedContentReference(parent, k);
		}
	}

	private void loadKidsArray(Element parent, PdfObject2 kArray)
	{
		for (PdfObject2 kValue : kArray.toArray())
		{
			// Nested arrays are flattened, so their items become direct children of the same
			// parent.
			if (kValue.toArray() != null)
				this.loadKidsArray(parent, kValue);
			else if (kValue.toDictionary() != null)
				this.loadStructureElement(parent, kValue);
			else if (kValue.toNumber() != null)
				this.loadMarkedContentReference(parent, kValue);
		}
	}

	private void loadStructureElement(Element parent,
			PdfObject2 kValue)
	{
		// A null result skips this dictionary together with its whole subtree.
		Element element = TaggedContent.createElement4(this, kValue);
		if (element != null) {
			element.setParentElement(parent);
            // The child is attached before its own kids are loaded, so children keep the order of
            // the K entries.
            parent.getChildElements().addElement(element, false);
			this.loadChildElements(element);
		}
	}

	private void loadMarkedContentReference(Element parent,
			PdfObject2 kValue)
	{
		// A numeric K entry becomes a marked-content reference; it has no K of its own, so there
		// is no recursion here.
		Element element = TaggedContent.createMCRElement(this, kValue);
		element.setParentElement(parent);
        parent.getChildElements().addElement(element, false);
	}

	/* StructParentsArray */
	public final void pageRegisterMCRElement(Page page, MCRElement mcrElement)
	{
		PdfDictionary2 pageDictionary = (TypeHelper.safeCast(page.getEnginePage(),
				com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject.class)).toDictionary();

		GlyphEntry structParentsReference = null;
		// The page's StructParents number selects that page's array in the structure root.
		if (pageDictionary.containsKey("StructParents"))
			structParentsReference = pageDictionary.get("StructParents").toNumber();

		PdfArray3 structParentsArray;
		if (structParentsReference == null)
		{
			// When the page has none, a new array is created and its key stored on the page, so
			// later calls for the same page reuse it.
			structParentsReference = this.getStructTreeRootElement().createStructParents();
			structParentsArray = this.getStructTreeRootElement().getStructParentsArray(structParentsReference);
			pageDictionary.put("StructParents", structParentsReference);
		}
		else
		{
			structParentsArray = this.getStructTreeRootElement().getStructParentsArray(structParentsReference);
		}

		// Pads with PdfNull so index MCID exists; for a 2-entry array and MCID 4, nulls go into
		// slots 2, 3 and 4, then slot 4 is overwritten.
		for (int i = structParentsArray.toArray().getCount(); i < (mcrElement.getMCID() + 1); i++)
		{
			structParentsArray.add(new PdfNull());
		}
		// The slot holds the MCR's parent structure element, not the MCR element itself.
		structParentsArray.set(mcrElement.getMCID(), mcrElement.getParentElement().getElementEngine()
				.getEnginePrimitive());
	}

	public final void pageRegisterTableElement(Page page, TableElement tableStructureElement)
	{
		PdfDictionary2 pageDictionary = TypeHelper.<com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject> safeCast(page.getEnginePage(), com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject.class).toDictionary();

		GlyphEntry structParentsReference = null;
		if (pageDictionary.containsKey("StructParents"))
			structParentsReference = pageDictionary.get("StructParents").toNumber();

		PdfArray3 structParentsArray;
		if (structParentsReference == null)
		{
			structParentsReference = this.getStructTreeRootElement().createStructParents();
			structParentsArray = this.getStructTreeRootElement().getStructParentsArray(structParentsReference);
			pageDictionary.put("StructParents", structParentsReference);
		}
		else
		{
			structParentsArray = this.getStructTreeRootElement().getStructParentsArray(structParentsReference);
		}

		// Same padding as for MCRs, but indexed by the table's struct parents index, and the table
		// element itself is stored.
		for (int i = structParentsArray.toArray().getCount(); i < (InternalHelper.getStructParentsIndex(tableStructureElement
				.getTable()) + 1); i++)
		{
			structParentsArray.add(new PdfNull());
		}
		structParentsArray.set(InternalHelper.getStructParentsIndex(tableStructureElement.getTable()), tableStructureElement.getElementEngine().getEnginePrimitive());
	}

	/**
	 * Works in four passes: scan each page's BDC operators, give each created MCR the first page
	 * holding its MCID, add copies for MCIDs continuing onto following pages, then renumber MCIDs
	 * per page from 0.
	 */
	final void assignMCIDsToPages()
	{
		// for each page we generate new sequence of MCID numbers
		Dictionary2<Integer, Integer> nextMCIDbyPIdx = new Dictionary2<Integer, Integer>();
		// we collect BDC instructions for all MCID numbers on all pages
		Dictionary2<Integer, Dictionary2<Integer, BDC>> bdcForPageAndMCID = new Dictionary2<Integer, Dictionary2<Integer, BDC>>();
		// we store the MCID numbers with anchors: first and last on every page
		// and min and max on every page. The anchors will be used to map MCR
		// element to page, that is needed because MCR has only MCID number,
		// and MCIDs may be same on different pages
		Dictionary2<Integer, Integer> firstMCIDforPage = new Dictionary2<Integer, Integer>();
		Dictionary2<Integer, Integer> lastMCIDforPage = new Dictionary2<Integer, Integer>();
		Dictionary2<Integer, Integer> minMCIDforPage = new Dictionary2<Integer, Integer>();
		Dictionary2<Integer, Integer> maxMCIDforPage = new Dictionary2<Integer, Integer>();

		// Pages are walked by 1-based index, while every map below is keyed by the page number.
		for (int pi = 1; pi <= document.getPages().size(); pi++)
		{
			Page page = document.getPages().getUnrestricted(pi);

			// -1 marks a page with no MCID found yet; it stays -1 on pages without any MCID.
			firstMCIDforPage.addItem(page.getNumber(), -1);
			lastMCIDforPage.addItem(page.getNumber(), -1);
			minMCIDforPage.addItem(page.getNumber(), -1);
			maxMCIDforPage.addItem(page.getNumber(), -1);

			nextMCIDbyPIdx.addItem(page.getNumber(), 0);
			bdcForPageAndMCID.addItem(page.getNumber(),
					new Dictionary2<Integer, BDC>());
			for (Iterator iterator = InternalHelper.getOperators(page.getContents())
					.iterator(); iterator.hasNext();)
			{
				Operator operator = (Operator) iterator
						.next();

				if (!TypeHelper.isInstance(operator, BDC.class))
					continue;

				BDC bdc = TypeHelper.safeCast(operator, BDC.class);
				int mcid = -1;

				// A missing or unreadable MCID leaves -1 (the catch also maps failures to -1), so
				// such BDCs are ignored.
				if (bdc != null && bdc.getPropertiesDictionary() != null)
					try
					{
						if (bdc.getPropertiesDictionary().containsKey("MCID"))
							mcid = bdc.getPropertiesDictionary().get("MCID").toNumber().toInt();
					}
					catch (RuntimeException ignored)
					{
						mcid = -1;
					}

				if (mcid > -1)
				{
					// When an MCID occurs more than once on a page, only its first BDC is kept.
					if (!bdcForPageAndMCID.get_Item(page.getNumber()).containsKey(mcid))
						bdcForPageAndMCID.get_Item(page.getNumber()).addItem(mcid, bdc);

					// First and last follow content-stream order, while min and max below are
					// numeric; the -1 test stops the sentinel from being kept as the minimum.
					if (firstMCIDforPage.get_Item(page.getNumber()) == -1)
						firstMCIDforPage.set_Item(page.getNumber(), mcid);
					lastMCIDforPage.set_Item(page.getNumber(), mcid);

					if (minMCIDforPage.get_Item(page.getNumber()) == -1
							|| minMCIDforPage.get_Item(page.getNumber()) > mcid)
						minMCIDforPage.set_Item(page.getNumber(), mcid);
					if (maxMCIDforPage.get_Item(page.getNumber()) == -1
							|| maxMCIDforPage.get_Item(page.getNumber()) < mcid)
						maxMCIDforPage.set_Item(page.getNumber(), mcid);
				}
			}


		}

		// for each MCR element we set the pages where MCID exists
		for (Iterator iterator = structTreeRoot.getAllElements().iterator(); iterator
				.hasNext();)
		{
			Element element = (Element) iterator.next();
			if (!TypeHelper.isInstance(element, MCRElement.class))
			{
				continue;
			}

			MCRElement mcrElement = TypeHelper.safeCast(element, MCRElement.class);
			for (int pi = 1; pi <= document.getPages().size(); pi++)
			{
				Page page = document.getPages().getUnrestricted(pi);

				// The first page in page order holding the MCID wins: if pages 1 and 2 both have
				// MCID 1, page 1 is taken. The loop breaks on that page whether or not the
				// element's page is changed.
				if (mcrElement.getMCID() >= minMCIDforPage.get_Item(page.getNumber()) &&
						mcrElement.getMCID() <= maxMCIDforPage.get_Item(page.getNumber()) &&
						bdcForPageAndMCID.get_Item(page.getNumber()).containsKey(mcrElement.getMCID()))
				{

					// Only created elements get their page set here; loaded ones keep whatever
					// page they already carry.
					if (mcrElement.isCreatedElement())
						mcrElement.setPage(page);
					break;
				}
			}
		}

		// on each page we have to generate some MCR elements with MCID numbers.

		GenericList<Integer> mcids = new GenericList<Integer>();
		GenericList<Page> pages = new GenericList<Page>();
		GenericList<Element> parents = new GenericList<Element>();

		for (Iterator iterator = structTreeRoot.getAllElements()
				.iterator(); iterator.hasNext();)
		{
			Element element = (Element) iterator.next();
			if (!TypeHelper.isInstance(element, MCRElement.class))
			{
				continue;
			}

			MCRElement mcrElement = TypeHelper.safeCast(element, MCRElement.class);
			Page page = mcrElement.getPage();

			if (page != null)
			{
				propagateMCRToNextPage(mcrElement, page, mcids, pages, parents, firstMCIDforPage, maxMCIDforPage);
			}
		}

		for (int i = 0; i < mcids.size(); i++)
		{
			int mcid = (int) mcids.get_Item(i);
			Page page = (Page) pages.get_Item(i);
			Element parent = (Element) parents.get_Item(i);
			MCRElement mcrElement = TaggedContent.createMCRElementForPage(this, mcid, page);
			// A copy is attached only when the source MCR had a parent.
			if (parent != null)
			{
				parent.appendChild(mcrElement);
			}
		}

		for (Iterator iterator = this.structTreeRoot.getAllElements()
				.iterator(); iterator.hasNext();)
		{
			Element element = (Element) iterator.next();
			if (!TypeHelper.isInstance(element, MCRElement.class))
			{
				continue;
			}

			MCRElement mcrElement = TypeHelper.safeCast(element, MCRElement.class);
			Page page = mcrElement.getPage();

			// Elements whose page has no BDC for their MCID keep their current numbering.
			if (page != null && bdcForPageAndMCID.get_Item(page.getNumber()).containsKey(mcrElement.getMCID()))
			{
				BDC bdcForce = (BDC) bdcForPageAndMCID.get_Item(page.getNumber()).get_Item(mcrElement.getMCID());
				// A null BDC is skipped without using up a number on that page.
				if (bdcForce == null) continue;

				// A per-page counter from 0 in tree traversal order; three matching MCRs on one
				// page get 0, 1 and 2 whatever their old MCIDs.
				int mcid = (int) nextMCIDbyPIdx.get_Item(page.getNumber());
				nextMCIDbyPIdx.set_Item(page.getNumber(), nextMCIDbyPIdx.get_Item(page.getNumber()) + 1);
				mcrElement.setNewMCID(mcid);
				mcrElement.setBdcOperator(bdcForce);
				mcrElement.setPage(page);
			}
		}
	}

	/**
	 * If an MCID is its page's numeric maximum and also the first MCID in the next page's stream,
	 * one copy entry is recorded for that next page and the check repeats there; MCID 5 as max of
	 * page 2 and first of page 3 gives an entry for page 3, and for page 4 too if the pattern
	 * repeats.
	 */
	private void propagateMCRToNextPage(MCRElement mcrElement,
			Page page,
			GenericList<Integer> mcids,
			GenericList<Page> pages,
			GenericList<Element> parents,
			Dictionary2<Integer, Integer> firstMCIDforPage,
			Dictionary2<Integer, Integer> maxMCIDforPage)
	{
		// so if MCID used on the p0 page is the last one, let's look into next page,
		// maybe on next page this MCID used such as first element 
		// in such case we must repeat the element
		if (mcrElement.getMCID() == maxMCIDforPage.get_Item(page.getNumber()).intValue())
		{
			// The page number plus one is used as the next page's index; the result is null when
			// this page is the last one.
			Page nextPage = document.getPages().size() > page.getNumber() ? document.getPages().getUnrestricted(page.getNumber() + 1) : null;
			if (nextPage != null && firstMCIDforPage.get_Item(nextPage.getNumber()).intValue() == mcrElement.getMCID())
			{
				mcids.addItem(mcrElement.getMCID());
				pages.addItem(nextPage);
				parents.addItem(mcrElement.getParentElement());
				this.propagateMCRToNextPage(mcrElement, nextPage, mcids, pages, parents, firstMCIDforPage, maxMCIDforPage);
			}
		}
	}
}
