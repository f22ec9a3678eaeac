// Test double of the platform's EGLContext, found before android-all's on the test classpath: the
// JVM cannot load EGL's natives (EGLImpl), so getEGL() here gives an EGL10 whose calls answer a
// plain context (the one current on the GL thread).
package javax.microedition.khronos.egl;

import com.google.android.gles_jni.EGLContextImpl;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {
    public static EGL getEGL() {
        // Every EGL10 method answers a new EGLContextImpl(1); a method declared to return another
        // type throws ClassCastException.
        return (EGL) Proxy.newProxyInstance(EGL10.class.getClassLoader(), new Class<?>[]{EGL10.class},
                (p, m, a) -> new EGLContextImpl(1));
    }

    public abstract GL getGL();
}
