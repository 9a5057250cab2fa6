package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.c.a.p.devices.DocumentDevice;
import com.belvovio.parser.internal.c.a.p.facades.DocumentPrivilege;
import com.belvovio.parser.internal.scriptdetection.IPdfDocument;
import com.belvovio.parser.internal.c.a.p.internal.fontcache.ProcessorFactory;
import com.belvovio.parser.internal.xml.dom.HtmlWriter;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.io.OutputStream;

/** 
 Represents PDF Document  
*/
public final class Document extends ADocument implements IDocument
{
	/**
	 * Font helpers obtained through getFontUtilities; FontUtilitiesAdapter below is the
	 * implementation.
	 */
	public interface IDocumentFontUtilities
	{
		void subsetFonts(byte subsetStrategy);

		Font[] getAllFonts();
	}

	/** 
	 Gets the document page information.  
	*/
	@Override
	public PageInfo getPageInfo()
	{
		// Like every override in this class, this forwards unchanged to ADocument, where the
		// behaviour lives.
		return super.getPageInfo();
	}

	@Override
	public void setPageInfo(PageInfo value)
	{
		super.setPageInfo(value);
	}

	@Override
	public DestinationCollection getDestinations()
	{
		return super.getDestinations();
	}

	@Override
	public PdfFormat getPdfFormat()
	{
		return super.getPdfFormat();
	}

	private IDocumentFontUtilities fontUtilities;

	/**
	 * Created on the first call and cached, so later calls return the same adapter bound to this
	 * document.
	 */
	public IDocumentFontUtilities getFontUtilities()
	{
		if (fontUtilities == null)
			fontUtilities = new FontUtilitiesAdapter(this);
		return fontUtilities;
	}

	@Override
	public void removePdfaCompliance()
	{
		super.removePdfaCompliance();
	}

	@Override
	public Collection getCollection()
	{
		return super.getCollection();
	}

	@Override
	public void setCollection(Collection value)
	{
		super.setCollection(value);
	}

	@Override
	public IPdfDocument getEngineDoc()
	{
		return super.getEngineDoc();
	}

	@Override
	public String getVersion()
	{
		return super.getVersion();
	}

	@Override
	public IAppointment getOpenAction()
	{
		return super.getOpenAction();
	}

	@Override
	public void setOpenAction(IAppointment value)
	{
		super.setOpenAction(value);
	}

	@Override
	public boolean isHideToolBar()
	{
		return super.isHideToolBar();
	}

	@Override
	public void setHideToolBar(boolean value)
	{
		super.setHideToolBar(value);
	}

	@Override
	public boolean isHideMenubar()
	{
		return super.isHideMenubar();
	}

	/**
	 * Leaves all initialisation to the ADocument no-argument constructor.
	 */
	public Document()
	{
	}

	/**
	 * Package-private; the version value goes to the superclass unchanged.
	 */
	Document(int version)
	{
		super(version);
	}

	@Override
	public void setHideMenubar(boolean value)
	{
		super.setHideMenubar(value);
	}

	@Override
	public boolean isHideWindowUI()
	{
		return super.isHideWindowUI();
	}

	@Override
	public void setHideWindowUI(boolean value)
	{
		super.setHideWindowUI(value);
	}

	@Override
	public boolean isFitWindow()
	{
		return super.isFitWindow();
	}

	@Override
	public void setFitWindow(boolean value)
	{
		super.setFitWindow(value);
	}

	@Override
	public boolean isCenterWindow()
	{
		return super.isCenterWindow();
	}

	@Override
	public void setCenterWindow(boolean value)
	{
		super.setCenterWindow(value);
	}

	@Override
	public boolean isDisplayDocTitle()
	{
		return super.isDisplayDocTitle();
	}

	@Override
	public void setDisplayDocTitle(boolean value)
	{
		super.setDisplayDocTitle(value);
	}

	/** 
	 Gets the collection of document pages.  
	*/
	@Override
	public PageCollection getPages()
	{
		return super.getPages();
	}

	/** 
	 Gets the document outlines collection.  
	*/
	@Override
	public OutlineCollection getOutlines()
	{
		return super.getOutlines();
	}

	/** 
	 Gets the document actions collection.  
	*/
	@Override
	public DocumentActionCollection getActions()
	{
		return super.getActions();
	}

	/** 
	 Gets the document form.  
	*/
	@Override
	public Form getForm()
	{
		return super.getForm();
	}

