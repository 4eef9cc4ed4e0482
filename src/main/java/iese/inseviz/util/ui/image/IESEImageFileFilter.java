package iese.inseviz.util.ui.image;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File filter for image files: accepts directories and files whose suffix is one of the given
 * image types, ignoring case.
 */
public class IESEImageFileFilter extends FileFilter {

	protected String[] imageTypes;

	public IESEImageFileFilter(String[] imageTypes) {
		this.imageTypes = imageTypes;
	}

	@Override
	public boolean accept(File f) {
		if (f.isDirectory())
			return true;
		String name = f.getName().toLowerCase();
		for (String imageType : imageTypes)
			if (name.endsWith("." + imageType.toLowerCase()))
				return true;
		return false;
	}

	@Override
	public String getDescription() {
		StringBuilder description = new StringBuilder("Images");
		for (int i = 0; i < imageTypes.length; i++)
			description.append(i == 0 ? " (*." : ", *.").append(imageTypes[i]);
		if (imageTypes.length > 0)
			description.append(")");
		return description.toString();
	}

}
