/*
 * Stand-in for the ROC program's native numerical library (loaded as "roc" or "roc64" by
 * roc.rocnative.RocNative), which cannot be had. It is a small working replacement written from
 * what the Java callers need: only the members they call, doing the real statistics on the data
 * they pass (GSL supplies the numerical primitives).
 *
 * Models, handed back and forth as an opaque pair (p1, p2):
 *   CvBM ("LabROC"/"Labroc" functions): p1 = a, p2 = b;  TPF(f) = Phi(a + b Phi^-1(f)).
 *   PBM ("PropROC"/"Proproc" functions): p1 = d_a, p2 = c; the proper binormal curve.
 * Every output goes into the caller's arrays (a scalar into element 0); status 0 = ok,
 * 1 = input clamped or out of range, 2 = numerical failure.
 */
#include <jni.h>
#include <math.h>
#include <stdlib.h>
#include <string.h>
#include <gsl/gsl_blas.h>
#include <gsl/gsl_cdf.h>
#include <gsl/gsl_errno.h>
#include <gsl/gsl_integration.h>
#include <gsl/gsl_linalg.h>
#include <gsl/gsl_multimin.h>
#include <gsl/gsl_randist.h>
#include <gsl/gsl_rng.h>
#include <gsl/gsl_roots.h>

#define VERSION_MAJOR 1
#define VERSION_MINOR 0
#define VERSION_PATCH 0

#define TINY_C 1e-6         /* |c| below this: PBM is the binormal curve with a = d_a, b = 1 */
#define SEPARATED 12.0      /* a or d_a reported for perfectly separated data */

/* ------------------------------------------------------------------ helpers */

static double Phi(double x) { return gsl_cdf_ugaussian_P(x); }
static double Qt(double x) { return gsl_cdf_ugaussian_Q(x); }
static double phi(double x) { return exp(-0.5 * x * x) / sqrt(2.0 * M_PI); }

static double PhiInv(double p)
{
    if (p <= 0.0) return -40.0;
    if (p >= 1.0) return 40.0;
    return gsl_cdf_ugaussian_Pinv(p);
}

/* Phi(A) - Phi(B) for A >= B, taken from the tail that keeps precision */
static double diffPhi(double A, double B)
{
    return B > 0.0 ? Qt(B) - Qt(A) : Phi(A) - Phi(B);
}

static double finite_or_zero(double v) { return isfinite(v) ? v : 0.0; }
static double clamp01(double v) { return v < 0.0 ? 0.0 : (v > 1.0 ? 1.0 : v); }

static void put_d(JNIEnv *env, jdoubleArray a, int i, double v)
{
    if (a != NULL && i < (*env)->GetArrayLength(env, a)) {
        v = finite_or_zero(v);
        (*env)->SetDoubleArrayRegion(env, a, i, 1, &v);
    }
}

static void put_i(JNIEnv *env, jintArray a, int v)
{
    if (a != NULL && (*env)->GetArrayLength(env, a) >= 1) {
        jint x = v;
        (*env)->SetIntArrayRegion(env, a, 0, 1, &x);
    }
}

/* copy of the first n elements (zero-padded if the array is shorter) */
static double *get_d(JNIEnv *env, jdoubleArray a, int n)
{
    double *out = calloc(n > 0 ? n : 1, sizeof(double));
    int len = a == NULL ? 0 : (*env)->GetArrayLength(env, a);
    if (len > n) len = n;
    if (len > 0) (*env)->GetDoubleArrayRegion(env, a, 0, len, out);
    return out;
}

static int *get_i(JNIEnv *env, jintArray a, int n)
{
    int *out = calloc(n > 0 ? n : 1, sizeof(int));
    int len = a == NULL ? 0 : (*env)->GetArrayLength(env, a);
    if (len > n) len = n;
    if (len > 0) (*env)->GetIntArrayRegion(env, a, 0, len, (jint *) out);
    return out;
}

/* ------------------------------------------------------------------ models */

/* PBM operating point at curve parameter zeta >= 0 (c not tiny) */
static void pbm_point(double da, double c, double zeta, double *f, double *t)
{
    double K = da * sqrt(1.0 + c * c) / (4.0 * c);
    if (c < 0.0) {
        *f = Phi((1 + c) * K - (1 - c) * zeta) + Phi(-(1 + c) * K - (1 - c) * zeta);
        *t = Phi((1 - c) * K - (1 + c) * zeta) + Phi(-(1 - c) * K - (1 + c) * zeta);
    } else {
        *f = diffPhi((1 + c) * K + (1 - c) * zeta, (1 + c) * K - (1 - c) * zeta);
        *t = diffPhi((1 - c) * K + (1 + c) * zeta, (1 - c) * K - (1 + c) * zeta);
    }
}

/* zeta where all of the curve has been run through */
static double pbm_zeta_max(double da, double c)
{
    double K = fabs(da * sqrt(1.0 + c * c) / (4.0 * c));
    double z1 = ((1 + c) * K + 40.0) / (1 - c);
    double z2 = ((1 - c) * K + 40.0) / (1 + c);
    return z1 > z2 ? z1 : z2;
}

struct pbm_root { double da, c, target; int want_tpf; };

static double pbm_root_fn(double zeta, void *p)
{
    struct pbm_root *r = p;
    double f, t;
    pbm_point(r->da, r->c, zeta, &f, &t);
    return (r->want_tpf ? f : t) - r->target;
}

/* solves FPF(zeta) = value (want_tpf) or TPF(zeta) = value, and returns the other coordinate */
static double pbm_other(double da, double c, double value, int want_tpf)
{
    struct pbm_root r = {da, c, value, want_tpf};
    gsl_function F = {pbm_root_fn, &r};
    double lo = 0.0, hi = pbm_zeta_max(da, c), zeta = 0.0, f, t;
    double flo = pbm_root_fn(lo, &r), fhi = pbm_root_fn(hi, &r);
    if (flo == 0.0) zeta = lo;
    else if (fhi == 0.0 || flo * fhi > 0.0) zeta = fabs(flo) < fabs(fhi) ? lo : hi;
    else {
        gsl_root_fsolver *s = gsl_root_fsolver_alloc(gsl_root_fsolver_brent);
        gsl_root_fsolver_set(s, &F, lo, hi);
        for (int it = 0; it < 200; it++) {
            gsl_root_fsolver_iterate(s);
            zeta = gsl_root_fsolver_root(s);
            lo = gsl_root_fsolver_x_lower(s);
            hi = gsl_root_fsolver_x_upper(s);
            if (gsl_root_test_interval(lo, hi, 1e-14, 1e-14) == GSL_SUCCESS) break;
        }
        gsl_root_fsolver_free(s);
    }
    pbm_point(da, c, zeta, &f, &t);
    return want_tpf ? t : f;
}

/* TPF at FPF f */
static double model_tpf(int pbm, double p1, double p2, double f)
{
    if (f <= 0.0) return 0.0;
    if (f >= 1.0) return 1.0;
    if (!pbm) return Phi(p1 + (p2 > 1e-9 ? p2 : 1e-9) * PhiInv(f));
    if (fabs(p2) < TINY_C) return Phi(p1 + PhiInv(f));
    return pbm_other(p1, p2, f, 1);
}