	/** 
	 Gets the document embedded files collection.  
	*/
	@Override
	public EmbeddedFileCollection getEmbeddedFiles()
	{
		return super.getEmbeddedFiles();
	}

	@Override
	public int getDirection()
	{
		return super.getDirection();
	}

	@Override
	public void setDirection(int value)
	{
		super.setDirection(value);
	}

	/** 
	 Gets the page mode of the document.  
	*/
	@Override
	public int getPageMode()
	{
		return super.getPageMode();
	}

	/** 
	 Sets the page mode of the document.  
	*/
	@Override
	public void setPageMode(int pageMode)
	{
		super.setPageMode(pageMode);
	}

	/** 
	 Gets a value specifying how to display the document on exiting full-screen mode.  
	*/
	@Override
	public int getNonFullScreenPageMode()
	{
		return super.getNonFullScreenPageMode();
	}

	/** 
	 Sets a value specifying how to display the document on exiting full-screen mode.  
	*/
	@Override
	public void setNonFullScreenPageMode(int value)
	{
		super.setNonFullScreenPageMode(value);
	}

	/** 
	 Gets or sets the page layout of the document.  
	*/
	@Override
	public int getPageLayout()
	{
		return super.getPageLayout();
	}

	@Override
	public void setPageLayout(int value)
	{
		super.setPageLayout(value);
	}

	@Override
	public String getFileName()
	{
		return super.getFileName();
	}

	@Override
	public DocumentInfo getInfo()
	{
		return super.getInfo();
	}

	@Override
	public Metadata getMetadata()
	{
		return super.getMetadata();
	}

	@Override
	public RootElement getLogicalStructure()
	{
		return super.getLogicalStructure();
	}

	/** 
	 Creates a document from a byte array.  
	 @param inputStream PDF Document
	*/
	public Document(byte[] inputStream)
	{
		super(inputStream);
	}

	/** 
	 Creates a document from stream  
	 @param inputStream PDF Document
	*/
	public Document(InputStream inputStream)
	{
		super(inputStream);
	}

	public Document(InputStream inputStream, String password)
	{
		super(inputStream, password);
	}

	public Document(Stream inputStream)
	{
		super(inputStream);
	}

	/**
	 * Package-private overloads that take the internal Stream type, alongside the public java.io
	 * overloads.
	 */
	Document(Stream inputStream, String password, boolean isManagedStream)
	{
		super(inputStream, password, isManagedStream);
	}

	public Document(InputStream inputStream, String password, boolean isManagedStream)
	{
		super(inputStream, password, isManagedStream);
	}

	Document(Stream inputStream, boolean isManagedStream)
	{
		super(inputStream, isManagedStream);
	}

	public Document(InputStream inputStream, boolean isManagedStream)
	{
		super(inputStream, isManagedStream);
	}

	public Document(InputStream inputStream, LoadOptions loadOptions)
	{
		// The java stream is wrapped with FileStream2.fromJava, and the superclass receives the
		// internal Stream type together with loadOptions.
		super(com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.FileStream2.fromJava(inputStream), loadOptions);
	}

	/**
	 * Internal-Stream counterpart of the InputStream and LoadOptions constructor above.
	 */
	Document(Stream inputStream, LoadOptions loadOptions)
	{
		super(inputStream, loadOptions);
	}

	public Document(String filename, LoadOptions loadOptions)
	{
		super(filename, loadOptions);
	}

	public Document(Stream inputStream, String password)
	{
		super(inputStream, password);
	}

	/** 
	 Creates a Document from file.  
	 @param name The name of  the file.
	*/
	public Document(String name)
	{
		super(name);
	}

	public Document(String name, String password)
	{
		super(name, password);
	}

	@Override
	public void processParagraphs()
	{
		super.processParagraphs();
	}

	/** 
	 Saves the document to stream.  
	 @param outputStream Output stream
	*/
	@Override
	public void save(Stream outputStream)
	{
		super.save(outputStream);
	}

	/** 
	 Saves the document to stream.  
	 @param outputStream Output stream.
	*/
	@Override
	public void save(OutputStream outputStream)
	{
		super.save(outputStream);
	}

	/** 
	 Saves the document to new file.  
	 @param outputFile Name of the output file.
	*/
	@Override
	public void save(String outputFile)
	{
		super.save(outputFile);
	}

