/*
 * Clears the window of a series as a data processor with no settings. process calls resetWindow on
 * the series it receives and returns that same object, so callers see the change on their
 * original. The description is empty and doJob does nothing.
 */
package ixrovex.tools;

import ixrovex.core.TimeSeries;
import ixrovex.plug.AbstractParameterTool;
import ixrovex.plug.DataProcessor;
import ixrovex.plug.Settings;

public class ResetWindowDp extends AbstractParameterTool implements DataProcessor {

    public ResetWindowDp() {
    }

    private Settings settings = new Settings();

    @Override
    public TimeSeries process(final TimeSeries src) {
        src.resetWindow();
        return src;
    }

    @Override
    public Settings getSettings() {
        return settings;
    }

    @Override
    public String getParameterDescription() {
        return "";
    }

    @Override
    public String getFullToolName() {
        return "Reset window";
    }

    @Override
    public void doJob() {
    }

}
