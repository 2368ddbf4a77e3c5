package ixrovex.plug;

/** The basic interface of the tool.
 */
public interface Tool
{
    /** Returns the tool-dependent full name of the toolset. 
     */
    public String getFullToolName();
    /** Returns the tool-dependent subcategory name of the ToolSet.
        E.g. for "Numerical Integration" tool is the method used.
    */
    public String getSubcategoryToolName();
}
