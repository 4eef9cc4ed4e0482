package iese.inseviz.visualization.renderer.stroke;

import iese.inseviz.util.geometry.IESEGeometryUtil;

import java.awt.Font;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.FlatteningPathIterator;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The Class IESETextStroke.
 **/
public class IESETextStroke implements IESEStroke {

	/** The text. */
	private String text;

	/** The font. */
	private Font font;

	/** The stretch to fit. */
	private boolean stretchToFit = false;

	/** The repeat. */
	private boolean repeat = false;

	/** The t. */
	private AffineTransform t = new AffineTransform();

	/** The text rot. */
	private double textRot = 0;

	/** The Constant FLATNESS. */
	private static final float FLATNESS = 1;

	/**
	 * Creates the stroke.
	 * 
	 * @param text
	 *            the text
	 * @param font
	 *            the font
	 */
	public IESETextStroke(String text, Font font) {
		// The default stretches the text to the path length and does not repeat it.
		this(text, font, true, false);
	}

	/**
	 * Creates the stroke.
	 * 
	 * @param text
	 *            the text
	 * @param font
	 *            the font
	 * @param stretchToFit
	 *            the stretch to fit
	 * @param repeat
	 *            the repeat
	 */
	public IESETextStroke(String text, Font font, boolean stretchToFit,
			boolean repeat) {
		this.text = text;
		this.font = font;
		this.stretchToFit = stretchToFit;
		this.repeat = repeat;
	}

	/**
	 * Gets the text rot.
	 * 
	 * @return the text rot
	 */
	public double getTextRot() {
		return textRot;
	}

	/**
	 * Sets the text rot.
	 * 
	 * @param textRot
	 *            the new text rot
	 */
	public void setTextRot(double textRot) {
		// textRot is in degrees. createStrokedShape converts it with Math.toRadians.
		this.textRot = textRot;
	}

	/**
	 * Creates the curved label shape.
	 * 
	 * @param text
	 *            the text
	 * @param font
	 *            the font
	 * @param curve
	 *            the curve
	 * @return the shape
	 */
	public Shape createCurvedLabelShape(String text, Font font, Shape curve) {
		return createCurvedLabelShape(text, font, curve, 0);
	}

	/**
	 * Creates the curved label shape.
	 * 
	 * @param text
	 *            the text
	 * @param font
	 *            the font
	 * @param curve
	 *            the curve
	 * @param relativeOffset
	 *            the relative offset
	 * @return the shape
	 */
	public Shape createCurvedLabelShape(String text, Font font, Shape curve,
			double relativeOffset) {
		boolean debug = false;

		// A null transform means identity, and fractional metrics keep advances unrounded.
		FontRenderContext frc = new FontRenderContext(null, true, true);

		GlyphVector glyphVector = font.createGlyphVector(frc, text);

		List<Shape> characters = new ArrayList<Shape>();

		for (int i = 0; i < glyphVector.getNumGlyphs(); i++) {
			Shape c = glyphVector.getGlyphOutline(i);

			characters.add(c);
		}
		return createCurvedLabelShape(characters, font, curve, relativeOffset);
	}

	/**
	 * Creates the multi line curved label shape.
	 * 
	 * @param lines
	 *            the lines
	 * @param font
	 *            the font
	 * @param curve
	 *            the curve
	 * @param relativeOffset
	 *            the relative offset 0.0=straight beginning of label, 1=straight
	 *            end
	 * @return the shape
	 */
	public Shape createMultiLineCurvedLabelShape(List<GlyphVector> lines,
			Font font, Shape curve, double relativeOffset) {
		List<Shape> characters = new ArrayList<Shape>();

		GeneralPath labelShape = new GeneralPath();

		AffineTransform transform = null;

		for (int l = 0; l < lines.size(); l++) {
			characters.clear();
			GlyphVector glyphVector = lines.get(l);
			System.out.println("#glyphs:" + glyphVector.getNumGlyphs());

			for (int i = 0; i < glyphVector.getNumGlyphs(); i++) {
				Shape c = glyphVector.getGlyphOutline(i);

				if (glyphVector.getGlyphTransform(i) != null) {
					transform = glyphVector.getGlyphTransform(i);
				}

				characters.add(c);
			}
			// Each line is laid along the same curve. The last non-null glyph transform from this
			// or an earlier line is then applied to the whole line.
			Shape lineLabelShape = createCurvedLabelShape(characters, font,
					curve, relativeOffset);

			if (transform != null) {
				lineLabelShape = transform.createTransformedShape(lineLabelShape);
			}

			labelShape.append(lineLabelShape, false);
		}
		return labelShape;
	}

