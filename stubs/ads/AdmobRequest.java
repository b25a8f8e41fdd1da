/*
 * Stand-in for the AdMob ad request and its builder; the network extras are taken and not used.
 */
package ads;

import android.os.Bundle;

public class AdmobRequest {

    public static class Builder {

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public AdmobRequest build() {
            return new AdmobRequest();
        }
    }
}
