// Stand-in for the host mod's star.l: one of the host's own skills.
package cyou.rimuru.shootingstardemo.mc1201.star;

import cyou.rimuru.shootingstardemo.mc1201.magic.c;
import cyou.rimuru.shootingstardemo.mc1201.magic.d;

public record l(String a, String b, String c, int d, int e, int f, int g, c j) implements d {
}
