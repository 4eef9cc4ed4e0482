package iese.inseviz.util.resource;

import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Hashtable;

import javax.imageio.ImageIO;

/**
 * The IESEResourceUtil provides some utility methods for loading resources like images or data files. 
 */
public class IESEResourceUtil {
	
	/**
	 * Used to cache the images
	 */
	private static Hashtable<String, BufferedImage> imageMap = new Hashtable<String, BufferedImage>();
	
	/**
	 * Load an image from a given location. Images will not be loaded twice it they have been loaded already.
	 * @param imageName The name of the image that should be loaded.
	 * @return The image.
	 */
	public static BufferedImage loadImage(String imageName) {
		try  {
			// Names starting with "/" resolve from the classpath root; other names resolve
			// relative to this class's package. An unknown name makes getResource return null, so
			// ImageIO.read throws, and the catch below turns that into a null result.
			if (imageMap.get(imageName) != null) {
				return imageMap.get(imageName);
			}
			BufferedImage image = ImageIO.read(IESEResourceUtil.class.getResource(imageName));			
			// Hashtable rejects null values, so an image ImageIO cannot decode makes put throw,
			// and that ends up in the catch too.
			imageMap.put(imageName, image);
			return image;
		}
		catch (Exception exc) {
			System.out.println("Cannot load image '"+imageName +"'");
		}	
		
		return null;
	}
	
	/**
	 * Load an image from a given location with two scale factors
	 * @param imageName The name of the image to be loaded.
	 * @param widthScale The scale factor for the width of the image.
	 * @param heightScale The scale factor for the height of the image.
	 * @return The scaled image.
	 */
	public static BufferedImage loadImage(String imageName, double widthScale, double heightScale) {
		BufferedImage image = loadImage(imageName);
		if (image == null) {
			return null;
		}
		AffineTransformOp scaleOperator = new AffineTransformOp(AffineTransform.getScaleInstance(widthScale, heightScale), AffineTransformOp.TYPE_BICUBIC);
		// A null destination makes filter create a new image. For example, 0.5 on a 200x100 image
		// gives 100x50. Only the unscaled original is cached, so every call scales again.
		BufferedImage scaledImage = scaleOperator.filter(image, null);
		
		return scaledImage;
	}
	
	/**
	 * Load and scale an image.
	 * @param imageName Then name of the image that is to be loaded.
	 * @param scale The scale factor.
	 * @return The scaled image.
	 */
	public static BufferedImage loadImage(String imageName, double scale) {
		return loadImage(imageName, scale, scale);
	}
	
	/**
	 * Load an image from the filesystem.
	 * @param fileName The name of the image to be loaded.
	 * @return The image.
	 */
	public static BufferedImage loadImageFromFile(String fileName) {
		try  {
			File file = new File(fileName);
			BufferedImage image = ImageIO.read(file);
			if (image == null) {
				System.out.println("Cannot load image '"+fileName +"'");
				return null;
			}
			// The file name is used as the cache key, so a later loadImage with the same string
			// returns this image without reading it again.
			imageMap.put(fileName, image);
			return image;
		}
		catch (IOException exc) {
			System.out.println("Cannot load image '"+fileName +"'");
		}	
		return null;
	}
	
	/**
	 * Loads and scales an image from the filesystem.
	 * @param fileName The name of the image to be loaded.
	 * @param scale The scale factor.
	 * @return The scaled image.
	 */
	public static BufferedImage loadImageFromFile(String fileName, double scale) {
		BufferedImage image = loadImageFromFile(fileName);
		if (image == null) {
			return null;
		}
		AffineTransformOp scaleOperator = new AffineTransformOp(AffineTransform.getScaleInstance(scale, scale), AffineTransformOp.TYPE_BICUBIC);
		BufferedImage scaledImage = scaleOperator.filter(image, null);
		
		return scaledImage;
	}

	/**
	 * Load a resource file with a given name. Assumes the resource name as root directory.
	 * @param fileName The file to be loaded.
	 * @return The file.
	 */
	public static File loadFile(String fileName) {
		try {			
			URL url = IESEResourceUtil.class.getResource(fileName);
			File file = new File(url.toURI());
			return file;
	    } 
		catch (Exception exc) {
			System.err.println("Cannot load file '"+fileName+"'");
		}
	    return null;
	}
	
	/**
	 * Load a resource file with a given name. Assumes the resource name as root directory.
	 * @param fileName The file to be loaded.
	 * @return The input stream of the file.
	 */
	public static InputStream loadFileAsStream(String fileName) {
		try {			
			// getResourceAsStream returns null for an unknown name instead of throwing, so callers
			// must check for null. The caller owns the stream and has to close it.
			InputStream inStream = IESEResourceUtil.class.getResourceAsStream(fileName);
			return inStream;
	    } 
		catch (Exception exc) {
			System.err.println("Cannot load file '"+fileName+"'");
		}
	    return null;
	}
	
	/**
	 * Load a resource file with a given name. Assumes the working directory as root directory.
	 * @param fileName The file to be loaded.
	 * @return The file.
	 */
	public static File loadFileFromUserDir(String fileName) {
		try {
			String userDir = System.getProperty("user.dir");
			// This only builds a path; whether the file exists is never checked here.
			File file = new File(userDir + File.separator + fileName);
			return file;
	    } 
		catch (Exception exc) {
			exc.printStackTrace();
			System.err.println("Cannot load file '"+fileName+"'");
		}
	    return null;
	}
	
	/**
	 * Returns the image-cache.
	 * @return The image cache.
	 */
	public static Hashtable<String, BufferedImage> getImageMap() {
		// This returns the live cache, so changes made by callers affect later loads.
		return imageMap;
	}
	
	/**
	 * Returns the URI where the data of the visualizations are located.
	 * @return The URI where the data of the visualizations are located.
	 */
	public static URI getVisualizationDataURI() {
		try {
			String protocol = "file:////";
			String host = "fileserver.example/dfs/groups/Visualization/";
			String basePath = "UserA/Workspace/WORKSPACE_DATA/data/";
			
			// A string the URI parser rejects ends in the catch, and the method then returns null.
			URI uri = new URI(protocol + host + basePath); 
			return uri;
		} catch (URISyntaxException exc) {
			exc.printStackTrace();
		}
		return null;
	}
		
	/**
	 * Just for testing
	 */
	public static void main(String[] argv) {
		File f = loadFile("/resources/css/GQMPTooltipStyle.css");
		System.out.println("file:"+f);
		System.exit(0);
	}
}
