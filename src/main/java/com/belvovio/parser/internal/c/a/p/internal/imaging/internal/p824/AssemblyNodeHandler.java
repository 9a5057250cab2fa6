/*
 * Fills one AssemblyInfo in place from the child elements of an Assembly element, acting as the
 * visitor that XmlMetadataParser.parseAssembly hands to forEachElement. Each child is routed by
 * its name. AssemblyName becomes an AssemblyNameInfo with a nested Version, while Attributes and
 * Modules are parsed by the shared static helpers and stored as arrays. Any other name raises
 * XmlParseException through unexpectedNode.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p824;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p558.AssemblyVersion;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p823.AssemblyInfo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p823.AssemblyNameInfo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p823.AttributeInfo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p823.ModuleInfo;

import java.util.Set;

import org.w3c.dom.Element;

/**
 * Implementation of ElementVisitor that handles the children of an Assembly element node.
 */
final class AssemblyNodeHandler implements XmlMetadataParser.ElementVisitor {

    /**
     * The caller keeps this same instance and reads the filled fields once forEachElement returns.
     */
    AssemblyNodeHandler(AssemblyInfo assembly) {
        this.assembly = assembly;
    }

    @Override
    public void visit(Element node) {
        // indexOfName gives 0, 1 or 2 for the three known names and -1 otherwise, which falls to
        // default; if a name repeats, the later child overwrites the field set by the earlier one.
        switch (XmlMetadataParser.indexOfName(node.getNodeName(),
            new String[]{"AssemblyName", "Attributes", "Modules"})) {
            case 0: {
                assembly.name = parseAssemblyName(node);
                break;
            }
            case 1: {
                Set<AttributeInfo> attributes = XmlMetadataParser
                    .parseAttributes(node);
                assembly.attributes = attributes
                    .toArray(new AttributeInfo[attributes.size()]);
                break;
            }
            case 2: {
                Set<ModuleInfo> modules = XmlMetadataParser.parseModules(node);

                // Each module gets a back-reference to this assembly before the set is copied into
                // the array stored on the assembly.
                for (ModuleInfo module : modules) {
                    module.assembly = assembly;
                }

                assembly.modules = modules.toArray(new ModuleInfo[modules
                    .size()]);
                break;
            }
            default: {
                XmlMetadataParser.unexpectedNode(node);
            }
        }
    }

    /**
     * Parses the AssemblyName node.
     */
    private AssemblyNameInfo parseAssemblyName(Element node) {
        XmlMetadataParser.expectNode(node, "AssemblyName");

        final AssemblyNameInfo assemblyName = new AssemblyNameInfo();
        // Both attributes are required; a missing one stops the whole parse with XmlParseException
        // rather than leaving a null field.
        assemblyName.name = XmlMetadataParser.getRequiredAttribute(node,
            "Name");
        assemblyName.publicKeyToken = XmlMetadataParser.getRequiredAttribute(
            node, "PublicKeyToken");

        XmlMetadataParser.forEachElement(node.getChildNodes(),
            new XmlMetadataParser.ElementVisitor() {

                @Override
                public void visit(Element node) {
                    switch (XmlMetadataParser.indexOfName(
                        node.getNodeName(),
                        new String[]{"Version"})) {
                        case 0: {
                            assemblyName.version = parseVersion(node);
                            break;
                        }
                        default: {
                            XmlMetadataParser.unexpectedNode(node);
                            break;
                        }
                    }
                }

                /**
                 * Parses a Version node.
                 */
                private AssemblyVersion parseVersion(Element node) {
                    XmlMetadataParser.expectNode(node, "Version");

                    int major = XmlMetadataParser.getIntAttribute(node, "Major");
                    int minor = XmlMetadataParser.getIntAttribute(node, "Minor");
                    int revision = XmlMetadataParser.getIntAttribute(node,
                        "Revision");
                    int build = XmlMetadataParser.getIntAttribute(node, "Build");

                    // The constructor receives build before revision, the reverse of the order the
                    // attributes are read; for Major=1 Minor=2 Revision=3 Build=4 the call is
                    // AssemblyVersion(1, 2, 4, 3).
                    return new AssemblyVersion(major, minor, build, revision);
                }
            });

        return assemblyName;
    }

    private final AssemblyInfo assembly;
}