	/** 
	 Exports annotations from the document to XFDF format.  
	*/
	@Override
	public void exportAnnotationsToXfdf(String filename)
	{
		super.exportAnnotationsToXfdf(filename);
	}

	/**
	 * Package-private internal-Stream variant of sendTo(device, OutputStream).
	 */
	@Override
	void sendToStream(DocumentDevice device, Stream imageOutputStream)
	{
		super.sendToStream(device, imageOutputStream);
	}

	@Override
	public void sendTo(DocumentDevice device, OutputStream imageOutputStream)
	{
		super.sendTo(device, imageOutputStream);
	}

	/**
	 * startPage and endPage pass through unchanged, so the superclass decides whether the range is
	 * valid and inclusive.
	 */
	@Override
	void sendRangeToStream(DocumentDevice device, int startPage, int endPage, Stream imageOutputStream)
	{
		super.sendRangeToStream(device, startPage, endPage, imageOutputStream);
	}

	@Override
	public void sendTo(DocumentDevice device, int startPage, int endPage, OutputStream imageOutputStream)
	{
		super.sendTo(device, startPage, endPage, imageOutputStream);
	}

	@Override
	public void sendTo(DocumentDevice device, String fileName)
	{
		super.sendTo(device, fileName);
	}

	@Override
	public void sendTo(DocumentDevice device, int startPage, int endPage, String fileName)
	{
		super.sendTo(device, startPage, endPage, fileName);
	}

	/** 
	 Removes embedded metadata from PDF document.  
	*/
	@Override
	public void removeMetadata()
	{
		super.removeMetadata();
	}

	/** 
	 Imports annotations to the document from XFDF format.  
	*/
	@Override
	public void importAnnotationsFromXfdf(String filename)
	{
		super.importAnnotationsFromXfdf(filename);
	}

	/** 
	 Validate document to the specified pdfFormat  
	 @param logFile Log file.
	 @param pdfFormat Destination document pdfFormat.
	 @return True if document conforms the pdf format; otherwise false.
	*/
	@Override
	public boolean validate(String logFile, PdfFormat pdfFormat)
	{
		return super.validate(logFile, pdfFormat);
	}

	@Override
	public boolean convert(String logFile, PdfFormat pdfFormat, int conversionErrorAction)
	{
		return super.convert(logFile, pdfFormat, conversionErrorAction);
	}

	/** 
	 Validates document to the specified format  
	 @param logStream Output stream
	 @param pdfFormat The compliance standard
	 @return true if document is valid
	*/
	@Override
	public boolean validate(OutputStream logStream, PdfFormat pdfFormat)
	{
		return super.validate(logStream, pdfFormat);
	}

	/**
	 * Package-private; this takes the PDF as an internal Stream instead of a log target.
	 */
	@Override
	boolean convertStreamToFormat(Stream streamPdf, PdfFormat pdfFormat)
	{
		return super.convertStreamToFormat(streamPdf, pdfFormat);
	}

	/** 
	 Converts a document to other pdf pdfFormat.  
	 @param logFile The output log file.
	 @param pdfFormat Output document pdfFormat.
	 @param action Conversion action
	 @param transparencyAction Transparency conversion action
	 @return True if document is successfully converted.
	*/
	@Override
	public boolean convert(String logFile, PdfFormat pdfFormat, int action, int transparencyAction)
	{
		return super.convert(logFile, pdfFormat, action, transparencyAction);
	}

	@Override
	public boolean convert(CallBackGetHocr callbackObject)
	{
		return super.convert(callbackObject);
	}

	/** 
	 Converts the document, skipping errors.  
	 @param callbackObject Recognition callback
	*/
	@Override
	public boolean convertWithSkippingErrors(CallBackGetHocr callbackObject)
	{
		return super.convertWithSkippingErrors(callbackObject);
	}

	@Override
	public boolean convertInternal(Stream logStream, PdfFormat pdfFormat, int action)
	{
		return super.convertInternal(logStream, pdfFormat, action);
	}

	/** 
	 Converts the document to the other pdfFormat.  
	 @param logStream Stream to write conversion log data.
	 @param pdfFormat Format to which the document will be converted.
	 @param action Defines action at the conversion.
	 @return True if the document successfully converted, otherwise false.
	*/
	@Override
	public boolean convert(OutputStream logStream, PdfFormat pdfFormat, int action)
	{
		return super.convert(logStream, pdfFormat, action);
	}

