/*
 * Stand-in for the native license library L3Harris.Helios.dll, which can't be had here: not the
 * real library. The Maven build compiles it into libL3Harris.Helios.dll.so, the file that JNA
 * looks for under the name "L3Harris.Helios.dll" on Linux.
 *
 * It is a licence-library stand-in, so it always refuses: it vouches for no license (every
 * license's state is Invalid, 0) and starts no trial.
 *
 * Licenses are read afresh on every call from the licence folder that DirectoryMonitor watches:
 * on Linux one folder of the literal name below in the working directory. One file, one license,
 * in UTF-8 "key=value" lines ('#' starts a comment line):
 *   type=Harris                    Harris or Trial
 *   application=Maps for Patrol
 *   version=2.1
 *   customer=, contact=, notes=, quantity=
 *   expires=2027-06-30 23:59:59    the time may be left out
 *   feature.NAME=                  a feature NAME (a name without '.') with no property
 *   feature.NAME.PROPERTY=VALUE    a property of the feature NAME
 * A file without type, application, version and expires is not a whole license and is skipped.
 *
 * Strings arrive as wchar_t strings; a char[] buffer is 16-bit units that the getters fill,
 * returning the count written.
 */
#include <dirent.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <wchar.h>

#define LICENSE_DIR "C:\\Users\\Public\\Documents\\Harris Corporation\\Licenses"
#define MAX_ENTRIES 256

/* A license handle: a file's decoded text and its key/value pairs. A feature handle is a copy
   of its license's with the feature's name set. */
typedef struct {
    wchar_t *text;
    size_t length;
    int count;
    wchar_t *key[MAX_ENTRIES], *value[MAX_ENTRIES];
    wchar_t *feature;
} Record;

typedef struct {
    int ReadHarrisLicenses, ReadTrialLicenses, ShowNodeFingerprintWhenNoLicense,
        AllowTrialLicenseCreation, AllowTrialLicensesAfterExpiration, PromptToStartTrial,
        TrialLengthInDays, ShowAlmostExpiredLicenseMessage, AlmostExpiredLicenseMessageInDays,
        ShowExpiredLicenseMessage, ShowErrorMessages, OwnerWindow;
} LicenseOptions;

typedef struct {
    uint16_t wYear, wMonth, wDayOfWeek, wDay, wHour, wMinute, wSecond, wMilliseconds;
} SYSTEMTIME;

static const wchar_t *get(const Record *r, const wchar_t *key)
{
    for (int i = 0; i < r->count; i++)
        if (!wcscmp(r->key[i], key))
            return r->value[i];
    return NULL;
}

/* 1 Harris, 2 Trial, 0 anything else. */
static int license_type(const Record *r)
{
    const wchar_t *type = get(r, L"type");
    return !type ? 0 : !wcscmp(type, L"Harris") ? 1 : !wcscmp(type, L"Trial") ? 2 : 0;
}

static int expiration(const Record *r, SYSTEMTIME *t)
{
    const wchar_t *expires = get(r, L"expires");
    memset(t, 0, sizeof *t);
    return expires && swscanf(expires, L"%hu-%hu-%hu %hu:%hu:%hu", &t->wYear, &t->wMonth, &t->wDay,
                              &t->wHour, &t->wMinute, &t->wSecond) >= 3;
}

static void free_record(Record *r)
{
    if (r) {
        free(r->text);
        free(r->feature);
        free(r);
    }
}

static size_t decode_utf8(const unsigned char *s, size_t n, wchar_t *out)
{
    size_t o = 0;
    for (size_t i = 0; i < n;) {
        unsigned c = s[i++];
        int more = c >= 0xF0 ? 3 : c >= 0xE0 ? 2 : c >= 0xC0 ? 1 : 0;
        if (more)
            c &= 0x3F >> more;
        while (more-- > 0 && i < n)
            c = (c << 6) | (s[i++] & 0x3F);
        out[o++] = c;
    }
    out[o] = 0;
    return o;
}

