/*
 * Animates by frame count on a javax.swing.Timer, which calls actionPerformed on the Swing event
 * thread. Time is elapsedFrames/frames, so it moves one step per tick whatever the wall-clock
 * pace. startAnimation initializes the listeners and starts the timer. Each tick animates the
 * current frame and then moves the counter. stopAnimation steps the counter back to the last frame
 * shown, reports finishAnimation and drops the timer. In reverse mode increaseTime flips at each
 * end, so the counter bounces between 0 and frames.
 */
package iese.inseviz.animation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Timer;

public class IESEKeyFrameAnimator implements ActionListener {

	private Timer timer 						= null;
	private int initialDelay					= 0;							// in millisec
	private int frames							= 20;							// number of frames
	private int frameRatePerSecond				= 20;							// frames per second
	private int elapsedFrames					= 0;
	private List<IESEAnimationListener> animationListeners	= new ArrayList<IESEAnimationListener>();
	
	private long startTime;
	private long elapsedTime;
	private boolean reverse						= false;					// if true, animate forward and then reverse animation to initial value.
	/**
	 * Neither start nor stop resets this, so a new run keeps the last direction.
	 */
	private boolean increaseTime				= true;
	
	public IESEKeyFrameAnimator(int initialDelay, int frames, int frameRatePerSecond) {
		this.initialDelay = initialDelay;
		this.frames = frames;
		this.frameRatePerSecond = frameRatePerSecond;
	}
	
	/////////////////////////////////////////////////////////////////////////////

	public void addAnimationListener(IESEAnimationListener l) {	
		if(animationListeners.contains(l)==false) {
			animationListeners.add(l);
		}
	}
	
	public void removeAnimationListener(IESEAnimationListener l) {
		animationListeners.remove(l);
	}
	
	public void clearAnimationListeners() {
		animationListeners.clear();
	}
	
	public List<IESEAnimationListener> getAnimationListeners() {
		return animationListeners;
	}

	/////////////////////////////////////////////////////////////////////////////

	public boolean isReverse() {
		return reverse;
	}

	public void setReverse(boolean reverse) {
		this.reverse = reverse;
	}

	/////////////////////////////////////////////////////////////////////////////

	public void startAnimation() {
		if(timer==null) {
			// This constructor sets both the first delay and the tick spacing to initialDelay.
			// setDelay then changes the spacing to 1000/frameRatePerSecond ms (20 gives 50), and a
			// rate of 0 throws ArithmeticException.
			timer = new Timer(initialDelay, this);
			timer.setDelay(1000/frameRatePerSecond);
		} else if(timer.isRunning()) {
			return;
		}
		
		if(increaseTime) {
			initializeAction(0.0);
		} else {
			initializeAction(1.0);
		}
		
		elapsedFrames 	= 0;
    	startTime 		= System.currentTimeMillis();
    	elapsedTime		= 0;
		
		timer.start();
	}
	
	public void stopAnimation() 
	{
		if(timer==null) {
			return;
		}
		
		timer.stop();

		// Each tick moves the counter after animating, so the counter sits one past the last frame
		// shown, and this steps it back. With frames 10, shown 4 going up leaves 5, which goes
		// back to 4 for 0.4; shown 6 going down leaves 5, which goes back to 6. The clamps cover a
		// stop before any tick.
		if(increaseTime) {
			if(elapsedFrames!=frames) {
				elapsedFrames--;
				if(elapsedFrames < 0) {
					elapsedFrames = 0;
				}
			}
		} else {
			if(elapsedFrames!=0) {
				elapsedFrames++;
				if(elapsedFrames > frames) {
					elapsedFrames = frames;
				}
			}
		}
		
		double time = (double)elapsedFrames/frames;	
		finalizeAction(time);
		// The next startAnimation will then build a new timer.
		timer = null;
	}

	public void cancelAnimation() 
	{
		if(timer==null) {
			return;
		}
		
		timer.stop();
    	
		// Unlike stopAnimation, this uses the counter as advanced and keeps the timer, so
		// startAnimation reuses it.
		double time = (double)elapsedFrames/frames;
    	cancelAction(time);
	}
	
	public void restartAnimation()  {
		if(timer==null) {
			return;
		}

		timer.stop();
		
		initializeAction(0);
		elapsedFrames = 0;
		// restart discards pending ticks and waits initialDelay again; increaseTime is left
		// unchanged.
		timer.restart();
	}	
	
	@Override
	public void actionPerformed(ActionEvent e) {

		elapsedTime = System.currentTimeMillis()-startTime;
		
		double time = (double)elapsedFrames/frames;
		performAction(time);
		
		if(reverse==false) {
			elapsedFrames++;
        	
        	// With frames 10, frames 0 to 10 are animated over eleven ticks; then the counter
        	// reaches 11, drops back to 10, and stopAnimation reports 1.0.
        	if(elapsedFrames > frames) {
        		elapsedFrames--;
        		stopAnimation();
        	} 
		} else {
			if(increaseTime) {
				elapsedFrames++;
	        	
	        	if(elapsedFrames > frames) {
	        		// Going from 11 to 9 shows frame 10 only once, so the next tick shows 0.9.
	        		elapsedFrames--;
	        		elapsedFrames--;
	        		
	    			startTime 		= System.currentTimeMillis();
	    			elapsedTime		= 0;
	        		increaseTime = !increaseTime;
	        	} 
			} else {
				elapsedFrames--;
	        	
	        	if(elapsedFrames < 0) {
	        		// In the same way, -1 becomes 1, so frame 0 is shown once and the next tick
	        		// shows 0.1.
	        		elapsedFrames = 1;
	    			startTime 		= System.currentTimeMillis();
	    			elapsedTime		= 0;
	        		increaseTime = !increaseTime;
	        	} 
			}
        }
	}

	/////////////////////////////////////////////////////////////////////////////

	private void initializeAction(double time) {
		for(IESEAnimationListener l : animationListeners) {
			l.initializeAnimation();
		}
	}
	
	public void performAction(double time) {
		for(IESEAnimationListener l : animationListeners) {
			l.animate(time);
		}
	}

	public void finalizeAction(double time) {
		for(IESEAnimationListener l : animationListeners) {
			l.finishAnimation(time);
		}
	}

	public void cancelAction(double time) {
 	   	for(IESEAnimationListener l : animationListeners) {
    		l.canceledAnimation(time);
    	}
	}

}
