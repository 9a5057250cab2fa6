package com.belvovio.parser.internal.c.a.p.internal.html.forms;

import com.belvovio.parser.internal.c.a.p.internal.html.HTMLButtonElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLFormElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLInputElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLObjectElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLOptionElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLSelectElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLTextAreaElement;
import com.belvovio.parser.internal.c.a.p.internal.html.Url;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.Element;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.HtmlConstants;
import com.belvovio.parser.internal.c.a.p.internal.html.Pcl6PdfComposer;
import com.belvovio.parser.internal.c.a.p.internal.html.net.ByteArrayContent;
import com.belvovio.parser.internal.c.a.p.internal.html.net.Content;
import com.belvovio.parser.internal.c.a.p.internal.html.net.FormUrlEncodedContent;
import com.belvovio.parser.internal.c.a.p.internal.html.net.HttpMethod;
import com.belvovio.parser.internal.c.a.p.internal.html.net.MultipartFormDataContent;
import com.belvovio.parser.internal.c.a.p.internal.html.net.RequestMessage;
import com.belvovio.parser.internal.c.a.p.internal.html.net.StringContent;
import com.belvovio.parser.internal.c.a.p.internal.html.io.HtmlFile;
import com.belvovio.parser.internal.c.a.p.internal.xml.buildCircleIcon;
import com.belvovio.parser.internal.c.a.p.internal.xml.Tuple3;
import com.belvovio.parser.internal.c.a.p.internal.exceptions.ArgumentExceptions;
import com.belvovio.parser.internal.c.a.p.internal.delegates.MethodInvoker;
import com.belvovio.parser.internal.c.a.p.internal.url.UrlScheme;
import com.belvovio.parser.internal.c.a.p.internal.query.QueryStringBuilder;
import com.belvovio.parser.internal.c.a.p.internal.text.EncodingHelper;
import com.belvovio.parser.internal.c.a.p.internal.text.TextBuilder2;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.PathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Net.CookieContainer;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Net.CredentialCache;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Net.Credentials;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.TimeSpanValue;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ObjectDisposedException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ObjectHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.NotSupportedException;

public class FormSubmitter implements Disposable {
    private HTMLFormElement _form;
    private HttpMethod _method;
    private String _action;
    private SubmissionResult lastResult;

    // Create a FormSubmitter for an existing form within the document.
    public FormSubmitter(HTMLFormElement form) {
        _form = form;
    }

    // Create a FormSubmitter for the form that matches the given index in the document.
    public FormSubmitter(Pcl6PdfComposer document, int index) {
        HTMLFormElement form = TypeHelper.tryCast(document.getForms().get_Item(index), HTMLFormElement.class);
        if (form == null)
            throw ArgumentExceptions.formIndexNotFound();
        _form = form;
    }

    // Create a FormSubmitter for the form that is found for the given id.
    public FormSubmitter(Pcl6PdfComposer document, String id) {
        Element element = document.getElementById(id);
        if (element == null)
            throw ArgumentExceptions.elementIdNotFound();

        HTMLFormElement form = TypeHelper.tryCast(element, HTMLFormElement.class);
        if (form == null)
            throw ArgumentExceptions.elementNotForm();

        _form = form;
    }

    // Create a form submitter from another editor.
    public FormSubmitter(FormEditor editor) {
        _form = editor.getForm();
    }

    /**
     * Turns every lone CR, lone LF and CRLF pair into a single CRLF, so "a\rb\nc\r\nd" becomes
     * "a\r\nb\r\nc\r\nd". Empty input gives an empty string; null input fails on length().
     */
    private static String normalizeLineBreaks(String data) {
        // Reserves about 10% extra room for the CRLFs that get added; a 100 character input starts
        // with a capacity of 110.
        TextBuilder2 result = new TextBuilder2(TypeHelper.convert(Double.valueOf(data.length() * 1.1), 14));

        boolean skip = false;
        for (int i = 0; i < data.length(); i++) {
            char c = data.charAt(i);

            // After a CR has been written as CRLF, a directly following LF belongs to the same
            // pair and is dropped. Any other character clears the flag and is handled normally.
            if (skip) {
                skip = false;
                if (c == '\n')
                    continue;
            }

            switch (c) {
                case '\r':
                    result.append("\r\n");
                    skip = true;
                    break;
                case '\n':
                    result.append("\r\n");
                    break;
                default:
                    result.append(c);
                    break;
            }
        }

        return result.toString();
    }

