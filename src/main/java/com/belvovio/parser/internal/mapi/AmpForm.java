package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.EnumExtensions;
import com.belvovio.parser.internal.mapi.system.collections.generic.List;

/** 
 Initiates HTML form submission.
*/
public class AmpForm extends AmpComponent {
    private final List<FormField> fieldset = new List();

    /** 
     Gets Amp form set of fields
    
     @return The <code>fieldset</code>.
    
    */
    public final java.util.List<FormField> getFieldset() {
        return List.toJava(getFieldsetList());
    }
    List<FormField> getFieldsetList() {
        return fieldset;
    }

    private int method;

    /** 
     Gets a method used to submit the form <see cref="T:BelvoVio.Parser.Internal.Mapi.FormMethod" />.
    
     @return The <code>method</code>.
    
    */
    public final int getMethod() {
        return method;
    }

    /** 
     Sets a method used to submit the form
    
     @param value The <code>method</code>.
    
    */
    public final void setMethod(int value) {
        method = value;
    }

    private int target;

    /** 
     Gets a target for the submission results <see cref="T:BelvoVio.Parser.Internal.Mapi.FormTarget" />.
    
     @return The <code>target</code>.
    
    */
    public final int getTarget() {
        return target;
    }

    /** 
     Sets a target for the submission results
    
     @param value The <code>target</code>.
    
    */
    public final void setTarget(int value) {
        target = value;
    }

    private String action;

    /** 
     Gets a URL to which the form should be submitted using standard HTML form submission.
    
     @return The <code>action</code>.
    
    */
    public final String getAction() {
        return action;
    }

    /** 
     Sets a URL to which the form should be submitted using standard HTML form submission.
    
     @param value The <code>action</code>.
    
    */
    public final void setAction(String value) {
        action = value;
    }

    private String actionXhr;

    /** 
     Gets a URL to which the form should be submitted using XHR.
    
     @return The <code>actionXhr</code>.
    
    */
    public final String getActionXhr() {
        return actionXhr;
    }

    /** 
     Sets a URL to which the form should be submitted using XHR.
    
     @param value The <code>actionXhr</code>.
    
    */
    public final void setActionXhr(String value) {
        actionXhr = value;
    }

    /** 
     Returns script tag, required for current component.
    
     @return Returns script tag, required for current component.
    
    */
    @Override
    public String getRequiredScript() {
        return StringDecoder.decode(new byte[]{});
    }

    /** 
     Creates Amp HTML representation of the method's instance.
    
     @return Returns (Amp) HTML string representation of the method's instance.
    
    */
    @Override
    public String toAmpHtml() {
        TextBuilder2 builder = new TextBuilder2(StringDecoder.decode(new byte[]{}));
        builder.appendFormat(StringDecoder.decode(new byte[]{}), StringHelper.toLower(EnumExtensions.toString(FormMethod.class, getMethod())));
        if (!StringHelper.isNullOrEmpty(getAction()))
            builder.appendFormat(StringDecoder.decode(new byte[]{}), getAction());
        if (!StringHelper.isNullOrEmpty(getActionXhr()))
            builder.appendFormat(StringDecoder.decode(new byte[]{}), getActionXhr());
        if (getTarget() != 0) {
            String target = getTarget() == 2 ? StringDecoder.decode(new byte[]{}) : StringDecoder.decode(new byte[]{});
            builder.appendFormat(StringDecoder.decode(new byte[]{}), target);
        }
        builder.appendLine(">");

        if (getFieldsetList().size() > 0)
            appendFields(builder);
        builder.appendLine(StringDecoder.decode(new byte[]{}));
        return builder.toString();
    }

    // iterate elements in fieldsets 
    private void appendFields(TextBuilder2 builder) {
        builder.appendLine(StringDecoder.decode(new byte[]{}));
        for (int i = 0; i < fieldset.size(); i++) {
            // get field element from collection by index
            FormField field = fieldset.get_Item(i);
            // append the content of the field
            builder.append(field.toAmpHtml());

            if (i != fieldset.size() - 1)
                builder.appendLine(StringDecoder.decode(new byte[]{}));
        }
        builder.appendLine(StringDecoder.decode(new byte[]{}));
    }

    /** 
     Creates simple HTML representation of the method's instance.
    
     @return Returns HTML string representation of the method's instance.
    
    */
    @Override
    public String toHtml() {
        return toAmpHtml();
    }
}
