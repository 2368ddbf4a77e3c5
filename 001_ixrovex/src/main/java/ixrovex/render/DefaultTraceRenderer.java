package ixrovex.render;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

import ixrovex.core.TimeSeries;

/** This is the default implementation of TraceRenderer.
 */
public class DefaultTraceRenderer extends TraceRenderer
{
    /**
     * Bounds are drawn only when drawRect is taller than this.
     */
    public int BOUND_NEEDED_MIN_HEIGHT = 30;
    TimeSeries trace;
    int totalLength;
    float sampling;
    public DefaultTraceRenderer() {}
    public  DefaultTraceRenderer(TimeSeries trace)
    {
        this();
        setTrace(trace);
    }
    
    public void setTrace(TimeSeries trace) {
        this.trace = trace;
        // A null trace keeps the previous length and sampling values.
        if(trace != null) {
            totalLength = trace.getTotalDataLength();
            sampling = trace.getSamplingFrequency();
        }
        // A new trace always drops user limits; the next draw computes them from the data.
        autoComputeLimits = true;
    }
    public TimeSeries getTrace() {
        return trace;
    }
    
 
    public void setLimits(TraceRenderer other)
    {
        autoComputeLimits = false;
        // Copies the other renderer's current limits once, so both use one vertical scale.
        minY = other.minY;
        maxY = other.maxY;
    }
    public final void resetUserLimits()
    {
        autoComputeLimits = true;
    }
        
    public final void setLimit(float yMin, float yMax)
    {
        minY = yMin;
        maxY = yMax;
        autoComputeLimits = false;
    }
    public float[] getLimits()
    {
        // A fresh array on each call with the last computed or set limits.
        float limits[] = new float[2];
        limits[0] = minY;
        limits[1] = maxY;
        return limits;
    }
    // temporary graphics path
    private GeneralPath drawPath = new GeneralPath();
    
