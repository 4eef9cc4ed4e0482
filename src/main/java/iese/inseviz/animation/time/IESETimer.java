package iese.inseviz.animation.time;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
* A utility class wrapping a Timer object to provide time steps.
*/
public class IESETimer implements ActionListener{
    //default frames per second
    private int framesPerSecond = 50;
    // on or off ?
    private boolean enabled = true;    
    // swing timer
    private Timer timer = null;  
    // system time measured in milliseconds
    private long currentStartTime = 0;
    private long elapsedTime = 0;
    
    // timer time step listeners
    private List<IESETimerListener> timerListener = new ArrayList<IESETimerListener>();

    /**
     * constructor timer
     * @param fps frames per second
     */
    public IESETimer(int fps){    	
		framesPerSecond = fps;

        // The first step fires at once on start; the real delay is set just below.
        timer = new Timer(0, this);
        timer.setInitialDelay(0);
        // Integer division: 50 fps gives 20 ms, above 1000 fps gives 0, and 0 fps throws
        // ArithmeticException.
        timer.setDelay(1000/(framesPerSecond-0));    	
	}

    public void addTimerListener(IESETimerListener l){
    	timerListener.add(l);
    }
    
    public void removeTimerListener(IESETimerListener l){
    	timerListener.remove(l);
    }
    
    public long getElapsedTime(){
    	// nanoTime is only meaningful as a difference and does not follow wall-clock changes.
    	long currentTime = System.nanoTime()/1000000; // in milliseconds
    	elapsedTime = currentTime-currentStartTime;
    	return elapsedTime;
    }
    
	/**
	 * javax.swing.Timer calls this on the Swing event thread.
	 */
	public void actionPerformed(ActionEvent e) {
 		System.out.println("timer:actionPerformed("+e+")");
      	if(!enabled){
       		return; // nothing to do 
      	}
      	
		if (!timer.isRunning()) {
			return; // animation stopped
		}
      	
      	// trigger step of all listeners
      	for(IESETimerListener l:timerListener){
      		l.timeStep();
      	}
	}
		
    public void start() {
        currentStartTime = System.nanoTime()/1000000; // in milliseconds
        timer.start();
    }
    
    public void stop() {
        timer.stop();
    }

    public boolean running() {
    	return timer.isRunning();
    }

    public int getFramesPerSecond() {
		return framesPerSecond;
	}

	public void setFramesPerSecond(int framesPerSecond) {
		this.framesPerSecond = framesPerSecond;
		timer.setDelay(1000/framesPerSecond);    	
	}

	/////////////////////// test ///////////////////////////////////////////////	
	public static void main( String[] args ) {
        SwingUtilities.invokeLater(new Runnable(){
			public void run() {
				IESETimer timer = new IESETimer(2);
				timer.addTimerListener(new IESETimerListener(){
					public void timeStep() {
						System.out.println("step");						
					}				
				});
				timer.start();
			}        	
        });
	}
}
