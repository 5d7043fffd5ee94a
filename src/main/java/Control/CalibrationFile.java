/*
 * Reads and writes plain-text calibration records for one device, identified by a serial number.
 * findMiniDOTFolder scans each filesystem root for an entry whose name contains that serial, and
 * the last matching root becomes the default location. read parses saturation, a timestamp and two
 * coefficient lines into the public fields, then rejects a file whose serial differs. write copies
 * its arguments into the same fields and saves them in the layout read expects. Both set pathFile
 * to the file used, or to empty when the dialog is cancelled.
 */
package Control;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;

import javax.swing.JFileChooser;

import Time.UTCTime;

public class CalibrationFile 
{
	
	MainJFrame MJF = null;
	String SN = ""; // the serial number of the device you are trying to find

	public String pathFile;
	public String SNFromFile;
	public double saturation;
	public long timeOfLastCalibration;
	public double[] CCoef;
	public double[] MagCoef;
	
	public CalibrationFile(MainJFrame MJF,String SN) 
	{
		this.MJF = MJF;
		this.SN = SN;
	}

	public boolean read() throws IOException
	{
		File calFile = null;
		// An empty result means no root held a matching entry, so the chooser opens at its default
		// directory instead.
		String suggestedFolder = findMiniDOTFolder();
		
		JFileChooser fc = null;
		int returnVal = 0;
		if(suggestedFolder.length() != 0)
		{
			fc = new JFileChooser();
			fc.setDialogType(JFileChooser.OPEN_DIALOG);
			
			fc.setCurrentDirectory(new File(suggestedFolder + File.separatorChar + "Calibrations"));
			fc.setDialogTitle("Restore Calibration File");
			fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
			fc.setApproveButtonText("Restore");
			fc.setApproveButtonToolTipText("Restore calibration from selected file");
			returnVal = fc.showOpenDialog(MJF);
		}
		else
		{
			fc = new JFileChooser();
			fc.setDialogType(JFileChooser.OPEN_DIALOG);
			
			fc.setDialogTitle("Restore Calibration File");
			fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
			fc.setApproveButtonText("Restore");
			fc.setApproveButtonToolTipText("Restore calibration from selected file");
			returnVal = fc.showOpenDialog(MJF);
		}

		if(returnVal == JFileChooser.APPROVE_OPTION)
		{
			calFile = fc.getSelectedFile();
			BufferedReader calReader = new BufferedReader(new FileReader(calFile));
			// ready() is false for an empty file, so an empty selection fails here before any
			// parsing.
			if (!calReader.ready()) {
				throw new IOException("File not ready!");
			}
			
			String inputStr = "";
			// Scans labelled lines until the coefficient header. If that header never appears, the
			// readLine below returns null and trim throws.
			while((inputStr = calReader.readLine()) != null)
			{
				 if(inputStr.contains("MINIDOT SERIAL NUMBER:"))
				 	SNFromFile = inputStr.replace("MINIDOT SERIAL NUMBER:", "").trim();
				 
				 if(inputStr.contains("Measured Oxygen Saturation:"))
				 {
					 String temp = inputStr.replace("Measured Oxygen Saturation:", "");
					 temp = temp.replace("(%)", "").trim();
					 // For example, "   Measured Oxygen Saturation: 98.5 (%)" is reduced to
					 // "98.5".
					 saturation = Double.parseDouble(temp);
				 }
				 
				 if(inputStr.contains("Calibration Coeifficients Prior to Adjustment:"))
				 {
					 break;
				 }
			}
			
			inputStr = calReader.readLine();
			// The three lines after the header are read by position, matching the order write
			// produces: timestamp, then C coefficients, then Mag coefficients.
			timeOfLastCalibration = Long.parseLong(inputStr.trim());
			
			String[] temparray = null;
			
			inputStr = calReader.readLine();
			// write separates values with ", " and pads them to a fixed width, so each piece is
			// trimmed before parsing.
			temparray = inputStr.split(",");
			CCoef = new double[temparray.length];
			
			for(int i = 0;i < temparray.length;i++)
				CCoef[i] = Double.parseDouble(temparray[i].trim());
			
			inputStr = calReader.readLine();
			temparray = inputStr.split(",");
			MagCoef = new double[temparray.length];
			
			for(int i = 0;i < temparray.length;i++)
				MagCoef[i] = Double.parseDouble(temparray[i].trim());

		
			calReader.close();
	
			// The fields are already overwritten at this point, so a file with the wrong serial
			// still leaves its values in this object.
			if(!SN.contentEquals(SNFromFile)) //check to see if file is from this device
				throw new IOException("file contains wrong miniDOT serial number!");
			
			pathFile = calFile.getPath();
			return true;
		}
		// Reached only when the dialog is cancelled.
		pathFile = "";
		return false;
	}
	
