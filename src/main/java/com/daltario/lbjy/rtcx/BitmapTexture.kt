/*
 * Draws one bitmap as a textured quad with OpenGL ES 2.0. The bitmap is decoded as soon as the
 * object is built. The shader program and the texture wait for the first draw, because GL calls
 * need the thread's current context. Each draw binds the texture to unit 0 and feeds positions and
 * texture coordinates from one interleaved buffer.
 */
package com.daltario.lbjy.rtcx

import android.content.Context
import android.graphics.BitmapFactory
import android.opengl.GLES20
import android.opengl.GLUtils
import com.daltario.lbjy.R
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * A GL texture of a bitmap (the camera-closed picture), drawn over the whole viewport. Must be
 * made and drawn on the GL thread.
 */
class BitmapTexture(context: Context) {
    private val bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.ic_close_camera_tips)
    /**
     * 0 means not yet set up; draw calls init for as long as it stays 0.
     */
    private var program = 0
    var textureId = 0
        private set
    // x, y, u, v for a strip of two triangles covering the viewport
    private val vertices = ByteBuffer.allocateDirect(16 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()
        .put(floatArrayOf(-1f, -1f, 0f, 1f, 1f, -1f, 1f, 1f, -1f, 1f, 0f, 0f, 1f, 1f, 1f, 0f))

    fun draw() {
        if (program == 0) init()
        GLES20.glUseProgram(program)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)
        // The sampler uniform is never set, so it stays at unit 0, which matches the GL_TEXTURE0
        // made active above.
        val position = GLES20.glGetAttribLocation(program, "aPosition")
        val coord = GLES20.glGetAttribLocation(program, "aCoord")
        // glVertexAttribPointer reads from the buffer's current position, so the position is moved
        // before each attribute. Floats 0 and 1 of a vertex are x and y, and floats 2 and 3 are u
        // and v. The 16-byte stride steps over one vertex of four floats.
        vertices.position(0)
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 16, vertices)
        GLES20.glEnableVertexAttribArray(position)
        vertices.position(2)
        GLES20.glVertexAttribPointer(coord, 2, GLES20.GL_FLOAT, false, 16, vertices)
        GLES20.glEnableVertexAttribArray(coord)
        // The four vertices, in strip order bottom-left, bottom-right, top-left, top-right, make
        // two triangles. v runs from 1 at the bottom to 0 at the top because the bitmap's first
        // row is uploaded as v 0, which keeps the picture upright.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
    }

    private fun init() {
        program = GLES20.glCreateProgram()
        GLES20.glAttachShader(program, shader(GLES20.GL_VERTEX_SHADER,
            "attribute vec4 aPosition; attribute vec2 aCoord; varying vec2 vCoord;" +
                "void main() { gl_Position = aPosition; vCoord = aCoord; }"))
        GLES20.glAttachShader(program, shader(GLES20.GL_FRAGMENT_SHADER,
            "precision mediump float; varying vec2 vCoord; uniform sampler2D uTexture;" +
                "void main() { gl_FragColor = texture2D(uTexture, vCoord); }"))
        GLES20.glLinkProgram(program)
        val ids = IntArray(1)
        GLES20.glGenTextures(1, ids, 0)
        textureId = ids[0]
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)
        // No mipmaps are made, so the minification filter must be one that needs none. Otherwise
        // the texture would be incomplete and would sample as black.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
        // Uploads the bitmap into the bound texture as level 0.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0)
    }

    private fun shader(type: Int, source: String): Int {
        val shader = GLES20.glCreateShader(type)
        GLES20.glShaderSource(shader, source)
        GLES20.glCompileShader(shader)
        return shader
    }
}
