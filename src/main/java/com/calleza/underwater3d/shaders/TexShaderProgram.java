/*
 * Shader program for plain textured drawing. Its sources come from raw resources, and after the
 * first useProgram the locations of its matrix, position, texture and texture coordinate inputs
 * are cached for drawing code.
 */
package com.calleza.underwater3d.shaders;

import android.opengl.GLES20;

import com.calleza.underwater3d.R;
import com.calleza.underwater3d.engine.ResourceReader;

public class TexShaderProgram extends ShaderProgram {
	
	private int mvpMatrixLocation;
	private int positionLocation;
	private int textureLocation;
	private int texCoordLocation;
	
	@Override
	public String vertexShaderSource() {
		return ResourceReader.readRawResource(R.raw.tex_vs);
	}

	@Override
	public String fragmentShaderSource() {
		return ResourceReader.readRawResource(R.raw.tex_fs);
	}
	
	@Override
	public void initLocations(int program){
		// These names must match the GLSL in the raw resources; a mismatch yields -1 instead of an
		// error.
		mvpMatrixLocation = GLES20.glGetUniformLocation(program, "u_MVPMatrix");
		positionLocation = GLES20.glGetAttribLocation(program, "a_Position");
		textureLocation = GLES20.glGetUniformLocation(program, "u_Texture");
		texCoordLocation = GLES20.glGetAttribLocation(program, "a_TexCoordinate");
	}

	/**
	 * Valid only after useProgram has run once; before that every getter returns 0.
	 */
	public int getMvpMatrixLocation() {
		return mvpMatrixLocation;
	}

	public int getPositionLocation() {
		return positionLocation;
	}

	public int getTexCoordLocation() {
		return texCoordLocation;
	}

	public int getTextureLocation() {
		return textureLocation;
	}

}
