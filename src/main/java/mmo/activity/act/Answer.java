/*
 * Answer-activity handler whose run and inherited end both do nothing.
 */
package mmo.activity.act;

/**
 * 答题活动
 *
 * @Description:答题活动
 */
public class Answer extends AbsActivityFun {

    private static final String KEY = "curAnswer";


    @Override
    public void run(Object... obj) {
    }

}
