// Stand-in for the ad SDK's ad request and its builder (no targeting: nothing reads any).
package ads;

public class AdParams {
    public AdParams(Builder builder) {
    }

    public static class Builder {
    }
}
