/*
 * Draws one sprite as a textured quad at a position and scale set from outside. draw builds a
 * translate-then-scale model matrix, multiplies it onto the camera MVP, binds the sprite's own
 * texture and texture coordinates together with the shared quad positions, and issues a
 * triangle-strip draw. There is no update step; callers move it through setPosition and setScale.
 */
package com.calleza.underwater3d.creatures;

import static android.opengl.GLES20.*;

import android.opengl.Matrix;

import com.calleza.underwater3d.CameraMatrices;
import com.calleza.underwater3d.geometry.MeshRegistry;
import com.calleza.underwater3d.geometry.QuadMesh;
import com.calleza.underwater3d.shaders.ShaderRegistry;
import com.calleza.underwater3d.shaders.TexShaderProgram;
import com.calleza.underwater3d.textures.Sprite;

public class Decal {

    private float[] modelMatrix = new float[16];
    private float[] mvpMatrix = new float[16];
    /**
     * Position and scale start at zero, so until setScale is called the quad collapses to a point
     * and nothing visible is drawn.
     */
    private float x, y;
    private float scaleX, scaleY;
    private Sprite sprite;
    private QuadMesh quadMesh;
    private TexShaderProgram shader;

    public Decal(Sprite sprite) {
        this.sprite = sprite;
        this.quadMesh = (QuadMesh) MeshRegistry.getInstance().getMesh("quad");
        this.shader = (TexShaderProgram) ShaderRegistry.getInstance().getShader("tex");
    }

    public void draw(CameraMatrices cameraMatrices) {
        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.translateM(modelMatrix, 0, x, y, 0.0f);
        // z scale is 1 here, so the quad keeps its z values, unlike Bubble and Fish which scale z
        // by zero.
        Matrix.scaleM(modelMatrix, 0, scaleX, scaleY, 1.0f);
        Matrix.multiplyMM(mvpMatrix, 0, cameraMatrices.getMvpMatrix(), 0, modelMatrix, 0);

        // Uniforms go to the program currently in use, so the tex program must already be active.
        glUniformMatrix4fv(shader.getMvpMatrixLocation(), 1, false, mvpMatrix, 0);

        glActiveTexture(GL_TEXTURE0);
        glBindTexture(GL_TEXTURE_2D, sprite.getTexture().getTextureId());
        glUniform1i(shader.getTextureLocation(), 0);

        glEnableVertexAttribArray(shader.getTexCoordLocation());
        glEnableVertexAttribArray(shader.getPositionLocation());

        // Each attribute pointer captures the buffer bound when it is set, so the binding can be
        // cleared straight after.
        glBindBuffer(GL_ARRAY_BUFFER, sprite.getVertexBufferId());
        glVertexAttribPointer(shader.getTexCoordLocation(), 2, GL_FLOAT, false, 0, 0);
        glBindBuffer(GL_ARRAY_BUFFER, 0);

        glBindBuffer(GL_ARRAY_BUFFER, quadMesh.getVertexBufferId());
        glVertexAttribPointer(shader.getPositionLocation(), 3, GL_FLOAT, false, 0, 0);
        glBindBuffer(GL_ARRAY_BUFFER, 0);

        // The index buffer has to stay bound while glDrawElements reads from it.
        glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, quadMesh.getIndexBufferId());
        glDrawElements(GL_TRIANGLE_STRIP, quadMesh.getIndexCount(), GL_UNSIGNED_SHORT, 0);
        glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, 0);
        glDisableVertexAttribArray(shader.getPositionLocation());
        glDisableVertexAttribArray(shader.getTexCoordLocation());
    }

    public void setScale(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getScaleX() {
        return scaleX;
    }

}
