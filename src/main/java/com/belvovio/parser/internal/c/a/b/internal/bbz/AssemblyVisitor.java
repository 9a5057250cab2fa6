/*
 * Fills one ModuleInfo from the child elements of an Assembly element, as the visitor that
 * FilterParams.parseAssembly hands to forEachChild. Each child is dispatched by name: AssemblyName
 * becomes an AssemblyName with its Version, Attributes becomes the custom attribute array, and
 * Modules becomes the module array with each module pointing back to this ModuleInfo. Any other
 * element name raises ParserException, so the set of allowed children is closed.
 */
package com.belvovio.parser.internal.c.a.b.internal.bbz;

import com.belvovio.parser.internal.c.a.b.internal.nnz.AssemblyName;
import com.belvovio.parser.internal.c.a.b.internal.nnz.AttributeInfo;
import com.belvovio.parser.internal.c.a.b.internal.nnz.ModuleDependency;
import com.belvovio.parser.internal.c.a.b.internal.nnz.ModuleInfo;
import com.belvovio.parser.internal.barcode.core.Version;

import java.util.Iterator;
import java.util.Set;

import org.w3c.dom.Element;

final class AssemblyVisitor implements FilterParams.ElementVisitor {

    /**
     * Shared target of every visit call; each recognised child overwrites its own field, so a
     * second Modules or Attributes element replaces what the first one stored.
     */
    final ModuleInfo moduleInfo;

    AssemblyVisitor(ModuleInfo moduleInfo) {
        this.moduleInfo = moduleInfo;
    }

    public void visit(Element child) {
        switch (FilterParams.indexOfName(child.getNodeName(), new String[]{"AssemblyName", "Attributes", "Modules"})) {
            case 0:
                this.moduleInfo.assemblyName = parseAssemblyName(child);
                break;
            case 1:
                Set _attributes = FilterParams.parseAttributes(child);
                this.moduleInfo.customAttributes = (AttributeInfo[]) _attributes.toArray(new AttributeInfo[_attributes.size()]);
                break;
            case 2:
                Set _modules = FilterParams.parseModules(child);
                Iterator iterator = _modules.iterator();

                while (iterator.hasNext()) {
                    ModuleDependency _module = (ModuleDependency) iterator.next();
                    // The back-reference is set before the copy into the array, so every module in
                    // moduleInfo.modules knows its assembly.
                    _module.assembly = this.moduleInfo;
                }

                this.moduleInfo.modules = (ModuleDependency[]) _modules.toArray(new ModuleDependency[_modules.size()]);
                break;
            default:
                FilterParams.throwUnexpectedNode(child);
        }

    }

    private AssemblyName parseAssemblyName(Element element) {
        FilterParams.expectNodeName(element, "AssemblyName");
        AssemblyName assemblyName = new AssemblyName();
        // Same object as assemblyName; the anonymous visitor below writes the parsed Version
        // through it.
        final AssemblyName target = assemblyName;
        assemblyName.name = FilterParams.getRequiredAttribute(element, "Name");
        assemblyName.publicKeyToken = FilterParams.getRequiredAttribute(element, "PublicKeyToken");
        FilterParams.forEachChild(element.getChildNodes(), new FilterParams.ElementVisitor() {
            public void visit(Element child) {
                // Only Version children are allowed under AssemblyName, and a repeated Version
                // overwrites the earlier one.
                switch (FilterParams.indexOfName(child.getNodeName(), new String[]{"Version"})) {
                    case 0:
                        target.version = parseVersion(child);
                        break;
                    default:
                        FilterParams.throwUnexpectedNode(child);
                }

            }

            private Version parseVersion(Element element) {
                FilterParams.expectNodeName(element, "Version");
                int i = FilterParams.parseIntAttribute(element, "Major");
                int j = FilterParams.parseIntAttribute(element, "Minor");
                int r = FilterParams.parseIntAttribute(element, "Revision");
                int b = FilterParams.parseIntAttribute(element, "Build");
                // Build is passed before Revision in this call, the reverse of the order in which
                // the attributes are read; all four must be present integers or parsing fails.
                return new Version(i, j, b, r);
            }
        });
        return assemblyName;
    }

}
