/*
 * Stand-in for the native part of ru.calrolin.seis.ButterworthFilter (doFilter), written for this
 * repository: a Butterworth filter built from the analog prototype poles, moved to the digital
 * domain by the bilinear transform with prewarped corners and run as second-order sections.
 */
#include <jni.h>
#include <complex.h>
#include <math.h>
#include <stdlib.h>

/* type codes of ButterworthFilter */
#define LOW_PASS 0
#define HIGH_PASS 1
#define BAND_PASS 3
#define BAND_REJECT 4

/* one section: y = b0 x + b1 x' + b2 x'' - a1 y' - a2 y'' */
typedef struct {
    double b[3];
    double a[3];
} section;

/* bilinear transform with T/2 = 1: analog s to digital z */
static double complex to_z(double complex s)
{
    return (1 + s) / (1 - s);
}

/*
 * Builds a section from two digital poles (conjugate or both real; p2 unused when single) and the
 * numerator b, then scales b so that the gain at z = exp(i w) is one.
 */
static section make_section(double complex p1, double complex p2, int single,
                            double b0, double b1, double b2, double w)
{
    section s;
    double complex z = cexp(-I * w), num, den;
    s.a[0] = 1;
    if (single) {
        s.a[1] = -creal(p1);
        s.a[2] = 0;
    } else {
        s.a[1] = -creal(p1 + p2);
        s.a[2] = creal(p1 * p2);
    }
    num = b0 + b1 * z + b2 * z * z;
    den = s.a[0] + s.a[1] * z + s.a[2] * z * z;
    s.b[0] = b0 * cabs(den) / cabs(num);
    s.b[1] = b1 * cabs(den) / cabs(num);
    s.b[2] = b2 * cabs(den) / cabs(num);
    return s;
}

/*
 * The sections of the filter for one prototype pole p (p with its conjugate, or the real pole -1 of
 * an odd order). Returns how many were written to out (at most two).
 */
static int pole_sections(int type, double complex p, double wlo, double whi, section *out)
{
    int real = cimag(p) == 0;
    double w0 = sqrt(wlo * whi), bw = whi - wlo, notch = 2 * atan(w0);
    double complex q, d, s1, s2;
    switch (type) {
    case LOW_PASS:
        s1 = to_z(whi * p);
        out[0] = real ? make_section(s1, 0, 1, 1, 1, 0, 0)
                      : make_section(s1, conj(s1), 0, 1, 2, 1, 0);
        return 1;
    case HIGH_PASS:
        s1 = to_z(wlo / p);
        out[0] = real ? make_section(s1, 0, 1, 1, -1, 0, M_PI)
                      : make_section(s1, conj(s1), 0, 1, -2, 1, M_PI);
        return 1;
    case BAND_PASS:
    case BAND_REJECT:
        /* s^2 - q s + w0^2 = 0 with q = p bw (band pass) or bw / p (band reject) */
        q = type == BAND_PASS ? p * bw : bw / p;
        d = csqrt(q * q - 4 * w0 * w0);
        s1 = to_z((q + d) / 2);
        s2 = to_z((q - d) / 2);
        if (type == BAND_PASS) {
            if (real) {
                out[0] = make_section(s1, s2, 0, 1, 0, -1, notch);
                return 1;
            }
            out[0] = make_section(s1, conj(s1), 0, 1, 0, -1, notch);
            out[1] = make_section(s2, conj(s2), 0, 1, 0, -1, notch);
            return 2;
        }
        if (real) {
            out[0] = make_section(s1, s2, 0, 1, -2 * cos(notch), 1, 0);
            return 1;
        }
        out[0] = make_section(s1, conj(s1), 0, 1, -2 * cos(notch), 1, 0);
        out[1] = make_section(s2, conj(s2), 0, 1, -2 * cos(notch), 1, 0);
        return 2;
    }
    return -1;
}

/* runs one section over x in place, forward (dir 1) or backward (dir -1) */
static void run_section(const section *s, double *x, int n, int dir)
{
    double z1 = 0, z2 = 0, in, out;
    int i, k;
    for (k = 0; k < n; k++) {
        i = dir > 0 ? k : n - 1 - k;
        in = x[i];
        out = s->b[0] * in + z1;
        z1 = s->b[1] * in - s->a[1] * out + z2;
        z2 = s->b[2] * in - s->a[2] * out;
        x[i] = out;
    }
}

static jfloat call_float(JNIEnv *env, jobject obj, const char *name)
{
    jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, obj), name, "()F");
    return (*env)->CallFloatMethod(env, obj, m);
}

/*
 * Filters the samples in the trace's window (getData) at its sampling rate. Corners are in Hz;
 * order prototype poles; pass i runs forward when i is even and backward when odd, so passes 2
 * gives a zero-phase filter.
 */
JNIEXPORT jfloatArray JNICALL Java_ru_calrolin_seis_ButterworthFilter_doFilter
    (JNIEnv *env, jclass cls, jobject trace, jint type, jint order, jfloat flo, jfloat fhi, jint passes)
{
    jobject arr = (*env)->CallObjectMethod(env, trace, (*env)->GetMethodID(env,
            (*env)->GetObjectClass(env, trace), "getData", "()[F"));
    double dt = call_float(env, trace, "getSamplingInterval");
    /* prewarped corners in the units of to_z */
    double wlo = tan(M_PI * flo * dt), whi = tan(M_PI * fhi * dt);
    int n = (*env)->GetArrayLength(env, arr), nsec = 0, i, k, pass;
    section *sec = malloc(sizeof(section) * (order + 1));
    double *x = malloc(sizeof(double) * (n > 0 ? n : 1));
    jfloat *data;
    jfloatArray res;

    for (k = 0; k < (order + 1) / 2; k++) {
        /* poles k and order-1-k are conjugate; the real pole -1 of an odd order comes last */
        double complex p = cexp(I * M_PI * (2 * k + order + 1) / (2.0 * order));
        if (2 * k + 1 == order) {
            p = -1;
        }
        i = pole_sections(type, p, wlo, whi, sec + nsec);
        if (i < 0) {
            free(sec);
            free(x);
            (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalArgumentException"),
                             "Unknown filter type");
            return NULL;
        }
        nsec += i;
    }

    data = (*env)->GetFloatArrayElements(env, arr, NULL);
    for (i = 0; i < n; i++) {
        x[i] = data[i];
    }
    for (pass = 0; pass < passes; pass++) {
        for (k = 0; k < nsec; k++) {
            run_section(sec + k, x, n, pass % 2 ? -1 : 1);
        }
    }
    for (i = 0; i < n; i++) {
        data[i] = (jfloat) x[i];
    }
    res = (*env)->NewFloatArray(env, n);
    (*env)->SetFloatArrayRegion(env, res, 0, n, data);
    (*env)->ReleaseFloatArrayElements(env, arr, data, JNI_ABORT);
    free(sec);
    free(x);
    return res;
}
