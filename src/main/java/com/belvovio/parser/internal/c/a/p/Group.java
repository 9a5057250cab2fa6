package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.c.a.p.internal.pdfobjects.PdfObjectFactory;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.IPdfName;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject2;

/**
 * Class Group. Initializes PDF group, and provides access to the main group
 * component interface members. Contains options specific of group.
 */
public final class Group {

    private com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary2 groupDictionary;

    /**
     * Initializes a new instance of the <see cref="Group" /> class.
     *
     * @param ownerPage    Owner page of PDF group.
     */
    public Group(Page ownerPage) {
        // Reuses the page's existing group dictionary; one is created only when the page has none.
        this.groupDictionary = ownerPage.getEnginePage().getPageObject().getGroupDict();

        if (this.groupDictionary == null) {
            // A new group is registered under the page's "Group" key and made a transparency group
            // with color space 0. An existing group is left as it is, including its CS entry.
            this.groupDictionary = PdfObjectFactory.createGroupDictionary(ownerPage.getEnginePage());
            ((PdfObject) ownerPage.getEnginePage()).getDictionary().addEntry("Group", this.groupDictionary);
            this.groupDictionary.addEntry("Type", PdfObjectFactory.createNameObject("Group"));
            this.groupDictionary.addEntry("S", PdfObjectFactory.createNameObject("Transparency"));

            setColorSpace(0);
        }
    }

    /**
     * Gets PDF group's color space.
     *
     * @return PDF group's color space.
     */
    public int getColorSpace() {
        // Throws NotSupportedException2 when CS is missing or is not a name object.
        PdfObject2 cs = this.groupDictionary.getEntry("CS");

        if (cs instanceof IPdfName) {
            return ColorSpaceNames.parseColorSpace(cs.toString());
        }

        throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.NotSupportedException2();
    }

    /**
     * Sets PDF group's color space.
     *
     * @param value PDF group's color space.
     */
    public void setColorSpace(int value) {
        IPdfName cs = PdfObjectFactory.createNameObject(ColorSpaceNames.formatColorSpace(value));
        this.groupDictionary.addEntry("CS", cs);
    }

    /**
     * Gets a value indicating whether this group is a transparency group.
     *
     * @return true if this group is a transparency group; otherwise, false.
     */
    public boolean isTransparency() {
        // Checks only that S is a name, not which name it holds.
        return this.groupDictionary.getEntry("S") instanceof IPdfName;
    }

    /**
     * Gets the knockout flag (K entry) of the group.
     *
     * @return 2 if the K entry is true; 1 if the K entry is false; 0 if the
     *         group has no K entry.
     */
    public int isKnockout() {
        if (this.groupDictionary.hasEntry("K")) {
            // Tri-state result: 2 for true, 1 for false, 0 when there is no K entry.
            return this.groupDictionary.getEntry("K").asPdfBoolean().getValue() ? 2 : 1;
        } else {
            return 0;
        }
    }

    /**
     * Sets the knockout flag (K entry) of the group.
     *
     * @param value 0 removes the K entry; 2 sets it to true; any other value
     *              sets it to false.
     */
    public void setKnockout(int value) {
        // 0 removes K; 2 stores true; 1 or any other value stores false.
        if (value == 0) {
            this.groupDictionary.removeEntry("K");
        } else {
            this.groupDictionary.addEntry("K", new com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfBoolean(value == 2));
        }
    }
}
