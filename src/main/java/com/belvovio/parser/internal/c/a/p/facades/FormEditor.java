/*
 * Edits the interactive form fields of a document through the AFormEditor base class. Every
 * overridden member here passes its arguments straight to the superclass, so this class mainly
 * contributes its constructors. The constructors bind the editor to one of three things: a
 * document that is already loaded, a pair of source and destination streams, or two file names.
 * When both file names resolve to the same file ignoring case, the constructor opens one file
 * stream, takes an input view and an output view from it, and builds the Document itself.
 * Otherwise it only records the names through the setters.
 */
package com.belvovio.parser.internal.c.a.p.facades;

import com.belvovio.parser.internal.c.a.p.Document;
import com.belvovio.parser.internal.c.a.p.IDocument;
import com.belvovio.parser.internal.c.a.p.PdfFormat;
import com.belvovio.parser.internal.c.a.p.SaveOptions;
import com.belvovio.parser.internal.scriptdetection.LoggerFactory;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.FileStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.PathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Logger;

/**
 * Declared final. The srcFileName, destFileName, srcStream, destStream and document fields that
 * the constructors assign are inherited from AFormEditor.
 */
public final class FormEditor extends AFormEditor implements IFormEditor
{
	private static final Logger logger = LoggerFactory.getLogger(FormEditor.class.getName());
	/**
	 * Leaves source, destination and document to be supplied later through the setters.
	 */
	public FormEditor()	{}

	/**
	 * Wraps a document that is already loaded; no destination is set here.
	 */
	public FormEditor(IDocument document)	{
		super(document);
	}

	/**
	 * Same as the IDocument constructor, with a destination stream added after super(document).
	 */
	@Deprecated
	public FormEditor(IDocument document, OutputStream destStream)	{
		super(document);
		setDestStream(destStream);
	}
	
	@Deprecated
	public FormEditor(IDocument document, String destFileName) {
		super(document);
		setDestFileName(destFileName);
	}

	/**
	 * Both ends are streams and no document is passed, so loading is left to the base class
	 * through setSrcStream.
	 */
	@Deprecated
	public FormEditor(InputStream srcStream, OutputStream destStream)
	{
		 setSrcStream(srcStream);
		 setDestStream(destStream);
	}
	
	/**
	 * Compares full paths in lower case, so a difference in case alone still counts as the same
	 * file. For example, C:\Docs\Form.pdf and c:\docs\FORM.PDF both become c:\docs\form.pdf and
	 * take this branch.
	 */
	public FormEditor(String srcFileName, String destFileName)	{
		if (StringHelper.areEqual(StringHelper.toLower(PathHelper.getFullPath(srcFileName)), StringHelper.toLower(PathHelper.getFullPath(destFileName))))
		{
			// Source and destination are the same file: open it once for reading and writing
			this.srcFileName = srcFileName; this.destFileName = destFileName;
			// Both views come from this single FileStream2, so reading the source and writing the
			// result go through one open stream object rather than two on the same path.
			Stream fs = new FileStream2(srcFileName, 3, 3);
			srcStream = fs.toInputStream();
			destStream = fs.toOutputStream();
			// The document is built here from the shared input view. The fields above are assigned
			// directly instead of through setSrcFileName and setDestFileName.
			document = new Document(srcStream);
		}
		else
		{
			// Different files: the names are handed to the inherited setters instead of streams
			// being opened here.
			setSrcFileName(srcFileName);
			setDestFileName(destFileName);
		}

	}

	/**
	 * From here down, each override forwards to the AFormEditor implementation and returns its
	 * result unchanged, so behaviour has to be changed in the base class.
	 */
	@Override
	public String getSrcFileName()
	{
		return super.getSrcFileName();
	}

	@Override
	public void setSrcFileName(String value)
	{
		super.setSrcFileName(value);
	}

	@Override
	public String getDestFileName()
	{
		return super.getDestFileName();
	}

	@Override
	public void setDestFileName(String value)
	{
		super.setDestFileName(value);
	}

