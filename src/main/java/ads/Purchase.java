package ads;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One owned product as the in-app billing service reports it: the purchase JSON and its signature.
 */
public class Purchase {
    private boolean autoRenewing;

    public Purchase(String purchaseData, String signature) throws JSONException {
        JSONObject jo = new JSONObject(purchaseData);
        autoRenewing = jo.optBoolean("autoRenewing");
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }
}
