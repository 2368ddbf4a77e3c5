package ixrovex.plug;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.NoSuchElementException;

import ixrovex.util.DpSequence;

/** This class is used to manage the parameter list for
    the "tool".
 */
public final class Settings implements Serializable
{
    
    /** Entries cannot be accessed directly,
        but by their names.
     */
    protected Hashtable entries = new Hashtable();
    /**
     * Insertion order for getParameters. Adding a name twice replaces it in entries but leaves
     * both objects in this list.
     */
    protected LinkedList entryList = new LinkedList();
    
    /** This class is used  to make it possible to search for
        parameters in the list of parameters. */
    abstract static protected class Parameter
    {
        protected String name;
        protected String description;
        protected Class pclass;
        /**
         * Null until groupKey stores the primary parameter's name here; grouping is recorded on
         * the secondary side only.
         */
        String groupWithKey;
        // editor to show parameter to user
        protected transient ParameterEditor editor;
        public  Parameter(String paramName, Class paramClass, String paramDesc)
        {
            name = paramName;
            description = paramDesc;
            pclass = paramClass;
            groupWithKey = null;
        }
        public String getName()
        {
            return name;
        }
        public String getKeyGroupedWith()
        {
            return groupWithKey;
        }
        
        public void setKeyGroupedWith(String key)
        {
            groupWithKey = key;
        }
        public String getDescription()
        {
            return description;
        }
        public Class getParameterClass()
        {
            return pclass;
        }
        /** Binds parameter to the editor component. Currently the parameter can be bound to
            only one editor.
        */
        public void bindToEditor(ParameterEditor ed)
        {
            // The value is read before the editor is assigned. Reading it afterwards would take it
            // from the new editor instead of the stored value.
            Object val = getValue();
            editor = ed;
            // set value to editor
            updateValueInEditor(val);
        }
        
        /* Call this method after performing changes to the parameter
           which should be also refleted in the editor
         */
        protected void updateValueInEditor(Object val)
        {
            // With no editor bound this does nothing.
            if(editor != null) 
                editor.setParameterValue(val);
        }
        public ParameterEditor getEditor()
        {
            return editor;
        }
        
        /*  Parameter interface which should be supported by
          the classes of parameter (simple or
          indexed) */
        /** Sets the current value of the parameter.
            @exception InvalidParametersException if
            the value is not valid for this parameter.
        */
        abstract public void setValue(Object newValue);
        /** Gets the current value of the parameter.
         */
        abstract public Object getValue();
    }
    
    /** Simple parameter means that the parameter has a
        fixed class (i.e. Number, String)
        of the value.
     */
    static protected class SimpleParameter extends Parameter
    {
        Object value;
        public  SimpleParameter(String paramName, Class paramClass, String paramDesc)
        {
            super(paramName, paramClass, paramDesc);
        }
        public void setValue(Object val)
        {
            // Null is ignored and the previous value is kept, so a parameter added without a
            // default keeps a null value until a real one is set.
            if(val == null) return;
            // Subclasses are accepted, e.g. an Integer for a NUMBER parameter.
            if( pclass.isInstance(val) ) {            
                value = val;
                updateValueInEditor(val);
            }
            else throw new InvalidParametersException(getName(), " invalid value class");
        }
        public Object getValue()
        {
            // While an editor is bound, it holds the current value and the stored field may be out
            // of date.
            return editor == null? value :  editor.getParameterValue();
        }
    }
    
    
    /** Indexed parameter means that the parameter can get
        nothing except several values depends on the value
        of the parameter itself.
     */
    static protected class IndexedParameter extends Parameter
    {
        Object value;
        Object possibleValues[];
        // mapping between possible values and values
        int mapping[];
        public  IndexedParameter(String paramName, Object possibleValues[],
                                 String paramDesc, int mapping[])
        {
            // parameter can be of the several classes
            super(paramName, null, paramDesc);
            // The array is kept by reference and getPossibleValues returns the same array, so
            // later changes to it show through.
            this.possibleValues = possibleValues;
            // check mapping 
            if(mapping != null) setMapping(mapping);
        }
        public void setValue(Object val)
        {
            value = val;
            updateValueInEditor(val);
        }
        public Object getValue()
        {
            return editor == null? value : editor.getParameterValue();
        }
        public Object[] getPossibleValues()
        {
            return possibleValues;
        }
        /** Returns the value to which the current value is mapped. */
        public int getValueMapped()
        {
            // search for value in possibleValues
            Object val = getValue();
            if(mapping == null) throw new Error("There is no mapping installed for indexed parameter");
            // possibleValues and mapping are parallel arrays and the first equals match wins. For
            // example, possibleValues {"a","b"} with mapping {10,20} and value "b" gives 20. A
            // null value matches nothing and ends in the Error below.
            for(int i=0; i < possibleValues.length; i++) {
                if(possibleValues[i].equals(val) ) {
                    return mapping[i];
                }
            }
            throw new Error("Could not find appropriate mapping for indexed parameter");
        }
        public void setMapping(int mapping[])
        {
            // Equal lengths keep mapping[i] in bounds for every index getValueMapped can reach.
            if(mapping.length != possibleValues.length)
                throw new Error("Ambigious mapping");
            this.mapping = mapping;
        }
    }
    /** Any parameter having the following class is interpreted as a preprocessor
        specification, so its value should be of the class DpSequence */
    public static final Class PREPROCESSOR;
    public final static Class NUMBER;
    public final static Class STRING;
    public final static Class BOOLEAN;
    
