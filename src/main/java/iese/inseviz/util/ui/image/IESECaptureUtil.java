/*
 * Renders a Swing component into an offscreen image at a user-chosen resolution and writes it to a
 * file with ImageIO. capture first derives the image size and scale from the component's aspect
 * ratio with computeAttributes, then opens a dialog where the user edits resolution, file type and
 * file name. Each edit updates the shared fields at once and recomputes the size. On OK the
 * component is painted, scaled, into a BufferedImage that is written to selectedFile. All steps
 * and listeners share the mutable fields, so their values carry over from one capture to the next,
 * including edits made in a cancelled dialog.
 */
package iese.inseviz.util.ui.image;

import iese.inseviz.util.ui.IESELabeledComponent;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class IESECaptureUtil {

	/**
	 * Output image size in pixels, overwritten by computeAttributes; maxWH is passed on as the
	 * upper resolution bound.
	 */
	protected int width = 4000, height = 4000;
	protected int maxWH = 8000;

	/**
	 * Requested pixel count of the image's shorter side: height for wide components, width for
	 * tall ones.
	 */
	protected int desiredResolution = 4000;

	protected int desiredWidth = 1920;// default resolution in pixel
	protected int desiredHeight = 1080;// default resolution in pixel
	/**
	 * When true, computeAttributes uses desiredWidth by desiredHeight as is, with scale 1.
	 */
	protected boolean usePredefinedSize = false;
	protected double scalingFactor = 1;

	protected String actOutputDirectory = System.getProperty("user.dir");
	protected String imageType = "png";
	/**
	 * Defaults to Capture.png in the working directory.
	 */
	protected String fileName = new StringBuilder(String.valueOf(actOutputDirectory)).append("/Capture").append(".").append(imageType).toString();
	protected File selectedFile = null;
	protected JFileChooser chooser = new JFileChooser(new File(actOutputDirectory));

	/**
	 * Computes attributes before the dialog so its spinner and size label start from current
	 * values. It returns quietly on cancel, and any exception is printed and swallowed.
	 */
	public void capture(final Component component)
	{
		try
		{
			computeMaxW(component);
			computeAttributes(component, 1000, maxWH);
			boolean doCapture = showDialog(component, 1000, maxWH);
			if (!doCapture)
				return;
			BufferedImage backBuffer = createBackBuffer(component, width, height);
			if (!selectedFile.exists())
				selectedFile.createNewFile();
			component.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			// The finally block restores the default cursor even when the write throws.
			try
			{
				ImageIO.write(backBuffer, imageType, selectedFile);
			}
			finally
			{
				component.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
			component.requestFocusInWindow();
		}
		catch (Exception exc)
		{
			System.out.println("Error in capturing");
			exc.printStackTrace();
		}
	}

	protected int computeMaxW(Component component) {

		return maxWH;
	}

	/**
	 * PNG gets an ABGR buffer, so areas the component does not paint stay transparent; every other
	 * type gets opaque RGB.
	 */
	protected BufferedImage createBackBuffer(Component component, int width, int height) {
		BufferedImage backBuffer = null;

		if (imageType.equals("png"))
			backBuffer = new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);
		else if (imageType.equals("gif"))
			backBuffer = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		else
			backBuffer = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);

		Graphics2D g2 = backBuffer.createGraphics();
		g2.setBackground(Color.blue);

		// adjust to desired output resolution
		g2.scale(scalingFactor, scalingFactor);

		component.paint(g2);
		g2.dispose();

		return backBuffer;
	}

	/**
	 * Results land in width, height, scalingFactor and sometimes desiredResolution. Example: a
	 * 400x200 component (ratio 2) at desiredResolution 4000 gives height 4000, width 8000 and
	 * scale 4000/200 = 20.
	 */
	protected void computeAttributes(Component component, int minRes, int maxRes) {
		boolean debug = false;
		double cw = component.getWidth();
		double ch = component.getHeight();
		double aspectRatio = cw / ch; // <1 taller , >1 wider
		if (debug) {
			System.out.println("computeAttributes:");
			System.out.println("\tcomponent width:" + component.getWidth());
			System.out.println("\tcomponent height:" + component.getHeight());
			System.out.println("\taspectRatio:" + aspectRatio);
			System.out.println("\tdesiredResolution:" + desiredResolution);
		}

		// handle predefined size
		if (usePredefinedSize)
		{
			// For 1920x1080 the ratio is above 1, so desiredResolution becomes 1920; the component
			// is painted unscaled into the top-left of the fixed-size image.
			width = desiredWidth;
			height = desiredHeight;
			aspectRatio = (double) width / (double) height;
			if (aspectRatio >= 1)// aspectRatio >= 1 -> wider
			{
				desiredResolution = desiredWidth;// THE FACTOR TO COMPUTE THE
													// IMAGE RESOLUTION BELOW
													// CAN BE NEGLECTED BECAUSE
													// WE SET A PREDEFINED SIZE
													// NOW
				scalingFactor = 1;
			}
			else
			{
				desiredResolution = desiredHeight;// THE FACTOR TO COMPUTE THE
													// IMAGE RESOLUTION BELOW
													// CAN BE NEGLECTED BECAUSE
													// WE SET A PREDEFINED SIZE
													// NOW
				scalingFactor = 1;
			}
			return;
		}

		if (aspectRatio >= 1) // aspectRatio >=1 wider -> take image requested
								// resolution as height
		{
			height = desiredResolution;
			width = (int) Math.ceil(height * aspectRatio);

			if (debug) {
				System.out.println("\t\twider:image width:" + width);
				System.out.println("\t\twider:image height:" + height);
			}

			// Example: a 400x100 component (ratio 4) at 4000 needs width 16000, which is clamped
			// to 8000 with height 2000. desiredResolution becomes 2000 so the spinner shows it.
			// For a 1000x100 component, height 800 is raised to minRes 1000 and width becomes
			// 10000, so the minimum wins over the maximum.
			if (width > maxRes)
			{
				// modify to max possible size
				width = maxRes;
				height = (int) Math.floor(width / aspectRatio);
				if (debug) {
					System.out.println("\t\t\tto wide=>image width:" + width);
					System.out.println("\t\t\tto wide=>image height:" + height);
				}
				// modify to min size
				if (height <= minRes) {
					height = minRes;
					width = (int) Math.ceil(height * aspectRatio);
				}
				desiredResolution = height;
			}

			// Maps the component's height onto the image height; in the wide case width follows
			// through the same factor.
			scalingFactor = (double) height / (double) ch;
		}
		else // aspectRatio < 1 taller -> take image requested resolution as width
		{
			// Mirror of the wide case with the roles swapped: a 100x400 component at 4000 gets
			// width 4000, height 16000, clamped to height 8000 and width 2000.
			width = desiredResolution;
			height = (int) Math.ceil(width / aspectRatio);
			if (debug) {
				System.out.println("\t\ttaller:image width:" + width);
				System.out.println("\t\ttaller:image height:" + height);
			}

			if (height > maxRes)
			{
				// modify to max possible size
				height = maxRes;
				width = (int) Math.floor(height * aspectRatio);
				if (debug) {
					System.out.println("\t\t\tto tall=>image width:" + width);
					System.out.println("\t\t\tto tall=>image height:" + height);
				}
				// modify to min size
				if (width <= minRes) {
					width = minRes;
					height = (int) Math.ceil(width / aspectRatio);
				}
				desiredResolution = width;
			}

			scalingFactor = (double) width / (double) cw;

		}

		if (debug) {
			System.out.println("\tdesiredResolution:" + desiredResolution);
			System.out.println("\timage width:" + width);
			System.out.println("\timage height:" + height);
			System.out.println("\tscalingFactor:" + scalingFactor);
		}
	}

	// replaces the extension of the given file name with the current image type
	private String replaceExtension(String name) {
		// Cuts at the last dot anywhere in the string: "out/img.v2.png" with jpg becomes
		// "out/img.v2.jpg", and a name with no dot just gets ".jpg" appended.
		int dot = name.lastIndexOf(".");
		String base = dot >= 0 ? name.substring(0, dot) : name;
		return new StringBuilder().append(base).append(".").append(imageType).toString();
	}

	/**
	 * Builds a modal option dialog and returns true only on OK. The spinner is bounded to
	 * minRes..maxRes with step 10.
	 */
	public boolean showDialog(final Component component, int minRes, int maxRes)
			throws Exception {

		final JLabel imageResLabel = new JLabel(width + " * " + height + " pixels");

		SpinnerModel model = new SpinnerNumberModel(desiredResolution, minRes, maxRes, 10);

		final JSpinner resolutionSpinner = new JSpinner(model);
		resolutionSpinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				// After the recompute, desiredResolution may have been clamped. Writing it back
				// keeps the spinner consistent; the model fires again only if the value actually
				// changed.
				desiredResolution = ((Integer) resolutionSpinner.getValue()).intValue();
				computeAttributes(component, minRes, maxRes);
				model.setValue(desiredResolution);
				imageResLabel.setText(width + " * " + height + " pixels");
			}
		});

		JSpinner.DefaultEditor editor = (JSpinner.DefaultEditor) resolutionSpinner.getEditor();
		editor.getTextField().setHorizontalAlignment(JTextField.LEFT);

		JComponent resgui = IESELabeledComponent.getLabeledComponent("Resolution", resolutionSpinner);

		JComponent imageResgui = IESELabeledComponent.getLabeledComponent("Image size:", imageResLabel);

		JComponent[] resGroupComponents = { resgui, imageResgui };

		JComponent resGroup = IESELabeledComponent.getComponentGroup(false,
				"Image Resolution (pixel)", null, resGroupComponents);

		final JTextField fileNameEditor = new JTextField(fileName, 30);
		JButton showFC = new JButton("Browse ...");

		final JComboBox imageTypeSelection = new JComboBox(getAvailableImageTypes());
		imageTypeSelection.setSelectedItem(imageType);
		// Switching type rewrites the extension of whatever is currently typed in the file name
		// field.
		imageTypeSelection.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				JComboBox cb = (JComboBox) e.getSource();
				imageType = (String) cb.getSelectedItem();
				fileName = fileNameEditor.getText();
				fileName = replaceExtension(fileName);
				fileNameEditor.setText(fileName);
			}
		});

		// A chosen file sets selectedFile and the field text; a cancelled chooser returns null and
		// leaves both unchanged.
		showFC.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					selectedFile = showFileChooser();
					if (selectedFile != null) {
						fileName = selectedFile.toString();
						fileName = replaceExtension(fileName);
						fileNameEditor.setText(fileName);
					}

				} catch (Exception exc) {
					exc.printStackTrace();
				}
			}
		});

		JComponent fileNameEditorComp = IESELabeledComponent.getLabeledComponent("Filename", fileNameEditor);
		JComponent fileNameSuffixComp = IESELabeledComponent.getLabeledComponent("Type", imageTypeSelection);
		JComponent fileNameBrowser = IESELabeledComponent.getLabeledComponent("Select", showFC);

		JComponent[] fileNameAndTypeGroupComponents = { fileNameEditorComp, fileNameSuffixComp };

		JComponent fileNameAndTypeGroup = IESELabeledComponent.getComponentGroup(true, "Image", null, fileNameAndTypeGroupComponents);

		JComponent[] fileNameGroupComponents = { fileNameAndTypeGroup, fileNameBrowser };

		JComponent fileNameGroup = IESELabeledComponent.getComponentGroup(false, "Destination", null, fileNameGroupComponents);

		Box message = Box.createVerticalBox();
		message.add(resGroup);
		message.add(Box.createVerticalStrut(8));
		message.add(fileNameGroup);
		message.add(Box.createVerticalStrut(8));

		// show capturing options
		int n = JOptionPane.showOptionDialog(null, message,
				"Select Capturing Properties",
				JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.INFORMATION_MESSAGE,
				null, // don't use a custom Icon
				null, // the titles of buttons
				null); // default button title

		// Recomputes so the capture uses the final spinner state. selectedFile is rebuilt from the
		// field text, so typed edits override the chooser's file.
		if (n == JOptionPane.OK_OPTION) {
			// recompute attributes before capturing
			computeAttributes(component, minRes, maxRes);

			fileName = fileNameEditor.getText();
			selectedFile = new File(fileName);
			System.out.println(new StringBuilder("do capturing:resolution=").append(width).append(" x ").append(height).append("\noutput type:").append(imageType).append("\noutput file:").append(fileName).toString());
			return true;
		}
		return false;
	}

	public boolean isUsePredefinedSize() {
		return usePredefinedSize;
	}

	public void setUsePredefinedSize(boolean usePredefinedSize) {
		this.usePredefinedSize = usePredefinedSize;
	}

	public int getDesiredWidth() {
		return desiredWidth;
	}

	public void setDesiredWidth(int desiredWidth) {
		this.desiredWidth = desiredWidth;
	}

	public int getDesiredHeight() {
		return desiredHeight;
	}

	public void setDesiredHeight(int desiredHeight) {
		this.desiredHeight = desiredHeight;
	}

	public File getSelectedFile() {
		return selectedFile;
	}

	/**
	 * Keeps only the fixed suffixes for which ImageIO has a registered writer, in the listed
	 * order.
	 */
	protected String[] getAvailableImageTypes() {
		String[] imageTypes = { "jpg", "png", "gif", "tiff" };
		List<String> availableImageTypesList = new ArrayList<String>();
		for (String imageType : imageTypes)
		{
			Iterator<ImageWriter> writers = ImageIO.getImageWritersBySuffix(imageType);
			if (writers.hasNext())
				availableImageTypesList.add(imageType);
		}
		System.out.println(new StringBuilder("availableImageTypes:").append(availableImageTypesList).toString());
		String[] availableImageTypes = new String[availableImageTypesList.size()];
		for (int i = 0; i < availableImageTypesList.size(); i++)
			availableImageTypes[i] = availableImageTypesList.get(i);

		return availableImageTypes;
	}

	/**
	 * The chooser field is reused, so it keeps its last directory between calls; the result is
	 * null unless the user approves.
	 */
	protected File showFileChooser() throws Exception {
		String[] availableImageTypes = getAvailableImageTypes();

		chooser.setFileFilter(new IESEImageFileFilter(availableImageTypes));
		int returnVal = chooser.showOpenDialog(null);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File file = chooser.getSelectedFile();
			return file;
		}
		return null;
	}

	/**
	 * Demonstrates only the dialog on an unshown 400x200 panel; no image is written. Exit status 1
	 * signals an exception.
	 */
	public static void main(String[] argv) {
		try {
			JPanel aComponent = new JPanel();
			aComponent.setPreferredSize(new Dimension(400, 200));
			IESECaptureUtil util = new IESECaptureUtil();
			boolean doCapture = util.showDialog(aComponent, 1000, 8000);
			if (doCapture)
				System.out.println("do capturing");
			else
				System.out.println("no capturing");

			System.exit(0);

		} catch (Exception exc) {
			exc.printStackTrace();
			System.exit(1);
		}
	}

}
