/*
 * Fills a ModuleDependency from the child elements of a Module element: only a Namespaces child is
 * accepted, its entries are collected as TypeDefinitions through NamespaceHandler, each is given
 * this module, and the set is stored as module.namespaces in insertion order.
 */
package com.belvovio.parser.internal.c.a.b.internal.bbz;

import com.belvovio.parser.internal.c.a.b.internal.nnz.ModuleDependency;
import com.belvovio.parser.internal.c.a.b.internal.nnz.TypeDefinition;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.w3c.dom.Element;

final class ModuleVisitor implements FilterParams.ElementVisitor {

    final ModuleDependency module;

    ModuleVisitor(ModuleDependency module) {
        this.module = module;
    }

    public void visit(Element child) {
        switch (FilterParams.indexOfName(child.getNodeName(), new String[]{"Namespaces"})) {
            case 0:
                Set namespaces = parseNamespaces(child);
                Iterator iterator = namespaces.iterator();

                while (iterator.hasNext()) {
                    TypeDefinition _ns = (TypeDefinition) iterator.next();
                    // The back-reference is set before the array copy, so every stored type knows
                    // its module.
                    _ns.module = module;
                }

                module.namespaces = (TypeDefinition[]) namespaces.toArray(new TypeDefinition[namespaces.size()]);
                break;
            default:
                FilterParams.throwUnexpectedNode(child);
        }

    }

    private Set<TypeDefinition> parseNamespaces(Element element) {
        FilterParams.expectNodeName(element, "Namespaces");
        final LinkedHashSet<TypeDefinition> namespaces = new LinkedHashSet<TypeDefinition>();
        // NamespaceHandler receives this visitor and the shared set to add into.
        FilterParams.forEachChild(element.getChildNodes(), new NamespaceHandler(this, namespaces));
        return namespaces;
    }

}
