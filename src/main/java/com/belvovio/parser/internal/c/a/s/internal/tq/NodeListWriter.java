/*
 * Writes a fixed, ordered member list built from a runtime type and a member spec. One overload
 * writes type references, another writes the layout (count, names and, if asked, type info and
 * value data), and the third writes an object's member values. All of them loop over the list in
 * the same order, so entries line up by index.
 */
package com.belvovio.parser.internal.c.a.s.internal.tq;

import com.belvovio.parser.internal.c.a.s.internal.reflection.FieldInfo2;
import com.belvovio.parser.internal.c.a.s.internal.reflection.MemberInfo;
import com.belvovio.parser.internal.c.a.s.internal.q3.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.internal.y1.MemberArrays;
import com.belvovio.parser.internal.c.a.s.internal.y1.MemberSpec;
import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;

class NodeListWriter extends NodeWriter {
    /**
     * Every member is cast to FieldInfo2 when written; any other kind throws ClassCastException.
     */
    private MemberInfo[] children;

    public NodeListWriter(RuntimeType parameters, MemberSpec memberSpec){
        super(parameters);
        this.children = MemberArrays.create(parameters, memberSpec.getMembers());
    }

    @Override
    public void write(ValueVisitor visitor, StreamWriter2 writer){
        for (MemberInfo member : children){
            RuntimeType runtimeType = ((FieldInfo2) member).getParameters();
            // The loop moves to the declaring type while the type is complex, and the first
            // non-complex type supplies the assembly that is written.
            for (; runtimeType.isComplexType(); runtimeType = runtimeType.getDeclaringType2());
            visitor.writeType(writer, runtimeType.getAssembly());
        }
    }

    @Override
    public void write(ValueVisitor visitor, StreamWriter2 writer, boolean includeMemberData){
        // The count comes before the names, so a reader knows how many strings follow.
        writer.writeCount(children.length);
        for (MemberInfo info : children) writer.writeString(info.getName());
        if (includeMemberData){
            // There are two separate passes: first every member's type info, then every member's
            // value data.
            for (MemberInfo info : children){
                ValueVisitor.writeTypeInfo(writer, ((FieldInfo2) info).getParameters());
            }
            for (MemberInfo info : children){
                visitor.writeValueData(writer, ((FieldInfo2) info).getParameters());
            }
        }
    }

    @Override
    public void write(ValueVisitor visitor, StreamWriter2 writer, Object obj){
        // values[i] is written with the type of children[i], so the values must come back in list
        // order.
        Object [] values = MemberArrays.getValues(obj, children);
        for(int i = 0; i < values.length ; i++){
            Object o = values[i];
            visitor.writeValue(writer, ((FieldInfo2) children[i]).getParameters(), o);
        }
    }
}