	/**
	 * Creates the curved label shape.
	 * 
	 * @param characters
	 *            the characters
	 * @param font
	 *            the font
	 * @param curve
	 *            the curve
	 * @param relativeOffset
	 *            the relative offset 0.0=straight beginning of label, 1=straight
	 *            end
	 * @return the shape
	 */
	public Shape createCurvedLabelShape(List<Shape> characters, Font font,
			Shape curve, double relativeOffset) {
		// The caller's list is changed in place: characters that do not fit are dropped and the
		// rest may be reversed. At least one character must fit, or characters.get(0) below
		// throws.
		boolean debug = false;

		// create curved label from given characterShapes
		GeneralPath labelShape = new GeneralPath();

		AffineTransform transform = new AffineTransform();

		// transform curve into segment list
		List<Line2D.Double> segmentList = new ArrayList<Line2D.Double>();
		List<Double> segmentLengthList = new ArrayList<Double>();
		// The code below reads both lists with the same index, so length i must belong to segment
		// i.
		double totalSegmentLength = IESEGeometryUtil.flattenCurve(curve,
				segmentList, segmentLengthList, 0.1f);

		// how much space is needed?
		// determine used last character
		double characterLength = 0;
		int lastCharacterIndex = -1;
		// Characters are fitted greedily by their advance, the larger side of their bounds, which
		// is also the step used to place them. With a curve of 100 and advances 30, 30, 30, 30,
		// three fit, characterLength is 90 and lastCharacterIndex is 2.
		for (Shape character : characters) {
			double advance = getAdvance(character);
			if (characterLength + advance <= totalSegmentLength) {
				characterLength += advance;
				lastCharacterIndex++;
			} else {
				// this character will not fit
				break;
			}
		}
		// create new character list with limited number of characters
		if (lastCharacterIndex < characters.size() - 1) {
			List<Shape> remainingCharacters = new ArrayList<Shape>();
			for (int i = 0; i <= lastCharacterIndex; i++) {
				remainingCharacters.add(characters.get(i));
			}
			characters.clear();
			characters.addAll(remainingCharacters);
			if (debug)
				System.out.println("\tused only character 0..."
						+ lastCharacterIndex);
		}

		// the relative offset defines how much space around the label is used
		// and how much space will be used at front and back of the label
		double offset = relativeOffset * (totalSegmentLength - characterLength);

		// With the numbers above, a relativeOffset of 0 starts the label at the curve start, 0.5
		// at 5 and 1 at 10. Values outside 0 to 1 can put this midpoint off the curve, so
		// getSegment returns -1 and the get below throws.
		double midCharacterPos = offset + characterLength / 2;

		// find the segment the label is positioned on
		int segmentIndex = getSegment(segmentList, segmentLengthList,
				totalSegmentLength, midCharacterPos);
		Line2D.Double segment = segmentList.get(segmentIndex);

		double dx = segment.x2 - segment.x1;
		double dy = segment.y2 - segment.y1;

		double switchOrientationAngleRad = getSegmentLabelOrientationAngle(segment);

		if (dx > 0) {
			switchOrientationAngleRad -= Math.PI;
		}

		boolean switched = false;

		if (debug)
			System.out.println("switchOrientationAngle:"
					+ Math.toDegrees(switchOrientationAngleRad));

		// The whole label is reversed once, judged at its midpoint segment. A segment heading
		// right, such as (0,0) to (10,0), gives 0 minus pi and keeps the order. One heading left,
		// such as (10,0) to (0,0), stays at 0 and reverses it.
		if (-Math.PI / 2 <= switchOrientationAngleRad
				&& switchOrientationAngleRad <= Math.PI / 2) {
			Collections.reverse(characters);
			switched = true;
			if (debug)
				System.out.println("\tswitched orientation");
		} else {
			if (debug)
				System.out.println("\tno switching of orientation");
		}

		double characterPos = offset;

		double lastCharacterPos = characterPos;

		for (int i = 0; i <= lastCharacterIndex; i++) {
			Shape character = characters.get(i);

			Shape characterShape = character;

			// A reversed label places a character at its far end, so the position moves on by its
			// advance first. Otherwise a character starts at the position, which moves on after
			// it is placed. Either way the last fitted character ends at offset + characterLength.
			if (switched) {
				characterPos += getAdvance(character);
			}

			if (debug)
				System.out.println("\t" + i + "th characterShape:");

			// get segment of current character position
			segmentIndex = getSegment(segmentList, segmentLengthList,
					totalSegmentLength, characterPos);
			// A position past the end wraps only on a closed curve. On an open curve the shape
			// holds just the characters placed so far.
			if (segmentIndex == -1) {
				if (isClosed(segmentList)) {
					// curve is closed
					segmentIndex = 0;
					characterPos -= totalSegmentLength;
					if (debug)
						System.out.println("\t\t\t\tclosed curve");
				} else {
					// this character will not fit -> finish
					return labelShape;
				}
			}

			segment = segmentList.get(segmentIndex);

			double segmentLength = segmentLengthList.get(segmentIndex);

			double prevLength = getSegmentLength(segmentLengthList,
					segmentIndex);

			double relativeLength = characterPos - prevLength;

			if (debug) {
				System.out.println("\t\tcharacterPos:" + characterPos);
				System.out.println("\t\tsegmentIndex:" + segmentIndex);
				System.out.println("\t\tsegment:(x1,y1):(" + segment.x1 + ","
						+ segment.y1 + "),(x2,y2):(" + segment.x2 + ","
						+ segment.y2 + ")");
				System.out.println("\t\tsegmentLength:" + segmentLength);
				System.out.println("\t\tprevLength:" + prevLength);
				System.out.println("\t\trelativeLength:" + relativeLength);
			}

			// Previous segments of 50, a segment of 20 and a position of 60 give t = 0.5. A t
			// above 1 is only reported, and the point then lies on the segment's extension.
			double t = relativeLength / segmentLength;
			dx = segment.x2 - segment.x1;
			dy = segment.y2 - segment.y1;

			if (t > 1) {
				System.err.println("\t" + i + "th characterShape:");
				System.err.println("\t\tt=" + t + " out of limits");
			}

			if (debug)
				System.out.println("\t\t(dx,dy):(" + dx + "," + dy + ")");

			double x = segment.x1 + t * dx;
			double y = segment.y1 + t * dy;

			// get orientation angle of segment
			double orientationAngleRad = getSegmentLabelOrientationAngle(segment);

			// switch orientation angle to allow non-flipped labels
			if (dx > 0) {
				orientationAngleRad -= Math.PI;
			}

			// The angle stays atan(dy/dx) while this character's segment heads the same horizontal
			// way as the midpoint segment, and turns by pi where it heads the other way.
			if (!switched) {
				orientationAngleRad += Math.PI;
			}

			// must always be done
			transform.setToIdentity();
			transform.translate(
					-characterShape.getBounds2D().getX(),
					-characterShape.getBounds2D().getY()
							- characterShape.getBounds2D().getHeight() / 2.0);

			characterShape = transform
					.createTransformedShape(characterShape);

			// then orient the character
			transform.setToIdentity();
			transform.rotate(orientationAngleRad);

			characterShape = transform
					.createTransformedShape(characterShape);

			if (debug)
				System.out.println("\t\torientationAngle:"
						+ Math.toDegrees(orientationAngleRad));

			// then move character to segment position
			transform.setToIdentity();
			transform.translate(x, y);

			characterShape = transform
					.createTransformedShape(characterShape);

			labelShape.append(characterShape, false);

			lastCharacterPos = characterPos;

			if (!switched) {
				characterPos += getAdvance(character);
			}

			if (debug)
				System.out.println("\tpositioned character " + i);
		}

		return labelShape;
	}

