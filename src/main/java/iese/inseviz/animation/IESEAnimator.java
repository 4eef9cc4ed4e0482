/*
 * Drives wall-clock animations. A task on one shared java.util.Timer fires at the frame rate, hops
 * onto the Swing event thread, and turns elapsed milliseconds into a time from 0 to 1 for every
 * listener. The first tick calls initializeAnimation and then animate(0). Later ticks call
 * animate. At the end of the duration the task either calls animate and finishAnimation at the
 * final bound or, in rewind mode, turns around for a set number of legs. The running flag, written
 * by the task and by stop, guards start and stop.
 */
package iese.inseviz.animation;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class IESEAnimator {

	/**
	 * Static, so every animator shares one timer thread.
	 */
	private static final Timer timer 			= new Timer();  			// Only one timer instance is used.
	private long delay							= 0;						// in millisecond
	private long duration						= -1;						// in millisecond
	private long frameRate						= 20;						// frames per second
	private boolean doRewind					= false;					// if true, animation time anim(t) changes like t&(1-t)&(1-t)&t
	/**
	 * The number of direction changes a rewinding run makes before it ends.
	 */
	private int rewindings						= Integer.MAX_VALUE;
	private boolean running						= false;		
	/**
	 * start makes a new task for each run, since a cancelled TimerTask cannot be scheduled again.
	 */
	private IESEAnimationTask task 				= null;
	private List<IESEAnimationListener> animationListeners	= new ArrayList<IESEAnimationListener>();
	
	private class IESEAnimationTask extends TimerTask {
		private long startTime 					= -1;
		private long elapsedTime 				= -1;
		private boolean firstTime 				= true;
		private double time 					= 0;
		private boolean rewindIncreasingTime 	= true;
		private int rewindLoopCounter			= 0;

		@Override
		public void run() 
		{
			///////////////////////////////////////////////////////////////////////
	        // run in the AWT EDT
	        ///////////////////////////////////////////////////////////////////////
			if(!EventQueue.isDispatchThread()) {
				// TimerTask is a Runnable, so the same task is queued to the event thread and
				// every listener call happens there; the timer thread only posts it.
				EventQueue.invokeLater(this);
				return;
			}
			// A tick posted before stop() reset startTime runs after it; it must not move on.
			if(!firstTime && startTime == -1) {
				return;
			}
        
	        ///////////////////////////////////////////////////////////////////////
	        // start of a new loop
	        ///////////////////////////////////////////////////////////////////////
	        if(firstTime) {
	        	startTime 		= System.currentTimeMillis();
	        	elapsedTime		= 0;
	        	startAction(0);
	        	performAction(0);
	        	firstTime 		= false;
	        	// running becomes true only here, on the first tick after the delay, not in
	        	// start().
	        	running			= true;
	        	
	        	return;
	        }
	        
	        ///////////////////////////////////////////////////////////////////////
	        // loop is finished
	        ///////////////////////////////////////////////////////////////////////
	        if(System.currentTimeMillis()-startTime>=duration) {
	        	
	        	if(doRewind==false) {
	            	performAction(1);
	            	stopAction(1);
		        	
		        	cancel();
		        	timer.purge();
		        	running = false;
		        	return;
	            } else if(rewindLoopCounter==rewindings) {
	            	if(rewindIncreasingTime) { time = 1; } else { time = 0; }
	            	
	            	performAction(time);
	            	stopAction(time);
		        	
		        	cancel();
		        	timer.purge();
		        	running = false;
		        	return;
	            } else if(rewindIncreasingTime) {
	            	performAction(1);

	            	// The clock restarts, so the next leg is timed from now.
	            	startTime = System.currentTimeMillis();
	            	rewindIncreasingTime = false;
	            } else {
	            	performAction(0);

	            	startTime = System.currentTimeMillis();
	            	rewindIncreasingTime = true;
	            }
	            
	            rewindLoopCounter++;
	            return;
	        }
			
        	elapsedTime 		= System.currentTimeMillis()-startTime;
			// Elapsed time is below duration here, so time lies in [0, 1). For example, 250 ms of
			// 1000 gives 0.25, or 0.75 on a backward leg.
			time 				= (double)elapsedTime/duration;
			if(doRewind && rewindIncreasingTime==false) {
				time = 1 - time;
			}
			
			performAction(time);
		}
	}
	
	/////////////////////////////////////////////////////////////////////////////
	
	public IESEAnimator(long duration) {
		this.duration = duration;
	}

	/////////////////////////////////////////////////////////////////////////////

	public IESEAnimator(long duration, long delay) {
		this.duration 			= duration;
		this.delay				= delay;
	}
	
	/////////////////////////////////////////////////////////////////////////////

	public IESEAnimator(long duration, long delay, long frameRate) {
		this.duration 			= duration;
		this.delay				= delay;
		this.frameRate 			= frameRate;
	}
	
	/////////////////////////////////////////////////////////////////////////////

	public void addAnimationListener(IESEAnimationListener l) {	
		// A listener equal to one already held is ignored, so each listener is called once per
		// event.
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
		// Returns the live list; adding or removing listeners from inside a callback breaks the
		// running for-each with ConcurrentModificationException.
		return animationListeners;
	}

	/////////////////////////////////////////////////////////////////////////////

	public long getDelay() {
		return delay;
	}

	public void setDelay(long delay) {
		this.delay = delay;
	}

	/////////////////////////////////////////////////////////////////////////////

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	/////////////////////////////////////////////////////////////////////////////

	public long getFrameRate() {
		return frameRate;
	}

	public void setFrameRate(long frameRate) {
		this.frameRate = frameRate;
	}

	/////////////////////////////////////////////////////////////////////////////

	public boolean isDoRewind() {
		return doRewind;
	}

	public void setDoRewind(boolean rewind) {
		this.doRewind = rewind;
	}

	/////////////////////////////////////////////////////////////////////////////

	public int getRewinds() {
		return rewindings;
	}

	public void setRewinds(int rewindings) {
		this.rewindings = rewindings;
	}
		
	/////////////////////////////////////////////////////////////////////////////

	public void start() {
		if(running) {
			return;
		}
		
		task = new IESEAnimationTask();
		
		// The period is 1000/frameRate whole milliseconds, so 40 gives 25 and 30 gives 33. A rate
		// of 0 throws ArithmeticException, and a rate above 1000 gives period 0, which
		// Timer.schedule rejects.
		timer.schedule(task, delay, 1000/frameRate);
	}

	public void stop() {
		if(running==false) {
			return;
		}
		
		// Cancelling stops further timer runs, and purge removes the cancelled task from the
		// timer's queue.
		task.cancel();
		timer.purge();
    	
		double time = (double)task.elapsedTime/duration;
    	cancelAction(time);
    	task.startTime = -1;
    	running = false;
	}

	public void finish() {
		// Cancels the timer shared by all animators, so any later start on any instance throws
		// IllegalStateException.
		timer.cancel();
    	running = false;
    	
    	System.out.println("finish:timer canceled.");
	}
	
	/////////////////////////////////////////////////////////////////////////////

	private void startAction(double time) {
    	for(IESEAnimationListener l : animationListeners) {
    		l.initializeAnimation();
    	}
	}

	public void performAction(double time) {
    	for(IESEAnimationListener l : animationListeners) {
    		l.animate(time);
    	}
	}

	public void stopAction(double time) {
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
