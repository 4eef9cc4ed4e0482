package iese.inseviz.j3d;

import com.sun.j3d.utils.image.TextureLoader;

import iese.inseviz.util.resource.IESEResourceUtil;

import java.awt.image.BufferedImage;
import java.net.URL;

import javax.media.j3d.Appearance;
import javax.media.j3d.ImageComponent;
import javax.media.j3d.OrientedShape3D;
import javax.media.j3d.QuadArray;
import javax.media.j3d.Texture;
import javax.media.j3d.Texture2D;
import javax.media.j3d.TransparencyAttributes;
import javax.vecmath.Point3f;
import javax.vecmath.TexCoord2f;

/**
 * Renders a 2D image that always faces the camera. The image is rendered in a
 * single textured quad.
 */
public class IESEOrientedImageNode extends OrientedShape3D {
   protected ImageComponent image = null;
   protected Texture2D texture = null;

   /**
    * Constructs a new orientated image representation.
    * 
    * @param height defines the height of the shape in 3D space.
    * @param image contains the image to render in a single quad.
    */
   public IESEOrientedImageNode(float rotationPointZ, float width, float height, ImageComponent image) {
      initialize(rotationPointZ, width, height, image);
   }
   /**
    * If loading fails, the error is only printed and the node is left without geometry or
    * appearance.
    */
   public IESEOrientedImageNode(float rotationPointZ, float width, float height, String imageName) {
      URL fileURL = null;
      try {
         BufferedImage bufImage = IESEResourceUtil.loadImage(imageName);
         TextureLoader texture = new TextureLoader(bufImage);
         initialize(rotationPointZ, width, height, texture.getTexture().getImage(0));
      }
      catch (Exception exc) {
         System.out.println("Error: cannot load image '" + imageName + "'");
      }
   }

   public void initialize(float rotationPointZ, float width, float height, ImageComponent image) {
      this.image = image;
      // The quad turns about (0, 0, rotationPointZ) to keep facing the viewer.
      setAlignmentMode(OrientedShape3D.ROTATE_ABOUT_POINT);
      setRotationPoint(0f, 0f, rotationPointZ);
      createGeometry(width, height);
      createAppearance();
   }

   /**
    * Creates a quad of the given size centered at the origin and specifies
    * texture coordinates at the quad's vertices.
    */
   protected void createGeometry(float width, float height) {
      // Corners run counter-clockwise from bottom-left, centered on the origin. Width 2 and height
      // 1 span x from -1 to 1 and y from -0.5 to 0.5.
      QuadArray plane = new QuadArray(4, QuadArray.COORDINATES | QuadArray.TEXTURE_COORDINATE_2);
      Point3f p1 = new Point3f(-width / 2, -height / 2, 0);
      Point3f p2 = new Point3f(width / 2, -height / 2, 0);
      Point3f p3 = new Point3f(width / 2, height / 2, 0);
      Point3f p4 = new Point3f(-width / 2, height / 2, 0);

      plane.setCoordinate(0, p1);
      plane.setCoordinate(1, p2);
      plane.setCoordinate(2, p3);
      plane.setCoordinate(3, p4);

      // Define texture coordinates at the plane's vertices.
      TexCoord2f q = new TexCoord2f();
      // Texture coordinates follow the same corner order, so the whole image covers the quad once.
      // The first argument selects texture coordinate set 0.
      q.set(0, 0);
      plane.setTextureCoordinate(0, 0, q);
      q.set(1, 0);
      plane.setTextureCoordinate(0, 1, q);
      q.set(1, 1);
      plane.setTextureCoordinate(0, 2, q);
      q.set(0, 1);
      plane.setTextureCoordinate(0, 3, q);

      setGeometry(plane);
   }

   /**
    * Creates Appearance that maps an image to the geometry.
    */
   protected void createAppearance() {
      Appearance app = new Appearance();

      TransparencyAttributes tra = new TransparencyAttributes();
      // Blending lets the image's alpha channel show the scene behind it.
      tra.setTransparencyMode(TransparencyAttributes.BLENDED);
      app.setTransparencyAttributes(tra);

      // The texture size comes from the image, so initialize must set a non-null image before this
      // runs.
      texture = new Texture2D(Texture.BASE_LEVEL, Texture.RGBA, image
            .getWidth(), image.getHeight());
      // Linear filtering smooths the image when it is magnified.
      texture.setMagFilter(Texture.BASE_LEVEL_LINEAR);
      texture.setImage(0, image);
      texture.setCapability(Texture.ALLOW_IMAGE_WRITE);
      app.setTexture(texture);

      setAppearance(app);
   }
}
