/*
 * Wraps a VBA project container, built new with code page 1252 and the default name, parsed from
 * bytes, or passed in, and exposes its name, modules and references. setContainer rejects null,
 * makes fresh module and reference collections, then fills them from the container. Adding a
 * reference writes a project property into the container, and creating a module wraps the text
 * record the container hands back for that name. toBinary serialises the container, isSameAs
 * compares name and modules in order, and copy builds a default project carrying over the name and
 * a copy of each module.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.drawing5.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.drawing5.exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.s.internal.biff.EntryRecord;
import com.belvovio.parser.internal.c.a.s.internal.biff.ExtendedRecord;
import com.belvovio.parser.internal.c.a.s.internal.biff.ProjectNameRecord2;
import com.belvovio.parser.internal.drawing5.internal.biff.ReferenceRecord;
import com.belvovio.parser.internal.c.a.s.internal.biff.TextRecord;
import com.belvovio.parser.internal.drawing5.internal.biff.VbaContainer;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

import java.util.Iterator;

public final class VbaProject implements IVbaProject {
    private VbaContainer container;
    private VbaModuleCollection modules;
    private VbaReferenceCollection references;

    public VbaProject() {
        // code page 1252 and the default project name
        setContainer(new VbaContainer(1252, "VBAProject"));
    }

    public VbaProject(byte[] data) {
        setContainer(new VbaContainer(data));
    }

    VbaProject(VbaContainer container) {
        setContainer(container);
    }

    private void setContainer(VbaContainer value) {
        if (value == null) {
            throw new ArgumentNullException();
        }
        // The collections are replaced on every call, so anything they held before is dropped. The
        // container must be assigned before loadModules and loadReferences run, because both read
        // from the field and would otherwise see the previous container or null.
        modules = new VbaModuleCollection(this);
        references = new VbaReferenceCollection(this);
        container = value;
        loadModules();
        loadReferences();
    }

    @Override
    public final String getName() {
        // The name lives in the project-name record of the directory's entry, so renaming must go
        // through that same record, as copy does.
        return container.getProjectInfo().getDirectory().getEntry().getProjectName().getName();
    }

    @Override
    public final IVbaModuleCollection getModules() {
        return modules;
    }

    @Override
    public final IVbaReferenceCollection getReferences() {
        return references;
    }

    @Override
    public final byte[] toBinary() {
        return container.toBytes();
    }

    final VbaModule createModule(String name) {
        // The module is built around whatever text record the container returns from removeModule
        // for this name.
        TextRecord textRecord = container.removeModule(name);
        return new VbaModule(name, textRecord);
    }

    final void addReference(IVbaReference reference) {
        // castTo yields null when the reference is not a VbaReferenceOleTypeLib, so every other
        // kind is rejected with NotSupportedException before the container is touched. An accepted
        // reference is stored as a project property keyed by its name, with its libid as the
        // value.
        VbaReferenceOleTypeLib oleReference = (VbaReferenceOleTypeLib) ObjectCasts.castTo(reference, VbaReferenceOleTypeLib.class);
        if (oleReference == null) {
            throw new NotSupportedException("Only OLE TypeLib references allowed");
        }
        container.setProjectProperty(oleReference.getName(), oleReference.getLibid());
    }

    final void removeModule(String name) {
        container.deleteModule(name);
    }

    /**
     * The comparison depends on order: modules are matched by index, so two projects holding equal
     * modules in a different order compare as unequal. A null project gives false.
     */
    final boolean isSameAs(VbaProject project) {
        if (project == null) {
            return false;
        }
        if (!StringHelper.areEqual(project.getName(), getName())) {
            return false;
        }
        if (project.getModules().size() != getModules().size()) {
            return false;
        }
        for (int i = 0; i < getModules().size(); i++) {
            VbaModule sourceModule = (VbaModule) getModules().get_Item(i);
            VbaModule resultModule = (VbaModule) project.getModules().get_Item(i);
            if (!sourceModule.isEqualTo(resultModule)) {
                return false;
            }
        }
        return true;
    }

    final VbaProject copy() {
        // The new project starts from the default container, so its name is overwritten next and
        // its modules are added afterwards.
        VbaProject newProject = new VbaProject();
        newProject.container.getProjectInfo().getDirectory().getEntry().getProjectName().setName(getName());
        Iterator<IVbaModule> iterator = getModules().iterator();
        try {
            while (iterator.hasNext()) {
                VbaModule module = (VbaModule) iterator.next();
                newProject.modules.addModule(module.copy());
            }
        } finally {
            // The iterator is disposed only when it implements IDisposable, and this also happens
            // when copying a module throws.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        return newProject;
    }

    private void loadModules() {
        Iterator<KeyValuePair<String, TextRecord>> iterator = container.getProjectInfo().getModules().iterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair<String, TextRecord> value = iterator.next();
                TextRecord content = value.getValue();
                // Only records whose flags mark them as modules become VbaModule objects; every
                // other record is skipped and never appears in getModules.
                if (content.getInfo().getFlags().isModule()){
                    VbaModule module = new VbaModule(value.getKey(), content);
                    modules.addModule(module);
                }
            }
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    private void loadReferences() {
        // A directory without an entries list stops construction, because references cannot be
        // read.
        if (container.getProjectInfo().getDirectory().getEntries() == null) {
            throw new InvalidOperationException();
        }
        Iterator<EntryRecord> iterator = container.getProjectInfo().getDirectory().getEntries().getItems().iterator();
        try {
            while (iterator.hasNext()) {
                EntryRecord entry = iterator.next();
                // When the header or its name is null, the reference name falls back to the empty
                // string.
                String name = "";
                if (entry.getHeader() != null && entry.getHeader().getName() != null) {
                    name = entry.getHeader().getName();
                }
                // The body types are tried in a fixed order, ExtendedRecord, then
                // ProjectNameRecord2, then ReferenceRecord, and the first match decides the
                // reference class. Any other body throws and aborts project construction. Items go
                // straight into the underlying list rather than through add, so loading writes no
                // properties back into the container.
                ExtendedRecord extendedRecord = (ExtendedRecord) ObjectCasts.castTo(entry.getBody(), ExtendedRecord.class);
                if (extendedRecord != null) {
                    ProjectReference reference = new ProjectReference(name);
                    references.getReferences().addItem(reference);
                } else {
                    ProjectNameRecord2 oleTypeRecord = (ProjectNameRecord2) ObjectCasts.castTo(entry.getBody(), ProjectNameRecord2.class);
                    if (oleTypeRecord != null) {
                        // The second argument is the name read from the ProjectNameRecord2 body,
                        // and it becomes the reference's libid.
                        VbaReferenceOleTypeLib reference = new VbaReferenceOleTypeLib(name, ((oleTypeRecord).getName()));
                        references.getReferences().addItem(reference);
                    } else {
                        ReferenceRecord projectReferenceRecord = (ReferenceRecord) ObjectCasts.castTo(entry.getBody(), ReferenceRecord.class);
                        if (projectReferenceRecord != null) {
                            UnknownReference reference = new UnknownReference(name);
                            references.getReferences().addItem(reference);
                        } else {
                            throw new InvalidOperationException("Unknown VBA Project reference type");
                        }
                    }
                }
            }
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    final VbaContainer getContainer() {
        return container;
    }
}
