package com.belvovio.parser.internal.records2;

// <summary>
// Ms Office Object resolver.
// </summary>
public class ObjectResolver {
    
    // <summary>
    // Resolve the object table of a shape container for text type 1.
    // </summary>
    // <param name="child">Shape container for resolve purposes.</param>
    // <returns>Found <see cref="ObjectTable"/> if any, otherwise null.</returns> 
    public static ObjectTable resolve(ShapeContainer3 child) {
        // Text type 1 selects the char props table.
        return resolve(child, 1);
    }
    
    // <summary>
    // Resolve the object table of a shape container for the given text type.
    // </summary>
    // <param name="child">Shape container for resolve purposes.</param>
    // <param name="textType">Text type; 1 selects the char props, any other value the table props.</param>
    // <returns>Found <see cref="ObjectTable"/> if any, otherwise null.</returns> 
    public static ObjectTable resolve(ShapeContainer3 child, int textType) {
        ObjectTable objectTable;
        
        if ((child) != null) {
            // Either props holder, or its text props, may be null; both cases give null.
            objectTable = (textType == 1) ? ((child.getCharProps() != null) ? child.getCharProps().getTextProps() : null) : ((child.getTableProps() != null) ? child.getTableProps().getTextProps() : null);
            if (objectTable != null)
                return objectTable;
        }
        return null;
    }
    
    // <summary>
    // Resolve escher property.
    // </summary>
    // <param name="child">Shape container for resolve purposes.</param>
    // <param name="entryId">Entry id to resolve.</param>
    // <returns>Found <see cref="TableEntry"/> if any, otherwise null.</returns> 
    public static TableEntry getTableEntry(ShapeContainer3 child, int entryId) {
        TableEntry result = null;
        ObjectTable objectTable = resolve(child);
        if (objectTable != null) {
            Object tempVar = objectTable.getEntry(entryId);
            // Entries of another type are treated as absent.
            result = ((tempVar instanceof TableEntry) ? (TableEntry) tempVar : null);
        }
        return result;
    }
    
    // <summary>
    // Resolve escher property.
    // </summary>
    // <param name="child">Shape container for resolve purposes.</param>
    // <param name="entryId">Entry id to resolve.</param>
    // <returns>Found <see cref="ValueRecord"/> if any, otherwise null.</returns> 
    public static ValueRecord getValueRecord(ShapeContainer3 child, int entryId) {
        ValueRecord result = null;
        Object tempVar = getTableEntry(child, entryId);
        result = ((tempVar instanceof ValueRecord) ? (ValueRecord) tempVar : null);
        return result;
    }
    
    // <summary>
    // Resolve escher property.
    // </summary>
    // <param name="child">Shape container for resolve purposes.</param>
    // <param name="groupChild">The group shape container for the <c>child</c>.</param>
    // <param name="entryId">Entry id to resolve.</param>
    // <returns>Found <see cref="ValueRecord"/> if any, otherwise null.</returns> 
    public static ValueRecord getValueRecord(ShapeContainer3 child, ShapeContainer3 groupChild, int entryId) {
        TableEntry tableEntry = getTableEntry(child, entryId);
        ValueRecord result = null;
        // The group is only consulted when the child has no entry at all; an entry of the wrong
        // type gives null and does not fall back.
        if ((tableEntry == null) && (groupChild != null)) {
            Object tempVar = getTableEntry(groupChild, entryId);
            result = ((tempVar instanceof ValueRecord) ? (ValueRecord) tempVar : null);
        } else {
            result = ((tableEntry instanceof ValueRecord) ? (ValueRecord) tableEntry : null);
        }
        return result;
    }
    
    // <summary>
    // Resolve escher property.
    // </summary>
    // <param name="child">Shape container for resolve purposes.</param>
    // <param name="groupChild">The group shape container for the <c>child</c>.</param>
    // <param name="entryId">Entry id to resolve.</param>
    // <returns>Found <see cref="StringAtom"/> if any, otherwise null.</returns> 
    public static StringAtom getStringAtom(ShapeContainer3 child, ShapeContainer3 groupChild, int entryId) {
        TableEntry tableEntry = getTableEntry(child, entryId);
        StringAtom result = null;
        // Same fallback rule as getValueRecord: a child entry that is not a StringAtom gives null
        // even when the group has one.
        if ((tableEntry == null) && (groupChild != null)) {
            Object tempVar = getTableEntry(groupChild, entryId);
            result = ((tempVar instanceof StringAtom) ? (StringAtom) tempVar : null);
        } else {
            result = ((tableEntry instanceof StringAtom) ? (StringAtom) tableEntry : null);
        }
        return result;
    }
    
    // <summary>
    // Resolve integer value of escher property.
    // </summary>
    // <param name="child">Shape container for resolve purposes.</param>
    // <param name="groupChild">The group shape container for the <c>child</c>.</param>
    // <param name="entryId">Entry id to resolve.</param>
    // <param name="defaultValue">Default integer value.</param>
    // <returns>Integer property value with respect to its group if any.</returns> 
    public static int getInt(ShapeContainer3 child, ShapeContainer3 groupChild, int entryId, int defaultValue) {
        // resolve runs twice here, but it only reads and so returns the same table both times.
        TableEntry tableEntry = (resolve(child) != null) ? resolve(child).getEntry(entryId) : null;
        if ((tableEntry == null) && (groupChild != null)) {
            ObjectTable objectTable = resolve(groupChild);
            if (objectTable != null) {
                tableEntry = objectTable.getEntry(entryId);
            }
        }
        // The found entry is cast to ValueRecord without a check, so an entry of another type
        // throws ClassCastException rather than falling back to the default.
        return ((tableEntry != null) ? (int) ((((ValueRecord) tableEntry).getValue()) & 0xFFFFFFFFL) : defaultValue);
    }
    
    // <summary>
    // Resolve long value of escher property.
    // </summary>
    // <param name="child">Shape container for resolve purposes.</param>
    // <param name="groupChild">The group shape container for the <c>child</c>.</param>
    // <param name="entryId">Entry id to resolve.</param>
    // <param name="defaultValue">Default long value.</param>
    // <returns>Long property value with respect to its group if any.</returns> 
    public static long getLong(ShapeContainer3 child, ShapeContainer3 groupChild, int entryId, long defaultValue) {
        TableEntry tableEntry = (resolve(child) != null) ? resolve(child).getEntry(entryId) : null;
        if ((tableEntry == null) && (groupChild != null)) {
            ObjectTable objectTable = resolve(groupChild);
            if (objectTable != null) {
                tableEntry = objectTable.getEntry(entryId);
            }
        }
        // The result and the default are both masked to the low 32 bits, so a negative default
        // comes back as a large positive number: -1 gives 4294967295.
        return ((tableEntry != null) ? (((ValueRecord) tableEntry).getValue()) & 0xFFFFFFFFL : defaultValue & 0xFFFFFFFFL);
    }
}