	/**
	 * Returns the advance of a character along the curve: the larger side of its bounds.
	 * 
	 * @param character
	 *            the character shape
	 * @return the advance
	 */
	private double getAdvance(Shape character) {
		Rectangle2D bounds = character.getBounds2D();
		return Math.max(bounds.getWidth(), bounds.getHeight());
	}

	/**
	 * Returns label orientation angle in rad.
	 * 
	 * @param segment
	 *            the segment
	 * @return angle in rad
	 */
	private double getSegmentLabelOrientationAngle(
			Line2D.Double segment) {
		boolean debug = false;

		double dx = segment.x2 - segment.x1;
		double dy = segment.y2 - segment.y1;

		// m=dy/dx

		double l = Math.sqrt((dx * dx + dy * dy));
		if (debug) {
			System.out.println("\t\tgetSegmentLabelOrientationAngle:");
			System.out.println("\t\t\tsegment:(x1,y1):(" + segment.x1 + ","
					+ segment.y1 + "),(x2,y2):(" + segment.x2 + ","
					+ segment.y2 + ")");
			System.out.println("\t\t\t(dx,dy):(" + dx + "," + dy + ")");
			System.out.println("\t\t\tl=" + l);
		}
		dx /= l;
		dy /= l;
		if (debug)
			System.out.println("\t\t\tn(dx,dy):(" + dx + "," + dy + ")");

		// get angle (-PI/2<=rad<=PI/2)
		double orientationAngleRad = 0;

		// A normalized dx under 0.0001 counts as vertical, and otherwise atan keeps the angle
		// within plus or minus pi/2. A zero-length segment makes dx and dy NaN, and so the angle.
		if (Math.abs(dx) < 0.0001) {
			// dx is close to 0 -> vertical segment
			if (dy < 0) {
				// text can't be upside down -> if we have a vertical test we
				// should rotate it 90 degrees
				orientationAngleRad = Math.PI / 2;
			} else {
				orientationAngleRad = -Math.PI / 2;
			}
		} else {
			orientationAngleRad = Math.atan(dy / dx);
		}

		if (debug)
			System.out.println("\t\t\torientationAngle="
					+ Math.toDegrees(orientationAngleRad));

		return orientationAngleRad;
	}

