/*
 * Base class for GL shader programs that compiles and links lazily. On the first useProgram call
 * it compiles both sources the subclass supplies, links them, lets the subclass look up its
 * locations and marks itself ready; every call then binds the program. Because compiling happens
 * on first use, useProgram must be called on a thread with a current GL context. Compile and link
 * failures throw RuntimeException and leave initialized false, so the next call tries again.
 */
package com.calleza.underwater3d.shaders;

import android.opengl.GLES20;

import com.calleza.underwater3d.engine.GlUtils;

abstract public class ShaderProgram {
	private int program;
	private int vertexShader;
	private int fragmentShader;
	/**
	 * Set only after linking and the location lookup have both succeeded.
	 */
	private boolean initialized;
	
	public void useProgram() {
		if(!initialized){
			vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexShaderSource());
			fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderSource());
			program = linkProgram(vertexShader, fragmentShader);
			// Locations are looked up before initialized is set, so subclass getters are valid
			// once useProgram returns.
			initLocations(program);
			initialized = true;
		}
		GLES20.glUseProgram(program);
	}
	
	private int compileShader(final int shaderType, final String shaderSource) {
		final int shader = GLES20.glCreateShader(shaderType);
		
		// glCreateShader returns 0 when it fails, for example when no GL context is current.
		if(shader == 0){
			throw new RuntimeException("Error during creation of "
					+ (GLES20.GL_VERTEX_SHADER == shaderType ? "VERTEX_SHADER" : "FRAGMENT_SHADER"));
		}
		
		GLES20.glShaderSource(shader, shaderSource);
        GLES20.glCompileShader(shader);
 
        // A one-element array, because glGetShaderiv writes its result into an array at the given
        // offset.
        final int[] compileStatus = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
        
        // A status of 0 (GL_FALSE) means compilation failed; the shader object is freed before the
        // exception leaves.
        if(compileStatus[0] == 0){
        	GLES20.glDeleteShader(shader);
        	throw new RuntimeException("Error during " 
        			+ (GLES20.GL_VERTEX_SHADER == shaderType ? "VERTEX_SHADER" : "FRAGMENT_SHADER")
        			+ " compilation. " );
        }
        
        return shader;
	}
	
	/**
	 * Takes compiled shader handles and returns a linked program handle. The shaders passed in are
	 * deleted on both success and failure, so callers must not reuse them.
	 */
	private int linkProgram(int vertexShader, int fragmentShader){
		int program = GLES20.glCreateProgram();
		
		if(program == 0){
			throw new RuntimeException("Error during GLES20.glCreateProgram().");
		}
		
		GLES20.glAttachShader(program, vertexShader);
		GlUtils.checkGlError();
		GLES20.glAttachShader(program, fragmentShader);
		GlUtils.checkGlError();
		
		GLES20.glLinkProgram(program);
		
		final int[] linkStatus = new int[1];
		GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
		
		// The program and both shaders are deleted before throwing.
		if(linkStatus[0] != GLES20.GL_TRUE){
			GLES20.glDeleteProgram(program);
			GLES20.glDeleteShader(vertexShader);
			GLES20.glDeleteShader(fragmentShader);
			throw new RuntimeException("Error during linking the program.");
		}
		
		// The shaders are no longer needed once the program is linked.
		GLES20.glDeleteShader(vertexShader);
		GLES20.glDeleteShader(fragmentShader);
		
		return program;
	}
	
	/**
	 * Subclasses return the full GLSL source text, which is read again each time compilation runs.
	 */
	public abstract String vertexShaderSource();
	public abstract String fragmentShaderSource();
	public abstract void initLocations(int program);
}