    /**
     * drawPath is a shared instance field, so concurrent draws must not interleave.
     */
    public synchronized void draw(MetaGraphics gc, Rectangle drawRect,
                                  TraceRendererContext context)
    {
        if(context.clearBeforePaint()) {
            gc.setColor(Color.white);
            gc.fill(drawRect);
        }
        // just reset it - don't create new GeneralPath().
        drawPath.reset();
        drawWholeTrace(gc, drawRect, context);
        drawPath.reset();
    }
    /** Draw the data signal into a region.
    */
    private void drawWholeTrace(MetaGraphics gc,
                                Rectangle drawRect, TraceRendererContext context)
    {
        Stroke normalStroke, activeStroke, boundsStroke;
        normalStroke = context.getInactiveStroke();
        activeStroke = context.getActiveStroke();
        boundsStroke = context.getBoundStroke();

        // get data parameters to shorter name vars
        float[] data = trace.getTotalData();
        // Offset and length of the selected window, measured in samples.
        int ondat = trace.getWindow().getOffset();// of selection
        int ldat = trace.getWindow().getLength();
        Color normalColor, activeColor, boundColor;
        normalColor = context.getInactiveColor();
        activeColor = context.getActiveColor();
        boundColor  = context.getBoundColor();
        // check whether there is enough room to draw bound
        boolean drawBound = context.isDrawingBounds() &&
            (drawRect.getHeight() > BOUND_NEEDED_MIN_HEIGHT);
        
        // get the effective drawing rect, inspecting clip shape
        Rectangle clip = gc.getClipBounds();
        // kept to be restored at the end, none where none was set
        java.awt.Shape oldClip = gc.getClip();
        // With no clip set, the whole drawRect is treated as visible.
        if(clip == null) clip = drawRect;
        Rectangle newClip = new Rectangle(drawRect);
        // left and right x-coordinates of the effective drawing rect 
        int clipStartX = clip.x;
        int clipEndX = clip.x + clip.width;
        
        // indexes to loop (i=lastI .. stopIndex)
        int lastI;
        int stopIndex;
        
        boolean needClearRegion = context.clearBeforePaint(); 
        
        // clear the background to avoid garbage
        if(needClearRegion) {
            gc.setColor(Color.white);
            gc.fill(drawRect);
            gc.setColor(Color.black);
        }

        // where is selected samples begins
        final int selOffset = ondat;
        // first point not included in selection
        int selEnd = selOffset + ldat;
        // number of data points
        int ndat = data.length;
        // number of samples per drawn point
        int data_step = Math.round((float)ndat/drawRect.width) - 1;
        if(data_step < 1) data_step = 1;
        
        // Make sure we can not over run end of data
        selEnd = (selEnd>=ndat) ? (ndat) : selEnd;
        // if selected point is undefined set offset data to 1
        ondat = (selOffset<0) ? (1) : selOffset;
        ondat = (ondat>=ndat) ? ndat : ondat;

        // compute the factor for scaling input signal to output signal
        final double xscale = (double)drawRect.width /ndat;

        lastI = 0;
        // now adjust drawing parameters to the get points in the drawRect
        // OR: what is the smallest inited index in data in drawRect and
        // what is the ArrayIndexOutOfBounds limit to stop drawing?
        int clipStartIndex = Math.round(((float)(clipStartX - drawRect.x))/(float)xscale);
        int clipEndIndex = Math.round(((float)(clipEndX - drawRect.x))/(float)xscale);
        clipStartIndex = (clipStartIndex<0) ? 0 : clipStartIndex;
        clipStartIndex = (clipStartIndex>=ndat) ? (ndat-1) : clipStartIndex;
        clipEndIndex = (clipEndIndex>=ndat) ? (ndat-1) : clipEndIndex;
        
        // Note: clipStartIndex, clipEndIndex are the boundary indexes in data for respective XEventOffsets
        
        // 1st loop bound of first part(inactive)
        stopIndex = (ondat < clipEndIndex) ? (ondat) : clipEndIndex;    
        
        // start index of the first part (inactive)
        lastI =  clipStartIndex;
        
        // index range used for the clip
        int drawingStartIndex = clipStartIndex;
        int drawingEndIndex   = (ndat -1) < clipEndIndex ? (ndat - 1) : clipEndIndex;
        
        // set the newClip (paint limit)
        newClip.x = drawRect.x+ (int)(xscale*drawingStartIndex);
        // lastI still equals drawingStartIndex at this point.
        newClip.width = (int)(xscale * (drawingEndIndex-lastI));
        
        // find range of data by scanning all its points (without skips)
        float Ymax,Ymin;
        // Auto limits cover the whole trace, so a strip repainted alone keeps its scale. They are
        // stored back so getLimits and setLimits can reuse them.
        if(autoComputeLimits) {
            Ymin = Ymax = data[0];
            for (int i=0; i<ndat; i++) {
                if(data[i] < Ymin) Ymin = data[i];
                if(data[i] > Ymax) Ymax = data[i];
            }
            minY = Ymin;
            maxY = Ymax;
        } else {
            Ymin = minY;
            Ymax = maxY;
        }

        // set drawRect for all further actions
        gc.setClip(newClip);
        
        // prepare the inactive signal to draw - it differs from active in line stroke and color only
        // find Y scale parameter (lesser in value ==> more in scale)
        final double yscale = ((double)drawRect.height)/Math.abs(Ymax-Ymin);
        // initialize the first line
        int x1=drawRect.x;
        int x2= x1;
        // The y axis is inverted: Ymin maps to the bottom row drawRect.y+height-1.
        int y1 = drawRect.y+drawRect.height-1-(int)((data[lastI]-Ymin)*yscale);
        int y2 = y1;
        drawPath.moveTo(x1,y1);
        int y;
        int x;
        for (int i=lastI; i<stopIndex; i+=data_step) {
            // lastI keeps the last sample actually drawn, so the next part starts there and the
            // segments join.
            lastI = i; // remember last drawn index
            x = drawRect.x + (int)(i*xscale);
            y = drawRect.y + drawRect.height - 1  - (int)((data[i]-Ymin)*yscale);
            drawPath.lineTo(x,y);
        }
        gc.setStroke(normalStroke);
        gc.setColor(normalColor);
        gc.draw(drawPath);

        // draw ACTIVE PART of trace in selected area
        if(lastI < ndat-1  && ondat < ndat) {
            // begin the signal from last point of previously drawn line
            drawPath.reset();

            // The active part starts at the last point of the inactive line.
            drawPath.moveTo((float)drawRect.x+(float)(xscale*(float)lastI),
                            (float)(drawRect.y + drawRect.height - 1) - (float)(yscale*(data[lastI]-Ymin)));
            stopIndex = (selEnd < clipEndIndex) ? (selEnd) : clipEndIndex;            
            for (int i=lastI; i<stopIndex; i+=data_step) {
                lastI = i; // remember last drawn index
                x = drawRect.x + (int)(i*xscale);
                y = drawRect.y + drawRect.height - 1  - (int)((data[i]-Ymin)*yscale);
                drawPath.lineTo(x,y);
            }
            gc.setStroke(activeStroke);
            gc.setColor(activeColor);
            gc.draw(drawPath);
        }// active part
        
        // The selection box needs a non-empty selection as well as enough height.
        boolean boundNeeded =  (selEnd-ondat)>0;
        // draw active part bounds
        if (boundNeeded && drawBound) {
            
            gc.setStroke(boundsStroke);
            gc.setColor(boundColor);
            // draw rectangle (x,y,sx,sy)
            gc.draw(new Rectangle2D.Double(drawRect.x + (int)(ondat*xscale), drawRect.y,
                                           (int)((selEnd-ondat)*xscale) - 1.0F, drawRect.height - 1.0F));
        }
  
        
        if(selEnd < ndat && ondat < ndat && lastI<ndat) {
            // draw the second part of trace ( after the selected)
            // begin the signal from last point of previously drawn line
            drawPath.reset();
            // The part after the selection continues from the last point of the active line.
            drawPath.moveTo((float)drawRect.x+(float)(xscale*lastI),
                            (float)(drawRect.y + drawRect.height - 1) - (float)((data[lastI]-Ymin)*yscale));
            stopIndex = (ndat < clipEndIndex) ? (ndat) : clipEndIndex;            
            for (int i=lastI; i<stopIndex; i+=data_step) {
                x = drawRect.x + (int)(i*xscale);
                drawPath.lineTo(x, drawRect.y + drawRect.height - 1  - (int)((data[i]-Ymin)*yscale));
                
            }
            gc.setStroke(normalStroke);
            gc.setColor(normalColor);
            gc.draw(drawPath);
        }
        
        // restore graphics context
        gc.setClip(oldClip);
    }// drawWholeTrace()
} // class DefaultTraceRenderer
