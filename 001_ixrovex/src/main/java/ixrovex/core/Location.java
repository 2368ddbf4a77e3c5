package ixrovex.core;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/** represents point of interest on Earth surface
 */
public class Location implements Externalizable {

    /** latitude, degrees, 0 is on equator, 90 is pole to north of equator.
     */
    protected double lat;
    /** longtitude, degrees.
     */
    protected double lon;

    /** defines type of latitude (co-latitude)
     * @see bjdaz2
     */
    public final static int LT_COLATITUDE = 0;
    /**
     * @see bjdaz2
     */
    public final static int LT_LATITUDE = 1;

    public Location() {}

    public Location(double latitude, double longtitude) {
	lat = latitude;
	lon = longtitude;
    }

    public double getLatitude() {return lat;}
    public double getLatitudeRadians() {return lat*Math.PI/180.0;}

    public double getLongtitude() {return lon;}
    public double getLongtitudeRadians() {return lon*Math.PI/180;}

    public String toString() {
	return "Lat " + lat + " lon " + lon;
    }

    public void writeExternal(ObjectOutput out) throws IOException {
	out.writeDouble (lat);
	out.writeDouble (lon);
    }

    public void readExternal (ObjectInput in) throws IOException, ClassNotFoundException {
	lat = in.readDouble ();
	lon = in.readDouble ();
    }


    /** evaluate w.r.t. another location (used as reference).
     *
     * @return delta, azimuthes
     */
    public static double[] eval (Location point, Location ref) {
	return bjdaz2 (ref.getLatitudeRadians(), ref.getLongtitudeRadians(),
		       point.getLatitudeRadians(), point.getLongtitudeRadians(),
		       LT_LATITUDE);
    }

    /** calculate azimuth, delta and angle between two geographic points
     * accepted lattype values are:
     * LT_LATITUDE = 1
     * LT_COLATITUDE = 0
     *
     * @return delta (radians), azimuth of point1 from point2, azimuth of point2 from point1 (radians)
     */
    public static double[] bjdaz2 (double zlat0,double alon0,
				      double zlat, double alon,int lattype) {
	double alat0,alat;
	final double pii = Math.PI;
	final double twopi = 2 * Math.PI;
    //....Converts lat/lon data to colatitude radians
    //....Put in colatitude and longitude in radians
	if ( lattype == LT_LATITUDE)
	{
	    alat0 = 0.5*pii - zlat0;
	    alat = 0.5*pii - zlat;
	}
	else
	{
	    alat0 = zlat0;
	    alat = zlat;
	}

	double st0 = Math.sin (alat0);
	double ct0 = Math.cos (alat0);

	double ct1 = Math.cos (alat);
	double s0c1 = st0 * ct1;
	double st1 = Math.sin (alat);
	double s1c0 = st1 * ct0;
	double dlon = alon - alon0;
	double sdlon = Math.sin (dlon);
	double cdlon = Math.cos (dlon);

	double cdelt = st0 * st1 * cdlon + ct0 *ct1;
	double b = s0c1 - s1c0 * cdlon;
	double a = st1 * sdlon;
	double sdelt = Math.sqrt (b*b + a*a);
	double ddelt = Math.atan2 (sdelt,cdelt);
	double aze = 0;
	if ( sdelt != 0)
	    aze = Math.atan2 (a,b);
	a = - sdlon * st0;
	b = s1c0 - s0c1 * cdlon;
	double azs = pii;
	if ( sdelt != 0)
	    azs = Math.atan2 (a,b);

        //....Converts everything to positive radians 0 to  2*pi
	if ( aze < 0) aze = aze+twopi;
	if ( azs < 0) azs = azs+twopi;
	
	double[] ret = new double[3];
	ret[0] = ddelt;
	ret[1] = aze;
	ret[2] = azs;
	
	return ret;
    }
}
