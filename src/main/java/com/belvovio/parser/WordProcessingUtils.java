package com.belvovio.parser;

import com.belvovio.parser.data.Point;
import com.belvovio.parser.data.Rectangle;
import com.belvovio.parser.data.Size;
import com.belvovio.parser.exceptions.CorruptedDocumentException;
import com.belvovio.parser.exceptions.BelvoVioParserException;
import com.belvovio.parser.exceptions.InvalidPasswordException;
import com.belvovio.parser.exceptions.UnsupportedDocumentFormatException;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.ms.System.Drawing.RectangleF;
import com.belvovio.parser.internal.c.a.ms.System.Environment;
import com.belvovio.parser.internal.c.a.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.ms.System.Nullable;
import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.ms.System.msMath;
import com.belvovio.parser.internal.c.a.ms.lang.Operators;
import com.belvovio.parser.internal.rendering2.Cell;
import com.belvovio.parser.internal.rendering2.Document;
import com.belvovio.parser.internal.rendering2.FileCorruptedException;
import com.belvovio.parser.internal.rendering2.FileFormatInfo;
import com.belvovio.parser.internal.rendering2.FileFormatUtil;
import com.belvovio.parser.internal.rendering2.ImageData;
import com.belvovio.parser.internal.rendering2.IncorrectPasswordException;
import com.belvovio.parser.internal.rendering2.LayoutCollector;
import com.belvovio.parser.internal.rendering2.LoadOptions;
import com.belvovio.parser.internal.rendering2.Node;
import com.belvovio.parser.internal.rendering2.Paragraph;
import com.belvovio.parser.internal.rendering2.PlainTextDocument;
import com.belvovio.parser.internal.rendering2.Row;
import com.belvovio.parser.internal.rendering2.UnsupportedFileFormatException;
import com.belvovio.parser.options.FileType;

import java.awt.geom.Rectangle2D;

/**
 * Word processing utilities.
 */
class WordProcessingUtils
{

    /**
     * Converts to internal load options.
     *
     * @param loadOptions Load options.
     * @return Load options.
     */
    public static LoadOptions toLoadOptions(com.belvovio.parser.options.LoadOptions loadOptions)
    {
        LoadOptions options = new LoadOptions();
        if (!StringExtensions.isNullOrEmpty(loadOptions.getPassword())) options.setPassword(loadOptions.getPassword());
        if (loadOptions.getCharset() != null) options.setEncoding(loadOptions.getCharset());
        return options;
    }

