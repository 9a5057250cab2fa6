package com.belvovio.parser;

import com.belvovio.parser.exceptions.BelvoVioParserException;
import com.belvovio.parser.exceptions.UnsupportedDocumentFormatException;
import com.belvovio.parser.internal.c.a.ms.System.Environment;
import com.belvovio.parser.internal.c.a.ms.System.IO.StringReader;
import com.belvovio.parser.internal.c.a.ms.System.IO.TextReader;
import com.belvovio.parser.internal.c.a.ms.System.Nullable;
import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.ms.lang.StringSwitchMap;
import com.belvovio.parser.internal.rendering2.FileCorruptedException;
import com.belvovio.parser.internal.rendering2.LoadOptions;
import com.belvovio.parser.internal.rendering2.PlainTextDocument;
import com.belvovio.parser.internal.rendering2.UnsupportedFileFormatException;
import com.belvovio.parser.options.TextOptions;

final class PlainTextReader extends AbstractDocumentHandler
{
    private final boolean legacyFormat;
    private static final StringSwitchMap featureSwitchMap = new StringSwitchMap("Text", "Search", "Highlight");

    public PlainTextReader(DocumentSource source, ExtractionContext ctx, boolean legacyFormat)
    {
        super(source, ctx);

        this.legacyFormat = legacyFormat;
    }

    @Override
    public boolean isFeatureSupported(String feature)
    {
        switch (featureSwitchMap.of(feature))
        {
            case 0:
            case 1:
            case 2:
                return true;
            default:
                return false;
        }
    }

    @Override
    public TextReader extractText(Nullable<Integer> pageIndex, TextOptions options)
    {
        return new StringReader(getText());
    }

    private String getText()
    {
        try
        {
            LoadOptions loadOptions = new LoadOptions(legacyFormat ? 0x34 : 0x36, null, null);
            PlainTextDocument doc = new PlainTextDocument(DocumentStreamReader.asInputStream(getDocumentSource().getStream()), loadOptions);
            
            String text = doc.getText();

            text = StringExtensions.replace(text, "\u000B", Environment.get_NewLine());
            text = StringExtensions.replace(text, "\f", Environment.get_NewLine());
            
            return text;
        }
        catch (UnsupportedFileFormatException e)
        {
            throw new UnsupportedDocumentFormatException();
        }
        catch (FileCorruptedException e)
        {
            throw new BelvoVioParserException(e.getMessage());
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }
}
