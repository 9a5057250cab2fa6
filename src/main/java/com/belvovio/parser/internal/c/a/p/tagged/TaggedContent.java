/*
 * Builds and reads the tagged (logical-structure) side of a PDF document. One TaggedContext,
 * created from the document in the constructor, is handed to every element this class creates. The
 * static factories take that context and an optional underlying PDF object. The instance creators
 * pass the held context and a null object to make new, unattached elements. createElement4 turns
 * an existing structure dictionary into an element class by resolving its S entry through the role
 * map. Saving runs in two steps: preSave delegates to the structure tree root, and save assigns
 * MCIDs, saves the tree, ensures the document has a page and marks every page's tab order as
 * structure order.
 */
package com.belvovio.parser.internal.c.a.p.tagged;

import com.belvovio.parser.internal.c.a.p.IDocument;
import com.belvovio.parser.internal.c.a.p.Page;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.IPdfName;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfReal;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfName;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfStreamObject;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfTextConverter;
import com.belvovio.parser.internal.c.a.p.internal.pdfobjects.PdfObjectFactory;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.StructTreeRootElement;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.StructureTypeStandard;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.Element;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.FigureElement;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.FormElement;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.FormulaElement;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.InternalHelper;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.MCRElement;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.OBJRElement;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.StructureElement;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.StructureTextState;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.bls.HeaderElement;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.bls.ListElement;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.bls.ListLBodyElement;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.bls.ListLIElement;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.bls.ListLblElement;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.bls.ParagraphElement;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.bls.TableElement;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.bls.TableTBodyElement;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.bls.TableTDElement;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.bls.TableTFootElement;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.bls.TableTHElement;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.bls.TableTHeadElement;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.bls.TableTRElement;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.grouping.ArtElement;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.grouping.BlockQuoteElement;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.grouping.CaptionElement;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.grouping.DivElement;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.grouping.DocumentElement;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.grouping.IndexElement;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.grouping.NonStructElement;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.grouping.PartElement;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.grouping.PrivateElement;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.grouping.SectElement;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.grouping.TOCElement;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.grouping.TOCIElement;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.ils.AnnotElement;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.ils.BibEntryElement;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.ils.CodeElement;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.ils.LinkElement;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.ils.NoteElement;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.ils.QuoteElement;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.ils.ReferenceElement;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.ils.RubyElement;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.ils.RubyRBElement;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.ils.RubyRPElement;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.ils.RubyRTElement;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.ils.SpanElement;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.ils.WarichuElement;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.ils.WarichuWPElement;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.ils.WarichuWTElement;

import java.util.HashSet;
import java.util.Set;

/**
 * Implements ITaggedContent as a thin layer over TaggedContext. Apart from the lazily built text
 * state, all document and tree state lives in the context or in the document it wraps, so two
 * TaggedContent objects over the same document would not share structure by themselves.
 */
public class TaggedContent implements ITaggedContent {
	/**
	 * Set once in the constructor and never replaced. Every element made through the instance
	 * methods is bound to this same context, so they share its MCID counter, trailer and structure
	 * tree root.
	 */
	private TaggedContext taggedContext;
	final TaggedContext getTaggedContext() {
		return this.taggedContext;
	}

	/**
	 * Stays null until getStructureTextState is first called; that method then creates it once and
	 * reuses it.
	 */
	private StructureTextState structureTextState;

	/**
	 * Wraps the document in a fresh TaggedContext; no tree reading or element creation happens
	 * here.
	 */
	public TaggedContent(IDocument doc) {
		this.taggedContext = new TaggedContext(doc);
	}

	/**
	 * Wraps an existing PDF object as a marked-content reference element without looking at its
	 * contents. Contrast createElement4, which inspects the Type entry first.
	 */
	static Element createMCRElement(TaggedContext taggedContext, PdfObject2 pdfEngineEntity) {
		return new MCRElement(taggedContext, pdfEngineEntity);
	}

