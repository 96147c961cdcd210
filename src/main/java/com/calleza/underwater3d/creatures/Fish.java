/*
 * Swims one animated fish sprite across the bounds. init picks a random speed, heading, turn rate
 * and side, and places the fish just outside the left or right edge at a random height. update
 * steps the animation frame, now and then picks a new target heading, eases toward it and moves
 * along it scaled by delta time. draw renders the current frame rotated to the heading and
 * mirrored by facing. The owner checks position against the bounds to call init again, and calls
 * rescale when the size factor changes.
 */
package com.calleza.underwater3d.creatures;

import static android.opengl.GLES20.*;

import android.opengl.Matrix;

import com.calleza.underwater3d.CameraMatrices;
import com.calleza.underwater3d.application.Settings;
import com.calleza.underwater3d.engine.AppInitializer;
import com.calleza.underwater3d.engine.Scene;
import com.calleza.underwater3d.geometry.MeshRegistry;
import com.calleza.underwater3d.geometry.QuadMesh;
import com.calleza.underwater3d.shaders.ShaderRegistry;
import com.calleza.underwater3d.shaders.TexShaderProgram;
import com.calleza.underwater3d.textures.Sprite;
import com.calleza.underwater3d.textures.Texture;
import com.calleza.underwater3d.world.Bounds;

public class Fish {

    // Order in which the animation frames are shown.
    private static final int[] FRAME_SEQUENCE = new int[]{0, 1, 2, 1, 0};
    /**
     * Index into FRAME_SEQUENCE, not into frames; init leaves it as it was when the fish is
     * reused.
     */
    private int frameIndex;
    private float x, y;
    private float width, height;
    /**
     * Sprite size before the size factor, kept so rescale can recompute width and height.
     */
    private float baseWidth, baseHeight;
    private Sprite[] frames;
    private float heading;
    private float targetHeading;
    private float turnSpeed;
    private float speed;
    /**
     * When true the fish starts at the left edge, moves toward +x (see update) and is turned 180
     * degrees about the y axis in draw.
     */
    private boolean facingLeft;
    private float rotation;
    private float[] transform = new float[16];
    private float[] tmpMatrixA = new float[16];
    private float[] tmpMatrixB = new float[16];
    private float[] rotationMatrix = new float[16];
    private Texture texture;
    private QuadMesh quadMesh;
    private TexShaderProgram shader;
    /**
     * interval and elapsed time heading changes; both start at zero, so the first update picks a
     * target heading at once, and init does not reset them.
     */
    public int interval;
    public float elapsed;
    public float frameTimer;
    public float frameDuration;
    private Bounds bounds;

    public Fish(Texture texture, Bounds bounds) {
        this.quadMesh = (QuadMesh) MeshRegistry.getInstance().getMesh("quad");
        this.shader = (TexShaderProgram) ShaderRegistry.getInstance().getShader("tex");
        this.texture = texture;
        this.bounds = bounds;
    }

    public void init(Sprite[] frames) {
        this.frames = frames;
        baseWidth = this.frames[0].getWidth();
        baseHeight = this.frames[0].getHeight();
        width = baseWidth * Settings.getFishSizeFactor();
        height = baseHeight * Settings.getFishSizeFactor();
        speed = 2 + AppInitializer.randomInt(5);
        facingLeft = AppInitializer.randomInt(100) < 50;
        heading = 30 + AppInitializer.randomInt(120);
        if (facingLeft) {
            rotation = 180.0f;
            // The centre sits half a width outside the edge, so the near side touches the edge
            // exactly and FishSchool's strict < and > checks do not recycle the fish at once.
            x = bounds.left - width / 2;
        } else {
            rotation = 0.0f;
            x = bounds.right + width / 2;
        }
        turnSpeed = 50 + AppInitializer.randomInt(50);
        // y is centred on zero: with a bound height of 200 and a random draw of 150, y is 150 -
        // 100 = 50.
        y = AppInitializer.randomInt((int) (bounds.top - bounds.bottom)) - (bounds.top - bounds.bottom) / 2;
        // Faster fish animate faster: a default FPS of 60 and speed 3 give 60 / 6 = 10 delta-time
        // units per frame.
        frameDuration = Settings.getDefaultFpsCount() / (speed * 2.0f);
        frameTimer = 0;
    }

