/*
 * Animates the backgrounds of two buttons through colour key frames, driven by an IESEAnimator
 * that bounces time between 0 and 1. runDemo builds the animator first, then the key frames and
 * interpolator, then the listener, then the window. The listener reads the key-frame, pacer and
 * interpolator fields each time it is called, so they must be set before Start is pressed. Each
 * callback samples both key frames at the animator's time and paints the results onto the buttons.
 */
package iese.inseviz.animation.DEMO;

import iese.inseviz.animation.IESEAnimationListener;
import iese.inseviz.animation.IESEAnimator;
import iese.inseviz.animation.interpolator.IESEDataInterpolator;
import iese.inseviz.animation.keyframe.IESEKeyFrame;
import iese.inseviz.animation.pacer.IESEPacer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class ColorAnimatorDemo {

	/**
	 * Created in runDemo before the window exists; the Start and Stop handlers read this field
	 * only when clicked.
	 */
	private IESEAnimator animator 			= null;
	private JButton colorButton1 			= new JButton("Color 1");
	private JButton colorButton2 			= new JButton("Color 2");
	private IESEKeyFrame<Color> keyFrame1 	= null;
	private IESEKeyFrame<Color> keyFrame2 	= null;
	private IESEDataInterpolator<Color> interpolator 	= null;
	private IESEPacer pacer					= null;
	private JButton startButton 			= new JButton("Start");
	private JButton stopButton 				= new JButton("Stop");	
	
	/////////////////////////////////////////////////////////////////////////////

	private void runDemo() 
	{
		// create animator
		///////////////////////////////////////////////
		animator = new IESEAnimator(1000, 0, 40);
		// Ticks come every 1000/40 = 25 ms. With rewind on and the animator's default rewind count
		// of Integer.MAX_VALUE, time runs 0 to 1 and back each second until Stop is pressed.
		animator.setDoRewind(true);
		
		// create KeyFrame
		///////////////////////////////////////////////
		createKeyframes();
		
		// create listener
		///////////////////////////////////////////////
		IESEAnimationListener animationListener = createListener();
		animator.addAnimationListener(animationListener);
		
		// create UI
		///////////////////////////////////////////////
		JFrame frame = createUI();
		frame.setVisible(true);
	}

	private void createKeyframes() {
		keyFrame1 = new IESEKeyFrame<Color>();
		// Key times span 0 to 1, the animator's time range; these five keys are spaced evenly.
		keyFrame1.add(0.00, new Color(0,255,0));
		keyFrame1.add(0.25, new Color(127,255,0));
		keyFrame1.add(0.50, new Color(255,255,0));
		keyFrame1.add(0.75, new Color(255,127,0));
		keyFrame1.add(1.00, new Color(255,0,0));
		
		keyFrame2 = new IESEKeyFrame<Color>();
		// These key times are uneven, and red climbs fastest between 0.4 and 0.6, going from 100
		// to 200.
		keyFrame2.add(0.00, new Color(0,0,0));
		keyFrame2.add(0.20, new Color(40,0,0));
		keyFrame2.add(0.40, new Color(100,0,0));
		keyFrame2.add(0.60, new Color(200,0,0));
		keyFrame2.add(0.80, new Color(230,0,0));
		keyFrame2.add(1.00, new Color(255,0,0));
		
		// Colours both buttons from each key frame's getKeyValue(0) before any animation runs, so
		// they are already coloured when the window opens.
		updateColor(colorButton1, keyFrame1.getKeyValue(0));
		updateColor(colorButton2, keyFrame2.getKeyValue(0));

		interpolator = IESEDataInterpolator.create("Color");
	}
	
	private IESEAnimationListener createListener() {
		IESEAnimationListener listener = new IESEAnimationListener() {

			@Override
			public void initializeAnimation() 
			{
				double time = 0;
				
				// Time 0 matches the animate(0) call the animator makes right after
				// initializeAnimation.
				Color color1 = keyFrame1.getValue(time, null, pacer, interpolator);
				Color color2 = keyFrame2.getValue(time, null, pacer, interpolator);
				
				updateColor(colorButton1, color1);
				updateColor(colorButton2, color2);
			}

			@Override
			public void animate(double time) 
			{
				// Runs on the Swing event thread because IESEAnimator posts each tick there, so
				// the button colours can be set here directly.
				Color color1 = keyFrame1.getValue(time, null, pacer, interpolator);
				Color color2 = keyFrame2.getValue(time, null, pacer, interpolator);
				
				updateColor(colorButton1, color1);
				updateColor(colorButton2, color2);
			}

			@Override
			public void finishAnimation(double time) {}

			@Override
			public void canceledAnimation(double time) {}
		};

		return listener;
	}
	
	private JFrame createUI() {
		JFrame frame = new JFrame("KeyFrame Animation Test");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
		colorButton1.setPreferredSize(new Dimension(200,100));
		colorButton2.setPreferredSize(new Dimension(200,100));
		
		JPanel center = new JPanel();
		// One row with a column per component, so the two buttons sit side by side.
		center.setLayout(new GridLayout(1,0));
		center.add(colorButton1);
		center.add(colorButton2);

		JPanel north = new JPanel();
		north.setLayout(new GridLayout(1,0));
		north.add(startButton);
		north.add(stopButton);
		
		frame.add(BorderLayout.CENTER, center);
		frame.add(BorderLayout.NORTH, north);
		frame.pack();
		
		startButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// start and stop both check the animator's running flag, so Start during a run and
				// Stop while idle have no effect.
				animator.start();
			}
		});
	
		stopButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				animator.stop();
			}
		});
		
		return frame;
	}
	
	private void updateColor(JButton button, Color color) {
		button.setBackground(color);
	}
	
	/////////////////////////////////////////////////////////////////////////////

	public static void main(String[] argv) 
	{
		SwingUtilities.invokeLater(new Runnable() {
			public void run() 
			{	
				// The whole setup, including adding the listener, happens on the Swing event
				// thread.
				new ColorAnimatorDemo().runDemo();			
			}
		});
	}
}
