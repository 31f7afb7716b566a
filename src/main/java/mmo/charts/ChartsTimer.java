/*
 * Each run calls ChartsService.update once for every SORTS_KEY index, in ascending order.
 */
package mmo.charts;

public class ChartsTimer implements Runnable {

    @Override
    public void run() {
        for (int i = 0; i < ChartsService.SORTS_KEY.length; i++) {
            ChartsService.update(i);
        }
    }
}
