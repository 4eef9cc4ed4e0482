/*
 * Turns text into Java2D outline shapes for labels: text bent along an arc through a text stroke,
 * text wrapped into a box and then rotated and placed around a base rectangle, newline-split glyph
 * lines, per-character highlight regions, and the length of a path. The box route runs from the
 * position-only createLabelShape to the orientation variant. That variant calls the width and
 * height variant, which joins the wrapped lines from splitText into one path before it is rotated
 * and translated. All methods are static and keep no shared state. Each builds its own
 * antialiased, fractional-metrics FontRenderContext with an identity transform, so sizes come out
 * in font units rather than device pixels.
 */
package iese.inseviz.util.text;

import iese.inseviz.visualization.renderer.IESELabel.LabelOrientation;
import iese.inseviz.visualization.renderer.IESELabel.LabelPosition;
import iese.inseviz.visualization.renderer.stroke.IESETextStroke;

import java.awt.Font;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextHitInfo;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.FlatteningPathIterator;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class IESETextUtil {

	/**
	 * makes an label path (text path) for an arc
	 */
	public static <V> Shape computeRadialStrokedText(Arc2D.Double arc,
			double size, String text, Font font) {

		double startAngle = arc.start;
		double angleExtent = arc.extent;
		// Radius comes from the width alone; the height is only copied to the label path below.
		double radius = (arc.width / 2);
		String labelText = text;
		double labelTextRotAngle = 0;

		// angle on which text should be displayed.
		double midAngle = (startAngle + (angleExtent / 2));

		// normalizing the angle here
		if (midAngle > 360) {
			// Only one turn is removed: a start of 350 and an extent of 40 give 370, which becomes
			// 10.
			midAngle = (midAngle - 360);
		}

		// based on the value of midangle we decide to reverse the text or not
		if ((startAngle + angleExtent) > 360) {
			labelText = (new StringBuffer(text)).reverse().toString();
			labelTextRotAngle = 180;
		} else if ((startAngle >= 0) && (midAngle <= 180)) {
			labelText = (new StringBuffer(text)).reverse().toString();
			labelTextRotAngle = 180;
		}

		FontRenderContext frc = new FontRenderContext(null, true, true);
		GlyphVector glyphVector = font.createGlyphVector(frc, labelText);
		double labelWidth = glyphVector.getLogicalBounds().getWidth();
		glyphVector.getLogicalBounds().getHeight();

		Arc2D.Double labelPath = new Arc2D.Double(Arc2D.OPEN);
		labelPath.x = arc.x;
		labelPath.y = arc.y;
		labelPath.width = arc.width;
		labelPath.height = arc.height;

		// distance of the label string should be centered on the middle of the
		// arc.
		double midRadius = radius;

		// arc length available on the bend versus length needed by the text
		double availableRad = Math.toRadians(angleExtent) * midRadius;
		double neededRad = labelWidth;
		// When the text fits, the label path is shrunk to exactly its width and centred in the
		// arc: a 60-wide label on that 157 arc leaves about 48.5 on each side, an offset of about
		// 27.8 degrees and an extent of about 34.4 degrees.
		if (availableRad > neededRad) {
			double offsetRad = (availableRad - neededRad) / (2);
			double offsetAngle = Math.toDegrees(offsetRad / midRadius);
			labelPath.setAngleStart(startAngle + offsetAngle);
			labelPath.setAngleExtent(Math.toDegrees(neededRad / midRadius));
		} else {
			// When it does not fit, the path covers the middle 80 percent of the arc, starting one
			// tenth of the extent in.
			labelPath.setAngleStart(startAngle + angleExtent / 10);
			labelPath.setAngleExtent(angleExtent * 0.8);
		}

		// The stroke lays the glyphs out along the label path and returns their outlines; the
		// rotation is nonzero only in the reversed cases.
		IESETextStroke stroke = new IESETextStroke(labelText, font, false, false);
		stroke.setTextRot(labelTextRotAngle);
		Shape labelShape = stroke.createStrokedShape(labelPath);
		return labelShape;
	}

	public static Shape createLabelShape(String text, Font font,
			LabelPosition labelPosition, Rectangle2D baseBB) {
		return createLabelShape(text, font, labelPosition,
				LabelOrientation.LEFT_TO_RIGHT, baseBB);
	}

	public static Shape createLabelShape(String text, Font font,
			LabelPosition labelPosition, LabelOrientation labelOrientation,
			Rectangle2D baseBB) {

		float w = ((float) baseBB.getWidth());
		float h = (float) baseBB.getHeight();

		// A null orientation falls back to left to right, the same default the shorter overload
		// passes.
		if (labelOrientation == null) {
			labelOrientation = LabelOrientation.LEFT_TO_RIGHT;
		}
		// For vertical text the box is wrapped with its sides swapped, since lines are laid out
		// horizontally and turned afterwards.
		if ((labelOrientation == LabelOrientation.BOTTOM_TO_TOP)
				|| (labelOrientation == LabelOrientation.TOP_TO_BOTTOM)) {
			// swap width and height here to conserve correctness of the
			// linebreaking
			float temp = w;
			w = h;
			h = temp;
		}

		Shape labelShape = createLabelShape(text, font, w, h);
		double baseX = baseBB.getX();
		double baseY = baseBB.getY();

		if ((labelOrientation == LabelOrientation.BOTTOM_TO_TOP)
				|| (labelOrientation == LabelOrientation.TOP_TO_BOTTOM)) {
			// Java2D's y axis points down, so -90 turns the text counterclockwise to read upward
			// and 90 turns it clockwise to read downward, both about the origin.
			double angle = 0;
			switch (labelOrientation) {
			case BOTTOM_TO_TOP:
				angle = -90;
				break;
			case TOP_TO_BOTTOM:
				angle = 90;
				break;
			}

			AffineTransform transform = new AffineTransform();
			transform.setToIdentity();
			transform.rotate(Math.toRadians(angle));
			labelShape = transform.createTransformedShape(labelShape);

			//also rotate the coordinates of anchor point
			Point2D.Double basePoint = new Point2D.Double();
			basePoint.x = baseX;
			basePoint.y = baseY;
			
			// The anchor is turned with the same transform so it is compared with the rotated
			// label's bounds in the same frame.
			transform.transform(basePoint, basePoint);
			
			baseX = basePoint.x;
			baseY = basePoint.y;
		}
		
		// Head-first text is turned half a circle about the origin; unlike the vertical case, the
		// anchor is kept as is.
		if (labelOrientation == LabelOrientation.LEFT_TO_RIGHT_HEAD_FIRST) {
			double angle = 180;

			AffineTransform transform = new AffineTransform();
			transform.setToIdentity();
			transform.rotate(Math.toRadians(angle));
			labelShape = transform.createTransformedShape(labelShape);
		}

		// Bounding box for the label
		Rectangle2D.Double labelBoundingBox = new Rectangle2D.Double();
		// The bounds are taken after rotation, so width and height here are those of the turned
		// label.
		labelBoundingBox.setFrame(labelShape.getBounds2D());

		// normalize the bounding box with the base
		double labelX = labelBoundingBox.getX();
		double labelY = labelBoundingBox.getY();
		// From here baseX and baseY hold the base corner relative to the label's bounds corner, so
		// translating by them alone would put the label's top-left corner on that base point.
		baseX = baseX - labelX;
		baseY = baseY - labelY;

		double x = 0;
		double y = 0;
		
		// the translation needed to place the label at the correct position
		switch (labelPosition) {
		case TTLL:
			y = baseY - labelBoundingBox.height;
			x = baseX - labelBoundingBox.width;
			break;
		case TTLR:
			y = baseY - labelBoundingBox.height;
			x = baseX;
			break;
		case TTRR:
			y = baseY - labelBoundingBox.height;
			x = baseX + baseBB.getWidth();
			break;
		case TTRL:
			y = baseY - labelBoundingBox.height;
			x = (baseX + baseBB.getWidth()) - labelBoundingBox.width;
			break;

		case TTC:
			y = baseY - labelBoundingBox.height;
			x = (baseX + baseBB.getWidth() / 2.0) - labelBoundingBox.width / 2.0;
			break;

		case TBLL:
			y = baseY;
			x = (baseX) - labelBoundingBox.width;
			break;
		case TBLR:
			y = baseY;
			x = (baseX);
			break;
		case TBRR:
			y = baseY;
			x = (baseX + baseBB.getWidth());
			break;
		case TBRL:
			y = baseY;
			x = (baseX + baseBB.getWidth()) - labelBoundingBox.width;
			break;
		case TBC:
			y = baseY;
			x = (baseX + baseBB.getWidth() / 2.0) - labelBoundingBox.width / 2f;
			break;

		case BBLL:
			y = baseY + baseBB.getHeight();
			x = baseX - labelBoundingBox.width;
			break;
		case BBLR:
			y = baseY + baseBB.getHeight();
			x = baseX;
			break;

		case BBRR:
			y = baseY + baseBB.getHeight();
			x = baseX + baseBB.getWidth();
			break;

		case BBRL:
			y = baseY + baseBB.getHeight();
			x = (baseX + baseBB.getWidth()) - labelBoundingBox.width;
			break;

		case BBC:
			y = baseY + baseBB.getHeight();
			x = (baseX + baseBB.getWidth() / 2.0) - labelBoundingBox.width / 2f;
			break;

		case BTLL:
			y = baseY + baseBB.getHeight() - labelBoundingBox.height;
			x = baseX - labelBoundingBox.width;
			break;

		case BTLR:
			y = baseY + baseBB.getHeight() - labelBoundingBox.height;
			x = baseX;
			break;

		case BTRR:
			y = baseY + baseBB.getHeight() - labelBoundingBox.height;
			x = baseX + baseBB.getWidth();
			break;

		case BTRL:
			y = baseY + baseBB.getHeight() - labelBoundingBox.height;
			x = (baseX + baseBB.getWidth()) - labelBoundingBox.width;
			break;

		case BTC:
			y = baseY + baseBB.getHeight() - labelBoundingBox.height;
			x = (baseX + baseBB.getWidth() / 2.0) - labelBoundingBox.width / 2f;
			break;

		case CLL:
			y = (baseY + baseBB.getHeight() / 2.0)
					- labelBoundingBox.height / 2.0;
			x = baseX - labelBoundingBox.width;
			break;

		case CLR:
			y = (baseY + baseBB.getHeight() / 2.0)
					- labelBoundingBox.height / 2.0;
			x = baseX;
			break;

		case CRR:
			y = (baseY + baseBB.getHeight() / 2.0)
					- labelBoundingBox.height / 2.0;
			x = baseX + baseBB.getWidth();
			break;

		case CRL:
			y = (baseY + baseBB.getHeight() / 2.0)
					- labelBoundingBox.height / 2.0;
			x = (baseX + baseBB.getWidth()) - labelBoundingBox.width;
			break;

		case CC:
			y = (baseY + baseBB.getHeight() / 2.0)
					- labelBoundingBox.height / 2.0;
			x = (baseX + baseBB.getWidth() / 2.0) - labelBoundingBox.width / 2f;
			break;
		}

		AffineTransform transform = new AffineTransform();
		transform.setToIdentity();
		labelShape = transform.createTransformedShape(labelShape);
		transform.setToIdentity();
		// This single translation moves the label to the position chosen above.
		transform.translate(x, y);
		labelShape = transform.createTransformedShape(labelShape);

		return labelShape;
	}

	public static Shape createLabelShape(String text, Font font, float breakWidth,
			float breakHeight) {
		
		// Lines are wrapped to breakWidth and cut off once they would pass breakHeight.
		List<Shape> labelLines = splitText(text, font, breakWidth,
				breakHeight);

		GeneralPath labelShape = new GeneralPath();

		for (Shape lineShape : labelLines) {
			// Passing false keeps each line a separate subpath instead of joining it to the
			// previous one; with no lines the path is empty.
			labelShape.append(lineShape, false);
		}

		return labelShape;
	}
	
	/**
	 * Splits a line by '\n'. That is this version supports only multiline text, for
	 * linebreaks see splitText method.
	 */
	public static List<GlyphVector> splitNewlineText(String text, Font font){
		FontRenderContext frc = new FontRenderContext(null, true, true);
		// Returning the delimiters lets every newline advance the pen, so two newlines in a row
		// leave a blank line.
		StringTokenizer tokenizer = new StringTokenizer(text,"\n",true);
		
		// Line height is the height of the font's largest character bounds, the same for every
		// line.
		double maxHeight = font.getMaxCharBounds(frc).getHeight();
		List<GlyphVector> lineList = new ArrayList<GlyphVector>();
		AffineTransform transform = new AffineTransform();
		double x = 0, y=0;
		
		while (tokenizer.hasMoreElements()) {
			String line = tokenizer.nextToken();
			if(line.equals("\n")){
				y+=maxHeight;
				continue;
			}
			// Surrounding spaces are trimmed, so a line of only spaces becomes an empty glyph
			// vector that is still added.
			line = line.trim();
			System.out.println("split line:'"+line+"'");
			GlyphVector lineGlyphVector = font.createGlyphVector(frc, line);
			transform.setToIdentity();
			// Every glyph of a line gets the same downward shift, so the first line sits on
			// baseline 0 and each later one a line height lower per newline seen.
			transform.setToTranslation(x, y);
			for (int i = 0;i<lineGlyphVector.getNumGlyphs();i++){
				lineGlyphVector.setGlyphTransform(i, transform);
			}
			lineList.add(lineGlyphVector);
		}
		return lineList;
	}

	public static List<Shape> splitText(String text, Font font, float breakWidth,
			float breakHeight) {

		// With the offset at zero, lines wrap at the full breakWidth and left-to-right lines start
		// at x 0.
		float labelOffset = 0f;

		List<Shape> lineShapes = new ArrayList<Shape>();
		AttributedString labelText = new AttributedString(text);
		AttributedCharacterIterator paragraph = labelText.getIterator();
		int paragraphStart = paragraph.getBeginIndex();
		int paragraphEnd = paragraph.getEndIndex();
		FontRenderContext frc = new FontRenderContext(null, true, true);
		LineBreakMeasurer lineMeasurer = new LineBreakMeasurer(paragraph, frc);
		float drawPosX;
		float drawPosY = 0f;

		float lastDrawPosX = 0f;
		float lastDrawPosY = 0f;

		// Set position to the index of the first character in the
		// paragraph.
		lineMeasurer.setPosition(paragraphStart);

		// Get lines from lineMeasurer until the entire
		// paragraph has been displayed.
		AffineTransform transform = new AffineTransform();
		transform.setToIdentity();

		// Each pass takes as much text as fits breakWidth and advances the measurer past it.
		while (lineMeasurer.getPosition() < paragraphEnd) {

			// Retrieve next layout.
			TextLayout layout = lineMeasurer.nextLayout(breakWidth - labelOffset);
			/* Compute pen x position. If the paragraph is right-to-left, we */
			/* will align the TextLayouts to the right edge of the panel. */
			/* Note: drawPosX is always where the LEFT of the text is placed. */
			drawPosX = layout.isLeftToRight() ? labelOffset : breakWidth
					- layout.getAdvance();
			// Move y-coordinate by the ascent of the layout.
			drawPosY += layout.getAscent();
			// A line whose baseline would fall below breakHeight is dropped and the loop ends; an
			// ellipsis may follow the last line drawn instead.
			if (drawPosY > breakHeight) {
				// A hack here to break, otherwise the ellipsis can go over
				// border of the shape hen hard wraping
				// breaking also when ellipsis exceeds boundaries than

				String ellipsis = "...";
				GlyphVector glyphVector = font.createGlyphVector(frc, ellipsis);
				Shape ellipseShape = glyphVector.getOutline();
				double ellipseWidth = ellipseShape.getBounds2D().getWidth();

				transform.setToIdentity();
				// The ellipsis sits on the last drawn baseline, half its width after that line's
				// end, and only if it fits: with breakWidth 100, a 12-wide ellipsis after a line
				// ending at 80 starts at 86 and ends at 98, so it is added, while a line ending at
				// 90 gets none. If even the first line is too low, both last values are still 0.
				double tx = (lastDrawPosX + ellipseWidth / 2);

				if (tx + ellipseWidth < breakWidth - labelOffset) {
					transform.setToTranslation(tx, lastDrawPosY);
					ellipseShape = transform.createTransformedShape(ellipseShape);
					lineShapes.add(ellipseShape);
				}
				break;

			}
			transform.setToIdentity();
			transform.setToTranslation(drawPosX, drawPosY);
			Shape lineShape = layout.getOutline(transform);

			lineShapes.add(lineShape);
			// Move y-coordinate in preparation for next layout.
			lastDrawPosY = drawPosY;
			// Baselines accumulate ascent, then descent and leading, so each line's ascent starts
			// below the previous line's descent.
			drawPosY += layout.getDescent() + layout.getLeading();
			lastDrawPosX = drawPosX + (float) lineShape.getBounds2D().getWidth();
		}
		return lineShapes;
	}

	/**
	 * Wraps text like splitText but with no height limit, returning for each line one highlight
	 * shape per character, moved to that line's place.
	 */
	public static List<Shape[]> splitLinedText(String text, Font font, float breakWidth) {

		List<Shape[]> lineShapes = new ArrayList<Shape[]>();
		AttributedString labelText = new AttributedString(text);
		AttributedCharacterIterator paragraph = labelText.getIterator();
		int paragraphStart = paragraph.getBeginIndex();
		int paragraphEnd = paragraph.getEndIndex();
		FontRenderContext frc = new FontRenderContext(null, true, true);
		LineBreakMeasurer lineMeasurer = new LineBreakMeasurer(paragraph, frc);
		float drawPosX;
		float drawPosY = 0f;

		// Set position to the index of the first character in the
		// paragraph.
		lineMeasurer.setPosition(paragraphStart);

		// Get lines from lineMeasurer until the entire
		// paragraph has been displayed.
		AffineTransform transform = new AffineTransform();
		transform.setToIdentity();

		while (lineMeasurer.getPosition() < paragraphEnd) {

			// Retrieve next layout.
			TextLayout layout = lineMeasurer.nextLayout(breakWidth);
			/* Compute pen x position. If the paragraph is right-to-left, we */
			/* will align the TextLayouts to the right edge of the panel. */
			drawPosX = layout.isLeftToRight() ? 0 : breakWidth
					- layout.getAdvance();
			// Move y-coordinate by the ascent of the layout.
			drawPosY += layout.getAscent();

			// Each character's shape is the visual highlight between a hit to its left and a hit
			// to its right, in layout coordinates.
			Shape[] characterShapes = new Shape[layout.getCharacterCount()];

			for (int i = 0; i < layout.getCharacterCount(); i++) {
				TextHitInfo first = null, second = null;
				if (i == 0) {
					first = layout.getNextLeftHit(i + 1);
					second = layout.getNextRightHit(i);
				} else {
					first = layout.getNextLeftHit(i);
				}

				second = layout.getNextRightHit(i);
				characterShapes[i] = layout.getVisualHighlightShape(first, second);
			}
			Shape[] positionedCaretShapes = new Shape[characterShapes.length];

			transform.setToIdentity();
			// All shapes of a line share one translation to its left edge and baseline.
			transform.setToTranslation(drawPosX, drawPosY);

			for (int i = 0; i < characterShapes.length; i++) {
				positionedCaretShapes[i] = transform.createTransformedShape(characterShapes[i]);
			}
			lineShapes.add(positionedCaretShapes);
			// Move y-coordinate in preparation for next layout.
			drawPosY += layout.getDescent() + layout.getLeading();
		}
		return lineShapes;
	}

	public static float getPathLength(Shape curve) {

		float length = 0;
		// A flatness of 1 keeps each flattened segment within one unit of the curve, so curves are
		// measured by chords, slightly short, while straight paths are exact.
		PathIterator it = new FlatteningPathIterator(curve.getPathIterator(null),
				1);
		float[] points = new float[6];
		float moveX = 0, moveY = 0;
		float lastX = 0, lastY = 0;
		float thisX = 0, thisY = 0;
		int type = 0;

		while (it.isDone() == false) {

			type = it.currentSegment(points);

			switch (type) {

			case PathIterator.SEG_MOVETO:
				// A move starts a new subpath without adding length, so gaps between subpaths are
				// not counted.
				moveX = lastX = points[0];
				moveY = lastY = points[1];
				break;

			case PathIterator.SEG_CLOSE:
				// Close is measured as a line back to the last move point: a 10 by 10 square of a
				// move, three lines and a close totals 40.
				points[0] = moveX;
				points[1] = moveY;
				// Fall into....

			case PathIterator.SEG_LINETO:
				thisX = points[0];
				thisY = points[1];
				float dx = thisX - lastX;
				float dy = thisY - lastY;
				length += (float) Math.sqrt(dx * dx + dy * dy);
				lastX = thisX;
				lastY = thisY;
				break;
			}
			it.next();
		}
		return length;
	}
}