    /**
     * Converts an image object to the matching file type.
     *
     * @param image Image.
     * @return File type.
     */
    public static FileType getImageFileType(ImageData image)
    {
        try
        {
            switch (image.getImageType())
            {
                case 2:
                    return FileType.EMF;
                case 3:
                    return FileType.WMF;
                case 4:
                    return FileType.PICT;
                case 5:
                    return FileType.JPEG;
                case 6:
                    return FileType.PNG;
                case 7:
                    return FileType.BMP;
                default:
                    return FileType.Unknown;
            }
        } catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * Determines heading level by the specified paragraph.
     *
     * @param paragraph Paragraph.
     * @return Heading level or -1 if not heading.
     */
    public static int getTocLevel(Paragraph paragraph)
    {
        if (paragraph.getParentNode().getNodeType() == 3 && paragraph.getParagraphFormat().isHeading())
        {
            int level = paragraph.getParagraphFormat().getStyleIdentifier() - 1;
            return level >= 9 ? -1 : level;
        } else return -1;
    }

    /**
     * Extracts text from the document.
     *
     * @param document Data stream with a document.
     * @return Document text.
     */
    public static String extractText(Stream document)
    {
        return extractTextWithOptions(document, null);
    }

    /**
     * Extracts text from the document using load options.
     *
     * @param document    Data stream with a document.
     * @param loadOptions Load options.
     * @return Document text.
     */
    public static String extractTextWithOptions(Stream document, com.belvovio.parser.options.LoadOptions loadOptions)
    {
        try
        {
            boolean defaultPassword = loadOptions == null || StringExtensions.isNullOrEmpty(loadOptions.getPassword());
            document.setPosition(0);
            LoadOptions options = defaultPassword ? new LoadOptions() : toLoadOptions(loadOptions);
            String text = new PlainTextDocument(DocumentStreamReader.asInputStream(document), options).getText();
            return StringExtensions.replace(text, "\u000B", Environment.get_NewLine());
        } catch (IncorrectPasswordException e)
        {
            throw new InvalidPasswordException();
        } catch (UnsupportedFileFormatException e)
        {
            throw new UnsupportedDocumentFormatException();
        } catch (FileCorruptedException e)
        {
            throw new BelvoVioParserException(e.getMessage());
        } catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * Creates a new layout collector.
     *
     * @param document Document.
     */
    public static LayoutCollector createLayoutCollector(Document document)
    {
        return new LayoutCollector(document);
    }

    /**
     * Creates a new layout enumerator.
     *
     * @param document Document.
     */
    public static com.belvovio.parser.internal.rendering2.LayoutEnumerator createLayoutEnumerator(Document document)
    {
        try
        {
            return new com.belvovio.parser.internal.rendering2.LayoutEnumerator(document);
        } catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * Loads a document from a data stream using provided options.
     *
     * @param document    Data stream with a document.
     * @param loadOptions Load options.
     * @return Document.
     */
    public static Document loadDocument(Stream document, com.belvovio.parser.options.LoadOptions loadOptions)
    {
        try
        {
            boolean defaultPassword = loadOptions == null || StringExtensions.isNullOrEmpty(loadOptions.getPassword());
            document.setPosition(0);
            LoadOptions options = defaultPassword ? new LoadOptions() : toLoadOptions(loadOptions);
            return new Document(DocumentStreamReader.asInputStream(document), options);
        } catch (IncorrectPasswordException e)
        {
            throw new InvalidPasswordException();
        } catch (UnsupportedFileFormatException e)
        {
            throw new UnsupportedDocumentFormatException();
        } catch (FileCorruptedException e)
        {
            throw new CorruptedDocumentException();
        } catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * Detects file format.
     *
     * @param document    Data stream with a document.
     * @param loadOptions Load options.
     * @return File format.
     */
    public static FileFormatInfo detectFileFormat(Stream document, com.belvovio.parser.options.LoadOptions loadOptions)
    {
        try
        {
            boolean defaultPassword = loadOptions == null || StringExtensions.isNullOrEmpty(loadOptions.getPassword());
            document.setPosition(0);
            FileFormatInfo fileFormatInfo = FileFormatUtil.detectFileFormat(DocumentStreamReader.asInputStream(document));
            if (fileFormatInfo.isEncrypted() && !isEncryptedFormat(fileFormatInfo.getLoadFormat()) && defaultPassword)
                throw new InvalidPasswordException();
            // The engine reports any encrypted package as DOCX; opened with the password, one that
            // holds no word document fails here and is left to the next detector.
            if (fileFormatInfo.isEncrypted() && !isEncryptedFormat(fileFormatInfo.getLoadFormat()))
                loadDocument(document, loadOptions);
            return fileFormatInfo;
        } catch (InvalidPasswordException e)
        {
            throw e;
        } catch (FileCorruptedException e)
        {
            throw new CorruptedDocumentException();
        } catch (UnsupportedFileFormatException e)
        {
            throw new UnsupportedDocumentFormatException();
        } catch (IncorrectPasswordException e)
        {
            throw new InvalidPasswordException();
        } catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * Determines whether an encrypted format is exempt from the password check.
     *
     * @param format Document format.
     * @return True for formats 10 and 11.
     */
    public static boolean isEncryptedFormat(int format)
    {
        return format == 10 || format == 11;
    }

    /**
     * Converts rectangle to internal format.
     *
     * @param rect Rectangle.
     * @return Document rectangle.
     */
    public static Rectangle toRectangle(RectangleF rect)
    {
        return new Rectangle(new Point(rect.getLeft(), rect.getTop()), new Size(rect.getWidth(), rect.getHeight()));
    }

    /**
     * Gets layout enumerator's rectangle.
     *
     * @param layoutEnumerator Layout enumerator.
     * @return Document rectangle.
     */
    public static Rectangle getRectangle(com.belvovio.parser.internal.rendering2.LayoutEnumerator layoutEnumerator)
    {
        try
        {
            RectangleF rect = RectangleF.fromJava(layoutEnumerator.getRectangle());
            return new Rectangle(new Point(rect.getLeft(), rect.getTop()), new Size(rect.getWidth(), rect.getHeight()));
        } catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * Converts to integer with a minimal value of one.
     *
     * @param value Value.
     * @return Positive integer.
     */
    public static int roundToInt(double value)
    {
        return msMath.max(1, Operators.castToInt32(msMath.round(value), 14));
    }

    /**
     * Gets an entity of the internal document model.
     *
     * @param layoutCollector Layout collector.
     * @param node            Node.
     * @return An entity of the internal document model.
     */
    public static Object getLayoutEntity(LayoutCollector layoutCollector, Node node)
    {
        try
        {
            return layoutCollector.getEntity(node);
        } catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * Gets the zero-based starting page number of a document that a node position corresponds to.
     *
     * @param layoutCollector Layout collector.
     * @param node            Node.
     * @return Zero-based starting page number of the node on the rendering layout of a document.
     */
    public static int getStartPage(LayoutCollector layoutCollector, Node node)
    {
        try
        {
            return layoutCollector != null ? layoutCollector.getStartPageIndex(node) - 1 : 0;
        } catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * Gets the zero-based last page number of a document that a node corresponds to.
     *
     * @param layoutCollector Layout collector.
     * @param node            Node.
     * @return Zero-based ending page number of the node on the rendering layout of a document.
     */
    public static int getEndPage(LayoutCollector layoutCollector, Node node)
    {
        try
        {
            return layoutCollector != null ? layoutCollector.getEndPageIndex(node) - 1 : 0;
        } catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * Recognizes table column layout via row cell layout.
     *
     * @param layoutCollector Layout collector.
     * @param tableRows       Table rows.
     * @param offset          Receives the greatest right position of the rows.
     * @return Column positions of the rows.
     */
    public static PositionList getColumnPositions(LayoutCollector layoutCollector, List<Row> tableRows, int[] offset)
    {
        try
        {
            PositionList tableLayout = new PositionList();
            WordProcessingUtils.LayoutEnumerator layoutEnumerator = new WordProcessingUtils.LayoutEnumerator(layoutCollector.getDocument());
            offset[0] = 0;
            for (int i = 0; i < tableRows.size(); i++)
            {
                Row tableRow = tableRows.get_Item(i);
                Nullable<Integer> x = new Nullable<Integer>();
                for (int j = 0; j < tableRow.getCells().getCount(); j++)
                {
                    Cell tableCell = tableRow.getCells().get(j);
                    if (tableCell != null)
                    {
                        if (!x.hasValue())
                        {
                            layoutEnumerator.setCurrent(layoutCollector.getEntity(tableCell.getFirstParagraph()));
                            layoutEnumerator.moveParent();
                            Rectangle rect = WordProcessingUtils.toRectangle(layoutEnumerator.getRectangleF());
                            x = new Nullable<Integer>(WordProcessingUtils.roundToInt(rect.getLeft()));
                        }

                        tableLayout.add(x.getValue());

                        (x.hasValue() ? new Nullable<Integer>(x.getValueOrDefault(int.class) +
                                WordProcessingUtils.roundToInt(tableCell.getCellFormat().getWidth())) : new Nullable<Integer>()).CloneTo(x);
                    }
                }

                if (x.hasValue())
                {
                    tableLayout.add(x.getValue());
                    offset[0] = msMath.max(x.getValue(), offset[0]);
                }
            }
            return tableLayout;
        } catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * Layout enumerator.
     */
    public final static class LayoutEnumerator
    {
        private final com.belvovio.parser.internal.rendering2.LayoutEnumerator enumerator;

        /**
         * Constructs layout enumerator.
         *
         * @param document Document.
         */
        public LayoutEnumerator(Document document)
        {
            try
            {
                this.enumerator = new com.belvovio.parser.internal.rendering2.LayoutEnumerator(document);
            } catch (Exception e)
            {
                throw new RuntimeException(e);
            }
        }

        /**
         * Gets current cell rectangle.
         *
         * @return Rectangle.
         */
        public final Rectangle2D.Float getRectangle()
        {
            return RectangleF.toJava(getRectangleF());
        }

        /**
         * Gets current cell rectangle.
         *
         * @return Rectangle.
         */
        final RectangleF getRectangleF()
        {
            try
            {
                return RectangleF.fromJava(enumerator.getRectangle());
            } catch (Exception e)
            {
                throw new RuntimeException(e);
            }
        }

        /**
         * Sets current entity.
         *
         * @param entity Entity.
         */
        public final void setCurrent(Object entity)
        {
            try
            {
                enumerator.setCurrent(entity);
            } catch (Exception e)
            {
                throw new RuntimeException(e);
            }
        }

        /**
         * Moves a parent entity of the current.
         */
        public final void moveParent()
        {
            enumerator.moveParent();
        }
    }
}
