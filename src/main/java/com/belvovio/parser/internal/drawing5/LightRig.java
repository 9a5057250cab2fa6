/*
 * Wraps LightRigSettings for 3D light direction, preset type and rotation. Until the settings
 * exist, the getters return NotDefined or null. Setters first record the value through
 * setProperty. If the settings exist, setters also write the value to them and call notifyChanged.
 * notifyChanged fires the shared changeListener only when notifier has items. The parent
 * constructor leaves the settings for createRealObject to build later. The no-argument constructor
 * installs unparented settings at once.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.DelegateList;

public class LightRig extends PVIObject implements ILightRig
{
    /**
     * Fan-out listener built in the notifier's initializer; notifyChanged calls only this.
     */
    private ChangeListener changeListener;
    // Forwards a change notification to every registered listener.
    final DelegateList<ChangeListener> notifier = new DelegateList<ChangeListener>()
    {
        {
            // changeListener has no initializer of its own, so this assignment is not overwritten
            // later in construction.
            changeListener = new ChangeListener()
            {
                @Override
                public void onChanged()
                {
                    // Calls every registered listener in turn and skips null entries.
                    for (ChangeListener d : items)
                    {
                        if (d != null)
                        {
                            d.onChanged();
                        }
                    }
                }
            };
        }
    };

    LightRig(ParentContainer parentImmediate)
    {
        super(parentImmediate);
    }

    LightRig()
    {
        // With no parent, initialize runs and then setRealObject installs parentless settings
        // directly.
        super(null);
        initialize();
        setRealObject(new LightRigSettings());
    }

    @Override
    Object createRealObject()
    {
        // Settings built here take this wrapper's parent.
        return new LightRigSettings(getParent_Immediate());
    }

    final LightRigSettings getData()
    {
        return (LightRigSettings) getRealObject();
    }

    @Override
    public final int getDirection()
    {
        if (hasRealObject())
        {
            return getData().getDirection();
        }
        else
        {
            // Returned without creating settings.
            return LightingDirection.NotDefined;
        }
    }

    @Override
    public final void setDirection(int value)
    {
        // setProperty gets the NotDefined default and the new value; the write below runs only
        // when settings already exist.
        setProperty(Integer.valueOf(LightingDirection.NotDefined), Integer.valueOf(value));
        if (hasRealObject())
        {
            getData().setDirection(value);
            notifyChanged();
        }
    }

    @Override
    public final int getLightType()
    {
        if (hasRealObject())
        {
            return getData().getLightType();
        }
        else
        {
            return LightRigPresetType.NotDefined;
        }
    }

    @Override
    public final void setLightType(int value)
    {
        setProperty(Integer.valueOf(LightRigPresetType.NotDefined), Integer.valueOf(value));
        if (hasRealObject())
        {
            getData().setLightType(value);
            notifyChanged();
        }
    }

    @Override
    public final void setRotation(float lat, float lon, float rev)
    {
        // An all-zero rotation on a wrapper without settings returns early, so settings are not
        // created; any nonzero angle forces creation.
        if (!hasRealObject() && lat == 0 && lon == 0 && rev == 0)
        {
            return;
        }

        ensureInitialized();
        getData().setRotation(lat, lon, rev);

        notifyChanged();
    }

    @Override
    public final float[] getRotation()
    {
        if (!hasRealObject())
        {
            return null;
        }

        return getData().getRotation();
    }

    final boolean isDataSet()
    {
        if (hasRealObject())
        {
            // Reports the settings' changed flag, so settings that exist but are unchanged count
            // as not set.
            return getData().isChanged();
        }
        else
        {
            return false;
        }
    }

    final void setIsOn(boolean isOn)
    {
        setProperty(Boolean.valueOf(false), Boolean.valueOf(isOn));
        if (hasRealObject())
        {
            getData().setChanged(isOn);
            notifyChanged();
        }
    }

    final float[] getRotationValues()
    {
        if (!hasRealObject())
        {
            return null;
        }

        return getData().getRotationValues();
    }

    final void copyFrom(ILightRig lightRig)
    {
        // Copies only when either side holds settings; two empty wrappers leave this one empty.
        // lightRig must be a PVIObject for the cast.
        if (hasRealObject() || ((PVIObject) lightRig).hasRealObject())
        {
            ensureInitialized();
            getData().copyFrom(lightRig);
            notifyChanged();
        }
    }

    final void setEffectiveData(ILightRigEffectiveData effectiveData)
    {
        // Unlike copyFrom, this always creates settings before copying.
        ensureInitialized();
        getData().copyFrom(effectiveData);
        notifyChanged();
    }

    private void notifyChanged()
    {
        ChangeListener changeListener = this.changeListener;
        // Skips the call when no listener is registered.
        if (changeListener != null && !notifier.isEmpty())
        {
            changeListener.onChanged();
        }
    }
}
