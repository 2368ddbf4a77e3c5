package ixrovex.plug;

import java.util.Vector;

/**
 * This class dynamically maintains lists of installed DataProcessors. This is used for managing DataProcessors through the GUI.
 * Use <code>registerDP</code> to add your DP.
 * @see ixrovex.plug.DataProcessor
 */
public final class DPContext {

  /**
   * Static members only; no instances.
   */
  private DPContext(){}

  /**
   * Entries keep registration order. The same class may be registered twice.
   */
  static Vector knownDPs = new Vector();

  public static void registerDP(Object dpClass, String dpName){
    knownDPs.add(new Entry(dpClass, dpName));
  }

  public static Vector getAsVector(){
    // Shallow copy: callers cannot alter the registry list, but the Entry objects are shared.
    return (Vector) knownDPs.clone();
  }

  public static class Entry {
    Object dpClass; String name;
    public Entry(Object cls,String name){
      dpClass=cls; this.name=name;
    }
    public DataProcessor newInstance(){
      try{
        // The DataProcessor Class is cached in a static field after the first load. Any failure is
        // rethrown as InternalError carrying the cause's text.
        return (DataProcessor)ixrovex.Util.instantiateClass(dpClass,
          dataProcessorClass != null ? dataProcessorClass : (dataProcessorClass = loadClass("ixrovex.plug.DataProcessor")));
      }catch(Throwable t){ throw new InternalError("Failed to instantiate DataProcessor: "+t); }
    }
    /**
     * Swing lists and combo boxes display an Entry through toString, so it shows its name.
     */
    public String getName(){ return name; }
    public String toString(){ return name; }
  }

  /**
   * Rethrown as an Error, so a missing tool class during static initialization leaves DPContext
   * unusable.
   */
  static Class loadClass(String name){
    try{
      return Class.forName(name);
    }catch(ClassNotFoundException cnfe){ throw new NoClassDefFoundError(cnfe.getMessage()); }
  }

  /**
   * Loaded Class objects, cached here and null until loaded.
   */
  static Class bandpassFilterToolClass, gaussianFilterToolClass, taperToolClass, smoothToolClass,
    differentiateToolClass, integrateToolClass, removeTrendToolClass, hilbertTransformToolClass,
    timeWindowToolClass, groupVelocityWindowToolClass, resetWindowDpClass, dataProcessorClass;

  static{
    // Built-in processors are registered when the class is loaded; this order is the order
    // getAsVector returns.
    registerDP( bandpassFilterToolClass != null ? bandpassFilterToolClass : (bandpassFilterToolClass = loadClass("ixrovex.tools.BandpassFilterTool")), "Bandpass");
    registerDP( gaussianFilterToolClass != null ? gaussianFilterToolClass : (gaussianFilterToolClass = loadClass("ixrovex.tools.GaussianFilterTool")), "Gaussian filter");
    registerDP( taperToolClass != null ? taperToolClass : (taperToolClass = loadClass("ixrovex.tools.TaperTool")), "Taper");
    registerDP( smoothToolClass != null ? smoothToolClass : (smoothToolClass = loadClass("ixrovex.tools.SmoothTool")), "Smooth");
    registerDP( differentiateToolClass != null ? differentiateToolClass : (differentiateToolClass = loadClass("ixrovex.tools.DifferentiateTool")), "Differentiate");
    registerDP( integrateToolClass != null ? integrateToolClass : (integrateToolClass = loadClass("ixrovex.tools.IntegrateTool")), "Integrate");
    registerDP( removeTrendToolClass != null ? removeTrendToolClass : (removeTrendToolClass = loadClass("ixrovex.tools.RemoveTrendTool")), "Remove trend");
    registerDP( hilbertTransformToolClass != null ? hilbertTransformToolClass : (hilbertTransformToolClass = loadClass("ixrovex.tools.HilbertTransformTool")), "Hilbert");
   
    registerDP( timeWindowToolClass != null ? timeWindowToolClass : (timeWindowToolClass = loadClass("ixrovex.tools.TimeWindowTool")), "Set window");
    registerDP( groupVelocityWindowToolClass != null ? groupVelocityWindowToolClass : (groupVelocityWindowToolClass = loadClass("ixrovex.tools.GroupVelocityWindowTool")), "Group velocity window");
    registerDP( resetWindowDpClass != null ? resetWindowDpClass : (resetWindowDpClass = loadClass("ixrovex.tools.ResetWindowDp")), "Reset window");
  }
}
