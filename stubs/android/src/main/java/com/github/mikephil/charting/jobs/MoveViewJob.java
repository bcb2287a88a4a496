// Stand-in for MPAndroidChart 3.x (com.github.mikephil.charting.jobs.MoveViewJob): a pooled job that moves a chart's view port; jobs are taken from a small pool.
package com.github.mikephil.charting.jobs;

import java.util.ArrayDeque;

public class MoveViewJob implements Runnable {
    private static final ArrayDeque<MoveViewJob> pool = new ArrayDeque<>();

    public float xValue;
    public float yValue;
    public Object viewPortHandler;
    public Object transformer;
    public Object view;

    public static synchronized MoveViewJob getInstance(Object viewPortHandler, float xValue, float yValue, Object transformer, Object view) {
        MoveViewJob job = pool.isEmpty() ? new MoveViewJob() : pool.poll();
        job.viewPortHandler = viewPortHandler;
        job.xValue = xValue;
        job.yValue = yValue;
        job.transformer = transformer;
        job.view = view;
        return job;
    }

    public static synchronized void recycleInstance(MoveViewJob job) {
        job.viewPortHandler = null;
        job.transformer = null;
        job.view = null;
        pool.push(job);
    }

    @Override
    public void run() {
        // The library's job first moves the chart's view port to the point's position; this stub
        // only returns itself to the pool.
        recycleInstance(this);
    }
}
