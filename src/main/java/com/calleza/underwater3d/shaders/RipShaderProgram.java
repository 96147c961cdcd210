/*
 * Textured shader program with an extra time input. It loads its vertex and fragment source from
 * raw resources. After ShaderProgram.useProgram first links it, the program caches the locations
 * of its uniforms and attributes so drawing code can bind data to them.
 */
package com.calleza.underwater3d.shaders;

import android.opengl.GLES20;

import com.calleza.underwater3d.R;
import com.calleza.underwater3d.engine.ResourceReader;

public class RipShaderProgram extends ShaderProgram {
	
	private int mvpMatrixLocation;
	private int positionLocation;
	private int textureLocation;
	private int texCoordLocation;
	/**
	 * u_Time is the one input this program has beyond those of TexShaderProgram.
	 */
	private int timeLocation;
	
	@Override
	public String vertexShaderSource() {
		return ResourceReader.readRawResource(R.raw.rip_vs);
	}

	@Override
	public String fragmentShaderSource() {
		return ResourceReader.readRawResource(R.raw.rip_fs);
	}
	
	@Override
	public void initLocations(int program){
		// A location is -1 when the name is missing or unused in the linked shaders; GLES20
		// ignores uniform writes to location -1.
		mvpMatrixLocation = GLES20.glGetUniformLocation(program, "u_MVPMatrix");
		positionLocation = GLES20.glGetAttribLocation(program, "a_Position");
		textureLocation = GLES20.glGetUniformLocation(program, "u_Texture");
		texCoordLocation = GLES20.glGetAttribLocation(program, "a_TexCoordinate");
		timeLocation = GLES20.glGetUniformLocation(program, "u_Time");
	}

	/**
	 * The getters return 0 until useProgram has run once, because initLocations fills these fields
	 * only then.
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

	public int getTimeLocation() {
		return timeLocation;
	}

}
