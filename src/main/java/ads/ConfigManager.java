/*
 * Holds six string settings read from a remote config service and triggers the ad managers to
 * reload them. fetchConfig loads the values already stored, then starts a fetch; on success the
 * fetched values are activated and read again. Getters return null until fetchConfig has run.
 */
package ads;

import multipleaccounts.cloneapp.MApp;

public class ConfigManager {

    private String pushAdList;
    private String adFreqConfig;
    private String updateConfig;
    private String timeConfig;
    private String priorityConfig;
    private String adConfig;

    private RemoteConfig remoteConfig;

    /**
     * Created eagerly when the class loads.
     */
    private static ConfigManager instance = new ConfigManager();

    public static ConfigManager getInstance() {
        return instance;
    }

    public void fetchConfig() {
        remoteConfig = RemoteConfig.getInstance();
        ConfigSettings configSettings = new ConfigSettings.Builder()
                .setDeveloperModeEnabled(false).build();
        remoteConfig.setConfigSettings(configSettings);

        // Load local or default configs in case error happens.
        loadConfigs();
        // The ad managers reload on every completion, success or not, so after a failed fetch they
        // read the values loaded before it.
        remoteConfig.fetch(0L).addOnCompleteListener(result -> {
            // Once the config is successfully fetched it must be activated before newly fetched
            // values are returned.
            if (result.isSuccessful()) {
                remoteConfig.activateFetched();
                loadConfigs();
            }
            AdManager.getInstance().loadConfig();
            AdManager3.loadAdConfig(MApp.getAppContext());
        });
    }

    /**
     * Needs remoteConfig set by fetchConfig; each getter returns the value from the latest load.
     */
    private void loadConfigs() {
        pushAdList = remoteConfig.getString("push_ad_list");
        adFreqConfig = remoteConfig.getString("adFreqRedConfig");
        updateConfig = remoteConfig.getString("updateConfig");
        timeConfig = remoteConfig.getString("timeConfig");
        priorityConfig = remoteConfig.getString("priorityConfig");
        adConfig = remoteConfig.getString("adConfig");
    }

    public String getPushAdList() {
        return pushAdList;
    }

    public String getAdFreqConfig() {
        return adFreqConfig;
    }

    public String getUpdateConfig() {
        return updateConfig;
    }

    public String getTimeConfig() {
        return timeConfig;
    }

    public String getPriorityConfig() {
        return priorityConfig;
    }

    public String getAdConfig() {
        return adConfig;
    }
}
