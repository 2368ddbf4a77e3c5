package ixrovex.core;

import java.util.Iterator;

import ixrovex.event.Vector1DListener;

/**
 * Class represents 1D vector defined with
 * free length and window. Vector is used
 * to represent one-dimensional single
 * propeties of loaded objects.
 *
 * The window inside the vector is
 * defined via offset start point in the
 * vector and vector length.
 */
public class Vector1D extends PyBeanObject
{
    /**
     * data array
     */
    protected float[] data;
    /**
     * data window
     */
    private DataWindow dataWindow;


    /**
     * Empty constructor for derived classes
     */
    protected Vector1D()
    {
    }
    
    
    /**
     * create new instance with data given
     */
    public Vector1D(float[] data)
    {
        // Rejects null here so data.length and the default window below can be used. The array
        // itself is kept, not a copy, so later writes by the caller show up in this vector.
        if(data == null)
            throw new IllegalArgumentException("Cannot initialize vector with null data");
        
        this.data = data;
        
        // set default window
        resetWindow();
    }
    
    
    /**
     * get length of the window data
     */
    synchronized public int getDataLength()
    {
        if(isWindowSet())
            return dataWindow.getLength();
        else
            return data.length;
    }
    
    
    /**
     * return length of the total data
     */
    public int getTotalDataLength()
    {
        return data.length;
    }
    

    /**
     * returns a copy of the data inside window as float array
     *
     * The returned array has the window length; window
     * parts lying outside the total data stay zero.
     */
    synchronized public float[] getData()
    {
        // Builds a fresh array of the window length. Changing it never touches this vector.
        int offset;
        int length;

        if(isWindowSet()) {
            DataWindow win = getWindow();
            offset = win.getOffset();
            length = win.getLength();
        }
        else {
            offset = 0;
            length = data.length;
        }
        
        float[] newdata = new float[length];
        
        int Soffset;
        int Toffset;
        
        // Adjust source offset
        if(offset < 0) {
            Soffset = 0;
            Toffset = -offset;
        }
        else if(offset < data.length) {
            // Window offset 1, length 2, over 4 samples: Soffset 1, Rlength min(3, 2) = 2, giving
            // [d1, d2].
            Soffset = offset;
            Toffset = 0; 
        }
        else {
            Soffset = data.length; // nothing of the data lies in the window, which stays zero
            Toffset = 0;
        }
                
        // get source remaining length
        int Slength = data.length - Soffset;
                
        // get destination remaining length
        int Tlength = newdata.length - Toffset;
        
        // get minimum length
        int Rlength = Slength > Tlength ? Tlength : Slength;
        
        // Copy the data; a window wholly before the data has none to copy
        if(Rlength > 0)
            System.arraycopy(data, Soffset, newdata, Toffset, Rlength);
        
        return newdata;
    }
    
    
    /**
     * Set data within current window 
     *
     * Length of the other vector's window must match
     * the length of the current window.
     */ 
    synchronized public void setDataInWindow(Vector1D other)
    {
        DataWindow otherWin = other.getWindow();
        
        // Reads the other vector's total data at the other vector's window, not its getData()
        // copy.
        setDataInWindow(other.data, otherWin.startOffset, otherWin.length);
    }
    
    
    /**
     * set array data within current window
     */
    public void setDataInWindow(float[] repl)
    {
        setDataInWindow(repl, 0, repl.length);
    }
    
    
    /**
     * set array data within current window
     */
    synchronized public void setDataInWindow(float[] repl, int replOff, int replLength)
    {
        DataWindow win = getWindow();

        // The replacement length must equal the current window length, not the total data length.
        if(win.getLength() != replLength)
            throw new IllegalArgumentException("Window bounds do not match - cannot set data in window");

        // adjust window offset start-point
        
        int offset = win.getOffset();
        int length = win.getLength();
        
        // A window starting before the data is clipped, as getData reads it. With offset -2 and
        // length 5, data[0..2] are written from repl[replOff+2..replOff+4].
        if(offset < 0) {
            length += offset;
            replOff -= offset;
            offset = 0;
        }
        
        // Nothing is written and listeners are not told. A zero length still reaches the
        // notification.
        if(length < 0)
            return;
        
        // Precondition: the window end, offset + length, must not pass the total data length.
        for(int i = 0; i < length; i++)
            data[offset + i] = repl[i + replOff];
        
        // Listeners are told once, after all samples are written, while the lock is still held.
        dataInWindowChanged();
    }
    
    
    /**
     * returns the 2D representation of the data 
     * inside window
     */
    public double[][] getData2D()
    {
        float[] dt = getData();
        int nsamples = dt.length;
        
        double[][] ret = new double[2][]; ret[0] = new double[dt.length]; ret[1] = new double[dt.length];
        
        for(int i = 0; i < nsamples; i++) {
            // Row 0 holds the sample index counted from the window start, 0..n-1, not from the
            // data start.
            ret[0][i] = i;
            ret[1][i] = dt[i];
        }
    
        return ret;
    }
    
        
    /**
     * returns all data in vector
     */
    public float[] getTotalData()
    {
        // Returns the live array. Writes through it skip window handling and listener
        // notification.
        return data;
    }
    
    
    /**
     * set vector data (unbounded)
     *
     * Accept diferrent sized data.
     * Resets vector window silently.
     */
    synchronized protected void setData(float[] newdata)
    {
        if(newdata == null)
            throw new IllegalArgumentException("cannot set null data in window");
        
        // Unlike the constructor, this copies, so the caller's array stays independent.
        data = new float[newdata.length];
        System.arraycopy(newdata, 0, data, 0, data.length);
        resetWindow();
    }
    
    
    /**
     * Create New Instance of Vector1D
     */
    synchronized public Vector1D newInstance(float[] data)
    {
        // Check data lengths compatibility
        if(getDataLength() != data.length)
            throw new IllegalArgumentException(
                "Cannot create new instance of Vector1D"
                +" - source object has length "+getDataLength()
                +"but supplied data has length"+data.length
            );
        
        // Create new instance
        return new Vector1D(data);
    }
    
    
    /**
     * reset vector window to unrestricted
     */
    synchronized public void resetWindow()
    {
        // The default window covers the whole data, so the constructor leaves isWindowSet() true.
        setWindow(new DataWindow(0, data.length));
    }
    
    
    /**
     * set vector window to new window
     */
    synchronized public void setWindow(DataWindow win)
    {
        // Setting a window equal to the current one sends no notification.
        if(dataWindow != null && dataWindow.equals(win))
                return;
        
        dataWindow = win;
        
        windowChanged(dataWindow);
    }
   
    
    /**
     * get the window pointer in vector
     */
    synchronized public DataWindow getWindow()
    {
        return dataWindow;
    }
    
    
    /**
     * return true if window is set
     */
    synchronized public boolean isWindowSet()
    {
        return dataWindow != null;
    }
    
    
    /**
     * Add 1D Vector Listener
     */
    public void addVectorListener(Vector1DListener l)
    {
        addListener(l);
    }
    
