/*
 * Parse-tree node for one axis step. It records the axis (one of the Axis integer codes), the
 * child node the axis applies to, a name, a namespace and flags, plus a literal text and an
 * implicit marker. The five-argument constructor sets every field. The two-argument constructor
 * builds an implicit step with an empty name and namespace and flags 9. After construction only
 * the child and the literal can be changed.
 */
package com.belvovio.parser.internal.c.a.b.internal.xpath;

import com.belvovio.parser.internal.barcode.core.EnumBase;
import com.belvovio.parser.internal.barcode.core.StringUtils;

public class AxisNode extends Node2
{

    // 
    // XPath axes, plus a None axis.
    // 
    public static final class Axis extends EnumBase
    {
        public static final int Ancestor = 0;
        public static final int AncestorOrSelf = 1;
        public static final int Attribute = 2;
        public static final int Child = 3;
        public static final int Descendant = 4;
        public static final int DescendantOrSelf = 5;
        public static final int Following = 6;
        public static final int FollowingSibling = 7;
        public static final int Namespace = 8;
        public static final int Parent = 9;
        public static final int Preceding = 10;
        public static final int PrecedingSibling = 11;
        public static final int Self = 12;
        public static final int None = 13;

        static {
            // Registers each constant's name with its value as an Integer, so EnumBase can map
            // between names and codes. The numbers here must match the int fields above; for
            // example, Self is 12 in both places, so a new axis must be added in both with the
            // same value.
            EnumBase.register(new EnumEntry(AxisNode.Axis.class, Integer.class) {
                {
                    addValue("Ancestor", 0L);
                    addValue("AncestorOrSelf", 1L);
                    addValue("Attribute", 2L);
                    addValue("Child", 3L);
                    addValue("Descendant", 4L);
                    addValue("DescendantOrSelf", 5L);
                    addValue("Following", 6L);
                    addValue("FollowingSibling", 7L);
                    addValue("Namespace", 8L);
                    addValue("Parent", 9L);
                    addValue("Preceding", 10L);
                    addValue("PrecedingSibling", 11L);
                    addValue("Self", 12L);
                    addValue("None", 13L);
                }
            });
        }

        /**
         * Private, so no Axis instances exist and only the static int codes are used.
         */
        private Axis()
        {
        }
    }

    private String name;
    private String namespace;
    private int flags;
    private Node2 child;
    private int axisType;
    protected boolean implicit;
    /**
     * The literal starts as an empty string, so getLiteral returns a string until setLiteral
     * replaces it.
     */
    private String literal = StringUtils.EMPTY;

    public AxisNode(int type, Node2 child, String name, String namespace, int flags)
    {
        this.axisType = type;
        this.child = child;
        this.name = name;
        this.namespace = namespace;
        this.flags = flags;
    }

    // Creates AxisNode representing implicit axis.
    public AxisNode(int type, Node2 child)
    {
        // Implicit steps carry no name or namespace and always use flags 9. The implicit flag is
        // set after delegating because the full constructor leaves it false.
        this(type, child, StringUtils.EMPTY, StringUtils.EMPTY, 9);
        implicit = true;
    }


    @Override
    public int getType()
    {
        // Node kind code 0 separates axis nodes from the other node kinds; UnionNode returns 2 and
        // WrapperNode returns 5.
        return 0;
    }

    @Override
    public int getArity()
    {
        return 3;
    }

    public final Node2 getChild()
    {
        return child;
    }

    public final void setChild(Node2 value)
    {
        this.child = value;
    }

    // Name of the axis.
    public final String getName()
    {
        return name;
    }

    // Namespace of the axis.
    public final String getNamespace()
    {
        return namespace;
    }

    // Flags for this axis.
    public final int getFlags()
    {
        return flags;
    }

    // Type of the axis
    public final int getAxisType()
    {
        return axisType;
    }

    public final boolean isImplicit()
    {
        return implicit;
    }

    public final String getLiteral()
    {
        return literal;
    }

    public final void setLiteral(String value)
    {
        literal = value;
    }

}