/* FPF at TPF t */
static double model_fpf(int pbm, double p1, double p2, double t)
{
    if (t <= 0.0) return 0.0;
    if (t >= 1.0) return 1.0;
    if (!pbm) return Phi((PhiInv(t) - p1) / (p2 > 1e-9 ? p2 : 1e-9));
    if (fabs(p2) < TINY_C) return Phi(PhiInv(t) - p1);
    return pbm_other(p1, p2, t, 0);
}

/* TPF where the negative latent variable's threshold is z (FPF = 1 - Phi(z)) */
static double model_tpf_z(int pbm, double p1, double p2, double z)
{
    if (!pbm) return Phi(p1 - p2 * z);
    if (fabs(p2) < TINY_C) return Phi(p1 - z);
    return model_tpf(pbm, p1, p2, Qt(z));
}

/* keeps (p1, p2) inside the model's domain */
static void model_clamp(int pbm, double *p1, double *p2)
{
    if (pbm) {
        if (*p1 < 0.0) *p1 = 0.0;
        if (*p2 > 0.999999) *p2 = 0.999999;
        if (*p2 < -0.999999) *p2 = -0.999999;
    } else if (*p2 < 1e-6) *p2 = 1e-6;
}

/* ------------------------------------------------------------------ areas */

struct area_ctx { int pbm; double p1, p2; int mode; };

static double area_integrand(double x, void *p)
{
    struct area_ctx *a = p;
    return a->mode == 1 ? model_tpf(a->pbm, a->p1, a->p2, x) : 1.0 - model_fpf(a->pbm, a->p1, a->p2, x);
}

/* mode 1: integral of TPF over FPF in [lo, hi]; mode 0: integral of 1 - FPF over TPF in [lo, hi] */
static double model_area(int pbm, double p1, double p2, double lo, double hi, int mode)
{
    if (hi <= lo) return 0.0;
    struct area_ctx a = {pbm, p1, p2, mode};
    gsl_function F = {area_integrand, &a};
    gsl_integration_workspace *w = gsl_integration_workspace_alloc(200);
    double result = 0.0, err;
    if (gsl_integration_qags(&F, lo, hi, 1e-10, 1e-8, 200, w, &result, &err) != GSL_SUCCESS)
        gsl_integration_qag(&F, lo, hi, 1e-8, 1e-6, 200, GSL_INTEG_GAUSS21, w, &result, &err);
    gsl_integration_workspace_free(w);
    return result;
}

static double model_auc(int pbm, double p1, double p2)
{
    if (!pbm) return Phi(p1 / sqrt(1.0 + p2 * p2));
    if (fabs(p2) < TINY_C) return Phi(p1 / sqrt(2.0));
    return model_area(pbm, p1, p2, 0.0, 1.0, 1);
}

/* ------------------------------------------------------------------ delta method */

typedef double (*model_fn)(int pbm, double p1, double p2, const double *args);

/* Var g = g1^2 V11 + 2 g1 g2 V12 + g2^2 V22, or 0 where that is not a positive number */
static double grad_var(double g1, double g2, double v11, double v22, double v12)
{
    double v = g1 * g1 * v11 + 2 * g1 * g2 * v12 + g2 * g2 * v22;
    return isfinite(v) && v > 0.0 ? v : 0.0;
}

/* grad_var with g1, g2 by central (or one-sided) differences */
static double delta_var(model_fn g, const double *args, int pbm, double p1, double p2,
                        double v11, double v22, double v12)
{
    double h1 = 1e-5 * (fabs(p1) > 1.0 ? fabs(p1) : 1.0);
    double h2 = pbm ? 1e-4 : 1e-5 * (p2 > 1.0 ? p2 : 1.0);
    double g1, g2;
    if (pbm && p1 - h1 < 0.0)
        g1 = (g(pbm, p1 + h1, p2, args) - g(pbm, p1, p2, args)) / h1;
    else
        g1 = (g(pbm, p1 + h1, p2, args) - g(pbm, p1 - h1, p2, args)) / (2 * h1);
    if ((pbm && fabs(p2) + h2 >= 1.0) || (!pbm && p2 - h2 <= 0.0)) {
        double s = (pbm && p2 > 0.0) ? -h2 : h2;
        g2 = (g(pbm, p1, p2 + s, args) - g(pbm, p1, p2, args)) / s;
    } else
        g2 = (g(pbm, p1, p2 + h2, args) - g(pbm, p1, p2 - h2, args)) / (2 * h2);
    return grad_var(g1, g2, v11, v22, v12);
}

static double g_tpf(int pbm, double p1, double p2, const double *a) { return model_tpf(pbm, p1, p2, a[0]); }
static double g_fpf(int pbm, double p1, double p2, const double *a) { return model_fpf(pbm, p1, p2, a[0]); }
static double g_auc(int pbm, double p1, double p2, const double *a) { (void) a; return model_auc(pbm, p1, p2); }
static double g_area(int pbm, double p1, double p2, const double *a) { return model_area(pbm, p1, p2, a[0], a[1], (int) a[2]); }

/* ------------------------------------------------------------------ categorising */

struct obs { double v; int cls; };

static int obs_cmp(const void *x, const void *y)
{
    double a = ((const struct obs *) x)->v, b = ((const struct obs *) y)->v;
    return a < b ? -1 : (a > b ? 1 : 0);
}

/* both classes' values in one list, ascending (descending when negate) */
static struct obs *sorted_obs(int nNeg, int nPos, const double *neg, const double *pos, int negate)
{
    int n = nNeg + nPos;
    struct obs *o = malloc(sizeof(struct obs) * (n > 0 ? n : 1));
    for (int i = 0; i < nNeg; i++) { o[i].v = negate ? -neg[i] : neg[i]; o[i].cls = 0; }
    for (int j = 0; j < nPos; j++) { o[nNeg + j].v = negate ? -pos[j] : pos[j]; o[nNeg + j].cls = 1; }
    qsort(o, n, sizeof(struct obs), obs_cmp);
    return o;
}

/*
 * Truth-state runs, most negative first: a run of distinct values held by one class only is one
 * category, a value held by both classes is a category of its own. Over cap, the smallest
 * adjacent pair is merged. Returns the number of categories; n0, n1 get the counts.
 */
static int categorize(int fitFrom, int nNeg, int nPos, const double *neg, const double *pos,
                      int cap, double *n0, double *n1)
{
    int n = nNeg + nPos, K = 0, last = -1;
    struct obs *o = sorted_obs(nNeg, nPos, neg, pos, !fitFrom);
    for (int i = 0; i < n;) {
        int c0 = 0, c1 = 0, j = i;
        while (j < n && o[j].v == o[i].v) { if (o[j].cls) c1++; else c0++; j++; }
        int type = (c0 > 0 && c1 > 0) ? 2 : (c1 > 0);
        if (type != 2 && type == last) { n0[K - 1] += c0; n1[K - 1] += c1; }
        else { n0[K] = c0; n1[K] = c1; K++; }
        last = type;
        i = j;
    }
    free(o);
    if (cap < 2) cap = 2;
    while (K > cap) {
        int best = 0;
        for (int k = 1; k < K - 1; k++)
            if (n0[k] + n1[k] + n0[k + 1] + n1[k + 1] < n0[best] + n1[best] + n0[best + 1] + n1[best + 1]) best = k;
        n0[best] += n0[best + 1]; n1[best] += n1[best + 1];
        memmove(n0 + best + 1, n0 + best + 2, sizeof(double) * (K - best - 2));
        memmove(n1 + best + 1, n1 + best + 2, sizeof(double) * (K - best - 2));
        K--;
    }
    return K;
}

