/* Stand-in for the native crypto kernel libkyt-security-kernel.so: hands JNI.invoke on to the
 * Java stand-in kernel.SecurityKernel. */
#include <jni.h>

JNIEXPORT jbyteArray JNICALL Java_com_ant_dt_security_JNI_invoke(JNIEnv *env, jclass cls, jbyteArray request) {
    jclass kernel = (*env)->FindClass(env, "kernel/SecurityKernel");
    jmethodID invoke = (*env)->GetStaticMethodID(env, kernel, "invoke", "([B)[B");
    return (jbyteArray) (*env)->CallStaticObjectMethod(env, kernel, invoke, request);
}
