/*
 * Holds a document's lists, the list definitions they share and the picture bullet shapes their
 * levels use, and maps each list ID to its 1-based position in the list array. Lists are added
 * from a template, from a list style or by copying. A copy from another document either reuses a
 * matching list or goes through a ListCopyContext, which records how source list IDs, definition
 * IDs and picture keys map into this collection so that each source item is copied once per pass.
 * Fresh IDs come from nextListId and nextDefinitionId, which scan for the current maximum on first
 * use. Paragraph formatting resolves a paragraph's list level through getListLevelFor and merges
 * its properties in applyListProperties, while removeList, renumberLists and normalizeListStyles
 * rewrite the ID map or break loops of list style references.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.IntMap;
import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;
import java.util.ArrayList;
import java.util.Iterator;

public class ListCollection implements Cloneable, Iterable<List> {
    // Fields
    private DocumentBase document;
    /**
     * Lists in registration order; a list's index here plus one is the value stored for its ID in
     * listIdMap.
     */
    private ArrayList<List> lists = new ArrayList<List>();
    /**
     * Definitions found by a linear scan of their IDs; several lists can point at one definition
     * through their definition ID.
     */
    private ArrayList<ListEntry> listDefinitions = new ArrayList<ListEntry>();
    /**
     * Picture bullet shapes; addPictureBullet returns a shape's index here, and list levels store
     * that index.
     */
    private ArrayList<Shape> pictureBullets = new ArrayList<Shape>();
    /**
     * Maps list ID to 1-based position in lists: if the third registered list has ID 42, the map
     * holds 42 -> 3 and getListByListId reads index 2.
     */
    private IntMap listIdMap = new IntMap();
    /**
     * Cached highest list ID; zero means not yet computed, so nextListId scans the lists on its
     * next call.
     */
    private int maxListId = 0;
    /**
     * Cached highest definition ID, with zero meaning not yet computed; setMaxDefinitionId can set
     * it directly.
     */
    private int maxDefinitionId = 0;
    /**
     * Opaque value kept for getTag and setTag; nothing in this class reads it.
     */
    private Object tag;

    // Methods
    ListCollection(DocumentBase document) {
        this.document = document;
    }

    @Override
    public Iterator<List> iterator() {
        // Iterates the live list in registration order.
        return lists.iterator();
    }

    public List add(int listTemplate) {
        return NumberListParser.createListFromTemplate(this, listTemplate);
    }

    public List add(Style listStyle) {
        if (listStyle == null) throw new NullPointerException("Value cannot be null.\r\nParameter name: listStyle");
        // The style must come from this document and be of type 4, so the copy below takes the
        // same-document path of copyList.
        if (listStyle.getDocument() != getDocument()) {
            throw new IllegalArgumentException("The list style belongs to a different document.");
        }
        if (listStyle.getType() != 4) {
            throw new IllegalArgumentException("The style is not a list style.");
        }

        List list = addCopy(listStyle.getList());
        // copyList set the entry flags to a fixed value; they are overwritten here with the list
        // style's flags.
        list.getEntry().setFlags(listStyle.getFlags());
        return list;
    }

    public List addCopy(List srcList) {
        return copyList(srcList, true);
    }

    /**
     * For a list from another document, isMsWordBehavior selects the context-driven copy that also
     * carries styles and picture bullets; otherwise the list is duplicated directly.
     */
    final List copyList(List srcList, boolean isMsWordBehavior) {
        if (srcList == null) throw new NullPointerException("Value cannot be null.\r\nParameter name: srcList");
        boolean isListFromAnotherDocument = (getDocument() != srcList.getDocument());
        List dstList;
        if (isListFromAnotherDocument && isMsWordBehavior) {
            // The source definition becomes the context's active definition before the copy. If
            // copyListInternal returns 0 because the source ID is not found, getListOrNearest
            // still resolves a list by clamping rather than returning null.
            ListCopyContext context = new ListCopyContext(srcList.getDocument(), getDocument(), 0);
            context.setActiveDefinition(srcList.getDefinitionId());
            int copiedListId = copyListInternal(context, srcList.getListId(), false);
            dstList = getListOrNearest(copiedListId);
        } else {
            if (isListFromAnotherDocument) {
                // The list is from another document; reuse a matching list if there is one.
                List matchingList = findMatchingList(srcList);
                if (matchingList != null) {
                    return matchingList;
                }
            }

            // A same-document copy, or a foreign list with no match here, gets a fresh list ID and
            // its own copy of the definition under a fresh definition ID, so it shares no
            // definition with the source.
            dstList = srcList.duplicateFor(document, nextListId());
            registerList(dstList);

            ListEntry dstEntry = srcList.getEntry().copyFor(getDocument(), nextDefinitionId());
            addListDefinition(dstEntry);
            dstList.setDefinitionId(dstEntry.getDefinitionId());
        }
        // Both copy paths end by setting the destination entry's flags to the same fixed value.
        dstList.getEntry().setFlags(12287);
        return dstList;
    }

    /**
     * Returns null when the ID is unknown or its stored position falls outside the current list
     * range.
     */
    public List getListByListId(int listId) {
        int i = listIdMap.get(listId);
        if (IntMap.isMissing(i)) {
            return null;
        }
        i = i - 1;
        if (i < 0 || i >= getCount()) {
            return null;
        }
        return get(i);
    }

    /**
     * Never returns null: with lists of count 3, an unknown ID 7 gives index 6, which is clamped
     * to 2; ID 0 gives -1, clamped to 0.
     */
    final List getListOrNearest(int listId) {
        if (getCount() == 0) {
            // Creating a list of definition type 2 keeps get(i) below valid when the collection is
            // empty.
            createList(2);
        }
        int i = listIdMap.get(listId);
        if (IntMap.isMissing(i)) {
            // An unregistered ID is treated as a 1-based position.
            i = listId - 1;
        } else {
            i = i - 1;
        }
        if (i < 0) {
            i = 0;
        } else if (i >= getCount()) {
            i = getCount() - 1;
        }
        return get(i);
    }

    /**
     * Follows one level of indirection: a list that is a list style reference is replaced by the
     * list of its style.
     */
    final List resolveListStyleReference(int listId) {
        List list = getListOrNearest(listId);
        if (list.isListStyleReference()) {
            return list.getStyle().getList();
        }
        return list;
    }

    final List createList(int definitionType) {
        // Takes a fresh definition ID and a fresh list ID, and links the new list to the new
        // definition.
        ListEntry entry = createListDefinition(definitionType, nextDefinitionId());
        List list = new List(document, nextListId());
        list.setDefinitionId(entry.getDefinitionId());
        registerList(list);
        return list;
    }

    /**
     * Creates and appends a definition using the given ID as is, without checking whether that ID
     * is already taken.
     */
    private ListEntry createListDefinition(int definitionType, int definitionId) {
        ListEntry entry = new ListEntry(document, definitionId, definitionType, definitionId);
        addListDefinition(entry);
        return entry;
    }

    final void registerList(List list) {
        if (list != null) {
            if (list.getDocument() != getDocument()) {
                // A mismatch is tolerated.
            }
        }

        // A list whose ID is already registered is ignored, so registering the same ID twice adds
        // nothing. The stored position is the size after the append, which makes it 1-based.
        if (!listIdMap.containsKey(list.getListId())) {
            ListHelper.add(lists, list);
            listIdMap.put(list.getListId(), lists.size());
        }
    }

    final void addListDefinition(ListEntry entry) {
        if (entry != null) {
            if (entry.getDocument() != getDocument()) {
                // A mismatch is tolerated.
            }
        }
        // Appends without checking for an existing definition with the same ID; lookups by ID then
        // find the first one.
        ListHelper.add(listDefinitions, entry);
    }

    final ListEntry getListDefinition(int index) {
        return listDefinitions.get(index);
    }

    /**
     * Returns null when no definition has the ID.
     */
    final ListEntry findListDefinitionById(int definitionId) {
        int index = indexOfListDefinition(definitionId);
        if (index != -1) {
            return listDefinitions.get(index);
        }
        return null;
    }

    /**
     * An unknown ID falls back to the first definition; a new type 2 definition is created under
     * the requested ID only when there are none.
     */
    final ListEntry getOrCreateListDefinition(int definitionId) {
        int index = indexOfListDefinition(definitionId);
        if (index >= 0) {
            return getListDefinition(index);
        } else if (listDefinitions.size() > 0) {
            return getListDefinition(0);
        } else {
            return createListDefinition(2, definitionId);
        }
    }

    final int indexOfListDefinition(int definitionId) {
        for (int i = 0; i < this.listDefinitions.size(); i++) {
            if (this.getListDefinition(i).getDefinitionId() == definitionId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Builds a copy bound to another document: a shallow clone supplies maxListId, maxDefinitionId
     * and tag, and every container is replaced so that neither collection shares mutable state
     * with the other.
     */
    final ListCollection copyForDocument(DocumentBase document, TagStore tagStore) {
        ListCollection dstCollection = (ListCollection) memberwiseClone();
        dstCollection.document = document;
        dstCollection.listIdMap = new IntMap();
        dstCollection.lists = new ArrayList<List>();
        for (List list : lists) {
            // Duplicates keep their list IDs, so the copy resolves the same IDs to lists at the
            // same positions.
            dstCollection.registerList(list.duplicateFor(document, list.getListId()));
        }

        dstCollection.listDefinitions = new ArrayList<ListEntry>();
        for (ListEntry listDefinition : listDefinitions) {
            dstCollection.addListDefinition(listDefinition.copyFor(document, listDefinition.getDefinitionId()));
        }

        dstCollection.pictureBullets = new ArrayList<Shape>();
        for (Shape pictureBullet : pictureBullets) {
            // Each bullet shape is duplicated with the tag store and attached to the new document
            // before being added, because addPictureBullet rejects shapes from another document or
            // with a parent.
            Shape copiedPictureBullet = (Shape) pictureBullet.duplicate(true, tagStore);
            copiedPictureBullet.attachTo(document);
            dstCollection.addPictureBullet(copiedPictureBullet);
        }
        return dstCollection;
    }

    final int copyListById(ListCopyContext context, int listId) {
        // Copies with style copying on, so the list's style and its linked level styles are
        // carried to the target.
        return copyListInternal(context, listId, true);
    }

    final int importListId(int listId, ListCopyContext context) {
        List srcList = context.getSourceLists().getListByListId(listId);
        if (srcList == null) {
            // Returns 0 when the source collection has no list with the ID.
            return 0;
        }

        // Drop a definition with the same ID unless it has already been mapped
        int index = this.indexOfListDefinition(srcList.getDefinitionId());
        // Removing an unmapped target definition with the source's definition ID frees that ID, so
        // copyListDefinition finds no existing entry and keeps the source's definition ID for the
        // copy.
        if (index != -1 && !context.getDefinitionMap().containsKey(srcList.getDefinitionId())) {
            listDefinitions.remove(index);
        }

        context.setActiveDefinition(srcList.getDefinitionId());

        // False means the list was already copied, reused, or bound to an already mapped
        // definition; the mapped list ID is then returned without touching styles.
        boolean hasDefinition = copyListDefinition(context, srcList);
        // copyListDefinition records the source list ID in the context's list ID map on every
        // path, so this lookup has an entry.
        List dstList = context.getTargetLists().getListByListId(context.getListIdMap().get(listId));

        if (!hasDefinition) {
            return dstList.getListId();
        }

        if (srcList.getStyle() != null) {
            // The destination flags take the value returned when the source list's style is copied
            // by ID.
            dstList.getEntry().setFlags(context.getStyleCopier().copyStyleId(srcList.getStyle(), context));
        }

        // Map over the levels to preserve references to linked styles
        ListLevelCollection svl = srcList.getEntry().getLevels();
        ListLevelCollection dvl = dstList.getEntry().getLevels();
        // Levels are paired by index, so the destination entry is read at each index the source
        // has.
        for (int i = 0; i < svl.getCount(); i++) {
            copyLevelStyleLink(context, svl.get(i), dvl.get(i));
        }

        return dstList.getListId();
    }

    final int createListDefinitionId() {
        // Draws from IdSource until it gets a value that is nonzero and not used by any definition
        // here.
        int definitionId = IdSource.nextValue();
        while (definitionId == 0 || findListDefinitionById(definitionId) != null) {
            definitionId = IdSource.nextValue();
        }
        return definitionId;
    }

    /**
     * Returns the target list ID mapped from listId, or 0 when the source list is missing; levels
     * are only processed when a new definition was added.
     */
    private int copyListInternal(ListCopyContext context, int listId, boolean maintainStyleId) {
        List srcList = context.getSourceLists().getListByListId(listId);
        if (srcList == null) {
            return 0;
        }

        boolean hasDefinition = copyListDefinition(context, srcList);
        List dstList = context.getTargetLists().getListByListId(context.getListIdMap().get(listId));

        if (!hasDefinition) {
            return dstList.getListId();
        }

        if (maintainStyleId && srcList.getStyle() != null) {
            Style dstStyle = context.getStyleCopier().copyStyle(context, srcList.getStyle());

            // Need ensure that list styles get a new definition ID mapped to them in the destination document
            if (srcList.getEntry().isListStyleDefinition() && !context.isStyleSkipped(srcList.getStyle())) {
                dstList.setDefinitionId(dstStyle.getList().getDefinitionId());
                context.getDefinitionMap().set(srcList.getDefinitionId(), dstList.getDefinitionId());
                return dstList.getListId();
            } else {
                // Otherwise the destination entry takes the flags of the copied style.
                dstList.getEntry().setFlags(dstStyle.getFlags());
            }
        }

        // Map over the levels to preserve references to linked styles and picture bullets
        ListLevelCollection svl = srcList.getEntry().getLevels();
        ListLevelCollection dvl = dstList.getEntry().getLevels();
        for (int i = 0; i < svl.getCount(); i++) {
            ListLevel srcLevel = svl.get(i);
            ListLevel dstLevel = dvl.get(i);

            copyLevelLinkedStyle(context, srcLevel, dstLevel);
            copyLevelPicture(context, srcLevel, dstLevel);
        }

        return dstList.getListId();
    }

    /**
     * Returns true only when a new definition was added; false when the list was already mapped in
     * this pass, a matching list was reused, or an already mapped or existing definition was bound
     * instead.
     */
    private boolean copyListDefinition(ListCopyContext context, List srcList) {
        //If the list is already copied in this pass, no need to copy again
        if (context.getListIdMap().containsKey(srcList.getListId())) {
            return false;
        }

        List existingList;
        if (context.shouldReuse(srcList.getDefinitionId())) {
            existingList = this.findMatchingList(srcList);
            // A matching list is reused only if its definition is not already a target in the
            // definition map, so a target definition claimed earlier in this pass is not bound to
            // a second source definition.
            if (existingList != null && !context.getDefinitionMap().containsValue(existingList.getDefinitionId())) {
                context.getListIdMap().put(srcList.getListId(), existingList.getListId());
                return false;
            }
        }

        // Otherwise always add a new list
        List dstList = srcList.duplicateFor(document, nextListId());
        registerList(dstList);

        // The list mapping is recorded before the definition is resolved, so a repeated request in
        // the same pass returns at the first check.
        context.getListIdMap().put(srcList.getListId(), dstList.getListId());

        ListEntry srcEntry = srcList.getEntry();
        if (context.getDefinitionMap().containsKey(srcEntry.getDefinitionId())) {
            // The definition was already copied in this pass: the new list points at that copy and
            // is invalidated.
            dstList.setDefinitionId(context.getDefinitionMap().get(srcEntry.getDefinitionId()));
            dstList.invalidate();
            return false;
        }

        ListEntry existingEntry = findListDefinitionById(srcEntry.getDefinitionId());
        if (existingEntry != null && context.shouldReuse(srcEntry.getDefinitionId())) {
            // An existing definition with the same ID is reused when the context allows it,
            // mapping the source ID to that same ID.
            context.getDefinitionMap().set(srcEntry.getDefinitionId(), existingEntry.getDefinitionId());
            return false;
        }

        // Add a copy of the definition.
        // Try to reuse source definition ID, otherwise create next.
        int newDefinitionId = (existingEntry == null) ? srcEntry.getDefinitionId() : createListDefinitionId();
        addListDefinition(srcEntry.copyFor(document, newDefinitionId));
        context.getDefinitionMap().set(srcEntry.getDefinitionId(), newDefinitionId);
        dstList.setDefinitionId(newDefinitionId);

        return true;
    }

    /**
     * A level without a linked style is left unchanged; a type 1 linked style is copied, any other
     * type leaves the destination level with no linked style.
     */
    private static void copyLevelLinkedStyle(ListCopyContext context, ListLevel srcLevel, ListLevel dstLevel) {
        // Only linked styles of type 1 are copied over; any other linked style is dropped
        Style srcStyle = srcLevel.getLinkedStyle();
        if (srcStyle != null) {
            Style dstStyle = (srcStyle.getType() == 1) ? context.getStyleCopier().copyStyle(context, srcStyle) : null;
            dstLevel.setLinkedStyle(dstStyle);
        }
    }

    /**
     * Copies the linked style by ID, then looks the destination style up by that ID and links it
     * to the destination level.
     */
    private static void copyLevelStyleLink(ListCopyContext context, ListLevel svl, ListLevel dvl) {
        Style srcStyle = svl.getLinkedStyle();
        if (srcStyle != null) {
            int dstId = context.getStyleCopier().copyStyleId(srcStyle, context);
            dvl.setLinkedStyle(context.getStyleCopier().getStyle(dstId, false));
        }
    }

    /**
     * Levels without a picture are skipped; the picture ID map lets several source levels that
     * reference one shape share one imported copy.
     */
    private static void copyLevelPicture(ListCopyContext context, ListLevel srcLevel, ListLevel dstLevel) {
        if (!srcLevel.hasPicture()) {
            return;
        }

        // The same shape can be referenced from different levels in the source list.
        int pictureBullet = context.getPictureIdMap().get(srcLevel.getPictureKey());
        if (!IntMap.isMissing(pictureBullet)) {
            // The shape has already been imported from another level, reference it from this level
            dstLevel.setPictureIndex(pictureBullet);
        } else {
            Shape sourcePictureBullet = srcLevel.getPictureShape();
            Shape importedPictureBullet = (Shape) context.getTargetDocument().importNode(sourcePictureBullet, true);
            // The shape is imported into the target document, and the index returned by
            // addPictureBullet becomes the destination level's picture index.
            dstLevel.setPictureIndex(context.getTargetLists().addPictureBullet(importedPictureBullet));

            // Add the shape to the import context list so that it can be referred to by next levels
            context.getPictureIdMap().put(srcLevel.getPictureKey(), dstLevel.getPictureKey());
        }
    }

    /**
     * Example: with definitions 3 and 8 and no cached value, the first call returns 9 and the next
     * returns 10 without rescanning.
     */
    final int nextDefinitionId() {
        if (maxDefinitionId == 0) {
            for (ListEntry entry : listDefinitions) {
                maxDefinitionId = Math.max(maxDefinitionId, entry.getDefinitionId());
            }
        }
        return ++maxDefinitionId;
    }

    /**
     * Same scheme as nextDefinitionId: with list IDs 2 and 5, calls return 6, then 7.
     */
    final int nextListId() {
        if (maxListId == 0) {
            for (List list : lists) {
                maxListId = Math.max(maxListId, list.getListId());
            }
        }
        return ++maxListId;
    }

    /**
     * Invalidates every list that uses the definition.
     */
    final void refreshListsByDefinition(int definitionId) {
        for (List list : lists) {
            if (list.getDefinitionId() == definitionId) {
                list.invalidate();
            }
        }
    }

    /**
     * Candidates share the definition ID and have matching overrides; one with the same variant
     * returns at once, else the last candidate found is returned, or null if none.
     */
    private List findMatchingList(List list) {
        // A match with the same variant wins; otherwise the last match is returned
        List matchListDef = null;
        for (List listDef : lists) {
            if (listDef.getDefinitionId() == list.getDefinitionId()) {
                if (listDef.getOverrides().matches(list.getOverrides())) {
                    if (listDef.getVariant() == list.getVariant()) {
                        return listDef;
                    }
                    matchListDef = listDef;
                }
            }
        }
        return matchListDef;
    }

    public int getCount() {
        return lists.size();
    }

    public List get(int index) {
        return lists.get(index);
    }

    final List getListByName(String name) {
        // Returns null when the name fails the StringHelper.isNonEmpty check.
        if (!StringHelper.isNonEmpty(name)) {
            return null;
        }

        // The first definition with the name decides the result: the first list using it is
        // returned, and if no list uses it the collection is reported as invalid.
        for (ListEntry entry : listDefinitions) {
            if (StringHelper.areEqual(entry.getName(), name)) {
                for (List list : lists) {
                    if (list.getDefinitionId() == entry.getDefinitionId()) {
                        return list;
                    }
                }
                throw new IllegalStateException("ListCollection has invalid state.");
            }
        }
        return null;
    }

    public DocumentBase getDocument() {
        return document;
    }

    final int getDefinitionCount() {
        return listDefinitions.size();
    }

    final int getPictureBulletCount() {
        return pictureBullets.size();
    }

    final Object getTag() {
        return tag;
    }

    final void setTag(Object value) {
        tag = value;
    }

    /**
     * Returns the live map, so callers that change it change this collection's ID lookup.
     */
    final IntMap getListIdMap() {
        return listIdMap;
    }

    /**
     * Returns the live definition list, not a copy.
     */
    final ArrayList<ListEntry> getListDefinitions() {
        return listDefinitions;
    }

    /**
     * Requires a shape from this document with no parent, marks it as a picture bullet and returns
     * its new index.
     */
    final int addPictureBullet(Shape shape) {
        if (shape == null) throw new NullPointerException("Value cannot be null.\r\nParameter name: shape");
        if (shape.getParentNode() != null) {
            throw new IllegalArgumentException("The picture bullet shape must have no parent node.");
        }
        if (shape.getDocument() != document) {
            throw new IllegalArgumentException("The picture bullet shape must belong to this document.");
        }

        shape.setPictureBullet(true);
        ListHelper.add(pictureBullets, shape);
        return pictureBullets.size() - 1;

    }

    final Shape getPictureBullet(int index) {
        return pictureBullets.get(index);
    }

    final void setPictureBullet(int index, Shape value) {
        // An index equal to the current size appends; a smaller index replaces the shape at that
        // index.
        if (pictureBullets.size() == index) {
            ListHelper.add(pictureBullets, value);
        } else {
            pictureBullets.set(index, value);
        }
    }

    /**
     * Merges list formatting into defaultProperties for a paragraph in a list, or resets indents
     * for a hanging indent paragraph outside one.
     */
    final void applyListProperties(ParagraphProperties paragraphProperties, ParagraphProperties defaultProperties) {
        // If the paragraph is inside a list, apply the list level properties and the matching override level properties.
        ListLevel currentLevel = getListLevelFor(paragraphProperties, 0);
        if (currentLevel != null) {
            // Tab stops are adjusted before the level properties are copied in.
            adjustTabStops(defaultProperties);
            currentLevel.getProperties().copyTo(defaultProperties);

            // List override paragraph props are applied last
            List list = getListOrNearest(paragraphProperties.getListId());
            ListLevelMatch match = list.findLevelMatch(paragraphProperties.getLevelIndex());
            if (match != null) {
                match.getListLevel().getProperties().copyTo(defaultProperties);
            }
            return;
        }

        // A hanging indent paragraph outside a list gets its indents reset
        if (!paragraphProperties.isHangingIndent()) {
            return;
        }

        //Set indent properties to zero
        defaultProperties.setLeftIndent(0);
        defaultProperties.setFirstLineIndent(0);

        // Turn tab stops with alignment 6 into alignment 7 and re-sort them
        if (defaultProperties.hasProperty(1140)) {
            for (int i = 0; i < defaultProperties.getTabStops().getCount(); i++) {
                TabStop tabStop = defaultProperties.getTabStops().get(i);
                if (tabStop.getAlignment() == 6) {
                    tabStop.setAlignment(7);
                }
            }

            defaultProperties.getTabStops().sort();
        }
    }

    /**
     * Reads the list ID from property 1120 and the level from property 1110; an absent or zero
     * list ID gives null.
     */
    final ListLevel getListLevelFor(ParagraphProperties paragraphProperties, int fetchFlags) {
        Object listId = paragraphProperties.getPropertyValue(1120, fetchFlags);
        if (listId == null) {
            return null;
        } else if (((Integer) listId).intValue() == 0) {
            return null;
        }
        // Use the list style reference if this list is redirected to a list style pointer.
        List list = resolveListStyleReference((Integer) listId);

        Object levelIndex = paragraphProperties.getPropertyValue(1110, fetchFlags);
        // An absent level index defaults to level 0.
        int idx = levelIndex != null ? (Integer) levelIndex : 0;

        return list.getLevelAt(idx);
    }

    final void removeList(int listId) {
        // The ID is checked before anything is changed, so an unknown ID leaves the collection
        // untouched.
        IntMap newListIdMap = new IntMap(listIdMap.getCount() - 1);
        int index;
        if (IntMap.isMissing(index = listIdMap.get(listId))) {
            throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: listId");
        }

        listIdMap.remove(listId);

        // Positions above the removed one shift down by one: from {10:1, 20:2, 30:3}, removing 20
        // gives {10:1, 30:2} and lists loses index 1.
        for (IntMap.Enumerator en = listIdMap.enumerator(); en.moveNext(); ) {
            listId = en.getKey();
            int srcIndex = en.getValue();
            if (srcIndex < index) {
                newListIdMap.set(listId, srcIndex);
            } else if (srcIndex > index) {
                newListIdMap.set(listId, srcIndex - 1);
            }
        }
        // The stored position is 1-based, hence the subtraction.
        lists.remove(index - 1);
        listIdMap = newListIdMap;
    }

    /**
     * Returns the stored 1-based position for a registered ID, for example 3 for ID 42 at position
     * 3, and returns an unknown ID unchanged.
     */
    final int getMappedListId(int listId) {
        int mappedListId;
        if (IntMap.isMissing(mappedListId = listIdMap.get(listId))) {
            return listId;
        }
        return mappedListId;
    }

    /**
     * After this, each list's ID equals its position, and the map becomes the identity; maxListId
     * is not reset, so later IDs continue from its cached value.
     */
    final void renumberLists() {
        //Renumber list IDs so that they do not contain gaps
        for (int i = 0; i < lists.size(); i++) {
            this.get(i).setListId(i + 1);
        }

        listIdMap.clear();
        for (int i = 0; i < lists.size(); i++) {
            listIdMap.put(i + 1, i + 1);
        }
    }

    final void clearListStyleReferences() {
        // Entries that are list style references lose all their levels.
        for (ListEntry entry : listDefinitions) {
            if (entry.isListStyleReference()) {
                entry.getLevels().clear();
            }
        }
    }

    /**
     * A definition whose style was already visited is detached directly; otherwise the style
     * reference chain starting at it is followed and every entry in a loop is detached.
     */
    final void normalizeListStyles() {
        ArrayList<Style> visitedStyles = new ArrayList<Style>();
        ArrayList<ListEntry> itemsToUnlink = new ArrayList<ListEntry>();

        for (ListEntry listEntry : listDefinitions) {
            if (visitedStyles.contains(listEntry.getStyle())) {
                detachStyleFromList(listEntry, visitedStyles);
                continue;
            }

            itemsToUnlink.clear();
            // collectStyleChain reuses and returns the same list object, emptied when the chain
            // has no loop.
            itemsToUnlink = collectStyleChain(itemsToUnlink, listEntry);
            for (ListEntry entry : itemsToUnlink) {
                detachStyleFromList(entry, visitedStyles);
            }
        }
    }

    final void setMaxDefinitionId(int value) {
        maxDefinitionId = value;
    }

    /**
     * Marks the style visited, removes property 1120 from the style, sets the entry flags to 12
     * and resets the entry.
     */
    private static void detachStyleFromList(ListEntry listEntry, ArrayList<Style> visitedStyles) {
        // Removes the list reference from the entry's style and resets the entry
        Style listStyle = listEntry.getStyle();
        if (!visitedStyles.contains(listStyle)) {
            ListHelper.add(visitedStyles, listStyle);
        }

        listStyle.getProperties().remove(1120);
        listEntry.setFlags(12);
        listEntry.reset();
    }

    /**
     * Example: for A -> B -> C -> B, entries A, B, C are collected; meeting B again clears A and
     * returns [B, C].
     */
    private static ArrayList<ListEntry> collectStyleChain(ArrayList<ListEntry> listEntries, ListEntry entry) {
        // Follows the chain of list style references; returns the entries of a loop, or an empty list if there is none.
        while ((entry != null) && (entry.getStyle() != null) && !entry.isListStyleDefinition()) {
            if (listEntries.contains(entry)) {
                // Keep only the entries that form the loop.
                int index = listEntries.indexOf(entry);
                listEntries.subList(0, index).clear();
                return listEntries;
            }
            ListHelper.add(listEntries, entry);
            entry = entry.getStyle().getList().getEntry();
        }
        listEntries.clear();
        return listEntries;
    }

    /**
     * Tab stops with alignment 7 are gathered first, so positions that already have one are not
     * given another.
     */
    private static void adjustTabStops(ParagraphProperties paragraphProperties) {
        // Adds an alignment 7 tab stop at the first alignment 6 tab stop position that has none.
        if (!paragraphProperties.hasProperty(1140)) {
            return;
        }

        TabStopCollection aligned = new TabStopCollection();
        for (int i = 0; i < paragraphProperties.getTabStops().getCount(); i++) {
            if (paragraphProperties.getTabStops().get(i).getAlignment() == 7) {
                aligned.add(paragraphProperties.getTabStops().get(i).copy());
            }
        }

        for (int i = 0; i < paragraphProperties.getTabStops().getCount(); i++) {
            if (paragraphProperties.getTabStops().get(i).getAlignment() == 6 &&
                    aligned.findByPosition(paragraphProperties.getTabStops().get(i).getPositionKey()) == null) {
                paragraphProperties.getTabStops().add(new TabStop(paragraphProperties.getTabStops().get(i).getPosition(), 7, 0));
                // Returning here adds at most one new tab stop per call.
                return;
            }
        }
    }

    /**
     * Object.clone gives a shallow copy; since the class implements Cloneable, the exception is
     * only wrapped as an unchecked one.
     */
    protected Object memberwiseClone() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
