/*
 * Evaluates arithmetic expressions with jeval, binding variables passed as name/value pairs, and
 * also offers random-number and currency-split helpers. Evaluators are pooled in a shared
 * concurrent queue. Each call takes one out, so no two threads use the same instance at once, and
 * returns it afterwards with its variables cleared.
 */
package common.utils;

import java.util.concurrent.ConcurrentLinkedQueue;

import net.sourceforge.jeval.Evaluator;

import org.apache.commons.lang.math.RandomUtils;

public class CalcUtils {

    private static ConcurrentLinkedQueue<Evaluator> evaCache1 = new ConcurrentLinkedQueue<Evaluator>();

    /**
     * Arguments alternate a variable name, which must be a String, and a value converted with
     * String.valueOf. The result is truncated toward zero, so "7.9" gives 7 and "-2.5" gives -2;
     * any failure prints the trace and returns 0.
     */
    public static int calc(String expr, Object... objects) {
        Evaluator eva = evaCache1.poll();
        String s = "";
        try {
            if (eva == null)
                eva = new Evaluator();
            if (objects != null) {
                for (int i = 0, len = objects.length; i < len; i++) {
                    String s1 = (String) objects[i];
                    String s2 = String.valueOf(objects[++i]);
                    eva.putVariable(s1, s2);
                }
            }
            s = eva.evaluate(expr);
            return Double.valueOf(s).intValue();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            // This also runs after a failure, so the evaluator always goes back to the pool
            // without stale variables.
            if (eva != null) {
                eva.clearVariables();
                evaCache1.offer(eva);
            }
        }
    }

    public static double calcDouble(String expr, Object... objects) {
        Evaluator eva = evaCache1.poll();
        String s = "";
        try {
            if (eva == null)
                eva = new Evaluator();
            if (objects != null) {
                for (int i = 0, len = objects.length; i < len; i++) {
                    String s1 = (String) objects[i];
                    String s2 = String.valueOf(objects[++i]);
                    eva.putVariable(s1, s2);
                }
            }
            s = eva.evaluate(expr);
            return Double.valueOf(s);
        } catch (Exception e) {
            System.out.println("calcDouble:" + expr + "::::::::s::::::::::::::::" + s);
            e.printStackTrace();
            return 0;
        } finally {
            if (eva != null) {
                eva.clearVariables();
                evaCache1.offer(eva);
            }
        }
    }

    public static int randomInt(int r) {
        if (r <= 0)
            return 0;
        return RandomUtils.nextInt(r);
    }

    /**
     * The result lies in [s, e): randomInt(5, 8) returns 5, 6 or 7, and when e <= s it returns s.
     */
    public static int randomInt(int s, int e) {
        int r = e - s;
        r = randomInt(r);
        return r + s;
    }


    /**
     * Splits a copper amount at 100 per unit: 123456 gives copper 56, silver 1234 % 100 = 34 and
     * gold 12.
     */
    public static int[] money2Array(int money) {
        int copper = money % 100;
        int totalSilver = money / 100;
        int gold = totalSilver / 100;
        int silver = totalSilver % 100;
        return new int[]{gold, silver, copper};

    }

}
