// Test double of the platform's EGL context, found before android-all's on the test classpath: the
// platform's one loads GL natives that the JVM cannot load (see javax...egl.EGLContext here).
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {
    /**
     * The handle is ignored, so no native state is kept.
     */
    public EGLContextImpl(long context) {
    }

    @Override
    public GL getGL() {
        // There is no GL behind this context, so callers cannot get one from it.
        return null;
    }
}