	/**
	 * Instance shortcut that supplies the held context to the static overload.
	 */
	final Element createMCRElement(PdfObject2 pdfEngineEntity) {
		return createMCRElement(taggedContext, pdfEngineEntity);
	}

	/**
	 * Maps one existing structure-tree entry to an element by its Type entry. StructElem goes to a
	 * standard structure class chosen from S, MCR goes to MCRElement and OBJR goes to OBJRElement.
	 * The result is null in these cases: any other Type; a StructElem with no S; a role that
	 * resolves to null or empty; or a StructureTypeStandard lookup or element construction that
	 * throws ClassCastException, which is caught and ignored.
	 */
	static Element createElement4(TaggedContext taggedContext, PdfObject2 pdfEngineEntity) {
		Element element = null;
		PdfDictionary2 dict = pdfEngineEntity.toDictionary();
		// Type is optional here. When it is absent, typeName stays null for the default below;
		// when it is present, it must convert to a name.
		IPdfName typeName = dict.hasKey("Type") ? dict.getValue("Type").toName() : null;
		// A dictionary without a Type entry is handled as a StructElem, so a bare structure
		// dictionary with an S entry still produces an element.
		if (typeName == null) typeName = new PdfName("StructElem");
		if ("StructElem".equals(typeName.getName())) {
			if (dict.hasKey("S")) {
				// The raw S value is kept in tag before role-map resolution, so the element can be
				// relabelled with the document's own name if that name was mapped to another role.
				String role = PdfTextConverter.getText(dict.getValue("S"));
				final String tag = role;
				// Resolve the role through the role map
				PdfDictionary2 roleMap = (taggedContext.getStructTreeRootElement() != null)
						? taggedContext.getStructTreeRootElement().getRoleMap()
						: null;

				// Records each role already followed, so a cyclic role map ends the loop instead
				// of spinning. For example, with A mapped to B and B mapped to A, starting at A:
				// add A, move to B; add B, move to A; adding A fails, so the loop stops with role
				// A. For a chain such as MyHeading mapped to H1 with H1 unmapped, the loop stops
				// at H1.
				Set<String> visitedRoles = new HashSet<String>();
				// Resolution continues only while a role map exists and still has the current role
				// as a key. Without a structure tree root, or with no role map, the S value is
				// used as it is.
				while (roleMap != null && roleMap.hasKey(role) && visitedRoles.add(role))
					role = PdfTextConverter.getText(roleMap.getValue(role));

				// A mapping that yields null or empty text skips element creation, and the method
				// returns null for this dictionary.
				if (!StringHelper.isNullOrEmpty(role)) {
					try {
						// Builds the element class for the resolved standard role around the
						// original dictionary. In the MyHeading example, the H1 class is built,
						// and because the tag MyHeading differs from H1, the element's tag is set
						// back to MyHeading.
						element = StructureTypeStandard.to_StructureTypeStandard(role)
								.createElement(taggedContext, pdfEngineEntity);
						// Setting structure type name if it was aliased
						if (TypeHelper.isInstance(element, StructureElement.class) && !StringHelper.areEqual(tag, role))
							TypeHelper.cast(element, StructureElement.class).setTag(tag);
					} catch (ClassCastException e) {
					}
				}
			}
		} else if ("MCR".equals(typeName.getName())) {
			// MCR and OBJR entries need no role lookup; the dictionary is wrapped directly.
			element = new MCRElement(taggedContext, pdfEngineEntity);
		} else if ("OBJR".equals(typeName.getName())) {
			element = new OBJRElement(taggedContext, pdfEngineEntity);
		}
		// Null reaches callers in the unmatched cases listed above, so callers must accept a
		// missing element.
		return element;
	}

	/**
	 * Instance form of createElement4 using the held context.
	 */
	final Element createElement3(PdfObject2 pdfEngineEntity) {
		return createElement4(taggedContext, pdfEngineEntity);
	}

	@Override
	public final StructureTextState getStructureTextState() {
		// Built on first request and initialised through InternalHelper.initDefault. Later calls
		// return the same object, so changes made to it persist for this TaggedContent.
		if (structureTextState == null) {
			this.structureTextState = new StructureTextState();
			InternalHelper.initDefault(this.structureTextState);
		}
		return this.structureTextState;
	}