	public boolean write(double saturation,long timeOfLastCalibration,double[] CCoef,double[] Magcoef) throws IOException
	{
		this.saturation = saturation;
		this.timeOfLastCalibration = timeOfLastCalibration;
		this.CCoef = CCoef;
		this.MagCoef = Magcoef;
		
		File calFile=null;
		String suggestedFolder = findMiniDOTFolder();
		if(suggestedFolder.length() != 0)
		{
			//ensure folder exists
			new File(suggestedFolder + "Calibrations").mkdir();
			// The name comes from the calibration timestamp. The chooser branch below uses the
			// current time instead.
			calFile = new File(suggestedFolder + "Calibrations" + File.separatorChar + "Cal " + UTCTime.getUTCFileNameDateFromTimestamp(timeOfLastCalibration) + ".txt");
		}
		else
		{
			JFileChooser fc = new JFileChooser();
			fc.setDialogType(JFileChooser.SAVE_DIALOG);
			
			fc.setDialogTitle("Save Calibration");
			fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			fc.setApproveButtonToolTipText("Save calibration to selected folder");
			int returnVal = fc.showSaveDialog(MJF);
			if(returnVal == JFileChooser.APPROVE_OPTION)
				calFile = new File(fc.getSelectedFile() + File.separator + "Cal " + UTCTime.getUTCFileNameDate() + ".txt");
			else
			{
				pathFile = "";
				return false;
			}
		}
		
		// An existing file with the same name is overwritten.
		BufferedWriter calWriter = new BufferedWriter(new FileWriter(calFile));
		calWriter.write(" TITLE: MINIDOT CALIBRATION ADJUSTMENT RESULTS\r\n");
		calWriter.write(" MINIDOT SERIAL NUMBER:  " + SN + "\r\n");
		calWriter.write(" FILE:  " + calFile.getName() + "\r\n");
		calWriter.write(" DATE OF CALIBRATION PRIOR TO ADJUSTMENT:  " + UTCTime.getUTCDateFromTimestamp(timeOfLastCalibration) + "\r\n");
		calWriter.write(" DATE OF ADJUSTMENT:  " + UTCTime.getUTCDate() + "\r\n");
		calWriter.write(" ANALYSIS SOFTWARE:  miniDOTAdjustCalibration Rev:  1.02\r\n");
		calWriter.write("\r\n");
		calWriter.write("   Calibration Experiment:\r\n");
		calWriter.write("   Oxygen Experiment: Assumed 100% Saturation\r\n");
		calWriter.write("   Measured Oxygen Saturation: " + saturation + " (%)\r\n");
		calWriter.write("\r\n");
		// This header text, spelling included, is the marker read searches for, so the two must
		// change together.
		calWriter.write("   Calibration Coeifficients Prior to Adjustment:\r\n");
		calWriter.write("   " + Long.toString(timeOfLastCalibration) + "\r\n");
		calWriter.write("   ");
		// All values but the last are followed by ", ". An empty array would make the index below
		// -1 and throw.
		for(int i = 0;i < CCoef.length - 1;i++)
			calWriter.write(shortE(CCoef[i]) + ", ");
		calWriter.write(shortE(CCoef[CCoef.length - 1]) + "\r\n");
			
		calWriter.write("   ");
		for(int i = 0;i < MagCoef.length - 1;i++)
			calWriter.write(shortE(MagCoef[i]) + ", ");
		calWriter.write(shortE(MagCoef[MagCoef.length - 1]) + "\r\n");
		calWriter.flush();
		calWriter.close();

		pathFile = calFile.getPath();
		
		return true;
		
	}
	
	private String findMiniDOTFolder()
	{
		// this creates the file name filter with the name of the device you are trying to find.	
		FilenameFilter testnamefilter = new FilenameFilter() {
			
			@Override
			public boolean accept(File dir, String name) {
				// Matches any entry whose name contains the serial anywhere, not only an exact
				// name.
				if (name.contains(SN))
					return true;

				return false;
			}
		};

		File ROOT;
		File drives[] = File.listRoots();
		String suggestedFolder = "";
		
		for (int i = 0; i < drives.length; i++) {
			ROOT = new File(drives[i].getPath());
			// listFiles returns null when a root cannot be listed, such as an empty drive, and
			// that root is skipped.
			File[] huntfiles = ROOT.listFiles(testnamefilter);
			if (huntfiles == null)
				continue;

			// Later matching roots overwrite earlier ones, so the last match wins.
			if (huntfiles.length != 0)
				suggestedFolder = drives[i].getPath();
		}
		
		return suggestedFolder;
	}

	private String shortE(double value) {
		// Always shows a sign and nine fraction digits in scientific form, with a minimum width of
		// 15. For example, 0.00123 gives "+1.230000000E-03".
		return String.format("%1$+15.9E", value);
	}
	
	
	
}
