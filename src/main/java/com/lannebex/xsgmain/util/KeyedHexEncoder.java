package com.lannebex.xsgmain.util;

public class KeyedHexEncoder  {
  private static char[] key;
  private static String prefix;
  public KeyedHexEncoder(String groupName){
    if (key == null || key.length == 0) {
      key = groupName.toCharArray();
      if (key.length > 0) {
        // prefix is built from a hash of the first half of the key
        int h = 0;
        int len = key.length >> 1;
        for (int i = 0; i < len; i++) {
          h = 31 * h + key[i];
        }
        prefix = String.format("", String.valueOf(h));
      }
    }
  }

  // XORs each letter or digit with the cycling key and appends it as two hex digits
  public String encode(String original) {
    char[] input = original.toCharArray();
    StringBuilder sb = new StringBuilder(prefix);
    for (int i = 0, m = input.length, j = 0; i < m; i++, j++) {
      if (j == key.length)
      {
        j = 0;
      }
      if(!((input[i] > 47 && input[i] < 58) || (input[i] > 64 && input[i] < 91)
          || (input[i] > 96 && input[i] < 123)))
      {
        throw new Error(original+" : Strings that are not allowed!!! [ "+ input[i] +" ]");
      }
      
      sb.append(toHexPair(input[i] ^ key[j]));
      
    }

    return sb.toString();
  }
  private static String toHexPair(int n) {
    String hex = Integer.toHexString(n);
    return ((hex.length() == 1) ? "0" + hex: hex).toUpperCase();
  }
}