    // Gets the method that is valid by checking attributes, defaults to get.
    public HttpMethod getMethod() {
        // An explicitly set method wins over the form's attribute. An empty or missing attribute
        // means GET.
        if (_method == null)
            return StringHelper.isNullOrEmpty(_form.getMethod()) ? HttpMethod.getGet() : new HttpMethod(_form.getMethod());

        return _method;
    }

    // Sets the method that is used during the submit operation.
    public void setMethod(HttpMethod value) {
        _method = value;
    }

    // Gets the action that was set, defaults to the form's action attribute.
    public String getAction() {
        // An explicitly set action wins over the form's action attribute, even when it is an empty
        // string.
        if (_action == null)
            return _form.getAction();

        return _action;
    }

    // Sets the action that is used during the submit operation.
    public void setAction(String value) {
        _action = value;
    }

    /**
     * Submits the given form object with default credentials and default cookie jar.
     *
     * @return The submission result, or null if submitting is blocked by the security flags.
     */
    public SubmissionResult submit() {
        // Uses a 100 second timeout, does not pre-authenticate, and takes cookies from the owner
        // document.
        return submit(CredentialCache.getDefaultCredentials(), TimeSpanValue.fromSeconds(100.0).toTimeout(), false, _form.getOwnerDocument().getCookies());
    }

    /**
     * Submits the given form object with the default credentials.
     *
     * @param cookieContainer The container with cookies.
     * @return The submission result, or null if submitting is blocked by the security flags.
     */
    public SubmissionResult submit(CookieContainer cookieContainer) {
        return submit(CredentialCache.getDefaultCredentials(), TimeSpanValue.fromSeconds(100.0).toTimeout(), false, cookieContainer);
    }

    /**
     * Submits the given form object with the given credentials and default cookie jar.
     *
     * @param credentials The credentials to use for the request.
     * @return The submission result, or null if submitting is blocked by the security flags.
     */
    public SubmissionResult submit(Credentials credentials) {
        // Passing explicit credentials turns on preemptive authentication.
        return submit(credentials, TimeSpanValue.fromSeconds(100.0).toTimeout(), true);
    }

    /**
     * Submits the given form object with the given credentials.
     *
     * @param credentials     The credentials to use for the request.
     * @param cookieContainer The container with cookies.
     * @return The submission result, or null if submitting is blocked by the security flags.
     */
    public SubmissionResult submit(Credentials credentials, CookieContainer cookieContainer) {
        return submit(credentials, TimeSpanValue.fromSeconds(100.0).toTimeout(), true, cookieContainer);
    }

    /**
     * Submits the given form object with default credentials and default cookie jar.
     *
     * @param timeout The timeout to use for the request.
     * @return The submission result, or null if submitting is blocked by the security flags.
     */
    public SubmissionResult submit(TimeSpanValue timeout) {
        return submit(CredentialCache.getDefaultCredentials(), timeout.toTimeout(), false);
    }

    /**
     * Submits the given form object with default credentials.
     *
     * @param timeout         The timeout to use for the request.
     * @param cookieContainer The container with cookies.
     * @return The submission result, or null if submitting is blocked by the security flags.
     */
    public SubmissionResult submit(TimeSpanValue timeout, CookieContainer cookieContainer) {
        return submit(CredentialCache.getDefaultCredentials(), timeout.toTimeout(), false, cookieContainer);
    }

    /**
     * Submits the given form object with the given credentials and default cookie jar.
     *
     * @param credentials The credentials to use for the request.
     * @param timeout     The timeout to use for the request.
     * @return The submission result, or null if submitting is blocked by the security flags.
     */
    public SubmissionResult submit(Credentials credentials, TimeSpanValue timeout) {
        return submit(credentials, timeout.toTimeout(), true, _form.getOwnerDocument().getCookies());
    }

