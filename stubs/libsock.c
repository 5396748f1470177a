/*
 * Stand-in for libsock.so, the launcher's native library, which cannot be had. Written from its
 * Java callers: Unix-domain stream sockets on file paths, X root-window properties on $DISPLAY,
 * a display comparison and a command runner. Each class gets only the natives it calls.
 * install.sh builds it into <root>/rvn/gui/libsock.so.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>
#include <sys/socket.h>
#include <sys/un.h>
#include <sys/wait.h>
#include <X11/Xlib.h>
#include <X11/Xatom.h>

#define NATIVE(cls, name) JNIEXPORT Java_com_ibm_dcv_launcher_##cls##_##name

static void throwException(JNIEnv *env, const char *msg)
{
	(*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/Exception"), msg);
}

static struct sockaddr_un pathAddress(JNIEnv *env, jstring path)
{
	struct sockaddr_un addr;
	const char *p = (*env)->GetStringUTFChars(env, path, NULL);
	memset(&addr, 0, sizeof(addr));
	addr.sun_family = AF_UNIX;
	strncpy(addr.sun_path, p, sizeof(addr.sun_path) - 1);
	(*env)->ReleaseStringUTFChars(env, path, p);
	return addr;
}

static jint newSocket(void)
{
	return socket(AF_UNIX, SOCK_STREAM, 0);
}

static void bindSocket(JNIEnv *env, jstring path, jint fd)
{
	struct sockaddr_un addr = pathAddress(env, path);
	if (bind(fd, (struct sockaddr *)&addr, sizeof(addr)) != 0)
		perror("bind");
}

static void connectSocket(JNIEnv *env, jstring path, jint fd)
{
	struct sockaddr_un addr;
	if (path == NULL) {
		throwException(env, "no socket name");
		return;
	}
	addr = pathAddress(env, path);
	if (connect(fd, (struct sockaddr *)&addr, sizeof(addr)) != 0)
		throwException(env, "cannot connect");
}

/* appends up to n bytes to the StringBuffer and returns how many were read */
static jint readSocket(JNIEnv *env, jobject buffer, jint n, jint fd)
{
	char *data = malloc(n + 1);
	jint count = read(fd, data, n);
	if (count > 0) {
		jclass cls = (*env)->GetObjectClass(env, buffer);
		jmethodID append = (*env)->GetMethodID(env, cls, "append", "(Ljava/lang/String;)Ljava/lang/StringBuffer;");
		data[count] = 0;
		(*env)->CallObjectMethod(env, buffer, append, (*env)->NewStringUTF(env, data));
	}
	free(data);
	return count;
}

/* MSG_NOSIGNAL: a peer that has gone gives an Exception, not SIGPIPE */
static jint writeBytes(JNIEnv *env, const char *data, jint n, jint fd)
{
	jint count = send(fd, data, n, MSG_NOSIGNAL);
	if (count < 0)
		throwException(env, "write failed");
	return count;
}

static jint writeSocket(JNIEnv *env, jstring str, jint n, jint fd)
{
	const char *data = (*env)->GetStringUTFChars(env, str, NULL);
	jint count = writeBytes(env, data, n, fd);
	(*env)->ReleaseStringUTFChars(env, str, data);
	return count;
}

static Window rootWindow(Display **display)
{
	*display = XOpenDisplay(NULL);
	return *display ? DefaultRootWindow(*display) : None;
}

static jstring getProperty(JNIEnv *env, jstring name)
{
	Display *display;
	Window root = rootWindow(&display);
	const char *n = (*env)->GetStringUTFChars(env, name, NULL);
	jstring result = NULL;
	if (display) {
		Atom atom = XInternAtom(display, n, True), type;
		int format;
		unsigned long items, after;
		unsigned char *data = NULL;
		if (atom != None && XGetWindowProperty(display, root, atom, 0, 4096, False, AnyPropertyType,
				&type, &format, &items, &after, &data) == Success && type != None)
			result = (*env)->NewStringUTF(env, (char *)data);
		if (data)
			XFree(data);
		XCloseDisplay(display);
	}
	(*env)->ReleaseStringUTFChars(env, name, n);
	return result;
}

static void setProperty(JNIEnv *env, jstring value, jstring name)
{
	Display *display;
	Window root = rootWindow(&display);
	if (display) {
		const char *v = (*env)->GetStringUTFChars(env, value, NULL);
		const char *n = (*env)->GetStringUTFChars(env, name, NULL);
		XChangeProperty(display, root, XInternAtom(display, n, False), XA_STRING, 8, PropModeReplace,
				(const unsigned char *)v, strlen(v));
		(*env)->ReleaseStringUTFChars(env, value, v);
		(*env)->ReleaseStringUTFChars(env, name, n);
		XCloseDisplay(display);
	}
}

static void deleteProperty(JNIEnv *env, jstring name)
{
	Display *display;
	Window root = rootWindow(&display);
	if (display) {
		const char *n = (*env)->GetStringUTFChars(env, name, NULL);
		XDeleteProperty(display, root, XInternAtom(display, n, False));
		(*env)->ReleaseStringUTFChars(env, name, n);
		XCloseDisplay(display);
	}
}

