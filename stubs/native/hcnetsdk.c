/*
 * Stand-in for the Hikvision hcnetsdk native library (the device SDK is not served by any registry):
 * only the function the app calls through JNA (HCNetSDKByJNA). Built by the Maven build with
 * gcc -shared -fPIC into target/native/libhcnetsdk.so.
 */
#include <errno.h>
#include <stdio.h>
#include <string.h>
#include <sys/stat.h>

/* Creates the folders above path, as the other device stand-ins do for their record files. */
static int make_parents(const char *path) {
    char dir[4096];
    size_t len = strlen(path);
    if (len >= sizeof(dir)) {
        return 0;
    }
    memcpy(dir, path, len + 1);
    for (char *p = dir + 1; *p; p++) {
        if (*p == '/') {
            *p = '\0';
            if (mkdir(dir, 0777) != 0 && errno != EEXIST) {
                return 0;
            }
            *p = '/';
        }
    }
    return 1;
}

/*
 * Starts saving the live stream of lRealHandle to sFileName: the file is created (no stream data
 * reaches it here). Returns 1, or 0 for a bad handle or a path that cannot be created.
 */
int NET_DVR_SaveRealData_V30(int lRealHandle, unsigned int dwTransType, const char *sFileName) {
    (void) dwTransType;
    if (lRealHandle < 0 || sFileName == NULL || sFileName[0] == '\0' || !make_parents(sFileName)) {
        return 0;
    }
    FILE *f = fopen(sFileName, "wb");
    if (f == NULL) {
        return 0;
    }
    fclose(f);
    return 1;
}
