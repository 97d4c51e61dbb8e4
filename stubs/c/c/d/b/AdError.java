// Stand-in for the ad SDK's load error, as the stand-in AdLoader answers every load with.
package c.c.d.b;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
