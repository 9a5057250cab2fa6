/*
 * Exposes the options of a NativeOptionCollection as Option wrappers numbered from 1 to the option
 * count. Index lookups check the range and the owning document, name lookups return null when
 * nothing matches, and each lookup or iteration step builds a new Option around the native object.
 * Iteration goes through OptionIterator, whose hasNext moves the cursor. Renaming, selection,
 * value changes and deletion are passed on to the native collection, while add, clear, contains
 * and remove always throw.
 */
package com.belvovio.parser.internal.c.a.p;

public final class OptionCollection implements Iterable<Option>{
    private NativeOptionCollection nativeCollection;

    public boolean isSynchronized() { return false; }
    public boolean isReadOnly() { return false; }

    /**
     * Lock object handed out through getSyncRoot; nothing in this class synchronizes on it.
     */
    private Object syncRoot = new Object();
    public Object getSyncRoot() {
        return syncRoot;
    }

    public int size() {
        return nativeCollection.getCount();
    }

    /**
     * Rejects any array whose type is not Object[] or Option[], then writes the options in
     * iteration order into consecutive slots starting at arrayIndex.
     */
    void copyTo(Option array, int arrayIndex) {
        if (com.belvovio.parser.internal.c.a.p.internal.typing.TypeHelper.typeOf(array.getClass()) != com.belvovio.parser.internal.c.a.p.internal.typing.TypeHelper.typeOf(Object[].class) &&
                com.belvovio.parser.internal.c.a.p.internal.typing.TypeHelper.typeOf(array.getClass()) != com.belvovio.parser.internal.c.a.p.internal.typing.TypeHelper.typeOf(Option[].class)) {
            throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3("Array can be only Object[] or Option[].");
        }

        for (Option option : this) {
            com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray.wrap(array).setElement(option, arrayIndex++);
        }
    }

    /**
     * Returns a fresh iterator just like iterator(), typed with a raw ElementEnumerator.
     */
    public com.belvovio.parser.internal.c.a.p.internal.collections.ElementEnumerator iterator_Rename_Namesake() {
        return new OptionIterator(nativeCollection);
    }

    @Override
    public com.belvovio.parser.internal.c.a.p.internal.collections.ElementEnumerator<Option> iterator() {
        return new OptionIterator(nativeCollection);
    }

    private static class OptionIterator extends com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList.Enumerator {
        private NativeOptionCollection nativeCollection;
        /**
         * Zero-based cursor that starts at -1, before the first hasNext; the option read is
         * position + 1 because options are numbered from 1.
         */
        private int position = -1;

        public OptionIterator(NativeOptionCollection collection) {
            this.nativeCollection = collection;
        }

        @Override
        public boolean hasNext() {
            // position + 2 is the 1-based number of the option about to be reached, so from -1
            // this checks option 1.
            if (Document.isPastEnd(nativeCollection.document, position + 2)) {
                return false;
            }
            // The cursor advances here, so hasNext must be called exactly once before each next;
            // with 3 options the cursor takes 0, 1 and 2 to read options 1 to 3, and the fourth
            // call stops at 3.
            return ++position < nativeCollection.getCount();
        }

        @Override
        public void reset() {
            position = -1;
        }

        @Override
        public void dispose() {
        }

        // Options are addressed from 1, so the option after the current position is position + 1.
        public Option nextOption()
        {
            Document.checkIndex(this.nativeCollection.document, this.position + 1);
            return new Option(nativeCollection.getOptionAt(position + 1));
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public Object next() {
            return nextOption();
        }
    }

    public Option get(int index)
    {
        // With 3 options, indexes 1 to 3 pass, while 0 and 4 throw.
        if (index <= 0 || index > size()) {
            throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentOutOfRangeException(
                    "Invalid index: index should be in the range [1..n] where n equals to the options count.");
        }
        Document.checkIndex(this.nativeCollection.document, index);
        return new Option(this.nativeCollection.getOptionAt(index));
    }

    public Option get(String name) {
        NativeOption option = this.nativeCollection.findOption(name);
        if (option == null) {
            return null;
        }
        return new Option(option);
    }

    OptionCollection(NativeOptionCollection options) {
        this.nativeCollection = options;
    }

    public Option get_Item(int index) {
        return get(index);
    }

    public Option get_Item(String name) {
        return get(name);
    }

    void setNativeName(String value) {
        nativeCollection.setNativeName(value);
    }

    void setOptionSelected(String optionExportValue, boolean selected) {
        nativeCollection.setOptionSelected(optionExportValue, selected);
    }

    void setOptionValue(String optionExportValue, String value) {
        nativeCollection.setOptionValue(optionExportValue, value);
    }

    public void deleteOption(String name) {
        nativeCollection.deleteOption(name);
    }

    /**
     * Initializes the native collection from the field dictionary first and only then refreshes
     * it.
     */
    void initialize(com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary2 field) {
        nativeCollection.initialize(field);
        nativeCollection.refresh();
    }

    /**
     * Options cannot be added or removed through Option objects; deleteOption and the
     * package-level setters change the native collection instead.
     */
    public void add(Option item) {
        throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.NotSupportedException2();
    }

    public void clear() {
        throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.NotSupportedException2();
    }

    public boolean contains(Option item) {
        throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.NotSupportedException2();
    }

    public boolean remove(Option item) {
        throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.NotSupportedException2();
    }
}
