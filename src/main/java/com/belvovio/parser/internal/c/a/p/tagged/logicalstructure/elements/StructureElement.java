/*
 * Wraps a structure element dictionary of type StructElem and exposes its entries, such as S, T,
 * Lang, Alt, E, ActualText and Pg, through getters and setters on the element engine. The
 * constructor writes the structure type's tag into S and picks Layout as the default attribute
 * owner when none is given. It also links an attribute collection to the A entry. Parent changes
 * keep the P entry in step, ID changes keep the root's ID tree in step with the ID entry, and
 * setTag registers a custom tag in the root's role map.
 */
package com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements;

import com.belvovio.parser.internal.c.a.p.exceptions.TaggedException;
import com.belvovio.parser.internal.c.a.p.exceptions.TaggedPdfExceptionCode;
import com.belvovio.parser.internal.c.a.p.internal.pdfcatalog.buildCommentIcon;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfTextConverter;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfName;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfStreamObject;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.IPdfName;
import com.belvovio.parser.internal.c.a.p.internal.types.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ByteArrayUtil;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.tagged.TaggedContext;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.AttributeOwnerStandard;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.StructureAttributeCollection;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.StructureTypeStandard;

public abstract class StructureElement extends Element {

    private final StructureTypeStandard structureType;

    public final StructureTypeStandard getStructureType() {
        return this.structureType;
    }

    /**
     * S may hold a custom tag set by setTag, so it can differ from the tag of getStructureType.
     */
    public final IPdfName getS() {
        return getElementEngine().getPdfName("S");
    }

    final void setS(IPdfName value) {
        getElementEngine().setPdfName("S", value);
    }

    public final String getID() {
        return getElementEngine().getString("ID");
    }

    public final String getTitle() {
        return getElementEngine().getString("T");
    }

    public final void setTitle(String value) {
        getElementEngine().setString("T", value);
    }

    public final String getLanguage() {
        return getElementEngine().getString("Lang");
    }

    public final void setLanguage(String value) {
        getElementEngine().setString("Lang", value);
    }

    public final String getAlternativeText() {
        return getElementEngine().getString("Alt");
    }

    public final void setAlternativeText(String value) {
        getElementEngine().setString("Alt", value);
    }

    public final String getExpansionText() {
        return getElementEngine().getString("E");
    }

    public final void setExpansionText(String value) {
        getElementEngine().setString("E", value);
    }

    public final String getActualText() {
        return getElementEngine().getString("ActualText");
    }

    public final void setActualText(String value) {
        getElementEngine().setString("ActualText", value);
    }

    final PdfObject getPage() {
        return getElementEngine().getPdfObject("Pg");
    }

    final void setPage(PdfObject value) {
        getElementEngine().setPdfObject("Pg", value);
    }

    private final AttributeOwnerStandard defaultAttributeOwner;

    public final AttributeOwnerStandard getDefaultAttributeOwner() {
        return this.defaultAttributeOwner;
    }

    private final StructureAttributeCollection attributes;

    public final StructureAttributeCollection getAttributes() {
        return this.attributes;
    }


    protected StructureElement(TaggedContext taggedContent, StructureTypeStandard structureType, PdfObject2 pdfEngineEntity) {
        this(taggedContent, structureType, pdfEngineEntity, null);
    }

    /**
     * Creates new StructureElement
     *
     * @param structureType StructureElement type
     * @param attributeOwner StructureElement default AttributeOwner
     * @param pdfEngineEntity if pdfEngineEntity exist - value will read from
     * it
     */
    protected StructureElement(TaggedContext taggedContent, StructureTypeStandard structureType, PdfObject2 pdfEngineEntity, AttributeOwnerStandard attributeOwner) {
        super(taggedContent, new PdfName("StructElem"), pdfEngineEntity);
        // A null owner falls back to Layout.
        this.defaultAttributeOwner = attributeOwner == null ? AttributeOwnerStandard.Layout : attributeOwner;
        this.structureType = structureType;
        // S is first set to the standard tag even when a PDF object was given, so a custom tag
        // already stored there is replaced.
        setS(new PdfName(this.structureType.getTag()));

        if (getElementEngine().getEngineDictionary() != null) {
            // An existing A entry is wrapped so that its attributes are kept; otherwise an empty
            // collection is created.
            if (getElementEngine().getEngineDictionary().containsKey("A")) {
                this.attributes = new StructureAttributeCollection(getElementEngine().getEngineDictionary().get("A"), this);
            } else {
                this.attributes = new StructureAttributeCollection(this);
            }
            // In both cases, A is then set to the collection's engine object.
            getElementEngine().getEngineDictionary().put("A", this.attributes.getEngineAttributeCollection());
        } else {
            // Without an engine dictionary there is no attribute collection, and getAttributes
            // returns null.
            this.attributes = null;
        }
    }

    @Override
    public void setParentElement(Element value) {
        // Calls the base first, then mirrors the link in P: a parent's engine object is stored
        // under P, and a null parent removes P.
        super.setParentElement(value);
        if (value != null) {
            getElementEngine().getEngineDictionary().put("P", value.getElementEngine().getEngineObject());
        } else {
            getElementEngine().getEngineDictionary().remove("P");
        }
    }