	@Override
	public boolean convert(PdfFormatConversionOptions options)
	{
		return super.convert(options);
	}

	/**
	 * Package-private. calledFromStart and taggedPDFOptions are forwarded as given.
	 */
	@Override
	boolean convertWithOptions(HtmlWriter writer, PdfFormat pdfFormat, boolean calledFromStart, int taggedPDFOptions)
	{
		return super.convertWithOptions(writer, pdfFormat, calledFromStart, taggedPDFOptions);
	}

	/** 
	 Converts the document to the other pdfFormat  
	 @param logStream Stream to write conversion log data.
	 @param action The action at the conversion.
	 @return True if the document converted successfully.
	*/
	@Override
	public final boolean convert(int action, OutputStream logStream)
	{
		return super.convert(action, logStream);
	}

	@Override
	public final boolean convert(int action, OutputStream logStream, boolean onlyValidation, Object[] parameters)
	{
		// The parameters array goes to the superclass as is, without checks for length or null
		// here.
		return super.convert(action, logStream, onlyValidation, parameters);
	}

	/** 
	 Converts the document to the other pdfFormat.  
	 @param logFile Log file.
	 @param action The action at the conversion.
	 @return True if the document converted successfully.
	*/
	@Override
	public boolean convert(int action, String logFile)
	{
		return super.convert(action, logFile);
	}

	@Override
	public boolean convert(int action, String logFile, boolean onlyValidation, Object[] parameters)
	{
		return super.convert(action, logFile, onlyValidation, parameters);
	}

	/** 
	 Flatten form fields to save changes in PDF page's content.  
	*/
	@Override
	public void flatten()
	{
		super.flatten();
	}

	@Override
	public CryptoAlgorithm getCryptoAlgorithm()
	{
		return super.getCryptoAlgorithm();
	}

	/**
	 * This overload takes privileges as a DocumentPrivilege object; the ones below take an int.
	 */
	@Override
	public void encrypt(String userPassword, String ownerPassword, DocumentPrivilege privileges, CryptoAlgorithm cryptoAlgorithm, boolean usePdf20)
	{
		super.encrypt(userPassword, ownerPassword, privileges, cryptoAlgorithm, usePdf20);
	}

	/** 
	 Encrypt the document with new passwords.  
	 @param userPassword Document user password.
	*/
	@Override
	public void encrypt(String userPassword, String ownerPassword, int documentPrivilege, CryptoAlgorithm cryptoAlgorithm)
	{
		super.encrypt(userPassword, ownerPassword, documentPrivilege, cryptoAlgorithm);
	}

	/** 
	 Encrypt the document with new passwords.  
	 @param userPassword Document user password.
	*/
	@Override
	public void encrypt(String userPassword, String ownerPassword, int documentPrivilege, CryptoAlgorithm cryptoAlgorithm, boolean usePdf20)
	{
		super.encrypt(userPassword, ownerPassword, documentPrivilege, cryptoAlgorithm, usePdf20);
	}

	/** 
	 Set new owner and user passwords.  
	 @param currentPassword Current owner password
	 @param userPassword New document user password.
	*/
	@Override
	public void changePasswords(String currentPassword, String userPassword, String ownerPassword)
	{
		super.changePasswords(currentPassword, userPassword, ownerPassword);
	}

	/** 
	 Creates a document from file.  
	 @param filename The name of the file.
	 @param password The password to the PDF document.
	 @param isManagedStream Specifies whether the stream is managed.
	*/
	public Document(String filename, String password, boolean isManagedStream)
	{
		super(filename, password, isManagedStream);
	}

	/** 
	 Indicates that the document is linearized.  
	*/
	@Override
	public boolean isLinearized()
	{
		return super.isLinearized();
	}

	@Override
	public void setLinearized(boolean value)
	{
		super.setLinearized(value);
	}

	/** 
	 Removes encryption.  
	*/
	@Override
	public void decrypt()
	{
		super.decrypt();
	}

	/** 
	 Gets the document user privilege permission settings.  
	*/
	@Override
	public int getPermissions()
	{
		return super.getPermissions();
	}

	/** 
	 Check for encryption of the document.  
	*/
	@Override
	public boolean isEncrypted()
	{
		return super.isEncrypted();
	}

	/** 
	 Optimize the document.  
	*/
	@Override
	public void optimize()
	{
		super.optimize();
	}

	@Override
	public void save()
	{
		super.save();
	}

