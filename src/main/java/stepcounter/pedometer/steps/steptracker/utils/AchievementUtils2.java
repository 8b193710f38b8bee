/*
 * Builds the seven-entry list of AchievementItem rows for the step levels, either from fixed
 * sample values or from stored records. buildAchievementsFromRecord gets the per-level people
 * counts and the dated "level" records through the loadOrCreate helpers. It sorts those records by
 * date and marks the first N slots reached, where N is how many level records there are. The
 * loadOrCreate methods read through DbHelper and fall back to defaults when rows are missing or
 * the count is wrong. Of these, only loadOrCreateLocalAchievement writes back to the database.
 */
package stepcounter.pedometer.steps.steptracker.utils;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.PreferenceHelper;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import stepcounter.pedometer.steps.steptracker.R;
import stepcounter.pedometer.steps.steptracker.data.bean.AchievementResBean;
import stepcounter.pedometer.steps.steptracker.data.dao.db.DbHelper;
import stepcounter.pedometer.steps.steptracker.data.dao.db.bean.LocalAchievementBean;
import stepcounter.pedometer.steps.steptracker.data.dao.db.bean.STAchievementBean;
import stepcounter.pedometer.steps.steptracker.data.dao.db.bean.STAchievementPeopleBean;

public class AchievementUtils2 {
    public static final int TYPE_0 = 0;
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;


    /**
     * Returns seven items with constant text, dates and ratios. x alternates between two values
     * while y climbs from near 0 to about 0.86. The first four are reached and the last three are
     * not, and highlighting alternates starting with true. List order and titles follow the add
     * calls below.
     */
    public static ArrayList<AchievementItem> buildAchievements() {

        ArrayList<AchievementItem> items = new ArrayList<>();
        AchievementItem achievement_item_1day = AchievementItem
                .create().withXRatio(0.6944444f).withYRatio(0.0072289156f)
                .withTitle("1").withDescription("32189 people")
                .withDate("2019.1.1").withReached(true).withHighlighted(true);
        AchievementItem achievement_item_5000 = AchievementItem
                .create().withXRatio(0.3888889f).withYRatio(0.15180723f).withTitle("20000")
                .withDescription("32189 people")
                .withDate("2019.1.1").withReached(true).withHighlighted(false);
        AchievementItem achievement_item_200000 = AchievementItem
                .create().withXRatio(0.6944444f).withYRatio(0.29638556f).withTitle("50000")
                .withDescription("32189 people")
                .withDate("2019.1.1").withReached(true).withHighlighted(true);
        AchievementItem achievement_item_10000 = AchievementItem
                .create().withXRatio(0.3888889f).withYRatio(0.42168674f).withTitle("100000")
                .withDescription("32189 people")
                .withDate("2019.1.1").withReached(true).withHighlighted(false);
        AchievementItem achievement_item_50000 = AchievementItem
                .create().withXRatio(0.6944444f).withYRatio(0.56626505f).withTitle("250000")
                .withDescription("32189 people")
                .withDate("2019.1.1").withReached(false).withHighlighted(true);
        AchievementItem achievement_item_100000 = AchievementItem
                .create().withXRatio(0.3888889f).withYRatio(0.7108434f).withTitle("500000")
                .withDescription("32189 people")
                .withDate("2019.1.1").withReached(false).withHighlighted(false);
        AchievementItem achievement_item_1000000 = AchievementItem
                .create().withXRatio(0.6944444f).withYRatio(0.85542166f).withTitle("1000000")
                .withDescription("32189 people")
                .withDate("2019.1.1").withReached(false).withHighlighted(true);

        items.add(achievement_item_1day);
        items.add(achievement_item_5000);
        items.add(achievement_item_200000);
        items.add(achievement_item_10000);
        items.add(achievement_item_50000);
        items.add(achievement_item_100000);
        items.add(achievement_item_1000000);
        return items;
    }