/* ------------------------------------------------------------------ maximum likelihood fit */

struct fit { int pbm, K; const double *n0, *n1; double *z, *gz; };

/*
 * Optimiser coordinates x: x0 -> p1 (a, or d_a = e^x0), x1 -> p2 (b = e^x1, or c = tanh x1),
 * x2 = z1, x(k+1) = log(z(k) - z(k-1)) for k = 2 .. K-1.
 */
static void to_params(int pbm, double x0, double x1, double *p1, double *p2)
{
    *p1 = pbm ? exp(x0) : x0;
    *p2 = pbm ? tanh(x1) : exp(x1);
}

static void unpack(const struct fit *d, const gsl_vector *x, double *p1, double *p2)
{
    to_params(d->pbm, gsl_vector_get(x, 0), gsl_vector_get(x, 1), p1, p2);
    if (d->K > 1) d->z[0] = gsl_vector_get(x, 2);
    for (int k = 1; k < d->K - 1; k++) d->z[k] = d->z[k - 1] + exp(gsl_vector_get(x, k + 2));
}

/* log-likelihood of the categorised data; T holds TPF at each threshold when not NULL */
static double loglik(const struct fit *d, double p1, double p2, double *T)
{
    double L = 0.0, prevT = 1.0, prevZ = -INFINITY;
    for (int k = 0; k < d->K; k++) {
        double z = k < d->K - 1 ? d->z[k] : INFINITY;
        double t = k < d->K - 1 ? model_tpf_z(d->pbm, p1, p2, z) : 0.0;
        double P0 = k == 0 ? Phi(z) : (k == d->K - 1 ? Qt(prevZ) : diffPhi(z, prevZ));
        double P1 = prevT - t;
        if (T != NULL && k < d->K - 1) T[k] = t;
        if (d->n0[k] > 0) L += d->n0[k] * log(P0 > 1e-300 ? P0 : 1e-300);
        if (d->n1[k] > 0) L += d->n1[k] * log(P1 > 1e-300 ? P1 : 1e-300);
        prevT = t; prevZ = z;
    }
    return L;
}

/* gradient of the log-likelihood in the optimiser's coordinates */
static void loglik_grad(const struct fit *d, const gsl_vector *x, gsl_vector *g)
{
    double p1, p2, h = 1e-6;
    int K = d->K;
    unpack(d, x, &p1, &p2);
    double *T = malloc(sizeof(double) * (K > 1 ? K : 1));
    loglik(d, p1, p2, T);
    /* thresholds: only the two categories beside z(k) move */
    for (int k = 0; k < K - 1; k++) {
        double z = d->z[k];
        double slope = d->pbm ? 1.0 : p2;
        double dT = d->pbm && fabs(p2) >= TINY_C
            ? (model_tpf_z(1, p1, p2, z + h) - model_tpf_z(1, p1, p2, z - h)) / (2 * h)
            : -slope * phi(p1 - slope * z);
        double zl = k > 0 ? d->z[k - 1] : -INFINITY, zr = k < K - 2 ? d->z[k + 1] : INFINITY;
        double P0l = k == 0 ? Phi(z) : diffPhi(z, zl), P0r = k == K - 2 ? Qt(z) : diffPhi(zr, z);
        double Tl = k > 0 ? T[k - 1] : 1.0, Tr = k < K - 2 ? T[k + 1] : 0.0;
        double P1l = Tl - T[k], P1r = T[k] - Tr, pz = phi(z), s = 0.0;
        if (d->n0[k] > 0) s += d->n0[k] * pz / (P0l > 1e-300 ? P0l : 1e-300);
        if (d->n0[k + 1] > 0) s -= d->n0[k + 1] * pz / (P0r > 1e-300 ? P0r : 1e-300);
        if (d->n1[k] > 0) s -= d->n1[k] * dT / (P1l > 1e-300 ? P1l : 1e-300);
        if (d->n1[k + 1] > 0) s += d->n1[k + 1] * dT / (P1r > 1e-300 ? P1r : 1e-300);
        d->gz[k] = s;
    }
    /* model parameters: central differences in the optimiser's coordinates (for c, a step that
       leaves the tiny-c region, where the curve no longer depends on c) */
    for (int m = 0; m < 2; m++) {
        double x0 = gsl_vector_get(x, 0), x1 = gsl_vector_get(x, 1), q1, q2, up, dn;
        h = d->pbm && m == 1 ? 1e-4 : 1e-6;
        to_params(d->pbm, x0 + (m == 0 ? h : 0), x1 + (m == 1 ? h : 0), &q1, &q2);
        up = loglik(d, q1, q2, NULL);
        to_params(d->pbm, x0 - (m == 0 ? h : 0), x1 - (m == 1 ? h : 0), &q1, &q2);
        dn = loglik(d, q1, q2, NULL);
        gsl_vector_set(g, m, (up - dn) / (2 * h));
    }
    /* thresholds: z1 shifts every z, each gap shifts the ones above it */
    double tail = 0.0;
    for (int k = K - 2; k >= 0; k--) {
        tail += d->gz[k];
        if (k == 0) gsl_vector_set(g, 2, tail);
        else gsl_vector_set(g, k + 2, tail * exp(gsl_vector_get(x, k + 2)));
    }
    free(T);
}

static double fit_f(const gsl_vector *x, void *p)
{
    struct fit *d = p;
    double p1, p2;
    unpack(d, x, &p1, &p2);
    double L = loglik(d, p1, p2, NULL);
    return isfinite(L) ? -L : 1e300;
}

static void fit_df(const gsl_vector *x, void *p, gsl_vector *g)
{
    loglik_grad(p, x, g);
    gsl_vector_scale(g, -1.0);
}

static void fit_fdf(const gsl_vector *x, void *p, double *f, gsl_vector *g)
{
    *f = fit_f(x, p);
    fit_df(x, p, g);
}

/*
 * Maximum-likelihood fit (Dorfman-Alf) of the categorised data. Outputs p1, p2, AUC and the
 * (p1, p2) block of the inverse observed information; returns 0, or 2 when it did not converge
 * (best iterate, variances 0).
 */