    /**
     * Submits the given form object with the given credentials.
     *
     * @param credentials     The credentials to use for the request.
     * @param timeout         The timeout to use for the request.
     * @param cookieContainer The container with cookies.
     * @return The submission result, or null if submitting is blocked by the security flags.
     */
    public SubmissionResult submit(Credentials credentials, TimeSpanValue timeout, CookieContainer cookieContainer) {
        return submit(credentials, timeout.toTimeout(), true, cookieContainer);
    }

    /**
     * Submits the given form object with the given credentials and default cookie jar.
     *
     * @param credentials     The credentials to use for the request.
     * @param timeout         The timeout to use for the request.
     * @param preAuthenticate True if the basic authmechanism should be made preemptive.
     * @return The submission result, or null if submitting is blocked by the security flags.
     */
    public SubmissionResult submit(Credentials credentials, TimeSpanValue timeout, boolean preAuthenticate) {
        return submit(credentials, timeout.toTimeout(), preAuthenticate, _form.getOwnerDocument().getCookies());
    }

    /**
     * Submits the given form object with the given credentials.
     *
     * @param credentials     The credentials to use for the request.
     * @param timeout         The timeout to use for the request.
     * @param preAuthenticate True if the basic authmechanism should be made preemptive.
     * @param cookieContainer The container with cookies.
     * @return The submission result, or null if submitting is blocked by the security flags.
     */
    public SubmissionResult submit(Credentials credentials, TimeSpanValue timeout, boolean preAuthenticate, CookieContainer cookieContainer) {
        Pcl6PdfComposer document = (Pcl6PdfComposer) _form.getOwnerDocument();
        // Bit 0x20 of the context's security flags blocks submission entirely: the method then
        // returns null before any element is read or any request is built.
        int security = document.getContext().getSecurity();
        if ((security & 0x20) == 32)
            return null;

        HTMLElement submitter = getSubmitButton();
        String target = getAction();

        // The target is chosen in order of precedence: the submitter's formaction attribute, then
        // the explicit or form action, then the document URI when both of those are empty.
        if (StringHelper.isNullOrEmpty(target))
            target = document.getDocumentURI();

        if (submitter != null) {
            String alternativeTarget = submitter.getAttribute("formaction");

            if (!StringHelper.isNullOrEmpty(alternativeTarget))
                target = alternativeTarget;
        }

        // Relative targets are resolved against the document's base URI, so an action of "send" on
        // a page under /app/ points into /app/.
        Url href = new Url(target, document.getBaseURI());
        GenericList<Tuple3<String, FormValue, String>> urlEncodedData = getDataSetFromForm(submitter);
        // Scope from the registered handler; released once method and enctype are resolved.
        MethodInvoker methodInvoker = (MethodInvoker) buildCircleIcon.create("Func3<Document, List<Tuple3<String, FormSubmitter.Value,String>>, IDisposable>");
        // The scope returned by the registered handler stays open only while the scheme, method
        // and enctype are resolved. The finally block releases it even when the scheme check
        // throws.
        Disposable dataSetScope = (Disposable) methodInvoker.invoke(_form.getOwnerDocument(), urlEncodedData);
        HttpMethod method;
        String encoding;
        try {
            UrlScheme scheme = href.UrlRecord.scheme;

            // Only http and https targets go on to a request; any other scheme after resolution
            // against the base URI stops the submit with an exception.
            if (!HtmlConstants.SchemeNames.HTTP.isEqualTo(scheme) && !HtmlConstants.SchemeNames.HTTPS.isEqualTo(scheme))
                throw new ObjectDisposedException2(StringHelper.format("Scheme {0} is not supported.", new Object[]{scheme}));

            method = getMethodFromSubmitter(submitter);
            encoding = getEnctypeFromSubmitter(submitter);
        } finally {
            if (dataSetScope != null) dataSetScope.dispose();
        }

        // For GET, the data set replaces any query already in the target URL and no body is sent.
        // The enctype is resolved but not used on this path.
        if (HttpMethod.op_Equality(HttpMethod.getGet(), method)) {
            QueryStringBuilder queryStringBuilder = new QueryStringBuilder();
            href.UrlRecord.query = queryStringBuilder.build(urlEncodedData);
            RequestMessage getRequest = new RequestMessage(href);
            getRequest.setMethod(HttpMethod.getGet());
            getRequest.setCredentials(credentials);
            getRequest.setPreAuthenticate(preAuthenticate);
            getRequest.setTimeout(timeout.toTimeout());
            getRequest.setCookieContainer(cookieContainer);
            lastResult = new SubmissionResult(getRequest, _form.getOwnerDocument().getContext().getNetwork().send(getRequest), _form);
            return lastResult;
        } else {
            EncodingHelper encodingForForm = pickEncodingForForm();

            Content body;

            // The enctype is compared after lowercasing. Any value other than the three handled
            // here, including an empty one, ends the submit with NotSupportedException.
            switch (encoding) {
                default:
                    throw new NotSupportedException(StringHelper.format("The enctype '{0}' is not supported while submitting data to the server.", new Object[]{encoding}));
                case "text/plain":
                    GenericList<DictionaryEntry2<String, String>> plainContent = new GenericList<DictionaryEntry2<String, String>>();

                    for (Tuple3<String, FormValue, String> entry : urlEncodedData) {
                        String value = entry.getItem2().getValue();

                        // A hidden field named "_charset_" is sent with the name of the chosen
                        // form encoding in place of its own value.
                        if (!StringHelper.isNullOrEmpty(entry.getItem3()) && "hidden".equals(entry.getItem3()) && "_charset_".equals(entry.getItem1()))
                            value = encodingForForm.getName();

                        plainContent.addItem(new DictionaryEntry2<String, String>(entry.getItem1(), value));
                    }

                    TextBuilder2 tmpPlain = new TextBuilder2();

                    for (DictionaryEntry2<String, String> keyValuePair : plainContent) {
                        tmpPlain.append(keyValuePair.getKey());
                        tmpPlain.append('=');
                        tmpPlain.append(keyValuePair.getValue());
                        // Each text/plain pair ends with CRLF, so two fields a=1 and b=2 produce
                        // "a=1\r\nb=2\r\n".
                        tmpPlain.append("\r\n");
                    }

                    body = new StringContent(tmpPlain.toString(), encodingForForm);
                    break;
                case "application/x-www-form-urlencoded":
                    GenericList<DictionaryEntry2<String, String>> urlParams = new GenericList<DictionaryEntry2<String, String>>();

                    for (Tuple3<String, FormValue, String> entry : urlEncodedData) {
                        String value = entry.getItem2().getValue();

                        if (!StringHelper.isNullOrEmpty(entry.getItem3()) && "hidden".equals(entry.getItem3()) && "_charset_".equals(entry.getItem1()))
                            value = pickEncodingForForm().getName();

                        urlParams.addItem(new DictionaryEntry2<String, String>(entry.getItem1(), value));
                    }

                    body = new FormUrlEncodedContent(urlParams);
                    break;
                case "multipart/form-data":
                    String charset = encodingForForm.getName();
                    MultipartFormDataContent content = new MultipartFormDataContent();

                    for (Tuple3<String, FormValue, String> entry : urlEncodedData) {
                        byte[] data = entry.getItem2().getBytes();

                        // In multipart bodies, the "_charset_" field carries the charset name
                        // encoded as bytes, instead of the field's own bytes.
                        if (!StringHelper.isNullOrEmpty(entry.getItem3()) && "hidden".equals(entry.getItem3()) && "_charset_".equals(entry.getItem1()))
                            data = HtmlConstants.DEFAULT_ENCODING.getBytes(charset);

                        ByteArrayContent fileContent = new ByteArrayContent(data);

                        // Only entries typed "file" are given a file name, and only the last path
                        // segment of that name is used. An empty file input is typed
                        // "application/octet-stream", so it is sent as a plain part.
                        if ("file".equals(entry.getItem3())) {
                            String name = PathHelper.getFileName(entry.getItem2().getName());
                            content.add(fileContent, entry.getItem1(), name);
                        } else
                            content.add(fileContent, entry.getItem1());
                    }

                    body = content;
                    break;
            }

            MethodInvoker bodyStreamInvoker = (MethodInvoker) buildCircleIcon.create("Func3<Document, Stream, IDisposable>");
            // The scope tied to the body stream is released after the request has been sent,
            // whether or not sending throws.
            Disposable bodyStreamScope = (Disposable) bodyStreamInvoker.invoke(_form.getOwnerDocument(), body.readAsStream());
            try {
                RequestMessage postRequest = new RequestMessage(href);
                postRequest.setMethod(method);
                postRequest.setContent(body);
                postRequest.setCredentials(credentials);
                postRequest.setPreAuthenticate(preAuthenticate);
                postRequest.setTimeout(timeout.toTimeout());
                postRequest.setCookieContainer(cookieContainer);
                // The result is kept so that dispose() can release it later; each new submit
                // replaces the stored reference.
                lastResult = new SubmissionResult(postRequest, _form.getOwnerDocument().getContext().getNetwork().send(postRequest), _form);
                return lastResult;
            } finally {
                if (bodyStreamScope != null) bodyStreamScope.dispose();
            }
        }
    }