    public void update() {
        frameTimer += Scene.getDeltaTime();
        if (frameTimer > frameDuration) {
            frameTimer -= frameDuration;
            // The five-entry sequence wraps from its last 0 to its first 0, so frame 0 shows for
            // two periods in a row.
            frameIndex = (frameIndex + 1) % FRAME_SEQUENCE.length;
        }

        if (elapsed >= interval) {
            elapsed -= interval;
            interval = nextInterval();
            targetHeading = 30 + AppInitializer.randomInt(120);
        }
        elapsed += Scene.getDeltaTime();

        // Eases by a fixed fraction per call, not per unit of delta time: with turnSpeed 50,
        // heading 30 and target 130 the heading gains 2.
        heading += (targetHeading - heading) / turnSpeed;
        // Heading 90 gives an angle of 360 degrees for a facingLeft fish, so cos is 1 and it moves
        // toward +x; otherwise the angle is 180 degrees and it moves toward -x.
        double angle = Math.toRadians(facingLeft ? heading + 270 : heading + 90);
        x += Math.cos(angle) * speed * Settings.getFishSpeedFactor() * Scene.getDeltaTime();
        y += Math.sin(angle) * speed * Settings.getFishSpeedFactor() * Scene.getDeltaTime();
    }

    private int nextInterval() {
        // At 60 FPS this is 180 plus a random int bounded by 600.
        return Settings.getDefaultFpsCount() * 3 + AppInitializer.randomInt(Settings.getDefaultFpsCount() * 10);
    }

    public void draw(CameraMatrices cameraMatrices) {
        Matrix.setIdentityM(transform, 0);
        Matrix.translateM(transform, 0, x, y, 0.0f);
        // The matrix is translate, then rotate about z by heading + 270, then about y by rotation,
        // then scale with z set to zero; applied to a vertex, scaling happens first and
        // translation last.
        Matrix.setRotateM(rotationMatrix, 0, heading + 270, 0, 0, 1);
        Matrix.multiplyMM(tmpMatrixB, 0, transform, 0, rotationMatrix, 0);
        Matrix.setRotateM(rotationMatrix, 0, rotation, 0.0f, 1.0f, 0.0f);
        Matrix.multiplyMM(transform, 0, tmpMatrixB, 0, rotationMatrix, 0);
        Matrix.scaleM(transform, 0, width, height, 0.0f);
        Matrix.multiplyMM(tmpMatrixA, 0, cameraMatrices.getMvpMatrix(), 0, transform, 0);

        glUniformMatrix4fv(shader.getMvpMatrixLocation(), 1, false, tmpMatrixA, 0);

        glActiveTexture(GL_TEXTURE0);
        glBindTexture(GL_TEXTURE_2D, texture.getTextureId());
        glUniform1i(shader.getTextureLocation(), 0);

        glEnableVertexAttribArray(shader.getTexCoordLocation());
        glEnableVertexAttribArray(shader.getPositionLocation());

        // Texture coordinates come from the current animation frame, while the bound texture is
        // the shared fish texture.
        glBindBuffer(GL_ARRAY_BUFFER, frames[FRAME_SEQUENCE[frameIndex]].getVertexBufferId());
        glVertexAttribPointer(shader.getTexCoordLocation(), 2, GL_FLOAT, false, 0, 0);
        glBindBuffer(GL_ARRAY_BUFFER, 0);

        glBindBuffer(GL_ARRAY_BUFFER, quadMesh.getVertexBufferId());
        glVertexAttribPointer(shader.getPositionLocation(), 3, GL_FLOAT, false, 0, 0);
        glBindBuffer(GL_ARRAY_BUFFER, 0);

        glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, quadMesh.getIndexBufferId());
        glDrawElements(GL_TRIANGLE_STRIP, quadMesh.getIndexCount(), GL_UNSIGNED_SHORT, 0);
        glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, 0);
        glDisableVertexAttribArray(shader.getPositionLocation());
        glDisableVertexAttribArray(shader.getTexCoordLocation());
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public void rescale() {
        width = baseWidth * Settings.getFishSizeFactor();
        height = baseHeight * Settings.getFishSizeFactor();
    }

}
