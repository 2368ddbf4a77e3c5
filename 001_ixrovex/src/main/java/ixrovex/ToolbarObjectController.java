package ixrovex;

import java.awt.Container;

/**
 * ToolbarObjectController.java
 *
 *
 * It is an interface for classes that are able to handle a correspondent toolbar object
 * The purpose of the interface is to maintain a common GUI for any sort of item
 */

public interface ToolbarObjectController {

  /** should initiate a switch (to a family class etc) on the basis of the input object*/
  public void switchTo(Object o);

  /** should return standard toolbar composite that is ready to be shown*/
  public Container getComponent();
}
