/* Stand-in for the native TEE library libbaseecc.so: hands TeeHandleCmd.sendCmd and
 * DidProcessor.sendCmd on to the Java stand-in tee.BaseEcc. */
#include <jni.h>

static jbyteArray send(JNIEnv *env, jbyteArray in, jint len) {
    jclass tee = (*env)->FindClass(env, "tee/BaseEcc");
    jmethodID sendCmd = (*env)->GetStaticMethodID(env, tee, "sendCmd", "([BI)[B");
    return (jbyteArray) (*env)->CallStaticObjectMethod(env, tee, sendCmd, in, len);
}

JNIEXPORT jbyteArray JNICALL Java_com_ant_dt_evreza_did_TeeHandleCmd_sendCmd(JNIEnv *env, jobject self, jbyteArray in, jint len) {
    return send(env, in, len);
}

JNIEXPORT jbyteArray JNICALL Java_com_ant_dt_evreza_did_DidProcessor_sendCmd(JNIEnv *env, jobject self, jbyteArray in, jint len) {
    return send(env, in, len);
}
