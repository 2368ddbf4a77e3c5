/*
 * Holds a 3D point; a NaN z marks it invalid.
 */
package ixrovex.plot3d;

public final class Vertex3D {

  public float x, y, z;

  Vertex3D(float ix, float iy, float iz){
    x=ix; y=iy; z=iz;
  }

  public final boolean isInvalid(){
    return Float.isNaN(z);
  }
}
