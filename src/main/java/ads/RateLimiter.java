package ads;

public class RateLimiter {

    private static RateLimiter instance;
    private static long startTime;

    private RateLimiter() {
    }

    public static RateLimiter getInstance() {
        if (instance == null) {
            instance = new RateLimiter();
            startTime = System.currentTimeMillis();
        }
        return instance;
    }

    /**
     * Whether less than 3 ms have passed since the instance was created.
     */
    public boolean isWithinCooldown() {
        return (System.currentTimeMillis() - startTime) < 3;
    }

}
