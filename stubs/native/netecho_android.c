/* Stand-in for the net diagnostics library libnetecho_android.so (NetEcho's HTTP probe and SSL settings,
 * TraceRoute's execute): the HTTP probe hands on to libcurl, execute runs the system's traceroute program. */
#include <jni.h>
#include <curl/curl.h>
#include <spawn.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/wait.h>
#include <unistd.h>

extern char **environ;

/* initSSL's paths, used by every later probe: CA file, client PEM (cert and key), client P12 and its password */
static char *ssl_paths[4];

typedef struct { char *data; size_t len; } buffer;

static size_t collect(char *ptr, size_t size, size_t n, void *user) {
    buffer *b = user;
    b->data = realloc(b->data, b->len + size * n + 1);
    memcpy(b->data + b->len, ptr, size * n);
    b->len += size * n;
    b->data[b->len] = 0;
    return size * n;
}

static char *copy_string(JNIEnv *env, jstring s) {
    if (s == NULL) return NULL;
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    char *copy = *c ? strdup(c) : NULL;
    (*env)->ReleaseStringUTFChars(env, s, c);
    return copy;
}

static jstring utf8_string(JNIEnv *env, const char *data, size_t len) {
    jbyteArray bytes = (*env)->NewByteArray(env, len);
    (*env)->SetByteArrayRegion(env, bytes, 0, len, (const jbyte *) data);
    jclass string = (*env)->FindClass(env, "java/lang/String");
    jmethodID init = (*env)->GetMethodID(env, string, "<init>", "([BLjava/lang/String;)V");
    jstring charset = (*env)->NewStringUTF(env, "UTF-8");
    jstring text = (*env)->NewObject(env, string, init, bytes, charset);
    (*env)->DeleteLocalRef(env, bytes);
    (*env)->DeleteLocalRef(env, charset);
    (*env)->DeleteLocalRef(env, string);
    return text;
}

JNIEXPORT void JNICALL Java_com_nd_netecho_nativelib_NetEcho_initSSL(JNIEnv *env, jclass cls, jstring caPath,
        jstring clientKeyPath, jstring clientKeyP12Path, jstring clientKeyP12Pwd) {
    jstring given[4] = {caPath, clientKeyPath, clientKeyP12Path, clientKeyP12Pwd};
    for (int i = 0; i < 4; i++) {
        free(ssl_paths[i]);
        ssl_paths[i] = copy_string(env, given[i]);
    }
}

