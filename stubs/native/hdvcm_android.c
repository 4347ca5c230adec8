/*
 * Stand-in for libhdvcm_android.so, the native VoIP library of the handset app (see README).
 * It holds no SIP or audio stack: its objects keep what they are given and give it back.
 * A call keeps its state, line type, remote address, direction and cancel reason; a remote
 * state keeps its event type and body. HdvcmCoreImpl (stubs/java) creates them through the
 * factories at the end, which build the wrappers through their private constructors.
 * Only the natives that the Java code calls are here.
 */
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define PKG "com/zennolor/psn/android/jpdect/gdw03/middle/"
#define FN(cls, name) Java_com_zennolor_psn_android_jpdect_gdw03_middle_##cls##_##name

typedef struct addr {
	char *user, *display;
} addr_t;

typedef struct obj {
	struct obj *next;
	addr_t addr;		/* call: remote address */
	char *text[2];		/* call: line type; remote state: event type, body */
	int state, reason;
	jboolean incoming;
} obj_t;

/* Every live object, so that a pointer Java hands back is checked before use. */
static obj_t *live;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static char *copy(JNIEnv *env, jstring s) {
	const char *c;
	char *r;
	if (s == NULL) {
		return NULL;
	}
	c = (*env)->GetStringUTFChars(env, s, NULL);
	r = strdup(c);
	(*env)->ReleaseStringUTFChars(env, s, c);
	return r;
}

static jstring str(JNIEnv *env, const char *c) {
	return c == NULL ? NULL : (*env)->NewStringUTF(env, c);
}

/* Returns the object for ptr while the lock is held, or NULL if ptr is unknown. */
static obj_t *find(jlong ptr) {
	obj_t *o;
	pthread_mutex_lock(&lock);
	for (o = live; o != NULL && (jlong)(intptr_t)o != ptr; o = o->next) {
	}
	return o;
}

static obj_t *findAddr(jlong ptr) {
	obj_t *o;
	pthread_mutex_lock(&lock);
	for (o = live; o != NULL && (jlong)(intptr_t)&o->addr != ptr; o = o->next) {
	}
	return o;
}

static void release(jlong ptr) {
	obj_t **p, *o;
	pthread_mutex_lock(&lock);
	for (p = &live; *p != NULL && (jlong)(intptr_t)*p != ptr; p = &(*p)->next) {
	}
	o = *p;
	if (o != NULL) {
		*p = o->next;
		free(o->addr.user);
		free(o->addr.display);
		free(o->text[0]);
		free(o->text[1]);
		free(o);
	}
	pthread_mutex_unlock(&lock);
}

static jstring getText(JNIEnv *env, jlong ptr, int i) {
	obj_t *o = find(ptr);
	jstring r = o == NULL ? NULL : str(env, o->text[i]);
	pthread_mutex_unlock(&lock);
	return r;
}

/* Allocates an object and wraps it with the private (long) constructor of cls. */
static jobject wrap(JNIEnv *env, const char *cls, obj_t *o) {
	jclass c = (*env)->FindClass(env, cls);
	jmethodID init = c == NULL ? NULL : (*env)->GetMethodID(env, c, "<init>", "(J)V");
	jobject r;
	pthread_mutex_lock(&lock);
	o->next = live;
	live = o;
	pthread_mutex_unlock(&lock);
	r = init == NULL ? NULL : (*env)->NewObject(env, c, init, (jlong)(intptr_t)o);
	if (r == NULL) {
		release((jlong)(intptr_t)o);
	}
	return r;
}

/* HdvcmCallImpl */

JNIEXPORT jboolean JNICALL FN(HdvcmCallImpl, isIncoming)(JNIEnv *env, jobject self, jlong ptr) {
	obj_t *o = find(ptr);
	jboolean r = o != NULL && o->incoming;
	pthread_mutex_unlock(&lock);
	return r;
}

JNIEXPORT jlong JNICALL FN(HdvcmCallImpl, getRemoteAddress)(JNIEnv *env, jobject self, jlong ptr) {
	obj_t *o = find(ptr);
	jlong r = o == NULL ? 0 : (jlong)(intptr_t)&o->addr;
	pthread_mutex_unlock(&lock);
	return r;
}

