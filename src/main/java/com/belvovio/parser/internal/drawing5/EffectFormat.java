/*
 * Wraps a lazily created EffectFormatData2 that holds the blur, fill overlay, glow, inner, outer
 * and preset shadow, reflection and soft edge effects, and reports changes to subscribers. Getters
 * and the single-value setters use the backing object only when hasRealObject is true: getters
 * then return null, and setters drop the value. The enable, disable, copy and numeric blur methods
 * call ensureInitialized before using getData. Each effect stored in the backing data is
 * reparented to this format and given a handler that calls notifyChanged. notifyChanged runs
 * changeListener, which walks changeNotifier's delegates, and getEffectiveData caches its result
 * in effectiveData.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.DelegateList;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.internal.enumeration.Function2;

public class EffectFormat extends PVIObject implements IEffectFormat
{
    /**
     * Assigned inside the instance initializer of changeNotifier's anonymous list, so it is set as
     * soon as the field initializers have run. notifyChanged reads it as the single entry point
     * for broadcasting a change.
     */
    private ChangeHandler2 changeListener;
	
	/**
	 * Cache slot for the effective view, read and rewritten only by getEffectiveData through a
	 * one-element array.
	 */
	private EffectFormatData effectiveData;
	
	/**
	 * Subscriber list for changes to this format. Its anonymous subclass builds changeListener in
	 * an initializer block so the broadcaster can reach the list's own delegates field.
	 */
	final DelegateList<ChangeHandler2> changeNotifier = new DelegateList<ChangeHandler2> ()
	{
	    {
	        // Forwards a change to every subscribed handler
	        changeListener = new ChangeHandler2() {
                 @Override
                 public void invoke()
                 {
                     // Calls the delegates in list order and skips null entries, so a cleared slot
                     // does not throw during a broadcast.
                     for (ChangeHandler2 d2 : delegates)
                     {
                          if (d2 != null)
                          {
                              d2.invoke();
                          }
                     }
                 }
                  
			};
	    
		}};
	
    /**
     * Factory handed to EffectFormatData.getOrCreate when the cached effective data has to be
     * built. create passes the owning format and the current cached value straight to
     * EffectFormatData.create, and getDelegateId returns a fixed identifier string.
     */
    static final Function2<EffectFormat, EffectFormatData, EffectFormatData> effectiveDataFactory = new Function2<EffectFormat, EffectFormatData, EffectFormatData>()
	{
		
        @Override
        public String getDelegateId()
        {
            return "Aspose.Slides.EffectFormatEffectiveData.CreateEmpty(Aspose.Slides.EffectFormat,Aspose.Slides.EffectFormatEffectiveData)";
        }

		@Override
		public EffectFormatData create(EffectFormat format, EffectFormatData data)
		{
			return EffectFormatData.create(format, data);
		}
	};
    /**
     * Shared instance with a null parent, built once when the class loads.
     */
    static final EffectFormat EMPTY = new EffectFormat(null);


	EffectFormat(ParentContainer parentImmediate)
	{
		super(parentImmediate);
	}
	
	/**
	 * Builds the backing EffectFormatData2, bound to this format's immediate parent rather than to
	 * this format itself. getData casts getRealObject to this same type.
	 */
	@Override
	Object createRealObject()
	{
		return new EffectFormatData2(getParent_Immediate());
	}
	
	final EffectFormatData2 getData()
	{
		return (EffectFormatData2)getRealObject();
	}
	
	@Override
	public final boolean isNoEffects() 
	{
	    // A format with no backing object counts as having no effects, so this call never forces
	    // one into existence.
	    return !hasRealObject() || getData().isNoEffects();
	}
	
    @Override
    public final IBlur getBlurEffect()
    {
        // Returns null rather than initializing, so reading an effect on an untouched format
        // leaves it without a backing object.
        if (hasRealObject())
        {
            return getData().getBlurEffect();
        }
       
        return null;
      
    }

    @Override
    public final void setBlurEffect(IBlur value)
    {
    	
        // Announces the change before the backing object is checked, so subscribers are told even
        // when the value is then dropped because hasRealObject is false. A null value clears the
        // blur slot and still notifies.
        notifyPropertyChanging(null, value);
        if (hasRealObject())
        {
            Blur blur = (Blur)value;
            // A value that already has a parent is copied, so the original stays with its current
            // owner and the copy is adopted here. A value with no parent is adopted as it is.
            if (value != null)
            {
                // The value must also be a ParentContainer and an ImageTransformOperation, or
                // these casts throw ClassCastException.
                if (((ParentContainer)value).getParent_Immediate() != null)
                {
                    blur = (Blur)((ImageTransformOperation)value).copy();
                }
                
                blur.setParentImmediate(this);
                
                // Subscribes this format to the blur, so later edits inside the blur reach this
                // format's own subscribers through notifyChanged.
                blur.changeNotifier.addUnique(new BlurChangeHandler() {
					
					@Override
					public String getDelegateId() {
						return "Aspose.Slides.EffectFormat.OnEffectFormatChanged()";
					}
					
					@Override
					public void invoke() {
						notifyChanged();
					}
				});
            }
            
            getData().setBlurEffect(blur);
            // Runs after the data is updated, so subscribers see the new blur when they are
            // called.
            notifyChanged();
        }
    }
         
    @Override
    public final IFillOverlay getFillOverlayEffect()
    {
        if (hasRealObject())
        {
            return getData().getFillOverlayEffect();
        }
       
        return null;
     
    }

    @Override
    public final void setFillOverlayEffect(IFillOverlay value)
    {
        notifyPropertyChanging(null, value);
        if (hasRealObject())
        {
            // Follows the same steps as setBlurEffect: announce the change, copy the value if it
            // is already parented, adopt it, subscribe, store and notify. It uses the
            // BlurChangeHandler type for the subscription.
            FillOverlay fillOverlay = (FillOverlay)value;
            if (value != null)
            {
                if (((ParentContainer)value).getParent_Immediate() != null)
                {
                    fillOverlay = (FillOverlay)((ImageTransformOperation)value).copy();
                }
                
                fillOverlay.setParentImmediate(this);
                fillOverlay.changeNotifier.addUnique(new BlurChangeHandler() {
					
					@Override
					public String getDelegateId() {
						return "Aspose.Slides.EffectFormat.OnEffectFormatChanged()";
					}
					
					@Override
					public void invoke() {
						notifyChanged();
					}
				});
            }
            
            getData().setFillOverlayEffect(fillOverlay);
            notifyChanged();
        }
    }
         
    @Override
    public final IGlow getGlowEffect()
    {
        if (hasRealObject())
        {
            return getData().getGlowEffect();
        }
       
        return null;
     
    }

    @Override
    public final void setGlowEffect(IGlow value)
    {
        notifyPropertyChanging(null, value);
        if (hasRealObject())
        {
            // The glow copy comes from Glow.copy directly instead of going through
            // ImageTransformOperation. Otherwise the steps match setBlurEffect.
            Glow glow = (Glow) value;
            if (value != null)
            {
                if (((ParentContainer)value).getParent_Immediate() != null)
                {
                    glow = ((Glow) value).copy();
                }
                
                glow.setParentImmediate(this);
                glow.changeNotifier.addUnique(new EffectChangeHandler() {
					
					@Override
					public String getDelegateId() {
						return "Aspose.Slides.EffectFormat.OnEffectFormatChanged()";
					}
					
					@Override
					public void invoke() {
						notifyChanged();    
					}
				});
            }
            
            getData().setGlowEffect(glow);
            notifyChanged();
        }
    }
         
    @Override
    public final IInnerShadow getInnerShadowEffect()
    {
        if (hasRealObject())
        {
            return getData().getInnerShadowEffect();
        }
       
        return null;
     
    }

    @Override
    public final void setInnerShadowEffect(IInnerShadow value)
    {
    	
        notifyPropertyChanging(null, value);
        if (hasRealObject())
        {
        	// A null value clears the inner shadow. A parented value is replaced by its copy
        	// before it is adopted and subscribed.
        	InnerShadow shadow = (InnerShadow)value;
            if (value != null)
            {
                if (((ParentContainer)value).getParent_Immediate() != null)
                {
                    shadow =((InnerShadow) value).copy();
                }
                
                shadow.setParentImmediate(this);
                
                shadow.changeNotifier.addUnique(new EffectChangeHandler() {
					
					@Override
					public String getDelegateId() {
						return "Aspose.Slides.EffectFormat.OnEffectFormatChanged()";
					}
					
					@Override
					public void invoke() {
						notifyChanged();
					}
				});
            }
            
            getData().setInnerShadowEffect(shadow);
            notifyChanged();
        }
    }
         
    @Override
    public final IOuterShadow getOuterShadowEffect()
    {
        if (hasRealObject())
        {
            return getData().getOuterShadowEffect();
        }
       
        return null;
     
    }

    @Override
    public final void setOuterShadowEffect(IOuterShadow value)
    {
        notifyPropertyChanging(null, value);
        if (hasRealObject())
        {
            // Same adopt, subscribe and store sequence as the other single-value setters, applied
            // to the outer shadow slot.
            OuterShadow shadow = (OuterShadow)value;
            if (value != null)
            {
                if (((ParentContainer)value).getParent_Immediate() != null)
                {
                    shadow = ((OuterShadow)value).copy();
                }
                
                shadow.setParentImmediate(this);
                
                shadow.changeNotifier.addUnique(new EffectChangeHandler() {
					
					@Override
					public String getDelegateId() {
						return "Aspose.Slides.EffectFormat.OnEffectFormatChanged()";
					}
					
					@Override
					public void invoke() {
						notifyChanged();
					}
				});
            }
            
            getData().setOuterShadowEffect(shadow);
            notifyChanged();
        }
    }
         
    @Override
    public final IPresetShadow getPresetShadowEffect()
    {
        if (hasRealObject())
        {
            return getData().getPresetShadowEffect();
        }
       
        return null;
     
    }

    @Override
    public final void setPresetShadowEffect(IPresetShadow value)
    {
        notifyPropertyChanging(null, value);
        if (hasRealObject())
        {
            // Unlike the other effects, the preset shadow is adopted through attachParent and
            // subscribed through its guard list rather than setParentImmediate and changeNotifier.
            PresetShadow presetShadow = (PresetShadow)value;
            if (value != null)
            {
                if (((ParentContainer)value).getParent_Immediate() != null)
                {
                    presetShadow = ((PresetShadow)value).copy();
                }
                
                presetShadow.attachParent(this);
               
                presetShadow.guard.addUnique(new EffectChangeHandler() {
					 
					@Override
					public String getDelegateId() {
						return "Aspose.Slides.EffectFormat.OnEffectFormatChanged()";
					}
					
					@Override
					public void invoke() { 
						notifyChanged();
					}
				});
            }
            
            getData().setPresetShadowEffect(presetShadow);
            notifyChanged();
        }
    }
         
    @Override
    public final IReflection getReflectionEffect()
    {
        if (hasRealObject())
        {
            return getData().getReflectionEffect();
        }
        return null;
    }

    @Override
    public final void setReflectionEffect(IReflection value)
    {
    	
        notifyPropertyChanging(null, value);
        if (hasRealObject())
        {
           // Reflection follows the common sequence, and a parented value is copied with
           // Reflection.copy before it is adopted.
           Reflection r = (Reflection)value;
            if (value != null)
            {
                if (((ParentContainer)value).getParent_Immediate() != null)
                {
                    r = ((Reflection)value).copy();
                }
                
                r.setParentImmediate(this);
                
                r.changeNotifier.addUnique(new EffectChangeHandler() {
					
					@Override
					public String getDelegateId() {
						return "Aspose.Slides.EffectFormat.OnEffectFormatChanged()";
					}
					
					@Override
					public void invoke() {
						notifyChanged();
					}
				});
            }
            
            getData().setReflectionEffect(r);
            notifyChanged();
        }
    }
         
    @Override
    public final ISoftEdge getSoftEdgeEffect()
    {
        if (hasRealObject())
        {
            return getData().getSoftEdgeEffect();
        }
      
        return null;
      
    }
    
    @Override
    public final void setSoftEdgeEffect(ISoftEdge value)
    {
    	
        notifyPropertyChanging(null, value);
        if (hasRealObject())
        {
        	// Soft edge follows the common sequence. A null value clears the slot and notifies, as
        	// long as the backing object exists.
        	SoftEdge edge = (SoftEdge)value;
            if (value != null)
            {
                if (((ParentContainer)value).getParent_Immediate() != null)
                {
                    edge = ((SoftEdge)value).copy();   
                }
                
                edge.setParentImmediate(this);
                                        
                edge.changeNotifier.addUnique(new EffectChangeHandler() {
					
					@Override
					public String getDelegateId() {
						return "Aspose.Slides.EffectFormat.OnEffectFormatChanged()";
					}
					
					@Override
					public void invoke() {
						notifyChanged();
					}
				});
            }
            
            getData().setSoftEdgeEffect(edge);
            notifyChanged();
        }
    }
    
    /**
     * Creates a blur when none exists, or updates the existing one in place. For example, calling
     * it with (5, true) and then (8, false) first builds a Blur with radius 5 and subscribes to
     * it, then passes 8 and false to the data's setBlurEffect(radius, grow), keeping the same blur
     * and its subscription. Unlike the enable methods, it notifies on both paths.
     */
    @Override
    public final void setBlurEffect(double radius,  boolean grow)
    {
        // Must run before getData so that the cast of the real object has something to work on.
        ensureInitialized();
        if (getData().getBlurEffect() == null)
        {
            Blur blur = new Blur(radius, grow, this);                        
            blur.changeNotifier.addUnique(new BlurChangeHandler() {
				
				@Override
				public String getDelegateId() {
					return "Aspose.Slides.EffectFormat.OnEffectFormatChanged()";
				}
				
				@Override
				public void invoke() {  
					notifyChanged();
				}
			});
            
            getData().setBlurEffect(blur);
        }
        else
        {
            getData().setBlurEffect(radius, grow);
        }
        
        notifyChanged();
    }
         
    /**
     * Idempotent: when a fill overlay is already present, nothing is created and no notification
     * is sent. A new overlay is parented to this format through its constructor, so no copy or
     * reparenting is needed.
     */
    @Override
    public final void enableFillOverlayEffect()
    {
        ensureInitialized();
        if (getData().getFillOverlayEffect() == null)
        {
            FillOverlay fillOverlay = new FillOverlay(this);            
            fillOverlay.changeNotifier.addUnique(new BlurChangeHandler() {
            	
				@Override
				public String getDelegateId() {
                		return "Aspose.Slides.EffectFormat.OnEffectFormatChanged()";
                }
				
                @Override
                public void invoke() {  
					notifyChanged();
				}
			});
            
            getData().setFillOverlayEffect(fillOverlay);
            notifyChanged();
        }
    }
         
    @Override
    public final void enableGlowEffect()
    {
        ensureInitialized();
        if (getData().getGlowEffect() == null)
        {
            // Built with this format as its parent and subscribed before it is stored, so the
            // first edit to the new glow already propagates.
            Glow glow = new Glow(this);            
            glow.changeNotifier.addUnique(new EffectChangeHandler() {
				
				@Override
				public String getDelegateId() {
					return "Aspose.Slides.EffectFormat.OnEffectFormatChanged()";
				}
				
				@Override
				public void invoke() {  
					notifyChanged();
				}
			});
            
            getData().setGlowEffect(glow);
            notifyChanged();
        }
    }
         
    @Override
    public final void enableInnerShadowEffect()
    {
        ensureInitialized();
        if (getData().getInnerShadowEffect() == null)
        {
            // Only creates an inner shadow when the slot is empty. An existing inner shadow keeps
            // its settings.
            InnerShadow innerShadow = new InnerShadow(this);            
            innerShadow.changeNotifier.addUnique(new EffectChangeHandler() {
				
				@Override
				public String getDelegateId() {
					return "Aspose.Slides.EffectFormat.OnEffectFormatChanged()";
				}
				
				@Override
				public void invoke() {  
					notifyChanged();
				}
			});
            
            // As in the other enable methods, subscribers are told
            // about a new inner shadow.
            getData().setInnerShadowEffect(innerShadow);
            notifyChanged();
        }
    }
         
    @Override
    public final void enableOuterShadowEffect()
    {
        ensureInitialized();
        if (getData().getOuterShadowEffect() == null)
        {
            // Same create-subscribe-store-notify sequence, applied only when the outer shadow slot
            // is empty.
            OuterShadow outerShadow = new OuterShadow(this);            
            outerShadow.changeNotifier.addUnique(new EffectChangeHandler() {
				
				@Override
				public String getDelegateId() {
					return "Aspose.Slides.EffectFormat.OnEffectFormatChanged()";
				}
				
				@Override
				public void invoke() {  
					notifyChanged();
				}
			});
            
            getData().setOuterShadowEffect(outerShadow);
            notifyChanged();
        }
    }
         
    @Override
    public final void enablePresetShadowEffect()
    {
        ensureInitialized();
        if (getData().getPresetShadowEffect() == null)
        {
            // The preset shadow is subscribed through its guard list, matching
            // setPresetShadowEffect.
            PresetShadow preset = new PresetShadow(this);            
            preset.guard.addUnique(new EffectChangeHandler() {
				
				@Override
				public String getDelegateId() {
					return "Aspose.Slides.EffectFormat.OnEffectFormatChanged()";
				}
				
				@Override
				public void invoke() {  
					notifyChanged();
				}
			});
            
            getData().setPresetShadowEffect(preset);
            notifyChanged();
        }
    }
         
    @Override
    public final void enableReflectionEffect()
    {
        ensureInitialized();
        if (getData().getReflectionEffect() == null)
        {
            // Only an empty reflection slot gets a new Reflection parented to this format.
            Reflection reflection = new Reflection(this);
            
            reflection.changeNotifier.addUnique(new EffectChangeHandler() {
				
				@Override
				public String getDelegateId() {
					return "Aspose.Slides.EffectFormat.OnEffectFormatChanged()";
				}
				
				@Override
				public void invoke() {  
					notifyChanged();
				}
			});
            
            // Enabling reflection notifies subscribers as well.
            getData().setReflectionEffect(reflection);
            notifyChanged();
        }
    }
         
    @Override
    public final void enableSoftEdgeEffect()
    {
        ensureInitialized();
        if (getData().getSoftEdgeEffect() == null)
        {
            // Only an empty soft edge slot gets a new SoftEdge parented to this format.
            SoftEdge softEdge = new SoftEdge(this);            
            softEdge.changeNotifier.addUnique(new EffectChangeHandler() {
				
				@Override
				public String getDelegateId() {
					return "Aspose.Slides.EffectFormat.OnEffectFormatChanged()";
				}
				
				@Override
				public void invoke() {  
					notifyChanged();
				}
			});
            
            getData().setSoftEdgeEffect(softEdge);
            notifyChanged();
        }
    }
         
    @Override
    public final void disableBlurEffect()
    {
        ensureInitialized();
        // Acts only when a blur is present. It unsubscribes a handler that carries the same
        // delegate id as the one added on set or enable, then clears the slot and notifies, and it
        // does nothing when the slot is already empty.
        if (hasRealObject() && getData().getBlurEffect() != null)
        {
            ((Blur)getData().getBlurEffect()).changeNotifier.remove(new BlurChangeHandler() {
				
				@Override
				public String getDelegateId() {
					return "Aspose.Slides.EffectFormat.OnEffectFormatChanged()";
				}
				
				@Override
				public void invoke() {  
					notifyChanged();
				}
			});
            
            getData().setBlurEffect(null);
            notifyChanged();
        }
    }
         
    @Override
    public final void disableFillOverlayEffect()
    {
        ensureInitialized();
        // Same unsubscribe, clear and notify sequence, applied only when a fill overlay is
        // present.
        if (hasRealObject() && getData().getFillOverlayEffect() != null)
        {
            ((FillOverlay)getData().getFillOverlayEffect()).changeNotifier.remove(new BlurChangeHandler() {
				
				@Override
				public String getDelegateId() {
					return "Aspose.Slides.EffectFormat.OnEffectFormatChanged()";
				}
				
				@Override
				public void invoke() {  
					notifyChanged();
				}
			});
            
            getData().setFillOverlayEffect(null);
            notifyChanged();
        }
    }
    
    @Override
    public final void disableGlowEffect()
    {
        ensureInitialized();
        // Disabling glow sends no notification when no glow is present.
        if (hasRealObject() && getData().getGlowEffect() != null)
        {
            ((Glow)getData().getGlowEffect()).changeNotifier.remove(new EffectChangeHandler() {
				
				@Override
				public String getDelegateId() {
					return "Aspose.Slides.EffectFormat.OnEffectFormatChanged()";
				}
				
				@Override
				public void invoke() {  
					notifyChanged();
				}
			});
            
            getData().setGlowEffect(null);
            notifyChanged();
        }
    }
         
    @Override
    public final void disableInnerShadowEffect()
    {
        ensureInitialized();
        // The inner shadow is unsubscribed before the slot is set to null, while the instance can
        // still be read from the data.
        if (hasRealObject() && getData().getInnerShadowEffect() != null)
        {
            ((InnerShadow)getData().getInnerShadowEffect()).changeNotifier.remove(new EffectChangeHandler() {
				
				@Override
				public String getDelegateId() {
					return "Aspose.Slides.EffectFormat.OnEffectFormatChanged()";
				}
				
				@Override
				public void invoke() {  
					notifyChanged();
				}
			});
            
            getData().setInnerShadowEffect(null);
            notifyChanged();
        }
    }
         
    @Override
    public final void disableOuterShadowEffect()
    {
        ensureInitialized();
        // Clears the outer shadow and notifies, only when one is present.
        if (hasRealObject() && getData().getOuterShadowEffect() != null)
        {
            ((OuterShadow)getData().getOuterShadowEffect()).changeNotifier.remove(new EffectChangeHandler() {
				
				@Override
				public String getDelegateId() {
					return "Aspose.Slides.EffectFormat.OnEffectFormatChanged()";
				}
				
				@Override
				public void invoke() {  
					notifyChanged();
				}
			});
            
            getData().setOuterShadowEffect(null);
            notifyChanged();
        }
    }
         
    @Override
    public final void disablePresetShadowEffect()
    {
        ensureInitialized();
        // The preset shadow is unsubscribed from its guard list, mirroring how it was subscribed.
        if (hasRealObject() && getData().getPresetShadowEffect() != null)
        {
            ((PresetShadow)getData().getPresetShadowEffect()).guard.remove(new EffectChangeHandler() {
				
				@Override
				public String getDelegateId() {
					return "Aspose.Slides.EffectFormat.OnEffectFormatChanged()";
				}
				
				@Override
				public void invoke() {  
					notifyChanged();
				}
			});
            
            getData().setPresetShadowEffect(null);
            notifyChanged();
        }
    }
         
    @Override
    public final void disableReflectionEffect()
    {
        ensureInitialized();
        // Clears the reflection and notifies, only when one is present.
        if (hasRealObject() && getData().getReflectionEffect() != null)
        {
            ((Reflection)getData().getReflectionEffect()).changeNotifier.remove(new EffectChangeHandler() {
				
				@Override
				public String getDelegateId() {
					return "Aspose.Slides.EffectFormat.OnEffectFormatChanged()";
				}
				
				@Override
				public void invoke() {  
					notifyChanged();
				}
			});
            
            getData().setReflectionEffect(null);
            notifyChanged();
        }
    }
         
    @Override
    public final void disableSoftEdgeEffect()
    {
        ensureInitialized();
        // Clears the soft edge and notifies, only when one is present.
        if (hasRealObject() && getData().getSoftEdgeEffect() != null)
        {
            ((SoftEdge)getData().getSoftEdgeEffect()).changeNotifier.remove(new EffectChangeHandler() {
				
				@Override
				public String getDelegateId() {
					return "Aspose.Slides.EffectFormat.OnEffectFormatChanged()";
				}
				
				@Override
				public void invoke() {  
					notifyChanged();
				}
			});
            
            getData().setSoftEdgeEffect(null);
            notifyChanged();
        }
    }
    
    @Override
    public final IEffectFormatEffectiveData getEffective()
    {
        // Exposes the cached effective data built by getEffectiveData.
        return getEffectiveData();
    }
         
    final boolean isEffective()
    {
       // True only when a backing object exists and it reports effects. It never creates the
       // backing object.
       return  hasRealObject() && getData().hasEffects();
    }
    
    final void copyFrom(IEffectFormat effectFormat)
    {
    	// Skips the copy when both sides are empty: this format is not effective and the source is
    	// an EffectFormat that is not effective or an EffectFormatData2 with no effects. For
    	// example, copying one untouched format onto another returns here without creating a
    	// backing object or notifying. A source of any other IEffectFormat type is always copied.
    	if(!isEffective() && 
    			((ObjectCasts.isInstanceOf(effectFormat, EffectFormat.class) 
    					&& !((EffectFormat)effectFormat).isEffective()) 
    					|| (ObjectCasts.isInstanceOf(effectFormat, EffectFormatData2.class) 
    					&& !((EffectFormatData2)effectFormat).hasEffects())))
    	{
    		return;
    	}
    	
    	ensureInitialized();
    	getData().copyFrom(effectFormat);
    	notifyChanged();
    }
    
    final void copyFrom(IEffectFormatEffectiveData effectFormatEffectiveData)
    {
        // Unlike copyFrom(IEffectFormat), this always initializes, copies and notifies, even when
        // the source carries no effects.
        ensureInitialized();
        getData().copyFrom(effectFormatEffectiveData);
        notifyChanged();
    }
    
    final void clearEffects()
    {
    	// Clears the effects without calling notifyChanged, so subscribers are not told.
    	ensureInitialized();
    	getData().clearEffects();
    }
         
    final void removeEffects()
    {
        // Returns without notifying when there is no backing object or it holds no effects. By
        // that point the backing object already exists, so ensureInitialized runs only on an
        // effective format.
        if (!hasRealObject())
            return;

        if (!isEffective())
            return;

        ensureInitialized();
        getData().removeEffects();
        notifyChanged();
    }
    
    final EffectFormatData getEffectiveData()
    {
    	
    	// The one-element array works as an in-out slot, so getOrCreate can both read and replace
    	// the cached value.
    	EffectFormatData[] effectiveDataTemp = new EffectFormatData[] { effectiveData };
    	
    	EffectFormatData result = EffectFormatData.getOrCreate(EffectFormatData.class, effectiveDataTemp, this, effectiveDataFactory);
    	
        // Writes back whatever getOrCreate left in the slot, so the next call reuses the cached
        // instance.
        effectiveData = effectiveDataTemp[0];

    	
        if (effectiveData != null)
        {	
        	
        	// Validates the cached value whenever one is present. The method returns getOrCreate's
        	// result, not the field.
        	effectiveData.validate(EffectFormatData.class);
        }
        return result; 
    	
    }
    
    private void notifyChanged()
    {
        ChangeHandler2 d = changeListener;
        // Fires only when changeListener is set and at least one subscriber is registered.
        if (d != null && !changeNotifier.isEmpty())
        {
            d.invoke();
        }
    }
 
}