    /**
     * Remove Vector1D Listener
     */
    public void removeVectorListener(Vector1DListener l)
    {
        removeListener(l);
    }
   
    
    /**
     * Notifies listeners that the vector
     * window has changed.
     */
    private void windowChanged(DataWindow newWin)
    {
        // Every registered listener must be a Vector1DListener, or the cast throws
        // ClassCastException.
        for(Iterator l = getListeners(); l.hasNext();)
        {
            ((Vector1DListener)l.next()).windowChanged(newWin);
        }
    }
    
    
    /**
     * Notifies listeners that the data in window has changed
     */
    private void dataInWindowChanged()
    {
        for(Iterator l = getListeners(); l.hasNext();)
        {
            ((Vector1DListener)l.next()).dataInWindowChanged();
        }
    }
    
    
    public MathOperand add(MathOperand y)
    {
        // A null or any other operand type fails the instanceof tests and throws
        // IllegalArgumentException.
        if(y instanceof MNumber)
            return addNumber(((MNumber)y).floatValue());
        else if (y instanceof Vector1D)
            return addVector((Vector1D)y);
        else
            throw new IllegalArgumentException("Unsupported operand "+y); 
    }
    
   
    public MathOperand sub(MathOperand y)
    {
        if(y instanceof MNumber)
            return subNumber(((MNumber)y).floatValue());
        else if (y instanceof Vector1D)
            return subVector((Vector1D)y);
        else
            throw new IllegalArgumentException("Unsupported operand "+y); 
    }
    
    
    public MathOperand mul(MathOperand y)
    {
        if(y instanceof MNumber)
            return mulNumber(((MNumber)y).floatValue());
        else if (y instanceof Vector1D)
            return mulVector((Vector1D)y);
        else
            throw new IllegalArgumentException("Unsupported operand "+y); 
    }
    