    /**
     * Fills seven slots from stored data. Slot i takes its count from the i-th people record. It
     * is reached only when at least i+1 dated "level" records exist, and then it takes the date of
     * the (i+1)-th oldest of them.
     */
    public static ArrayList<AchievementItem> buildAchievementsFromRecord(LocalAchievementBean localAchievementBean) {
        List<STAchievementPeopleBean> STAchievementPeopleBeanList = loadOrCreatePeopleAchievements();
        ArrayList<STAchievementPeopleBean> newlist = (ArrayList<STAchievementPeopleBean>) STAchievementPeopleBeanList;
        // These are parallel arrays indexed by slot 0..6. They, and dailyGrowth, must keep the
        // same length, since the loop runs to xss.length and reads each one at the same index.
        float xss[] = new float[]{0.6944444f, 0.3888889f, 0.6944444f, 0.3888889f, 0.6944444f, 0.3888889f, 0.6944444f};
        float yss[] = new float[]{0.009638554f, 0.15060242f, 0.28915662f, 0.4253012f, 0.56626505f, 0.70481926f, 0.8433735f};
        String titles[] = new String[]{"1", "20,000", "50,000", "100,000", "250,000", "500,000", "1,000,000"};
        List<STAchievementBean> list = loadOrCreateLevelAchievements();
        ArrayList<STAchievementBean> new_list = new ArrayList<>();
        // Keeps only records whose name is exactly "level". Because equals is called on the name,
        // a record with a null name throws NullPointerException.
        for (STAchievementBean bean : list) {
            if (bean.getAchievement_name().equals("level")) {
                new_list.add(bean);
            }
        }
        // Sorts oldest first by reading the yyyyMMdd date_name as an integer. This orders like the
        // calendar because the digits run from year to day, e.g. 20240131 < 20240201. A
        // non-numeric name makes Integer.valueOf throw NumberFormatException.
        Collections.sort(new_list, new Comparator<STAchievementBean>() {
            @Override
            public int compare(STAchievementBean achievement1, STAchievementBean achievement2) {
                int date_name1 = Integer.valueOf(achievement1.getDate_name());
                int date_name2 = Integer.valueOf(achievement2.getDate_name());
                return Integer.compare(date_name1, date_name2);
            }
        });
        ArrayList<AchievementItem> items = new ArrayList<>();
        // formatter reads the stored yyyyMMdd names and new_formatter writes them without zero
        // padding, e.g. "20240305" becomes "2024.3.5".
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat new_formatter = new SimpleDateFormat("yyyy.M.d");
        // people added per day for each level
        int[] dailyGrowth = {5000, 2000, 1000, 500, 200, 100, 10};
        for (int index = 0; index < xss.length; index++) {
            AchievementItem item = AchievementItem.create();
            item.setXRatio(xss[index]);
            item.setYRatio(yss[index]);
            item.setTitle(titles[index]);
            // The shown count is the stored number plus linear growth since a fixed base time:
            // elapsed milliseconds times the slot's daily rate, divided by one day in
            // milliseconds. With 10 days elapsed in slot 0, 864000000 * 5000 / 86400000 adds
            // 50000. Multiplying before dividing keeps fractional days. get(index) needs seven
            // entries, which loadOrCreatePeopleAchievements returns in both of its branches.
            String num = "" + (newlist.get(index).getAchievement_num()
                    + (System.currentTimeMillis() - 1518062400000L) * dailyGrowth[index] / 86400000L);
            item.setDescription(String.format(bbase.getContext().getResources().getString(R.string.people_have_reached), MiscUtils.formatWeight(num)));

            // Slots past the number of level records get an empty date and stay unreached, so the
            // reached slots always form a prefix of the list.
            if (index >= new_list.size()) {
                item.setDate("");
                item.setReached(false);
            } else {
                Date dateResult;
                try {
                    // On a ParseException the date stays null while the slot is still marked
                    // reached.
                    dateResult = formatter.parse(new_list.get(index).getDate_name());
                    item.setDate(new_formatter.format(dateResult));
                } catch (ParseException e) {
                    ThrowableExtension.printStackTrace(e);
                }
                item.setReached(true);
            }
            // Even slots are highlighted, the same slots 0, 2, 4 and 6 that use the larger x
            // ratio.
            item.setHighlighted(index % 2 == 0 ? true : false);
            items.add(item);
        }
        return items;
    }

