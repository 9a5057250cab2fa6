package com.belvovio.parser.internal.c.a.p.facades;

import com.belvovio.parser.internal.c.a.p.Copier;
import com.belvovio.parser.internal.c.a.p.IDocument;
import com.belvovio.parser.internal.c.a.p.Page;
import com.belvovio.parser.internal.c.a.p.PageSize;
import com.belvovio.parser.internal.c.a.p.PdfFormat;
import com.belvovio.parser.internal.c.a.p.Rectangle;
import com.belvovio.parser.internal.c.a.p.SaveOptions;
import com.belvovio.parser.internal.c.a.p.XForm;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ProgressHandlerBase;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.Comparator;

/**
 * Provides features to perform operations with PDF files, such as concatenating, inserting pages, deleting pages, etc.
 */
public final class PdfFileEditor extends APdfFileEditor implements IPdfFileEditor
{
    /**
     * Forwards to the base class. The array reports files that failed during concatenation, by
     * index, together with the thrown exception.
     */
    @Override
    public CorruptedItem[] getCorruptedItems()
    {
        return super.getCorruptedItems();
    }

    /**
     * Returns the int form of the action, matching the ConcatenateCorruptedFileAction constants.
     */
    @Override
    public int getCorruptedFileAction()
    {
        return super.getCorruptedFileAction();
    }

    /**
     * Takes a raw int that is expected to be one of the ConcatenateCorruptedFileAction constants
     * (0, 1 or 2). No range check is done here; the value goes to the base class unchanged.
     */
    @Override
    public void setCorruptedFileAction(int value)
    {
        // Forwards unchanged; validation, if any, happens in the base class.
        super.setCorruptedFileAction(value);
    }

    @Override
    public String getOwnerPassword()
    {
        return super.getOwnerPassword();
    }

    @Override
    public void setOwnerPassword(String value)
    {
        // The owner password is stored by the base class and is not inspected here.
        super.setOwnerPassword(value);
    }

    /**
     * Gets the allow concatenate exceptions flag.
     */
    @Override
    @Deprecated
    public boolean getAllowConcatenateExceptions()
    {
        return super.getAllowConcatenateExceptions();
    }

    /**
     * Sets the allow concatenate exceptions flag.
     */
    @Override
    @Deprecated
    public void setAllowConcatenateExceptions(boolean value)
    {
        super.setAllowConcatenateExceptions(value);
    }

    /**
     * Sets the format to save concatenated files.
     */
    @Override
    public void setConvertTo(PdfFormat value)
    {
        super.setConvertTo(value);
    }

    /**
     * Gets a value indicating whether concatenated input streams must be closed and disposed.
     */
    @Override
    public boolean getCloseConcatenatedStreams()
    {
        return super.getCloseConcatenatedStreams();
    }

    /**
     * Sets a value indicating whether concatenated input streams must be closed and disposed.
     */
    @Override
    public void setCloseConcatenatedStreams(boolean value)
    {
        super.setCloseConcatenatedStreams(value);
    }

    /**
     * Gets unique suffix. Used to avoid duplications of same-named fields.
     */
    @Override
    public String getUniqueSuffix()
    {
        return super.getUniqueSuffix();
    }

    /**
     * Sets unique suffix. Used to avoid duplications of same-named fields.
     */
    @Override
    public void setUniqueSuffix(String value)
    {
        super.setUniqueSuffix(value);
    }

    /**
     * Gets a value indicating whether interactive fields must be unique. If true, each item has its own name. If false, the items with same names will have common values.
     */
    @Override
    public boolean getKeepFieldsUnique()
    {
        return super.getKeepFieldsUnique();
    }

    /**
     * Sets a value indicating whether interactive fields must be unique. If true, each item has its own name. If false, the items with same names will have common values.
     */
    @Override
    public void setKeepFieldsUnique(boolean value)
    {
        super.setKeepFieldsUnique(value);
    }

    /**
     * Gets a value indicating whether signatures must be removed after performing concatenation operation.
     */
    @Override
    public final boolean getRemoveSignatures()
    {
        return super.getRemoveSignatures();
    }

    /**
     * Sets a value indicating whether signatures must be removed after performing concatenation operation.
     */
    @Override
    public final void setRemoveSignatures(boolean value)
    {
        super.setRemoveSignatures(value);
    }

    /**
     * Concatenates two PDF files and save the result to output file.
     * @param firstInputFile The first input file.
     * @param secInputFile The second input file.
     * @param outputFile The output file.
     * @return True, if files were concatenated successfully. Otherwise - false.
     */
    @Override
    public boolean concatenate(String firstInputFile, String secInputFile, String outputFile)
    {
        // Returns the base-class result. Failure is reported as false instead of an exception
        // unless the base class decides otherwise.
        return super.concatenate(firstInputFile, secInputFile, outputFile);
    }

    /**
     * Concatenates two PDF streams and save the result to output stream.
     * @param firstInputStream The first input stream.
     * @param secInputStream The second input stream.
     * @param outputStream The output stream.
     * @return True, if files were concatenated successfully. Otherwise - false.
     */
    @Override
    public boolean concatenate(InputStream firstInputStream, InputStream secInputStream, OutputStream outputStream)
    {
        return super.concatenate(firstInputStream, secInputStream, outputStream);
    }

    /**
     * Works on already opened documents instead of files or streams, so stream closing and the
     * CloseConcatenatedStreams setting do not apply to the inputs here.
     */
    @Override
    public boolean concatenate(IDocument[] src, IDocument dest)
    {
        return super.concatenate(src, dest);
    }

