package ixrovex.plug;

/**
 * Producer of ParameterEditors. A producer is registered in EditorFactory for a parameter class.
 */
public interface ParameterEditorProducer {
  /**
   * Each editor holds one parameter's state, so each call should return a new editor.
   */
  ParameterEditor createParameterEditor();
}