JNIEXPORT jobject JNICALL Java_com_nd_netecho_nativelib_NetEcho_probeHTTP(JNIEnv *env, jclass cls, jstring url,
        jobject headers) {
    CURL *curl = curl_easy_init();
    struct curl_slist *list = NULL;
    buffer body = {calloc(1, 1), 0};
    char *target = copy_string(env, url);
    /* the headers map, each entry sent as "key: value" */
    jclass map = (*env)->GetObjectClass(env, headers);
    jobject keys = (*env)->CallObjectMethod(env, headers, (*env)->GetMethodID(env, map, "keySet", "()Ljava/util/Set;"));
    jobjectArray names = (*env)->CallObjectMethod(env, keys, (*env)->GetMethodID(env,
            (*env)->FindClass(env, "java/util/Set"), "toArray", "()[Ljava/lang/Object;"));
    jmethodID get = (*env)->GetMethodID(env, map, "get", "(Ljava/lang/Object;)Ljava/lang/Object;");
    for (jsize i = 0; i < (*env)->GetArrayLength(env, names); i++) {
        jobject key = (*env)->GetObjectArrayElement(env, names, i);
        char *k = copy_string(env, key), *v = copy_string(env, (*env)->CallObjectMethod(env, headers, get, key));
        char line[4096];
        snprintf(line, sizeof line, "%s: %s", k ? k : "", v ? v : "");
        list = curl_slist_append(list, line);
        free(k);
        free(v);
    }
    curl_easy_setopt(curl, CURLOPT_URL, target ? target : "");
    curl_easy_setopt(curl, CURLOPT_HTTPHEADER, list);
    curl_easy_setopt(curl, CURLOPT_FOLLOWLOCATION, 1L);
    curl_easy_setopt(curl, CURLOPT_WRITEFUNCTION, collect);
    curl_easy_setopt(curl, CURLOPT_WRITEDATA, &body);
    if (ssl_paths[0]) curl_easy_setopt(curl, CURLOPT_CAINFO, ssl_paths[0]);
    if (ssl_paths[2]) {
        curl_easy_setopt(curl, CURLOPT_SSLCERT, ssl_paths[2]);
        curl_easy_setopt(curl, CURLOPT_SSLCERTTYPE, "P12");
    } else if (ssl_paths[1]) {
        curl_easy_setopt(curl, CURLOPT_SSLCERT, ssl_paths[1]);
    }
    if (ssl_paths[3]) curl_easy_setopt(curl, CURLOPT_KEYPASSWD, ssl_paths[3]);
    int code = curl_easy_perform(curl);
    long http = 0, redirects = 0;
    curl_off_t t[7] = {0};
    char *effective = NULL, *ip = NULL;
    curl_easy_getinfo(curl, CURLINFO_RESPONSE_CODE, &http);
    curl_easy_getinfo(curl, CURLINFO_REDIRECT_COUNT, &redirects);
    curl_easy_getinfo(curl, CURLINFO_EFFECTIVE_URL, &effective);
    curl_easy_getinfo(curl, CURLINFO_PRIMARY_IP, &ip);
    /* timings in microseconds, as probe reads them */
    curl_easy_getinfo(curl, CURLINFO_NAMELOOKUP_TIME_T, &t[0]);
    curl_easy_getinfo(curl, CURLINFO_CONNECT_TIME_T, &t[1]);
    curl_easy_getinfo(curl, CURLINFO_APPCONNECT_TIME_T, &t[2]);
    curl_easy_getinfo(curl, CURLINFO_REDIRECT_TIME_T, &t[3]);
    curl_easy_getinfo(curl, CURLINFO_PRETRANSFER_TIME_T, &t[4]);
    curl_easy_getinfo(curl, CURLINFO_STARTTRANSFER_TIME_T, &t[5]);
    curl_easy_getinfo(curl, CURLINFO_TOTAL_TIME_T, &t[6]);
    jclass response = (*env)->FindClass(env, "com/nd/netecho/nativelib/http/HttpResponse");
    jmethodID init = (*env)->GetMethodID(env, response, "<init>",
            "(IILjava/lang/String;Ljava/lang/String;Ljava/lang/String;IIIIIIII)V");
    jobject result = (*env)->NewObject(env, response, init, code, (jint) http, utf8_string(env, body.data, body.len),
            (*env)->NewStringUTF(env, effective ? effective : (target ? target : "")),
            (*env)->NewStringUTF(env, ip ? ip : ""), (jint) t[0], (jint) t[1], (jint) t[2], (jint) t[3],
            (jint) redirects, (jint) t[4], (jint) t[5], (jint) t[6]);
    curl_slist_free_all(list);
    curl_easy_cleanup(curl);
    free(body.data);
    free(target);
    return result;
}

/* Runs args (args[0] the program, found on PATH or in /usr/sbin) with its output and errors read line by line
 * into appendResult; returns its exit code. */
JNIEXPORT jint JNICALL Java_com_nd_netecho_nativelib_traceroute_TraceRoute_execute(JNIEnv *env, jobject self,
        jobjectArray args) {
    jsize n = (*env)->GetArrayLength(env, args);
    if (n == 0) return -1;
    char **argv = calloc(n + 1, sizeof(char *));
    for (jsize i = 0; i < n; i++) {
        argv[i] = copy_string(env, (*env)->GetObjectArrayElement(env, args, i));
        if (argv[i] == NULL) argv[i] = strdup("");
    }
    int fds[2];
    pipe(fds);
    posix_spawn_file_actions_t actions;
    posix_spawn_file_actions_init(&actions);
    posix_spawn_file_actions_adddup2(&actions, fds[1], 1);
    posix_spawn_file_actions_adddup2(&actions, fds[1], 2);
    posix_spawn_file_actions_addclose(&actions, fds[0]);
    posix_spawn_file_actions_addclose(&actions, fds[1]);
    pid_t pid;
    char sbin[4096];
    snprintf(sbin, sizeof sbin, "/usr/sbin/%s", argv[0]);
    int failed = posix_spawnp(&pid, argv[0], &actions, NULL, argv, environ)
            && posix_spawn(&pid, sbin, &actions, NULL, argv, environ);
    posix_spawn_file_actions_destroy(&actions);
    close(fds[1]);
    int status = -1;
    if (!failed) {
        jmethodID append = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, self), "appendResult",
                "(Ljava/lang/String;)V");
        FILE *out = fdopen(fds[0], "r");
        char *line = NULL;
        size_t size = 0;
        ssize_t len;
        while ((len = getline(&line, &size, out)) > 0) {
            jstring text = utf8_string(env, line, len);
            (*env)->CallVoidMethod(env, self, append, text);
            (*env)->DeleteLocalRef(env, text);
        }
        free(line);
        fclose(out);
        waitpid(pid, &status, 0);
        status = WIFEXITED(status) ? WEXITSTATUS(status) : -1;
    } else {
        close(fds[0]);
    }
    for (jsize i = 0; i < n; i++) free(argv[i]);
    free(argv);
    return status;
}
