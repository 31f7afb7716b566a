/*
 * Picks one of three rules from the shape of a sale-time string; the rule decides whether goods
 * may be sold now and how the sale window is described. fromDateStr tests the constants in
 * declaration order and returns the first whose regex matches the whole string, or null if none
 * does. Each constant owns one SimpleDateFormat that every caller shares, so parsing and
 * formatting are serialized on it. H1 and H2 compare full dates, while H3 compares only the time
 * of day, so its window repeats daily.
 */
package mmo.shop;

import common.utils.I18n;

import java.sql.Time;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 商品定时销售
 */
public enum GoodsExpireHandler {
    /** 时间类型为绝对时间.精度到秒 */
    H1("yyyy-MM-dd HH:mm:ss", "[0-9]{4}-[0-9]{1,2}-[0-9]{1,2} [0-9]{1,2}:[0-9]{2}:[0-9]{2}") {
        @Override
        public boolean canSell(String startSellTime, String endSellTime) {
            try {
                Date start = H1.parseDate(startSellTime);
                Date end = H1.parseDate(endSellTime);
                Date now = new Date();
                // Both ends are exclusive: a current time equal to start or end is not sellable.
                if (now.after(start) && now.before(end)) return true;
            } catch (Exception e) {
                // An unparseable start or end makes the goods sellable rather than hidden.
                return true;
            }
            return false;
        }

        @Override
        public String getSellTimeDesc(String startSellTime, String endSellTime) {
            try {
                Calendar cal = Calendar.getInstance();
                cal.setTime(H1.parseDate(endSellTime));
                // Calendar months start at 0, so 1 is added to show the end month as it is usually
                // written.
                return I18n.c("shop.timelimit.tip1", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
            } catch (Exception e) {
                return "";
            }
        }
    },
    /** 时间类型为绝对时间.精度到日 */
    H2("yyyy-MM-dd", "[0-9]{4}-[0-9]{1,2}-[0-9]{1,2}") {
        @Override
        public boolean canSell(String startSellTime, String endSellTime) {
            try {
                Date start = H2.parseDate(startSellTime);
                Date end = H2.parseDate(endSellTime);
                Date now = new Date();
                if (now.after(start) && now.before(end)) return true;
            } catch (Exception e) {
                return true;
            }
            return false;
        }

        @Override
        public String getSellTimeDesc(String startSellTime, String endSellTime) {
            try {
                Calendar cal = Calendar.getInstance();
                cal.setTime(H2.parseDate(endSellTime));
                return I18n.c("shop.timelimit.tip1", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
            } catch (Exception e) {
                return "";
            }
        }
    },
    /** 时间类型为相对时间.精度到秒 */
    H3("HH:mm:ss", "[0-9]{1,2}:[0-9]{2}:[0-9]{2}") {
        @Override
        public boolean canSell(String startSellTime, String endSellTime) {
            try {
                Time start = Time.valueOf(startSellTime);
                Time end = Time.valueOf(endSellTime);
                // The current time is reduced to HH:mm:ss before comparing, so the window applies
                // every day; with 10:00:00 and 12:00:00 it sells at 11:30:00, and with 22:00:00
                // and 02:00:00 no time falls inside it.
                String nowStr = H3.formatDate(new Date());
                Time now = Time.valueOf(nowStr);
                if (now.after(start) && now.before(end)) return true;
            } catch (Exception e) {
                return true;
            }
            return false;
        }

        @Override
        public String getSellTimeDesc(String startSellTime, String endSellTime) {
            // Unlike H1 and H2, both raw strings are passed through unparsed.
            return I18n.c("shop.timelimit.tip2", startSellTime, endSellTime);
        }
    };

    /** 正则 */
    private Pattern pattern;

    /** 日期格式化 */
    private SimpleDateFormat sdf;

    /**
     * 构造器
     * @param format 日期格式化
     * @param regex 正则
     */
    private GoodsExpireHandler(String format, String regex) {
        sdf = new SimpleDateFormat(format);
        pattern = Pattern.compile(regex);
    }

    /**
     * 当前是否可销售
     */
    public abstract boolean canSell(String startSellTime, String endSellTime);

    /**
     * 获取当前可销售时间描述
     */
    public abstract String getSellTimeDesc(String startSellTime, String endSellTime);

    /**
     * 日期字符串是否符合该处理类型的格式
     * @param dateStr 日期字符串
     * @return 是否匹配
     */
    private boolean isValid(String dateStr) {
        Matcher m = pattern.matcher(dateStr);
        return m.matches();
    }

    private Date parseDate(String s) throws ParseException {
        // SimpleDateFormat keeps mutable parse state and is not thread-safe, so each use is locked
        // on the instance.
        synchronized (sdf) {
            return sdf.parse(s);
        }
    }

    private String formatDate(Date d) {
        synchronized (sdf) {
            return sdf.format(d);
        }
    }

    /**
     * 根据时间字符串获取过期处理类型
     * @param dateStr 日期字符串
     * @return 过期处理类型
     */
    public static GoodsExpireHandler fromDateStr(String dateStr) {
        for (GoodsExpireHandler h : values()) {
            if (h.isValid(dateStr)) return h;
        }
        return null;
    }
}