/* ":0", ":0.0", "localhost:0.0" and "unix:0" all give ":0.0" */
static void displayName(JNIEnv *env, jstring name, char *out, size_t size)
{
	const char *n = (*env)->GetStringUTFChars(env, name, NULL);
	const char *colon = strrchr(n, ':');
	size_t host = colon ? (size_t)(colon - n) : strlen(n);
	if ((host == 9 && strncmp(n, "localhost", 9) == 0) || (host == 4 && strncmp(n, "unix", 4) == 0))
		host = 0;
	snprintf(out, size, "%.*s%s%s", (int)host, n, colon ? colon : ":",
			colon && strchr(colon, '.') ? "" : ".0");
	(*env)->ReleaseStringUTFChars(env, name, n);
}

static jint isSameDisplay(JNIEnv *env, jstring a, jstring b)
{
	char da[256], db[256];
	if (a == NULL || b == NULL)
		return 0;
	displayName(env, a, da, sizeof(da));
	displayName(env, b, db, sizeof(db));
	return strcmp(da, db) == 0;
}

/* LauncherDashBoard and LauncherGui call the same natives */
#define WINDOW_NATIVES(cls) \
jstring NATIVE(cls, exGetWindowProperty)(JNIEnv *env, jobject o, jstring name) { return getProperty(env, name); } \
void NATIVE(cls, exDeleteProperty)(JNIEnv *env, jobject o, jstring name) { deleteProperty(env, name); } \
jint NATIVE(cls, newSocket__)(JNIEnv *env, jobject o) { return newSocket(); } \
void NATIVE(cls, connectSocket)(JNIEnv *env, jobject o, jstring path, jint fd) { connectSocket(env, path, fd); } \
jint NATIVE(cls, readSocket)(JNIEnv *env, jobject o, jobject b, jint n, jint fd) { return readSocket(env, b, n, fd); } \
jint NATIVE(cls, writeSocket)(JNIEnv *env, jobject o, jstring s, jint n, jint fd) { return writeSocket(env, s, n, fd); } \
void NATIVE(cls, closeSocket)(JNIEnv *env, jobject o, jint fd) { close(fd); }
WINDOW_NATIVES(LauncherDashBoard)
WINDOW_NATIVES(LauncherGui)

/* NewLaunchListener */
jstring NATIVE(NewLaunchListener, tempName)(JNIEnv *env, jobject o)
{
	char name[] = "/tmp/rvnsockXXXXXX";
	int fd = mkstemp(name);
	if (fd < 0)
		return NULL;
	close(fd);
	unlink(name);
	return (*env)->NewStringUTF(env, name);
}
void NATIVE(NewLaunchListener, setUpAtom)(JNIEnv *env, jobject o, jstring value, jstring name) { setProperty(env, value, name); }
jstring NATIVE(NewLaunchListener, exGetWindowProperty)(JNIEnv *env, jobject o, jstring name) { return getProperty(env, name); }
jint NATIVE(NewLaunchListener, newSocket__)(JNIEnv *env, jobject o) { return newSocket(); }
void NATIVE(NewLaunchListener, newSocket__Ljava_lang_String_2I)(JNIEnv *env, jobject o, jstring path, jint fd) { bindSocket(env, path, fd); }
void NATIVE(NewLaunchListener, listenSocket)(JNIEnv *env, jobject o, jint backlog, jint fd) { listen(fd, backlog); }
jint NATIVE(NewLaunchListener, acceptSocket)(JNIEnv *env, jobject o, jint fd) { return accept(fd, NULL, NULL); }
jint NATIVE(NewLaunchListener, readSocket)(JNIEnv *env, jobject o, jobject b, jint n, jint fd) { return readSocket(env, b, n, fd); }
jint NATIVE(NewLaunchListener, writeSocket)(JNIEnv *env, jobject o, jstring s, jint n, jint fd) { return writeSocket(env, s, n, fd); }
void NATIVE(NewLaunchListener, closeSocket)(JNIEnv *env, jobject o, jint fd) { close(fd); }

/* Communication */
jint NATIVE(Communication, writeBytesToSocket)(JNIEnv *env, jobject o, jbyteArray bytes, jint n, jint fd)
{
	jbyte *data = (*env)->GetByteArrayElements(env, bytes, NULL);
	jint count = writeBytes(env, (const char *)data, n, fd);
	(*env)->ReleaseByteArrayElements(env, bytes, data, JNI_ABORT);
	return count;
}
void NATIVE(Communication, closeSocket)(JNIEnv *env, jobject o, jint fd) { close(fd); }

/* Dashboard, Launcher */
jint NATIVE(Dashboard, isSameDisplay)(JNIEnv *env, jobject o, jstring a, jstring b) { return isSameDisplay(env, a, b); }
jint NATIVE(Launcher, isSameDisplay)(JNIEnv *env, jobject o, jstring a, jstring b) { return isSameDisplay(env, a, b); }

/* Output: runs the command and waits; its output goes to this process's stdout */
void NATIVE(Output, Exec)(JNIEnv *env, jobject o, jobjectArray cmd)
{
	jsize i, n = (*env)->GetArrayLength(env, cmd);
	char **argv = calloc(n + 1, sizeof(char *));
	pid_t pid;
	for (i = 0; i < n; i++) {
		jstring s = (*env)->GetObjectArrayElement(env, cmd, i);
		const char *c = (*env)->GetStringUTFChars(env, s, NULL);
		argv[i] = strdup(c);
		(*env)->ReleaseStringUTFChars(env, s, c);
	}
	fflush(stdout);
	pid = fork();
	if (pid == 0) {
		execvp(argv[0], argv);
		perror(argv[0]);
		_exit(127);
	}
	if (pid > 0)
		waitpid(pid, NULL, 0);
	for (i = 0; i < n; i++)
		free(argv[i]);
	free(argv);
}
