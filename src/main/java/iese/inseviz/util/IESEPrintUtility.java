package iese.inseviz.util;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileOutputStream;

import javax.imageio.ImageIO;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttribute;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Destination;
import javax.print.attribute.standard.PrintQuality;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

/**
 * General-purpose auxiliary class for printing swing components.
 * 
 */
public class IESEPrintUtility implements Printable {

    /** the swing component which will be printed */
    private Component componentToBePrinted = null;

    /**
     * Sends a print command with the given swing component to the print job.
     * 
     * @param componentToBePrinted
     */
    public static void print(Component componentToBePrinted) {
        // Opens the print dialog; nothing is printed if the user cancels it.
        new IESEPrintUtility(componentToBePrinted).print();
    }

    /**
     * With attributes.
     * 
     * @see #getDestinationFileAttribute(String)
     * @see #getHighQualityAttribute()
     * @param componentToBePrinted
     * @param attributes
     */
    public static void print(Component componentToBePrinted, PrintRequestAttribute[] attributes) {
        new IESEPrintUtility(componentToBePrinted).printAttributes(attributes);
    }

    /**
     * Creates a new instance of the print utility class.
     * 
     * @param componentToBePrinted
     */
    public IESEPrintUtility(Component componentToBePrinted) {
        this.componentToBePrinted = componentToBePrinted;
    }

    /**
     * @param fileName
     * @return PrintRequestAttribute
     */
    public static PrintRequestAttribute getDestinationFileAttribute(String fileName) {
        // Returns null when the file name cannot be turned into a destination; the stack trace is
        // printed.
        try {
            File file = new File(fileName);
            PrintRequestAttribute attribute = new Destination(file.toURI());

            return attribute;
        } catch (Exception exc) {
            exc.printStackTrace();
            return null;
        }
    }

    /**
     * @return PrintRequestAttribute
     */
    public static PrintRequestAttribute getHighQualityAttribute() {
        // TODO PrintQuality has to be asked at windowed system
        return PrintQuality.HIGH;
    }

    /**
     * Opens the print dialog and prints the component.
     */
    public void print() {

        PrinterJob printJob = PrinterJob.getPrinterJob();

        printJob.setPrintable(this);

        if (printJob.printDialog()) {
            try {
                // show the wait cursor while printing
                Cursor actCursor = componentToBePrinted.getCursor();

                componentToBePrinted.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                try {
                    printJob.print();
                } finally {
                    componentToBePrinted.setCursor(actCursor);
                }

            } catch (final PrinterException pe) {
                System.out.println("Error printing: " + pe);
            }
        }
    }

    /**
     * Prints the document with the given print attributes.
     * 
     * @see #getDestinationFileAttribute(String)
     * @see #getHighQualityAttribute()
     * @param attributes
     */
    public void printAttributes(PrintRequestAttribute[] attributes) {

        PrinterJob printJob = PrinterJob.getPrinterJob();

        PrintRequestAttributeSet attributeSet = new HashPrintRequestAttributeSet();

        // set the attributes from the array
        for (final PrintRequestAttribute att : attributes) {
            // An attribute set holds one attribute per category, so a later entry of the same
            // category replaces an earlier one.
            attributeSet.add(att);
        }

        try {
            PageFormat pageFormat = printJob.pageDialog(attributeSet);
            printJob.setPrintable(this, pageFormat);

            if (printJob.printDialog(attributeSet)) {
                printJob.print(attributeSet);
            }

        } catch (final PrinterException pe) {
            System.out.println("Error printing: " + pe);
        }
    }

