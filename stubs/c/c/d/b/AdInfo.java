// Stand-in for the ad SDK's ad info: the ad service here never has an ad, so none is made.
package c.c.d.b;

public class AdInfo {
}
