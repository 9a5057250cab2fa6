/*
 * Holds the controls of one slide in insertion order and serves as the parent each Control uses to
 * find that slide. addControl builds a preset control with a fixed class id, name and default
 * property values, gives it a frame and appends it. createControl appends a bare control with no
 * frame or properties. Removal, clearing and indexed access pass straight through to the internal
 * list.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.ms.System.Guid;
import com.belvovio.parser.internal.drawing5.ms.System.SystemArray;

/**
 * Represents a set of Control objects.
 */
public class ControlCollection implements IControlCollection, ParentContainer {
    private final List<IControl> controls = new List<>();
    BaseSlide parentSlide;

    ControlCollection(BaseSlide parentImmediate) {
        this.parentSlide = parentImmediate;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int size() {
        return this.controls.size();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final IControl addControl(int controlType, float x, float y, float width, float height) {
        // Only controlType 0 is supported. Every other value throws PptxException, and nothing is
        // added.
        Control newControlObj;
        switch (controlType) {
            case 0:
                newControlObj = this.createMediaPlayerControl();
                if (newControlObj != null) {
                    // The frame takes the given position and size, with the remaining constructor
                    // arguments set to zero.
                    newControlObj.setFrame(new ShapeFrame(x, y, width, height, (byte)0, (byte)0, 0));
                    this.controls.addItem(newControlObj);
                }
                return newControlObj;
            default:
                throw new PptxException("Support of this control type is not implemented for PPTX yet.");
        }
    }

    /**
     * Unlike addControl, the new control has a null frame, so setFrame is needed before it can be
     * rendered.
     */
    final IControl createControl() {
        Control newControlObj = new Control(this);
        this.controls.addItem(newControlObj);
        return newControlObj;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void remove(IControl item) {
        this.controls.removeItem(item);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void removeAt(int index) {
        this.controls.removeAt(index);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void clear() {
        this.controls.clear();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final IControl get_Item(int index) {
        return this.controls.get_Item(index);
    }

    private Control createMediaPlayerControl() {
        Control playerControl = new Control(this);
        // The id goes through setClassIdValue, which copies it into the control's existing Guid.
        playerControl.setClassIdValue(new Guid("6BF52A52-394A-11D3-B153-00C04F79FAA6"));
        playerControl.setName("WindowsMediaPlayer");

        // The properties can be added only because a new Control keeps persistence 0. With any
        // other value, getProperties would return null here.
        playerControl.getProperties().add("URL", "");
        playerControl.getProperties().add("rate", "1");
        playerControl.getProperties().add("balance", "0");
        playerControl.getProperties().add("currentPosition", "0");
        playerControl.getProperties().add("defaultFrame", "");
        playerControl.getProperties().add("playCount", "1");
        playerControl.getProperties().add("autoStart", "-1");
        playerControl.getProperties().add("currentMarker", "0");
        playerControl.getProperties().add("invokeURLs", "-1");
        playerControl.getProperties().add("baseURL", "");
        playerControl.getProperties().add("volume", "50");
        playerControl.getProperties().add("mute", "0");
        playerControl.getProperties().add("uiMode", "full");
        playerControl.getProperties().add("stretchToFit", "0");
        playerControl.getProperties().add("windowlessVideo", "0");
        playerControl.getProperties().add("enabled", "-1");
        playerControl.getProperties().add("enableContextMenu", "-1");
        playerControl.getProperties().add("fullScreen", "0");
        playerControl.getProperties().add("SAMIStyle", "");
        playerControl.getProperties().add("SAMILang", "");
        playerControl.getProperties().add("SAMIFilename", "");
        playerControl.getProperties().add("captioningID", "");
        playerControl.getProperties().add("enableErrorDialogs", "0");
        playerControl.getProperties().add("_cx", "15663");
        playerControl.getProperties().add("_cy", "11642");

        return playerControl;
    }

    @Override
    public final IGenericEnumerator<IControl> iterator() {
        return controls.iterator();
    }

    @Override
    public final IGenericEnumerator<IControl> iteratorJava() {
        return controls.iteratorJava();
    }

    @Override
    public final void copyTo(SystemArray array, int index) {
        controls.copyTo(array, index);
    }

    /**
     * Reports itself as not synchronized, and getSyncRoot returns the collection itself for
     * callers that lock externally.
     */
    @Override
    public final boolean isSynchronized() {
        return false;
    }

    @Override
    public final Object getSyncRoot() {
        return this;
    }

    /**
     * The parent is the slide passed to the constructor, which is the same object Control.getSlide
     * reads.
     */
    @Override
    public final ParentContainer getParent_Immediate() {
        return parentSlide;
    }
}