    /**
     * Concatenate an array of input files to a single output file.
     * @param inputFiles The array of input files.
     * @param outputFile The output file.
     * @return True, if file was concatenated successfully. Otherwise - false
     */
    @Override
    public boolean concatenate(String[] inputFiles, String outputFile)
    {
        return super.concatenate(inputFiles, outputFile);
    }

    /**
     * Concatenate an array of input streams to a single output stream.
     * @param inputStream The array of input streams.
     * @param outputStream The output stream.
     * @return True, if files were concatenated successfully. Otherwise - false.
     */
    @Override
    public boolean concatenate(InputStream[] inputStream, OutputStream outputStream)
    {
        return super.concatenate(inputStream, outputStream);
    }

    /**
     * Concatenates two PDF files and save the result to output file.
     * @param firstInputFile The first input file.
     * @param secInputFile The second input file.
     * @param blankPageFile The blank page file.
     * @param outputFile The output file.
     * @return True, if file was concatenated successfully. Otherwise - false.
     */
    @Override
    public boolean concatenate(String firstInputFile, String secInputFile, String blankPageFile, String outputFile)
    {
        return super.concatenate(firstInputFile, secInputFile, blankPageFile, outputFile);
    }

    /**
     * Concatenates two PDF streams and save the result to output stream.
     * @param firstInputStream The first input stream.
     * @param secInputStream The second input stream.
     * @param blankPageStream The blank page stream.
     * @param outputStream The output stream.
     * @return True, if files were concatenated successfully. Otherwise - false.
     */
    @Override
    public boolean concatenate(InputStream firstInputStream, InputStream secInputStream, InputStream blankPageStream, OutputStream outputStream)
    {
        return super.concatenate(firstInputStream, secInputStream, blankPageStream, outputStream);
    }

    /**
     * The protected hooks below are overridden only to forward to the base class. Behaviour is
     * defined entirely by APdfFileEditor, and this class adds no state.
     */
    @Override
    protected void appendPages(IDocument document, IDocument[] documents, int startPage, int endPage)
    {
        super.appendPages(document, documents, startPage, endPage);
    }

    /**
     * Append pages from one PDF stream to another and save the result to output stream.
     * @param inputStream The input stream.
     * @param portStreams The array of streams.
     * @param startPage Starting page for logical document.
     * @param endPage Last page for logical document.
     * @param outputStream The output stream.
     * @return True, if files were concatenated successfully. Otherwise - false.
     */
    @Override
    public boolean append(InputStream inputStream, InputStream[] portStreams, int startPage, int endPage, OutputStream outputStream)
    {
        return super.append(inputStream, portStreams, startPage, endPage, outputStream);
    }

    /**
     * Append pages from one PDF file to another and save the result to output file.
     * @param inputFile The input file.
     * @param portFiles The array of files.
     * @param startPage Starting page.
     * @param endPage Last page.
     * @param outputFile The output file.
     * @return True, if file was concatenated successfully. Otherwise - false.
     */
    @Override
    public boolean append(String inputFile, String[] portFiles, int startPage, int endPage, String outputFile)
    {
        return super.append(inputFile, portFiles, startPage, endPage, outputFile);
    }

    /**
     * Append pages from one PDF file to another and save the result to output file.
     * @param inputFile The input file.
     * @param portFile The port file.
     * @param startPage Starting page.
     * @param endPage Last page.
     * @param outputFile The output file.
     * @return True, if file was concatenated successfully. Otherwise - false.
     */
    @Override
    public boolean append(String inputFile, String portFile, int startPage, int endPage, String outputFile)
    {
        return super.append(inputFile, portFile, startPage, endPage, outputFile);
    }

    /**
     * Append pages from one PDF stream to another and save the result to output stream.
     * @param inputStream The input stream.
     * @param portStream The port stream.
     * @param startPage Starting page for logical document.
     * @param endPage Last page for logical document.
     * @param outputStream The output stream.
     * @return True, if files were concatenated successfully. Otherwise - false.
     */
    @Override
    public boolean append(InputStream inputStream, InputStream portStream, int startPage, int endPage, OutputStream outputStream)
    {
        return super.append(inputStream, portStream, startPage, endPage, outputStream);
    }

    /**
     * Inserts the pages from one PDF file to another.
     * @param inputFile The input file.
     * @param insertLocation The position in the input file to insert pages at.
     * @param portFile The port file.
     * @param startPage Starting page.
     * @param endPage Ending page.
     * @param outputFile The output file.
     * @return True, if file was concatenated successfully. Otherwise - false.
     */
    @Override
    public boolean insert(String inputFile, int insertLocation, String portFile, int startPage, int endPage, String outputFile)
    {
        return super.insert(inputFile, insertLocation, portFile, startPage, endPage, outputFile);
    }

    /**
     * Inserts the pages from one PDF stream to another and save the result to output stream.
     * @param inputStream The input stream.
     * @param insertLocation The position in the input stream to insert pages at.
     * @param portStream The port stream.
     * @param startPage Starting page.
     * @param endPage Ending page.
     * @param outputStream The output stream.
     * @return True, if files was concatenated successfully. Otherwise - false.
     */
    @Override
    public boolean insert(InputStream inputStream, int insertLocation, InputStream portStream, int startPage, int endPage, OutputStream outputStream)
    {
        return super.insert(inputStream, insertLocation, portStream, startPage, endPage, outputStream);
    }

    /**
     * Inserts the pages from one PDF file to another.
     * @param inputFile The input file.
     * @param insertLocation The position in the input file to insert pages at.
     * @param portFile The port file.
     * @param pageNumber The page numbers to insert.
     * @param outputFile The output file.
     * @return True, if file was concatenated successfully. Otherwise - false.
     */
    @Override
    public boolean insert(String inputFile, int insertLocation, String portFile, int[] pageNumber, String outputFile)
    {
        return super.insert(inputFile, insertLocation, portFile, pageNumber, outputFile);
    }