static int fit_model(int pbm, int fitFrom, int nNeg, int nPos, const double *neg, const double *pos, int cap,
                     double *p1, double *p2, double *auc, double *varAuc, double *v11, double *v12, double *v22)
{
    int n = nNeg + nPos;
    double *n0 = calloc(n + 1, sizeof(double)), *n1 = calloc(n + 1, sizeof(double));
    int K = nNeg > 0 && nPos > 0 ? categorize(fitFrom, nNeg, nPos, neg, pos, cap, n0, n1) : 1;
    int status = 0;
    *v11 = *v12 = *v22 = *varAuc = 0.0;

    if (K < 2) {                                   /* all tied, or a class is empty */
        *p1 = 0.0; *p2 = pbm ? 0.0 : 1.0; *auc = 0.5;
        free(n0); free(n1);
        return nNeg > 0 && nPos > 0 ? 0 : 1;
    }
    if (K == 2 && n1[0] == 0 && n0[1] == 0) {      /* perfect separation */
        *p1 = SEPARATED; *p2 = pbm ? 0.0 : 1.0; *auc = 1.0;
        free(n0); free(n1);
        return 0;
    }

    /* start: least-squares line of Phi^-1(TPF) on Phi^-1(FPF) at the run boundaries */
    double *z = malloc(sizeof(double) * K), *gz = malloc(sizeof(double) * K);
    double c0 = 0.0, c1 = 0.0, sx = 0, sy = 0, sxx = 0, sxy = 0, wins = 0.0;
    int m = 0;
    for (int k = 0; k < K; k++) {
        wins += n1[k] * (c0 + 0.5 * n0[k]);
        c0 += n0[k];
    }
    double empAuc = wins / ((double) nNeg * nPos);
    c0 = 0.0;
    for (int k = 0; k < K - 1; k++) {
        c0 += n0[k]; c1 += n1[k];
        double F = 1.0 - c0 / nNeg, T = 1.0 - c1 / nPos;
        double below = c0 / nNeg;
        if (below < 0.5 / nNeg) below = 0.5 / nNeg;
        if (below > 1.0 - 0.5 / nNeg) below = 1.0 - 0.5 / nNeg;
        z[k] = PhiInv(below);
        if (k > 0 && z[k] < z[k - 1] + 0.05) z[k] = z[k - 1] + 0.05;
        if (F > 0.0 && F < 1.0 && T > 0.0 && T < 1.0) {
            double x = PhiInv(F), y = PhiInv(T);
            sx += x; sy += y; sxx += x * x; sxy += x * y; m++;
        }
    }
    double a0, b0;
    if (m >= 2 && fabs(m * sxx - sx * sx) > 1e-12) {
        b0 = (m * sxy - sx * sy) / (m * sxx - sx * sx);
        a0 = (sy - b0 * sx) / m;
    } else b0 = -1.0, a0 = 0.0;
    if (!(b0 >= 0.05 && b0 <= 20.0)) {
        double e = empAuc < 0.01 ? 0.01 : (empAuc > 0.99 ? 0.99 : empAuc);
        b0 = 1.0; a0 = sqrt(2.0) * PhiInv(e);
    }

    struct fit d = {pbm, K, n0, n1, z, gz};
    int dim = K + 1;
    gsl_vector *x = gsl_vector_alloc(dim);
    if (pbm) {
        double c = (b0 - 1.0) / (b0 + 1.0), da = a0 * sqrt(2.0) / sqrt(1.0 + b0 * b0);
        if (c > 0.9) c = 0.9;
        if (c < -0.9) c = -0.9;
        gsl_vector_set(x, 0, log(da > 0.05 ? da : 0.05));
        gsl_vector_set(x, 1, atanh(c));
    } else {
        gsl_vector_set(x, 0, a0);
        gsl_vector_set(x, 1, log(b0));
    }
    gsl_vector_set(x, 2, z[0]);
    for (int k = 1; k < K - 1; k++) gsl_vector_set(x, k + 2, log(z[k] - z[k - 1]));

    gsl_multimin_function_fdf F = {fit_f, fit_df, fit_fdf, dim, &d};
    gsl_multimin_fdfminimizer *s = gsl_multimin_fdfminimizer_alloc(gsl_multimin_fdfminimizer_vector_bfgs2, dim);
    gsl_multimin_fdfminimizer_set(s, &F, x, 0.01, 0.1);
    double gtol = 1e-4 * sqrt((double) n);
    int converged = 0;
    for (int it = 0; it < 2000; it++) {
        int st = gsl_multimin_fdfminimizer_iterate(s);
        if (gsl_multimin_test_gradient(s->gradient, gtol) == GSL_SUCCESS) { converged = 1; break; }
        if (st) break;
    }
    if (!converged) converged = gsl_blas_dnrm2(s->gradient) < 1e-2 * sqrt((double) n);
    gsl_vector_memcpy(x, s->x);
    gsl_multimin_fdfminimizer_free(s);
    unpack(&d, x, p1, p2);
    *auc = model_auc(pbm, *p1, *p2);

    if (converged) {
        /* observed information: numerical Hessian of -log L in the optimiser's coordinates */
        gsl_matrix *H = gsl_matrix_alloc(dim, dim);
        gsl_vector *gp = gsl_vector_alloc(dim), *gm = gsl_vector_alloc(dim), *xx = gsl_vector_alloc(dim);
        double h = 1e-4;
        for (int j = 0; j < dim; j++) {
            gsl_vector_memcpy(xx, x);
            gsl_vector_set(xx, j, gsl_vector_get(x, j) + h);
            fit_df(xx, &d, gp);
            gsl_vector_set(xx, j, gsl_vector_get(x, j) - h);
            fit_df(xx, &d, gm);
            for (int i = 0; i < dim; i++) gsl_matrix_set(H, i, j, (gsl_vector_get(gp, i) - gsl_vector_get(gm, i)) / (2 * h));
        }
        for (int i = 0; i < dim; i++)
            for (int j = i + 1; j < dim; j++) {
                double v = 0.5 * (gsl_matrix_get(H, i, j) + gsl_matrix_get(H, j, i));
                gsl_matrix_set(H, i, j, v);
                gsl_matrix_set(H, j, i, v);
            }
        gsl_permutation *perm = gsl_permutation_alloc(dim);
        gsl_matrix *inv = gsl_matrix_alloc(dim, dim);
        int sign;
        if (gsl_linalg_LU_decomp(H, perm, &sign) == GSL_SUCCESS && gsl_linalg_LU_invert(H, perm, inv) == GSL_SUCCESS) {
            /* back to (p1, p2): their coordinates map one to one */
            double j1 = pbm ? *p1 : 1.0, j2 = pbm ? 1.0 - *p2 * *p2 : *p2;
            *v11 = j1 * j1 * gsl_matrix_get(inv, 0, 0);
            *v22 = j2 * j2 * gsl_matrix_get(inv, 1, 1);
            *v12 = j1 * j2 * gsl_matrix_get(inv, 0, 1);
            if (!(*v11 >= 0.0 && *v22 >= 0.0 && isfinite(*v12))) { *v11 = *v22 = *v12 = 0.0; status = 2; }
        } else status = 2;
        gsl_matrix_free(inv); gsl_permutation_free(perm);
        gsl_matrix_free(H); gsl_vector_free(gp); gsl_vector_free(gm); gsl_vector_free(xx);
        *varAuc = delta_var(g_auc, NULL, pbm, *p1, *p2, *v11, *v22, *v12);
    } else status = 2;

    gsl_vector_free(x);
    free(z); free(gz); free(n0); free(n1);
    return status;
}

