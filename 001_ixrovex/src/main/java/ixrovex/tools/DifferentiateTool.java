/*
 * Differentiates traces, either writing the derivative back into each selected trace in doJob or
 * returning it from process as a data processor; it has no settings, so its parameter description
 * is empty.
 */
package ixrovex.tools;

import java.util.Iterator;

import ixrovex.core.Methods;
import ixrovex.core.TimeSeries;
import ixrovex.plug.AbstractParameterTool;
import ixrovex.plug.DataProcessor;
import ixrovex.plug.InvalidParametersException;
import ixrovex.plug.Settings;

public final class DifferentiateTool extends AbstractParameterTool
    implements DataProcessor
{

    Settings settings;
    String previewAction;
    
    public DifferentiateTool() {
        settings = new Settings();
    }

    public Settings getSettings() {
        return settings;
    }

    public String getFullToolName() {
        return "Differentiate";
    }

    public String getParameterDescription() {
        return "";
    }


    public TimeSeries process(TimeSeries src) {
        return Methods.differentiate(src);
    }

    public boolean isDataProcessor() {
        return true;
    }

    public void doJob() throws InvalidParametersException {
        Iterator it = getTraceSelection().iterator();
        while (it.hasNext()) {
            TimeSeries dt = (TimeSeries) it.next();
            // Replaces the data in each trace's window, so the change applies to the selected
            // traces themselves.
            dt.setDataInWindow( Methods.differentiate(dt) );
        }
    }
    
}