    /**
     * Inserts the pages from one PDF stream to another and save the result to output stream.
     * @param inputStream The input stream.
     * @param insertLocation The position in the input stream to insert pages at.
     * @param portStream The port stream.
     * @param pageNumber The page numbers to insert.
     * @param outputStream The output stream.
     * @return True, if files were concatenated successfully. Otherwise - false.
     */
    @Override
    public boolean insert(InputStream inputStream, int insertLocation, InputStream portStream, int[] pageNumber, OutputStream outputStream)
    {
        return super.insert(inputStream, insertLocation, portStream, pageNumber, outputStream);
    }

    /**
     * Deletes the page(s) from PDF file.
     * @param inputFile File to delete page(s) from.
     * @param pageNumber The page numbers.
     * @param outputFile The output file.
     * @return True, if page(s) were deleted successfully. Otherwise - false.
     */
    @Override
    public boolean delete(String inputFile, int[] pageNumber, String outputFile)
    {
        return super.delete(inputFile, pageNumber, outputFile);
    }

    /**
     * Deletes the page(s) from PDF stream.
     * @param inputStream Stream to delete page(s) from.
     * @param pageNumber The page numbers.
     * @param outputStream The stream to save PDF document to.
     * @return True, if page(s) were deleted successfully. Otherwise - false.
     */
    @Override
    public boolean delete(InputStream inputStream, int[] pageNumber, OutputStream outputStream)
    {
        return super.delete(inputStream, pageNumber, outputStream);
    }

    /**
     * Extracts the page(s) from PDF file.
     * @param inputFile Input file
     * @param startPage Starting page.
     * @param endPage Ending page.
     * @param outputFile The output file.
     * @return True, if page(s) were extracted successfully. Otherwise - false.
     */
    @Override
    public boolean extract(String inputFile, int startPage, int endPage, String outputFile)
    {
        return super.extract(inputFile, startPage, endPage, outputFile);
    }

    /**
     * Extracts the individual pages from PDF file.
     * @param inputFile Input file
     * @param pageNumber The page numbers.
     * @param outputFile The output file.
     * @return True, if page(s) were extracted successfully. Otherwise - false.
     */
    @Override
    public boolean extract(String inputFile, int[] pageNumber, String outputFile)
    {
        return super.extract(inputFile, pageNumber, outputFile);
    }

    /**
     * Extracts the page(s) from PDF stream and save the result to output stream.
     * @param inputStream Input stream.
     * @param startPage Starting page.
     * @param endPage Ending page.
     * @param outputStream The stream to save PDF document to.
     * @return True, if page(s) were extracted successfully. Otherwise - false.
     */
    @Override
    public boolean extract(InputStream inputStream, int startPage, int endPage, OutputStream outputStream)
    {
        return super.extract(inputStream, startPage, endPage, outputStream);
    }

    /**
     * Extracts the individual pages from PDF stream and save the result to output stream.
     * @param inputStream Input stream.
     * @param pageNumber The page numbers.
     * @param outputStream The stream to save PDF document to.
     * @return True, if page(s) were extracted successfully. Otherwise - false.
     */
    @Override
    public boolean extract(InputStream inputStream, int[] pageNumber, OutputStream outputStream)
    {
        return super.extract(inputStream, pageNumber, outputStream);
    }

    /**
     * Splits the given PDF file from first page to specified location and save the result to output file.
     * @param inputFile Input file
     * @param location The splitting location.
     * @param outputFile The output file.
     * @return True, if file was splitted successfully. Otherwise - false.
     */
    @Override
    public boolean splitFromFirst(String inputFile, int location, String outputFile)
    {
        return super.splitFromFirst(inputFile, location, outputFile);
    }

    /**
     * Splits the given PDF stream from first page to specified location and save the result to output stream.
     * @param inputStream Input stream.
     * @param location The splitting location.
     * @param outputStream The stream to save PDF document to.
     * @return True, if file was splitted successfully. Otherwise - false.
     */
    @Override
    public boolean splitFromFirst(InputStream inputStream, int location, OutputStream outputStream)
    {
        return super.splitFromFirst(inputStream, location, outputStream);
    }

    /**
     * Splits the given PDF file from a specified location to the end of the document and save the result to output file.
     * @param inputFile Input file
     * @param location The splitting location.
     * @param outputFile The output file.
     * @return True, if file was splitted successfully. Otherwise - false.
     */
    @Override
    public boolean splitToEnd(String inputFile, int location, String outputFile)
    {
        return super.splitToEnd(inputFile, location, outputFile);
    }

    /**
     * Splits the given PDF stream from a specified location to the end of the document and save the result to output stream.
     * @param inputStream Input stream.
     * @param location The splitting location.
     * @param outputStream The stream to save PDF document to.
     * @return True, if file was splitted successfully. Otherwise - false.
     */
    @Override
    public boolean splitToEnd(InputStream inputStream, int location, OutputStream outputStream)
    {
        return super.splitToEnd(inputStream, location, outputStream);
    }

    /**
     * Composes a booklet from a given PDF file and save the result to output file.
     * @param inputFile Input file
     * @param outputFile The output file.
     * @return True, if booklet was created successfully. Otherwise - false.
     */
    @Override
    public boolean makeBooklet(String inputFile, String outputFile)
    {
        return super.makeBooklet(inputFile, outputFile);
    }

