/*
 * Drives MainJFrame through its buttons while a second HidInterface and Mission, opened in start,
 * read the same logger directly, so each test can compare what the frame shows or writes with the
 * device's own values. Each test gets a fresh frame and an empty temporary folder. The click
 * helper presses a button on the event thread and answers the file chooser that the press opens,
 * which lets save and restore run without a person.
 */
package Control;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import Device.Mission;
import Hid.HidInterface;

public class MainJFrameTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private MainJFrame frame;
	private Mission device;
	private String sn;

	@Before
	public void start() throws Exception
	{
		HidInterface intf = new HidInterface();
		intf.connect();
		device = new Mission(intf);
		device.getAll();
		// The raw SN? reply, which is checked against the frame's Serial Number line.
		sn = intf.transact("SN?");
		// invokeAndWait returns only after the constructor, and with it the frame's connect and
		// getAll, has finished.
		SwingUtilities.invokeAndWait(() -> frame = new MainJFrame());
	}

	@After
	public void close() throws Exception
	{
		SwingUtilities.invokeAndWait(frame::dispose);
	}

	@Test
	public void startShowsTheConnectedMiniDOT()
	{
		assertTrue(frame.statusText.getText().contains("Serial Number: " + sn));
		assertTrue(frame.statusText.getText().contains(Arrays.toString(device.CCoef)));
		assertTrue(frame.statusText.getText().contains(Arrays.toString(device.MagCoef)));
	}

	@Test
	public void saveThenRestorePutsTheSavedCalibrationBack() throws Exception
	{
		// Taken from the values read in start, which are what save writes to the file.
		double[] savedCCoef = device.CCoef;
		double[] savedMagCoef = device.MagCoef;
		frame.saturationField.setText("97.5");

		// Choosing the empty temporary folder means the saved file is its only entry, which
		// listFiles()[0] relies on.
		click(frame.saveButton, folder.getRoot());

		File saved = folder.getRoot().listFiles()[0];
		String text = new String(Files.readAllBytes(saved.toPath()));
		assertTrue(text.contains("Measured Oxygen Saturation: 97.5 (%)"));
		// The file records the calibration time as its raw number.
		assertTrue(text.contains(Long.toString(device.timeOfLastCalibration)));

		// Replacing the coefficients makes the later comparison prove that restore wrote them
		// back.
		device.setCCOEF(new double[] { 1, 2, 3 });
		device.setMAGCOEF(new double[] { 4, 5 });
		click(frame.restoreButton, saved);
		device.getAll();

		assertArrayEquals(savedCCoef, device.CCoef, 1e-12);
		assertArrayEquals(savedMagCoef, device.MagCoef, 1e-12);
		assertEquals("Calibration restored from " + saved.getPath(), frame.messageLabel.getText());
	}

	@Test
	public void wrongSerialNumberAndEmptySaturationAreRefused() throws Exception
	{
		double[] before = device.CCoef;
		File other = folder.newFile("other.txt");
		// Follows the saved file's layout but names a serial number other than the connected
		// logger's, so restore must refuse it before CCoef is changed.
		String text = " MINIDOT SERIAL NUMBER:  0000-000000\r\n   Measured Oxygen Saturation: 100.0 (%)\r\n"
				+ "   Calibration Coeifficients Prior to Adjustment:\r\n   1700000000\r\n   +1.0E+00, +2.0E+00\r\n   +3.0E+00\r\n";
		Files.write(other.toPath(), text.getBytes());

		click(frame.restoreButton, other);
		device.getAll();

		assertEquals("file contains wrong miniDOT serial number!", frame.messageLabel.getText());
		// Delta 0: the refused restore must leave CCoef exactly as it was.
		assertArrayEquals(before, device.CCoef, 0);

		frame.saturationField.setText("");
		// With no choice, click does not wait for a chooser, because the empty field fails to
		// parse before any dialog opens; the folder then still holds only other.txt.
		click(frame.saveButton, null);

		assertEquals(1, folder.getRoot().listFiles().length);
		assertTrue(frame.messageLabel.getText().startsWith("Enter the measured oxygen saturation"));
	}

	// Clicks the button on the event thread and approves the file dialog it opens with the given choice.
	private void click(JButton button, File choice) throws Exception
	{
		// A FutureTask lets the test thread wait for doClick later and receive anything it threw.
		FutureTask<Void> click = new FutureTask<>(button::doClick, null);
		// invokeLater, not invokeAndWait, because doClick stays on the event thread until the
		// modal chooser closes, and this thread must stay free to answer it.
		SwingUtilities.invokeLater(click);
		// Polls all windows every 50 ms until a showing JDialog holding a JFileChooser appears;
		// with a non-null choice, the loop only ends once one is found.
		while (choice != null)
		{
			for (Window window : Window.getWindows())
				if (window.isShowing() && window instanceof JDialog)
					for (Component component : ((JDialog) window).getContentPane().getComponents())
						if (component instanceof JFileChooser)
						{
							JFileChooser chooser = (JFileChooser) component;
							// choice is reassigned below, so the lambda needs this effectively
							// final copy.
							File selected = choice;
							// The selection and approval run on the event thread, which the modal
							// dialog's own event loop keeps serving.
							SwingUtilities.invokeLater(() -> {
								chooser.setSelectedFile(selected);
								chooser.approveSelection();
							});
							choice = null;
						}
			Thread.sleep(50);
		}
		// Fails with a TimeoutException if the click has not finished within 10 seconds, and
		// rethrows anything doClick threw, wrapped in an ExecutionException.
		click.get(10, TimeUnit.SECONDS);
	}
}
