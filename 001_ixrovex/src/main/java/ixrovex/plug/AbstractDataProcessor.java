/*
 * Default DataProcessor members: no settings or description (null), name "UNNAMED", subcategory
 * name falling back to the full name; subclasses supply process.
 */
package ixrovex.plug;

import ixrovex.core.TimeSeries;

public abstract class AbstractDataProcessor implements DataProcessor {
  public Settings getSettings(){
    return null;
  }

  public String getParameterDescription(){
    return null;
  }

  public String getFullToolName(){
    return "UNNAMED";
  }

  public String getSubcategoryToolName(){
    return getFullToolName();
  }

  public abstract TimeSeries process(TimeSeries ts) throws InvalidParametersException;
}
