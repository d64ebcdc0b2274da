/*
 * Writes small scripts that each end by creating a marker file named after them, so a marker's
 * existence shows that the script ran to its end. One test checks that the Run Script action's
 * form lists only the .js file and that a motion trigger runs the chosen script. The other test
 * runs broken, failing, missing and out-of-folder scripts directly and expects no marker.
 */
package com.bradelor.bundle.drivers.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bradelor.bundle.drivers.HostTestCase;
import com.bradelor.bundle.event.ActionProperties;

import java.io.File;
import java.io.FileWriter;

import org.bradelor.bundle.device.DeviceInstance;
import org.bradelor.drivers.standin.Example;
import org.bradelor.drivers.standin.MotionSensorDriver;
import org.junit.Test;

/**
 * Runs in target/test-run, whose scripts folder is the one the script bundle reads.
 */
public class ScriptTest extends HostTestCase
{
    /** Writes a script, and returns the file that it creates when it runs, deleted for now. */
    private static File script(String path, String body) throws Exception
    {
        // The marker lives in the working directory and is named after the file alone, so
        // "scripts/lights.js" gives "lights.js.ran". It is deleted first so that a leftover from
        // an earlier run cannot pass the test.
        File ran = new File(new File(path).getName() + ".ran");
        ran.delete();
        // getAbsoluteFile is needed because a bare name such as "outside.js" has no parent, and
        // getParentFile would return null.
        new File(path).getAbsoluteFile().getParentFile().mkdirs();
        FileWriter out = new FileWriter(path);
        // The marker line runs last, so a script with a syntax error or a throw earlier in the
        // file never reaches it.
        out.write(body + "\nvar w = new java.io.FileWriter('" + ran.getName() + "'); w.write('ran'); w.close();\n");
        out.close();
        return ran;
    }

    @Test
    public void runScriptRunsTheChosenFileWhenTheTriggerFires() throws Exception
    {
        File ran = script("scripts/lights.js", "var x = 1;");
        // A non-.js file in the same folder, which the form must not offer.
        script("scripts/notes.txt", "");
        DeviceInstance sensor = device("Hall sensor", MotionSensorDriver.class);
        ActionProperties run = Example.action("Run Script", pairs("script.act.file", "lights.js"));
        String html = actionEdit("Run Script", run);
        assertTrue(html.contains("<option value=\"lights.js\" selected=\"selected\">lights.js</option>"));
        assertFalse(html.contains("notes.txt"));
        assertEquals("execute script lights.js", actionText("Run Script", run));

        // The motion trigger for this sensor runs the action, and detect then fires it.
        listen(Example.trigger("Motion Detected", pairs("inst.id", sensor.getId())), null, run);
        ((MotionSensorDriver)Example.driver(sensor)).detect(sensor);
        assertTrue(ran.exists());
    }

    @Test
    public void brokenMissingOrOutsideScriptsRunNothing() throws Exception
    {
        // Covers a syntax error, a thrown value, a name with no file, and a "../" path that leaves
        // the scripts folder; none of them may create a marker.
        File broken = script("scripts/broken.js", "this is ( not javascript");
        File failing = script("scripts/failing.js", "throw 'stop';");
        File outside = script("outside.js", "");
        String[] names = {"broken.js", "failing.js", "missing.js", "../outside.js"};
        // Each one is executed directly, with no trigger involved.
        for (int i = 0; i < names.length; i++)
            execute("Run Script", Example.action("Run Script", pairs("script.act.file", names[i])));
        assertFalse(broken.exists() || failing.exists() || outside.exists());
    }
}