static void categorize_and_fit(JNIEnv *env, int pbm, jint fitFrom, jint nNeg, jint nPos, jdoubleArray negA,
                               jdoubleArray posA, jint cap, jdoubleArray p1A, jdoubleArray p2A, jdoubleArray aucA,
                               jdoubleArray varAucA, jdoubleArray v11A, jdoubleArray v12A, jdoubleArray v22A)
{
    if (nNeg < 0) nNeg = 0;
    if (nPos < 0) nPos = 0;
    double *neg = get_d(env, negA, nNeg), *pos = get_d(env, posA, nPos);
    double p1, p2, auc, varAuc, v11, v12, v22;
    fit_model(pbm, fitFrom == 1, nNeg, nPos, neg, pos, cap, &p1, &p2, &auc, &varAuc, &v11, &v12, &v22);
    put_d(env, p1A, 0, p1); put_d(env, p2A, 0, p2); put_d(env, aucA, 0, auc);
    put_d(env, varAucA, 0, varAuc); put_d(env, v11A, 0, v11); put_d(env, v12A, 0, v12); put_d(env, v22A, 0, v22);
    free(neg); free(pos);
}

/* ------------------------------------------------------------------ points on the curve */

/* operating point at curve parameter u (threshold z for CvBM, zeta for PBM) */
static void curve_at(int pbm, double p1, double p2, double u, double *f, double *t)
{
    if (!pbm || fabs(p2) < TINY_C) {
        *f = Qt(u);
        *t = pbm ? Phi(p1 - u) : Phi(p1 - p2 * u);
    } else pbm_point(p1, p2, u, f, t);
}

/*
 * N points from (0,0) to (1,1), equally spaced along the curve's length, rising strictly in FPF
 * (a spline through them needs distinct FPF values).
 */
static void points_on_curve(int pbm, double p1, double p2, int N, double *out)
{
    const int M = 20000;
    double u0, u1;
    model_clamp(pbm, &p1, &p2);
    if (!pbm || fabs(p2) < TINY_C) {
        double s = pbm ? 1.0 : p2;
        double lo = -40.0, hi = 40.0;
        double lz = (p1 - 40.0) / s, hz = (p1 + 40.0) / s;
        if (lz > lo) lo = lz;
        if (hz < hi) hi = hz;
        u0 = hi; u1 = lo;                          /* high threshold first: (0,0) */
    } else if (p2 > 0.0) { u0 = 0.0; u1 = pbm_zeta_max(p1, p2); }
    else { u0 = pbm_zeta_max(p1, p2); u1 = 0.0; }

    double *len = malloc(sizeof(double) * (M + 1)), pf = 0.0, pt = 0.0;
    len[0] = 0.0;
    for (int i = 1; i <= M; i++) {
        double f, t;
        curve_at(pbm, p1, p2, u0 + (u1 - u0) * i / M, &f, &t);
        len[i] = len[i - 1] + hypot(f - pf, t - pt);
        pf = f; pt = t;
    }
    len[M] += hypot(1.0 - pf, 1.0 - pt);
    double total = len[M], step = N > 1 ? fmin(1e-5, 0.5 / (N - 1)) : 0.0;
    for (int i = 0, seg = 0; i < N; i++) {
        double target = N > 1 ? total * i / (N - 1) : 0.0, f, t;
        while (seg < M - 1 && len[seg + 1] < target) seg++;
        double w = len[seg + 1] > len[seg] ? (target - len[seg]) / (len[seg + 1] - len[seg]) : 0.0;
        if (w > 1.0) w = 1.0;
        curve_at(pbm, p1, p2, u0 + (u1 - u0) * (seg + w) / M, &f, &t);
        if (i == 0) { f = 0.0; t = 0.0; }
        if (i == N - 1) { f = 1.0; t = 1.0; }
        /* keep FPF strictly rising: at least 'step' from each end's neighbour */
        double lo = i * step, hi = 1.0 - (N - 1 - i) * step;
        if (f < lo || f > hi) {
            f = f < lo ? lo : hi;
            t = model_tpf(pbm, p1, p2, f);
        }
        out[2 * i] = f;
        out[2 * i + 1] = t;
    }
    free(len);
}

/* ------------------------------------------------------------------ nonparametric */

static double psi(double p, double n) { return p > n ? 1.0 : (p == n ? 0.5 : 0.0); }

/* Mann-Whitney AUC of treatment t over its present pairs, with case weights (NULL = 1) */
static double mw_auc(int nNeg, int nPos, const double *vn, const double *vp, const int *dn, const int *dp,
                     const int *wn, const int *wp)
{
    double s = 0.0, w = 0.0;
    for (int j = 0; j < nPos; j++) {
        if (!dp[j] || (wp && !wp[j])) continue;
        for (int i = 0; i < nNeg; i++) {
            if (!dn[i] || (wn && !wn[i])) continue;
            double ww = (wn ? wn[i] : 1) * (double) (wp ? wp[j] : 1);
            s += ww * psi(vp[j], vn[i]);
            w += ww;
        }
    }
    return w > 0.0 ? s / w : 0.5;
}

struct np { int nNeg, nPos, T; double *vn, *vp; int *dn, *dp; double *auc; };

static void np_load(JNIEnv *env, struct np *d, jint nNeg, jint nPos, jint T, jdoubleArray vnA, jdoubleArray vpA,
                    jintArray dnA, jintArray dpA)
{
    d->nNeg = nNeg > 0 ? nNeg : 0;
    d->nPos = nPos > 0 ? nPos : 0;
    d->T = T > 0 ? T : 0;
    d->vn = get_d(env, vnA, d->T * d->nNeg);
    d->vp = get_d(env, vpA, d->T * d->nPos);
    d->dn = get_i(env, dnA, d->T * d->nNeg);
    d->dp = get_i(env, dpA, d->T * d->nPos);
    d->auc = calloc(d->T > 0 ? d->T : 1, sizeof(double));
    for (int t = 0; t < d->T; t++)
        d->auc[t] = mw_auc(d->nNeg, d->nPos, d->vn + t * d->nNeg, d->vp + t * d->nPos,
                           d->dn + t * d->nNeg, d->dp + t * d->nPos, NULL, NULL);
}

static void np_store(JNIEnv *env, struct np *d, jdoubleArray aucA, jdoubleArray covA, const double *cov)
{
    for (int t = 0; t < d->T; t++) put_d(env, aucA, t, d->auc[t]);
    for (int k = 0; k < d->T * d->T; k++) put_d(env, covA, k, cov[k]);
    free(d->vn); free(d->vp); free(d->dn); free(d->dp); free(d->auc);
}

/* ψ-kernel row sums: R[i] over present positives of negative i, C[j] over present negatives of positive j */
static void np_sums(const struct np *d, int t, double *R, double *C)
{
    const double *vn = d->vn + t * d->nNeg, *vp = d->vp + t * d->nPos;
    const int *dn = d->dn + t * d->nNeg, *dp = d->dp + t * d->nPos;
    for (int i = 0; i < d->nNeg; i++) R[i] = 0.0;
    for (int j = 0; j < d->nPos; j++) C[j] = 0.0;
    for (int i = 0; i < d->nNeg; i++) {
        if (!dn[i]) continue;
        for (int j = 0; j < d->nPos; j++)
            if (dp[j]) { double k = psi(vp[j], vn[i]); R[i] += k; C[j] += k; }
    }
}

static int count_present(const int *des, int n)
{
    int c = 0;
    for (int i = 0; i < n; i++) c += des[i] != 0;
    return c;
}

