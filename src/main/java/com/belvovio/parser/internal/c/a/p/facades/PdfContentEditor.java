package com.belvovio.parser.internal.c.a.p.facades;

import com.belvovio.parser.internal.c.a.p.Annotation;
import com.belvovio.parser.internal.c.a.p.AnnotationSelector;
import com.belvovio.parser.internal.c.a.p.Border;
import com.belvovio.parser.internal.c.a.p.BorderStyleConverter;
import com.belvovio.parser.internal.c.a.p.CaretAnnotation;
import com.belvovio.parser.internal.c.a.p.CaretSymbolConverter;
import com.belvovio.parser.internal.c.a.p.CircleAnnotation;
import com.belvovio.parser.internal.c.a.p.CommonFigureAnnotation;
import com.belvovio.parser.internal.c.a.p.Dash;
import com.belvovio.parser.internal.c.a.p.Document;
import com.belvovio.parser.internal.c.a.p.FileAttachmentAnnotation;
import com.belvovio.parser.internal.c.a.p.FileIconConverter;
import com.belvovio.parser.internal.c.a.p.FileSpecification;
import com.belvovio.parser.internal.c.a.p.FitExplicitDestination;
import com.belvovio.parser.internal.c.a.p.FitHExplicitDestination;
import com.belvovio.parser.internal.c.a.p.FreeTextAnnotation;
import com.belvovio.parser.internal.c.a.p.GoToAction;
import com.belvovio.parser.internal.c.a.p.GoToRemoteAction;
import com.belvovio.parser.internal.c.a.p.GoToURIAction;
import com.belvovio.parser.internal.c.a.p.HighlightAnnotation;
import com.belvovio.parser.internal.c.a.p.IDocument;
import com.belvovio.parser.internal.c.a.p.InkAnnotation;
import com.belvovio.parser.internal.c.a.p.InternalHelper;
import com.belvovio.parser.internal.c.a.p.JavascriptAction;
import com.belvovio.parser.internal.c.a.p.LaunchAction;
import com.belvovio.parser.internal.c.a.p.LineAnnotation;
import com.belvovio.parser.internal.c.a.p.LineEndingConverter;
import com.belvovio.parser.internal.c.a.p.LinkAnnotation;
import com.belvovio.parser.internal.c.a.p.Matrix;
import com.belvovio.parser.internal.c.a.p.MovieAnnotation;
import com.belvovio.parser.internal.c.a.p.NamedAction;
import com.belvovio.parser.internal.c.a.p.Operator;
import com.belvovio.parser.internal.c.a.p.OperatorCollection;
import com.belvovio.parser.internal.c.a.p.OutlineItemCollection;
import com.belvovio.parser.internal.c.a.p.Page;
import com.belvovio.parser.internal.c.a.p.PdfAction;
import com.belvovio.parser.internal.c.a.p.Point;
import com.belvovio.parser.internal.c.a.p.PolygonAnnotation;
import com.belvovio.parser.internal.c.a.p.PolylineAnnotation;
import com.belvovio.parser.internal.c.a.p.PopupAnnotation;
import com.belvovio.parser.internal.c.a.p.Rectangle;
import com.belvovio.parser.internal.c.a.p.Resources;
import com.belvovio.parser.internal.c.a.p.SoundAnnotation;
import com.belvovio.parser.internal.c.a.p.SoundIconConverter;
import com.belvovio.parser.internal.c.a.p.SquareAnnotation;
import com.belvovio.parser.internal.c.a.p.SquigglyAnnotation;
import com.belvovio.parser.internal.c.a.p.StampAnnotation;
import com.belvovio.parser.internal.c.a.p.StampIconConverter;
import com.belvovio.parser.internal.c.a.p.StrikeOutAnnotation;
import com.belvovio.parser.internal.c.a.p.TextAnnotation;
import com.belvovio.parser.internal.c.a.p.TextEditOptions;
import com.belvovio.parser.internal.c.a.p.TextFragment;
import com.belvovio.parser.internal.c.a.p.TextFragmentAbsorber;
import com.belvovio.parser.internal.c.a.p.TextIconConverter;
import com.belvovio.parser.internal.c.a.p.TextMarkupAnnotation;
import com.belvovio.parser.internal.c.a.p.TextReplaceOptions;
import com.belvovio.parser.internal.c.a.p.TextSearchOptions;
import com.belvovio.parser.internal.c.a.p.TextState;
import com.belvovio.parser.internal.c.a.p.UnderlineAnnotation;
import com.belvovio.parser.internal.c.a.p.XForm;
import com.belvovio.parser.internal.c.a.p.XImage;
import com.belvovio.parser.internal.c.a.p.internal.collections.Dictionary;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap;
import com.belvovio.parser.internal.c.a.p.internal.graphics.GraphicsColor;
import com.belvovio.parser.internal.scriptdetection.LoggerFactory;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.IPdfDictionary;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfName;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObjectOwner;
import com.belvovio.parser.internal.c.a.p.internal.utils.AttributeNames;
import com.belvovio.parser.internal.c.a.p.internal.utils.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericStack;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.EventArgs;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.EventHandler;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IntParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;
import com.belvovio.parser.internal.c.a.p.operators.BDC;
import com.belvovio.parser.internal.c.a.p.operators.ConcatenateMatrix;
import com.belvovio.parser.internal.c.a.p.operators.Do;
import com.belvovio.parser.internal.c.a.p.operators.EMC;
import com.belvovio.parser.internal.c.a.p.operators.GRestore;
import com.belvovio.parser.internal.c.a.p.operators.GS;
import com.belvovio.parser.internal.c.a.p.operators.GSave;

import java.awt.Color;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * PDF document content editor. Use the class to edit page contents in documents
 * like text editing, adding, changing and removing images, adding web, local,
 * PDF document and JavaScript links etc.
 */
public final class PdfContentEditor extends SaveableFacade {
	
	private static final Logger logger = LoggerFactory.getLogger(PdfContentEditor.class.getName());
	private TextSearchOptions searchOptions = new TextSearchOptions(false);
	private TextEditOptions editOptions = new TextEditOptions(TextEditOptions.NoCharacterAction.UseStandardFont);
	private TextReplaceOptions replaceOptions = new TextReplaceOptions(TextReplaceOptions.Scope.REPLACE_FIRST);
	
	private Dictionary<Integer, Stamp[]> stampCache = new Dictionary<Integer, Stamp[]>();
	private ReplaceTextStrategy replaceTextStrategy = new ReplaceTextStrategy();
	private static final String HIDDEN_STAMP_TAG = "HiddenStamp";
	/**
	 * Kept in a field so the same handler instance can be detached when the strategy is replaced.
	 */
	private EventHandler listener = new EventHandler() {
		@Override
		public void invoke(Object sender, EventArgs args) {
			PdfContentEditor.this.onSettingsChanged(sender, args);
		}
	};

	private void onSettingsChanged(Object sender, EventArgs args) {
		syncOptionsFromStrategy();
	}
	
	/**
	 * Copies the strategy's settings into the search, edit and replace options. The setters below
	 * push changes the other way. Strategy values not listed in a switch leave that option
	 * unchanged.
	 */
	private void syncOptionsFromStrategy() {
		if (searchOptions == null)
			searchOptions = new TextSearchOptions(replaceTextStrategy.isRegularExpressionUsed());
		searchOptions.setRegularExpressionUsed(replaceTextStrategy.isRegularExpressionUsed());
		switch (replaceTextStrategy.getNoCharacterBehavior()) {
		case ReplaceAnyway:
			editOptions.setNoCharacterBehavior(TextEditOptions.NoCharacterAction.ReplaceAnyway);
			break;
		case ThrowException:
			editOptions.setNoCharacterBehavior(TextEditOptions.NoCharacterAction.ThrowException);
			break;
		case UseStandardFont:
			editOptions.setNoCharacterBehavior(TextEditOptions.NoCharacterAction.UseStandardFont);
			break;
		default:
			break;
		}

		switch (replaceTextStrategy.getReplaceScope()) {
		case ReplaceFirst:
			replaceOptions.setReplaceScope(TextReplaceOptions.Scope.REPLACE_FIRST);
			break;
		case ReplaceAll:
			replaceOptions.setReplaceScope(TextReplaceOptions.Scope.REPLACE_ALL);
			break;
		default:
			break;
		}
	}

	/**
	 * Gets properties related to text search operation.
	 * 
	 * @return TextSearchOptions.
	 */
	public TextSearchOptions getTextSearchOptions() {
		return searchOptions;
	}

	/**
	 * Sets properties related to text search operation.
	 * 
	 * @param value
	 *            TextSearchOptions.
	 */
	public void setTextSearchOptions(TextSearchOptions value) {
		// Null is ignored, and the current search options stay in effect.
		if (value != null) {
			searchOptions = value;
			replaceTextStrategy.setRegularExpressionUsed(searchOptions.isRegularExpressionUsed());
		}
	}

	/**
	 * Gets properties related to text editing operation like add or replace text
	 * in PDF document.
	 * 
	 * @return TextEditOptions.
	 */
	public TextEditOptions getTextEditOptions() {
		return editOptions;
	}

