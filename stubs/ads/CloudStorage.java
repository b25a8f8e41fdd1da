/*
 * Stand-in for Firebase Storage (FirebaseStorage under the app's name): a bucket whose objects are files on this
 * machine (see StorageRef).
 */
package ads;

public class CloudStorage {
    private final String bucketUrl;

    private CloudStorage(String bucketUrl) {
        this.bucketUrl = bucketUrl;
    }

    public static CloudStorage getInstance(String bucketUrl) {
        return new CloudStorage(bucketUrl);
    }

    /**
     * Takes the object's full gs:// address, as Firebase's getReferenceFromUrl does.
     */
    public StorageRef getReference(String url) {
        return new StorageRef(url, url.startsWith(bucketUrl + "/") ? url.substring(bucketUrl.length() + 1) : url);
    }
}
