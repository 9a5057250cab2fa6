/*
 * Holds a project's text properties as an ordered list of typed ProjectProperty objects.
 * readProperties parses properties from a text reader up to GC, and writeProperties writes them
 * back in list order. addDefaultProperties fills in the set for a new project. insertModule and
 * removeModule then edit the Module entries; a new module goes after the last Module, or after the
 * last ID when there is none.
 */
package com.belvovio.parser.internal.c.a.s.internal.biff;

import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.Guid;
import com.belvovio.parser.internal.c.a.s.ms.System.Predicate2;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.imaging.io.TextReader2;
import com.belvovio.parser.internal.imaging.io.TextWriter2;

class PropertiesBuilder {
    /**
     * A key's position in this table selects its case in readProperties, so this order must match
     * the case numbers.
     */
    private static final NameTable propertyNames = new NameTable("ID", "Module", "Name", "HelpContextID", "CMG", "DPB", "GC");
    private List<ProjectProperty> properties = new List<ProjectProperty>();

    final void readProperties(TextReader2 reader) {
        // The first pair is cloned once, and each later property is copied into that same object
        // with CloneTo.
        KeyValuePair<String, String> property = ProjectPropertyReader.parseProperty(reader).Clone();
        if (!"ID".equals(property.getKey())) {
            throw new FormatException2();
        }

        properties.addItem(new ProjectIdProperty(property.getValue()));

        do {
            ProjectPropertyReader.parseProperty(reader).CloneTo(property);

            // A repeated ID adds another ProjectIdProperty, and keys that match no case become
            // GenericProperty entries that keep their key.
            switch (propertyNames.indexOf(property.getKey())) {
                case 0:
                    properties.addItem(new ProjectIdProperty(property.getValue()));
                    break;
                case 1:
                    properties.addItem(new ModuleProperty(property.getValue()));
                    break;
                case 2:
                    properties.addItem(new NameProperty(property.getValue()));
                    break;
                case 3:
                    properties.addItem(new HelpContextProperty(property.getValue()));
                    break;
                case 4:
                    properties.addItem(new CmgProperty(property.getValue()));
                    break;
                case 5:
                    properties.addItem(new DpbProperty(property.getValue()));
                    break;
                case 6:
                    properties.addItem(new GcProperty(property.getValue()));
                    break;
                default:
                    properties.addItem(new GenericProperty(property.getValue(), property.getKey()));
                    break;
            }
        } while (!isLastProperty(property.getKey()));
    }

    final void writeProperties(TextWriter2 writer) {
        for (ProjectProperty property : properties) {
            property.write(writer);
        }
    }

    /**
     * Adds ID, Name, HelpContextID, CMG, DPB and GC in that order, with no Module entry, so a
     * later insertModule lands right after ID.
     */
    final void addDefaultProperties(final String moduleName) {
        // One GUID supplies the ID text and all three keys.
        Guid guid = Guid.newGuid().copy();

        // id
        ProjectIdProperty id = new ProjectIdProperty(StringHelper.toUpper(guid.toString("B")));
        properties.addItem(id);

        NameProperty name = new NameProperty(moduleName);
        properties.addItem(name);

        // help context id
        HelpContextProperty property = new HelpContextProperty("0");
        properties.addItem(property);

        // CMG, DPB and GC each get a key over the same GUID with data lengths 4, 1 and 1; GC's
        // single byte is 0xFF, and the others are zero.
        ObfuscationKey cmgKey = new ObfuscationKey(guid.copy(), 4L, new byte[]{0x00, 0x00, 0x00, 0x00});
        CmgProperty cmg = new CmgProperty(cmgKey.toString());
        properties.addItem(cmg);

        ObfuscationKey keyInfo = new ObfuscationKey(guid.copy(), 1L, new byte[]{0x00});
        DpbProperty dpb = new DpbProperty(keyInfo.toString());
        properties.addItem(dpb);

        ObfuscationKey nokeyInfo = new ObfuscationKey(guid.copy(), 1L, new byte[]{(byte) 0xFF});
        GcProperty gc = new GcProperty(nokeyInfo.toString());
        properties.addItem(gc);
    }

    final void insertModule(final String moduleName) {
        ModuleProperty prop = new ModuleProperty(moduleName);
        // With [ID, Module A, Module B, Name], the new module goes to index 3; with [ID, Name], it
        // goes to index 1.
        int insertIndex = findInsertIndex();
        properties.insertItem(insertIndex, prop);
    }

    final void removeModule(final String moduleName) {
        // Finds the first Module whose value equals the name; each duplicate needs its own call,
        // and a name with no match throws ArgumentException.
        ProjectProperty prop = properties.find(new Predicate2() {
            public boolean matches(ProjectProperty p) {
                return "Module".equals(p.getName()) && StringHelper.areEqual(p.getValue(), moduleName);
            }

            @Override
            public boolean invoke(Object o) {
                return matches((ProjectProperty) o);
            }
        });

        if (prop == null) {
            throw new ArgumentException(StringHelper.format("Property for module with name {0} is not exists", new Object[]{moduleName}));
        }

        properties.removeItem(prop);
    }

    private boolean isLastProperty(String name) {
        return "GC".equals(name);
    }

    /**
     * Uses the last Module property, otherwise the last ID property, and throws
     * InvalidOperationException when the list has neither, for example before any properties are
     * read or added.
     */
    private int findInsertIndex() {
        ProjectProperty lastModuleProperty = properties.findLast(
                new Predicate2() {
                    public boolean matches(ProjectProperty p) {return "Module".equals(p.getName());}

                    @Override
                    public boolean invoke(Object o) {return matches((ProjectProperty) o);}
                });
        if (lastModuleProperty != null) {
            properties.indexOf(lastModuleProperty);
            return properties.indexOf(lastModuleProperty) + 1;
        }
        ProjectProperty lastIdProperty = properties.findLast(
        new Predicate2() {
            public boolean matches(ProjectProperty p) {return "ID".equals(p.getName());}

            @Override
            public boolean invoke(Object o) {return matches((ProjectProperty) o);}
        });
        if (lastIdProperty == null) {
            throw new InvalidOperationException();
        }

        return properties.indexOf(lastIdProperty) + 1;
    }
}