	/**
	 * Sets properties related to text editing operation like add or replace
	 * text in PDF document.
	 * 
	 * @param value
	 *            TextEditOptions.
	 */
	public void setTextEditOptions(TextEditOptions value) {
		// Null is ignored. Only the no-character behaviour is mirrored into the strategy.
		if (value != null) {
			editOptions = value;
			switch (editOptions.getNoCharacterBehavior()) {
			case ReplaceAnyway:
				replaceTextStrategy.setNoCharacterBehavior(ReplaceTextStrategy.NoCharacterAction.ReplaceAnyway);
				break;
			case ThrowException:
				replaceTextStrategy.setNoCharacterBehavior(ReplaceTextStrategy.NoCharacterAction.ThrowException);
				break;
			case UseStandardFont:
				replaceTextStrategy.setNoCharacterBehavior(ReplaceTextStrategy.NoCharacterAction.UseStandardFont);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Gets properties reated to "replace text" operations using regular
	 * expression.
	 * 
	 * @return TextReplaceOptions.
	 */
	public TextReplaceOptions getTextReplaceOptions() {
		return replaceOptions;
	}

	/**
	 * Sets properties reated to "replace text" operations using regular
	 * expression.
	 * 
	 * @param value
	 *            TextReplaceOptions.
	 */
	public void setTextReplaceOptions(TextReplaceOptions value) {
		// Null is ignored. Only the replace scope is mirrored into the strategy.
		if (value != null) {
			replaceOptions = value;
			switch (replaceOptions.getReplaceScope()) {
			case REPLACE_FIRST:
				replaceTextStrategy.setReplaceScope(ReplaceTextStrategy.Scope.ReplaceFirst);
				break;
			case REPLACE_ALL:
				replaceTextStrategy.setReplaceScope(ReplaceTextStrategy.Scope.ReplaceAll);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Gets strategy which describes the ways of replacing text in PDF document.
	 * 
	 * @return ReplaceTextStrategy.
	 */
	public ReplaceTextStrategy getReplaceTextStrategy() {
		return replaceTextStrategy;
	}

	/**
	 * Sets strategy which describes the ways of replacing text in PDF document.
	 * 
	 * @param value
	 *            ReplaceTextStrategy.
	 */
	public void setReplaceTextStrategy(ReplaceTextStrategy value) {
		// Null is ignored. The handler is detached from the old strategy first so its later
		// changes no longer rewrite this editor's options.
		if (value != null) {
			if (replaceTextStrategy != null)
				replaceTextStrategy.settingsChanged.removeHandler(listener);

			replaceTextStrategy = value;
			replaceTextStrategy.settingsChanged.addHandler(listener);
			// Syncs at once, so the options reflect the new strategy without waiting for a change
			// event.
			syncOptionsFromStrategy();
		}
	}

	@Override
	public void bindPdf(String inputFile) {
		// close() releases a document this editor loaded earlier. It runs before the new bind so
		// the old one is not left open.
		close();
		super.bindPdf(inputFile);
		// Set after binding, so the loaded file counts as owned and is released by close().
		this.ownsDocument = true;
		// Cached stamps point at the previous document's pages, so they are discarded.
		clearStampCache();
	}

	void bindPdfStream(Stream stream) {
		// Unlike the public bindPdf overloads, this leaves the ownership flag as it was.
		close();
		super.attachStream(stream);
		clearStampCache();
	}

	@Override
	public void bindPdf(InputStream inputStream) {
		close();
		super.bindStream(Stream.fromJava(inputStream));
		this.ownsDocument = true;
		clearStampCache();
	}

	/**
	 * Extracts links from all pages of the document.
	 * 
	 * @return list of Annotation objects representing document's links.
	 */
	public List<Annotation> extractLink() {
		ensureDocumentLoaded();
		// The link annotation here only tells the selector which type to collect. It is never
		// added to a page, but page 1 must exist.
		AnnotationSelector selector = new AnnotationSelector(
				new LinkAnnotation(getDocument().getPages().get_Item(1), Rectangle.getTrivial()));
		getDocument().getPages().accept(selector);

		return selector.getSelected();
	}

	/**
	 * Creates web link on the specified page and with the specified location.
	 * 
	 * @param rect
	 *            link's location.
	 * @param url
	 *            link's URL.
	 * @param originalPage
	 *            page to add the link to.
	 * @param clr
	 *            link rectangle's Color.
	 * @param actionName
	 *            Action codes of named actions to run after the link action.
	 */
	public void createWebLink(java.awt.Rectangle rect, String url, int originalPage, Color clr, int[] actionName) {
		ensureDocumentLoaded();

		GoToURIAction action = new GoToURIAction(url);
		addNamedActions(action, actionName);

		LinkAnnotation annotation = new LinkAnnotation(getDocument().getPages().get_Item(originalPage),
				Rectangle.fromRect(rect));
		annotation.setColor(com.belvovio.parser.internal.c.a.p.Color.fromRgb(clr));
		annotation.setAction(action);
		getDocument().getPages().get_Item(originalPage).getAnnotations().add(annotation);
	}

	/**
	 * Creates web link on the specified page and with the specified location.
	 * 
	 * @param rect
	 *            link's location.
	 * @param url
	 *            link's URL.
	 * @param originalPage
	 *            page to add the link to.
	 * @param clr
	 *            link rectangle's Color.
	 */
	public void createWebLink(java.awt.Rectangle rect, String url, int originalPage, Color clr) {
		createWebLink(rect, url, originalPage, clr, null);
	}

	/**
	 * Creates web link on the specified page and with the specified location,
	 * using Color.BLACK for the link rectangle.
	 * 
	 * @param rect
	 *            link's location.
	 * @param url
	 *            link's URL.
	 * @param originalPage
	 *            page to add the link to.
	 */
	public void createWebLink(java.awt.Rectangle rect, String url, int originalPage) {
		createWebLink(rect, url, originalPage, Color.BLACK, null);
	}

	/**
	 * Creates link to a page of the document.
	 * 
	 * @param rect
	 *            link's location.
	 * @param desPage
	 *            page number the link refers to.
	 * @param originalPage
	 *            page number the link is added to.
	 * @param clr
	 *            link rectangle's Color; an empty color is not applied.
	 * @param actionName
	 *            Action codes of named actions to run after the link action.
	 */
	public void createLocalLink(java.awt.Rectangle rect, int desPage, int originalPage, Color clr, int[] actionName) {
		ensureDocumentLoaded();

		LinkAnnotation annotation = new LinkAnnotation(getDocument().getPages().get_Item(originalPage),
				Rectangle.fromRect(rect));

		// An empty color leaves the annotation's default color in place.
		if (!GraphicsColor.fromAwtColor(clr).isEmpty())
			annotation.setColor(com.belvovio.parser.internal.c.a.p.Color.fromRgb(clr));

		// Named actions need an action to hang from, so a GoToAction is built only when codes are
		// given. Otherwise the link gets a plain Fit destination.
		if (actionName != null && actionName.length > 0) {
			GoToAction action = new GoToAction(getDocument().getPages().get_Item(desPage));
			addNamedActions(action, actionName);
			annotation.setAction(action);
		} else {
			annotation.setDestination(new FitExplicitDestination(getDocument().getPages().get_Item(desPage)));
		}
		getDocument().getPages().get_Item(originalPage).getAnnotations().add(annotation);
	}

	/**
	 * Creates link to a page of the document.
	 * 
	 * @param rect
	 *            link's location.
	 * @param desPage
	 *            page number the link refers to.
	 * @param originalPage
	 *            page number the link is added to.
	 * @param clr
	 *            link rectangle's Color.
	 */
	public void createLocalLink(java.awt.Rectangle rect, int desPage, int originalPage, Color clr) {
		createLocalLink(rect, desPage, originalPage, clr, null);
	}

	/**
	 * Creates link to remote PDF document.
	 * 
	 * @param rect
	 *            link's location.
	 * @param remotePdf
	 *            file name including path.
	 * @param originalPage
	 *            page to add the link.
	 * @param destinationPage
	 *            absolute page number in remote document.
	 * @param clr
	 *            link rectangle's Color.
	 * @param actionName
	 *            Action codes of named actions to run after the link action.
	 */
	public void createPdfDocumentLink(java.awt.Rectangle rect, String remotePdf, int originalPage, int destinationPage,
			Color clr, int[] actionName) {
		ensureDocumentLoaded();

		LinkAnnotation annotation = new LinkAnnotation(getDocument().getPages().get_Item(originalPage),
				Rectangle.fromRect(rect));
		GoToRemoteAction action = new GoToRemoteAction(remotePdf, destinationPage);
		addNamedActions(action, actionName);
		annotation.setAction(action);
		getDocument().getPages().get_Item(originalPage).getAnnotations().add(annotation);
	}

	/**
	 * Creates link to remote PDF document.
	 * 
	 * @param rect
	 *            link's location.
	 * @param remotePdf
	 *            file name including path.
	 * @param originalPage
	 *            page to add the link.
	 * @param destinationPage
	 *            absolute page number in remote document.
	 * @param clr
	 *            link rectangle's Color.
	 */
	public void createPdfDocumentLink(java.awt.Rectangle rect, String remotePdf, int originalPage, int destinationPage,
			Color clr) {
		createPdfDocumentLink(rect, remotePdf, originalPage, destinationPage, clr, null);
	}

	/**
	 * Creates link to remote PDF document.
	 * 
	 * @param rect
	 *            link's location.
	 * @param remotePdf
	 *            file name including path.
	 * @param originalPage
	 *            page to add the link.
	 * @param destinationPage
	 *            absolute page number in remote document.
	 */
	public void createPdfDocumentLink(java.awt.Rectangle rect, String remotePdf, int originalPage, int destinationPage) {
		ensureDocumentLoaded();

		LinkAnnotation annotation = new LinkAnnotation(getDocument().getPages().get_Item(originalPage),
				Rectangle.fromRect(rect));
		// This overload sets no color and chains no named actions.
		annotation.setAction(new GoToRemoteAction(remotePdf, destinationPage));
		getDocument().getPages().get_Item(originalPage).getAnnotations().add(annotation);
	}

	/**
	 * Creates link through which you can use custom named actions.
	 * 
	 * @param rect
	 *            link's location.
	 * @param originalPage
	 *            page to add the link.
	 * @param color
	 *            link rectangle's Color.
	 * @param actionName
	 *            Named action codes. The first value is the action of the link,
	 *            the other values are additional actions to be applied after
	 *            it. Nothing is created if the array is null or empty.
	 */
	public void createCustomActionLink(java.awt.Rectangle rect, int originalPage, Color color, final int[] actionName) {
		ensureDocumentLoaded();

		// A null or empty array returns without creating any link.
		if (actionName == null || actionName.length == 0)
			return;

		LinkAnnotation annotation = new LinkAnnotation(getDocument().getPages().get_Item(originalPage),
				Rectangle.fromRect(rect));
		annotation.setColor(com.belvovio.parser.internal.c.a.p.Color.fromRgb(color));
		// The first code becomes the link's own action, so it is skipped when chaining the rest.
		NamedAction action = new NamedAction(actionName[0]);
		addNamedActions(action, actionName, true);
		annotation.setAction(action);
		getDocument().getPages().get_Item(originalPage).getAnnotations().add(annotation);
	}

	/**
	 * Creates application launch link on the specified page and with the
	 * specified location.
	 * 
	 * @param rect
	 *            link's location.
	 * @param application
	 *            name of the executable application including full path.
	 * @param page
	 *            page to add the link to.
	 * @param clr
	 *            link rectangle's Color.
	 * @param actionName
	 *            Action codes of named actions to run after the link action.
	 */
	public void createApplicationLink(java.awt.Rectangle rect, String application, int page, Color clr,
			final int[] actionName) {
		ensureDocumentLoaded();

		LaunchAction action = new LaunchAction(application);
		addNamedActions(action, actionName);

		LinkAnnotation annotation = new LinkAnnotation(getDocument().getPages().get_Item(page),
				Rectangle.fromRect(rect));
		annotation.setColor(com.belvovio.parser.internal.c.a.p.Color.fromRgb(clr));
		annotation.setAction(action);
		getDocument().getPages().get_Item(page).getAnnotations().add(annotation);
	}

	/**
	 * Creates application launch link on the specified page and with the
	 * specified location.
	 * 
	 * @param rect
	 *            link's location.
	 * @param application
	 *            name of the executable application including full path.
	 * @param page
	 *            page to add the link to.
	 * @param clr
	 *            link rectangle's Color.
	 */
	public void createApplicationLink(java.awt.Rectangle rect, String application, int page, Color clr) {
		createApplicationLink(rect, application, page, clr, null);
	}

	/**
	 * Creates application launch link on the specified page and with the
	 * specified location, using Color.WHITE for the link rectangle.
	 * 
	 * @param rect
	 *            link's location.
	 * @param application
	 *            name of the executable application including full path.
	 * @param page
	 *            page to add the link to.
	 */
	public void createApplicationLink(java.awt.Rectangle rect, String application, int page) {
		createApplicationLink(rect, application, page, Color.WHITE, null);
	}

	/**
	 * Creates JavaScript link on the specified page and with the specified
	 * location.
	 * 
	 * @param code
	 *            JavaScript code to perform on the link activation.
	 * @param rect
	 *            link location.
	 * @param originalPage
	 *            page to add the link to.
	 * @param color
	 *            link rectangle's Color.
	 */
	public void createJavaScriptLink(String code, java.awt.Rectangle rect, int originalPage, Color color) {
		ensureDocumentLoaded();

		LinkAnnotation annotation = new LinkAnnotation(getDocument().getPages().get_Item(originalPage),
				Rectangle.fromRect(rect));
		annotation.setColor(com.belvovio.parser.internal.c.a.p.Color.fromRgb(color));
		annotation.setAction(new JavascriptAction(code));
		getDocument().getPages().get_Item(originalPage).getAnnotations().add(annotation);
	}

	/**
	 * Creates text annnotation on the specified page.
	 * 
	 * @param rect
	 *            annotation's location.
	 * @param title
	 *            annotation's title.
	 * @param contents
	 *            annotation's contents.
	 * @param open
	 *            if set to true annotation is open.
	 * @param icon
	 *            annotation's icon.
	 * @param page
	 *            page number to create annotation on.
	 */
	public void createText(java.awt.Rectangle rect, String title, String contents, boolean open, String icon, int page) {
		ensureDocumentLoaded();
		Page targetPage = getDocument().getPages().get_Item(page);
		TextAnnotation annotation = new TextAnnotation(targetPage, Rectangle.fromRect(rect));
		annotation.setTitle(title);
		annotation.setContents(contents);
		annotation.setOpen(open);
		annotation.setIcon(TextIconConverter.toEnum(icon));
		targetPage.getAnnotations().add(annotation);
	}

	/**
	 * Creates free text annnotation on the specified page.
	 * 
	 * @param rect
	 *            annotation's location.
	 * @param contents
	 *            annotation's contents.
	 * @param page
	 *            page number to create annotation on.
	 */
	public void createFreeText(java.awt.Rectangle rect, String contents, int page) {
		ensureDocumentLoaded();

		FreeTextAnnotation annotation = new FreeTextAnnotation(getDocument().getPages().get_Item(page),
				Rectangle.fromRect(rect), null);
		annotation.setContents(contents);
		getDocument().getPages().get_Item(page).getAnnotations().add(annotation);
	}

	/**
	 * Creates markup annnotation on the specified page.
	 * 
	 * @param rect
	 *            annotation's location.
	 * @param contents
	 *            annotation's contents.
	 * @param type
	 *            markup type: 0 highlight, 1 underline, 2 strike-out, 3
	 *            squiggly.
	 * @param page
	 *            page number to create annotation on.
	 * @param clr
	 *            markup color.
	 */
	public void createMarkup(java.awt.Rectangle rect, String contents, int type, int page, Color clr) {
		TextMarkupAnnotation annotation = null;
		Page targetPage = getDocument().getPages().get_Item(page);
		Rectangle rectangle = Rectangle.fromRect(rect);
		switch (type) {
		case 0:
			annotation = new HighlightAnnotation(targetPage, rectangle);
			break;
		case 1:
			annotation = new UnderlineAnnotation(targetPage, rectangle);
			break;
		case 2:
			annotation = new StrikeOutAnnotation(targetPage, rectangle);
			break;
		case 3:
			annotation = new SquigglyAnnotation(targetPage, rectangle);
			break;
		default:
			break;
		}
		annotation.setContents(contents);
		annotation.setColor(com.belvovio.parser.internal.c.a.p.Color.fromRgb(clr));
		getDocument().getPages().get_Item(page).getAnnotations().add(annotation);
	}

	/**
	 * Creates popup annnotation on the specified page.
	 * 
	 * @param rect
	 *            annotation's location.
	 * @param contents
	 *            annotation's contents.
	 * @param open
	 *            if set to true annotation is open by default.
	 * @param page
	 *            page number to create annotation on.
	 */
	public void createPopup(java.awt.Rectangle rect, String contents, boolean open, int page) {
		ensureDocumentLoaded();

		PopupAnnotation annotation = new PopupAnnotation(getDocument().getPages().get_Item(page),
				Rectangle.fromRect(rect));
		annotation.setContents(contents);
		annotation.setOpen(open);
		getDocument().getPages().get_Item(page).getAnnotations().add(annotation);
	}

	/**
	 * Creates file attachment annnotation on the specified page.
	 * 
	 * @param rect
	 *            annotation's location.
	 * @param contents
	 *            annotation's contents.
	 * @param filePath
	 *            attached file path.
	 * @param page
	 *            page number to create annotation on.
	 * @param name
	 *            displayed icon name.
	 */
	public void createFileAttachment(java.awt.Rectangle rect, String contents, String filePath, int page, String name) {
		ensureDocumentLoaded();

		FileAttachmentAnnotation annotation = new FileAttachmentAnnotation(getDocument().getPages().get_Item(page),
				Rectangle.fromRect(rect), new FileSpecification(filePath));
		annotation.setContents(contents);
		annotation.setIcon(FileIconConverter.toEnum(name));
		getDocument().getPages().get_Item(page).getAnnotations().add(annotation);
	}
	
	void addFileAttachment(java.awt.Rectangle rect, String contents, String path, int pageNumber, String name, double opacity) {
		ensureDocumentLoaded();
		
		FileAttachmentAnnotation annotation = new FileAttachmentAnnotation(getDocument().getPages().get_Item(pageNumber), 
			Rectangle.fromRect(rect), new FileSpecification(path));
		annotation.setContents(contents);
		annotation.setOpacity(opacity);
		annotation.setIcon(FileIconConverter.toEnum(name));
		getDocument().getPages().get_Item(pageNumber).getAnnotations().add(annotation);
	}

	/**
	 * Creates file attachment annnotation on the specified page.
	 * 
	 * @param rect
	 *            annotation's location.
	 * @param contents
	 *            annotation's contents.
	 * @param attachmentStream
	 *            attached file stream.
	 * @param attachmentName
	 *            file name to be displayed.
	 * @param page
	 *            page number to create annotation on.
	 * @param name
	 *            displayed icon name.
	 */
	public void createFileAttachment(java.awt.Rectangle rect, String contents, InputStream attachmentStream,
			String attachmentName, int page, String name) {
		addStreamAttachment(rect, contents, Stream.fromJava(attachmentStream), attachmentName, page, name);
	}

	private void addStreamAttachment(java.awt.Rectangle rect, String contents, Stream inputStream, String fileName,
			int pageNumber, String name) {
		ensureDocumentLoaded();

		FileAttachmentAnnotation annotation = new FileAttachmentAnnotation(getDocument().getPages().get_Item(pageNumber),
				Rectangle.fromRect(rect), new FileSpecification(inputStream, fileName));
		annotation.setContents(contents);
		annotation.setIcon(FileIconConverter.toEnum(name));
		getDocument().getPages().get_Item(pageNumber).getAnnotations().add(annotation);
	}

	void addStreamAttachmentWithOpacity(java.awt.Rectangle rect, String contents, Stream inputStream, String fileName,
			int pageNumber, String name, double opacity) {
		ensureDocumentLoaded();

		FileAttachmentAnnotation annotation = new FileAttachmentAnnotation(getDocument().getPages().get_Item(pageNumber),
				Rectangle.fromRect(rect), new FileSpecification(inputStream, fileName));
		annotation.setContents(contents);
		annotation.setOpacity(opacity);
		annotation.setIcon(FileIconConverter.toEnum(name));
		getDocument().getPages().get_Item(pageNumber).getAnnotations().add(annotation);
	}

	/**
	 * Adds the document-level embedded file.
	 * 
	 * @param fileAttachmentPath
	 *            path of the file to embed.
	 * @param description
	 *            description of the embedded file.
	 */
	public void addDocumentAttachment(String fileAttachmentPath, String description) {
		ensureDocumentLoaded();

		FileSpecification fileSpecification = new FileSpecification(fileAttachmentPath, description);
		getDocument().getEmbeddedFiles().add(fileSpecification);
	}

	/**
	 * Adds the document-level embedded file from input stream.
	 * 
	 * @param fileAttachmentStream
	 *            Input stream for appending to the document.
	 * @param fileAttachmentName
	 *            Name of the attachment file.
	 * @param description
	 *            Description of the embedded file.
	 */
	public void addDocumentAttachment(InputStream fileAttachmentStream, String fileAttachmentName, String description) {
		Stream inputStream = Stream.fromJava(fileAttachmentStream);
		// Rewinds so the whole stream is embedded even if the caller has already read part of it.
		inputStream.setPosition(0L);
		addEmbeddedFile(inputStream, fileAttachmentName, description);
	}

	/**
	 * Adds the document-level embedded file from input stream.
	 * 
	 * @param stream
	 *            Input stream for appending to the document.
	 * @param fileName
	 *            Name of the attachment file.
	 * @param description
	 *            Description of the embedded file.
	 */
	void addEmbeddedFile(Stream stream, String fileName, String description) {
		ensureDocumentLoaded();

		FileSpecification fileSpecification = new FileSpecification(stream, fileName, description);
		getDocument().getEmbeddedFiles().add(fileSpecification);
	}

	/**
	 * Deletes all page- and document-level attachments.
	 */
	public void deleteAttachments() {
		ensureDocumentLoaded();

		getDocument().getEmbeddedFiles().delete();

		// The attachment annotation here only serves as the type to collect. Document-level files
		// are removed before the page annotations.
		AnnotationSelector selector = new AnnotationSelector(new FileAttachmentAnnotation(
				getDocument().getPages().get_Item(1), Rectangle.getTrivial(), new FileSpecification()));
		for (Page page : getDocument().getPages()) {
			page.accept(selector);
			for (int i = selector.getSelected().size() - 1; i >= 0; i--) {
				page.getAnnotations().delete(TypeHelper.cast(selector.getSelected().get(i), Annotation.class));
			}
			// The selector keeps its list between accept calls. Clearing it makes each page delete
			// only its own matches.
			selector.getSelected().clear();
		}
	}

	/**
	 * Creates line annnotation on the specified page.
	 * 
	 * @param rect
	 *            annotation's location.
	 * @param contents
	 *            annotation's contents.
	 * @param x1
	 *            first point X coordinate.
	 * @param y1
	 *            first point Y coordinate.
	 * @param x2
	 *            final point X coordinate.
	 * @param y2
	 *            final point Y coordinate.
	 * @param page
	 *            page number to create annotation on.
	 * @param border
	 *            border's width.
	 * @param clr
	 *            annotation color.
	 * @param borderStyle
	 *            border style.
	 * @param dashArray
	 *            dash array pattern.
	 * @param LEArray
	 *            starting or ending line style.
	 */
	public void createLine(java.awt.Rectangle rect, String contents, float x1, float y1, float x2, float y2, int page,
			int border, Color clr, String borderStyle, int[] dashArray, String[] LEArray) {
		ensureDocumentLoaded();

		LineAnnotation annotation = new LineAnnotation(getDocument().getPages().get_Item(page),
				Rectangle.fromRect(rect), new Point(x1, y1), new Point(x2, y2));
		annotation.setContents(contents);
		Border lineBorder = new Border(annotation);
		lineBorder.setWidth(border);
		annotation.setColor(com.belvovio.parser.internal.c.a.p.Color.fromRgb(clr));
		lineBorder.setStyle(BorderStyleConverter.toEnum(borderStyle));
		if (dashArray != null && dashArray.length > 0) {
			// A single dash value is used for both dash and gap, e.g. {3} gives Dash(3, 3).
			// Entries after the second are ignored.
			lineBorder.setDash(new Dash(dashArray[0], dashArray.length > 1 ? dashArray[1] : dashArray[0]));
		}
		// The first entry is the starting style and the second the ending style. Further entries
		// are ignored.
		if (LEArray != null && LEArray.length > 0) {
			annotation.setStartingStyle(LineEndingConverter.toEnum(LEArray[0]));
			if (LEArray.length > 1) {
				annotation.setEndingStyle(LineEndingConverter.toEnum(LEArray[1]));
			}
		}
		annotation.setBorder(lineBorder);
		getDocument().getPages().get_Item(page).getAnnotations().add(annotation);
	}

	/**
	 * Creates square or circle annnotation on the specified page.
	 * 
	 * @param rect
	 *            annotation location.
	 * @param contents
	 *            annotation contents.
	 * @param clr
	 *            color.
	 * @param square
	 *            if set to true creates Square, otherwise Circle.
	 * @param page
	 *            page number to create annotation on.
	 * @param borderWidth
	 *            border width.
	 */
	public void createSquareCircle(java.awt.Rectangle rect, String contents, Color clr, boolean square, int page,
			int borderWidth) {
		ensureDocumentLoaded();

		CommonFigureAnnotation annotation;
		if (square)
			annotation = new SquareAnnotation(getDocument().getPages().get_Item(page),
					Rectangle.fromRect(rect));
		else
			annotation = new CircleAnnotation(getDocument().getPages().get_Item(page),
					Rectangle.fromRect(rect));

		annotation.setContents(contents);
		annotation.setColor(com.belvovio.parser.internal.c.a.p.Color.fromRgb(clr));
		annotation.setBorder(new Border(annotation));
		annotation.getBorder().setWidth(borderWidth);
		getDocument().getPages().get_Item(page).getAnnotations().add(annotation);
	}

	/**
	 * Creates a Ink annnotation on the specified page.
	 * 
	 * @param lineInfo
	 *            line details.
	 * @param page
	 *            page number to create annotation on.
	 * @param annotRect
	 *            bounding rectangle.
	 * @param annotContents
	 *            annotation contents.
	 */
	public void drawCurve(LineInfo lineInfo, int page, java.awt.Rectangle annotRect, String annotContents) {
		ensureDocumentLoaded();

		List list = new ArrayList();
		// Coordinates are flat x, y pairs, and an odd trailing value is dropped. Example: 5 values
		// give 2 points. All points form one ink stroke.
		int k = lineInfo.getVerticeCoordinate().length / 2;
		Point[] inkList = new Point[k];

		for (int i = 0; i < k; i++)
			inkList[i] = new Point(lineInfo.getVerticeCoordinate()[2 * i], lineInfo.getVerticeCoordinate()[2 * i + 1]);

		list.add(inkList);

		InkAnnotation annotation = new InkAnnotation(getDocument().getPages().get_Item(page),
				Rectangle.fromRect(annotRect), list);
		annotation.setBorder(new Border(annotation));
		if (lineInfo.getVisibility()) {
			annotation.getBorder().setWidth(lineInfo.getLineWidth());
			annotation.getBorder().setStyle(lineInfo.getBorderStyle());
			if (lineInfo.getLineDashPattern() != null && lineInfo.getLineDashPattern().length != 0)
				annotation.getBorder().setDash(new Dash(lineInfo.getLineDashPattern()[0],
						lineInfo.getLineDashPattern().length > 1 ? lineInfo.getLineDashPattern()[1]
								: lineInfo.getLineDashPattern()[0]));
			annotation.setColor(com.belvovio.parser.internal.c.a.p.Color.fromRgb(lineInfo.getLineColor()));
		} else
			annotation.getBorder().setWidth(0);
		annotation.setContents(annotContents);
		getDocument().getPages().get_Item(page).getAnnotations().add(annotation);
	}

	/**
	 * Creates a Polygon annnotation on the specified page.
	 * 
	 * @param lineInfo
	 *            line details.
	 * @param page
	 *            page number to create annotation on.
	 * @param annotRect
	 *            bounding rectangle.
	 * @param annotContents
	 *            annotation contents.
	 */
	public void createPolygon(LineInfo lineInfo, int page, java.awt.Rectangle annotRect, String annotContents) {
		ensureDocumentLoaded();

		int k = lineInfo.getVerticeCoordinate().length / 2;
		Point[] list = new Point[k];
		for (int i = 0; i < k; i++)
			list[i] = new Point(lineInfo.getVerticeCoordinate()[2 * i], lineInfo.getVerticeCoordinate()[2 * i + 1]);

		PolygonAnnotation annotation = new PolygonAnnotation(getDocument().getPages().get_Item(page),
				Rectangle.fromRect(annotRect), list);
		// When not visible, the annotation keeps its default border and color.
		if (lineInfo.getVisibility()) {
			Border border = new Border(annotation);
			border.setWidth(lineInfo.getLineWidth());
			border.setStyle(lineInfo.getBorderStyle());
			if (lineInfo.getLineDashPattern() != null && lineInfo.getLineDashPattern().length != 0)
				border.setDash(new Dash(lineInfo.getLineDashPattern()[0],
						lineInfo.getLineDashPattern().length > 1 ? lineInfo.getLineDashPattern()[1]
								: lineInfo.getLineDashPattern()[0]));
			annotation.setBorder(border);
			annotation.setColor(com.belvovio.parser.internal.c.a.p.Color.fromRgb(lineInfo.getLineColor()));
		}
		annotation.setContents(annotContents);
		getDocument().getPages().get_Item(page).getAnnotations().add(annotation);
	}

	/**
	 * Creates a Polyline annnotation on the specified page.
	 * 
	 * @param lineInfo
	 *            line details.
	 * @param page
	 *            page number to create annotation on.
	 * @param annotRect
	 *            bounding rectangle.
	 * @param annotContents
	 *            annotation contents.
	 */
	public void createPolyLine(LineInfo lineInfo, int page, java.awt.Rectangle annotRect, String annotContents) {
		ensureDocumentLoaded();

		int k = lineInfo.getVerticeCoordinate().length / 2;
		Point[] list = new Point[k];
		for (int i = 0; i < k; i++)
			list[i] = new Point(lineInfo.getVerticeCoordinate()[2 * i], lineInfo.getVerticeCoordinate()[2 * i + 1]);

		PolylineAnnotation annotation = new PolylineAnnotation(getDocument().getPages().get_Item(page),
				Rectangle.fromRect(annotRect), list);
		if (lineInfo.getVisibility()) {
			Border border = new Border(annotation);
			border.setWidth(lineInfo.getLineWidth());
			border.setStyle(lineInfo.getBorderStyle());
			if (lineInfo.getLineDashPattern() != null && lineInfo.getLineDashPattern().length != 0)
				border.setDash(new Dash(lineInfo.getLineDashPattern()[0],
						lineInfo.getLineDashPattern().length > 1 ? lineInfo.getLineDashPattern()[1]
								: lineInfo.getLineDashPattern()[0]));
			annotation.setBorder(border);
			annotation.setColor(com.belvovio.parser.internal.c.a.p.Color.fromRgb(lineInfo.getLineColor()));
		}
		annotation.setContents(annotContents);
		getDocument().getPages().get_Item(page).getAnnotations().add(annotation);
	}

	/**
	 * Creates caret annnotation on the specified page.
	 * 
	 * @param page
	 *            page number to create annotation on.
	 * @param annotRect
	 *            annotation location.
	 * @param caretRect
	 *            caret bounding rectangle.
	 * @param symbol
	 *            caret symbol.
	 * @param annotContents
	 *            annotation contents.
	 * @param color
	 *            caret color.
	 */
	public void createCaret(int page, java.awt.Rectangle annotRect, java.awt.Rectangle caretRect, String symbol,
			String annotContents, Color color) {
		ensureDocumentLoaded();

		CaretAnnotation annotation = new CaretAnnotation(getDocument().getPages().get_Item(page),
				Rectangle.fromRect(caretRect));
		annotation.setSymbol(CaretSymbolConverter.toEnum(symbol));
		annotation.setRect(Rectangle.fromRect(annotRect));
		annotation.setContents(annotContents);
		annotation.setColor(com.belvovio.parser.internal.c.a.p.Color.fromRgb(color));
		getDocument().getPages().get_Item(page).getAnnotations().add(annotation);
	}

	/**
	 * Creates rubber stamp annotation on the specified page.
	 * 
	 * @param page
	 *            page number to create annotation on.
	 * @param annotRect
	 *            annotation location.
	 * @param icon
	 *            annotation icon.
	 * @param annotContents
	 *            annotation contents.
	 * @param color
	 *            stamp color.
	 */
	public void createRubberStamp(int page, java.awt.Rectangle annotRect, String icon, String annotContents,
			Color color) {
		ensureDocumentLoaded();

		StampAnnotation annotation = new StampAnnotation(getDocument().getPages().get_Item(page),
				Rectangle.fromRect(annotRect));
		annotation.setIcon(StampIconConverter.toEnum(icon));
		annotation.setContents(annotContents);
		annotation.setColor(com.belvovio.parser.internal.c.a.p.Color.fromRgb(color));
		getDocument().getPages().get_Item(page).getAnnotations().add(annotation);
	}

	/**
	 * Creates rubber stamp annotation on the specified page.
	 * 
	 * @param page
	 *            page number to create annotation on.
	 * @param annotRect
	 *            annotation location.
	 * @param annotContents
	 *            annotation contents.
	 * @param color
	 *            stamp color.
	 * @param appearanceFile
	 *            appearance image file.
	 */
	public void createRubberStamp(int page, java.awt.Rectangle annotRect, String annotContents, Color color,
			String appearanceFile) {
		InputStream stream = null;
		try {
			try {

				stream = new FileInputStream(appearanceFile);
				createRubberStamp(page, annotRect, annotContents, color, stream);
			} finally {
				// The file stream is closed before any failure is passed on, and every failure is
				// rethrown as a RuntimeException.
				if (stream != null) {
					stream.close();
				}

			}
		} catch (Exception ex) {
			// log exception
			logger.log(Level.INFO, "Exception occur", ex);
			throw new RuntimeException(ex.getMessage(), ex);

		}
	}

	/**
	 * Creates rubber stamp annotation on the specified page.
	 * 
	 * @param page
	 *            page number to create annotation on.
	 * @param annotRect
	 *            annotation location.
	 * @param annotContents
	 *            annotation contents.
	 * @param color
	 *            stamp color.
	 * @param appearanceStream
	 *            image stream.
	 */
	public void createRubberStamp(int page, java.awt.Rectangle annotRect, String annotContents, Color color,
			InputStream appearanceStream) {
		ensureDocumentLoaded();

		StampAnnotation annotation = new StampAnnotation(getDocument().getPages().get_Item(page),
				Rectangle.fromRect(annotRect));
		annotation.setImage(appearanceStream);
		annotation.setContents(annotContents);
		annotation.setColor(com.belvovio.parser.internal.c.a.p.Color.fromRgb(color));
		getDocument().getPages().get_Item(page).getAnnotations().add(annotation);
	}

	private static final AttributeNames actionTypes;

	/**
	 * Creates a bookmark with the specified action.
	 * 
	 * @param title
	 *            bookmark's name.
	 * @param color
	 *            text color.
	 * @param boldFlag
	 *            set to true to make the text bold.
	 * @param italicFlag
	 *            set to true to make the text italic.
	 * @param file
	 *            action file name.
	 * @param actionType
	 *            action type. Can be "GoToR", "Launch", "GoTo" or "URI".
	 * @param destination
	 *            bookmark link.
	 */
	public void createBookmarksAction(String title, Color color, boolean boldFlag, boolean italicFlag, String file,
			String actionType, String destination) {
		ensureDocumentLoaded();

		OutlineItemCollection item = new OutlineItemCollection(getDocument().getOutlines());
		item.setTitle(title);
		item.setColor(color);
		item.setBold(boldFlag);
		item.setItalic(italicFlag);
		PdfAction action = null;
		// Only cases 0–3 are bookmark types. An event code or any other unlisted value leaves
		// action null.
		switch (actionTypes.indexOf(actionType)) {
		case 0:// "GoToR"
			try {
				// A destination that is not an integer falls back to page 1 of the remote file.
				int pageNubmer = IntParser.parseInt(destination);
				action = new GoToRemoteAction(file, pageNubmer);
			} catch (RuntimeException ex) {
				// log exception
				logger.log(Level.INFO, "Exception occur", ex);
				action = new GoToRemoteAction(file, 1);
				
			}
			break;
		case 1: // "Launch"
			action = new LaunchAction(file);
			break;
		case 2: // "GoTo"
			try {
				int pageNubmer = IntParser.parseInt(destination);
				Page page = getDocument().getPages().get_Item(pageNubmer);
				action = new GoToAction(page);
				((GoToAction) action).setDestination(new FitHExplicitDestination(page, page.getRect().getHeight()));
			} catch (RuntimeException ex) {
				// log exception
				logger.log(Level.INFO, "Exception occur", ex);
				// A destination that does not parse or does not name a page falls back to page 1.
				action = new GoToAction(getDocument().getPages().get_Item(1));
			}
			break;
		case 3: // "URI"
			action = new GoToURIAction(destination);
			break;
		}
		item.setAction(action);
		getDocument().getOutlines().add(item);
	}

	/**
	 * Sets a JavaScript action for a document-level event.
	 * 
	 * @param eventType
	 *            event type. Can be "DO"(Document Open),"WC"(Document Close),
	 *            "WS"(Document Save), "DS"(Document Saved), "WP"(Document
	 *            Print) or "DP"(Document Printed).
	 * @param code
	 *            JavaScript code.
	 */
	public void addDocumentAdditionalAction(String eventType, String code) {
		ensureDocumentLoaded();

		JavascriptAction action = new JavascriptAction(code);
		// Only event codes (indexes 4–9) do anything here. Bookmark type strings are ignored.
		switch (actionTypes.indexOf(eventType)) {
		case 4:
			getDocument().setOpenAction(action);
			break;
		case 5:
			getDocument().getActions().setBeforeClosing(action);
			break;
		case 6:
			getDocument().getActions().setBeforeSaving(action);
			break;
		case 7:
			getDocument().getActions().setAfterSaving(action);
			break;
		case 8:
			getDocument().getActions().setBeforePrinting(action);
			break;
		case 9:
			getDocument().getActions().setAfterPrinting(action);
			break;
		}
	}

	/**
	 * Removes document Open Action.
	 */
	public void removeDocumentOpenAction() {
		ensureDocumentLoaded();
		getDocument().setOpenAction(null);
	}

	/**
	 * Changes one viewer preference of the document: page layout, page mode,
	 * non-full-screen page mode, reading direction, duplex mode or one of the
	 * viewer window flags.
	 * 
	 * @param viewerAttribution
	 *            a single preference flag; unknown values are ignored.
	 */
	public void changeViewerPreference(int viewerAttribution) {
		ensureDocumentLoaded();

		// Each value must be a single flag. Combined values such as 3 (1 | 2) hit the default and
		// change nothing.
		switch (viewerAttribution) {
		case 1:
			getDocument().setPageLayout(0);
			break;
		case 2:
			getDocument().setPageLayout(1);
			break;
		case 4:
			getDocument().setPageLayout(2);
			break;
		case 8:
			getDocument().setPageLayout(3);
			break;
		case 16:
			getDocument().setPageMode(0);
			break;
		case 32:
			getDocument().setPageMode(1);
			break;
		case 64:
			getDocument().setPageMode(2);
			break;
		case 128:
			getDocument().setPageMode(3);
			break;
		case 256:
			getDocument().setHideToolBar(true);
			break;
		case 512:
			getDocument().setHideMenubar(true);
			break;
		case 1024:
			getDocument().setHideWindowUI(true);
			break;
		case 2048:
			getDocument().setFitWindow(true);
			break;
		case 4096:
			getDocument().setCenterWindow(true);
			break;
		case 8192:
			getDocument().setNonFullScreenPageMode(0);
			break;
		case 16384:
			getDocument().setNonFullScreenPageMode(1);
			break;
		case 32768:
			getDocument().setNonFullScreenPageMode(2);
			break;
		case 65536:
			getDocument().setDirection(0);
			break;
		case 131072:
			getDocument().setDirection(1);
			break;
		case 262144:
			getDocument().setDisplayDocTitle(true);
			break;
		// This flag sets two preferences at once: page mode 3 and non-full-screen mode 4.
		case 524288:
			getDocument().setPageMode(3);
			getDocument().setNonFullScreenPageMode(4);
			break;
		case 1048576:
			getDocument().setPageMode(4);
			break;
		case 2097152:
			getDocument().setPageMode(5);
			break;
		case 4194304:
			getDocument().setDuplex(0);
			break;
		case 8388608:
			getDocument().setDuplex(1);
			break;
		case 16777216:
			getDocument().setDuplex(2);
			break;
		default:
			break;
		}
	}

	/**
	 * Gets the viewer preference flags of the document, combined with bitwise
	 * OR.
	 * 
	 * @return viewer preference flags.
	 */
	public int getViewerPreference()
    {
        ensureDocumentLoaded();
        // Flag values match the single values accepted by changeViewerPreference, OR-ed together.
        // Example: a hidden toolbar with page layout 1 gives 0x100 | 2 = 258. Each of direction,
        // page mode, non-full-screen mode, layout and duplex adds at most one bit. Values outside
        // the listed cases add nothing.
        int preference = 0;
        if (getDocument().isHideToolBar())
        {
            preference |= 0x100;
        }

        if (getDocument().isHideMenubar())
        {
            preference |= 0x200;
        }

        if (getDocument().isHideWindowUI())
        {
            preference |= 0x400;
        }

        if (getDocument().isFitWindow())
        {
            preference |= 0x800;
        }

        if (getDocument().isCenterWindow())
        {
            preference |= 0x1000;
        }

        if (getDocument().isDisplayDocTitle())
        {
            preference |= 0x40000;
        }

        switch (getDocument().getDirection())
        {
            case 0:
                preference |= 0x10000;

                break;

            case 1:
                preference |= 0x20000;

                break;
        }

        switch (getDocument().getPageMode())
        {
            case 0:
                preference |= 0x10;

                break;

            case 1:
                preference |= 0x20;

                break;

            case 2:
                preference |= 0x40;

                break;

            case 3:
                preference |= 0x80;

                break;

            case 4:
                preference |= 0x100000;

                break;

            case 5:
                preference |= 0x200000;

                break;
        }

        switch (getDocument().getNonFullScreenPageMode())
        {
            case 0:
                preference |= 0x2000;

                break;

            case 1:
                preference |= 0x4000;

                break;

            case 2:
                preference |= 0x8000;

                break;

            case 4:
                preference |= 0x80000;

                break;
        }

        switch (getDocument().getPageLayout())
        {
            case 0:
                preference |= 1;

                break;

            case 1:
                preference |= 2;

                break;

            case 2:
                preference |= 4;

                break;

            case 3:
                preference |= 8;

                break;
        }

        switch (getDocument().getDuplex())
        {
            case 0:
                preference |= 0x400000;

                break;

            case 1:
                preference |= 0x800000;

                break;

            case 2:
                preference |= 0x1000000;

                break;
        }

        return preference;
    }

	/**
	 * Replace an image in specified page with a new image.
	 * 
	 * @param pageNumber
	 *            page number.
	 * @param index
	 *            image index.
	 * @param imageFile
	 *            new image file.
	 */
	public void replaceImage(int pageNumber, int index, String imageFile) {
		ensureDocumentLoaded();

		GenericList pageImages = new GenericList();

		new PdfExtractor().loadPageImagesFromResources(pageImages, getDocument(), pageNumber, pageNumber);

		// index is 1-based. Values outside 1..image count return without any change.
		if (index <= 0 || index > pageImages.size())
			return;
		FileInputStream imagess = null;
		try {
			imagess = new FileInputStream(imageFile);
			TypeHelper.cast(pageImages.get_Item(index - 1), XImage.class).replace(imagess);
		} catch (FileNotFoundException ex) {
			// log exception
			logger.log(Level.INFO, "Exception occur", ex);
			throw new RuntimeException(ex);
		} finally {
			try {
				if (imagess != null) {
					imagess.close();
				}
			} catch (IOException ex) {
				// log exception
				logger.log(Level.INFO, "Exception occur", ex);
			}
		}

	}

	/**
	 * Delete an image in specified page.
	 * 
	 * @param pageNumber
	 *            page number.
	 * @param index
	 *            a list of image indexes.
	 */
	public void deleteImage(int pageNumber, int[] index) {
		ensureDocumentLoaded();

		if (index == null || index.length == 0)
			throw new ArgumentException("Invalid index contents");
		// Indexes are sorted and then processed from the highest down. Out-of-range entries are
		// skipped.
		SystemArray.sort(SystemArray.fromJava(index));
		GenericList pageImages = new GenericList();

		new PdfExtractor().loadPageImagesFromResources(pageImages, getDocument(), pageNumber, pageNumber);
		for (int i = index.length - 1; i >= 0; i--) {
			if ((index[i] - 1) < 0 || index[i] > pageImages.size())
				continue;
			TypeHelper.cast(pageImages.get_Item(index[i] - 1), XImage.class).delete();
		}

	}

	/**
	 * Delete all images.
	 */
	public void deleteImage() {
		ensureDocumentLoaded();

		for (Page page : getDocument().getPages())
			page.getResources().getImages().delete();
	}

	/**
	 * Replace a string with another string in a specific PDF page.
	 * 
	 * @param srcString
	 *            source string.
	 * @param thePage
	 *            page number, If thePage = 0: Replace the string on all PDF
	 *            pages in the specific PDF document.
	 * @param destString
	 *            new string.
	 * @param textState
	 *            TextState object determining new text properties.
	 * @return true if the string was found and replaced.
	 */
	public boolean replaceText(String srcString, int thePage, String destString, TextState textState) {
		ensureDocumentLoaded();

		// thePage 0 searches the whole document. A page number above the page count searches
		// nothing, so the call returns false.
		TextFragmentAbsorber absorber = new TextFragmentAbsorber(srcString, searchOptions, editOptions);
		if (replaceOptions != null)
			absorber.setTextReplaceOptions(replaceOptions);

		if (thePage == 0)
			absorber.visit(getDocument());
		else if (thePage <= getDocument().getPages().size())
			absorber.visit(getDocument().getPages().get_Item(thePage));

		if (absorber.getTextFragments() == null || absorber.getTextFragments().size() <= 0)
			return false;

		// Content updates are suppressed while fragments are rewritten and resumed in the finally
		// block. This way the pages are not left suppressed if setText fails.
		if (thePage == 0) {
			for (Page p : getDocument().getPages())
				p.getContents().suppressUpdate();
		} else
			getDocument().getPages().get_Item(thePage).getContents().suppressUpdate();

		try {
			if (replaceOptions != null) {
				switch (replaceOptions.getReplaceScope()) {
				case REPLACE_FIRST:
					// The fragment collection is 1-based, so this is the first match only.
					absorber.getTextFragments().get_Item(1).setText(destString);
					if (textState != null)
						absorber.getTextFragments().get_Item(1).getTextState().applyChangesFrom(textState);
					break;
				case REPLACE_ALL:
					for (TextFragment s : absorber.getTextFragments()) {
						s.setText(destString);
						if (textState != null)
							s.getTextState().applyChangesFrom(textState);
					}
					break;
				}
			} else {
				// Without replace options, only the first match is replaced.
				absorber.getTextFragments().get_Item(1).setText(destString);
				if (textState != null)
					absorber.getTextFragments().get_Item(1).getTextState().applyChangesFrom(textState);
			}
		} finally {
			if (thePage == 0) {
				for (Page p : getDocument().getPages())
					p.getContents().resumeUpdate();
			} else
				getDocument().getPages().get_Item(thePage).getContents().resumeUpdate();
		}
		return true;
	}

	/**
	 * Replace a string with another string in all PDF pages in the specified PDF
	 * document.
	 * 
	 * @param srcString
	 *            source string.
	 * @param destString
	 *            new string.
	 * @return true if the string was found and replaced.
	 */
	public boolean replaceText(String srcString, String destString) {
		return replaceText(srcString, 0, destString);
	}

	/**
	 * Replace a string with another string in a specific PDF page.
	 * 
	 * @param srcString
	 *            source string.
	 * @param thePage
	 *            page number, If thePage = 0: Replace the string on all PDF
	 *            pages in the specific PDF document.
	 * @param destString
	 *            new string.
	 * @return true if the string was found and replaced.
	 */
	public boolean replaceText(String srcString, int thePage, String destString) {
		return replaceText(srcString, thePage, destString, new TextState());
	}

	/**
	 * Replace a string with another string in all PDF pages in the specified PDF
	 * document.
	 * 
	 * @param srcString
	 *            source string.
	 * @param destString
	 *            new string.
	 * @param textState
	 *            TextState object determining new text properties.
	 * @return true if the string was found and replaced.
	 */
	public boolean replaceText(String srcString, String destString, TextState textState) {
		return replaceText(srcString, 0, destString, textState);
	}

	/**
	 * Replace a string with another string in all PDF pages in the specified PDF
	 * document.
	 * 
	 * @param srcString
	 *            source string.
	 * @param destString
	 *            new string.
	 * @param fontSize
	 *            new text size.
	 * @return true if the string was found and replaced.
	 */
	public boolean replaceText(String srcString, String destString, int fontSize) {
		return replaceText(srcString, destString, new TextState(fontSize));
	}

	/**
	 * Adds a movie annotation to the document.
	 * 
	 * @param rect
	 *            Annotation bounds.
	 * @param filePath
	 *            Path to the movie file.
	 * @param page
	 *            Page to add this annotation on.
	 */
	public void createMovie(java.awt.Rectangle rect, String filePath, int page) {
		ensureDocumentLoaded();

		MovieAnnotation annotation = new MovieAnnotation(getDocument().getPages().get_Item(page),
				Rectangle.fromRect(rect), filePath);
		getDocument().getPages().get_Item(page).getAnnotations().add(annotation);
	}

	/**
	 * Adds a sound annotation to the document.
	 * 
	 * @param rect
	 *            Annotation bounds.
	 * @param filePath
	 *            Path to the sound file.
	 * @param name
	 *            icon name.
	 * @param page
	 *            Page to add this annotation on.
	 * @param rate
	 *            sampling rate.
	 */
	public void createSound(java.awt.Rectangle rect, String filePath, String name, int page, String rate) {
		ensureDocumentLoaded();

		SoundAnnotation annotation = new SoundAnnotation(getDocument().getPages().get_Item(page),
				Rectangle.fromRect(rect), filePath);
		annotation.setIcon(SoundIconConverter.toEnum(name));
		// The sampling rate arrives as a string and is parsed as an integer.
		annotation.getSoundData().setRate(IntParser.parseInt(rate));
		getDocument().getPages().get_Item(page).getAnnotations().add(annotation);
	}

	/**
	 * Delete stamps (either images or forms) from a given page.
	 * 
	 * @param pageNumber
	 *            Page number.
	 * @param index
	 *            A list of stamp indexes.
	 */
	public void deleteStamp(int pageNumber, int[] index) {
		deleteStamps(pageNumber, index);
	}

	/**
	 * Delete a stamps by Ids that was set on stamp creation
	 * 
	 * @param stampIds
	 *            A list of stamp Ids.
	 */
	public void deleteStampByIds(int[] stampIds) {
		ensureDocumentLoaded();
		for (int id : stampIds) {
			// Every id is looked up on every page. Page memory is freed after each page is
			// processed.
			for (int pageNumber = 1; pageNumber <= getDocument().getPages().size(); pageNumber++) {
				deleteStampById(pageNumber, id);
				getDocument().getPages().get_Item(pageNumber).freeMemory();
			}
		}
	}

	/**
	 * Delete a stamps by Ids that was set on stamp creation, from a given page
	 * 
	 * @param pageNumber
	 *            Page number.
	 * @param stampIds
	 *            A list of stamp Ids.
	 */
	public void deleteStampByIds(int pageNumber, int[] stampIds) {
		ensureDocumentLoaded();
		for (int id : stampIds)
			deleteStampById(pageNumber, id);
	}

	/**
	 * Delete a stamp with a given Id from a given page
	 * 
	 * @param pageNumber
	 *            Page number.
	 * @param stampId
	 *            Stamp Id
	 */
	public void deleteStampById(int pageNumber, int stampId) {
		// Id 0 is what getStampId returns for unmarked stamps, so acting on it would hit an
		// arbitrary unmarked stamp; it is ignored instead. Only the first stamp with the id on the
		// page is affected.
		if (stampId == 0)
			return;

		Stamp[] stamps = getPageStamps(pageNumber);
		if (stamps != null) {
			for (Stamp stamp : stamps) {
				if (stamp.getStampId() == stampId) {
					stamp.remove();
					break;
				}
			}
		}
	}

	/**
	 * Hide an anamorphoused stamp with a given Id from a given page, If the
	 * stamp doesn't exist, or is invisible, then the hiding process will be
	 * ignored
	 * 
	 * @param pageNumber
	 *            Page number.
	 * @param stampId
	 *            Stamp Id
	 */
	public void hideStampById(int pageNumber, int stampId) {
		if (stampId == 0)
			return;

		Stamp[] stamps = getPageStamps(pageNumber);

		if (stamps != null) {
			for (Stamp stamp : stamps) {
				if (stamp.getStampId() == stampId) {
					stamp.hide();
					break;
				}
			}
		}
	}

	/**
	 * show an anamorphoused stamp with a given Id from a given page
	 * 
	 * @param pageNumber
	 *            Page number.
	 * @param stampId
	 *            Stamp Id
	 */
	public void showStampById(int pageNumber, int stampId) {
		if (stampId == 0)
			return;

		Stamp[] stamps = getPageStamps(pageNumber);

		if (stamps != null) {
			for (Stamp stamp : stamps) {
				if (stamp.getStampId() == stampId) {
					stamp.show();
					break;
				}
			}
		}
	}

	/**
	 * Move a stamp (either image or form) with a given Id to a new location on
	 * a given page.
	 * 
	 * @param pageNumber
	 *            Page number.
	 * @param stampId
	 *            Stamp Id.
	 * @param x
	 *            Destination x-position.
	 * @param y
	 *            Destination y-position.
	 */
	public void moveStampById(int pageNumber, int stampId, double x, double y) {
		if (stampId == 0)
			return;

		Stamp[] stamps = getPageStamps(pageNumber);

		if (stamps != null) {
			for (Stamp stamp : stamps) {
				if (stamp.getStampId() == stampId) {
					stamp.moveTo(x, y);
					break;
				}
			}
		}
	}

	/**
	 * Move an identified stamp (either image or form) to a new location on a
	 * given page.
	 * 
	 * @param pageNumber
	 *            Page number.
	 * @param stampIndex
	 *            Stamp index.
	 * @param x
	 *            Destination x-position.
	 * @param y
	 *            Destination y-position.
	 */
	public void moveStamp(int pageNumber, int stampIndex, double x, double y) {
		Stamp[] stamps = getPageStamps(pageNumber);

		// stampIndex is 0-based, matching the index reported by getStamps.
		if (stampIndex >= stamps.length || stampIndex < 0)
			throw new ArgumentException(StringHelper.concat(new Object[] {
					"Invalid stamp index. Stamp index must be in range (0, ", Integer.valueOf(stamps.length), ")" }));

		stamps[stampIndex].moveTo(x, y);
	}

	/**
	 * Delete stamps (either images or forms) added by a given Id from all
	 * existing pages, If the stamp doesn't exist, then the deletion process
	 * will be ignored.
	 * 
	 * @param stampId
	 *            Stamp Id.
	 */
	public void deleteStampById(int stampId) {
		ensureDocumentLoaded();
		for (int i = 1; i <= getDocument().getPages().size(); i++)
			deleteStampById(i, stampId);
	}

	/**
	 * Initializes a new instance of the class.
	 */
	public PdfContentEditor() {
		// Starts without a document. One of the bindPdf overloads must be called before editing.
		this(null);
	}

	/**
	 * Initializes a new instance of the class.
	 * 
	 * @param document
	 *            PDF document object.
	 */
	public PdfContentEditor(IDocument document) {
		super(document);
		// A document passed in by the caller is not closed by close(). Only documents this editor
		// loads itself through bindPdf are.
		this.ownsDocument = false;
		this.replaceTextStrategy.settingsChanged.addHandler(listener);
	}

	/**
	 * Creates link to a page of the document with the default color.
	 * 
	 * @param rect
	 *            link's location.
	 * @param desPage
	 *            page number the link refers to.
	 * @param originalPage
	 *            page number the link is added to.
	 */
	public void createLocalLink(java.awt.Rectangle rect, int desPage, int originalPage) {
		// Uses the graphics default color for the link rectangle.
		createLocalLink(rect, desPage, originalPage, GraphicsColor.DEFAULT_COLOR.toAwtColor());
	}

	// Checks whether the operator is wrapped as a stamp: q, gs, cm, Do, Q or a hidden-stamp BDC, EMC, Q.
	private boolean isStampWrapper(OperatorCollection operators, Operator operator) {
		// Operator indexes start at 1, so index 4 is the first position with room for q, gs and cm
		// at 1, 2 and 3. Anything earlier cannot be wrapped.
		if (operator.getIndex() < 4) {
			return false;
		}

		// An operator at or past the last position has nothing after it to test for the closing Q.
		if (operator.getIndex() >= operators.size()) {
			return false;
		}

		// A Do counts as a stamp when it sits inside q, gs, cm, Do, Q. A BDC counts when it is
		// followed by EMC and Q, which is the shape left after hide(). Java binds && tighter than
		// ||, so this reads (q gs cm Do Q) || (BDC EMC Q). Indexes are 1-based and relative to the
		// operator's own position.
		return operators.get_Item(operator.getIndex() - 3) instanceof GSave
				&& operators.get_Item(operator.getIndex() - 2) instanceof GS
				&& operators.get_Item(operator.getIndex() - 1) instanceof ConcatenateMatrix
				&& operator instanceof Do
				&& operators.get_Item(operator.getIndex() + 1) instanceof GRestore
				|| operator instanceof BDC
						&& operators.get_Item(operator.getIndex() + 1) instanceof EMC
						&& operators.get_Item(operator.getIndex() + 2) instanceof GRestore;
	}

	private boolean matchesStampPattern(OperatorCollection operators, List<Object> references) {
		Document.startOperation();
		try {
			for (Object reference : references) {
				Operator operator = (Operator) reference;
				if (isStampWrapper(operators, operator)) {
					return true;
				}
			}
		} finally {
			Document.endOperation();
		}

		return false;
	}

	private void collectStamps(OperatorCollection operators, Resources pageResources, GenericList<Stamp> stamps,
			Object owner) {
		collectStamps((Matrix) null, operators, pageResources, stamps, owner);
	}

	/**
	 * Replays a content stream while tracking the current transformation matrix. Each q pushes a
	 * copy and each Q pops it. Stamps found here get bounds in the coordinate space of the
	 * outermost content, even when they are nested inside forms.
	 */
	private void collectStamps(Matrix curMatrix, OperatorCollection operators, Resources pageResources,
			GenericList<Stamp> stamps, Object owner) {
		GenericStack<Matrix> matrices = new GenericStack<Matrix>();
		if (curMatrix == null) {
			curMatrix = new Matrix();
		}
		Matrix oldMatrix = new Matrix();

		Iterator iterator = operators.iterator();
		while (iterator.hasNext()) {
			Operator operator = (Operator) iterator.next();
			if (operator instanceof GSave) {
				// A copy is pushed, so the matrix restored at Q is exactly the one in effect at
				// the matching q.
				matrices.push(new Matrix(curMatrix));
			}

			if (operator instanceof GRestore) {
				curMatrix = (Matrix) (matrices.pop());
			}

			if (operator instanceof ConcatenateMatrix) {
				// oldMatrix keeps the matrix from before the latest cm. For a wrapped stamp that
				// is the state just outside the stamp's own cm. Stamp.moveTo uses it to turn a
				// page-space offset into the cm's space.
				oldMatrix = curMatrix;
				// The cm matrix is multiplied onto the current one, new × current, so the cm is
				// applied before the existing transform. Example: cm 2 0 0 2 0 0 under a current
				// translation of (10, 20) maps the point (1, 1) to (12, 22).
				curMatrix = TypeHelper.cast(operator, ConcatenateMatrix.class).getMatrix()
						.multiply(curMatrix);
			}

			// Only Do operators and marked-content blocks tagged as hidden stamps can name a
			// stamp. Every other operator only updates the matrix state above.
			if (!(operator instanceof Do || operator instanceof BDC
					&& HIDDEN_STAMP_TAG.equals(TypeHelper.cast(operator, BDC.class).getTag()))) {
				continue;
			}

			XForm form = null;
			XImage image = null;
			String name = null;
			boolean usesDo = true;
			if (operator instanceof Do) {
				name = TypeHelper.cast(operator, Do.class).getName();
			}

			// A hidden stamp has no Do, so its XObject name comes from the BDC's Name entry.
			// usesDo=false records that the stamp is currently hidden.
			if (operator instanceof BDC) {
				IPdfDictionary dict = TypeHelper.cast(operator, BDC.class).getPropertiesDictionary();
				if (dict.hasEntry("Name") && dict.findEntry("Name").getStringValue() != null)
					name = dict.findEntry("Name").getStringValue().toString();
				usesDo = false;
			}

			// Only names that resolve in this content's own XObject resources are examined.
			if (InternalHelper.getResourceDictionary(pageResources).findEntry("XObject").getDictionary()
					.hasEntry(name)) {
				IPdfDictionary xdict = InternalHelper.getResourceDictionary(pageResources).findEntry("XObject")
						.getDictionary().findEntry(name).getDictionary();
				// Subtype may be stored as a name or as an array. For an array, its first element
				// is used.
				String sTypeValue = null;
				if ((xdict.findEntry("Subtype").getStringValue()) != null)
					sTypeValue = xdict.findEntry("Subtype").getStringValue().toString();
				else if (xdict.findEntry("Subtype").getArray() != null)
					sTypeValue = xdict.findEntry("Subtype").getArray().getFirst();

				if ("Form".equals(sTypeValue)) {
					form = pageResources.getForms().get_Item(name);
				} else if ("Image".equals(sTypeValue)) {
					image = pageResources.getImages().get_Item(name);
				}

				// An XObject is a stamp if it is drawn through the stamp wrapper or carries a
				// StampId entry. Either condition is enough.
				if (isStampWrapper(operators, operator) || xdict.hasEntry("StampId")) {
					if (form != null) {
						Rectangle formBounds = curMatrix.transform(form.getRectangle());
						stamps.addItem(new Stamp(this, form, owner, name, formBounds, oldMatrix, usesDo));
					} else if (image != null) {
						// Image XObjects are painted into the unit square, so their bounds are
						// that square mapped through the matrix. Example: cm 100 0 0 50 10 20
						// gives the bounds (10, 20)–(110, 70).
						stamps.addItem(new Stamp(this, image, owner, name,
								curMatrix.transform(new Rectangle(0.0d, 0.0d, 1.0d, 1.0d)), oldMatrix, usesDo));
					}
				} else if (form != null) {
					// not a stamp itself: look for stamps inside the form
					collectStamps(curMatrix, form.getContents(), form.getResources(), stamps, form);
				}
			}
		}
	}

	private void collectStampsFromResources(OperatorCollection operators, Resources resources, GenericList<Stamp> stamps, Object owner) {
		if (InternalHelper.getResourceDictionary(resources).hasEntry("XObject")) {
			Iterator iterator = InternalHelper.getResourceDictionary(resources).findEntry("XObject").getDictionary()
					.getKeys().iterator();
			while (iterator.hasNext()) {
				String name = (String) iterator.next();
				IPdfDictionary xdict = InternalHelper.getResourceDictionary(resources).findEntry("XObject").getDictionary().findEntry(name)
						.getDictionary();
				List references = Page.findReferences(operators, name);
				XForm form = null;
				XImage image = null;
				if (references.size() > 0) {
					String sTypeValue = null;
					if ((xdict.findEntry("Subtype").getStringValue()) != null)
						sTypeValue = xdict.findEntry("Subtype").getStringValue().toString();
					else if (xdict.findEntry("Subtype").getArray() != null)
						sTypeValue = xdict.findEntry("Subtype").getArray().getFirst();

					if ("Form".equals(sTypeValue)) {
						form = resources.getForms().get_Item(name);
					} else if ("Image".equals(sTypeValue)) {
						image = resources.getImages().get_Item(name);
					}

					if (matchesStampPattern(operators, references) || xdict.hasEntry("StampId")) {
						if (form != null) {
							stamps.addItem(new Stamp(this, form, owner, name, null, new Matrix(), true));
						} else if (image != null) {
							stamps.addItem(new Stamp(this, image, owner, name, null, new Matrix(), true));
						}
					}

					if (form != null) {
						collectStamps(form.getContents(), form.getResources(), stamps, form);
					}
				}
			}
		}
	}

	/**
	 * Page numbers past the last page are clamped to the last page. Results are cached per clamped
	 * page number until a bind or a successful stamp removal replaces the cache.
	 */
	private Stamp[] getPageStamps(int pageNumber) {
		if (pageNumber > getDocument().getPages().size()) {
			pageNumber = getDocument().getPages().size();
		}

		Stamp[] stamps = TypeHelper.tryCast(stampCache.get(Integer.valueOf(pageNumber)), Stamp[].class);
		if (stamps == null) {
			Page page = getDocument().getPages().get_Item(pageNumber);
			if (page != null) {
				GenericList<Stamp> stampsLst = new GenericList<Stamp>();
				collectStamps(page.getContents(), page.getResources(), stampsLst, page);
				stamps = (Stamp[]) stampsLst.toArray(new Stamp[0]);
			}
		}
		stampCache.put(Integer.valueOf(pageNumber), stamps);
		return stamps;
	}
	
	/**
	 * Gets all the stamps objects added to a given page.
	 * 
	 * @param pageNumber
	 *            page index (one based).
	 * @return array of StampInfo objects that contain data of found stamps.
	 */
	public StampInfo[] getStamps(int pageNumber) {
		// The index in each StampInfo is the stamp's 0-based position in the page's stamp array.
		// moveStamp and deleteStamp take the same index. A page without stamps yields an empty
		// array, not null.
		Document.startOperation();
		try {
			ensureDocumentLoaded();
			StampInfo[] result = null;
			Stamp[] stamps = getPageStamps(pageNumber);
			if (stamps != null) {
				result = new StampInfo[stamps.length];
				for (int i = 0; i < stamps.length; i++) {
					if (stamps[i].getForm() != null)
						result[i] = new StampInfo(stamps[i].getStampId(), stamps[i].getType(), i,
								stamps[i].getBounds(), stamps[i].getForm(), stamps[i].isUsesDo());
					else {
						// Image stamps report their bitmap. img stays null when the image cannot
						// be resolved.
						Bitmap img = null;
						if (stamps[i].getImage() != null)
							img = stamps[i].getImage().getImage();
						result[i] = new StampInfo(stamps[i].getStampId(), stamps[i].getType(), i,
								stamps[i].getBounds(), img, stamps[i].isUsesDo());
					}
				}
			}

			if (result == null) {
				result = new StampInfo[0];
			}
			return result;
		} finally {
			Document.endOperation();
		}
	}

	/**
	 * The stamp array is fetched once, so every index refers to numbering from before any removal
	 * in this call. Indexes outside 0..length-1 are skipped silently. The return is false only
	 * when the page produced no stamp array.
	 */
	private boolean deleteStamps(int pageNumber, int[] indexes) {
		ensureDocumentLoaded();
		boolean result = false;
		Stamp[] stamps = getPageStamps(pageNumber);
		if (stamps != null) {
			for (int index : indexes) {
				if (index >= 0 && index < stamps.length)
					stamps[index].remove();
			}
			// The cache is replaced because positions in the cached arrays no longer match the
			// content.
			stampCache = new Dictionary<Integer, Stamp[]>();
			result = true;
		}

		return result;
	}

	private void clearStampCache() {
		stampCache = new Dictionary<Integer, Stamp[]>();
	}

	/**
	 * A stamp is an XImage or XForm drawn from a page's content or from an enclosing form. Exactly
	 * one of page and form is set, depending on that owner. stampObject is the drawn XObject, and
	 * matrix is the transform outside the stamp's own cm.
	 */
	private static class Stamp {
		private Page page;
		private XForm form;
		private String stampName;
		private Matrix matrix;
		private PdfContentEditor owner;
		private Rectangle bounds;
		private boolean usesDo;
		private Object stampObject;

		public String getName() {
			return stampName;
		}

		/**
		 * Bounds not given at construction are computed on first use and then kept.
		 */
		public Rectangle getBounds() {
			if (bounds == null) {
				bounds = computeBounds();
			}
			return bounds;
		}

		public boolean isUsesDo() {
			return usesDo;
		}

		public IPdfDictionary getEngineDict() {
			if (getImage() != null)
				return getImage().getEngineImg().getDictionary();
			else if (getForm() != null)
				return getForm().getEngineObj().getDictionary();
			else
				return null;
		}

		/**
		 * Anything not backed by an image reports Form.
		 */
		public StampType getType() {
			if (getImage() != null) {
				return StampType.Image;
			} else if (getForm() != null) {
				return StampType.Form;
			} else {
				return StampType.Form;
			}
		}

		public XImage getImage() {
			if (stampObject instanceof XImage) {
				return TypeHelper.cast(stampObject, XImage.class);
			}

			return null;
		}

		public XForm getForm() {
			if (stampObject instanceof XForm) {
				return TypeHelper.cast(stampObject, XForm.class);
			}

			return null;
		}

		public Stamp(PdfContentEditor owner, XImage image, Object ownerObject, String name, Rectangle bounds,
				Matrix matrix, boolean usesDo) {
			this.stampObject = image;

			if (ownerObject instanceof Page) {
				this.page = TypeHelper.cast(ownerObject, Page.class);
			} else if (ownerObject instanceof XForm) {
				this.form = TypeHelper.cast(ownerObject, XForm.class);
			}

			this.stampName = name;
			this.owner = owner;
			this.bounds = bounds;
			this.matrix = matrix;
			this.usesDo = usesDo;
		}

		public Stamp(PdfContentEditor owner, XForm form, Object ownerObject, String name, Rectangle bounds,
				Matrix matrix, boolean usesDo) {
			this.stampObject = form;

			if (ownerObject instanceof Page) {
				this.page = TypeHelper.cast(ownerObject, Page.class);
			} else if (ownerObject instanceof XForm) {
				this.form = TypeHelper.cast(ownerObject, XForm.class);
			}

			this.stampName = name;
			this.owner = owner;
			this.bounds = bounds;
			this.matrix = matrix;
			this.usesDo = usesDo;
		}

		/**
		 * 0 means "no id". It is returned for stamps without a StampId entry and for a non-numeric
		 * StampId.
		 */
		public int getStampId() {
			int stampId = 0;

			if (getEngineDict() != null && getEngineDict().hasEntry("StampId")) {
				if (getEngineDict().findEntry("StampId").isNumber())
					stampId = getEngineDict().findEntry("StampId").getNumber().intValue();
				else
					stampId = 0;
			}

			return stampId;
		}

		private Rectangle transformBounds(Matrix m) {
			Rectangle result = null;
			if (stampObject instanceof XForm) {
				result = m.transform(TypeHelper.cast(stampObject, XForm.class).getRectangle());
			} else if (stampObject instanceof XImage) {
				result = m.transform(new Rectangle(0.0d, 0.0d, 1.0d, 1.0d));
			}

			return result;
		}

		private OperatorCollection getContents() {
			if (page != null)
				return page.getContents();

			if (form != null)
				return form.getContents();

			return null;
		}

		private Resources getResources() {
			if (page != null)
				return page.getResources();

			if (form != null)
				return form.getResources();

			return null;
		}

		/**
		 * Replays the owner's content up to the first Do with this stamp's name. The result is
		 * null when no such Do exists, which includes a hidden stamp.
		 */
		private Rectangle computeBounds() {
			Document.startOperation();
			try {
				Rectangle result = null;
				GenericStack<Matrix> stack = new GenericStack<Matrix>();
				Matrix curMatrix = new Matrix();
				Iterator iterator = getContents().iterator();
				while (iterator.hasNext()) {
					Operator operator = (Operator) iterator.next();
					if (operator instanceof GSave) {
						stack.push(new Matrix(curMatrix));
					}

					if (operator instanceof GRestore) {
						curMatrix = (Matrix) (stack.pop());
					}

					if (operator instanceof ConcatenateMatrix) {
						curMatrix = TypeHelper.cast(operator, ConcatenateMatrix.class).getMatrix().multiply(curMatrix);
					}

					if (operator instanceof Do && StringHelper.isEqual(TypeHelper.cast(operator, Do.class).getName(), getName())) {
						result = transformBounds(curMatrix);
						break;
					}
				}

				return result;
			} finally {
				Document.endOperation();
			}
		}

		/**
		 * Moves the stamp so its lower-left corner lands on (dx, dy), which are treated as
		 * absolute page coordinates. The translation is written into the operator right before the
		 * first Do with this name; stamp wrappers place a cm there. Nothing changes and false is
		 * returned if there is no such Do or no cm before it.
		 */
		public boolean moveTo(double dx, double dy) {
			boolean result = false;

			int index = -1;

			OperatorCollection operators = getContents();
			for (int i = 1; i <= operators.size(); i++) {
				Operator operator = operators.get_Item(i);
				if (operator instanceof Do && StringHelper.isEqual(TypeHelper.cast(operator, Do.class).getName(), getName())) {
					index = i;
					break;
				}
			}

			if (index != -1) {
				ConcatenateMatrix oldMatrix = TypeHelper.cast(operators.get_Item(index - 1), ConcatenateMatrix.class);
				if (oldMatrix != null) {
					// Only the linear part of the outer matrix is inverted, because the page-space
					// shift is a vector and not a point. Example: outer a=d=2, current lower-left
					// (10, 10), target (50, 30). The shift is (40, 20), which becomes (20, 10) to
					// add to the cm's e and f.
					Matrix oldNoMoveMatrix = new Matrix(matrix.getA(), matrix.getB(), matrix.getC(), matrix.getD(), 0.0, 0.0);
					Point pt = new Point(dx - getBounds().getLLX(), dy - getBounds().getLLY());
					pt = oldNoMoveMatrix.reverse().transform(pt);
					operators.set_Item(index - 1, new ConcatenateMatrix(oldMatrix.getMatrix().getA(), oldMatrix.getMatrix().getB(),
							oldMatrix.getMatrix().getC(), oldMatrix.getMatrix().getD(),
							oldMatrix.getMatrix().getE() + pt.getX(), oldMatrix.getMatrix().getF() + pt.getY()));
					result = true;
				}
			}
			return result;
		}

		/**
		 * Drops every reference to the XObject name from the owner's content. The resource entry
		 * itself is removed only when removeResource is set and the resources are not shared. With
		 * shared resources, removing the references alone counts as success.
		 */
		private boolean removeStamp(boolean removeResource) {
			boolean result = false;
			Document.startOperation();
			try {
				Resources pageResources = getResources();
				if (this.getName() != null)
					Page.removeObjectReferences(getContents(), this.getName());

				if (!pageResources.isCommonResource() && removeResource) {
					if (this.getName() != null) {
						if (this.getForm() != null) {
							pageResources.getForms().delete(this.getName());
							result = true;
						} else if (this.getImage() != null) {
							// The referenced object is captured before the image resource is
							// deleted, because the name no longer resolves afterwards.
							IPdfDictionary resDict = InternalHelper.getResourceDictionary(pageResources).findEntry("XObject").getDictionary();

							PdfObject imgObj = null;
							if (resDict != null)
								imgObj = resDict.findEntry(this.getName()).getReferencedObject();

							pageResources.getImages().delete(this.getName());

							// The image object is dropped from the object table only when no
							// page's XObject dictionary still points at it.
							if (imgObj != null && !owner.isImageReferenced(imgObj))
								resDict.getObjectTable().remove(imgObj);

							result = true;
						}
					}
				} else
					result = true;

				// Any successful removal resets the editor's stamp cache. Cached arrays would
				// otherwise still list the removed stamp.
				if (result)
					owner.clearStampCache();
			} finally {
				Document.endOperation();
			}
			return result;
		}

		public boolean remove() {
			return removeStamp(true);
		}

		// Replaces the stamp's Do operator with an empty marked-content block that keeps its name.
		public boolean hide() {
			OperatorCollection operators = getContents();

			int index = -1;
			for (int i = 1; i <= operators.size(); i++) {
				Operator operator = operators.get_Item(i);
				if (operator instanceof Do && StringHelper.isEqual(TypeHelper.cast(operator, Do.class).getName(), getName())) {
					index = i;
					break;
				}
			}

			if (index != -1) {
				// The marker's dictionary stores the XObject name under Name. show() and
				// collectStamps look it up there. It is owned by the page or by the enclosing form.
				IPdfDictionary dict = new PdfDictionary(TypeHelper.cast(
						page != null ? page.getEnginePage() : form.getEngineObj(), PdfObjectOwner.class));
				dict.setEntry("Name", new PdfName(getName()));
				operators.delete(index);
				GenericList ops = new GenericList();
				ops.addItem(new BDC(HIDDEN_STAMP_TAG, dict));
				ops.addItem(new EMC());
				operators.insert(index, ops);
			}
			return index != -1;
		}

		/**
		 * Reverses hide(). It finds the hidden-stamp BDC whose Name matches this stamp, removes it
		 * and the EMC right after it, and inserts a Do with this name at the same position.
		 */
		public boolean show() {
			OperatorCollection operators = getContents();

			int index = -1;
			for (int i = 1; i <= operators.size(); i++) {
				Operator operator = operators.get_Item(i);
				if (operator instanceof BDC && StringHelper.isEqual(TypeHelper.cast(operator, BDC.class).getTag(), HIDDEN_STAMP_TAG)) {
					IPdfDictionary dict = TypeHelper.cast(operator, BDC.class).getPropertiesDictionary();
					if (dict != null && dict.hasEntry("Name") && dict.findEntry("Name").getStringValue() != null
							&& StringHelper.isEqual(dict.findEntry("Name").getStringValue().toString(), getName())) {
						index = i;
						break;
					}
				}
			}

			if (index != -1) {
				operators.delete(index);
				// The size check covers a BDC that was the last operator. In that case there is no
				// EMC to remove.
				if (index <= operators.size() && operators.get_Item(index) instanceof EMC)
					operators.delete(index);
				operators.insert(index, new Do(getName()));
			}
			return index != -1;
		}

	}

	/**
	 * Closes the document only when this editor loaded it. A caller-supplied document stays open.
	 */
	@Override
	public void close() {
		if (ownsDocument)
			super.close();
	}

	/**
	 * Compares object numbers across the XObject dictionaries of every page. XObjects reached only
	 * through forms are not examined.
	 */
	boolean isImageReferenced(PdfObject imgObj) {
		for (Page page : getDocument().getPages()) {
			if (InternalHelper.getResourceDictionary(page.getResources()).hasEntry("XObject")) {
				IPdfDictionary resDict = InternalHelper.getResourceDictionary(page.getResources()).findEntry("XObject").getDictionary();
				Iterator iterator = resDict.getKeys().iterator();
				while (iterator.hasNext()) {
					if (resDict.findEntry((String) iterator.next()).getReferencedObject().getObjectNumber() == imgObj.getObjectNumber())
						return true;
				}
			}
		}

		return false;
	}

	/**
	 * Java runs this initializer right after super(document), before the constructor body. The
	 * constructor's ownsDocument = false therefore takes effect for supplied documents.
	 */
	private boolean ownsDocument = true;

	static {
		// The positions in this table are the case labels in the switches. 0–3 are bookmark action
		// types and 4–9 are document event codes, so the order must not change.
		actionTypes = new AttributeNames("GoToR", // 0;
				"Launch", // 1;
				"GoTo", // 2;
				"URI", // 3;
				"DO", // 4;
				"WC", // 5;
				"WS", // 6;
				"DS", // 7;
				"WP", // 8;
				"DP");
	}

	public static final String DOCUMENT_OPEN = "DO";
	public static final String DOCUMENT_CLOSE = "WC";
	public static final String DOCUMENT_WILL_SAVE = "WS";
	public static final String DOCUMENT_SAVED = "DS";
	public static final String DOCUMENT_WILL_PRINT = "WP";
	public static final String DOCUMENT_PRINTED = "DP";

	/**
	 * Appends named actions to the root action's next chain in array order. With skipFirstAction,
	 * actionNames[0] is taken to be the root itself. Example: {A, B, C} with skipping chains B, C;
	 * without skipping it chains A, B, C. A null array, or one too short to leave any code, adds
	 * nothing.
	 */
	private void addNamedActions(PdfAction rootAction, int[] actionNames, boolean skipFirstAction) {
		if (actionNames == null || actionNames.length <= (skipFirstAction ? 1 : 0)) {
			return;
		}

		rootAction.getNext().add(new NamedAction(actionNames[skipFirstAction ? 1 : 0]));
		for (int i = skipFirstAction ? 2 : 1; i < actionNames.length; i++) {
			rootAction.getNext().add(new NamedAction(actionNames[i]));
		}
	}

	private void addNamedActions(PdfAction rootAction, final int[] actionNames) {
		addNamedActions(rootAction, actionNames, false);
	}
}
