/*
 * Builds a Swing window that, while it is being constructed, opens the HID link to a miniDOT,
 * reads the logger and mission settings into Logger and Mission objects, and lists them in a
 * read-only text area. Save parses the typed oxygen saturation and passes it to CalibrationFile,
 * together with the mission's calibration time and its CCoef and MagCoef arrays. Restore reads
 * such a file, writes the time and both coefficient arrays to the device, and re-reads the device
 * before redisplaying. Every handler shares the intf, logger and mission fields that connect sets,
 * and closing the window releases the interface.
 */
package Control;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import Device.Logger;
import Device.Mission;
import Hid.HidInterface;
import Time.UTCTime;

public class MainJFrame extends JFrame
{
	/**
	 * Set by connect. When any step there throws, both buttons are disabled, so save and restore,
	 * which dereference logger and mission, cannot be triggered.
	 */
	HidInterface intf;
	Logger logger;
	Mission mission;

	JTextArea statusText = new JTextArea(16, 60);
	JTextField saturationField = new JTextField(8);
	JButton saveButton = new JButton("Save Calibration");
	JButton restoreButton = new JButton("Restore Calibration");
	/**
	 * Starts as a single space because a JLabel with empty text has no height, so the layout would
	 * shift when the first message appears.
	 */
	JLabel messageLabel = new JLabel(" ");

	public MainJFrame()
	{
		super("miniDOTAdjustCalibration Rev 1.02");
		JPanel controls = new JPanel();
		controls.add(new JLabel("Measured Oxygen Saturation (%)"));
		controls.add(saturationField);
		controls.add(saveButton);
		controls.add(restoreButton);
		statusText.setEditable(false);
		add(controls, BorderLayout.NORTH);
		add(new JScrollPane(statusText), BorderLayout.CENTER);
		add(messageLabel, BorderLayout.SOUTH);

		saveButton.addActionListener(e -> save());
		restoreButton.addActionListener(e -> restore());
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				try
				{
					// intf stays null when the HidInterface constructor itself threw in connect.
					if (intf != null)
						intf.release();
				}
				catch (IOException ex)
				{
					System.out.println(ex.getMessage());
				}
			}
		});

		// main builds the frame on the event thread, so these device reads block the user
		// interface until they finish.
		connect();
		pack();
	}

	private void connect()
	{
		try
		{
			intf = new HidInterface();
			intf.connect();
			logger = new Logger(intf);
			mission = new Mission(intf);
			logger.getAll();
			mission.getAll();
			showStatus(" ");
		}
		catch (IOException e)
		{
			statusText.setText("No miniDOT connected");
			messageLabel.setText(e.getMessage());
			saveButton.setEnabled(false);
			restoreButton.setEnabled(false);
		}
	}

	private void showStatus(String message)
	{
		// Shows the values cached by the last getAll calls and queries nothing itself, so after
		// anything is written to the device, getAll must run first, as restore does.
		statusText.setText("Serial Number: " + logger.SN + "\nOS Revision: " + logger.softwareRevision
				+ "\nSample Interval: " + logger.sampleInterval
				+ "\nMain Battery: " + logger.MainBatteryVoltage + "  Backup Battery: " + logger.BackupBatteryVoltage
				+ "\nTemperature: " + logger.Temperature
				+ "\nClock Frequency Adjustment: " + logger.clockFreqAdjustment + "  Clock Datum: " + logger.clockDatum
				+ "\nLast Calibration: " + UTCTime.getUTCDateFromTimestamp(mission.timeOfLastCalibration)
				+ "\nMode: " + mission.mode
				+ "\nCCoef: " + Arrays.toString(mission.CCoef)
				+ "\nMagCoef: " + Arrays.toString(mission.MagCoef)
				+ "\nTCoef: " + Arrays.toString(mission.TCoef)
				+ "\nZCoef: " + Arrays.toString(mission.ZCoef));
		messageLabel.setText(message);
	}

	private void save()
	{
		try
		{
			// Parsed before any file is created, so an empty or non-numeric field such as "" or
			// "abc" only sets the prompt message and writes nothing.
			double saturation = Double.parseDouble(saturationField.getText());
			CalibrationFile calFile = new CalibrationFile(this, logger.SN);
			// When write returns false, the label keeps its previous text.
			if (calFile.write(saturation, mission.timeOfLastCalibration, mission.CCoef, mission.MagCoef))
				messageLabel.setText("Calibration saved to " + calFile.pathFile);
		}
		catch (NumberFormatException e)
		{
			messageLabel.setText("Enter the measured oxygen saturation (%) as a number");
		}
		catch (IOException e)
		{
			messageLabel.setText(e.getMessage());
		}
	}

	private void restore()
	{
		try
		{
			CalibrationFile calFile = new CalibrationFile(this, logger.SN);
			if (calFile.read())
			{
				// The calibration time goes first and both coefficient arrays follow. getAll then
				// re-reads the device, so the status shows what the device stored rather than the
				// file's values.
				mission.setCalTime(calFile.timeOfLastCalibration);
				mission.setCCOEF(calFile.CCoef);
				mission.setMAGCOEF(calFile.MagCoef);
				mission.getAll();
				showStatus("Calibration restored from " + calFile.pathFile);
			}
		}
		catch (IOException e)
		{
			// Any IOException from reading the file or writing the device is shown as its message;
			// when it is thrown before setCalTime, nothing has been written.
			messageLabel.setText(e.getMessage());
		}
	}

	public static void main(String[] args)
	{
		// The frame, including its device connection, is created on the event dispatch thread, as
		// Swing requires.
		SwingUtilities.invokeLater(() -> new MainJFrame().setVisible(true));
	}
}
