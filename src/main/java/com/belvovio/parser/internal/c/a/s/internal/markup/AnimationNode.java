/*
 * Holds one animation node element. The constructor that takes an XmlReader2 fills the fields from
 * the element's attributes and its param children, and writeTo writes them back out. Attribute and
 * child names are matched by their position in the shared attrNames table, so the case numbers in
 * both handlers must follow the order of that table. Fields left null, or equal to the node-type
 * or preset-class default, are left out on output, so a read-then-write round trip drops
 * attributes that only repeated those defaults.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class AnimationNode extends ElementBase {
    /**
     * Index from AnimationNodeTypes; holds DEFAULT_NODE_TYPE until an attribute sets it.
     */
    private int nodeType;
    private String presetId;
    private String presetSubType;
    /**
     * Parsed through PresetClass; holds CUSTOM_PRESET_CLASS until set, and is not written while it
     * equals that value.
     */
    private int presetClass;
    private String masterElement;
    private String groupId;
    private String animId;
    private String command;
    private String smilBegin;
    private String smilEnd;
    private String targetElement;
    private String subItem;
    /**
     * param children in document order, written back in the same order.
     */
    private List<AnimationProperty> params;

    // Constructors
    public AnimationNode(XmlReader2 reader) {
        // Defaults must be in place before reading, because attributes found in the element
        // overwrite them and params must exist before any child is added.
        initDefaults();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                // Cases 0 to 11 follow the first twelve attrNames entries; any other index,
                // including param at 12, which is only a child name, returns false as not handled.
                switch (attrNames.indexOf(name)) {
                    case 0: {
                        // A node-type of "default" maps to DEFAULT_NODE_TYPE, so it is left out
                        // again on write.
                        AnimationNode.this.nodeType = AnimationNodeTypes.indexOfNodeType(value);
                        return true;
                    }
                    case 1: {
                        AnimationNode.this.presetId = value;
                        return true;
                    }
                    case 2: {
                        AnimationNode.this.presetSubType = value;
                        return true;
                    }
                    case 3: {
                        AnimationNode.this.presetClass = PresetClass.parsePresetClass(value);
                        return true;
                    }
                    case 4: {
                        AnimationNode.this.masterElement = value;
                        return true;
                    }
                    case 5: {
                        AnimationNode.this.groupId = value;
                        return true;
                    }
                    case 6: {
                        AnimationNode.this.animId = value;
                        return true;
                    }
                    case 7: {
                        AnimationNode.this.command = value;
                        return true;
                    }
                    case 8: {
                        AnimationNode.this.smilBegin = value;
                        return true;
                    }
                    case 9: {
                        AnimationNode.this.smilEnd = value;
                        return true;
                    }
                    case 10: {
                        AnimationNode.this.targetElement = value;
                        return true;
                    }
                    case 11: {
                        AnimationNode.this.subItem = value;
                        return true;
                    }
                }
                return false;
            }
        });
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 child) {
                // Only param elements (index 12) are taken here; each is parsed into an
                // AnimationProperty and appended, and any other child returns false.
                switch (attrNames.indexOf(reader.getLocalName())) {
                    case 12: {
                        AnimationProperty item = new AnimationProperty(reader);
                        params.addItem(item);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Builds an empty node with the default node type and preset class, no attributes and no
     * params.
     */
    public AnimationNode() {
        initDefaults();
    }

    /**
     * Both constructors call this, so params is set before readChildren or writeTo uses it.
     */
    private void initDefaults() {
        nodeType = DEFAULT_NODE_TYPE;
        presetClass = CUSTOM_PRESET_CLASS;
        params = new List<AnimationProperty>();
    }

    // Public methods
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        // Every attribute must be written before the first param child, because attributes belong
        // to the start element.
        writer.writeStartElement(prefix, name, null);
        if (nodeType != DEFAULT_NODE_TYPE) {
            writer.writeMappedAttribute("presentation:node-type", AnimationNodeTypes.nodeTypeName(nodeType));
        }
        if (presetId != null) {
            writer.writeMappedAttribute("presentation:preset-id", presetId);
        }
        if (presetSubType != null) {
            writer.writeMappedAttribute("presentation:preset-sub-type", presetSubType);
        }
        if (presetClass != CUSTOM_PRESET_CLASS) {
            writer.writeMappedAttribute("presentation:preset-class", PresetClass.formatPresetClass(presetClass));
        }
        if (masterElement != null) {
            writer.writeMappedAttribute("presentation:master-element", masterElement);
        }
        if (groupId != null) {
            writer.writeMappedAttribute("presentation:group-id", groupId);
        }
        if (animId != null) {
            writer.writeMappedAttribute("anim:id", animId);
        }
        // anim:command is written only when set, like the other attributes.
        if (command != null) {
            writer.writeMappedAttribute("anim:command", command);
        }
        if (smilBegin != null) {
            writer.writeMappedAttribute("smil:begin", smilBegin);
        }
        if (smilEnd != null) {
            writer.writeMappedAttribute("smil:end", smilEnd);
        }
        if (targetElement != null) {
            writer.writeMappedAttribute("smil:targetElement", targetElement);
        }
        if (subItem != null) {
            writer.writeMappedAttribute("anim:sub-item", subItem);
        }
        // Params are written with the anim prefix and the element name param; the finally block
        // disposes the iterator when it implements IDisposable, even if writing a child throws.
        Iterator iterator = params.iterator();
        try {
            while (iterator.hasNext()) {
                ((AnimationProperty) iterator.next()).writeTo("anim", writer, "param");
            }
        } finally {
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        writer.writeEndElement();
    }

    // Public static fields
    public static final int DEFAULT_NODE_TYPE = AnimationNodeTypes.indexOfNodeType("default");
    /**
     * Like DEFAULT_NODE_TYPE above, computed once when the class is initialized, before any
     * constructor runs initDefaults.
     */
    public static final int CUSTOM_PRESET_CLASS = PresetClass.parsePresetClass("custom");

    // Private static fields
    private static final NameTable attrNames = new NameTable(
            "presentation:node-type",
            "presentation:preset-id",
            "presentation:preset-sub-type",
            "presentation:preset-class",
            "presentation:master-element",
            "presentation:group-id",
            "anim:id",
            "anim:command",
            "smil:begin",
            "smil:end",
            "smil:targetElement",
            "anim:sub-item",
            "param");
}