    /**
     * Changes parent element of structure element.
     *
     * @param newParentElement new parent element
     */
    public final void changeParentElement(StructureElement newParentElement) {
        // The append check runs before anything changes, so a refused move leaves the element
        // under its old parent.
        if (!newParentElement.canAppend(this)) {
            throw new TaggedException(TaggedPdfExceptionCode.Element_AppendingImpossible.getMessage(this.toString(), newParentElement.toString()));
        }

        // Detaches from the old parent's child list and clears P before attaching, so the element
        // is not listed under two parents at once.
        getParentElement().getChildElements().removeElement(this);
        setParentElement(null);

        setParentElement(newParentElement);
        newParentElement.getChildElements().addElement(this);
    }

    /**
     * Генерирует ID для элемента
     *
     */
    public final void generateId() {
        // Uses a new GUID string as the ID and goes through setId, so the uniqueness check and ID
        // tree update still apply.
        setId(ByteArrayUtil.newGuid().toString());
    }

    /**
     * Устанавливает ID для элемента, при этом очищает старый. Проверяет
     * уникальность ID и добавляет в хранилище ID
     * StructTreeRoot
     *
     * @param id новый ID
     */
    public final void setId(String id) {
        if (StringHelper.isNullOrEmpty(id)) {
            throw new TaggedException(TaggedPdfExceptionCode.StructureElement_StructureElementIdCanNotBeNullOrEmpty);
        }

        buildCommentIcon idTree = getTaggedContent().getStructTreeRootElement().getIDTree();

        // The lookup is skipped when the new ID equals the current one, so setting the same ID
        // again succeeds instead of finding the element itself.
        if (!StringHelper.areEqual(getID(), id)) {
            GenericList idLeafElement = idTree.getNodes()[0].find(new PdfName(id));
            if (idLeafElement != null && idLeafElement.size() > 0) {
                throw new TaggedException(TaggedPdfExceptionCode.StructureElement_StructureElementWithIdAlreadyExists, id);
            }
        }

        // Removes the old ID's tree entry and the ID key before the new entry is added, so the old
        // ID does not stay behind in the tree.
        clearId();

        // The first tree node maps the new ID to this element's engine primitive, and the ID entry
        // is written after that.
        idTree.getNodes()[0].put(new PdfStreamObject(getTrailer(), id), getElementEngine().getEnginePrimitive());
        getElementEngine().setString("ID", id);
    }

    /**
     * Очищает ID,назначенный элементу, и удаляет связь между ID и элементом в
     * дереве ID
     *
     */
    public final void clearId() {
        String id = getID();
        // An element with no ID, or with an empty one, has nothing to remove.
        if (StringHelper.isNullOrEmpty(id)) {
            return;
        }

        getTaggedContent().getStructTreeRootElement().getIDTree().getNodes()[0].remove(new PdfName(id));
        getElementEngine().getEngineDictionary().remove("ID");
    }

    /**
     * Устанавливает новый тэг для StructureElement (добавляя в RoleMap), что
     * позволяет использовать нестандартные типы StructureType (например
     * Figure_gd, и любые другие пользовательские). В RoleMap текущий нестандартный тип
     * маппится на стандартный.
     *
     * @param value новый тип
     */
    public final void setTag(String value) {
        // A name that converts to a standard type is refused. A ClassCastException from the
        // conversion signals that the name is custom, and processing continues.
        try {
            StructureTypeStandard newStructureType = StructureTypeStandard.to_StructureTypeStandard(value);
            throw new TaggedException(TaggedPdfExceptionCode.RoleMap_StandardStructureTypeCanNotBeRemapped.getMessage(newStructureType.toString()));
        } catch (ClassCastException ex) {
            // it's ok
        }

        PdfDictionary2 roleMap = getElementEngine().getTaggedContext().getStructTreeRootElement().getRoleMap();
        // A custom name already mapped to a different standard tag is refused. One already mapped
        // to this element's own tag passes and is simply written again.
        if (roleMap.containsKey(value) && !StringHelper.areEqual(PdfTextConverter.toText(roleMap.get(value)), this.structureType.getTag())) {
            throw new TaggedException(TaggedPdfExceptionCode.RoleMap_NonStandardStructureTypeAlreadyMapped.getMessage(value, PdfTextConverter.toText(roleMap.get(value))));
        }

        // The role map sends the custom name to this element's standard tag, and S then carries
        // the custom name.
        roleMap.put(value, new PdfName(this.structureType.getTag()));
        setS(new PdfName(value));
    }

    @Override
    protected boolean canAppend(Element element) {
        // A structure element is accepted only if this structure type allows the child's type; any
        // other kind of element is accepted.
        if (TypeHelper.isInstance(element, StructureElement.class)) {
            return this.structureType.canBeAppended(TypeHelper.cast(element, StructureElement.class).getStructureType());
        }

        return true;
    }

    @Override
    public String toString() {
        // Produces text of the form [type, S: 'tag' | base text].
        return StringHelper.format("[{0}, S: '{1}' | {2}]", new Object[]{getStructureType(), getS(), super.toString()});
    }

}