    /**
     * The first submit-type input or button in form order is the submitter. The type is compared
     * with a case mode flag, and the result is null when the form has none.
     */
    private HTMLElement getSubmitButton() {
        for (Element element : _form.getElements()) {
            if ((ObjectHelper.equals(element._Tag, HtmlConstants.TagNames.INPUT) && StringHelper.equals("submit", ((HTMLInputElement) element).getType(), (short) 5))
                    || (ObjectHelper.equals(element._Tag, HtmlConstants.TagNames.BUTTON) && StringHelper.equals("submit", ((HTMLButtonElement) element).getType(), (short) 5)))
                return (HTMLElement) element;
        }

        return null;
    }

    /**
     * A non-empty formmethod attribute on the submitter overrides the method set on this object or
     * on the form.
     */
    private HttpMethod getMethodFromSubmitter(HTMLElement submitter) {
        if (submitter != null) {
            String formAttribute = submitter.getAttribute("formmethod");

            if (!StringHelper.isNullOrEmpty(formAttribute))
                return new HttpMethod(formAttribute);
        }

        return getMethod();
    }

    /**
     * A non-empty formenctype attribute on the submitter overrides the form's enctype; both are
     * lowercased before they are compared.
     */
    private String getEnctypeFromSubmitter(HTMLElement submitter) {
        if (submitter != null) {
            String formAttribute = submitter.getAttribute("formenctype");

            if (!StringHelper.isNullOrEmpty(formAttribute))
                return StringHelper.toLower(formAttribute);
        }

        return StringHelper.toLower(_form.getEnctype());
    }