    /**
     * Creates booklet from a given PDF stream and save the result to output stream.
     * @param inputStream Input stream.
     * @param outputStream The stream to save PDF document to.
     * @return True, if booklet was created successfully. Otherwise - false.
     */
    @Override
    public boolean makeBooklet(InputStream inputStream, OutputStream outputStream)
    {
        return super.makeBooklet(inputStream, outputStream);
    }

    /**
     * Creates booklet from a given PDF file and save the result to output file.
     * @param inputFile Input file
     * @param outputFile The output file.
     * @param newPageSize This parameter specifies the page size of the booklet.
     * @return True, if booklet was created successfully. Otherwise - false.
     */
    @Override
    public boolean makeBooklet(String inputFile, String outputFile, PageSize newPageSize)
    {
        return super.makeBooklet(inputFile, outputFile, newPageSize);
    }

    /**
     * Creates booklet from a given PDF stream and save the result to output stream.
     * @param inputStream Input stream.
     * @param outputStream The stream to save PDF document to.
     * @param newPageSize This parameter specifies the page size of the booklet.
     * @return True, if booklet was created successfully. Otherwise - false.
     */
    @Override
    public boolean makeBooklet(InputStream inputStream, OutputStream outputStream, PageSize newPageSize)
    {
        return super.makeBooklet(inputStream, outputStream, newPageSize);
    }

    /**
     * Creates booklet from a given PDF file and save the result to output file.
     * @param inputFile Input file
     * @param outputFile The output file.
     * @param leftPages Left page numbers.
     * @param rightPages Right page numbers.
     * @return True, if booklet was created successfully. Otherwise - false.
     */
    @Override
    public boolean makeBooklet(String inputFile, String outputFile, int[] leftPages, int[] rightPages)
    {
        return super.makeBooklet(inputFile, outputFile, leftPages, rightPages);
    }

    /**
     * Creates booklet from a given PDF stream and save the result to output stream.
     * @param inputStream Input stream.
     * @param outputStream The stream to save PDF document to.
     * @param leftPages Left page numbers.
     * @param rightPages Right page numbers.
     * @return True, if booklet was created successfully. Otherwise - false.
     */
    @Override
    public boolean makeBooklet(InputStream inputStream, OutputStream outputStream, int[] leftPages, int[] rightPages)
    {
        return super.makeBooklet(inputStream, outputStream, leftPages, rightPages);
    }

    /**
     * Creates booklet from a given PDF file and save the result to output file.
     * @param inputFile Input file
     * @param outputFile The output file.
     * @param newPageSize This parameter specifies the page size of the booklet.
     * @param leftPages Left page numbers.
     * @param rightPages Right page numbers.
     * @return True, if booklet was created successfully. Otherwise - false.
     */
    @Override
    public boolean makeBooklet(String inputFile, String outputFile, PageSize newPageSize, int[] leftPages, int[] rightPages)
    {
        return super.makeBooklet(inputFile, outputFile, newPageSize, leftPages, rightPages);
    }

    /**
     * Creates booklet from a given PDF stream.
     * @param inputStream Input stream.
     * @param outputStream The stream to save PDF document to.
     * @param newPageSize This parameter specifies the page size of the booklet.
     * @param leftPages Left page numbers.
     * @param rightPages Right page numbers.
     * @return True, if booklet was created successfully. Otherwise - false.
     */
    @Override
    public boolean makeBooklet(InputStream inputStream, OutputStream outputStream, PageSize newPageSize, int[] leftPages, int[] rightPages)
    {
        return super.makeBooklet(inputStream, outputStream, newPageSize, leftPages, rightPages);
    }

    /**
     * Combines multiple pages of source document repeated n x m times onto one page.
     * @param inputFile Input file
     * @param outputFile The output file.
     * @param x Width of grid to distribute a page into
     * @param y Height of grid to distribute a page into
     * @return True, if document was created successfully. Otherwise - false.
     */
    @Override
    public boolean makeNUp(String inputFile, String outputFile, int x, int y)
    {
        return super.makeNUp(inputFile, outputFile, x, y);
    }

    /**
     * Combines multiple pages of source document repeated n x m times onto one page.
     * @param inputStream Input stream.
     * @param outputStream The stream to save PDF document to.
     * @param x Width of grid to distribute a page into
     * @param y Height of grid to distribute a page into
     * @return True, if document was created successfully. Otherwise - false.
     */
    @Override
    public boolean makeNUp(InputStream inputStream, OutputStream outputStream, int x, int y)
    {
        return super.makeNUp(inputStream, outputStream, x, y);
    }

    /**
     * Combines multiple pages of source document repeated n x m times onto one page.
     * @param inputStream Input stream.
     * @param outputStream The stream to save PDF document to.
     * @param x Width of grid to distribute a page into
     * @param y Height of grid to distribute a page into
     * @param newPageSize This parameter specifies the page size of resultant document.
     * @return True, if document was created successfully. Otherwise - false.
     */
    @Override
    public boolean makeNUp(InputStream inputStream, OutputStream outputStream, int x, int y, PageSize newPageSize)
    {
        return super.makeNUp(inputStream, outputStream, x, y, newPageSize);
    }

    /**
     * Combines two pages on one page.
     * @param firstInputFile The first input file.
     * @param secondInputFile The second input file.
     * @param outputFile The output file.
     * @return True, if documents were combined successfully. Otherwise - false.
     */
    @Override
    public boolean makeNUp(String firstInputFile, String secondInputFile, String outputFile)
    {
        return super.makeNUp(firstInputFile, secondInputFile, outputFile);
    }

