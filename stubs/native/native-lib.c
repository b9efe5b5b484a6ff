/* Stand-in for the app's native library "native-lib" (libnative-lib.so), which hides strings from a
 * reader. Helper.stringFromJNI(String key) returns an empty string here: nothing is stored or
 * decoded. */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_ralvotor_whitelabel_other_helper_Helper_stringFromJNI(JNIEnv *env, jclass clazz, jstring key)
{
    (void) clazz;
    (void) key;
    return (*env)->NewStringUTF(env, "");
}
