package com.belvovio.parser.legacy;

import java.io.InputStream;
import java.util.List;

/**
* Base text extractor from email
*/
public abstract class EmailTextExtractorBase extends TextExtractor implements IContainer
{
    private EmailParser emailParser;
    private com.belvovio.parser.internal.common.runtime.ms.System.IO.TextReader bodyReader;

    EmailTextExtractorBase(com.belvovio.parser.internal.common.runtime.ms.System.IO.Stream source, LoadOptions loadOptions)
    {
        super(source, loadOptions);

        // The parser reads the same source stream that the base TextExtractor was given.
        this.emailParser = new EmailParser(source, loadOptions);
    }

    /**
     * Creates text extractor.
     *
     * @param stream Stream pointing to beginning of email file.
     */
    protected EmailTextExtractorBase(InputStream stream, LoadOptions loadOptions)
    {
        this(com.belvovio.parser.internal.common.runtime.ms.System.IO.Stream.fromJava(stream), loadOptions);
    }

    /**
     * Gets the number of attached entities.
     */
    public int getAttachmentCount()
    {
        return this.emailParser.getEntities().size();
    }

    /**
     * Gets list of available entities to open from container.
     */
    @Override
    public List<Container.Entity> getEntities()
    {
        return this.emailParser.getEntities();
    }

    com.belvovio.parser.internal.common.runtime.ms.System.IO.TextReader getCachedBodyReader()
    {
        // Built on first use; after reset, the next read starts from the beginning of the body.
        if (this.bodyReader == null)
            this.bodyReader = this.createBodyReader();

        return this.bodyReader;
    }

    void setCachedBodyReader(com.belvovio.parser.internal.common.runtime.ms.System.IO.TextReader value)
    {
        // Disposes the old reader before replacing it, so a reset never leaks one.
        if (this.bodyReader != null)
            this.bodyReader.dispose();

        this.bodyReader = value;
    }

    EmailParser getEmailParser()
    {
        return this.emailParser;
    }

    /**
     * Opens stream to access entity.
     *
     * @param entity Entity.
     * @return Stream to access entity.
     */
    @Override
    public InputStream openEntityStream(Container.Entity entity)
    {
        this.getQuotas().registerUsage("OpenEntityStream", 1);

        return this.emailParser.openEntityStream(entity);
    }

    /**
     * Opens stream to access attached entity.
     *
     * @param attachment Entity index.
     * @return Stream to access entity.
     */
    public InputStream getStream(int attachment)
    {
        // The index runs from 0 to getAttachmentCount() - 1; any other index throws from List.get.
        return this.openEntityStream(this.getEntities().get(attachment));
    }

    @Override
    public void reset()
    {
        this.setCachedBodyReader(null);
    }

    abstract com.belvovio.parser.internal.common.runtime.ms.System.IO.TextReader createBodyReader();

    @Override
    protected String prepareLine()
    {
        return this.getCachedBodyReader().readLine();
    }

    @Override
    protected void dispose(boolean disposing)
    {
        // After dispose the parser is null, so later calls that use the parser fail.
        super.dispose(disposing);

        if (this.emailParser != null)
        {
            this.emailParser.dispose();
            this.emailParser = null;
        }

        if (this.bodyReader != null)
        {
            this.bodyReader.dispose();
            this.bodyReader = null;
        }
    }
}
