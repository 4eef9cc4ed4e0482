/*
 * Prints each IESEAnimator listener callback to standard output so the order of calls can be
 * watched. main builds a small window on the Swing event thread. Its Start button sets up a fresh
 * animator with one named listener and starts it. Stop stops whichever animator the field holds at
 * that moment. startDemo runs the same setup without a window.
 */
package iese.inseviz.animation.DEMO;

import iese.inseviz.animation.IESEAnimationListener;
import iese.inseviz.animation.IESEAnimator;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class AnimatorDemo {

	private class MyAnimationListener implements IESEAnimationListener {

		/**
		 * Always replaced by the constructor argument, so toString returns the given name.
		 */
		private String name = "" + this;

		public MyAnimationListener(String name) {
			this.name = name;
		}

		@Override
		public String toString() {
			return name;
		}
		
		@Override
		public void initializeAnimation() {
			System.out.println("initializeAnimation()" + "\t" + this);
		}

		@Override
		public void animate(double time) {
			System.out.println("\tanimate("+ time +")" + "\t" + this);
		}

		@Override
		public void finishAnimation(double time) {
			System.out.println("finishAnimation()" + "\t" + this);
		}

		@Override
		public void canceledAnimation(double time) {
			System.out.println("canceledAnimation("+ time +")" + "\t" + this);
		}
	}

	/**
	 * Holds the animator most recently made by startDemo or by a Start click; Stop reaches only
	 * this one.
	 */
	private IESEAnimator animator 				= null;
	
	/////////////////////////////////////////////////////////////////////////////

	public void startDemo() 
	{
		animator = new IESEAnimator(1000, 0, 40);
		// Overrides the rate of 40 passed above, so ticks come every 1000/10 = 100 ms over the
		// one-second run, giving roughly ten animate calls between 0 and 1.
		animator.setFrameRate(10);
		// Without rewind the run ends after one pass, with animate(1) followed by finishAnimation.
		animator.setDoRewind(false);
		
		MyAnimationListener listener1 = new MyAnimationListener("L1");
		animator.addAnimationListener(listener1);
		animator.start();
	}
	
	public void startDemoGUI() 
	{
		// create GUI
		//////////////////////////////////////////////////////////////////////////////
		JButton start = new JButton("Start");
		JButton stop  = new JButton("Stop");
				
		start.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Each click builds a new animator and listener and replaces the field, so a later
				// Stop reaches only the newest one.
				animator = new IESEAnimator(1000, 0, 40);
				animator.setFrameRate(10);
				animator.setDoRewind(false);
				
				MyAnimationListener listener1 = new MyAnimationListener("L1");
				animator.addAnimationListener(listener1);
				animator.start();
			}
		});
		
		stop.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The field stays null until the first Start click.
				if (animator != null)
					animator.stop();
			}
		});
		
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		// With BorderLayout, the "North" and "South" constraints put Start above Stop.
		panel.add("North", start);
		panel.add("South", stop);
		
		JFrame frame = new JFrame("Test");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.getContentPane().add(panel, BorderLayout.CENTER);
		frame.pack();
		frame.setVisible(true);
	}
	
	/////////////////////////////////////////////////////////////////////////////

	public void initializeAnimation() {
		System.out.println("initializeAnimation()");
	}

	public void animate(double time) {
		System.out.println("\tanimate("+ time +")");
	}

	public void finishAnimation(double time) {
		System.out.println("finishAnimation()");
	}

	public void canceledAnimation(double time) {
		System.out.println("canceledAnimation("+ time +")");
	}

	/////////////////////////////////////////////////////////////////////////////

	public static void main(String[] argv) 
	{
		// Builds the window on the Swing event dispatch thread, as Swing requires.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() 
			{	
				AnimatorDemo demo = new AnimatorDemo();
				
				demo.startDemoGUI();		
			}
		});
	}
}
