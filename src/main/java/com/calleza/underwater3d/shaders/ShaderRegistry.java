/*
 * Single shared lookup from short names to shader program objects. registerShaders must run before
 * getShader, which returns null for any unknown or unregistered name.
 */
package com.calleza.underwater3d.shaders;

import java.util.HashMap;

public class ShaderRegistry {

	private static final ShaderRegistry instance = new ShaderRegistry();
	private HashMap shaders = new HashMap();
	
	private ShaderRegistry(){
	}
	
	public static ShaderRegistry getInstance(){
		return instance;
	}
	
	public void registerShaders(){
		// Calling this again replaces the objects, and any programs already compiled in the old
		// ones are lost.
		shaders.put("tex", new TexShaderProgram());
		shaders.put("rip", new RipShaderProgram());
	}
	
	public ShaderProgram getShader(String name){
		return (ShaderProgram) shaders.get(name);
	}
	
}
