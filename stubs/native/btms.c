/*
 * Stand-in for the native part of ru.calrolin.seis.CrossSpectrumAnalysis (btms), written for this
 * repository: Blackman-Tukey spectra, the Fourier transforms of the auto- and cross-covariances
 * tapered by a Kaiser lag window.
 */
#include <jni.h>
#include <math.h>
#include <stdlib.h>

/* modified Bessel function I0 from its power series */
static double bessel_i0(double x)
{
    double sum = 1, term = 1;
    int k;
    for (k = 1; term > 1e-12 * sum; k++) {
        term *= (x / (2 * k)) * (x / (2 * k));
        sum += term;
    }
    return sum;
}

/* biased covariance of the demeaned x and y at lag k (y shifted by k), both of length n */
static double covariance(const double *x, const double *y, int n, int k)
{
    double sum = 0;
    int i;
    for (i = 0; i < n; i++) {
        if (i + k >= 0 && i + k < n) {
            sum += x[i] * y[i + k];
        }
    }
    return sum / n;
}

static double *demeaned(JNIEnv *env, jfloatArray arr, int n)
{
    double *x = malloc(sizeof(double) * n), mean = 0;
    jfloat *d = (*env)->GetFloatArrayElements(env, arr, NULL);
    int i;
    for (i = 0; i < n; i++) {
        mean += d[i] / n;
    }
    for (i = 0; i < n; i++) {
        x[i] = d[i] - mean;
    }
    (*env)->ReleaseFloatArrayElements(env, arr, d, JNI_ABORT);
    return x;
}

static void set_array(JNIEnv *env, jobject mr, const char *name, const float *v, int n)
{
    jfloatArray arr = (*env)->NewFloatArray(env, n);
    (*env)->SetFloatArrayRegion(env, arr, 0, n, v);
    (*env)->SetObjectField(env, mr, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, mr),
                           name, "[F"), arr);
}

/*
 * Spectra at the nFreq frequencies j / (2 nFreq dt), j = 0 .. nFreq-1 (the step that compute gives
 * the FrequencySeries), from lags -hl .. hl with the Kaiser window I0(order sqrt(1-(k/hl)^2)) /
 * I0(order). The common length is that of the shorter trace. trace1Spec, trace2Spec and crossSpec
 * are the moduli of the spectral densities, coherence is |S12|^2 / (|S11| |S22|) capped at 1, and
 * phaseDelay is -arg(S12) / (2 pi f) in seconds (positive when the second trace lags the first; 0
 * at f = 0). An nFreq below 1 throws an IllegalArgumentException.
 */
JNIEXPORT void JNICALL Java_ru_calrolin_seis_CrossSpectrumAnalysis_btms
    (JNIEnv *env, jclass cls, jfloatArray data1, jfloatArray data2, jfloat sampling,
     jint hl, jfloat order, jint nFreq, jobject mr)
{
    if (nFreq < 1) {
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalArgumentException"),
                         "Invalid number of frequencies");
        return;
    }
    int n1 = (*env)->GetArrayLength(env, data1), n2 = (*env)->GetArrayLength(env, data2);
    int n = n1 < n2 ? n1 : n2, j, k;
    double *x = demeaned(env, data1, n), *y = demeaned(env, data2, n);
    double *w = malloc(sizeof(double) * (hl + 1));
    double *r11 = malloc(sizeof(double) * (hl + 1)), *r22 = malloc(sizeof(double) * (hl + 1));
    double *r12 = malloc(sizeof(double) * (2 * hl + 1));
    float *s1 = malloc(sizeof(float) * nFreq), *s2 = malloc(sizeof(float) * nFreq);
    float *s12 = malloc(sizeof(float) * nFreq), *coh = malloc(sizeof(float) * nFreq);
    float *phase = malloc(sizeof(float) * nFreq);

    for (k = 0; k <= hl; k++) {
        w[k] = bessel_i0(order * sqrt(1 - (double) k * k / ((double) hl * hl))) / bessel_i0(order);
        r11[k] = covariance(x, x, n, k);
        r22[k] = covariance(y, y, n, k);
    }
    for (k = -hl; k <= hl; k++) {
        r12[k + hl] = covariance(x, y, n, k);
    }
    for (j = 0; j < nFreq; j++) {
        double f = j / (2.0 * nFreq * sampling), a11 = r11[0], a22 = r22[0], re = 0, im = 0;
        for (k = 1; k <= hl; k++) {
            double c = cos(2 * M_PI * f * k * sampling);
            a11 += 2 * w[k] * r11[k] * c;
            a22 += 2 * w[k] * r22[k] * c;
        }
        for (k = -hl; k <= hl; k++) {
            double arg = 2 * M_PI * f * k * sampling, wk = w[k < 0 ? -k : k];
            re += wk * r12[k + hl] * cos(arg);
            im -= wk * r12[k + hl] * sin(arg);
        }
        a11 *= sampling;
        a22 *= sampling;
        re *= sampling;
        im *= sampling;
        s1[j] = (float) fabs(a11);
        s2[j] = (float) fabs(a22);
        s12[j] = (float) hypot(re, im);
        /* a lag-windowed estimate can break |S12|^2 <= S11 S22 (a low Kaiser order even gives
           S11 < 0), so the coherence uses the moduli returned and is capped at 1 */
        coh[j] = (float) fmin(1, (re * re + im * im) / fabs(a11 * a22));
        phase[j] = j == 0 ? 0 : (float) (-atan2(im, re) / (2 * M_PI * f));
    }
    set_array(env, mr, "trace1Spec", s1, nFreq);
    set_array(env, mr, "trace2Spec", s2, nFreq);
    set_array(env, mr, "crossSpec", s12, nFreq);
    set_array(env, mr, "coherence", coh, nFreq);
    set_array(env, mr, "phaseDelay", phase, nFreq);
    free(x);
    free(y);
    free(w);
    free(r11);
    free(r22);
    free(r12);
    free(s1);
    free(s2);
    free(s12);
    free(coh);
    free(phase);
}