JNIEXPORT jint JNICALL FN(HdvcmCallImpl, getState)(JNIEnv *env, jobject self, jlong ptr) {
	obj_t *o = find(ptr);
	jint r = o == NULL ? 0 : o->state;
	pthread_mutex_unlock(&lock);
	return r;
}

JNIEXPORT jint JNICALL FN(HdvcmCallImpl, getCancelReason)(JNIEnv *env, jobject self, jlong ptr) {
	obj_t *o = find(ptr);
	jint r = o == NULL ? 0 : o->reason;
	pthread_mutex_unlock(&lock);
	return r;
}

JNIEXPORT void JNICALL FN(HdvcmCallImpl, setCancelReason)(JNIEnv *env, jobject self, jlong ptr, jint reason) {
	obj_t *o = find(ptr);
	if (o != NULL) {
		o->reason = reason;
	}
	pthread_mutex_unlock(&lock);
}

JNIEXPORT jstring JNICALL FN(HdvcmCallImpl, getLineType)(JNIEnv *env, jobject self, jlong ptr) {
	return getText(env, ptr, 0);
}

JNIEXPORT void JNICALL FN(HdvcmCallImpl, delete)(JNIEnv *env, jobject self, jlong ptr) {
	release(ptr);
}

/* HdvcmRemoteStateImpl */

JNIEXPORT jstring JNICALL FN(HdvcmRemoteStateImpl, getEventType)(JNIEnv *env, jobject self, jlong ptr) {
	return getText(env, ptr, 0);
}

JNIEXPORT jstring JNICALL FN(HdvcmRemoteStateImpl, getBodyMsg)(JNIEnv *env, jobject self, jlong ptr) {
	return getText(env, ptr, 1);
}

JNIEXPORT void JNICALL FN(HdvcmRemoteStateImpl, delete)(JNIEnv *env, jobject self, jlong ptr) {
	release(ptr);
}

/* HdvcmAddressImpl: the address belongs to its call and lives as long as the call. */

static jstring getAddr(JNIEnv *env, jlong ptr, int display) {
	obj_t *o = findAddr(ptr);
	jstring r = o == NULL ? NULL : str(env, display ? o->addr.display : o->addr.user);
	pthread_mutex_unlock(&lock);
	return r;
}

JNIEXPORT jstring JNICALL FN(HdvcmAddressImpl, getUserName)(JNIEnv *env, jobject self, jlong ptr) {
	return getAddr(env, ptr, 0);
}

JNIEXPORT jstring JNICALL FN(HdvcmAddressImpl, getDisplayName)(JNIEnv *env, jobject self, jlong ptr) {
	return getAddr(env, ptr, 1);
}

/* Factories for the stand-in core (HdvcmCoreImpl in stubs/java). */

JNIEXPORT jobject JNICALL FN(HdvcmCoreImpl, newCall)(JNIEnv *env, jclass cls, jstring lineType,
		jstring user, jstring display, jboolean incoming) {
	obj_t *o = calloc(1, sizeof(obj_t));
	o->text[0] = copy(env, lineType);
	o->addr.user = copy(env, user);
	o->addr.display = copy(env, display);
	o->incoming = incoming;
	return wrap(env, PKG "HdvcmCallImpl", o);
}

JNIEXPORT void JNICALL FN(HdvcmCoreImpl, setState)(JNIEnv *env, jclass cls, jlong ptr, jint state) {
	obj_t *o = find(ptr);
	if (o != NULL) {
		o->state = state;
	}
	pthread_mutex_unlock(&lock);
}

JNIEXPORT jobject JNICALL FN(HdvcmCoreImpl, newRemoteState)(JNIEnv *env, jclass cls, jstring event, jstring body) {
	obj_t *o = calloc(1, sizeof(obj_t));
	o->text[0] = copy(env, event);
	o->text[1] = copy(env, body);
	return wrap(env, PKG "HdvcmRemoteStateImpl", o);
}
