/*
 * Decodes a drawable into a Bitmap at construction, and into a GL texture when upload is called.
 * The width and height come from the decoded bitmap, and TextureAtlas uses them to cut sprites in
 * pixels. Keeping the bitmap in a field lets upload run after construction, on another thread.
 */
package com.calleza.underwater3d.textures;

import static android.opengl.GLES20.*;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

/**
 * GL texture made from a drawable. The image is decoded at once and uploaded by upload(), on the
 * GL thread; getTextureId() is 0 until then.
 */
public class Texture {

    private final Bitmap bitmap;
    private final int width;
    private final int height;
    private int textureId;

    public Texture(Resources resources, int drawableId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Keeps the file's own pixel size instead of scaling for screen density, so rectangles cut
        // in pixels match the image.
        options.inScaled = false;
        bitmap = BitmapFactory.decodeResource(resources, drawableId, options);
        width = bitmap.getWidth();
        height = bitmap.getHeight();
    }

    public void upload() {
        int[] ids = new int[1];
        // One new texture name, bound so the parameters and image below apply to it.
        glGenTextures(1, ids, 0);
        glBindTexture(GL_TEXTURE_2D, ids[0]);
        // Clamped and without mipmaps, as GLES 2.0 requires for non-power-of-two sizes.
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
        // Level 0 and border 0; the format and type follow the bitmap.
        GLUtils.texImage2D(GL_TEXTURE_2D, 0, bitmap, 0);
        // Unbinds, so later texture calls do not change this texture.
        glBindTexture(GL_TEXTURE_2D, 0);
        textureId = ids[0];
    }

    public int getTextureId() {
        return textureId;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