	/**
	 * Returns the index of the segment that contains the given position along
	 * the curve, or -1 if the position lies beyond the curve.
	 * 
	 * @param segmentList
	 *            the segment list
	 * @param segmentLengthList
	 *            the segment length list
	 * @param totalSegmentLength
	 *            the total segment length
	 * @param length
	 *            the length
	 * @return the segment
	 */
	private int getSegment(
			List<Line2D.Double> segmentList,
			List<Double> segmentLengthList, double totalSegmentLength,
			double length) {
		double l = 0;

		for (int i = 0; i < segmentLengthList.size(); i++) {
			double end = l + segmentLengthList.get(i);
			// Both ends are inclusive, so a position on a joint belongs to the earlier segment. A
			// negative position or one past the total gives -1.
			if (l <= length && length <= end) {
				return i;
			}
			l += segmentLengthList.get(i);
		}

		return -1;
	}

	/**
	 * Checks if is closed.
	 * 
	 * @param segmentList
	 *            the segment list
	 * @return true, if is closed
	 */
	private boolean isClosed(
			List<Line2D.Double> segmentList) {
		// At least one segment is required. Endpoints must match within 0.0001 on both axes.
		Line2D.Double firstSegment = segmentList.get(0);
		Line2D.Double lastSegment = segmentList.get(segmentList.size() - 1);

		if (Math.abs(lastSegment.x2 - firstSegment.x1) < 0.0001
				&& Math.abs(lastSegment.y2 - firstSegment.y1) < 0.0001) {
			return true;
		}

		return false;
	}

