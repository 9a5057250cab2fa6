/*
 * Reads a count header and then that many list items, which load through a FlagValue reader
 * carrying a flag taken from the header. write emits the header as stored and then every item, and
 * it does not compute the count again from the list size.
 */
package com.belvovio.parser.internal.c.a.p.internal.fontformat;

import com.belvovio.parser.internal.c.a.p.internal.doc.model.Operand;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.BinaryWriter;
import java.util.ArrayList;
import java.util.List;

public class ListRecord extends Operand {
    private CountHeader header = new CountHeader();
    private List<ListItem> items = new ArrayList<ListItem>();

    public CountHeader getHeader() {
        return header;
    }

    public void setHeader(CountHeader value) {
        header = value;
    }

    public List<ListItem> getItems() {
        return items;
    }

    public void setItems(List<ListItem> value) {
        items = value;
    }

    @Override
    protected void read(BinaryReader reader) {
        getHeader().load(reader);

        int itemCount = getHeader().getRecord().getDetails().getCount();
        // The flag is true when any of the low 16 bits of the flags field is set. Items read
        // through this wrapper over the same base stream, not through reader.
        FlagValue flagReader = new FlagValue(reader.getBaseStream(), (header.getRecord().getDetails().getFlags() & 0xffff) > 0);

        // The count is taken as unsigned 16 bits, so 0xFFFF gives 65535 items. Items are appended
        // to the existing list, so loading twice into one instance adds the items a second time.
        for (int i = 0; i < (itemCount & 0xffff); i++) {
            ListItem item = new ListItem();
            item.load(flagReader);
            getItems().add(item);
        }
    }

    @Override
    protected void write(BinaryWriter writer) {
        getHeader().save(writer);
        for (ListItem item : getItems()) {
            item.save(writer);
        }
    }
}
