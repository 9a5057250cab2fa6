/*
 * Keeps the ordered modules of one VbaProject. addEmptyModule checks the name, rejects duplicates,
 * has the project create the module and then appends it, while remove has the project drop the
 * module by name before removing it from the list. addModule appends without either step. Reads
 * pass straight to the list; the collection reports itself as unsynchronized with itself as the
 * sync root.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.core.office.slides.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.core.office.slides.Collections.Generic.List;
import com.belvovio.parser.internal.core.office.slides.exceptions.ArgumentException;

public final class VbaModuleCollection implements IVbaModuleCollection {
    private final List<IVbaModule> modules = new List<IVbaModule>();
    private final VbaProject project;

    VbaModuleCollection(VbaProject project) {
        this.project = project;
    }

    @Override
    public final int size() {
        return this.modules.size();
    }

    /**
     * Appends as given, with no name or duplicate check and no call to the project.
     */
    final void addModule(IVbaModule module) {
        this.modules.addItem(module);
    }

    @Override
    public final void remove(IVbaModule value) {
        // Modules not in this list are ignored, so the project is only told about its listed
        // modules.
        if (modules.containsItem(value)) {
            // The project entry goes first; if that call throws, the list is left unchanged.
            project.removeModule(value.getName());
            modules.removeItem(value);
        }
    }

    @Override
    public final IVbaModule addEmptyModule(String name) {
        // The name is trimmed before the check, so a name of only spaces is rejected like an empty
        // one.
        if (com.belvovio.parser.internal.core.office.slides.ms.System.StringHelper.isNullOrEmpty(com.belvovio.parser.internal.core.office.slides.ms.System.StringHelper.trim(name))) {
            throw new ArgumentException("Name should not be an empty string", "name");
        }

        // Duplicates are found with the untrimmed name, so " A" and "A" count as different names.
        if (this.modules.find(new com.belvovio.parser.internal.core.office.slides.ms.System.Predicate2() {
            public final boolean matches(IVbaModule candidate) {
                return com.belvovio.parser.internal.core.office.slides.ms.System.StringHelper.areEqual(candidate.getName(), name);
            }

            @Override
            public boolean invoke(Object value) {
                return matches((IVbaModule) value);
            }
        }) != null) {
            throw new ArgumentException(com.belvovio.parser.internal.core.office.slides.ms.System.StringHelper.format("Module with name {0} already exists",
                    new Object[]{name}));
        }

        // The project creates the module before it is added to the list.
        VbaModule module = project.createModule(name);
        this.modules.addItem(module);

        return module;
    }

    @Override
    public final IVbaModule get_Item(int index) {
        return this.modules.get_Item(index);
    }

    @Override
    public final IGenericEnumerator<IVbaModule> iterator() {
        return this.modules.iterator();
    }

    @Override
    public final IGenericEnumerator<IVbaModule> iteratorJava() {
        return this.modules.iteratorJava();
    }

    @Override
    public final void copyTo(com.belvovio.parser.internal.core.office.slides.ms.System.ArrayHelper2 array, int index) {
        this.modules.copyTo(array, index);
    }

    @Override
    public final boolean isSynchronized() {
        // No internal locking is done; callers that need it can lock on getSyncRoot, which is this
        // collection.
        return false;
    }

    @Override
    public final Object getSyncRoot() {
        return this;
    }

}
