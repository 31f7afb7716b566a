/*
 * Base class for activity handlers: subclasses must implement run, end defaults to doing nothing,
 * and params is one static map shared by every handler.
 */
package mmo.activity.act;

import engine.utils.GConcurrentHashMap;

import mmo.templet.MemoTemplate;

public abstract class AbsActivityFun {

    /**
     * ActivityService.getRemainTime reads "begin_" plus an instance id from this map as a
     * millisecond timestamp.
     */
    public static GConcurrentHashMap<Object, Object> params = new GConcurrentHashMap<Object, Object>();

    public abstract void run(Object... obj);

    public void end(MemoTemplate memo) {
    }
}
