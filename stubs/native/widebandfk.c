/*
 * Stand-in for the native part of ru.calrolin.seis.WidebandFK (tk1_adapter), written for this
 * repository: wideband frequency-wavenumber analysis, the beam power summed over the Fourier
 * components of a frequency band, on a square grid of horizontal slowness.
 */
#include <jni.h>
#include <complex.h>
#include <math.h>
#include <stdio.h>
#include <stdlib.h>

/* km per degree, as TimeSeries uses for delta */
#define KM_PER_DEG 111.12

#define THREE_COMPONENT_ARRAY 1

static jobject call_object(JNIEnv *env, jobject obj, const char *name, const char *sig)
{
    jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, obj), name, sig);
    return (*env)->CallObjectMethod(env, obj, m);
}

static jdouble call_double(JNIEnv *env, jobject obj, const char *name)
{
    jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, obj), name, "()D");
    return (*env)->CallDoubleMethod(env, obj, m);
}

static void set_field(JNIEnv *env, jobject obj, const char *name, float v)
{
    (*env)->SetFloatField(env, obj, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj),
                          name, "F"), v);
}

/*
 * Arguments in the order WidebandFKTool passes them: band fLow..fHigh in Hz, slowness -smax..smax
 * in s/km on both axes with grid points each, the incidence angle, and the P and S velocities near
 * the receivers in km/s.
 *
 * Stations are placed in km east (x) and north (y) of their mean position. The slowness vector
 * (sx, sy) points back to the source, so a wave reaches a station at r at the time -s.r; azimuth is
 * the back azimuth atan2(sx, sy) in degrees and appvel is 1/|s|. A vertical array has one trace
 * per station; a three-component array has Z, N, E per station, projected on the P-wave particle
 * motion at the free surface, whose angle from the vertical is 2 asin((vS/vP) sin i) with
 * sin i = vP |s| (at most 1). The incidence angle serves an elevation correction, and Location
 * holds no elevation, so it does not change the result.
 *
 * The file gets the relative power, the beam power over the band divided by the number of stations
 * times the summed station power, one line per sy with one value per sx. power is its maximum,
 * abspower the mean square amplitude of that beam within the band, and quality a class from the
 * relative power: 1 (0.8 and above), 2 (0.6), 3 (0.4) or 4.
 */