	@Override
	public final StructTreeRootElement getStructTreeRootElement() {
		// Straight delegation. This can be null when the context has no tree root, which is the
		// same case createElement4 checks for.
		return this.taggedContext.getStructTreeRootElement();
	}

	@Override
	public final StructureElement getRootElement() {
		// Returns the context's document element, obtained through getOrCreateDocumentElement,
		// rather than the tree root itself.
		return this.taggedContext.getOrCreateDocumentElement();
	}

	public static MCRElement createMCRElementTextInternal(TaggedContext taggedContext, String content) {
		// Each call takes a new MCID from the context and wraps it in a PdfReal as the element's
		// PDF object. Text elements therefore use up MCIDs from the same counter as image
		// elements.
		MCRElement mcrElement = new MCRElement(taggedContext, new PdfReal(taggedContext.getNextMCID()));
		mcrElement.setContent(content);
		return mcrElement;
	}

	public static MCRElement createMCRElementImageInternal(TaggedContext taggedContext, String imageAltText) {
		MCRElement mcrElement = new MCRElement(taggedContext, new PdfReal(taggedContext.getNextMCID()));
		// Same MCID allocation as the text variant, but the given string is stored through
		// setImageSrc instead of setContent.
		mcrElement.setImageSrc(imageAltText);
		return mcrElement;
	}

	static MCRElement createMCRElementForPage(TaggedContext taggedContext, int mcid, Page page) {
		// Builds an MCR dictionary by hand. For mcid 3 it holds MCID 3 and Pg pointing at the
		// page's engine object. It is then registered as an indirect object with the trailer's
		// next object number and generation 0, and the page is recorded on the element as well.
		PdfDictionary2 dict = new PdfDictionary(taggedContext.getTrailer());
		dict.add("MCID", new PdfReal(mcid));
		dict.add("Pg", TypeHelper.cast(page.getEnginePage(), PdfObject.class));
		PdfObject mcrPdfObject = PdfObjectFactory.createIndirect(taggedContext.getTrailer(),
				taggedContext.getTrailer().getRegistrar().getNextObjectNumber(), 0, dict);

		MCRElement mcrElement = new MCRElement(taggedContext, mcrPdfObject);
		mcrElement.setPage(page);
		return mcrElement;
	}

	@Override
	public final void setLanguage(String language) {
		// Writes Lang into the document catalog dictionary, with the value built as a
		// PdfStreamObject from the given string and the context's trailer.
		taggedContext.getDocument().getEngineDoc().getCatalog().getDictionary().add("Lang",
				new PdfStreamObject(taggedContext.getTrailer(), language));
	}

	@Override
	public final void setTitle(String title) {
		// Delegates to the document's own title setter; the catalog is not changed here.
		taggedContext.getDocument().setTitle(title);
	}

	/**
	 * Has no public creator in this class; callers get the document element through
	 * getRootElement.
	 */
	public static Element createDocumentElementInternal(TaggedContext taggedContext, PdfObject2 pdfEngineEntity) {
		return new DocumentElement(taggedContext, pdfEngineEntity);
	}

	public static Element createPartElementInternal(TaggedContext taggedContext, PdfObject2 pdfEngineEntity) {
		return new PartElement(taggedContext, pdfEngineEntity);
	}

	/**
	 * Each public create method follows this pattern: it calls the matching static Internal
	 * factory with the held context and a null PDF object, giving an element not yet backed by an
	 * existing dictionary. The cast holds because that factory constructs exactly the returned
	 * class.
	 */
	@Override
	public final PartElement createPartElement() {
		return (PartElement) createPartElementInternal(taggedContext, null);
	}

	public static Element createArtElementInternal(TaggedContext taggedContext, PdfObject2 pdfEngineEntity) {
		return new ArtElement(taggedContext, pdfEngineEntity);
	}

	@Override
	public final ArtElement createArtElement() {
		return (ArtElement) createArtElementInternal(taggedContext, null);
	}

