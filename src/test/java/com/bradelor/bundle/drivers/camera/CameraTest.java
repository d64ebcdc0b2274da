package com.bradelor.bundle.drivers.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bradelor.bundle.alerts.AlertsService;
import com.bradelor.bundle.alerts.Contact;
import com.bradelor.bundle.drivers.HostTestCase;
import com.bradelor.bundle.event.ActionProperties;

import java.io.File;
import java.nio.file.Files;

import org.bradelor.bundle.device.DeviceInstance;
import org.bradelor.drivers.standin.Example;
import org.bradelor.drivers.standin.MotionSensorDriver;
import org.bradelor.drivers.standin.WebcamDriver;
import org.junit.Before;
import org.junit.Test;

public class CameraTest extends HostTestCase
{
    private static final File OUTBOX = new File("outbox");

    private static void delete(File file)
    {
        // listFiles returns null for a plain file or an absent path, so the loop is skipped and
        // the delete below removes the file or does nothing.
        File[] files = file.listFiles();
        for (int i = 0; files != null && i < files.length; i++)
            delete(files[i]);
        file.delete();
    }

    @Before
    public void emptyOutboxAndRecordings()
    {
        delete(OUTBOX);
        delete(new File("recordings"));
        if (AlertsService.getInstance().getContact(1) == null)
            AlertsService.getInstance().addContact(new Contact(1, "Ann", 0, "ann@example.org"));
    }

    /** The one mail in the outbox, null when there is none. */
    private static String mail() throws Exception
    {
        File[] mails = OUTBOX.listFiles();
        if (mails == null || mails.length == 0)
            return null;
        // More than one mail fails the test, since each test expects at most one.
        assertEquals(1, mails.length);
        return new String(Files.readAllBytes(mails[0].toPath()), "UTF-8");
    }

    private static DeviceInstance camera(String name, boolean located)
    {
        DeviceInstance cam = device(name, WebcamDriver.class);
        // Without recording.dir set, the Attic and Cellar cases below expect no mail at all.
        if (located)
            cam.setProperty("recording.dir", "recordings/" + name);
        return cam;
    }

    private static ActionProperties act(String name, DeviceInstance cam, String forward, String contact)
    {
        // camact.forward 1 asks for a mail and 0 does not; contact.Id picks the AlertsService
        // contact to mail.
        return Example.action(name, new String[] {"inst.id", cam.getId(), "camact.forward", forward, "contact.Id", contact});
    }

    @Test
    public void snapshotIsTakenAndMailedWhenTheTriggerFires() throws Exception
    {
        DeviceInstance cam = camera("Porch", true);
        DeviceInstance sensor = device("Porch sensor", MotionSensorDriver.class);
        ActionProperties snap = act("Take Snapshot", cam, "1", "1");
        assertEquals("take a snapshot on camera Porch then forward as an email to Ann", actionText("Take Snapshot", snap));
        listen(Example.trigger("Motion Detected", pairs("inst.id", sensor.getId())), null, snap);

        ((MotionSensorDriver)Example.driver(sensor)).detect(sensor);
        // The snapshot's file name is read from the folder, and the mail must name that file as
        // its attachment.
        String[] snaps = new File("recordings/Porch").list();
        assertEquals(1, snaps.length);
        assertTrue(mail().startsWith("To: ann@example.org\nSubject: Alert sent from BradeLor\nAttachment: recordings/Porch/" + snaps[0]));
        assertTrue(isOn(cam));
    }

    @Test
    public void recordingIsMadeAndMailed() throws Exception
    {
        DeviceInstance cam = camera("Drive", true);
        ActionProperties rec = act("Perform Recording", cam, "1", "1");
        // With no camact.recordlen given, the properties hold 5, which is also the option the edit
        // form preselects.
        assertEquals("5", rec.getProperty("camact.recordlen"));
        rec = Example.action("Perform Recording", new String[] {"inst.id", cam.getId(), "camact.recordlen", "10", "camact.forward", "1", "contact.Id", "1"});
        assertEquals("start a recording on camera Drive for 10 seconds then forward as an email to Ann", actionText("Perform Recording", rec));

        execute("Perform Recording", rec);
        File recording = new File("recordings/Drive").listFiles()[0];
        assertEquals("10 seconds of Drive", new String(Files.readAllBytes(recording.toPath()), "UTF-8"));
        assertTrue(mail().contains("Attachment: " + recording.getPath()));
    }

    @Test
    public void nothingIsMailedWithoutAForwardAContactOrAFile() throws Exception
    {
        DeviceInstance cam = camera("Yard", true);
        ActionProperties none = act("Take Snapshot", cam, "0", "1");
        assertEquals("take a snapshot on camera Yard", actionText("Take Snapshot", none));
        execute("Take Snapshot", none);
        assertEquals(1, new File("recordings/Yard").list().length);
        // No contact 99 is added, so forwarding drops out of the text and no mail is written.
        ActionProperties unknown = act("Take Snapshot", cam, "1", "99");
        assertEquals("take a snapshot on camera Yard", actionText("Take Snapshot", unknown));
        execute("Take Snapshot", unknown);
        execute("Take Snapshot", act("Take Snapshot", camera("Attic", false), "1", "1"));
        execute("Perform Recording", act("Perform Recording", camera("Cellar", false), "1", "1"));
        assertEquals(null, mail());
        // sendPicture reports false for a file that does not exist.
        assertFalse(CameraActionService.sendPicture("recordings/Yard/missing.jpg", AlertsService.getInstance().getContact(1)));
    }

    @Test
    public void editOffersCamerasLengthsAndContacts()
    {
        DeviceInstance cam = camera("Gate", true);
        String html = actionEdit("Perform Recording", act("Perform Recording", cam, "1", "1"));
        assertTrue(html.contains("selected=\"selected\">Gate</option>"));
        assertTrue(html.contains("<select name=\"camact.recordlen\"><option value=\"5\" selected=\"selected\">5</option>"));
        assertTrue(html.contains("<input type=\"radio\" name=\"camact.forward\" value=\"1\" checked=\"checked\"/>"));
        // Ann, the one contact these tests add, is the single option in the contact select.
        assertTrue(html.contains("<select name=\"contact.Id\"><option value=\"1\" selected=\"selected\">Ann</option></select>"));
    }
}