    public MathOperand div(MathOperand y)
    {
        if(y instanceof MNumber)
            return divNumber(((MNumber)y).floatValue());
        else if (y instanceof Vector1D)
            return divVector((Vector1D)y);
        else
            throw new IllegalArgumentException("Unsupported operand "+y); 
    }
    
    
    
    /**
     * Scalar operations leave this vector unchanged and return a new vector over the edited copy.
     */
    public MathOperand addNumber(float val)
    {
        // NB. for now - return modified
        // copy - this is user-unfriendly!!!!!!!!!!
        
        float[] dt = getData();
        
        for(int i = 0; i < dt.length; i++) dt[i] += val;
        
        return newInstance(dt);
    }
    
    public MathOperand subNumber(float val)
    {
        // NB. for now - return modified
        // copy - this is user-unfriendly!!!!!!!!!!
        
        float[] dt = getData();
        
        for(int i = 0; i < dt.length; i++) dt[i] -= val;
        
        return newInstance(dt);
    }
    
    public MathOperand mulNumber(float val)
    {
        float[] dt = getData();
        
        for(int i = 0; i < dt.length; i++) dt[i] *= val;
        
        return newInstance(dt);
    }
    
    public MathOperand divNumber(float val)
    {
        float[] dt = getData();
        
        // Dividing by zero follows float rules: Infinity or NaN, never an exception.
        for(int i = 0; i < dt.length; i++) dt[i] /= val;
        
        return newInstance(dt);
    }
    
    
    
    public MathOperand addVector(MathOperand arg)
    {
        float[] dt1 = getData();
        float[] dt2 = ((Vector1D)arg).getData();
        
        // Only window lengths are compared. Total data lengths may differ.
        if(dt1.length != dt2.length)
            throw new ArithmeticException("cannot add vectors with different length");
    
        for(int i = 0; i< dt1.length; i++) dt1[i] += dt2[i];
        
        return newInstance(dt1);
    }
    
    
    
    
    public MathOperand subVector(MathOperand arg)
    {
        float[] dt1 = getData();
        float[] dt2 = ((Vector1D)arg).getData();
        
        if(dt1.length != dt2.length)
            throw new ArithmeticException("Cannot subtract vectors of different length");
    
        for(int i = 0; i< dt1.length; i++) dt1[i] -= dt2[i];
        
        return newInstance(dt1);
    }
    
    
    
    
    public MathOperand mulVector(MathOperand arg)
    {
        float[] dt1 = getData();
        float[] dt2 = ((Vector1D)arg).getData();
        
        if(dt1.length != dt2.length)
            throw new ArithmeticException("cannot multiply vectors with different length");
    
        for(int i = 0; i< dt1.length; i++) dt1[i] *= dt2[i];
        
        return newInstance(dt1);
    }
    
    
    
    
    public MathOperand divVector(MathOperand arg)
    {
        float[] dt1 = getData();
        float[] dt2 = ((Vector1D)arg).getData();
        
        if(dt1.length != dt2.length)
            throw new ArithmeticException("Cannot divide vectors of different length");
    
        for(int i = 0; i< dt1.length; i++) dt1[i] /= dt2[i];
        
        return newInstance(dt1);
    }
    
    
    
    /**
     * Math library - calculate natural 
     * logarithm of data in window
     */
    public Vector1D log()
    {
        float[] newdata = getData();
        
        // Zero gives -Infinity and negative values give NaN.
        for(int i = 0; i < newdata.length; i++)
            newdata[i] = (float)Math.log(newdata[i]);
        
        return newInstance(newdata);
    }
    
    
    
    /**
     * Math library - calculate e^x function 
     * of data in window
     */
    public Vector1D exp()
    {
        float[] newdata = getData();
        
        // Inputs above about 88.7 overflow to Infinity when cast back to float.
        for(int i = 0; i < newdata.length; i++)
            newdata[i] = (float)Math.exp(newdata[i]);
        
        return newInstance(newdata);
    } 

}
