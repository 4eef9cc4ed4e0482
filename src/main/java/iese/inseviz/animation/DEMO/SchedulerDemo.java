/*
 * Prints each callback of an IESEKeyFrameAnimator so the frame-driven sequence can be watched,
 * including the direction changes of reverse mode. main builds, on the Swing event thread, one
 * animator with one named listener and a window whose Start and Stop buttons drive it. The same
 * animator is reused across clicks. startDemo runs a 100-frame forward pass without a window.
 */
package iese.inseviz.animation.DEMO;

import iese.inseviz.animation.IESEAnimationListener;
import iese.inseviz.animation.IESEKeyFrameAnimator;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class SchedulerDemo {

	private class MyAnimationListener implements IESEAnimationListener {

		/**
		 * Always replaced by the constructor argument.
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
			System.out.println("finishAnimation(" + time + ")\t" + this);
		}

		@Override
		public void canceledAnimation(double time) {
			System.out.println("canceledAnimation("+ time +")" + "\t" + this);
		}
	}

	private IESEKeyFrameAnimator animator = null;
	
	/////////////////////////////////////////////////////////////////////////////

	public void startDemo() 
	{
		// Counts are in frames, not milliseconds: 100 frames at 20 per second step time by 0.01
		// every 50 ms.
		animator = new IESEKeyFrameAnimator(0, 100, 20);

		MyAnimationListener listener1 = new MyAnimationListener("L1");
		animator.addAnimationListener(listener1);
		
		animator.startAnimation();
	}
	
	public void startDemoGUI() 
	{
		// create scheduler
		//////////////////////////////////////////////////////////////////////////////
		animator = new IESEKeyFrameAnimator(0, 10, 20);
		// Time then runs 0, 0.1 … 1.0, 0.9 … 0, 0.1 … until Stop, and neither end frame is
		// repeated.
		animator.setReverse(true);
		MyAnimationListener listener1 = new MyAnimationListener("L1");
		animator.addAnimationListener(listener1);
		
		// create GUI
		//////////////////////////////////////////////////////////////////////////////
		JButton start = new JButton("Start");
		JButton stop  = new JButton("Stop");
				
		start.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) 
			{
				// Does nothing while the timer runs. After a Stop it creates a new timer and
				// starts again from frame 0.
				animator.startAnimation();
			}
		});
		
		stop.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(animator!=null) {
					// Reports finishAnimation at the last frame shown and drops the timer.
					animator.stopAnimation();
				}
			}
		});
		
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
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
		SwingUtilities.invokeLater(new Runnable() {
			public void run() 
			{	
				SchedulerDemo demo = new SchedulerDemo();
				
				demo.startDemoGUI();		
			}
		});
	}
}
