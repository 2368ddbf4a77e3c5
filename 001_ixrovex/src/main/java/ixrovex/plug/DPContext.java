/*
 * Keeps a registry of data processor classes with display names, used to list and create them from
 * the GUI. The static block registers the built-in tools in a fixed order when the class loads.
 * registerDP appends further entries and keeps duplicates. getAsVector returns a shallow copy, so
 * changing it does not alter the registry. Entry.newInstance creates a processor from the stored
 * class.
 */
package ixrovex.plug;

import java.util.Vector;

import ixrovex.tools.BandpassFilterTool;
import ixrovex.tools.DifferentiateTool;
import ixrovex.tools.GaussianFilterTool;
import ixrovex.tools.GroupVelocityWindowTool;
import ixrovex.tools.HilbertTransformTool;
import ixrovex.tools.IntegrateTool;
import ixrovex.tools.RemoveTrendTool;
import ixrovex.tools.ResetWindowDp;
import ixrovex.tools.SmoothTool;
import ixrovex.tools.TaperTool;
import ixrovex.tools.TimeWindowTool;

/**
 * This class dynamically maintains lists of installed DataProcessors. This is used for managing DataProcessors through the GUI.
 * Use <code>registerDP</code> to add your DP.
 * @see ixrovex.plug.DataProcessor
 */
public final class DPContext {

  private DPContext(){}

  static Vector knownDPs = new Vector();

  public static void registerDP(Object dpClass, String dpName){
    knownDPs.add(new Entry(dpClass, dpName));
  }

  public static Vector getAsVector(){
    return (Vector) knownDPs.clone();
  }

  public static class Entry {
    /**
     * The class is held as Object and handed to Util.instantiateClass with DataProcessor.class as
     * the expected type.
     */
    Object dpClass; String name;
    public Entry(Object cls,String name){
      dpClass=cls; this.name=name;
    }
    public DataProcessor newInstance(){
      try{
        // Any failure is rethrown as InternalError carrying the cause's text.
        return (DataProcessor)ixrovex.Util.instantiateClass(dpClass, DataProcessor.class);
      }catch(Throwable t){ throw new InternalError("Failed to instantiate DataProcessor: "+t); }
    }
    public String getName(){ return name; }
    /**
     * Returning the name lets list and combo widgets display the entry directly.
     */
    public String toString(){ return name; }
  }

  static{
    // This order is the order of entries in getAsVector, ahead of anything registered later.
    registerDP( BandpassFilterTool.class, "Bandpass");
    registerDP( GaussianFilterTool.class, "Gaussian filter");
    registerDP( TaperTool.class, "Taper");
    registerDP( SmoothTool.class, "Smooth");
    registerDP( DifferentiateTool.class, "Differentiate");
    registerDP( IntegrateTool.class, "Integrate");
    registerDP( RemoveTrendTool.class, "Remove trend");
    registerDP( HilbertTransformTool.class, "Hilbert");
   
    registerDP( TimeWindowTool.class, "Set window");
    registerDP( GroupVelocityWindowTool.class, "Group velocity window");
    registerDP( ResetWindowDp.class, "Reset window");
  }
}
