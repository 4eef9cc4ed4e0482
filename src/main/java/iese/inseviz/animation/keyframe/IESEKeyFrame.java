package iese.inseviz.animation.keyframe;

import iese.inseviz.animation.interpolator.IESEDataInterpolator;
import iese.inseviz.animation.pacer.IESEPacer;

import java.util.ArrayList;
import java.util.List;

/**
 * Class defining key frames.
 * A key frame consist of key times and key values
 * defining a function value = f(time).
 */
public class IESEKeyFrame<V> {
	// key times in [0 1] with k[0]=0 and k[last]=1
	protected ArrayList<Double> keyTimes = new ArrayList<Double>();
	protected ArrayList<V> keyValues = new ArrayList<V>();
	
	public IESEKeyFrame(){
		
	}
	
	/**
	 * Both lists are copied into the fields first and then validated, so a rejected pair throws
	 * after the old keys are already gone.
	 */
	public IESEKeyFrame(List<Double> times, List<V> values){
		this.keyTimes.clear();
		this.keyTimes.addAll(times);
		this.keyValues.clear();
		this.keyValues.addAll(values);
		checkConsistency();
	}
	
	public void clear(){
		keyTimes.clear();
		keyValues.clear();
	}
	
	/**
	 * Only the first key time is checked here; order, the final 1.0 and equal counts are checked
	 * only by the constructor and setKeyTimes.
	 */
	public void add(double keyTime, V keyValue){
		if(keyTimes.size()==0 && keyTime!=0){
			throw new IllegalArgumentException("First key time must be 0.0");
		}
		keyTimes.add(keyTime);
		keyValues.add(keyValue);
	}
	
	public void setKeyValue(int index, V keyValue){
		keyValues.set(index, keyValue);
	}

	// consistency check of keyframe
	private void checkConsistency() {
		if(keyTimes.size()!=keyValues.size()){
			throw new IllegalArgumentException("each key time requires a value");
		}
		if(keyTimes.size()<2){
			throw new IllegalArgumentException("at least 2 key time values required");
		}
		if(keyTimes.get(0)!=0){
			throw new IllegalArgumentException("First key time must be 0.0");
		}
		if(keyTimes.get(keyTimes.size()-1)!=1){
			throw new IllegalArgumentException("Last key time must be 1.0");
		}
		double prevTime = keyTimes.get(0);
		// Equal neighbouring times pass; only a decrease throws.
		for (double time : keyTimes){
			if(time<prevTime){
				throw new IllegalArgumentException("Key times must be in increasing order");
			}
			prevTime = time;
		}
	}

	// print key frame
	public void print(String prefix, String comment){
		System.out.println(prefix+comment);
		for(int i=0; i<keyTimes.size(); i++){
			System.out.println(prefix+"	value("+keyTimes.get(i)+")="+keyValues.get(i));
		}
	}

	// get size 
	public int getSize(){
		return keyTimes.size();
	}

	/**
	 * This is the live list, so edits made through it skip checkConsistency.
	 */
	public List<Double> getKeyTimes(){
		return keyTimes;
	}
	
	public List<V> getKeyValues(){
		return keyValues;
	}
	
	// set key times
	public void setKeyTimes(ArrayList<Double> times) {
		keyTimes.clear();
		keyTimes.addAll(times);
		checkConsistency();
		}
	
	// which interval to use for interpolation
	private int getInterval(double time) {
		// identify values at points t0 and t1 defining the interval
		// for now we assume that the last time is 1.0
		if(time==0){
			return 0;
		}
		// Time 1 uses the last interval, index size-2, so interval+1 is still a valid index.
		if(time==1){
			return keyTimes.size()-2;
		}
		int prevIndex=0;
		// Returns the index just before the first key time not below time; for keys 0, 0.5, 1 and
		// time 0.7 the interval is 1.
		for(int index=1; index<keyTimes.size(); index++){
			if(keyTimes.get(index)>=time){
				return prevIndex;
			}
			prevIndex =index;
		}
		return prevIndex;
	}

	// get key time with given index
	public double getKeyTime(int i){
		return keyTimes.get(i);
	}

	// get key value with given index
	public V getKeyValue(int i){
		return keyValues.get(i);
	}

	// get value
	public V getValue(double time, V value, IESEPacer pacer, IESEDataInterpolator<V> interpolator) {
		boolean debug = false;
		if(debug){
			System.out.println("getValue(time="+time+"):");
			System.out.println("	keyTimes:"+keyTimes);
			System.out.println("	keyValues:"+keyValues);
		}
		
		int interval = getInterval(time);	

		if(debug){
			System.out.println("	interval:"+interval);
		}

		double t0 = getKeyTime(interval);
		double t1 = getKeyTime(interval+1);
		// For t0=0.5, t1=1 and time 0.7 this gives 0.4.
		double keyTime = (time-t0)/(t1-t0); // in [0, 1]

		if(pacer!=null){
			keyTime = pacer.pace(keyTime);
		}

		// Clipping comes after pacing because a pacer's result is not bounded to [0, 1].
		if(keyTime<0){
			keyTime = 0; // clip
		}else if(keyTime>1){
			keyTime = 1; // clip
		}
		
		if(debug){
			System.out.println("	t0:"+t0);
			System.out.println("	t1:"+t1);
			System.out.println("	keyTime:"+keyTime);
		}
	
		// get key values
		V lowerValue = keyValues.get(interval);
		V upperValue = keyValues.get(interval+1);
		
		// interpolate
		if(Math.abs(keyTime)<1.0E-4){
			// Within 1e-4 of either end the key value itself is returned and the interpolator is
			// not called.
			value = lowerValue;
		}else if(Math.abs(keyTime-1)<1.0E-4){
			value = upperValue;
		}else {
			value = interpolator.interpolate(lowerValue, upperValue, value, keyTime);
		}
		
		if(debug){
			System.out.println("	value:"+value);
		}
		
		return value;
	}
}
