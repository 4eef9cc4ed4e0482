/*
 * Checks that the image filter accepts directories and files whose extensions, in any letter case,
 * match the given types, rejects other types and a bare name without a dot, and lists the patterns
 * in its description.
 */
package iese.inseviz.util.ui.image;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public class IESEImageFileFilterTest {

	@Test
	public void acceptsDirectoriesAndImagesOfTheGivenTypes() {
		IESEImageFileFilter filter = new IESEImageFileFilter(new String[] { "jpg", "png" });
		assertTrue(filter.accept(new File(System.getProperty("java.io.tmpdir"))));
		assertTrue(filter.accept(new File("shot.png")));
		assertTrue(filter.accept(new File("SHOT.JPG")));
		assertFalse(filter.accept(new File("shot.gif")));
		// A name that equals an extension but has no dot before it is rejected.
		assertFalse(filter.accept(new File("png")));
		assertTrue(filter.getDescription().contains("*.png"));
	}
}