	/**
	 * Gets the segment length.
	 * 
	 * @param segmentLengthList
	 *            the segment length list
	 * @param segment
	 *            the segment
	 * @return summed length of the segments before the given segment
	 */
	private double getSegmentLength(
			List<Double> segmentLengthList, int segment) {
		// Lengths 10, 20, 30 and segment 2 give 30.
		if (segment <= 0) {
			return 0;
		}

		double l = 0;

		for (int i = 0; i < segment; i++) {
			l += segmentLengthList.get(i);
		}

		return l;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * iese.inseviz.visualization.renderer.stroke.IESEStroke#createStrokedShape
	 * (java.awt.Shape)
	 */
	public Shape createStrokedShape(Shape shape) {
		// straight text on curve
		return createStrokedShape(shape, null);
	}

	/**
	 * Creates the stroked shape.
	 * 
	 * @param shape
	 *            the shape
	 * @param orientationTransform
	 *            the orientation transform
	 * @return the shape
	 */
	public Shape createStrokedShape(Shape shape,
			AffineTransform orientationTransform) {
		FontRenderContext frc = new FontRenderContext(orientationTransform,
				true, true);

		GlyphVector glyphVector = font.createGlyphVector(frc, text);
		GeneralPath result = new GeneralPath();
		PathIterator it = new FlatteningPathIterator(shape.getPathIterator(null),
				FLATNESS);
		float points[] = new float[6];
		float moveX = 0, moveY = 0;
		float lastX = 0, lastY = 0;
		float thisX = 0, thisY = 0;
		int type = 0;
		boolean first = false;
		float next = 0;

		int currentChar = 0;
		int length = glyphVector.getNumGlyphs();

		// Empty text returns an empty path before glyphLength is used as a divisor.
		if (length == 0) {
			return result;
		}

		float pathLength = measurePathLength(shape);
		float glyphLength = (float) glyphVector.getLogicalBounds().getWidth();
		// A path of 200 and text 100 wide give factor 2. measurePathLength flattens with the same
		// FLATNESS, so both lengths agree.
		float factor = stretchToFit ? pathLength / glyphLength : 1.0f;
		float nextAdvance = 0;
		float startOffset = 0;

		if (glyphLength < pathLength) {
			startOffset = (pathLength - glyphLength) / 2;
		}

		while (currentChar < length && !it.isDone()) {
			type = it.currentSegment(points);
			switch (type) {
			case PathIterator.SEG_MOVETO:
				moveX = lastX = points[0];
				moveY = lastY = points[1];
				result.moveTo(moveX, moveY);
				first = true;
				// Each subpath start puts the next glyph's center half its advance from the move
				// point.
				nextAdvance = glyphVector.getGlyphMetrics(currentChar)
						.getAdvance() * 0.5f;
				next = nextAdvance;
				break;

			// A close is handled as a line back to the subpath start.
			case PathIterator.SEG_CLOSE:
				points[0] = moveX;
				points[1] = moveY;

				// Fall into....

			case PathIterator.SEG_LINETO:

				thisX = points[0];
				thisY = points[1];
				float dx = thisX - lastX;
				float dy = thisY - lastY;
				float distance = (float) Math.sqrt(dx * dx + dy * dy);
				// next is the distance from the last point to the next glyph center. Every glyph
				// whose center falls within this segment is placed here.
				if (distance >= next) {
					float r = 1.0f / distance;
					float angle = (float) Math.atan2(dy, dx);
					while (currentChar < length && distance >= next) {
						Shape glyph = glyphVector.getGlyphOutline(currentChar);
						Point2D p = glyphVector.getGlyphPosition(currentChar);
						float px = (float) p.getX();
						float py = (float) p.getY();
						float x = lastX + next * dx * r;
						float y = lastY + next * dy * r;
						float advance = nextAdvance;
						nextAdvance = currentChar < length - 1 ? (glyphVector
								.getGlyphMetrics(currentChar + 1).getAdvance() * 0.5f)
								: 0;

						// The order matters: move to the curve point, turn to the segment
						// direction plus textRot, then shift left by the layout x plus half the
						// advance, so the glyph center and baseline sit on the point.
						t.setToTranslation(x, y);
						t.rotate(angle + Math.toRadians(textRot));
						t.translate(-px - advance, -py);
						// FLATNESS is 1, so rotated text moves down by the full visual height of
						// the text.
						if (textRot != 0) {
							t.translate(
									0,
									glyphVector.getVisualBounds().getHeight()
											/ FLATNESS);
						}
						result.append(t.createTransformedShape(glyph), false);
						// Glyph centers are half this advance plus half the next apart: advances 8
						// and 12 give 10, times factor.
						next += (advance + nextAdvance) * factor;
						currentChar++;
						// With repeat the index wraps to 0, so the text continues until the path
						// ends.
						if (repeat) {
							currentChar %= length;
						}
					}
				}

				// The remainder carries into the next segment: a next of 15 on a segment of 10
				// places nothing and leaves 5.
				next -= distance;
				first = false;
				lastX = thisX;
				lastY = thisY;
				break;
			// FlatteningPathIterator yields only MOVETO, LINETO and CLOSE.
			default:
				// Should never occur!
			}
			it.next();
		}
		return result;
	}

	/**
	 * Gets the path length.
	 * 
	 * @param curve
	 *            the curve
	 * @return the path length
	 */
	public float getPathLength(Shape curve) {
		// This sums flattened chords, with a close counting as a line back to the subpath start.
		// Chords never exceed the arc, so curves measure slightly short.
		PathIterator it = new FlatteningPathIterator(curve.getPathIterator(null),
				FLATNESS);
		float points[] = new float[6];

		float startX = 0, startY = 0;
		float lastX = 0, lastY = 0;
		float pathLength = 0;

		while (!it.isDone()) {
			switch (it.currentSegment(points)) {
			case PathIterator.SEG_MOVETO:
				startX = lastX = points[0];
				startY = lastY = points[1];
				break;

			case PathIterator.SEG_CLOSE:
				points[0] = startX;
				points[1] = startY;

				// Fall into....

			case PathIterator.SEG_LINETO:
				float dx = (points[0] - lastX);
				float dy = (points[1] - lastY);

				pathLength += Math.sqrt(dx * dx + dy * dy);

				lastX = points[0];
				lastY = points[1];
				break;
			}
			it.next();
		}

		return pathLength;
	}

	/**
	 * Measure path length.
	 * 
	 * @param shape
	 *            the shape
	 * @return the float
	 */
	public float measurePathLength(Shape shape) {
		PathIterator it = new FlatteningPathIterator(shape.getPathIterator(null),
				FLATNESS);
		float points[] = new float[6];
		float moveX = 0, moveY = 0;
		float lastX = 0, lastY = 0;
		float thisX = 0, thisY = 0;
		int type = 0;
		float total = 0;

		while (!it.isDone()) {
			type = it.currentSegment(points);
			switch (type) {
			case PathIterator.SEG_MOVETO:
				moveX = lastX = points[0];
				moveY = lastY = points[1];
				break;

			case PathIterator.SEG_CLOSE:
				points[0] = moveX;
				points[1] = moveY;

				// Fall into....

			case PathIterator.SEG_LINETO:

				thisX = points[0];
				thisY = points[1];
				float dx = thisX - lastX;
				float dy = thisY - lastY;
				total += (float) Math.sqrt(dx * dx + dy * dy);
				lastX = thisX;
				lastY = thisY;
				break;
			}
			it.next();
		}

		return total;
	}
}
