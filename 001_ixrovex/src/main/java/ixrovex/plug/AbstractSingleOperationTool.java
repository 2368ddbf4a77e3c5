/*
 * Adds the abstract doJob operation to AbstractTool's shared tool access.
 */
package ixrovex.plug;

public abstract class AbstractSingleOperationTool extends AbstractTool implements SingleOperationTool {
  public abstract void doJob() throws InvalidParametersException;
}
