/*
 * Animates and draws one rising bubble sprite. init places it at a random x on the bottom edge of
 * the bounds and derives its size, rise rate and sway from random draws and the speed set earlier.
 * update moves it up by delta time and sways it sideways, and draw renders it as a textured quad.
 * The owner reads getY to tell when it has passed the top and calls init again to reuse it.
 */
package com.calleza.underwater3d.creatures;

import static android.opengl.GLES20.*;

import android.opengl.Matrix;

import com.calleza.underwater3d.CameraMatrices;
import com.calleza.underwater3d.engine.AppInitializer;
import com.calleza.underwater3d.engine.Scene;
import com.calleza.underwater3d.geometry.MeshRegistry;
import com.calleza.underwater3d.geometry.QuadMesh;
import com.calleza.underwater3d.shaders.ShaderRegistry;
import com.calleza.underwater3d.shaders.TexShaderProgram;
import com.calleza.underwater3d.textures.Sprite;
import com.calleza.underwater3d.textures.Texture;
import com.calleza.underwater3d.world.Bounds;

public class Bubble {

    private float[] modelMatrix = new float[16];
    private float[] mvpMatrix = new float[16];
    private float x, y, baseX;
    private float size;
    /**
     * Bound passed to randomInt when init picks the size, so setSpeed has to run before init.
     */
    private float speed;
    private float drift;
    private Sprite sprite;
    private Texture texture;
    private QuadMesh quadMesh;
    private TexShaderProgram shader;
    private int direction;
    private int range;
    private int offset;
    private Bounds bounds;

    public Bubble(Texture texture, Bounds bounds) {
        this.quadMesh = (QuadMesh) MeshRegistry.getInstance().getMesh("quad");
        this.shader = (TexShaderProgram) ShaderRegistry.getInstance().getShader("tex");
        this.texture = texture;
        this.bounds = bounds;
    }

    public void init(Sprite sprite) {
        this.sprite = sprite;
        // x is bounds.left plus a random int bounded by the bound width, and every bubble starts
        // on bounds.bottom.
        x = bounds.left + AppInitializer.randomInt((int) (bounds.right - bounds.left));
        y = bounds.bottom;
        baseX = x;
        size = 5 + AppInitializer.randomInt((int) speed);
        // For a size of 13 the bubble rises 13/8 + 2 = 3.625 units per unit of delta time.
        drift = size / 8 + 2;
        // About one call in five leaves range and direction as they were. A new Bubble then keeps
        // both at zero and rises straight, while a reused one keeps its previous sway; offset is
        // never reset.
        if (AppInitializer.randomInt(100) < 80) {
            range = AppInitializer.randomInt((int) size);
            direction = AppInitializer.randomInt(100) < 50 ? 1 : -1;
        }
    }

    public void update() {
        // Sway sideways between -range and range while rising.
        offset += direction;
        // With range 3 the offset runs 1, 2, 3, 4, turns, falls to -4 and turns again, so the sway
        // reaches one step past range on each side; steps are per call, not scaled by delta time.
        direction = offset > range ? -1 : direction;
        direction = offset < -range ? 1 : direction;
        y += drift * Scene.getDeltaTime();
        x = baseX + offset;
    }

    public void draw(CameraMatrices cameraMatrices) {
        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.translateM(modelMatrix, 0, x, y, 0.0f);
        // A z scale of zero flattens the quad onto the xy plane.
        Matrix.scaleM(modelMatrix, 0, size, size, 0.0f);
        Matrix.multiplyMM(mvpMatrix, 0, cameraMatrices.getMvpMatrix(), 0, modelMatrix, 0);

        // Uniforms go to the program currently in use, so the tex program must already be active.
        glUniformMatrix4fv(shader.getMvpMatrixLocation(), 1, false, mvpMatrix, 0);

        glActiveTexture(GL_TEXTURE0);
        glBindTexture(GL_TEXTURE_2D, texture.getTextureId());
        glUniform1i(shader.getTextureLocation(), 0);

        glEnableVertexAttribArray(shader.getTexCoordLocation());
        glEnableVertexAttribArray(shader.getPositionLocation());

        // Texture coordinates come from the sprite's buffer and positions from the shared quad;
        // each attribute pointer captures the buffer bound when it is set, so unbinding right
        // after does not lose it.
        glBindBuffer(GL_ARRAY_BUFFER, sprite.getVertexBufferId());
        glVertexAttribPointer(shader.getTexCoordLocation(), 2, GL_FLOAT, false, 0, 0);
        glBindBuffer(GL_ARRAY_BUFFER, 0);

        glBindBuffer(GL_ARRAY_BUFFER, quadMesh.getVertexBufferId());
        glVertexAttribPointer(shader.getPositionLocation(), 3, GL_FLOAT, false, 0, 0);
        glBindBuffer(GL_ARRAY_BUFFER, 0);

        // The index buffer has to stay bound through glDrawElements, which reads indices from it
        // at offset 0.
        glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, quadMesh.getIndexBufferId());
        glDrawElements(GL_TRIANGLE_STRIP, quadMesh.getIndexCount(), GL_UNSIGNED_SHORT, 0);
        glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, 0);
        glDisableVertexAttribArray(shader.getPositionLocation());
        glDisableVertexAttribArray(shader.getTexCoordLocation());
    }

    public float getY() {
        return y;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

}
