/*
 * Makes the recording GL shadow report a failed compile and then a failed link, and checks that
 * using a RipShaderProgram throws with the matching message each time.
 */
package com.calleza.underwater3d.shaders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.calleza.underwater3d.gpu.RecordingGLES20;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShaderProgramTest {

    @After
    public void tearDown() {
        RecordingGLES20.reset();
    }

    @Test
    public void aFailedCompileOrLinkThrows() {
        RecordingGLES20.failCompile = true;
        assertUseProgramThrows("Error during VERTEX_SHADER compilation. ");
        // The reset clears failCompile, so the second case can fail only at link.
        RecordingGLES20.reset();
        RecordingGLES20.failLink = true;
        assertUseProgramThrows("Error during linking the program.");
    }

    private static void assertUseProgramThrows(String message) {
        try {
            // A new program each time, so the compile and link must both happen inside useProgram
            // for the flag to be seen.
            new RipShaderProgram().useProgram();
            fail();
        } catch (RuntimeException e) {
            assertEquals(message, e.getMessage());
        }
    }
}