	public static Element createSectElementInternal(TaggedContext taggedContext, PdfObject2 pdfEngineEntity) {
		return new SectElement(taggedContext, pdfEngineEntity);
	}

	@Override
	public final SectElement createSectElement() {
		return (SectElement) createSectElementInternal(taggedContext, null);
	}

	public static Element createDivElementInternal(TaggedContext taggedContext, PdfObject2 pdfEngineEntity) {
		return new DivElement(taggedContext, pdfEngineEntity);
	}

	@Override
	public final DivElement createDivElement() {
		return (DivElement) createDivElementInternal(taggedContext, null);
	}

	public static Element createBlockQuoteElementInternal(TaggedContext taggedContext,
			PdfObject2 pdfEngineEntity) {
		return new BlockQuoteElement(taggedContext, pdfEngineEntity);
	}

	@Override
	public final BlockQuoteElement createBlockQuoteElement() {
		return (BlockQuoteElement) createBlockQuoteElementInternal(taggedContext, null);
	}

	public static Element createCaptionElementInternal(TaggedContext taggedContext, PdfObject2 pdfEngineEntity) {
		return new CaptionElement(taggedContext, pdfEngineEntity);
	}

	@Override
	public final CaptionElement createCaptionElement() {
		return (CaptionElement) createCaptionElementInternal(taggedContext, null);
	}

	public static Element createTOCElementInternal(TaggedContext taggedContext, PdfObject2 pdfEngineEntity) {
		return new TOCElement(taggedContext, pdfEngineEntity);
	}

	@Override
	public final TOCElement createTOCElement() {
		return (TOCElement) createTOCElementInternal(taggedContext, null);
	}

	public static Element createTOCIElementInternal(TaggedContext taggedContext, PdfObject2 pdfEngineEntity) {
		return new TOCIElement(taggedContext, pdfEngineEntity);
	}

	@Override
	public final TOCIElement createTOCIElement() {
		return (TOCIElement) createTOCIElementInternal(taggedContext, null);
	}

	public static Element createIndexElementInternal(TaggedContext taggedContext, PdfObject2 pdfEngineEntity) {
		return new IndexElement(taggedContext, pdfEngineEntity);
	}

	@Override
	public final IndexElement createIndexElement() {
		return (IndexElement) createIndexElementInternal(taggedContext, null);
	}

	public static Element createNonStructElementInternal(TaggedContext taggedContext,
			PdfObject2 pdfEngineEntity) {
		return new NonStructElement(taggedContext, pdfEngineEntity);
	}

	@Override
	public final NonStructElement createNonStructElement() {
		return (NonStructElement) createNonStructElementInternal(taggedContext, null);
	}

	public static Element createPrivateElementInternal(TaggedContext taggedContext, PdfObject2 pdfEngineEntity) {
		return new PrivateElement(taggedContext, pdfEngineEntity);
	}

	@Override
	public final PrivateElement createPrivateElement() {
		return (PrivateElement) createPrivateElementInternal(taggedContext, null);
	}

	public static Element createParagraphElementInternal(TaggedContext taggedContext,
			PdfObject2 pdfEngineEntity) {
		return new ParagraphElement(taggedContext, pdfEngineEntity);
	}

	@Override
	public final ParagraphElement createParagraphElement() {
		return (ParagraphElement) createParagraphElementInternal(taggedContext, null);
	}

	public static Element createHeaderElementInternal(TaggedContext taggedContext, PdfObject2 pdfEngineEntity) {
		return new HeaderElement(taggedContext, pdfEngineEntity);
	}

	@Override
	public final HeaderElement createHeaderElement() {
		return (HeaderElement) createHeaderElementInternal(taggedContext, null);
	}

	/**
	 * Passes the level straight to the HeaderElement constructor that accepts a level. No range
	 * check is made here.
	 */
	static HeaderElement createHeaderElementAtLevel(TaggedContext taggedContext, int level,
			PdfObject2 pdfEngineEntity) {
		return new HeaderElement(taggedContext, level, pdfEngineEntity);
	}

