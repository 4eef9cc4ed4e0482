package iese.inseviz.j3d.base.shape3d;

import com.sun.j3d.utils.geometry.Sphere;

import javax.media.j3d.Material;
import javax.media.j3d.Shape3D;

/**
 *  The IESESphereShape class creates a sphere shape for Java3D. It simplifies
 *  the creation of spheres. The shape can be scaled by using a TransForm-Group
 *  above it. Standard Material is given to the sphere class.
 */
public class IESESphereShape {

  private Sphere sphere = null;

  /**
   *  C-tor. Creates new IESESphereShape with given radius and resolution.
   */
  public IESESphereShape(float radius, int resolution) {
    // GENERATE_NORMALS lets the Material below be lit. Resolution sets the number of divisions.
    sphere = new Sphere(radius, Sphere.GENERATE_NORMALS, resolution);

    /**
     *  Assign a standard material to the sphere.
     */
    sphere.getAppearance().setMaterial(new Material());
  }

  /**
   *  Returns the shape of the sphere. Only the shape can be used in the scene
   *  graph, not the sphere itself.
   *
   *  @return a Shape3D object containing the sphere.
   */
  public Shape3D getShape3D() {
    // Returns the body shape, with the normals and material set above.
    return(sphere.getShape());
  }
}
