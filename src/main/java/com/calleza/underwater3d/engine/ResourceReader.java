/*
 * Loads a raw resource from the application context whole into memory and decodes it as one
 * string.
 */
package com.calleza.underwater3d.engine;

import com.calleza.underwater3d.application.App;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ResourceReader {

    /**
     * The raw resource as UTF-8 text.
     */
    public static String readRawResource(int resourceId) {
        InputStream in = App.getAppContext().getResources().openRawResource(resourceId);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies 4 KB at a time until read returns −1 at the end of the resource.
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (IOException e) {
            // A read failure becomes an unchecked exception that names the resource id.
            throw new RuntimeException("Could not read raw resource " + resourceId, e);
        }
    }
}