	@Override
	public final HeaderElement createHeaderElement(int level) {
		// The null PDF object gives a new, unattached header at the requested level.
		return createHeaderElementAtLevel(taggedContext, level, (PdfObject2) null);
	}

	/**
	 * The H1 to H6 factories map to levels 1 to 6 in order, all through
	 * createHeaderElementAtLevel.
	 */
	public static Element createH1ElementInternal(TaggedContext taggedContext, PdfObject2 pdfEngineEntity) {
		return createHeaderElementAtLevel(taggedContext, 1, pdfEngineEntity);
	}

	public static Element createH2ElementInternal(TaggedContext taggedContext, PdfObject2 pdfEngineEntity) {
		return createHeaderElementAtLevel(taggedContext, 2, pdfEngineEntity);
	}

	public static Element createH3ElementInternal(TaggedContext taggedContext, PdfObject2 pdfEngineEntity) {
		return createHeaderElementAtLevel(taggedContext, 3, pdfEngineEntity);
	}

	public static Element createH4ElementInternal(TaggedContext taggedContext, PdfObject2 pdfEngineEntity) {
		return createHeaderElementAtLevel(taggedContext, 4, pdfEngineEntity);
	}

	public static Element createH5ElementInternal(TaggedContext taggedContext, PdfObject2 pdfEngineEntity) {
		return createHeaderElementAtLevel(taggedContext, 5, pdfEngineEntity);
	}

	public static Element createH6ElementInternal(TaggedContext taggedContext, PdfObject2 pdfEngineEntity) {
		return createHeaderElementAtLevel(taggedContext, 6, pdfEngineEntity);
	}

	public static Element createListElementInternal(TaggedContext taggedContext, PdfObject2 pdfEngineEntity) {
		return new ListElement(taggedContext, pdfEngineEntity);
	}

	@Override
	public final ListElement createListElement() {
		return (ListElement) createListElementInternal(taggedContext, null);
	}

	/**
	 * List item, label and body elements only have static factories here; this class offers no
	 * instance creator for them.
	 */
	public static Element createListLIElementInternal(TaggedContext taggedContext, PdfObject2 pdfEngineEntity) {
		return new ListLIElement(taggedContext, pdfEngineEntity);
	}

	public static Element createListLblElementInternal(TaggedContext taggedContext, PdfObject2 pdfEngineEntity) {
		return new ListLblElement(taggedContext, pdfEngineEntity);
	}

	public static Element createListLBodyElementInternal(TaggedContext taggedContext, PdfObject2 pdfEngineEntity) {
		return new ListLBodyElement(taggedContext, pdfEngineEntity);
	}

	public static Element createTableElementInternal(TaggedContext taggedContext, PdfObject2 pdfEngineEntity) {
		return new TableElement(taggedContext, pdfEngineEntity);
	}

	@Override
	public final TableElement createTableElement() {
		return (TableElement) createTableElementInternal(taggedContext, null);
	}

	public static Element createTableTHeadElementInternal(TaggedContext taggedContext,
			PdfObject2 pdfEngineEntity) {
		return new TableTHeadElement(taggedContext, pdfEngineEntity);
	}

	@Override
	public final TableTHeadElement createTableTHeadElement() {
		return (TableTHeadElement) createTableTHeadElementInternal(taggedContext, null);
	}

	public static Element createTableTBodyElementInternal(TaggedContext taggedContext,
			PdfObject2 pdfEngineEntity) {
		return new TableTBodyElement(taggedContext, pdfEngineEntity);
	}

	@Override
	public final TableTBodyElement createTableTBodyElement() {
		return (TableTBodyElement) createTableTBodyElementInternal(taggedContext, null);
	}

	public static Element createTableTFootElementInternal(TaggedContext taggedContext,
			PdfObject2 pdfEngineEntity) {
		return new TableTFootElement(taggedContext, pdfEngineEntity);
	}

	@Override
	public final TableTFootElement createTableTFootElement() {
		return (TableTFootElement) createTableTFootElementInternal(taggedContext, null);
	}

