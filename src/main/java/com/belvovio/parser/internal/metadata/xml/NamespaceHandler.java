/*
 * Fills a ModuleInfo's types from the child elements of a Module element; Namespaces is the only
 * child name allowed, and anything else throws ParserException. The types that NamespaceCollector
 * gathers under Namespaces are each linked back to the module, then stored in collected order as
 * module.types.
 */
package com.belvovio.parser.internal.metadata.xml;

import com.belvovio.parser.internal.core.api.impl.internal.metadatamodel.ModuleInfo;
import com.belvovio.parser.internal.core.api.impl.internal.metadatamodel.TypeInfo2;

import java.util.LinkedHashSet;
import java.util.Set;

import org.w3c.dom.Element;

final class NamespaceHandler implements MetadataXmlParser.NodeHandler {

    final ModuleInfo module;

    NamespaceHandler(ModuleInfo module) {
        this.module = module;
    }

    @Override
    public void handle(Element element) {
        switch (MetadataXmlParser.indexOfName(element.getNodeName(), new String[]{"Namespaces"})) {
            case 0: {
                Set<TypeInfo2> namespaces = this.parseNamespaces(element);
                for (TypeInfo2 namespace : namespaces) {
                    namespace.module = module;
                }
                // A second Namespaces child would replace the types from the first one, not extend
                // them.
                module.types = namespaces.toArray(new TypeInfo2[namespaces.size()]);
                break;
            }
            default: {
                MetadataXmlParser.throwUnexpectedNode(element);
            }
        }
    }

    private Set<TypeInfo2> parseNamespaces(Element element) {
        MetadataXmlParser.expectNode(element, "Namespaces");

        final LinkedHashSet<TypeInfo2> types = new LinkedHashSet<TypeInfo2>();
        // The collector receives this handler and the shared set, and the set it fills is what
        // this method returns.
        MetadataXmlParser.forEachElement(element.getChildNodes(), new NamespaceCollector(this, types));
        return types;
    }
}