	@Override
	public InputStream getSrcStream()
	{
		return super.getSrcStream();
	}

	@Override
	public void setSrcStream(InputStream value)
	{
		super.setSrcStream(value);
	}

	@Override
	public void setConvertTo(PdfFormat value)
	{
		super.setConvertTo(value);
	}

	@Override
	public OutputStream getDestStream()
	{
		return super.getDestStream();
	}

	@Override
	public void setDestStream(OutputStream value)
	{
		super.setDestStream(value);
	}

	@Override
	public String[] getItems()
	{
		return super.getItems();
	}

	@Override
	public void setItems(String[] value)
	{
		super.setItems(value);
	}

	@Override
	public String[][] getExportItems()
	{
		return super.getExportItems();
	}

	@Override
	public void setExportItems(String[][] value)
	{
		super.setExportItems(value);
	}

	@Override
	public FormFieldFacade getFacade()
	{
		return super.getFacade();
	}

	@Override
	public void setFacade(FormFieldFacade value)
	{
		super.setFacade(value);
	}

	@Override
	public float getRadioGap()
	{
		return super.getRadioGap();
	}

	@Override
	public void setRadioGap(float value)
	{
		super.setRadioGap(value);
	}

	@Override
	public boolean getRadioHoriz()
	{
		return super.getRadioHoriz();
	}

	@Override
	public void setRadioHoriz(boolean value)
	{
		super.setRadioHoriz(value);
	}

	@Override
	public double getRadioButtonItemSize()
	{
		return super.getRadioButtonItemSize();
	}

	@Override
	public void setRadioButtonItemSize(double value)
	{
		super.setRadioButtonItemSize(value);
	}

	@Override
	public SubmitFormFlag getSubmitFlag()
	{
		return super.getSubmitFlag();
	}

	@Override
	public void setSubmitFlag(SubmitFormFlag value)
	{
		super.setSubmitFlag(value);
	}

	/**
	 * Deprecated, but still forwards to the base save. FormEditor does not override
	 * validateSettings, so any destination check comes from the base class, unlike FormEditorWeb,
	 * which accepts an HTTP response in place of a destination.
	 */
	@Override
	@Deprecated
	public void save()
	{
		super.save();
	}

	@Override
	public boolean setFieldAttribute(String fieldName, int flag)
	{
		return super.setFieldAttribute(fieldName, flag);
	}

	@Override
	public boolean setFieldAppearance(String fieldName, int flags)
	{
		return super.setFieldAppearance(fieldName, flags);
	}

	@Override
	public boolean setSubmitFlag(String fieldName, SubmitFormFlag submitFormFlag)
	{
		return super.setSubmitFlag(fieldName, submitFormFlag);
	}

	@Override
	public boolean setSubmitUrl(String fieldName, String url)
	{
		return super.setSubmitUrl(fieldName, url);
	}

	@Override
	public boolean setFieldLimit(String fieldName, int fieldLimit)
	{
		return super.setFieldLimit(fieldName, fieldLimit);
	}

	@Override
	public boolean setFieldCombNumber(String fieldName, int combNumber)
	{
		return super.setFieldCombNumber(fieldName, combNumber);
	}

	@Override
	public boolean moveField(String fieldName, float llx, float lly, float urx, float ury)
	{
		return super.moveField(fieldName, llx, lly, urx, ury);
	}

	/**
	 * This overload takes no initial value, while the next one also passes initValue. Both return
	 * the base class's boolean result unchanged.
	 */
	@Override
	public boolean addField(FieldType fieldType, String fieldName, int pageNum, float llx, float lly, float urx, float ury)
	{
		return super.addField(fieldType, fieldName, pageNum, llx, lly, urx, ury);
	}

	@Override
	public boolean addField(FieldType fieldType, String fieldName, String initValue, int pageNum, float llx, float lly, float urx,
			float ury)
	{
		return super.addField(fieldType, fieldName, initValue, pageNum, llx, lly, urx, ury);
	}

