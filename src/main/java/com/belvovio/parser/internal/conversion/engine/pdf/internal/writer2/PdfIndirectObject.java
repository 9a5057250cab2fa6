package com.belvovio.parser.internal.conversion.engine.pdf.internal.writer2;

import com.belvovio.parser.internal.conversion.engine.pdf.internal.ms.System.InvalidOperationException;
import com.belvovio.parser.internal.conversion.engine.pdf.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.conversion.engine.pdf.internal.objects.PdfObject;

/**
 * Represents an indirect PDF object.
 */
public abstract class PdfIndirectObject
{
    protected WriterContext context;
    private final int objectNumber;

    /**
     * Initializes a new instance of the PdfIndirectObject class.
     */
    protected PdfIndirectObject(WriterContext context)
    {
        this(context, (int)0);
    }

    /**
     * Initializes a new instance of the PdfIndirectObject class.
     */
    protected PdfIndirectObject(WriterContext context, int number)
    {
        this.context = context;
        // A number of 0 means "assign one": the context hands out the next object number, so
        // explicit numbers must be nonzero.
        this.objectNumber = number == 0 ? context.getNextObjectNumber() : number;

        // This calls an overridable method from the constructor, so a subclass's getResourceType
        // must not rely on its own fields, which are not yet set.
        if (isResource())
            this.name = generateResourceName();
    }

    public WriterContext getContext()
    {
        return context;
    }

    /**
     * Gets the object number of the current object.
     */
    public int getObjectNumber()
    {
        return objectNumber;
    }

    /**
     * Generation is always 0, so object 7 is referenced as "7 0 R".
     */
    public String getReference()
    {
        return StringHelper.format("{0} 0 R",
                new Object[]{Integer.valueOf(objectNumber)});
    }

    public boolean isResource()
    {
        return getResourceType() != 0;
    }

    protected String name;

    public String getResourceName()
    {
        return name;
    }

    /**
     * A type of 0 marks a non-resource; subclasses return a nonzero type to get a resource name.
     */
    public int getResourceType()
    {
        return 0;
    }

    /**
     * Writes the object to the PDF document.
     *
     * @param writer The target pdf writer.
     */
    public abstract void write(PdfWriter writer);

    /**
     * Generates a resource name.
     *
     * @return Generated resource name.
     */
    protected String generateResourceName()
    {
        if (!isResource())
            throw new InvalidOperationException("Tried to generate a resource name not being a resource.");

        if (name != null) return name;

        // The name is the type prefix plus one more than the current count of that type, so with 2
        // registered it ends in 3.
        return StringHelper.format("{0}{1}",
                new Object[]{ResourceManager.getPrefix(getResourceType()),
                        Integer.valueOf(context.getResources().getCount(getResourceType()) + 1)});
    }

    protected PdfObject getPageObject()
    {
        // Returns null when the context has no pages yet.
        return !context.getPages().isEmpty() ? context.getPageTree().getObject(getObjectNumber(), 0) : null;
    }
}
