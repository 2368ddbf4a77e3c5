/*
 * Unchecked exception for bad parameter values; the two-argument form yields "Invalid parameter
 * 'name': error" followed by a newline.
 */
package ixrovex.plug;

/**
 * Exception thrown on invalid parameters.
 */
public class InvalidParametersException extends IllegalArgumentException {

  public InvalidParametersException(String parameter, String error){
    super(createInfo(parameter, error));
  }
  
  public InvalidParametersException(String info){
    super(info);
  }

  protected static String createInfo(String parameter, String error){
    return "Invalid parameter '" + parameter + "': " + error + "\n";
  }
}
