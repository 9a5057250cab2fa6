/*
 * Collects proxy-entity data from the tag stream into a ProxyData, with code 90 feeding the header
 * and each code-310 tag supplying binary data. Unlike the extended-data reader, processing begins
 * at the tag given to the constructor itself. It stops at the next code-0 tag, which is left
 * unread and returned through getLastTag.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgentities;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.DxfTagReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.DxfRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.ProxyData;

public class ProxyDataReader extends EntityVisitor {
    private DxfTagReader reader;
    private DxfRecord currentTag;
    private DxfRecord lastTag;

    /**
     * Last readed tag.
     *
     * @return Last tag.
     */
    public final DxfRecord getLastTag() {
        return this.lastTag;
    }

    public ProxyDataReader(DxfTagReader reader, DxfRecord startTag) {
        this.reader = reader;
        this.currentTag = startTag;
    }

    /**
     * Reads proxy data in entity.
     *
     * @param value Proxydata.
     */
    @Override
    public void readProxyData(ProxyData value) {
        boolean read = true;
        for (; read; ) {
            switch (currentTag.getCode()) {
                case 0:
                    read = false;
                    break;
                case 90:
                    value.getHeader().read(currentTag);
                    break;
                case 310:
                    if (currentTag.getName() != null) {
                        // The stored bytes and the tag go through appendHexData and the result
                        // replaces the stored bytes, so several 310 tags are taken in turn; tags
                        // with a null name are skipped.
                        value.getData().setBytes(appendHexData(value.getData().getBytes(), currentTag));
                    }
                    break;
                default:
                    break;
            }
            if (read)
                currentTag = reader.readNext();
            else
                lastTag = currentTag;
        }
    }

}
