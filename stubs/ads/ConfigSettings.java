/*
 * Stand-in for Firebase Remote Config's settings and their builder.
 */
package ads;

public class ConfigSettings {

    public static class Builder {

        public Builder setDeveloperModeEnabled(boolean enabled) {
            return this;
        }

        public ConfigSettings build() {
            return new ConfigSettings();
        }
    }
}