/* Gallas: unbiased one-shot moment estimator, Cov = AUC_t AUC_u - (unbiased estimate of mu_t mu_u) */
static void gallas(const struct np *d, double *cov)
{
    int N0 = d->nNeg, N1 = d->nPos, T = d->T;
    double *R = malloc(sizeof(double) * (N0 + 1) * T), *C = malloc(sizeof(double) * (N1 + 1) * T);
    for (int t = 0; t < T; t++) np_sums(d, t, R + t * N0, C + t * N1);
    for (int t = 0; t < T; t++)
        for (int u = t; u < T; u++) {
            const int *dnt = d->dn + t * N0, *dnu = d->dn + u * N0, *dpt = d->dp + t * N1, *dpu = d->dp + u * N1;
            double n0t = count_present(dnt, N0), n0u = count_present(dnu, N0);
            double n1t = count_present(dpt, N1), n1u = count_present(dpu, N1);
            double n0c = 0, n1c = 0, A = 0, B = 0, RR = 0, CC = 0, P = 0;
            for (int i = 0; i < N0; i++) {
                A += R[t * N0 + i]; B += R[u * N0 + i];
                if (dnt[i] && dnu[i]) { n0c++; RR += R[t * N0 + i] * R[u * N0 + i]; }
            }
            for (int j = 0; j < N1; j++)
                if (dpt[j] && dpu[j]) { n1c++; CC += C[t * N1 + j] * C[u * N1 + j]; }
            for (int i = 0; i < N0; i++) {
                if (!(dnt[i] && dnu[i])) continue;
                for (int j = 0; j < N1; j++)
                    if (dpt[j] && dpu[j])
                        P += psi(d->vp[t * N1 + j], d->vn[t * N0 + i]) * psi(d->vp[u * N1 + j], d->vn[u * N0 + i]);
            }
            double w4 = (n0t * n0u - n0c) * (n1t * n1u - n1c), v = 0.0;
            if (w4 > 0.0 && n0t > 0 && n1t > 0 && n0u > 0 && n1u > 0)
                v = A * B / (n0t * n1t * n0u * n1u) - (A * B - RR - CC + P) / w4;
            if (t == u && v < 0.0) v = 0.0;        /* the unbiased estimate can fall below 0 */
            cov[t * T + u] = cov[u * T + t] = v;
        }
    free(R); free(C);
}

/* Zhou and Gatsonis: DeLong-type structural components */
static void zhou_gatsonis(const struct np *d, double *cov)
{
    int N0 = d->nNeg, N1 = d->nPos, T = d->T;
    double *R = malloc(sizeof(double) * (N0 + 1) * T), *C = malloc(sizeof(double) * (N1 + 1) * T);
    for (int t = 0; t < T; t++) {
        np_sums(d, t, R + t * N0, C + t * N1);
        double n0 = count_present(d->dn + t * N0, N0), n1 = count_present(d->dp + t * N1, N1);
        for (int i = 0; i < N0; i++) R[t * N0 + i] = n1 > 0 ? R[t * N0 + i] / n1 : 0.0;   /* V01 */
        for (int j = 0; j < N1; j++) C[t * N1 + j] = n0 > 0 ? C[t * N1 + j] / n0 : 0.0;   /* V10 */
    }
    for (int t = 0; t < T; t++)
        for (int u = t; u < T; u++) {
            const int *dnt = d->dn + t * N0, *dnu = d->dn + u * N0, *dpt = d->dp + t * N1, *dpu = d->dp + u * N1;
            double N0t = count_present(dnt, N0), N0u = count_present(dnu, N0);
            double N1t = count_present(dpt, N1), N1u = count_present(dpu, N1);
            double s10 = 0, m1t = 0, m1u = 0, n1c = 0, s01 = 0, m0t = 0, m0u = 0, n0c = 0;
            for (int j = 0; j < N1; j++)
                if (dpt[j] && dpu[j]) { n1c++; m1t += C[t * N1 + j]; m1u += C[u * N1 + j]; }
            for (int i = 0; i < N0; i++)
                if (dnt[i] && dnu[i]) { n0c++; m0t += R[t * N0 + i]; m0u += R[u * N0 + i]; }
            if (n1c > 0) { m1t /= n1c; m1u /= n1c; }
            if (n0c > 0) { m0t /= n0c; m0u /= n0c; }
            for (int j = 0; j < N1; j++)
                if (dpt[j] && dpu[j]) s10 += (C[t * N1 + j] - m1t) * (C[u * N1 + j] - m1u);
            for (int i = 0; i < N0; i++)
                if (dnt[i] && dnu[i]) s01 += (R[t * N0 + i] - m0t) * (R[u * N0 + i] - m0u);
            s10 = n1c > 1 ? s10 / (n1c - 1) : 0.0;
            s01 = n0c > 1 ? s01 / (n0c - 1) : 0.0;
            double v = 0.0;
            if (N1t > 0 && N1u > 0) v += n1c / (N1t * N1u) * s10;
            if (N0t > 0 && N0u > 0) v += n0c / (N0t * N0u) * s01;
            cov[t * T + u] = cov[u * T + t] = v;
        }
    free(R); free(C);
}

/* Gruszauskas et al.: bootstrap over cases, the same draw for every treatment, fixed seed */
static void bootstrap(const struct np *d, int B, double *cov)
{
    int N0 = d->nNeg, N1 = d->nPos, T = d->T;
    if (B < 2) B = 2;
    double *rep = malloc(sizeof(double) * B * (T > 0 ? T : 1)), *mean = calloc(T > 0 ? T : 1, sizeof(double));
    int *wn = malloc(sizeof(int) * (N0 + 1)), *wp = malloc(sizeof(int) * (N1 + 1));
    gsl_rng *r = gsl_rng_alloc(gsl_rng_mt19937);
    gsl_rng_set(r, 20110101UL);
    for (int b = 0; b < B; b++) {
        memset(wn, 0, sizeof(int) * (N0 + 1));
        memset(wp, 0, sizeof(int) * (N1 + 1));
        for (int i = 0; i < N0; i++) wn[gsl_rng_uniform_int(r, N0)]++;
        for (int j = 0; j < N1; j++) wp[gsl_rng_uniform_int(r, N1)]++;
        for (int t = 0; t < T; t++) {
            double a = mw_auc(N0, N1, d->vn + t * N0, d->vp + t * N1, d->dn + t * N0, d->dp + t * N1, wn, wp);
            rep[b * T + t] = a;
            mean[t] += a;
        }
    }
    for (int t = 0; t < T; t++) mean[t] /= B;
    for (int t = 0; t < T; t++)
        for (int u = t; u < T; u++) {
            double s = 0.0;
            for (int b = 0; b < B; b++) s += (rep[b * T + t] - mean[t]) * (rep[b * T + u] - mean[u]);
            cov[t * T + u] = cov[u * T + t] = s / (B - 1);
        }
    gsl_rng_free(r);
    free(rep); free(mean); free(wn); free(wp);
}

/* ------------------------------------------------------------------ JNI entry points */

#define JFN(name) JNICALL Java_roc_rocnative_RocNative_##name

/* GSL's default error handler aborts the process: failures are handled where they occur instead */
JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    gsl_set_error_handler_off();
    return JNI_VERSION_1_6;
}

JNIEXPORT void JFN(rocGetVersionNumber)(JNIEnv *env, jobject self, jintArray major, jintArray minor, jintArray patch)
{
    put_i(env, major, VERSION_MAJOR);
    put_i(env, minor, VERSION_MINOR);
    put_i(env, patch, VERSION_PATCH);
}

