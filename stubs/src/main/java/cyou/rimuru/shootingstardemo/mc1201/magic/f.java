// Stand-in for the host mod's magic.f: a cast's tuning (unlimited damage, power, damage, speed).
package cyou.rimuru.shootingstardemo.mc1201.magic;

public record f(boolean a, double b, float c, float d) {
}
