/*
 * Writes the page tree node: a dictionary with /Type /Pages, the child count and the /Kids array.
 * The children are held as strings and written verbatim. After the object is closed, it writes the
 * resources collected by its own ResourceFactory. Pages share that factory through
 * getResourceFactory.
 */
package com.belvovio.parser.internal.emfplus;

public class PageTree extends PdfObject
{
    private ResourceFactory resourceFactory;

    private StringArray kids = new StringArray();

    public PageTree(DocumentContext document)
    {
        super(document);

        resourceFactory = new ResourceFactory(document);
    }

    public void addKid(String value)
    {
        kids.add(value);
    }

    public String getKid(int index)
    {
        return kids.get(index);
    }

    @Override
    public void writeTo(PdfWriter writer) throws Exception
    {
        writer.beginObject(this);
        {
            writer.beginDictionary();
            {
                writer.writeEntry("/Type", "/Pages");
                writer.writeEntry("/Count", kids.size());
                writer.writeKey("/Kids");
                kids.write(writer);
            }
            writer.endDictionary();
        }
        writer.endObject();

        // Resources go out after endObject, so they follow the tree node rather than being nested
        // inside it.
        resourceFactory.writeResources(writer);
    }

    public ResourceFactory getResourceFactory()
    {
        return resourceFactory;
    }
}