    /**
     * Combines two pages on one page.
     * @param firstInputStream The first input stream.
     * @param secondInputStream The second input stream.
     * @param outputStream The output stream.
     * @return True, if documents were combined successfully. Otherwise - false.
     */
    @Override
    public boolean makeNUp(InputStream firstInputStream, InputStream secondInputStream, OutputStream outputStream)
    {
        return super.makeNUp(firstInputStream, secondInputStream, outputStream);
    }

    /**
     * Combines n x m pages from a series of input documents on single page.
     * @param inputFiles The array of input files.
     * @param outputFile The output file.
     * @param isSidewise If set to true each page content will be rotated on output document.
     * @return True, if documents were combined successfully. Otherwise - false.
     */
    @Override
    public boolean makeNUp(String[] inputFiles, String outputFile, boolean isSidewise)
    {
        return super.makeNUp(inputFiles, outputFile, isSidewise);
    }

    /**
     * Combines n x m pages from a series of input documents on single page.
     * @param inputStreams The array of input streams.
     * @param outputStream The output stream.
     * @param isSidewise If set to true each page content will be rotated on output document.
     * @return True, if documents were combined successfully. Otherwise - false.
     */
    @Override
    public boolean makeNUp(InputStream[] inputStreams, OutputStream outputStream, boolean isSidewise)
    {
        return super.makeNUp(inputStreams, outputStream, isSidewise);
    }

    /**
     * Combines multiple pages of source document repeated n x m times onto one page.
     * @param inputFile Input file
     * @param outputFile The output file.
     * @param x Width of grid to distribute a page into
     * @param y Height of grid to distribute a page into
     * @param newPageSize This parameter specifies the page size of resultant document.
     * @return True, if document was created successfully. Otherwise - false.
     */
    @Override
    public boolean makeNUp(String inputFile, String outputFile, int x, int y, PageSize newPageSize)
    {
        return super.makeNUp(inputFile, outputFile, x, y, newPageSize);
    }

    /**
     * Splits the different pages of PDF file into array of individual byte streams, one for each page.
     * @param inputFile The input file.
     * @return The array of page streams.
     */
    @Override
    public ByteArrayInputStream[] splitToPages(String inputFile)
    {
        return super.splitToPages(inputFile);
    }

    /**
     * Splits the PDF stream into array of individual byte streams, one for each page.
     * @param inputStream The input stream.
     * @return The array of page streams.
     */
    @Override
    public ByteArrayInputStream[] splitToPages(InputStream inputStream)
    {
        return super.splitToPages(inputStream);
    }

    /**
     * Splits the PDF file into separate streams composed of the given groups of pages.
     * @param inputFile The input file.
     * @param numberOfPage The page numbers of each group.
     * @return The array of streams, one for each group.
     */
    @Override
    public ByteArrayInputStream[] splitToBulks(String inputFile, int[][] numberOfPage)
    {
        return super.splitToBulks(inputFile, numberOfPage);
    }

    /**
     * Splits the PDF stream into separate streams composed of the given groups of pages.
     * @param inputStream The input stream.
     * @param numberOfPage The page numbers of each group.
     * @return The array of streams, one for each group.
     */
    @Override
    public ByteArrayInputStream[] splitToBulks(InputStream inputStream, int[][] numberOfPage)
    {
        return super.splitToBulks(inputStream, numberOfPage);
    }

    @Override
    protected XForm createXForm(Page page, IDocument document, Copier copier)
    {
        return super.createXForm(page, document, copier);
    }

    @Override
    protected XForm createPositionedXForm(Page page, IDocument document, Page page1, double offsetX, double offsetY, double scale, Copier copier)
    {
        return super.createPositionedXForm(page, document, page1, offsetX, offsetY, scale, copier);
    }

    @Override
    protected void copyPageRange(IDocument document, IDocument document1, int startPage, int endPage, Rectangle rectangle, Copier copier)
    {
        super.copyPageRange(document, document1, startPage, endPage, rectangle, copier);
    }

    @Override
    protected void placePages(IDocument document, IDocument document1, int[] pageNumbers, int[] pageNumbers1, double width, double height)
    {
        super.placePages(document, document1, pageNumbers, pageNumbers1, width, height);
    }

    /**
     * Returns a two-dimensional array of ranges computed from count. The shape and bounds of that
     * array come from the base class.
     */
    @Override
    protected int[][] getPageRanges(int count)
    {
        return super.getPageRanges(count);
    }

    /**
     * Closing follows the base-class rules. The public CloseConcatenatedStreams flag governs
     * whether callers' input streams are closed.
     */
    @Override
    protected void closeStreams(InputStream[] streams)
    {
        super.closeStreams(streams);
    }

    @Override
    protected void closeStream(InputStream stream)
    {
        super.closeStream(stream);
    }

    /**
     * Completes the output stream as the base class defines; callers still own the stream they
     * passed in.
     */
    @Override
    protected void finishStream(OutputStream stream)
    {
        super.finishStream(stream);
    }

    @Override
    protected void mergeDocuments(IDocument[] documents, IDocument[] documents1)
    {
        super.mergeDocuments(documents, documents1);
    }

    /**
     * Sets new width and height for PDF document pages content and saves the converted PDF to destination stream. If the new size is less than the original, the page content is scaled down.
     * @param source The source PDF stream.
     * @param destination The destination PDF.
     * @param pages The page numbers.
     * @param parameters Resize parameters, specifying amount corrections width and height.
     * @return True, if the page width and height successfully changed. Otherwise false.
     */
    @Override
    public boolean resizeContents(InputStream source, OutputStream destination, int[] pages, IPdfFileEditor.ContentsResizeParameters parameters)
    {
        return super.resizeContents(source, destination, pages, parameters);
    }

