/*
 * Holds a paper source as a name, an integer kind and a package-private flag, with value equality
 * over all three fields. toString shows the kind clamped by getClampedKind, while equals and
 * hashCode use the raw kind.
 */
package com.belvovio.parser.internal.c.a.b.internal.printing;

import com.belvovio.parser.internal.barcode.core.Marker;
import com.belvovio.parser.internal.barcode.core.StringUtils;

@Marker
public class PaperSource {
    private int kind;
    private String name;
    boolean flag;

    /**
     * Defaults to kind 0x101 with an empty name and the flag false.
     */
    public PaperSource() {
        this.kind = 0x101;
        this.name = StringUtils.EMPTY;
    }

    public PaperSource(String name, int kind) {
        this.name = name;
        this.kind = kind;
    }

    PaperSource(String name, int kind, boolean flag) {
        this.name = name;
        this.kind = kind;
        this.flag = flag;
    }

    /**
     * Any kind of 0x100 or more is reported as 0x101, and smaller values come back unchanged:
     * 0x180 gives 0x101, 7 gives 7, and negative kinds pass through as they are.
     */
    public int getClampedKind() {
        if (kind >= 0x100)
            return 0x101;
        return kind;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        name = value;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int value) {
        kind = value;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean value) {
        flag = value;
    }

    @Override
    public String toString() {
        return StringUtils.format("[PaperSource {0} Kind={1}]", new Object[]{getName(), getClampedKind()});
    }

    @Override
    public boolean equals(Object o) {
        // Compares the raw kind, not the clamped one, so kinds 0x100 and 0x200 print the same but
        // are not equal.
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        PaperSource that = (PaperSource) o;

        if (flag != that.flag)
            return false;
        if (kind != that.kind)
            return false;
        if (name != null ? !name.equals(that.name) : that.name != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Combines the same three fields that equals compares, with a null name counted as 0, so
        // equal objects hash alike.
        int result = kind;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (flag ? 1 : 0);
        return result;
    }
}
