/*
 * Base for nodes whose value is one string: data, node value and text content all read and write
 * the same field. The mutators compute the new string and report the old and new values to the
 * owner document's onNodeChanging and onNodeChanged hooks around the update, passing the current
 * parent. Offset-based edits check their offsets and clamp counts that run past the end.
 */
package com.belvovio.parser.internal.xml.dom;

import com.belvovio.parser.internal.core.shared.port.internal.ms.System.ArgumentException4;
import com.belvovio.parser.internal.core.shared.port.internal.ms.System.ArgumentNullException2;
import com.belvovio.parser.internal.core.shared.port.internal.ms.System.StringHelper;

public abstract class XmlCharacterData extends XmlNode2 {
    private String data;

    /**
     * A null string is stored as StringHelper.EMPTY; setData can still store null later.
     */
    protected XmlCharacterData(String str, XmlDocumentFactory xmlDocumentFactory) {
        super(xmlDocumentFactory);
        if (str == null) {
            str = StringHelper.EMPTY;
        }
        this.data = str;
    }

    public String getData() {
        return this.data;
    }

    /**
     * The old value is captured first so that both hooks receive the same old and new pair.
     */
    public void setData(String str) {
        String str2 = this.data;
        getOwnerDocument().onNodeChanging(this, getParent(), str2, str);
        this.data = str;
        getOwnerDocument().onNodeChanged(this, getParent(), str2, str);
    }

    @Override
    public String getNodeValue() {
        return this.data;
    }

    @Override
    public void setNodeValue(String str) {
        setData(str);
    }

    /**
     * The null check covers data stored through setData(null), which reports length 0.
     */
    public int getLength() {
        if (this.data != null) {
            return this.data.length();
        }
        return 0;
    }

    @Override
    public String getTextContent() {
        return this.data;
    }

    @Override
    public void setTextContent(String str) {
        setData(str);
    }

    /**
     * Subclasses override this; XmlComment returns 8.
     */
    @Override
    int getKindCode() {
        return 4;
    }

    public void appendData(String str) {
        String str2 = this.data;
        String concat = this.data = StringHelper.concat(this.data, str);
        getOwnerDocument().onNodeChanging(this, getParent(), str2, concat);
        this.data = concat;
        getOwnerDocument().onNodeChanged(this, getParent(), str2, concat);
    }

    /**
     * A count that runs past the end is clamped to the characters that remain: on "hello", offset
     * 3 with count 10 becomes count 2.
     */
    public void deleteData(int i, int i2) {
        if (i < 0) {
            throw new ArgumentException4("offset", "Must be non-negative and must not be greater than the length of this instance.");
        }
        if (i + i2 >= this.data.length()) {
            i2 = this.data.length() - i;
        }
        String str = this.data;
        String remove = StringHelper.remove(this.data, i, i2);
        getOwnerDocument().onNodeChanging(this, getParent(), str, remove);
        this.data = remove;
        getOwnerDocument().onNodeChanged(this, getParent(), str, remove);
    }

    /**
     * An offset equal to the length is accepted; any offset outside 0 to length throws before the
     * hooks run.
     */
    public void insertData(int i, String str) {
        if (i < 0 || i > this.data.length()) {
            throw new ArgumentException4("offset", "Must be non-negative and must not be greater than the length of this instance.");
        }
        String str2 = this.data;
        String insert = StringHelper.insert(this.data, i, str);
        getOwnerDocument().onNodeChanging(this, getParent(), str2, insert);
        this.data = insert;
        getOwnerDocument().onNodeChanged(this, getParent(), str2, insert);
    }

    /**
     * The result is the text before offset, then str, then the text after offset+count if any
     * remains; "abcdef" with offset 2, count 2 and "XY" gives "abXYef", and count 10 gives "abXY".
     * The offset is checked before the count and the null check.
     */
    public void replaceData(int i, int i2, String str) {
        if (i >= 0 && i <= this.data.length()) {
            if (i2 < 0) {
                throw new ArgumentException4("count", "Must be non-negative.");
            }
            if (str == null) {
                throw new ArgumentNullException2("strData", "Must be non-null.");
            }
            String str2 = this.data;
            String concat = StringHelper.concat(new String[]{StringHelper.substring(this.data, 0, i), str});
            if (i + i2 < this.data.length()) {
                concat = StringHelper.concat(concat, StringHelper.substringFrom(this.data, i + i2));
            }
            getOwnerDocument().onNodeChanging(this, getParent(), str2, concat);
            this.data = concat;
            getOwnerDocument().onNodeChanged(this, getParent(), str2, concat);
            return;
        }
        throw new ArgumentException4("offset", "Must be non-negative and must not be greater than the length of this instance.");
    }

    /**
     * When offset+count passes the end, this returns everything from offset; "hello" with 3 and 10
     * gives "lo".
     */
    public String substringData(int i, int i2) {
        return this.data.length() < i + i2 ? StringHelper.substringFrom(this.data, i) : StringHelper.substring(this.data, i, i2);
    }
}
