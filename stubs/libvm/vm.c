/*
 * Replacement for the app's missing native library libvm.so (com.video.maker.VMaker.makevideo).
 * It runs Debian's ffmpeg with the given arguments (the first one plays argv[0]) and returns
 * ffmpeg's exit status. ffmpeg's stdout goes to stderr, because the JVM's stdout may be a channel.
 */
#include <errno.h>
#include <jni.h>
#include <stdlib.h>
#include <sys/types.h>
#include <sys/wait.h>
#include <unistd.h>

JNIEXPORT jint JNICALL Java_com_video_maker_VMaker_makevideo(JNIEnv *env, jclass cls, jobjectArray args)
{
    jsize n = args == NULL ? 0 : (*env)->GetArrayLength(env, args);
    char **argv = calloc(n + 2, sizeof(char *));
    jstring *strs = calloc(n + 1, sizeof(jstring));
    jsize i;
    int status = -1;
    pid_t pid;

    if (argv == NULL || strs == NULL) {
        free(argv);
        free(strs);
        return -1;
    }
    argv[0] = "ffmpeg";
    for (i = 1; i < n; i++) {
        strs[i] = (jstring) (*env)->GetObjectArrayElement(env, args, i);
        argv[i] = strs[i] == NULL ? "" : (char *) (*env)->GetStringUTFChars(env, strs[i], NULL);
    }
    argv[n < 1 ? 1 : n] = NULL;

    pid = fork();
    if (pid == 0) {
        dup2(2, 1);
        execvp("ffmpeg", argv);
        _exit(127);
    }
    if (pid > 0) {
        while (waitpid(pid, &status, 0) < 0) {
            if (errno != EINTR) {
                status = -1;
                break;
            }
        }
        if (status != -1) {
            status = WIFEXITED(status) ? WEXITSTATUS(status) : -1;
        }
    }

    for (i = 1; i < n; i++) {
        if (strs[i] != NULL) {
            (*env)->ReleaseStringUTFChars(env, strs[i], argv[i]);
            (*env)->DeleteLocalRef(env, strs[i]);
        }
    }
    free(argv);
    free(strs);
    return status;
}
