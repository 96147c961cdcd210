/*
 * Process-wide singleton mapping names to meshes. registerMeshes must run before getMesh and
 * uploadAll, and uploadAll must run on the GL thread before any drawing.
 */
package com.calleza.underwater3d.geometry;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class MeshRegistry {

    private static final MeshRegistry INSTANCE = new MeshRegistry();
    private HashMap meshes;

    private MeshRegistry() {
        meshes = new HashMap();
    }

    public static MeshRegistry getInstance() {
        return INSTANCE;
    }

    public void registerMeshes() {
        // Calling this again replaces the entries with new meshes that have not been uploaded.
        meshes.put("quad", new QuadMesh());
        meshes.put("mesh", new GridMesh());
    }

    public void uploadAll() {
        Collection values = meshes.values();
        Iterator i = values.iterator();
        while (i.hasNext()) {
            Mesh m = (Mesh) i.next();
            m.upload();
        }
    }

    public Mesh getMesh(String name) {
        // An unknown name gives null.
        return (Mesh) meshes.get(name);
    }

}