    /**
     * Sets new width and height for PDF document pages content and saves the converted PDF to destination stream. If the new size is less than the original, the page content is scaled down.
     * @param source The source PDF stream.
     * @param destination The destination PDF.
     * @param pages The page numbers.
     * @param newWidth New width of page's content in points (1/72 of inch).
     * @param newHeight New height of page's content in points.
     * @return True, if the page width and height successfully changed. Otherwise false.
     */
    @Override
    public boolean resizeContents(InputStream source, OutputStream destination, int[] pages, double newWidth, double newHeight)
    {
        return super.resizeContents(source, destination, pages, newWidth, newHeight);
    }

    /**
     * Scales the PDF document page contents and save the converted PDF to destination stream.
     * @param source The source PDF stream.
     * @param destination The destination stream.
     * @param pages The page numbers.
     * @param newWidth New page width.
     * @param newHeight New page height.
     * @return True, if the page width and height successfully changed. Otherwise false.
     */
    @Override
    public boolean resizeContentsPct(InputStream source, OutputStream destination, int[] pages, double newWidth, double newHeight)
    {
        return super.resizeContentsPct(source, destination, pages, newWidth, newHeight);
    }

    /**
     * Adds margins to the PDF document page content and saves the converted PDF to destination stream.
     * @param source The source stream.
     * @param destination The destination PDF stream.
     * @param pages The page numbers.
     * @param leftMargin Left margin in points (1/72 of inch).
     * @param rightMargin Right margin in points.
     * @param topMargin Top margin in points.
     * @param bottomMargin Bottom margin in points.
     * @return True, if the page width and height successfully changed. Otherwise False.
     */
    @Override
    public boolean addMargins(InputStream source, OutputStream destination, int[] pages, double leftMargin, double rightMargin, double topMargin, double bottomMargin)
    {
        return super.addMargins(source, destination, pages, leftMargin, rightMargin, topMargin, bottomMargin);
    }

    /**
     * Adds or removes margins to the PDF document page content and saves the converted PDF to destination stream.
     * @param source The source stream.
     * @param destination The destination PDF stream.
     * @param pages The page numbers.
     * @param leftMargin Left margin as a percentage of the page size.
     * @param rightMargin Right margin as a percentage of the page size.
     * @param topMargin Top margin as a percentage of the page size.
     * @param bottomMargin Bottom margin as a percentage of the page size.
     * @return True, if the page width and height successfully changed. Otherwise False.
     */
    @Override
    public boolean addMarginsPct(InputStream source, OutputStream destination, int[] pages, double leftMargin, double rightMargin, double topMargin, double bottomMargin)
    {
        return super.addMarginsPct(source, destination, pages, leftMargin, rightMargin, topMargin, bottomMargin);
    }

    /**
     * Sets new width and height for PDF document pages content and saves the converted PDF to destination file. If the new size is less than the original, the page content is scaled down.
     * @param source The source PDF file.
     * @param destination The destination PDF file.
     * @param pages The page numbers.
     * @param newWidth New width of page's content in points (1/72 of inch).
     * @param newHeight New height of page's content in points.
     * @return True, if the page width and height successfully changed. Otherwise false.
     */
    @Override
    public boolean resizeContents(String source, String destination, int[] pages, double newWidth, double newHeight)
    {
        return super.resizeContents(source, destination, pages, newWidth, newHeight);
    }

    /**
     * Scales the PDF document page contents and save the converted PDF to destination file.
     * @param source The source PDF file.
     * @param destination The destination file.
     * @param pages The page numbers.
     * @param newWidth New page width.
     * @param newHeight New page height.
     * @return True, if the page width and height successfully changed. Otherwise false.
     */
    @Override
    public boolean resizeContentsPct(String source, String destination, int[] pages, double newWidth, double newHeight)
    {
        return super.resizeContentsPct(source, destination, pages, newWidth, newHeight);
    }

    /**
     * Adds margins to the PDF document page content and saves the converted PDF to destination file.
     * @param source The source PDF file.
     * @param destination The destination PDF file.
     * @param pages The page numbers.
     * @param leftMargin Left margin in points (1/72 of inch).
     * @param rightMargin Right margin in points.
     * @param topMargin Top margin in points.
     * @param bottomMargin Bottom margin in points.
     * @return True, if the page width and height successfully changed. Otherwise False.
     */
    @Override
    public boolean addMargins(String source, String destination, int[] pages, double leftMargin, double rightMargin, double topMargin, double bottomMargin)
    {
        return super.addMargins(source, destination, pages, leftMargin, rightMargin, topMargin, bottomMargin);
    }

    /**
     * Adds or removes margins to the PDF document page content and saves the converted PDF to destination file.
     * @param source The source PDF file.
     * @param destination The destination PDF file.
     * @param pages The page numbers.
     * @param leftMargin Left margin as a percentage of the page size.
     * @param rightMargin Right margin as a percentage of the page size.
     * @param topMargin Top margin as a percentage of the page size.
     * @param bottomMargin Bottom margin as a percentage of the page size.
     * @return True, if the page width and height successfully changed. Otherwise False.
     */
    @Override
    public boolean addMarginsPct(String source, String destination, int[] pages, double leftMargin, double rightMargin, double topMargin, double bottomMargin)
    {
        return super.addMarginsPct(source, destination, pages, leftMargin, rightMargin, topMargin, bottomMargin);
    }