JNIEXPORT void JFN(rocCategorizeAndLabROC)(JNIEnv *env, jobject self, jint fitFrom, jint nNeg, jint nPos,
    jdoubleArray neg, jdoubleArray pos, jint cap, jdoubleArray a, jdoubleArray b, jdoubleArray auc,
    jdoubleArray varAuc, jdoubleArray varA, jdoubleArray covAB, jdoubleArray varB)
{
    categorize_and_fit(env, 0, fitFrom, nNeg, nPos, neg, pos, cap, a, b, auc, varAuc, varA, covAB, varB);
}

JNIEXPORT void JFN(rocCategorizeAndPropROC)(JNIEnv *env, jobject self, jint fitFrom, jint nNeg, jint nPos,
    jdoubleArray neg, jdoubleArray pos, jint cap, jdoubleArray da, jdoubleArray c, jdoubleArray auc,
    jdoubleArray varAuc, jdoubleArray varDa, jdoubleArray covDaC, jdoubleArray varC)
{
    categorize_and_fit(env, 1, fitFrom, nNeg, nPos, neg, pos, cap, da, c, auc, varAuc, varDa, covDaC, varC);
}

static void points_jni(JNIEnv *env, int pbm, double p1, double p2, jint N, jdoubleArray outA)
{
    int len = outA == NULL ? 0 : (*env)->GetArrayLength(env, outA);
    if (N > len / 2) N = len / 2;
    if (N <= 0) return;
    double *out = malloc(sizeof(double) * 2 * N);
    points_on_curve(pbm, p1, p2, N, out);
    for (int i = 0; i < 2 * N; i++) out[i] = finite_or_zero(out[i]);
    (*env)->SetDoubleArrayRegion(env, outA, 0, 2 * N, out);
    free(out);
}

JNIEXPORT void JFN(rocPointsOnCurveLabROC)(JNIEnv *env, jobject self, jdouble a, jdouble b, jint N, jdoubleArray out)
{
    points_jni(env, 0, a, b, N, out);
}

JNIEXPORT void JFN(rocPointsOnCurvePropROC)(JNIEnv *env, jobject self, jdouble da, jdouble c, jint N, jdoubleArray out)
{
    points_jni(env, 1, da, c, N, out);
}

/* TPF at FPF x (want_tpf) or FPF at TPF x */
static void find_jni(JNIEnv *env, int pbm, double p1, double p2, double x, int want_tpf, jdoubleArray outA, jintArray st)
{
    int status = x <= 0.0 || x >= 1.0 ? 1 : 0;
    model_clamp(pbm, &p1, &p2);
    double v = want_tpf ? model_tpf(pbm, p1, p2, x) : model_fpf(pbm, p1, p2, x);
    put_d(env, outA, 0, clamp01(v));
    put_i(env, st, isfinite(v) ? status : 2);
}

/* variance of the above by the delta method; analytic derivatives for CvBM */
static void var_find_jni(JNIEnv *env, int pbm, double p1, double p2, double v11, double v22, double v12,
                         double x, int want_tpf, jdoubleArray outA, jintArray st)
{
    double v = 0.0;
    if (x > 0.0 && x < 1.0) {
        model_clamp(pbm, &p1, &p2);
        if (!pbm) {
            double q = PhiInv(x), y = want_tpf ? p1 + p2 * q : (q - p1) / p2;
            double g1 = want_tpf ? phi(y) : -phi(y) / p2, g2 = want_tpf ? q * phi(y) : -y * phi(y) / p2;
            v = grad_var(g1, g2, v11, v22, v12);
        } else v = delta_var(want_tpf ? g_tpf : g_fpf, &x, pbm, p1, p2, v11, v22, v12);
    }
    put_d(env, outA, 0, v);
    put_i(env, st, x > 0.0 && x < 1.0 ? 0 : 1);
}

JNIEXPORT void JFN(rocFpfFindTpfLabroc)(JNIEnv *env, jobject self, jdouble a, jdouble b, jdouble f, jdoubleArray t, jintArray st)
{ find_jni(env, 0, a, b, f, 1, t, st); }
JNIEXPORT void JFN(rocFpfFindTpfProproc)(JNIEnv *env, jobject self, jdouble da, jdouble c, jdouble f, jdoubleArray t, jintArray st)
{ find_jni(env, 1, da, c, f, 1, t, st); }
JNIEXPORT void JFN(rocTpfFindFpfLabroc)(JNIEnv *env, jobject self, jdouble a, jdouble b, jdouble t, jdoubleArray f, jintArray st)
{ find_jni(env, 0, a, b, t, 0, f, st); }
JNIEXPORT void JFN(rocTpfFindFpfProproc)(JNIEnv *env, jobject self, jdouble da, jdouble c, jdouble t, jdoubleArray f, jintArray st)
{ find_jni(env, 1, da, c, t, 0, f, st); }

JNIEXPORT void JFN(rocVarFpfFindTpfLabroc)(JNIEnv *env, jobject self, jdouble a, jdouble b, jdouble v11, jdouble v22,
    jdouble v12, jdouble f, jdoubleArray var, jintArray st)
{ var_find_jni(env, 0, a, b, v11, v22, v12, f, 1, var, st); }
JNIEXPORT void JFN(rocVarFpfFindTpfProproc)(JNIEnv *env, jobject self, jdouble da, jdouble c, jdouble v11, jdouble v22,
    jdouble v12, jdouble f, jdoubleArray var, jintArray st)
{ var_find_jni(env, 1, da, c, v11, v22, v12, f, 1, var, st); }
JNIEXPORT void JFN(rocVarTpfFindFpfLabroc)(JNIEnv *env, jobject self, jdouble a, jdouble b, jdouble v11, jdouble v22,
    jdouble v12, jdouble t, jdoubleArray var, jintArray st)
{ var_find_jni(env, 0, a, b, v11, v22, v12, t, 0, var, st); }
JNIEXPORT void JFN(rocVarTpfFindFpfProproc)(JNIEnv *env, jobject self, jdouble da, jdouble c, jdouble v11, jdouble v22,
    jdouble v12, jdouble t, jdoubleArray var, jintArray st)
{ var_find_jni(env, 1, da, c, v11, v22, v12, t, 0, var, st); }

/* partial area: mode 1 = band on the FPF axis, mode 0 = band on the TPF axis; clamped, swapped */
static void partial_jni(JNIEnv *env, int pbm, double p1, double p2, double lo, double hi, int mode, int want_var,
                        double v11, double v22, double v12, jdoubleArray outA, jintArray st)
{
    int status = 0;
    if (lo > hi) { double s = lo; lo = hi; hi = s; status = 1; }
    if (lo < 0.0) { lo = 0.0; status = 1; }
    if (hi > 1.0) { hi = 1.0; status = 1; }
    model_clamp(pbm, &p1, &p2);
    double args[3] = {lo, hi, mode == 1 ? 1 : 0};
    double v = want_var ? delta_var(g_area, args, pbm, p1, p2, v11, v22, v12) : model_area(pbm, p1, p2, lo, hi, (int) args[2]);
    put_d(env, outA, 0, v);
    put_i(env, st, isfinite(v) ? status : 2);
}

