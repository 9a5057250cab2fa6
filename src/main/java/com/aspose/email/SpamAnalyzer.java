package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.i.hs.a_2;
import com.belvovio.parser.internal.c.a.e.i.hs.b;
import com.belvovio.parser.internal.c.a.e.s.exceptions.d;
import com.belvovio.parser.internal.c.a.e.s.io.c;
import com.belvovio.parser.internal.c.a.e.s.io.e;

import java.io.InputStream;
import java.io.OutputStream;

/** 
 Used for filtering and training of spam-model.
*/
public class SpamAnalyzer
{
    private final SpamFilter filter = new SpamFilter();

    /** 
     Initializes a new instance of the SpamAnalyzer class.
    */
    public SpamAnalyzer()
    {
    }

    /** 
     Initializes a new instance of the SpamAnalyzer class.
     
     @param dbStream The database stream.
    */
    public SpamAnalyzer(InputStream dbStream)
    {
        this(e.fromJava(dbStream));
    }

    SpamAnalyzer(e dbStream)
    {
        this();
        loadFromStream(dbStream);
    }

    /** 
     Initializes a new instance of the SpamAnalyzer class.
     
     @param dbFilePath The database file path.
    */
    public SpamAnalyzer(String dbFilePath)
    {
        this();
        loadDatabase(dbFilePath);
    }

    /** 
     Trains spam filter.
     
     @param hamMails The ham mails corpus.
     @param spamMails The spam mails corpus.
    */
    public final void trainFilter(MailMessage[] hamMails, MailMessage[] spamMails)
    {
        // In license mode 0 only the first messages of each corpus are used
        boolean cond = LicenseMode.getMode() == 0;
        if (hamMails == null)
        {
            throw new com.belvovio.parser.internal.c.a.e.s.exceptions.e(StringDecoder.decode(new byte[]{}));
        }

        if (spamMails == null)
        {
            throw new com.belvovio.parser.internal.c.a.e.s.exceptions.e(StringDecoder.decode(new byte[]{}));
        }

        // Add hams (messages that are not spam)
        for (int i1 = 0; i1 < hamMails.length; i1++)
        {
            if ((cond == false) || (i1 <= 10))
            {
                filter.getHamCorpus().addText(hamMails[i1].getBody());
            }
            else
            {
                break;
            }
        }

        // Add spams
        for (int i2 = 0; i2 < spamMails.length; i2++)
        {
            if ((cond == false) || (i2 <= 10))
            {
                filter.getSpamCorpus().addText(spamMails[i2].getBody());
            }
            else
            {
                break;
            }
        }

        filter.finishTraining();
    }

    /** 
     Improves existing database.
     
     @param mailMessage The mail.
     @param isSpam true if message is spam; otherwise false.
    */
    public final void trainFilter(MailMessage mailMessage, boolean isSpam)
    {
        if (mailMessage == null)
        {
            throw new com.belvovio.parser.internal.c.a.e.s.exceptions.e(StringDecoder.decode(new byte[]{}));
        }

        // Add the document into corpus
        if (isSpam)
        {
            filter.getSpamCorpus().addText(mailMessage.getBody());
        }
        else
        {
            filter.getHamCorpus().addText(mailMessage.getBody());
        }

        // Finish the training
        filter.finishTraining();
    }

    /** 
     Improves existing database.
     
     @param text The string.
     @param isSpam true if message is spam; otherwise false.
    */
    public final void trainFilter(String text, boolean isSpam)
    {
        if (text == null)
        {
            throw new com.belvovio.parser.internal.c.a.e.s.exceptions.e(StringDecoder.decode(new byte[]{}));
        }

        // Add the document into corpus
        if (isSpam)
        {
            filter.getSpamCorpus().addText(text);
        }
        else
        {
            filter.getHamCorpus().addText(text);
        }

        // Finish the training
        filter.finishTraining();
    }

    /** 
     Checks spamicity of the given message and returns its spamicity score.
     
     @param mailMessage The mail message.
     @return A double value.
    */
    public final double test(MailMessage mailMessage)
    {
        if (mailMessage == null)
        {
            throw new com.belvovio.parser.internal.c.a.e.s.exceptions.e(StringDecoder.decode(new byte[]{}));
        }

        return filter.classify(mailMessage.getBody());
    }

    /**
     * Loads the data base.
     * 
     * @param dbFilePath The database file path.
     */
    public final void loadDatabase(String dbFilePath)
    {
        if (r.a(dbFilePath))
        {
            throw new d(StringDecoder.decode(new byte[]{}));
        }

        c fileStream = null;
        try
        {
            fileStream = new c(dbFilePath, 3, 1);

            // Applying metered licensing
            if (LicenseHelper.isMetered())
            {
                Metered.apply(fileStream);
            }

            filter.load(fileStream);
        }
        finally
        {
            if (fileStream != null)
            {
                fileStream.dispose();
            }
        }
    }

    /**
     * Loads the data base.
     * 
     * @param dbStream The database stream.
     */
    public final void loadDatabase(InputStream dbStream)
    {
        loadFromStream(e.fromJava(dbStream));
    }

    void loadFromStream(e dbStream)
    {
        if (dbStream == null)
        {
            throw new com.belvovio.parser.internal.c.a.e.s.exceptions.e(StringDecoder.decode(new byte[]{}));
        }
        
        filter.load(dbStream);
    }

    /**
     * Saves this instance spam database.
     * 
     * @param dbFilePath The database file path.
     */
    public final void saveDatabase(String dbFilePath)
    {
        if (r.a(dbFilePath))
        {
            throw new d(StringDecoder.decode(new byte[]{}));
        }

        c fileStream = null;
        try
        {
            fileStream = new c(dbFilePath, 2, 2);
            filter.save(fileStream);
        }
        finally
        {
            if (fileStream != null)
            {
                fileStream.dispose();
            }
        }
    }

    /**
     * Saves this instance spam database.
     * 
     * @param dbStream The database stream.
     */
    public final void saveDatabase(final OutputStream dbStream)
    {
        b.a(new a_2(dbStream){
            @Override
            public void a(e stream)
            {
                saveToStream(stream);
            }
        });
    }

    void saveToStream(e dbStream)
    {
        if (dbStream == null)
        {
            throw new com.belvovio.parser.internal.c.a.e.s.exceptions.e(StringDecoder.decode(new byte[]{}));
        }

        filter.save(dbStream);
    }

    /** 
     Resets the filter (removes all statistics). Filter will not contain any 
     learned information.
    */
    public final void reset()
    {
        filter.reset();
    }
}
