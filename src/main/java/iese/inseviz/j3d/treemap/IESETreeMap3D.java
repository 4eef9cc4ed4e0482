/*
 * Builds a Java3D scene of boxes from a table of tree-map rows. The constructor looks up each
 * column by its header name, then create turns every leaf row into one coloured box placed from
 * its x, y, w, h and z values. Each box sits in its own compiled BranchGroup with a TransformGroup
 * that moves it into place, and all of them are children of sceneRoot, which getSceneRoot returns.
 * Every box and its six faces carry the row's node title as name, and the box holds the row index
 * as user data.
 */
package iese.inseviz.j3d.treemap;

import com.sun.j3d.utils.geometry.Box;
import com.sun.j3d.utils.image.TextureLoader;

import iese.inseviz.table.IESETableModel;

import java.net.URL;
import java.util.Hashtable;
import java.util.Random;

import javax.media.j3d.Appearance;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.LineAttributes;
import javax.media.j3d.Material;
import javax.media.j3d.TexCoordGeneration;
import javax.media.j3d.Texture;
import javax.media.j3d.TextureAttributes;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.swing.table.TableModel;
import javax.vecmath.Color3f;
import javax.vecmath.Vector3d;

/**
 * Makes naive implementation of 3D tree map.
 */
public class IESETreeMap3D
{
   /**
    * The column indexes must be found before create runs, because create reads every row through
    * these fields.
    */
   public IESETreeMap3D(TableModel table)
   {
      indexIS_LEAF = IESETableModel.getColumnIndex(table, "isLeaf"); 
      indexID = IESETableModel.getColumnIndex(table, "Id"); 
      indexTYPE = IESETableModel.getColumnIndex(table, "Type"); 
      indexNODE_TITLE = IESETableModel.getColumnIndex(table, "NodeTitle"); 
      indexX = IESETableModel.getColumnIndex(table, "x"); 
      indexY = IESETableModel.getColumnIndex(table, "y"); 
      indexW = IESETableModel.getColumnIndex(table, "w"); 
      indexH = IESETableModel.getColumnIndex(table, "h"); 
      indexZ = IESETableModel.getColumnIndex(table, "z"); 
      indexR = IESETableModel.getColumnIndex(table, "R"); 
      indexG = IESETableModel.getColumnIndex(table, "G"); 
      indexB = IESETableModel.getColumnIndex(table, "B"); 
      create(table);
   }

   protected void create(TableModel table)
   {
      // leaves
      for (int row = 0; row < table.getRowCount(); row++)
      {
         boolean	isLeaf = false;
         {
            isLeaf = IESETableModel.getBooleanValueAt(table, row, indexIS_LEAF);
         }
         if (isLeaf)
         {
            long	id = IESETableModel.getNumberValueAt(table, row, indexID).longValue();
            String	type = IESETableModel.getStringValueAt(table, row, indexTYPE);
            String	nodeTitle = IESETableModel.getStringValueAt(table, row, indexNODE_TITLE);
            float	x = IESETableModel.getNumberValueAt(table, row, indexX).floatValue();
            float	y = IESETableModel.getNumberValueAt(table, row, indexY).floatValue();
            float	w = IESETableModel.getNumberValueAt(table, row, indexW).floatValue();
            float	h = IESETableModel.getNumberValueAt(table, row, indexH).floatValue();
            float	z = IESETableModel.getNumberValueAt(table, row, indexZ).floatValue();
            // Colour columns hold 0 to 255 and Java3D colours use 0 to 1, so R of 255 becomes 1.0
            // and 128 becomes about 0.502.
            float	r = IESETableModel.getNumberValueAt(table, row, indexR).floatValue()	/ 255F;
            float	g = IESETableModel.getNumberValueAt(table, row, indexG).floatValue()	/ 255F;
            float	b = IESETableModel.getNumberValueAt(table, row, indexB).floatValue()	/ 255F;
            createBox (row, id, isLeaf, nodeTitle, x, y, w, h, z, r, g, b);
         }
      }
   }
   
