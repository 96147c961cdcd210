package com.calleza.underwater3d;

import android.os.SystemClock;
import android.util.Log;

import com.calleza.underwater3d.application.Settings;
import com.calleza.underwater3d.engine.Scene;

import java.util.LinkedList;

/**
 * This thread animates the wallpaper.
 * 
 * Queued tasks are run first; otherwise Aquarium.render() is called once per frame interval.
 */
public class RenderThread extends Thread {
	
	/**
	 * Use this flag to exit the thread.
	 */
	private boolean stopped = false;
	
	/**
	 * Guards paused and stopped. run() waits on it while paused, and resumeThread and stopThread
	 * wake it with notifyAll.
	 */
	private Object pauseLock = new Object();
	/**
	 * Flag to pause processing.
	 */
	private boolean paused = true;
		
	/**
	 * This is the frame budget in whole milliseconds. For example, 30 fps gives 1000 / 30 = 33.
	 */
	private int frameIntervalMs;
		
	private Aquarium aquarium;
	
	private LinkedList taskQueue = new LinkedList();
	private Runnable currentTask;
	
	/**
	 * This is the default fps divided by the current fps. For example, a default of 30 at 60 fps
	 * gives 0.5.
	 */
	private float frameRateScale;
	
	/**
	 * Elapsed time in frames, scaled by the frame rate factor.
	 */
	private float frameDelta;
	
	public RenderThread(Aquarium aquarium) {
		this.aquarium = aquarium;
		
		updateFrameTiming();
	}
	
	@Override
	public void run() {
		long frameStart = SystemClock.uptimeMillis();

		// Work for as long as the "stopped" flag is not set
		while (!stopped) {
			//
			// If paused, wait until we are resumed.
			//
            synchronized (pauseLock) {
                while (paused)
                    try {
                        pauseLock.wait();
                    } catch (InterruptedException e) {}
            }

            //
            // Double-check the stop
			//
			if (stopped) {
				// A stop can arrive while the thread waits. Pending tasks are then discarded
				// without running.
				taskQueue.clear();
				aquarium = null;
				break;
			}
						
			//
			// Measure start time of this iteration
			//
			frameStart = SystemClock.uptimeMillis();

			// Only one task is taken per iteration. A task iteration neither renders nor sleeps,
			// so queued tasks run back to back before the next frame.
			synchronized(this){
				if(!taskQueue.isEmpty()){
					currentTask = (Runnable) taskQueue.removeFirst();
				}
			}

			if(currentTask != null){
				// execute task
				currentTask.run();
				
				currentTask = null;
			} else {
				aquarium.render();
	
				//
				// Sleep for the remaining amount of time
				//
				long elapsed = SystemClock.uptimeMillis() - frameStart;
		
				// There is no sleep when the frame already took longer than the interval.
				if (this.frameIntervalMs > elapsed) {
					try {
						Thread.sleep(this.frameIntervalMs - elapsed);
					} catch (InterruptedException e) {
						Log.e("WorkerThread", "Exception during Thread.sleep().", e);
					}				
				}
		
				// Combined with the scale below, this works out to elapsed ms times the default
				// fps / 1000. For example, 50 ms at 60 fps with a default of 30 gives 3 * 0.5 =
				// 1.5.
				frameDelta = ((SystemClock.uptimeMillis() - frameStart) * Settings.getFps()) / 1000f;
				
				// scale the delta by 'default fps count / current fps count'
				frameDelta = frameDelta * frameRateScale;
				
				Scene.setFrameDelta(frameDelta);
			}
		}
	}
	
	/**
	 * The timing is computed only here, so it keeps the old fps until this is called again. An fps
	 * of 0 throws ArithmeticException.
	 */
	public void updateFrameTiming(){
		frameRateScale = Settings.getDefaultFpsCount() / (float) Settings.getFps();
		frameIntervalMs = (1000 / Settings.getFps()); 
	}
	
	/**
	 * Posts a Runnable to render thread.
	 * @param r the Runnable
	 */
	public synchronized void postTask(Runnable r){
		taskQueue.add(r);
	}
	
	/**
	 * Stops the thread.
	 */
	public void stopThread() {
        synchronized (pauseLock) {
            paused = false;
    		stopped = true;

            pauseLock.notifyAll();
        }		
	}
	
	/**
	 * No notify is needed. The current frame finishes, and the thread blocks at the top of the
	 * next iteration.
	 */
	public void pauseThread() {
        synchronized (pauseLock) {
            paused = true;
        }
	}
	
	public void resumeThread() {
        synchronized (pauseLock) {
            paused = false;
            pauseLock.notifyAll();
        }
	}
}