    static
    {
        // any Number is serializable
        NUMBER = Number.class;
        
        STRING = String.class;
         
        BOOLEAN = Boolean.class;
        
        PREPROCESSOR  = DpSequence.class;
    }
    
    /** Adds the parameter of the simple type.
     */
    public void addSimple(String paramName, Class paramClass, String paramDesc)
    {
        addSimple(paramName, paramClass, paramDesc, null);
    }
    public void addSimple(String paramName, Class paramClass, String paramDesc, Object defaultValue)
    {
        Parameter par = new SimpleParameter(paramName, paramClass, paramDesc);
        // The default is checked before registration, so a default of the wrong class throws and
        // the parameter is never added.
        par.setValue(defaultValue);
        entries.put(paramName, par);
        entryList.add(par);
    }
    /** Adds the parameter of the indexed type.
     */
    public void addIndexed(String paramName, Object possibleValues[], String paramDesc)
    {
        addIndexed(paramName, possibleValues, paramDesc, null);
    }
    public void addIndexed(String paramName, Object possibleValues[], String paramDesc,
                              int[] mapping )
    {
        // getParameterClass returns null for indexed parameters.
        Parameter par = new IndexedParameter(paramName, possibleValues, paramDesc, mapping);
        entries.put(paramName, par);
        entryList.add(par);
    }
    
    /** Sets the parameter to the value specified. 
    */
    public void setValue(String paramName, Object value) 
    {
        getParameter(paramName).setValue(value);
    }
    /** Groups the parameters by keys. 
     */
    public void groupKey(String primaryKey, String secondaryKey) throws NoSuchElementException
    {
        Parameter first = getParameter(primaryKey);
        Parameter second = getParameter(secondaryKey);
        // Only the secondary parameter changes; the primary is left as it was.
        second.setKeyGroupedWith(first.getName());
    }
    public Object getValue(String paramName)
    {
        return getParameter(paramName).getValue();
    }
    public DpSequence getPreprocessor(String paramName) {
        Parameter p = getParameter(paramName);
        // The check uses the declared class of the parameter, not the class of its current value.
        if(!PREPROCESSOR.isAssignableFrom(p.getParameterClass()) )
            throw new InvalidParametersException("Invalid cast  to PREPROCESSOR parameter from\n" +
                                                 p.getParameterClass());
        return (DpSequence)p.getValue();
    }
    
    
    public float getFloat(String paramName) 
    {
        Parameter p = getParameter(paramName);
        if(!NUMBER.isAssignableFrom(p.getParameterClass()) ) 
            throw new InvalidParametersException("Invalid cast to NUMBER parameter");
        // Narrowing conversion: a Double of 2.7e40 becomes float Infinity.
        return ((Number)p.getValue()).floatValue();
    }    
    public double getDouble(String paramName) {
        Parameter p = getParameter(paramName);
        if(!NUMBER.isAssignableFrom(p.getParameterClass()) ) 
            throw new InvalidParametersException("Invalid cast to NUMBER parameter");
        return ((Number)p.getValue()).doubleValue();
    }
    public long getLong(String paramName) {
        Parameter p = getParameter(paramName);
        if(!NUMBER.isAssignableFrom(p.getParameterClass()) ) 
            throw new InvalidParametersException("Invalid cast to NUMBER parameter");
        // Fractional part dropped, e.g. 2.7 gives 2.
        return  ((Number)p.getValue()).longValue();
    }
    public String getString(String paramName) {
        Parameter p = getParameter(paramName);
        if(!STRING.isAssignableFrom(p.getParameterClass()) ) 
            throw new InvalidParametersException("Invalid cast to STRING paramer");
        return (String)p.getValue();
    }
    public int getInt(String paramName) {
        Parameter p = getParameter(paramName);
        if(!NUMBER.isAssignableFrom(p.getParameterClass()) ) 
            throw new InvalidParametersException("Invalid cast to NUMBER parameter");
        // Fractional part dropped, e.g. 2.7 gives 2. Values outside the int range follow
        // Number.intValue.
        return  ((Number)p.getValue()).intValue();
    }
    public boolean getBoolean(String paramName) {
        Parameter p = getParameter(paramName);
        if(!BOOLEAN.isAssignableFrom(p.getParameterClass()) ) 
            throw new InvalidParametersException("Invalid cast to BOOLEAN parameter");
        return ((Boolean)p.getValue()).booleanValue();
    }
    public int getValueMapped(String param)
    {
        // A simple parameter under this name throws ClassCastException here.
        IndexedParameter p = (IndexedParameter)getParameter(param);
        return p.getValueMapped();
    }
    protected Parameter getParameter(String name)
    {
        Parameter p = (Parameter)entries.get(name);
        // Unknown names only print a warning and return null. Callers that use the result then
        // throw NullPointerException.
        if(p == null) {
            System.err.println("Warn: settings do not contain parameter '" + name +"'");
        }
        return p;
    }
    
    public Collection getParameters()
    {
        // A read-only view of the live list, so parameters added later also appear in it.
        return Collections.unmodifiableList(entryList);
    }
}