    private GenericList<Tuple3<String, FormValue, String>> getDataSetFromForm(HTMLElement submitter) {
        GenericList<HTMLElement> submittableElements = getSubmittableElements(submitter);
        GenericList<Tuple3<String, FormValue, String>> formDataSet = new GenericList<Tuple3<String, FormValue, String>>();

        for (HTMLElement element : submittableElements) {
            String typeOfField = getTypeOfField(element);

            // Fields typed "image" never add an entry, even though they pass the submittable
            // filter without a name.
            if ("image".equals(typeOfField))
                continue;

            String name = element.getAttribute("name");

            if (ObjectHelper.equals(element._Tag, HtmlConstants.TagNames.SELECT)) {
                // A select adds one entry for each option that is selected and not disabled, so a
                // multiple select can add several entries that share one name.
                for (Element childElement : ((HTMLSelectElement) element).getOptions()) {
                    HTMLOptionElement optionElement = (HTMLOptionElement) childElement;

                    if (optionElement.getSelected() && !optionElement.getDisabled())
                        formDataSet.addItem(new Tuple3<String, FormValue, String>(name, FormValue.fromText(optionElement.getValue()), typeOfField));
                }
            } else if (ObjectHelper.equals(element._Tag, HtmlConstants.TagNames.INPUT)) {
                HTMLInputElement inputElement = (HTMLInputElement) element;

                if ("checkbox".equals(inputElement.getType()) || "radio".equals(inputElement.getType())) {
                    // A checked checkbox or radio without a value attribute is sent as "on".
                    String value = "on";

                    if (element.hasAttribute("value"))
                        value = ((HTMLInputElement) element).getValue();

                    formDataSet.addItem(new Tuple3<String, FormValue, String>(name, FormValue.fromText(value), typeOfField));
                } else if ("file".equals(inputElement.getType())) {
                    boolean hasFile = false;

                    for (HtmlFile file : ((HTMLInputElement) element).getFiles()) {
                        formDataSet.addItem(new Tuple3<String, FormValue, String>(name, FormValue.fromFile(file), typeOfField));
                        hasFile = true;
                    }

                    // A file input with no files still adds an empty entry so that its name is
                    // present in the submission.
                    if (!hasFile)
                        formDataSet.addItem(new Tuple3<String, FormValue, String>(name, FormValue.fromText(StringHelper.EMPTY), "application/octet-stream"));
                } else
                    formDataSet.addItem(new Tuple3<String, FormValue, String>(name, FormValue.fromText(((HTMLInputElement) element).getValue()), typeOfField));
            } else if (ObjectHelper.equals(element._Tag, HtmlConstants.TagNames.TEXTAREA)) {
                formDataSet.addItem(new Tuple3<String, FormValue, String>(name, FormValue.fromText(((HTMLTextAreaElement) element).getValue()), typeOfField));
            } else if (ObjectHelper.equals(element._Tag, HtmlConstants.TagNames.OBJECT)) {
                // Object elements contribute no value to the data set.
            } else
                formDataSet.addItem(new Tuple3<String, FormValue, String>(name, FormValue.fromText(((HTMLInputElement) element).getValue()), typeOfField));
        }

        // Names and values are normalized only after the whole data set is built. File entries and
        // entries typed "textarea" keep their original line breaks and value objects; every other
        // entry is rebuilt as a text value.
        for (int i = 0; i < formDataSet.size(); i++) {
            if (!"file".equals(formDataSet.get_Item(i).getItem3()) && !"textarea".equals(formDataSet.get_Item(i).getItem3()))
                formDataSet.set_Item(i, new Tuple3<String, FormValue, String>(normalizeLineBreaks(formDataSet.get_Item(i).getItem1()), FormValue.fromText(normalizeLineBreaks(formDataSet.get_Item(i).getItem2().getValue())), formDataSet.get_Item(i).getItem3()));
        }

        return formDataSet;
    }

