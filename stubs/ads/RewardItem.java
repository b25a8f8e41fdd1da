/*
 * Stand-in for the AdMob reward: how many points a finished video grants.
 */
package ads;

public class RewardItem {

    private final int amount;

    RewardItem(int amount) {
        this.amount = amount;
    }

    public int getAmount() {
        return amount;
    }
}