    /**
     * Sets new width and height for PDF document pages content and saves the converted PDF to destination file. If the new size is less than the original, the page content is scaled down.
     * @param source The source PDF file.
     * @param destination The destination PDF file.
     * @param pages The page numbers.
     * @param parameters Resize parameters, specifying amount corrections width and height.
     * @return True, if the page width and height successfully changed. Otherwise false.
     */
    @Override
    public boolean resizeContents(String source, String destination, int[] pages, IPdfFileEditor.ContentsResizeParameters parameters)
    {
        return super.resizeContents(source, destination, pages, parameters);
    }

    /**
     * Sets new width and height for PDF document pages content. If the new size is less than the original, the page content is scaled down.
     * @param source The source PDF document.
     * @param pages The page numbers.
     * @param parameters Parameters, specifying amount corrections width and height.
     */
    @Override
    public void resizeContents(IDocument source, int[] pages, IPdfFileEditor.ContentsResizeParameters parameters)
    {
        super.resizeContents(source, pages, parameters);
    }

    /**
     * Package-private, unlike the public resizeContents overloads. It is reachable only from this
     * package.
     */
    @Override
    void resizeContentsOf(IDocument document, IDocument document1, int[] pages, IPdfFileEditor.ContentsResizeParameters parameters)
    {
        super.resizeContentsOf(document, document1, pages, parameters);
    }

    /**
     * Gets content disposition for saving PDF document attachments.
     */
    @Override
    public int getContentDisposition()
    {
        return super.getContentDisposition();
    }

    /**
     * Sets content disposition for saving PDF document attachments.
     */
    @Override
    public void setContentDisposition(int value)
    {
        super.setContentDisposition(value);
    }

    /**
     * Gets the optional save options.
     */
    @Override
    public SaveOptions getSaveOptions()
    {
        return super.getSaveOptions();
    }

    /**
     * Sets the optional save options.
     */
    @Override
    public void setSaveOptions(SaveOptions value)
    {
        super.setSaveOptions(value);
    }

    /**
     * Gets file name used for attachments if other name was not specified.
     */
    @Override
    public String getAttachmentName()
    {
        return super.getAttachmentName();
    }

    /**
     * Sets file name used for attachments if other name was not specified.
     */
    @Override
    public void setAttachmentName(String value)
    {
        super.setAttachmentName(value);
    }

    /**
     * The details of corrupted item.
     */
    public static class CorruptedItem
    {
        /**
         * Position of the failing input in the list given to concatenate.
         */
        private int index;
        /**
         * The exception raised while that input was processed. It is kept as Throwable, so errors
         * as well as exceptions can be reported.
         */
        private Throwable exception;

        /**
         * Gets the corrupted file's index.
         */
        public int getIndex()
        {
            return index;
        }

        /**
         * Gets the exception thrown on concatenation of the file with specified index.
         */
        public Throwable getException()
        {
            return exception;
        }

        /**
         * Package-private, so items are created only within this package and are never built by
         * callers. Both fields are fixed once set, because the class exposes no setters.
         */
        CorruptedItem(int index, Throwable exception)
        {
            this.index = index;
            this.exception = exception;
        }
    }

    /**
     * Specifies the action to perform with corrupted file on concatenation.
     */
    public static final class ConcatenateCorruptedFileAction extends EnumBase 
    {
        /**
         * Stop concatenation with an error.
         */
        public static final int StopWithError = 0;
        /**
         * Concatenate, ignoring corrupted files.
         */
        public static final int ConcatenateIgnoringCorrupted = 1;
        /**
         * Concatenate, ignoring corrupted objects.
         */
        public static final int ConcatenateIgnoringCorruptedObjects = 2;

        /**
         * Static registration runs once per class loader, before any use of this type through
         * EnumBase.
         */
        static 
        {
            // Runs once, during static initialisation. It maps each constant name to its numeric
            // value so EnumBase can convert between them. The numbers must stay equal to the int
            // fields above.
            com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase.register(new com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase.EnumRegistration(PdfFileEditor.ConcatenateCorruptedFileAction.class, Integer.class) 
            {
                {
                    // Each name and number pair must match the public int constant of the same
                    // name. A mismatch would make name lookups disagree with the values callers
                    // pass.
                    addConstant("StopWithError", 0L);
                    addConstant("ConcatenateIgnoringCorrupted", 1L);
                    addConstant("ConcatenateIgnoringCorruptedObjects", 2L);
                }
            });
        }

        /**
         * Private and empty: the type is never instantiated. Callers use its int constants
         * directly, for example with setCorruptedFileAction.
         */
        private ConcatenateCorruptedFileAction()
        {
        }
    }

    /**
     * Specifies the type of event which is passed to progress handler.
     */
    public static final class ProgressEventType extends EnumBase 
    {
        /**
         * A page was concatenated.
         */
        public static final int PageConcatenated = 0;
        /**
         * Blank page was merged to document.
         */
        public static final int BlankPage = 1;
        /**
         * Document embedded files were processed.
         */
        public static final int DocumentEmbeddedFiles = 3;
        /**
         * Document forms were processed.
         */
        public static final int DocumentForms = 4;
        /**
         * Document outlines were copied.
         */
        public static final int DocumentOutlines = 5;
        /**
         * Document's scripts were combined.
         */
        public static final int DocumentJavaScript = 6;
        /**
         * Document's logical structures were copied.
         */
        public static final int DocumentLogicalStructure = 7;
        /**
         * All pages of the document were copied.
         */
        public static final int AllPagesCopied = 8;
        /**
         * The document object model merged to result document.
         */
        public static final int DocumentConcated = 9;
        /**
         * Overall progress was changed.
         */
        public static final int TotalPercentage = 10;

