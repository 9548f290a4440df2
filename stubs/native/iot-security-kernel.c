/* Stand-in for the native library libiot-security-kernel.so: hands the crypto kernel's
 * JNI.invoke on to the Java stand-in kernel.SecurityKernel (invokeIot), and the Huawei TEE
 * client's HuaweiCA.invokeJNI on to tee.HuaweiTee. */
#include <jni.h>

JNIEXPORT jbyteArray JNICALL Java_com_alipay_android_iot_security_kernel_JNI_invoke(JNIEnv *env, jclass cls, jbyteArray request) {
    jclass kernel = (*env)->FindClass(env, "kernel/SecurityKernel");
    jmethodID invoke = (*env)->GetStaticMethodID(env, kernel, "invokeIot", "([B)[B");
    return (jbyteArray) (*env)->CallStaticObjectMethod(env, kernel, invoke, request);
}

JNIEXPORT jbyteArray JNICALL Java_com_alipay_android_iot_security_kernel_ca_HuaweiCA_invokeJNI(JNIEnv *env, jclass cls,
        jstring uuid, jstring path, jbyteArray in, jint outSize, jboolean supportTransaction) {
    jclass tee = (*env)->FindClass(env, "tee/HuaweiTee");
    jmethodID invoke = (*env)->GetStaticMethodID(env, tee, "invoke", "(Ljava/lang/String;Ljava/lang/String;[BIZ)[B");
    return (jbyteArray) (*env)->CallStaticObjectMethod(env, tee, invoke, uuid, path, in, outSize, supportTransaction);
}