    private GenericList<HTMLElement> getSubmittableElements(HTMLElement submitter) {
        GenericList<HTMLElement> elements = new GenericList<HTMLElement>();

        for (Element element : _form.getElements()) {
            // Only input, object, select and textarea elements are considered, in the form's
            // element order. Buttons are never collected, so the submitter adds no entry of its
            // own.
            if ((ObjectHelper.equals(element._Tag, HtmlConstants.TagNames.INPUT) || ObjectHelper.equals(element._Tag, HtmlConstants.TagNames.OBJECT) || ObjectHelper.equals(element._Tag, HtmlConstants.TagNames.SELECT) || ObjectHelper.equals(element._Tag, HtmlConstants.TagNames.TEXTAREA)) && isValidElementToSubmit((HTMLElement) element, submitter))
                elements.addItem((HTMLElement) element);
        }

        return elements;
    }

    private boolean isValidElementToSubmit(HTMLElement element, HTMLElement submitter) {
        // Elements whose direct parent is a disabled fieldset are skipped, as are elements that
        // have a disabled attribute.
        if (ObjectHelper.equals(element.getParentElement()._Tag, HtmlConstants.TagNames.FIELDSET) && element.getParentElement().hasAttribute("disabled"))
            return false;
        if (element.hasAttribute("disabled"))
            return false;
        if (ObjectHelper.equals(element._Tag, HtmlConstants.TagNames.BUTTON) && !element.equals(submitter))
            return false;
        if (ObjectHelper.equals(element._Tag, HtmlConstants.TagNames.INPUT)) {
            HTMLInputElement inputElement = (HTMLInputElement) element;

            if ("checkbox".equals(StringHelper.toLower(inputElement.getType())) && !inputElement.getChecked())
                return false;
            // An unchecked radio is still kept when its value is null or equals "checked",
            // ignoring case.
            if ("radio".equals(StringHelper.toLower(inputElement.getType())) && !inputElement.getChecked()) {
                if (inputElement.getValue() != null && !"checked".equals(StringHelper.toLower(inputElement.getValue())))
                    return false;
            }
            // Inputs other than image type, and textareas, need a non-empty name to be submitted.
            if (!"image".equals(inputElement.getType()) && StringHelper.isNullOrEmpty(inputElement.getAttribute("name")))
                return false;
        }
        if (ObjectHelper.equals(element._Tag, HtmlConstants.TagNames.TEXTAREA) && StringHelper.isNullOrEmpty(element.getAttribute("name")))
            return false;

        return true;
    }