JNIEXPORT void JNICALL Java_ru_calrolin_seis_WidebandFK_tk1_1adapter
    (JNIEnv *env, jclass cls, jobjectArray traces, jint arrayType, jfloat fLow, jfloat fHigh,
     jfloat smax, jint grid, jfloat incAngle, jfloat pVel, jfloat sVel, jstring path, jobject result)
{
    int ntr = (*env)->GetArrayLength(env, traces), ncomp = arrayType == THREE_COMPONENT_ARRAY ? 3 : 1;
    int nsta = ntr / ncomp, n = 0, k0, nf, i, j, t, f, ix, iy, best = 0;
    double dt = 0, lat0 = 0, lon0 = 0, bestPower = -1, bestBeam = 0;
    double *x = malloc(sizeof(double) * nsta), *y = malloc(sizeof(double) * nsta);
    double *map = malloc(sizeof(double) * grid * grid);
    double complex *spec = NULL;
    const char *name;
    FILE *out;

    for (i = 0; i < ntr; i++) {
        jobject tr = (*env)->GetObjectArrayElement(env, traces, i);
        jfloatArray arr = call_object(env, tr, "getData", "()[F");
        if (i == 0 || (*env)->GetArrayLength(env, arr) < n) {
            n = (*env)->GetArrayLength(env, arr);
        }
        if (i == 0) {
            dt = 1.0 / (*env)->CallFloatMethod(env, tr, (*env)->GetMethodID(env,
                    (*env)->GetObjectClass(env, tr), "getSamplingFrequency", "()F"));
        }
        if (i % ncomp == 0) {
            jobject loc = call_object(env, tr, "getStationLocation", "()Lixrovex/core/Location;");
            if (loc == NULL) {
                (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalArgumentException"),
                                 "A trace has no station location");
                goto done;
            }
            y[i / ncomp] = call_double(env, loc, "getLatitude");
            x[i / ncomp] = call_double(env, loc, "getLongtitude");
            lat0 += y[i / ncomp] / nsta;
            lon0 += x[i / ncomp] / nsta;
        }
    }
    for (i = 0; i < nsta; i++) {
        x[i] = (x[i] - lon0) * KM_PER_DEG * cos(lat0 * M_PI / 180);
        y[i] = (y[i] - lat0) * KM_PER_DEG;
    }

    /* Fourier components k0 .. k0+nf-1 (frequency k / (n dt)) of every trace */
    k0 = (int) ceil(fLow * n * dt);
    nf = (int) floor(fHigh * n * dt) - k0 + 1;
    if (nf < 0) {
        nf = 0;
    }
    spec = malloc(sizeof(double complex) * (ntr * nf + 1));
    for (i = 0; i < ntr; i++) {
        jfloatArray arr = call_object(env, (*env)->GetObjectArrayElement(env, traces, i),
                                      "getData", "()[F");
        jfloat *d = (*env)->GetFloatArrayElements(env, arr, NULL);
        for (f = 0; f < nf; f++) {
            double complex sum = 0, ph = 1, step = cexp(-2 * M_PI * I * (k0 + f) / n);
            for (t = 0; t < n; t++) {
                sum += d[t] * ph;
                ph *= step;
            }
            spec[i * nf + f] = sum;
        }
        (*env)->ReleaseFloatArrayElements(env, arr, d, JNI_ABORT);
    }

    for (ix = 0; ix < grid; ix++) {
        for (iy = 0; iy < grid; iy++) {
            double sx = -smax + 2 * smax * ix / (grid - 1), sy = -smax + 2 * smax * iy / (grid - 1);
            double s = hypot(sx, sy), wz = 1, wh = 0, beam = 0, total = 0;
            if (ncomp == 3) {
                /* weights of Z and of the horizontal motion along the propagation, -s/|s| */
                double psi = 2 * asin(sVel / pVel * fmin(1, pVel * s));
                wz = cos(psi);
                wh = s > 0 ? sin(psi) / s : 0;
            }
            for (f = 0; f < nf; f++) {
                double freq = (k0 + f) / (n * dt);
                double complex sum = 0;
                for (j = 0; j < nsta; j++) {
                    double complex u = wz * spec[j * ncomp * nf + f];
                    if (ncomp == 3) {
                        u -= wh * (sy * spec[(j * 3 + 1) * nf + f] + sx * spec[(j * 3 + 2) * nf + f]);
                    }
                    sum += u * cexp(-2 * M_PI * I * freq * (sx * x[j] + sy * y[j]));
                    total += creal(u * conj(u));
                }
                beam += creal(sum * conj(sum));
            }
            map[ix * grid + iy] = total > 0 ? beam / (nsta * total) : 0;
            if (map[ix * grid + iy] > bestPower) {
                bestPower = map[ix * grid + iy];
                bestBeam = beam;
                best = ix * grid + iy;
            }
        }
    }

    name = (*env)->GetStringUTFChars(env, path, NULL);
    out = fopen(name, "w");
    (*env)->ReleaseStringUTFChars(env, path, name);
    if (out == NULL) {
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/RuntimeException"),
                         "Cannot write the F-K map");
        goto done;
    }
    for (iy = 0; iy < grid; iy++) {
        for (ix = 0; ix < grid; ix++) {
            fprintf(out, ix ? " %g" : "%g", map[ix * grid + iy]);
        }
        fputc('\n', out);
    }
    fclose(out);

    {
        double sx = -smax + 2 * smax * (best / grid) / (grid - 1);
        double sy = -smax + 2 * smax * (best % grid) / (grid - 1);
        double az = atan2(sx, sy) * 180 / M_PI;
        set_field(env, result, "sxmax", (float) sx);
        set_field(env, result, "symax", (float) sy);
        set_field(env, result, "appvel", (float) (1 / hypot(sx, sy)));
        set_field(env, result, "azimuth", (float) (az < 0 ? az + 360 : az));
        set_field(env, result, "power", (float) bestPower);
        /* Parseval: a component k (0 < k < n/2) of the beam adds 2 |B_k|^2 / n^2 to the mean square */
        set_field(env, result, "abspower", (float) (2 * bestBeam / ((double) nsta * nsta * n * n)));
        (*env)->SetIntField(env, result, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, result),
                            "quality", "I"), bestPower >= 0.8 ? 1 : bestPower >= 0.6 ? 2 : bestPower >= 0.4 ? 3 : 4);
    }
done:
    free(x);
    free(y);
    free(map);
    free(spec);
}
