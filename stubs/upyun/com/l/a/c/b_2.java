// Stand-in for the UPYUN upload SDK's completion listener (obfuscated name).
package com.l.a.c;

public interface b_2 {
    void a(boolean success, String result);
}
