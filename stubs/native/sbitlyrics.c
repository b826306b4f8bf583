/*
 * Stand-in for the app's native library "sbitlyrics" (the natives of
 * com.tellenex.photolyricalvideo.sbitlyrics.DataBaseFile.RequestHandler).
 * It hides and decodes nothing: each call returns a Java system property,
 * read at call time, or null when the property is unset.
 */
#include <jni.h>

static jstring property(JNIEnv *env, const char *name)
{
    jclass system = (*env)->FindClass(env, "java/lang/System");
    if (system == NULL)
        return NULL;
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty",
                                              "(Ljava/lang/String;)Ljava/lang/String;");
    if (get == NULL)
        return NULL;
    jstring key = (*env)->NewStringUTF(env, name);
    if (key == NULL)
        return NULL;
    jobject value = (*env)->CallStaticObjectMethod(env, system, get, key);
    (*env)->DeleteLocalRef(env, key);
    (*env)->DeleteLocalRef(env, system);
    return (jstring) value;
}

/* The API address. */
JNIEXPORT jstring JNICALL
Java_com_tellenex_photolyricalvideo_sbitlyrics_DataBaseFile_RequestHandler_getV4(JNIEnv *env, jclass cls)
{
    return property(env, "sbit.api.url");
}

/* The key sent as the "sbit" parameter. */
JNIEXPORT jstring JNICALL
Java_com_tellenex_photolyricalvideo_sbitlyrics_DataBaseFile_RequestHandler_getInstance(JNIEnv *env, jclass cls)
{
    return property(env, "sbit.key");
}

/* The value of the Authorization header. */
JNIEXPORT jstring JNICALL
Java_com_tellenex_photolyricalvideo_sbitlyrics_DataBaseFile_RequestHandler_getContext(JNIEnv *env, jclass cls)
{
    return property(env, "sbit.auth");
}