	public static Element createTableTRElementInternal(TaggedContext taggedContext, PdfObject2 pdfEngineEntity) {
		return new TableTRElement(taggedContext, pdfEngineEntity);
	}

	@Override
	public final TableTRElement createTableTRElement() {
		return (TableTRElement) createTableTRElementInternal(taggedContext, null);
	}

	public static Element createTableTHElementInternal(TaggedContext taggedContext, PdfObject2 pdfEngineEntity) {
		return new TableTHElement(taggedContext, pdfEngineEntity);
	}

	@Override
	public final TableTHElement createTableTHElement() {
		return (TableTHElement) createTableTHElementInternal(taggedContext, null);
	}

	public static Element createTableTDElementInternal(TaggedContext taggedContext, PdfObject2 pdfEngineEntity) {
		return new TableTDElement(taggedContext, pdfEngineEntity);
	}

	@Override
	public final TableTDElement createTableTDElement() {
		return (TableTDElement) createTableTDElementInternal(taggedContext, null);
	}

	public static Element createSpanElementInternal(TaggedContext taggedContext, PdfObject2 pdfEngineEntity) {
		return new SpanElement(taggedContext, pdfEngineEntity);
	}

	@Override
	public final SpanElement createSpanElement() {
		return (SpanElement) createSpanElementInternal(taggedContext, null);
	}

	public static Element createQuoteElementInternal(TaggedContext taggedContext, PdfObject2 pdfEngineEntity) {
		return new QuoteElement(taggedContext, pdfEngineEntity);
	}

	@Override
	public final QuoteElement createQuoteElement() {
		return (QuoteElement) createQuoteElementInternal(taggedContext, null);
	}

	public static Element createNoteElementInternal(TaggedContext taggedContext, PdfObject2 pdfEngineEntity) {
		return new NoteElement(taggedContext, pdfEngineEntity);
	}

	@Override
	public final NoteElement createNoteElement() {
		return (NoteElement) createNoteElementInternal(taggedContext, null);
	}

	public static Element createReferenceElementInternal(TaggedContext taggedContext,
			PdfObject2 pdfEngineEntity) {
		return new ReferenceElement(taggedContext, pdfEngineEntity);
	}

	@Override
	public final ReferenceElement createReferenceElement() {
		return (ReferenceElement) createReferenceElementInternal(taggedContext, null);
	}

	public static Element createBibEntryElementInternal(TaggedContext taggedContext,
			PdfObject2 pdfEngineEntity) {
		return new BibEntryElement(taggedContext, pdfEngineEntity);
	}

	@Override
	public final BibEntryElement createBibEntryElement() {
		return (BibEntryElement) createBibEntryElementInternal(taggedContext, null);
	}

	public static Element createCodeElementInternal(TaggedContext taggedContext, PdfObject2 pdfEngineEntity) {
		return new CodeElement(taggedContext, pdfEngineEntity);
	}

	@Override
	public final CodeElement createCodeElement() {
		return (CodeElement) createCodeElementInternal(taggedContext, null);
	}

	public static Element createLinkElementInternal(TaggedContext taggedContext, PdfObject2 pdfEngineEntity) {
		return new LinkElement(taggedContext, pdfEngineEntity);
	}

	@Override
	public final LinkElement createLinkElement() {
		return (LinkElement) createLinkElementInternal(taggedContext, null);
	}

	public static Element createAnnotElementInternal(TaggedContext taggedContext, PdfObject2 pdfEngineEntity) {
		return new AnnotElement(taggedContext, pdfEngineEntity);
	}

	@Override
	public final AnnotElement createAnnotElement() {
		return (AnnotElement) createAnnotElementInternal(taggedContext, null);
	}

	public static Element createRubyElementInternal(TaggedContext taggedContext, PdfObject2 pdfEngineEntity) {
		return new RubyElement(taggedContext, pdfEngineEntity);
	}

	@Override
	public final RubyElement createRubyElement() {
		return (RubyElement) createRubyElementInternal(taggedContext, null);
	}

