/*
 * Stand-in for the camera chip library SonixCamera (libSonixCamera.so), which the real camera
 * ships as a binary. It holds only the natives of com.rensabex.NativeMethods that the app reaches:
 * Initialize and UnInitialize keep and drop the session object (a com.lorrivex.CameraControlTransfer),
 * and AsicRegisterRead reads a chip register through that object's private Java method
 * controlTransfer, which sends the request over the camera's USB connection.
 * The other natives are absent: calling one throws UnsatisfiedLinkError.
 */
#include <jni.h>
#include <pthread.h>

/* Register read request of this stand-in: device-to-host, vendor type, to the device (0xC0),
 * request 0x01, value = register address, index 0, timeout 1000 ms. */
#define REG_READ_REQUEST_TYPE 0xC0
#define REG_READ_REQUEST 0x01
#define REG_READ_TIMEOUT_MS 1000

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
/* Global reference to the object given to Native_Initialize, NULL when uninitialised. */
static jobject transfer;

static void drop_transfer(JNIEnv *env) {
    if (transfer != NULL) {
        (*env)->DeleteGlobalRef(env, transfer);
        transfer = NULL;
    }
}

JNIEXPORT jboolean JNICALL
Java_com_rensabex_NativeMethods_Native_1Initialize(JNIEnv *env, jobject self, jobject callObj) {
    pthread_mutex_lock(&lock);
    drop_transfer(env);
    if (callObj != NULL) {
        transfer = (*env)->NewGlobalRef(env, callObj);
    }
    jboolean ok = transfer != NULL;
    pthread_mutex_unlock(&lock);
    return ok;
}

JNIEXPORT jboolean JNICALL
Java_com_rensabex_NativeMethods_Native_1UnInitialize(JNIEnv *env, jobject self) {
    pthread_mutex_lock(&lock);
    drop_transfer(env);
    pthread_mutex_unlock(&lock);
    return JNI_TRUE;
}

/* Reads len bytes of register addr into data; true when the transfer delivered them all. */
JNIEXPORT jboolean JNICALL
Java_com_rensabex_NativeMethods_Native_1AsicRegisterRead(JNIEnv *env, jobject self, jobject callObj,
                                                       jint addr, jbyteArray data, jint len) {
    pthread_mutex_lock(&lock);
    jobject target = transfer != NULL ? (*env)->NewLocalRef(env, transfer) : NULL;
    pthread_mutex_unlock(&lock);
    if (target == NULL) {
        return JNI_FALSE;
    }
    jclass cls = (*env)->GetObjectClass(env, target);
    jmethodID controlTransfer = (*env)->GetMethodID(env, cls, "controlTransfer", "(IIII[BII)I");
    if (controlTransfer == NULL) {
        return JNI_FALSE; /* NoSuchMethodError pending */
    }
    jint got = (*env)->CallIntMethod(env, target, controlTransfer, REG_READ_REQUEST_TYPE,
                                     REG_READ_REQUEST, addr, 0, data, len, REG_READ_TIMEOUT_MS);
    if ((*env)->ExceptionCheck(env)) {
        return JNI_FALSE;
    }
    return got >= len;
}
