package ixrovex.plug;

import ixrovex.CurrentRuntime;

/** This is the basic interface to query the
    setup data. Tool instances are created by ToolSetup.newToolInstance()
    method.
 */
public interface ToolSetup
{
    /** This method setups the tool with the given runtime and prepares
        to perform job.
    */
    public void setupTool(CurrentRuntime runtime);
    /** Gets the id of tool. The returned String 
        can be used the key to some repository and list of tools.
     */
    public String getToolId();
    /** Creates the new instance to the tool.
    */
    public Tool newToolInstance();
}
