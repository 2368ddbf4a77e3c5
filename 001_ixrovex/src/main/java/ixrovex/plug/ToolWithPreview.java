package ixrovex.plug;

/** ToolWithPreview interface marks a tool whose result
    can be previewed before it is applied.
 */
public interface ToolWithPreview extends Tool
{
    /** Perform job specified by parameters. */
    public void doPreview() throws InvalidParametersException;
    /** Returns the caption (text) for action which may be used for
        buttons or menu items for applying the tool.
     */
    public String getPreviewActionText();
}