	/** 
	 Saves the document to new file with the specified pdfFormat.  
	 @param outputFileName Name of the new file.
	 @param saveFormat Document save pdfFormat.
	*/
	@Override
	public void save(String outputFileName, SaveFormat saveFormat)
	{
		super.save(outputFileName, saveFormat);
	}

	/** 
	 Saves the document to stream with incremental updates.  
	*/
	@Override
	public void saveIncrementally(OutputStream outputStream)
	{
		super.saveIncrementally(outputStream);
	}

	@Override
	public void saveIncrementally(Stream outputStream)
	{
		super.saveIncrementally(outputStream);
	}

	/** 
	 Saves the document to new file with incremental updates.  
	 @param outputFileName Name of the new file.
	*/
	@Override
	public void saveIncrementally(String outputFileName)
	{
		super.saveIncrementally(outputFileName);
	}

	/**
	 * Package-private internal-Stream counterpart of save(OutputStream, SaveFormat).
	 */
	@Override
	void saveToStreamAs(Stream stream, SaveFormat saveFormat)
	{
		super.saveToStreamAs(stream, saveFormat);
	}

	/** 
	 Saves the document to stream with the specified format.  
	 @param outputStream Output stream.
	 @param saveFormat Document save pdfFormat.
	*/
	@Override
	public void save(OutputStream outputStream, SaveFormat saveFormat)
	{
		super.save(outputStream, saveFormat);
	}

	/** 
	 Saves the document to new file with the specified saving options.  
	 @param saveOptions Document save options.
	*/
	@Override
	public void save(String outputFileName, SaveOptions saveOptions)
	{
		super.save(outputFileName, saveOptions);
	}

	/**
	 * Package-private internal-Stream counterpart of save(OutputStream, SaveOptions).
	 */
	@Override
	void saveToStreamWith(Stream outputStream, SaveOptions options)
	{
		super.saveToStreamWith(outputStream, options);
	}

	/** 
	 Saves document to stream with the specified saving options.  
	*/
	@Override
	public void save(OutputStream outputStream, SaveOptions saveOptions)
	{
		super.save(outputStream, saveOptions);
	}

	/** 
	 Gets the document ID.  
	*/
	@Override
	public Id getId()
	{
		return super.getId();
	}

	/** 
	 Gets document metadata stream.  
	*/
	@Override
	public com.belvovio.parser.internal.c.a.p.internal.metadata.MetadataStream getMetadataStream()
	{
		return super.getMetadataStream();
	}

	/** 
	 Suppresses updates of changed objects until resumeUpdate() is called.  
	*/
	@Override
	public void suppressUpdate()
	{
		super.suppressUpdate();
	}

	/** 
	 Resumes updates of changed objects.  
	*/
	@Override
	public void resumeUpdate()
	{
		super.resumeUpdate();
	}

	/** 
	 Closes the document  
	*/
	@Override
	@Deprecated
	public void dispose()
	{
		// Deprecated; close() is the non-deprecated way to close the document.
		super.dispose();
	}

	/** 
	 Closes the document.  
	*/
	@Override
	public void close()
	{
		super.close();
	}

	/** 
	 Gets or sets color as background in conversion formats.  
	*/
	@Override
	public java.awt.Color getBackground()
	{
		return super.getBackground();
	}

	@Override
	public void setBackground(java.awt.Color value)
	{
		super.setBackground(value);
	}

	/** 
	 Gets the default copier.  
	*/
	@Override
	public Copier getDefaultCopier()
	{
		return super.getDefaultCopier();
	}

	/** 
	 Optimizes resources of the document.  
	*/
	@Override
	public void optimizeResources()
	{
		super.optimizeResources();
	}

	/** 
	 Optimizes resources on PDF document with provided options.  
	*/
	@Override
	public void optimizeResources(com.belvovio.parser.internal.c.a.p.optimization.OptimizationOptions options)
	{
		super.optimizeResources(options);
	}

	/** 
	 Gets the flag specifying whether document size is optimized.  
	*/
	@Override
	public boolean getOptimizeSize()
	{
		return super.getOptimizeSize();
	}

	@Override
	public void setOptimizeSize(boolean value)
	{
		super.setOptimizeSize(value);
	}

	@Override
	public boolean getIgnoreCorruptedObjects()
	{
		return super.getIgnoreCorruptedObjects();
	}

