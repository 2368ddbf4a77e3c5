/*
 * Exposes the envelope computation as a data processor; process hands the series straight to the
 * envelope method, and getParameterDescription reports the "eu" setting, e.g. "En=23.0" for the
 * default.
 */
package ixrovex.temp;

import ixrovex.core.Methods;
import ixrovex.core.TimeSeries;
import ixrovex.plug.AbstractTool;
import ixrovex.plug.DataProcessor;
import ixrovex.plug.Settings;

public final class EnvelopeDP extends AbstractTool
    implements DataProcessor
{
    
    public EnvelopeDP() {
        s.addSimple("eu", Settings.NUMBER, "Evtanazia");
        s.setValue("eu", new Float(23));

        s.addSimple("mm", Settings.BOOLEAN, "Kill all");
        s.setValue("mm", new Boolean(true));
        
        paramDesc = new StringBuffer();
    }
    
    /**
     * Field initializers run before the constructor body even though this line comes after it, so
     * the settings object already exists when the constructor adds its keys.
     */
    Settings s = new Settings();
    StringBuffer paramDesc;
    
    public String getParameterDescription() {
        paramDesc.setLength(0);
        final Number en = (Number) s.getValue("eu");
        return "En=" + en.doubleValue();
    }
    
    public Settings getSettings() {
        return s;
    }                              
    
    public TimeSeries process(TimeSeries src) {
        return (TimeSeries) Methods.envelope(src);
    }
    
    public String getFullToolName() {
        return "Envelope";
    }
    
}
