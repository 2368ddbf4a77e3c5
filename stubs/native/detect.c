/*
 * Stand-in for the native part of ru.calrolin.seis.Detect (firstMotion), written for this
 * repository: the AR-AIC onset picker. Autoregressive models are fitted by least squares to the
 * samples before and after each candidate point, and the point where the Akaike information
 * criterion of the two models is least is the onset.
 */
#include <jni.h>
#include <math.h>
#include <stdlib.h>
#include <string.h>

/* adds v v^T, v = (x[t], x[t-1], .. x[t-m]), to the (m+1) x (m+1) matrix c when the model can predict t */
static void add_term(double *c, const double *x, int n, int m, int t)
{
    int i, j;
    if (t < m || t >= n) {
        return;
    }
    for (i = 0; i <= m; i++) {
        for (j = 0; j <= m; j++) {
            c[i * (m + 1) + j] += x[t - i] * x[t - j];
        }
    }
}

/*
 * Residual variance of the least squares AR(m) fit whose sums are in c (sign 1) or in c minus d
 * (sign -1), over count predicted samples: (c00 - r^T A^-1 r) / count, A and r the lag blocks.
 */
static double residual(const double *c, const double *d, double sign, int m, int count, double *a)
{
    int n = m + 1, i, j, k, p;
    double rss;
    /* a holds [A | r] as m rows of m+1 */
    for (i = 0; i < m; i++) {
        for (j = 0; j <= m; j++) {
            int src = (i + 1) * n + (j < m ? j + 1 : 0);
            a[i * n + j] = c[src] + (d ? sign * d[src] : 0);
        }
    }
    rss = c[0] + (d ? sign * d[0] : 0);
    for (k = 0; k < m; k++) {
        for (p = k, i = k + 1; i < m; i++) {
            if (fabs(a[i * n + k]) > fabs(a[p * n + k])) {
                p = i;
            }
        }
        for (j = 0; j <= m; j++) {
            double tmp = a[k * n + j];
            a[k * n + j] = a[p * n + j];
            a[p * n + j] = tmp;
        }
        for (i = k + 1; i < m; i++) {
            double q = a[i * n + k] / a[k * n + k];
            for (j = k; j <= m; j++) {
                a[i * n + j] -= q * a[k * n + j];
            }
        }
    }
    /* back substitution gives the coefficients in the last column */
    for (i = m - 1; i >= 0; i--) {
        for (j = i + 1; j < m; j++) {
            a[i * n + m] -= a[i * n + j] * a[j * n + m];
        }
        a[i * n + m] /= a[i * n + i];
    }
    for (i = 0; i < m; i++) {
        rss -= a[i * n + m] * (c[(i + 1) * n] + (d ? sign * d[(i + 1) * n] : 0));
    }
    return rss / count;
}

/*
 * Candidates k run from winLength to length - winLength, so every model sees at least winLength
 * samples. AIC(k) = (k - m) log s1 + (length - k - m) log s2, s1 the residual variance of the model
 * of samples 0 .. k-1 and s2 that of k .. length-1. Returns the k of the least AIC, or -1 when
 * there is none.
 */
JNIEXPORT jint JNICALL Java_ru_calrolin_seis_Detect_firstMotion
    (JNIEnv *env, jclass cls, jfloatArray data, jint length, jint winLength, jint m)
{
    int n1 = (m + 1) * (m + 1), k, t, best = -1;
    double *x = malloc(sizeof(double) * length), mean = 0, bestAic = 0;
    double *total = calloc(n1, sizeof(double)), *left = calloc(n1, sizeof(double));
    double *lead = calloc(n1, sizeof(double)), *a = malloc(sizeof(double) * n1);
    jfloat *d = (*env)->GetFloatArrayElements(env, data, NULL);

    for (t = 0; t < length; t++) {
        mean += d[t] / length;
    }
    for (t = 0; t < length; t++) {
        x[t] = d[t] - mean;
    }
    (*env)->ReleaseFloatArrayElements(env, data, d, JNI_ABORT);

    /* total: all predicted samples; left: those before k; lead: those before k + m */
    for (t = 0; t < length; t++) {
        add_term(total, x, length, m, t);
        if (t < winLength) {
            add_term(left, x, length, m, t);
        }
        if (t < winLength + m) {
            add_term(lead, x, length, m, t);
        }
    }
    for (k = winLength; k <= length - winLength; k++) {
        double aic = (k - m) * log(residual(left, NULL, 0, m, k - m, a))
            + (length - k - m) * log(residual(total, lead, -1, m, length - k - m, a));
        if (best < 0 || aic < bestAic) {
            best = k;
            bestAic = aic;
        }
        add_term(left, x, length, m, k);
        add_term(lead, x, length, m, k + m);
    }
    free(x);
    free(total);
    free(left);
    free(lead);
    free(a);
    return best;
}