    /**
     * Returns the element's type string, or an empty string for element kinds not listed here.
     */
    private String getTypeOfField(HTMLElement element) {
        if (TypeHelper.isInstance(element, HTMLInputElement.class))
            return ((HTMLInputElement) element).getType();
        if (TypeHelper.isInstance(element, HTMLSelectElement.class))
            return ((HTMLSelectElement) element).getType();
        if (TypeHelper.isInstance(element, HTMLButtonElement.class))
            return ((HTMLButtonElement) element).getType();
        if (TypeHelper.isInstance(element, HTMLObjectElement.class))
            return ((HTMLObjectElement) element).getType();
        if (TypeHelper.isInstance(element, HTMLTextAreaElement.class))
            return ((HTMLTextAreaElement) element).getType();

        return StringHelper.EMPTY;
    }

    /**
     * Tries each space-separated name in accept-charset in turn and uses the first one the
     * encoding lookup accepts. Names that fail are skipped, and when none are left the default
     * encoding is used.
     */
    private EncodingHelper pickEncodingForForm() {
        if (_form.hasAttribute("accept-charset")) {
            // e. g. <form action="#" accept-charset="ISO-8859-1">
            String[] pickedEncodings = StringHelper.split(_form.getAttribute("accept-charset"), new String[]{" "}, 1);

            for (String x : pickedEncodings) {
                try {
                    return EncodingHelper.forName(x);
                } catch (RuntimeException e) {
                    continue;
                }
            }
        }

        // fall back to the default encoding
        return HtmlConstants.DEFAULT_ENCODING;
    }

    @Override
    public void dispose() {
        _form = null;

        if (lastResult != null) {
            lastResult.dispose();
            lastResult = null;
        }
    }

    /**
     * A single data set value, either text or a file. getName is empty for text values and returns
     * the file name for file values.
     */
    public static abstract class FormValue {

        public static final int TEXT_KIND = 1;
        public static final int FILE_KIND = 2;

        public static FormValue fromFile(HtmlFile file) {
            return new FileValue(file);
        }

        public static FormValue fromText(String value) {
            return new TextValue(value);
        }

        public String getName() {
            return StringHelper.EMPTY;
        }

        public abstract int getKind();

        public abstract String getValue();

        public abstract byte[] getBytes();

        private static class TextValue extends FormValue {
            private String value;

            public TextValue(String value) {
                this.value = value;
            }

            @Override
            public String getValue() {
                return this.value;
            }

            @Override
            public byte[] getBytes() {
                // Text values are turned into bytes with the default encoding, not with the form's
                // chosen charset.
                return EncodingHelper.getDefault().getBytes(this.value);
            }

            @Override
            public int getKind() {
                return TEXT_KIND;
            }
        }

        private static class FileValue extends FormValue {
            private HtmlFile file;

            public FileValue(HtmlFile file) {
                this.file = file;
            }

            @Override
            public String getValue() {
                // The value of a file entry is the file object's string form, not its content.
                return this.file.toString();
            }

            @Override
            public byte[] getBytes() {
                return this.file.getContent();
            }

            @Override
            public String getName() {
                return this.file.getName();
            }

            @Override
            public int getKind() {
                return FILE_KIND;
            }
        }
    }
}