static Record *load(const char *path)
{
    struct stat st;
    FILE *f;
    if (stat(path, &st) || !S_ISREG(st.st_mode) || !(f = fopen(path, "rb")))
        return NULL;
    unsigned char *bytes = malloc(st.st_size + 1);
    size_t n = fread(bytes, 1, st.st_size, f);
    fclose(f);

    Record *r = calloc(1, sizeof *r);
    r->text = malloc((n + 1) * sizeof(wchar_t));
    r->length = decode_utf8(bytes, n, r->text) + 1;
    free(bytes);
    for (wchar_t *line = r->text, *end; line; line = end ? end + 1 : NULL) {
        if ((end = wcschr(line, L'\n')))
            *end = 0;
        size_t len = wcslen(line);
        if (len && line[len - 1] == L'\r')
            line[len - 1] = 0;
        wchar_t *eq = wcschr(line, L'=');
        if (eq && line[0] != L'#' && r->count < MAX_ENTRIES) {
            *eq = 0;
            r->key[r->count] = line;
            r->value[r->count++] = eq + 1;
        }
    }
    SYSTEMTIME t;
    if (!license_type(r) || !get(r, L"application") || !get(r, L"version") || !expiration(r, &t)) {
        free_record(r);
        return NULL;
    }
    return r;
}

/* Every whole license in the licence folder, in file name order; returns the count. */
static int load_all(Record ***out)
{
    struct dirent **names;
    int n = scandir(LICENSE_DIR, &names, NULL, alphasort), count = 0;
    *out = malloc((n > 0 ? n : 1) * sizeof **out);
    for (int i = 0; i < n; i++) {
        char path[4096];
        snprintf(path, sizeof path, "%s/%s", LICENSE_DIR, names[i]->d_name);
        if (((*out)[count] = load(path)))
            count++;
        free(names[i]);
    }
    if (n >= 0)
        free(names);
    return count;
}

/* The first license of the given types (bit 1 Harris, bit 2 Trial) with this application name
   and one of the versions, or NULL. */
static Record *find(const wchar_t *name, const wchar_t **versions, int nversions, int types)
{
    Record **all, *found = NULL;
    int n = load_all(&all);
    for (int i = 0; i < n; i++) {
        if (!found && (types >> license_type(all[i]) & 1) && !wcscmp(get(all[i], L"application"), name))
            for (int v = 0; v < nversions && !found; v++)
                if (!wcscmp(get(all[i], L"version"), versions[v]))
                    found = all[i];
        if (found != all[i])
            free_record(all[i]);
    }
    free(all);
    return found;
}

/* Writes s into buffer as UTF-16 units; returns the count written, or -1 for no string. */
static int copy_out(const wchar_t *s, uint16_t *buffer, int size)
{
    int n = 0;
    if (!s)
        return -1;
    for (; *s && n < size; s++) {
        if (*s <= 0xFFFF) {
            buffer[n++] = *s;
        } else if (n + 2 <= size) {
            buffer[n++] = 0xD800 + ((*s - 0x10000) >> 10);
            buffer[n++] = 0xDC00 + ((*s - 0x10000) & 0x3FF);
        } else {
            break;
        }
    }
    return n;
}

static int copy_value(const Record *r, const wchar_t *key, uint16_t *buffer, int size)
{
    int n = copy_out(get(r, key), buffer, size);
    return n < 0 ? 0 : n;
}

/* The feature name in a "feature.NAME[.PROPERTY]" key, and its length; NULL for other keys. */
static const wchar_t *feature_of(const wchar_t *key, size_t *len)
{
    if (wcsncmp(key, L"feature.", 8))
        return NULL;
    *len = wcscspn(key + 8, L".");
    return key + 8;
}

static int same_feature(const wchar_t *key, const wchar_t *name, size_t len)
{
    size_t n;
    const wchar_t *f = feature_of(key, &n);
    return f && n == len && !wcsncmp(f, name, len);
}

static Record *copy_feature(const Record *r, const wchar_t *name, size_t len)
{
    Record *f = malloc(sizeof *f);
    *f = *r;
    f->text = malloc(r->length * sizeof(wchar_t));
    wmemcpy(f->text, r->text, r->length);
    for (int i = 0; i < r->count; i++) {
        f->key[i] = f->text + (r->key[i] - r->text);
        f->value[i] = f->text + (r->value[i] - r->text);
    }
    f->feature = calloc(len + 1, sizeof(wchar_t));
    wmemcpy(f->feature, name, len);
    return f;
}

