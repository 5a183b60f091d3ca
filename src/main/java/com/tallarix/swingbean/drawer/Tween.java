package com.tallarix.swingbean.drawer;

/**
 * This Tween objects purpose is to only calculate states and move the time
 * when needed; the callback is responsible for applying the value to the
 * item being tweened.
 */
public class Tween<T> {
	/**
	 * States are compared with ==, which works because only these constants are ever assigned.
	 */
	public static final String WAITING = "waiting";
	public static final String STOPPED = "stopped";
	public static final String RUNNING = "running";
	public static final String COMPLETE = "complete";

	public interface ITweenCallBack<T> {
		public void update(T item, final int value);
	}

	public interface IEasing {
		public float calculateValue(final float time,
				final float beginingValue,
				final float change,
				final float duration);
	}

	private static final int ONE_SECOND=1000;

	private final T updateItem;
	private final ITweenCallBack<T> callback;
	private final IEasing easingFunc;
	private final int direction;

	private int currentValue;
	private int start;
	private int end;
	private int changeInValue;
	private float duration;

	private String state = WAITING;
	private float t=0,d=0;

	/**
	 *
	 * @param updateItem
	 * @param start
	 * @param end
	 * @param duration
	 * @param callback
	 * @param easingFunc
	 */
	public Tween(final T updateItem, final int start, final int end,final Float duration, ITweenCallBack<T> callback, final IEasing easingFunc) {
		this.updateItem = updateItem;
		this.currentValue=start;
		this.start=start;
		this.end=end;
		// For example, start 100 and end 20 give a change of -80 and a direction of -1.
		this.changeInValue=end-start;
		// Unboxing a null duration throws NullPointerException.
		this.duration=duration;
		this.callback = callback;
		this.easingFunc=easingFunc;
		// Equal start and end count as decreasing.
		this.direction = (end > start) ? 1 : -1;

		start();
	}

	private void start() {
		t=0;
		// Duration is in seconds; 0.3 gives d = 300 milliseconds.
		d=duration*ONE_SECOND;
		state=RUNNING;
	}

	/**
	 * Advances the tween by one animation step and reports the new value.
	 */
	public void update() {
		// Completion is detected from the value reaching end or from t reaching d. After stop(),
		// update does nothing.
		if(state==RUNNING){
			t+=AnimationManager.TIME_DELAY;
			// Decreasing tweens are negated so the easing always runs upward. For start 100 and
			// end 20 it sees begin -100 and change 80; an output of -60.4 floors to -61 and
			// reports 61.
			float v = easingFunc.calculateValue(t, direction * start, direction * changeInValue, d);
			currentValue=(int)Math.floor(v);
			currentValue *= direction;

			// Overshoot is clamped, so the callback receives exactly end once.
			if(direction==1) {
				if(currentValue>=end) {
					state=STOPPED;
					currentValue = end;
				}
			}else{
				if(currentValue<=end) {
					state=STOPPED;
					currentValue = end;
				}
			}
			if(t>=d) {
				state=STOPPED;
				currentValue = end;
			}

			callback.update(updateItem, currentValue);
			// The final value is reported before COMPLETE. AnimationManager removes the tween only
			// after this last callback.
			if(state==STOPPED){
				stop();
			}
		}

	}

	public void stop(){
		state=COMPLETE;
	}

	/**
	 *
	 * @return the current state of this tween
	 */
	public String getState(){
		return state;
	}
}
