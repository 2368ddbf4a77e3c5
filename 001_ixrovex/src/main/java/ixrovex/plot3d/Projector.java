/*
 * Projects 3D points onto a 2D screen area in perspective. The angle setters store rotation and
 * elevation and cache their sines and cosines. project combines these with the per-axis scales,
 * the viewer distance and the screen distance. Its result is scaled to pixels and shifted so the
 * origin lands at the centre of the area, with y pointing up. The constructor fills in every
 * default, so project works right after construction.
 */
package ixrovex.plot3d;

import java.awt.Point;

/**
 * Class for storing, manipulating and projecting parameters for 3d plot 
 * projection. All projection is completed with this class. The interface is 
 * simple: change needed parameters by setters, and when you have all 
 * parameters, call the project function, passing it the <x, y, z> of the
 * point you want to project.
 */
public final class Projector {

  /**
   * Per-axis factors applied before rotation; setScalingFactor ignores zero, so a zero argument
   * keeps the previous factor.
   */
  private float x_scale, y_scale, z_scale;
  private float scaleCoeff_X=30.0f, scaleCoeff_Y=30.0f;
  private float distance, screen_distance;
  private float rotation, elevation;
  /**
   * Only the angle setters refresh these, so rotation and elevation must be changed through them
   * or project uses stale values.
   */
  private float sinR, cosR, sinE, cosE;
  private int x_dimension, y_dimension;

  private final float DEGTORAD=0.017453292f;

  /**
   * Defaults: a 500x500 area centres the origin at (250,250); with distance 100 and screen
   * distance 20 the origin gets divisor 1+100/20=6.
   */
  Projector(){
    setProjectionArea(500,500);
    setScalingFactor(1.0f, 1.0f, 1.0f);
    setRotationAngle(10.0f);
    setElevationAngle(60.0f);
    setScreenDistance(20.0f);
    setDistance(100.0f);
  }
  
  public void setProjectionArea(int width, int height){
    x_dimension = width;
    y_dimension = height;
  }

  /**
   * Example: (2,0,0) changes only the x factor.
   */
  public void setScalingFactor(float new_X, float new_Y, float new_Z){
    if(new_X != 0.0f)
      x_scale = new_X;
    if(new_Y != 0.0f)
      y_scale = new_Y;
    if(new_Z != 0.0f)
      z_scale = new_Z;
  }

  public float getXScalingFactor(){
    return x_scale;
  }

  public float getYScalingFactor(){
    return y_scale;
  }

  public float getZScalingFactor(){
    return z_scale;
  }

  public void setRotationAngle(float angle){
    rotation = angle;
    sinR = (float) Math.sin(DEGTORAD * angle);
	  cosR = (float) Math.cos(DEGTORAD * angle);
  }

  public float getRotationAngle(){
    return rotation;
  }

  public void setElevationAngle(float angle){
    elevation = angle;
    sinE = (float) Math.sin(DEGTORAD * angle);
    cosE = (float) Math.cos(DEGTORAD * angle);
  }

  public float getElevationAngle(){
    return elevation;
  }

  public void setDistance(float src){
    distance = src;
  }

  public float getDistance(){
    return distance;
  }

  public void setScreenDistance(float src){
    screen_distance = src;
  }

  /**
   * Spherical form: with defaults (distance 100, elevation 60, rotation 10) getXcc is about 15.0,
   * getYcc about 85.3 and getZcc 50.
   */
  public float getXcc(){
    float dist=distance * sinE;
    return dist * sinR;
  }

  public float getYcc(){
    float dist=distance * sinE;
    return dist * cosR;
  }

  public float getZcc(){
    return distance * cosE;
  }

  /**
   * Rotates the scaled point, adds distance to depth z1, then divides x1 and y1 by
   * 1+z1/screen_distance, so deeper points shrink toward the centre.
   */
  public final Point project(float x, float y, float z){
	  float	x1=	 x * x_scale * (-cosR)    + y * y_scale * sinR,
        y1= 	 x * x_scale * (-sinR*cosE) + y * y_scale * (-cosR*cosE) + z * z_scale * sinE,
        z1= 	 x * x_scale * (-sinR*sinE) + y * y_scale * (-cosR*sinE) + z * z_scale * (-cosE) + distance,
        temp = 1 + z1/screen_distance;

	  x1/=temp; y1/=temp;
    // Integer division halves the area, so a width of 501 still centres at 250; y is negated so
    // larger y moves up the screen.
    return new Point(Math.round(scaleCoeff_X*x1 + x_dimension/2), Math.round(-scaleCoeff_Y*y1+y_dimension/2));
  } 
}
