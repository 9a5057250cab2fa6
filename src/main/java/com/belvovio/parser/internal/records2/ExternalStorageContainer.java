/*
 * Finds or builds up to four named storage records, each wrapped in its own shape child under this
 * list, and caches each one in a field after the first successful lookup. Each getter first checks
 * its cache and then searches the items by list name. Only when nothing is found and
 * canCreateChildren allows it does the getter append a new shape holding a name atom and a fresh
 * storage marked as created. When neither path succeeds the getter returns null, and the next call
 * searches again.
 */
package com.belvovio.parser.internal.records2;

/** 
 Encapsulates ppt9/10/11/12 storages.
 
*/
public class ExternalStorageContainer extends ListContainerRecord {
    private Ppt9Storage ppt9Storage;
    private DocumentContainer2 ppt10Storage;
    private Ppt11Storage ppt11Storage;
    private TypedChildRecord1061 ppt12Storage;

    /** 
     Gets or creates ppt9 storage.
    */
    public final Ppt9Storage getPpt9Storage()
    {
        // A cached result skips the search, so once a storage is found or created, later changes
        // to the item list are not seen here.
        if (ppt9Storage != null)
            return ppt9Storage;

        ShapeBase shape = findListByName("___PPT9");
        if (shape != null) {
            // The shape's content is cast to the expected class, so a shape with this name holding
            // another record type throws ClassCastException.
            ppt9Storage = (Ppt9Storage)shape.getContent();
		} else if (canCreateChildren()) {
            // The new shape is owned by this list and appended to its items before its own
            // children are added.
            shape = new DefaultShapeRecord();
            shape.setOwner(this);
            getItems().addItem(shape);
            // The name atom goes in before the storage, so the new shape carries the same name
            // that the search above looked for.
            final StringRecord2 nameAtom = new StringRecord2("___PPT9", (short)0);
            nameAtom.setOwner(shape);
            shape.getItems().addItem(nameAtom);
            ppt9Storage = new Ppt9Storage();
            // Marks the storage as newly made rather than read from input, before it is added to
            // the shape.
            ppt9Storage.setCreated(true);
            ppt9Storage.setOwner(shape);
            shape.getItems().addItem(ppt9Storage);
        }

        // Null when no shape has the name and canCreateChildren returns false.
        return ppt9Storage;
    }

    /** 
     Gets or creates ppt10 storage.
    */
    public final DocumentContainer2 getPpt10Storage()
    {
        if (ppt10Storage != null)
            return ppt10Storage;

        // Same find-or-create steps as the ppt9 getter, with its own name and a DocumentContainer2
        // as the storage.
        ShapeBase shape = findListByName("___PPT10");
        if (shape != null)
            ppt10Storage = (DocumentContainer2)shape.getContent();
		else if (canCreateChildren()) {
            shape = new DefaultShapeRecord();
            shape.setOwner(this);
            getItems().addItem(shape);

            final StringRecord2 nameAtom = new StringRecord2("___PPT10", (short)0);
            nameAtom.setOwner(shape);
            shape.getItems().addItem(nameAtom);
            ppt10Storage = new DocumentContainer2();
            ppt10Storage.setCreated(true);
            ppt10Storage.setOwner(shape);
            shape.getItems().addItem(ppt10Storage);
        }

        return ppt10Storage;
    }

    /** 
     Gets or creates ppt11 storage.
    */
    public final Ppt11Storage getPpt11Storage()
    {
        if (ppt11Storage != null)
			return ppt11Storage;

        // Same steps again, with the name ___PPT11 and a Ppt11Storage.
        ShapeBase shape = findListByName("___PPT11");
        if (shape != null)
            ppt11Storage = (Ppt11Storage)shape.getContent();
		else if (canCreateChildren()) {
            shape = new DefaultShapeRecord();
            shape.setOwner(this);
            getItems().addItem(shape);

            final StringRecord2 nameAtom = new StringRecord2("___PPT11", (short)0);
            nameAtom.setOwner(shape);
            shape.getItems().addItem(nameAtom);
            ppt11Storage = new Ppt11Storage();
            ppt11Storage.setCreated(true);
            ppt11Storage.setOwner(shape);
            shape.getItems().addItem(ppt11Storage);
        }

        return ppt11Storage;
    }

    /** 
     Gets or creates ppt12 storage.
    */
    public final TypedChildRecord1061 getPpt12Storage()
    {
        if (ppt12Storage != null)
			return ppt12Storage;

        // Same steps again, with the name ___PPT12 and a TypedChildRecord1061.
        ShapeBase shape = findListByName("___PPT12");
        if (shape != null)
            ppt12Storage = (TypedChildRecord1061)shape.getContent();
		else if (canCreateChildren()) {
            shape = new DefaultShapeRecord();
            shape.setOwner(this);
            getItems().addItem(shape);

            final StringRecord2 nameAtom = new StringRecord2("___PPT12", (short)0);
            nameAtom.setOwner(shape);
            shape.getItems().addItem(nameAtom);
            ppt12Storage = new TypedChildRecord1061();
            ppt12Storage.setCreated(true);
            ppt12Storage.setOwner(shape);
            shape.getItems().addItem(ppt12Storage);
        }

        return ppt12Storage;
    }

    /** 
     Gets shape containing list named ___PPTMac11
     
    */
    public final ShapeBase getPptMac11Atom()
    {
        // Only searches: it neither creates a shape nor caches the result, so it can return null
        // on every call.
        return findListByName("___PPTMac11");
    }
}
