/*
 * Owns an EffectFormat and a ThreeDFormat, both created in the constructor with this style as
 * their parent. The style subscribes to each so that a change in either raises the style's own
 * change notification. Copying from another style or from effective data delegates to both parts.
 * computeVersion combines their versions into one unsigned 32-bit value.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.DelegateList;

public class EffectStyle extends DomObject<EffectStyleCollection> implements IEffectStyle
{
    private DelegateCallback changeListener;
    
    final DelegateList<DelegateCallback> changeNotifier = new DelegateList<DelegateCallback> ()
	{
	    {
	        // Forwards a change to every subscribed handler
	        changeListener = new DelegateCallback() {
                 @Override
                 public void invoke()
                 {
                     for (DelegateCallback d2 : delegates)
                     {
                          if (d2 != null)
                          {
                              d2.invoke();
                          }
                     }
                 }
                  
			};
	    
		}};
		
		private final EffectFormat effectFormat;

		private final ThreeDFormat threeDFormat;
		 
	    EffectStyle(EffectStyleCollection parentImmediate)
        {
            super(parentImmediate);
            effectFormat = new EffectFormat(this);
            // Subscribes to the effect format so that its changes are re-broadcast through this
            // style's notifyChanged.
            effectFormat.changeNotifier.addUnique(new ChangeHandler2() {
				
				@Override
				public String getDelegateId()
				{
					return "Aspose.Slides.Theme.EffectStyle.OnEffectStyleChanged()";
				}
				
				@Override
				public void invoke()
				{
					notifyChanged();
				}
			});
            
            threeDFormat = new ThreeDFormat(this);
            // Subscribes to the 3-D format in the same way, so a change in either part notifies
            // this style's subscribers.
            threeDFormat.changeNotifier.addUnique(new ThreeDChangeHandler()
            {
				
                @Override
                public String getDelegateId()
				{
					return "Aspose.Slides.Theme.EffectStyle.OnEffectStyleChanged()";
				}
				
				@Override
				public void invoke()
				{
					notifyChanged();
				}
               
			});
        }
	    
	    @Override
	    public final IEffectFormat getEffectFormat()
        {
            return effectFormat;
        }
	    
	    @Override
	    public final IThreeDFormat getThreeDFormat()
        {
            return threeDFormat;
        }
	    
	    /**
	     * Copies part by part, so each part applies its own rules and sends its own notifications.
	     */
	    final void copyFrom(EffectStyle effectStyle)
        {
            effectFormat.copyFrom(effectStyle.effectFormat);
            threeDFormat.copyFrom(effectStyle.threeDFormat);
     
        }
	    
	    final void copyFrom(IEffectStyleEffectiveData effectiveData)
        {
            effectFormat.copyFrom(effectiveData.getEffectFormat());
            threeDFormat.copyFrom(effectiveData.getThreeDFormat());
    
        }
	    
	    final long computeVersion()
        {
            // Adds both versions as unsigned 32-bit values and wraps the sum. For example,
            // 0xFFFFFFFF + 2 gives 1.
            return (effectFormat.getVersion() & 0xffffffffL) + (threeDFormat.getVersion() & 0xffffffffL) & 0xffffffffL;
        }
	    
	    private void notifyChanged()
        {
            DelegateCallback d = changeListener;
            // Broadcasts only when changeListener is set and at least one subscriber exists.
            if (d != null && !changeNotifier.isEmpty())
            {
                d.invoke();
            }
        }

}
