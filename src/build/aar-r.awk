# Makes an AAR's R class from its R.txt (aapt builds R only for this project's own package).
# Ids are made up in 0x7e range; styleable arrays keep the framework attrs they name.
# usage: awk -v pkg=androidx.core -f aar-r.awk R.txt > R.java
{
  type = $2; name = $3
  if ($1 == "int[]") {
    # attrs that only the AAR declares are absent here: give them ascending ids past the framework's
    v = $0; sub(/^[^{]*/, "", v)
    while (match(v, /0x0[,} ]/)) v = substr(v, 1, RSTART - 1) sprintf("0x%x", 2113929216 + 65536 + (++k)) substr(v, RSTART + 3)
    line = "public static final int[] " name " = " v ";"
  } else if (type == "styleable") {
    line = "public static final int " name " = " $4 ";"
  } else {
    line = sprintf("public static final int %s = 0x%x;", name, 2113929216 + NR)
  }
  body[type] = body[type] "    " line "\n"
  if (!(type in seen)) { seen[type] = 1; order[++n] = type }
}
END {
  print "package " pkg ";"
  print "public final class R {"
  for (i = 1; i <= n; i++) print "  public static final class " order[i] " {\n" body[order[i]] "  }"
  print "}"
}
