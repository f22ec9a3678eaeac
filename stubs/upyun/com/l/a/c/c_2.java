// Stand-in for the UPYUN upload SDK's progress listener (obfuscated name).
package com.l.a.c;

public interface c_2 {
    void a(long bytesWritten, long contentLength);
}
