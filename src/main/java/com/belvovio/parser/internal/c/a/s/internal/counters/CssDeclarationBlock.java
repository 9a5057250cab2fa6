/*
 * Stores the declarations of one block in insertion order and keeps a second map from property id
 * to list position, so lookups by name do not scan the list. Property names are turned into ids
 * through the style sheet, and text is parsed back into declarations by the style sheet's parser.
 * Every path that adds entries goes through addDeclaration, which keeps at most one declaration
 * per id. removeProperty is the one path that shifts positions, and it repairs the map after the
 * removal. Subclasses can supply the owning rule and can hook addDeclaration.
 */
package com.belvovio.parser.internal.c.a.s.internal.counters;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssRule;
import com.belvovio.parser.internal.c.a.s.internal.css.StyleDeclaration;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.page.KeyedCache;
import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;

public abstract class CssDeclarationBlock
        implements StyleDeclaration {
    private CssStyleSheet styleSheet;
    /**
     * Kept in insertion order; getCssText and the index-based getters read it in that order.
     */
    private List<Declaration> declarations;
    /**
     * Maps a property id to its position in declarations and answers -1 for ids that are not
     * present. It must be kept in step with every insert, replace and removal.
     */
    private KeyedCache<Integer, Integer> indexByName;

    @Override
    public final IGenericEnumerator<String> iterator() {
        // The enumerator yields each declaration's value text in list order, not the property
        // names.
        return new Declaration.DeclarationEnumerator(declarations);
    }

    @Override
    public String getCssText() {
        // An empty block renders as an empty string rather than as a lone separator.
        if (getLength() == 0) {
            return StringExtensions.EMPTY;
        }

        // The first declaration is written without a leading space, and each later one gets one in
        // the loop. For example, color red followed by an important margin of 0 gives color: red;
        // margin: 0 !important;
        Declaration firstDeclaration = declarations.get_Item(0);

        TextBuilder2 sb = new TextBuilder2();
        sb.appendFormat("{0}: {1}", new Object[]{getStyleSheet().getPropertyName(firstDeclaration.getNameIndex()),
                firstDeclaration.getValue()});
        if (firstDeclaration.isImportant()) {
            sb.append(" !important");
        }

        sb.append(";");

        for (int i = 1; i < getLength(); i++) {
            Declaration st = declarations.get_Item(i);
            sb.appendFormat(" {0}: {1}", new Object[]{getStyleSheet().getPropertyName(st.getNameIndex()), st.getValue()});
            if (st.isImportant()) {
                sb.append(" !important");
            }

            sb.append(";");
        }

        return sb.toString();
    }

    @Override
    public void setCssText(String value) {
        // Both structures are replaced before parsing, so this fully replaces the old
        // declarations, whereas setProperty merges into them. Null or empty text leaves the block
        // empty.
        declarations = new List<Declaration>(getStyleSheet().getPropertyCount());
        indexByName = new KeyedCache<Integer, Integer>(Integer.class, Integer.class, -1);
        if (!StringExtensions.isNullOrEmpty(value)) {
            // The text is parsed into a separate block, and its entries are then copied through
            // addDeclaration so the index map is rebuilt.
            CssDeclarationBlock newDeclarations = parseDeclarations(value);
            if (newDeclarations.getLength() != 0) {
                for (int i = 0; i < newDeclarations.getLength(); i++) {
                    addDeclaration(newDeclarations.getNameIndexAt(i),
                            newDeclarations.getValueAt(i), newDeclarations.isImportantAt(i));
                }
            }
        }
    }

    @Override
    public final String getPropertyValue(String propertyName) {
        // Unknown names and names not present both fall through to -1 and give null.
        int nameId = getStyleSheet().getPropertyId(propertyName);
        int index = indexByName.get(nameId);
        if (index == -1) {
            return null;
        }

        return declarations.get_Item(index).getValue().getText();
    }

    public final Value getValueOfProperty(int propertyNameId) {
        // Takes a numeric property id, not a name, and maps it to the style sheet's id before the
        // lookup.
        int nameId = getStyleSheet().mapPropertyId(propertyNameId);
        int index = indexByName.get(nameId);
        if (index == -1) {
            return null;
        }

        return declarations.get_Item(index).getValue();
    }

    @Override
    public final Value getPropertyCSSValue(String propertyName) {
        int nameId = getStyleSheet().getPropertyId(propertyName);
        int index = indexByName.get(nameId);
        if (index == -1) {
            return null;
        }

        return declarations.get_Item(index).getValue();
    }

    @Override
    public String removeProperty(String propertyName) {
        int nameId = getStyleSheet().getPropertyId(propertyName);
        int index = indexByName.get(nameId);
        if (index == -1) {
            return null;
        }

        String value = declarations.get_Item(index).getValue().getText();
        // Removal shifts every later declaration down by one, so their map entries are stale until
        // the loop below fixes them.
        declarations.removeAt(index);
        indexByName.remove(nameId);
        // Example: with color at 0, margin at 1 and width at 2, removing margin moves width to
        // position 1, and this loop records width under 1.
        for (int i = index; i < declarations.size(); i++) {
            indexByName.put(declarations.get_Item(i).getNameIndex(), i);
        }
        return value;
    }

    @Override
    public final String getPropertyPriority(String propertyName) {
        int nameId = getStyleSheet().getPropertyId(propertyName);
        // A name the style sheet does not know gives null. A known property that is absent or not
        // important gives an empty string.
        if (nameId == -1) {
            return null;
        }

        int index = indexByName.get(nameId);
        if (index == -1) {
            return StringExtensions.EMPTY;
        } else if (declarations.get_Item(index).isImportant()) {
            return "important";
        } else {
            return StringExtensions.EMPTY;
        }
    }

    @Override
    public void setProperty(String propertyName, String value, String priority) {
        int propertyId = getStyleSheet().getPropertyId(propertyName);
        // Unknown property names and null or empty values are ignored silently, with no change to
        // the block.
        if (propertyId == -1) {
            return;
        }

        if (StringExtensions.isNullOrEmpty(value))
        {
            return;
        }

        // A priority of important becomes !important in the text, and null becomes empty. Any
        // other priority string is inserted unchanged.
        if (priority == null) {
            priority = StringExtensions.EMPTY;
        } else if ("important".equals(priority)) {
            priority = "!important";
        }

        // The property is applied by parsing a one-line text such as color: red !important. An
        // existing declaration for the same id is replaced in place through addDeclaration.
        CssDeclarationBlock declarations =
                parseDeclarations(StringExtensions.format("{0}: {1} {2}", new Object[]{propertyName, value, priority}));
        if (declarations.getLength() != 0) {
            for (int i = 0; i < declarations.getLength(); i++) {
                addDeclaration(declarations.getNameIndexAt(i), declarations.getValueAt(i),
                        declarations.isImportantAt(i));
            }
        }
    }

    protected CssDeclarationBlock(CssStyleSheet styleSheet) {
        this.styleSheet = styleSheet;
        int nameCount = styleSheet.getPropertyCount();
        // The capacity is the style sheet's property count, because addDeclaration keeps at most
        // one entry per property id.
        declarations = new List<Declaration>(nameCount);
        indexByName = new KeyedCache<Integer, Integer>(Integer.class, Integer.class, -1);
    }

    /**
     * The second parse argument is passed as null. The result is cast to a declaration block, so
     * the parser must return one for declaration text.
     */
    protected CssDeclarationBlock parseDeclarations(String cssText) {
        return (CssDeclarationBlock) getStyleSheet().parse(cssText, null);
    }

    @Override
    public final int getLength() {
        return declarations.size();
    }

    @Override
    public final String getPropertyName(int index) {
        // Out-of-range indexes give null instead of throwing; the getters at index below do no
        // such check.
        if (index < 0 || index >= getLength()) {
            return null;
        } else {
            return getStyleSheet().getPropertyName(declarations.get_Item(index).getNameIndex());
        }
    }

    public CounterBase getOwnerRule() {
        // The base block has no owning rule; subclasses override this, and getRuleContext follows
        // whatever they return.
        return null;
    }

    protected final CssStyleSheet getStyleSheet() {
        return this.styleSheet;
    }

    public final Value getValueAt(int index) {
        return declarations.get_Item(index).getValue();
    }

    public final int getNameIndexAt(int index) {
        return declarations.get_Item(index).getNameIndex();
    }

    public final boolean isImportantAt(int index) {
        return declarations.get_Item(index).isImportant();
    }

    /**
     * A new id is appended and its position recorded. A repeated id replaces the entry at its old
     * position, so the order of first appearance is kept and the last value wins.
     */
    public void addDeclaration(int nameIndex, Value value, boolean important) {
        Declaration declaration = new Declaration();
        declaration.setImportant(important);
        declaration.setNameIndex(nameIndex);
        declaration.setValue(value);

        if (!indexByName.containsKey(nameIndex)) {
            declarations.addItem(declaration);
            indexByName.put(nameIndex, declarations.size() - 1);
        } else {
            int idx = indexByName.get(nameIndex);
            declarations.set_Item(idx, declaration);
        }
    }

    @Override
    public String toString() {
        return getCssText();
    }

    @Override
    public CssRule getRuleContext() {
        return getOwnerRule();
    }

    /**
     * One entry of the block: a parsed value, the style sheet's property id, and the important
     * flag.
     */
    private static class Declaration {
        public final Value getValue() {
            return value;
        }

        public final void setValue(Value value) {
            this.value = value;
        }

        private Value value;

        public final int getNameIndex() {
            return nameIndex;
        }

        public final void setNameIndex(int nameIndex) {
            this.nameIndex = nameIndex;
        }

        private int nameIndex;

        public final boolean isImportant() {
            return important;
        }

        public final void setImportant(boolean important) {
            this.important = important;
        }

        private boolean important;

        /**
         * Wraps the list enumerator so callers get value strings instead of Declaration objects.
         * Disposal and reset are passed through to the wrapped enumerator.
         */
        public static class DeclarationEnumerator
                implements IGenericEnumerator {
            private IGenericEnumerator<Declaration> enumerator;

            public DeclarationEnumerator(IGenericList<Declaration> list) {
                this.enumerator = list.iterator();
            }

            @Override
            public final void dispose() {
                enumerator.dispose();
            }

            @Override
            public final boolean hasNext() {
                return enumerator.hasNext();
            }

            @Override
            public final void reset() {
                enumerator.reset();
            }

            public final String getCurrent() {
                // This advances the wrapped enumerator, so each call to next or getCurrent
                // consumes one declaration.
                return enumerator.next().getValue().toString();
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException();
            }

            @Override
            public Object next() {
                return getCurrent();
            }
        }
    }
}