	@Override
	public void removeField(String fieldName)
	{
		super.removeField(fieldName);
	}

	@Override
	public void resetFacade()
	{
		super.resetFacade();
	}

	@Override
	public void resetInnerFacade()
	{
		super.resetInnerFacade();
	}

	@Override
	public void copyInnerField(String fieldName, String newFieldName, int pageNum)
	{
		super.copyInnerField(fieldName, newFieldName, pageNum);
	}

	@Override
	public void copyInnerField(String fieldName, String newFieldName, int pageNum, float abscissa, float ordinate)
	{
		super.copyInnerField(fieldName, newFieldName, pageNum, abscissa, ordinate);
	}

	/**
	 * The srcFileName parameter shadows the inherited field of the same name, and the parameter is
	 * what gets passed to the base class.
	 */
	@Override
	public void copyOuterField(String srcFileName, String fieldName)
	{
		super.copyOuterField(srcFileName, fieldName);
	}

	@Override
	public void copyOuterField(String srcFileName, String fieldName, int pageNum)
	{
		super.copyOuterField(srcFileName, fieldName, pageNum);
	}

	@Override
	public void copyOuterField(String srcFileName, String fieldName, int pageNum, float abscissa, float ordinate)
	{
		super.copyOuterField(srcFileName, fieldName, pageNum, abscissa, ordinate);
	}

	@Override
	public void decorateField(String fieldName)
	{
		super.decorateField(fieldName);
	}

	@Override
	public void decorateField(FieldType fieldType)
	{
		super.decorateField(fieldType);
	}

	@Override
	public void decorateField()
	{
		super.decorateField();
	}

	@Override
	public void renameField(String fieldName, String newFieldName)
	{
		super.renameField(fieldName, newFieldName);
	}

	@Override
	public void removeFieldAction(String fieldName)
	{
		super.removeFieldAction(fieldName);
	}

	@Override
	public void addSubmitBtn(String fieldName, int page, String label, String url, float llx, float lly, float urx, float ury)
	{
		super.addSubmitBtn(fieldName, page, label, url, llx, lly, urx, ury);
	}

	@Override
	public void addListItem(String fieldName, String itemName)
	{
		super.addListItem(fieldName, itemName);
	}

	@Override
	public void addListItem(String fieldName, String[] exportName)
	{
		super.addListItem(fieldName, exportName);
	}

	@Override
	public void delListItem(String fieldName, String itemName)
	{
		super.delListItem(fieldName, itemName);
	}

	@Override
	public boolean setFieldScript(String fieldName, String script)
	{
		return super.setFieldScript(fieldName, script);
	}

	@Override
	public boolean single2Multiple(String fieldName)
	{
		return super.single2Multiple(fieldName);
	}

	@Override
	public boolean setFieldAlignment(String fieldName, int alignment)
	{
		return super.setFieldAlignment(fieldName, alignment);
	}

	@Override
	public boolean setFieldAlignmentV(String fieldName, int alignment)
	{
		return super.setFieldAlignmentV(fieldName, alignment);
	}

	@Override
	public IDocument getDocument()
	{
		return super.getDocument();
	}

	@Override
	public int getContentDisposition()
	{
		return super.getContentDisposition();
	}

	@Override
	public void setContentDisposition(int value)
	{
		super.setContentDisposition(value);
	}

	@Override
	public SaveOptions getSaveOptions()
	{
		return super.getSaveOptions();
	}

	@Override
	public void setSaveOptions(SaveOptions value)
	{
		super.setSaveOptions(value);
	}

	@Override
	public String getAttachmentName()
	{
		return super.getAttachmentName();
	}

	@Override
	public void setAttachmentName(String value)
	{
		super.setAttachmentName(value);
	}

	/**
	 * close and the deprecated dispose both only forward. FormEditor adds no cleanup of its own
	 * for the shared stream opened by the same-file constructor.
	 */
	@Override
	public void close()
	{
		super.close();
	}

	@Override
	@Deprecated
	public void dispose()
	{
		super.dispose();
	}
}