/* CLicenseManager */
void *GetLicenseManager(void) { return calloc(1, 1); }
void FreeLicenseManager(void *manager) { free(manager); }

void *GetHarrisLicense(void *manager, const wchar_t *name, const wchar_t *version)
{
    return find(name, &version, 1, 1 << 1);
}

void *GetTrialLicense(void *manager, const wchar_t *name, const wchar_t *version)
{
    return find(name, &version, 1, 1 << 2);
}

void *StartTrialLicense(void *manager, const wchar_t *name, const wchar_t *version, int days)
{
    return NULL;
}

int GetAllLicenses(void *manager, void **licenses, int size)
{
    Record **all;
    int n = load_all(&all), count = 0;
    for (int i = 0; i < n; i++) {
        if (count < size)
            licenses[count++] = all[i];
        else
            free_record(all[i]);
    }
    free(all);
    return count;
}

/* CLicense */
void FreeLicense(Record *r) { free_record(r); }
int GetApplicationName(Record *r, uint16_t *b, int n) { return copy_value(r, L"application", b, n); }
int GetApplicationVersion(Record *r, uint16_t *b, int n) { return copy_value(r, L"version", b, n); }
int GetCustomerName(Record *r, uint16_t *b, int n) { return copy_value(r, L"customer", b, n); }
int GetCustomerContact(Record *r, uint16_t *b, int n) { return copy_value(r, L"contact", b, n); }
int GetCustomerNotes(Record *r, uint16_t *b, int n) { return copy_value(r, L"notes", b, n); }
int GetQuantity(Record *r, uint16_t *b, int n) { return copy_value(r, L"quantity", b, n); }
int GetLicenseType(Record *r) { return license_type(r); }
int GetLicenseState(Record *r) { return 0; }
void GetExpirationDate(Record *r, SYSTEMTIME *t) { expiration(r, t); }

Record *GetFeature(Record *r, const wchar_t *name)
{
    for (int i = 0; i < r->count; i++)
        if (same_feature(r->key[i], name, wcslen(name)))
            return copy_feature(r, name, wcslen(name));
    return NULL;
}

int GetFeatures(Record *r, Record **features, int size)
{
    int count = 0;
    for (int i = 0; i < r->count && count < size; i++) {
        size_t len;
        const wchar_t *name = feature_of(r->key[i], &len);
        int seen = !name;
        for (int j = 0; j < i && !seen; j++)
            seen = same_feature(r->key[j], name, len);
        if (!seen)
            features[count++] = copy_feature(r, name, len);
    }
    return count;
}

/* CFeature */
void FreeFeature(Record *f) { free_record(f); }
int GetFeatureName(Record *f, uint16_t *b, int n) { return copy_out(f->feature, b, n); }

int GetFeaturePropertyValue(Record *f, const wchar_t *property, uint16_t *b, int n)
{
    size_t len = wcslen(f->feature);
    for (int i = 0; i < f->count; i++)
        if (same_feature(f->key[i], f->feature, len) && f->key[i][8 + len] == L'.'
            && !wcscmp(f->key[i] + 9 + len, property))
            return copy_out(f->value[i], b, n);
    return -1;
}

/* CLicenseHelper */
void *GetLicense(const wchar_t *name, const wchar_t **versions, int count, LicenseOptions *options)
{
    return find(name, versions, count,
                (options->ReadHarrisLicenses ? 1 << 1 : 0) | (options->ReadTrialLicenses ? 1 << 2 : 0));
}

/* CLicenseOptions */
void SetDefaultLicenseOptions(LicenseOptions *o)
{
    *o = (LicenseOptions){.ReadHarrisLicenses = 1, .ReadTrialLicenses = 1, .TrialLengthInDays = 30,
                          .ShowAlmostExpiredLicenseMessage = 1, .AlmostExpiredLicenseMessageInDays = 30,
                          .ShowExpiredLicenseMessage = 1, .ShowErrorMessages = 1};
}
