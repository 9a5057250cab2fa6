/*
 * Fills one AssemblyInfo from the child elements of an Assembly element, one call to handle per
 * child as MetadataXmlParser.forEachElement walks them. An AssemblyName child becomes an
 * AssemblyName with an optional Version. An Attributes child becomes the custom attribute array. A
 * Modules child becomes the module array, with each module pointed back at this assembly. Any
 * other child name raises a ParserException, so the XML has to keep to these three names.
 */
package com.belvovio.parser.internal.metadata.xml;

import com.belvovio.parser.internal.core.api.impl.internal.metadatamodel.AssemblyInfo;
import com.belvovio.parser.internal.core.api.impl.internal.metadatamodel.AssemblyName;
import com.belvovio.parser.internal.core.api.impl.internal.metadatamodel.AttributeInfo;
import com.belvovio.parser.internal.core.api.impl.internal.metadatamodel.ModuleInfo;
import com.belvovio.parser.internal.core.api.impl.internal.system.Version;

import java.util.Set;

import org.w3c.dom.Element;

final class AssemblyHandler implements MetadataXmlParser.NodeHandler {

    /**
     * The object being filled in place; parseAssembly creates it, hands it here and returns it
     * after the walk, so every assignment below lands on that result.
     */
    final AssemblyInfo assembly;

    AssemblyHandler(AssemblyInfo assembly) {
        this.assembly = assembly;
    }

    @Override
    public void handle(Element element) {
        // Dispatches on the child's position in the name list, e.g. "Modules" gives 2 and any
        // unknown name gives -1, which falls to default; a repeated child of the same name
        // overwrites what the earlier one stored.
        switch (MetadataXmlParser.indexOfName(element.getNodeName(), new String[]{"AssemblyName", "Attributes", "Modules"})) {
            case 0: {
                assembly.name = this.parseAssemblyName(element);
                break;
            }
            case 1: {
                Set<AttributeInfo> attributes = MetadataXmlParser.parseAttributes(element);
                assembly.customAttributes = attributes.toArray(new AttributeInfo[attributes.size()]);
                break;
            }
            case 2: {
                Set<ModuleInfo> modules = MetadataXmlParser.parseModules(element);
                // The back-links are set before the array is built, so each module in
                // assembly.modules already refers to its owner.
                for (ModuleInfo module : modules) {
                    module.assembly = assembly;
                }
                assembly.modules = modules.toArray(new ModuleInfo[modules.size()]);
                break;
            }
            default: {
                MetadataXmlParser.throwUnexpectedNode(element);
            }
        }
    }

    /**
     * Version is optional in the XML; findSameAssembly matches a missing Version only with
     * another missing Version.
     */
    private AssemblyName parseAssemblyName(Element element) {
        MetadataXmlParser.expectNode(element, "AssemblyName");

        final AssemblyName assemblyName = new AssemblyName();
        assemblyName.name = MetadataXmlParser.getRequiredAttribute(element, "Name");
        assemblyName.publicKeyToken = MetadataXmlParser.getRequiredAttribute(element, "PublicKeyToken");
        // Version is the only child allowed under AssemblyName; with several Version children the
        // last one parsed wins.
        MetadataXmlParser.forEachElement(element.getChildNodes(), new MetadataXmlParser.NodeHandler() {
            @Override
            public void handle(Element element) {
                switch (MetadataXmlParser.indexOfName(element.getNodeName(), new String[]{"Version"})) {
                    case 0: {
                        assemblyName.version = this.parseVersion(element);
                        break;
                    }
                    default: {
                        MetadataXmlParser.throwUnexpectedNode(element);
                    }
                }
            }

            private Version parseVersion(Element element) {
                MetadataXmlParser.expectNode(element, "Version");
                int major = MetadataXmlParser.getIntAttribute(element, "Major");
                int minor = MetadataXmlParser.getIntAttribute(element, "Minor");
                int revision = MetadataXmlParser.getIntAttribute(element, "Revision");
                int build = MetadataXmlParser.getIntAttribute(element, "Build");
                // All four parts are required integers; the constructor is given build before
                // revision, the reverse of the order they are read in.
                return new Version(major, minor, build, revision);
            }
        });
        return assemblyName;
    }
}