	@Override
	public void setIgnoreCorruptedObjects(boolean value)
	{
		super.setIgnoreCorruptedObjects(value);
	}

	@Override
	public Object getCatalogValue(String key)
	{
		// The key goes to the superclass unchanged; this class neither validates it nor handles a
		// missing key.
		return super.getCatalogValue(key);
	}

	/** 
	 Returns the page labels of the document.  
	*/
	@Override
	public PageLabelCollection getPageLabels()
	{
		return super.getPageLabels();
	}

	@Override
	public void freeMemory()
	{
		super.freeMemory();
	}

	@Override
	public boolean isAbsentFontTryToSubstitute()
	{
		return super.isAbsentFontTryToSubstitute();
	}

	@Override
	public void setAbsentFontTryToSubstitute(boolean value)
	{
		super.setAbsentFontTryToSubstitute(value);
	}

	@Override
	public boolean check(boolean fixIssues)
	{
		return super.check(fixIssues);
	}

	@Override
	public boolean isManualDisposeEnabled()
	{
		return super.isManualDisposeEnabled();
	}

	@Override
	public void setManualDisposeEnabled(boolean value)
	{
		super.setManualDisposeEnabled(value);
	}

	@Override
	public final void pageNodesToBalancedTree()
	{
		super.pageNodesToBalancedTree();
	}

	/**
	 *
	 * @param nodesNumInSubtrees Number of nodes in subtrees.
	 */
	@Override
	public final void pageNodesToBalancedTree(byte nodesNumInSubtrees)
	{
		// nodesNumInSubtrees is a byte, so values above 127 cannot be passed.
		super.pageNodesToBalancedTree(nodesNumInSubtrees);
	}

	/**
	 Represents Optimization options for optimizeResources.
	*/
	@Deprecated
	public static class OptimizationOptions extends com.belvovio.parser.internal.c.a.p.optimization.OptimizationOptions
	{
		/**
		 * This deprecated subclass holds resolution and maximumImageDimension itself rather than
		 * in the base optimization options.
		 */
		private int resolution;

		private int maximumImageDimension;

		/**
		 Creates options with linking of duplicate streams and removal of unused objects and streams enabled.
		*/
		public static OptimizationOptions all()
		{
			// all() turns on only the three flags below. Resolution and maximum image dimension
			// stay 0 from the constructor.
			OptimizationOptions options = new OptimizationOptions();
			options.setLinkDuplcateStreams(true);
			options.setRemoveUnusedObjects(true);
			options.setRemoveUnusedStreams(true);
			return options;
		}

/// 
/// <summary>Initializes a new instance of the OptimizationOptions class with the default settings.</summary> 
		public OptimizationOptions()
		{
			// These zeros are the documented defaults; they match what Java would assign anyway.
			this.resolution = 0;
			this.maximumImageDimension = 0;
		}

		/**
		 Gets the resolution of images. The default value is 0.
		*/
		public int getResolution()
		{
			return this.resolution;
		}

		/**
		 Sets the resolution of images. The default value is 0.
		*/
		public void setResolution(int value)
		{
			this.resolution = value;
		}

		/**
		 Gets the maximum dimension (width or height) of images. The default is 0.
		*/
		public int getMaximumImageDimension()
		{
			return this.maximumImageDimension;
		}

		/**
		 Sets the maximum dimension (width or height) of images. The default is 0.
		*/
		public void setMaximumImageDimension(int value)
		{
			this.maximumImageDimension = value;
		}
	}

	/**
	 * Callback used by convert and convertWithSkippingErrors: it receives a page image and returns
	 * a string.
	 */
	public interface CallBackGetHocr
	{
		String invoke(BufferedImage image);

	}

	private static class FontUtilitiesAdapter implements IDocumentFontUtilities
	{
		/**
		 * Bound once at construction; every call works on this document.
		 */
		private Document document;

		public FontUtilitiesAdapter(Document doc)
		{
			document = doc;
		}

		@Override
		public void subsetFonts(byte strategy)
		{
			// ProcessorFactory creates a new text searcher on each call, so nothing is reused
			// between calls; the strategy byte is passed through unchanged.
			ProcessorFactory.createTextSearcher(document).subset(strategy);
		}

		@Override
		public Font[] getAllFonts()
		{
			// Creates a new stream reader on each call and returns its font array directly.
			return ProcessorFactory.createStreamReader(document).getFonts();
		}
	}
}
