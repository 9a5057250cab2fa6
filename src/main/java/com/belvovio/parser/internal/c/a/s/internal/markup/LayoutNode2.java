/*
 * Reads and writes a diagram layout element that has eight string attributes with defaults and an
 * ordered, mixed list of child elements. The reader constructor first resets every attribute to
 * its default and then overwrites the ones present. It wraps each recognised child in a
 * NamedElement that pairs the element name with the parsed object, so mixed children keep their
 * document order. writeElement omits any attribute still equal to its default and replays the
 * children in stored order, using the stored name both to pick the cast and as the element name
 * under the dgm prefix. forEach children are parsed as further LayoutNode2 instances, so the
 * structure nests recursively.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.common.TypeUtils;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader;

import java.util.Iterator;

public class LayoutNode2 extends ElementBase {
    /**
     * Attributes are kept as raw strings with no parsing, so values such as st or cnt are not
     * checked as numbers here and are written back exactly as read.
     */
    private String name;
    private String ref;
    private String axis;
    private String ptType;
    private String hideLastTrans;
    private String st;
    private String cnt;
    private String step;
    /**
     * One list holds every child kind, so repeated and interleaved children keep their relative
     * order on output.
     */
    private List<NamedElement> children;

    public LayoutNode2(XmlReader reader) {
        initFields();

        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String localName, String value) {
                // The shared table lists attributes at 0–7 and child elements at 8–16; only 0–7
                // are handled here, so an attribute that carries a child element's name falls to
                // the default branch.
                switch (elementNames.indexOf(localName)) {
                    case 0:
                        name = value;
                        return true;
                    case 1:
                        ref = value;
                        return true;
                    case 2:
                        axis = value;
                        return true;
                    case 3:
                        ptType = value;
                        return true;
                    case 4:
                        hideLastTrans = value;
                        return true;
                    case 5:
                        st = value;
                        return true;
                    case 6:
                        cnt = value;
                        return true;
                    case 7:
                        step = value;
                        return true;
                    default:
                        return false;
                }
            }
        });

        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader current) {
                // Children are matched by local name, which ignores the namespace prefix, while
                // attributes use the name that readAttributes hands in.
                switch (elementNames.indexOf(reader.getLocalName())) {
                    case 8:
                        Algorithm alg = new Algorithm(reader);
                        // The string stored with each child must be one of table entries 8–16,
                        // because writeElement looks it up again to choose the cast; any other
                        // string would leave that child unwritten.
                        children.addItem(new NamedElement("alg", alg));
                        break;
                    case 9:
                        DiagramShape shape = new DiagramShape(reader);
                        children.addItem(new NamedElement("shape", shape));
                        break;
                    case 10:
                        AxisOptions repeatPresentation = new AxisOptions(reader);
                        children.addItem(new NamedElement("presOf", repeatPresentation));
                        break;
                    case 11:
                        DiagramContainer constraints = new DiagramContainer(reader);
                        children.addItem(new NamedElement("constrLst", constraints));
                        break;
                    case 12:
                        RuleCollection rules = new RuleCollection(reader);
                        children.addItem(new NamedElement("ruleLst", rules));
                        break;
                    case 13:
                        // A nested forEach parses its own attributes and children with this same
                        // constructor, so the depth follows the nesting of the input.
                        LayoutNode2 node = new LayoutNode2(reader);
                        children.addItem(new NamedElement("forEach", node));
                        break;
                    case 14:
                        LayoutNode3 layout = new LayoutNode3(reader);
                        children.addItem(new NamedElement("layoutNode", layout));
                        break;
                    case 15:
                        ChooseBlock chooseBlock = new ChooseBlock(reader);
                        children.addItem(new NamedElement("choose", chooseBlock));
                        break;
                    case 16:
                        ExtensionList2 extList = new ExtensionList2(reader);
                        children.addItem(new NamedElement("extLst", extList));
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    public LayoutNode2() {
        initFields();
    }

    private void initFields() {
        // These defaults must match the comparisons in writeElement, because any attribute equal
        // to its default is skipped on output.
        name = "";
        ref = "";
        axis = "none";
        ptType = "all";
        hideLastTrans = "true";
        st = "1";
        cnt = "0";
        step = "1";
        children = new List<NamedElement>();
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.writeStartElement(prefix, elementName, null);

        // An attribute given explicitly with its default value, such as axis="none", is dropped on
        // write, because the stored string alone cannot tell it apart from an absent one.
        if (!"".equals(name)) {
            writer.writeMappedAttribute("name", name);
        }

        if (!"".equals(ref)) {
            writer.writeMappedAttribute("ref", ref);
        }

        if (!"none".equals(axis)) {
            writer.writeMappedAttribute("axis", axis);
        }

        if (!"all".equals(ptType)) {
            writer.writeMappedAttribute("ptType", ptType);
        }

        // The default here is the string "true", so the comparison is textual: "false" is written,
        // and so is "1", even though it might mean the same as the default.
        if (!"true".equals(hideLastTrans)) {
            writer.writeMappedAttribute("hideLastTrans", hideLastTrans);
        }

        if (!"1".equals(st)) {
            writer.writeMappedAttribute("st", st);
        }

        if (!"0".equals(cnt)) {
            writer.writeMappedAttribute("cnt", cnt);
        }

        if (!"1".equals(step)) {
            writer.writeMappedAttribute("step", step);
        }

        Iterator iterator = children.iterator();
        try {
            while (iterator.hasNext()) {
                NamedElement child = (NamedElement) iterator.next();
                // Dispatch uses the name stored when the child was read, so children are written
                // in the order they were added and are not grouped by kind.
                switch (elementNames.indexOf(child.getName())) {
                    case 8:
                        Algorithm alg = (Algorithm) child.getValue();
                        // The stored name doubles as the output element name, so a child read as
                        // presOf is written with the dgm prefix and the name presOf.
                        alg.writeElement("dgm", writer, child.getName());
                        break;
                    case 9:
                        DiagramShape shape = (DiagramShape) child.getValue();
                        shape.writeElement("dgm", writer, child.getName());
                        break;
                    case 10:
                        AxisOptions presOf = (AxisOptions) child.getValue();
                        presOf.writeElement("dgm", writer, child.getName());
                        break;
                    case 11:
                        DiagramContainer constrLst = (DiagramContainer) child.getValue();
                        constrLst.writeElement("dgm", writer, child.getName());
                        break;
                    case 12:
                        RuleCollection ruleLst = (RuleCollection) child.getValue();
                        ruleLst.writeElement("dgm", writer, child.getName());
                        break;
                    case 13:
                        // Writing a nested forEach calls this same method, so the output recurses
                        // to match the parsed tree.
                        LayoutNode2 forEach = (LayoutNode2) child.getValue();
                        forEach.writeElement("dgm", writer, child.getName());
                        break;
                    case 14:
                        LayoutNode3 layoutNode = (LayoutNode3) child.getValue();
                        layoutNode.writeElement("dgm", writer, child.getName());
                        break;
                    case 15:
                        ChooseBlock choose = (ChooseBlock) child.getValue();
                        choose.writeElement("dgm", writer, child.getName());
                        break;
                    case 16:
                        ExtensionList2 extLst = (ExtensionList2) child.getValue();
                        extLst.writeElement("dgm", writer, child.getName());
                        break;
                }
            }
        } finally {
            // Runs even when writing a child throws, and releases the iterator if it implements
            // IDisposable.
            if (TypeUtils.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        writer.writeEndElement();
    }

    public final String getName() {
        return name;
    }

    public final String getRef() {
        return ref;
    }

    public final String getAxis() {
        return axis;
    }

    public final String getPtType() {
        return ptType;
    }

    public final String getHideLastTrans() {
        return hideLastTrans;
    }

    public final String getSt() {
        return st;
    }

    public final String getCnt() {
        return cnt;
    }

    public final String getStep() {
        return step;
    }

    /**
     * Returns the list itself, so entries a caller adds change what writeElement emits, and each
     * added entry needs a name from table entries 8–16.
     */
    public final List<NamedElement> getChildren() {
        return children;
    }

    private static final NameTable elementNames = new NameTable("name", "ref", "axis", "ptType", "hideLastTrans", "st", "cnt", "step", "alg", "shape", "presOf", "constrLst", "ruleLst", "forEach", "layoutNode", "choose", "extLst");
}
