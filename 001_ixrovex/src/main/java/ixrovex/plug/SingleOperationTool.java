package ixrovex.plug;

/** Single operation tool is the tool which does something immediately.
 */
public interface SingleOperationTool extends Tool
{
    /** Execute the job specified by the parameters. */
    public void doJob() throws InvalidParametersException;
}