JNIEXPORT void JFN(rocPartialAucLabroc)(JNIEnv *env, jobject self, jdouble a, jdouble b, jdouble lo, jdouble hi,
    jint mode, jdoubleArray area, jintArray st)
{ partial_jni(env, 0, a, b, lo, hi, mode, 0, 0, 0, 0, area, st); }
JNIEXPORT void JFN(rocPartialAucProproc)(JNIEnv *env, jobject self, jdouble da, jdouble c, jdouble lo, jdouble hi,
    jint mode, jdoubleArray area, jintArray st)
{ partial_jni(env, 1, da, c, lo, hi, mode, 0, 0, 0, 0, area, st); }
JNIEXPORT void JFN(rocVarPartialAucLabroc)(JNIEnv *env, jobject self, jdouble a, jdouble b, jdouble lo, jdouble hi,
    jint mode, jdouble v11, jdouble v22, jdouble v12, jdoubleArray var, jintArray st)
{ partial_jni(env, 0, a, b, lo, hi, mode, 1, v11, v22, v12, var, st); }
JNIEXPORT void JFN(rocVarPartialAucProproc)(JNIEnv *env, jobject self, jdouble da, jdouble c, jdouble lo, jdouble hi,
    jint mode, jdouble v11, jdouble v22, jdouble v12, jdoubleArray var, jintArray st)
{ partial_jni(env, 1, da, c, lo, hi, mode, 1, v11, v22, v12, var, st); }

/*
 * Empirical ROC points: (0,0), then one per distinct threshold from strictest to laxest, ending at
 * (1,1). Over nNeg + nPos points, points inside straight horizontal/vertical runs go first, then (0,0).
 */
JNIEXPORT void JFN(rocPointsOperatingEmpirical)(JNIEnv *env, jobject self, jint nNeg, jint nPos, jdoubleArray negA,
    jdoubleArray posA, jint positivity, jintArray countA, jdoubleArray outA)
{
    if (nNeg < 0) nNeg = 0;
    if (nPos < 0) nPos = 0;
    int n = nNeg + nPos, m = 1;
    double *neg = get_d(env, negA, nNeg), *pos = get_d(env, posA, nPos);
    struct obs *o = sorted_obs(nNeg, nPos, neg, pos, positivity == 1);   /* most positive first */
    double *f = malloc(sizeof(double) * (n + 2)), *t = malloc(sizeof(double) * (n + 2));
    int cn = 0, cp = 0;
    f[0] = t[0] = 0.0;
    for (int i = 0; i < n;) {
        int j = i;
        while (j < n && o[j].v == o[i].v) { if (o[j].cls) cp++; else cn++; j++; }
        f[m] = nNeg > 0 ? (double) cn / nNeg : 0.0;
        t[m] = nPos > 0 ? (double) cp / nPos : 0.0;
        m++;
        i = j;
    }
    for (int k = 1; k < m - 1 && m > n; k++) {
        if ((f[k - 1] == f[k] && f[k] == f[k + 1]) || (t[k - 1] == t[k] && t[k] == t[k + 1])) {
            memmove(f + k, f + k + 1, sizeof(double) * (m - k - 1));
            memmove(t + k, t + k + 1, sizeof(double) * (m - k - 1));
            m--; k--;
        }
    }
    if (m > n && m > 1) {
        memmove(f, f + 1, sizeof(double) * (m - 1));
        memmove(t, t + 1, sizeof(double) * (m - 1));
        m--;
    }
    int len = outA == NULL ? 0 : (*env)->GetArrayLength(env, outA);
    if (m > len / 2) m = len / 2;
    for (int k = 0; k < m; k++) { put_d(env, outA, 2 * k, f[k]); put_d(env, outA, 2 * k + 1, t[k]); }
    put_i(env, countA, m);
    free(neg); free(pos); free(o); free(f); free(t);
}

/* Clopper-Pearson interval for k successes of n at confidence 'level' */
static void exact_ci(JNIEnv *env, jint n, jint k, jdouble level, jdoubleArray loA, jdoubleArray hiA, jintArray st)
{
    double lo = 0.0, hi = 1.0, alpha = 1.0 - level;
    int status = 0;
    if (!(alpha > 0.0 && alpha < 1.0)) { alpha = 0.05; status = 1; }
    if (n > 0) {
        if (k < 0) { k = 0; status = 1; }
        if (k > n) { k = n; status = 1; }
        if (k > 0) lo = gsl_cdf_beta_Pinv(alpha / 2, k, n - k + 1);
        if (k < n) hi = gsl_cdf_beta_Pinv(1 - alpha / 2, k + 1, n - k);
    } else status = 1;
    put_d(env, loA, 0, clamp01(lo));
    put_d(env, hiA, 0, isfinite(hi) ? clamp01(hi) : 1.0);
    put_i(env, st, status);
}

JNIEXPORT void JFN(rocNonParametricExactCIEmpiricalFPF)(JNIEnv *env, jobject self, jint n, jint k, jdouble level,
    jint unused, jdoubleArray lo, jdoubleArray hi, jintArray st)
{ exact_ci(env, n, k, level, lo, hi, st); }
JNIEXPORT void JFN(rocNonParametricExactCIEmpiricalTPF)(JNIEnv *env, jobject self, jint n, jint k, jdouble level,
    jint unused, jdoubleArray lo, jdoubleArray hi, jintArray st)
{ exact_ci(env, n, k, level, lo, hi, st); }

typedef void (*np_method)(const struct np *d, double *cov);

static void np_jni(JNIEnv *env, np_method method, int B, jint nNeg, jint nPos, jint T, jdoubleArray vn,
                   jdoubleArray vp, jintArray dn, jintArray dp, jdoubleArray aucA, jdoubleArray covA)
{
    struct np d;
    np_load(env, &d, nNeg, nPos, T, vn, vp, dn, dp);
    double *cov = calloc(d.T * d.T + 1, sizeof(double));
    if (method) method(&d, cov);
    else bootstrap(&d, B, cov);
    np_store(env, &d, aucA, covA, cov);
    free(cov);
}

JNIEXPORT void JFN(rocGallas)(JNIEnv *env, jobject self, jint nNeg, jint nPos, jint T, jdoubleArray vn, jdoubleArray vp,
    jintArray dn, jintArray dp, jdoubleArray auc, jdoubleArray cov)
{ np_jni(env, gallas, 0, nNeg, nPos, T, vn, vp, dn, dp, auc, cov); }

JNIEXPORT void JFN(rocZhouAndGatsonis)(JNIEnv *env, jobject self, jint nNeg, jint nPos, jint T, jdoubleArray vn,
    jdoubleArray vp, jintArray dn, jintArray dp, jdoubleArray auc, jdoubleArray cov)
{ np_jni(env, zhou_gatsonis, 0, nNeg, nPos, T, vn, vp, dn, dp, auc, cov); }

JNIEXPORT void JFN(rocGruszauskasEtAl)(JNIEnv *env, jobject self, jint nNeg, jint nPos, jint T, jdoubleArray vn,
    jdoubleArray vp, jintArray dn, jintArray dp, jdoubleArray auc, jdoubleArray cov, jint B)
{ np_jni(env, NULL, B, nNeg, nPos, T, vn, vp, dn, dp, auc, cov); }