    /**
     * Returns the single stored local achievement row. If the query gives null, no rows or more
     * than one row, it builds a new row from preference values instead. A found row is written
     * back with update and a built one is inserted, so with two or more stored rows this adds
     * another row. When a preference is absent, steps, max steps and distance default to 0, the
     * last level defaults to 1, and hasNewLevel starts false.
     */
    public static LocalAchievementBean loadOrCreateLocalAchievement() {
        List<LocalAchievementBean> list = DbHelper.getInstance().queryAll(LocalAchievementBean.class);
        boolean exists = false;
        LocalAchievementBean localDbLocalAchievementBean = null;
        if (null != list && list.size() == 1) {
            localDbLocalAchievementBean = list.get(0);
            exists = true;
        }
        if (localDbLocalAchievementBean == null) {
            localDbLocalAchievementBean = new LocalAchievementBean();
            int total_steps = PreferenceHelper.getInstance().getInt("TOTAL_STEPS", 0);
            int max_step = PreferenceHelper.getInstance().getInt("MAX_STEPS_PER_DAY", 0);
            int total_distance = PreferenceHelper.getInstance().getInt("TOTAL_DISTANCE", 0);
            int last_level = PreferenceHelper.getInstance().getInt("LAST_LEVEL", 1);
            localDbLocalAchievementBean.setHasNewLevel(false);
            localDbLocalAchievementBean.setTotal_steps(total_steps);
            localDbLocalAchievementBean.setMax_step(max_step);
            localDbLocalAchievementBean.setTotal_distance(total_distance);
            localDbLocalAchievementBean.setLast_level(last_level);
        }
        if (exists) {
            DbHelper.getInstance().update(localDbLocalAchievementBean);
        } else {
            DbHelper.getInstance().insert(localDbLocalAchievementBean);
        }
        return localDbLocalAchievementBean;
    }

    /**
     * Returns every stored achievement row, unfiltered. When there are none, it returns a one-item
     * list holding a level-1 "level" record dated today as yyyyMMdd. That default is never
     * inserted, so each call on an empty table yields a fresh unsaved record.
     */
    public static List<STAchievementBean> loadOrCreateLevelAchievements() {
        List<STAchievementBean> list = DbHelper.getInstance().queryAll(STAchievementBean.class);
        if (null == list || list.size() <= 0) {
            list = new ArrayList<>();
            STAchievementBean new_level = new STAchievementBean();
            new_level.setAchievement_name("level");
            new_level.setAchievement_level(1);
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
            Date date = new Date();
            new_level.setDate_name(formatter.format(date));
            list.add(new_level);
        }
        return list;
    }

    /**
     * Always yields exactly seven records. The stored list is used only when it has exactly seven
     * rows. Otherwise seven unsaved records are built with count 0 and levels taken from the first
     * seven entries of AchievementUtils.getLevelResources(), which must hold at least seven
     * AchievementResBean items.
     */
    public static List<STAchievementPeopleBean> loadOrCreatePeopleAchievements() {
        List<STAchievementPeopleBean> list = DbHelper.getInstance().queryAll(STAchievementPeopleBean.class);
        if (null == list || list.size() != 7) {
            list = new ArrayList<>();
            for (int i = 0; i < 7; i++) {
                STAchievementPeopleBean new_level = new STAchievementPeopleBean();
                new_level.setAchievement_name("level");
                new_level.setAchievement_level(((AchievementResBean) AchievementUtils.getLevelResources().get(i)).value);
                new_level.setAchievement_num(0);
                list.add(new_level);
            }
        }
        return list;
    }

    /**
     * Mutable holder for one slot. The with* methods set a field and return the same instance, for
     * chaining off create(). The set* methods set the same fields without returning anything. The
     * ratio fields get fractional values that all lie between 0 and 1 in this code.
     */
    public static class AchievementItem {
        float xRatio;
        float yRatio;
        String title;
        String description;
        String date;
        boolean reached;
        boolean highlighted;

        public static AchievementItem create() {
            return new AchievementItem();
        }

        public AchievementItem withXRatio(float xRatio) {
            this.xRatio = xRatio;
            return this;
        }

        public AchievementItem withYRatio(float yRatio) {
            this.yRatio = yRatio;
            return this;
        }

        public AchievementItem withTitle(String title) {
            this.title = title;
            return this;
        }

        public AchievementItem withDescription(String description) {
            this.description = description;
            return this;
        }

        public AchievementItem withDate(String date) {
            this.date = date;
            return this;
        }

        public AchievementItem withReached(boolean reached) {
            this.reached = reached;
            return this;
        }

        public AchievementItem withHighlighted(boolean highlighted) {
            this.highlighted = highlighted;
            return this;
        }

        public float getXRatio() {
            return xRatio;
        }

        public void setXRatio(float xRatio) {
            this.xRatio = xRatio;
        }

        public float getYRatio() {
            return yRatio;
        }

        public void setYRatio(float yRatio) {
            this.yRatio = yRatio;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public boolean isReached() {
            return reached;
        }

        public void setReached(boolean reached) {
            this.reached = reached;
        }

        public boolean isHighlighted() {
            return highlighted;
        }

        public void setHighlighted(boolean highlighted) {
            this.highlighted = highlighted;
        }
    }

}