	/**
	 * The ruby base, text and punctuation parts likewise only have static factories; only the ruby
	 * container has a public creator.
	 */
	public static Element createRubyRBElementInternal(TaggedContext taggedContext, PdfObject2 pdfEngineEntity) {
		return new RubyRBElement(taggedContext, pdfEngineEntity);
	}

	public static Element createRubyRTElementInternal(TaggedContext taggedContext, PdfObject2 pdfEngineEntity) {
		return new RubyRTElement(taggedContext, pdfEngineEntity);
	}

	public static Element createRubyRPElementInternal(TaggedContext taggedContext, PdfObject2 pdfEngineEntity) {
		return new RubyRPElement(taggedContext, pdfEngineEntity);
	}

	public static Element createWarichuElementInternal(TaggedContext taggedContext, PdfObject2 pdfEngineEntity) {
		return new WarichuElement(taggedContext, pdfEngineEntity);
	}

	@Override
	public final WarichuElement createWarichuElement() {
		return (WarichuElement) createWarichuElementInternal(taggedContext, null);
	}

	/**
	 * The warichu text and punctuation parts have static factories only; the warichu container has
	 * a public creator.
	 */
	public static Element createWarichuWTElementInternal(TaggedContext taggedContext, PdfObject2 pdfEngineEntity) {
		return new WarichuWTElement(taggedContext, pdfEngineEntity);
	}

	public static Element createWarichuWPElementInternal(TaggedContext taggedContext, PdfObject2 pdfEngineEntity) {
		return new WarichuWPElement(taggedContext, pdfEngineEntity);
	}

	public static Element createFigureElementInternal(TaggedContext taggedContext, PdfObject2 pdfEngineEntity) {
		return new FigureElement(taggedContext, pdfEngineEntity);
	}

	@Override
	public final FigureElement createFigureElement() {
		return (FigureElement) createFigureElementInternal(taggedContext, null);
	}

	public static Element createFormulaElementInternal(TaggedContext taggedContext, PdfObject2 pdfEngineEntity) {
		return new FormulaElement(taggedContext, pdfEngineEntity);
	}

	@Override
	public final FormulaElement createFormulaElement() {
		return (FormulaElement) createFormulaElementInternal(taggedContext, null);
	}

	public static Element createFormElementInternal(TaggedContext taggedContext, PdfObject2 pdfEngineEntity) {
		return new FormElement(taggedContext, pdfEngineEntity);
	}

	@Override
	public final FormElement createFormElement() {
		return (FormElement) createFormElementInternal(taggedContext, null);
	}

	// Saving
	public final void preSave() {
		// Delegates the pre-save work to the structure tree root; this class adds nothing else.
		getStructTreeRootElement().doPreSave();
	}

	/**
	 * Completes the tagged output: it assigns MCIDs, saves the tree, guarantees at least one page
	 * and sets the tab order on each page.
	 */
	public final void save() {
		// Forcing page MCIDs assignment
		taggedContext.assignMCIDsToPages();

		// Runs after the MCID assignment above, so the tree is saved with page MCIDs already
		// assigned.
		getStructTreeRootElement().doSave();

		// A document with no pages gets one added, so the Tabs loop below always marks at least
		// one page.
		if (taggedContext.getDocument().getPages().size() == 0)
			taggedContext.getDocument().getPages().add();

		// Pages are indexed from 1 to size inclusive. The size is read again on each pass, so it
		// includes a page added just above.
		for (int i = 1; i <= taggedContext.getDocument().getPages().size(); i++) {
			// Fetched with getUnrestricted, then its engine object is treated as a dictionary to
			// receive the Tabs entry. Adding Tabs to every page keeps the tab order consistent
			// across the whole document.
			Page page = taggedContext.getDocument().getPages().getUnrestricted(i);
			// Setting the page Tabs entry to S (structure order)
			TypeHelper.cast(page.getEnginePage(), PdfObject.class).toDictionary().add("Tabs", new PdfName("S"));
		}
	}
}