   /**
    * Creates a box.
    */
   protected void createBox(int row_, long id_, boolean isLeaf_, String nodeTitle_, float x_, float y_, float w_, float h_, float d_, float r_, float g_, float b_)
   {
      boolean		debug = false;

      float		border = 0f; // scale on XZ plan and use all space
      float		colorScale = 1f;  // scale on color

      float			boxX, boxY, boxZ, boxXdim, boxYdim, boxZdim;
      Random		rand = new Random();
      Transform3D	boxTransform = new Transform3D();
      Vector3d		boxTranslation = new Vector3d();
      Box			box;
      Appearance		boxAppearance;
      BranchGroup		boxGroup;
      int			boxFlags = Box.GENERATE_NORMALS | Box.ENABLE_GEOMETRY_PICKING;
      TransformGroup	boxTransformGroup;
      String		texture = null;

      // Box takes half-extents, so widths are halved; with border 0, x 10 and w 20 give half-width
      // 10 and centre 20, spanning 10 to 30.
      boxXdim = w_ / 2F - 2F * border;
	  // The table's z value sets the vertical extent, taken as a magnitude so a negative z still
	  // gives a positive height.
	  boxYdim = Math.abs(d_) / 2F ;
      boxZdim = h_ / 2F - 2F * border;
      // A negative half-extent, which border 0 gives only for a negative w or h, becomes 1; a zero
      // width stays 0.
      if (boxXdim < 0) boxXdim = 1f;
      if (boxZdim < 0) boxZdim = 1f;
      boxX = border + x_ + boxXdim;
      // Centring the box at its own half-height puts its bottom on Y 0, so z 6 gives half-height 3
      // and a box spanning 0 to 6.
      boxY =   boxYdim;
      // The table's y coordinate maps onto the scene's Z axis, so the tree map lies on the XZ
      // plane and height rises along Y.
      boxZ = border + y_ + boxZdim;
      // minimum height for flat boxes
      if (boxYdim < 0.0001f)	boxY = 0.1f;

      // The normals are needed for lit material shading, and the picking flag allows the mouse
      // operators to find these boxes under the pointer.
      box = new Box(boxXdim, boxYdim, boxZdim, boxFlags, null);
      box.setUserData(row_);
      box.setName (nodeTitle_);
      // name every face so picking returns the node title
      box.getShape(Box.FRONT).setName(nodeTitle_);
      box.getShape(Box.BACK).setName(nodeTitle_);
      box.getShape(Box.TOP).setName(nodeTitle_);
      box.getShape(Box.BOTTOM).setName(nodeTitle_);
      box.getShape(Box.LEFT).setName(nodeTitle_);
      box.getShape(Box.RIGHT).setName(nodeTitle_);
      boxAppearance = box.getAppearance();
      Color3f boxColor = null;

      if (texture != null)
      {
         boxAppearance = getTextureAppearance (texture);
      }
      else
      {
         // create appearance
         boxColor = new Color3f (r_, g_, b_);
         // With colorScale 1 the diffuse colour equals the ambient colour; a larger scale would
         // make the diffuse colour darker than the ambient one.
         Color3f boxDiffuseColor = new Color3f (r_ / colorScale, g_ / colorScale, b_ / colorScale);
         Material mat = boxAppearance.getMaterial();
         mat.setAmbientColor(boxColor);
         mat.setDiffuseColor(boxDiffuseColor);
         // Java3D accepts shininess from 1 to 128, so 80 gives fairly tight highlights.
         mat.setShininess(80);
         boxAppearance.setMaterial(mat);


         LineAttributes lineAtts = new LineAttributes();
         lineAtts.setLineAntialiasingEnable(true);
         lineAtts.setLineWidth(3f);
         boxAppearance.setLineAttributes(lineAtts);
      }
      boxGroup = new BranchGroup();
      boxTransformGroup = new TransformGroup();
      boxGroup.addChild(boxTransformGroup);
      // The translation goes into an identity transform, so the box is only moved, never rotated
      // or scaled.
      boxTransform.setIdentity();
      boxTransformGroup.addChild(box);
      if (debug) System.out.println ("\t" + nodeTitle_ + ":x=" + boxX + ",y=" + boxY + ",z=" + boxZ + ",xdim=" + boxXdim + ",ydim=" + boxYdim + ",zdim=" + boxZdim + ",col=" + boxColor);
      boxTranslation.x = (double)boxX;
      boxTranslation.y = (double)boxY;
      boxTranslation.z = (double)boxZ;
      boxTransform.setTranslation(boxTranslation);
      boxTransformGroup.setTransform(boxTransform);
      // Compiling lets Java3D optimise the group; no capabilities are set on it, so it cannot be
      // changed at run time afterwards.
      boxGroup.compile();
      sceneRoot.addChild(boxGroup);
      boxGroup = null;
      boxTransformGroup = null;
   }

   /**
    * Appearances are cached per resource path, so each texture is loaded only once and every later
    * box using it shares the same Appearance.
    */
   protected Appearance getTextureAppearance (String textureFile)
   {
      Appearance app = (Appearance) textureAppearance.get (textureFile);
      if (app != null)
      {
         return app;
      }
      URL fileURL = null;
      try
      {
         // The path is resolved on the classpath relative to this class's package.
         fileURL = getClass().getResource(textureFile);
      }
      catch (Exception exc)
      {
         exc.printStackTrace();
      }
      app = new Appearance();
      TextureLoader loader = new TextureLoader(fileURL, null);
      Texture texture = loader.getTexture();
      app.setTexture (texture);
      // Sphere-map generation computes texture coordinates from the surface normals, so the boxes
      // need no texture coordinates of their own.
      TexCoordGeneration tcg = new TexCoordGeneration(TexCoordGeneration.SPHERE_MAP, TexCoordGeneration.TEXTURE_COORDINATE_2);
      app.setTexCoordGeneration (tcg);
      TextureAttributes texAtt = new TextureAttributes();
      app.setTextureAttributes (texAtt);
      textureAppearance.put (textureFile, app);

      return app;
   }

   /**
    * Returns the same group on every call, already holding every leaf box built in the
    * constructor.
    */
   public BranchGroup getSceneRoot()
   {
      return sceneRoot;
   }

   /**
    * All boxes are added here inside the constructor, before any caller can attach the group to a
    * scene.
    */
   protected BranchGroup sceneRoot = new BranchGroup();

   protected Hashtable<String, Appearance> textureAppearance = new Hashtable<String, Appearance>();
   /**
    * Each column index is -1 until the constructor assigns the result of the lookup by name.
    */
   protected int indexIS_LEAF = -1;
   protected int indexID = -1;
   protected int indexTYPE = -1;
   protected int indexNODE_TITLE = -1;
   protected int indexX = -1;
   protected int indexY = -1;
   protected int indexW = -1;
   protected int indexH = -1;
   protected int indexZ = -1;
   protected int indexR = -1;
   protected int indexG = -1;
   protected int indexB = -1;
}
