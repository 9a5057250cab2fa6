package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.collections.generic.List;

/** 
 Represents an accordion to toggle the visibility of various content sections.
*/
public class AmpAccordion extends AmpComponent {
    private final List<Section> sections = new List();
    private boolean disableSessionStates;
    private boolean expandSingleSection;

    /** 
     Gets amp sections.
    
     @return The <code>sections</code>.
    
    */
    public final java.util.List<Section> getSections() {
        return List.toJava(getSectionList());
    }
    List<Section> getSectionList() {
        return sections;
    }

    /** 
     Gets a value indicating whether expand and allow the user to toggle them.
    
     @return The <code>disableSessionStates</code>.
    
    */
    public final boolean getDisableSessionStates() {
        return disableSessionStates;
    }

    /** 
     Sets a value indicating whether expand and allow the user to toggle them.
    
     @param value The <code>disableSessionStates</code>.
    
    */
    public final void setDisableSessionStates(boolean value) {
        disableSessionStates = value;
    }

    /** 
     Gets a value indicating whether allow users to expand only a single section at a time.
    
     @return The <code>expandSingleSection</code>.
    
    */
    public final boolean getExpandSingleSection() {
        return expandSingleSection;
    }

    /** 
     Sets a value indicating whether allow users to expand only a single section at a time.
    
     @param value The <code>expandSingleSection</code>.
    
    */
    public final void setExpandSingleSection(boolean value) {
        expandSingleSection = value;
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
     Creates HTML representation of the method's instance.
    
     @return A HTML string, that represents the component.
    
    */
    @Override
    public String toAmpHtml() {
        TextBuilder2 builder = new TextBuilder2(StringDecoder.decode(new byte[]{}));
        builder.append(getDisableSessionStates() ? StringDecoder.decode(new byte[]{}) : StringHelper.emptyString);
        builder.append(getExpandSingleSection() ? StringDecoder.decode(new byte[]{}) : StringHelper.emptyString);

        builder.append(getAttributes().toAmpHtml());
        builder.appendLine(">");
        for (Section sec : sections) {
            builder.append(sec.toAmpHtml());
        }
        builder.appendLine(StringDecoder.decode(new byte[]{}));
        return builder.toString();
    }

    /** 
     Creates simple HTML representation of the method's instance.
    
     @return A HTML string, that represents the component.
    
    */
    @Override
    public String toHtml() {
        TextBuilder2 builder = new TextBuilder2();
        for (Section sec : sections) {
            builder.append(sec.toHtml());
        }
        return builder.toString();
    }
}
