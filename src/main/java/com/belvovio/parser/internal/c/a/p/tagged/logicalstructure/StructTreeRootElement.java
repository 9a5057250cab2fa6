package com.belvovio.parser.internal.c.a.p.tagged.logicalstructure;

import com.belvovio.parser.internal.c.a.p.internal.trees.NameTree;
import com.belvovio.parser.internal.c.a.p.internal.trees.TreeEntry;
import com.belvovio.parser.internal.c.a.p.internal.trees.NumberTree;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfArray2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfArray3;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfName;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfReal;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.GlyphEntry;
import com.belvovio.parser.internal.c.a.p.internal.pdfobjects.PdfObjectFactory;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.tagged.structure.NumberNameTreeReader;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.tagged.TaggedContext;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.Element;

import java.util.Iterator;

//Element tree root describes structure of logical (tagged) text
public final class StructTreeRootElement extends Element {
    //A name tree that maps element identifiers to the structure elements they denote
    private NameTree idTree;

    // Get IDTree (NameTree) - A name tree that maps element identifiers to the structure elements they denote
    public final NameTree getIDTree() {
        return idTree;
    }

    // number tree that shall be used to map the integer keys of the StructParents entries in a content stream or a selector to the corresponding parent tree elements
    private NumberTree parentTree;

    final NumberTree getParentTree() {
        return parentTree;
    }

    private GlyphEntry parentTreeNextKey;

    // Next free key in ParentTree
    final int getParentTreeNextKey() {
        return TypeHelper.convert(parentTreeNextKey.toDouble(), 14);
    }

    // Next free key in ParentTree
    final void setParentTreeNextKey(int i) {
        parentTreeNextKey.setValue(i);
    }

    // RoleMap (PdfDictionary2) - maps custom structure types to the standard structure types that resemble them most closely
    private PdfDictionary2 roleMap;

    // Maps custom structure types to the standard structure types that resemble them most closely
    public final PdfDictionary2 getRoleMap() {
        return roleMap;
    }

    public StructTreeRootElement(TaggedContext taggedContext, PdfObject2 pdfEngineEntity) {
        super(taggedContext, new PdfName("StructTreeRoot"), pdfEngineEntity);

        PdfDictionary2 engineDictionary = getElementEngine().getEngineDictionary();

        idTree = NumberNameTreeReader.resolveNamedFunction(engineDictionary, "IDTree", getElementEngine().getTaggedContext().getTrailer());

        parentTree = NumberNameTreeReader.resolveFunction(engineDictionary, "ParentTree", getElementEngine().getTaggedContext().getTrailer());

        //Resolve ParentTreeNextKey
        if (engineDictionary.hasEntry("ParentTreeNextKey")) {
            parentTreeNextKey = engineDictionary.findEntry("ParentTreeNextKey").getInteger();
        } else {
            parentTreeNextKey = new PdfReal(computeNextParentKey());

            engineDictionary.addEntry("ParentTreeNextKey", parentTreeNextKey);
        }

        //Resolve RoleMap
        if (engineDictionary.hasEntry("RoleMap")) {
            roleMap = engineDictionary.findEntry("RoleMap").getDictionary();
        } else {
            roleMap = new PdfDictionary(getElementEngine().getTaggedContext().getTrailer());

            engineDictionary.addEntry("RoleMap", PdfObjectFactory.createIndirectObject(getElementEngine().getTaggedContext().getTrailer(), getElementEngine().getTaggedContext().getTrailer().getXrefTable().getNextObjectNumber(), 0, roleMap));
        }
    }

    @Override
    protected boolean acceptsChild(Element element) {
        return true;
    }

    public final void doPreSave() {
        preSaveElement();
    }

    public final void doSave() {
        saveElement();
    }

    // Returns the key following the largest key in the first node of ParentTree, or 0 when there are no entries
    //
    // <returns>Next available key</returns>
    private int computeNextParentKey() {
        int i = 0;
        if (parentTree != null && parentTree.getNodes()[0].getEntries().length > 0) {
            i = -1;
            TreeEntry[] entries = parentTree.getNodes()[0].getEntries();
            for (TreeEntry entry : entries) {
                int key = entry.getKey().getInteger().toInt();
                if (key > i) {
                    i = key;
                }
            }
            i++;
        }

        return i;
    }

    // This method 1) creates new StructParents, 2) puts into parent tree new number-array pair
    //
    // <returns>New StructParents (new number in parent tree)</returns>
    public final GlyphEntry createStructParents() {
        GlyphEntry structParentsKey = new PdfReal(computeNextParentKey());

        PdfArray2 array = new PdfArray2(getElementEngine().getTaggedContext().getTrailer());

        PdfObject arrayObject = PdfObjectFactory.createIndirectObject(getElementEngine().getTaggedContext().getTrailer(), getElementEngine().getTaggedContext().getTrailer().getXrefTable().getNextObjectNumber(), 0, array);

        parentTree.getNodes()[0].addEntry(structParentsKey, arrayObject);

        this.setParentTreeNextKey(TypeHelper.convert(Double.valueOf(structParentsKey.toDouble()), 14) + 1);

        return structParentsKey;
    }

    // This method return array by its number in parent tree (according link StructParents)
    //
    // <param name="structParents">Page or ContentStream StructParents object</param>
    // <returns>Array, has appendix value in parent tree</returns>
    public final PdfArray3 getStructParentsArray(GlyphEntry structParents) {
        PdfArray3 structParentsArray = null;
        for (TreeEntry entry : parentTree.getNodes()[0].getEntries()) {
            if (entry.getKey().getInteger().toInt() == structParents.toInt()) {
                structParentsArray = entry.getValue().getArray();
            }

        }

        return structParentsArray;
    }

    // Returns all descendants of the root element
    //
    // <returns>All descendants of the root element</returns>
    public final GenericList<Element> getAllElements() {
        GenericList<Element> interim = collectDescendants(this);
        return interim;
    }

    private GenericList<Element> collectDescendants(Element element) {
        GenericList<Element> descendants = new GenericList<>();
        Iterator iterator = element.getChildElements().iterator();
        while (iterator.hasNext()) {
            Element item = (Element) iterator.next();
            descendants.addItem(item);
            descendants.addRange(collectDescendants(item));
        }
        return descendants;
    }

    // Returns the key of the object in ParentTree; when the object is not there yet, it is registered under the next free key
    //
    // <param name="pdfObject">Object to look up or register</param>
    // <returns>Key of the object in ParentTree</returns>
    public final int registrationObjectInParentTree(PdfObject pdfObject) {
        Integer[] mcID = new Integer[1];
        for (TreeEntry entry : parentTree.getNodes()[0].getEntries()) {
            PdfObject entryObject = entry.getValue().getObject();
            if (entryObject != null && entryObject.getObjectNumber() == pdfObject.getObjectNumber()) {
                mcID = new Integer[]{entry.getKey().getInteger().toInt()};
                break;
            }
        }

        if (!hasValue(mcID[0])) {
            mcID = new Integer[]{getParentTreeNextKey()};
            setParentTreeNextKey(getParentTreeNextKey() + 1);
            parentTree.getNodes()[0].addEntry(new PdfReal(mcID[0].intValue()), pdfObject);
        }

        return hasValue(mcID[0]) ? mcID[0] : 0;
    }

    private boolean hasValue(Integer i) {
        return i != null ? true : false;
    }
}
