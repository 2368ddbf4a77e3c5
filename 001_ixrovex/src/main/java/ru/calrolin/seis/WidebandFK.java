/*
 * Runs a native wideband FK analysis over a list of time series and returns a map and summary
 * values. compute creates a temporary file, converts the list into an array and calls tk1_adapter
 * with the parameters and the file path. The native call fills the scalar fields of Result; the
 * file is then loaded into a DataGrid and deleted. Result.toString formats the scalar fields one
 * per line.
 */
package ru.calrolin.seis;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;

import ixrovex.core.TimeSeries;
import ixrovex.plot3d.DataGrid;
import ixrovex.plot3d.FileDataLoader;

public class WidebandFK {

    public static Result compute(List list, int arrayType, float freqLow, float freqHigh, float maxSlowness, int gridDim, float incAngle, float pVel, float sVel) {
        Result result = new Result();
        File file;
        try {
            // The prefix includes the current time in milliseconds; createTempFile adds its own
            // unique part, and a failure here becomes an unchecked exception.
            file = File.createTempFile("jp" +Long.toString(new Date().getTime()), "map");
        } catch (IOException e) {
            throw new RuntimeException("Failed to create temporary file \n" +e.getMessage());
        }
        // Every list element must be a TimeSeries, otherwise toArray throws ArrayStoreException.
        TimeSeries[] traces = new TimeSeries[list.size()];
        list.toArray(traces);

        try {
            // the native code writes the FK map into the temporary file
            tk1_adapter(traces, arrayType, freqLow, freqHigh, maxSlowness, gridDim, incAngle, pVel, sVel, file.toString(), result);
            FileDataLoader loader = new FileDataLoader(file);
            loader.setBounds(-100, 100, -200, 200);

            result.fkMap = new DataGrid(loader);
        } catch (IOException e) {
            // An IOException while loading is rethrown unchecked with the file path; the finally
            // block still removes the file.
            throw new RuntimeException ("Failed to extract data from temporary file '" + file + "':\n" + e.getMessage());
        } finally {
            // the loader has read the map by now
            file.delete();
        }
        return result;
    }


    private static native void tk1_adapter(TimeSeries[] traces, int arrayType, float freqLow, float freqHigh, float maxSlowness, int gridDim, float incAngle, float pVel, float sVel, String path, Result result);

    /**
     * The scalar fields are written by the native call, not by Java code here; fkMap is set from
     * the temporary file.
     */
    public static class Result {
        public DataGrid fkMap;

        public float appvel;
        public float azimuth;
        public float sxmax;
        public float symax;

        public float power;
        public float abspower;

        public int quality;

            public String toString () {
                StringBuffer buffer = new StringBuffer();
                buffer.append(" Appvel    : ");
                buffer.append(appvel);
                buffer.append("\n");
                buffer.append(" Azimuth   : ");
                buffer.append(azimuth);
                buffer.append("\n");
                buffer.append(" Sx, Sy    : ");
                buffer.append(sxmax);
                buffer.append(", ");
                buffer.append(symax);
                buffer.append("\n");
                buffer.append(" Power     : ");
                buffer.append(power);
                buffer.append("\n");
                buffer.append(" AbsPower  : ");
                buffer.append(abspower);
                buffer.append("\n");
                buffer.append(" Quality   : ");
                buffer.append(quality);
                buffer.append("\n");
                // Returns the interned text, one labelled field per line.
                return buffer.toString().intern();
            } 
    }

    public static final int VERTICAL_ARRAY = 0;
    public static final int THREE_COMPONENT_ARRAY = 1;

}
