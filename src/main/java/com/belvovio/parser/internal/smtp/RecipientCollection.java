package com.belvovio.parser.internal.smtp;

import com.belvovio.parser.internal.collections2.SyncList;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.engine.api.base.internal.ms.System.Text.BitStringBuilder;
import com.belvovio.parser.internal.barcode.core.StringUtils;

/**
 * Represents a collection of e-mail addresses.
 */
public class RecipientCollection extends SyncList<RowExtractor> {

    /**
     * Adds a list of e-mail addresses to this collection.
     *
     * @param addresses
     *            String containing a list of e-mail addresses, separated by commas if more than one address is specified.
     */
    public void addAddresses(String addresses) {
        // Each comma-separated piece goes to RowExtractor unchanged; unlike the MailMessage2
        // constructors, this does not trim the pieces.
        for (String str : StringUtils.split(addresses, ',')) {
            this.add(new RowExtractor(str));
        }
    }

    @Override
    public void insert(int index, RowExtractor item) {
        // Null is rejected on insert and setItem, which lets toString call toString on every
        // element.
        if (item == null) {
            throw new ArgumentNullException2();
        }

        super.insert(index, item);
    }

    @Override
    protected void setItem(int index, RowExtractor item) {
        if (item == null) {
            throw new ArgumentNullException2();
        }

        super.setItem(index, item);
    }

    /**
     * Returns the addresses of this collection, separated by ", ".
     * @return A string representation of this collection.
     */
    @Override
    public String toString() {
        BitStringBuilder text = new BitStringBuilder();

        // Two entries give "a, b"; an empty collection gives an empty string.
        for (int i = 0; i < this.size(); i++) {
            if (i > 0) {
                text.append(", ");
            }

            text.append((get(i)).toString());
        }

        return text.toString();
    }

}
