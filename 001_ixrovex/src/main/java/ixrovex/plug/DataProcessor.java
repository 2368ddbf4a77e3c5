package ixrovex.plug;

import ixrovex.core.TimeSeries;

/**
 * DataProcessors are transformation units, that apply filters, integration, differentiation or any other kind of transformation on TimeSeries.
 *
 * @see ixrovex.plug.SingleOperationTool, ixrovex.plug.Tool, ixrovex.plug.AbstractTool, ixrovex.plug.ParameterTool, ixrovex.plug.AbstractSingleOperationTool
 */
public interface DataProcessor extends Tool {
  /**
   * Processes the given TimeSeries.
   *
   * @param ts TimeSeries to process.
   * @return the processed TimeSeries.
   * @throws InvalidParametersException You can throw an exception reporting wrong parameters.
   */
  TimeSeries process(TimeSeries ts) throws InvalidParametersException;

  /**
   * Method should return Settings object for object parameters or null if you want not to have editor available
   * @see Settings
   */
  Settings getSettings();

  /**
   * Method should return brief (one-line) description of processing currently made by this DataProcessor.
   * @return brief description of processing made by current filter
   * @throws InvalidParametersException You can throw an exception reporting wrong parameters.
   */
  String getParameterDescription() throws InvalidParametersException;
}
