package ixrovex.plug;

import java.awt.Component;

/** This is the common interface for the creating
    and editing the tool-specific (and even tool-dependent data) data.
*/
public interface SettingsEditor
{
    /** Gets the editor component to edit the settings. The implementation
        for each tool is responsible to create the component.
    */
    public Component getSettingsEditorComponent(Settings settings);
    
    /** Gets the current value of parameter. */
    public Object getParameterValue(String paramName)
        throws InvalidParametersException;
}