        static 
        {
            // Registers the names of this type with EnumBase when the class is first initialised.
            // The names and numbers listed here are what EnumBase uses for name and value lookups,
            // independently of the field names declared above. Values are passed as long, though
            // the underlying type is Integer.
            com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase.register(new com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase.EnumRegistration(ProgressEventType.class, Integer.class) 
            {
                {
                    // Event numbers are not contiguous: 2 is never used, and 9 is registered out
                    // of order. Code that indexes by event value should not assume a dense range.
                    addConstant("PageConcatenated", 0L);
                    addConstant("BlankPage", 1L);
                    // Registered out of numeric order; EnumBase lookups rely on the value, not on
                    // the order of registration.
                    addConstant("DocumentConcated", 9L);
                    addConstant("DocumentEmbeddedFiles", 3L);
                    addConstant("DocumentForms", 4L);
                    addConstant("DocumentOutlines", 5L);
                    addConstant("DocumentJavaScript", 6L);
                    addConstant("DocumentLogicalStructure", 7L);
                    addConstant("DocumentWorksheet", 8L);
                    addConstant("TotalDocument", 10L);
                }
            });
        }

        /**
         * Private and empty: event types are exchanged as plain ints through
         * ProgressEventHandlerInfo.getEventType, never as instances of this class.
         */
        private ProgressEventType()
        {
        }
    }

    /**
     * Serializable lets a sorted collection built with this comparator be serialized along with
     * it. The raw Comparator type means the type check happens at the cast in compare.
     */
    static class PageBreakComparator implements Serializable, Comparator
    {
        /**
         * A break on a lower page number comes first. Within one page, the higher position comes
         * first. Both arguments must be non-null, because their getters are called without a
         * check.
         */
        public int compareBreaks(PageBreak first, PageBreak second)
        {
            // The page number decides first, in ascending order. The position is compared only
            // when both breaks are on the same page.
            if (first.getPageNumber() > second.getPageNumber())
            {
                return 1;
            }
            else if (first.getPageNumber() < second.getPageNumber())
            {
                return -1;
            }
            // Breaks on the same page are ordered by position, largest first: for two breaks on
            // page 2 at 100 and 300, the one at 300 sorts first. Double.compare treats NaN as
            // greater than every number, so reversing the arguments puts a NaN position ahead of
            // all others. It also treats -0.0 as smaller than 0.0.
            return Double.compare(second.getPosition(), first.getPosition());
        }

        @Override
        public int compare(Object o, Object o1)
        {
            // Both arguments are cast to PageBreak, so any other element type throws
            // ClassCastException. A null element throws NullPointerException inside compareBreaks.
            return compareBreaks((PageBreak)o, (PageBreak)o1);
        }
    }

    /**
     * Represents the page break position.
     */
    public static class PageBreak
    {
        /**
         * Plain mutable holder. Changing pageNumber or position while a break sits in a collection
         * sorted by PageBreakComparator breaks that collection's ordering.
         */
        private int pageNumber;
        private double position;

        /**
         * Gets the page number.
         */
        public int getPageNumber()
        {
            return pageNumber;
        }

        /**
         * Sets the page number.
         */
        public void setPageNumber(int value)
        {
            pageNumber = value;
        }

        /**
         * Gets the page break position.
         */
        public double getPosition()
        {
            return position;
        }

        /**
         * Sets the page break position.
         */
        public void setPosition(double value)
        {
            position = value;
        }

        /**
         * Creates instance of {@link PdfFileEditor.PageBreak} class.
         * @param pageNumber The page number.
         * @param position The page break position.
         */
        public PageBreak(int pageNumber, double position)
        {
            // Stores both values exactly as given; no range check is done on the page number or
            // the position.
            this.pageNumber = pageNumber;
            this.position = position;
        }
    }

    /**
     * Provides information for concatenation progress changed event.
     */
    public static class ProgressEventHandlerInfo
    {
        /**
         * Holds an int from ProgressEventType. Nothing here checks that it is one of the
         * registered values.
         */
        private int eventType;
        private int documentNumber;
        /**
         * Meaningful together with maxValue; for example, value 3 with maxValue 12 means a quarter
         * done. No relation between the two is enforced here.
         */
        private int value;
        private int maxValue;

        /**
         * Package-private: handlers receive instances but cannot construct them. All setters are
         * public, so a handler can change the info it was given.
         */
        ProgressEventHandlerInfo()
        {
        }

        /**
         * Gets the event type.
         */
        public int getEventType()
        {
            return eventType;
        }

        /**
         * Sets the event type.
         */
        public void setEventType(int eventType)
        {
            this.eventType = eventType;
        }

        /**
         * Gets the document number.
         */
        public int getDocumentNumber()
        {
            return documentNumber;
        }

        /**
         * Sets the document number.
         */
        public void setDocumentNumber(int documentNumber)
        {
            this.documentNumber = documentNumber;
        }

        /**
         * Gets the current progress value.
         */
        public int getValue()
        {
            return value;
        }

        /**
         * Sets the current progress value.
         */
        public void setValue(int value)
        {
            this.value = value;
        }

        /**
         * Gets the maximum progress value.
         */
        public int getMaxValue()
        {
            return maxValue;
        }

        /**
         * Sets the maximum progress value.
         */
        public void setMaxValue(int maxValue)
        {
            this.maxValue = maxValue;
        }
    }

    /**
     * Represents a method invoked on progress of concatenation.
     */
    public static abstract class ConcatenationProgressHandler extends ProgressHandlerBase
    {
        /**
         * Called with the progress details for each event. Implementations receive the same
         * mutable info object type that the editor fills in.
         */
        public abstract void invoke(ProgressEventHandlerInfo eventHandlerInfo);
    }
}
