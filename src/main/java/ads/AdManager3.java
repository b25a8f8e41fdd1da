/*
 * Decides whether an ad slot may show, using per-day counters kept in preferences and a map of
 * per-slot AdConfig rules. loadAdConfig picks a JSON source by days since install: below the
 * retain threshold loadAdConfigLocal reads the ad config plus priority, duration and update
 * settings, and from it onward loadFreqConfig reads the frequency config. Each source carries a
 * version; a changed version reparses the JSON and rewrites the stored AdModel rows, while an
 * equal one rebuilds the map from those rows. shouldShowAd reads the map, retain and today's
 * counters, so configured rules apply only after a load; with an empty map, built-in defaults
 * decide.
 */
package ads;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jonathanfinerty.once.Once;

import multipleaccounts.cloneapp.model.AdModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class AdManager3 {
    /**
     * Replaced by loadDuration with the time config's "duration" value when that config is
     * present.
     */
    public static long duration = 3000;
    // 广告优先级
    public static String[] priorityList;
    // 国家
    public static String country = "";
    /**
     * Days-since-install threshold; loadAdConfig overwrites it from the "Retain" key and
     * shouldShowAd compares against it, so it stays 7 until a frequency config has loaded.
     */
    public static int retain = 7;
    // 存储广告频率配置
    private static Map<String, AdConfig> adConfigs;
    // 存储广告频率数据
    private static List<AdModel> adModels;
    // 存储配置文件中的变量
    private static PreferenceHelper prefs;
    // 提示软件更新的配置文件
    private static UpdateConfig updateConfig;

    // 记录安装日期, 单位:毫秒, long类型
    public static void saveInstallDate(Context context) {
        if (prefs != null) {
            // Stores the current wall-clock time in milliseconds; each call overwrites the earlier
            // date.
            prefs.putLong(context, "install_date", System.currentTimeMillis());
        }
    }

    public static long getInstallDate(Context context) {
        if (prefs != null) {
            return prefs.getLong2(context, "install_date");
        }
        return 0;
    }

    // 记录每日显示广告次数, int类型
    public static void incrementDailyShowCount(Context context) {
        if (prefs != null) {
            // The key embeds today's formatted date, so the total starts again from 0 on a new day
            // without any reset call; the value is read, increased by one and written back.
            prefs.putInt(context, "show_ad_total_count_" + CommonUtils.formatDate(System.currentTimeMillis()), getDailyShowCount(context) + 1);
        }
    }

    public static int getDailyShowCount(Context context) {
        if (prefs != null) {
            // Reads the same dated key, so calls on either side of a date change see different
            // counters.
            return prefs.getIntOrDefault(context, "show_ad_total_count_" + CommonUtils.formatDate(System.currentTimeMillis()), 0);
        }
        return 0;
    }

    // 记录每日各类型广告次数, int类型
    public static void updateDailyCount(Context context, String key, boolean increase) {
        if (prefs != null) {
            if (increase) {
                // Uses the same date-suffixed key that getDailyCount and shouldShowAd read, so key
                // must be the exact ad-type string; decreasing from 0 stores -1.
                prefs.putInt(context, key + "_" + CommonUtils.formatDate(System.currentTimeMillis()), getDailyCount(context, key) + 1);
            } else {
                prefs.putInt(context, key + "_" + CommonUtils.formatDate(System.currentTimeMillis()), getDailyCount(context, key) - 1);
            }
        }
    }

    public static int getDailyCount(Context context, String key) {
        if (prefs != null) {
            return prefs.getIntOrDefault(context, key + "_" + CommonUtils.formatDate(System.currentTimeMillis()), 0);
        }
        return 0;
    }

    // 依据广告类型获取广告是否显示
    public static boolean shouldShowAd(Context context, String adType) {
        // Returns true when this slot's count for today is a multiple of the frequency for the
        // tier today's total falls in; a count of 0 is a multiple of any nonzero frequency, so a
        // day's first request passes when a tier is on. Below the retain threshold only the four
        // listed types can pass, config or not; from it onward any type with an enabled config
        // can, and an unlisted type without one gets false.
        boolean result = false;
        int daysSinceInstall = CommonUtils.getDaysSinceInstall(context);
        // value is this slot's count for today and dailyShowCount the total across slots; both are
        // read once, before any branching.
        int value = getDailyCount(context, adType);
        int dailyShowCount = getDailyShowCount(context);
        AdConfig adConfig = null;
        // The map is empty until a config has loaded, and then every lookup falls through to the
        // hard-coded defaults.
        if (AdManager3.adConfigs.size() > 0) {
            adConfig = AdManager3.adConfigs.get(adType);
        }
        // The +1 counts install day as day one, so with retain 7 this branch starts when
        // getDaysSinceInstall returns 6; loadAdConfig compares without the +1.
        if ((daysSinceInstall + 1) >= AdManager3.retain) {
            // 达到留存天数: 有配置时按配置的展示区间和频率判断
            if (adConfig != null) {
                if (adConfig.isEnabled()) {
                    int[] adAreas = adConfig.getArea();
                    int[] adFreqs = adConfig.getFrequency();
                    // Tiers by today's total: below area[0] uses frequency[0], below area[1] uses
                    // frequency[1], anything else frequency[2]; a frequency of 0 turns its tier
                    // off. Example: area {10, 20}, frequency {3, 5, 0}, total 12, value 10 gives
                    // the second tier and 10 % 5 == 0, so true; at total 25 the tier frequency is
                    // 0, so false. Area needs two entries and frequency three, or this throws
                    // ArrayIndexOutOfBoundsException.
                    if (dailyShowCount < adAreas[0]) {
                        if (adFreqs[0] != 0 && value % adFreqs[0] == 0) {
                            result = true;
                        }
                    } else if (dailyShowCount < adAreas[1]) {
                        if (adFreqs[1] != 0 && value % adFreqs[1] == 0) {
                            result = true;
                        }
                    } else {
                        if (adFreqs[2] != 0 && value % adFreqs[2] == 0) {
                            result = true;
                        }
                    }
                }
            } else {
                // Defaults when no config has this type: every type stops once today's total
                // reaches 20, and below that the modulus is fixed per type, e.g. the launcher slot
                // passes on each third request while the total is under 10 and each fifth from 10
                // to 19.
                switch (adType) {
                    case "type_close_pisces":
                        if (dailyShowCount < 20) {
                            if (value % 5 == 0) {
                                result = true;
                            }
                        }
                        break;
                    case "type_launcher_pisces":
                        if (dailyShowCount < 10) {
                            if (value % 3 == 0) {
                                result = true;
                            }
                        } else if (dailyShowCount < 20) {
                            if (value % 5 == 0) {
                                result = true;
                            }
                        }
                        break;
                    case "type_home_start":
                        if (dailyShowCount < 10) {
                            if (value % 4 == 0) {
                                result = true;
                            }
                        } else if (dailyShowCount < 20) {
                            if (value % 6 == 0) {
                                result = true;
                            }
                        }
                        break;
                    case "type_home_finish":
                        if (dailyShowCount < 10) {
                            if (value % 3 == 0) {
                                result = true;
                            }
                        } else if (dailyShowCount < 20) {
                            if (value % 5 == 0) {
                                result = true;
                            }
                        }
                        break;
                }
            }
        } else {
            // Below the retain threshold only these four types are handled, so a configured rule
            // for any other type is not consulted.
            switch (adType) {
                case "type_close_pisces":
                    if (adConfig != null) {
                        if (adConfig.isEnabled()) {
                            int[] adAreas = adConfig.getArea();
                            int[] adFreqs = adConfig.getFrequency();
                            if (dailyShowCount < adAreas[0]) {
                                if (adFreqs[0] != 0 && value % adFreqs[0] == 0) {
                                    result = true;
                                }
                            } else if (dailyShowCount < adAreas[1]) {
                                if (adFreqs[1] != 0 && value % adFreqs[1] == 0) {
                                    result = true;
                                }
                            } else {
                                if (adFreqs[2] != 0 && value % adFreqs[2] == 0) {
                                    result = true;
                                }
                            }
                        }
                    } else {
                        // Default for the close slot here: every second request while the total is
                        // under 10, every fifth from 10 to 19.
                        if (dailyShowCount < 10) {
                            if (value % 2 == 0) {
                                result = true;
                            }
                        } else if (dailyShowCount < 20) {
                            if (value % 5 == 0) {
                                result = true;
                            }
                        }
                    }
                    break;
                case "type_launcher_pisces":
                    if (adConfig != null) {
                        if (adConfig.isEnabled()) {
                            int[] adAreas = adConfig.getArea();
                            int[] adFreqs = adConfig.getFrequency();
                            if (dailyShowCount < adAreas[0]) {
                                if (adFreqs[0] != 0 && value % adFreqs[0] == 0) {
                                    result = true;
                                }
                            } else if (dailyShowCount < adAreas[1]) {
                                if (adFreqs[1] != 0 && value % adFreqs[1] == 0) {
                                    result = true;
                                }
                            } else {
                                if (adFreqs[2] != 0 && value % adFreqs[2] == 0) {
                                    result = true;
                                }
                            }
                        }
                    } else {
                        if (dailyShowCount < 10) {
                            if (value % 3 == 0) {
                                result = true;
                            }
                        } else if (dailyShowCount < 20) {
                            if (value % 5 == 0) {
                                result = true;
                            }
                        }
                    }
                    break;
                case "type_home_start":
                    // From the day after install the home-start count is shifted by one, so with
                    // frequency 2 it passes on odd counts instead of even ones; on install day
                    // counts 0, 2 and 4 pass.
                    if (CommonUtils.getDaysSinceInstall(context) >= 1) {
                        value++;
                    }
                    if (adConfig != null) {
                        if (adConfig.isEnabled()) {
                            int[] adAreas = adConfig.getArea();
                            int[] adFreqs = adConfig.getFrequency();
                            if (dailyShowCount < adAreas[0]) {
                                if (adFreqs[0] != 0 && value % adFreqs[0] == 0) {
                                    result = true;
                                }
                            } else if (dailyShowCount < adAreas[1]) {
                                if (adFreqs[1] != 0 && value % adFreqs[1] == 0) {
                                    result = true;
                                }
                            } else {
                                if (adFreqs[2] != 0 && value % adFreqs[2] == 0) {
                                    result = true;
                                }
                            }
                        }
                    } else {
                        if (dailyShowCount < 10) {
                            if (value % 2 == 0) {
                                result = true;
                            }
                        } else if (dailyShowCount < 20) {
                            if (value % 5 == 0) {
                                result = true;
                            }
                        }
                    }
                    break;
                case "type_home_finish":
                    if (adConfig != null) {
                        if (adConfig.isEnabled()) {
                            int[] adAreas = adConfig.getArea();
                            int[] adFreqs = adConfig.getFrequency();
                            // Home finish uses two tiers only: area[0] splits frequency[0] from
                            // frequency[1], and area[1] and frequency[2] are not read.
                            if (dailyShowCount < adAreas[0]) {
                                if (adFreqs[0] != 0 && value % adFreqs[0] == 0) {
                                    result = true;
                                }
                            } else {
                                if (adFreqs[1] != 0 && value % adFreqs[1] == 0) {
                                    result = true;
                                }
                            }
                        }
                    } else {
                        // Without a config the home-finish slot passes on every request until
                        // today's total reaches 20.
                        if (dailyShowCount < 20) {
                            result = true;
                        }
                    }
                    break;
            }
        }
        return result;
    }

    // 记录广告点击次数, int类型
    public static void incrementAdClickCount(Context context) {
        if (prefs != null) {
            // A single lifetime counter, not keyed by date; only resetAdClickCount and
            // resetAdCounts set it back to 0.
            prefs.putInt(context, "ad_click_count", getAdClickCount(context) + 1);
        }
    }

    public static int getAdClickCount(Context context) {
        if (prefs != null) {
            return prefs.getIntOrDefault(context, "ad_click_count", 0);
        }
        return 0;
    }

    /**
     * Returns the new count for today, or 0 when no preference helper exists; its "adClose_"
     * prefix keeps it apart from the keys updateDailyCount writes.
     */
    public static int incrementAdCloseCount(Context context) {
        int value = 0;
        if (prefs != null) {
            value = getAdCloseCount(context) + 1;
            prefs.putInt(context, "adClose_" + CommonUtils.formatDate(System.currentTimeMillis()), value);
        }
        return value;
    }

    public static int getAdCloseCount(Context context) {
        if (prefs != null) {
            String key = "adClose_" + CommonUtils.formatDate(System.currentTimeMillis());
            return prefs.getIntOrDefault(context, key, 0);
        }
        return 0;
    }

    // 重置用户点击广告次数,广告显示次数
    public static void resetAdCounts(Context context) {
        // Clears the lifetime click count and only today's show total; totals stored under earlier
        // dates stay.
        resetAdClickCount(context);
        resetShowAdTotalCount(context);
    }

    public static void resetAdClickCount(Context context) {
        if (prefs != null) {
            prefs.putInt(context, "ad_click_count", 0);
        }
    }

    // 重置广告显示次数
    public static void resetShowAdTotalCount(Context context) {
        if (prefs != null) {
            // Writes 0 under today's dated key only.
            prefs.putInt(context, "show_ad_total_count_" + CommonUtils.formatDate(System.currentTimeMillis()), 0);
        }
    }

    // 记录广告是否可以显示的状态
    public static void setShowAdStatus(Context context, boolean status) {
        if (prefs != null) {
            prefs.putBoolean(context, "show_ad_status", status);
        }
    }

    public static boolean isShowAdStatus(Context context) {
        if (prefs != null) {
            // An unset flag reads as true, so ads stay allowed until setShowAdStatus(false) is
            // called; the fallback without a helper is false instead.
            return prefs.getBooleanOrDefault(context, "show_ad_status", true);
        }
        return false;
    }

    // 记录广告数据版本
    private static void saveAdVersion(Context context, int version) {
        if (prefs != null) {
            prefs.putInt(context, "ad_version", version);
        }
    }

    private static int getAdVersion(Context context) {
        if (prefs != null) {
            // Reads 0 until a version has been stored, so any nonzero remote adVersion counts as
            // new on the first load.
            return prefs.getIntOrDefault(context, "ad_version", 0);
        }
        return 0;
    }

    // 广告频率
    private static int getAdFreqVersion(Context context) {
        if (prefs != null) {
            // Kept under its own key, so the ad config and the frequency config track their
            // versions separately.
            return prefs.getIntOrDefault(context, "ad_freq_version", 0);
        }
        return 0;
    }

    private static void saveAdFreqVersion(Context context, int version) {
        if (prefs != null) {
            prefs.putInt(context, "ad_freq_version", version);
        }
    }

    /**
     * An empty config string returns at once and skips priority, duration and update loading as
     * well; a JSON parse failure is logged and those three still load.
     */
    private static void loadAdConfigLocal(Context context) {
        String json = ConfigManager.getInstance().getAdConfig();
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(json);
            int remoteVersion = object.getInt("adVersion");
            // A changed adVersion stores the new number and reparses adData into both the map and
            // the stored rows; an equal one rebuilds the map from the rows saved last time.
            if (getAdVersion(context) != remoteVersion) {
                saveAdVersion(context, remoteVersion);
                // 更新广告控制频率
                saveAdConfigs(object.getJSONArray("adData"));
            } else {
                // 使用本地的广告配置文件
                adModels.clear();
                // LitePal returns every stored row; if it yields null the map is left as it was.
                adModels = DataSupport.findAll(AdModel.class);
                if (adModels != null) {
                    adConfigs.clear();
                    for (AdModel adModel : adModels) {
                        AdConfig adConfig = new AdConfig();
                        adConfig.fillFrom(adModel);
                        adConfigs.put(adModel.getType(), adConfig);
                    }
                }
            }
        } catch (JSONException e) {
            ErrorLogger.log(e);
        }
        loadPriority();
        loadDuration();
        loadUpdateConfig();
    }

    /**
     * Rebuilds the map and the stored rows from the array; an entry missing a key ends the loop,
     * and only entries parsed before it are kept and saved. A repeated type overwrites the earlier
     * map entry, but each entry still becomes its own row.
     */
    private static void saveAdConfigs(JSONArray adData) {
        adConfigs.clear();
        adModels.clear();
        try {
            for (int i = 0; i < adData.length(); i++) {
                JSONObject adObj = adData.getJSONObject(i);
                AdConfig adConfig = new AdConfig();

                adConfig.setType(adObj.getString("type"));
                adConfig.setEnabled(adObj.getBoolean("switch"));
                JSONArray areaObj = adObj.getJSONArray("area");
                int[] area = new int[areaObj.length()];
                for (int j = 0; j < areaObj.length(); j++) {
                    area[j] = areaObj.getInt(j);
                }
                adConfig.setArea(area);
                JSONArray freqObj = adObj.getJSONArray("frequency");
                int[] frequency = new int[freqObj.length()];
                for (int j = 0; j < freqObj.length(); j++) {
                    frequency[j] = freqObj.getInt(j);
                }
                adConfig.setFrequency(frequency);
                adConfigs.put(adConfig.getType(), adConfig);

                AdModel adModel = new AdModel();
                adModel.formatData(adConfig);
                adModels.add(adModel);
            }
        } catch (JSONException e) {
            ErrorLogger.log(e);
        }
        // Stored rows are replaced as a whole, not merged, so types absent from the new array
        // disappear.
        if (DataSupport.isExist(AdModel.class)) {
            DataSupport.deleteAll(AdModel.class);
        }
        DataSupport.saveAll(adModels);
    }

    /**
     * Retain is read as text and parsed, so a non-numeric value throws NumberFormatException,
     * which the JSONException handler does not catch; the parsed value becomes the threshold
     * shouldShowAd uses.
     */
    public static void loadAdConfig(Context context) {
        String json = ConfigManager.getInstance().getAdFreqConfig();
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(json);
            retain = Integer.parseInt(object.getString("Retain"));
            // Compares the raw day count, so with retain 7 this branch begins on day 7.
            if ((CommonUtils.getDaysSinceInstall(context)) >= retain) {
                // The task deletes every stored AdModel row the first time this branch is reached,
                // the Once tag stops later calls from wiping them again, and loadFreqConfig runs
                // from the done callback.
                TaskRunner.getInstance().when(() -> {
                    if (!Once.beenDone("is_load_freq_ad")) {
                        if (DataSupport.isExist(AdModel.class)) {
                            DataSupport.deleteAll(AdModel.class);
                        }
                        Once.markDone("is_load_freq_ad");
                    }
                })
                        .done(r -> loadFreqConfig(context, object));
            } else {
                loadAdConfigLocal(context);
            }
        } catch (JSONException e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Mirrors the version check of loadAdConfigLocal for the frequency config, with its own
     * version key; unlike that method it loads no priority, duration or update settings, and a
     * non-numeric "version" throws NumberFormatException past the handler.
     */
    private static void loadFreqConfig(Context context, JSONObject object) {
        try {
            int version = Integer.parseInt(object.getString("version"));
            if (getAdFreqVersion(context) != version) {
                saveAdFreqVersion(context, version);
                // 更新广告控制频率
                saveFreqConfigs(object.getJSONArray("adConfig"));
            } else {
                // 使用本地的广告配置文件
                adModels.clear();
                adModels = DataSupport.findAll(AdModel.class);
                if (adModels != null) {
                    adConfigs.clear();
                    for (AdModel adModel : adModels) {
                        AdConfig adConfig = new AdConfig();
                        adConfig.fillFrom(adModel);
                        adConfigs.put(adModel.getType(), adConfig);
                    }
                }
            }
        } catch (JSONException e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Same parsing and whole-table replacement as saveAdConfigs, fed the "adConfig" array; both
     * write the same AdModel table.
     */
    private static void saveFreqConfigs(JSONArray adData) {
        adConfigs.clear();
        adModels.clear();
        try {
            for (int i = 0; i < adData.length(); i++) {
                JSONObject adObj = adData.getJSONObject(i);
                AdConfig adConfig = new AdConfig();

                adConfig.setType(adObj.getString("type"));
                adConfig.setEnabled(adObj.getBoolean("switch"));
                JSONArray areaObj = adObj.getJSONArray("area");
                int[] area = new int[areaObj.length()];
                for (int j = 0; j < areaObj.length(); j++) {
                    area[j] = areaObj.getInt(j);
                }
                adConfig.setArea(area);
                JSONArray freqObj = adObj.getJSONArray("frequency");
                int[] frequency = new int[freqObj.length()];
                for (int j = 0; j < freqObj.length(); j++) {
                    frequency[j] = freqObj.getInt(j);
                }
                adConfig.setFrequency(frequency);
                adConfigs.put(adConfig.getType(), adConfig);

                AdModel adModel = new AdModel();
                adModel.formatData(adConfig);
                adModels.add(adModel);
            }
        } catch (JSONException e) {
            ErrorLogger.log(e);
        }
        if (DataSupport.isExist(AdModel.class)) {
            DataSupport.deleteAll(AdModel.class);
        }
        DataSupport.saveAll(adModels);
    }

    private static void loadDuration() {
        // Leaves duration unchanged when the config is empty or lacks a numeric "duration".
        String json = ConfigManager.getInstance().getTimeConfig();
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject object = new JSONObject(json);
                duration = object.getLong("duration");
            } catch (JSONException e) {
                ErrorLogger.log(e);
            }
        }
    }

    private static void loadUpdateConfig() {
        // Writes into the shared UpdateConfig that UpdateManager reads; keys are applied in order,
        // so a missing "isForced" leaves the version already updated and the content unchanged.
        String json = ConfigManager.getInstance().getUpdateConfig();
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject object = new JSONObject(json);
                updateConfig.setCurrentVersion(object.getString("currentVersion"));
                updateConfig.setForced(object.getBoolean("isForced"));
                updateConfig.setContent(object.getString("update_content"));
            } catch (JSONException e) {
                ErrorLogger.log(e);
            }
        }
    }

    private static void loadPriority() {
        // A missing "priorityList" key throws before country is read, so neither changes; an empty
        // list value keeps the current order while country is still set.
        String json = ConfigManager.getInstance().getPriorityConfig();
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject object = new JSONObject(json);
                String priority = object.getString("priorityList");
                if (!StringUtils.isEmpty(priority)) {
                    priorityList = priority.split(",");
                }
                country = object.getString("country");
            } catch (JSONException e) {
                ErrorLogger.log(e);
            }
        }
    }

    public static UpdateConfig getUpdateConfig() {
        return updateConfig;
    }

    static {
        // Runs once at class load, so these fields are set before any static method of the class
        // runs.
        prefs = new PreferenceHelper("ad_prefer");
        adConfigs = new HashMap<>();

        updateConfig = new UpdateConfig();

        adModels = new ArrayList<>();
        // Order used until loadPriority replaces it from the config.
        priorityList = new String[]{"admob", "batmobi", "mintegral"};
    }

    public static boolean hadWatchReward(Context context) {
        if (prefs != null) {
            // Set-only flag: no call in this class clears it back to false.
            return prefs.getBooleanOrDefault(context, "had_watch_reward", false);
        }
        return false;
    }

    public static void setHadWatchReward(Context context) {
        if (prefs != null) {
            prefs.putBoolean(context, "had_watch_reward", true);
        }
    }

    // 将用户观看视频获取的分数清零
    public static void resetRewardScore(Context context) {
        if (prefs != null) {
            prefs.putInt(context, "reward_score", 0);
        }
    }

    public static int getRewardScore(Context context) {
        if (prefs != null) {
            return prefs.getIntOrDefault(context, "reward_score", 0);
        }
        return 0;
    }

    public static void addRewardScore(Context context, int score) {
        if (prefs != null) {
            // Adds to the stored total; a negative score lowers it.
            prefs.putInt(context, "reward_score", getRewardScore(context) + score);
        }
    }

    public static void saveWatchRewardTime(Context context) {
        if (prefs != null) {
            // Overwrites the earlier watch time, so getRemainingRewardTime measures the whole
            // accumulated score from the latest watch.
            prefs.putLong(context, "watch_reward_time", System.currentTimeMillis());
        }
    }

    public static long getWatchRewardTime(Context context) {
        if (prefs != null) {
            return prefs.getLongOrDefault(context, "watch_reward_time", 0L);
        }
        return 0;
    }

    public static int getRemainingRewardTime(Context context) {
        // Each score point is worth 7200 of the units getSecondsSince returns; example: score 2
        // and 1000 since the stored watch time gives 14400 - 1000 = 13400. The result turns
        // negative once that much has passed.
        return 7200 * getRewardScore(context) - CommonUtils.getSecondsSince(getWatchRewardTime(context));
    }

    public static void incrementLoadFailCount(Context context, String adName) {
        if (prefs != null) {
            // One lifetime counter per ad name; nothing in this class resets it.
            prefs.putInt(context, "load_AD_fail_" + adName, getLoadFailCount(context, adName) + 1);
        }
    }

    public static int getLoadFailCount(Context context, String adName) {
        if (prefs != null) {
            return prefs.getIntOrDefault(context, "load_AD_fail_" + adName, 0);
        }
        return 0;
    }

    // Whether the ad before the first clone launch was shown, boolean
    public static void setFirstLaunchAdShown(Context context, boolean shown) {
        if (prefs != null) {
            prefs.putBoolean(context, "first_launch_ad_shown", shown);
        }
    }

    public static boolean isFirstLaunchAdShown(Context context) {
        if (prefs != null) {
            return prefs.getBooleanOrDefault(context, "first_launch_ad_shown", false);
        }
        return false;
    }
}
