package keys;

/** Stand-in for the ad image loader's cache key (see com.bumptech.glide.b_2). */
public final class UniqueKey {
    public final String key;

    public UniqueKey(String key) {
        this.key = key;
    }
}