    /**
     * Prints the figure into the <code>PageFormat</code> object.
     * 
     * @see java.awt.print.Printable#print(java.awt.Graphics,
     *      java.awt.print.PageFormat, int)
     */
    @Override
    public int print(Graphics g, PageFormat pageFormat, int pageIndex) {

        // Everything goes on one page: the print system keeps asking for higher page indices until
        // NO_SUCH_PAGE, and it may request the same page more than once.
        if (pageIndex > 0) {
            return (NO_SUCH_PAGE);
        } else {

            // disable double buffering to ensure the component
            // isn't modified during the buffering
            disableDoubleBuffering(componentToBePrinted);

            // the printing code
            pageFormat.setOrientation(PageFormat.LANDSCAPE);

            // Java 2D printing passes a Graphics2D, which is needed for translate and scale with
            // doubles.
            Graphics2D g2d = (Graphics2D) g;
            // Moves the origin into the imageable area so the component is not drawn over the page
            // margins.
            g2d.translate(pageFormat.getImageableX(), pageFormat.getImageableY());

            // non-scaling transformation of the graphics context
            // to the translated imageable area
            AffineTransform at = new AffineTransform();
            at.translate(0, 0);

            // compute aspect scale, i.e. printed object should have same as
            // ratio as GUI component
            double xScale = (pageFormat.getImageableWidth()) / componentToBePrinted.getWidth();
            double yScale = (pageFormat.getImageableHeight()) / componentToBePrinted.getHeight();

            // The smaller factor keeps the aspect ratio and fits both sides. Example: imageable
            // area 720 x 540 and component 1200 x 600 give 0.6 and 0.9, so 0.6 is used and the
            // print is 720 x 360. A component of width or height 0 gives an infinite factor.
            double aspectScale = Math.min(xScale, yScale);

            g2d.scale(aspectScale, aspectScale);

            // print the component in the printed document, potentially changed
            componentToBePrinted.paint(g2d);

            // enable double buffering again
            enableDoubleBuffering(componentToBePrinted);

            return (PAGE_EXISTS);
        }
    }

    /**
     * Disables double buffering before printing.
     * 
     * @param c
     */
    public static void disableDoubleBuffering(Component c) {
        // The RepaintManager is shared by the components it manages, so this turns double
        // buffering off for all of them until enableDoubleBuffering runs. paint then draws
        // straight into the printer graphics.
        RepaintManager currentManager = RepaintManager.currentManager(c);
        currentManager.setDoubleBufferingEnabled(false);
    }

    /**
     * Enables double buffering again after printing.
     * 
     * @param c
     */
    public static void enableDoubleBuffering(Component c) {
        RepaintManager currentManager = RepaintManager.currentManager(c);
        currentManager.setDoubleBufferingEnabled(true);
    }

    public static void dump(Rectangle captureSize) {
        try {

            Robot robot = new Robot();
            // captureSize must be in screen coordinates and have positive width and height, or
            // createScreenCapture throws IllegalArgumentException. Robot itself throws in a
            // headless environment.
            BufferedImage bufferedImage = robot.createScreenCapture(captureSize);

            // Save as PNG
            File file = new File("C:/temp/export.png");
            FileOutputStream iout = new FileOutputStream(file);
            ImageIO.write(bufferedImage, "png", iout);
            iout.close();

            // open the file
            Desktop.getDesktop().open(file);

        }
        catch (Exception exc) {
            // Every failure, including a platform without Desktop support, is only printed.
            System.out.println(exc.getLocalizedMessage());
        }
    }

    public static void dump(JFrame component) {
        Rectangle captureSize = new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());

        // For a top-level frame, getBounds is given in screen coordinates, which is what the
        // capture expects.
        captureSize = component.getBounds();
        dump(captureSize);
    }

    public static void dump(JComponent component) {
        Rectangle captureSize = new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());

        captureSize = component.getBounds();
        // calculateInnerArea stores in captureSize the area inside the component's insets, in the
        // component's own coordinate space.
        SwingUtilities.calculateInnerArea(component, captureSize);
        Point onScreen = captureSize.getLocation();
        SwingUtilities.convertPointToScreen(onScreen, component);
        captureSize.setLocation(onScreen);

        System.out.println("captureSize=" + captureSize);
        dump(captureSize);
    }
}
