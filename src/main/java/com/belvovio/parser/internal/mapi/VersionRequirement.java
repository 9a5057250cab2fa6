/*
 * Value type holding a left code, a relation code and an integer value, with formatting, copying
 * and field-wise equality. copy, clone and Clone each build a new instance through copyTo, and
 * CloneTo fills an existing one.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.IntConverter;
import com.belvovio.parser.internal.c.a.e.internal.util.ObjectHelper;
import com.belvovio.parser.internal.mapi.internal.util.RelationOperator;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.EnumExtensions;
import com.belvovio.parser.internal.mapi.system.Struct;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentOutOfRangeException;

class VersionRequirement extends Struct
{
    private int left;
    private int relation;
    private int value;

    public VersionRequirement()
    {
    }

    public VersionRequirement(int left, int operator, int value)
    {
        this.left = left;
        this.relation = operator;
        this.value = value;
    }

    public final int getLeft()
    {
        return this.left;
    }

    public final int getValue()
    {
        return this.value;
    }

    public final int getRelation()
    {
        return this.relation;
    }

    @Override
    public String toString()
    {
        // When left is 0 only the value is printed, so relationToString never receives 0 from
        // here.
        if (this.left == 0)
        {
            return IntConverter.formatInt(this.value);
        }
        // Otherwise a triple is formatted: relationToString of left, the RelationOperator name of
        // relation, and the value. Left 2, for example, contributes ">=", and a left outside 0 to
        // 3 makes relationToString throw.
        return StringHelper.format(StringDecoder.decode(new byte[]{}),
            new Object[]{relationToString(this.left),
            EnumExtensions.toString(RelationOperator.class, this.relation),
            this.value});
    }

    /**
     * Maps codes 0 to 3 to fixed strings; any other code throws ArgumentOutOfRangeException.
     */
    private static String relationToString(int relation)
    {
        switch (relation)
        {
            case 0:
            {
                return " ";
            }
            case 1:
            {
                return StringDecoder.decode(new byte[]{});
            }
            case 2:
            {
                return ">=";
            }
            case 3:
            {
                return "<=";
            }
            default:
            {
                throw new ArgumentOutOfRangeException(StringDecoder.decode(new byte[]{}));
            }
        }
    }

    public void copyTo(VersionRequirement target)
    {
        target.left = this.left;
        target.relation = this.relation;
        target.value = this.value;
    }


    public VersionRequirement copy()
    {
        VersionRequirement clone = new VersionRequirement();
        this.copyTo(clone);
        return clone;
    }

    @Override
    public Object clone() {return this.copy();}

    private boolean valuesEqual(VersionRequirement other)
    {
        return other.left == this.left && other.relation == this.relation &&
            other.value == this.value;
    }

    @Override
    public int hashCode()
    {
        // Combines left, value and relation in that order with multiplier 31. For left 1, value 3
        // and relation 2 the steps give 32, then 995, then 30847. Equal objects share all three
        // fields, so their hashes match.
        final int prime = 31;
        int result = 1;
        result = prime * result + this.left;
        result = prime * result + this.value;
        result = prime * result + this.relation;
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        // A Java assert, evaluated only when the JVM runs with assertions enabled. Without them a
        // null argument reaches the check below and returns false.
        assert obj != null;
        if (ObjectHelper.referenceEquals((Object) null, obj))
            return false;
        if (ObjectHelper.referenceEquals(this, obj))
            return true;
        if (!(obj instanceof VersionRequirement))
            return false;
        // Any VersionRequirement that passes the type check is compared on left, relation and
        // value.
        return valuesEqual((VersionRequirement)obj);
    }

    @Override
    public Object Clone()
    {
        return this.copy();
    }

    /**
     * The cast throws ClassCastException when obj is not a VersionRequirement.
     */
    @Override
    public void CloneTo(Object obj) {this.copyTo((VersionRequirement)obj);}
}
